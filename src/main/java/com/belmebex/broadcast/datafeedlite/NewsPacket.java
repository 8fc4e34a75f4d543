/*
 * Parses one news record from a tokenizer into a fixed array of string fields, noting whether it
 * came from the full-text service. Fields can then be read by position or by name. Each
 * InterpretNews call refills and returns this same object, so a caller holding it sees the newest
 * record. getOptimizedString writes the service number and all fields back out, ^-separated.
 */
package com.belmebex.broadcast.datafeedlite;

import java.util.StringTokenizer;

public class NewsPacket
{
    public String[] currPacket;
    private int numOfFields;

    public boolean FullText;
    private DiagnosticInfo diagnostics;

    public NewsPacket(DiagnosticInfo diag, int numField)
    {
        numOfFields = numField;
        currPacket = new String[numOfFields];
        diagnostics = diag;
    }

    /**
     * Both branches count the packet in diagnostics. Only FullText differs, and it decides what
     * getURL, getFullText and getReservedValues return.
     */
    public NewsPacket InterpretNews(StringTokenizer ST, int serviceNumber)
    {
        if(ST == null)
            return null;

        if(serviceNumber == FeedReader.FULLTEXTNEWS)
        {
            FullText = true;
            if(diagnostics != null)
                diagnostics.newsPacketRecvd();
        }
        else
        {
            FullText = false;
            if(diagnostics != null)
                diagnostics.newsPacketRecvd();
        }
        try
        {
            String tmp=null;

            // The loop expects delimiters to come back as tokens. A value is followed by its
            // delimiter, which is skipped, while a delimiter where a value should be means an
            // empty field. So value, delimiter, delimiter, value fills three fields with the
            // value, "" and the value.
            for(int i=0;i<currPacket.length;i++)
            {
                tmp=ST.nextToken().trim();
                if(!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
                    ST.nextToken();
                else
                    tmp=new String("");

                currPacket[i]=tmp;
            }

            return this;
        }
        catch(Exception e)
        {
            // Running out of tokens returns null, with currPacket already partly overwritten by
            // this record.
            return null;
        }
    }

    public String getValues(int FieldDim)
    {
        try
        {
            return currPacket[FieldDim].trim();
        }
        catch(Exception e)
        {
            return "";
        }
    }

     public String getValues(String FieldName)
     {
        if(FieldName.equalsIgnoreCase("Date"))
            return getDateTime();
        else if(FieldName.equalsIgnoreCase("HeadLine"))
            return getHeadLine();
        else if(FieldName.equalsIgnoreCase("Category"))
            return getCategory();
        else if(FieldName.equalsIgnoreCase("Source"))
            return getSource();
        else if(FieldName.equalsIgnoreCase("URL"))
            return getURL();
        else if(FieldName.equalsIgnoreCase("FullText"))
            return getFullText();
        else
            return "";
    }

    /**
     * Fields sit at fixed slots: 2 and 3 date and time, 4 source, 5 category, 6 headline, 7 URL
     * and 9 full text. A record with fewer fields makes these getters throw.
     */
    public String getDateTime()
    {
        return currPacket[2]+" : "+currPacket[3].trim();
    }

    public String getHeadLine()
    {
        return currPacket[6].trim();
    }

    public String getSource()
    {
        return currPacket[4].trim();
    }

    public String getCategory()
    {
        return currPacket[5].trim();
    }

    public String getURL()
    {
        if(FullText)
            return new String("No URL is Available");
        else
            return currPacket[7].trim();
    }

    public String getFullText()
    {
        if(!FullText)
            return new String("No Text Available");
        else
            return currPacket[9].trim();
    }

    /**
     * Reserved values 1 to 3 read slots 9 to 11, and only for full-text records, so reserved 1
     * returns the same as getFullText.
     */
    public String getReservedValues(int reserved)
    {
        if((reserved==1)&&(FullText))
            return currPacket[9].trim();
        else if((reserved==2)&&(FullText))
            return currPacket[10].trim();
        else if((reserved==3)&&(FullText))
            return currPacket[11].trim();
        else
            return null;

    }

    public String getOptimizedString()
    {
        String tmp = String.valueOf(FullText ? FeedReader.FULLTEXTNEWS : FeedReader.URLNEWS);
        tmp+= "^";
        for(int i=0;i<currPacket.length;i++)
        {
            tmp+=currPacket[i];
            tmp+= "^";
        }
        return tmp;
    }
}
