/*
 * Checks the row height and background painting of MessageRow on an off-screen image, and that
 * MessageControl sets its page size, the scroll block increment, from the rows of its own font.
 */
package com.belmebex.ui.message.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class MessageRowTest {

   @Test
   void heightIsTheRowHeightCalibrateReckonsWithAndBackgroundFillsIt() {
      // A fresh TYPE_INT_RGB image starts all black, so any red pixel was painted by the row.
      BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      FontMetrics fM = g.getFontMetrics();
      MessageRow row = new MessageRow(Color.black, Color.red, "hello");
      row.paint(g, 0, 10, 200);
      // Row height is the font height plus its descent; the background fills from y 10 through 10
      // + height - 1, and the pixel just below stays black.
      assertEquals(fM.getHeight() + fM.getDescent(), row.getHeight());
      assertEquals(Color.red.getRGB(), img.getRGB(150, 10));
      assertEquals(Color.red.getRGB(), img.getRGB(150, 10 + row.getHeight() - 1));
      assertEquals(Color.black.getRGB(), img.getRGB(150, 10 + row.getHeight()));
   }

   static Object field(MessageControl m, String name) throws Exception {
      java.lang.reflect.Field f = MessageControl.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(m);
   }

   @Test
   void aPageHoldsTheRowsOfTheControlsFont() throws Exception {
      // The control sits in a showing frame so getGraphics returns a usable graphics object for
      // paint.
      Frame f = new Frame();
      MessageControl m = new MessageControl("News");
      f.add(m);
      f.setSize(300, 200);
      f.setVisible(true);
      try {
         Font big = new Font("Dialog", Font.PLAIN, 30);
         m.setFont(big);
         for (int i = 0; i < 20; i++) m.appendText(Color.black, "row " + i);
         // Painting on the event thread is what computes blockIncrement.
         EventQueue.invokeAndWait(() -> m.paint(m.getGraphics()));
         FontMetrics fM = m.getFontMetrics(big);
         // A page is the number of whole rows that fit, each taking height plus descent plus 2;
         // for example a 170-pixel control with 42-pixel rows holds 4.
         int page = m.getSize().height / (fM.getHeight() + fM.getDescent() + 2);
         assertEquals(page, field(m, "blockIncrement"));
      } finally {
         f.dispose();
      }
   }
}
