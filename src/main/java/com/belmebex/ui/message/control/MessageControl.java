/*
 * Scrollable AWT message log. Coloured MessageRow lines are kept in a Vector and drawn onto an
 * inner panel one page at a time, starting at row currPos. Every append, prepend or scroll calls
 * the overridden invalidate, which repaints. paint clears the inner panel, calibrate works out how
 * many rows fit and sets up the vertical scrollbar, then the visible rows are drawn top down.
 * Keyboard paging comes through a key listener on the inner panel and scrollbar drags through
 * adjustmentValueChanged; both move currPos.
 */
package com.belmebex.ui.message.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Vector;

public class MessageControl extends Panel implements AdjustmentListener{
    public String name;
    /**
     * MessageRow entries in display order; index 0 is the top row.
     */
    private Vector messages;

    private Scrollbar vScroll, hScroll;
    private Panel mainPanel;
    private int lineSpacing = 2;
    /**
     * currPos is the index of the first row shown. blockIncrement is the number of rows that fit
     * and is recomputed on every paint.
     */
    private int currPos = 0, blockIncrement = 1;

    private class myKeyHandler extends KeyAdapter{
        public void keyPressed(KeyEvent kE){
            switch(kE.getKeyCode()){
                case KeyEvent.VK_PAGE_DOWN:
                    // Already on the last page (top row at the maximum minus the page size), so
                    // there is nothing to scroll.
                    if(currPos == vScroll.getMaximum() - blockIncrement) break;
                    vScroll.setValue(vScroll.getValue() + blockIncrement);
                    currPos = vScroll.getValue();
                    invalidate();
                    break;

                case KeyEvent.VK_PAGE_UP:
                    if(currPos == 0) break;
                    vScroll.setValue(vScroll.getValue() - blockIncrement);
                    currPos = vScroll.getValue();
                    invalidate();
                    break;

                case KeyEvent.VK_DOWN:
                    if(currPos == vScroll.getMaximum() - blockIncrement) break;
                    vScroll.setValue(vScroll.getValue() + 1);
                    currPos = vScroll.getValue();
                    invalidate();
                    break;

                case KeyEvent.VK_UP:
                    if(currPos == 0) break;
                    vScroll.setValue(vScroll.getValue() - 1);
                    currPos = vScroll.getValue();
                    invalidate();
                    break;

                case KeyEvent.VK_HOME:
                    goTop();
                    break;

                case KeyEvent.VK_END:
                    goBottom();
                    break;

            }
        }
    }


    public MessageControl(){
        init();
    }

    public MessageControl(String controlName){
        init();
        name = controlName;
    }
    private void init(){
        messages = new Vector();

        vScroll = new Scrollbar(Scrollbar.VERTICAL);
        hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
        // The scrollbars never take focus, so key presses stay on mainPanel where the key handler
        // listens.
        vScroll.setFocusable(false);
        hScroll.setFocusable(false);

        vScroll.addAdjustmentListener(this);
        vScroll.setMinimum(0);

        hScroll.addAdjustmentListener(this);
        mainPanel = new Panel();

        this.setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);

        mainPanel.addKeyListener(new myKeyHandler());

