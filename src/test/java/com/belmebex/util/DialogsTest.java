/*
 * Exercises the util dialogs and controls by dispatching events or calling listeners directly:
 * MessageBox results, FontDialog confirming, ProxyDialog's action and values, ComboBox type-ahead,
 * MsgBox ending its program, and TAWTimer ids and timing. ProxyDialog blocks in its constructor,
 * so proxy acts on it from a second thread, and MsgBox runs in a child JVM through main.
 */
package com.belmebex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class DialogsTest {

   /**
    * Depth-first collection of every component of the type into into, which is returned so calls
    * can be chained.
    */
   static <T extends Component> List<T> all(Container c, Class<T> type, List<T> into) {
      for (Component k : c.getComponents()) {
         if (type.isInstance(k)) into.add(type.cast(k));
         if (k instanceof Container) all((Container) k, type, into);
      }
      return into;
   }

   static Button button(Container c, String label) {
      for (Button b : all(c, Button.class, new ArrayList<>()))
         if (b.getLabel().equals(label)) return b;
      throw new AssertionError("no button " + label);
   }

   /**
    * The command is the button's action command, which is its label unless set otherwise.
    */
   static void click(Button b) {
      b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
   }

   /**
    * Calls keyPressed on each key listener directly, so no focus is needed; a component without
    * listeners ignores the key.
    */
   static void key(Component c, int code) {
      for (java.awt.event.KeyListener l : c.getKeyListeners())
         l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
   }

   static MessageBox box(int option) {
      return new MessageBox(new Frame(), "t", "prompt", option, Color.white, Color.black, false);
   }

   @Test
   void messageBoxRecordsPressedButtonAndCancelOtherwise() {
      // The OK option builds exactly one button.
      assertEquals(1, all(box(MessageBox.OK), Button.class, new ArrayList<>()).size());
      MessageBox ok = box(MessageBox.OKCANCEL);
      click(button(ok, "OK"));
      assertEquals(MessageBox.cmdOK, ok.retValue);
      MessageBox no = box(MessageBox.YESNO);
      click(button(no, "NO"));
      assertEquals(MessageBox.cmdNO, no.retValue);
      MessageBox yes = box(MessageBox.YESNOCANCEL);
      click(button(yes, "YES"));
      assertEquals(MessageBox.cmdYes, yes.retValue);
      MessageBox esc = box(MessageBox.YESNO);
      // setVisible returns at once here, so this box does not block the test.
      esc.setVisible(true);
      // Escape disposes the box, which isDisplayable then reports, and the result is cancel.
      key(button(esc, "YES"), KeyEvent.VK_ESCAPE);
      assertFalse(esc.isDisplayable());
      assertEquals(MessageBox.cmdCancel, esc.retValue);
      MessageBox closed = box(MessageBox.OKCANCEL);
      closed.setVisible(true);
      // Closing the window also counts as cancel.
      closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
      assertFalse(closed.isDisplayable());
      assertEquals(MessageBox.cmdCancel, closed.retValue);
   }

   @Test
   void fontDialogSetsFontOnlyOnOkOrEnter() {
      // Neither Cancel nor Escape sets a font, so font stays null.
      FontDialog cancel = new FontDialog(new Frame(), "Font", new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      click(button(cancel, "Cancel"));
      key(button(cancel, "OK"), KeyEvent.VK_ESCAPE);
      assertNull(cancel.font);
      FontDialog ok = new FontDialog(new Frame(), "Font", new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      click(button(ok, "OK"));
      assertEquals(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14), ok.font);
      // With the first text field holding x, Enter, even on the Cancel button, confirms a font of
      // size 11 in plain style.
      FontDialog enter = new FontDialog(new Frame(), "Font");
      all(enter, TextField.class, new ArrayList<>()).get(0).setText("x");
      key(button(enter, "Cancel"), KeyEvent.VK_ENTER);
      assertEquals(11, enter.font.getSize());
      assertEquals(java.awt.Font.PLAIN, enter.font.getStyle());
   }

   /** ProxyDialog shows itself modally from its constructor: act on it from another thread. */
   static ProxyDialog proxy(java.util.function.Consumer<ProxyDialog> act) throws Exception {
      // Polls up to 100 times at 50 ms for the showing dialog and runs act from this thread while
      // the constructor below is blocked.
      Thread t = new Thread(() -> {
         try {
            for (int i = 0; i < 100; i++) {
               for (Window w : Window.getWindows())
                  if (w instanceof ProxyDialog && w.isShowing()) {
                     act.accept((ProxyDialog) w);
                     return;
                  }
               Thread.sleep(50);
            }
         } catch (InterruptedException e) {
         }
      });
      t.start();
      ProxyDialog d = new ProxyDialog(new Frame(), "Proxy");
      // The constructor returns once act has closed the dialog; join then waits for the helper to
      // finish.
      t.join();
      return d;
   }

   @Test
   void proxyDialogGivesActionAndTrimmedValues() throws Exception {
      ProxyDialog ok = proxy(d -> {
         List<TextField> f = all(d, TextField.class, new ArrayList<>());
         f.get(0).setText(" user ");
         f.get(1).setText(" secret ");
         f.get(2).setText("dom ");
         // Enter in the last field confirms OK, and each value comes back trimmed.
         key(f.get(2), KeyEvent.VK_ENTER);
      });
      assertEquals("OK", ok.getAction());
      assertEquals("user", ok.getUserID());
      assertEquals("secret", ok.getPassword());
      assertEquals("dom", ok.getDomain());
      // Enter on Cancel confirms nothing: the window is then closed
      assertNull(proxy(d -> {
         key(button(d, "Cancel"), KeyEvent.VK_ENTER);
         // Since Enter on Cancel does nothing, closing the window is what lets the constructor
         // return, with a null action.
         d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
      }).getAction());
      assertEquals("Cancel", proxy(d -> click(button(d, "Cancel"))).getAction());
      // Escape in the password field gives Cancel too.
      assertEquals("Cancel", proxy(d -> key(all(d, TextField.class, new ArrayList<>()).get(1), KeyEvent.VK_ESCAPE)).getAction());
   }

   static void type(ComboBox c, char ch) {
      // The key code comes from the typed character, and the character itself is passed as the key
      // char.
      c.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch));
   }

   @Test
   void comboBoxSelectsFirstItemStartingWithTypedText() {
      // Typed letters build a prefix: b gives Banana, be Berry, bet Beta.
      ComboBox c = new ComboBox();
      for (String s : new String[] {"Apple", "Banana", "Berry", "Beta"}) c.add(s);
      type(c, 'b');
      assertEquals("Banana", c.getSelectedItem());
      type(c, 'e');
      assertEquals("Berry", c.getSelectedItem());
      type(c, 't');
      assertEquals("Beta", c.getSelectedItem());
      // Losing focus starts a new prefix, so a alone selects Apple.
      c.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
      type(c, 'a');
      assertEquals("Apple", c.getSelectedItem());
      // After z matches nothing, the following b still selects Banana.
      type(c, 'z');
      type(c, 'b');
      assertEquals("Banana", c.getSelectedItem());
   }

   /** Run in a JVM of its own by msgBoxOkEndsTheProgram. */
   public static void main(String[] args) {
      MsgBox box = new MsgBox("Note", "done");
      box.setVisible(true);
      click(button(box, "OK"));
   }

   @Test
   void msgBoxOkEndsTheProgram() throws Exception {
      // Starts the same java with the same class path and this class as main; inheritIO shows the
      // child's output.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), DialogsTest.class.getName()).inheritIO().start();
      // The child must exit within 30 seconds and with status 0.
      assertTrue(p.waitFor(30, TimeUnit.SECONDS));
      assertEquals(0, p.exitValue());
   }

   @Test
   void timersGetSuccessiveIdsAndReportElapsedTime() throws Exception {
      // Timers get successive ids from a shared counter.
      TAWTimer a = new TAWTimer(), b = new TAWTimer();
      assertEquals(a.getActionId() + 1, b.getActionId());
      Thread.sleep(20);
      PrintStream old = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // printTimeTaken writes to System.out, so output is captured by swapping the stream and
      // restoring it in finally.
      System.setOut(new PrintStream(out));
      try {
         b.printTimeTaken();
      } finally {
         System.setOut(old);
      }
      String line = out.toString().trim();
      assertTrue(line.startsWith("Time taken for action[" + b.getActionId() + "] = "), line);
      // The number after "= " is at least the 20 slept before printing.
      assertTrue(Long.parseLong(line.substring(line.indexOf("= ") + 2)) >= 20);
   }
}
