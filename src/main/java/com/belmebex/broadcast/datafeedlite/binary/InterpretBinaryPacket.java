/*
 * Decodes binary quote and depth packets from a ByteBuffer whose position is just past the service
 * byte. The setters must supply the lookup maps, diagnostics, quote table and depth interpreter
 * before the first packet arrives. Each packet runs through the same path: header reads, a
 * structure chosen by structure(), then positional value reads through getValue. Quote values land
 * in a QuotePacket in the shared quote table under that table's lock, while depth packets are
 * handed on to InterpretMDepth. A RuntimeException anywhere in a read is counted as a bad packet
 * and turns into a null result.
 */
package com.belmebex.broadcast.datafeedlite.binary;

import com.belmebex.broadcast.datafeedlite.DiagnosticInfo;
import com.belmebex.broadcast.datafeedlite.FeedReader;
import com.belmebex.broadcast.datafeedlite.InterpretMDepth;
import com.belmebex.broadcast.datafeedlite.InterpretQuotes;
import com.belmebex.broadcast.datafeedlite.QuotePacket;
import com.belmebex.broadcast.datafeedlite.UMCData;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Interprets binary (MPBDF) quote and depth packets. After the service byte a packet holds the
 * source number and packet type (int16 each), the date (type 11), the scrip (type 10), the expiry
 * (type 10, derivative services 11 and 12 only), then the values in the order of the structure
 * registered for the exchange: the exchange name for quotes, with "INDICES" for service 50 and
 * "MD" for depth, tried first with "FO" in front for derivatives.
 * Each structure row is {field name, parser type, field index (-1 until resolved), ""}.
 */
public class InterpretBinaryPacket {
	public int noOfFields;
	/**
	 * Keyed "source!scripCode" with the scrip code upper-cased as received; the value's UMC then
	 * builds the quote table key.
	 */
	private HashMap<String, UMCData> UMCReference;
	/**
	 * Upper-cased structure field name to QuotePacket field index; a structure row whose name is
	 * absent here is still read from the buffer but its value is dropped.
	 */
	private HashMap<String, Integer> fieldReference;
	/**
	 * Source number as a decimal string to exchange name; it is the first part of every structure
	 * map key.
	 */
	private HashMap<String, String> revSourceReference;
	private HashMap<String, String> sourceReference;
	private HashMap<String, int[]> packetReference;
	private DiagnosticInfo diagnostics;
	private InterpretQuotes quotes;
	private InterpretMDepth mDepth;
	private Map<String, Object[][]> structureMap;

	/**
	 * Formats in the JVM's default zone, so the same packet date prints differently on machines
	 * set to different zones.
	 */
	private static final DateTimeFormatter DATEFORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").withZone(ZoneId.systemDefault());

	public InterpretBinaryPacket(HashMap umcRef) {
		// Kept by reference, so entries the caller adds to the map later are visible to packet
		// lookups.
		UMCReference = umcRef;
	}

	public void setFieldReference(HashMap<String, Integer> fieldReference) {
		this.fieldReference = fieldReference;
	}

	public void setRevSourceReference(HashMap<String, String> revSourceReference) {
		this.revSourceReference = revSourceReference;
	}

	public void setSourceReference(HashMap<String, String> sourceReference) {
		this.sourceReference = sourceReference;
	}

	public void setPacketReference(HashMap<String, int[]> packetReference) {
		this.packetReference = packetReference;
	}

	public void setDiagnostics(DiagnosticInfo diagnostics) {
		this.diagnostics = diagnostics;
	}

	public void setQuoteTable(InterpretQuotes quotes) {
		this.quotes = quotes;
	}

	public void setMDepth(InterpretMDepth mDepth) {
		this.mDepth = mDepth;
	}

	public void setStructureMap(Map<String, Object[][]> structureMap) {
		this.structureMap = structureMap;
	}

	/** Resolves the depth field of every row after the record count in the depth structures. */
	public void updateMDepthFieldReferences() {
		// Call this after both setStructureMap and setMDepth; before that it does nothing and
		// depth rows keep index -1.
		if (structureMap == null || mDepth == null)
			return;
		for (Map.Entry<String, Object[][]> e : structureMap.entrySet()) {
			if (!e.getKey().endsWith("MD") || e.getValue() == null)
				continue;
			Object[][] structure = e.getValue();
			// Row 0 is skipped because it holds the record count. The arrays are changed in place,
			// so every holder of the structure map sees the resolved indices.
			for (int i = 1; i < structure.length; i++)
				structure[i][2] = Integer.valueOf(mDepth.getFieldIndex((String) structure[i][0]));
		}
	}

	/**
	 * Example: source 1 mapped to "NSE", suffix "MD", derivative true: "FONSEMD" is tried first,
	 * then "NSEMD". The result is null when the source is unmapped or no map is set.
	 */
	private Object[][] structure(int source, String suffix, boolean derivative) {
		String name = revSourceReference == null ? null : revSourceReference.get(String.valueOf(source));
		if (name == null || structureMap == null)
			return null;
		Object[][] s = derivative ? structureMap.get("FO" + name + suffix) : null;
		return s != null ? s : structureMap.get(name + suffix);
	}

