/*
 * Supplies feed metadata for quote tables: binary packet layouts as rows of field name and numeric
 * type, field-name lists for quotes, market depth and columns, and rules that classify field
 * names. The constructor builds a map from exchange or packet keys to those layouts, and
 * getBinaryQuoteStructure hands out that same map. initialize must run with a non-null
 * caret-separated exchange list before the column and validation methods, because they read
 * exchanges, prevQuoteFields, the display lists and exchangeColumn, which only initialize assigns
 * here. The type, colour, quantity and integer checks share one normalisation: drop everything up
 * to the first dot, then up to the first underscore, and compare the rest case-insensitively.
 */
package com.belmebex.streamingapplet;

import com.belmebex.mp2kmobile.ExchangeFeedsInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Names assigned in initialize but not declared here, such as exchanges, quoteFields,
 * displayQuoteFields and exchangeColumn, are inherited from ExchangeFeedsInterface, so the values
 * set below are the ones the base type and its callers read.
 */
public class StreamerTradingFeeds extends ExchangeFeedsInterface{
	/**
	 * These names are used both as row names in the layout tables and as match targets in
	 * getFieldType, getChangeColor and isQuantityField, so changing one value changes the packet
	 * row name and how that field is classified.
	 */
	private String dqfBidQty = "BidQty";
	private String dqfBidPrice = "BidPrice";
	private String dqfClose = "Close";
	private String dqfLTP = "LTP";
	private String dqfHigh = "High";
	private String dqfLTQ = "LTQ";
	private String dqfLow = "Low";
	private String dqfOfferPrice = "OfferPrice";
	private String dqfOfferQty = "OfferQty";
	private String dqfOpen = "Open";
	private String dqfPerChange = "%Change";
	private String dqfStrkPrice = "StrikePrice";
	private String dqfTotBuyQty = "TotalBuyQty";
	private String dqfTotSellQty = "TotalSellQty";
	private String dqfTTQ = "TTQ";
	private String dqfTTV = "TTV";
	private String dqfWgtAvg = "WeightedAverage";
	private String dqfOpenInterest = "OpenInterest";
	
	// Each entry: field name, parser type, -1, ""
	private Object[][] binaryBSEQuoteStructure={
			{dqfLTP,4,-1,""},
            {dqfBidPrice,4,-1,""},
            {dqfBidQty,3,-1,""},
            {dqfOfferPrice,4,-1,""},
            {dqfOfferQty,3,-1,""},
            {dqfHigh,4,-1,""},
            {dqfLow,4,-1,""},
            {dqfOpen,4,-1,""},
            {dqfClose,4,-1,""},
            {dqfTotBuyQty,3,-1,""},
            {dqfTotSellQty,3,-1,""},
            {dqfLTQ,3,-1,""},
            {dqfTTQ,3,-1,""},
            {dqfTTV,1,-1,""},
            {"NoOfTrades",3,-1,""},
            {dqfWgtAvg,4,-1,""},
            {"LowerCKTLimit",4,-1,""},
            {"UpperCKTLimit",4,-1,""},
	};
	
	 /**
	  * BSE depth layout: a NOOFRECS row followed by one buy rate and quantity and one sell rate
	  * and quantity, with no order counts or flags. It is registered only under the BSEMD key.
	  */
	 private Object[][] binaryBSEMDepthStructure={
	            {"NOOFRECS",2,-1,""},
	            {"BestBuyRate",4,-1,""},
	            {"BestBuyQty",3,-1,""},
	            {"BestSellRate",4,-1,""},
	            {"BestSellQty",3,-1,""}
	    };
	 
		/**
		 * Five-row subset of the quote fields, reachable only through the BSETOUCHLINE key.
		 */
		private Object[][] binaryBSETouchLineStructure={
				{"BidPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferPrice",4,-1,""},
				{"OfferQty",3,-1,""},
				{dqfLTP,4,-1,""},
		};
	    
	    /**
	     * One array instance is registered under NSEMD, FONSEMD, CDNSEMD, MCXMD and NCDEXMD, so
	     * editing a row here changes the depth layout for all five keys at once.
	     */
	    private Object[][] binaryMDepthStructure={
	            {"NOOFRECS",2,-1,""},
	            {"BestBuyRate",4,-1,""},
	            {"BestBuyQty",3,-1,""},
	            {"BuyOrders",3,-1,""},
	            {"BuyFlag",1,-1,""},
	            {"BestSellRate",4,-1,""},
	            {"BestSellQty",3,-1,""},
	            {"SellOrders",3,-1,""},
	            {"SellFlag",1,-1,""}
	    };
	    
		/**
		 * Same field set as the BSE quote layout minus NoOfTrades, plus a TradingStatus row of
		 * type 10, and in a different order, so each exchange's rows must be kept in their own
		 * sequence.
		 */
		private Object[][] binaryNSEQuoteStructure={
				{"BidPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferPrice",4,-1,""},
				{"OfferQty",3,-1,""},
				{"TTQ",3,-1,""},
				{"TradingStatus",10,-1,""},
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Open",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"LTQ",3,-1,""},
				{"WeightedAverage",4,-1,""},
				{"TotalBuyQty",3,-1,""},
				{"TotalSellQty",3,-1,""},
				{"TTV",1,-1,""},
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
		};
		
