/*
 * Stores one scrip's field values in an array that setLength sizes, read and written by 0-based
 * position.
 */
package com.belmebex.broadcast.datafeedlite;

public class OrderPacket
{
    public String scripCode = null;
    public String [] valuesArray = null;
    /**
     * This field is static, so the last setLength call on any instance sets the bound used by
     * every instance.
     */
    private static int numberOfFields = 0;
    public String sourceName = null;

    public OrderPacket()
    {}

    public void setLength(int numOfFields)
    {
        numberOfFields = numOfFields;
        valuesArray = new String[numberOfFields];
    }

    /**
     * Does nothing before setLength. Positions outside the array are absorbed by the catch.
     */
    public void setFieldValue(String value, int position)
    {
        if(valuesArray == null)
            return;

        if(position < 0 && position > numberOfFields)
            return;

        try
        {
            valuesArray[position] = value;
        }
        catch(Exception e)
        {}
    }

    public String getFieldValue(int position)
    {
        if(valuesArray == null || position > numberOfFields )
            return null;

        try
        {
            return valuesArray[position];
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
