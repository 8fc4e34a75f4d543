/*
 * Shows the market depth of one exchange and ticker in an AWT panel, in one of two modes fixed at
 * construction. In advanced mode the constructor builds a ticker selector, a depth Table under a
 * Refresh button and a TopPanel of quote fields. refreshMdepthPanel then reshapes that Table to
 * the feed's current size, fills it from the FeedReceiver and calls TopPanel.refresh. In the other
 * mode updateMdepthValues rebuilds the whole table each time and shows total bid and offer
 * quantities below it. The exchange and Ticker fields must be set before a refresh reads the feed,
 * and 52-week ranges are cached in static maps shared by every instance.
 */
package com.belmebex.streamingapplet;

import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.mp2kmobile.ExchangeFeedsInterface;
import com.belmebex.util.StringParser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

public class MdepthPanel extends Panel implements ActionListener,TickerPanelInterface
{
    /**
     * Source of every quote and depth value shown; its getters take the ticker plus a key of the
     * form exchange + "." + field name.
     */
    private FeedReceiver fp = null;
    /**
     * Gives the depth column names for an exchange and the name of the field whose current and
     * previous values pick the price-direction arrow.
     */
    private ExchangeFeedsInterface eFI = null;
    /**
     * Title bar and bottom totals row, created only on the non-advanced constructor path, so they
     * stay null in advanced mode.
     */
    private Panel titlePanel = null;
    private Panel bottomPanel = null;
    private Label lblTotBuyQty = null;
    private Label lblTotBuyQtyVal = null;
    private Label lblTotSellQty = null;
    private Label lblTotSellQtyVal = null;
    private Label lblTitle = null;
    private Button btnClose = null;
    /**
     * Depth grid: row 0 holds the column names and row i holds depth level i - 1. A non-advanced
     * update replaces it with a new Table, while advanced mode keeps it and reshapes it in place.
     */
    private Table dataPanel = null;
    private Label [][] dataGrid = null;
    /**
     * Buy colours paint the first half of the depth columns and sell colours the rest; the
     * constructor overwrites all four defaults from its colors argument.
     */
    private Color buyFg = Color.green;
    private Color buyBg = Color.black;
    private Color sellFg = Color.red;
    private Color sellBg = Color.black;
    private RTApplet myApplet = null;
    private Color tableBg = Color.lightGray;

    /**
     * Exchange and ticker whose depth is shown; every feed key is built from them, so both must be
     * set before a refresh.
     */
    public String exchange = "";
    public String Ticker = "";
    public boolean show = false;
    /**
     * When false and not in advanced mode, the constructor adds a title bar with an "X" close
     * button above the table.
     */
    public boolean floating = true;
    /**
     * When true, TopPanel shows only the total bid and offer labels instead of the full quote
     * grid.
     */
    private boolean isBasicMDepth = false;
    /**
     * Set to true as soon as a TopPanel is constructed.
     */
    public boolean isFromMDepth = false;
    /**
     * Chooses the TopPanel grid shape and whether it sits south of the depth table (vertical) or
     * east of it (horizontal).
     */
    public boolean verticalMarketDepth = false;

    /**
     * Exchange and ticker selector at the top of the advanced view; it is null otherwise, which
     * setSecurity and setExchangeScrip check before using it.
     */
    private TickerPanel tickerPanel = null;
    /**
     * Caption colours read by TopPanel; showReport replaces these defaults with the applet's title
     * colours.
     */
    private Color titleBGColor = Color.white;
    private Color titleFGColor = Color.black;
    /**
     * Quote field grid; only the advanced-mode constructor creates it.
     */
    private TopPanel topPanel = null;
    /**
     * Fixed by the constructor; it decides which components are built and which path
     * updateMdepthValues takes.
     */
    private boolean isAdvancedMDepth = true;
    /**
     * Arrow images that TopPanel.refresh chooses between by comparing the current and previous
     * indicator values.
     */
    private Image upImage = null;
    private Image dnImage = null;
    private Image sameImage = null;
    private Button btnRefresh = null;
    /**
     * Current 52-week range, shared between TopPanel.refresh and load52WeekHiLo; a value of 0 is
     * displayed as NA.
     */
    private double weekLow = 0.0;
    private double weekHigh = 0.0;
    /**
     * Ticker of the last load52WeekHiLo lookup. A repeat call for the same ticker returns at once
     * and keeps weekLow and weekHigh, except on MCX and ACE.
     */
    private String searchedTicker=null;
    /**
     * Static cache of the raw company-info reply, keyed by the upper-cased "EXCHANGE!TICKER"
     * string, so a successful HTTP lookup is made once per key across all panels.
     */
    private static Hashtable highLowMap = new Hashtable();
    /**
     * Static map of tickers handled as indices, keyed by exchange and ticker joined with '.';
     * refresh reads a cached "low:high" string such as "10.5:20" from it.
     */
    public static Hashtable indicesMap = new Hashtable();
    /**
     * Static "low:high" cache for MCX and NCDEX contracts keyed "exchange!Ticker"; it is filled
     * from the feed only when both bounds are positive.
     */
    private static ConcurrentHashMap<String,String> contractHiLowMap = new ConcurrentHashMap<String,String>();

    /**
     * Grid of caption and value label pairs showing quote fields for the current security. The
     * inner class reads and writes the outer panel's exchange, Ticker, week range and colours.
     */
    private class TopPanel extends Panel
    {
        public Choice exchangeChoice = null;

        private Label lbltotalBuyQty = null;
        private Label lbltotalBuyQtyVal = null;
        private Label lbltotalSellQty = null;
        private Label lbltotalSellQtyVal = null;

        private Label lblCurrent = null;
        /**
         * Shows the current value together with the direction arrow; refresh feeds it through
         * setData.
         */
        private CurrentPanel currentPanel = null;
        private Label labelOpen = null;
        private Label labelOpenData = null;
        private Label labelHigh = null;
        private Label labelHighData = null;
        private Label labelLow = null;

        private Label labelLowData = null;
        private Label labelVol = null;
        private Label labelVolData = null;

        private Label labelPrev_Close = null;
        private Label labelPrev_CloseData = null;

        private Label labelPerChange = null;
        private Label labelPerChangeData = null;

        private Label labelWap = null;
        private Label labelWapData = null;

        private Label labelAbsChange = null;
        private Label labelAbsChangeData = null;

        private Label labelLowerCktLimit = null;
        private Label labelLowerCktLimitData = null;

        private Label labelUpperCktLimit = null;
        private Label labelUpperCktLimitData = null;

        private Label labelLTQ = null;
        private Label labelLTQData = null;

        private Label label52Low = null;
        private Label label52LowData = null;

        private Label label52High = null;
        private Label label52HighData = null;

        /**
         * Value colours for rising and falling figures; the constructor replaces all four defaults
         * with the applet's market-depth buy and sell colours.
         */
        private Color upFGColor = Color.white;
        private Color upBGColor = Color.blue;
        private Color downFGColor = Color.white;
        private Color downBGColor = Color.red;
        private Color dataBGColor = Color.white;
        private Color dataFGColor = Color.black;

        /**
         * Needs myApplet already assigned, because the value, up and down colours come from the
         * applet's market-depth settings. Caption labels take the outer panel's title colours as
         * they stand now; showReport assigns those from the applet only after this TopPanel
         * exists.
         */
        TopPanel()
        {
            isFromMDepth = true;
            this.dataBGColor = myApplet.mDepthPanelBg;
            this.upBGColor = myApplet.mDepthBuyBg;
            this.upFGColor = myApplet.mDepthBuyFg;
            this.downBGColor = myApplet.mDepthSellBg;
            this.downFGColor = myApplet.mDepthSellFg;
            if (verticalMarketDepth)
                doVerticalLayout();
            else
                doHorizontalLayout();

        }

