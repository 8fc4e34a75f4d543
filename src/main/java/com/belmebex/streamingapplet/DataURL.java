/*
 * Fetches a URL's body as text. executeURL opens the connection and stream, and GetValues must
 * follow it to read and close that stream. If the response has a custom-compression header, its
 * value is the uncompressed length, and the body is Base64-decoded and gunzipped to that many
 * bytes. Without the header, or on any decoding error, the raw text is returned.
 */
package com.belmebex.streamingapplet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class DataURL
{
	private URL url = null;
	private URLConnection conn = null;
	private InputStream in = null;
	public String errMsg = "";

	DataURL(String MainURL, String params) throws Exception
	{
		url = new URL(MainURL);
	}

	public void setDisplayInterface(Object d)
	{
	}

	public boolean executeURL()
	{
		try
		{
			if(url == null)
				return false;
	
			conn = url.openConnection();
	
			in = conn.getInputStream();

			return true;
		}
		catch(Exception e)
		{	
			errMsg = e.getLocalizedMessage();
			return false; 
		}
	}

	private String uncompressData(String data)
	{
		String tmp = null;
		
		if((tmp = conn.getHeaderField("custom-compression")) == null)
			return data;

		int	lengthOfBuffer = -1;
		byte[] buffer;

		try
		{
			lengthOfBuffer = Integer.parseInt(tmp);  
			buffer = Base64.getMimeDecoder().decode(data);
	
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

			GZIPInputStream zis = new GZIPInputStream(bais);

			buffer = new byte[lengthOfBuffer];

			int r = 0, n = 0;
			while (r < lengthOfBuffer)
			{
				n = zis.read(buffer, r, lengthOfBuffer - r);
				if (n <= 0)	break;
				r += n;
			}

			zis.close();
		}
		catch(Exception e)
		{
			return data;
		}
		
		return (new String(buffer,0,lengthOfBuffer));

	}

	public String GetValues() throws Exception
	{
		String retVal = "";

		if(in == null)
			return null;

		int n = 0;
				
		// Reads to the end of the body, decoding each chunk with the platform charset.
		byte[] buffer = new byte[4096];
		while ( (n = in.read(buffer, 0, buffer.length)) > 0 )
		{
			retVal += new String(buffer,0,n);
		}

		in.close();
		return uncompressData(retVal);
	}
}
