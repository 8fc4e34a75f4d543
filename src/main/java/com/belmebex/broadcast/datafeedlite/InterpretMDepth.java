/*
 * Turns market-depth feed packets, in delimited text or binary form, into MDepthPacket tables kept
 * per instrument in one map keyed by source number and UMC, with a "~sID" suffix for futures and
 * options. Setup calls come first: addSources fills the source name/number maps, addFields gives
 * each field name a 1-based column index, and addPacket uses both to record which columns a text
 * packet's values fill for each source and packet type. The interpret methods then find or create
 * the UMCData for a scrip, reuse or build its MDepthPacket, fill it record by record and report
 * outcomes to DiagnosticInfo. The getters and deleteFromMdepth read and prune the same map, and
 * every method that touches that map is synchronized on this instance.
 */
package com.belmebex.broadcast.datafeedlite;

import com.belmebex.broadcast.datafeedlite.binary.InterpretBinaryPacket;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.StringTokenizer;

public class InterpretMDepth {
  /**
   * Number of name/number pairs added by addSources; a call that fails partway adds nothing here,
   * though its earlier pairs stay in the maps.
   */
  private int numberOfSources;
  /**
   * When true, interpretPacket and interpretBinaryPacket still parse packets for scrips missing
   * from UMCReference, using the scrip code as the UMC; when false such packets are counted as
   * unrequested and dropped.
   */
  private boolean addAllKeys = false;
  /**
   * Upper-cased source name to source number string; revSourceReference holds the reverse, and
   * addSources fills both together.
   */
  private HashMap sourceReference;
  private HashMap revSourceReference;
  /**
   * Column count given to each new MDepthPacket: set by addFields, then replaced by the count each
   * interpretUMCPacket call reads, so later tables are sized by whichever ran last.
   */
  private int numberOfFields;
  private HashMap fieldReference;
  /**
   * Key "sourceNumber.packetType" to an int array whose element 0 is the number of values per
   * record and whose later elements name the column each value fills.
   */
  private HashMap packetReference;
  private DiagnosticInfo diagnostics;
  private boolean isItLogFeed = false;
  private static final String FUTURESDELIMITER = "~";
  private HashMap<String, UMCData> UMCReference;
  /**
   * Key "source!UMC", or "source!UMC~sID" for futures, to the MDepthPacket for that instrument.
   */
  private HashMap mdepthTable;
  /**
   * lastSourceNo, lastPacketType and lastPacketArray are for the caller to inspect after an
   * interpret call; the text interpreters clear them first, and interpretPacket fills them as soon
   * as they are read, so they survive a later failure.
   */
  public String lastSourceNo = null;
  public String lastPacketType = null;
  public int[] lastPacketArray = null;
  /**
   * Supplied by the caller and written by interpretUMCPacket; when null nothing is registered.
   */
  private HashMap registeredKeys = null;
  /**
   * When set, keys registered by interpretUMCPacket carry "." plus MDEPTHQUALIFIER after the
   * source number, the form deleteFromMdepth strips back to a map key.
   */
  public boolean brkQuoteMdepth = false;
  public static final String MDEPTHQUALIFIER = "2";

  InterpretMDepth(DiagnosticInfo d, HashMap<String, UMCData> UMCReference, HashMap registeredKeys, boolean brkQuoteMdepth)
  {
    // The UMCData and registered-key maps are the caller's own objects, so entries added here are
    // seen by the caller; all lookup maps start empty.
    this.diagnostics = d;
    this.UMCReference = UMCReference;
    this.registeredKeys = registeredKeys;
    this.brkQuoteMdepth = brkQuoteMdepth;
    this.numberOfSources = 0;
    this.sourceReference = new HashMap();
    this.revSourceReference = new HashMap();
    this.numberOfFields = 0;
    this.fieldReference = new HashMap();
    this.packetReference = new HashMap();
    this.mdepthTable = new HashMap();
  }

  public void setAllKeys(boolean On)
  {
    this.addAllKeys = On;
  }

  public void setIsItLogFeed(boolean vNewData) {
    this.isItLogFeed = vNewData;
  }

