package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 Class to kick off the feed reception process.
 Manages the registered keys and seamless handling of connects and disconnects.
 @see ControlEventInterface
 */
@SuppressWarnings("all")
public class FeedReceiver implements DataArrived, Runnable
{
  //The following variables are set before initiallisation of the feed reception, could also be set later
  //but connection is inititated with them.

  public String protocol=null;                  //TCP or UDP or HTTP
  public long service=Long.MAX_VALUE;  // Long.MAX_VALUE requests all services (*)
  public String group=null;
  public String user=null;
  public String password=null;
  public int feedFilter=0;
  public String domainIP=null;
  public int domainPort=-1;

  public String serverIpAddress=null;          //IP address of the feed server from which you wish to receive feeds
  public int serverPortNumber=0;               //Port number of the feed server from which you wish to receive feeds
  public int udpPortNumber=4444;               //Port to which UDP packets should get sent.
  public int recvTimeOut=50;                   //The time out value for recv
  public int connectTimeOut=5000;              //The timeout value for connect

  private FeedReader readFeeds=null;             //Object that manages the connection
  private String multicastGroup=null;
  private String proxyServerIpAddress=null;      //Managed internally enabled through enableProxy();
  public int proxyServerPort=Integer.MAX_VALUE;  //Managed internally, enabled through enableProxy();

public String proxyUser=null;					//User name for proxy authentication
public String proxyPassword=null;
public String proxyDomain=null;

  private HashMap registeredKeys;				//Has all keys registered keys
  private HashMap<String,UMCData> UMCReference;
  private HashMap querySources;
  private HashMap scripCodeReference;

  private InterpretQuotes iQuotes;				//Engine to process all IQDF packets
  private InterpretBinaryPacket binaryPacket;  //Engine to process all MPBDF packets 
  private QuotePacket lastQuoteRecvd;
  private HashMap mdepthTable;
  private MDepthPacket lastMdepthRecvd;
  private InterpretMDepth iMDepth;				//Engine to process all MDepth packets
  private NewsPacket lastNewsRecvd;
  private final int NUMBEROFNEWSFIELD=10;

  private final int NUMBEROFBCPFIELD=4;

  private BroadCastPacket lastBroadcastRecvd;
  private BroadCastPacket lastOrderPacketRecvd;
  private BroadCastPacket lastTradePacketRecvd;
  private BroadCastPacket lastUpdationInfoPacketRecvd;

  private DiagnosticInfo diagnostics;                   //Has all the data for server status and diagnostics
  private boolean isConnected;                          //Has the current socket been connected.
  private String connectResponse=null;                  //Has the response after authentication
  public String connectError=null;                          //Has the error message, if connect returns false
  private ControlEventInterface eventInterface=null;    //Once quotes get parsed, objects are exposed through the interface.
  private boolean oldFeed=false;
  private boolean URLAuthenticate=false;                // If set to TRUE URL Authentication is used
  private boolean HTTPConnect=false;                    // If set to TRUE login through HTTP is used
  private String lastSID=null;                          //Value of last assigned SID

  public static final String PREVIOUS=InterpretQuotes.PREVIOUS;
  private Thread syncThread=null;              //All keys used by the client are compared to keys being served on this feed
                                               //If they are not used, the feed server keys are deleted.
  public long syncTimeOut=300000; //(5 minutes) How often should the sync be done. Default is checked every 5 minutes
  public boolean brkQuoteMdepth=false;		//Set this to true, if you wish to have an exclusive connection for Mdepth.
                                               //The client can open two separate connections a) Quotes alone , b) Mdepth alone

  public static final String QUOTEQUALIFIER="1";  //1 signifies Quotes
  public static final String MDEPTHQUALIFIER="2"; //2 signifies MDepth

public static final int NOFILTER=0;                         //No Filter
public static final int EXCLUDEFILTER=1;               //Exclude based on Binary filter value
public static final int INCLUDEFILTER=2;               //Include based on binary filter value 

public String sessionNo = null;    //Session No for feed login

  public FeedReceiver()
  {
  registeredKeys=new HashMap();
  mdepthTable=new HashMap();

  lastQuoteRecvd=null;
  diagnostics=new DiagnosticInfo(this);

  UMCReference = new HashMap<String,UMCData>();
  scripCodeReference = new HashMap();
  binaryPacket = new InterpretBinaryPacket(UMCReference);
  
  querySources = new HashMap();
  
  iQuotes=new InterpretQuotes(diagnostics,UMCReference,registeredKeys,brkQuoteMdepth,scripCodeReference);	
  iQuotes.setBinaryStructure(binaryPacket);
  iMDepth=new InterpretMDepth(diagnostics,UMCReference,registeredKeys,brkQuoteMdepth);
  binaryPacket.setMDepth(iMDepth);
  }

private void setBinaryStructureMap(Map<String,Object[][]> binaryStruct) {
	  binaryPacket.setStructureMap(binaryStruct);
	}
  
  		//Set this to true before making connect, if you want the request to be sent as an HTTP.
	public void setHTTPConnectOn(){
			HTTPConnect = true;
		}
	
	
	public void setHTTPRequestOn(boolean mode) {
		if(readFeeds == null) {
			return;
		}
		readFeeds.HTTPConnect = mode;
	}
	
	public boolean getHTTPRequestOn() {
		if(readFeeds == null) {
			return false;
		}
		return readFeeds.HTTPConnect ;
	}
	
 //If the feed has to be received through a proxy call this function
  public void enableProxy(boolean sockProxy,String proxyHost,int proxyPort)
  {
	if(sockProxy) { //Socks proxy
		
	    System.getProperties().put("socksProxyHost", proxyHost);
	    System.getProperties().put("socksProxyPort", Integer.toString(proxyPort));
	}
	else {
		proxyServerIpAddress=proxyHost;
		proxyServerPort=proxyPort;
	}
  }
 // URLAuthenticate should be set to TRUE to enable URL authentication
 // Note: Currently only works with TCP feeds.
 public void setURLAuthenticate(boolean On) {
	URLAuthenticate=On;
 }
 public boolean getURLAuthenticate()
 {
	return URLAuthenticate;
 }

 public static byte getMultiPacketDelimiter()
 {
   return FeedReader.MULTIPACKETDELIMITER;
 }
 
