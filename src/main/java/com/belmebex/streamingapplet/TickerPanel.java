/*
 * Builds a two-row AWT selector for a market contract: a header row of labels over choices for
 * exchange and segment type, a ticker field with a lookup button, and expiry, option type and
 * strike fields. The panel registers itself as item, key, action and focus listener on its
 * children. A choice change, Tab or Enter in the ticker field, Enter in the strike field, or a
 * pick from the lookup dialog can end in getSID turning the selections into a contract ID, and
 * then in the TickerPanelInterface's refreshReport. fillExchange and setExchange fill the exchange
 * and type choices from the applet's parameter flags, while setTicker and selectExchangeScrip let
 * outside code push a ticker string into the fields. fillContracts resets the three HashMaps, and
 * the expiry and option-type Tab handlers read them to cascade the option-type and strike lists.
 */
package com.belmebex.streamingapplet;

import com.belmebex.util.StringParser;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Since this one object listens to all its child controls, each handler below tells them apart by
 * comparing the event source with the fields.
 */
public class TickerPanel extends Panel implements ActionListener,KeyListener,ItemListener,FocusListener
{
	private Label 		lblExchange					= null;
	private Label 		lblTicker 					= null;
	private Label 		lblType 					= null;
	private Label 		lblExpiryDate 				= null;
	private Label 		lblOptionType 				= null;
	private Label 		lblStrikePrice 				= null;

	private Choice		chcExchange					= null;
	private Choice		chcType						= null;
	private Choice 		chcExpiryDate 				= null;
	private Choice 		chcOptionType 				= null;
	private Choice 		chcStrikePrice 				= null;

	private TextField 	txtTicker 					= null;
	private TextField 	txtStrikePrice 				= null;

	private Button 		btnHelp 					= null;
	
	private SelectRow	sR							= null;

	/**
	 * Only the foreground keeps its default; the constructor replaces the background with the
	 * applet's mDepthPanelBg before the labels use it.
	 */
	private Color 		titleBGColor 				= Color.white;
	private Color 		titleFGColor 				= Color.black;

	private RTApplet 	mpApplet 					= null;

	/**
	 * Lookup tables for the option cascade, whose values are ^-joined lists of option types or
	 * strike prices. fillContracts replaces all three with empty maps on each call, and
	 * tabPressedOnExpiryDate and tabPressedOnOptionType read them.
	 */
	private HashMap  	mapForContract 				= null;
	private HashMap 	mapForExpiry 				= null;
	private HashMap 	mapForOptionType 			= null;

	/**
	 * Option type codes that fillDefaultContracts lists, disabling the list right after filling
	 * it.
	 */
	private String[] 	defaultOptions				= {"CA","PA","CE","PE" };

	/**
	 * Receives every report refresh and every key this panel does not handle itself.
	 */
	private TickerPanelInterface	tickerInterface = null;
	/**
	 * Lookup dialog kept between clicks of the help button; it is dropped when a lookup ends
	 * without a ticker, so the next click builds a new one.
	 */
	private GetTicker gT = null;

	public TickerPanel()
	{
	}

