/*
 * Exercises the order, trade and depth decoders directly on '^'-delimited packets, without a
 * network.
 */
package com.belmebex.broadcast.datafeedlite;

import static org.junit.jupiter.api.Assertions.*;

import java.util.StringTokenizer;
import org.junit.jupiter.api.Test;

/** The order, trade and depth packet decoders' rules. */
class PacketDecodingTest {
   static StringTokenizer packet(String s) {
      // Returning delimiters as tokens makes "^^" two delimiters with nothing between them, which
      // is how an empty field shows.
      return new StringTokenizer(s, "^", true);
   }

   @Test
   void orderLayoutsTakeSourceNamesAsRegisteredAndReadOnlyTheirFields() {
      InterpretOrderResponse o = new InterpretOrderResponse(new DiagnosticInfo(null));
      o.addOrderResponseSources("NSE,4");
      o.addOrderResponseFields("Order,Qty,Price");
      // The source name matches registered "NSE" despite its spaces and lower case.
      assertTrue(o.addOrderResponsePackets(" nse ", 1, "Price,Order"));
      // Only Price and Order are listed in the layout, so "extra" is read past.
      assertNotNull(o.interpretOrderPacket(packet("NSE^1^2455.50^1001^extra^")));
      assertEquals("2455.50", o.getFieldValue("Price"));
      assertEquals("1001", o.getFieldValue("Order"));
   }

   @Test
   void anEmptyTradeFieldStaysInItsPlace() {
      TradeConfirmation t = new TradeConfirmation(new DiagnosticInfo(null));
      t.addTradeFields("Order,Qty,Price,Scrip");
      // The two empty fields keep Scrip in fourth place.
      assertNotNull(t.interpretTradePacket(packet("NSE^26^1001^^^RELIANCE^")));
      assertEquals("1001", t.getFieldValue("Order"));
      assertEquals("", t.getFieldValue("Qty"));
      assertEquals("", t.getFieldValue("Price"));
      assertEquals("RELIANCE", t.getFieldValue("Scrip"));
   }

   @Test
   void aDepthCellIsChangedWhenItsNewValueDiffers() {
      MDepthPacket m = new MDepthPacket("X", 1, 1);
      m.setFieldValue(0, 1, "5");
      m.setFieldValue(0, 1, "5");
      m.setFieldValue(0, 1, "6");
      // Writing 5 twice and then 6 carries 6 in the string; writing 6 again leaves the cell empty,
      // since it is unchanged.
      assertEquals("null^X^1^6^", m.getOptimizedString(null, new int[] {1, 1}, true));
      m.setFieldValue(0, 1, "6");
      assertEquals("null^X^1^^", m.getOptimizedString(null, new int[] {1, 1}, true));
   }
}
