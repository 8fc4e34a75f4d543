/*
 * Checks StreamerTradingFeeds as a table of column names, titles, default column lists and field
 * classes per exchange, after initialize takes a caret-separated exchange list. One test covers
 * the column and title lists and the other the per-field answers, depth and contract columns and
 * binary quote structures.
 */
package com.belmebex.streamingapplet;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class StreamerTradingFeedsTest {

   /**
    * initialize must run before any query, since the exchange list drives the prefixed columns.
    */
   static StreamerTradingFeeds feeds(String exchanges) {
      StreamerTradingFeeds f = new StreamerTradingFeeds();
      f.initialize(exchanges);
      return f;
   }

   @Test
   void answersColumnsTitlesAndDefaultsPerExchange() {
      // Names are upper-cased and the empty token between the two carets is skipped.
      StreamerTradingFeeds two = feeds("nse^^BSE");
      assertArrayEquals(new String[] {"NSE", "BSE"}, two.exchanges);
      // With two exchanges each data column is prefixed per exchange, between Ticker first and
      // Exchg last.
      String[] cols = two.getColumnsList();
      assertEquals("Ticker", cols[0]);
      assertEquals("NSE.BidPrice", cols[1]);
      assertEquals("BSE.BidPrice", cols[2]);
      assertEquals("Exchg", cols[cols.length - 1]);
      assertTrue(Arrays.asList(cols).contains("BSE.Prev_LTP"));
      // The second column for MFNSE is Category once its first four characters are dropped.
      assertEquals("Category", two.getColumnsList("MFNSE")[1].substring(4));
      String[] titles = two.getColumnTitles("NSE");
      assertEquals("Exchg", titles[titles.length - 1]);
      assertEquals("Diff", titles[titles.length - 2]);
      assertEquals("StockType", two.getColumnTitles("HOSTC")[1]);
      // An exchange's titles are one longer than the general list.
      assertEquals(two.getColumnTitles().length + 1, titles.length);
      assertTrue(two.getDefaultColumnList("NSE", false).startsWith("NSE.ExchangeGroup^NSE.BidQty^"));
      assertTrue(two.getDefaultColumnList("BSE", true).endsWith("BSE.StrikePrice^"));
      assertEquals("Category^Series^", two.getDefaultColumnList("MFNSE", false).substring(0, 16));
      // With a single exchange the default columns carry no prefix.
      assertTrue(feeds("NSE").getDefaultColumnList("NSE", false).startsWith("ExchangeGroup^BidQty^"));
   }

   @Test
   void classifiesFieldsAndDepthAndContractColumns() {
      StreamerTradingFeeds f = feeds("NSE");
      assertEquals(1, f.getFieldType("NSE.Prev_LTP"));
      assertEquals(3, f.getFieldType("Exchg"));
      assertEquals(2, f.getFieldType("NSE.Instrument"));
      // getChangeColor answers for a BSE column although only NSE was initialized.
      assertTrue(f.getChangeColor("BSE.Prev_High"));
      assertFalse(f.getChangeColor("NSE.Open"));
      assertTrue(f.isQuantityField("NSE.TTQ"));
      assertFalse(f.isQuantityField("NSE.LTQ"));
      // isFieldInteger is asked with unprefixed names.
      assertTrue(f.isFieldInteger("NoOfTrades"));
      assertFalse(f.isFieldInteger("LTP"));
      assertTrue(f.isValidField("NSE.Prev_LTP"));
      assertTrue(f.isValidField("NSE.Exchg"));
      assertFalse(f.isValidField("NSE.Nonsense"));
      // The exchange name is matched regardless of case.
      assertEquals(4, f.getMarketDepthColumns("bse").length);
      assertEquals(6, f.getMarketDepthColumns("MCX").length);
      // A null or empty second argument both give the BSE layout.
      assertEquals("GroupName", f.getContractInfoColumns("BSE", null)[3]);
      assertEquals("ProductCode", f.getContractInfoColumns("BSE", "")[4]);
      assertEquals("Instrument", f.getContractInfoColumns("NSE", "FUT")[4]);
      assertEquals("Series", f.getContractInfoColumns("MCX", "FUT")[2]);
      assertNull(f.getBinaryQuoteStructure().get("HaSTC"));
      // Two keys share one structure object, and HaSTC has none.
      assertSame(f.getBinaryQuoteStructure().get("NSEMD"), f.getBinaryQuoteStructure().get("MCXMD"));
   }
}