 public void setIsItLogFeed(boolean vNewData)
 {
  if(iQuotes!=null)
	iQuotes.setIsItLogFeed(vNewData);
  if(iMDepth!=null)
	iMDepth.setIsItLogFeed(vNewData);
 }

 public boolean getIsItLogFeed()
 {
   if(iQuotes!=null)
	return iQuotes.getIsItLogFeed();
   return false;
 }
   /*
 Set this variable before sockets are initialized. If set, all callbacks to the object will happen through
 this interface
 @argument ControlEventInterface - A reference to the object to which all callbacks should come back.
 @see ControlEventInterface
 */
public void setControlEventInterface(ControlEventInterface c)
  {
	eventInterface=c;
  }

 public Iterator getUMCKeys()
  {
	if(registeredKeys==null)
	   return null;
   return (registeredKeys.keySet()).iterator();
  }

/**
  Use this function to add a key
  @param key the key should be string with the following format

   uses
   1. Used to request for a encoding
   2. Ticker level data looks like 536^3M.LOW^305^33,S

     For Futures the data is of the following format
     The 4 letter exchange code should always be followed by a +.
     1. For futures Ticker,Contract and Expiration data looks like
        DEL+2004!INFY^12^S,n
	2. For futures the Contract and Expiration data looks like
	   DEL+2004!12^S,n
	3. For futures chain the Expiration data looks like
	   DEL+2004!12^S,n
	4. In case you don't wish to differentiate between Futures and Options format the key
	   as
	   DEL+2004!12,n

 @see InterpretQuotes for a list of special characters like ^ and ,
*/
  public void addKey(String key)
  {
	if(registeredKeys==null)
	return;
	if(registeredKeys.containsKey(key))
	   return;

	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDKEY","1^" + key);
	else 
	   if(isConnected) {
		if(!readFeeds.HTTPConnect) {
	    	String command=new String("add^1^" + key + "\n");
	    	readFeeds.sendCommand(command);
	    }
		else {
			readFeeds.sendHTTPCommand(user,"ADDKEY","1^" + key);
		}
	   }
	 registeredKeys.put(key,"");
	}

