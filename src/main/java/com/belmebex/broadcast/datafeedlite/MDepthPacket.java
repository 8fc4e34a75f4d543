/*
 * Holds a market-depth grid of records by fields for one scrip, keeping each cell's current value,
 * its previous value and a change flag. Cells are written through setFieldValue with a 1-based
 * field index. They are read back either in full by toString or, for a chosen subset of fields, by
 * getOptimizedString, which can blank unchanged cells. Construction and realloc both start every
 * cell flagged as changed, and realloc discards all values.
 */
package com.belmebex.broadcast.datafeedlite;

import java.io.Serializable;

public class MDepthPacket implements Serializable
{
    public String scripCode=null;
    public String dateStamp;
    public String[][] values;
    public String[][] previousValues;
    public boolean[][] isChanged;
    /**
     * This stays Long.MAX_VALUE until setSequenceNumber is called.
     */
    public long sequenceNumber=Long.MAX_VALUE;
    public int numberOfFields = 0;
    public int numberOfRecords = 0;

    public static final transient String SCRIPCODE = new String("ScripCode");
    public static final transient String DATESTAMP = new String("Date");

    public MDepthPacket()
    {}

    public MDepthPacket(String scripCode, int numOfFields, int numOfRecords)
    {
        int i=0;
        int j=0;

        this.scripCode = scripCode;
        this.numberOfFields = numOfFields;
        this.numberOfRecords = numOfRecords;

        values = new String[this.numberOfRecords][this.numberOfFields];
        previousValues = new String[this.numberOfRecords][this.numberOfFields];
        isChanged = new boolean[this.numberOfRecords][this.numberOfFields];

        // All flags start true. The first setFieldValue on a cell sets its flag true again anyway,
        // because the old value is null.
        for(i=0; i < (isChanged.length); i++)
        {
            for(j=0; j < isChanged[i].length; j++)
                isChanged[i][j] = true;
        }
    }

    /**
     * Matches the two names ignoring case, and any other name gives null.
     */
    public String getFieldValue(String fldName)
    {
        if(fldName.equalsIgnoreCase(SCRIPCODE))
            return this.scripCode;
        else if(fldName.equalsIgnoreCase(DATESTAMP))
            return this.dateStamp;
        else
            return null;
    }

    public String getFieldValue(int recordNumber, int fldIndex)
    {
        //the recordNumber starts from 0 to n-1 and we pass the fldIndex as 1 to n
        if(recordNumber <= values.length && fldIndex-1 <= numberOfFields && recordNumber >= 0 && fldIndex >= 0)
            return values[recordNumber][fldIndex-1];
        else
            return null;
    }

    /**
     * Value sets the current cell, and the old current value moves into previousValues. The change
     * flag compares the new value with the current one, ignoring case, and a cell without a value
     * always counts as changed.
     */
    public void setFieldValue(int recordNumber, int fldIndex, String Value)
    {
        if(recordNumber <= values.length && fldIndex <= numberOfFields && recordNumber >= 0 && fldIndex >= 0)
        {
            isChanged[recordNumber][fldIndex-1] = (values[recordNumber][fldIndex-1] == null || !values[recordNumber][fldIndex-1].equalsIgnoreCase(Value));
            previousValues[recordNumber][fldIndex-1] = values[recordNumber][fldIndex-1];
			values[recordNumber][fldIndex-1] = Value;
        }
    }

    /**
     * Replaces all three arrays, so every stored value and previous value is lost and all cells
     * count as changed again. scripCode, dateStamp and sequenceNumber are kept.
     */
    public void realloc(int numOfFields, int numOfRecords)
    {
        this.numberOfFields = numOfFields;
        this.numberOfRecords = numOfRecords;

        values = new String[this.numberOfRecords][this.numberOfFields];
        previousValues = new String[this.numberOfRecords][this.numberOfFields];
        isChanged = new boolean[this.numberOfRecords][this.numberOfFields];

        for(int i=0; i < (isChanged.length); i++)
        {
            for(int j=0; j < isChanged[i].length; j++)
                isChanged[i][j] = true;
        }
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
        // The header is scrip^date^records^fields^, followed by the values row by row with null
        // written as empty. One record holding "10" and null gives S^D^1^2^10^^.
        tmp=scripCode+"^"+dateStamp+"^"+numberOfRecords+"^"+numberOfFields+"^";
        for(int i=0;i<numberOfRecords;i++)
        {
            for(int j=0;j<numberOfFields;j++)
                tmp = tmp+(values[i][j]==null?"":values[i][j])+"^";
        }
        return tmp;
    }

    /**
     * packetArray[0] holds how many fields to emit, and the entries after it hold their 1-based
     * indexes, applied to every record. Date comes before scrip here, the reverse of toString.
     * With opt, a cell is written only if it is non-null and flagged changed, but its ^ always
     * appears, so positions stay fixed. With packetArray {2,3,1}, sID null and one record, the
     * result is D^S^1^v3^v1^.
     */
    public String getOptimizedString(String sID,int packetArray[],boolean opt)
    {
        String tmp=new String();
        int index=0;

        tmp = dateStamp+"^"+scripCode+"^";
        if(sID != null)
            tmp += sID + "^";
        tmp+=numberOfRecords+"^";

        for(int i = 0;i<numberOfRecords;i++)
        {
            for(int j=0;j<packetArray[0];j++)
            {
                index=packetArray[j+1]-1;
                if(opt)
                {
                    if((values[i][index]!=null)&&(isChanged[i][index]))
                        tmp+=values[i][index];
                }
                else
                {
                    if(values[i][index]!=null)
                        tmp+=values[i][index];
                }
                tmp+="^";
            }
        }
        return tmp;
    }

    public int getNumberOfRecords()
    {
        return this.numberOfRecords;
    }

    public String getDateStamp()
    {
        return dateStamp;
    }

    public void setDateStamp(String dateStamp)
    {
        this.dateStamp = dateStamp;
    }
}