	/**
	 * Needs a non-null applet, since its background color is read at once; the interface is only
	 * stored here and used later by the event handlers.
	 */
	public TickerPanel(TickerPanelInterface tI,RTApplet myApplet)
	{
		tickerInterface = tI;
		mpApplet = myApplet;
		
		titleBGColor = myApplet.mDepthPanelBg;

		//Setting layout for this panel
		this.setLayout(new GridLayout(2,6));
		//Adding KeyListener
		addKeyListener(this);
		
		//Adding FocusListener
		addFocusListener(this);

		//Initializing labels
		lblExchange = new Label("Exchange",Label.CENTER);
		lblExchange.setBackground(titleBGColor);
		lblExchange.setForeground(titleFGColor);
		lblType = new Label("Type",Label.CENTER);
		lblType.setBackground(titleBGColor);
		lblType.setForeground(titleFGColor);
		lblTicker = new Label("Ticker",Label.CENTER);
		lblTicker.setBackground(titleBGColor);
		lblTicker.setForeground(titleFGColor);
		lblExpiryDate = new Label("Expiry Date",Label.CENTER);
		lblExpiryDate.setBackground(titleBGColor);
		lblExpiryDate.setForeground(titleFGColor);
		lblOptionType = new Label("Option Type",Label.CENTER);
		lblOptionType.setBackground(titleBGColor);
		lblOptionType.setForeground(titleFGColor);
		lblStrikePrice = new Label("Strike Price",Label.CENTER);
		lblStrikePrice.setBackground(titleBGColor);
		lblStrikePrice.setForeground(titleFGColor);
		
		
		//Initializing choice objects
		chcExchange = new Choice();
		chcExchange.addKeyListener(this);
		chcExchange.addItemListener(this);
				
		chcType = new Choice();
		chcType.addKeyListener(this);
		chcType.addItemListener(this);
		
		chcExpiryDate = new Choice();
		chcExpiryDate.addKeyListener(this);
		// Tab commits these fields, so it must reach keyPressed
		chcExpiryDate.setFocusTraversalKeysEnabled(false);
		chcExpiryDate.addItemListener(this);
		
		chcOptionType = new Choice();
		chcOptionType.addKeyListener(this);
		chcOptionType.setFocusTraversalKeysEnabled(false);
		chcOptionType.addItemListener(this);
		
		chcStrikePrice = new Choice();
		chcStrikePrice.addKeyListener(this);
		chcStrikePrice.addItemListener(this);
		
		
		//Initializing textField objects
		txtStrikePrice = new TextField();
		txtStrikePrice.addKeyListener(this);		
		// Both text fields take focus events so focusLost can clear their selection.
		txtStrikePrice.addFocusListener(this);
				
		txtTicker = new TextField();
		txtTicker.addFocusListener(this);
		txtTicker.addKeyListener(this);
		txtTicker.setFocusTraversalKeysEnabled(false);
		
		//Initializing button object
		btnHelp = new Button("?");
		btnHelp.addKeyListener(this);
		btnHelp.addActionListener(this);

		//Initializing/setting bounds for the text field and button for ticker
		txtTicker.setBounds(0,0,65,20);
		btnHelp.setBounds(61,0,15,20);
		
		//Initializing panel for the text field and button for ticker
		Panel tickHelpPanel = new Panel();
		// This sub-panel holds the ticker field and help button as one grid cell; with no layout
		// manager, the setBounds values above alone place them.
		tickHelpPanel.addKeyListener(this);
		
		//Setting the layout for the panel
		tickHelpPanel.setLayout(null);
		
		//Adding the textfield and button for ticker to the panel
		tickHelpPanel.add( txtTicker );
		tickHelpPanel.add( btnHelp );
				
		//Adding objects to the tickerPanel
		this.add( lblExchange );
		this.add( lblType );
		this.add( lblTicker );
		this.add( lblExpiryDate );
		this.add( lblOptionType );
		this.add( lblStrikePrice );
		
		// The controls fill the second grid row in header order. GridLayout derives its column
		// count from the two rows and the component count, so 11 or 12 components both give six
		// columns.
		this.add( chcExchange );
		this.add( chcType );
		this.add( tickHelpPanel );
		this.add( chcExpiryDate );
		this.add( chcOptionType );		
	}
	
	/**
	 * Resets the expiry and option-type lists to defaults. With the applet's newDerivativeFeed
	 * flag set, expiries are relative months, so a maxExpiryMonths of 3 gives 1-MON, 2-MON and
	 * 3-MON; with the flag clear, the expiry list stays empty. Both lists are then disabled, and
	 * the free-text strike field is enabled and shown.
	 */
	private void fillDefaultContracts(String exchange)
	{		
		int i = 0;
	
		boolean exchangeLoaded = false;	
		if( !exchangeLoaded )
		{
			chcExpiryDate.removeAll();
			chcOptionType.removeAll();
			if( mpApplet.newDerivativeFeed )
			for( i = 0; i < mpApplet.maxExpiryMonths; i++)
				chcExpiryDate.addItem( (i + 1) + "-MON");
				
			for( i = 0; i < defaultOptions.length; i++)
				chcOptionType.addItem( defaultOptions[ i ] );
			chcOptionType.setEnabled( false );
			chcExpiryDate.setEnabled( false );
			txtStrikePrice.setEnabled( true );
			
			txtStrikePrice.setVisible( true );
			chcStrikePrice.setVisible( false );

			// Added after the constructor's five controls, the strike field takes the sixth cell
			// of the second row, under Strike Price.
			this.add( txtStrikePrice );
		}
		else
		{
			this.add( chcStrikePrice );
			txtStrikePrice.setVisible( false );
			chcStrikePrice.setEnabled( false );
			chcStrikePrice.setVisible( true );
		}
		// Reapplies the enabled state for the current type, overriding what was set above; with
		// CASH selected, the strike field ends up disabled as well.
		changeType();	
	}