  public void addMDepthKey(String key)
  {
	if(registeredKeys==null)
	 return;
	if(!querySources.containsKey(new StringTokenizer(key,"!").nextToken()) &&
		registeredKeys.containsKey(key))
	   return;
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDKEY","1^" + key);
	else if(isConnected)
	  {
		if(!readFeeds.HTTPConnect) {	
	    	String command=new String("add^1^" + key + "\n");
	    	readFeeds.sendCommand(command);
		}
		else {
			readFeeds.sendHTTPCommand(user,"ADDKEY","1^" + key);
		}
	}
	registeredKeys.put(key,"");
	}
  /**
  *Add a UMC key 
  *@param sourceName String data source
  *@param scripCode String Scrip code
  *@param UMC String UMC
  *@param shortName String Short name of script
  *@param longName String Long name of script
  *@param addToServer boolean
  @return String 	The UMC key assigned in the format SourceNumber!UMC 
  */
  public String addUMCKey(String sourceName,String scripCode,String UMC,String shortName,String longName,boolean addToServer) 
	{
		
		if(UMC==null || shortName==null || longName==null || sourceName==null || scripCode==null) {
			return null;
		}
		
		iQuotes.setAllKeys(false);
		iMDepth.setAllKeys(false);
		
		sourceName=sourceName.trim().toUpperCase();
		String sourceNumber;
		String tmp;
		int pos;
		
		if(	(sourceNumber=iQuotes.sourceReference.get(sourceName))==null) {
			return null;
		}
		
		int sourceNum= Integer.parseInt(sourceNumber);
		tmp=sourceNumber+"!" + scripCode.toUpperCase();
		if((pos=tmp.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
			tmp=tmp.substring(0,pos);
		}
		
		if((pos=UMC.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
			UMC=UMC.substring(0,pos);
		}
			
		if(UMCReference.get(tmp)==null) {
			UMCData UMCDataValue =new UMCData(sourceNum,sourceName,tmp.substring(tmp.indexOf('!')+1),UMC,shortName,longName);
			if(UMCDataValue==null) {
				return null;
			}
			UMCReference.put(tmp,UMCDataValue);
			tmp=scripCode.toUpperCase(); 
			if((pos=tmp.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
				tmp=tmp.substring(0,pos);
			}
			scripCodeReference.put(UMC.toUpperCase() + "!" + sourceName,tmp);
		}

		tmp=sourceNumber + (brkQuoteMdepth?"."+QUOTEQUALIFIER:"") + "!" + scripCode.toUpperCase();

		if(addToServer)
			addKey(tmp);
				
		return tmp;
	}

  /**
  *Add a UMC key for Mdepth
  *@param sourceName String data source
  *@param scripCode String Scrip code
  *@param UMC String UMC
  *@param shortName String Short name of script
  *@param longName String Long name of script
  *@param addToServer boolean
  @return String 	The UMC key assigned in the format SourceNumber!UMC 
  */
public String addMdepthUMCKey(String sourceName,String scripCode,String UMC,String shortName,String longName,boolean addToServer) 
  {
	if(!brkQuoteMdepth || UMC==null || shortName==null || longName==null || sourceName==null || scripCode==null) {
	return null;
    }
		
	iQuotes.setAllKeys(false);
	iMDepth.setAllKeys(false);
		
	sourceName=sourceName.trim().toUpperCase();
	String sourceNumber;
	String tmp;
	int pos;
		
	if((sourceNumber=iQuotes.sourceReference.get(sourceName))==null) {
		return null;
	}
		
	int sourceNum= Integer.parseInt(sourceNumber);

	tmp=sourceNumber+"!" + scripCode.toUpperCase();
	if((pos=tmp.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
		tmp=tmp.substring(0,pos);
	}
	if((pos=UMC.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
		UMC=UMC.substring(0,pos);
	}
			
	if(UMCReference.get(tmp)==null) {
		UMCData UMCDataValue =new UMCData(sourceNum,sourceName,scripCode,UMC,shortName,longName);
		if(UMCDataValue==null) {
			return null;
		}
		UMCReference.put(tmp,UMCDataValue);
		tmp=scripCode.toUpperCase(); 
		if((pos=tmp.indexOf(InterpretQuotes.getFuturesDelimiter()))!=-1) {
			tmp=tmp.substring(0,pos);
		}
		scripCodeReference.put(UMC.toUpperCase() + "!" + sourceName,tmp);
		}

	tmp=sourceNumber+"."+MDEPTHQUALIFIER+"!" + scripCode.toUpperCase();

	if(addToServer)
		this.addMDepthKey(tmp);

	return tmp;
	}

  /**
  * Add a derivative key chain
 @param sourceName the source for whom the chain should be activated
 @param scripCode such as IBM,VXW,RIL,ITC etc
  */
  public void addDerivativeChain(String sourceName,String scripCode)
  {
	sourceName=sourceName.trim().toUpperCase();
	String sourceNumber;
	String tmp;
	
	if((sourceNumber=iQuotes.sourceReference.get(sourceName))==null)
          return;

	Integer.parseInt(sourceNumber); //The source number must be numeric
	tmp=sourceNumber + (brkQuoteMdepth?"."+QUOTEQUALIFIER:"")+ "!" + scripCode.toUpperCase();
	
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDDERIVATIVECHAIN",tmp);
	else if(isConnected)
		{
			if(!readFeeds.HTTPConnect) {
		   String command=new String("addderivativechain^"+ tmp+ "\n");
		   readFeeds.sendCommand(command);
			}
			else
				readFeeds.sendHTTPCommand(user,"ADDDERIVATIVECHAIN",tmp);
		}
  } 
  
  public void addSpreadContractsChain(String sourceName,String contractName)
  {
	sourceName=sourceName.trim().toUpperCase();
	String sourceNumber;
	String tmp;
	
	if((sourceNumber=iQuotes.sourceReference.get(sourceName))==null)
          return;

	Integer.parseInt(sourceNumber); //The source number must be numeric
	tmp=sourceNumber + (brkQuoteMdepth?"."+QUOTEQUALIFIER:"")+ "!" + contractName.toUpperCase();
	
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDSPREADCONTRACTS",tmp);
	else if(isConnected)
		{
			if(!readFeeds.HTTPConnect) {
		   String command=new String("addSpreadContracts^"+ tmp+ "\n");
		   readFeeds.sendCommand(command);
			}
			else
				readFeeds.sendHTTPCommand(user,"ADDSPREADCONTRACTS",tmp);
		}
  } 

  
  /**
  *Delete a UMC key 
  *@param sourceName the data source
  *@param scripCode the scrip code of the key to be deleted
  @return String 	The UMC key deleted
  */
  public String deleteUMCKey(String sourceName,String scripCode) 
	{
		if(sourceName==null || scripCode==null)
			return null;
		String tmp;
	
		sourceName=sourceName.trim().toUpperCase();
	
		if((tmp=iQuotes.sourceReference.get(sourceName))==null)
			return null;
	
		tmp=tmp + "!" + scripCode.toUpperCase();
	
		if(UMCReference.get(tmp)==null) {
			return null;
		}
		tmp=tmp.replace("!",(brkQuoteMdepth?"."+QUOTEQUALIFIER:"") + "!");
		deleteKey(tmp);
		return tmp; 
	}
	
  /**
   This function can be called to add all keys.
   *Warning It is not advising to call this function, as it would bombard the client with
   an exponential number of packets.
  */
  public void addAllKeys()
  {
	if(registeredKeys==null)
	 return;
	registeredKeys.clear();

	iQuotes.setAllKeys(true);
	iMDepth.setAllKeys(true);
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDKEY","*");
	else if(isConnected)
	  {
		  if(!readFeeds.HTTPConnect) {	
	   			String command=new String("add^*\n");
	   			readFeeds.sendCommand(command);
		  }
		  else {
				readFeeds.sendHTTPCommand(user,"ADDKEY","*");
		  }
	}
  }

  public void deleteAllKeys()
  {
  if(registeredKeys==null)
	return;
	registeredKeys.clear();

	iQuotes.setAllKeys(false);
	iMDepth.setAllKeys(false);

   if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"DELETEKEY","*");
	else if(isConnected)
	  {
		if(!readFeeds.HTTPConnect) {	
    		String command=new String("delete^*\n");
    		readFeeds.sendCommand(command);
		}
		else
			readFeeds.sendHTTPCommand(user,"DELETEKEY","*");
	}
 }
 /**
 Delete a registered key (Used if you wish to stop receiving some feeds.)
 @param key the registered key
 */
 public void deleteKey(String key)
  {
	if(registeredKeys==null)
	 return;
	registeredKeys.remove(key);

	if(this.protocol.equalsIgnoreCase("HTTP"))
	     readFeeds.sendHTTPCommand(user,"DELETEKEY","1^" + key);
	else if(isConnected)
	  {
		if(!readFeeds.HTTPConnect) {
			String command=new String("delete^1^" + key + "\n");
			readFeeds.sendCommand(command);
		}
		else
			readFeeds.sendHTTPCommand(user,"DELETEKEY","1^" + key);
	}
  }
  /**
   Delete a set of registered keys (Used if you wish to stop receiving some feeds.)
   @param keys a list containing the registered keys
  */
 public void deleteKeys(List keys)
  {
	if(registeredKeys==null)
	 return;
	if(keys==null || keys.size()<=0)
	  return;
	String keysList=keys.size()+"^";
	String key;
	for(int i=0;i<keys.size();i++)
	  {
		key=(String)keys.get(i);
		keysList=keysList+key+"^";
		registeredKeys.remove(key);
	  }
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"DELETEKEY",keysList);
	else if(isConnected)
	  {

		if(!readFeeds.HTTPConnect) {
		String command=new String("delete^" + keysList + "\n");
		readFeeds.sendCommand(command);
		}
		else
			readFeeds.sendHTTPCommand(user,"DELETEKEY", keysList);
			
	  }
  }

  /**
   This function is used with more than one key
   @param keys It is a vector containing keys.
             The signature is number of keys^key1^key2.
   @see InterpretQuotes for a list of special characters like ^ and ,		
  */
public void addKeys(Vector keys)
  {
	String keysList="";
	String key;
	int nKeys=0;
	if(registeredKeys==null)
	 return;
	if(keys==null || keys.size()<=0)
	  return;

	for(int i=0;i<keys.size();i++)
	  {
		key=(String)keys.elementAt(i);
		if(!registeredKeys.containsKey(key)) //Only keys not yet registered are sent
		  {
		    keysList=keysList+key+"^";
		    registeredKeys.put(key,"");
		    nKeys++;
		  }
	  }
	if(nKeys<=0) return;
	
	keysList=nKeys+"^" + keysList;	
	if(this.protocol.equalsIgnoreCase("HTTP"))
	    readFeeds.sendHTTPCommand(user,"ADDKEY",keysList);
	else if(isConnected)
	  {
		if(!readFeeds.HTTPConnect) {
			String command=new String("add^" + keysList + "\n");
			readFeeds.sendCommand(command);
		}
		else
			readFeeds.sendHTTPCommand(user,"ADDKEY",keysList);
	}

}
public Vector getQuoteSource()
	  {
	    if(iQuotes==null)
	      return null;
	    Iterator enumeration=iQuotes.sourceReference.keySet().iterator();
	    Vector tmp=new Vector();
	    while(enumeration!=null && enumeration.hasNext())
	      tmp.addElement(enumeration.next());
	    return tmp;
	  }

	public boolean addQuoteSources(String sources)
	  {
	    if(iQuotes==null)
	       return false;
	    return iQuotes.addSources(sources);
	  }

@SuppressWarnings("unchecked")
public boolean addQuoteFields(String fields, Map binaryStruct)
	  {
	    if(iQuotes==null)
	       return false;
	   boolean flag = iQuotes.addFields(fields);
	   setBinaryStructureMap(binaryStruct);
	   return flag;
	  }

	public boolean addQuotePacketTypes(String sourceName,int packetType,String packetString)
	  {
	    if(iQuotes==null)
	      return false;
	    return iQuotes.addPacket(sourceName,packetType,packetString);
	  }

	public boolean addUMCPacketData(String data,boolean futures, boolean updateFromHistory)
	{
		UMCPacketArrived(new StringTokenizer(data,"^",true),futures,updateFromHistory);
		return true;
	}

	public boolean addQuotePacketData(String data)
	  {
	    quoteArrived(new StringTokenizer(data,"^"),true,false);
	    return true;
	  }

	public QuotePacket interpretQuotePacket(StringTokenizer packet, boolean Futures) 
	{	
		if(iQuotes==null)
			return null;
		UMCData UMCDataValue;
		UMCDataValue = iQuotes.interpretPacket(packet,Futures,false);
		if(UMCDataValue!=null)
			return UMCDataValue.qp;
		return null;
	}

	public String getQuoteFieldValue(String key,String fldName)
	  {
	    if(iQuotes==null)
	       return null;
	    return iQuotes.getFieldValue(key,fldName);
	  }

	  //This function is there for faster access when fields are read across lots of packets.
	//First call of this function should be with a qp=null to pick the last quote packet.
	public String getLastCurrentQuoteDateField(QuotePacket qp)
	{
		if(qp==null && lastQuoteRecvd==null)
			return null;

		return (qp!=null?qp.dateStamp:lastQuoteRecvd.dateStamp);
	}
	public String getLastCurrentQuoteFieldValue(QuotePacket qp, int fldIndex)
	{
		if(qp==null && lastQuoteRecvd==null || fldIndex<0)
			return null;
		
		return (qp!=null?qp.getCurrentValue(fldIndex):lastQuoteRecvd.getCurrentValue(fldIndex));
	}
	public String getLastPreviousQuoteFieldValue(QuotePacket qp, int fldIndex)
	{
		if(qp==null && lastQuoteRecvd==null || fldIndex<0)
			return null;
		
		return (qp!=null?qp.getPreviousValue(fldIndex):lastQuoteRecvd.getPreviousValue(fldIndex));
	}
	
	public synchronized QuotePacket getQuotePacket(String key)
	{
		if(iQuotes == null)
			return null;
		
		return iQuotes.getQuotePacket(key);
	}

	public synchronized QuotePacket getQuotePacket(String sourceName,String scrip)
	  {
		String sourceNum;
		if(iQuotes==null || scrip==null)
		   return null;
		if((sourceNum=iQuotes.getSourceNumber(sourceName))==null)
		    return null;
		
		return iQuotes.getQuotePacket(sourceNum + "!" + scrip);
	  }
	public boolean isValidQuoteFieldName(String fldName)
	  {
	    if(iQuotes==null)
	       return false;
	    return iQuotes.isValidFieldName(fldName);
	  }
	public int getQuoteFieldIndex(String fldName)
	  {
	    if(iQuotes==null)
	       return -1;
	    return iQuotes.getFieldIndex(fldName);
	  }

	public boolean addMdepthSources(String sources)
	  {
	    if(iMDepth==null)
	       return false;
	    return iMDepth.addSources(sources);
	  }

	 public boolean disableMDepthQuerySources(String sources)
	  {
		if(sources==null || iMDepth==null || querySources==null)
			return false;
		StringTokenizer st=new StringTokenizer(sources,",");
		String sourceNum;
		while(st.hasMoreTokens())
		{
			if((sourceNum=iMDepth.getSourceNumber(st.nextToken()))==null)
				return false;
			querySources.put(new String(sourceNum + "." + MDEPTHQUALIFIER),"0");
		}
		return true;
	  }

	public boolean addMdepthFields(String fields)
	  {
	    if(iMDepth==null)
	       return false;
	    boolean flag=iMDepth.addFields(fields);
	    binaryPacket.updateMDepthFieldReferences();
	    return flag;
	  }

	public boolean addMdepthPacketTypes(String sourceName,int packetType,String packetString)
	  {
	    if(iMDepth==null)
	      return false;
	    return iMDepth.addPacket(sourceName,packetType,packetString);
	  }

	public MDepthPacket interpretMdepthPacket(StringTokenizer packet, boolean Futures) 
	{
		if(iMDepth==null)
			return null;
		UMCData UMCDataValue;
		UMCDataValue = iMDepth.interpretPacket(packet,Futures);
		if(UMCDataValue!=null)
			return UMCDataValue.mp;
		return null;
	}

	public String getMdepthFieldValue(String UMC,String fldName,int recordNumber)
	  {
	    if(iMDepth==null)
	       return null;
	    return iMDepth.getFieldValue(UMC,fldName,recordNumber);
	  }

	public int getMdepthNumberOfRecords(String sourceName,String UMC)
	{
	    if(iMDepth==null)
   	       return 0;
		return iMDepth.getNumberOfRecords(sourceName,UMC);
	}

	public synchronized MDepthPacket getMDepthPacket(String key)
	{
		if(iMDepth==null)
			return null;
		return iMDepth.getMDepthPacket(key);
	}

	public boolean isValidMdepthFieldName(String fldName)
	  {
	    if(iMDepth==null)
	       return false;
	    return iMDepth.isValidFieldName(fldName);
	}

	  /**
	   Return total number of bytes recieved
	   */
	public long getNumberOfBytesRecvd()
	{
	  if(diagnostics==null)
	   return Long.MAX_VALUE;
	  return diagnostics.numOfBytesRecvd;
	}
	
	  /**
	   Return total number of quotes recieved.
	   */
	  public long getNumberOfQuotesRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfQuotesRecvd;
	  }

	  /**
	   Return total number of derivative quotes recieved.
	   */
	  public long getNumberOfDerivativeQuotesRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfDerivativeQuotesRecvd;
	  }

	  /**
	   Return total number of news recieved.
	   */
	  public long getNumberOfNewsRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfNewsRecvd;
	  }

