/*
 * Shows an array of text lines as stacked labels inside a scroll pane, can color each line, and
 * enlarges the owning frame so the lines fit within fixed caps. setParentWindow must be called
 * before setText, because setText does nothing while the parent is null. setText and getHeight
 * both read font metrics through getGraphics, so the panel must already be displayable. getHeight
 * reports the full text height of the last array passed to setText.
 */
package com.belmebex.streamingapplet;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;

/**
 * RTDataWindow is created extending the 'Panel' Which is used  to set the 
 * text in the specified Panel. corresponding to width,height and color according
 * to the selected grid.
 */

public class RTDataWindow  extends Panel {
    
    /** String array of string variables. */
    private String strArray[];
    
    /** Variable parent. */
    private  Frame parent;
    
    /** Panel for scroll. */
    private  ScrollPane scroll;
    
    /** Background and default foreground colors. */
    private  Color bg, fg;
    
    /** Maximum height.*/
    private  static final int MAXHEIGHT=300;
    
    /** Maximum width.*/
    private  static final int MAXWIDTH=200;
    
    /**
    * Used to create constructor which defines the member field of RTDaraWindow.
    * And it accepts the parameters for background color and default foreground color.
    * @param background         Background color.
    * @param defaultForeground  Default foreground color.
     */
    
    public RTDataWindow(Color background, Color defaultForeground) {
        // bg is reused for every label and for the scroll pane; fg colors any line that has no
        // color suffix.
        bg = background;
        fg = defaultForeground;
        setBackground(bg);
        // A 1x1 grid makes the scroll pane fill the whole panel.
        setLayout(new GridLayout(1, 1));
        scroll = new ScrollPane();
        scroll.setBackground(bg);
        add(scroll);
    }
    
    /**
     * Used to create member function setParentwindow which is used to set the panel 
     * to its parent.
     * @param wnd Frame to which the current panel is to be added.
     */
    public void setParentWindow(Frame wnd) {
        parent=wnd;
    }
    
    /**
     * Returns the height needed for all lines of text, or Integer.MAX_VALUE
     * if no text has been set yet.
     */
    public int getHeight() {
        // Integer.MAX_VALUE stands for "no text yet". Otherwise, 12 lines at a 15-pixel font
        // height give 180.
        if(strArray==null)
            return Integer.MAX_VALUE;
        return getGraphics().getFontMetrics().getHeight()*strArray.length;
    }
    
    /**
     * Shows each string as a label line; a string of the form "text^rgb" is
     * drawn in the given color. Grows the parent frame if it is too small.
     */
    public void setText(String str[]) {
        Label lblString;
        int ht,wd;
        // One label row is one font line high. It is read before the parent check, so getGraphics
        // is called even when nothing ends up shown.
        ht=getGraphics().getFontMetrics().getHeight();
        Color defaultForeground=fg;
        if(parent==null)
            return;
        strArray=str;
        Panel panel=new Panel();
        // The panel has no layout manager: each label is placed by explicit bounds below, so rows
        // stack at multiples of ht.
        panel.setLayout(null);
        // The scroll arrows move one text line vertically and the width of one "W" horizontally.
        scroll.getVAdjustable().setUnitIncrement(ht);
        scroll.getHAdjustable().setUnitIncrement(getGraphics().getFontMetrics().stringWidth("W"));
        // A ScrollPane holds a single child, so each call replaces the panel shown before.
        scroll.add(panel);
        wd=0;
        for(int i=0;i<str.length;i++) {
            int index=str[i].indexOf("^");
            // The text after the first caret is parsed as a decimal integer whose low 24 bits give
            // the RGB color; for example, "High^255" shows "High" in blue. A non-numeric suffix
            // makes parseInt throw.
            if(index!=-1) {
                String tmp=str[i].substring(0,index);
                lblString=new Label(tmp);
                tmp=str[i].substring(index+1);
                defaultForeground=new Color(Integer.parseInt(tmp));
                lblString.setForeground(defaultForeground);
            }
            else {
                lblString=new Label(str[i]);
                lblString.setForeground(fg);
            }
            lblString.setBackground(bg);
            panel.add(lblString);
            lblString.setAlignment(Label.LEFT);
            int temp=lblString.getPreferredSize().width;
            // wd tracks the widest label, so the inner panel is as wide as its longest line.
            wd=Math.max(temp,wd);
            lblString.setBounds(0,i*ht,temp,ht);
        }
        panel.setSize(wd,ht*str.length);
        // The inner panel keeps its full size for scrolling, but the width used to size the frame
        // is capped at MAXWIDTH.
        wd=Math.min(wd,MAXWIDTH);
        // The frame is only ever grown here. It is resized only when it is shorter than the text
        // height, capped at MAXHEIGHT, plus the horizontal scrollbar and the frame's own line
        // height and descent. For example, 30 lines at 15 pixels need 450, which is capped to 300
        // before those extras are added.
        if(parent.getSize().height<Math.min(ht*str.length,MAXHEIGHT)+scroll.getHScrollbarHeight()+parent.getGraphics().getFontMetrics().getHeight()+parent.getGraphics().getFontMetrics().getDescent())
            parent.setSize(wd+scroll.getVScrollbarWidth(),Math.min(ht*str.length,MAXHEIGHT)+scroll.getHScrollbarHeight()+parent.getGraphics().getFontMetrics().getHeight()+parent.getGraphics().getFontMetrics().getDescent());
        // Repaints the frame and the panel at once, so the new labels appear without waiting for a
        // normal repaint.
        parent.paintAll(parent.getGraphics());
        paintAll(getGraphics());
    }
}