	/**
	 * Expects exchanges separated by ^. For NSE^BSE the list gets NSE and BSE, and NSE, the first
	 * one, goes to fillDefaultContracts. An empty string adds nothing and skips the defaults. Here
	 * the type list comes only from the CASH, FUTURES and OPTIONS flags, without the BSE rule that
	 * setExchange applies.
	 */
	public void fillExchange(String exchangeList	)
	{
		String firstExchange = "";
		//Splitting the exchange list string and filling the exchange list
		StringTokenizer st = new StringTokenizer(exchangeList,"^");

		//Removing types earlier which is/are available for the previous exchange 
		chcType.removeAll();
		//Removing exchanges which are earlier available
		chcExchange.removeAll();

		if(st != null)
		{
			if( st.hasMoreTokens() )
			{
				firstExchange = st.nextToken();
				chcExchange.addItem(firstExchange);
			}
			while ( st.hasMoreTokens() )
			{
				//Adding exchanges to the exchange dropdown
				chcExchange.addItem(st.nextToken());
			}
		}
		
		//Adding types available
		if( mpApplet.getParamInfo().CASH )
			chcType.add( "CASH" );
		if( mpApplet.getParamInfo().FUTURES )
			chcType.add( "FUTURE" );
		if( mpApplet.getParamInfo().OPTIONS )
			chcType.add( "OPTION" );

		if( !firstExchange.equalsIgnoreCase(""))
		fillDefaultContracts( firstExchange );
		
	}

	/**
	 * Rebuilds the type list for the given exchange and tries to keep the type chosen before. For
	 * BSE, FUTURE and OPTION are offered only when BSEDERIVATIVE is set; without it the type falls
	 * back to CASH with the contract fields disabled. The old type is read first, because
	 * removeAll clears the selection along with the items.
	 */
	public void setExchange(String exchange)
	{
		String existingType = chcType.getSelectedItem();
		
		//Removing types earlier which is/are available for the previous exchange
		chcType.removeAll();
		
		chcExchange.select( exchange );
		
		if( mpApplet.getParamInfo().CASH )
			chcType.add( "CASH" );
		
		if( mpApplet.getParamInfo().FUTURES && ( !exchange.equalsIgnoreCase( "BSE" ) || mpApplet.getParamInfo().BSEDERIVATIVE ) )
			chcType.add( "FUTURE" );
		
		if( mpApplet.getParamInfo().OPTIONS && ( !exchange.equalsIgnoreCase( "BSE" ) || mpApplet.getParamInfo().BSEDERIVATIVE ) )
			chcType.add( "OPTION" );
		
		if( !exchange.equalsIgnoreCase( "BSE" ) )
		{
			chcType.select( existingType );
			// A kept CASH type takes neither branch, so the expiry and option fields keep whatever
			// enabled state they had.
			if( existingType.equalsIgnoreCase("FUTURE") )
				showContractFields(true, true);
			else if( existingType.equalsIgnoreCase("OPTION") )
				showContractFields(true, false );
		}
		else
		{			
			if( mpApplet.getParamInfo().BSEDERIVATIVE )
			{
				chcType.select( existingType );
				if( existingType.equalsIgnoreCase("FUTURE") )
					showContractFields(true, true);
				else if( existingType.equalsIgnoreCase("OPTION") )
					showContractFields(true, false );
			}
			else
			{
				chcType.select( "CASH" );
				showContractFields(false, false );
			}
		}
	}