	  /**
	   Return total number of mdepth packets recieved.
	   */
	  public long getNumberOfMdepthRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfMdepthRecvd;
	  }

	  /**
	   Return total number of derivative mdepth packets recieved.
	   */
	  public long getNumberOfDerivativeMdepthRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfDerivativeMdepthRecvd;
	  }

	  /**
	   Return total number of broadcasts recieved.
	   */
	  public long getNumberOfBroadCastRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfBroadcastRecvd;
	  }

	  /**
	   Return total number of bad packets recieved.
	   */
	  public long getNumberOfBadPacketsRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfBadPacketsRecvd;
	  }

	  /**
	   Return total number of packets recieved.
	   */
	  public long getNumberOfTotalPacketsRecvd()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfPacketsRecvd;
	  }

	  /**
	   Return total number of packets lost.
	   */
	  public long getNumberOfPacketsLost()
	  {
	    if(diagnostics==null)
	     return Long.MAX_VALUE;
	     return diagnostics.numOfPacketsLost;
	  }

	  /**
	   Return the time at which the connection was made
	   */
	  public String getConnectTime()
	  {
	    Date localDate=new Date();
	    int offset = localDate.getTimezoneOffset();
	    if(diagnostics==null || diagnostics.connectTime==null)
              return null;
	    localDate=new Date(diagnostics.connectTime.getTime() + (offset * 60 * 1000));
	    return localDate.toString();
	  }

	  /**
	   Return The total time in seconds for which the connection has been open
	   */
	  public long getTotalConnectTime()
	  {
	    Date tmp;
	    if(diagnostics==null)
	     return Integer.MAX_VALUE;
	    if(isConnected)
	    {
	      tmp=new Date();
	      return ((tmp.getTime()-diagnostics.connectTime.getTime())/1000);
	    }
	    else
	      return (long)0;
	  }

	  /**
	   Return Total number of packets received with unknown headers
	   */
	  public long getNumberOfUnknownPackets()
	  {
	    if(diagnostics==null)
	      return Integer.MAX_VALUE;
	    return diagnostics.numOfUnknownRecvd;
	  }

	  public long getNumberOfunrequestedPacketRecvd()
	  {
		  return diagnostics.numOfUnrequestedRecvd;
	  }
	  
	  public void setOldFeeds(boolean oldFeed)
	  {
	    this.oldFeed=oldFeed;
	  }

	 //Returns 3 if UDP, otherwise 2 
	private int checkProtocol(String protocol)
	  {
		if(protocol.equals("UDP"))
			return 3;
		else
			return 2;
	}
	 
	public boolean isHTTPOn()
	{
		if(readFeeds==null)
			return false;
		return readFeeds.isHTTP;
	}
  
	public void startHTTP(String url,int refreshSpeed, boolean mdepth,boolean news)
	{
		if(readFeeds==null)
			readFeeds = new FeedReader(null,-1,this,registeredKeys);
		
		this.readFeeds.setHTTPOn();
		iQuotes.setIsItLogFeed(true);
		iMDepth.setIsItLogFeed(true);
		readFeeds.getDataURL = url;
		readFeeds.requestUser = this.user;
		readFeeds.mDepth = mdepth;
		readFeeds.news = news;
		readFeeds.refreshSpeed = refreshSpeed;
	}

	public void stopHTTP()
	{
		if(readFeeds==null)
			return;
		readFeeds.stop();
		readFeeds.getDataURL = null;
		readFeeds.isHTTP = false;
		iQuotes.setIsItLogFeed(false);
		iMDepth.setIsItLogFeed(false);
	}
	
	
	 private boolean makeHTTPConnectionString() {
		 
		 if(readFeeds==null)
				return false;
		 
		 readFeeds.HTTPConnect = true;
		 
		  String httpURL = "http://" + this.serverIpAddress + ":" + this.serverPortNumber + "/Feeds/Connect?";
		   
		   httpURL = httpURL + "UserId=" + this.user;
		   httpURL = httpURL + "&Password=" + this.password;
		   httpURL = httpURL + "&ServiceLevel=" + (this.service==Long.MAX_VALUE ? "*" : Long.toString(this.service));
		   httpURL = httpURL + "&Group=" + this.group;
		   httpURL = httpURL + "&protocol=" + this.protocol;
		   httpURL = httpURL + "&TCPCOMPRESSION=TRUE";
		   if(this.protocol.equalsIgnoreCase("UDP")) {
			   httpURL = httpURL + "&sendUDPPort=" + udpPortNumber;
			   if(domainIP!=null) {
				   httpURL = httpURL + "&DomainIP=" + domainIP;
				   httpURL = httpURL + "&DomainPort=" + domainPort;
			   }
		   }
		   if(feedFilter != 0) {
			   httpURL = httpURL + "&FEEDFILTER=" + this.feedFilter;
		   }
		   if(sessionNo != null) {
			   httpURL = httpURL + "&SessionNo=" + this.sessionNo;
		   }
		
		   readFeeds.setAuthenticationString(httpURL);
		   
		   return true;		 
	}
	 /**
	 Used to intialize the socket connection, after all the parameters are set.
	 */
	public boolean initializeConnection()
	  {
	    if(readFeeds!=null || serverIpAddress==null || protocol==null || serverPortNumber==0)
	       return false;

		int pI;
	 	
		
	     readFeeds=new FeedReader(serverIpAddress,serverPortNumber,this,registeredKeys);
	     if(proxyServerIpAddress!=null && proxyServerPort!=Integer.MAX_VALUE)
	     {
	   			readFeeds.proxyServerIp = proxyServerIpAddress;
	   			readFeeds.proxyServerPort = proxyServerPort;
	     }
	
	 		readFeeds.recvTimeOut=recvTimeOut;
	     	readFeeds.connectTimeOut=connectTimeOut;
	     	
	     	if(protocol.equalsIgnoreCase("TCP") || this.protocol.equalsIgnoreCase("HTTP"))
	     		readFeeds.setTCPOn();
	     	else {
	     		if(udpPortNumber==Integer.MAX_VALUE)
	     	         return false;
	     		readFeeds.udpPort=udpPortNumber;
	     	    readFeeds.setUdpOn();
	     	}

		  if(HTTPConnect) {
	   		   return makeHTTPConnectionString();
		   }
		     	    
		  pI=checkProtocol(protocol);
		  String aString;
		  
		  if(oldFeed)
		    readFeeds.setAuthenticationString(new String('1' + "^" + user + "^" + password + "^" + "1"));
		  else
		  {
		  if(pI==2 && this.URLAuthenticate)
		  {
		    if(this.service==Long.MAX_VALUE)
	 		  aString=new String("GET http://" + serverIpAddress + ":" + serverPortNumber + "/abc.asp?MP2000^uid=" + user + "^" + "pwd=" + password + "^service=*^" + "group=" + this.group + "^ HTTP/1.0\n" + "Accept: */*\n" + "Accept-Language: en-us\n" + "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)\n" + "Host: " + serverIpAddress + "\n" + "Proxy-Connection: Keep-Alive\n\n");
	 		else
	 		  aString=new String("GET http://" + serverIpAddress + ":" + serverPortNumber + "/abc.asp?MP2000^uid=" + user + "^" + "pwd=" + password + "^service=" + this.service + "^" + "group=" + this.group + "^ HTTP/1.0\n" + "Accept: */*\n" + "Accept-Language: en-us\n" + "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 4.0)\n" + "Host: " + serverIpAddress + "\n" + "Proxy-Connection: Keep-Alive\n\n");
		  }
		  else
		  {
		    if(this.service==Long.MAX_VALUE)  
				aString=new String(pI + "^" + user + "^" + password + "^" + "*" + "^" + group + "^" );
	 	     else
		 	    aString=new String(pI + "^" + user + "^" + password + "^" + service + "^" + group + "^" );
		  }
 	     if(pI==3)
				aString=aString+"^" + udpPortNumber + "^" + (domainIP!=null?(domainIP + "^" + ((domainPort==-1)?udpPortNumber:domainPort)):"");
		  aString = feedFilter == 0 ? aString : (aString  +  "^" + feedFilter + "^");
		  aString = sessionNo == null ? aString : (aString + "^" + sessionNo + "^"); 
	      readFeeds.setAuthenticationString(aString);
		  }
	   return true;
	 }
  /**
  This function returns if a connection to the FeedServer is functional.
  It is a sync method with connect and disconnect. But has very little meaning
  in the case of datagram sockets. It should be used as an indicative of whether the stream server host/ip is currently
  available or not. A few seconds after disconnect this function should return false in that case
  @return boolean True - if the socket is connected
                  False - If socket is diconnected.
  */
 	public boolean isConnected()
  {
    return isConnected;
  }
  /**
 returns the string that would be used to authenticate on the server. The returned string has user/password etc
 */
 	public String getAuthenticationString()
  {
    if(readFeeds.authenticateString==null)
      return new String("Not Initiliazed");
    return readFeeds.authenticateString;
  }
  
  /**
  Blocking call to connect to the feed server.
  */
 	public boolean connect()
  {
	if(readFeeds==null)
	   return false;	
    try
      {
        readFeeds.connect();
        return true;
      }
    catch(Exception err)
      {
	    if(eventInterface!=null)
		     eventInterface.OnError(err.getLocalizedMessage());
	        return false;
      }
   }
  /**
  Returns the response sent by the feed server. If there is an error in connect this field contains the error message.
  @return String containing the response
  */
 	public String getConnectResponse()
  {
	return connectResponse;
  }

  /**
  Diconnect and release all the resources. You would need to call initializeConnection() if you wish to call connect later.
  */
  	public void disconnect()
  {
      if(readFeeds!=null && (readFeeds.isRunning() || readFeeds.isConnected()))
       {
	     readFeeds.stop();
	     readFeeds.disconnect();
	   }
      if(diagnostics!=null)
		   diagnostics.disconnect();
	  readFeeds=null;
	  isConnected=false;
	  if(syncThread!=null)
	  syncThread.interrupt();
   }

  //All callbacks

	public void communicationError(String err)
  {
	connectError=err;	

	if(readFeeds!=null)
	{
	 readFeeds.disconnect();
	 readFeeds=null;
	}
	if(eventInterface!=null)
		eventInterface.OnError(err);
	if(isConnected)
	{
	  isConnected=false;
	  if(syncThread!=null)
	  syncThread.interrupt();
	}
  }

  /**
  Function called to do seamless dump of feeds after the authentication.
  *@param response String containing the reply sent by the server, as a token separated by ^.
  */
 public void connectSucceeded(String response)
  {
    try
    {
      StringTokenizer st=new StringTokenizer(response,"^");
      if(!st.nextToken().equalsIgnoreCase("306"))
      {
        connectResponse=st.nextToken();
        communicationError(connectResponse);
        return;
      }
      else
      {
        connectResponse=st.nextToken();
        isConnected=true;
        diagnostics.connect();
        if(eventInterface!=null)
        {
          eventInterface.OnConnect(connectResponse);
		  syncThread=new Thread(this,"Key Synchronization Thread DFC");
		  syncThread.start();	  
        }

	    //Start the seamless feed dump
	    if(registeredKeys!=null && registeredKeys.size()>0)
	    {
	      Set s=registeredKeys.keySet();
	      Iterator i=s.iterator();
	      String command=new String();
	      String key;
	      int numOfKeys=0;
	      while(i.hasNext())
	      {
		    key=(String)i.next();
		    command=command+key+"^";
		    numOfKeys++;
	      }
	      if(numOfKeys>0)
	      {
			if(!readFeeds.HTTPConnect) {
		  	 command="add^"+numOfKeys+"^"+command+"\n";
		  	 readFeeds.sendCommand(command);
			}
			else {
				readFeeds.sendHTTPCommand(user,"ADDKEY",numOfKeys+"^"+command) ;
			}
	      }
        }

    if(!readFeeds.isRunning())
		  readFeeds.start();
    }
   }
   catch(NullPointerException eN)
   {
        communicationError("FeedServer Disconnected");
   }
   catch(Exception e)
   {
        communicationError(e.getMessage());
   }

 }

