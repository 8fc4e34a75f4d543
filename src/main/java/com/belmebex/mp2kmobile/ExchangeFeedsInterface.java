/*
 * Abstract description of an exchange feed that the applet fills once and then reads. A subclass's
 * initialize sets the public fields, and the applet reads them directly when it sets up the feed
 * client and the market watches. The abstract methods answer questions about single fields and
 * about the columns of one exchange.
 */
package com.belmebex.mp2kmobile;

import java.util.Map;

/**
 * The feed definitions an exchange feed gives the applet: its sources, fields and packet layouts
 * (set by initialize) and the answers about columns and field types.
 */
public abstract class ExchangeFeedsInterface {
	public boolean LTQAvailable;
	/**
	 * RTApplet splits each quotePacketTypes and MDepthPacketTypes entry at '^', using the first
	 * token, the second as an integer, and the last token.
	 */
	public String[] exchanges, prevQuoteFields, quotePacketTypes, chartFields, TriggerFields, MDepthPacketTypes;
	public String quoteSources, quoteFields, displayQuoteFields, displayQuoteFieldsHaSTC, displayQuoteFieldsHoSTC,
			displayQuoteFieldsMFNSE, displayQuoteFieldsBSE, defaultQuoteFields, defaultDerivativeColumns, IndField,
			comparisonField, NDField, FirstColumnTitle, IndicatorColumn, exchangeColumn, profileFields, MDepthSources,
			MDepthFields, mDepthToQuoteMap;

	/**
	 * RTApplet passes a '^'-separated exchange list and reads exchanges[0] afterwards, so at least
	 * one exchange must result.
	 */
	public abstract void initialize(String exchangeList);

	public abstract int getFieldType(String fldName);

	public abstract boolean getChangeColor(String fldName);

	public abstract boolean isQuantityField(String fldName);

	public abstract String[] getColumnTitles();

	public abstract String[] getColumnTitles(String exchange);

	public abstract String[] getColumnsList();

	public abstract String[] getColumnsList(String exchangeName);

	public abstract String[] getMarketDepthColumns(String exchange);

	public abstract String getDefaultColumnList(String exchange, boolean FANDO);

	public abstract boolean isValidField(String fldName);

	public abstract String[] getContractInfoColumns(String exchange, String futureOption);

	public abstract boolean isFieldInteger(String fldName);

	/**
	 * Keyed by exchange name plus an optional suffix ("INDICES", "MD") and an optional "FO"
	 * prefix, matching the lookups of InterpretBinaryPacket.
	 */
	public abstract Map<String, Object[][]> getBinaryQuoteStructure();
}
