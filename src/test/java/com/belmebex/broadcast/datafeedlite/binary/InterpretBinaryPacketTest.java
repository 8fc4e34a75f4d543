/*
 * getValue reads one value of a type code from the buffer's position and moves past it. The test
 * writes one value of each type and reads them back in order: long, short, int, float and double
 * with two decimals, a length-prefixed string, and epoch seconds formatted in local time.
 */
package com.belmebex.broadcast.datafeedlite.binary;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.ZoneId;
import org.junit.jupiter.api.Test;

class InterpretBinaryPacketTest {

   @Test
   void readsEveryParserType() {
      // Uses the system zone so the expected text matches local formatting.
      long seconds = LocalDateTime.of(2026, 12, 18, 9, 15, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
      ByteBuffer b = ByteBuffer.allocate(64);
      b.putLong(123456789012L).putShort((short) -5).putInt(250).putFloat(2450.55f).putDouble(1.5e12)
            .put((byte) 3).put("N1A".getBytes()).putInt((int) seconds);
      b.flip();
      assertEquals("123456789012", InterpretBinaryPacket.getValue(1, b));
      assertEquals("-5", InterpretBinaryPacket.getValue(2, b));
      assertEquals("250", InterpretBinaryPacket.getValue(3, b));
      assertEquals("2450.55", InterpretBinaryPacket.getValue(4, b));
      assertEquals("1500000000000.00", InterpretBinaryPacket.getValue(8, b));
      assertEquals("N1A", InterpretBinaryPacket.getValue(10, b));
      assertEquals("18/12/2026 09:15:30", InterpretBinaryPacket.getValue(11, b));
      // Every byte written has been consumed.
      assertFalse(b.hasRemaining());
      // An unknown code is rejected, and a buffer too short for its type underflows.
      assertThrows(IllegalArgumentException.class, () -> InterpretBinaryPacket.getValue(7, ByteBuffer.allocate(8)));
      assertThrows(java.nio.BufferUnderflowException.class, () -> InterpretBinaryPacket.getValue(3, ByteBuffer.allocate(2)));
   }
}