	public UMCData quoteArrived(ByteBuffer buffer, int service) {
		try {
			int source = buffer.getShort();
			// The packet type is not used for quotes but must still be read to keep the buffer
			// position aligned with the fields that follow.
			buffer.getShort();
			String date = getValue(11, buffer);
			String scripCode = getValue(10, buffer).trim().toUpperCase();
			// Only derivative quotes carry the expiry string; the empty string left otherwise is
			// what marks the quote as non-derivative below.
			String sID = service == FeedReader.FANDOQUOTE ? getValue(10, buffer).trim().toUpperCase() : "";
			Object[][] structure = structure(source, service == FeedReader.INDICES ? "INDICES" : "", service == FeedReader.FANDOQUOTE);
			if (structure == null) {
				diagnostics.badPacketRecvd();
				return null;
			}
			UMCData umcData = UMCReference.get(source + "!" + scripCode);
			if (umcData == null) {
				diagnostics.unrequestedPackets();
				return null;
			}
			// Example: source 1, UMC "abc", sID "X" gives "1!ABC", then the futures delimiter and
			// "X"; an empty sID leaves "1!ABC".
			String key = source + "!" + umcData.getUMC().toUpperCase();
			umcData.setFANDO(sID.length() > 0);
			umcData.setSID(sID.length() > 0 ? sID : null);
			if (sID.length() > 0)
				key = key + InterpretQuotes.getFuturesDelimiter() + sID;
			// The lock is the InterpretQuotes object itself, so any other code that locks it never
			// sees a packet half filled.
			synchronized (quotes) {
				TreeMap<String, QuotePacket> table = quotes.getQuoteTable();
				QuotePacket qp = table.get(key);
				if (qp == null) {
					// The scrip code is set only when the packet is first created; later packets
					// for the same key keep it.
					qp = new QuotePacket(InterpretQuotes.numberOfFields);
					qp.setFieldValue(QuotePacket.SCRIPCODE, scripCode);
				}
				qp.setFieldValue(QuotePacket.DATESTAMP, date);
				// Every row must be read in order even when its value is unused, because fields
				// are positional; an empty value leaves the stored value as it was.
				for (Object[] row : structure) {
					String value = getValue(((Integer) row[1]).intValue(), buffer);
					Integer index = fieldReference.get(((String) row[0]).toUpperCase());
					if (index != null && value.length() > 0)
						qp.setFieldValue(index.intValue(), value);
				}
				table.put(key, qp);
				umcData.setQp(qp);
			}
			diagnostics.quotePacketRecvd(umcData.isFANDO());
			return umcData;
		} catch (RuntimeException e) {
			diagnostics.badPacketRecvd();
			return null;
		}
	}

	public UMCData mdepthArrived(ByteBuffer buffer, int service) {
		try {
			int source = buffer.getShort();
			int pType = buffer.getShort();
			String date = getValue(11, buffer);
			String scripCode = getValue(10, buffer).trim().toUpperCase();
			// Non-derivative depth passes a null sID, unlike the empty string used for quotes.
			String sID = service == FeedReader.FANDOMDEPTH ? getValue(10, buffer).trim().toUpperCase() : null;
			Object[][] structure = structure(source, "MD", service == FeedReader.FANDOMDEPTH);
			if (structure == null) {
				diagnostics.badPacketRecvd();
				return null;
			}
			// The buffer is positioned at the first structure value; InterpretMDepth reads the
			// rest.
			return mDepth.interpretBinaryPacket(buffer, structure, service, source, pType, date, sID, scripCode);
		} catch (RuntimeException e) {
			diagnostics.badPacketRecvd();
			return null;
		}
	}

	/**
	 * Reads one value: 1 int64, 2 int16, 3 int32, 4 float32, 8 float64 (prices with two
	 * decimals), 10 a string of a length byte and its bytes, 11 a date and time in int32 seconds
	 * since 1970.
	 */
	public static String getValue(int parserType, ByteBuffer buffer) {
		switch (parserType) {
		case 1:
			return Long.toString(buffer.getLong());
		case 2:
			return Short.toString(buffer.getShort());
		case 3:
			return Integer.toString(buffer.getInt());
		case 4:
			// Locale.US keeps '.' as the decimal separator whatever the default locale; 101.5
			// becomes "101.50".
			return String.format(Locale.US, "%.2f", buffer.getFloat());
		case 8:
			return String.format(Locale.US, "%.2f", buffer.getDouble());
		case 10:
			// The length byte is read unsigned: 0xC8 gives 200 bytes rather than -56.
			byte[] text = new byte[buffer.get() & 0xFF];
			buffer.get(text);
			// Decoded with the platform default charset.
			return new String(text);
		case 11:
			// Masking reads the seconds as unsigned: an int of -1 becomes 4294967295 seconds
			// rather than a date before 1970.
			return DATEFORMAT.format(Instant.ofEpochSecond(buffer.getInt() & 0xFFFFFFFFL));
		default:
			throw new IllegalArgumentException("Unknown parser type " + parserType);
		}
	}
}
