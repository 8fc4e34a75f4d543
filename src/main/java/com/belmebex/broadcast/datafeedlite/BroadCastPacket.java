/*
 * Parses one "~"-separated broadcast text packet into a fixed-size array of fields and gives read
 * access to them. InterpretBroadCast fills the array and counts the packet in DiagnosticInfo; the
 * getters then read slots 0 to 3. getOptimizedString joins the array back into packet form. Only
 * one tokenizer is kept, so each call to InterpretBroadCast overwrites the previous fields.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.StringTokenizer;

public class BroadCastPacket {
	public String broadCast[];
	private StringTokenizer mainToken;
	private DiagnosticInfo diagnostic;
	
	public BroadCastPacket(DiagnosticInfo diag,int noOfFields){
		diagnostic=diag;
		// The array size is fixed here; a packet with more fields than this makes
		// InterpretBroadCast throw ArrayIndexOutOfBoundsException.
		broadCast=new String[noOfFields];
	}
	
	
	public BroadCastPacket InterpretBroadCast(StringTokenizer token){
		String temp = "";
		temp = token.nextToken().trim();
		if (temp != null) {
			// The text before the first space is the message number. If there is no space, indexOf
			// gives -1 and substring throws.
			broadCast[0]= temp.substring(0, temp.indexOf(" "));
			// The rest still starts with the space, so each field is trimmed below. For "7 A~B~C",
			// slot 0 is "7" and slots 1 to 3 are "A", "B" and "C".
			mainToken = new StringTokenizer(temp.substring(temp.indexOf(" ")),"~");
		}
    	int i=1;
    	while(mainToken.hasMoreElements()){
    		broadCast[i]=mainToken.nextToken().trim();
    		i++;
    	}
		diagnostic.broadcastPacketRecvd();
    	return this;
    }
	
	public String getMessageNo(){
		return new String(broadCast[0]).trim();
	}
	
	public String getDateTime(){
		// Joins slots 1 and 2 with ':'; for the packet above this gives "A:B".
		return new String(broadCast[1]+":"+broadCast[2]).trim();
	}
	
	public String getMessage(){
		return new String(broadCast[3]).trim();
	}
	
	public String getValues(int fNo){
		try{
			return new String(broadCast[fNo]).trim();
		}
		catch(ArrayIndexOutOfBoundsException e){
			// An out-of-range index returns this text instead of throwing.
			return new String("Invalid field index");
		}
	}
	
	public String getValues(String fName){
		if(fName.equalsIgnoreCase("MsgNo")){
			return getMessageNo();
		}
		if(fName.equalsIgnoreCase("MsgText")){
			return getMessage();
		}
		if(fName.equalsIgnoreCase("Date")||fName.equalsIgnoreCase("Time")||fName.equalsIgnoreCase("DateTime")){
			return getDateTime();
		}
		return "";
	}
	
	/**
	 * Rebuilds the packet as "7 A~B~C^". Slots the parser never filled come out as "null".
	 */
	public String getOptimizedString(){
		String tmp=new String();
		tmp=broadCast[0]+" ";
		for(int i=1;i<broadCast.length;i++){
			tmp+=broadCast[i];
			if(i<broadCast.length-1){
				tmp+="~";
			}
		}
		tmp+="^";
		return tmp;
	}
}