        /**
         * Builds all sixteen caption and value pairs and lays them out two pairs per row in an 8
         * by 4 grid. The basic variant stacks only the four total labels in a 4 by 1 grid.
         */
        private void doHorizontalLayout()
        {
            GridLayout gdlOut = null;
            if(!isBasicMDepth)
                gdlOut = new GridLayout(8,4);
            else
                gdlOut = new GridLayout(4,1);
            // One-pixel gaps separate the cells, letting the container background show between
            // them.
            gdlOut.setVgap(1);
            gdlOut.setHgap(1);

            this.setLayout (gdlOut);
            lbltotalBuyQty = new Label("Total Bid:" , Label.CENTER);
            lbltotalBuyQtyVal = new Label("" , Label.RIGHT);
            lbltotalSellQty = new Label("Total Offer:" , Label.CENTER);
            lbltotalSellQtyVal = new Label("" , Label.RIGHT);
            lbltotalBuyQty.setBackground(MdepthPanel.this.titleBGColor);
            lbltotalBuyQty.setForeground(MdepthPanel.this.titleFGColor);

            lbltotalBuyQtyVal.setBackground(upBGColor);
            lbltotalBuyQtyVal.setForeground(upFGColor);
            lbltotalSellQty.setBackground(MdepthPanel.this.titleBGColor);
            lbltotalSellQty.setForeground(MdepthPanel.this.titleFGColor);
            lbltotalSellQtyVal.setBackground(downBGColor);
            lbltotalSellQtyVal.setForeground(downFGColor);

            labelOpen = new Label("Open", Label.CENTER);
            labelOpen.setBackground(titleBGColor);
            labelOpen.setForeground(titleFGColor);
            labelOpenData = new Label("", Label.RIGHT);
            labelOpenData.setBackground(dataBGColor);
            labelOpenData.setForeground(dataFGColor);

            labelHigh = new Label("High", Label.CENTER);
            labelHighData = new Label("", Label.RIGHT);
            labelLow = new Label("Low", Label.CENTER);
            labelLowData = new Label("", Label.RIGHT);

            labelHigh.setBackground(titleBGColor);
            labelHigh.setForeground(titleFGColor);
            labelHighData.setBackground(dataBGColor);
            labelHighData.setForeground(dataFGColor);
            labelLow.setBackground(titleBGColor);
            labelLow.setForeground(titleFGColor);
            labelLowData.setBackground(dataBGColor);
            labelLowData.setForeground(dataFGColor);

            lblCurrent = new Label("LTP", Label.CENTER);
            lblCurrent.setBackground(titleBGColor);
            lblCurrent.setForeground(titleFGColor);

            currentPanel = new CurrentPanel();
            currentPanel.setBackground(dataBGColor);
            currentPanel.setForeground(dataFGColor);

            labelVol = new Label("Volume", Label.CENTER);
            labelVol.setBackground(titleBGColor);
            labelVol.setForeground(titleFGColor);
            labelVolData = new Label("", Label.RIGHT);
            labelVolData.setBackground(dataBGColor);
            labelVolData.setForeground(dataFGColor);

            labelPrev_Close = new Label("Close", Label.CENTER);
            labelPrev_Close.setBackground(titleBGColor);
            labelPrev_Close.setForeground(titleFGColor);
            labelPrev_CloseData = new Label("", Label.RIGHT);
            labelPrev_CloseData.setBackground(dataBGColor);
            labelPrev_CloseData.setForeground(dataFGColor);

            labelPerChange = new Label("% Change", Label.CENTER);
            labelPerChange.setBackground(titleBGColor);
            labelPerChange.setForeground(titleFGColor);
            labelPerChangeData = new Label("", Label.RIGHT);
            labelPerChangeData.setBackground(dataBGColor);
            labelPerChangeData.setForeground(dataFGColor);

            labelWap = new Label("WAvg", Label.CENTER);
            labelWap.setBackground(titleBGColor);
            labelWap.setForeground(titleFGColor);
            labelWapData = new Label("", Label.RIGHT);
            labelWapData.setBackground(dataBGColor);
            labelWapData.setForeground(dataFGColor);

            labelAbsChange = new Label("Change", Label.CENTER);
            labelAbsChange.setBackground(titleBGColor);
            labelAbsChange.setForeground(titleFGColor);
            labelAbsChangeData = new Label("", Label.RIGHT);
            labelAbsChangeData.setBackground(dataBGColor);
            labelAbsChangeData.setForeground(dataFGColor);

            labelLowerCktLimit = new Label("Lower Circuit", Label.CENTER);
            labelLowerCktLimit.setBackground(titleBGColor);
            labelLowerCktLimit.setForeground(titleFGColor);
            labelLowerCktLimitData = new Label("", Label.RIGHT);
            labelLowerCktLimitData.setBackground(dataBGColor);
            labelLowerCktLimitData.setForeground(dataFGColor);

            labelUpperCktLimit = new Label("Upper Circuit", Label.CENTER);
            labelUpperCktLimit.setBackground(titleBGColor);
            labelUpperCktLimit.setForeground(titleFGColor);
            labelUpperCktLimitData = new Label("", Label.RIGHT);
            labelUpperCktLimitData.setBackground(dataBGColor);
            labelUpperCktLimitData.setForeground(dataFGColor);

            labelLTQ = new Label("LTQ", Label.CENTER);
            labelLTQ.setBackground(titleBGColor);
            labelLTQ.setForeground(titleFGColor);
            labelLTQData = new Label("", Label.RIGHT);
            labelLTQData.setBackground(dataBGColor);
            labelLTQData.setForeground(dataFGColor);

            label52Low = new Label("52 Week Low", Label.CENTER);
            label52Low.setBackground(titleBGColor);
            label52Low.setForeground(titleFGColor);
            label52LowData = new Label("", Label.RIGHT);
            label52LowData.setBackground(dataBGColor);
            label52LowData.setForeground(dataFGColor);

            label52High = new Label("52 Week High", Label.CENTER);
            label52High.setBackground(titleBGColor);
            label52High.setForeground(titleFGColor);
            label52HighData = new Label("", Label.RIGHT);
            label52HighData.setBackground(dataBGColor);
            label52HighData.setForeground(dataFGColor);
            // GridLayout fills cells left to right, row by row, so this add order fixes the pairs.
            // For example, Open and its value take cells 0 and 1 of the first row, and WAvg and
            // its value take cells 2 and 3.
            if(!isBasicMDepth)
            {
                this.add(labelOpen);
                this.add(labelOpenData);
                this.add(labelWap);
                this.add(labelWapData);
                this.add(labelHigh);
                this.add(labelHighData);
                this.add(labelPerChange);
                this.add(labelPerChangeData);
                this.add(labelLow);
                this.add(labelLowData);
                this.add(labelAbsChange);
                this.add(labelAbsChangeData);
                this.add(labelPrev_Close);
                this.add(labelPrev_CloseData);
                this.add(lblCurrent);
                this.add(currentPanel);
                this.add(labelVol);
                this.add(labelVolData);
                this.add(labelLTQ);
                this.add(labelLTQData);
                this.add(labelUpperCktLimit);
                this.add(labelUpperCktLimitData);
                this.add(labelLowerCktLimit);
                this.add(labelLowerCktLimitData);
                this.add(label52Low);
                this.add(label52LowData);
                this.add(label52High);
                this.add(label52HighData);
                this.add(lbltotalBuyQty);
                this.add(lbltotalBuyQtyVal);
                this.add(lbltotalSellQty);
                this.add(lbltotalSellQtyVal);
            }
            else
            {
                this.add(lbltotalBuyQty);
                this.add(lbltotalBuyQtyVal);
                this.add(lbltotalSellQty);
                this.add(lbltotalSellQtyVal);
            }
        }
        /**
         * Builds the same labels, some with shorter captions, for a wide and short 4 by 8 grid.
         * Row 0 holds eight captions and row 1 their values, then rows 2 and 3 repeat this for the
         * other eight fields. The basic variant puts the four total labels in a single row.
         */
        private void doVerticalLayout()
        {
            GridLayout gdlOut = null;
            if(!isBasicMDepth)
                gdlOut = new GridLayout(4,8);
            else
                gdlOut = new GridLayout(1,4);
            gdlOut.setHgap(1);
            this.setLayout (gdlOut);
            lbltotalBuyQty = new Label("Total Bids:" , Label.CENTER);
            lbltotalBuyQtyVal = new Label("" , Label.RIGHT);
            lbltotalSellQty = new Label("Total Offers:" , Label.CENTER);
            lbltotalSellQtyVal = new Label("" , Label.RIGHT);
            lbltotalBuyQty.setBackground(MdepthPanel.this.titleBGColor);
            lbltotalBuyQty.setForeground(MdepthPanel.this.titleFGColor);

            lbltotalBuyQtyVal.setBackground(upBGColor);
            lbltotalBuyQtyVal.setForeground(upFGColor);
            lbltotalSellQty.setBackground(MdepthPanel.this.titleBGColor);
            lbltotalSellQty.setForeground(MdepthPanel.this.titleFGColor);
            lbltotalSellQtyVal.setBackground(downBGColor);
            lbltotalSellQtyVal.setForeground(downFGColor);

            labelOpen = new Label("Open", Label.CENTER);
            labelOpen.setBackground(titleBGColor);
            labelOpen.setForeground(titleFGColor);
            labelOpenData = new Label("", Label.RIGHT);
            labelOpenData.setBackground(dataBGColor);
            labelOpenData.setForeground(dataFGColor);

            labelHigh = new Label("High", Label.CENTER);
            labelHighData = new Label("", Label.RIGHT);
            labelLow = new Label("Low", Label.CENTER);
            labelLowData = new Label("", Label.RIGHT);

            labelHigh.setBackground(titleBGColor);
            labelHigh.setForeground(titleFGColor);
            labelHighData.setBackground(dataBGColor);
            labelHighData.setForeground(dataFGColor);
            labelLow.setBackground(titleBGColor);
            labelLow.setForeground(titleFGColor);
            labelLowData.setBackground(dataBGColor);
            labelLowData.setForeground(dataFGColor);

            lblCurrent = new Label("LTP", Label.CENTER);
            lblCurrent.setBackground(titleBGColor);
            lblCurrent.setForeground(titleFGColor);
            currentPanel = new CurrentPanel();
            currentPanel.setBackground(dataBGColor);
            currentPanel.setForeground(dataFGColor);

            labelVol = new Label("Volume", Label.CENTER);
            labelVol.setBackground(titleBGColor);
            labelVol.setForeground(titleFGColor);
            labelVolData = new Label("", Label.RIGHT);
            labelVolData.setBackground(dataBGColor);
            labelVolData.setForeground(dataFGColor);

            labelPrev_Close = new Label("PrevClose", Label.CENTER);
            labelPrev_Close.setBackground(titleBGColor);
            labelPrev_Close.setForeground(titleFGColor);
            labelPrev_CloseData = new Label("", Label.RIGHT);
            labelPrev_CloseData.setBackground(dataBGColor);
            labelPrev_CloseData.setForeground(dataFGColor);

            labelPerChange = new Label("% Change", Label.CENTER);
            labelPerChange.setBackground(titleBGColor);
            labelPerChange.setForeground(titleFGColor);
            labelPerChangeData = new Label("", Label.RIGHT);
            labelPerChangeData.setBackground(dataBGColor);
            labelPerChangeData.setForeground(dataFGColor);

            labelWap = new Label("WAvg", Label.CENTER);
            labelWap.setBackground(titleBGColor);
            labelWap.setForeground(titleFGColor);
            labelWapData = new Label("", Label.RIGHT);
            labelWapData.setBackground(dataBGColor);
            labelWapData.setForeground(dataFGColor);

            labelAbsChange = new Label("Change", Label.CENTER);
            labelAbsChange.setBackground(titleBGColor);
            labelAbsChange.setForeground(titleFGColor);
            labelAbsChangeData = new Label("", Label.RIGHT);
            labelAbsChangeData.setBackground(dataBGColor);
            labelAbsChangeData.setForeground(dataFGColor);

            labelLowerCktLimit = new Label("Lr Ckt Limit", Label.CENTER);
            labelLowerCktLimit.setBackground(titleBGColor);
            labelLowerCktLimit.setForeground(titleFGColor);
            labelLowerCktLimitData = new Label("", Label.RIGHT);
            labelLowerCktLimitData.setBackground(dataBGColor);
            labelLowerCktLimitData.setForeground(dataFGColor);

            labelUpperCktLimit = new Label("Up Ckt Limit", Label.CENTER);
            labelUpperCktLimit.setBackground(titleBGColor);
            labelUpperCktLimit.setForeground(titleFGColor);
            labelUpperCktLimitData = new Label("", Label.RIGHT);
            labelUpperCktLimitData.setBackground(dataBGColor);
            labelUpperCktLimitData.setForeground(dataFGColor);

            labelLTQ = new Label("LTQ", Label.CENTER);
            labelLTQ.setBackground(titleBGColor);
            labelLTQ.setForeground(titleFGColor);
            labelLTQData = new Label("", Label.RIGHT);
            labelLTQData.setBackground(dataBGColor);
            labelLTQData.setForeground(dataFGColor);

            label52Low = new Label("52 Week Low", Label.CENTER);
            label52Low.setBackground(titleBGColor);
            label52Low.setForeground(titleFGColor);
            label52LowData = new Label("", Label.RIGHT);
            label52LowData.setBackground(dataBGColor);
            label52LowData.setForeground(dataFGColor);

            label52High = new Label("52 Week High", Label.CENTER);
            label52High.setBackground(titleBGColor);
            label52High.setForeground(titleFGColor);
            label52HighData = new Label("", Label.RIGHT);
            label52HighData.setBackground(dataBGColor);
            label52HighData.setForeground(dataFGColor);
            if(!isBasicMDepth)
            {
                // Captions and values are added in separate rows so each value sits directly under
                // its caption; the order of row 1 must match row 0, and the order of row 3 must
                // match row 2.
                this.add(lbltotalBuyQty);
                this.add(lbltotalSellQty);
                this.add(labelVol);
                this.add(labelWap);
                this.add(lblCurrent);
                this.add(labelLTQ);
                this.add(labelPerChange);
                this.add(label52Low);
                this.add(lbltotalBuyQtyVal);
                this.add(lbltotalSellQtyVal);
                this.add(labelVolData);
                this.add(labelWapData);
                this.add(currentPanel);
                this.add(labelLTQData);
                this.add(labelPerChangeData);
                this.add(label52LowData);
                this.add(labelAbsChange);
                this.add(labelLowerCktLimit);
                this.add(labelUpperCktLimit);
                this.add(labelOpen);
                this.add(labelHigh);
                this.add(labelLow);
                this.add(labelPrev_Close);
                this.add(label52High);
                this.add(labelAbsChangeData);
                this.add(labelLowerCktLimitData);
                this.add(labelUpperCktLimitData);
                this.add(labelOpenData);
                this.add(labelHighData);
                this.add(labelLowData);
                this.add(labelPrev_CloseData);
                this.add(label52HighData);
            }
            else
            {
                this.add(lbltotalBuyQty);
                this.add(lbltotalBuyQtyVal);
                this.add(lbltotalSellQty);
                this.add(lbltotalSellQtyVal);
            }
        }

