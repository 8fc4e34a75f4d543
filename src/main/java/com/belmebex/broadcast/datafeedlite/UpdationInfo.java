/*
 * Parses update-information packets into named fields, working like TradeConfirmation. It keeps
 * its own static field count and value array, shared by every UpdationInfo instance.
 * addUpdationInfoFields maps comma-separated names to 0-based positions and must run before
 * interpretUInfoPacket, which fills the shared array. getFieldValue then reads that array by name.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.HashMap;
import java.util.StringTokenizer;

public class UpdationInfo
{
    private HashMap fieldRef;
    DiagnosticInfo diagInfo = null;

    private static int numberOfFields = 0;
    private static String[] valuesArray = null;
    private String PACKETDELIMITER = ",";
    private String sourceName = null;

    public UpdationInfo(DiagnosticInfo diag)
    {
        diagInfo = diag;
        fieldRef = new HashMap();
    }

    public String getFieldValue(String fieldName)
    {
        // An unregistered name throws NullPointerException, because get returns null.
        String tmp = fieldRef.get(fieldName).toString();
        int fieldIndex = new Integer(tmp).intValue();
        if(fieldIndex < 0 || fieldIndex > numberOfFields)
            return null;

        try
        {
            return valuesArray[fieldIndex];
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private void setFieldValue(int position, String value)
    {
        if(position > numberOfFields || position < 0 || value == null)
            return;

        try
        {
            valuesArray[position] = value;
        }
        catch(Exception e)
        {}
    }

    /**
     * The second header token must parse as an integer. Otherwise the exception path counts a bad
     * packet and returns null. The array is not reallocated here, so if parsing stops partway, the
     * remaining positions keep the previous packet's values.
     */
    public UpdationInfo interpretUInfoPacket(StringTokenizer st)
    {
        if(st == null)
            return null;

        try
        {
            int size;
            int packetType = 0;

            String tmp = st.nextToken(FeedReader.PACKETDELIMITER);
            if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                tmp = st.nextToken(FeedReader.PACKETDELIMITER);

            sourceName = tmp;

            tmp = st.nextToken(FeedReader.PACKETDELIMITER);
            if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                tmp = st.nextToken(FeedReader.PACKETDELIMITER);

            packetType = new Integer(tmp).intValue();

            if(!st.hasMoreTokens())
                return this;

            size=st.countTokens();

            if(size == 0)
                diagInfo.badPacketRecvd();

            // A delimiter token in value position is skipped and the next token is stored. So
            // value, delimiter, delimiter, value stores the value, the delimiter itself, and the
            // value.
            for(int i=0;i<numberOfFields;i++)
            {
                tmp=st.nextToken(FeedReader.PACKETDELIMITER);
                if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                    tmp = st.nextToken(FeedReader.PACKETDELIMITER);

                setFieldValue(i,tmp);
           }
            return this;
        }
        catch(Exception e)
        {
            diagInfo.badPacketRecvd();
            return null;
        }
    }

    /**
     * A repeated name keeps its last position, and earlier names stay in the map. An empty list
     * leaves the count as it was but still replaces the array, which clears the values.
     */
    public boolean addUpdationInfoFields(String fields)
    {
        StringTokenizer st = null;
        String tmp = null;
        int size = 0;

        if((fields == null) || (fieldRef == null))
            return false;

        st = new StringTokenizer(fields, PACKETDELIMITER);

        try
        {
            size = st.countTokens();

            if(size > 0)
            {
                int i = 0;
                numberOfFields = size;
                while(st.hasMoreTokens())
                {
                    tmp = st.nextToken();
                    fieldRef.put(tmp, new Integer(i++));
                }
            }

            valuesArray = new String[numberOfFields];
        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }
}
