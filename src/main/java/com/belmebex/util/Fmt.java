package com.belmebex.util;

/**
 * Number formatting.
 */
public class Fmt {
   /** Flag: the value in hexadecimal, taken as an unsigned 32-bit number. */
   public static final int HEX = 4;

   /** Formats value, padded on the left with zeros to at least minWidth characters. */
   public static String fmt(int value, int minWidth, int flags) {
      String s = (flags & HEX) != 0 ? Integer.toHexString(value).toUpperCase() : Integer.toString(value);
      StringBuilder b = new StringBuilder();
      for (int i = s.length(); i < minWidth; i++) b.append('0');
      return b.append(s).toString();
   }
}
