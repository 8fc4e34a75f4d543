/*
 * Implements each ControlEventInterface callback as an empty method, so a listener can extend it
 * and override only the events it needs.
 */
package com.belmebex.broadcast.datafeedlite;

public class ControlEventAdapter implements ControlEventInterface{
	public void OnQuoteArrived(int sourceNumber,String exchange,String UMC,String scripCode,String shortName,String longName,boolean Futures,String sID){};
	public void OnMDepthArrived(int sourceNumber,String exchange,String UMC,String scripCode,String shortName,String longName,boolean Futures,String sID,int numberOfRecords){};
	public void OnBroadCastArrived(BroadCastPacket b){};
	public void OnNewsArrived(NewsPacket n){};
	public void OnError(String err){};
	public void OnConnect(String response){};
	public void OnOrderArrived(BroadCastPacket oP){};
	public void OnTradeConfirmArrived(BroadCastPacket tConfirm){};
	public void OnUpdationInfoArrived(BroadCastPacket uInfo){};
	public void OnHttpDataRequest(String URL){};
	public void OnHttpDataRequestComplete(String URL){};
	public void OnHttpDataRequestFailed(String URL){};
	public void OnBadPacketArrived(){};
	/**
	 * This is the only member that returns a value. It gives null unless a subclass overrides it.
	 */
	public String getUsedKeys(){return null;}
	public void OnSync(boolean onOff){};
	public void statusMessage(String message){};
	public void errorMessage(String message){};
}
