/*
 * Bundles one scrip's identity in a source, its UMC, sID and FANDO flag with the latest
 * QuotePacket and MDepthPacket kept for it. All fields are public and also have plain getters and
 * setters, so both routes change the same state.
 */
package com.belmebex.broadcast.datafeedlite;

public class UMCData
{
    public int sourceNumber = Integer.MAX_VALUE;
    public String sourceName = null;
    public String scripCode = null;
    public String UMC = null;
    public boolean FANDO = false;
    public String sID = null;
    public QuotePacket qp = null;
    public MDepthPacket mp = null;

    /**
     * Only sourceNumber, sourceName, scripCode and UMC are stored here. sID, FANDO and both
     * packets keep their defaults until they are set.
     */
    public UMCData(int sourceNumber, String sourceName, String scripCode, String UMC, String shortName, String longName)
    {
        this.sourceNumber = sourceNumber;
        this.sourceName = sourceName;
        this.scripCode = scripCode;
        this.UMC = UMC;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public String getScripCode()
    {
        return scripCode;
    }

    public void setScripCode(String scripCode)
    {
        this.scripCode = scripCode;
    }

    public String getUMC()
    {
        return UMC;
    }

    public void setUMC(String umc)
    {
        UMC = umc;
    }

    public boolean isFANDO()
    {
        return FANDO;
    }

    public void setFANDO(boolean fando)
    {
        FANDO = fando;
    }

    public String getSID()
    {
        return sID;
    }

    public void setSID(String sid)
    {
        sID = sid;
    }

    public QuotePacket getQp()
    {
        return qp;
    }

    /**
     * Stores the reference itself, so later changes to the packet are seen through this object.
     */
    public void setQp(QuotePacket qp)
    {
        this.qp = qp;
    }

    public MDepthPacket getMp()
    {
        return mp;
    }

    public void setMp(MDepthPacket mp)
    {
        this.mp = mp;
    }

    public int getSourceNumber()
    {
        return sourceNumber;
    }

    public void setSourceNumber(int sourceNumber)
    {
        this.sourceNumber = sourceNumber;
    }
}
