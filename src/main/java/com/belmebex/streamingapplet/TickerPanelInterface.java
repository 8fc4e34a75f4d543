/*
 * Callbacks for a refreshed report, given its exchange, scrip and contract id, and for hot keys.
 */
package com.belmebex.streamingapplet;

import java.awt.event.KeyEvent;

/** Callbacks for report refreshes and hot keys */

public interface TickerPanelInterface {
    public void refreshReport(String exchange, String scrip, String sID);
    public void hotKeyPressed(KeyEvent event);
}
