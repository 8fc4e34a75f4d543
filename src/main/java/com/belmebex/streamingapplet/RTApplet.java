/*
 * Wires applet parameters into the feed client, the market-watch grids, the message panel and the
 * depth panel, and then routes feed callbacks back to them. init runs in a fixed order: feed
 * definitions before the feed client, the feed client before any grid (each new grid subscribes
 * its keys at once), and the watch list before the first addGrid. The grids map and currentGrid
 * are shared by the UI and the feed callbacks, which put quote, depth and connection work on the
 * AWT event queue. Only the current grid is refreshed on a quote, so showGrid reloads a grid from
 * memory whenever it is shown. pendingUMC carries the ticker being looked up from addUMCKey to the
 * look-up's addKeyToDFC.
 */
package com.belmebex.streamingapplet;

import com.belmebex.broadcast.datafeedlite.BroadCastPacket;
import com.belmebex.broadcast.datafeedlite.ControlEventAdapter;
import com.belmebex.broadcast.datafeedlite.FeedReceiver;
import com.belmebex.broadcast.datafeedlite.NewsPacket;
import com.belmebex.broadcast.datafeedlite.QuotePacket;
import com.belmebex.mp2kmobile.ExchangeFeedsInterface;
import com.belmebex.mp2kmobile.ParametersInfoStub;
import com.belmebex.util.StringParser;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The streaming market-data applet. init reads the applet parameters (see the README), builds the
 * feed definitions (StreamerTradingFeeds), the feed client (FeedReceiver), one Grid per market
 * watch, the message panel and the market-depth panel, subscribes the keys of the watches and
 * connects. The feed's callbacks then drive the parts: a quote refreshes its row in the current
 * watch through updateCellValue, messages go to their MessagePanel categories, errors and status
 * text to showStatus.
 */
public class RTApplet extends Applet implements KeyListener, NewMWatchInterface, ItemListener, ActionListener {

    /**
     * Kept as the last item of the watch list; choosing it opens the new-watch dialog instead of
     * switching watches.
     */
    static final String NEW_MWATCH = "<New>";
    /**
     * Each name is both a message panel category and the key the feed callbacks use to route
     * messages into it.
     */
    static final String[] MESSAGE_CATEGORIES = {"News", "Broadcast", "Orders", "Trades", "Updations"};

    ExchangeFeedsInterface ExchangeFields;
    FeedReceiver feedProcessor;
    ConnectDialog connectDlg;
    boolean UMCMappingOn, newDerivativeFeed, isConnectDisconnectOption, populateExchangeCode, isKeysTrappingOn,
            preValidateTicker, removeBracesInGetTicker;
    /**
     * numberOfAttempts counts every tryConnect call, successful or not.
     */
    int maxExpiryMonths, maxMonthForComodity, numberOfAttempts;
    String getUMCURL, getCompanyInfo, selectRowUrl, strikePriceURL, userName, defaultMWatchName, listOfExchanges;
    /**
     * Filled in init from the indicesNameToTicker parameter: upper-cased name to ticker.
     */
    Map IndicesNameToTicker = new HashMap();
    Color Bg, Fg, menuBg, menuFg, upFg, upBg, dnFg, dnBg, mDepthPanelBg, mDepthBuyBg, mDepthBuyFg, mDepthSellBg,
            mDepthSellFg, mDepthTitleBg, mDepthTitleFg;

    /** The market watches by upper-cased name, in the order of the list. */
    final Map<String, Grid> grids = new LinkedHashMap<String, Grid>();
    /**
     * The only grid refreshed by incoming quotes.
     */
    Grid currentGrid;
    Choice mWatchList;
    Button btnConnect;
    MessagePanel messagePanel;
    MdepthPanel mdepthPanel;
    TradingInterface trading;
    ChartingInterface charting;
    /**
     * Cards are named by the upper-cased watch name, the same key as in grids.
     */
    private final Panel gridPanel = new Panel(new CardLayout());
    /** The depth panel with its X button. */
    final Panel depthArea = new Panel(new BorderLayout());
    private NewMWatch dlgNewMWatch;
    /**
     * getParamInfo returns the charting plug-in's object instead whenever that plug-in is loaded.
     */
    private ParametersInfoStub paramInfo = new ParametersInfo();
    /** The two indices of the message panel, "EXCH.TICKER". */
    private String[] indices = new String[0];
    private int maxRows;
    private Font gridFont;
    /** The ticker being registered through the UMC URL: each look-up's thread inherits its own from addUMCKey. */
    private final InheritableThreadLocal<String> pendingUMC = new InheritableThreadLocal<String>();
    /** The market watches saved in this session, as last sent to the save URL. */
    final Map<String, GridInfo> savedMWatches = new HashMap<String, GridInfo>();

