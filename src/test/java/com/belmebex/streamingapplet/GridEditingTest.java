package com.belmebex.streamingapplet;

import static com.belmebex.streamingapplet.RTAppletTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Sixty seconds for each test, so a cell that never fills fails the test instead of hanging the
 * run.
 */
@org.junit.jupiter.api.Timeout(60)
/** Editing a market watch through the Grid as RTApplet builds it, against the stand-ins. */
class GridEditingTest {
   /**
    * The tests read this file after Save Settings to check the saved query. A watch saved here
    * comes back at the next start, so each test removes it.
    */
   static final File SAVED = new File("target/saved-watches.txt");

   @AfterEach
   void forgetSavedWatches() {
      SAVED.delete();
   }

   /** Runs on the event thread, as the applet's menus do. */
   static void edt(Runnable r) throws Exception {
      java.awt.EventQueue.invokeAndWait(r);
   }

   /**
    * Checkbox.setState notifies no listener, so the item event that a click would send is
    * delivered by hand.
    */
   static void set(Object dialog, String checkbox) throws Exception {
      Checkbox c = (Checkbox) field(dialog, checkbox);
      c.setState(true);
      ((GetTicker) dialog).itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
   }

   /**
    * Calls the dialog's action handler with a command string, just as a button with that label
    * would.
    */
   static void press(Object dialog, String command) {
      ((java.awt.event.ActionListener) dialog).actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, command));
   }

   /**
    * Lets a dialog step throw checked exceptions. insert rethrows them as AssertionError, so a
    * failure inside the dialog still fails the test.
    */
   interface Act {
      void on(GetTicker d) throws Exception;
   }

   /**
    * Opens Insert Security/Contract on row 1, column 0 and hands the GetTicker dialog that opens
    * to act.
    */
   static void insert(Grid g, Act act) throws Exception {
      modal(() -> g.selectItem("Insert Security/Contract", 1, 0, true), GetTicker.class, d -> {
         try {
            act.on(d);
         } catch (Exception e) {
            throw new AssertionError(e);
         }
      });
   }

   /**
    * Titles are looked up upper-case, so col(g, "Close") asks for "CLOSE". An unknown title gives
    * 0, the ticker column, as menusKeysAndSaveAtTheirLimits shows.
    */
   static int col(Grid g, String title) {
      return g.getColumnNumber(title.toUpperCase());
   }

   @Test
   void addsTickerFutureAndOptionRowsThatFillLive() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      insert(g, d -> {
         ((TextField) field(d, "tickerTxt")).setText("NIFTY5");
         press(d, "Find Code");
      });
      // Find Code alone completes "NIFTY5" to NIFTY50 and adds the row. Row 0 is the header, so a
      // data row is greater than 0.
      int row = g.findTicker("NSE", "NIFTY50", false);
      assertTrue(row > 0);
      await("NIFTY50 to fill", () -> g.getCellValue(g.findTicker("NSE", "NIFTY50", false), col(g, "Close")).equals("21950.00"));
      insert(g, d -> {
         set(d, "futuresChk");
         ((TextField) field(d, "tickerTxt")).setText("NIF");
         press(d, "Find Code");
         Choice months = (Choice) field(d, "dayChoice");
         // The month list starts at 1-MON. Choosing 2-MON makes the row key NIFTY~F:2-MON.
         assertEquals("1-MON", months.getItem(0));
         months.select("2-MON");
         press(d, "Ok");
      });
      await("the future to fill", () -> g.getCellValue(g.findTicker("NSE", "NIFTY~F:2-MON", false), col(g, "Open")).equals("22105.00"));
      insert(g, d -> {
         set(d, "optionsChk");
         ((TextField) field(d, "tickerTxt")).setText("NIF");
         press(d, "Find Code");
         ((Choice) field(d, "opTypeChoice")).select("PE");
         // With PE chosen, GetStrikes leaves exactly one strike, 22000. The month stays at its
         // first entry, which gives the key NIFTY~O:1-MON:PE:22000.
         press(d, "GetStrikes");
         Choice strikes = (Choice) field(d, "strikeChoice");
         assertEquals(1, strikes.getItemCount());
         assertEquals("22000", strikes.getItem(0));
         press(d, "Ok");
      });
      await("the option to fill", () -> g.getCellValue(g.findTicker("NSE", "NIFTY~O:1-MON:PE:22000", false), col(g, "Open")).equals("166.00"));
      // The feed processor also holds the option's LTP under the exchange-prefixed field NSE.LTP.
      assertTrue(a.feedProcessor.getQuoteFieldValue("NIFTY~O:1-MON:PE:22000", "NSE.LTP") != null);
      a.destroy();
   }

   @Test
   void withUmcMappingAnInsertedFutureFills() throws Exception {
      AppletHost host = new AppletHost();
      // With UMC mapping on, and a second grid holding an MCX gold future, an inserted NSE future
      // still gets its Open.
      host.params.put("UMCMappingOn", "true");
      host.params.put("Tickers2", "MCX.GOLD~F:1-MON^");
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      insert(g, d -> {
         set(d, "futuresChk");
         ((TextField) field(d, "tickerTxt")).setText("NIF");
         press(d, "Find Code");
         ((Choice) field(d, "dayChoice")).select("2-MON");
         press(d, "Ok");
      });
      await("the future to fill", () -> g.getCellValue(g.findTicker("NSE", "NIFTY~F:2-MON", false), col(g, "Open")).equals("22105.00"));
      a.destroy();
   }

   @Test
   void aSearchWithNoMatchSaysSoAndTheNextStillWorks() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      insert(a.currentGrid, d -> {
         TextField t = (TextField) field(d, "tickerTxt");
         t.setText("ZZZ");
         press(d, "Find Code");
         // The second argument prints every status line when the message is missing.
         assertTrue(host.status.contains("No matching Ticker."), host.status.toString());
         Choice mode = (Choice) field(d, "searchModeChoice");
         mode.select("Indices");
         // Choice.select fires no listener, so the switch to Indices is announced by hand before
         // the next search.
         d.itemStateChanged(new ItemEvent(mode, ItemEvent.ITEM_STATE_CHANGED, "Indices", ItemEvent.SELECTED));
         t.setText("ZZZ");
         press(d, "Find Code");
         // In Indices mode an unmatched "ZZZ" is left as typed, while "NIFTY5" still completes to
         // NIFTY50 and adds the row checked after the dialog.
         assertEquals("ZZZ", t.getText());
         t.setText("NIFTY5");
         press(d, "Find Code");
         assertEquals("NIFTY50", t.getText());
      });
      assertTrue(a.currentGrid.findTicker("NSE", "NIFTY50", false) > 0);
      a.destroy();
   }

   @Test
   void insertsDeletesSizesAndMovesColumnsAndRows() throws Exception {
      RTApplet a = started(new AppletHost());
      Grid g = a.currentGrid;
      int cols = g.getNumberOfColumns();
      modal(() -> g.selectItem("Insert Column", 0, 1, false), SelectColumn.class, d -> {
         List all = null;
         try {
            all = (List) field(d, "allColumnsList");
            // Clears whatever the dialog preselected, so only the TTV column gets added.
            for (int j : all.getSelectedIndexes()) all.deselect(j);
            for (int i = 0; i < all.getItemCount(); i++)
               if (all.getItem(i).endsWith("TTV")) {
                  all.select(i);
                  break;
               }
            press(d, "Add");
            Button ok = (Button) field(d, "ok");
            // Enter on the ok button confirms the dialog, the same as clicking it.
            d.keyPressed(new KeyEvent(ok, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
         } catch (Exception e) {
            throw new AssertionError(e);
         }
      });
      assertEquals(cols + 1, g.getNumberOfColumns(), g.getColumns());
      // Takes the last title ending in TTV out of the ^-separated column list, with any exchange
      // prefix. For example, "LTP^NSE.TTV" gives "NSE.TTV".
      String title = g.getColumns().replaceAll(".*\\^([A-Z.]*TTV)(\\^.*)?$", "$1");
      int ttv = g.getColumnNumber(title);
      // An unknown title would give a column number, so this only checks that the number lies
      // inside the grid.
      assertTrue(ttv < g.getNumberOfColumns(), g.getColumns());
      await("TTV to fill", () -> !g.getCellValue(1, ttv).isEmpty());
      edt(() -> g.selectItem("Delete Column", 0, ttv, false));
      assertEquals(cols, g.getNumberOfColumns());
      assertFalse(g.getColumns().contains("TTV"));
      // Squeezes column 1 to 5 pixels so that the auto size must widen it past 30.
      g.setColumnWidth(1, 5);
      edt(() -> g.selectItem("Auto Size Column", 0, 1, false));
      assertTrue(g.getColumnWidth(1) > 30, "" + g.getColumnWidth(1));
      String second = g.getCellValue(2, 0);
      // Deleting row 1 (RELIANCE) moves the old row 2 up, and the ticker index forgets RELIANCE.
      edt(() -> g.selectItem("Delete Security/Contract", 1, 0, true));
      assertEquals(second, g.getCellValue(1, 0));
      assertEquals(-1, g.findTicker("NSE", "RELIANCE", false));
      // drag the row header of row 2 onto row 1, and the column header of column 2 onto column 1,
      // grabbing each in its middle (near a border the drag resizes)
      String r1 = g.getCellValue(1, 0), r2 = g.getCellValue(2, 0), c1 = g.getCellValue(0, 1), c2 = g.getCellValue(0, 2);
      edt(() -> dragHeader(g, 2, 0, 1, 0));
      assertEquals(r2, g.getCellValue(1, 0));
      assertEquals(r1, g.getCellValue(2, 0));
      // The ticker index follows the move, so the moved ticker is now found at row 1.
      assertEquals(1, g.findTicker("NSE", r2, false));
      edt(() -> dragHeader(g, 0, 2, 0, 1));
      assertEquals(c2, g.getCellValue(0, 1));
      assertEquals(c1, g.getCellValue(0, 2));
      // -1 means no column move is left pending after the drop.
      assertEquals(-1, g.mvColumn);
      // a column header dropped on a data cell, or a row header below the rows, moves nothing,
      // and the grid paints again
      edt(() -> dragHeader(g, 0, 2, 2, 1));
      // holdPaint false shows that a drop that moves nothing still lets the grid paint again.
      assertFalse(g.holdPaint);
      Cell row2 = g.getCell(2, 0), last = g.getCell(g.getNumberOfRows() - 1, 0);
      // Grabs row 2's header in its middle and releases three row heights below the last row,
      // outside every row.
      edt(() -> drag(g, row2.getLeft() + 5, row2.getTop() + row2.getCellHeight() / 2, row2.getLeft() + 5, last.getTop() + 3 * last.getCellHeight()));
      assertFalse(g.holdPaint);
      assertEquals(c1, g.getCellValue(0, 2));
      assertEquals(r1, g.getCellValue(2, 0));
      a.destroy();
   }

   /**
    * Drags from the middle of one header cell to the middle of another. The table places its
    * cells when it paints, so it paints first, as the screen has before a user drags.
    */
   static void dragHeader(Grid g, int row1, int col1, int row2, int col2) {
      g.paint(g.getGraphics());
      Cell from = g.getCell(row1, col1), to = g.getCell(row2, col2);
      drag(g, from.getLeft() + from.getCellWidth() / 2, from.getTop() + from.getCellHeight() / 2,
            to.getLeft() + to.getCellWidth() / 2, to.getTop() + to.getCellHeight() / 2);
   }

   static void drag(Grid g, int x1, int y1, int x2, int y2) {
      // A move first, then press, one drag step and a release at the target, all with button 1, in
      // the order a real drag delivers them.
      g.mouseMoved(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, x1, y1, 0, false));
      g.mousePressed(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
      g.mouseDragged(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
      g.mouseReleased(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
   }

   @Test
   void sortsRefreshesAndTogglesCellFormat() throws Exception {
      RTApplet a = started(new AppletHost());
      Grid g = a.currentGrid;
      int close = col(g, "Close");
      // Waits until row 3's close is in, so that all three rows have a close before sorting.
      await("closes", () -> !g.getCellValue(3, close).isEmpty());
      // Ascending on Close puts INFY, whose close is 1498.00 in the data file, before RELIANCE at
      // 2450.00 and the NIFTY future last.
      edt(() -> g.selectItem("Sort [Ascending]", 0, close, false));
      assertEquals("INFY", g.getCellValue(1, 0));
      assertEquals("RELIANCE", g.getCellValue(2, 0));
      assertEquals("NIFTY~F:1-MON", g.getCellValue(3, 0));
      // Column 0 sorts by name, so descending gives RELIANCE, then NIFTY~F:1-MON, then INFY.
      edt(() -> g.selectItem("Sort [Descending]", 0, 0, false));
      assertEquals("RELIANCE", g.getCellValue(1, 0));
      assertEquals("NIFTY~F:1-MON", g.getCellValue(2, 0));
      // The ticker index follows the sort.
      assertEquals(1, g.findTicker("NSE", "RELIANCE", false));
      g.setCellValue(1, close, "");
      // Refresh Grid refills the cleared close from the feed's values.
      edt(() -> g.selectItem("Refresh Grid", 1, 0, true));
      assertEquals("2450.00", g.getCellValue(1, close));
      assertFalse(g.isGroupingRequired());
      edt(() -> g.selectItem("Enable Cell Format", 1, 0, true));
      try {
         assertTrue(g.isGroupingRequired());
         // With grouping on, the close reads as the default locale formats 2450.0, for example
         // "2,450" in an English locale.
         assertEquals(java.text.NumberFormat.getInstance().format(2450.0), g.getCellValue(1, close));
         // the up/down colours still follow the price of a grouped value
         int ltp = col(g, "LTP");
         // Resets the LTP cell to the applet's plain colours, then waits for a feed update to
         // colour it again.
         edt(() -> g.setCellColor(1, ltp, a.Fg, a.Bg));
         await("a coloured LTP", () -> !a.Bg.equals(g.getCell(1, ltp).getCellBgColor()));
      } finally {
         // Runs even when an assertion fails, so plain formatting is back before the checks below.
         edt(() -> g.selectItem("Disable Cell Format", 1, 0, true));
      }
      assertFalse(g.isGroupingRequired());
      assertEquals("2450.00", g.getCellValue(1, close));
      a.destroy();
   }

   @Test
   void savedWatchAndItsTriggerComeBackAtTheNextStart() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      modal(() -> g.selectItem("Add Trigger", 1, 0, true), java.awt.Dialog.class, d -> {
         find(d, TextField.class, null).setText("2500");
         click(find(d, Button.class, "Set"));
      });
      // Setting only the value 2500 on row 1 gives a trigger on RELIANCE's LTP with >=.
      assertEquals("RELIANCE,LTP,>=,2500", g.triggers.get("RELIANCE").toString());
      modal(() -> g.selectItem("Modify/Delete Trigger", 2, 0, true), java.awt.Dialog.class, d -> click(find(d, Button.class, "Cancel")));
      g.createTriggerFromString("INFY,High,<=,1400");
      // Add Trigger on a row that already has a trigger offers Delete, which removes INFY's
      // trigger.
      modal(() -> g.selectItem("Add Trigger", 2, 0, true), java.awt.Dialog.class, d -> click(find(d, Button.class, "Delete")));
      assertNull(g.triggers.get("INFY"));
      edt(() -> g.selectItem("Delete Column", 0, col(g, "LTQ"), false));
      edt(() -> g.selectItem("Save Settings", 1, 0, true));
      assertTrue(host.status.contains("Saved market watch NSE stocks successfully."), host.status.toString());
      // The saved query is form-encoded: ^ becomes %5E, ~ %7E, : %3A and a space +. The column
      // list starts with LTP and BidPrice, so LTQ is gone.
      assertTrue(new String(java.nio.file.Files.readAllBytes(SAVED.toPath())).startsWith("UserID=demo&ExchangeName=NSE&Template_Name=NSE+stocks"
            + "&Tickers_List=NSE.RELIANCE%5ENSE.INFY%5ENSE.NIFTY%7EF%3A1-MON%5E&Columns_List=LTP%5EBidPrice%5E"), "saved query");
      a.destroy();

      // A new host reads the JNLP again and gets the saved watch back, without LTQ and with the
      // RELIANCE trigger.
      AppletHost next = new AppletHost();
      RTApplet b = started(next);
      // Grids are keyed by their upper-cased name.
      Grid again = b.grids.get("NSE STOCKS");
      assertFalse(again.getColumns().contains("LTQ"), again.getColumns());
      assertEquals("RELIANCE,LTP,>=,2500", again.triggers.get("RELIANCE").toString());
      assertEquals(a.grids.size(), b.grids.size());
      assertEquals("NSE stocks", b.currentGrid.getName());
      Grid other = b.grids.get("BSE AND MCX");
      // Save as Default on the other grid makes the next start open it first, as the last line
      // checks.
      edt(() -> other.selectItem("Save as Default", 1, 0, true));
      b.destroy();
      assertEquals("BSE and MCX", started(new AppletHost()).currentGrid.getName());
   }

   @Test
   void scriptMenuEntriesAndAudioFilesComeFromTheParameters() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("JSScriptEnabled", "true");
      host.params.put("JSScriptMenuOptions", "Buy^Sell");
      host.params.put("audioFiles", "ding.wav^bell.wav");
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      java.util.List<String> menu = java.util.Arrays.asList(g.getMenuOptions(true, 1));
      // The ^-separated JSScriptMenuOptions become entries of the row menu.
      assertTrue(menu.containsAll(java.util.Arrays.asList("Buy", "Sell")), menu.toString());
      modal(() -> g.selectItem("Add Trigger", 1, 0, true), java.awt.Dialog.class, d -> {
         boolean listed = java.util.Arrays.stream(d.getComponents())
               .anyMatch(c -> c instanceof Choice && ((Choice) c).getItemCount() == 3 && ((Choice) c).getItem(2).equals("bell.wav"));
         // Cancel comes before the assertion, so the dialog closes even when the check fails.
         click(find(d, Button.class, "Cancel"));
         assertTrue(listed, "the audio choice");
      });
      a.destroy();
   }

   /**
    * Choice.select fires no listener, so the item event is delivered by hand.
    */
   static void choose(GetTicker d, String choice, String item) throws Exception {
      Choice c = (Choice) field(d, choice);
      c.select(item);
      d.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
   }

   @Test
   void tickerDialogInDateModeWithoutExpiryAndStrikeUrls() throws Exception {
      AppletHost host = new AppletHost();
      // No new derivative feed and no expiry or strike URLs put the dialog in date mode, where the
      // strike is typed in a text field.
      host.params.put("newDerivativeFeed", "false");
      host.params.remove("expiryDateURL");
      host.params.remove("strikePriceURL");
      RTApplet a = started(host);
      String[] chosen = new String[1];
      insert(a.currentGrid, d -> {
         choose(d, "exchangeChoice", "BSE");
         // BSE turns futures off. Switching back to NSE allows them again.
         assertFalse(((Checkbox) field(d, "futuresChk")).isEnabled());
         choose(d, "exchangeChoice", "NSE");
         // an index name without a mapping
         choose(d, "searchModeChoice", "Indices");
         ((TextField) field(d, "tickerTxt")).setText("NIFTYX");
         set(d, "futuresChk");
         choose(d, "searchModeChoice", "Ticker");
         set(d, "optionsChk");
         ((TextField) field(d, "tickerTxt")).setText("NIF");
         press(d, "Find Code");
         TextField strike = (TextField) field(d, "strikePriceTxt");
         assertTrue(strike.isEditable());
         strike.setText("22000");
         press(d, "Ok");
         chosen[0] = d.getSelectedTicker();
      });
      // The expiry is a date of two digits, three letters and two digits, and the option type
      // stays at CE.
      assertTrue(chosen[0].matches("NIFTY~O:\\d\\d-[A-Z]{3}-\\d\\d:CE:22000"), chosen[0]);
      a.destroy();
   }

   @Test
   void menusKeysAndSaveAtTheirLimits() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("JSScriptEnabled", "true");
      host.params.put("JSScriptMenuOptions", "Buy^Sell^Alert^Chart^News^Notes^Quote^Depth");
      host.params.put("saveSettingsURL", host.params.get("saveSettingsURL") + "Source=applet&Version=2");
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      String[] menu = g.getMenuOptions(true, 1);
      // Even with eight script entries, the menu still ends with the Cell Format entry.
      assertTrue(menu[menu.length - 1].endsWith("Cell Format"), Arrays.toString(menu));
      assertEquals(0, g.getColumnNumber("NOSUCHCOLUMN"));
      int rows = g.getNumberOfRows();
      edt(() -> {
         // on the header row, which a repaint leaves selected
         g.selectedRow = g.currentRow = 0;
         // Space on the header row leaves the row count unchanged.
         g.keyPressed(new KeyEvent(g, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
      });
      assertEquals(rows, g.getNumberOfRows());
      edt(() -> g.selectItem("Save Settings", 1, 0, true));
      String saved = new String(java.nio.file.Files.readAllBytes(SAVED.toPath()));
      assertTrue(saved.startsWith("Source=applet&Version=2&UserID=demo&"), saved);
      a.destroy();
   }

   @Test
   void lookUpRepliesAreReadOneTrimmedLineEach() throws Exception {
      File reply = File.createTempFile("reply", ".txt");
      java.nio.file.Files.write(reply.toPath(), " RELIANCE \nINFY\n\nNIFTY".getBytes());
      // Reads at most 10 lines from a file URL, so slots past the rows read stay null.
      String[] lines = SelectRow.readLinesFromUrl(reply.toURI().toString(), 10, false);
      assertEquals("RELIANCE", lines[0]);
      assertEquals("INFY", lines[1]);
      assertNull(lines[2]); // a blank line ends the rows, and a last line without '\n' is dropped
      assertNull(lines[3]);
      reply.delete();
   }

   @Test
   void unknownTickerFailsToRegisterThroughTheUmcUrl() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("Tickers2", "MCX.GOLD~F:1-MON^");
      RTApplet a = started(host);
      a.addUMCKey("RELIANCE", "NSE");
      await("both exchanges' keys", () -> a.feedProcessor.getUMCCode("500325", "BSE") != null && a.feedProcessor.getUMCCode("RELIANCE", "NSE") != null);
      assertEquals("RELIANCE", a.feedProcessor.getUMCCode("500325", "BSE"));
      a.addUMCKey("NOSUCH", "NSE");
      await("the failure", () -> host.status.contains("Failed to register NOSUCH with Ticker Plant, please retry..."));
      a.destroy();
   }

   @Test
   void earningsEstimateAndMboMbpGoToTheHost() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      edt(() -> a.currentGrid.selectItem("Earnings Estimate", 1, 0, true));
      edt(() -> a.currentGrid.selectItem("MBO / MBP", 2, 0, true));
      // Row 1 (RELIANCE) goes to the estimate page with target CompanyInfo, and row 2 (INFY) goes
      // to the MBO page with target new.
      assertTrue(host.shown.get(0).endsWith("/pages/estimate?Exchange=NSE&ScripCode=RELIANCE CompanyInfo"), host.shown.toString());
      assertTrue(host.shown.get(1).endsWith("/pages/mbo?Exchange=NSE&Ticker=INFY new"), host.shown.toString());
      a.destroy();
   }
}
