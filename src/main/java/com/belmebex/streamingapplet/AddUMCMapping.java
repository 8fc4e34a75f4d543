/*
 * Registers a ticker with a remote service without blocking the caller: each constructor stores
 * its arguments and starts a thread on run() at once. run() requests the applet's getUMCURL with
 * the URL-encoded ticker, and any failure ends in a status message instead of an exception.
 */
package com.belmebex.streamingapplet;

import java.net.URLEncoder;

class AddUMCMapping implements Runnable
{
	private RTApplet myApplet	= null;
	private String ticker		= null;
	private String exchange		= null;
	private String contract		= null;
	private boolean isContract	= false;				

	AddUMCMapping(RTApplet applet, String scripName, String exch)
	{
		myApplet	= applet;
		ticker		= scripName;
		exchange	= exch;

		Thread t = new Thread(this,"AddUMCMapping Thread.");
		t.start();
	}

	AddUMCMapping(RTApplet applet, String scripName, String exch,boolean isCon, String con)
	{
		myApplet	= applet;
		ticker		= scripName;
		exchange	= exch;
		isContract	= isCon;
		contract	= con;

		Thread t = new Thread(this,"AddUMCMapping Thread.");
		t.start();
	}

	public synchronized void run()
	{
		try
		{
			DataURL dataURL = new DataURL(myApplet.getUMCURL.trim()+"?tickerList="
											+ URLEncoder.encode(ticker), null);

			if(!dataURL.executeURL())
			{
				myApplet.showStatus( "Failed to register "+ticker+" with Ticker Plant, please retry..." );
				return;
			}

			String dataString = dataURL.GetValues().trim();

			if(dataString == null || dataString.length() <= 0 || dataString.equalsIgnoreCase("$Error"))
			{
				myApplet.showStatus( "Failed to register "+ticker+" with Ticker Plant, please retry..." );
				return;
			}

			// Only the text before the first '#' is the key; for example, a reply of K1#x becomes
			// K1, and a reply without '#' is used whole.
			int i = -1;
			if((i = dataString.indexOf("#")) != -1)
				dataString = dataString.substring(0,i);

			// The contract form is used only when the five-argument constructor set isContract.
			if(isContract)
				myApplet.addKeyToDFC(dataString,contract,isContract);
			else
				myApplet.addKeyToDFC(dataString);
		}
		catch(Exception e)
		{
			myApplet.showStatus("Exception in Add UMC Mapping : "+e.getLocalizedMessage());
		}			
	}
}
