/*
 * Runs a modal dialog in which the user picks an exchange, a segment (cash, futures or options), a
 * search mode, a ticker and, for derivatives, an expiry, option type and strike, and turns them
 * into one ticker string such as ABC~F:1-Mon or ABC~O:1-Mon:CE:100, which getSelectedTicker
 * returns uppercased after the dialog closes. The expiry row is built once in the constructor,
 * either as month placeholders or as day-month-year choices. itemStateChanged is the hub:
 * exchange, search-mode and segment changes relabel, enable and hide controls, and they may fetch
 * expiries, which are cached per exchange, instrument and symbol in a map shared by every
 * instance. Ticker lookups go through SelectRow, and accept succeeds only for the ticker text that
 * a lookup last produced. The strike and expiry URLs are set after construction and are read when
 * a fetch or an option selection happens.
 */
package com.belmebex.streamingapplet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class GetTicker extends Dialog implements ItemListener,ActionListener,KeyListener
{
	
	/**
	 * Current exchange. It is rewritten on every exchange change and drives the relabelling,
	 * expiry fetches and SelectRow lookups.
	 */
	public String exchange = null;
	/**
	 * True selects the month-placeholder expiry editor (createMonthCnt); false selects the
	 * day-month-year editor (createDateCnt). Several handlers branch on it later.
	 */
	private boolean newDerivativeFeed = true; 
	/**
	 * Count of "n-Mon" placeholders. It is overwritten from the applet's limits for commodity
	 * exchanges and on every exchange change.
	 */
	private int maxNumberMonths = 3;		
	/**
	 * The last flag passed to setDerivativesOn. itemStateChanged reapplies it so that enablement
	 * follows the current exchange.
	 */
	private boolean derivatives = true;
		
	private Panel dateCnt,datePanel;
	private Label dateLbl;

	private Checkbox equityChk;
	private Checkbox futuresChk;
	private Checkbox optionsChk;
	private TextField tickerTxt;
	private TextField strikePriceTxt;

	
	private Choice opTypeChoice;
	private Choice monthChoice; 
	private Choice yearChoice; 
	private Choice dayChoice;
	private Choice exchangeChoice;
	private Choice strikeChoice;

	private Choice searchModeChoice;

	/**
	 * Comma-separated option types. It is reloaded into opTypeChoice at construction, on
	 * search-mode changes and whenever options are chosen.
	 */
	private String optionTypes = "CE,PE";
	/**
	 * Replaced in the constructor by applet.listOfExchanges, which is split on '^' and ','.
	 */
	private String exchgList = "NSE,BSE";
	/**
	 * Lookup URL handed to SelectRow. When it is null, help returns at once, so Find Code does
	 * nothing and Ok can never validate a ticker.
	 */
	private String selectRowUrl = null;
	
	/**
	 * Result of the dialog. accept sets it and cancel clears it to null.
	 */
	private String selectedTicker = null;
	private String selectedExchng = null;
	
	private int posX =0;
	private int posY =0;
	private int width=0;
	private int height=0;
	
	/**
	 * Dialog size. The constructor and help also use it to centre windows on the screen.
	 */
	private static int WIDTH = 400;
	private static int HEIGHT = 150;
	/**
	 * Number of years offered in the date editor, counted from the current year.
	 */
	private static int YEARS = 5;
	
	private String[] Months= {"Jan" , "Feb" , "Mar" , "Apr" , "May" , "Jun" , 
							  "Jul" , "Aug" , "Sep" , "Oct" , "Nov" , "Dec" };
	
	/**
	 * Days per month, indexed like Months. February is listed with 29 days, so fillDays offers and
	 * getDate accepts the 29th in any year.
	 */
	private int[] noOfDays = { 31 , 29 , 31 , 30 , 31 , 30 , 31 , 31 , 30 , 31 , 30 , 31 };
	/**
	 * When true, an exchange Choice is built and its selection decides the exchange; otherwise the
	 * constructor's exchange is kept as given.
	 */
	private boolean technicals = true;
	public String templateName = null;

	private CheckboxGroup cbg;
	private Panel radioPanel,tickerPanel,opTypePanel,strikePricePanel;
	private Label tickerLbl,opTypeLbl,strikePriceLbl;
	private Button okBtn,cancelBtn,helpBtn,strikePriceBtn;
	
	private RTApplet myApplet = null;
	
	private String strikePriceURL = null;  // If setStrikePriceUrl is null, Then Get Strikes Button will be Disabled.
	
	private String expiryDateURL=null;
	/**
	 * Set once a lookup returns a row. With myApplet.preValidateTicker on, Ok and Enter run a
	 * lookup (help(true)) until this is true.
	 */
	private boolean tickerValidated = false;
	
	/**
	 * Trimmed ticker from the last successful lookup. accept rejects any ticker text that differs
	 * from it, so a typed ticker must first come back from a lookup.
	 */
	private String validTicker = "";
	
	/**
	 * Static, so every dialog shares it. The key is exchange, instrument type and symbol,
	 * uppercased and concatenated (FONSE, OPTSTK, ABC gives FONSEOPTSTKABC). The value is the raw
	 * fetched text, and only non-blank responses are stored.
	 */
	private static Map<String,StringBuffer> expiryMap=null;
	
	/**
	 * Closing the window counts as Cancel, which leaves no selected ticker.
	 */
	private class MyWindowListener extends WindowAdapter
	{
		public void windowClosing(WindowEvent wE)
		{
			cancel();
		}
	}
	
	/**
	 * Builds five stacked rows: exchange and segment choices; ticker with Find Code; expiry with
	 * Ok; option type with Cancel; strike with GetStrikes. The window is centred horizontally and
	 * placed y pixels below vertical centre. On a 1024x768 screen with y=50 it lands at (312,
	 * 359): (1024-400)/2 and 50+(768-150)/2.
	 */
	public GetTicker(Frame parent,String urlSource,String exchng,RTApplet applet,int x,int y,int wd,int ht,boolean isNewDerivativeFeed,int maxMonths)
	{
		super(parent,"Select Ticker",true);

		// Created lazily by the first dialog and then kept for all later ones.
		if(expiryMap == null)
			expiryMap = new HashMap<String,StringBuffer>();
		
		parent.setIconImage(applet.getImage(applet.getCodeBase(),"images/imgConnect.gif"));
		addWindowListener(new MyWindowListener());
		
		newDerivativeFeed = isNewDerivativeFeed;
		maxNumberMonths = maxMonths;
		
		// A second close listener. On closing, both this one and MyWindowListener run.
		addWindowListener(new WindowAdapter() 
		{
			@Override
			public void windowClosing(WindowEvent wE)
			{
				dispose(); 
			}
		});
	
		// The key listener is attached to the dialog and to nearly every control, so Enter, Escape
		// and F1 work wherever the focus is.
		addKeyListener(this);
		
		posX = x;
		posY = y;
		width = wd;
		height = ht;
		
		selectRowUrl = urlSource;
		myApplet = applet;
		setSize(WIDTH,HEIGHT);
		setLocation((getToolkit ().getScreenSize ().width - WIDTH)/2 ,y + (getToolkit ().getScreenSize ().height - HEIGHT)/2 );
		setResizable(true);
		setLayout(new GridLayout(5,1));
		
		cbg = new CheckboxGroup();
	
		exchgList = applet.listOfExchanges;
		
		radioPanel = new Panel();
		if(technicals)
		{
			StringTokenizer st = new StringTokenizer(exchgList,"^,");
			exchangeChoice = new Choice();
			exchangeChoice.addItemListener(this);
			exchangeChoice.addKeyListener(this);
			while(st.hasMoreTokens())
			{
				String temp = st.nextToken().trim();
				// Mutual-fund filter. If the dialog opens on MFNSE, only MFNSE is listed;
				// otherwise MFNSE is left out. For the list "NSE^BSE,MFNSE" opened on NSE, the
				// items are NSE and BSE.
				if(temp.equalsIgnoreCase("MFNSE") && exchng.trim().equalsIgnoreCase("MFNSE"))
					exchangeChoice.add("MFNSE");
				else
					if(!temp.equalsIgnoreCase("MFNSE") && !exchng.trim().equalsIgnoreCase("MFNSE"))
						exchangeChoice.add(temp);
			}
			// Choice.select(String) changes nothing when the name is not listed, so exchange then
			// becomes the first listed item.
			exchangeChoice.select(exchng);
			exchange = exchangeChoice.getSelectedItem();
			radioPanel.add(exchangeChoice);
			// Five cells: the exchange choice, the three segment boxes and the search-mode choice.
			radioPanel.setLayout(new GridLayout(1,5));
		}
		else
		{
			exchange = exchng;
			radioPanel.setLayout(new GridLayout(1,4));
		}		

		// The three boxes share cbg, so exactly one segment is selected. Cash is the starting
		// segment.
		equityChk = new Checkbox("Equity",cbg,true);
		equityChk.addItemListener(this);
		equityChk.addKeyListener(this);
		radioPanel.add(equityChk);
		 
		futuresChk = new Checkbox("Futures",cbg,false);
		futuresChk.addItemListener(this);
		futuresChk.addKeyListener(this);
		radioPanel.add(futuresChk);
		
		optionsChk = new Checkbox("Option",cbg,false);
		optionsChk.addKeyListener(this);
		optionsChk.addItemListener(this);
		radioPanel.add(optionsChk);

		searchModeChoice = new Choice(); 
		searchModeChoice.setForeground(Color.black);
		searchModeChoice.addItem("Ticker");
		searchModeChoice.addItem("ScripCode");
		searchModeChoice.addItem("ScripName");
		searchModeChoice.addItem("Indices");
		searchModeChoice.addItemListener(this);
		searchModeChoice.addKeyListener(this);
		radioPanel.add(searchModeChoice);
		add(radioPanel);

		tickerPanel = new Panel();
		// With a null layout, the BorderLayout constraints given to add have no effect; each part
		// is placed only by its setBounds.
		tickerPanel.setLayout(null);

		tickerLbl = new Label("Ticker      ",Label.LEFT);
		tickerLbl.setBounds(0,0,75,20);
		tickerPanel.add(tickerLbl,BorderLayout.WEST);
		
		tickerTxt = new TextField();
		tickerTxt.setBounds(75,0,225,20);
		tickerTxt.setForeground(Color.BLACK);
		tickerTxt.addKeyListener(this);
		tickerPanel.add(tickerTxt,BorderLayout.CENTER);
		
		helpBtn = new Button("Find Code");
		helpBtn.setBounds(315,0,60,20);
		helpBtn.addActionListener(this);
		tickerPanel.add(helpBtn,BorderLayout.EAST);

		add(tickerPanel);  
		
		// Must run after exchange is set, because createMonthCnt reads it. Must also run before
		// setEnabledDate and the Ok button, because it creates dayChoice and datePanel.
		if(newDerivativeFeed)
			createMonthCnt();
		else
			createDateCnt();
		// Expiry controls start disabled to match the cash default.
		setEnabledDate(false);

		okBtn = new Button("Ok");
		okBtn.setBounds(315,0,60,20);
		okBtn.addActionListener(this);
		datePanel.add(okBtn,BorderLayout.EAST);

		add(datePanel);	
		
		opTypePanel = new Panel();
		opTypePanel.setLayout(null);

		opTypeLbl = new Label("Option Types",Label.LEFT);
		opTypeLbl.setBounds(0,0,75,20);
		opTypePanel.add(opTypeLbl,BorderLayout.WEST);
		
		opTypeChoice = new Choice();
		opTypeChoice.setBounds(75,0,225,20);
		opTypeChoice.setForeground(Color.BLACK);
		opTypeChoice.addKeyListener(this);
		StringTokenizer st = new StringTokenizer(optionTypes,",");
		while(st.hasMoreTokens())
			opTypeChoice.addItem(st.nextToken());
		opTypePanel.add(opTypeChoice,BorderLayout.CENTER);
		// Option types stay disabled until the options segment is chosen.
		opTypeChoice.setEnabled(false);

		cancelBtn = new Button("Cancel");
		cancelBtn.setBounds(315,0,60,20);
		cancelBtn.addActionListener(this);
		opTypePanel.add(cancelBtn,BorderLayout.EAST);

		add(opTypePanel);		
		
		strikePricePanel = new Panel();
		strikePricePanel.setLayout(null);
		
		strikePriceLbl = new Label("Strike Price",Label.LEFT);
		strikePriceLbl.setBounds(0,0,75,20);
		strikePricePanel.add(strikePriceLbl,BorderLayout.WEST);
		
		strikePriceTxt = new TextField();
		strikePriceTxt.setBounds(75,0,225,20);
		strikePriceTxt.setForeground(Color.BLACK);
		// Read-only until options are chosen; the options branch of itemStateChanged makes it
		// editable only when no strike URL is set.
		strikePriceTxt.setEditable(false);
		strikePriceTxt.addKeyListener(this);
		strikePricePanel.add(strikePriceTxt,BorderLayout.CENTER);
		strikePriceTxt.setEnabled(false);
		
		// Occupies the same bounds as strikePriceTxt and stays hidden until getStrikes loads
		// strikes. accept reads whichever of the two is showing.
		strikeChoice = new Choice();
		strikeChoice.setBounds(75,0,225,20);
		strikeChoice.setForeground(Color.BLACK);
		strikeChoice.addKeyListener(this);
		strikePricePanel.add(strikeChoice,BorderLayout.CENTER);
		strikeChoice.setEnabled(false);
		strikeChoice.setVisible(false);

		strikePriceBtn = new Button("GetStrikes");
		strikePriceBtn.setBounds(315,0,60,20);
		strikePriceBtn.addActionListener(this);
		strikePriceBtn.setEnabled(false);
		strikePricePanel.add(strikePriceBtn,BorderLayout.EAST);
		
		add(strikePricePanel);
		
	}
	
	/**
	 * strikePriceURL is read when the options segment is selected (button enablement, editability)
	 * and in getStrikes, so set it before the user picks options.
	 */
	public void setStrikePriceUrl(String urlSource)
	{
		strikePriceURL = urlSource;
	}

	/**
	 * Without this URL, getExpiryDates returns at once and the expiry list keeps its placeholders.
	 */
	public void setExpiryDateURL(String urlSource)
	{
		expiryDateURL = urlSource;
	}

	
	/**
	 * Applies the colour to the dialog and its panels, labels, buttons, segment boxes and exchange
	 * choice. The text fields and the other choices keep the colours set when they were built.
	 */
	public void setBackground(Color bg)
	{
		super.setBackground(bg);

		radioPanel.setBackground(bg);
		exchangeChoice.setBackground(bg);
		equityChk.setBackground(bg);
		futuresChk.setBackground(bg);
		optionsChk.setBackground(bg);
		tickerPanel.setBackground(bg);
		tickerLbl.setBackground(bg);
		helpBtn.setBackground(bg);
		okBtn.setBackground(bg);
		datePanel.setBackground(bg);
		opTypePanel.setBackground(bg);
		opTypeLbl.setBackground(bg);
		cancelBtn.setBackground(bg);
		strikePricePanel.setBackground(bg);
		strikePriceLbl.setBackground(bg);
		strikePriceBtn.setBackground(bg);
	}
		
	public void setForeground(Color fg)
	{
		super.setForeground(fg);

		radioPanel.setForeground(fg);
		exchangeChoice.setForeground(fg);
		equityChk.setForeground(fg);
		futuresChk.setForeground(fg);
		optionsChk.setForeground(fg);
		tickerPanel.setForeground(fg);
		tickerLbl.setForeground(fg);
		helpBtn.setForeground(fg);
		okBtn.setForeground(fg);
		datePanel.setForeground(fg);
		opTypePanel.setForeground(fg);
		opTypeLbl.setForeground(fg);
		cancelBtn.setForeground(fg);
		strikePricePanel.setForeground(fg);
		strikePriceLbl.setForeground(fg);
		strikePriceBtn.setForeground(fg);

	}

   /**
    * Builds a single expiry Choice of placeholders "1-Mon" to "n-Mon", and for MCX adds week
    * entries after them. On NSE with maxMonths 3 this gives 1-Mon, 2-Mon and 3-Mon. On MCX with
    * maxMonthForComodity 2 it gives 1-Mon, 2-Mon, then 1-WEK to 4-WEK.
    */
   private void createMonthCnt()
   {
	   	datePanel = new Panel();
		datePanel.setLayout(null);
		
		dateLbl = new Label("Expiry Date ",Label.LEFT);
		dateLbl.setBounds(0,0,75,20);
		datePanel.add(dateLbl,BorderLayout.WEST);
   	
		dateCnt = new Panel(); 
		dateCnt.setLayout(null);
		dateCnt.setBounds(75,0,225,20);
		datePanel.add(dateCnt,BorderLayout.CENTER);

		dayChoice = new Choice();
		dayChoice.setBounds(0,0,200,20);
		dayChoice.addKeyListener(this);
		dayChoice.setForeground(Color.black);
		dateCnt.add(dayChoice);
		
		
		if (exchange.trim().equalsIgnoreCase("NCDEX")||exchange.trim().equalsIgnoreCase("NMCE")||exchange.equalsIgnoreCase("MCX") || exchange.equalsIgnoreCase("ACE"))
		{
			maxNumberMonths= myApplet.maxMonthForComodity;
		}
		for (int i=0;i<maxNumberMonths;i++)
		{
			dayChoice.addItem((i+1) + "-Mon");
		}	
		createWeekCnt(exchange);
   }
	
	/**
	 * Builds day-month-year choices with the current month preselected. Years run from the current
	 * year through the next four. The year list keeps its first item, the current year, as
	 * selected.
	 */
	private void createDateCnt()
	{
		Date dt = new Date();
		int year  = dt.getYear() + 1900;
		int month = dt.getMonth();
		
		datePanel = new Panel();
		datePanel.setLayout(null);
		
		dateLbl = new Label("Expiry Date ",Label.LEFT);
		dateLbl.setBounds(0,0,75,20);
		datePanel.add(dateLbl,BorderLayout.WEST);
		
		dateCnt = new Panel(); 
		dateCnt.setLayout(null);
		dateCnt.setBounds(75,0,225,20);
		datePanel.add(dateCnt,BorderLayout.CENTER);

		int i=0;
		
		dayChoice = new Choice();
		dayChoice.setBounds(0,0,40,20);
		dayChoice.addKeyListener(this);
		dateCnt.add(dayChoice);

		Label tmp = new Label("-");
		tmp.setBounds(40,0,10,20);
		dateCnt.add(tmp);

		monthChoice = new Choice();
		monthChoice.addItemListener(this);
		monthChoice.addKeyListener(this);
		monthChoice.setBounds(50,0,50,20);
		dateCnt.add(monthChoice);
		
		tmp = new Label("-");
		tmp.setBounds(100,0,10,20);
		dateCnt.add(tmp);

		yearChoice = new Choice();
		yearChoice.setBounds(110,0,50,20);
		yearChoice.addKeyListener(this);
		dateCnt.add(yearChoice);

		// The month must be filled and selected before fillDays, which sizes the day list from the
		// selected month.
		for (i = 0;i<Months.length;i++)
			monthChoice.addItem(Months[i]);
		monthChoice.select(month);
		fillDays();
		for(i = 0;i<YEARS;i++)
			yearChoice.addItem(Integer.toString(year+i));
	}

	/**
	 * Rebuilds the month placeholders for a newly chosen exchange. Commodity exchanges use
	 * maxMonthForComodity; all others use maxExpiryMonths, which may differ from the maxMonths
	 * given to the constructor.
	 */
	private void changeMonthCnt()
	{
		dayChoice.removeAll();
		if (exchange.trim().equalsIgnoreCase("NCDEX") || exchange.trim().equalsIgnoreCase("NMCE")|| exchange.equalsIgnoreCase("MCX") || exchange.equalsIgnoreCase("ACE"))
		{
			maxNumberMonths = myApplet.maxMonthForComodity;
		}
		else
		{
			maxNumberMonths = myApplet.maxExpiryMonths;			
		}	
		for (int i=0;i<maxNumberMonths;i++)
		{
			dayChoice.addItem((i+1) + "-Mon");
		}
		createWeekCnt(exchange);

	}
	/**
	 * Returns the date as day-Mon-yy, e.g. "07-Mar-" followed by the last two digits of the year
	 * item. It returns "" when the day exceeds the month's entry in noOfDays, and accept reports
	 * "" as an invalid expiry. On success it also clears the applet status.
	 */
	private String getDate()
	{
		int day			= Integer.parseInt(dayChoice.getSelectedItem());
		int month 		= monthChoice.getSelectedIndex();
		String year 	= yearChoice.getSelectedItem();
		year 			= year.substring(2,4);
	
		if(day>=1 && day<=noOfDays[month]) {
			myApplet.showStatus("");
			return (dayChoice.getSelectedItem() + "-" + monthChoice.getSelectedItem().trim() + "-" + year);
		}
		else {
		    return "";
		}
	}
	
	/**
	 * Returns the raw selected entry, a placeholder such as "2-Mon" or a fetched token ending in
	 * MON or WEK. The server receives it as given.
	 */
	private String getExpiryMonth()
	{
		return dayChoice.getSelectedItem();	
	}
	   
	
	
	/**
	 * monthChoice and yearChoice exist only in the date editor, so they are checked for null.
	 */
	private void setEnabledDate(boolean enable)
	{
		dayChoice.setEnabled(enable);
		if(monthChoice != null)
			monthChoice.setEnabled(enable);
		if(yearChoice != null)
			yearChoice.setEnabled(enable);
	}

	/**
	 * Refills the days for the selected month in descending, two-digit form (31, 30 … 01). It
	 * restores the earlier day when the new month has it. Otherwise the first item, the month's
	 * last day, stays selected: 31 becomes 30 when switching to Apr.
	 */
	private void fillDays()
	{
		String tmp = dayChoice.getSelectedItem();
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(2);
		dayChoice.removeAll();
		
		for (int i=noOfDays[monthChoice.getSelectedIndex()];i>0;i--)
			dayChoice.addItem(nf.format(i));
			
		if(tmp != null)
			dayChoice.select(tmp);
	}

	/**
	 * BSE gets cash only. MCX and ACE get futures but no options. Other exchanges get all three
	 * when On is true. Cash is always enabled.
	 */
	public void setDerivativesOn(boolean On)
	{
		derivatives = On;
		if(On && !exchange.equalsIgnoreCase("BSE"))
		{
			futuresChk.setEnabled(true);
			optionsChk.setEnabled(On && !exchange.equalsIgnoreCase("MCX") && !exchange.equalsIgnoreCase("ACE"));
			equityChk.setEnabled(true);
		}
		else
		{	
			futuresChk.setEnabled(false);
			optionsChk.setEnabled(false);
			equityChk.setEnabled(true);
		}	
	}
	
	/**
	 * Three paths. An exchange change resets the dialog to that exchange. A search-mode change
	 * resets the expiry and option lists. Any other event, such as a segment box, the month choice
	 * or a synthetic event from selectCashAttributes or changeSegment, relabels the segments and
	 * enables the fields for the current segment.
	 */
	public void itemStateChanged(ItemEvent iEvent)
	{
		String instrumentName = "";
		StringTokenizer st = null;
		
		if(iEvent.getSource() == exchangeChoice)
		{
			exchange = exchangeChoice.getSelectedItem();
			tickerTxt.setText("");
	
			// BSE, HOSTC and HASTC have no derivatives.
			if(exchange != null && (exchange.trim().equalsIgnoreCase("BSE") || exchange.trim().equalsIgnoreCase("HOSTC") || exchange.trim().equalsIgnoreCase("HASTC")))
			{
				setDerivativesOn(false);
			}
			else
			{
				setDerivativesOn(true);
			}
			// Resets the segment (this calls back into itemStateChanged) before the expiry list is
			// rebuilt for the new exchange.
			selectCashAttributes();
			if (!exchange.equalsIgnoreCase("CDNSE"))
				changeMonthCnt();
			return;
		}

		// A search-mode change resets expiries to month placeholders (in month mode) and reloads
		// option types.
		// Real expiries are fetched only if a ticker is already typed.
		if(iEvent.getSource() == searchModeChoice)
		{
			if(newDerivativeFeed)
			{
				dayChoice.removeAll();
				for (int i=0;i<maxNumberMonths;i++)
				{
					dayChoice.addItem((i+1) + "-Mon");
				}
			}
 
			if(searchModeChoice.getSelectedItem().trim()!=null && searchModeChoice.getSelectedItem().trim().length()>0)
			{
				tickerTxt.setText("");
				st = new StringTokenizer(optionTypes,",");
				opTypeChoice.removeAll();
				while(st.hasMoreTokens())
				{
					opTypeChoice.addItem(st.nextToken());
				}
			}
			// Instrument name sent with the expiry request. On NSE the Indices mode maps to FUTIDX
			// or OPTIDX and other modes to FUTSTK or OPTSTK. On other exchanges it is the selected
			// box's label, e.g. FUTCOM on MCX. With cash selected it is "".
			if(exchange.trim().equalsIgnoreCase("NSE"))
			{
				if (searchModeChoice.getSelectedItem().trim().equalsIgnoreCase("Indices"))
					instrumentName = futuresChk != null && futuresChk.getState()?"FUTIDX":optionsChk != null && optionsChk.getState()?"OPTIDX":"";
				else
					instrumentName = futuresChk != null && futuresChk.getState()?"FUTSTK":optionsChk != null && optionsChk.getState()?"OPTSTK":"";
			}
			else
				instrumentName = futuresChk != null && futuresChk.getState()?futuresChk.getLabel().trim():optionsChk != null && optionsChk.getState()?optionsChk.getLabel().trim():"";
				
			if(tickerTxt != null && tickerTxt.getText().trim().length()>0)
				getExpiryDates(exchange,instrumentName,tickerTxt.getText().trim());
			return;
		}

		// In the date editor, any such event re-sizes the day list to the selected month.
		if(!newDerivativeFeed)
			fillDays();
		// Labels and visibility return to the cash-future-option defaults first, and the
		// per-exchange branches below then override them.
		if( exchangeChoice.getSelectedItem()!=null)
		{
			// as setDerivativesOn allows for this exchange
			setDerivativesOn(derivatives);
			optionsChk.setVisible(true);
			equityChk.setLabel("Cash");
			optionsChk.setLabel("Option");
			equityChk.setVisible(true);

			if( exchangeChoice.getSelectedItem().equalsIgnoreCase("NCDEX")||
			    exchangeChoice.getSelectedItem().equalsIgnoreCase("NMCE")||
			    exchangeChoice.getSelectedItem().equalsIgnoreCase("MCX") )  /// For Commodities
			{
				equityChk.setLabel("COM");
				futuresChk.setLabel("FUTCOM");
				optionsChk.setVisible(false);
							
			}

			else if(exchangeChoice.getSelectedItem().equalsIgnoreCase("CDNSE") ) // For Currency
			{
				equityChk.setLabel("SPOT");
				futuresChk.setLabel("FUTCUR");
				optionsChk.setLabel("OPTCUR");
				optionsChk.setEnabled(true);
                optionsChk.setVisible(true);
                equityChk.setVisible(true);
				equityChk.setEnabled(true);
			}
			
			else if( exchangeChoice.getSelectedItem().equalsIgnoreCase("MFNSE") )
				setMFFields();
			else 
			{
				if( exchangeChoice.getSelectedItem().equalsIgnoreCase("HASTC") ||
				    exchangeChoice.getSelectedItem().equalsIgnoreCase("HOSTC") )
				{
					futuresChk.setEnabled(false);
					optionsChk.setEnabled(false);
					optionsChk.setVisible(false);
					futuresChk.setVisible(false);
				}
				equityChk.setLabel("Cash");
				futuresChk.setLabel("Future");
			}
		}
		// Field enablement follows the selected segment. Cash disables every expiry, option-type
		// and strike control. Futures enables only the expiry. Options enables all of them.
		if (equityChk.getState())
		{	
			setEnabledDate(false);
			opTypeChoice.setEnabled(false);
			strikePriceBtn.setEnabled(false);
			strikePriceTxt.setEnabled(false);
			strikeChoice.setEnabled(false);
		}
		else
			if ((futuresChk != null && futuresChk.getState())||(optionsChk != null && optionsChk.getState()))
			{
				if (futuresChk != null && futuresChk.getState())
				{
					setEnabledDate(true);
					opTypeChoice.setEnabled(false);
					strikePriceBtn.setEnabled(false);
					strikePriceTxt.setEnabled(false);
					strikeChoice.setEnabled(false);
				}
				else
				{
					if (optionsChk != null && optionsChk.getState())
					{	
						setEnabledDate(true);
						opTypeChoice.setEnabled(true);
						opTypeChoice.removeAll();
						StringTokenizer token = new StringTokenizer(optionTypes,",");
						while( token.hasMoreTokens() )
							opTypeChoice.addItem(token.nextToken());

						if (strikePriceURL != null)						
							strikePriceBtn.setEnabled(true);
						strikePriceTxt.setEnabled(true);
						// without a strike URL the strike is typed
						strikePriceTxt.setEditable(strikePriceURL == null);
						strikeChoice.setEnabled(true);
					}
				}
				if(exchange.trim().equalsIgnoreCase("NSE"))
				{	
					// month placeholders belong to the month editor; the date editor keeps its days
					if(newDerivativeFeed)
					{
						dayChoice.removeAll();
						for (int i=0;i<maxNumberMonths;i++)
						{
							dayChoice.addItem((i+1) + "-Mon");
						}
					}
					if(exchange.trim().equalsIgnoreCase("NSE"))
					{
						if (searchModeChoice.getSelectedItem().trim().equalsIgnoreCase("Indices"))
							instrumentName = futuresChk != null && futuresChk.getState()?"FUTIDX":optionsChk != null && optionsChk.getState()?"OPTIDX":"";
						else
							instrumentName = futuresChk != null && futuresChk.getState()?"FUTSTK":optionsChk != null && optionsChk.getState()?"OPTSTK":"";
					}
				}
				else
					instrumentName = futuresChk != null && futuresChk.getState()?futuresChk.getLabel().trim():optionsChk != null && optionsChk.getState()?optionsChk.getLabel().trim():"";
				
				// Real expiries are requested only for a typed ticker; otherwise the list keeps
				// its placeholders or days.
				if(tickerTxt != null && tickerTxt.getText().trim().length()>0)
					getExpiryDates(exchange,instrumentName,tickerTxt.getText().trim());
			}
	}

	/**
	 * Selects cash, or futures on MCX, NCDEX and ACE, then restores the four standard search modes
	 * and refreshes through itemStateChanged. In a CheckboxGroup, setState(false) on the selected
	 * box leaves it selected, so on those three exchanges futures survives the later reset.
	 */
	private void selectCashAttributes()
	{
		equityChk.setState(true);

		if (exchange.equalsIgnoreCase("MCX")||exchange.equalsIgnoreCase("NCDEX")||exchange.equalsIgnoreCase("ACE"))
		{
			futuresChk.setState(true);
			equityChk.setState(false);
		}
		
		futuresChk.setState(false);
		optionsChk.setState(false);
		
		searchModeChoice.removeAll();
		searchModeChoice.addItem("Ticker");
		searchModeChoice.addItem("ScripCode");
		searchModeChoice.addItem("ScripName");
		searchModeChoice.addItem("Indices");
		// Programmatic setState does not notify item listeners, so the handler is called directly.
		itemStateChanged(new ItemEvent(equityChk,0,equityChk,0));
	}

	/**
	 * Mutual funds have no segments, so all three boxes are hidden and disabled, and the search
	 * modes become fund-specific ones until selectCashAttributes restores the defaults.
	 */
	private void setMFFields()
	{
		equityChk.setEnabled(false);
		equityChk.setVisible(false);
		futuresChk.setEnabled(false);
		futuresChk.setVisible(false);
		optionsChk.setEnabled(false);
		optionsChk.setVisible(false);

		searchModeChoice.removeAll();
		searchModeChoice.addItem("Symbol");
		searchModeChoice.addItem("SchemeName");
		searchModeChoice.addItem("AMCCode");
	}

	/**
	 * Requests strikes for the ticker, expiry and option type. The query looks like
	 * ?Security=ABC&Month=1-Mon&Type=CE&Exchange=NSE. A null result or an exception leaves the
	 * current strike list untouched. On success, the lines up to the first null fill strikeChoice,
	 * which then replaces the text field.
	 */
	private void getStrikes()
	{
		String[] strikes = null;
		String url;
		
		if(strikePriceURL == null)
			return;
		
		url = strikePriceURL + "?Security=" + URLEncoder.encode(tickerTxt.getText().trim()) +
			  "&Month=" + URLEncoder.encode(newDerivativeFeed? getExpiryMonth():getDate()) +
			  "&Type=" + URLEncoder.encode(opTypeChoice.getSelectedItem().trim());

		if( technicals ) 		 
			url = url + "&Exchange=" + exchangeChoice.getSelectedItem().trim();
		else	
			url = url + "&Exchange=" + exchange; 
		
		try
		{
			if((strikes = SelectRow.readLinesFromUrl(url,500,false))==null)
				return;
		}
		catch(Exception e)
		{
			return;
		}
		
		strikeChoice.removeAll();
		for(int i=0; i<strikes.length && strikes[i] != null; i++)
			strikeChoice.addItem(strikes[i].trim());

		strikePriceTxt.setVisible(false);
		strikeChoice.setVisible(true);
	}
	
	
	/**
	 * Fills the expiry list for a symbol, from the shared cache when possible and otherwise from
	 * expiryDateURL. The exchange parameter shadows the field, so the NSE to FONSE rewrite stays
	 * local. A failed or blank fetch returns with the list unchanged.
	 */
	private void getExpiryDates(String exchange,String instrumentType,String symbol)
	{
		String[] expiry = null;
		String url = null;
		StringBuffer buffer = new StringBuffer();
		StringTokenizer tokens = null;
		
		if(expiryDateURL == null)
			return;
		
		if(exchange.trim().equalsIgnoreCase("NSE"))  
		{
			exchange = "FONSE";
			//  symbol either end with EQ or it is Mapped into Indices Names.
			if(symbol != null && symbol.trim().length()>0)
			{
				// Equity-style symbols lose a trailing EQ, so ABCEQ is looked up as ABC. Index
				// instruments are then replaced by their mapped ticker when a mapping exists.
				if(symbol.trim().endsWith("EQ"))
					symbol = symbol.substring(0,symbol.length()-2);
				// an index name without a mapping is looked up as typed
				String mapped = (String) myApplet.IndicesNameToTicker.get(symbol.trim().toUpperCase());
				if(instrumentType != null && (instrumentType.trim().equalsIgnoreCase("FUTIDX") || instrumentType.trim().equalsIgnoreCase("OPTIDX")) && mapped != null)
					symbol = mapped;
			}
		}
		
		if(!expiryMap.containsKey(exchange.toUpperCase()+instrumentType.toUpperCase()+symbol.toUpperCase()))
		{
			url = expiryDateURL + "?Exchange=" + exchange + "&InstrumentType=" + instrumentType + "&Symbol=" + URLEncoder.encode(symbol);
			
			try
			{
				if((expiry = SelectRow.readLinesFromUrl(url,500,false))==null)
					return;
			}
			catch(Exception e)
			{
			}
			
			if(expiry == null)
				return;
			
			// Lines are joined with no separator before caching, so the tokenizer below sees one
			// string.
			for(int i=0; i<expiry.length && expiry[i] != null; i++)
				buffer.append(expiry[i]);
			
			if(buffer.toString().trim().length()>0)
				expiryMap.put(exchange.toUpperCase()+instrumentType.toUpperCase()+symbol.toUpperCase(),buffer);
		}
		else
		{
			buffer = expiryMap.get(exchange.toUpperCase()+instrumentType.toUpperCase()+symbol.toUpperCase());
		}
		
		if(buffer.toString().trim().length()>0)
		{
			dayChoice.removeAll();
			// Splits on '=', ',' and '|' and keeps only the tokens ending in MON or WEK (any
			// case). A text such as "1=1-MON,2=2-MON|3=1-WEK" yields 1-MON, 2-MON and 1-WEK. If no
			// token matches, the list is left empty.
			tokens = new StringTokenizer(buffer.toString(),"=,|");
			
			while(tokens.hasMoreTokens())
			{
				String temp = tokens.nextToken();
				
				if(temp.toUpperCase().endsWith("MON") || temp.toUpperCase().endsWith("WEK"))
				{
					dayChoice.addItem(temp);
				}
			}
			
		}
		
	}
	
	/**
	 * Runs a SelectRow lookup for the typed text, owned by an invisible throwaway Frame. The list
	 * is shown only when SelectRow has not already picked a row and reports no error. A found row
	 * becomes the ticker and validTicker, and marks the ticker validated. For futures and options
	 * the row's expiries are then loaded. In the cash segment accept follows at once, so a
	 * successful lookup closes the dialog.
	 */
	private void help(boolean isOk)
	{
		SelectRow sR = null;
		boolean isFAndOFlag = false;
		
		if(selectRowUrl == null)
			return;
		
		if((futuresChk != null && futuresChk.getState()) || (optionsChk != null && optionsChk.getState()))
		  isFAndOFlag = true;
		
		Frame wnd=new Frame();
		wnd.setVisible(false);
		// 1 = futures, 2 = options, 0 = equity
		int selectedCheckBox = (cbg.getSelectedCheckbox().equals(futuresChk))? 1 : (cbg.getSelectedCheckbox().equals(optionsChk))?2:0;
		sR = new SelectRow(wnd,selectRowUrl,exchange,selectedCheckBox,tickerTxt.getText().trim(),myApplet.preValidateTicker,searchModeChoice.getSelectedItem(),isFAndOFlag,isOk);
		sR.setLocation((getToolkit().getScreenSize().width-WIDTH) / 2 ,(getToolkit().getScreenSize().height-HEIGHT) / 2);
		if(SelectRow.isError)
		{
				myApplet.showStatus(sR.getErrorString());
			return;
		}
		if(!sR.isSelected() && !SelectRow.isError)
			sR.setVisible(true);
		wnd.dispose();
		
		
		
		if(SelectRow.isError)
		{
				myApplet.showStatus(sR.getErrorString());
			return;
		}
		
		String t = sR.getSelectedRow();
		int p;

		if(t == null)
		  myApplet.showStatus("No matching Ticker.");
		else
			tickerValidated = true;
		
		// With brace removal on, "ABC (X)" becomes "ABC " in the field and "ABC" in validTicker.
		// accept compares the trimmed field, so the two still match.
		if(myApplet.removeBracesInGetTicker && t != null && (p=t.indexOf("(")) != -1)
			t = t.substring(0,p);
		
		if(t != null)
		{
			tickerTxt.setText(t);
			validTicker = t.trim();
		}
		
		if(t != null && isFAndOFlag)
		{
			String instrumentName = "";
			if( exchange.trim().equalsIgnoreCase("NSE") )
			{
				if (searchModeChoice.getSelectedItem().trim().equalsIgnoreCase("Indices"))
					instrumentName = futuresChk != null && futuresChk.getState()?"FUTIDX":optionsChk != null && optionsChk.getState()?"OPTIDX":"";
				else
					instrumentName = futuresChk != null && futuresChk.getState()?"FUTSTK":optionsChk != null && optionsChk.getState()?"OPTSTK":"";
			}
			else
				instrumentName = futuresChk != null && futuresChk.getState()?futuresChk.getLabel().trim():optionsChk != null && optionsChk.getState()?optionsChk.getLabel().trim():"";
			
			getExpiryDates(exchange,instrumentName,validTicker);
		}

		if(equityChk.getState())
			accept();
	}
	
	/**
	 * Checks the ticker against the last lookup, then builds TICKER for cash, TICKER~F:expiry for
	 * futures, or TICKER~O:expiry:type:strike for options, e.g. ABC~O:1-Mon:CE:100. Any failed
	 * check only sets a status message and keeps the dialog open.
	 */
	private void accept()
	{
		if(tickerTxt.getText().trim().equalsIgnoreCase("")){
			myApplet.showStatus("Ticker cannot be blank");
			return;
		}
		if(!validTicker.equals(tickerTxt.getText().trim())){
			myApplet.showStatus("Ticker is not matching");
			return;
		}
		selectedExchng = exchangeChoice.getSelectedItem();
		
		if(equityChk.getState())
			selectedTicker = tickerTxt.getText().trim();
		else if(futuresChk.getState())
		{
			String expDate = newDerivativeFeed? getExpiryMonth():getDate();
			if(expDate.equalsIgnoreCase("")) {
				myApplet.showStatus("Invalid Expiry Date");
				return;
			}
			selectedTicker = tickerTxt.getText().trim() + "~F:" +  expDate;
		}
		else
		{
			String expDate = newDerivativeFeed? getExpiryMonth():getDate();
			if(expDate.equalsIgnoreCase("")) {
				myApplet.showStatus("Invalid Expiry Date");
				return;
			}
			// isShowing is false once getStrikes has hidden the text field, so the strike then
			// comes from strikeChoice.
			if( strikePriceTxt.isShowing() )
			{
				if( strikePriceTxt.getText().trim().equalsIgnoreCase("") ) {
					myApplet.showStatus("Strike Price cannot be blank");
					return;
				}
				selectedTicker = tickerTxt.getText().trim() + "~O:" + expDate + ":" + opTypeChoice.getSelectedItem().trim() +
							 ":" + strikePriceTxt.getText().trim();
			}
			else
			{
				if( strikeChoice.getSelectedItem().trim().equalsIgnoreCase("No data found") ) {
					myApplet.showStatus("Invalid Strike Price");
					return;
				}
				selectedTicker = tickerTxt.getText().trim() + "~O:" + expDate + ":" + opTypeChoice.getSelectedItem().trim() +
								 ":" + strikeChoice.getSelectedItem().trim();
			}
		}
		dispose();
	}
	
	private void cancel()
	{
		selectedTicker = null;
		dispose();
	}
	/**
	 * The handler keys on button labels. With pre-validation on, the first Ok only runs the
	 * lookup; for derivatives a second Ok, now validated, calls accept.
	 */
	public void actionPerformed(ActionEvent aEvent)
	{
		// cleared first, so that what the action reports stays shown
		myApplet.showStatus("");
		if (aEvent.getActionCommand().equalsIgnoreCase("Find Code"))
			help(false);
		else if (aEvent.getActionCommand().equalsIgnoreCase("Ok"))
			if(myApplet.preValidateTicker && !tickerValidated)
				help(true);
			else
			   accept();
		else if (aEvent.getActionCommand().equalsIgnoreCase("Cancel"))
			cancel();
		else if (aEvent.getActionCommand().equalsIgnoreCase("GetStrikes"))
			getStrikes();
	}
	
	/**
	 * Uppercased copy, e.g. abc~o:1-mon:ce:100 becomes ABC~O:1-MON:CE:100. It is null until accept
	 * succeeds and after a cancel.
	 */
	public String getSelectedTicker()
	{
		if(selectedTicker!=null)
			return selectedTicker.toUpperCase();
		return null;
	}
	public String getSelectedExchng()
	{
		if(selectedExchng!=null)
			return selectedExchng.toUpperCase();
		return null;
	}
	
	public void keyTyped(KeyEvent kE)
	{
		
	}
	public void keyReleased(KeyEvent kE)
	{
		
	}
	/**
	 * Enter, Escape and F1 mirror Ok, Cancel and Find Code.
	 */
	public void keyPressed(KeyEvent kE)
	{
		if (kE.getKeyCode() == KeyEvent.VK_ENTER)
			if(myApplet.preValidateTicker && !tickerValidated)
				help(true);
			else
			   accept();
		else if (kE.getKeyCode() == KeyEvent.VK_ESCAPE)
			cancel();
		else if (kE.getKeyCode() == KeyEvent.VK_F1)
			help(false);
		myApplet.showStatus("");
	}
	/**
	 * Each repaint puts focus in the ticker field and selects all its text, so typing replaces the
	 * current ticker.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		tickerTxt.requestFocus();
		tickerTxt.setSelectionStart(0);
		tickerTxt.setSelectionEnd(tickerTxt.getText().length());
	}

	/**
	 * A segment starting with F selects futures, one starting with O selects options, and anything
	 * else only refreshes the fields for the current selection. A synthetic event is sent because
	 * setState alone fires no listener.
	 */
	public void changeSegment(String segment)
	{
		if (segment.startsWith("F"))
		{
			equityChk.setState(false);
			futuresChk.setState(true);
			optionsChk.setState(false);
			itemStateChanged(new ItemEvent(futuresChk,0,futuresChk,0));
		}
		else
			if (segment.startsWith("O"))
			{
				equityChk.setState(false);
				futuresChk.setState(false);
				optionsChk.setState(true);
				itemStateChanged(new ItemEvent(optionsChk,0,optionsChk,0));	
			}	
		else	
		{	
			itemStateChanged(new ItemEvent(equityChk,0,equityChk,0));
		}	
	}

	/**
	 * On MCX, adds four weekly placeholders (1-WEK to 4-WEK) after the months. Choice.select(0)
	 * throws IllegalArgumentException on an empty list, so at least one month must be listed on
	 * other exchanges.
	 */
	private void createWeekCnt(String exchange)
	{
		int maxWeek = 4;
		if (exchange.equalsIgnoreCase("MCX")) /// MCX Expiry Weeks
		{
			for (int i=0;i<maxWeek;i++)
			{
				dayChoice.addItem((i+1) + "-WEK");
			}
		}
		dayChoice.select(0);
	}
	
}
