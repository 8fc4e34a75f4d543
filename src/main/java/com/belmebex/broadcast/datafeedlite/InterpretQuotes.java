/*
 * Keeps the reference tables for a delimited quote feed, along with the latest quote for each
 * instrument. addFields numbers fields from 1, addSources records source name and number pairs in
 * both directions, and addPacket stores, under "sourceNumber.packetType", which field each packet
 * position fills. interpretPacket and interpretUMCPacket read a tokenizer in which each value is
 * followed by a delimiter token, and find or create the UMCData for "source!scrip". They write
 * values into a QuotePacket held in quoteTable under "source!UMC", or "source!UMC~expiry" for
 * futures. getFieldValue and isValidFieldName resolve "SOURCE.FIELD" names against these tables,
 * and setBinaryStructure hands the same tables to a binary interpreter.
 */
package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class InterpretQuotes {
        protected HashMap<String,String> sourceReference; //maps source name to a unique number
        protected HashMap<String,String> revSourceReference;// Reverse mapping of sources
        /**
         * When true, interpretPacket builds a UMCData for a source!scrip with no entry, rather
         * than dropping the packet; that UMCData is not added to UMCReference.
         */
        private boolean addAllKeys=false;
        private int numberOfSources;
        /**
         * Static, so all instances and the binary interpreter share one field count.
         */
        public static int numberOfFields;
        private HashMap<String,Integer> fieldReference;
        private HashMap<String,int[]> packetReference;
        /**
         * Passed in by the caller and keyed "sourceNumber!SCRIP"; interpretUMCPacket adds entries
         * to it.
         */
        private HashMap<String,UMCData> UMCReference;
        private DiagnosticInfo diagnostics;
        /**
         * Keyed "sourceNumber!UMC", with "~" and the expiry appended for futures quotes.
         */
        private TreeMap<String,QuotePacket> quoteTable;
        private boolean isItLogFeed=false;
      
        private static final String FUTURESDELIMITER="~";
        private static final String SPREADSDELIMITER="/";
        public static final String PREVIOUS = new String("PREV_");
        /**
         * Keyed "UMC!sourceName" and giving the scrip code; interpretUMCPacket fills it.
         */
        private HashMap scripCodeReference;
        /**
         * lastSourceNo, lastPacketType and lastPacketArray are cleared at the start of each
         * interpret call. Only interpretPacket sets them, each as soon as it is read, so after a
         * failure they show how far parsing got.
         */
        public String lastSourceNo=null;
        public String lastPacketType=null;
        public int[] lastPacketArray=null;
        /**
         * interpretUMCPacket adds the request key here when it creates a new quote, unless the
         * update comes from history.
         */
        private HashMap registeredKeys=null;
        /**
         * When true, keys put in registeredKeys carry "." plus QUOTEQUALIFIER after the source,
         * the same form that deleteFromQuotes accepts.
         */
        public boolean brkQuoteMdepth=false;
        public static final String QUOTEQUALIFIER = "1";
        private InterpretBinaryPacket binaryPacket=null;
    
        InterpretQuotes(DiagnosticInfo d,HashMap<String,UMCData> UMCReference,
        		               HashMap registeredKeys,boolean brkQuoteMdepth,HashMap scripCodeReference){
                this.diagnostics=d;
                this.UMCReference = UMCReference;
                this.scripCodeReference = scripCodeReference;
                this.registeredKeys = registeredKeys;
                this.brkQuoteMdepth = brkQuoteMdepth;
                this.numberOfSources = 0;
                this.sourceReference = new HashMap<String,String>();
                this.revSourceReference = new HashMap<String,String>();
                // This resets the static count for every instance.
                numberOfFields = 0;
                this.fieldReference = new HashMap<String,Integer>();
                this.packetReference = new HashMap<String,int[]>();
                this.quoteTable = new TreeMap<String,QuotePacket>();
                this.isItLogFeed = false;
        }
    
        public void setAllKeys(boolean On){
                this.addAllKeys = On;
        }
    
        public void setIsItLogFeed(boolean newData){
                this.isItLogFeed = newData;
        }
   
        public boolean getIsItLogFeed(){
                return this.isItLogFeed;
        }

        public boolean addSources(String sources){
        		StringTokenizer st;
        		int i=0;
                
                if(sources == null || sources.length()<= 0 || this.sourceReference == null || this.revSourceReference==null)
                        return false;
                try{
                        st = new StringTokenizer(sources,",");
                        while(st.hasMoreTokens()){
                        	String tmpSourceName=st.nextToken();
                        	// Tokens come as name,number pairs. An odd count throws here and
                        	// returns false; pairs already read stay stored, but numberOfSources
                        	// is left unchanged. A repeated name or number overwrites the earlier
                        	// mapping.
                        	String tmpSourceNum=st.nextToken();
                            this.sourceReference.put(tmpSourceName.toUpperCase().trim(),tmpSourceNum.trim());
                            this.revSourceReference.put(tmpSourceNum.trim(),tmpSourceName.toUpperCase().trim());
                            i++;
                        }
                        numberOfSources += i;
                        return true;
                }
                catch(Exception e) {
                        return false;
                }       
        }

        public boolean addFields(String fields){
                // Numbering starts at 1, so "LTP,VOL" gives LTP=1 and VOL=2.
                int i=1;
        		StringTokenizer st;

                if(fields == null || fields.length()<= 0 || this.fieldReference == null)
                        return false;
                try{
                        st = new StringTokenizer(fields,",");
                        // The static count is replaced rather than added to, so a second call
                        // sizes new quotes by its own list while the earlier names stay in
                        // fieldReference.
                        numberOfFields=st.countTokens();
                        while(i<=numberOfFields) {
                                this.fieldReference.put(st.nextToken().toUpperCase().trim(),new Integer(i++));
                        }
                }
                catch(Exception e) {
                        return false;
                }
                return true;
        }
	
        public boolean addPacket(String sourceName,int packetType,String packetString){
                String sourceNum,key,fldName;
                StringTokenizer st;
                int numOfFlds,i=1,fldIndex;
                Object tmp;
                
                if(sourceName == null || packetString == null ||sourceName.length()<= 0 || packetString.length()<= 0)
                        return false;
                if(this.packetReference == null){
                        return false;
                }       
                sourceName = sourceName.toUpperCase(); 
                if((sourceNum = this.sourceReference.get(sourceName))==null){
                        return false;
                }
                // The key uses the source number, so "NSE" registered as "1" with packet type 5
                // gives "1.5". This is the form interpretPacket builds from a packet's first two
                // tokens.
                key = new StringBuilder(sourceNum).append(".").append(packetType).toString();
                        
                try{
                        st = new StringTokenizer(packetString,",");
                        numOfFlds=st.countTokens();
                        int[] values = new int[numOfFlds+1];
                        values[0] = numOfFlds;
                        while(st.hasMoreTokens()){
                        	fldName = st.nextToken().toUpperCase();
                            // Any unknown field name rejects the whole layout, and nothing is
                            // stored.
                            if((tmp = this.fieldReference.get(fldName))==null)
                                    return false;
                            fldIndex = ((Integer) tmp).intValue();
                            values[i++]=fldIndex;
                        }
                        this.packetReference.put(key,values);
                }
                catch(Exception e) {
                        return false;
                }
                return true;
        }

        /**
         * Expects these tokens in order: source, UMC, expiry (futures only), scrip code, date
         * stamp, field count, then that many values. A missing UMC, expiry, scrip or count returns
         * null. Values go to field positions 1..count in order, not through a packet layout.
         */
        public synchronized UMCData interpretUMCPacket(StringTokenizer packet,boolean Futures,boolean updateFromHistory){
                String source,scripCode,tmp,dateStamp,key,UMCKey,sID=null;
                QuotePacket qP=null;
                UMCData UMCDataValue = null;
                lastSourceNo=null;
                lastPacketType=null;
                lastPacketArray=null;
                if(packet == null){
                        return null;
                }        
                try{
                        source=packet.nextToken();//This gives us Source
                        if(!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                          tmp=packet.nextToken();//This would be the delimiter
                        else
                          source=new String("");
                        UMCKey=packet.nextToken();//This gives the UMC number
                        if(UMCKey.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                        		return null;
                       
                        tmp=packet.nextToken();//This would be the delimiter

                        if(Futures){
                        		sID = packet.nextToken().toUpperCase();//This gives us Expiry date
                                if(sID.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                                	return null;
                                tmp=packet.nextToken();//This would be the delimiter
                        }
                        scripCode=packet.nextToken();//This would be Scrip Code for L2 initial request
                        if(scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                        		return null;
                        tmp=packet.nextToken();//This would be the delimiter
                        
                        scripCode = scripCode.toUpperCase();
                        dateStamp=packet.nextToken();//This gives us DateStamp
                        if(!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                        	tmp=packet.nextToken();//This would be the delimiter
                        else
                        	dateStamp=new String("");
                        
                        key = new StringBuilder(source).append("!").append(scripCode).toString();
                        // The first time a source!scrip appears, a UMCData is made with the UMC
                        // passed for all three identifiers and recorded in both reference maps. A
                        // non-numeric source makes parseInt throw, so the packet is counted as
                        // bad.
                        if((UMCDataValue = UMCReference.get(key))==null){
                        	String sourceName = this.revSourceReference.get(source);
                            UMCDataValue = new UMCData(Integer.parseInt(source),sourceName,scripCode,UMCKey,UMCKey,UMCKey);
                            UMCReference.put(key,UMCDataValue);
                            this.scripCodeReference.put(new StringBuilder(UMCKey).append("!").append(sourceName).toString(),scripCode);
                        }

                        // Quotes are keyed by the stored UMCData's UMC, which can differ from this
                        // packet's UMC token when the entry already existed.
                        key = new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).toString();
                        if(Futures && sID != null && sID.trim().length()>0){
                        		key = new StringBuilder(key).append(FUTURESDELIMITER).append(sID).toString();
                        		UMCDataValue.FANDO=true;
                        		UMCDataValue.sID=sID;
                        }else{
                        	UMCDataValue.FANDO=false;
                        	UMCDataValue.sID=null;
                        }

                        if((qP = this.quoteTable.get(key))==null){
                        		UMCDataValue.qp = new QuotePacket(numberOfFields);
                                qP=UMCDataValue.qp;
                                qP.setFieldValue(QuotePacket.SCRIPCODE,scripCode);
                        		qP.updateFromHistory = updateFromHistory;
                        		
                                //This logic is to see if request was made for this particular key before
                        		//. incase user wants to set MDepth for the same
                                key = new StringBuilder(source).append((brkQuoteMdepth)?"."+QUOTEQUALIFIER:"")
                                		.append("!").append(scripCode)
                                		.append((Futures && sID != null)?new StringBuilder(FUTURESDELIMITER).append(sID).toString():"")
                                		.toString();
                                // With source "1", scrip "ABC" and brkQuoteMdepth set, the
                                // registered key is "1.1!ABC".
                                if((this.registeredKeys != null) && (this.registeredKeys.get(key)==null) && !updateFromHistory)
                                		this.registeredKeys.put(key,new Integer(1));
                        }else
                        	if (!updateFromHistory)
                        		return null;
                        	else{
                                UMCDataValue.qp = qP;
                                qP.updateFromHistory = updateFromHistory;
                        	}
                        
                        qP.setFieldValue(QuotePacket.DATESTAMP,dateStamp);
                        tmp=packet.nextToken();//This would be the number of fields
                        if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                        		return null;
                        packet.nextToken();//This would be the delimiter
                        int numOfFlds=Integer.parseInt(tmp);

                        for(int i=0;i<numOfFlds;i++){
                                tmp=packet.nextToken();//This would be the field value
                                // A bare delimiter in a value slot is skipped, so that field keeps
                                // its earlier value.
                                if(!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)){
                                        packet.nextToken();//This would be the delimiter
                		                qP.setFieldValue(i+1,tmp);
                                }
                        }// end of field's for loop
                        
                }
                catch(Exception e) {
                        this.diagnostics.badPacketRecvd();
                        return null;
                }
                
                // The quote is stored again under the same key that was used for the lookup.
                if(Futures && sID != null && sID.trim().length() > 0)
                	this.quoteTable.put(new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).append(FUTURESDELIMITER).append(sID).toString(),qP);
                else
                	this.quoteTable.put(new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).toString(),qP);

                return UMCDataValue;
        }
    
        /**
         * Expects these tokens in order: source, packet type, date stamp, scrip code, expiry
         * (futures only), the values listed by the layout, and then, unless this is a log feed,
         * the server packet count and the tick count. A delimiter where a value should be means
         * that value is empty.
         */
        public synchronized UMCData interpretPacket(StringTokenizer packet,boolean Futures,boolean historyPacket){
                int packetArray[];
                String source,scripCode,tmp,tmpValues,dateStamp,key,packetType,sID=null;
                QuotePacket qP=null;
                UMCData UMCDataValue = null;
                boolean newQuote=false;
                lastSourceNo=null;
                lastPacketType=null;
                lastPacketArray=null;
                
                if(packet == null){
                        return null;
                }        
                try{
                        source=packet.nextToken();//This gives us Source
                        this.lastSourceNo=source;
                        if(!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                          tmp=packet.nextToken();//This would be the delimiter
                        else
                          source=new String("");
                        packetType=packet.nextToken();//This gives us Packet Type
                        this.lastPacketType=packetType;
                        if(!packetType.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                           tmp=packet.nextToken();//This would be the delimiter
                        else
                          packetType=new String("");
                        // Source "1" and type "5" give "1.5". A packet with no registered layout
                        // is counted as bad.
                        key = new StringBuilder(source).append(".").append(packetType).toString();
                        if((packetArray = this.packetReference.get(key))==null){
                        		this.diagnostics.badPacketRecvd();
                                return null;
                        }
                        this.lastPacketArray=packetArray;
                        
                        dateStamp=packet.nextToken();//This gives us DateStamp
                        if(!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                          tmp=packet.nextToken();//This would be the delimiter
                        else
                          dateStamp=new String("");
                        
                        scripCode=packet.nextToken();//This would be Scrip Code
                        if(!scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                        	tmp=packet.nextToken();//This would be the delimiter
                        else
                          scripCode=new String("");
				
                        scripCode = scripCode.toUpperCase();
                        // This would be the futures data if it is futures.
                        if(Futures){
                        	sID = packet.nextToken().toUpperCase();//This gives us Expiry date
                            if(!sID.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                              tmp=packet.nextToken();//This would be the delimiter
                            else
                              sID=new String("");
                        }
    
                        
                        key = new StringBuilder(source).append("!").append(scripCode).toString();
                        if((UMCDataValue = this.UMCReference.get(key))==null){
                                // Without addAllKeys, packets for instruments that were never
                                // requested are counted and dropped.
                                if(!this.addAllKeys){
                                	this.diagnostics.unrequestedPackets();
                                	return null;
                                }
                                else{//When addAllKeys is true then we would fill UMC with the scrip code value
                                	String sourceName = this.revSourceReference.get(source);
                                    UMCDataValue = new UMCData(Integer.parseInt(source),sourceName,scripCode,scripCode,scripCode,scripCode);
                                }
                        }

                        key = new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).toString();
                        
                        if(Futures && sID != null && sID.trim().length()>0){
                        	key = new StringBuilder(key).append(FUTURESDELIMITER).append(sID).toString();
                        	UMCDataValue.FANDO=true;
                        	UMCDataValue.sID=sID;
                        }else{
                        	UMCDataValue.FANDO=false;
                        	UMCDataValue.sID=null;
                        }

                        // When a quote already exists, a history packet returns null, so history
                        // never overwrites a live quote.
                        if((qP = this.quoteTable.get(key))==null){
                          newQuote=true;
                        		UMCDataValue.qp = new QuotePacket(numberOfFields);
                        		qP=UMCDataValue.qp;
                        		qP.setFieldValue(QuotePacket.SCRIPCODE,scripCode);
                        }else
                        	if (historyPacket)
                        		return null;
                        	else
                        		UMCDataValue.qp = qP;
                        
                        
                        qP.setFieldValue(QuotePacket.DATESTAMP,dateStamp);
                        // Stops at the layout's length or at the end of the tokens. Value i goes
                        // to field index packetArray[i+1], and empty values never overwrite a
                        // field.
                        for(int i=0;i<packetArray[0] && packet.hasMoreTokens();i++){
                          tmpValues=packet.nextToken();//This would be field value
                          // A value that is the last token counts as empty, since no delimiter
                          // follows it.
                          if(tmpValues.equalsIgnoreCase(FeedReader.PACKETDELIMITER) || !packet.hasMoreTokens())
                                  tmpValues=new String("");
                          else
                                  tmp=packet.nextToken();//This would be the delimiter
                          if(tmpValues != null && tmpValues.length()>0)
                                  qP.setFieldValue(packetArray[i+1],tmpValues);
                        }
                        if(!this.isItLogFeed){
                        	tmp=packet.nextToken();//This would be the number of packets sent from server
                        if(!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                          packet.nextToken();//This would be the delimiter
                        else
                          tmp=new String("");
                        
                        	// An empty count makes Long.valueOf throw, which sends the packet to
                        	// the catch; fields written above stay in the quote.
                        	this.diagnostics.numOfPacketsSentFromServer=Long.valueOf(tmp).longValue();
                        
                        tmp=packet.nextToken();//This would be the tick count of this quote
                        if(!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                          packet.nextToken();//This would be the delimiter
                        else
                          tmp=new String("");
                        long tickCount= Long.valueOf(tmp).longValue();
                        // Lost packets are the gap between ticks: a last sequence of 10 and a tick
                        // of 13 reports 2 lost.
                        if(qP.getSequenceNumber() != Long.MAX_VALUE)//When a quote table initially is added to feed then this needs to be suppressed
                                this.diagnostics.lostPackets(tickCount - (qP.getSequenceNumber() + 1));
                        
                        qP.setSequenceNumber(tickCount);
                        }
                }
                catch(Exception e) {
                        this.diagnostics.badPacketRecvd();
                        return null;
                }
                
                // Only new quotes need storing, since existing ones were updated in place.
                if(newQuote){
                if(Futures && sID != null && sID.trim().length()>0)
                	this.quoteTable.put(new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).append(FUTURESDELIMITER).append(sID).toString(),qP);
                else
                	this.quoteTable.put(new StringBuilder(source).append("!").append(UMCDataValue.UMC.toUpperCase()).toString(),qP);
                
                }
                // Counted only for packets that parsed completely.
                diagnostics.quotePacketRecvd(Futures);
                return UMCDataValue;
        }

      
        public synchronized QuotePacket getQuotePacket(String key) {
                if(this.quoteTable == null)
                        return null;
                // The key is upper-cased, so callers may pass "source!UMC" in any case.
                return this.quoteTable.get(key.toUpperCase());
        }

        /**
         * fldName is "SOURCE.FIELD"; with NSE registered as "1", "NSE.LTP" reads the quote stored
         * under "1!UMC". A value the QuotePacket resolves by name comes first. Otherwise a "PREV_"
         * prefix reads the previous value by field index, and any other name reads the current
         * value.
         */
        public synchronized String getFieldValue(String UMC, String fldName) {
                String source,val,key;
                QuotePacket qp;
                StringTokenizer st;
                
                if(UMC == null || fldName == null || fldName.startsWith("."))
                        return null;
            try{
            	st = new StringTokenizer(fldName,".");
                source = st.nextToken().trim().toUpperCase();
                fldName = st.nextToken().trim().toUpperCase();
                if((val = this.sourceReference.get(source))==null)
                        return null;
                if(fldName==null)
                        return null;
                key = new StringBuilder(val).append("!").append(UMC).toString();
                if((qp=this.quoteTable.get(key.toUpperCase()))==null)
                        return null;
                if((val=qp.getFieldValue(fldName)) != null)
                        return val;
                else 
                        if(fldName.startsWith(PREVIOUS)){
                                Integer i;
                                // "NSE.PREV_LTP" strips "PREV_" and reads the previous value at
                                // LTP's index.
                                if((i=this.fieldReference.get(fldName.substring(PREVIOUS.length()))) !=null)
                                        return qp.getPreviousValue(i);
                                else
                                        return null;
                        }else {
                                Integer i;
                                if((i=this.fieldReference.get(fldName))==null)
                                        return null;
                                return qp.getCurrentValue(i);
                        }       
            }catch(Exception e) {
                   // Any failure, such as a name without a field part, returns the exception's
                   // localized message, which may be null.
                   return e.getLocalizedMessage();
            }
        }
    
        /**
         * Only returns true for a registered source followed by SCRIPCODE, DATESTAMP or a
         * registered field, with an optional "PREV_" prefix. A name with no field part throws and
         * returns false.
         */
        public synchronized boolean isValidFieldName(String fldName){
        		String source;
                StringTokenizer st;
                if(fldName == null)
                        return false;
                try{
                        st = new StringTokenizer(fldName,".");
                        source = st.nextToken().trim().toUpperCase();
                        fldName = st.nextToken().trim().toUpperCase();
                        if(this.sourceReference.get(source)==null)
                                return false;
                        if(fldName==null)
                                return false;
                        if(fldName.equalsIgnoreCase(QuotePacket.SCRIPCODE)||fldName.equalsIgnoreCase(QuotePacket.DATESTAMP))
                                return true;
                        if(fldName.startsWith(PREVIOUS))
                                fldName=fldName.substring(PREVIOUS.length());
                        if(this.fieldReference.get(fldName) != null)
                                return true;
                        return false;
                }catch (Exception e){
                        return false;
                }
        }
    
        public int getFieldIndex(String fldName){
                if(this.fieldReference == null)
                        return -1;
                Integer i;
                // The name is upper-cased but not trimmed, and it must not be null.
                if((i=this.fieldReference.get(fldName.toUpperCase()))==null)
                        return -1;
                return i.intValue();
        }
    
        public static String getFuturesDelimiter(){
                return FUTURESDELIMITER;
        }
    
        public static String getSpreadsDelimiter(){
                return SPREADSDELIMITER;
        }
    
        public String getSourceNumber(String sourceName){
                return this.sourceReference.get(sourceName.toUpperCase().trim());
        }
    
        public String getSourceName(String sourceNumber){
                // The inverse of getSourceNumber: the number registered for a name gives that
                // upper-cased name back.
                return this.revSourceReference.get(sourceNumber.toUpperCase().trim());
        }
        
        public String getSourceName(int sourceNumber){
            return this.revSourceReference.get(String.valueOf(sourceNumber).toUpperCase().trim());
        }
    
    //Marks the stored quote for the key so that it gets updated from history; the quote itself is kept
            public synchronized void deleteFromQuotes(String key){
                    QuotePacket qp;
                    int pos;
                    String prefix,scrip;
                    if(this.quoteTable==null || key==null || key.length()<=0)
                            return;
                    // Keys without "!" are ignored.
                    if((pos=key.indexOf("!"))==-1)
                            return;
                    prefix = key.substring(0,pos);
                    scrip = key.substring(pos+1);
                    // A prefix containing a dot must end in QUOTEQUALIFIER and is cut back to the
                    // source, so "1.1!ABC" becomes "1!ABC" while "1.2!ABC" is ignored.
                    if((pos=prefix.indexOf("."))!=-1){
                            if(!prefix.endsWith(QUOTEQUALIFIER))
                                    return;
                            prefix = prefix.substring(0,pos);
                    }
                    key = new StringBuilder(prefix).append("!").append(scrip).toString();
                    if((qp=this.quoteTable.get(key.toUpperCase()))!= null)
                    {
                            qp.updateFromHistory=true; //This wouldnot delete any quote as we allowing aplication to pick last stored quote so that atlease it would see old data
                    }
            }
    
            public void setBinaryStructure(InterpretBinaryPacket bPack){
                    if(bPack != null){
                            this.binaryPacket = bPack;
                            // The field count is copied as a number, so call this after addFields;
                            // a later addFields does not update it.
                            this.binaryPacket.noOfFields = numberOfFields;
                            this.binaryPacket.setFieldReference(this.fieldReference);
                            this.binaryPacket.setRevSourceReference(this.revSourceReference);
                            this.binaryPacket.setSourceReference(this.sourceReference);
                            this.binaryPacket.setPacketReference(this.packetReference);
                            this.binaryPacket.setDiagnostics(this.diagnostics);
                            this.binaryPacket.setQuoteTable(this);
                    }       
            }

			/**
			 * Returns the static count shared by all instances.
			 */
			public int getNumberOfFields() {
				return numberOfFields;
			}

			public void setNumberOfFields(int numberOfFields) {
				// Changes the count for every instance without touching fieldReference.
				InterpretQuotes.numberOfFields = numberOfFields;
			}

			/**
			 * Returns the table itself, so changes made through it affect the lookups in this
			 * class.
			 */
			public TreeMap getQuoteTable() {
				return quoteTable;
			}
}
