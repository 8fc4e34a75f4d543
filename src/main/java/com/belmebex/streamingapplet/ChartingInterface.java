/*
 * Declares what a charting component must provide to plug into the streaming applet. It is
 * initialised with a user name and the RTApplet, reports which feed fields it uses, and takes
 * field indices from an ExchangeFeedsInterface. It then receives values one at a time through
 * displayValue. Keyboard and mouse routing is switched by the activate and deactivate pair, and
 * the remaining methods open chart pages, select tickers and expose template and parameter
 * information.
 */
package com.belmebex.streamingapplet;

import com.belmebex.mp2kmobile.ExchangeFeedsInterface;
import com.belmebex.mp2kmobile.ParametersInfoStub;

/**
 *
 * This Interface defines the protocol for binding and Interacting
 * with the charting component.
 *
 */

public interface ChartingInterface
{
	// Initializer:	Initialize the charting component with the user name and applet.
	public void	InitializeCharting(	String userName, RTApplet applet );

	// Query:		Get the list of fields used by the charting component
	public String getUsedKeys( );

	// Feed Field Index Initializer:	Initialize the field indices from the feed interface.
	public void	initializeFieldIndices( ExchangeFeedsInterface efi );

	// Feed Provider:	Display a single value.
	public void	displayValue( int index, Object value );

	// Event Handlers: Activate and DeActivate Event Interface to route the
	//					Keyboard and Mouse Event to Chart.
	public void	activateEventInterface( Object eventInterface );
	public void	deActivateEventInterface( Object eventInterface );

	// Show Interactive Data Window on the Chart for the selected Ticker.
	public void showDataWindow( );

	// Add Chart Page.
	public void	addChartPage( String ticker, String isContract, String nickName, String templateName );

	// Select Ticker Dialog Presenter.
	public String	selectTicker( String scrip, boolean isEod, boolean isIntraday );

	// Open EOD and Intra day Charts.
	public void	openEODChart();
	public void	openIDayChart();

	public void	updateData( String ticker, String contract, String exchange, boolean switchIntra2Eod );

	// Easy Parameters Interface.
	public ChartingParams getChartingParams();

	// Default template name.
	public String	getDefaultTemplate();

	// Parameter Info.
	public ParametersInfoStub getParamInfo();
}
