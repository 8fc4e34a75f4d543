/*
 * Plain holder of five strings describing a grid: MWatchName, the exchange name and the lists of
 * scrips, columns and triggers, all public and set by the constructor.
 */
package com.belmebex.streamingapplet;

public class GridInfo
{
	public String MWatchName = null;
	public String exchangeName = null;
	public String listOfScrips = null;
	public String listOfCols = null;
	public String listOfTriggers = null;

	public GridInfo(String MWatchName, String exchangeName, String listOfScrips, String listOfCols, String listOfTriggers)
	{
		this.MWatchName = MWatchName;
		this.exchangeName = exchangeName;
		this.listOfScrips = listOfScrips;
		this.listOfCols = listOfCols;
		this.listOfTriggers = listOfTriggers;
	}
}
