package com.belmebex.ui.message.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class MessageRowTest {

   @Test
   void heightIsTheRowHeightCalibrateReckonsWithAndBackgroundFillsIt() {
      BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      FontMetrics fM = g.getFontMetrics();
      MessageRow row = new MessageRow(Color.black, Color.red, "hello");
      row.paint(g, 0, 10, 200);
      assertEquals(fM.getHeight() + fM.getDescent(), row.getHeight());
      assertEquals(Color.red.getRGB(), img.getRGB(150, 10));
      assertEquals(Color.red.getRGB(), img.getRGB(150, 10 + row.getHeight() - 1));
      assertEquals(Color.black.getRGB(), img.getRGB(150, 10 + row.getHeight()));
   }
}
