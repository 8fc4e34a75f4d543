/*
 * Listener contract for the application side of the feed. It covers quote and market depth
 * arrivals, given by source number, exchange, codes and names. It also covers parsed broadcast,
 * news, order, trade-confirmation and update packets, HTTP data request progress, and connect,
 * sync, bad-packet, status and error notices.
 */
package com.belmebex.broadcast.datafeedlite;

public interface ControlEventInterface {
	public void OnQuoteArrived(int sourceNumber,String exchange,String UMC,String scripCode,String shortName,String longName,boolean Futures,String sID);
	/**
	 * Takes the same identifying parameters as OnQuoteArrived, plus the number of depth records.
	 */
	public void OnMDepthArrived(int sourceNumber,String exchange,String UMC,String scripCode,String shortName,String longName,boolean Futures,String sID,int numberOfRecords);
	public void OnBroadCastArrived(BroadCastPacket b);
	public void OnNewsArrived(NewsPacket n);
	public void OnOrderArrived(BroadCastPacket oP);
	public void OnUpdationInfoArrived(BroadCastPacket uInfo);
	public void OnTradeConfirmArrived(BroadCastPacket tConfirm);
	public void OnHttpDataRequest(String URL);
	public void OnHttpDataRequestComplete(String URL);
	public void OnHttpDataRequestFailed(String URL);
	public void OnError(String err);
	public void OnConnect(String response);
	public void OnSync(boolean onOff);
	public void OnBadPacketArrived();
	public String getUsedKeys();
	public void statusMessage(String message);
	public void errorMessage(String message);
}
