/*
 * Callbacks a table sends to its owner for row and column moves, mouse clicks and key events.
 */
package com.belmebex.streamingapplet;

import java.awt.event.KeyEvent;

/** Callbacks for table events */

public interface TableEventInterface {
    public void moveRow(int index);
    public void moveCol(int index);
    public void mouseClicked();
    public void keyPressed(KeyEvent event);
    public void keyReleased(KeyEvent event);
    public void keyTyped(KeyEvent event);
}
