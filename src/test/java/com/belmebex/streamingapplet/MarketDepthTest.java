package com.belmebex.streamingapplet;

import static com.belmebex.streamingapplet.GridEditingTest.edt;
import static com.belmebex.streamingapplet.RTAppletTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import org.junit.jupiter.api.Test;

/** The depth panel and its ticker panel as RTApplet joins them, against the stand-ins. */
@org.junit.jupiter.api.Timeout(60)
class MarketDepthTest {

   /** Waits until the condition holds; a condition that throws does not hold yet. */
   static void check(String what, java.util.concurrent.Callable<Boolean> c) throws InterruptedException {
      await(what, () -> {
         try {
            return c.call();
         } catch (Exception e) {
            return false;
         }
      });
   }

   /**
    * The panel's order book table, one row per price level below a header row.
    */
   static Table book(RTApplet a) throws Exception {
      return (Table) field(a.mdepthPanel, "dataPanel");
   }

   static String top(RTApplet a, String label) throws Exception {
      return ((Label) field(field(a.mdepthPanel, "topPanel"), label)).getText();
   }

   /**
    * Strips grouping commas before parsing, so "2,452.00" gives 2452.0.
    */
   static double num(String s) {
      return Double.parseDouble(s.replace(",", ""));
   }

   static Object ticker(RTApplet a) throws Exception {
      return field(a.mdepthPanel, "tickerPanel");
   }

   @Test
   void marketDepthFromAGridRowShowsTheLiveBookAndTopOfBook() throws Exception {
      RTApplet a = started(new AppletHost());
      edt(() -> a.currentGrid.selectItem("Market Depth", 1, 0, true));
      assertTrue(a.depthArea.isVisible());
      assertTrue(a.mdepthPanel.isThisMdepthFor("NSE", "RELIANCE"));
      Table t = book(a);
      // NSE shows a header and five levels, so 6 rows, with 6 columns.
      await("five levels", () -> t.getNumberOfRows() == 6 && !t.getCellValue(5, 2).isEmpty());
      assertEquals(6, t.getNumberOfColumns());
      assertEquals("BuyOrders", t.getCellValue(0, 0));
      assertEquals(num(t.getCellValue(1, 2)) + 0.10, num(t.getCellValue(1, 3)), 0.001);
      assertEquals("1", t.getCellValue(1, 0));
      check("top of book", () -> top(a, "labelOpenData").equals("2,452.00") && top(a, "labelPrev_CloseData").equals("2,450.00"));
      assertEquals("2,695.00", top(a, "labelUpperCktLimitData"));
      // the change is the last price less the close
      check("change against the close", () -> {
         String ltp = (String) field(field(field(a.mdepthPanel, "topPanel"), "currentPanel"), "data");
            return Math.abs(num(ltp) - 2450 - num(top(a, "labelAbsChangeData"))) < 0.001;
      });
      assertEquals("2,205.00", top(a, "labelLowerCktLimitData"));
      String ttq = a.feedProcessor.getQuoteFieldValue("RELIANCE", "NSE.TTQ");
      // TTQ is read once, so a volume label that differs from it shows that the label keeps
      // updating.
      check("volume to change", () -> !top(a, "labelVolData").replace(",", "").equals(ttq));
      // BSE-style exchanges show four columns
      choose(a, "BSE and MCX");
      edt(() -> a.currentGrid.selectItem("Market Depth", 1, 0, true));
      // A BSE book has 4 columns, with BestBuyQty first.
      check("BSE book", () -> book(a).getNumberOfColumns() == 4 && !book(a).getCellValue(5, 1).isEmpty());
      assertEquals("BestBuyQty", book(a).getCellValue(0, 0));
      a.destroy();
   }

