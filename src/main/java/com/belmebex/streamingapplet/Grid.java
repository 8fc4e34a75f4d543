/*
 * Shows a market watch as a table with one security per row and one feed field per column. Column
 * 0 holds each ticker, its cell tag holds the exchange, and header row 0 holds the field titles.
 * initGrid fills the table from caret-separated ticker and column lists and then builds
 * tickerList, an index from "EXCHANGE.TICKER" to row number; every method that adds, deletes,
 * sorts or moves rows must rebuild that index afterwards. Menu choices and key presses insert or
 * delete rows and columns, refill values from the applet's memory, save the layout to a settings
 * URL, or pass row data to JavaScript functions on the page. holdGridUpdate is set around
 * structural edits, and the request writer returns early while it is set.
 */
package com.belmebex.streamingapplet;

import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.util.StringParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Grid extends Table implements MenuInterface, TableEventInterface,
        TriggerInterface, KeyListener, MouseListener, ActionListener {

    /**
     * Set only through setAutoSizeColumn in this class.
     */
    public boolean autoSizeColumn = false;
    /**
     * Set to true for the length of each structural edit (insert, sort, refresh, cell-format
     * toggle) and cleared afterwards; sendRequest writes nothing while it is true.
     */
    public boolean holdGridUpdate = false;
    /**
     * Both this flag and the caller's derivatives argument must be true before findTicker may
     * append an unknown derivative row; if either is false, an unknown ticker returns -1.
     */
    public boolean appendTickerMode = true;
    /**
     * While true, getMenuOptions adds the caret-separated entries of JSScriptMenuOptionsString to
     * the row menu. selectItem then forwards any option it does not recognise to the page's
     * ExecuteAction function.
     */
    public boolean JSScriptEnabled = false;
    public String JSScriptMenuOptionsString = null;
    /**
     * The up/down colours are only stored here; Fg and Bg are the colours that data cells get
     * whenever rows or columns are laid out.
     */
    private Color upFg = Color.white;
    private Color upBg = Color.blue;
    private Color dnFg = Color.white;
    private Color dnBg = Color.red;
    private Color Bg = Color.white;
    private Color Fg = Color.black;
    /**
     * Field titles available for this grid's exchange, taken once in the constructor. isIn,
     * getSelectedColumns and the default column layout in initGrid all read this array.
     */
    private final String[] columnTitles;
    private String hostName = null, scripList = null;
    public String strExchangeName;
    /**
     * Distinct exchanges this grid refers to, seeded with the grid's own exchange. getUsedKeys
     * builds one feed key per exchange in this list for each row, so each added entry widens the
     * subscription list. Entries are never removed.
     */
    private Vector listOfGridExchanges = null;
    private String selectRowUrl = null;
    private String saveSettingUrl, companyInfoUrl, companyInfoTarget,
            callMboMbpUrl, callMboMbpTarget;
    private boolean derivativesFeed = true;
    /**
     * i is a shared counter that only initGrid's two loops use; every other method declares its
     * own local i.
     */
    private int portNumber = 8700, nRows, nCols, i;
    private Image Up = null, Dn = null, Same = null;
    private String listOfAudioFiles = null;
    private RTApplet myApplet;
    /**
     * Maps the upper-case key "EXCHANGE.TICKER" to the Integer row number. It goes stale after any
     * row change until initHashTable rebuilds it.
     */
    private Hashtable tickerList;
    /**
     * Keyed by the bare ticker text in column 0, not by the exchange-qualified key that tickerList
     * uses.
     */
    public Hashtable triggers = new Hashtable();
    /**
     * maxRows caps data rows, and initGrid overwrites it. totalRows counts data rows and is kept
     * by hand at each insert and delete.
     */
    private int maxRows = 50, totalRows;
    private String MWatchName = "NONAME";
    private String strikePriceURL = null;
    private String expiryDateURL = null;
    /**
     * Created on demand in InsertRow and set back to null after each use, so every insert builds a
     * fresh dialog.
     */
    private GetTicker gT = null;
    private String selectedExchng = null;
    /**
     * Type-ahead prefix built up by keyPressed; null when no search is in progress.
     */
    private String tickerSearchString = null;
    /**
     * Sent as "0" or "1" with each save to mark whether this watch is the user's default.
     */
    private String Default_MarketWatch = "0";
    /**
     * Static, so one label and one formatting state are shared by every grid. The text doubles as
     * the menu entry and as the toggle state: "Enable" means formatting is off.
     */
    private static String cellFormatLblName = "Enable Cell Format";
    
    /**
     * Set after user edits and cleared by a successful save; it also carries the result of
     * InsertColumn back to selectItem.
     */
    public boolean isChanged = false;
    public Grid(String ExchangeName, int nRows, int nCols, RTApplet myApplet) {
        super(ExchangeName, nRows, nCols);
        mWatchFlag = true;
        strExchangeName = ExchangeName;
        listOfGridExchanges = new Vector();
        listOfGridExchanges.addElement(strExchangeName);
        this.nRows = nRows;
        this.nCols = nCols;
        this.myApplet = myApplet;
        // Column titles come from the exchange named here; a later setExchangeName does not
        // refresh them.
        columnTitles = myApplet.ExchangeFields.getColumnsList(strExchangeName);
        // Set the Key Listener
        addKeyListener(myApplet);
    }

    public void setStrikePriceUrl(String url) {
        this.strikePriceURL = url;
    }

    public void setExpiryDateURL(String url) {
        this.expiryDateURL = url;
    }

    public void setName(String name) {
        MWatchName = name;
    }

     public String getName() {
        return MWatchName;
    }

    // Remaining slots are filled by getMenuOptions
    private String[] rowOptions = {"Insert Security/Contract",
        "Delete Security/Contract", "Auto Size Row", "Seperator", 
        "Refresh Grid", "Save Settings", "Market Depth",
        "Save as Default", null, null, null, null, null, null, null, null, null};
    /**
     * selectItem matches options against fixed positions in rowOptions and colOptions: 0 is
     * insert, 1 is delete, 2 is auto-size. rowOptions 4 to 7 are refresh, save, market depth and
     * save-as-default. Reordering either array changes which action a menu entry runs.
     */
    private String[] colOptions = {"Insert Column", "Delete Column",
        "Auto Size Column", "Seperator", "Sort [Ascending]", "Sort [Descending]",
        "Seperator", "Refresh Grid", "Save Settings"};

    /**
     * Rebuilds the index from rows 1 to totalRows only, so a row past totalRows is never found. A
     * blank tag falls back to the grid's exchange, and key and ticker are both trimmed and
     * upper-cased. For example, tag " nse" with ticker "abc~12" gives "NSE.ABC~12" mapped to its
     * row. If two rows produce the same key, the later row wins.
     */
    private void initHashTable() {
        tickerList = new Hashtable();
        String key = null;
        for (int i = 1; i <= totalRows; i++) {
            key = getCellTagValue(i, 0).trim().toUpperCase();
            if (key.length() == 0) {
                key = strExchangeName;
            }
            key += "." + (new String(getCellValue(i, 0).trim().toUpperCase()));
            tickerList.put(key, new Integer(i));
        }
    }

    /**
     * ScripList entries are "EXCH.TICKER" or a bare "TICKER". Template entries are "TITLE" or
     * "TITLE,WIDTH", separated by "^". If a template is given it must hold at least nCols-1
     * tokens, otherwise nextToken throws. A width that is not a number throws
     * NumberFormatException.
     */
    public void initGrid(String ScripList, String Template, int mRows, 
            boolean derivatives, java.awt.Font f) {
        StringTokenizer scrips = null;
        StringTokenizer cols = null;
        String tmpString = null;
        String tmp = null;
        String exchg=null;
        int columnWidth = -1;
        int tmpIndex = -1;
        this.maxRows = mRows;
        if (f != null) {
            setFont(f);
        }
        scrips = new StringTokenizer(ScripList, "^");

        if (Template != null) {
            cols = new StringTokenizer(Template, "^");
        }
        setCellValue(0, 0, columnTitles[0]);
        setColAlignment(0, LEFT);
        setCellFontType(0, 0, Font.BOLD);
        totalRows = 0;
        // Stops at whichever comes first: the table's row count, the mRows limit, or the end of
        // the list.
        for (i = 1; i <= nRows && i <= maxRows && scrips.hasMoreTokens(); i++) {
            tmpString = scrips.nextToken();
            int pos = -1;
            // Splits at the first dot. "EX1.500325" stores tag "EX1" and shows "500325", and the
            // exchange is recorded in upper case. A ticker with no dot gets the grid's own
            // exchange as its tag.
            if ((pos = tmpString.indexOf(".")) != -1) {
                setCellTagValue(i, 0, tmpString.substring(0, pos));
                exchg=tmpString.substring(0, pos);
                tmpString = tmpString.substring(pos + 1); 
                if(!listOfGridExchanges.contains(exchg.trim().toUpperCase())){
                    listOfGridExchanges.add(exchg.trim().toUpperCase());
                }
            } else {
                setCellTagValue(i, 0, strExchangeName);
            }
            setCellValue(i, 0, tmpString);
            totalRows++;
        }
        // The index is built only after every row has been written, because initHashTable reads
        // totalRows and the tags.
        initHashTable();
        for (i = 1; i < nCols; i++) {
            if (Template != null) {
                tmpString = cols.nextToken();
                if ((tmpIndex = tmpString.indexOf(",")) != -1) {
                    if ((tmp = tmpString.substring(tmpIndex + 1)) != null && tmp.trim().length() > 0) {
                        columnWidth = Integer.parseInt(tmp.trim());
                    }
                    tmpString = tmpString.substring(0, tmpIndex);
                }
                // Under UMC mapping, a column title may be "EXCH.FIELD". An exchange that does not
                // start with the grid's own name is added to the list so that getUsedKeys also
                // requests its keys.
                if(myApplet.UMCMappingOn && tmpString.indexOf(".") > 0){
                    exchg=tmpString.substring(0, tmpString.indexOf("."));
                    if(!exchg.startsWith(strExchangeName) && !listOfGridExchanges.contains(exchg))
                        listOfGridExchanges.addElement(exchg);
                }
                // isIn matches by suffix, so a title is accepted when some available field ends
                // with it; otherwise the header shows the error text but the column is still laid
                // out.
                if (isIn(tmpString, columnTitles) != -1) {
                    setCellValue(0, i, tmpString);
                } else {
                    setCellValue(0, i, "Error In Column");
                }
            } else {
                tmpString = columnTitles[i - 1];
                setCellValue(0, i, tmpString);
            }
            setCellFontType(0, i, Font.BOLD);
            setColumnColor(i, Fg, Bg);

            // "Ind" columns are centred. Other columns are right-aligned when the field type of the
            // same-position title is 1, and left-aligned otherwise.
            if (tmpString.equalsIgnoreCase("Ind")) {
                setColAlignment(i, CENTER);
            } else {
                String fieldName=columnTitles[i-1]; //For UMC
                int fieldType = myApplet.ExchangeFields.getFieldType(fieldName);
                if (fieldType == 1) {
                    setColAlignment(i, RIGHT);
                } else {
                    setColAlignment(i, LEFT);
                }
            }

        }
        // Freezing column 0 and row 0 keeps tickers and titles in view while the rest scrolls.
        setNumberOfFrozenColumns(1);
        setNumberOfFrozenRows(1);
        setRowAlignment(0, CENTER);
        setVisible(true);
        autoSizeTable();
        // Registers the grid as its own menu and table-event handler, so the table calls
        // getMenuOptions, selectItem, rowSelected, moveRow and moveCol here.
        addMenuInterface(this);
        addTableEventInterface(this);
        derivativesFeed = derivatives;
    }

    /**
     * A string that does not parse is dropped. A parsed trigger replaces any existing one for the
     * same ticker.
     */
    public void createTriggerFromString(String triggerString) {
        Trigger trig = Trigger.createTriggerFromString(this, triggerString);
        if (trig == null) {
            return;
        }
        if (triggers == null) {
            return;
        }
        triggers.put(trig.ticker, trig);
    }

    public void setListOfAudioFiles(String list) {
        listOfAudioFiles = list;
    }

    /**
     * Each trigger's text is followed by "|", so two triggers give "t1|t2|" and an empty table
     * gives "". The order follows the Hashtable enumeration, not the row order.
     */
    public String createTriggerString() {
        String tmp = "";
        if (triggers == null) {
            return null;
        }
        for (Enumeration e = triggers.keys(); e.hasMoreElements();) {
            String str = (String) e.nextElement();
            Trigger trig = (Trigger) triggers.get(str);
            tmp += trig.toString();
            tmp += "|";
        }
        return tmp;
    }

    /**
     * Changes only the name. columnTitles and the exchange list keep the values they got from the
     * constructor.
     */
    public void setExchangeName(String exchangeName) {
        this.strExchangeName = exchangeName;
    }

    public String getExchangeName() {
        return strExchangeName;
    }

    public void setImages(Image up, Image down, Image same) {
        Up = up;
        Dn = down;
        Same = same;
    }

    /**
     * The new Fg and Bg reach only cells coloured after this call, for example by initGrid or a
     * row or column insert.
     */
    public void setColors(Color upFg, Color upBg, Color dnFg, Color dnBg,
            Color Fg, Color Bg, Color rowHeaderFg, Color rowHeaderBg,
            Color colHeaderFg, Color colHeaderBg, Color gridColor, Color gridBg,
            Color selectedGridColor) {
        this.upFg = upFg;
        this.upBg = upBg;
        this.dnFg = dnFg;
        this.dnBg = dnBg;
        this.Bg = Bg;
        this.Fg = Fg;
        setTitleRowColor(rowHeaderFg, rowHeaderBg);
        setTitleColumnColor(colHeaderFg, colHeaderBg);
        this.gridColor = gridColor;
        this.gridBg = gridBg;
        this.selectedGridColor = selectedGridColor;
    }

    public void setSelectRowUrl(String selectRowUrl) {
        this.selectRowUrl = selectRowUrl;
    }

    public void setMachineConfig(String hostName, int portNumber) {
        this.hostName = hostName;
        this.portNumber = portNumber;
    }

    public void setSaveSettingsURL(String saveSettingsUrl) {
        this.saveSettingUrl = saveSettingsUrl;
    }

    public void setCompanyInformation(String companyInfoUrl,
            String companyInfoTarget) {
        this.companyInfoUrl = companyInfoUrl;
        this.companyInfoTarget = companyInfoTarget;
    }

    public void setAutoSizeColumn(boolean autoSizeColumn) {
        this.autoSizeColumn = autoSizeColumn;
    }

    public void setMboMbpInformation(String callMboMbpUrl, String callMboMbpTarget) {
        this.callMboMbpUrl = callMboMbpUrl;
        this.callMboMbpTarget = callMboMbpTarget;
    }

    /**
     * Turns a field name into the first grid column whose header equals that field's title. It
     * returns "" when the field is unknown or not shown on the grid.
     */
    public String getCellValue(int row, String Col) {
        int i = isIn(Col, columnTitles);
        if (i != -1) {
            int[] arr = getSelectedColumns(i);
            if (arr[0] != -1) {
                return getCellValue(row, arr[0]);
            }
        }
        return new String("");
    }

    /**
     * Lists every grid column whose trimmed header equals columnTitles[Col], ignoring case, and
     * marks the end of the list with -1. With headers Ticker, LTP, VOL, LTP and Col pointing at
     * LTP, the result starts 1, 3, -1.
     */
    public int[] getSelectedColumns(int Col) {
        int j = 0;
        int[] Cols = new int[super.numberOfColumns];
        String columnName = null;
        for (int i = 0; i < super.numberOfColumns; i++) {
            columnName = getCellValue(0, i).trim();
            if (columnName.equalsIgnoreCase(columnTitles[Col].trim())) {
                Cols[j++] = i;
            }
        }
        Cols[j] = -1;
        return Cols;
    }

    /**
     * Writes one line "EXCH^count^t1^t2...\n", where count is numberOfRows-1 (the header is
     * excluded). For example, two data rows give "EX1^2^A^B\n".
     */
    private synchronized void sendRequest(OutputStream output, int Col) throws
            IOException {
        if (holdGridUpdate == true) {
            return;
        }
        String request = new String(strExchangeName + "^" + (numberOfRows - 1));
        for (int i = 1; i < numberOfRows; i++) {
            String Ticker = getCellValue(i, Col);
            request += ("^" + Ticker);
        }
        request += "\n";
        output.write(request.getBytes());
    }

    /**
     * Only tickers containing "~" are considered, and only while the row cap has room. The symbol
     * is the text before ":", qualified by the exchange. The new row is inserted at the first
     * indexed row whose key starts with that symbol, pushing that row down. Keys come from a
     * Hashtable, so when several match, which one is used is not fixed.
     */
    private int addNewDerivativesRow(String ticker, String exchange) {
        int i;
        if (ticker.indexOf("~") == -1 || tickerList == null || this.maxRows <= totalRows) {
            return -1;
        }
        //Is Derivative Ticker
        i = ticker.indexOf(":");
        String symbol = exchange + "." + ticker.substring(0, i);
        Enumeration e;
        e = tickerList.keys();
        if (e == null) {
            return -1;
        }
        i = -1;
        String tmp;
        while (e.hasMoreElements()) {
            tmp = (String) (e.nextElement());
            if (symbol.equalsIgnoreCase(tmp.substring(0, Math.min(tmp.length(), symbol.length())))) {
                i = ((Integer) tickerList.get(tmp.toUpperCase())).intValue();
                break;
            }
        }


        if (i == -1) {
            return -1;
        }
        InsertRowIntoTable(i, exchange, ticker);
        this.totalRows++;
        initHashTable();
        // Paints at once with draw mode on so the new row shows before the next feed update.
        setDrawMode(true);
        paint(this.getGraphics());
        return i;
    }

    //If Row not present, return's -1
    //If UMCMapping, check the grid exchange key first, then the given exchange
    //Else Check with "exchange.Ticker" Key
    public int findTicker(String exchange, String Ticker, boolean derivatives) {
        // Under UMC, a row keyed by the grid's exchange wins over one keyed by the given exchange.
        // Without UMC both keys are equal, so the second lookup repeats the first.
        Integer row = null;
        String firstKey;
        String secondKey = null;
        if(myApplet.UMCMappingOn){
            firstKey =  strExchangeName+ "." + Ticker;            
            secondKey = exchange.trim()+"."+Ticker;
        }else
            firstKey = secondKey = exchange.trim()+"."+Ticker;
        if ((row = (Integer) tickerList.get(firstKey.toUpperCase())) == null) {
            if(secondKey != null && ((row = (Integer) tickerList.get(secondKey.toUpperCase())) != null))
                return row.intValue();
            if (appendTickerMode == false || derivatives == false) {
                return -1;
            }
            return addNewDerivativesRow(Ticker, exchange);
        } else {
            return row.intValue();
        }
    }

    /**
     * Shows the column picker with the available and current columns. If nothing is chosen,
     * isChanged is cleared and selectItem returns without repainting. Otherwise every existing
     * data column is removed, and the chosen list is inserted in order starting at column 1, each
     * column refilled from memory.
     */
    public synchronized void InsertColumn(int Col) {
        int count = 1;
        Col = count;
        Frame wnd = new Frame();
        SelectColumn sC = new SelectColumn(wnd,myApplet.ExchangeFields.getColumnTitles(strExchangeName), columnTitles,
                new StringParser().parseString(getColumns(), "^"), myApplet.UMCMappingOn);
        wnd.setVisible(false);
        sC.show();

        String newColumn[] = sC.getSelectedColumn();
        if (newColumn == null || newColumn.length <= 0) {
            isChanged = false;
            return;
        }
        String columnList = getColumns();
        StringTokenizer tmpSt = new StringTokenizer(columnList, "^");
        while (tmpSt.hasMoreTokens()) {
            String existingCol = tmpSt.nextToken();
            if (existingCol != null) {
                // Always deletes column 1; the remaining columns shift left, so one deletion per
                // listed title empties all data columns.
                deleteColumn(1);
            }
        }
        wnd.dispose();
        for (int k = 0; k < newColumn.length; k++) {
            // Kept true across every insertion and cleared once after the loop.
            holdGridUpdate = true;
            insertColumn(Col);
            if(myApplet.UMCMappingOn && newColumn[k].indexOf(".") > 0){
                String exchg = newColumn[k].substring(0,newColumn[k].indexOf("."));
                if(!exchg.startsWith(strExchangeName) && !listOfGridExchanges.contains(exchg))
                    listOfGridExchanges.addElement(exchg);
            }
            setCellValue(0, Col, newColumn[k]);
            for (int i = 1; i < numberOfRows; i++) {
                setCellColor(i, Col, Fg, Bg);
            }
            setRowAlignment(0, CENTER);
            refreshColWithValuesFromMemory(Col);
            autoSizeColumn(Col);
            setTitleRowColor(getTitleRowFgColor(), getTitleRowBgColor());
            setRow3D(0, true);
            setCellFontType(0, Col, Font.BOLD);
            Col++;
        }
        holdGridUpdate = false;
        isChanged = true;
    }

    /**
     * Inserts at row, pushing existing rows down, then re-aligns every data column from its
     * header's field type. The caller must still increase totalRows and call initHashTable. Values
     * are filled from memory only when the ticker text is not empty.
     */
    private void InsertRowIntoTable(int row, String exchange, String ticker) {
        holdGridUpdate = true;
        insertRow(row);
        if(!listOfGridExchanges.contains(exchange.trim().toUpperCase())){
                listOfGridExchanges.add(exchange.trim().toUpperCase());
        }
        setCellValue(row, 0, ticker);
        setCellTagValue(row, 0, exchange);
        // Tokens of getColumns line up with columns 1, 2 and so on, so the k-th token is the
        // header of column k.
        StringTokenizer st = new StringTokenizer(getColumns(), "^");
        setRowAlignment(row, RIGHT);
        for (int i = 1; i < numberOfColumns; i++) {
            setCellColor(row, i, Fg, Bg);
            if (st.hasMoreTokens()) {
                String tmpString = st.nextToken().trim();
                try {
                    if (tmpString.equalsIgnoreCase("Ind")) {
                        setColAlignment(i, CENTER);
                    } else {
                        int fieldType = myApplet.ExchangeFields.getFieldType(tmpString);

                        if (fieldType == 1) {
                            setColAlignment(i, RIGHT);
                        } else {
                            setColAlignment(i, LEFT);
                        }
                    }
                } catch (Exception e) {
                    // If the field-type lookup fails, the message is printed and that column keeps
                    // its previous alignment.
                    System.out.println(tmpString + " " + e.getLocalizedMessage());
                }
            }
        }
        setColAlignment(0, LEFT);
        setRowAlignment(0, CENTER);
        autoSizeRow(row);
        setTitleColumnColor(getTitleColumnFgColor(), getTitleColumnBgColor());
        setCol3D(0, true);
        if (ticker.length() > 0) {
            refreshRowWithValuesFromMemory(row);
        }
        holdGridUpdate = false;
    }

    /**
     * Returns true only when a new ticker was chosen. Cancelling returns false, and so does
     * choosing a ticker already on the grid, which just moves the view so that ticker's row is
     * first. A row is added, and its feed key registered, only while the applet's feed processor
     * exists.
     */
    public synchronized boolean InsertRow(int row) {
        if(getNumberOfRows()>=maxRows){
            myApplet.showStatus("Scrip limit exceeded for market watch, cannot add scrip");
            return false;
        }            
        String exchg = getCellTagValue(row, 0);
        // Under UMC, a row with a blank tag opens the picker on the grid's own exchange.
        if(myApplet.UMCMappingOn && (exchg == null || exchg.trim().equalsIgnoreCase("")))
            exchg = strExchangeName;
        
        if(gT == null) {
            gT = new GetTicker(myApplet.getFrame(), selectRowUrl,exchg , myApplet,
                myApplet.getLocationOnScreen().x, myApplet.getLocationOnScreen().y,
                myApplet.getSize().width, myApplet.getSize().height,
                myApplet.newDerivativeFeed, myApplet.maxExpiryMonths);
            gT.setStrikePriceUrl(this.strikePriceURL);
            gT.setExpiryDateURL(this.expiryDateURL);
            gT.setDerivativesOn(derivativesFeed);
            gT.setBackground(myApplet.menuBg);
            gT.setForeground(myApplet.menuFg);
            // Passes the picker the text after the row's first "~", for example "ABC~FO" gives
            // "FO". A ticker with no "~" gives an empty segment.
            String t=getCellValue(row, 0);
            if(t.indexOf("~") != -1){
                t = t.substring(t.indexOf("~") + 1);      
            }
            else{
                t = "";
            }
            gT.changeSegment(t);
        }
        gT.show();
        String ticker = gT.getSelectedTicker();
        selectedExchng = gT.getSelectedExchng();
        if (ticker == null) {
            gT = null;
            return false;
        }

        //If Row is already present, point to the scrip in watch ignorning remaining
        //features held in the code below.
        int tickerPosition = this.findTicker(selectedExchng, ticker, false);
        if (tickerPosition != -1) {
            firstRow = tickerPosition;
            gT = null;
            return false;
        }
        if (myApplet.feedProcessor != null) {
            String tickerName = new String(ticker);
            int i;
            if ((i = tickerName.indexOf("~")) != -1) {
                tickerName = tickerName.substring(0, i);
            }
            InsertRowIntoTable(row, selectedExchng, ticker);
            totalRows++;
            initHashTable();
            // Under UMC the key is registered against the grid's exchange; otherwise against the
            // exchange picked in the dialog.
            if(myApplet.UMCMappingOn)
                myApplet.addUMCKey(ticker,strExchangeName);
            else
                myApplet.addKeysWithoutUMC(selectedExchng,ticker);
        }
        autoSizeColumn(0);
        gT = null;
        return true;
    }

    /**
     * Each data row becomes "EXCH.TICKER", and a blank tag uses the grid's exchange. The test
     * below holds on every pass, so each entry is followed by "^", for example "EX1.A^EX1.B^".
     */
    public String getTickers() {
        String tmpString = new String();
        String exchg=null;
        for (int i = 1; i < numberOfRows; i++) {
            String Ticker = getCellValue(i, 0);
            exchg = getCellTagValue(i, 0);
            if(exchg == null || exchg.length() == 0)
                exchg = strExchangeName;
            Ticker = exchg+"."+Ticker;
            tmpString += Ticker;
            if (i <= (numberOfRows - 1)) {
                tmpString += "^";
            }
        }
        return tmpString;
    }

    /**
     * Joins headers 1 to n-1 with "^" and no trailing caret, for example "LTP^VOL^CHG". A grid
     * with only column 0 gives "".
     */
    public String getColumns() {
        String tmpString = new String();
        for (int i = 1; i < numberOfColumns; i++) {
            String column = getCellValue(0, i);
            tmpString += column;
            if (i < (numberOfColumns - 1)) {
                tmpString += "^";
            }
        }
        return tmpString;
    }

    /**
     * Only ever widens a column to the best size of that cell. When the column is already wide
     * enough, just the row is redrawn.
     */
    public void updateColumnWidth(int row, int Col) {
        Dimension d = bestSize(Col, row);
        if (d != null) {
            if (d.width > getColumnWidth(Col)) {
                setColumnWidth(Col, d.width);
                setDrawMode(true);
            } else {
                invalidateRow(row);
            }
        }
    }

    /**
     * The parameters are appended directly to companyInfoUrl, so that URL must already end in "?"
     * or "&". A URL that cannot be built is ignored silently, and with no target set the page
     * opens in the frame "CompanyInfo".
     */
    public void getCompanyInfo(int row) {
        String tick = getCellValue(row, 0);
        String exchange = getCellTagValue(row, 0);
        if (exchange == null || exchange.trim().length() == 0) {
            exchange = strExchangeName;
        }
        String tmpString = companyInfoUrl + "Exchange=" 
                + URLEncoder.encode(exchange) + "&ScripCode=" + URLEncoder.encode(tick);
        URL u;
        try {
            u = new URL(tmpString);
        } catch (Exception e) {
            return;
        }
        if (this.companyInfoTarget == null) {
            this.myApplet.getAppletContext().showDocument(u, "CompanyInfo");
        } else {
            this.myApplet.getAppletContext().showDocument(u, this.companyInfoTarget);
        }

    }

    /**
     * Slot 8 is the trigger entry. Slots from 9 get the optional links, then the script entries,
     * then a separator and the cell-format label. With both URLs set and no script entries, 9 and
     * 10 are the links, 11 the separator and 12 the label. The arrays themselves are returned, so
     * callers see later changes.
     */
    public String[] getMenuOptions(boolean rowSelection, int rowColNumber) {
        if (rowSelection == true) {
            String ticker = getCellValue(rowColNumber, 0);
            // Triggers are looked up by the bare ticker shown in column 0.
            if (triggers.get(ticker) == null) {
                rowOptions[8] = new String("Add Trigger");
            } else {
                rowOptions[8] = new String("Modify/Delete Trigger");
            }
            int startIndex = 9;
            if (companyInfoUrl != null && callMboMbpUrl != null) {
                rowOptions[startIndex++] = new String("Earnings Estimate");
                rowOptions[startIndex++] = new String("MBO / MBP");
            } else if (companyInfoUrl != null && callMboMbpUrl == null) {
                rowOptions[startIndex++] = new String("Earnings Estimate");
            } else if (companyInfoUrl == null && callMboMbpUrl != null) {
                rowOptions[startIndex++] = new String("MBO / MBP");
            }
            if (JSScriptEnabled == true && JSScriptMenuOptionsString != null) {
                StringTokenizer st = new StringTokenizer(JSScriptMenuOptionsString, "^");
                // two slots stay for the separator and the cell-format entry
                while (st.hasMoreTokens() && startIndex < rowOptions.length - 2) {
                    rowOptions[startIndex++] = st.nextToken();
                }
            }
            rowOptions[startIndex++] = "Seperator";
            rowOptions[startIndex++] = new String(cellFormatLblName);
        }
        return rowSelection == true ? rowOptions : colOptions;
    }

    /**
     * Returns the 1-based data-column position of the title, ignoring case and padding, or 0 when
     * no title matches.
     */
    public int getColumnNumber(String colTitle) {
        String str;
        int col = 1;
        if ((str = getColumns()) == null) {
            return 0;
        }
        StringTokenizer st = new StringTokenizer(str, "^");
        while (st.hasMoreTokens()) {
            // Header tokens are trimmed but colTitle is not, so a padded argument matches nothing.
            if (st.nextToken().trim().equalsIgnoreCase(colTitle)) {
                return col;
            }
            col++;
        }
        return 0;
    }

    /**
     * The exchange comes from the clicked column's "EXCH." prefix, otherwise from the row's tag,
     * otherwise from the grid. Options are compared case-insensitively in the order below, and the
     * first match runs; every path except a cancelled column insert or an early guard ends in a
     * repaint.
     */
    public void selectItem(String option, int row, int col, boolean rowCol) {
        String exchange = null;

        String colTitle = getCellValue(0, col);
        if (colTitle != null && colTitle.indexOf(".") != -1) {
            exchange = colTitle.substring(0, colTitle.indexOf("."));
        } else {
            exchange = getCellTagValue(row, 0);
        }

        if (exchange == null || exchange.trim().length() == 0) {
            exchange = strExchangeName;
        }

        String ticker = getCellValue(row, 0);
        if (option.equalsIgnoreCase(rowOptions[1])) {
            // numberOfRows counts the header, so the last remaining data row cannot be deleted,
            // and row 0 is refused.
            if (numberOfRows <= 2 || row < 1) {
                return;
            }
            deleteRow(row);
            if (totalRows > 0) {
                totalRows--;
            }
            initHashTable();
            isChanged = true;
        } else if (option.equalsIgnoreCase(colOptions[1])) {
            // Likewise the last data column is kept. Frozen columns are also protected, so with
            // one frozen column any col above 0 can go.
            if (numberOfColumns <= 2 || col < 1) {
                return;
            }
            if (col > (getNumberOfFrozenColumns() - 1)) {
                deleteColumn(col);
                isChanged = true;
            }
        } else if (option.equalsIgnoreCase(rowOptions[2])) {
            autoSizeRow(row);
        } else if (option.equalsIgnoreCase(colOptions[2])) {
            autoSizeColumn(col);
        } else if (option.equalsIgnoreCase(colOptions[0])) {
            if (col > 0) {
                InsertColumn(col);
            }
            // A cancelled picker left isChanged false; returning here skips the repaint.
            if (isChanged == false) {
                return;
            }
        } else if (option.equalsIgnoreCase(rowOptions[0])) {
            // Uses totalRows against maxRows; InsertRow checks the cap again with the table's own
            // row count.
            if (totalRows < maxRows && row > 0) {
                if (InsertRow(row)) {
                    isChanged = true;
                }
            } else {
                myApplet.showStatus("Maximum rows restricted to " + maxRows);
            }
        } 
        else if (option.equalsIgnoreCase(rowOptions[4])) {
            holdGridUpdate = true;
            refreshGridWithValuesFromMemory();
            holdGridUpdate = false;
        } else if (option.equalsIgnoreCase(rowOptions[5])) {
            // "0" marks a plain save; saveSettings still switches it to "1" when the watch name
            // equals the applet's default name.
            Default_MarketWatch = "0";
            saveSettings();
             
        } else if (option.equalsIgnoreCase(rowOptions[6])) //open market depth
        {
            // Market depth opens only for data rows, using the exchange resolved above.
            if (this.myApplet != null && row > 0) {
               myApplet.displayMarketDepth(exchange,ticker);
               
            }
        }
        else if (option.equalsIgnoreCase(rowOptions[7])) // Set as Default Market Watch
        {
             Default_MarketWatch = "1";
             saveSettings();

        } 
        else if (option.equalsIgnoreCase("Sort [Ascending]")) {
            holdGridUpdate = true;
            sortTable(col, true);
            initHashTable();
            isChanged = true;
            holdGridUpdate = false;
        } else if (option.equalsIgnoreCase("Sort [Descending]")) {
            holdGridUpdate = true;
            sortTable(col, false);
            initHashTable();
            isChanged = true;
            holdGridUpdate = false;
        } else if (option.equalsIgnoreCase("Refresh Grid")) {
            holdGridUpdate = true;
            refreshGridWithValuesFromMemory();
            holdGridUpdate = false;
        } else if (option.equalsIgnoreCase("Earnings Estimate")) {
            getCompanyInfo(row);
        } else if (option.equalsIgnoreCase("MBO / MBP")) {
            fireMboMbpUrl(row);
        } else if (option.equalsIgnoreCase("Add Trigger")
                || option.equalsIgnoreCase("Modify/Delete Trigger")) {
            Trigger trig;
            if (triggers == null) {
                return;
            }
            if ((trig = (Trigger) triggers.get(getCellValue(row, 0))) == null) {
                trig = new Trigger(getCellValue(row, 0), this);
                if (this.listOfAudioFiles != null) {
                    trig.setAudioFilesList(listOfAudioFiles);
                }
            }
            trig.getUserInput(myApplet.getLocationOnScreen().x,
                    myApplet.getLocationOnScreen().y,
                    myApplet.getSize().width,
                    myApplet.getSize().height);
            isChanged = true;
        } else if (option.trim().equalsIgnoreCase(cellFormatLblName)) {
            holdGridUpdate = true;
            Cell.enableCellValueFormat(cellFormatLblName.equalsIgnoreCase("Enable Cell Format"));
            cellFormatLblName = cellFormatLblName.equalsIgnoreCase("Enable Cell Format") ? "Disable Cell Format" : "Enable Cell Format";
            refreshGridWithValuesFromMemory();
            holdGridUpdate = false;
        } else if (JSScriptEnabled == true) 
        {
            String schemeName = "";
            String strLTP = "";
            String bidPrice = "";
            String offerPrice = "";
            String expiryDate = "";
            String priceUnit = "";
            String boardLotQty = "";
            String category = "";
            String series = ""; 
            String NAV = "";
            String NAVDate = "";
            String CA = "";
            String RTASchemeCode = "";
            String AMCSchemeCode = "";
            // One exchange named in the test uses fund fields; all others use quote fields. A
            // column missing from the grid gives "0" for LTP, bid and offer, and "" for the rest.
            if (exchange.trim().equalsIgnoreCase("MFNSE") != true) {
                int colNumber;
                // Under UMC, headers read "EXCH.FIELD", so each lookup prefixes the resolved
                // exchange.
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+"."+myApplet.ExchangeFields.IndField:myApplet.ExchangeFields.IndField)) == 0) {
                    strLTP = "0";
                } else {
                    strLTP = getCellValue(row, colNumber);
                    if (strLTP == null || strLTP.equals("")) {
                        strLTP = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".BIDPRICE":"BIDPRICE")) == 0) {
                    bidPrice = "0";
                } else {
                    bidPrice = getCellValue(selectedRow, colNumber);
                    if (bidPrice == null || bidPrice.equals("")) {
                        bidPrice = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".OFFERPRICE":"OFFERPRICE")) == 0) {
                    offerPrice = "0";
                } else {
                    offerPrice = getCellValue(selectedRow, colNumber);
                    if (offerPrice == null || offerPrice.equals("")) {
                        offerPrice = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".EXPIRYDATE":"EXPIRYDATE")) == 0) {
                    expiryDate = "";
                } else {
                    expiryDate = getCellValue(selectedRow, colNumber);
                    if (expiryDate == null || expiryDate.equals("")) {
                        expiryDate = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".PRICEUNIT":"PRICEUNIT")) == 0) {
                    priceUnit = "";
                } else {
                    priceUnit = getCellValue(selectedRow, colNumber);
                    if (priceUnit == null || priceUnit.equals("")) {
                        priceUnit = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".BOARDLOTQTY":"BOARDLOTQTY")) == 0) {
                    boardLotQty = "";
                } else {
                    boardLotQty = getCellValue(selectedRow, colNumber);
                    if (boardLotQty == null || boardLotQty.equals("")) {
                        boardLotQty = "";
                    }
                }
            } else {

                int colNumber;
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".CATEGORY":"CATEGORY")) == 0) {
                    category = "";
                } else {
                    category = getCellValue(selectedRow, colNumber);
                    if (category == null || category.equals("")) {
                        category = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".SERIES":"SERIES")) == 0) {
                    series = "";
                } else {
                    series = getCellValue(selectedRow, colNumber);
                    if (series == null || series.equals("")) {
                        series = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".SCHEMENAME":"SCHEMENAME")) == 0) {
                    schemeName = "";
                } else {
                    schemeName = getCellValue(selectedRow, colNumber);
                    if (schemeName == null || schemeName.equals("")) {
                        schemeName = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".NAV":"NAV")) == 0) {
                    NAV = "";
                } else {
                    NAV = getCellValue(selectedRow, colNumber);
                    if (NAV == null || NAV.equals("")) {
                        NAV = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".NAVDATE":"NAVDATE")) == 0) {
                    NAVDate = "";
                } else {
                    NAVDate = getCellValue(selectedRow, colNumber);
                    if (NAVDate == null || NAVDate.equals("")) {
                        NAVDate = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".CA":"CA")) == 0) {
                    CA = "";
                } else {
                    CA = getCellValue(selectedRow, colNumber);
                    if (CA == null || CA.equals("")) {
                        CA = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".RTASCHEMECODE":"RTASCHEMECODE")) == 0) {
                    RTASchemeCode = "";
                } else {
                    RTASchemeCode = getCellValue(selectedRow, colNumber);
                    if (RTASchemeCode == null || RTASchemeCode.equals("")) {
                        RTASchemeCode = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".AMCSCHEMECODE":"AMCSCHEMECODE")) == 0) {
                    AMCSchemeCode = "";
                } else {
                    AMCSchemeCode = getCellValue(selectedRow, colNumber);
                    if (AMCSchemeCode == null || AMCSchemeCode.equals("")) {
                        AMCSchemeCode = "";
                    }
                }
                
               
            }
            try {
                // With UMC and populateExchangeCode set, the part before "~" is replaced by the
                // feed processor's exchange code and the suffix is put back; "ABC~7" becomes code
                // + "~7".
                if(myApplet.UMCMappingOn && myApplet.populateExchangeCode == true){
                    int pos = -1;
                    String sID=null;
                    if ((pos = ticker.indexOf("~")) != -1) {
                        sID = ticker.substring(pos + 1);
                        ticker = ticker.substring(0, pos);
                    }
                    if(myApplet.UMCMappingOn){
                        ticker = myApplet.feedProcessor.getExchangeCode(ticker,exchange);
                    }else{
                        if(exchange.equalsIgnoreCase("BSE"))
                            ticker = myApplet.feedProcessor.getExchangeCode(ticker,exchange);
                    }
                    ticker = ticker + (sID != null ? ("~" + sID) : "");
                }
                netscape.javascript.JSObject win =
                        netscape.javascript.JSObject.getWindow(this.myApplet);
                // Every argument is single-quoted and escaped. For the two exchanges named here,
                // price unit and lot quantity fill positions 8 and 9; for others those two
                // positions are empty strings. The function therefore always receives 17
                // arguments.
                String expression =
                        "ExecuteAction('" + jsEscape(option) + "','"
                        + jsEscape(exchange) + "','" + jsEscape(ticker.trim()) + "','"
                        + jsEscape(strLTP) + "','" + jsEscape(bidPrice) + "','"
                        + jsEscape(offerPrice) + "','" + jsEscape(expiryDate) + "','"
                        + (exchange != null && (exchange.trim().equalsIgnoreCase("NCDEX") || exchange.trim().equalsIgnoreCase("MCX")) ? (jsEscape(priceUnit) + "','" + jsEscape(boardLotQty)) : "','")
                        + "','" +jsEscape(schemeName)+"','"+jsEscape(series)+"','"+jsEscape(category)+"','" + jsEscape(NAV) + "','" + jsEscape(NAVDate) + "','" + jsEscape(CA) + "','" + jsEscape(RTASchemeCode) + "','" + jsEscape(AMCSchemeCode) + "');";

                win.eval(expression);
            } catch (Exception e) {
                // Any failure, such as no page window or an error in the script, is shown only in
                // the status bar.
                this.myApplet.showStatus("Error: " + e.getLocalizedMessage());
            }
        }
        this.repaint();
    }

    /**
     * A column header with an "EXCH." prefix overrides the exchange passed in; the header row
     * itself opens nothing.
     */
    public void rowSelected(int rowNo, int colNo, String cellValue, String exchange) {
        String colTitle = getCellValue(0, this.currentCol);
        if (colTitle != null && colTitle.indexOf(".") != -1) {
            exchange = colTitle.substring(0, colTitle.indexOf("."));
        }
        if (myApplet != null && rowNo > 0) {
            myApplet.displayMarketDepth(exchange, cellValue);
        }
    }

    /**
     * Returns the first index whose trimmed entry ends with the trimmed search text, so "LTP"
     * matches both "LTP" and "EX1.LTP". A null search returns -1.
     */
    private int isIn(String searchStr, String[] Array) {
        for (int i = 0; i < Array.length; i++) {
            if (searchStr != null && Array[i].trim().endsWith(searchStr.trim())) {
                return i;
            }
        }
        return -1;
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String jsEscape(String value) {
        if (value == null) {
            // A null becomes the word null, which reads as the text 'null' once it is quoted. For
            // example, a'b becomes a\'b.
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Nothing happens without a settings URL, and a watch whose name ends in "DEFAULT" is refused.
     * isChanged is cleared only when the server returns values.
     */
    public void saveSettings() {
        String request = new String();

        if (saveSettingUrl == null) {
            return;
        }
        int i;

        if (this.MWatchName.toUpperCase().endsWith("DEFAULT")) {
            myApplet.showStatus("Cannot save default market watch");
            return;
        }


        myApplet.showStatus("Saving market watch " + this.MWatchName + "...");

        String tmp;
        // Any query already on the URL is kept and "&" is added unless it ends with one;
        // "base?a=1" is sent as "base?a=1&UserID=...".
        if ((i = saveSettingUrl.indexOf("?")) == -1) {
            tmp = saveSettingUrl;
        } else {
            tmp = saveSettingUrl.substring(0, i);
            request += saveSettingUrl.substring(i + 1, saveSettingUrl.length())
                    + (saveSettingUrl.endsWith("&") ? "" : "&");
        }
        // A watch whose name equals the applet's default watch name is always saved with the
        // default flag.
        if (this.MWatchName.toUpperCase().equalsIgnoreCase(myApplet.defaultMWatchName)) {
            this.Default_MarketWatch = "1";
        }
        request += "UserID=" + URLEncoder.encode(myApplet.userName)
                + "&ExchangeName=" + URLEncoder.encode(strExchangeName)
                + "&Template_Name=" + URLEncoder.encode(MWatchName)
                + "&Tickers_List=" + URLEncoder.encode(getTickers())
                + "&Columns_List=" + URLEncoder.encode(getColumns())
                + "&Triggers_List=" + URLEncoder.encode(createTriggerString())
                + "&Default_MarketWatch=" + URLEncoder.encode(Default_MarketWatch);
        try {
            DataURL dataURL = new DataURL(tmp + "?" + request, null);
            dataURL.setDisplayInterface(myApplet);
            // A failed request shows the error and leaves isChanged as it was.
            if (!dataURL.executeURL()) {
                myApplet.showStatus(dataURL.errMsg);
                return;
            }

            // A request that runs but returns no values marks the watch as still changed.
            if ((request = dataURL.GetValues()) == null) {
                isChanged = true;
                myApplet.showStatus("Could not save market watch. " + dataURL.errMsg);
                return;
            }
            // The applet's cached copy is updated with the same tickers, columns and triggers that
            // were sent.
            myApplet.updateLocalCopyOfMWatch(MWatchName, strExchangeName,
                    getTickers(),getColumns(),createTriggerString());
            myApplet.showStatus("Saved market watch " + MWatchName + " successfully.");
            isChanged = false;
        } catch (Exception e) {
            myApplet.showStatus("Exception in Save market watch. " + e.getLocalizedMessage());
        }

    }

    /**
     * Builds the link the same way as getCompanyInfo but with a Ticker parameter. With no target
     * set, it opens in the frame "new".
     */
    public void fireMboMbpUrl(int row) {
        String tick = getCellValue(row, 0);
        String exchange = getCellTagValue(row, 0);

        if (exchange == null || exchange.trim().length() == 0) {
            exchange = strExchangeName;
        }
        String tmpString = callMboMbpUrl + "Exchange=" + 
                URLEncoder.encode(exchange) + "&Ticker=" + URLEncoder.encode(tick);
        URL u;
        try {
            u = new URL(tmpString);
        } catch (Exception e) {
            return;
        }
        if (callMboMbpTarget == null) {
            this.myApplet.getAppletContext().showDocument(u, "new");
        } else {
            this.myApplet.getAppletContext().showDocument(u, this.callMboMbpTarget);
        }
    }

    private void callAboutBox() {
        About ab = new About("Jordan Vale", "20th Oct 2003", "4.00");
        ab.show();
    }

    public void moveRow(int row) {
        // The table has already moved the row, so only the index needs rebuilding.
        initHashTable();
        isChanged = true;
    }

    public void moveCol(int Col) {
        isChanged = true;
    }

    /**
     * Keeps at most one trigger per ticker; a new one replaces any earlier one.
     */
    public void addTrigger(Trigger t) {
        Trigger tmp;
        if (triggers == null || t == null) {
            return;
        }
        if ((tmp = (Trigger) triggers.get(t.ticker)) != null) {
            triggers.remove(t.ticker);
        }
        triggers.put(t.ticker, t);
    }

    /**
     * Nothing changes when no trigger exists for that ticker. Otherwise every row showing that
     * ticker is reset to the plain colours.
     */
    public void deleteTrigger(Trigger t) {
        Trigger tmp;
        if (triggers == null || t == null) {
            return;
        }
        if ((tmp = (Trigger) triggers.get(t.ticker)) != null) {
            triggers.remove(t.ticker);
            // Triggers are keyed by the bare ticker, tickerList by "EXCHANGE.TICKER".
            for (int row = 1; row < numberOfRows; row++)
                if (t.ticker.equals(getCellValue(row, 0))) setRowColor(row, Fg, Bg, true);
        }
    }

    public String getUsedKeys() {
        String tmpString = new String();   
        String tmpExchange;
        // Without UMC, every row's tag is added to the exchange list first, so each exchange used
        // in a row is included.
        if(!myApplet.UMCMappingOn){
            for(int i=1;i<numberOfRows;i++){
                tmpExchange = getCellTagValue(i, 0);
                if(tmpExchange != null && !listOfGridExchanges.contains(tmpExchange))
                    this.listOfGridExchanges.addElement(tmpExchange);
            }
        }
        String exchange = null;
        // Crosses every listed exchange with every row. A pair adds an entry only when the applet
        // knows an exchange code for it.
        for (int k = 0; k < this.listOfGridExchanges.size(); k++) {
            exchange = (String) listOfGridExchanges.elementAt(k);
            // An empty tag, such as the one a blank row carries, stands for the grid's own
            // exchange.
            if (exchange == null || exchange.trim().length() == 0) {
                exchange = strExchangeName;
            }
            for (int i = 1; i < numberOfRows; i++) {
                String Ticker = getCellValue(i, 0);
                int pos;
                String sID;
                if ((pos = Ticker.indexOf("~")) != -1) {
                    sID = Ticker.substring(pos + 1);
                    Ticker = Ticker.substring(0, pos);
                } else {
                    sID = null;
                }            
                
                String exchgCode = myApplet.getExchangeCode(Ticker, exchange);
                if (exchgCode != null) {
                    // The code keeps only the text after its first "!". The prefix is the
                    // exchange's quote-source number, plus the qualifier when brkQuoteMdepth is
                    // set. For example, source 3 with the flag off, code "X!123" and ticker
                    // "ABC~9" give "3!123~9^".
                    if ((pos = exchgCode.indexOf("!")) != -1) {
                        exchgCode = exchgCode.substring(pos + 1);                    
                    }
                    String prefix  = String.valueOf(myApplet.feedProcessor.getQuoteSourceNumber(exchange))+                   
                     (myApplet.feedProcessor.brkQuoteMdepth?"."+FeedReceiver.QUOTEQUALIFIER:"");                
                    Ticker = prefix+"!"+exchgCode+(sID != null ? ("~" + sID) : "");
                    tmpString += Ticker + "^";
                }
            }
        }
        return tmpString;
    }

    public void mouseClicked() {
        // Closes the new-market-watch dialog and takes focus so keys reach this grid.
        myApplet.disposeDlgNewMWatch();
        this.requestFocus();
    }

    /**
     * Asks the applet to fill cell (r, c) for each data row from values it holds, using the row's
     * ticker, its tag and the column header.
     */
    public void refreshColWithValuesFromMemory(int c) {
        String UMC;
        String colName;
        String exchange;
        if ((colName = getCellValue(0, c)) == null) {
            return;
        }
        for (int r = 1; r < this.numberOfRows; r++) {
            UMC = getCellValue(r, 0);
            exchange = getCellTagValue(r, 0);
            if (UMC != null) {
                myApplet.updateCellValue(r, c, UMC, exchange, colName);
            }
        }
    }

    /**
     * Fills every data column of row r; a null ticker leaves the row unchanged.
     */
    public void refreshRowWithValuesFromMemory(int r) {
        String UMC;
        String exchange;
        UMC = getCellValue(r, 0);
        exchange = getCellTagValue(r, 0);
        if (UMC == null) {
            return;
        }
        for (int j = 1; j < this.numberOfColumns; j++) {
            myApplet.updateCellValue(r, j, UMC, exchange, getCellValue(0, j));
        }

    }

    public void refreshGridWithValuesFromMemory() {
        for (int r = 1; r < this.numberOfRows; r++) {
            refreshRowWithValuesFromMemory(r);
        }
    }

    /**
     * Inserts a placeholder row showing "-" with an empty tag. The index and getUsedKeys treat
     * that empty tag as the grid's exchange.
     */
    private void addBlankRow(int row) {
        holdGridUpdate = true;
        InsertRowIntoTable(row, "" , "-");
        this.totalRows++;
        initHashTable();
        holdGridUpdate = false;
        this.repaint();
    }

    /**
     * Scans the index and compares the text after each key's first dot, ignoring case. The first
     * key whose ticker starts with the prefix gives the row, and with several matches, which row
     * comes first depends on Hashtable order. An empty prefix matches any row.
     */
    private int searchTicker(String searchString) {
        Integer row = null;
        String key = null;
        String ticker=null;
        searchString = searchString.trim().toUpperCase();
        
        String tmp = null;
        for (Enumeration e = tickerList.keys(); e.hasMoreElements();) {
            tmp = (String) e.nextElement();
            if(myApplet.UMCMappingOn == true){
                ticker = tmp.substring(tmp.indexOf(".")+1);
                key = tmp;
            }
            else{
                String exchange = tmp.substring(0,tmp.indexOf("."));
                ticker = tmp.substring(tmp.indexOf(".")+1);
                key = new String(exchange.trim())+"."+ticker;
            }
            if (ticker.toUpperCase().startsWith(searchString.toUpperCase()) &&  ( (row = (Integer) tickerList.get(key)) != null)) {
                return row.intValue();
            }
        }
        return -1;
    }

    /**
     * True while cell formatting is on, which is when the shared label reads "Disable".
     */
    public boolean isGroupingRequired(){
        return !cellFormatLblName.equalsIgnoreCase("Enable Cell Format");
    }
    /**
     * The exchange is resolved as in selectItem but from the current column and the selected row.
     * Insert, Delete, Space, Ctrl+S and F6 each return after their action. Other keys drive
     * navigation or type-ahead and may then reach the script handler.
     */
    public void keyPressed(KeyEvent kE) 
    {
        String exchange = null;        
        String colTitle=getCellValue(0, this.currentCol);            
        if(colTitle != null && colTitle.indexOf(".") != -1){
                exchange = colTitle.substring(0,colTitle.indexOf("."));
        }else
            exchange = getCellTagValue(selectedRow, 0);            
        if (exchange == null || exchange.trim().length() == 0) {
            exchange = strExchangeName;
        }
        String ticker = getCellValue(selectedRow, 0);
                
        // Insert and Delete without modifiers reuse the menu actions for the selected row.
        if (kE.getKeyCode() == KeyEvent.VK_INSERT && kE.getModifiers() == 0) {
            if (selectedRow <= 0) {
                return;
            }
            selectItem(rowOptions[0], selectedRow, 0, true);
            this.requestFocus();
            return;
        }
        if (kE.getKeyCode() == KeyEvent.VK_DELETE && kE.getModifiers() == 0) {
            if (selectedRow <= 0) {
                return;
            }
            selectItem(rowOptions[1], selectedRow, 0, true);
            return;
        }
        if (kE.getKeyCode() == KeyEvent.VK_SPACE && kE.getModifiers() == 0) {
            // as Insert Security: below the header and under the row cap
            if (totalRows < maxRows && selectedRow > 0) {
                // The placeholder row marks the watch as changed and can later be replaced through
                // Insert.
                addBlankRow(selectedRow);
                isChanged = true;
            }
            return;
        }
        if (kE.getKeyCode() == KeyEvent.VK_S && kE.isControlDown()) {
            saveSettings();
            return;
        }
        // F6 opens market depth for the current row, as a row selection would.
        if (kE.getKeyCode() == KeyEvent.VK_F6 && MenuInterface != null) {
            this.rowSelected(currentRow, 0, getCellValue(currentRow, 0), getCellTagValue(currentRow,0));
            this.holdPaint = false;
            this.repaint();
            return;
        }
        // Shift+F10 or an unmodified "]" opens the row menu at the current row.
        if ((kE.getKeyCode() == KeyEvent.VK_F10 && kE.isShiftDown()) ||
                (kE.getKeyCode() == KeyEvent.VK_CLOSE_BRACKET && kE.getModifiers() == 0)) {
            if (MenuInterface != null) {
                showMenu(getRowWidth(currentRow), getRowTop(currentRow), true, currentRow);
                this.holdPaint = false;
                this.repaint();
                kE.consume();
            }
        } else if (kE.getKeyCode() == KeyEvent.VK_HOME) {
            // Home scrolls back to the first row below the frozen header and selects the first
            // visible row.
            if (firstRow > frozenRows) {
                vScroll.setValue(frozenRows);
                firstRow = vScroll.getValue();           
            }
            selectedRow = currentRow = firstRow;
            Refresh = true;
            this.repaint();
        } else if (kE.getKeyCode() == KeyEvent.VK_END) {
            // End scrolls to the last page only when rows lie beyond the visible window, then
            // selects the last row.
            if ((firstRow + rowVisible) < numberOfRows) {
                vScroll.setValue(vScroll.getMaximum() - 1);
                firstRow = vScroll.getValue();
            }
            selectedRow = currentRow = numberOfRows - 1;
            Refresh = true;
            this.repaint();
        } else if (kE.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            if (firstRow > frozenRows) {
                vScroll.setValue(vScroll.getValue() - vScroll.getBlockIncrement());
                firstRow = vScroll.getValue();
                selectedRow = currentRow = firstRow;
                Refresh = true;
                this.repaint();
            }
        } else if (kE.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            if ((firstRow + rowVisible) < numberOfRows) {
                vScroll.setValue(vScroll.getValue() + vScroll.getBlockIncrement());
                firstRow = vScroll.getValue();
                selectedRow = currentRow = firstRow;
                Refresh = true;
                this.repaint();
            }
        } else if (kE.getKeyCode() == KeyEvent.VK_RIGHT) {
            hScroll.setValue(hScroll.getValue() + hScroll.getUnitIncrement());
            firstColumn = hScroll.getValue();
            Refresh = true;
            this.repaint();
        } else if (kE.getKeyCode() == KeyEvent.VK_LEFT) {
            hScroll.setValue(hScroll.getValue() - hScroll.getUnitIncrement());
            firstColumn = hScroll.getValue();
            Refresh = true;
            this.repaint();
        } else  if (kE.getKeyCode() == KeyEvent.VK_DOWN) {
            // Inside the visible window the cursor moves one row, with the old row redrawn before
            // the new one is drawn. At the edge the view scrolls by one unit instead.
            if (currentRow < (firstRow + rowVisible - 1)) {
                if (eraseRowCursor) {
                    drawRowCursor(currentRow);
                }
                currentRow++;
                drawRowCursor(currentRow);
                eraseRowCursor = true;
            } else {
                vScroll.setValue(vScroll.getValue() + vScroll.getUnitIncrement());
                firstRow = vScroll.getValue();
                Refresh = true;
            }
            this.repaint();
            kE.consume();
        } else if (kE.getKeyCode() == KeyEvent.VK_UP) {
            if (currentRow > firstRow) {
                if (eraseRowCursor) {
                    drawRowCursor(currentRow);
                }
                currentRow--;
                drawRowCursor(currentRow);
                eraseRowCursor = true;
            } else {
                vScroll.setValue(vScroll.getValue() - vScroll.getUnitIncrement());
                firstRow = vScroll.getValue();
                Refresh = true;
            }
            this.repaint();
            kE.consume();
        }
        // Arrow keys and Enter end any type-ahead in progress.
        if( kE.getKeyCode() == KeyEvent.VK_UP ||
                kE.getKeyCode() == KeyEvent.VK_DOWN ||
                kE.getKeyCode() == KeyEvent.VK_ENTER){            
            tickerSearchString = null;            
        }   
        // Backspace drops the last typed character; an empty prefix ends the search.
        if(kE.getKeyCode() == KeyEvent.VK_BACK_SPACE && tickerSearchString != null){                                       
            tickerSearchString = tickerSearchString.substring(0,tickerSearchString.length()-1);
            if(tickerSearchString.length() <= 0)
                tickerSearchString = null;
        }

      // Letters and digits extend the prefix. If nothing matches, the search restarts with just
      // the latest key, so typing A then Z looks up "AZ" and then "Z". With no match at all, the
      // search ends and the toolkit beeps.
      if(kE.getKeyCode() == KeyEvent.VK_BACK_SPACE || Character.isLetterOrDigit(kE.getKeyChar()))
      {
          if(tickerSearchString == null){
              tickerSearchString = new String("");
          }
          if(kE.getKeyCode() != KeyEvent.VK_BACK_SPACE)
            tickerSearchString += kE.getKeyChar();
          int row = searchTicker(tickerSearchString);            
          if(row < 0 && kE.getKeyCode() != KeyEvent.VK_BACK_SPACE){
              tickerSearchString = "";
              tickerSearchString += kE.getKeyChar();
              row = searchTicker(tickerSearchString);            
          }            
          if(row > 0) 
          {            
              // When the found row lies outside the visible window, it becomes the top row.
              if(row < firstRow || row > (firstRow + rowVisible))
                firstRow = row;          
              selectRow(row);
              this.repaint();
          }
          else{
              tickerSearchString = null;
              getToolkit().beep();
          }
      }
      
        // Trap any keys to fire off JS Script
        if(myApplet.isKeysTrappingOn != true) 
            return;
        {
            // Once key trapping is on, every key that gets this far is reported to the page's
            // KeyPressed function. The arguments are the modifier text and key name followed by
            // the same fields ExecuteAction receives, 18 in all.
            String strLTP = "";
            String bidPrice = "";
            String offerPrice = "";
            String expiryDate = "";
            String priceUnit = "";
            String boardLotQty = "";
            String category = "";
            String series = "";
            String schemeName = "";
            String NAV = "";
            String NAVDate = "";
            String CA = "";
            String RTASchemeCode = "";
            String AMCSchemeCode = "";
            if (exchange.trim().equalsIgnoreCase("MFNSE") != true) {
                int colNumber;
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+"."+myApplet.ExchangeFields.IndField:myApplet.ExchangeFields.IndField)) == 0) {
                    strLTP = "0";
                } else {
                    strLTP = getCellValue(selectedRow, colNumber);
                    if (strLTP == null || strLTP.equals("")) {
                        strLTP = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".BIDPRICE":"BIDPRICE")) == 0) {
                    bidPrice = "0";
                } else {
                    bidPrice = getCellValue(selectedRow, colNumber);
                    if (bidPrice == null || bidPrice.equals("")) {
                        bidPrice = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".OFFERPRICE":"OFFERPRICE")) == 0) {
                    offerPrice = "0";
                } else {
                    offerPrice = getCellValue(selectedRow, colNumber);
                    if (offerPrice == null || offerPrice.equals("")) {
                        offerPrice = "0";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".EXPIRYDATE":"EXPIRYDATE")) == 0) {
                    expiryDate = "";
                } else {
                    expiryDate = getCellValue(selectedRow, colNumber);
                    if (expiryDate == null || expiryDate.equals("")) {
                        expiryDate = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".PRICEUNIT":"PRICEUNIT")) == 0) {
                    priceUnit = "";
                } else {
                    priceUnit = getCellValue(selectedRow, colNumber);
                    if (priceUnit == null || priceUnit.equals("")) {
                        priceUnit = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".BOARDLOTQTY":"BOARDLOTQTY")) == 0) {
                    boardLotQty = "";
                } else {
                    boardLotQty = getCellValue(selectedRow, colNumber);
                    if (boardLotQty == null || boardLotQty.equals("")) {
                        boardLotQty = "";
                    }
                }
            } else {

                int colNumber;
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".CATEGORY":"CATEGORY")) == 0) {
                    category = "";
                } else {
                    category = getCellValue(selectedRow, colNumber);
                    if (category == null || category.equals("")) {
                        category = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".SERIES":"SERIES")) == 0) {
                    series = "";
                } else {
                    series = getCellValue(selectedRow, colNumber);
                    if (series == null || series.equals("")) {
                        series = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".SCHEMENAME":"SCHEMENAME")) == 0) {
                    schemeName = "";
                } else {
                    schemeName = getCellValue(selectedRow, colNumber);
                    if (schemeName == null || schemeName.equals("")) {
                        schemeName = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".NAV":"NAV")) == 0) {
                    NAV = "";
                } else {
                    NAV = getCellValue(selectedRow, colNumber);
                    if (NAV == null || NAV.equals("")) {
                        NAV = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".NAVDATE":"NAVDATE")) == 0) {
                    NAVDate = "";
                } else {
                    NAVDate = getCellValue(selectedRow, colNumber);
                    if (NAVDate == null || NAVDate.equals("")) {
                        NAVDate = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".CA":"CA")) == 0) {
                    CA = "";
                } else {
                    CA = getCellValue(selectedRow, colNumber);
                    if (CA == null || CA.equals("")) {
                        CA = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".RTASCHEMECODE":"RTASCHEMECODE")) == 0) {
                    RTASchemeCode = "";
                } else {
                    RTASchemeCode = getCellValue(selectedRow, colNumber);
                    if (RTASchemeCode == null || RTASchemeCode.equals("")) {
                        RTASchemeCode = "";
                    }
                }
                if ((colNumber = getColumnNumber(myApplet.UMCMappingOn?exchange+".AMCSCHEMECODE":"AMCSCHEMECODE")) == 0) {
                    AMCSchemeCode = "";
                } else {
                    AMCSchemeCode = getCellValue(selectedRow, colNumber);
                    if (AMCSchemeCode == null || AMCSchemeCode.equals("")) {
                        AMCSchemeCode = "";
                    }
                }


            }
            try {
                if(myApplet.UMCMappingOn && myApplet.populateExchangeCode == true){
                    int pos = -1;
                    String sID=null;
                    if ((pos = ticker.indexOf("~")) != -1) {
                        sID = ticker.substring(pos + 1);
                        ticker = ticker.substring(0, pos);
                    }
                    // Unlike selectItem, the exchange-code swap here needs only UMC mapping and
                    // populateExchangeCode.
                    ticker = myApplet.feedProcessor.getExchangeCode(ticker,exchange);
                    ticker = ticker + (sID != null ? ("~" + sID) : "");
                }

                netscape.javascript.JSObject win =
                        netscape.javascript.JSObject.getWindow(this.myApplet);
                String modifier = "";
                // The modifier argument is empty for a bare key; otherwise it is the toolkit's
                // text for the held modifiers.
                if ( kE.getModifiers() != 0 ) {
                    modifier = KeyEvent.getKeyModifiersText(kE.getModifiers() );
                }

                String expression =
                        "KeyPressed('" +modifier+ "','" + KeyEvent.getKeyText(kE.getKeyCode())+ "','"+jsEscape(exchange)+ "','" + jsEscape(ticker) + "','"
                        + jsEscape(strLTP) + "','" + jsEscape(bidPrice) + "','"
                        + jsEscape(offerPrice) + "','" + jsEscape(expiryDate) + "','"
                        + (exchange != null && (exchange.trim().equalsIgnoreCase("NCDEX") || exchange.trim().equalsIgnoreCase("MCX")) ? (jsEscape(priceUnit) + "','" + jsEscape(boardLotQty)) : "','")
                        + "','" +jsEscape(schemeName)+"','"+jsEscape(series)+"','"+jsEscape(category)+"','" + jsEscape(NAV) + "','" + jsEscape(NAVDate) + "','" + jsEscape(CA) + "','" + jsEscape(RTASchemeCode) + "','" + jsEscape(AMCSchemeCode) + "');";

                win.eval(expression);
            } catch (Exception e) {
                this.myApplet.showStatus("Java Script Error on Key Pressed: " + e.getLocalizedMessage());
            }
        }
    }
}
