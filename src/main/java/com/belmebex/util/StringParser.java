package com.belmebex.util;

import java.util.StringTokenizer;

/**
 * Splits text into its tokens: each character of the delimiter string splits, and empty tokens
 * are skipped.
 */
public class StringParser {

   public String[] parseString(String text, String delim) {
      if (text == null) return new String[0];
      StringTokenizer st = new StringTokenizer(text, delim);
      String[] tokens = new String[st.countTokens()];
      for (int i = 0; i < tokens.length; i++) tokens[i] = st.nextToken();
      return tokens;
   }
}
