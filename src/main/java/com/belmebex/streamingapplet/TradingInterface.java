/*
 * Abstract trading hook bound to an RTApplet through setApplet. It supplies menu options and
 * receives call strings, JavaScript messages, order, trade and update strings, and the market
 * status.
 */
package com.belmebex.streamingapplet;

public abstract class TradingInterface {

    public abstract void setApplet(RTApplet applet);

    public abstract String[] getMenuOptions();

    public abstract void executeCalls(String callString);

    public abstract void jsToApplet(int type, String data);

    /** Called with an arrived order as a string */
    public abstract void onOrderArrived(String orderString);

    /** Called with an arrived trade as a string */
    public abstract void onTradeArrived(String tradeString);

    public abstract void onUpdationInfoArrived(String UpdationInfoString);

    /**
     * Extracts a date from an update-info string.
     */
    public abstract String getDate(String UpdationInfoString);

    public abstract void setMarketStatus(String marketStatusString);

    /** Closes everything */
    public abstract void closeAll();

    public abstract void initTrades();
}