   @Test
   void tickerPanelSwitchesTheSecurity() throws Exception {
      AppletHost host = new AppletHost();
      // BSEDerivative gives the BSE type choice three items.
      host.params.put("BSEDerivative", "true");
      RTApplet a = started(host);
      edt(() -> a.displayMarketDepth("NSE", "RELIANCE"));
      Object tp = ticker(a);
      TextField txt = (TextField) field(tp, "txtTicker");
      Choice type = (Choice) field(tp, "chcType");
      // Tab on the ticker commits it
      edt(() -> {
         // Lower-case input becomes INFY once Tab commits it.
         txt.setText("infy");
         txt.dispatchEvent(new java.awt.event.KeyEvent(txt, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_TAB, '\t'));
      });
      assertTrue(a.mdepthPanel.isThisMdepthFor("NSE", "INFY"), a.mdepthPanel.Ticker);
      edt(() -> ((TickerPanel) tp).setExchange("BSE"));
      assertEquals(3, type.getItemCount());
      edt(() -> ((TickerPanel) tp).setExchange("NSE"));
      edt(() -> {
         txt.setText("NIFTY");
         type.select("FUTURE");
         ((TickerPanel) tp).itemStateChanged(new ItemEvent(type, ItemEvent.ITEM_STATE_CHANGED, "FUTURE", ItemEvent.SELECTED));
      });
      // Choosing FUTURE with NIFTY makes the first-month future key.
      assertTrue(a.mdepthPanel.isThisMdepthFor("NSE", "NIFTY~F:1-MON"), a.mdepthPanel.Ticker);
      check("the future's book", () -> !book(a).getCellValue(1, 2).isEmpty() && num(book(a).getCellValue(1, 2)) > 21000);
      // The "?" button opens GetTicker, and an equity search for "INF" switches the panel to INFY.
      modal(() -> ((TickerPanel) tp).actionPerformed(new ActionEvent(field0(tp, "btnHelp"), ActionEvent.ACTION_PERFORMED, "?")),
            GetTicker.class, d -> {
               try {
                  GridEditingTest.set(d, "equityChk");
                  ((TextField) field(d, "tickerTxt")).setText("INF");
                  GridEditingTest.press(d, "Find Code");
               } catch (Exception e) {
                  throw new AssertionError(e);
               }
            });
      assertTrue(a.mdepthPanel.isThisMdepthFor("NSE", "INFY"), a.mdepthPanel.Ticker);
      a.destroy();
   }

   /**
    * Lets field run inside a lambda that cannot throw checked exceptions.
    */
   static Object field0(Object o, String name) {
      try {
         return field(o, name);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   @Test
   void weekRangeFromTheCompanyUrlAndForMcxFromTheFeed() throws Exception {
      RTApplet a = started(new AppletHost());
      edt(() -> a.displayMarketDepth("NSE", "INFY"));
      // the data file's INFY close and ticks range from 1498.00 to 1509.50
      check("52-week range", () -> top(a, "label52LowData").equals("1,498.00") && top(a, "label52HighData").equals("1,509.50"));
      edt(() -> a.displayMarketDepth("MCX", "SILVER~F:1-MON"));
      check("MCX range from the feed", () -> top(a, "label52LowData").equals("87,900.00") && top(a, "label52HighData").equals("88,150.00"));
      // a ticker whose look-up fails shows no range of another
      a.getCompanyInfo = "http://localhost:1/company";
      edt(() -> a.displayMarketDepth("NSE", "NIFTY50"));
      check("no range", () -> !top(a, "label52LowData").equals("87,900.00"));
      // Checks once more after a pause, so that a late reply cannot bring back MCX's range.
      Thread.sleep(300);
      assertNotEquals("87,900.00", top(a, "label52LowData"));
      a.destroy();
   }

   @Test
   void bseRefreshRegistersThroughTheUmcUrl() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("UMCMappingOn", "true");
      host.params.put("Tickers2", "MCX.GOLD~F:1-MON^");
      RTApplet a = started(host);
      // Refresh is enabled for BSE and registers RELIANCE through the UMC URL under code 500325.
      edt(() -> a.mdepthPanel.setSecurity("BSE", "RELIANCE"));
      Button refresh = (Button) field(a.mdepthPanel, "btnRefresh");
      assertTrue(refresh.isEnabled());
      edt(() -> a.mdepthPanel.actionPerformed(new ActionEvent(refresh, ActionEvent.ACTION_PERFORMED, "Refresh")));
      assertEquals("RELIANCE", a.feedProcessor.getUMCCode("500325", "BSE"));
      edt(() -> a.mdepthPanel.setSecurity("BSE", "NOSUCH"));
      edt(() -> a.mdepthPanel.actionPerformed(new ActionEvent(refresh, ActionEvent.ACTION_PERFORMED, "Refresh")));
      assertTrue(host.status.contains("please refresh again"), host.status.toString());
      edt(() -> a.mdepthPanel.setSecurity("NSE", "INFY"));
      // An NSE security disables Refresh.
      assertFalse(refresh.isEnabled());
      a.destroy();
   }

   @Test
   void xHidesThePanelAndAnotherTickerReplacesTheFirst() throws Exception {
      RTApplet a = started(new AppletHost());
      edt(() -> a.displayMarketDepth("NSE", "RELIANCE"));
      edt(() -> a.displayMarketDepth("NSE", "INFY"));
      assertTrue(a.mdepthPanel.isThisMdepthFor("NSE", "INFY"));
      assertFalse(a.mdepthPanel.isThisMdepthFor("NSE", "RELIANCE"));
      // A bid under 2000 is INFY's book, not the first ticker's.
      check("INFY's book", () -> !book(a).getCellValue(1, 2).isEmpty() && num(book(a).getCellValue(1, 2)) < 2000);
      Button x = find(a.depthArea, Button.class, "X");
      // X hides the whole depth area.
      edt(() -> x.dispatchEvent(new ActionEvent(x, ActionEvent.ACTION_PERFORMED, "X")));
      assertFalse(a.depthArea.isVisible());
      a.destroy();
   }
}