public void MDepthPacketArrived(StringTokenizer st, boolean Futures)
	{
		  lastSID=null;
		  if(iMDepth==null)
			return;
		UMCData UMCDataValue;
		if((UMCDataValue = iMDepth.interpretUMCPacket(st,Futures))!=null)
		{
			if(eventInterface!=null)
				eventInterface.OnMDepthArrived(UMCDataValue.sourceNumber,UMCDataValue.sourceName,UMCDataValue.UMC,UMCDataValue.scripCode,UMCDataValue.UMC,UMCDataValue.UMC,UMCDataValue.FANDO,UMCDataValue.sID,UMCDataValue.mp.numberOfRecords);
		}
	}
	
	public void UMCPacketArrived(StringTokenizer st, boolean Futures, boolean updateFromHistory)
	{
		  lastSID=null;
		  if(iQuotes==null)
			return;
		UMCData UMCDataValue;
		if((UMCDataValue = iQuotes.interpretUMCPacket(st,Futures,updateFromHistory))!=null)
		{
			lastQuoteRecvd=UMCDataValue.qp;
			this.lastSID=(Futures?UMCDataValue.sID:null);
			if(eventInterface!=null)
				eventInterface.OnQuoteArrived(UMCDataValue.sourceNumber,UMCDataValue.sourceName,UMCDataValue.UMC,UMCDataValue.scripCode,UMCDataValue.UMC,UMCDataValue.UMC,UMCDataValue.FANDO,UMCDataValue.sID);
		}
	}


	public void quoteArrived(StringTokenizer st, boolean Futures, boolean historyPacket)
	{
		if(iQuotes==null)
			return;
		UMCData UMCDataValue;
		if((UMCDataValue = iQuotes.interpretPacket(st,Futures,historyPacket))!=null)
		{
		      lastQuoteRecvd=UMCDataValue.qp;
		      this.lastSID=(Futures?UMCDataValue.sID:null);
		      if(eventInterface!=null)
				  eventInterface.OnQuoteArrived(UMCDataValue.sourceNumber,UMCDataValue.sourceName,UMCDataValue.UMC,UMCDataValue.scripCode,UMCDataValue.UMC,UMCDataValue.UMC,UMCDataValue.FANDO,UMCDataValue.sID);
		}
	}

 public void newsArrived(StringTokenizer st,int sNumber)
  {
	NewsPacket n=new NewsPacket(diagnostics,NUMBEROFNEWSFIELD);
        if(n.InterpretNews(st,sNumber)==null)
        {
          diagnostics.badPacketRecvd();
          return;
        }
        lastNewsRecvd=n;
	if(eventInterface!=null)
	  eventInterface.OnNewsArrived(n);
  }
 public void broadcastArrived(StringTokenizer st)
  {
	BroadCastPacket b=new BroadCastPacket(diagnostics,NUMBEROFBCPFIELD);
	if(b.InterpretBroadCast(st)==null)
        {
          diagnostics.badPacketRecvd();
          return;
        }

        lastBroadcastRecvd=b;
	if(eventInterface!=null) 
	  eventInterface.OnBroadCastArrived(lastBroadcastRecvd);
   }

	public void mdepthArrived(StringTokenizer st, boolean Futures)
	{
		if(iMDepth==null)
			return;
		UMCData UMCDataValue ;	
		if((UMCDataValue = iMDepth.interpretPacket(st,Futures))!=null)
		{
			lastMdepthRecvd=UMCDataValue.mp;
			this.lastSID=(Futures?UMCDataValue.sID:null);
			if(eventInterface!=null)
				eventInterface.OnMDepthArrived(UMCDataValue.sourceNumber,UMCDataValue.sourceName,UMCDataValue.UMC,UMCDataValue.scripCode,UMCDataValue.UMC,UMCDataValue.UMC,UMCDataValue.FANDO,UMCDataValue.sID,UMCDataValue.mp.numberOfRecords);
		}
		else
			diagnostics.badPacketRecvd();
	}

  public void badPacketsArrived()
  {
    if(eventInterface!=null)
	    eventInterface.OnBadPacketArrived();
  }

  public void unknownPacketRecvd()
  {
   if(diagnostics!=null) 
      diagnostics.unknownPackets();
  }

  public void byteReceived()
  {
    if(diagnostics!=null)
       diagnostics.byteReceived();
  }
  public void byteReceived(long nBytes)
  {
	  if(diagnostics!=null)
	       diagnostics.byteReceived(nBytes);
  }
  public void orderResponseArrived(StringTokenizer st)
  {
 		BroadCastPacket b=new BroadCastPacket(diagnostics,NUMBEROFBCPFIELD);
		if(b.InterpretBroadCast(st)==null)
		{	
	  		diagnostics.badPacketRecvd();
	  		return;
		}
        lastOrderPacketRecvd=b;
		if(eventInterface!=null)
	  		eventInterface.OnOrderArrived(b);
	}

