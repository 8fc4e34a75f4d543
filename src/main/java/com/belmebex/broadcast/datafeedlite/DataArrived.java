/*
 * Receiver for the feed's parsed traffic. Text packets arrive as StringTokenizers over their
 * fields, and binary quote and depth packets as ByteBuffers. It also receives byte counts,
 * connection and error notices, HTTP request progress, and bad or unknown packet notices.
 * DiagnosticInfo holds one and calls badPacketsArrived when it counts bad, unknown, unrequested or
 * lost packets.
 */
package com.belmebex.broadcast.datafeedlite;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.StringTokenizer;

public interface DataArrived {
	public void MDepthPacketArrived(StringTokenizer SToken,boolean futures);
	public void UMCPacketArrived(StringTokenizer SToken,boolean futures, boolean updateFromHistory);
	public void quoteArrived(StringTokenizer SToken,boolean futures, boolean historyPacket);
	/**
	 * service is the packet's service number; the buffer stands after it.
	 */
	public void binaryQuoteArrived(ByteBuffer buffer ,int service);
	public void binaryMDepthArrived(ByteBuffer buffer ,int service);
	public void newsArrived(StringTokenizer SToken,int serviceNumber);
	public void broadcastArrived(StringTokenizer SToken);
	public void mdepthArrived(StringTokenizer SToken,boolean futures);
	public void communicationError(String error);
	public void connectSucceeded(String response);
	public void unknownPacketRecvd();
	public void badPacketsArrived();
	public void byteReceived();
	/**
	 * Bulk form of byteReceived() that counts n bytes at once.
	 */
	public void byteReceived(long n);

	public void httpDataRequested();
	public void httpDataRequestComplete();
	public void httpDataRequestFailed();

	public void orderResponseArrived(StringTokenizer SToken);
	public void tradeConfirmationArrived(StringTokenizer SToken);
	public void UpdationInfoArrived(StringTokenizer SToken);
	public void statusMessage(String message);
	public void errorMessage(String message);
	/**
	 * Raw Iterator, so callers must cast each element they read.
	 */
	public Iterator getUMCKeys();
}
