/*
 * Parses trade confirmation packets into named fields. addTradeFields must run first: it maps each
 * comma-separated field name to a 0-based position and sizes the value array. interpretTradePacket
 * then fills that array from a tokenized packet, and getFieldValue reads it by name.
 * numberOfFields and valuesArray are static, so all instances share one field count and the values
 * of the last parsed packet.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.HashMap;
import java.util.StringTokenizer;

public class TradeConfirmation
{
    private HashMap fieldRef;
    DiagnosticInfo diagInfo = null;

    private static int numberOfFields = 0;
    private static String[] valuesArray = null;
    private String PACKETDELIMITER = ",";
    private String sourceName = null;

    public TradeConfirmation(DiagnosticInfo diag)
    {
        diagInfo = diag;
        fieldRef = new HashMap();
    }

    /**
     * A name that was never registered makes get return null, and the toString call then throws
     * NullPointerException.
     */
    public String getFieldValue(String fieldName)
    {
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
     * The source name and a second header token are read first, each skipping one leading
     * delimiter token, and the second is not kept. A fresh array is assigned before parsing, so
     * fields absent from this packet stay null. A count of 0 or more than numberOfFields is
     * reported as bad, but parsing still goes on.
     */
    public TradeConfirmation interpretTradePacket(StringTokenizer st)
    {
        if(st == null)
            return null;

        valuesArray = null;
        valuesArray = new String[numberOfFields];

        try
        {
            int size;
            String tmp = st.nextToken(FeedReader.PACKETDELIMITER);
            if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                tmp=st.nextToken();

            sourceName = tmp;

            tmp = st.nextToken(FeedReader.PACKETDELIMITER);

            if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                tmp = st.nextToken();

            if(!st.hasMoreTokens())
                return this;
            size=st.countTokens();

            if((size == 0) || (size > numberOfFields))
                diagInfo.badPacketRecvd();

            // after an empty field its closing delimiter has been read already
            boolean empty=false;
            // Tokens value, delimiter, delimiter, value fill fields 0 to 2 with the value, "" and
            // the value.
            for(int i=0;i<numberOfFields;i++)
            {
                tmp=st.nextToken(FeedReader.PACKETDELIMITER);
                if(tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER) && !empty)
                    tmp=st.nextToken(FeedReader.PACKETDELIMITER);
                empty=tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER);

                setFieldValue(i,empty?"":tmp);
            }
            return this;
        }
        catch(Exception e)
        {
            diagInfo.badPacketRecvd();
            return null;
        }
    }

    public boolean addTradeFields(String fields)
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
                    // A repeated name keeps its last position, and names from earlier calls stay
                    // in the map.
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