public void tradeConfirmationArrived(StringTokenizer st)
  {
		BroadCastPacket b=new BroadCastPacket(diagnostics,NUMBEROFBCPFIELD);
		if(b.InterpretBroadCast(st)==null)
		{
    		diagnostics.badPacketRecvd();
    		return;
  		}

  		lastTradePacketRecvd=b;
  		if(eventInterface!=null)
    		eventInterface.OnTradeConfirmArrived(b);
	}

public void UpdationInfoArrived(StringTokenizer st)
  {
		BroadCastPacket b=new BroadCastPacket(diagnostics,NUMBEROFBCPFIELD);
		if(b.InterpretBroadCast(st)==null)
		{
    		diagnostics.badPacketRecvd();
    		return;
  		}

 		lastUpdationInfoPacketRecvd=b;
  		if(eventInterface!=null)
    		eventInterface.OnUpdationInfoArrived(b);
	}
	public void httpDataRequested()
	{
		if(eventInterface != null)
			eventInterface.OnHttpDataRequest(readFeeds.getDataURL);
	}

	public void httpDataRequestComplete()
	{
		if(eventInterface != null)
			eventInterface.OnHttpDataRequestComplete(readFeeds.getDataURL);
	}

	public void httpDataRequestFailed()
	{
		if(eventInterface != null)
			eventInterface.OnHttpDataRequestFailed(readFeeds.getDataURL);
	}