	/**
	 * Parses a ticker of the form scrip~F:expiry or scrip~O:expiry:optiontype:strike. A single ~
	 * token, such as a bare scrip, selects CASH. For ABC~O:1-MON:CE:500 the ticker field gets ABC,
	 * the type becomes OPTION, and expiry 1-MON, option type CE and strike 500 are selected in
	 * turn; fields beyond the tokens present are left alone. An empty string has zero tokens and
	 * reaches nextToken in the second branch, which throws NoSuchElementException.
	 */
	public void setTicker( String ticker )
	{
		String sID = "";
		String fo = "";
		String scrip = "";
		String expDate = "";
		String optType = "";
		String stkPrice = "";
		
		StringTokenizer st=null;
		st = new StringTokenizer(ticker,"~");
		if( st.countTokens() == 1)
		{
			txtTicker.setText( st.nextToken() );
			chcType.select( "CASH" );
			showContractFields(false,false);
		}
		else
		{
			scrip = st.nextToken();
			txtTicker.setText( scrip );
			sID = st.nextToken();
			
			st = new StringTokenizer( sID ,":");
			
			if(st != null && st.hasMoreTokens())
			{
				fo = st.nextToken().toUpperCase();
				// Only the first letter counts after upper-casing, so F, FUT and fut all select
				// FUTURE.
				if( fo.startsWith("F"))
				{
					chcType.select("FUTURE");
					showContractFields(true, true );
						
				}
				else if( fo.startsWith("O"))
				{
					chcType.select("OPTION");
					showContractFields(true, false );
				}
			}
			
			if(st != null && st.hasMoreTokens())
			{
				// Only the expiry is trimmed and upper-cased; the option type and strike are used
				// as given.
				expDate= st.nextToken().trim().toUpperCase();
				chcExpiryDate.select(expDate);
			}
			
			if(st != null && st.hasMoreTokens())
			{
				optType= st.nextToken();
				chcOptionType.select(optType );
			}
			
			if(st != null && st.hasMoreTokens())
			{
				stkPrice= st.nextToken();
				// The strike goes to whichever strike control is visible; if neither is visible,
				// it is dropped.
				if( chcStrikePrice.isVisible() )
				chcStrikePrice.select( stkPrice );
				else if(txtStrikePrice.isVisible() )
				txtStrikePrice.setText( stkPrice );
			}
		}
	}

	/**
	 * The ticker is applied once before fillContracts and again afterwards, so the parsed expiry,
	 * option type and strike are selected on the lists as they stand after fillContracts.
	 */
	public void selectExchangeScrip( String exchange, String ticker,boolean fillContracts)
	{
		setExchange( exchange );
		setTicker( ticker );
		// With no ~ the whole ticker is the scrip; ABC~F:1-MON gives ABC.
		String tmpTicker = ticker.indexOf("~") >= 0 ? ticker.substring(0, ticker.indexOf("~") ) : ticker;
		if(fillContracts)
			fillContracts(exchange,tmpTicker);
		
		setTicker(ticker);
	}