  /**
   * Tokens alternate name and number, so "NSE,1,BSE,2" maps NSE to "1" and "1" to NSE. An odd
   * token count makes the second nextToken throw and the call return false; pairs stored before
   * that stay, but numberOfSources is not increased.
   */
  public boolean addSources(String sources)
  {
    if ((sources == null) || (sources.length() <= 0) || (this.sourceReference == null) || (this.revSourceReference == null)) {
      return false;
    }
    try {
      StringTokenizer st = new StringTokenizer(sources, ",");

      int i = 0;
      while (st.hasMoreTokens()) {
        String tmpSourceName = st.nextToken().toUpperCase();
        String tmpSourceNum = st.nextToken();
        this.sourceReference.put(tmpSourceName, tmpSourceNum);
        this.revSourceReference.put(tmpSourceNum, tmpSourceName);
        i++;
      }
      this.numberOfSources += i;
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Indices follow token order from 1, so "bid, ask" maps BID to 1 and ASK to 2; numberOfFields is
   * replaced rather than added to, while names from earlier calls stay in the map.
   */
  public boolean addFields(String fields)
  {
    if ((fields == null) || (fields.length() <= 0) || (this.fieldReference == null)) {
      return false;
    }
    try
    {
      StringTokenizer st = new StringTokenizer(fields, ",");
      this.numberOfFields = st.countTokens();

      for (int i = 1; i <= this.numberOfFields; i++)
        this.fieldReference.put(st.nextToken().trim().toUpperCase(), new Integer(i));
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * With NSE as "1", BID as 1 and ASK as 2, addPacket("nse", 5, "ask,bid") stores key "1.5" with
   * {2, 2, 1}. An unknown source or field name returns false and leaves any earlier layout for the
   * key in place.
   */
  public boolean addPacket(String sourceName, int packetType, String packetString)
  {
    if ((sourceName == null) || (packetString == null) || (sourceName.length() <= 0) || (packetString.length() <= 0)) {
      return false;
    }
    if (this.packetReference == null) {
      return false;
    }
    sourceName = sourceName.toUpperCase();

    String sourceNum = null;
    if ((sourceNum = (String)this.sourceReference.get(sourceName)) == null) {
      return false;
    }
    String key = sourceNum + "." + packetType;
    try {
      StringTokenizer st = new StringTokenizer(packetString, ",");
      int numOfFlds = st.countTokens();
      int[] values = new int[numOfFlds + 1];
      values[0] = numOfFlds;

      int fldIndex = 0;

      int i = 1;
      while (st.hasMoreTokens())
      {
        String fldName = st.nextToken().trim().toUpperCase();
        Object tmp = null;
        if ((tmp = this.fieldReference.get(fldName)) == null) {
          return false;
        }
        fldIndex = ((Integer)tmp).intValue();
        values[i++] = fldIndex;
      }

      this.packetReference.put(key, values);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Reads source, UMC, sID when Futures, scrip code, date, record count and field count, then
   * values record by record into columns j+1. Each value token is followed by a delimiter token,
   * while a token equal to FeedReader.PACKETDELIMITER stands for an empty value; this is why most
   * reads consume one extra token.
   */
  public synchronized UMCData interpretUMCPacket(StringTokenizer packet, boolean Futures)
  {
    String tmp = null;
    String source = null;
    String sID = null;
    MDepthPacket Mp = null;
    UMCData UMCDataValue = null;
    this.lastSourceNo = null;
    this.lastPacketType = null;
    this.lastPacketArray = null;
    if (packet == null) {
      return null;
    }
    try
    {
      source = packet.nextToken();

      if (!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
        source = new String("");
      }
      String UMCKey = packet.nextToken();
      // A missing UMC ends the call without counting a bad packet.
      if (UMCKey.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
      packet.nextToken();

      if (Futures) {
        sID = packet.nextToken().toUpperCase();
        if (sID.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) return null;
        packet.nextToken();
      }
      String scripCode = packet.nextToken();

      if (!scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        scripCode = new String("");
      scripCode = scripCode.toUpperCase();

      String dateStamp = packet.nextToken();

      if (!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        dateStamp = new String("");
      tmp = packet.nextToken();

      if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        tmp = new String("");
      // An empty count stays "" and Integer.parseInt throws, which the final catch counts as a bad
      // packet.
      int numberOfRecords = Integer.parseInt(tmp);
      if (numberOfRecords <= 0) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      tmp = packet.nextToken();

      if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        tmp = new String("");
      this.numberOfFields = Integer.parseInt(tmp);
      if (this.numberOfFields <= 0) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      // every field of every record takes at least one token of the packet
      if ((long)numberOfRecords * this.numberOfFields > packet.countTokens()) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      tmp = source + "!" + scripCode;

      // Unlike the other interpret methods, an unknown scrip is always added to UMCReference here
      // under "source!scripCode", built from the packet's UMC.
      if ((UMCDataValue = this.UMCReference.get(tmp)) == null)
      {
        String sourceName = (String)this.revSourceReference.get(source);
        UMCDataValue = new UMCData(Integer.parseInt(source), sourceName, scripCode, UMCKey, UMCKey, UMCKey);
        this.UMCReference.put(tmp, UMCDataValue);
      }

      tmp = source + "!" + UMCDataValue.UMC.toUpperCase();
      if ((Futures) && (sID != null)) {
        tmp = tmp + FUTURESDELIMITER + sID;
        UMCDataValue.FANDO = true;
        UMCDataValue.sID = sID;
      } else {
        UMCDataValue.FANDO = false;
        UMCDataValue.sID = null;
      }
      // Once a table exists for this key, the packet is ignored and null returned with no
      // diagnostics, so only the first UMC packet per key builds a table.
      if ((Mp = (MDepthPacket)this.mdepthTable.get(tmp)) != null) {
        return null;
      }
      UMCDataValue.mp = new MDepthPacket(scripCode, this.numberOfFields, numberOfRecords);
      Mp = UMCDataValue.mp;

      // The registered key uses the scrip code, not the UMC: source "1", scrip "ABC" and sID "X"
      // with brkQuoteMdepth give "1.2!ABC~X"; a key already present is left as is.
      tmp = source + (this.brkQuoteMdepth ? "." + MDEPTHQUALIFIER : "") + "!" + scripCode + (Futures && (sID != null) ? FUTURESDELIMITER + sID : "");

      if ((this.registeredKeys != null) && (this.registeredKeys.get(tmp) == null)) {
        this.registeredKeys.put(tmp, new Integer(1));
      }
      Mp.scripCode = scripCode;
      Mp.dateStamp = dateStamp;
      if (Mp.numberOfRecords != numberOfRecords) {
        Mp.realloc(this.numberOfFields, numberOfRecords);
      }
      for (int i = 0; i < numberOfRecords; i++) {
        for (int j = 0; j < this.numberOfFields; j++) {
          tmp = packet.nextToken();

          // A delimiter token means an empty field, so nothing is stored and there is no separator
          // after it to skip.
          if (tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER))
            continue;
          packet.nextToken();
          Mp.setFieldValue(i, j + 1, tmp);
        }
      }
    } catch (Exception e) {
      this.diagnostics.badPacketRecvd();
      return null;
    }

    // The table enters the map only after all records were read; a packet failing midway leaves no
    // entry, though UMCDataValue.mp already points at the partial table.
    if (Futures)
      this.mdepthTable.put(source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + sID, Mp);
    else {
      this.mdepthTable.put(source + "!" + UMCDataValue.UMC.toUpperCase(), Mp);
    }

    return UMCDataValue;
  }

  /**
   * structure[0][1] is the type code getValue uses to read the record count; each later row gives,
   * at [1], the type code of one value and, at [2], its column, and rows are read in order once
   * per record. Only service FeedReader.FANDOMDEPTH with a non-null sid gives the "~sid" key.
   */
  public synchronized UMCData interpretBinaryPacket(ByteBuffer buffer, Object[][] structure, int service, int source, int pType, String date, String sid, String scripCode)
  {
    String tmp = null;
    UMCData umcDataValue = null;
    boolean newMDepth = false;
    int numberOfRecords = 0;
    this.lastSourceNo = String.valueOf(source);
    this.lastPacketType = String.valueOf(pType);

    Object[] inStruct = null;

    String sourceName = null;

    tmp = source + "!" + scripCode.trim().toUpperCase();

    // With addAllKeys, the UMCData built below is not stored in UMCReference, so each packet for
    // that scrip creates a new one while the depth table is found again through mdepthTable.
    if ((umcDataValue = this.UMCReference.get(tmp)) == null)
    {
      if (!this.addAllKeys) {
        this.diagnostics.unrequestedPackets();
        return null;
      }

      // source names are keyed by the source number as a string
      sourceName = (String)this.revSourceReference.get(String.valueOf(source));
      umcDataValue = new UMCData(source, sourceName, scripCode, scripCode, scripCode, scripCode);
    }

    if (structure != null) {
      inStruct = structure[0];
      try
      {
        // With a null structure the count stays 0 and the packet is rejected just below.
        numberOfRecords = Integer.parseInt(InterpretBinaryPacket.getValue(((Integer)inStruct[1]).intValue(), buffer));
      }
      catch (Exception ex) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
    }

    if (numberOfRecords <= 0) {
      this.diagnostics.badPacketRecvd();
      return null;
    }

    // every record has to be backed by data still left in the buffer
    if ((structure.length > 1) && (numberOfRecords > buffer.remaining())) {
      this.diagnostics.badPacketRecvd();
      return null;
    }

    // entries are stored under the UMC, see below
    tmp = source + "!" + umcDataValue.getUMC().toUpperCase();
    if ((service == FeedReader.FANDOMDEPTH) && (sid != null)) {
      tmp = tmp + FUTURESDELIMITER + sid;
      umcDataValue.setFANDO(true);
      umcDataValue.setSID(sid);
    } else {
      umcDataValue.setFANDO(false);
      umcDataValue.setSID(null);
    }
    MDepthPacket mDepth = null;
    // An existing table is reused and overwritten in place, unlike interpretUMCPacket, which
    // ignores the packet.
    if ((mDepth = (MDepthPacket)this.mdepthTable.get(tmp)) == null)
    {
      newMDepth = true;
      umcDataValue.setMp(new MDepthPacket(scripCode, this.numberOfFields, numberOfRecords));
      mDepth = umcDataValue.getMp();
    }
    else {
      umcDataValue.setMp(mDepth);
    }
    if (mDepth.getNumberOfRecords() != numberOfRecords) {
      mDepth.realloc(this.numberOfFields, numberOfRecords);
    }

    mDepth.setDateStamp(date);

    for (int i = 0; i < numberOfRecords; i++)
    {
      for (int j = 1; j < structure.length; j++) {
        try {
          inStruct = structure[j];
          tmp = InterpretBinaryPacket.getValue(((Integer)inStruct[1]).intValue(), buffer);
          // A null or empty value keeps the column's previous content; a failing read is printed
          // and the next row is read, so the rest of the packet is still parsed.
          if ((tmp == null) || (tmp.length() <= 0))
            continue;
          mDepth.setFieldValue(i, ((Integer)inStruct[2]).intValue(), tmp);
        }
        catch (Exception ex) {
          System.out.println(ex.getLocalizedMessage());
          continue;
        }
      }
    }

    // Only a table built by this call is added to the map.
    synchronized (this.mdepthTable) {
      if (newMDepth) {
        if (service == FeedReader.FANDOMDEPTH)
          this.mdepthTable.put(source + "!" + umcDataValue.getUMC().toUpperCase() + FUTURESDELIMITER + sid, mDepth);
        else {
          this.mdepthTable.put(source + "!" + umcDataValue.getUMC().toUpperCase(), mDepth);
        }
      }
    }
    this.diagnostics.mdepthPacketRecvd(service == FeedReader.FANDOMDEPTH);
    return umcDataValue;
  }

  /**
   * Values of each record go to the columns that addPacket registered for "source.packetType". The
   * header order is source, type, date, scrip, sID when Futures and record count; live feeds add
   * two trailing counters.
   */
  public synchronized UMCData interpretPacket(StringTokenizer packet, boolean Futures)
  {
    String tmp = null;
    String source = null;
    String sID = null;
    UMCData UMCDataValue = null;
    MDepthPacket mp = null;
    boolean newMDepth = false;
    long tickCount = 0L;
    this.lastSourceNo = null;
    this.lastPacketType = null;
    this.lastPacketArray = null;
    if (packet == null) {
      return null;
    }
    try
    {
      source = packet.nextToken();
      this.lastSourceNo = source;
      if (!source.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
        source = new String("");
      }
      String packetType = packet.nextToken();
      this.lastPacketType = packetType;
      if (!packetType.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
        packetType = new String("");
      }
      tmp = source + "." + packetType;

      int[] packetArray = null;
      // An unregistered source/type pair counts as a bad packet, with lastSourceNo and
      // lastPacketType still holding what was read.
      if ((packetArray = (int[])this.packetReference.get(tmp)) == null) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      this.lastPacketArray = packetArray;
      String dateStamp = packet.nextToken();

      if (!dateStamp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
        dateStamp = new String("");
      }
      String scripCode = packet.nextToken();

      if (!scripCode.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        scripCode = new String("");
      scripCode = scripCode.toUpperCase();

      if (Futures) {
        sID = packet.nextToken().toUpperCase();

        // Here an empty sID is accepted as "", which gives a key ending in FUTURESDELIMITER.
        if (!sID.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
          sID = new String("");
        }
      }

      tmp = packet.nextToken();

      if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
        tmp = new String("");
      int numberOfRecords = Integer.parseInt(tmp);
      if (numberOfRecords <= 0) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      // every field of every record takes at least one token of the packet
      if ((long)numberOfRecords * packetArray[0] > packet.countTokens()) {
        this.diagnostics.badPacketRecvd();
        return null;
      }
      tmp = source + "!" + scripCode;

      if ((UMCDataValue = this.UMCReference.get(tmp)) == null)
      {
        if (!this.addAllKeys) {
          this.diagnostics.unrequestedPackets();
          return null;
        }

        String sourceName = (String)this.revSourceReference.get(source);
        UMCDataValue = new UMCData(Integer.parseInt(source), sourceName, scripCode, scripCode, scripCode, scripCode);
      }

      tmp = source + "!" + UMCDataValue.UMC.toUpperCase();
      if ((Futures) && (sID != null)) {
        tmp = tmp + FUTURESDELIMITER + sID;
        UMCDataValue.FANDO = true;
        UMCDataValue.sID = sID;
      } else {
        UMCDataValue.FANDO = false;
        UMCDataValue.sID = null;
      }
      if ((mp = (MDepthPacket)this.mdepthTable.get(tmp)) == null)
      {
        newMDepth = true;
        // New tables get this.numberOfFields columns, the count set by addFields or by the last
        // UMC packet.
        UMCDataValue.mp = new MDepthPacket(scripCode, this.numberOfFields, numberOfRecords);
        mp = UMCDataValue.mp;
      }
      else {
        UMCDataValue.mp = mp;
      }
      if (mp.numberOfRecords != numberOfRecords) {
        mp.realloc(this.numberOfFields, numberOfRecords);
      }
      mp.dateStamp = dateStamp;
      for (int i = 0; i < numberOfRecords; i++) {
        for (int j = 0; j < packetArray[0]; j++) {
          tmp = packet.nextToken();

          if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else {
            tmp = new String("");
          }
          // Empty values are skipped, so the column keeps what an earlier packet wrote.
          if (tmp.equalsIgnoreCase("")) {
            continue;
          }
          mp.setFieldValue(i, packetArray[j + 1], tmp);
        }
      }

      // live feeds carry the server packet count and tick count at the end
      if (!this.isItLogFeed) {
        tmp = packet.nextToken();

        if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
          tmp = new String("");
        // An empty counter fails Long.valueOf, so the whole packet counts as bad.
        this.diagnostics.numOfPacketsSentFromServer = Long.valueOf(tmp);
        tmp = packet.nextToken();

        if (!tmp.equalsIgnoreCase(FeedReader.PACKETDELIMITER)) packet.nextToken(); else
          tmp = new String("");
        tickCount = Long.valueOf(tmp).longValue();

        // Unless the stored sequence number is Long.MAX_VALUE, the gap is reported: previous tick
        // 41 and current tick 45 give lostPackets(3).
        if (mp.getSequenceNumber() != Long.MAX_VALUE) {
          this.diagnostics.lostPackets(tickCount - (mp.getSequenceNumber() + 1L));
        }
        mp.setSequenceNumber(tickCount);
      }
    } catch (Exception e) {
      this.diagnostics.badPacketRecvd();
      return null;
    }

    // A new table is stored only after a complete parse, trailers included; an existing one has
    // already been changed in place even if parsing failed later.
    if (newMDepth) {
      if (Futures)
        this.mdepthTable.put(source + "!" + UMCDataValue.UMC.toUpperCase() + FUTURESDELIMITER + sID, mp);
      else {
        this.mdepthTable.put(source + "!" + UMCDataValue.UMC.toUpperCase(), mp);
      }
    }

    this.diagnostics.mdepthPacketRecvd(Futures);
    return UMCDataValue;
  }

  /**
   * fldName looks like "NSE.BID"; the source name becomes its number and the key "number!UMC" is
   * upper-cased, so futures entries with a "~sID" suffix are not reached. A name the packet
   * resolves itself wins; otherwise the addFields index is used with recordNumber. Any exception,
   * such as a name without a dot, yields null.
   */
  public synchronized String getFieldValue(String UMC, String fldName, int recordNumber)
  {
    if ((UMC == null) || (fldName == null)) {
      return null;
    }
    try {
      StringTokenizer st = new StringTokenizer(fldName, ".");
      String source = st.nextToken().trim().toUpperCase();
      fldName = st.nextToken().trim().toUpperCase();

      String val = null;
      if ((val = (String)this.sourceReference.get(source)) == null) {
        return null;
      }
      String key = val + "!" + UMC;

      MDepthPacket mp = null;
      if ((mp = (MDepthPacket)this.mdepthTable.get(key.toUpperCase())) == null) {
        return null;
      }
      if ((val = mp.getFieldValue(fldName)) != null) {
        return val;
      }
      Integer index = null;
      if ((index = (Integer)this.fieldReference.get(fldName)) == null) {
        return null;
      }
      return mp.getFieldValue(recordNumber, index.intValue());
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Returns -1 when no field list was set or the name is unknown.
   */
  public int getFieldIndex(String fldName) {
    if (this.fieldReference == null) {
      return -1;
    }
    Integer i = null;
    if ((i = (Integer)this.fieldReference.get(fldName.toUpperCase())) == null) {
      return -1;
    }
    return i.intValue();
  }

  /**
   * The key must already be in the map's form, such as "1!UMC" or "1!UMC~SID"; only the case is
   * adjusted.
   */
  public synchronized MDepthPacket getMDepthPacket(String key) {
    if (this.mdepthTable == null) {
      return null;
    }
    return (MDepthPacket)this.mdepthTable.get(key.toUpperCase());
  }

  /**
   * Returns 0 for a null UMC, an unknown source, a missing table or any exception, such as a null
   * source.
   */
  public synchronized int getNumberOfRecords(String source, String UMC)
  {
    if (UMC == null) {
      return 0;
    }
    try {
      source = source.trim().toUpperCase();

      String val = null;
      if ((val = (String)this.sourceReference.get(source)) == null) {
        return 0;
      }
      String key = val + "!" + UMC;

      MDepthPacket mp = null;
      if ((mp = (MDepthPacket)this.mdepthTable.get(key.toUpperCase())) == null)
        return 0;
      return mp.numberOfRecords;
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * Both the source part and the field part must be known; a name without "." throws inside and
   * gives false.
   */
  public synchronized boolean isValidFieldName(String fldName)
  {
    if (fldName == null) {
      return false;
    }
    try {
      StringTokenizer st = new StringTokenizer(fldName, ".");
      String source = st.nextToken().trim().toUpperCase();
      fldName = st.nextToken().trim().toUpperCase();

      if (this.sourceReference.get(source) == null) {
        return false;
      }
      if (fldName == null) {
        return false;
      }
      return this.fieldReference.get(fldName) != null;
    } catch (Exception e) {
    }
    return false;
  }

  public String getSourceNumber(String sourceName) {
    return (String)this.sourceReference.get(sourceName.toUpperCase().trim());
  }

  public String getSourceName(String sourceNumber) {
    return (String)this.revSourceReference.get(sourceNumber.toUpperCase().trim());
  }

  public String getSourceName(int sourceNumber) {
    return (String)this.revSourceReference.get(String.valueOf(sourceNumber).toUpperCase().trim());
  }

  /**
   * Accepts the registered key forms: "1!ABC" removes "1!ABC"; "1.2!ABC" is reduced to "1!ABC" and
   * removed; a dotted prefix not ending in MDEPTHQUALIFIER, such as "1.3!ABC", is ignored, and so
   * is a key without "!". A "~sID" tail stays in the scrip part, so futures entries are removed
   * too.
   */
  public synchronized void deleteFromMdepth(String key) {
    if ((this.mdepthTable == null) || (key == null) || (key.length() <= 0)) {
      return;
    }
    int pos = key.indexOf("!");
    if (pos == -1) return;
    String prefix = key.substring(0, pos);
    String scrip = key.substring(pos + 1);
    if ((pos = prefix.indexOf(".")) != -1)
    {
      if (!prefix.endsWith(MDEPTHQUALIFIER))
        return;
      prefix = prefix.substring(0, pos);
    }

    key = prefix + "!" + scrip;
    this.mdepthTable.remove(key.toUpperCase());
  }
}
