/*
 * Callbacks for a refreshed report, given its message type and symbol, and for hot keys.
 */
package com.belmebex.streamingapplet;

import java.awt.event.KeyEvent;

/** Callbacks for report refreshes and hot keys */

public interface TickerPanelInterface {
    public void refreshReport(String string, String messageType, String symbol);
    public void hotKeyPressed(KeyEvent event);
}