public void statusMessage(String message) {
   if(this.eventInterface != null)
	  eventInterface.statusMessage(message);
}
public void errorMessage(String message) {
   if(this.eventInterface != null)
	  eventInterface.errorMessage(message);
}

	  public String getQuoteSourceName(String sourceNumber)
	  {
	    return iQuotes.getSourceName(sourceNumber);
	  }
	  public String getQuoteSourceName(int sourceNumber)
	  {
	    return iQuotes.getSourceName(sourceNumber);
	  }
	  
	  public String getQuoteSourceNumber(String sourceName)
	  {
	   return iQuotes.getSourceNumber(sourceName);
	 }
	  
	  public String getMDepthSourceName(String sourceNumber)
	  {
	    return iMDepth.getSourceName(sourceNumber);
	  }

	  public String getMDepthSourceName(int sourceNumber)
	  {
	    return iMDepth.getSourceName(sourceNumber);
	  }
	   
	  public String getMDepthSourceNumber(String sourceName)
	  {
	   return iMDepth.getSourceNumber(sourceName);
	 }
	public static byte getStartOfPacket()
	 {
	   return FeedReader.STARTOFPACKET;
	 }
	public static byte getEndOfPacket()
	  {
	    return FeedReader.ENDOFPACKET;
	  }

	public static String getPacketDelimiter()
	  {
	    return FeedReader.PACKETDELIMITER;
	  }

	public static String getFuturesDelimiter()
	{
		return InterpretQuotes.getFuturesDelimiter();
	}
	public static String getSpreadsDelimiter()
	{
		return InterpretQuotes.getSpreadsDelimiter();
	}