        /**
         * Reads every quote field from the feed under exchange + "." + the field name from the
         * applet's parameter info, leaving 0 for a field that is missing or blank. It then sets
         * each value label and repaints it immediately. Finally it resolves the 52-week range,
         * from indicesMap or the feed for index tickers and through load52WeekHiLo otherwise.
         */
        public void refresh()
        {
            double val = 0;
            double preVal = 0;
            double totalBuyQty = 0;
            double totalSellQty = 0;
            double open = 0;
            double high = 0;
            double low = 0;
            double prev_close = 0;
            double perChange = 0;
            double wap = 0;
            double absChange = 0;
            double urCktLimit = 0;
            double lrCktLimit = 0;
            int volume = 0;
            int LTQ = 0;

            Image imgMdepth = null;
            String tmp = "";
            // For CDNSE every number shows exactly four decimals. Elsewhere quantities have no
            // minimum decimals here, and prices get a minimum of two further down.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumFractionDigits(0);
            if (exchange.equalsIgnoreCase("CDNSE"))
            {
                nf.setMinimumFractionDigits(4);
                nf.setMaximumFractionDigits(4);
            }
            // The current and previous values of the eFI indicator field choose the arrow: with
            // val 101 and preVal 100 the up image is used. A missing or zero previous value always
            // gives the neutral image.
            tmp = fp.getQuoteFieldValue(Ticker, exchange.trim() + "." + eFI.IndField);
            if(tmp != null && tmp.trim().length()>0)
                val = Double.valueOf(tmp.trim());
            tmp = fp.getQuoteFieldValue(Ticker, exchange.trim() + "." + FeedReceiver.PREVIOUS+eFI.IndField);
            if(tmp != null && tmp.trim().length()>0)
                preVal = Double.valueOf(tmp.trim());

            if (preVal != 0)
            {
                if (val < preVal)
                {
                    imgMdepth = dnImage;
                }
                else if (val == preVal)
                {
                    imgMdepth = sameImage;
                }
                else
                {
                    imgMdepth = upImage;
                }
            }
            else
            {
                imgMdepth = sameImage;
            }
            // Only the percent change is guarded against bad text; any other non-numeric value
            // makes Double.valueOf or Integer.valueOf throw out of refresh before any label is
            // updated.
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfTotBuyQty))!=null && tmp.trim().length()>0)//for total buy quantity
                totalBuyQty = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfTotSellQty))!=null && tmp.trim().length()>0)//for total sell quantity
                totalSellQty = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfOpen))!=null && tmp.trim().length()>0)
                open = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfHigh))!=null && tmp.trim().length()>0)
                high = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfLow))!=null && tmp.trim().length()>0)
                low = Double.valueOf(tmp.trim());
            // Volume and last traded quantity are parsed as int, so a value containing a decimal
            // point throws NumberFormatException.
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfTTQ))!=null && tmp.trim().length()>0)//for traded qty
                volume = Integer.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfClose))!=null && tmp.trim().length()>0)
                prev_close = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfPerChange))!=null && tmp.trim().length()>0)
                try{perChange = Double.valueOf(tmp.trim());}catch(NumberFormatException nE){perChange = 0;}
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfWgtAvg))!=null && tmp.trim().length()>0)//wap
                wap = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfOpen))!=null && tmp.trim().length()>0)//open
                open = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfLTQ))!=null && tmp.trim().length()>0)//LTQ(Last Traded Quantity)
                LTQ = Integer.valueOf(tmp.trim());
            // A circuit limit starting with "-" is treated as absent and shown as 0.
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfUpperCktLt))!=null && tmp.trim().length()>0 && !tmp.trim().startsWith("-"))
                urCktLimit = Double.valueOf(tmp.trim());
            if((tmp= fp.getQuoteFieldValue( Ticker, exchange +"." + myApplet.getParamInfo().dqfLowerCktLt))!=null && tmp.trim().length()>0 && !tmp.trim().startsWith("-"))
                lrCktLimit = Double.valueOf(tmp.trim());
            // The change is computed only when both the current value and the previous close are
            // nonzero. For example, 105.5 against 100 gives 5.5 in the up colours, while a missing
            // close gives 0 in the neutral colours.
            if (val != 0 && prev_close != 0)
                absChange = val - prev_close;
            else
                absChange = 0;
            // Both change labels are coloured by the sign of the absolute change, even though the
            // percent figure comes from its own feed field.
            if (absChange>0){
                labelAbsChangeData.setBackground(upBGColor);
                labelAbsChangeData.setForeground(upFGColor);
                labelPerChangeData.setBackground(upBGColor);
                labelPerChangeData.setForeground(upFGColor);
            }
            else if (absChange<0)
            {
                labelAbsChangeData.setBackground(downBGColor);
                labelAbsChangeData.setForeground(downFGColor);
                labelPerChangeData.setBackground(downBGColor);
                labelPerChangeData.setForeground(downFGColor);
            }
            else
            {
                labelAbsChangeData.setBackground(dataBGColor);
                labelAbsChangeData.setForeground(dataFGColor);
                labelPerChangeData.setBackground(dataBGColor);
                labelPerChangeData.setForeground(dataFGColor);
            }
            // Painting through getGraphics draws the new text at once instead of waiting for a
            // queued repaint. The isShowing check skips this while the label is not on screen,
            // where getGraphics can return null.
            lbltotalBuyQtyVal.setText(nf.format(totalBuyQty));
            if(lbltotalBuyQtyVal.isShowing())
                lbltotalBuyQtyVal.paint(lbltotalBuyQtyVal.getGraphics());
            lbltotalSellQtyVal.setText(nf.format(totalSellQty));
            if(lbltotalSellQtyVal.isShowing())
                lbltotalSellQtyVal.paint(lbltotalSellQtyVal.getGraphics());

            // Quantities are written with String.valueOf, so they appear without grouping
            // separators or the formatter's decimals.
            labelVolData.setText(String.valueOf(volume));
            if(labelVolData.isShowing())
                labelVolData.paint(labelVolData.getGraphics());
            labelLTQData.setText(String.valueOf(LTQ));
            if(labelLTQData.isShowing())
                labelLTQData.paint(labelLTQData.getGraphics());

            // From here on prices show at least two decimals, so 1234.5 becomes 1,234.50 in a
            // locale that groups with commas.
            if(!exchange.equalsIgnoreCase("CDNSE"))
                nf.setMinimumFractionDigits(2);

            currentPanel.setData(nf.format(val),imgMdepth);
            if(currentPanel.isShowing())
                currentPanel.paint(currentPanel.getGraphics());
            labelHighData.setText(nf.format(high));
            if(labelHighData.isShowing())
                labelHighData.paint(labelHighData.getGraphics());
            labelLowData.setText(nf.format(low));
            if(labelLowData.isShowing())
                labelLowData.paint(labelLowData.getGraphics());
            labelPrev_CloseData.setText(nf.format(prev_close));
            if(labelPrev_CloseData.isShowing())
                labelPrev_CloseData.paint(labelPrev_CloseData.getGraphics());
            labelWapData.setText(nf.format(wap));
            if(labelWapData.isShowing())
                labelWapData.paint(labelWapData.getGraphics());
            labelOpenData.setText(nf.format(open));
            if(labelOpenData.isShowing())
                labelOpenData.paint(labelOpenData.getGraphics());

            labelPerChangeData.setText(nf.format(perChange));
            if(labelPerChangeData.isShowing())
                labelPerChangeData.paint(labelPerChangeData.getGraphics());
            labelAbsChangeData.setText(nf.format(absChange));
            if(labelAbsChangeData.isShowing())
                labelAbsChangeData.paint(labelAbsChangeData.getGraphics());
            labelUpperCktLimitData.setText(nf.format(urCktLimit));
            if(labelUpperCktLimitData.isShowing())
                labelUpperCktLimitData.paint(labelUpperCktLimitData.getGraphics());
            labelLowerCktLimitData.setText(nf.format(lrCktLimit));
            if(labelLowerCktLimitData.isShowing())
                labelLowerCktLimitData.paint(labelLowerCktLimitData.getGraphics());

            // set52HiLoLabel renames the range captions for the exchange before the values are
            // filled in.
            if(exchange != null && exchange.trim().length()>0)
                set52HiLoLabel(exchange);

            if(Ticker != null && Ticker.trim().length()>0)
            {
                // Index tickers take their range from indicesMap or from the feed's 52-week
                // fields; all other tickers go through load52WeekHiLo, which also handles MCX and
                // NCDEX contracts.
                if(indicesMap.containsKey((exchange+"."+Ticker).trim().toUpperCase()))
                {
                    if((tmp=(String)indicesMap.get(exchange+"."+Ticker))!= null)
                    {
                        int id = -1;
                        // A cached "10.5:20" splits at the colon into weekLow 10.5 and weekHigh
                        // 20; a value without a colon leaves the previous range in place.
                        if((id = tmp.trim().indexOf(":"))!=-1)
                        {
                            weekLow = Double.valueOf(tmp.trim().substring(0,id));
                            weekHigh = Double.valueOf(tmp.trim().substring(id+1));
                        }
                    }
                    else
                    {
                        String tmpHiLow = "";
                        if((tmp= fp.getQuoteFieldValue(Ticker, exchange+"."+myApplet.getParamInfo().dqf52WeekLow)) != null)
                        {
                            tmpHiLow = tmp.trim();
                            weekLow = Double.valueOf(tmp.trim());
                        }
                        // With a low of "10.5" and a high of "20" the string becomes "10.5:20". It
                        // is cached only when both parsed bounds are positive, so an incomplete
                        // range is read from the feed again next time.
                        tmpHiLow = tmpHiLow + (tmp==null?"0.0":":");
                        if((tmp=fp.getQuoteFieldValue(Ticker, exchange+"."+myApplet.getParamInfo().dqf52WeekHigh)) != null)
                        {
                            tmpHiLow = tmpHiLow + (tmp==null?"0.0":tmp);
                            weekHigh = Double.valueOf(tmp.trim());
                        }
                        if(weekLow >0 && weekHigh>0)
                            indicesMap.put(exchange+"."+Ticker, tmpHiLow);
                    }
                    label52LowData.setText(nf.format(weekLow));
                    label52HighData.setText(nf.format(weekHigh));
                }
                else
                {
                    load52WeekHiLo();
                    if(weekLow !=0 && (Ticker.indexOf('~')==-1 || !exchange.trim().equals("NSE")))
                        label52LowData.setText(nf.format(weekLow));
                    else
                        label52LowData.setText("NA");
                    if(weekHigh != 0 && (Ticker.indexOf('~')==-1 || !exchange.trim().equals("NSE")))
                        label52HighData.setText(nf.format(weekHigh));
                    else
                        label52HighData.setText("NA");
                }
            }
            // Whatever the branches above wrote, these lines set the final text of both range
            // labels: a zero bound shows NA, and any other value shows the formatted number.
            if(weekLow ==0)
                label52LowData.setText("NA");
            else
                label52LowData.setText(nf.format(weekLow));
            if(label52LowData.isShowing())
                label52LowData.paint(label52LowData.getGraphics());

            if(weekHigh ==0)
                label52HighData.setText("NA");
            else
                label52HighData.setText(nf.format(weekHigh));
            if(label52HighData.isShowing())
                label52HighData.paint(label52HighData.getGraphics());
        }

        /**
         * Lays the grid out again before every paint, so the cells match the panel's current size.
         */
        @Override
        public void paint(Graphics g)
        {
            doLayout();
            super.paint(g);
        }
    }

    /**
     * colors must hold at least four entries, in the order buy background, buy foreground, sell
     * background, sell foreground. Advanced mode builds TopPanel, the ticker panel and the report
     * layout. The other mode builds a BorderLayout with an optional title bar, a 1 by 1
     * placeholder table and a bottom row of total bid and offer labels.
     */
    public MdepthPanel(FeedReceiver feedReceiver,ExchangeFeedsInterface feedsInterface,RTApplet applet,boolean floatMdepth,boolean isAdvancedMDepth,Image upImage,Image dnImage,Image sameImage,Color [] colors)
    {
        this.fp = feedReceiver;
        this.eFI = feedsInterface;
        myApplet = applet;
        this.floating = floatMdepth;
        this.upImage = upImage;
        this.dnImage = dnImage;
        this.sameImage = sameImage;
        this.isAdvancedMDepth = isAdvancedMDepth;
        // The Refresh button is created in both modes but placed in the layout only by showReport;
        // setSecurity enables it only for BSE.
        this.btnRefresh = new Button("Refresh");
        this.btnRefresh.addActionListener(this);
        this.buyBg = colors[0];
        this.buyFg = colors[1];
        this.sellBg = colors[2];
        this.sellFg = colors[3];

        if(this.isAdvancedMDepth){
            // TopPanel reads myApplet, so it must be created after myApplet is assigned and before
            // showReport adds it. This first refresh runs while exchange and Ticker are still
            // empty strings.
            topPanel = new TopPanel();
            topPanel.refresh();
            tickerPanel = new TickerPanel(this, myApplet);
            // The applet's exchange list fills the selector before the report is laid out.
            tickerPanel.fillExchange(myApplet.listOfExchanges);
            this.showReport();
        }
        else{
        if (!floating)
        {
            this.setLayout(new BorderLayout());
            titlePanel = new Panel(new BorderLayout());
            lblTitle = new Label("Ticker Name");
            titlePanel.add(lblTitle, BorderLayout.CENTER);
            btnClose = new Button("X");
            btnClose.addActionListener(this);
            titlePanel.add(btnClose, BorderLayout.EAST);
            this.add(titlePanel, BorderLayout.NORTH);
        }
        else
        {
            this.setLayout(new BorderLayout());
        }
        // Placeholder only; the first updateMdepthValues replaces it with a table sized to the
        // feed.
        dataPanel = new Table(1,1);
        this.add(dataPanel, BorderLayout.CENTER);
        bottomPanel = new Panel(new GridLayout(1,4));
        lblTotBuyQty = new Label("Total Bids:");
        bottomPanel.add(lblTotBuyQty);
        lblTotBuyQtyVal = new Label("");
        bottomPanel.add(lblTotBuyQtyVal);
        lblTotSellQty = new Label("Total Offers:");
        bottomPanel.add(lblTotSellQty);
        lblTotSellQtyVal = new Label("");
        bottomPanel.add(lblTotSellQtyVal);
        this.add(bottomPanel, BorderLayout.SOUTH);
        }
    }
    /**
     * Advanced panels are updated in place by refreshMdepthPanel. Otherwise the whole panel is
     * emptied and rebuilt: a new Table with one header row plus one row per depth level, the title
     * bar when not floating, and the bottom totals.
     */
    public void updateMdepthValues()
    {
        if (this.isAdvancedMDepth){
            refreshMdepthPanel();
            return;
        }

        // Without a feed or a column source, nothing is cleared or drawn.
        if(fp==null || eFI==null) return;
        // Every child, including the title bar and bottom totals, is removed here and added back
        // below.
        removeAll();
        int numberOfRecords = fp.getMdepthNumberOfRecords(exchange, Ticker);
        String [] colsList = eFI.getMarketDepthColumns(exchange);
        int noOfColumns = colsList.length;
        dataPanel = new Table(numberOfRecords + 1,noOfColumns);
        dataPanel.gridBg = tableBg;
        // The first noOfColumns / 2 columns are the buy side and the rest the sell side. With 5
        // columns, 5 / 2 = 2 gives buy columns 0 and 1 and sell columns 2 to 4.
        for(int j = 0; j < noOfColumns / 2; j++)
        {
            dataPanel.setCellValue(0,j,colsList[j]);
            dataPanel.setCellColor(0,j,buyFg,buyBg);
            dataPanel.setCellAlignment(0,j,Table.CENTER);
            dataPanel.getCell(0,j).is3D = false;
        }
        for(int j = noOfColumns / 2; j < noOfColumns; j++)
        {
            dataPanel.setCellValue(0,j,colsList[j]);
            dataPanel.setCellColor(0,j,sellFg,sellBg);
            dataPanel.setCellAlignment(0,j,Table.CENTER);
            dataPanel.getCell(0,j).is3D = false;
        }
        for(int i = 1; i < (numberOfRecords + 1); i++)
        {
            for(int j = 0; j < noOfColumns / 2; j++)
            {
                // Row i shows depth level i - 1. For each cell the column list is fetched again
                // with a trimmed exchange, and its j-th name forms the field key.
                dataPanel.setCellValue(i, j, fp.getMdepthFieldValue(
                      Ticker, exchange + "." + eFI.getMarketDepthColumns(exchange.trim())[j].trim(),
                      i - 1));
                dataPanel.setCellColor(i,j,buyFg,buyBg);
                dataPanel.setCellAlignment(i,j,Table.RIGHT);
            }
            for(int j = noOfColumns / 2; j < noOfColumns; j++)
            {
                dataPanel.setCellValue(i, j, fp.getMdepthFieldValue(
                      Ticker, exchange + "." + eFI.getMarketDepthColumns(exchange.trim())[j].trim(),
                      i - 1));
                dataPanel.setCellColor(i,j,sellFg,sellBg);
                dataPanel.setCellAlignment(i,j,Table.RIGHT);
            }
        }
        // Besides adding the components to the BorderLayout, the code sets their bounds directly.
        // Without floating, a 20-pixel title bar sits at the top with the table below it; when
        // floating, the table starts at the top and leaves 20 pixels for the bottom totals.
        if (!floating)
        {
            lblTitle.setText(exchange + "." + Ticker);
            this.add(titlePanel, BorderLayout.NORTH);
            this.add(dataPanel, BorderLayout.CENTER);
            titlePanel.setLocation(0,0);
            titlePanel.setSize(getSize().width,20);
            titlePanel.doLayout();
            dataPanel.setLocation(0,titlePanel.getSize().height);
            dataPanel.setSize(getSize().width,getSize().height - titlePanel.getSize().height - 2);
        }
        else
        {
            this.add(dataPanel, BorderLayout.CENTER);
            dataPanel.setLocation(0,0);
            dataPanel.setSize(getSize().width, getSize().height-20);
        }
        // Row 0, the header, is frozen and no columns are.
        dataPanel.setNumberOfFrozenRows(1);
        dataPanel.setNumberOfFrozenColumns(0);
        dataPanel.setDrawMode(true);
        dataPanel.repaint();

        // The totals use the fixed field names TotalBuyQty and TotalSellQty, not the
        // parameter-info names TopPanel reads, and the raw feed text is shown unformatted.
        lblTotBuyQtyVal.setText(fp.getQuoteFieldValue(Ticker,exchange + "." + "TotalBuyQty"));
        lblTotSellQtyVal.setText(fp.getQuoteFieldValue(Ticker,exchange + "." + "TotalSellQty"));

        this.add(bottomPanel, BorderLayout.SOUTH);
    }
    /**
     * Lays out the advanced view: the ticker selector on top, a left panel with the Refresh button
     * above the depth table, and the TopPanel to the south when verticalMarketDepth is set or to
     * the east otherwise. It then fills the TopPanel and returns this panel itself.
     */
    private Panel showReport()
    {
        this.setLayout(new BorderLayout());
        // The applet's title colours replace the default title colours here.
        titleBGColor = myApplet.mDepthTitleBg;
        titleFGColor = myApplet.mDepthTitleFg;
        topPanel.setForeground(titleFGColor);
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        leftPanel.setFont(new Font ("Arial", Font.PLAIN, 12));
        leftPanel.add(btnRefresh,"North");
        // createTable empties this panel first, so it must run before anything below is added to
        // it.
        leftPanel.add(this.createTable(),"Center");
        if (this.verticalMarketDepth)
        {
            this.add(leftPanel,java.awt.BorderLayout.CENTER);
            this.add(topPanel,java.awt.BorderLayout.SOUTH);
        }
        else
        {
            this.add(leftPanel,java.awt.BorderLayout.CENTER);
            this.add(topPanel,java.awt.BorderLayout.EAST);

        }
        this.add(tickerPanel, java.awt.BorderLayout.NORTH);
        this.refreshTopPanel();
        return this;
    }

    /**
     * Builds a header-only depth table with the same buy and sell column split; refreshMdepthPanel
     * adds the data rows later. With no feed or column source it returns null without clearing
     * anything.
     */
    private Panel createTable()
    {
        if(fp==null || eFI==null) return null;
        removeAll();
        int numberOfRecords = fp.getMdepthNumberOfRecords(exchange, Ticker);
        String [] colsList = eFI.getMarketDepthColumns(exchange);
        int noOfColumns = colsList.length;
        dataPanel = new Table(numberOfRecords + 1,noOfColumns);
        dataPanel.gridBg = tableBg;
        for(int j = 0; j < noOfColumns / 2; j++)
        {
            dataPanel.setCellValue(0,j,colsList[j]);
            dataPanel.setCellColor(0,j,buyFg,buyBg);
            dataPanel.setCellAlignment(0,j,Table.CENTER);
            dataPanel.getCell(0,j).is3D = false;
        }
        for(int j = noOfColumns / 2; j < noOfColumns; j++)
        {
            dataPanel.setCellValue(0,j,colsList[j]);
            dataPanel.setCellColor(0,j,sellFg,sellBg);
            dataPanel.setCellAlignment(0,j,Table.CENTER);
            dataPanel.getCell(0,j).is3D = false;
        }
        return dataPanel;
    }
    /**
     * Reshapes the existing table instead of rebuilding it. Columns are added or deleted to match
     * the column list, rows are added up to one header plus one per depth level, every cell is
     * refilled from the feed, and surplus rows are dropped at the end. It needs dataPanel and,
     * through refreshTopPanel, a TopPanel.
     */
    public void refreshMdepthPanel()
    {
        int row=0;
        if(fp==null || eFI==null) return;
        int numberOfRecords = fp.getMdepthNumberOfRecords(exchange, Ticker);
        String [] colsList = eFI.getMarketDepthColumns(exchange);
        int noOfColumns = colsList.length;

        // Sizes of the table as it stands, used to decide how many rows and columns to add or
        // delete.
        int numOfGridRows = dataPanel.getNumberOfRows();
        int numOfGridCol = dataPanel.getNumberOfColumns();
        if(numOfGridCol < noOfColumns)
        {
            for(int i = numOfGridCol; i < noOfColumns; i++)
                dataPanel.addColumn();
        }
        else if(numOfGridCol > noOfColumns)
        {
            // With 6 grid columns and 4 names, col and count start at 3 and the loop runs for
            // count 3 and 4. It deletes twice at index 3 and leaves 4 columns; headers and cells
            // are all rewritten below.
            int col, count;
            col = count = noOfColumns - 1;
            for (; count < numOfGridCol - 1; count++)
                dataPanel.deleteColumn(col);
        }

        // Rows are only added here; a shorter book is trimmed after the fill.
        for(int i = numOfGridRows; i < numberOfRecords + 1; i++)
            dataPanel.addRow();

        int col = 0;
        // The header row takes the trimmed column names.
        for(col = 0; col < noOfColumns && col < colsList.length; col++)
        {
            dataPanel.setCellValue(0,col,colsList[col].trim());
        }

        dataPanel.setNumberOfFrozenRows(1);
        dataPanel.setNumberOfFrozenColumns(0);
        dataPanel.setDrawMode(true);
        dataPanel.gridBg = tableBg;
        dataPanel.repaint();

        for(row=1; row < numberOfRecords + 1; row++)
        {
            for(col = 0; col < noOfColumns && col < colsList.length; col++)
            {
                // Same half split as elsewhere: with 4 columns, 0 and 1 take the buy colours and 2
                // and 3 the sell colours. Colours and alignment are reapplied on each refresh, so
                // changed settings take effect.
                if(col < noOfColumns/2)
                    dataPanel.setCellColor(row,col,buyFg,buyBg);
                else
                    dataPanel.setCellColor(row,col,sellFg,sellBg);
                dataPanel.setCellAlignment(row,col,Table.RIGHT);
                String value = fp.getMdepthFieldValue(Ticker, exchange + "." +
                      eFI.getMarketDepthColumns(exchange.trim())[col].trim(),row - 1);
                dataPanel.setCellValue(row,col,value);
            }
        }
        // drop the rows left over from a deeper previous book
        for(int count=row; count<numOfGridRows; count++)
        {
            // After the fill, row equals numberOfRecords + 1, the first surplus index. Deleting
            // that same index numOfGridRows - row times shrinks, for example, an 11-row grid to 7
            // rows for 6 levels. If rows were added above, numOfGridRows is not greater than row
            // and nothing is deleted.
            dataPanel.deleteRow(row);
        }

        // Sizes the table to its new contents before repainting it and refreshing the quote
        // fields.
        dataPanel.autoSizeTable();
        dataPanel.repaint();
        this.refreshTopPanel();
    }
    /**
     * Relies on topPanel, which only the advanced-mode constructor creates.
     */
    public void refreshTopPanel(){
        topPanel.refresh();
    }

    /**
     * Ignores the call when either argument is empty. Otherwise it stores only the exchange,
     * leaves Ticker unchanged, and moves the ticker selector when there is one.
     */
    public void setExchangeScrip(String exchange,String scrip)
    {
        if ((exchange.equalsIgnoreCase("")) || (scrip.equalsIgnoreCase("")))
            return;
        this.exchange = exchange;
        if (tickerPanel != null)
            this.tickerPanel.selectExchangeScrip(exchange, scrip,false);
    }
    /**
     * Matches both exchange and ticker, ignoring case.
     */
    public boolean isThisMdepthFor(String exchange,String scrip)
    {
        if (this.exchange.equalsIgnoreCase(exchange) && Ticker.equalsIgnoreCase(scrip))
            return true;
        else
            return false;
    }
    /**
     * Applied on the next table build or refresh, which copies it into the grid's gridBg.
     */
    public void setTableBg(Color bg)
    {
        tableBg = bg;
    }
    public void setTitleColors(Color fg,Color bg)
    {
        // Floating panels, and panels in advanced mode, have no title or bottom panel here, so there
        // is nothing to colour.
        if (this.floating || titlePanel == null) return;
        titlePanel.setBackground(bg);
        titlePanel.setForeground(fg);
        lblTitle.setBackground(bg);
        lblTitle.setForeground(fg);
        bottomPanel.setBackground(bg);
        bottomPanel.setForeground(fg);
        lblTotBuyQty.setBackground(bg);
        lblTotBuyQty.setForeground(fg);
        lblTotSellQty.setBackground(bg);
        lblTotSellQty.setForeground(fg);
    }
    /**
     * The background comes first in the argument list. New colours reach the cells only when the
     * next update recolours them.
     */
    public void setBuyColors(Color bg,Color fg)
    {
        buyFg = fg;
        buyBg = bg;
    }
    public void setSellColors(Color bg,Color fg)
    {
        sellFg = fg;
        sellBg = bg;
    }
    /**
     * Stores the security and syncs the selector, but does not refresh. The Refresh button is
     * enabled only for BSE, matching registerBseMDepth, which ignores other exchanges.
     */
    public void setSecurity(String exchange, String Ticker)
    {
        this.exchange = exchange;
        this.Ticker = Ticker;
        if(tickerPanel != null)
            tickerPanel.selectExchangeScrip(exchange,Ticker,false);
        if(exchange != null && exchange.trim().equalsIgnoreCase("BSE"))
            btnRefresh.setEnabled(true);
        else
            btnRefresh.setEnabled(false);
    }
    /**
     * Dispatches on the button labels: "X" from the title bar hides the panel through the applet,
     * and "Refresh" re-registers BSE depth for the current security.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        if (actionEvent.getActionCommand().equalsIgnoreCase("X"))
        {
           myApplet.hideMdepthPanel();
        }
        else if (actionEvent.getActionCommand().equalsIgnoreCase("Refresh")){
            registerBseMDepth(exchange,Ticker);
        }
    }
    /**
     * Trims and upper-cases the scrip and appends "~" plus sID when one is given, so " abc" with
     * sID "7" becomes "ABC~7". It then asks the applet to display that depth.
     */
    public void refreshReport(String exchange,String scrip, String sID)
    {
        if(sID == null)
            myApplet.displayMarketDepth(exchange,scrip.trim().toUpperCase());
        else
            myApplet.displayMarketDepth(exchange,scrip.trim().toUpperCase()+"~"+sID);
    }
    /**
     * Registers the current BSE scrip for market depth with the applet's feed processor; other
     * exchanges return at once. With UMC mapping on, the exchange code comes from the applet, or
     * from the HTTP lookup in getUMC when the applet returns none.
     */
    public void registerBseMDepth(String exchange, String scrip){
        if(!exchange.trim().equalsIgnoreCase("BSE"))
            return;
        // Without UMC mapping the scrip itself serves as the exchange code.
        String exchgCode = scrip;
        if(myApplet.UMCMappingOn){
            exchgCode = myApplet.getExchangeCode(scrip,exchange);
            if(exchgCode == null || exchgCode.trim().length()==0)
                exchgCode = getUMC(exchange,scrip);
        }
        myApplet.feedProcessor.addMdepthUMCKey(exchange,exchgCode,scrip,scrip,scrip,true);
    }
    /**
     * Queries the applet's getUMCURL with the URL-encoded ticker and picks the BSE code from the
     * reply. The first token starting with "BSE" is chosen and anything after its '!' is kept, so
     * "NSE!X1^BSE!Y2" yields "Y2". A failed call, an empty or "$Error" reply, or any exception
     * shows "please refresh again" and returns null.
     */
    private String getUMC(String exchange, String ticker){
        DataURL dataURL;
        StringTokenizer tokenizer;
        String dataString =null;
        String exchangeCode = null;
        try{
            dataURL = new DataURL(myApplet.getUMCURL.trim() + "?"+"tickerList="+URLEncoder.encode(ticker),null);
            dataURL.setDisplayInterface(myApplet);
            if(!dataURL.executeURL()){ myApplet.showStatus("please refresh again");return null;}
            dataString = dataURL.GetValues();
            if(dataString != null && dataString.length()>0 && !dataString.equalsIgnoreCase("$Error"))
            {
                int i;
                // Everything from the first '#' on is dropped before the text is split on '^'.
                if((i =dataString.indexOf("#"))!= -1)
                    dataString = dataString.substring(0,i);
                tokenizer=new StringTokenizer(dataString,"^");
                int tmpIndex = 0;
                // without a BSE entry the last token is returned as is
                while(tokenizer.hasMoreTokens())
                {
                    exchangeCode = tokenizer.nextToken();
                    if(exchangeCode.trim().startsWith("BSE"))
                    {
                        if((tmpIndex = exchangeCode.indexOf("!"))!=-1)
                        {
                            exchangeCode = exchangeCode.substring(tmpIndex+1);
                        }
                        break;
                    }
                }
                return exchangeCode;
            }
            else
            {
                myApplet.showStatus("please refresh again");
                return null;
            }
        }
        catch(Exception e)
        {
            myApplet.showStatus("please refresh again");
            return null;
        }
    }
    /**
     * Part of TickerPanelInterface; this panel takes no action on hot keys.
     */
    public void hotKeyPressed(KeyEvent keyEvent)
    {
    }

    /**
     * Finds the 52-week range for the current security and leaves it in weekLow and weekHigh. MCX
     * and NCDEX use contractHiLowMap or the feed's 52-week fields. Other exchanges fetch company
     * info over HTTP once per key, cache the raw reply in highLowMap, and parse it.
     */
    private void load52WeekHiLo()
    {
        String [] contInfo = null;
        String contractInfo = null;
        String token = null;
        String tmp = null;

        // A repeated lookup for the same ticker returns early with the range found last time; MCX
        // and ACE always run again.
        if(searchedTicker!=null && searchedTicker.equalsIgnoreCase(Ticker))
            if(!exchange.trim().equalsIgnoreCase("MCX") && !exchange.trim().equalsIgnoreCase("ACE"))
                return;

        this.searchedTicker = Ticker;
        // The previous ticker's range must not stand in for one this lookup does not find.
        weekLow = weekHigh = 0.0;

        String checkHiToken = "52Week High";
        String checkLoToken = "52Week Low";

        // The key is upper-cased for the map tests, so "mcx" and "gold" give "MCX!GOLD".
        String key = exchange.trim()+"!"+searchedTicker.trim();
        key = key.toUpperCase();
        // For these contracts the method returns at the end of this block, so highLowMap and the
        // HTTP lookup are never used for them.
        if(exchange.trim().equalsIgnoreCase("MCX") || exchange.trim().equalsIgnoreCase("NCDEX")){
            if((contractHiLowMap.containsKey(key)) && (tmp= contractHiLowMap.get(exchange+"!"+Ticker)) != null)
            {
                int id = -1;
                if((id = tmp.trim().indexOf(":"))!=-1)
                {
                    weekLow = Double.valueOf(tmp.trim().substring(0,id));
                    weekHigh = Double.valueOf(tmp.trim().substring(id+1));
                }
            }
            else
            {
                String tmpHiLow = "";
                if((tmp= fp.getQuoteFieldValue(Ticker, exchange+"."+myApplet.getParamInfo().dqf52WeekLow)) != null)
                {
                    tmpHiLow = tmp.trim();
                    weekLow = Double.valueOf(tmp.trim());
                }
                // Builds "low:high" the same way as TopPanel.refresh, for example "10.5:20", and
                // caches it only when both bounds are positive.
                tmpHiLow = tmpHiLow + (tmp==null?"0.0":":");
                if((tmp=fp.getQuoteFieldValue(Ticker, exchange+"."+myApplet.getParamInfo().dqf52WeekHigh)) != null)
                {
                    tmpHiLow = tmpHiLow + (tmp==null?"0.0":tmp);
                    weekHigh = Double.valueOf(tmp.trim());
                }
                if(weekLow >0 && weekHigh>0)
                    contractHiLowMap.put(exchange+"!"+Ticker, tmpHiLow);
            }
            return;
        }
        // An empty reply is cached too, so that security is not queried again and keeps a range of
        // 0, shown as NA.
        if(!highLowMap.containsKey(key))
        {
            try{
                // The scrip and exchange are URL-encoded as query parameters of the applet's
                // company-info URL.
                DataURL dataURL = new DataURL(myApplet.getCompanyInfo + "?Scrip=" + URLEncoder.encode(searchedTicker) + "&Exchange=" + URLEncoder.encode(exchange),null);
                // On a failed URL call nothing is cached, so the next refresh tries again.
                if(!dataURL.executeURL()) return;
                contractInfo = dataURL.GetValues();
                highLowMap.put(key,contractInfo);

                if (contractInfo == null || contractInfo.trim().length() <= 0)
                {
                    weekLow = 0.0;
                    weekHigh = 0.0;
                    return;
                }

            }catch(Exception e)
            {System.out.println("Exception occured MarketDepth:load52WeekHiLo "+e.getLocalizedMessage());}
        }
        else
            contractInfo = (String)highLowMap.get(key);

        StringParser s=new StringParser();
        // An exception above can leave contractInfo null; the range then stays empty.
        if(contractInfo == null) return;
        // The reply is split on '^' into tokens such as "52Week Low:120.5"; the text after the
        // first ':' of a matching token is parsed.
        contInfo = s.parseString(contractInfo,"^");

        for(int i=0 ; i<contInfo.length; i++)
        {
            token = contInfo[i];
            // "52Week Low: 120.5" gives weekLow 120.5. A blank or negative value resets it to 0,
            // and unparsable text is swallowed, leaving the current value.
            if(token.trim().length() >0 && token.startsWith(checkLoToken) && (tmp= token.substring(token.indexOf(":") +1).trim())!=null)
                 if(tmp.trim().length()>0 && !tmp.trim().startsWith("-")){
                     try{weekLow = Double.valueOf(tmp.trim());}catch(Exception e){}
                }else
                    weekLow = 0.0;
            // Checked independently of the low token, so one pass over the tokens fills both
            // bounds.
            if(token.trim().length() >0 && token.startsWith(checkHiToken) && (tmp= token.substring(token.indexOf(":") +1).trim())!=null)
                if(tmp.trim().length()>0 && !tmp.trim().startsWith("-")){
                    try{weekHigh = Double.valueOf(tmp.trim());}catch(Exception e){}
                }
                else
                    weekHigh= 0.0;
        }
        return;
    }
    /**
     * Renames the range captions in TopPanel: lifetime for MCX and ACE, yearly for NCDEX, and 52
     * week elsewhere. It needs topPanel and is called only from TopPanel.refresh.
     */
    private void set52HiLoLabel(String exchange){
        if(exchange.trim().equalsIgnoreCase("MCX") || exchange.trim().equalsIgnoreCase("ACE")){
            topPanel.label52High.setText("Life Time High");
            topPanel.label52Low.setText("Life Time Low");
        }
        else if(exchange.trim().equalsIgnoreCase("NCDEX")){
            topPanel.label52High.setText("Yearly High");
            topPanel.label52Low.setText("Yearly Low");
        }
        else{
            topPanel.label52High.setText("52 Week High");
            topPanel.label52Low.setText("52 Week Low");
        }
    }
}
