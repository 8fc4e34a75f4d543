/*
 * Builds lookup tables for comma-separated order-response packets and then decodes incoming
 * packets with them. Fields are registered first, numbered 0, 1, 2 and so on in order. Sources are
 * registered next, as name and number pairs. Packet layouts come last; each maps every position in
 * a packet of a given source and type to a field index. interpretOrderPacket reads the source and
 * packet type, finds the layout under "SOURCE.type", fills an OrderPacket and keeps it as the last
 * packet, which getFieldValue then reads by field name.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.HashMap;
import java.util.StringTokenizer;

public class InterpretOrderResponse {
	/**
	 * packetRef maps "SOURCE.type" to a layout array, fieldRef maps upper-cased field names to
	 * their Integer position, and sourceRef maps upper-cased source names to their Integer number.
	 */
	private HashMap packetRef,fieldRef,sourceRef;
	private static String PACKETDELIMITER = ",";
	private OrderPacket oPacket=null;
	/**
	 * Static, so the count set by the latest addOrderResponseFields call on any instance sizes the
	 * packets that every instance builds.
	 */
	private static int numberOfFields=0;
	private DiagnosticInfo diagInfo=null;
	
	public InterpretOrderResponse(DiagnosticInfo diag){
		this.diagInfo = diag;
		this.packetRef = new HashMap();
		this.fieldRef = new HashMap();
		this.sourceRef = new HashMap();
	}
	
	public boolean addOrderResponsePackets(String source,int packetType,String packetStructure){
		String key=null;
		int fieldIndex=0;
		int[] packetArray=null;
		StringTokenizer st=null;
		
		try{
			if((source == null) || (packetType <= 0) || (packetStructure == null))
				return false;
			// Sources are registered upper-cased and trimmed, and looked up so here and in
			// interpretOrderPacket.
			source = source.toUpperCase().trim();
			if (this.sourceRef.get(source)==null)
				return false;
			if (this.fieldRef == null)
				return false;
			
			// For source "nse" and packet type 3 the key is "NSE.3".
			key = new StringBuilder(source).append(".").append(packetType).toString();
			Object tmpValue = this.sourceRef.get(source.toUpperCase().trim());
			if(tmpValue == null)
				return true;
			st = new StringTokenizer(packetStructure,PACKETDELIMITER);
			int numOfFields = st.countTokens(); 
			if(numOfFields <= 0)
				return false;
			// Slot 0 holds the field count and slots 1..n hold the field indexes in packet order;
			// "BID,ASK" with BID=0 and ASK=1 gives {2,0,1}.
			packetArray = new int[numOfFields + 1];
			packetArray[0] = numOfFields;
			int i = 1;
			
			while(st.hasMoreTokens()){
				String fieldName = st.nextToken();
				// A field name that was never registered makes get return null and toString throw,
				// which the catch turns into false with no layout stored.
				String tmp = this.fieldRef.get(fieldName.toUpperCase().trim()).toString();
				fieldIndex = new Integer(tmp).intValue();
				if (fieldIndex < 0)
					return false;
				packetArray[i++] = fieldIndex;
			}
			
			// Keyed as source + "." + packet type, as interpretOrderPacket looks it up.
			this.packetRef.put(key,packetArray);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	public boolean addOrderResponseFields(String fields){
		StringTokenizer st=null;
		int i = 0;
		if ((fields == null) || (this.fieldRef == null))
			return false; 
		
		st = new StringTokenizer(fields,PACKETDELIMITER);
		// Numbering starts at 0, so "A,B" maps A=0 and B=1; a repeated name keeps its later index.
		numberOfFields = st.countTokens();
		if (numberOfFields <= 0)
			return false;
		
		try{
			while(st.hasMoreTokens()){
				String tmp = st.nextToken();
				this.fieldRef.put(tmp.toUpperCase().trim(),new Integer(i++));
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}

	public boolean addOrderResponseSources(String sources){
		StringTokenizer st=null;
		String sourceName;
		Integer sourceNo;
		
		try{
			if ((sources == null) || (this.sourceRef == null))
				return false; 
			
			st = new StringTokenizer(sources,PACKETDELIMITER);
			while(st.hasMoreElements()){
				sourceName = st.nextToken();
				// Tokens come as name,number pairs. An odd count makes this nextToken throw, so
				// false is returned while the pairs already read stay registered.
				sourceNo = new Integer(st.nextToken());
				
				// The first number registered for a name is kept and later ones are ignored.
				if (this.sourceRef.get(sourceName.toUpperCase().trim())==null)
					this.sourceRef.put(sourceName.toUpperCase().trim(),sourceNo);
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}

	public synchronized OrderPacket interpretOrderPacket(StringTokenizer orderPacket){
		OrderPacket oP=null;
		
		if(orderPacket == null)
			return null;
		
		try{
			String tmp = null, sourceName=null;
			int sNo=0,pNo=0;
			if ((tmp =orderPacket.nextToken()) == FeedReader.PACKETDELIMITER)
				tmp=orderPacket.nextToken();
			sourceName = tmp;
			// The source must be registered with a positive number. An unknown source makes the
			// lookup return null and toString throw, so null is returned.
			if ((sNo = new Integer(this.sourceRef.get(sourceName.toUpperCase().trim()).toString()).intValue())<=0)
				return null;
			// nextToken with a delimiter argument also replaces the tokenizer's delimiter set for
			// every later call. If the token read is the delimiter itself, the packet type is the
			// token after it.
			tmp =orderPacket.nextToken(FeedReader.PACKETDELIMITER);
			if(!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
				pNo = new Integer(tmp).intValue();
			else
				pNo = new Integer(orderPacket.nextToken()).intValue();
			
			String pType = new StringBuilder(sourceName.toUpperCase().trim()).append(".").append(pNo).toString();
			
			int packetStructure[];
			if((packetStructure = (int[]) this.packetRef.get(pType)) == null){
				this.diagInfo.badPacketRecvd();//ignore if we dont have a mapping for the packet
				return null;
			}
			
			oP = new OrderPacket();
			// Sized by the count of all registered fields rather than by this layout's length.
			oP.setLength(numberOfFields);
			
			// Reads the fields the packet's layout lists; trailing tokens are left.
			for (int i=0;i < packetStructure[0];i++){
				if(!orderPacket.hasMoreElements())
					break;
				tmp=orderPacket.nextToken(FeedReader.PACKETDELIMITER);
				if ((tmp == null) || tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
					tmp = orderPacket.nextToken();
				// The value at packet position i is stored at the field index held in slot i+1 of
				// the layout.
				oP.setFieldValue(tmp,packetStructure[i + 1]);
            }
			
			this.oPacket = oP;
		 
		}catch(Exception e){
			return null;
		}
		
		return oP;
	}

	public String getFieldValue(String fieldName){
		String tmp=null;
		
		if(fieldName == null)
			return "";
		if(this.fieldRef == null)
			return "";

		// The name is resolved to an index through fieldRef and read from the last packet decoded;
		// an unknown name, or a read that throws, gives "".
		Object fieldIndex=fieldRef.get(fieldName.toUpperCase().trim());
		if(fieldIndex==null)
			return "";
		tmp=fieldIndex.toString();
		
		try{
		    tmp=oPacket.getFieldValue(new Integer(tmp));
		}catch(Exception e){
			return "";
		}
		
	    return tmp;
	}
}
