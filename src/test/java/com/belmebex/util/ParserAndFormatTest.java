/*
 * Checks that StringParser splits on each character of the delimiter string and drops empty
 * tokens, and that Fmt.fmt gives upper-case hex padded with zeros to the width.
 */
package com.belmebex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class ParserAndFormatTest {

   @Test
   void parseStringSplitsOnEachDelimiterCharAndSkipsEmptyTokens() {
      assertArrayEquals(new String[] {"NSE.A", "B", "C"}, new StringParser().parseString("NSE.A^^B^C^", "^"));
      // Newline and comma each split, so x, y and z come back separately.
      assertArrayEquals(new String[] {"x", "y", "z"}, new StringParser().parseString("x\ny,z", "\n,"));
      assertEquals(0, new StringParser().parseString("^^", "^").length);
   }

   @Test
   void fmtGivesPaddedUnsignedHex() {
      // getRGB includes the full alpha byte, so eight digits come back although the width asked is
      // 6.
      assertEquals("FF0080FF", Fmt.fmt(new Color(0x00, 0x80, 0xFF).getRGB(), 6, 4));
      assertEquals("00000A", Fmt.fmt(10, 6, 4));
      assertEquals("0042", Fmt.fmt(42, 4, 0));
   }
}