        add(vScroll, BorderLayout.EAST);
        add(hScroll, BorderLayout.SOUTH);
        // Both start hidden; calibrate shows the vertical one only when rows overflow. The
        // horizontal one is never shown by this class.
        vScroll.setVisible(false);
        hScroll.setVisible(false);
    }

    public void setFont(Font f){
        // Only the inner panel's font changes, because rows are painted with its graphics; a null
        // font is ignored.
        if(mainPanel == null || f == null) return;
        mainPanel.setFont(f);
    }

    /**
     * Listeners go on both panels because events over the inner panel are delivered to it rather
     * than to this container.
     */
    public void addKeyListener(KeyListener kl){
        super.addKeyListener(kl);
        mainPanel.addKeyListener(kl);
    }

    public void addMouseListener(MouseListener mL){
        super.addMouseListener(mL);
        mainPanel.addMouseListener(mL);
    }

    public boolean isFocusTraversable(){
        return true;
    }

    public void goTop(){
        if(currPos == 0) return;
        vScroll.setValue(0);
        currPos = vScroll.getValue();
        invalidate();
    }
    public void goBottom(){
        // The last page begins at the maximum minus the page size; for example, 25 rows at 10 per
        // page give position 15.
        if(currPos == vScroll.getMaximum() - blockIncrement) return;
        vScroll.setValue(vScroll.getMaximum() - blockIncrement);
        currPos = vScroll.getValue();
        invalidate();
    }

    public void appendText(Color foreground, String text){
        MessageRow mRow  = new MessageRow(foreground, text);
        messages.addElement(mRow);
        invalidate();
    }
    public void appendText(Color foreground, Color background, String text){
        MessageRow mRow  = new MessageRow(foreground, background, text);
        messages.addElement(mRow);
        invalidate();
    }
    public void prependText(Color foreground, String text){
        MessageRow mRow  = new MessageRow(foreground, text);
        // Inserting at index 0 moves every existing row down by one, while currPos is unchanged.
        messages.insertElementAt(mRow, 0);
        invalidate();
    }
    public void prependText(Color foreground, Color background, String text){
        MessageRow mRow  = new MessageRow(foreground, background, text);
        messages.insertElementAt(mRow, 0);
        invalidate();
    }

    private void calibrate(Graphics g){
        if(g == null) return;

        // the rows are painted in the inner panel's font
        FontMetrics fM = g.getFontMetrics(mainPanel.getFont());
        vScroll.setUnitIncrement(1);
        // Rows per page = height / (font height + descent + lineSpacing). For example, a 200-pixel
        // panel with font height 15 and descent 3 gives 200 / 20 = 10 rows.
        blockIncrement = getSize().height / (fM.getHeight() + fM.getDescent() + lineSpacing);
        vScroll.setBlockIncrement(blockIncrement);
        if(messages.size() > blockIncrement){
            vScroll.setVisible(true);
            // Sets value currPos, visible amount blockIncrement and range 0 to messages.size(), so
            // the highest reachable top row is the size minus blockIncrement.
            vScroll.setValues(currPos, blockIncrement, 0, messages.size());
            // the scrollbar clamps a top row that a larger page no longer reaches
            currPos = vScroll.getValue();
        }else{
            vScroll.setVisible(false);
            // Everything fits, so the view returns to the first row.
            currPos = 0;
        }
    }

    public void invalidate(){
        super.invalidate();
        // Repaints on every invalidation so content changes show at once.
        repaint();
    }
    public void update(Graphics g){
        // Skips the default background clear of update, because paint clears the inner panel
        // itself.
        paint(g);
    }
    private void clearMainPanel(){
        Graphics g = mainPanel.getGraphics();
        if(g == null) return;
        g.setColor(getBackground());
        g.fillRect(0, 0, mainPanel.getSize().width, mainPanel.getSize().height);
        g.dispose();
    }
    public void paint(Graphics g){
        int vPos = lineSpacing;

        clearMainPanel();
        calibrate(g);

        super.paint(g);
        // Draws at most one page from currPos, placing each row below the previous one by its
        // height plus lineSpacing.
        Graphics mainGraphics = mainPanel.getGraphics();
        for(int i = currPos; i < (currPos + blockIncrement) && i < messages.size(); i++){
            ((MessageRow)messages.elementAt(i)).paint(mainGraphics, 0, vPos, mainPanel.getSize().width);
            vPos += ((MessageRow)messages.elementAt(i)).getHeight() + lineSpacing;
        }
        if(mainGraphics != null) mainGraphics.dispose();
    }
    public void adjustmentValueChanged(AdjustmentEvent e){
        if(e.getSource() == vScroll){
            // Only vertical adjustments are handled; horizontal scrollbar events are ignored.
            currPos = e.getValue();
            vScroll.setValue(currPos);
            invalidate();
        }
    }
}
