/*
 * Starts RTApplet through AppletHost, waits for its feed processor to connect, then drives it as a
 * user or host would and polls the grid, message panel, status and plug-in calls until the
 * expected feed values arrive. The static helpers carry this: await polls a condition, field reads
 * private state by reflection, find searches a component tree, choose selects a watch, and modal
 * opens a modal dialog from the event thread and acts on it there. Values arrive on feed threads,
 * so most checks are waits rather than plain asserts. Each test ends with destroy.
 */
package com.belmebex.streamingapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.belmebex.util.MessageBox;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.swing.JButton;
import org.junit.jupiter.api.Test;

/** RTApplet started as its host starts it (AppletHost), against the stand-ins. */
class RTAppletTest {

   /**
    * Polls up to 200 times with 50 ms sleeps, so a condition gets about ten seconds before the
    * test fails; a condition that is already true returns at once without sleeping.
    */
   static void await(String what, BooleanSupplier c) throws InterruptedException {
      for (int i = 0; i < 200; i++) {
         if (c.getAsBoolean()) return;
         Thread.sleep(50);
      }
      fail("waited in vain for " + what);
   }

   /**
    * Walks from the runtime class up through each superclass, so a private field declared in a
    * parent is found too; the lowest class declaring the name wins. The loop ends when
    * getSuperclass gives null past Object, and the name is then reported as missing.
    */
   static Object field(Object o, String name) throws Exception {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
         }
      }
      throw new NoSuchFieldException(name);
   }

   /**
    * Depth-first search that returns the first component of the type whose label or text equals
    * text; a null text matches any component of the type. Components other than Button, JButton
    * and Label yield null text, so they match only when text is null. A container's children are
    * searched before its later siblings.
    */
   static <T extends Component> T find(Container c, Class<T> type, String text) {
      for (Component k : c.getComponents()) {
         if (type.isInstance(k) && (text == null || text.equals(k instanceof Button ? ((Button) k).getLabel()
               : k instanceof JButton ? ((JButton) k).getText() : k instanceof Label ? ((Label) k).getText() : null)))
            return type.cast(k);
         if (k instanceof Container) {
            T t = find((Container) k, type, text);
            if (t != null) return t;
         }
      }
      return null;
   }

   /**
    * Selecting an item from code does not by itself run the applet's item listener, so the event
    * is also passed straight to itemStateChanged, as a user's choice would be.
    */
   static void choose(RTApplet a, String item) {
      a.mWatchList.select(item);
      a.itemStateChanged(new ItemEvent(a.mWatchList, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
   }

   /**
    * Runs a call that shows a modal dialog on the event thread, as a menu or button of the applet
    * does, and acts on the dialog there too.
    */
   static <W extends Window> void modal(Runnable call, Class<W> type, Consumer<W> act) throws Exception {
      // Windows already open are recorded so a dialog left over from earlier work is not taken for
      // the new one.
      java.util.Set<Window> before = new java.util.HashSet<>(java.util.Arrays.asList(Window.getWindows()));
      // The call goes to the event thread through invokeAndWait on a helper thread because a modal
      // dialog blocks its caller until closed; the test thread stays free to find the dialog.
      Thread t = new Thread(() -> {
         try {
            java.awt.EventQueue.invokeAndWait(call);
         } catch (Exception e) {
         }
      });
      t.start();
      W w = null;
      // Up to 100 polls of 50 ms, about five seconds, for a newly showing window of the requested
      // type.
      for (int i = 0; i < 100 && w == null; i++) {
         for (Window k : Window.getWindows())
            if (type.isInstance(k) && k.isShowing() && !before.contains(k)) w = type.cast(k);
         Thread.sleep(50);
      }
      assertNotNull(w, "no " + type.getSimpleName() + " shown");
      W shown = w;
      Throwable[] failed = new Throwable[1];
      // The modal dialog keeps the event queue running, so this second invokeAndWait runs act
      // while the first call is still blocked.
      java.awt.EventQueue.invokeAndWait(() -> {
         try {
            act.accept(shown);
         } catch (Throwable e) {
            // Disposing the dialog on failure lets the blocked call return, so the helper thread
            // ends instead of hanging.
            failed[0] = e;
            shown.dispose();
         }
      });
      // Gives the blocked call five seconds to return once act has closed the dialog; a helper
      // still alive afterwards means act left the dialog open.
      t.join(5000);
      // Errors such as assertion failures from act are rethrown as they are; any other throwable
      // is wrapped so the test fails with it.
      if (failed[0] instanceof Error) throw (Error) failed[0];
      if (failed[0] != null) throw new AssertionError(failed[0]);
      assertFalse(t.isAlive(), type.getSimpleName() + " still open");
   }

   /**
    * The action event is dispatched straight to the button with its label as command, so its
    * listeners run without the button being shown.
    */
   static void click(Button b) {
      b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
   }

   /**
    * Returns only after the feed processor reports connected, so every test begins with live
    * feeds.
    */
   static RTApplet started(AppletHost host) throws Exception {
      RTApplet a = host.start();
      await("connect", () -> a.feedProcessor.isConnected());
      return a;
   }

   @Test
   void startsShowsWatchesAndFillsCellsForTextAndBinaryExchanges() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      // Row 0 holds the column titles and column 0 the tickers, so cell (1, 0) is the first ticker
      // and (0, 1) the first title.
      assertEquals("NSE stocks", a.currentGrid.getName());
      assertEquals("RELIANCE", a.currentGrid.getCellValue(1, 0));
      assertEquals("LTP", a.currentGrid.getCellValue(0, 1));
      assertEquals(3, a.mWatchList.getItemCount());
      // text packets: Open is the data file's first RELIANCE tick
      await("RELIANCE open", () -> "2452.00".equals(a.currentGrid.getCellValue(1, a.currentGrid.getColumnNumber("OPEN"))));
      // Only requires that row 3's column 1 is no longer empty.
      await("NIFTY future LTP", () -> !a.currentGrid.getCellValue(3, 1).isEmpty());
      // The first TTQ seen is kept so the next wait proves the cell keeps updating rather than
      // being filled once.
      String first = a.currentGrid.getCellValue(1, a.currentGrid.getColumnNumber("TTQ"));
      await("TTQ to change", () -> !first.equals(a.currentGrid.getCellValue(1, a.currentGrid.getColumnNumber("TTQ"))));
      a.destroy();
   }

   @Test
   void anotherWatchBecomesCurrentAndUpdatesLive() throws Exception {
      RTApplet a = started(new AppletHost());
      choose(a, "BSE and MCX");
      Grid g = a.currentGrid;
      assertEquals("BSE and MCX", g.getName());
      // The map is keyed by the watch name in upper case, and the current grid is the very object
      // stored there.
      assertSame(g, a.grids.get("BSE AND MCX"));
      // binary packets (BSE), compressed binary (500209) and binary futures (MCX)
      await("500325 open", () -> "2451.50".equals(g.getCellValue(1, g.getColumnNumber("OPEN"))));
      await("500209 open", () -> "1501.00".equals(g.getCellValue(2, g.getColumnNumber("OPEN"))));
      await("GOLD open", () -> "72050.00".equals(g.getCellValue(3, g.getColumnNumber("OPEN"))));
      a.destroy();
   }

   @Test
   void withUmcMappingEveryWatchFromTheParametersFills() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("UMCMappingOn", "true");
      // under UMC mapping a row is named by its universal code on every exchange
      host.params.put("Tickers2", "BSE.RELIANCE^BSE.INFY^MCX.GOLD~F:1-MON^");
      RTApplet a = started(host);
      Grid g = a.currentGrid;
      // Every one of the three parameter rows must get an Open value; row is copied into an
      // effectively final local for the lambda.
      for (int r = 1; r <= 3; r++) {
         int row = r;
         await("row " + r, () -> !g.getCellValue(row, g.getColumnNumber("OPEN")).isEmpty());
      }
      assertEquals("2452.00", g.getCellValue(1, g.getColumnNumber("OPEN")));
      // Switching watches after the mapped default still gives the second watch its own live
      // values.
      choose(a, "BSE and MCX");
      Grid b = a.currentGrid;
      await("RELIANCE's BSE open", () -> "2451.50".equals(b.getCellValue(1, b.getColumnNumber("OPEN"))));
      await("GOLD open", () -> "72050.00".equals(b.getCellValue(3, b.getColumnNumber("OPEN"))));
      a.destroy();
   }

   @Test
   void scripCodeColumnShowsEachRowsCode() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("Columns2", "ScripCode^LTP^");
      RTApplet a = started(host);
      choose(a, "BSE and MCX");
      Grid g = a.currentGrid;
      // With Columns2 set to ScripCode^LTP^, column 1 shows each row's code, the number for a BSE
      // row and the ticker name for the MCX row.
      await("codes", () -> g.getCellValue(1, 1).equals("500325") && g.getCellValue(3, 1).equals("GOLD"));
      a.destroy();
   }

   /**
    * Types the name into the dialog's only text field and clicks Ok as a user would.
    */
   static void typeNameAndOk(NewMWatch d, String name) {
      find(d, TextField.class, null).setText(name);
      click(find(d, Button.class, "Ok"));
   }

   @Test
   void newWatchFromTheListAndItsRefusals() throws Exception {
      RTApplet a = started(new AppletHost());
      modal(() -> choose(a, RTApplet.NEW_MWATCH), NewMWatch.class, d -> {
         TextField name = find(d, TextField.class, null);
         // Each refused name leaves the dialog showing and replaces the field's text with a
         // message starting with one of the two prefixes checked below; the last one differs from
         // an existing watch only in case.
         for (String bad : new String[] {"", "<New>", "A name of more than twenty", "nse stocks"}) {
            typeNameAndOk(d, bad);
            assertTrue(d.isShowing(), "accepted " + bad);
            assertTrue(name.getText().startsWith("Please") || name.getText().startsWith("MWatch name can not"), name.getText());
         }
         // An accepted name closes the dialog, which lets modal return.
         typeNameAndOk(d, "Mine");
      });
      assertEquals("Mine", a.currentGrid.getName());
      assertEquals("NSE", a.currentGrid.getExchangeName());
      assertEquals("Mine", a.mWatchList.getSelectedItem());
      // The new-watch entry stays last in the list after the new watch is added.
      assertEquals(RTApplet.NEW_MWATCH, a.mWatchList.getItem(a.mWatchList.getItemCount() - 1));
      a.destroy();
   }

   @Test
   void connectDialogDisconnectsReconnectsAndReportsAWrongPassword() throws Exception {
      AppletHost host = new AppletHost();
      RTApplet a = started(host);
      ((JButton) find(new ConnectDialog(a.feedProcessor, a), JButton.class, "Disconnect")).doClick();
      assertFalse(a.feedProcessor.isConnected());
      assertEquals("Connect", a.btnConnect.getLabel());
      assertTrue(host.status.contains("Feeds Disconnected"));

      ConnectDialog c = new ConnectDialog(a.feedProcessor, a);
      ((JButton) find(c, JButton.class, "Connect")).doClick();
      await("reconnect", () -> a.feedProcessor.isConnected());
      await("button label", () -> a.btnConnect.getLabel().equals("Disconnect"));

      // With the option on, Disconnect first asks in a MessageBox: NO keeps the connection and YES
      // drops it.
      a.isConnectDisconnectOption = true;
      modal(() -> ((JButton) find(new ConnectDialog(a.feedProcessor, a), JButton.class, "Disconnect")).doClick(),
            MessageBox.class, m -> click(find(m, Button.class, "NO")));
      assertTrue(a.feedProcessor.isConnected());
      modal(() -> ((JButton) find(new ConnectDialog(a.feedProcessor, a), JButton.class, "Disconnect")).doClick(),
            MessageBox.class, m -> click(find(m, Button.class, "YES")));
      assertFalse(a.feedProcessor.isConnected());
      assertEquals("Connect", a.btnConnect.getLabel());

      a.isConnectDisconnectOption = false;
      // A wrong password makes the reconnect fail and the host's status line carries the reason.
      a.feedProcessor.password = "wrong";
      ((JButton) find(new ConnectDialog(a.feedProcessor, a), JButton.class, "Connect")).doClick();
      await("the stand-in's reason", () -> host.status.contains("Error: Invalid password for demo"));
      assertFalse(a.feedProcessor.isConnected());
      a.destroy();
   }

   @Test
   void messagesFillTheirCategoriesAndIndicesTheirLabels() throws Exception {
      RTApplet a = started(new AppletHost());
      // messageCategories is keyed by the category name in upper case; each category's txtArea
      // holds its rows in a messages list.
      Map<?, ?> categories = (Map<?, ?>) field(a.messagePanel, "messageCategories");
      for (String c : new String[] {"NEWS", "BROADCAST", "TRADES"}) {
         List<?> rows = (List<?>) field(field(categories.get(c), "txtArea"), "messages");
         await(c + " message", () -> !rows.isEmpty());
      }
      List<?> news = (List<?>) field(field(categories.get("NEWS"), "txtArea"), "messages");
      // The first news row may carry either of the two headlines.
      assertTrue(field(news.get(0), "text").toString().contains(": Sensex opens higher")
            || field(news.get(0), "text").toString().contains(": Infosys wins large deal"));
      // selectCategory takes the mixed-case name and makes the TRADES category current.
      a.messagePanel.selectCategory("Trades");
      assertSame(categories.get("TRADES"), field(a.messagePanel, "current"));
      assertEquals("NIFTY50", ((Label) field(a.messagePanel, "lblIndex1")).getText());
      assertEquals("SENSEX", ((Label) field(a.messagePanel, "lblIndex2")).getText());
      Label v1 = (Label) field(a.messagePanel, "lblIndexVal1"), v2 = (Label) field(a.messagePanel, "lblIndexVal2");
      // The index labels show values of the expected size, starting 219 and 72, once the feed has
      // sent them.
      await("index values", () -> v1.getText().matches("219[0-9.]+") && v2.getText().matches("72[0-9.]+"));
      a.destroy();
   }

   /** A trading plug-in as another program would supply it. */
   public static class Recorder extends TradingInterface {
      /**
       * Feed threads append while the test streams over the list, so a copy-on-write list keeps
       * iteration free of concurrent-modification errors.
       */
      static final List<String> calls = new CopyOnWriteArrayList<>();
      public void setApplet(RTApplet applet) { calls.add("applet"); }
      public String[] getMenuOptions() { return new String[0]; }
      public void executeCalls(String callString) { }
      public void jsToApplet(int type, String data) { }
      public void onOrderArrived(String s) { calls.add("order " + s); }
      public void onTradeArrived(String s) { calls.add("trade " + s); }
      public void onUpdationInfoArrived(String s) { calls.add("updation " + s); }
      public String getDate(String s) { return null; }
      public void setMarketStatus(String s) { }
      public void closeAll() { calls.add("closeAll"); }
      public void initTrades() { }
   }

   @Test
   void tradingPlugInReceivesOrdersTradesAndUpdations() throws Exception {
      AppletHost host = new AppletHost();
      host.params.put("tradingClass", Recorder.class.getName());
      RTApplet a = started(host);
      // setApplet is the first call the applet makes on the plug-in.
      assertEquals("applet", Recorder.calls.get(0));
      for (String p : new String[] {"order ", "trade ", "updation "})
         await(p, () -> Recorder.calls.stream().anyMatch(s -> s.startsWith(p)));
      // A trade arrives as number, date, time and text joined with tildes; the list is printed if
      // no entry matches.
      assertTrue(Recorder.calls.stream().anyMatch(s -> s.matches("trade \\d+ \\d\\d/\\d\\d/\\d{4}~[0-9:]+~Bought 10 RELIANCE at 2455.50")),
            Recorder.calls.toString());
      // Stopping the applet calls closeAll on the plug-in.
      a.stop();
      assertTrue(Recorder.calls.contains("closeAll"));
      a.destroy();
   }
}
