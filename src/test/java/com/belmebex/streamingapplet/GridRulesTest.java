/*
 * Checks single rules of the grid's parts without starting an applet: a Cell's decimal places,
 * where a Table's descending sort puts empty cells, how SelectColumn's two lists change after its
 * actions, and how DataURL reads an HTTP reply that arrives in two parts.
 */
package com.belmebex.streamingapplet;

import static com.belmebex.streamingapplet.RTAppletTest.field;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The rules under the grid: cell format, sorting, the column dialog's lists and look-up replies. */
class GridRulesTest {
   @Test
   void aDoubleCellKeepsItsPrecision() {
      // 1.5 comes back padded with zeros, ending in 5000.
      assertTrue(new Cell(1.5, 10, 10, 4).getValue().endsWith("5000"));
   }

   @Test
   void emptyCellsSortLastDescendingToo() {
      // Four rows including the header and two columns. Rows 1 to 3 take the values -5, empty and
      // -1.
      Table t = new Table(4, 2);
      String[] v = {"-5", "", "-1"};
      for (int r = 1; r <= 3; r++) {
         t.setCellValue(r, 0, "R" + r);
         t.setCellValue(r, 1, v[r - 1]);
      }
      t.sortTable(1, false);
      // Descending gives -1, then -5, then the empty cell last, which leaves the trailing space in
      // the expected string.
      assertEquals("-1 -5 ", t.getCellValue(1, 1) + " " + t.getCellValue(2, 1) + " " + t.getCellValue(3, 1));
   }

   static void press(SelectColumn d, String command) {
      d.actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, command));
   }

   static java.util.List<String> items(SelectColumn d, String list) throws Exception {
      return Arrays.asList(((List) field(d, list)).getItems());
   }

   @Test
   void columnDialogListsFollowTheDisplayList() throws Exception {
      String[] cols = {"Ticker", "Exchg", "LTP", "Open", "Close"}, prefixed = {"NSE.LTP", "NSE.Open", "NSE.Close"};
      // With the last argument true, RemoveAll keeps only Ticker among the shown columns and
      // returns LTP to the full list.
      SelectColumn umc = new SelectColumn(new Frame(), cols, prefixed, new String[] {"Ticker", "LTP"}, true);
      press(umc, "RemoveAll");
      assertEquals(Arrays.asList("Ticker"), items(umc, "defaultColumnsList"));
      assertTrue(items(umc, "allColumnsList").contains("LTP"));
      umc.dispose();

      SelectColumn d = new SelectColumn(new Frame(), cols, prefixed, new String[] {"Ticker", "LTP"}, false);
      List all = (List) field(d, "allColumnsList");
      for (int j : all.getSelectedIndexes()) all.deselect(j);
      all.select(items(d, "allColumnsList").indexOf("Open"));
      press(d, "Add");
      all.select(0);
      Checkbox prefix = (Checkbox) field(d, "exchangePrefix");
      for (boolean state : new boolean[] {false, true}) {
         prefix.setState(state);
         // Turning the exchange prefix off and on again rebuilds the full list. Ticker and LTP are
         // shown and Open was added, which leaves only Exchg and Close.
         d.itemStateChanged(new ItemEvent(prefix, ItemEvent.ITEM_STATE_CHANGED, prefix, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
      assertEquals(Arrays.asList("Exchg", "Close"), items(d, "allColumnsList"));
      d.dispose();
   }

   @Test
   void aLookUpReplyArrivingLateIsReadWhole() throws Exception {
      try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) {
         new Thread(() -> {
            try (java.net.Socket c = ss.accept()) {
               c.getInputStream().read(new byte[1024]);
               // The reply comes in two writes 300 ms apart. Closing the socket after the second
               // ends it, so the value matches only if executeURL reads until the end.
               c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n52Week Low:10^".getBytes());
               c.getOutputStream().flush();
               Thread.sleep(300);
               c.getOutputStream().write("52Week High:20^".getBytes());
            } catch (Exception e) {
            }
         }).start();
         DataURL u = new DataURL("http://localhost:" + ss.getLocalPort() + "/company", null);
         assertTrue(u.executeURL());
         assertEquals("52Week Low:10^52Week High:20^", u.GetValues());
      }
   }
}