	private void fillContracts(String exchange, String ticker)
	{
		String firstUMC		=	null;
		String UMC 			= 	null;
		String sID 			= 	null;
		String fo			=	null;
		String expDate		=	null;
		String expDateTotal	=	null;
		String optTypeTotal	=	null;
		String optType 		= 	null;
		String stkPrice		= 	null;
		String stkPriceTotal= 	null;
		String segmentChoice=	"";

		Iterator iterator = null;

		// Replacing the maps ahead of the return below means the Tab handlers never see entries
		// left from an earlier call.
		mapForContract = new HashMap(); 
		mapForExpiry = new HashMap(); 
		mapForOptionType = new HashMap(); 
		
		//No contract data is loaded for the exchange, so there is nothing to fill
		boolean exchangeLoaded = false;
		if( !exchangeLoaded )
		{
			return;
		}
		
		ticker = ticker.toUpperCase();
		if( exchange.equalsIgnoreCase("NSE") || mpApplet.getParamInfo().BSEDERIVATIVE )
		{
			segmentChoice = chcType.getSelectedItem().trim();
		}
		if( segmentChoice.equalsIgnoreCase("FUTURE") || segmentChoice.equalsIgnoreCase("OPTION") )
		{
			if( segmentChoice.equalsIgnoreCase("FUTURE") )
				this.showContractFields(true,true);
			else
				this.showContractFields(true, false );
			//Removing earlier expiry dates
			chcExpiryDate.removeAll();
			chcStrikePrice.removeAll();
			chcOptionType.removeAll();
			
			while( iterator.hasNext() )
			{
				UMC = (String)iterator.next();
				if( UMC == null )
					continue;
				StringTokenizer st = new StringTokenizer(UMC,"/");
				UMC = st.nextToken();
				UMC = UMC.substring(4);
				if( UMC.toLowerCase().startsWith(ticker.toLowerCase()) )
				{
					if( firstUMC == null )
						firstUMC  = UMC;
					else if( !firstUMC.equalsIgnoreCase(UMC))
						continue;
					sID = st.nextToken();
					//setting the map with UMC and sids
					mapForContract.put(UMC,sID);
					
					StringTokenizer sIDToken = new StringTokenizer(sID,":");
					fo = sIDToken.nextToken();
					expDate= sIDToken.nextToken();
					if( expDateTotal == null )
					{
						expDateTotal = expDate+"^";
						chcExpiryDate.addItem( expDate );
					}
					else 
					{
						if( expDateTotal.indexOf(expDate ) == -1 )
							chcExpiryDate.addItem( expDate );
						expDateTotal += expDate+"^";
					}
					
					if( fo.equalsIgnoreCase("O") && segmentChoice.equalsIgnoreCase("OPTION") )
					{
						this.showContractFields(true, false );
						optType = sIDToken.nextToken();
						if( optTypeTotal == null )
						{
							optTypeTotal = optType + "^";
							chcOptionType.addItem( optType );
						}
						else 
						{
							if( optTypeTotal.indexOf(optType) == -1 )
								chcOptionType.addItem( optType );
							optTypeTotal += optType+"^";
						}
						
						stkPrice = sIDToken.nextToken();
						if( stkPriceTotal == null )
						{
							stkPriceTotal = stkPrice + "^";
							chcStrikePrice.addItem( stkPrice );
						}
						else 
						{
							if( stkPriceTotal.indexOf(stkPrice) == -1 )
								chcStrikePrice.addItem( stkPrice );
							stkPriceTotal += stkPrice+"^";
						}
											
						String tmpOpt = (String)mapForExpiry.get( UMC+"/"+fo+":"+expDate);
						if( tmpOpt == null )
							mapForExpiry.put(UMC+"/"+fo+":"+expDate,optType);
						else if( tmpOpt.indexOf(optType) == -1 )
							mapForExpiry.put(UMC+"/"+fo+":"+expDate,tmpOpt+"^"+optType);
							
						String tmpStk = (String)mapForOptionType.get( UMC +"/"+fo+":"+expDate+":"+optType);
						if( tmpStk == null )
							mapForOptionType.put(UMC+"/"+fo+":"+expDate+":"+optType,stkPrice);
						else if( tmpStk.indexOf(stkPrice) == -1 )	
							mapForOptionType.put(UMC +"/"+fo+":"+expDate+":"+optType,tmpStk+"^"+stkPrice);
					}
				}
				else 
				{ 
					if( firstUMC == null )
						btnHelp.requestFocus();
					break;
				}
			}
			txtTicker.setText(firstUMC);
		}
	}

	/**
	 * Enables or disables the contract fields for a segment: FO false means cash, FO with future
	 * true a future, FO with future false an option. While the strike choice is visible, the
	 * future and cash cases also empty the lists, and cash empties the expiry list too. While the
	 * strike text field is in use, the lists are kept and only the strike field's enabled state
	 * changes.
	 */
	private void showContractFields(boolean FO,boolean future)
	{
		if(FO && future)
		{
			chcExpiryDate.setEnabled(true);
			chcOptionType.setEnabled(false);			
			if( chcStrikePrice.isVisible() )
			{
				chcOptionType.removeAll();
				chcStrikePrice.removeAll();
				chcStrikePrice.setEnabled( false );
			}
			else
				txtStrikePrice.setEnabled( false );
			
		}
		if(FO && !future)
		{			
			chcOptionType.setEnabled(true);
			chcExpiryDate.setEnabled(true);
			//Changes to enable or disable strike price
			if( chcStrikePrice.isVisible() )
				chcStrikePrice.setEnabled( true );
			else
				txtStrikePrice.setEnabled( true );
		}
		if(!FO)
		{						
			chcExpiryDate.setEnabled(false);
			chcOptionType.setEnabled(false);	
			if( chcStrikePrice.isVisible() )
			{
				chcExpiryDate.removeAll();
				chcOptionType.removeAll();
				chcStrikePrice.removeAll();
				//Changes to enable or disable strike price
				chcStrikePrice.setEnabled( false );
			}
			else
				txtStrikePrice.setEnabled( false );
		}
	}