    /**
     * A missing or blank parameter gives the default; otherwise the trimmed value, so " 12 " reads
     * as "12".
     */
    private String param(String name, String def) {
        String v = getParameter(name);
        return v == null || v.trim().length() == 0 ? def : v.trim();
    }

    private boolean flag(String name) {
        // Only "true", in any case, gives true; "yes" or "1" give false.
        return Boolean.valueOf(param(name, "false")).booleanValue();
    }

    private Color color(String name, Color def) {
        String v = param(name, null);
        // A hex RGB value without '#': "FF0000" is red. A malformed value throws
        // NumberFormatException out of init.
        return v == null ? def : new Color(Integer.parseInt(v, 16));
    }

    public void init() {
        // '^'-separated; the first exchange becomes the default for watches without an Exchange
        // parameter.
        listOfExchanges = param("exchanges", "NSE^BSE");
        ExchangeFields = new StreamerTradingFeeds();
        // Must run before initFeed and addGrid, which read the fields it sets.
        ExchangeFields.initialize(listOfExchanges);

        UMCMappingOn = flag("UMCMappingOn");
        newDerivativeFeed = flag("newDerivativeFeed");
        isConnectDisconnectOption = flag("isConnectDisconnectOption");
        populateExchangeCode = flag("populateExchangeCode");
        isKeysTrappingOn = flag("isKeysTrappingOn");
        preValidateTicker = flag("preValidateTicker");
        removeBracesInGetTicker = flag("removeBracesInGetTicker");
        paramInfo.removeBracesInGetTicker = removeBracesInGetTicker;
        paramInfo.BSEDERIVATIVE = flag("BSEDerivative");
        // A non-numeric value for any of these numeric parameters throws out of init.
        maxExpiryMonths = Integer.parseInt(param("maxExpiryMonths", "3"));
        maxMonthForComodity = Integer.parseInt(param("maxMonthForComodity", "6"));
        maxRows = Integer.parseInt(param("maxRows", "50"));
        getUMCURL = param("getUMCURL", null);
        getCompanyInfo = param("getCompanyInfo", null);
        selectRowUrl = param("selectRowUrl", null);
        strikePriceURL = param("strikePriceURL", null);
        userName = param("user", "guest");
        defaultMWatchName = param("defaultMWatch", "Default");
        // Example "A = x^B=y" gives A to "x" and B to "y"; a pair without '=' or starting with '='
        // is skipped.
        for (StringTokenizer st = new StringTokenizer(param("indicesNameToTicker", ""), "^"); st.hasMoreTokens();) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                IndicesNameToTicker.put(pair.substring(0, eq).trim().toUpperCase(), pair.substring(eq + 1).trim());
            }
        }

        Bg = color("bgColor", Color.white);
        Fg = color("fgColor", Color.black);
        menuBg = color("menuBgColor", Color.lightGray);
        menuFg = color("menuFgColor", Color.black);
        upFg = color("upFgColor", Color.white);
        upBg = color("upBgColor", Color.blue);
        dnFg = color("dnFgColor", Color.white);
        dnBg = color("dnBgColor", Color.red);
        mDepthPanelBg = color("mDepthPanelBgColor", Color.lightGray);
        mDepthBuyBg = color("mDepthBuyBgColor", new Color(0xCCE5FF));
        mDepthBuyFg = color("mDepthBuyFgColor", Color.black);
        mDepthSellBg = color("mDepthSellBgColor", new Color(0xFFD6D6));
        mDepthSellFg = color("mDepthSellFgColor", Color.black);
        mDepthTitleBg = color("mDepthTitleBgColor", Color.darkGray);
        mDepthTitleFg = color("mDepthTitleFgColor", Color.white);
        gridFont = new Font("Dialog", Font.PLAIN, Integer.parseInt(param("fontSize", "12")));
        setBackground(Bg);
        setForeground(Fg);

        // Must precede the index subscriptions and addGrid below, which register keys with
        // feedProcessor.
        initFeed();

        messagePanel = new MessagePanel();
        messagePanel.setTitlePanelColor(menuBg, menuFg);
        messagePanel.setTitleColor(menuBg, menuFg);
        for (String c : MESSAGE_CATEGORIES) {
            messagePanel.addNewCategory(c, Bg, Fg, false);
        }
        // Each entry is "EXCH.TICKER", split at the first dot: "NSE.ABC" subscribes code "ABC" on
        // NSE. Only the first two are used.
        indices = new StringParser().parseString(param("indices", ""), "^");
        for (int i = 0; i < indices.length && i < 2; i++) {
            messagePanel.addIndices(i + 1, indices[i]);
            subscribe(indices[i].substring(0, indices[i].indexOf('.')), indices[i].substring(indices[i].indexOf('.') + 1));
        }

        mWatchList = new Choice();
        mWatchList.addItemListener(this);
        btnConnect = new Button("Connect / Disconnect");
        btnConnect.addActionListener(this);
        Panel top = new Panel(new BorderLayout(4, 0));
        top.setBackground(menuBg);
        top.setForeground(menuFg);
        top.add(new Label("Market watch:"), BorderLayout.WEST);
        top.add(mWatchList, BorderLayout.CENTER);
        top.add(btnConnect, BorderLayout.EAST);

        // MWatchName1, MWatchName2, ... are read until the first missing number, so with 1 and 3
        // set only watch 1 is built.
        for (int n = 1; param("MWatchName" + n, null) != null; n++) {
            String exchange = param("Exchange" + n, ExchangeFields.exchanges[0]).toUpperCase();
            addGrid(param("MWatchName" + n, null), exchange, param("Tickers" + n, ""),
                    param("Columns" + n, ExchangeFields.getDefaultColumnList(exchange, false)), param("Triggers" + n, ""));
        }
        // Guarantees at least one grid, so showGrid below always has one to show.
        if (grids.isEmpty()) {
            addGrid(defaultMWatchName, ExchangeFields.exchanges[0], "", null, "");
        }
        // Added after all parameter watches so it ends the list; addGrid keeps it last afterwards.
        mWatchList.add(NEW_MWATCH);
        Grid first = grids.get(defaultMWatchName.toUpperCase());
        // Shows the watch named by defaultMWatch if one exists, otherwise the first watch in list
        // order.
        showGrid(first != null ? first : grids.values().iterator().next());

        mdepthPanel = new MdepthPanel(feedProcessor, ExchangeFields, this, false, true, arrow(true), arrow(false), null,
                new Color[] {mDepthBuyBg, mDepthBuyFg, mDepthSellBg, mDepthSellFg});
        Button close = new Button("X");
        // The X button's events go straight to the depth panel.
        close.addActionListener(mdepthPanel);
        depthArea.add(close, BorderLayout.EAST);
        depthArea.add(mdepthPanel, BorderLayout.CENTER);
        // Hidden until displayMarketDepth shows it.
        depthArea.setVisible(false);

        setLayout(new BorderLayout(2, 2));
        add(top, BorderLayout.NORTH);
        add(gridPanel, BorderLayout.CENTER);
        Panel south = new Panel(new BorderLayout());
        south.add(depthArea, BorderLayout.NORTH);
        south.add(messagePanel, BorderLayout.CENTER);
        // Only the height counts here; BorderLayout stretches the width.
        messagePanel.setPreferredSize(new java.awt.Dimension(100, Integer.parseInt(param("messagePanelHeight", "120"))));
        add(south, BorderLayout.SOUTH);

        // Plug-ins load after the panels exist, so they receive an applet whose parts are built.
        loadPlugIns();
        // With noAutoConnect set, tryConnect is not called at all and the user connects through
        // the button.
        if (!flag("noAutoConnect") && tryConnect() == -1) {
            showStatus("Unable to connect...");
        }
    }

    /** Sets up the feed client in the order it needs: callbacks, sources, fields, layouts, then the server. */
    private void initFeed() {
        feedProcessor = new FeedReceiver();
        feedProcessor.setControlEventInterface(new FeedEvents());
        feedProcessor.addQuoteSources(ExchangeFields.quoteSources);
        feedProcessor.addQuoteFields(ExchangeFields.quoteFields, ExchangeFields.getBinaryQuoteStructure());
        for (String p : ExchangeFields.quotePacketTypes) {
            // Example "A^3^x^y" registers ("A", 3, "y"); middle tokens after the second are
            // ignored.
            String[] t = p.split("\\^");
            feedProcessor.addQuotePacketTypes(t[0], Integer.parseInt(t[1]), t[t.length - 1]);
        }
        feedProcessor.addMdepthSources(ExchangeFields.MDepthSources);
        feedProcessor.addMdepthFields(ExchangeFields.MDepthFields);
        for (String p : ExchangeFields.MDepthPacketTypes) {
            String[] t = p.split("\\^");
            feedProcessor.addMdepthPacketTypes(t[0], Integer.parseInt(t[1]), t[t.length - 1]);
        }
        feedProcessor.setBrkQuoteMdepth(true);
        feedProcessor.protocol = param("protocol", "TCP");
        // Defaults to the host the applet was loaded from, or localhost when there is no code
        // base.
        feedProcessor.serverIpAddress = param("feedHost", getCodeBase() == null ? "localhost" : getCodeBase().getHost());
        feedProcessor.serverPortNumber = Integer.parseInt(param("feedPort", "7000"));
        feedProcessor.user = userName;
        feedProcessor.password = param("password", "");
        feedProcessor.group = param("group", "1");
        if (flag("HTTPConnect")) {
            feedProcessor.setHTTPConnectOn();
        }
    }

    /** Loads the trading and charting plug-ins named by the parameters tradingClass and chartingClass. */
    private void loadPlugIns() {
        try {
            String t = param("tradingClass", null), c = param("chartingClass", null);
            if (t != null) {
                // The class needs a public no-argument constructor and must implement the
                // interface. Both loads share one try, so a trading failure also skips charting,
                // and the error shows in the status bar.
                trading = (TradingInterface) Class.forName(t).getDeclaredConstructor().newInstance();
                trading.setApplet(this);
            }
            if (c != null) {
                charting = (ChartingInterface) Class.forName(c).getDeclaredConstructor().newInstance();
                charting.InitializeCharting(userName, this);
                charting.initializeFieldIndices(ExchangeFields);
            }
        } catch (Exception e) {
            showStatus("Cannot load plug-in: " + e);
        }
    }

    /**
     * Only the trading plug-in is closed here; the feed stays connected until destroy.
     */
    public void stop() {
        if (trading != null) {
            trading.closeAll();
        }
    }

    public void destroy() {
        feedProcessor.disconnect();
    }

    private Grid addGrid(String name, String exchange, String tickers, String columns, String triggers) {
        if (columns == null) {
            columns = ExchangeFields.getDefaultColumnList(exchange, false);
        }
        // Both counts add one: a header row and the ticker column. Columns "LTP^Open" with no
        // tickers give 3 columns and 1 row.
        int nCols = new StringTokenizer(columns, "^").countTokens() + 1;
        int nRows = new StringTokenizer(tickers, "^").countTokens() + 1;
        Grid g = new Grid(exchange, nRows, nCols, this);
        g.setName(name);
        g.setColors(upFg, upBg, dnFg, dnBg, Fg, Bg, menuFg, menuBg, menuFg, menuBg, Color.gray, Bg, Color.blue);
        g.setSelectRowUrl(selectRowUrl);
        g.setExpiryDateURL(param("expiryDateURL", null));
        g.setStrikePriceUrl(strikePriceURL);
        g.setSaveSettingsURL(param("saveSettingsURL", null));
        g.setCompanyInformation(param("companyInfoURL", null), param("companyInfoTarget", null));
        g.setMboMbpInformation(param("mboMbpURL", null), param("mboMbpTarget", null));
        g.JSScriptEnabled = flag("JSScriptEnabled");
        g.JSScriptMenuOptionsString = param("JSScriptMenuOptions", null);
        g.setListOfAudioFiles(param("audioFiles", null));
        g.initGrid(tickers, columns, maxRows, newDerivativeFeed, gridFont);
        // Triggers are separated by '|', each parsed by the grid.
        for (StringTokenizer st = new StringTokenizer(triggers == null ? "" : triggers, "|"); st.hasMoreTokens();) {
            g.createTriggerFromString(st.nextToken());
        }
        // Names are matched ignoring case; a name equal to an existing one apart from case
        // replaces that map entry.
        grids.put(name.toUpperCase(), g);
        // Inserting at size-1 keeps "<New>" last: with A, B and "<New>" listed, adding C (size 3)
        // inserts at 2, giving A, B, C, "<New>". During init, before "<New>" is added, this
        // appends.
        mWatchList.insert(name, grids.size() - 1);
        gridPanel.add(g, name.toUpperCase());
        // A new watch subscribes its keys at once, so it needs a ready feedProcessor.
        subscribe(g);
        return g;
    }

    /** Subscribes every key the grid uses: "source[.1]!code[~expiry]"; with UMC mapping each row is looked up instead. */
    private void subscribe(Grid g) {
        if (UMCMappingOn) {
            // Row 0 is the header; rows with blank tickers are skipped.
            for (int r = 1; r < g.getNumberOfRows(); r++) {
                if (g.getCellValue(r, 0).trim().length() > 0) {
                    addUMCKey(g.getCellValue(r, 0).trim(), g.getExchangeName());
                }
            }
            return;
        }
        for (StringTokenizer st = new StringTokenizer(g.getUsedKeys(), "^"); st.hasMoreTokens();) {
            String key = st.nextToken();
            // Example key "1.1!ABC~X": source "1.1" is cut to "1" and mapped to an exchange name,
            // and the code is "ABC~X".
            String source = key.substring(0, key.indexOf('!'));
            if (source.indexOf('.') != -1) {
                source = source.substring(0, source.indexOf('.'));
            }
            subscribe(feedProcessor.getQuoteSourceName(source), key.substring(key.indexOf('!') + 1));
        }
    }

    private void subscribe(String exchange, String code) {
        // The contract part is kept in the code but dropped from the UMC: "ABC~X" gives UMC "ABC".
        String umc = code.indexOf('~') == -1 ? code : code.substring(0, code.indexOf('~'));
        feedProcessor.addUMCKey(exchange, code, umc, umc, umc, true);
    }

    void showGrid(Grid g) {
        currentGrid = g;
        ((CardLayout) gridPanel.getLayout()).show(gridPanel, g.getName().toUpperCase());
        mWatchList.select(g.getName());
        messagePanel.setCurrentMWatch(g);
        // Quotes refresh only the current grid, so a grid being shown may hold stale cells until
        // it is reloaded here.
        g.refreshGridWithValuesFromMemory();
        g.repaint();
    }

    public void createNewMWatch(String mWatchName, String exchange) {
        showGrid(addGrid(mWatchName, exchange, "", null, ""));
        // Lays out the newly added card and list item.
        validate();
    }

    public void itemStateChanged(ItemEvent iE) {
        String name = mWatchList.getSelectedItem();
        if (NEW_MWATCH.equals(name)) {
            // Reselects the current watch so "<New>" does not stay selected after the dialog.
            mWatchList.select(currentGrid.getName());
            dlgNewMWatch = new NewMWatch(grids, this, getFrame(), listOfExchanges, currentGrid.getExchangeName(),
                    getLocationOnScreen().x + 40, getLocationOnScreen().y + 40, 320, 140, menuBg, menuFg);
            dlgNewMWatch.setVisible(true);
            dlgNewMWatch = null;
        } else if (grids.get(name.toUpperCase()) != null) {
            showGrid(grids.get(name.toUpperCase()));
        }
    }

    public void actionPerformed(ActionEvent aE) {
        if (connectDlg == null) {
            // Created on the first press only; while connectDlg is non-null, further presses open
            // nothing.
            connectDlg = new ConnectDialog(feedProcessor, this);
            connectDlg.setVisible(true);
        }
    }

    void disposeDlgNewMWatch() {
        if (dlgNewMWatch != null) {
            dlgNewMWatch.dispose();
            dlgNewMWatch = null;
        }
    }

    void setConnectionState() {
        // Called on the event queue by the connect and error callbacks.
        btnConnect.setLabel(feedProcessor.isConnected() ? "Disconnect" : "Connect");
    }

    /** Drops the current connection; the next tryConnect uses HTTP requests or a direct socket. */
    void changeConnectionMode(boolean http) {
        feedProcessor.disconnect();
        feedProcessor.protocol = http ? "HTTP" : "TCP";
    }

    /** Connects with the current settings; -1 when the connection cannot be started. */
    int tryConnect() {
        numberOfAttempts++;
        // connect is not tried when initializeConnection fails; either failure gives -1.
        if (!feedProcessor.initializeConnection() || !feedProcessor.connect()) {
            return -1;
        }
        return 0;
    }

    ParametersInfoStub getParamInfo() {
        return charting != null ? charting.getParamInfo() : paramInfo;
    }

    Frame getFrame() {
        // Walks up the parent chain; with no Frame ancestor a new, unshown Frame serves as the
        // dialog owner.
        for (Component c = this; c != null; c = c.getParent()) {
            if (c instanceof Frame) {
                return (Frame) c;
            }
        }
        return new Frame();
    }

    String getExchangeCode(String scrip, String exchange) {
        // Without UMC mapping the scrip is already the exchange code.
        return UMCMappingOn ? feedProcessor.getExchangeCode(scrip, exchange) : scrip;
    }

    /** Without UMC mapping a new row's ticker is its exchange code. */
    void addKeysWithoutUMC(String exchange, String ticker) {
        subscribe(exchange, ticker);
    }

    /** With UMC mapping a new row's ticker is looked up through the UMC URL, then subscribed; a contract by its name. */
    void addUMCKey(String ticker, String gridExchange) {
        // Must be set before AddUMCMapping is constructed; a thread created after this inherits
        // this ticker, even if this thread later sets another.
        pendingUMC.set(ticker);
        int tilde = ticker.indexOf('~');
        if (tilde == -1) {
            new AddUMCMapping(this, ticker, gridExchange);
        } else {
            // "ABC~X" looks up "ABC" as a contract with "X" passed separately.
            new AddUMCMapping(this, ticker.substring(0, tilde), gridExchange, true, ticker.substring(tilde + 1));
        }
    }

    /** key: the UMC look-up's reply, '^'-separated "EXCH!CODE" for the ticker being added (on the look-up's thread). */
    void addKeyToDFC(String key) {
        addKeyToDFC(key, null, false);
    }

    void addKeyToDFC(String key, String contract, boolean isContract) {
        // Null when this runs on a thread that did not inherit a value from addUMCKey.
        String ticker = pendingUMC.get();
        for (StringTokenizer st = new StringTokenizer(key, "^"); st.hasMoreTokens();) {
            String entry = st.nextToken();
            int bang = entry.indexOf('!');
            if (bang > 0) {
                // Example key "NSE!123^BSE!456" with contract "X" registers "123~X" on NSE and
                // "456~X" on BSE under the one ticker; entries without '!' or starting with '!'
                // are skipped.
                String code = entry.substring(bang + 1) + (isContract && contract != null ? "~" + contract : "");
                feedProcessor.addUMCKey(entry.substring(0, bang), code, ticker, ticker, ticker, true);
            }
        }
        showStatus("Registered " + ticker);
    }

    /** Writes one quote value into the current grid; colTitle may carry an "EXCH." prefix. */
    void updateCellValue(int row, int col, String ticker, String exchangeTag, String colTitle) {
        // A local copy keeps the whole update on one grid even if the current watch changes
        // meanwhile.
        Grid g = currentGrid;
        if (g == null || colTitle == null || ticker == null) {
            return;
        }
        String exchange = exchangeTag == null || exchangeTag.trim().length() == 0 ? g.getExchangeName() : exchangeTag.trim();
        String field = colTitle;
        int dot = colTitle.indexOf('.');
        // A title "BSE.LTP" reads field LTP from BSE and overrides exchangeTag.
        if (dot > 0) {
            exchange = colTitle.substring(0, dot);
            field = colTitle.substring(dot + 1);
        }
        String value;
        // The exchange column shows the exchange name rather than a feed value.
        if (field.equalsIgnoreCase(ExchangeFields.exchangeColumn)) {
            value = exchange;
        } else if (!ExchangeFields.isValidField(field) && !field.equalsIgnoreCase(QuotePacket.DATESTAMP)
                && !field.equalsIgnoreCase(QuotePacket.SCRIPCODE)) {
            return;
        } else {
            value = feedProcessor.getQuoteFieldValue(ticker, exchange + "." + field);
        }
        // with the cell format on, every value is written again so that it takes the format
        String old = g.getCellValue(row, col);
        boolean grouped = g.isGroupingRequired();
        // Read as null, or unchanged and not grouped: an unchanged value is skipped only when the
        // grid does not group.
        if (value == null || value.equals(old) && !grouped) {
            return;
        }
        if (ExchangeFields.getChangeColor(field)) {
            try {
                // With grouping the old cell holds formatted text such as "1,234.50", parsed with
                // the default locale; a new "1240" then colours the cell up.
                double now = Double.parseDouble(value), before = grouped ? NumberFormat.getInstance().parse(old).doubleValue() : Double.parseDouble(old);
                boolean up = now > before;
                // An equal value keeps the cell's existing colours.
                if (now != before) {
                    g.setCellColor(row, col, up ? upFg : dnFg, up ? upBg : dnBg);
                }
            } catch (Exception e) {
                // a first value or a text value has no direction
            }
        }
        g.setCellValue(row, col, value);
        g.updateColumnWidth(row, col);
        g.repaint();
    }

    void updateLocalCopyOfMWatch(String name, String exchange, String tickers, String cols, String triggers) {
        // Replaces any earlier copy with the same name, ignoring case.
        savedMWatches.put(name.toUpperCase(), new GridInfo(name, exchange, tickers, cols, triggers));
    }

    /** Shows the depth and top-of-book figures of one ticker, subscribing its depth and quote keys. */
    void displayMarketDepth(String exchange, String ticker) {
        int tilde = ticker.indexOf('~');
        // Example "ABC~X": contract "~X", exchange code looked up for "ABC", and with mapping the
        // UMC is "ABC".
        String contract = tilde == -1 ? "" : ticker.substring(tilde);
        String code = getExchangeCode(tilde == -1 ? ticker : ticker.substring(0, tilde), exchange);
        // When no exchange code is found nothing is subscribed, but the panel is still shown.
        if (code != null) {
            String umc = UMCMappingOn ? ticker.substring(0, ticker.length() - contract.length()) : code;
            // Both keys are added so the panel gets depth rows and the quote figures for its top
            // part.
            feedProcessor.addMdepthUMCKey(exchange, code + contract, umc, umc, umc, true);
            feedProcessor.addUMCKey(exchange, code + contract, umc, umc, umc, true);
        }
        mdepthPanel.setSecurity(exchange, ticker);
        depthArea.setVisible(true);
        validate();
        mdepthPanel.refreshMdepthPanel();
    }

    void hideMdepthPanel() {
        depthArea.setVisible(false);
        validate();
    }

    /** A small arrow for the depth panel's last price: up or down against the previous one. */
    private static java.awt.Image arrow(boolean up) {
        // A 9x9 transparent image; the up triangle has its point at the top centre, the down one
        // at the bottom.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(9, 9, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(up ? new Color(0, 150, 0) : Color.red);
        g.fillPolygon(new int[] {0, 8, 4}, up ? new int[] {8, 8, 0} : new int[] {0, 0, 8}, 3);
        return img;
    }

    public void keyPressed(KeyEvent kE) {
    }

    public void keyReleased(KeyEvent kE) {
    }

    public void keyTyped(KeyEvent kE) {
    }

    /** The feed's callbacks. */
    class FeedEvents extends ControlEventAdapter {
        /**
         * Runs on the feed's thread; grid work is moved to the event queue, and captured values
         * are final for the anonymous class.
         */
        public void OnQuoteArrived(int sourceNumber, String exchange, String UMC, String scripCode, String shortName,
                String longName, final boolean Futures, String sID) {
            final String ticker = ticker(UMCMappingOn ? UMC : scripCode, Futures, sID), ex = exchange;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    quoteArrived(ex, ticker, Futures);
                }
            });
        }

        public void OnMDepthArrived(int sourceNumber, String exchange, String UMC, String scripCode, String shortName,
                String longName, boolean Futures, String sID, int numberOfRecords) {
            final String ex = exchange, ticker = ticker(UMCMappingOn ? UMC : scripCode, Futures, sID);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // Checked on the event queue, so a panel hidden or switched since the callback
                    // is left alone.
                    if (depthArea.isVisible() && mdepthPanel.isThisMdepthFor(ex, ticker)) {
                        mdepthPanel.refreshMdepthPanel();
                    }
                }
            });
        }

        public void OnNewsArrived(NewsPacket n) {
            // Message callbacks call the message panel directly on the feed's thread, without the
            // event queue.
            messagePanel.addMessages("News", n.getDateTime() + "  " + n.getSource() + ": " + n.getHeadLine());
        }

        public void OnBroadCastArrived(BroadCastPacket b) {
            messagePanel.addMessages("Broadcast", b.getDateTime() + "  " + b.getMessage());
        }

        public void OnOrderArrived(BroadCastPacket b) {
            messagePanel.addMessages("Orders", b.getDateTime() + "  " + b.getMessage());
            if (trading != null) {
                // The plug-in receives the message in the form built by wireForm, not the packet
                // itself.
                trading.onOrderArrived(wireForm(b));
            }
        }

        public void OnTradeConfirmArrived(BroadCastPacket b) {
            messagePanel.addMessages("Trades", b.getDateTime() + "  " + b.getMessage());
            if (trading != null) {
                trading.onTradeArrived(wireForm(b));
            }
        }

        public void OnUpdationInfoArrived(BroadCastPacket b) {
            messagePanel.addMessages("Updations", b.getDateTime() + "  " + b.getMessage());
            if (trading != null) {
                trading.onUpdationInfoArrived(wireForm(b));
            }
        }

        public void OnError(String err) {
            // The status text is set at once; only the button label waits for the event queue.
            showStatus("Error: " + err);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setConnectionState();
                }
            });
        }

        public void OnConnect(String response) {
            showStatus(response);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setConnectionState();
                }
            });
        }

        public String getUsedKeys() {
            StringBuilder keys = new StringBuilder();
            // Keys come from every watch, not only the current one, in list order.
            for (Grid g : grids.values()) {
                keys.append(g.getUsedKeys());
            }
            return keys.toString();
        }

        public void statusMessage(String message) {
            showStatus(message);
        }

        public void errorMessage(String message) {
            showStatus(message);
        }
    }

    /**
     * A row's ticker for a feed callback: the code, and for a derivative "~" and its contract.
     * A depth key registered first leaves the contract in the code; it is not repeated.
     */
    private static String ticker(String code, boolean futures, String sID) {
        // Example: code "ABC~X", futures true, sID "X" gives "ABC~X"; code "ABC", futures false
        // gives "ABC".
        return (code.indexOf('~') == -1 ? code : code.substring(0, code.indexOf('~'))) + (futures ? "~" + sID : "");
    }

    /** A message as the feed sent it: "number date~time~text". */
    private static String wireForm(BroadCastPacket b) {
        // Example: number 7, values "d" and "t", message "m" give "7 d~t~m".
        return b.getMessageNo() + " " + b.getValues(1) + "~" + b.getValues(2) + "~" + b.getMessage();
    }

    void quoteArrived(String exchange, String ticker, boolean futures) {
        for (int i = 0; i < indices.length && i < 2; i++) {
            // Matched ignoring case against the "EXCH.TICKER" entries of the message panel.
            if (indices[i].equalsIgnoreCase(exchange + "." + ticker)) {
                String ltp = feedProcessor.getQuoteFieldValue(ticker, exchange + "." + ExchangeFields.IndField);
                String close = feedProcessor.getQuoteFieldValue(ticker, exchange + "." + ExchangeFields.comparisonField);
                // Up when the index value is at least the comparison value; if either is missing,
                // down colours are used.
                boolean up = ltp != null && close != null && Double.parseDouble(ltp) >= Double.parseDouble(close);
                messagePanel.addValueToIndex(i + 1, ltp, up ? upBg : dnBg, up ? upFg : dnFg);
            }
        }
        Grid g = currentGrid;
        if (g != null) {
            // The derivative flag is passed only with the new derivative feed; row 0 is the
            // header, and holdGridUpdate pauses row refreshes.
            int row = g.findTicker(exchange, ticker, futures && newDerivativeFeed);
            if (row > 0 && !g.holdGridUpdate) {
                g.refreshRowWithValuesFromMemory(row);
            }
        }
        // A quote for the ticker in the depth panel also refreshes its top-of-book figures.
        if (depthArea.isVisible() && mdepthPanel.isThisMdepthFor(exchange, ticker)) {
            mdepthPanel.refreshTopPanel();
        }
    }
}
