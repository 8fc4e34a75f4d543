/*
 * Counts the packets and bytes seen on a feed connection and records the connect and disconnect
 * times. Each receive method raises its own counter. The bad, unknown, unrequested and lost paths
 * also notify the DataArrived listener through badPacketsArrived, when one was given.
 * BroadCastPacket.InterpretBroadCast calls broadcastPacketRecvd once for each parsed packet.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.Date;

public class DiagnosticInfo {
	public Date connectTime;
	public Date disconnectTime;
	/**
	 * numOfPacketsRecvd grows only for quote, depth, news and broadcast packets. Order responses
	 * and bad, unknown and unrequested packets leave it unchanged.
	 */
	public long numOfPacketsSentFromServer=0,
				numOfPacketsRecvd=0,
				numOfBadPacketsRecvd=0,
				numOfPacketsLost=0,
				numOfBytesRecvd=0,
				numOfQuotesRecvd=0,
				numOfDerivativeQuotesRecvd=0,
				numOfMdepthRecvd=0,
				numOfDerivativeMdepthRecvd=0,
				numOfNewsRecvd=0,
				numOfBroadcastRecvd=0,
				numOfUnknownRecvd=0,
				numOfUnrequestedRecvd=0,
				numOfOrderResponseRecvd=0;
	private DataArrived dEvent;
		
	/**
	 * dataArrived may be null; the notifications are then skipped and counting goes on.
	 */
	public DiagnosticInfo(DataArrived dataArrived){
		connectTime=null;
		dEvent=dataArrived;
	}
	
	public void connect(){
		connectTime=new Date();
	}
	
	public void disconnect(){
		disconnectTime=new Date();
	}
	
	public void quotePacketRecvd(boolean isDerivative){
		if(isDerivative){
			numOfDerivativeQuotesRecvd++;
		}
		else{
			numOfQuotesRecvd++;
		}
		numOfPacketsRecvd++;
	}
	
	public void mdepthPacketRecvd(boolean isDerivative){
		if(isDerivative){
			numOfDerivativeMdepthRecvd++;
		}
		else{
			numOfMdepthRecvd++;
		}
		numOfPacketsRecvd++;
	}
	
	public void newsPacketRecvd(){
		numOfNewsRecvd++;
		numOfPacketsRecvd++;
	}
	
	public void broadcastPacketRecvd(){
		numOfBroadcastRecvd++;
		numOfPacketsRecvd++;
	}
	
	public void badPacketRecvd(){
		numOfBadPacketsRecvd++;
		if(dEvent!=null){
			dEvent.badPacketsArrived();
		}
	}
	
	/**
	 * Adds n lost packets and, when some were lost, fires the same badPacketsArrived notice as a
	 * single bad packet.
	 */
	public void lostPackets(long n){
		numOfPacketsLost+=n;
		// A zero or negative n still changes the total, and a negative n lowers it, but no notice
		// is sent.
		if(n>0 && dEvent!=null){
			dEvent.badPacketsArrived();
		}
	}
	
	public void unknownPackets(){
		numOfUnknownRecvd++;
		if(dEvent!=null){
			dEvent.badPacketsArrived();
		}
	}
	
	public void unrequestedPackets(){
		numOfUnrequestedRecvd++;
		if(dEvent!=null){
			dEvent.badPacketsArrived();
		}
	}
	
	public void byteReceived(){
		numOfBytesRecvd++;
	}
	
	public void byteReceived(long n){
		numOfBytesRecvd+=n;
	}
	
	public void orderResponseRecvd(){
		numOfOrderResponseRecvd++;
	}
}