	/**
	 * Handles a change in any registered choice, then builds the contract ID and refreshes the
	 * report unless getSID marks the fields as incomplete; a null ID, as for CASH, still
	 * refreshes. A strike choice change takes no branch and goes straight to the refresh.
	 */
	public void itemStateChanged(ItemEvent iE)
	{
		String sID = null;
		if(iE.getSource() == chcType )
		{
			if(chcType.getSelectedItem().equalsIgnoreCase("FUTURE"))
			{
				this.showContractFields(true,true);
				fillContracts( chcExchange.getSelectedItem(), txtTicker.getText().trim() );
			}
			else if(chcType.getSelectedItem().equalsIgnoreCase("OPTION"))
			{
					this.showContractFields(true,false);
					fillContracts( chcExchange.getSelectedItem(), txtTicker.getText().trim() );
			}
			else if(chcType.getSelectedItem().equalsIgnoreCase("CASH"))
			{
				this.showContractFields(false, false );
			}
		}
		else if(iE.getSource() == chcExchange )
		{
			// setExchange runs first so the type list matches the new exchange before contracts
			// are refilled.
			setExchange( chcExchange.getSelectedItem() );
			fillContracts( chcExchange.getSelectedItem(), txtTicker.getText().trim() );
		}
		else if( iE.getSource() == chcExpiryDate )
		{
			// A mouse selection in the expiry or option-type list takes the same cascade as Tab.
			this.tabPressedOnExpiryDate();
		}
		else if( iE.getSource() == chcOptionType )
		{
			this.tabPressedOnOptionType();
		}
		sID = getSID();
		if( sID == null || !sID.equalsIgnoreCase("Invalid Contract$") )
			tickerInterface.refreshReport(chcExchange.getSelectedItem(), txtTicker.getText().trim(),  sID);
	}

	/**
	 * Opens the ticker lookup dialog for the selected exchange, placed from the applet's screen
	 * position and size; a returned ticker goes through setTickerValue.
	 */
	public void actionPerformed(ActionEvent aE)
	{
		if( aE.getSource() == btnHelp )
		{
			Frame wnd = new Frame();
			String exchange = chcExchange.getSelectedItem();
			
			wnd.setVisible(false);
			if(gT == null)
			{
				gT = new GetTicker(mpApplet.getFrame(), mpApplet.selectRowUrl, exchange, mpApplet, mpApplet.getLocationOnScreen().x , mpApplet.getLocationOnScreen().y, mpApplet.getSize().width, mpApplet.getSize().height, mpApplet.newDerivativeFeed, mpApplet.maxExpiryMonths );
				gT.setStrikePriceUrl(mpApplet.strikePriceURL);	
				gT.setDerivativesOn(true);
				gT.setBackground( mpApplet.menuBg );
				gT.setForeground( mpApplet.menuFg );
			}
			// getSelectedTicker is read straight after show; a null result ends the lookup without
			// touching the fields.
			gT.show();
			String ticker = gT.getSelectedTicker();
			if( ticker == null )
			{
				gT = null;
				return;
			}
			setTickerValue(ticker);
		}
	}
	
	/**
	 * When the removeBracesInGetTicker flag is set, cuts the ticker at the first bracket. ABC
	 * (XYZ) becomes ABC with a trailing space, which the refresh call's trim removes.
	 */
	private void setTickerValue(String tmpTicker)
	{
		String sID = null;
		if( mpApplet.getParamInfo().removeBracesInGetTicker )
		if( tmpTicker.indexOf("(") != -1 )
		{
			tmpTicker = tmpTicker.substring(0,tmpTicker.indexOf("("));
		}
		
		setTicker( tmpTicker );
		sID = getSID();
		if( sID == null || !sID.equalsIgnoreCase("Invalid Contract$") )
			tickerInterface.refreshReport(chcExchange.getSelectedItem(), txtTicker.getText().trim(),  sID);
	}

