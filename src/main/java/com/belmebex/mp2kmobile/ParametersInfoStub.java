/*
 * Holds market switches and the quote field names the panels use, with public defaults that a
 * subclass or the applet may change.
 */
package com.belmebex.mp2kmobile;

/**
 * Which markets the applet offers, and the feed field names its panels read.
 */
public class ParametersInfoStub {
	/**
	 * RTApplet copies removeBracesInGetTicker and BSEDERIVATIVE from applet parameters; CASH,
	 * FUTURES and OPTIONS keep their default false here.
	 */
	public boolean CASH, FUTURES, OPTIONS, BSEDERIVATIVE, removeBracesInGetTicker;
	public String dqfTotBuyQty = "TotalBuyQty";
	public String dqfTotSellQty = "TotalSellQty";
	public String dqfOpen = "Open";
	public String dqfHigh = "High";
	public String dqfLow = "Low";
	public String dqfTTQ = "TTQ";
	public String dqfClose = "Close";
	public String dqfPerChange = "%Change";
	public String dqfWgtAvg = "WeightedAverage";
	public String dqfLTQ = "LTQ";
	public String dqfUpperCktLt = "UpperCKTLimit";
	public String dqfLowerCktLt = "LowerCKTLimit";
	public String dqf52WeekLow = "52WeekLow";
	public String dqf52WeekHigh = "52WeekHigh";
}
