/*
 * Holds one scrip's quote as a row of fields, each with its current value and the value it
 * replaced. A packet is built empty with a field count, or parsed from a tokenized record, and is
 * updated through the 1-based setFieldValue. It is written back out either in full by toString or,
 * for chosen fields, by getOptimizedString, which can leave out values that did not change.
 */
package com.belmebex.broadcast.datafeedlite;

import java.io.Serializable;
import java.util.StringTokenizer;

public class QuotePacket implements Serializable
{
    public String scripCode = null;
    public String dateStamp = null;
    public boolean updateFromHistory = false;
    public long sequenceNumber = Long.MAX_VALUE;
    private String[] previousValues;
    private String[] currentValues;

    public static final transient String SCRIPCODE = new String("ScripCode");
    public static final transient String DATESTAMP = new String("Date");
    public static final transient String PACKETDELIMITER = new String("^");

    public QuotePacket()
    {}

    public QuotePacket(int numOfFlds)
    {
        currentValues = new String[numOfFlds];
        previousValues = new String[numOfFlds];
    }

    /**
     * Reads scrip, date and field count, then the values. Each value token is followed by one
     * skipped token, and a token equal to ^ stands for an empty field. Parsing stops early when
     * tokens run out, and any exception is swallowed, leaving the packet partly filled. A bad
     * count leaves both arrays null.
     */
    public QuotePacket(StringTokenizer st)
    {
        try
        {
            scripCode = st.nextToken();
            dateStamp = st.nextToken();
            int numOfFlds = Integer.parseInt(st.nextToken());
            currentValues = new String[numOfFlds];
            previousValues = new String[numOfFlds];
            for(int i = 0; i < numOfFlds && st.hasMoreTokens(); i++)
            {
                previousValues[i] = null;
                currentValues[i] = st.nextToken();
                if(!currentValues[i].equalsIgnoreCase(PACKETDELIMITER))
                    st.nextToken();
                else
                    currentValues[i] = "";
            }
        }
        catch(Exception e)
        {}
    }

    public boolean setFieldValue(String fldName,String value)
    {
        if(fldName.equalsIgnoreCase(SCRIPCODE))
            scripCode=value;
        else if(fldName.equalsIgnoreCase(DATESTAMP))
            dateStamp=value;
        else
            return false;
        return true;
    }

    /**
     * Field indexes are 1-based, and 0 or anything past the array is ignored. Setting field 1 to
     * "5" and then to "6" leaves previous "5" and current "6".
     */
    public void setFieldValue(int index,String value)
    {
        if(index-1 < 0 || index > currentValues.length)
            return;

        previousValues[index-1] = currentValues[index-1];
        currentValues[index-1] = value;
    }

    public String getFieldValue(String fldName)
    {
        if(fldName.equalsIgnoreCase(SCRIPCODE))
            return scripCode;
        else if(fldName.equalsIgnoreCase(DATESTAMP))
            return dateStamp;
        else
            return null;
    }

    public String getCurrentValue(int index)
    {
        if(index < 1 || index > currentValues.length)
            return null;

        return currentValues[index-1];
    }

    public String getPreviousValue(int index)
    {
        if(index < 1 || index > previousValues.length)
            return null;

        return previousValues[index-1];
    }

    public long getSequenceNumber()
    {
        return sequenceNumber;
    }

    public void setSequenceNumber(long seqNo)
    {
        sequenceNumber = seqNo;
    }

    public synchronized String toString()
    {
        String tmp = new String();
        tmp=scripCode+"^"+dateStamp+"^"+currentValues.length+"^";
        for(int i=0;i<currentValues.length;i++)
        {
            tmp = tmp+(currentValues[i] == null ? "" : currentValues[i])+"^";
        }
        return tmp;
    }

    /**
     * packetArray[0] is the number of fields to emit, and the entries after it are their 1-based
     * indexes. With opt, a value is written only when it has no previous value or differs from it
     * ignoring case, but its ^ is always written, so positions stay fixed. Unlike MDepthPacket, no
     * record count is included.
     */
    public String getOptimizedString(String sID,int packetArray[],boolean opt)
    {
        String tmp=new String();
        int index=0;

        tmp = dateStamp+"^"+scripCode+"^";

        if(sID != null)
            tmp += sID + "^";

        for(int i = 0;i<packetArray[0];i++)
        {
            index=packetArray[i+1]-1;
            if(opt)
            {
                if(currentValues[index]!=null)
                    if(previousValues[index] == null || !previousValues[index].equalsIgnoreCase(currentValues[index]))
                        tmp+=currentValues[index];
            }
            else
            {
                if(currentValues[index]!=null)
                    tmp+=currentValues[index];
            }
            tmp+="^";
        }
        return tmp;
    }
}