	/**
	 * Turns the current fields into the contract ID the report uses: null for cash, including BSE
	 * without BSEDERIVATIVE, F:expiry for a future and O:expiry:optiontype:strike for an option,
	 * so 1-MON, CE and 500 give O:1-MON:CE:500. An empty ticker or a missing part gives the marker
	 * Invalid Contract$, and every caller skips refreshReport on that marker.
	 */
	private String getSID()
	{
		String expDate = null;
		String stkPrice = null;
		String optType = null;

		if( txtTicker.getText().trim().equalsIgnoreCase("") )
		{
			return "Invalid Contract$";
		}
		if( chcExchange.getSelectedItem().equalsIgnoreCase("BSE") && !mpApplet.getParamInfo().BSEDERIVATIVE )
			return null;
		
		if( chcType.getSelectedItem().equalsIgnoreCase("CASH") )
			return null;
		else if( chcType.getSelectedItem().equalsIgnoreCase("FUTURE") )
		{
			if( chcExpiryDate.getSelectedIndex() != -1 )
				expDate = chcExpiryDate.getSelectedItem().trim();
	
			if( expDate == null || expDate.equalsIgnoreCase("") )
				return "Invalid Contract$";
			else
				return "F:"+expDate;
		}
		else if( chcType.getSelectedItem().equalsIgnoreCase("OPTION") )
		{
			if( chcExpiryDate.getSelectedIndex() != -1 )
				expDate = chcExpiryDate.getSelectedItem().trim();
			if( chcOptionType.getSelectedIndex() != -1 )
				optType = chcOptionType.getSelectedItem().trim();
			// The strike choice is used only when it is visible and has a selection; otherwise the
			// text field is read, even when disabled.
			if( chcStrikePrice.isVisible() && chcStrikePrice.getSelectedIndex() != -1 )
				stkPrice = chcStrikePrice.getSelectedItem().trim();
			else
				stkPrice = txtStrikePrice.getText().trim();
			
			// Besides returning the marker, an incomplete option enables the strike field and
			// moves focus to it when it is empty, or to the ticker otherwise, so callers get this
			// focus change as a side effect.
			if( expDate == null || expDate.equalsIgnoreCase("") ||optType == null ||  optType.equalsIgnoreCase("") || stkPrice == null || stkPrice.equalsIgnoreCase("") )
			{
				txtStrikePrice.setEnabled(true);
				if(  txtStrikePrice.getText().equalsIgnoreCase("") )
					txtStrikePrice.requestFocus();
				else
					txtTicker.requestFocus();
				
				return "Invalid Contract$";
			}
			else
				return "O:"+expDate+":"+optType+":"+stkPrice;
		}
		return null;
	}

	/**
	 * Commits the ticker on Tab or Enter. For FUTURE or OPTION it refills contracts and refreshes
	 * only with a complete ID. For any other type it refreshes with a null ID and the ticker
	 * upper-cased, while the field keeps the text as typed.
	 */
	private void tabPressedOnTicker()
	{
		String selectedTicker = txtTicker.getText().trim();
		String sID = null;
		
		if( chcType.getSelectedItem().equalsIgnoreCase("FUTURE") || chcType.getSelectedItem().equalsIgnoreCase("OPTION") )
		{
			fillContracts(chcExchange.getSelectedItem().trim(), selectedTicker );
			sID = getSID();
			if( sID == null || !sID.equalsIgnoreCase("Invalid Contract$") )
			tickerInterface.refreshReport(chcExchange.getSelectedItem(), selectedTicker,  sID);
		}
		else
		{
			selectedTicker = selectedTicker.toUpperCase();
			tickerInterface.refreshReport(chcExchange.getSelectedItem(), selectedTicker,  null);
		}
	}

	/**
	 * Cascades from the chosen expiry: looks up the upper-cased ticker plus ~O: plus the expiry in
	 * mapForExpiry, refills the option types from the ^-joined value and continues to the strike
	 * list. With no entry it clears option types and strikes and keeps focus on the expiry list.
	 * Nothing happens while the strike choice is hidden or the type is not OPTION.
	 */
	private void tabPressedOnExpiryDate()
	{
		if( !chcStrikePrice.isVisible() )
			return;
		if( chcType.getSelectedItem().equalsIgnoreCase("OPTION") )
		{
			String tmp = (String)mapForExpiry.get( txtTicker.getText().toUpperCase().trim()+"~O:"+chcExpiryDate.getSelectedItem());
			if( tmp != null )
			{
				chcOptionType.removeAll();
		
				StringTokenizer stk = new StringTokenizer(tmp,"^");
				while( stk.hasMoreTokens() )
				{
					chcOptionType.addItem( stk.nextToken() );
				}
				
				this.tabPressedOnOptionType();
				chcOptionType.requestFocus();
			}
			else
			{
				chcOptionType.removeAll();
				chcStrikePrice.removeAll();
				chcExpiryDate.requestFocus();
			}
		}
	}

