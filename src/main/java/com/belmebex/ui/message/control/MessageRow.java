package com.belmebex.ui.message.control;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One coloured line of a MessageControl. Its height, known once painted, is the font height plus
 * its descent, the same row height MessageControl.calibrate reckons with.
 */
class MessageRow {
    private Color foreground, background;
    private String text;
    private int height;

    MessageRow(Color foreground, String text) {
        this(foreground, null, text);
    }

    MessageRow(Color foreground, Color background, String text) {
        this.foreground = foreground;
        this.background = background;
        this.text = text == null ? "" : text;
    }

    /** Paints the row with its top at y. */
    void paint(Graphics g, int x, int y, int width) {
        if (g == null) return;
        FontMetrics fM = g.getFontMetrics();
        height = fM.getHeight() + fM.getDescent();
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        g.setColor(foreground);
        g.drawString(text, x + 2, y + fM.getAscent());
    }

    int getHeight() {
        return height;
    }
}