		/**
		 * Holds the same nineteen rows as binaryCDNSEQuoteStructure, but as a separate array, so a
		 * change to one is not seen through the other key.
		 */
		private Object[][] binaryFONSEQuoteStructure={
				{"MarketType",10,-1,""},
				{"Open",4,-1,""},
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"TTQ",3,-1,""},
				{"TTV",1,-1,""},
				{"BidPrice",4,-1,""},
				{"OfferPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferQty",3,-1,""},
				{"SecurityStatus",10,-1,""},
				{"LTQ",3,-1,""},
				{"WeightedAverage",4,-1,""},
				{"TotalBuyQty",3,-1,""},
				{"TotalSellQty",3,-1,""},
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
		};
		
		/**
		 * Fund layout in which the rows are mostly type 10 and the two time or date rows use type
		 * 11. It is registered under MFNSE.
		 */
		private Object[][] binaryMFNSEQuoteStructure = {
			{"LogTime",11,-1,"" },
			{"Symbol",10, -1, ""},
			{"Series",10, -1, ""},
			{"Category",10 , -1, ""},
			{"Token",3,-1, ""},
			{"SchemeName",10,-1, ""},
			{"NAV",4,-1, ""},
			{"BuyNAVPrice",4,-1, ""},
			{"SellNAVPrice",4,-1, ""},
			{"NAVDate",11,-1, ""},
			{"RTASchemeCode",10,-1, ""},
			{"AMCSchemeCode",10,-1, ""},
			{"AMCCode",10,-1, ""},
			{"ISIN",10,-1, ""}
		};
		
		/**
		 * Seven rows taken from the fund quote layout (log time, symbol, series, the three NAV
		 * values and NAVDate), registered under MFNSETOUCHLINE.
		 */
		private Object[][] binaryMFNSETouchLineStructure = {
			{"LogTime",11,-1,"" },
			{"Symbol",10, -1, ""},
			{"Series",10, -1, ""},
			{"NAV",4,-1, ""},
			{"BuyNAVPrice",4,-1, ""},
			{"SellNAVPrice",4,-1, ""},
			{"NAVDate",11,-1, ""}
		};
		
		/**
		 * Three-row trade tick layout registered under the single TRADETICKS key rather than one
		 * key per exchange.
		 */
		private Object[][] binaryFONSETickTradeStructure={
				{"LTQ",3,-1,""},
				{"LTP",4,-1,""},
				{"OpenInterest",3,-1,""}
		};
		
		/**
		 * Row-for-row identical to the FONSE layout, kept as its own array for the CDNSE key.
		 */
		private Object[][] binaryCDNSEQuoteStructure={
				{"MarketType",10,-1,""},
				{"Open",4,-1,""},
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"TTQ",3,-1,""},
				{"TTV",1,-1,""},
				{"BidPrice",4,-1,""},
				{"OfferPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferQty",3,-1,""},
				{"SecurityStatus",10,-1,""},
				{"LTQ",3,-1,""},
				{"WeightedAverage",4,-1,""},
				{"TotalBuyQty",3,-1,""},
				{"TotalSellQty",3,-1,""},
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
		};
		
		/**
		 * Like the FONSE layout up to TotalSellQty, but it ends with an OpenInterest row of type 4
		 * instead of the two circuit-limit rows.
		 */
		private Object[][] binaryNCDEXQuoteStructure={
				{"MarketType",10,-1,""},
				{"Open",4,-1,""},
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"TTQ",3,-1,""},
				{"TTV",1,-1,""},
				{"BidPrice",4,-1,""},
				{"OfferPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferQty",3,-1,""},
				{"SecurityStatus",10,-1,""},
				{"LTQ",3,-1,""},
				{"WeightedAverage",4,-1,""},
				{"TotalBuyQty",3,-1,""},
				{"TotalSellQty",3,-1,""},
				{"OpenInterest",4,-1,""},
		};
		
		/**
		 * Differs from the NCDEX layout by having no SecurityStatus row and by adding
		 * LastTradeTime (type 11) before OpenInterest.
		 */
		private Object[][] binaryMCXQuoteStructure={
				{"MarketType",10,-1,""},
				{"Open",4,-1,""},
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"TTQ",3,-1,""},
				{"TTV",1,-1,""},
				{"BidPrice",4,-1,""},
				{"OfferPrice",4,-1,""},
				{"BidQty",3,-1,""},
				{"OfferQty",3,-1,""},
				{"LTQ",3,-1,""},
				{"WeightedAverage",4,-1,""},
				{"TotalBuyQty",3,-1,""},
				{"TotalSellQty",3,-1,""},
				{"LastTradeTime",11,-1,""},
				{"OpenInterest",4,-1,""},
		};
		
		/**
		 * Shared by the BSEINDICES, MCXINDICES and NCDEXINDICES keys, so all three read the same
		 * five rows.
		 */
		private Object[][] binaryIndicesStructure={
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Open",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
		};
		
		/**
		 * Extends the five index rows with 52-week values and MarketCapitalization, the only row
		 * in any table that uses type 8.
		 */
		private Object[][] binaryNSEIndicesStructure={
				{"High",4,-1,""},
				{"Low",4,-1,""},
				{"Open",4,-1,""},
				{"Close",4,-1,""},
				{"LTP",4,-1,""},
				{"52WeekHigh",4,-1,""},
				{"52WeekLow",4,-1,""},
				{"MarketCapitalization",8,-1,""},
		};
		
		/**
		 * Layout reached through the HISTORYPACKET key. It mixes type 4 multipliers and limits
		 * with several type 10 rows and a type 1 CALevel row.
		 */
		private Object[][] historyQuoteUpdateStructure={
				{"PQFactor",4,-1,""},
				{"TradingUnit",10,-1,""},
				{"GroupName",10,-1,""},
				{"MarginBuyMultiplier",4,-1,""},
				{"MarginSellMultiplier",4,-1,""},
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
				{"CALevel",1,-1,""},
				{"PriceUnit",10,-1,""},
				{"QtyUnit",10,-1,""},
				{"ND",10,-1,""},
				{"CA",10,-1,""},
				{"Instrument",10,-1,""},
				{"ScripName",10,-1,""},
			};
		
		 /**
		  * Same as binaryMDepthStructure without the BuyFlag and SellFlag rows, registered under
		  * ACEMD.
		  */
		 private Object[][] binaryACEMDepthStructure={
		            {"NOOFRECS",2,-1,""},
		            {"BestBuyRate",4,-1,""},
		            {"BestBuyQty",3,-1,""},
		            {"BuyOrders",3,-1,""},
		            {"BestSellRate",4,-1,""},
		            {"BestSellQty",3,-1,""},
		            {"SellOrders",3,-1,""}
		    };
		 
		 /**
		  * ACE quote layout, which, unlike the NSE-style tables, starts with LTP and places
		  * LastTradeTime (type 11) before the open, high, low and close rows.
		  */
		 private Object[][] binaryACEQuoteStructure={
			 	{"LTP",4,-1,""},
			 	{"BidPrice",4,-1,""},
			 	{"OfferPrice",4,-1,""},
			 	{"BidQty",3,-1,""},
			 	{"OfferQty",3,-1,""},
			 	{"LTQ",3,-1,""},
			 	{"LastTradeTime",11,-1,""},
			 	{"Open",4,-1,""},
			 	{"High",4,-1,""},
			 	{"Low",4,-1,""},
			 	{"Close",4,-1,""},
			 	{"TTQ",3,-1,""},
			 	{"OpenInterest",4,-1,""},
			 	{"LowerCKTLimit",4,-1,""},
			 	{"UpperCKTLimit",4,-1,""},
			 	{"WeightedAverage",4,-1,""},
		 };
		
		/**
		 * This array is registered under BSESTATIC and is also the value for the NSESTATIC and
		 * FONSESTATIC keys in the constructor.
		 */
		private Object[][] binaryBSEStaticPackStructure={
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
		};
		
		private Object[][] binaryNSEStaticPackStructure={
			{"LowerCKTLimit",4,-1,""},
			{"UpperCKTLimit",4,-1,""},
		};
		
		private Object[][] binaryFONSEStaticPackStructure={
			{"LowerCKTLimit",4,-1,""},
			{"UpperCKTLimit",4,-1,""},
		};
		
		/**
		 * The MCX static layout lists 52WeekHigh before 52WeekLow, while the NCDEX static layout
		 * below has the reverse order.
		 */
		private Object[][] binaryMCXStaticPackStructure={
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
				{"52WeekHigh",4,-1,""},
				{"52WeekLow",4,-1,""},
		};
		
		private Object[][] binaryMCXStaticPackStructure_multiplier={
				{"MarginBuyMultiplier",4,-1,""},
				{"MarginSellMultiplier",4,-1,""},
		};
		
		/**
		 * The 52-week rows come low then high here, the opposite of the MCX static layout.
		 */
		private Object[][] binaryNCDEXStaticPackStructure={
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
				{"52WeekLow",4,-1,""},
				{"52WeekHigh",4,-1,""},
		};
		
		private Object[][] binaryFOBSEStaticPackStructure={
				{"LowerCKTLimit",4,-1,""},
				{"UpperCKTLimit",4,-1,""},
		};
		
		/**
		 * Assigned in the constructor, so it is non-null after construction.
		 * getBinaryQuoteStructure returns this same HashMap, so changes a caller makes to it are
		 * seen by this object.
		 */
		private Map<String,Object[][]> exchangeQuoteStructureMap=null;
		
	   /**
	    * Keys are case-sensitive HashMap keys. A bare exchange name holds its quote layout, and
	    * the suffixes MD, INDICES, STATIC and TOUCHLINE select depth, index, static and touch-line
	    * layouts. Several keys share one array instance.
	    */
	   public StreamerTradingFeeds(){
	   		exchangeQuoteStructureMap=new HashMap<String,Object[][]>();
	   		exchangeQuoteStructureMap.put("BSE",binaryBSEQuoteStructure);
	   		exchangeQuoteStructureMap.put("BSETOUCHLINE",binaryBSETouchLineStructure);
	   		exchangeQuoteStructureMap.put("NSE",binaryNSEQuoteStructure);
	   		exchangeQuoteStructureMap.put("FONSE",binaryFONSEQuoteStructure);
	   		exchangeQuoteStructureMap.put("CDNSE",binaryCDNSEQuoteStructure);
	   		exchangeQuoteStructureMap.put("MCX",binaryMCXQuoteStructure);
	   		exchangeQuoteStructureMap.put("NCDEX",binaryNCDEXQuoteStructure);
	   		// These four keys are stored with null values, so get returns null for them just as
	   		// for an unknown key, and only containsKey tells the two cases apart.
	   		exchangeQuoteStructureMap.put("HaSTC",null);
	   		exchangeQuoteStructureMap.put("HoSTC",null);
	   		exchangeQuoteStructureMap.put("ACE",binaryACEQuoteStructure);
	   		exchangeQuoteStructureMap.put("BSEMD",binaryBSEMDepthStructure);
	   		exchangeQuoteStructureMap.put("NSEMD",binaryMDepthStructure);
	   		// The same array object as for NSEMD, not a copy.
	   		exchangeQuoteStructureMap.put("FONSEMD",binaryMDepthStructure);
	   		exchangeQuoteStructureMap.put("CDNSEMD",binaryMDepthStructure);
	   		exchangeQuoteStructureMap.put("MCXMD",binaryMDepthStructure);
	   		exchangeQuoteStructureMap.put("NCDEXMD",binaryMDepthStructure);
	   		exchangeQuoteStructureMap.put("HaSTCMD",null);
	   		exchangeQuoteStructureMap.put("HoSTCMD",null);
	   		exchangeQuoteStructureMap.put("ACEMD",binaryACEMDepthStructure);
	   		exchangeQuoteStructureMap.put("BSEINDICES",binaryIndicesStructure);
	   		exchangeQuoteStructureMap.put("MCXINDICES",binaryIndicesStructure);
	   		exchangeQuoteStructureMap.put("NCDEXINDICES",binaryIndicesStructure);
	   		exchangeQuoteStructureMap.put("NSEINDICES",binaryNSEIndicesStructure);
	   		exchangeQuoteStructureMap.put("TRADETICKS",binaryFONSETickTradeStructure);
	   		exchangeQuoteStructureMap.put("HISTORYPACKET",historyQuoteUpdateStructure);
	   		exchangeQuoteStructureMap.put("BSESTATIC",binaryBSEStaticPackStructure);
	   		exchangeQuoteStructureMap.put("MCXSTATIC",binaryMCXStaticPackStructure);
	   		exchangeQuoteStructureMap.put("NCDEXSTATIC",binaryNCDEXStaticPackStructure);
	   		// NSESTATIC and FONSESTATIC both reuse the BSE static array instance.
	   		exchangeQuoteStructureMap.put("NSESTATIC",binaryBSEStaticPackStructure);
	   		exchangeQuoteStructureMap.put("FONSESTATIC",binaryBSEStaticPackStructure);
	   		exchangeQuoteStructureMap.put("MFNSE",binaryMFNSEQuoteStructure);
	   		exchangeQuoteStructureMap.put("MFNSETOUCHLINE",binaryMFNSETouchLineStructure);
	   	}
	   	
		/** 
			Sets all feed specific variables like quote fields, quote packet types and exchanges.
		 **/ 
		@Override
		public void initialize(String exchangeList){

			// A null list returns at once, so none of the inherited settings below are assigned on
			// that call.
			if(exchangeList == null){
				return;
			}
			
			// Set to true for every non-null exchange list, before any parsing happens.
			LTQAvailable=true;
			
			// StringTokenizer skips empty tokens and countTokens sizes the array exactly. For
			// example, " nse ^^bse" gives two entries, "NSE" and "BSE". An empty string gives a
			// zero-length array.
			StringTokenizer st=new StringTokenizer(exchangeList,"^");
			exchanges = new String[st.countTokens()];	
			int i=0;		
			while(st.hasMoreTokens()){
				exchanges[i] = st.nextToken().trim().toUpperCase();
				i++;
			}
			
			// Alternating exchange names and numbers, one pair per exchange, as a single
			// comma-separated string.
			quoteSources = "BSE,1,NSE,4,MCX,7,NCDEX,8,NMCE,9,HaSTC,42,HoSTC,43,CDNSE,13,ACE,10";
			
			// This list is appended to quoteFields below, which makes every contract-information
			// name pass isValidField.
			String scripInfoFields = "Token,Symbol,Series,IssuedCapital,PermittedToTrade,CreditRating,NormalMarketStatus,NormalMarketEligibility,OddLotMarketStatus," +
			"OddLotMarketEligibility,SpotMarketStatus,SpotMarketEligibility,AuctionMarketStatus,AuctionMarketEligibility,MarketLot,TickSize,Name,IssueRate," +
			"IssueStartDate,InterestPaymentDate,IssueMaturityDate,FreezePercent,ListingDate,ExpulsionDate,ReAdmissionDate,RecordDate,NoDeliveryStartdate," +
			"NoDeliveryEnddate,ParticipateInMarketIndex,AON,MFill,WarningPercent,BookClosureStartdate,BookClosureEnddate,Dividend,Rights,Bonus,Interest,AGM," +
			"EGM,Remarks,LocalUpdateDatetime,FaceValue,AssetToken,CALevel,MarginPercentage,BoardLotQty,FreezeQty,WarningQty,SecurityExpirydate,ExerciseStartdate," +
			"ExerciseEnddate,OldToken,ExStyle,ExAllowed,ExRejectionAllowed,PLAllowed,IsCorpAdjusted,AssetName,AssetInstrument,BasePrice,CastFlag,AVMBuyMargin," +
			"AVMSellMargin,GroupName,NDFlag,AVMFlag,ProductCode,DecimalLocator";
			
			// isValidField scans this list by name. A field is accepted only if it appears here,
			// is in prevQuoteFields or equals exchangeColumn, so a new packet field must be added
			// here as well.
			quoteFields = "BidPrice,BidQty,CA,ChangeInOI,Close,LTP,ExpiryDate,High,Instrument,LTQ,Low,LowerCKTLimit,MarketType,ND," +
			"NoOfTrades,OfferPrice,OfferQty,Open,OpenInterest,OptionType,%Change,PrevClose,SecurityStatus,SettlementPrice,StrikePrice," +
			"TotalBuyQty,TotalSellQty,TradingStatus,Trend,TTQ,TTV,UpperCKTLimit,WeightedAverage,ExchangeGroup";
			quoteFields += "," + scripInfoFields;
			
			// The appends below add names for further feeds. isValidField tests only membership,
			// so the order and the repeated names in this list don't change its result.
			quoteFields += ",ReferencePrice,TradeCount,BuyWeightedAvgPrice,SellWeightedAvgPrice,RefPrice,tmp,PQFactor,TradingUnit,ScripName,PriceUnit,QtyUnit";
			quoteFields+= ",TotalListingQty,ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TotalRoom,CurrentRoom,BasicPrice,PriorPrice,PriorClose," +
			"MatchPrice,MatchQty,Deleted,ModifiedDate,ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,IndexPrice," +
			"PrevPriorPrice,YieldMat,TTQ_NM,TTV_NM,MatchQty_PT,MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,BuyFrnValue," +
			"BuyFrnValue,SellFrnQty,SellFrnValue,RemainingFrnQty,YieldMat_PT";
			quoteFields+= ",StockType,BigLotValue,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired,CouponRate,IssueDate," +
			"MatureDate,ParValue,SDCFlag,PriorCloseDate,ProjectOpen,,LastVal,AccumulateDeal,BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BoardLotQty,PrClose,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%,MarketCapitalization";
			quoteFields+=",Category,Series,SchemeName,NAV,NAVDate,RTASchemeCode,AMCSchemeCode";
			quoteFields+=",LastUpdateTime,SID,InstrumentName,Volume";
			 
			/************************************Fields To Display As Columns*******************************************************************************/ 
			
			displayQuoteFields = "BidPrice,BidQty,CA,%Change,Close,ExpiryDate,High,Instrument,Low,LowerCKTLimit,LTP,LTQ,ND,OfferPrice,OfferQty,Open,OpenInterest,OptionType,ScripCode" +
			",StrikePrice,Trend,TotalBuyQty,TotalSellQty,TTQ,TTV,UpperCKTLimit,WeightedAverage,PriceUnit,QtyUnit,ExchangeGroup," +
			"PQFactor,TradingUnit,ScripName,GroupName,BoardLotQty,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%,MarketCapitalization";
			// Chosen by getColumnTitles(String), getColumnsList and getDefaultColumnList when the
			// exchange name begins with, or equals, HASTC.
			displayQuoteFieldsHaSTC = "LTP,LTQ,Open,High,Low,Close,PrClose,LowerCKTLimit,UpperCKTLimit,BidPrice,BidQty,OfferPrice,OfferQty,TotalBuyQty,TotalSellQty,TTQ,TTV,TotalListingQty," +
			"ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TotalRoom,CurrentRoom,BasicPrice,PriorPrice,PriorClose,MatchPrice,MatchQty,Deleted,ModifiedDate," +
			"ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,IndexPrice,PrevPriorPrice,YieldMat,TTQ_NM,TTV_NM,MatchQty_PT," +
			"MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,BuyFrnValue,BuyFrnValue,SellFrnQty,SellFrnValue,RemainingFrnQty,YieldMat_PT";                                                                    
			displayQuoteFieldsHoSTC = "StockType,BigLotValue,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired,CouponRate,IssueDate,MatureDate,SDCFlag,PriorCloseDate" +
			",ProjectOpen,,LastVal,AccumulateDeal,BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BoardLotQty";
			// Fund columns, used only through the MFNSE branches of getColumnsList(String) and
			// getDefaultColumnList.
			displayQuoteFieldsMFNSE="Category,Series,SchemeName,NAV,NAVDate,CA,RTASchemeCode,AMCSchemeCode";
			displayQuoteFieldsBSE = "BidPrice,BidQty,CA,Close,LTP,ExpiryDate,High,Instrument,LTQ,Low,LowerCKTLimit,ND,OfferPrice,OfferQty,Open,OptionType,%Change,StrikePrice,TotalBuyQty,TotalSellQty,Trend,TTQ,TTV,UpperCKTLimit,WeightedAverage,ScripCode,OpenInterest,ExchangeGroup";

			// Fourteen names. Their count sizes every column array built below. Because the
			// classifiers strip up to the underscore, "Prev_LTP" is treated like "LTP", so
			// getFieldType returns 1 for it.
			prevQuoteFields = new String[] {"Prev_LTP","Prev_High","Prev_Low","Prev_BidPrice","Prev_BidQty","Prev_OfferPrice","Prev_OfferQty","Prev_TTQ","Prev_TradedValue","Prev_OpenInterest","Prev_WeightedAverage","Prev_TotalBuyQty","Prev_TotalSellQty","Prev_LTQ"};
			
			// Each entry is exchange, a number and a comma list of field names, joined by carets.
			// The NSEAU entry has extra carets inside its field part, so splitting it on '^' gives
			// more than three pieces.
			quotePacketTypes = new String[] {
					"NSE^1^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,TTV,Trend",
					"CDNSE^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty,OfferQty" +
					",SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA",
					"NSE^5^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice,BidQty" +
					",OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA",
					"BSE^1^ND,CA,LTP,BidPrice,BidQty,OfferPrice,OfferQty,High,Low,Open,Close,TotalBuyQty,TotalSellQty,LTQ,TTQ,TTV,NoOfTrades,Trend,UpperCKTLimit,LowerCKTLimit" +
					",WeightedAverage,%Change,ExchangeGroup",
					"BSE^8^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty,WeightedAverage,ND" +
					",CA,Trend,UpperCKTLimit,LowerCKTLimit",
					"NSE^8^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty,WeightedAverage,ND,CA,Trend" +
					",UpperCKTLimit,LowerCKTLimit",
					"NSE^9^LTP,High,Low,Open,Close,BidPrice,OfferPrice,BidQty,OfferQty,TTQ,NoOfTrades,TTV,PrevClose,LTQ,%Change,TotalBuyQty,TotalSellQty" +
					",WeightedAverage,ND,CA,Instrument,OptionType,ExpiryDate,StrikePrice,OpenInterest,Trend,UpperCKTLimit,LowerCKTLimit",
					"NSEAU^1^LogTime^Symbol^AuctionNumber,AuctionStatus,InitiatorType,TotalBuyQty,BestBuyPrice,TotalSellQty,BestSellPrice,AuctionPrice,AuctionQty,SettlementPeriod" +
					",BcastPktCounter,TickCount",
					"BSE^5^Instrument,ExpiryDate,OptionType,StrikePrice,LTP,LTQ,High,Open,Low,Close,ReferencePrice,BidPrice,BidQty,OfferPrice,OfferQty,NoOfTrades,TTQ,TTV,TotalBuyQty" +
					",BuyWeightedAvgPrice,TotalSellQty,SellWeightedAvgPrice,TradeCount",
					"BSE^6^LTP",
					"BSE^7^Close,SettlementPrice",
					"BSE^9^Instrument,OptionType,ExpiryDate,StrikePrice,LTP,LTQ,High,Low,Open,Close,RefPrice,BidRate,BidQty,OfferRate,OfferQty,TTQ,TTV",
					"NCDEX^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice" +
					",BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA,PriceUnit,QtyUnit,ScripName,GroupName,BoardLotQty",
					"NMCE^1^Instrument,OptionType,ExpiryDate,StrikePrice,LTP,LTQ,High,Low,Open,Close,RefPrice,BidPrice,BidQty,OfferPrice,OfferQty,TotalBuyQty,TotalSellQty,%Change,TTQ" +
					",TTV,OpenInterest,PQFactor,TradingUnit,ScripName",
					"NMCE^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty" +
					",TotalSellQty,TTV,Trend",
					"NCDEX^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty" +
					",TotalSellQty,TTV,Trend",
					"MCX^1^Instrument,OptionType,ExpiryDate,StrikePrice,MarketType,Open,High,Low,Close,LTP,PrevClose,SettlementPrice,TTQ,TTV,OpenInterest,ChangeInOI,BidPrice,OfferPrice" +
					",BidQty,OfferQty,SecurityStatus,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty,TotalSellQty,Trend,ND,CA,PriceUnit,TradingUnit,ScripName,GroupName" +
					",PQFactor,BoardLotQty,52WeekHigh,52WeekLow,LastTradeTime,MarginBuyPercent%,MarginSellPercent%",
					"MCX^2^ND,CA,BidPrice,BidQty,OfferPrice,OfferQty,TTQ,TradingStatus,High,Low,Open,Close,LTP,%Change,LTQ,LowerCKTLimit,UpperCKTLimit,WeightedAverage,TotalBuyQty" +
					",TotalSellQty,TTV,Trend",
					"HASTC^1^StockType,TotalListingQty,TradingUnit,ListingStatus,AdjustQty,ReferenceStatus,AdjustRate,DividentRate,TradingStatus,TotalRoom,CurrentRoom,BasicPrice,Open,Close" +
					",LTP,LTQ,High,Low,OfferPrice,BidPrice,UpperCKTLimit,LowerCKTLimit,TotalSellQty,TotalBuyQty,OfferQty,BidQty,PriorPrice,PriorClose,MatchPrice,MatchQty,Deleted,ModifiedDate" +
					",ModifiedBy,Name,ParValue,MatchValue,FloorCode,IsCalcIndex,IsDeterminecl,DataNo,OfferCount,BidCount,WeightedAverage,IndexPrice,PrevPriorPrice,YieldMat,PrevClose,TTQ_NM" +
					",TTV_NM,MatchQty_PT,MatchPrice_PT,TTQ_PT,TTV_PT,TTBuyQty,BuyCount,TotalBuyValue,TTSellQty,SellCount,TotalSellValue,TTQ,TTV,BuyFrnValue,BuyFrnValue,SellFrnQty,SellFrnValue" +
					",RemainingFrnQty,YieldMat_PT",
					"HOSTC^1^StockType,UpperCKTLimit,LowerCKTLimit,BigLotValue,Name,SectorNo,Designated,Suspension,Delist,HaltResumeFlag,Split,Benefit,Meeting,Notice,ClientIDRequired" +
					",CouponRate,IssueDate,MatureDate,WeightedAverage,ParValue,SDCFlag,PriorClose,PriorCloseDate,ProjectOpen,Open,LTP,LTQ,LastVal,High,Low,TTQ,TTV,AccumulateDeal" +
					",BigDeal,BigVolume,BigValue,OddDeal,OddVolume,OddValue,BidPrice,BidQty,OfferPrice,OfferQty,BoardLotQty",
					"ACE^1^LastUpdateTime,Symbol,SID,InstrumentName,ExpiryDate,LTP,BidPrice,OfferPrice,BidQty,OfferQty,LTQ,bcastPktCounter"};
			
			// getDefaultColumnList picks the derivative list when FANDO is true and this list
			// otherwise, for every exchange except HOSTC, HASTC and MFNSE.
			defaultQuoteFields = "ExchangeGroup,BidQty,BidPrice,OfferPrice,OfferQty,LTP,TTQ,Open,High,Low";
			defaultDerivativeColumns = "BidQty,BidPrice,OfferPrice,OfferQty,LTP,TTQ,Open,High,Low,Instrument,ExpiryDate,OptionType,StrikePrice";
										
			// These are read later: exchangeColumn fills the last slot of several column arrays
			// and, like IndicatorColumn, makes getFieldType return 3.
			IndField="LTP";
			comparisonField="Close";
			NDField="ND";
			FirstColumnTitle = "Ticker";
			// getColumnTitles and getColumnsList write the literal "Ind" rather than this field,
			// so changing this value alone doesn't rename those columns.
			IndicatorColumn = "Ind";
			exchangeColumn = "Exchg";
			profileFields = "";
			chartFields = new String[]{"date","LTP","TTQ","Open","High","Low","TTQ"};
			TriggerFields = new String[]{"LTP","High","Low","Open","LTQ","TTQ"};
			
			// Uses the same name and number pairing as quoteSources, with an extra INDEX entry.
			MDepthSources = "BSE,1,NSE,4,INDEX,2,MCX,7,NCDEX,8,NMCE,9,HaSTC,42,HoSTC,43,CDNSE,13,ACE,10";
			MDepthFields = "BuyOrders,BestBuyQty,BestBuyRate,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag";
			
			// Uses the same caret format as quotePacketTypes. The BSE, NMCE, HoSTC and HaSTC
			// entries carry only four fields, which matches the four-column set that
			// getMarketDepthColumns returns for those names.
			MDepthPacketTypes = new String[] {
					"NSE^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
					"CDNSE^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
					"BSE^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"BSE^5^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"BSE^9^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"NCDEX^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
					"MCX^1^BestBuyRate,BestBuyQty,BuyOrders,BuyFlag,BestSellRate,BestSellQty,SellOrders,SellFlag",
					"NMCE^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"HoSTC^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"HaSTC^1^BestBuyRate,BestBuyQty,BestSellRate,BestSellQty",
					"ACE^1^BestBuyRate,BestBuyQty,BuyOrders,BestSellRate,BestSellQty,SellOrders,bcastPktCounter"};
			
			// Each pair is quote field = depth field, joining bid and offer values to the best buy
			// and sell rows.
			mDepthToQuoteMap = "BidPrice=BestBuyRate,BidQty=BestBuyQty,OfferPrice=BestSellRate,OfferQty=BestSellQty";
		}
        
		/**
			@param fldName
			Returns the field type based on the field name, one of:
			1->integer field, 2->string field, 3->indicator field
		  **/ 
		@Override
		public int getFieldType(String fldName){
			// A null fldName throws NullPointerException at the first indexOf call. For example,
			// "NSE.Prev_BidQty" becomes "Prev_BidQty" after the dot step and "BidQty" after the
			// underscore step.
			String tmp;
			if(fldName.indexOf(".") != -1){
				tmp=fldName.trim().substring(fldName.indexOf(".")+1, fldName.length());
			}else{
				tmp=fldName.trim();
			}
			
			// Only the text after the first underscore is kept. For example, "TTQ_NM" becomes
			// "NM", which matches none of the names below, so it falls through to 2.
			if(tmp.indexOf("_") != -1){
				tmp=tmp.trim().substring(tmp.indexOf("_")+1,tmp.length());
			}else{
				tmp=tmp.trim();
			}
			
			// Prices, quantities, values, counts, %Change and Diff all give 1. The checks run in
			// order and the first match returns.
			if(tmp.equalsIgnoreCase(dqfBidPrice))
				return 1;
			if(tmp.equalsIgnoreCase(dqfBidQty))
				return 1;
			if(tmp.equalsIgnoreCase(dqfOfferPrice))
				return 1;
			if(tmp.equalsIgnoreCase(dqfOfferQty))
				return 1;
			if(tmp.equalsIgnoreCase(dqfOpen))
				return 1;
			if(tmp.equalsIgnoreCase(dqfHigh))
				return 1;
			if(tmp.equalsIgnoreCase(dqfLow))
				return 1;
			if(tmp.equalsIgnoreCase(dqfLTP))
				return 1;
			if(tmp.equalsIgnoreCase(dqfPerChange))
				return 1;
			if(tmp.equalsIgnoreCase("ChangeInOI"))
				return 1;
			if(tmp.equalsIgnoreCase(dqfClose))
				return 1;
			if(tmp.equalsIgnoreCase("LastTradedQty"))
				return 1;
			if(tmp.equalsIgnoreCase(dqfLTQ))
				return 1;
			if(tmp.equalsIgnoreCase(dqfStrkPrice))
				return 1;
			if(tmp.equalsIgnoreCase("PrevClose"))
				return 1;
			if(tmp.equalsIgnoreCase("SettlementPrice"))
				return 1;
			if(tmp.equalsIgnoreCase("TotalTradedValue"))
				return 1;
			if(tmp.equalsIgnoreCase(dqfTTV))
				return 1;
			if(tmp.equalsIgnoreCase(dqfOpenInterest))
				return 1;
			if(tmp.equalsIgnoreCase("TotalTradedQty"))
				return 1;
			if(tmp.equalsIgnoreCase(dqfTTQ))
				return 1;
			if(tmp.equalsIgnoreCase(dqfTotBuyQty))
				return 1;
			if(tmp.equalsIgnoreCase(dqfTotSellQty))
				return 1;
			if(tmp.equalsIgnoreCase("NoOfTrades"))
				return 1;
			if(tmp.equalsIgnoreCase("UpperCKTLimit"))
				return 1;
			if(tmp.equalsIgnoreCase("LowerCKTLimit"))
				return 1;
			if(tmp.equalsIgnoreCase(dqfWgtAvg))
				return 1;
			if(tmp.equalsIgnoreCase("Diff"))
				return 1;
			
			// These compare against fields set in initialize. If they are still null,
			// equalsIgnoreCase(null) returns false, so "Ind" or "Exchg" would be classed as 2.
			if(tmp.equalsIgnoreCase(IndicatorColumn)){
				return 3;
			}
			if(tmp.equalsIgnoreCase(exchangeColumn)){
				return 3;
			}
			
			// Every other name, such as Ticker, Date, Instrument or ExpiryDate, is treated as 2.
			return 2;

		}
		
		
		/**
		  @param fldName
		  Returns true if changes of the given field are to be shown in colour.
		**/
		@Override
		public boolean getChangeColor(String fldName){
			
			// Uses the same two-step prefix stripping as getFieldType, so "BSE.Prev_LTP" is
			// checked as "LTP".
			String tmp;
			if(fldName.indexOf(".") != -1){
				tmp=fldName.trim().substring(fldName.indexOf(".")+1, fldName.length());
			}else{
				tmp=fldName.trim();
			}
			
			if(tmp.indexOf("_") != -1){
				tmp=tmp.trim().substring(tmp.indexOf("_")+1,tmp.length());
			}else{
				tmp=tmp.trim();
			}
			// Open, Close and the traded totals TTQ and TTV are not in this set, so changes in
			// those fields return false.
			if(tmp.equalsIgnoreCase(dqfHigh))
				return true;
			if(tmp.equalsIgnoreCase(dqfLow))
				return true;
			if(tmp.equalsIgnoreCase(dqfLTP))
				return true;
			if(tmp.equalsIgnoreCase(dqfBidPrice))
				return true;
			if(tmp.equalsIgnoreCase(dqfBidQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfOfferPrice))
				return true;
			if(tmp.equalsIgnoreCase(dqfOfferQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfPerChange))
				return true;
			if(tmp.equalsIgnoreCase("LastTradedQty"))
				return true;
			if(tmp.equalsIgnoreCase("Diff"))
				return true;
			if(tmp.equalsIgnoreCase(dqfWgtAvg))
				return true;
			if(tmp.equalsIgnoreCase(dqfTotBuyQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfTotSellQty))
				return true;

			// Names that match none of the thirteen checks above return false.
			return false;
		}
       
     /**
		Returns true if the field is a quantity field, otherwise false.
		@param fldName (String)
		**/
		@Override
		public boolean isQuantityField(String fldName){
			// Uses the same prefix stripping as getFieldType. LTQ is not listed here, although
			// isFieldInteger returns true for it.
			String tmp;
			if(fldName.indexOf(".") != -1){
				tmp=fldName.trim().substring(fldName.indexOf(".")+1, fldName.length());
			}else{
				tmp=fldName.trim();
			}
			
			if(tmp.indexOf("_") != -1){
				tmp=tmp.trim().substring(tmp.indexOf("_")+1,tmp.length());
			}else{
				tmp=tmp.trim();
			}
			
			// The matching is case-insensitive, so "bidqty" and "NSE.BIDQTY" both return true.
			if(tmp.equalsIgnoreCase(dqfTotBuyQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfTotSellQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfTTQ))
				return true;
			if(tmp.equalsIgnoreCase(dqfBidQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfOfferQty))
				return true;
			if(tmp.equalsIgnoreCase("LastTradedQty"))
				return true;
			if(tmp.equalsIgnoreCase(dqfTotBuyQty))
				return true;
			if(tmp.equalsIgnoreCase(dqfTotSellQty))
				return true;
			// Prices and every name not listed above return false.
			return false;
		}


	/**
	 	Returns the column titles: the first column title, the display fields, the previous-value fields,
	 	then Ind, Date and Diff.
	  	@return array of string specifying column titles
	**/
	@Override
	public String[] getColumnTitles(){
        // Tokens are split on commas only and each is trimmed before it is stored, so spaces
        // around names don't change the titles.
        StringTokenizer st=new StringTokenizer(displayQuoteFields,",");
	        // An empty displayQuoteFields leaves no tokens, so the method returns null instead of
	        // an array.
	        if(st!=null && st.hasMoreTokens() ){
	            int numberOfColumns = st.countTokens();
	            // For the 41 names in displayQuoteFields the array has 41+4+14=59 slots: 0 for the
	            // ticker title, 1 to 41 for fields, 42 to 55 for prev fields, then 56 Ind, 57 Date
	            // and 58 Diff.
	            String colList[]=new String[numberOfColumns+4+prevQuoteFields.length];

	            int j=1;
	            colList[0]=FirstColumnTitle;
	            while(j<numberOfColumns+1 && st.hasMoreTokens()){
	                String tmp=st.nextToken();
	                // A PrevClose token keeps its slot but gets an empty title, so positions of
	                // later columns don't shift.
	                if(!tmp.equalsIgnoreCase("PrevClose")){
	                    colList[j]=tmp.trim();
	                }else{
	                    colList[j]="";
	                }
	                j++;
	            }
	                // The bound on j stops the prev-field copy at the end of the array if fewer
	                // slots remain than prev names.
	                for(int i=0;i<prevQuoteFields.length && j<colList.length;i++,j++)
	                	colList[j]=prevQuoteFields[i];
	                	
	            // The three trailing titles are written without a bounds check, which relies on
	            // the array being sized with four extra slots.
	            colList[j]="Ind";
	            j++;
				colList[j]="Date";
				j++;
				colList[j]="Diff";
				j++;
	            return colList;
	        }else
	            return null;
	}
	
	/**
	 	Returns the column titles for the given exchange: the first column title, the display fields,
	 	the previous-value fields, then Ind, Date, Diff and the exchange column.
	  	@return array of string specifying column title for particular exchange
	**/
	@Override
	public String[] getColumnTitles(String exchange){
		// startsWith is case-sensitive, so only upper-case HOSTC or HASTC prefixes select those
		// lists. A blank name, an NSE prefix or any other name uses displayQuoteFields.
		StringTokenizer st=null;
		// A blank name is detected only after trimming, so "  " selects the default list.
		if(exchange != null && ((exchange.startsWith("NSE")) || (exchange.trim().length() == 0)) ){
	        st=new StringTokenizer(displayQuoteFields,",");
		}else if(exchange.startsWith("HOSTC")){
	        st=new StringTokenizer(displayQuoteFieldsHoSTC,",");
		}else if(exchange.startsWith("HASTC")){
	        st=new StringTokenizer(displayQuoteFieldsHaSTC,",");
		}else{
			st=new StringTokenizer(displayQuoteFields,",");
		}
	        if(st!=null && st.hasMoreTokens() ){
	            int numberOfColumns = st.countTokens();
	            // This has one more slot than the no-argument version so that exchangeColumn can
	            // go last. With 41 fields the array has 60 slots and index 59 holds
	            // exchangeColumn.
	            String colList[]=new String[numberOfColumns+5+prevQuoteFields.length];

	            int j=1;
	            colList[0]=FirstColumnTitle;
	            while(j<numberOfColumns+1 && st.hasMoreTokens()){
	                String tmp=st.nextToken();
	                if(!tmp.equalsIgnoreCase("PrevClose")){
	                    colList[j]=tmp.trim();
	                }else{
	                    colList[j]="";
	                }
	                j++;
	            }
	                for(int i=0;i<prevQuoteFields.length && j<colList.length;i++,j++)
	                	colList[j]=prevQuoteFields[i];
	                	
	            colList[j]="Ind";
	            j++;
				colList[j]="Date";
				j++;
				colList[j]="Diff";
				j++;
			// j points at the final slot here, because the array was sized for exactly one more
			// entry after Diff.
			colList[j]=exchangeColumn;
	            return colList;
	        }else
	            return null;
	}
	
	/**
	 	Returns the column list for all configured exchanges. With more than one exchange,
	 	each field is prefixed with the exchange name and a dot.
	  	@return array of string specifying the columns
	**/
	@Override
	public String[] getColumnsList(){
		
		// The HoSTC or HaSTC list is picked only when more than one exchange is set and one of the
		// first two starts with that prefix. A single HOSTC exchange gets displayQuoteFields.
		StringTokenizer st=null;
		// Reads exchanges, which initialize fills, so initialize must have run with a non-null
		// list first.
		if(exchanges.length > 1 && (exchanges[0].startsWith("HOSTC") || exchanges[1].startsWith("HOSTC")) ){
			st=new StringTokenizer(displayQuoteFieldsHoSTC,",");
		}else if(exchanges.length > 1 && (exchanges[0].startsWith("HASTC") || exchanges[1].startsWith("HASTC"))){
			st=new StringTokenizer(displayQuoteFieldsHaSTC,",");
		}else{
			st=new StringTokenizer(displayQuoteFields,",");
		}
	        if(st!=null && st.hasMoreTokens() ){
	            int numberOfColumns = st.countTokens();
	            int numberOfExchg = exchanges.length;
	            int prevCount=0;
	            // The size is fields×n + 2 + 3n + prev×n. For 41 fields and two exchanges this is
	            // 82+2+6+28 = 118, and index 117 holds exchangeColumn.
	            String colList[]=new String[numberOfColumns*numberOfExchg + 2 + ( 3*numberOfExchg ) + ( prevQuoteFields.length * numberOfExchg )];
	            colList[0]=FirstColumnTitle;
	            int j=0;
	            // The columns are interleaved: each field fills n neighbouring slots, one per
	            // exchange. With NSE and BSE, slot 1 is "NSE.BidPrice", slot 2 is "BSE.BidPrice"
	            // and slot 3 is "NSE.BidQty". With one exchange there is no prefix.
	            while(j<(numberOfColumns*numberOfExchg) && st.hasMoreTokens()){
	                String tmp=st.nextToken();
	                for(int i=0;i<numberOfExchg;i++){
	                    colList[j+i+1]=( (numberOfExchg > 1) ? exchanges[i].trim()+"." : "")+tmp.trim();
	                }
	                j+=numberOfExchg;
	            }
	                // prevCount moves one prev name forward for each group of n slots. With two
	                // exchanges and 41 fields this fills indices 83 to 110.
	                for(j=numberOfColumns*numberOfExchg;j<(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg) ;j+=numberOfExchg){
		                	for(int i=0;i<numberOfExchg;i++){
			                    colList[j+i+1]=( (numberOfExchg > 1) ? exchanges[i].trim()+"." : "")+prevQuoteFields[prevCount];
			                }
		                 prevCount++; 
					  }
	                // The Ind, Date and Diff blocks each take n slots after the prev block. For
	                // two exchanges and 41 fields they land at 111–112, 113–114 and 115–116.
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Ind";
	                }
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+numberOfExchg+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Date";
	                }
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+(2*numberOfExchg)+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Diff";
	                }
	                
	                	// The last slot is filled separately, which uses the one slot left over
	                	// from the "+ 2" in the array size.
	                	colList[colList.length - 1] = exchangeColumn;
	            return colList;
	        }else
	            return null;
	}
	
	/**
	 	Returns the column list for the given exchange name. With more than one exchange,
	 	each field is prefixed with the exchange name and a dot.
	  	@return array of string specifying the columns for particular exchange
	**/
	@Override
	public String[] getColumnsList(String exchangeName){
		
		// The exchange name only picks the field list. The prefixes and the slot count still come
		// from every entry in exchanges, so the array layout matches the one from
		// getColumnsList().
		StringTokenizer st=null;
		// Unlike the no-argument version, this compares the whole name case-insensitively, so
		// "hostc" selects the HoSTC list but "HOSTC1" does not.
		if(exchangeName != null && exchangeName.equalsIgnoreCase("HOSTC")){
			st=new StringTokenizer(displayQuoteFieldsHoSTC,",");
		}else if(exchangeName != null && exchangeName.equalsIgnoreCase("HASTC")){
			st=new StringTokenizer(displayQuoteFieldsHaSTC,",");
		}else if(exchangeName != null && exchangeName.equalsIgnoreCase("MFNSE")){
			st=new StringTokenizer(displayQuoteFieldsMFNSE,",");
		}else{
			st=new StringTokenizer(displayQuoteFields,",");
		}
	        if(st!=null && st.hasMoreTokens() ){
	            int numberOfColumns = st.countTokens();
	            // Relies on exchanges having been set by initialize. The sizing and slot
	            // arithmetic below are the same as in getColumnsList().
	            int numberOfExchg = exchanges.length;
	            int prevCount=0;
	            String colList[]=new String[numberOfColumns*numberOfExchg + 2 + ( 3*numberOfExchg ) + ( prevQuoteFields.length * numberOfExchg )];
	            colList[0]=FirstColumnTitle;
	            int j=0;
	            while(j<(numberOfColumns*numberOfExchg) && st.hasMoreTokens()){
	                String tmp=st.nextToken();
	                for(int i=0;i<numberOfExchg;i++){
	                    colList[j+i+1]=( (numberOfExchg > 1) ? exchanges[i].trim()+"." : "")+tmp.trim();
	                }
	                j+=numberOfExchg;
	            }
	                for(j=numberOfColumns*numberOfExchg;j<(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg) ;j+=numberOfExchg){
		                	for(int i=0;i<numberOfExchg;i++){
			                    colList[j+i+1]=( (numberOfExchg > 1) ? exchanges[i].trim()+"." : "")+prevQuoteFields[prevCount];
			                }
		                 prevCount++; 
					  }
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Ind";
	                }
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+numberOfExchg+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Date";
	                }
	                for(j=0;j<numberOfExchg;j++){
	                	colList[(numberOfColumns*numberOfExchg)+(prevQuoteFields.length * numberOfExchg)+(2*numberOfExchg)+j+1]=((numberOfExchg > 1) ? exchanges[j].trim()+"." : "")+"Diff";
	                }
	                
	                	colList[colList.length - 1] = exchangeColumn;
	            return colList;
	        }else
	            return null;
	}
	
	/**
	 * This function returns array of strings which contains column title to be used in market Depth
	 * based on exchange specified
	 * @param exchange name for which market Depth is to be taken
	 * @return array of strings containing column titles for the specified exchange
	 */
	@Override
	public String[] getMarketDepthColumns(String exchange){
        // Both arrays are created on each call, so callers receive fresh arrays. The BSE-style
        // titles have two spaces on each side and don't equal the MDepthFields names unless they
        // are trimmed.
        String[] tmpBSE = {"  BestBuyQty  ","  BestBuyRate  ","  BestSellRate  ","  BestSellQty  "}; 
        String[] tmpNSE = {"BuyOrders","BestBuyQty","BestBuyRate","BestSellRate","BestSellQty","SellOrders"};
        
        // The comparison is case-insensitive. Any name not listed here, including an unknown one,
        // gets the six-column NSE-style set.
        if(exchange.equalsIgnoreCase("BSE") || exchange.equalsIgnoreCase("NMCE") || exchange.equalsIgnoreCase("HOSTC") || exchange.equalsIgnoreCase("HASTC")){
            return tmpBSE;
        }else{
            return tmpNSE;
        }
    }
	
	
	/**
	 	This function returns default column list for the exchange specified. If more than one exchange is used
	 	then fields are prefixed with the exchange, for eg. NSE.BidQty.
	   	@param Exchg exchange for which default market watch is to be taken
	   	@param FANDO true means F&O watch, so derivative fields are used; else cash watch fields are taken
	   	@return string containing field names separated by ^
	 **/
	@Override
	public String getDefaultColumnList(String Exchg,boolean FANDO){
		// The result is built by string concatenation, with each name followed by '^', so a
		// non-empty result always ends with a caret.
		String tmp = new String();
		boolean returnWithoutExchangePrefix = false;
		
		StringTokenizer st=null;
		// startsWith is case-sensitive. These three branches return their lists unprefixed, and
		// FANDO has no effect on them.
		if(Exchg.startsWith("HOSTC")){
			st=new StringTokenizer(displayQuoteFieldsHoSTC,",");
			returnWithoutExchangePrefix = true;
		}else if(Exchg.startsWith("HASTC")){
			st=new StringTokenizer(displayQuoteFieldsHaSTC,",");
			returnWithoutExchangePrefix = true;
		}else if(Exchg.startsWith("MFNSE")){
			st=new StringTokenizer(displayQuoteFieldsMFNSE,",");
			returnWithoutExchangePrefix = true;
		}else{
			// For example, with exchanges NSE and BSE, Exchg "NSE" and FANDO false, the result is
			// "NSE.ExchangeGroup^NSE.BidQty^…^NSE.Low^". With a single exchange it is
			// "ExchangeGroup^BidQty^…^Low^".
			st = new StringTokenizer((FANDO ? defaultDerivativeColumns : defaultQuoteFields),",");
		}
		
               
        // The prefix uses Exchg as passed, not upper-cased, and is added only when more than one
        // exchange is configured.
        if(Exchg!=null && Exchg.length()>0 && returnWithoutExchangePrefix == false){
        	String colValue = null;
            
            int i=0;
            while(st.hasMoreTokens()){ 
                colValue = st.nextToken();
                if(!colValue.trim().equalsIgnoreCase("Exchg")){
                	// A token equal to Exchg (the exchange column name) is never prefixed, so it
                	// keeps a single shared column name.
                	tmp+=(((exchanges.length > 1) ? (Exchg+".") : "")+ colValue) + "^";
                }else{
                	tmp+=colValue + "^";
                }
                i++;
            }
            return tmp;
        }else{
        	// Prefix-free path: every token is copied as-is with a trailing caret.
        	int i=0;
        	while(st.hasMoreTokens()){ 
                tmp+=st.nextToken()+"^";
                i++;
            }
            return tmp;
        }
        
       
	}
	
	
	/**
	  	This method checks if field is a valid quote packet field or not.
	  	@param fldName name of field to be checked. For eg NSE.BidQty for BidQty in NSE
	  	@return booleans flag. True means valid packet field. False means invalid packet field
	  **/
	@Override
	public boolean isValidField(String fldName){ 
		// The tokenizer is created on every call, so a change to quoteFields takes effect at the
		// next check.
		StringTokenizer st=new StringTokenizer(quoteFields,",");
		String tmp;
		// Only the exchange prefix is removed here, not the part before an underscore, so
		// "NSE.Prev_LTP" stays "Prev_LTP" and is matched against prevQuoteFields.
		if(fldName.indexOf(".") != -1){
			tmp=fldName.trim().substring(fldName.indexOf(".")+1, fldName.length());
		}else{
			tmp=fldName.trim();
		}
		// The exchange column is always valid, with or without an exchange prefix.
		if(tmp.equalsIgnoreCase(exchangeColumn)){
			return true;
		}
		// The loop returns on the first case-insensitive match. For example, "NSE.ltp" becomes
		// "ltp", which matches "LTP" and returns true.
		while(true){
			
			// The prev names are checked only after every quote field has failed to match. "Ind",
			// "Date" and "Diff" appear in neither list, so they return false.
			if(!st.hasMoreTokens()){
				for(int i=0;i<prevQuoteFields.length;i++)
					if(prevQuoteFields[i].equalsIgnoreCase(tmp))
						return true;
				
				return false;
			}
			
			String fld=st.nextToken();
			if(fld.equalsIgnoreCase(tmp))
				return true;
			
		}
	}
	
	/**
        This function returns the array of string containing the fields used in contract information
        @param exchange for which contract information is required 
        @param futureOption null for the cash columns, otherwise the derivative columns are returned
        @return array of string containing fields to be used in contract information
	 **/
	 @Override
	 public String[] getContractInfoColumns(String exchange,String futureOption)
	 {
	    	// All four arrays are array initializers evaluated on each call, so callers get new
	    	// arrays they may change.
	    	String[] columnsBSE = {"Token","Symbol","Name","GroupName","MarketLot","AVMBuyMargin","AVMSellMargin","NDFlag","NoDeliveryStartdate","NoDeliveryEnddate","CastFlag","AVMFlag"};
	    	String[] columnsBSEFO = {"Token","Series","Symbol","Name","ProductCode","Instrument","ExpiryDate","OptionType","StrikePrice","Marketlot","TickSize","AssetToken"};
	    	String[] columnsNSE = {"Token","Symbol","Series","Instrument","IssuedCapital","PermittedToTrade","CreditRating","NormalMarketStatus","NormalMarketEligibility","OddLotMarketStatus","OddLotMarketEligibility","SpotMarketStatus","SpotMarketEligibility","AuctionMarketStatus","AuctionMarketEligibility","MarketLot","TickSize","Name","IssueRate","IssueStartDate","InterestPaymentDate","IssueMaturityDate","FreezePercent","ListingDate","ExpulsionDate","ReAdmissionDate","RecordDate","NoDeliveryStartdate","NoDeliveryEnddate","ParticipateInMarketIndex","AON","MFill","WarningPercent","BookClosureStartdate","BookClosureEnddate","Dividend","Rights","Bonus","Interest","AGM","EGM","Remarks","LocalUpdateDatetime","FaceValue"};
	    	String[] columnsNSEFO = {"Token","Symbol","Name","Series","Instrument","ExpiryDate","OptionType","StrikePrice","Marketlot","TickSize","AssetToken","CALevel","MarginPercentage","BoardLotQty","FreezeQty","WarningQty","SecurityExpirydate","ExerciseStartdate","ExerciseEnddate","OldToken","ExStyle","ExAllowed","ExRejectionAllowed","PLAllowed","IsCorpAdjusted","AssetName","AssetInstrument","BasePrice","IssuedCapital","PermittedToTrade","CreditRating","NormalMarketStatus","NormalMarketEligibility","OddLotMarketStatus","OddLotMarketEligibility","SpotMarketStatus","SpotMarketEligibility","AuctionMarketStatus","AuctionMarketEligibility","IssueRate","IssueStartDate","InterestPaymentDate","IssueMaturityDate","ListingDate","ExpulsionDate","ReAdmissionDate","RecordDate","NoDeliveryStartdate","NoDeliveryEnddate","BookClosureStartdate","BookClosureEnddate","Rights","Bonus","Interest","Dividend","AGM","EGM","Remarks","LocalUpdateDatetime",""};
	    	// Exchange names are matched case-insensitively. futureOption is tested only for null,
	    	// so any non-null value, even empty, selects the derivative columns.
	    	if (exchange.equalsIgnoreCase("BSE"))
	    	{
		    	if(futureOption==null)
	    		{
	    			return columnsBSE;	
	    		}
		    	else
		    	{
		    		return columnsBSEFO;
		    	}
	    	}
	    	else if(exchange.equalsIgnoreCase("NSE"))
	    	{
		    	if(futureOption==null)
	    		{
	    			return columnsNSE;	
	    		}
		    	else
		    	{
		    		return columnsNSEFO;
		    	}
	    	}
	    	else
	    	{
	    		// Any other exchange gets the NSE cash columns, whatever futureOption holds.
	    		return columnsNSE;
	    	}
	 }
		 
	 /** 
		  Returns true for fields holding integer quantities or counts.
	 **/
	 @Override
	 public boolean isFieldInteger(String fldName){
		 
			// Uses the same dot-then-underscore stripping as the other classifiers, so
			// "MCX.Prev_TTQ" is checked as "TTQ" and returns true.
			String tmp;
			if(fldName.indexOf(".") != -1){
				tmp=fldName.trim().substring(fldName.indexOf(".")+1, fldName.length());
			}else{
				tmp=fldName.trim();
			}
			
			if(tmp.indexOf("_") != -1){
				tmp=tmp.trim().substring(tmp.indexOf("_")+1,tmp.length());
			}else{
				tmp=tmp.trim();
			}
			// Only quantity and count names qualify. Prices, TTV and OpenInterest return false.
			if(tmp.equalsIgnoreCase("BidQty"))
				return true;
			if(tmp.equalsIgnoreCase("OfferQty"))
				return true;
			if(tmp.equalsIgnoreCase("LastTradedQty"))
				return true;
			if(tmp.equalsIgnoreCase("LTQ"))
				return true;
			if(tmp.equalsIgnoreCase("TTQ"))
				return true;
			if(tmp.equalsIgnoreCase("TotalBuyQty"))
				return true;
			if(tmp.equalsIgnoreCase("TotalSellQty"))
				return true;
			if(tmp.equalsIgnoreCase("NoOfTrades"))
				return true;
			
			
			
			// Names that match none of the eight checks above return false.
			return false;
	 
	 }

	/**	This function returns the binary quote structures keyed by exchange or packet name
	 * @return Map containing binary quote structure for binary mode for few exchanges
	 */
	@Override
	public Map<String,Object[][]> getBinaryQuoteStructure(){
		// Returns the live map built in the constructor, including the keys whose value is null.
		return exchangeQuoteStructureMap;
	}
}