	/**
	 * The same cascade one level down. The key adds a colon and the option type, the parsed parts
	 * of the value become the strike choices, and focus moves to them. With no entry the strikes
	 * are cleared and focus stays on the option type.
	 */
	private void tabPressedOnOptionType()
	{
		if( !chcStrikePrice.isVisible() )
			return;

		if( chcType.getSelectedItem().equalsIgnoreCase("OPTION") )
		{
			String stkPrices = (String)mapForOptionType.get( txtTicker.getText().toUpperCase().trim()+"~O:"+chcExpiryDate.getSelectedItem()+":"+chcOptionType.getSelectedItem());
			if( stkPrices != null )
			{
				chcStrikePrice.removeAll();
		
				StringParser parser = new StringParser();
				String[] valueArray;
				
				valueArray = parser.parseString(stkPrices, "^");
		
				for (int i = 0; i < valueArray.length; i++)
				{
					chcStrikePrice.addItem( valueArray[i] );
				}
				chcStrikePrice.requestFocus();
			}
			else
			{
				chcStrikePrice.removeAll();
				chcOptionType.requestFocus();
			}
		}
	}
	
	/**
	 * Enter in an empty strike field does nothing; otherwise the report is refreshed when the
	 * built ID is complete.
	 */
	private void enterPressedOnStrikePrice()
	{
		if( !txtStrikePrice.getText().trim().equalsIgnoreCase("") )
		{
			String sID = getSID();
			if( sID == null || !sID.equalsIgnoreCase("Invalid Contract$") )
				tickerInterface.refreshReport(chcExchange.getSelectedItem(), txtTicker.getText().trim(),  sID);
		}
	}

	/**
	 * Tab reaches this method from the ticker, expiry and option-type controls because the
	 * constructor disables their focus traversal keys. Every other key from a control that
	 * registers this listener goes to hotKeyPressed, including Enter on the choices and any key on
	 * the help button.
	 */
	public void keyPressed(KeyEvent kE)
	{
		if( kE.getSource() == txtTicker && (kE.getKeyCode() == KeyEvent.VK_TAB || kE.getKeyCode() == KeyEvent.VK_ENTER) )
			tabPressedOnTicker();
		else if( kE.getSource() == txtStrikePrice && kE.getKeyCode() == KeyEvent.VK_ENTER )
			enterPressedOnStrikePrice();
		else if( kE.getSource() == chcExpiryDate && kE.getKeyCode() == KeyEvent.VK_TAB )
			tabPressedOnExpiryDate();
		else if( kE.getSource() == chcOptionType && kE.getKeyCode() == KeyEvent.VK_TAB )
			tabPressedOnOptionType();
		else
		{
			tickerInterface.hotKeyPressed(kE);
		}
	}
	
	public void keyTyped(KeyEvent kE)
	{		
	}

	public void keyReleased(KeyEvent kE)
	{
	}

	public void focusGained(FocusEvent focusEvent)
	{	
			
	}
	
	/**
	 * Collapses the selection to the start of either text field when it loses focus, so no text
	 * stays highlighted.
	 */
	public void focusLost(FocusEvent focusEvent)
	{	
		if( focusEvent.getSource() instanceof TextField )
		{
			TextField f = (TextField)focusEvent.getSource();
			f.setSelectionStart(0);
			f.setSelectionEnd(0);
		}
	}
	
	/**
	 * Each repaint sends focus to the ticker field and moves the selection end to the end of its
	 * text. The null check covers a panel built with the no-argument constructor, where the fields
	 * are never created.
	 */
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if( txtTicker != null )
		{
			txtTicker.requestFocus();
			txtTicker.setSelectionEnd(txtTicker.getText().length());
		}
	}
		
	/**
	 * Applies the enabled state for the selected type; a type other than the three known ones
	 * changes nothing.
	 */
	private void changeType()
	{
		String segment = chcType.getSelectedItem();
		if( segment.equalsIgnoreCase("CASH") )
			showContractFields(false, false );
		else if( segment.equalsIgnoreCase("FUTURE") )
			showContractFields( true, true);
		else if( segment.equalsIgnoreCase("OPTION") )
			showContractFields( true, false );
	}

	public void openSelectSecurity()
	{
	}

}