public void run()
	{
		String keys;
		HashMap map;
		StringTokenizer st;
		List keysToDelete;

		while(isConnected)
		{
			try{
			Thread.sleep(syncTimeOut);
			}
			catch(InterruptedException e)
			{
				if(!isConnected)
				return;
			}

			try{
				if(eventInterface==null || ((keys=eventInterface.getUsedKeys())==null))
				continue;
				eventInterface.OnSync(true);

				st=new StringTokenizer(keys,"^");
				map=new HashMap();
				while(st.hasMoreTokens())
					map.put(st.nextToken().toUpperCase(),new Integer(1));
				Object rKeys[]=registeredKeys.keySet().toArray();
				keysToDelete=new ArrayList();
				String tmp;
				for(int i=0;i<rKeys.length;i++)
				{
					tmp=(String)rKeys[i];
					if(tmp!=null && map.get(tmp)==null)
					{
						keysToDelete.add(tmp);
						// Also drop the unused key from the quote and mdepth tables
						deleteFromQuotesMdepthTable(tmp);
					}
				}
				deleteKeys(keysToDelete);
			}
			catch(Exception e)
			{	
				System.out.println("Exception in deleting unused keys: " + e.getLocalizedMessage() );
			}

			map=null;
			st=null;
			eventInterface.OnSync(false);
		}
	}

public void deleteFromQuotesMdepthTable(String key) {
	
	if(iQuotes==null)
		return;
	iQuotes.deleteFromQuotes(key);
	if(iMDepth==null)
		return;
	iMDepth.deleteFromMdepth(key);
	return;
}

public void setBrkQuoteMdepth(boolean onoff) {
	this.brkQuoteMdepth=onoff;
	if(iQuotes!=null) {
		iQuotes.brkQuoteMdepth=onoff;
	}
	if(iMDepth!=null) {
		iMDepth.brkQuoteMdepth=onoff;
	}
	return;
}
//get Exchange code when passed UMC 
public String getExchangeCode(String UMC, String exchange) {
	  if(scripCodeReference==null) {
	  	return null;
	  }
	  else {
		return (String) scripCodeReference.get(UMC.toUpperCase() + "!" + exchange) ; 
	  }
}
public String getUMCCode(String scripCode, String exchange) {
	
	if(UMCReference==null) {
		return null;
	}
	String sourceNum;
	if((sourceNum=iQuotes.getSourceNumber(exchange))==null) {
	    return null;
	}
	UMCData umcValue = UMCReference.get(sourceNum + "!" + scripCode.toUpperCase()); 
	return  umcValue == null ? null : umcValue.UMC;
}


public FeedReader getReadFeeds() {
	return readFeeds;
}

public void binaryQuoteArrived(ByteBuffer binaryBuffer, int service) {
	UMCData umcDataValue = null;
	if((umcDataValue = binaryPacket.quoteArrived(binaryBuffer, service))!=null)
	{
	      lastQuoteRecvd=umcDataValue.getQp();
	      this.lastSID= umcDataValue.getSID();
	      if(eventInterface!=null)
			  eventInterface.OnQuoteArrived(umcDataValue.getSourceNumber(),umcDataValue.getSourceName(),umcDataValue.getUMC(),umcDataValue.getScripCode(),umcDataValue.getUMC(),umcDataValue.getUMC(),umcDataValue.isFANDO(),umcDataValue.getSID());
	}
}


public void binaryMDepthArrived(ByteBuffer binaryBuffer, int service) {
	UMCData umcDataValue = null;
	lastSID=null;
	 if(iMDepth==null)
		return;

	 if((umcDataValue = binaryPacket.mdepthArrived(binaryBuffer, service))!=null)
	{
		if(eventInterface!=null)
			eventInterface.OnMDepthArrived(umcDataValue.getSourceNumber(),umcDataValue.getSourceName(),umcDataValue.getUMC(),umcDataValue.getScripCode(),umcDataValue.getUMC(),umcDataValue.getUMC(),umcDataValue.isFANDO(),umcDataValue.getSID(),umcDataValue.getMp().getNumberOfRecords());
	}
}
}
