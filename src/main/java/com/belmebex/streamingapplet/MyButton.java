/*
 * Draws a button on a plain AWT Panel. A mouse press, or a space key press with no modifiers, sets
 * the highlight and repaints; the release clears it, repaints and sends one ActionEvent to the
 * single listener. paint draws an optional 3D rounded background, then an optional image and the
 * label, centred for THREED and at the left edge otherwise.
 */
package com.belmebex.streamingapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MyButton extends Panel {
	private boolean	highlight=false;
	public String label=null;
	private ActionListener actionListener=null;
	private Image bullet=null;
	private int type=THREED;
	/**
	 * Only THREED is tested when painting, so FLAT or any other value gives the flat layout.
	 */
	public static int FLAT=0, THREED=1;

	public MyButton(String label) {
		super();
		this.label=label;
		addMouseListener(new mouseManager());
		addKeyListener(new keyManager());
	}
	
	public void setImage(Image img) {
		bullet=img;
	}
	
	public void setType(int btnType) {
		type=btnType;
	}
	
	/**
	 * Makes the panel take keyboard focus, which it needs to receive the space key.
	 */
	public boolean isFocusTraversable() {
		return true;
	}
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void addActionListener(ActionListener aL) {
		this.actionListener=aL;
	}
	
	private class mouseManager extends MouseAdapter {
		public void mousePressed(MouseEvent mE) {
			highlight=true;
			repaint();
		}
		/**
		 * Fires on any release after a press, wherever the pointer is.
		 */
		public void mouseReleased(MouseEvent mE) {
			highlight=false;
			repaint();
			fireEvent(mE);
		}
	}
	
	private class keyManager extends KeyAdapter {
		public void keyPressed(KeyEvent kE) {
			if(kE.getKeyCode()==KeyEvent.VK_SPACE && kE.getModifiers()==0 ) {
				highlight=true;
				repaint();
			}
		}
		public void keyReleased(KeyEvent kE) {
			if(kE.getKeyCode()==KeyEvent.VK_SPACE && kE.getModifiers()==0 ) {
				highlight=false;
				repaint();
				fireEvent(kE);
			}
		}
	}
	
	protected void fireEvent(InputEvent ev) {
		if(actionListener==null) return;
		// The action command is the label, and the modifiers come from the triggering input event.
		ActionEvent aE=new ActionEvent(this,ActionEvent.ACTION_PERFORMED,label,ev.getModifiers());
		actionListener.actionPerformed(aE);
	}
	
	protected void moveFocus() {
		transferFocus();
	}
	
	/**
	 * Fills the shape shifted one pixel up-left and one pixel down-right in lighter and darker
	 * shades, then fills the base colour over the middle, leaving one-pixel bevel edges; arcs are
	 * 15 pixels.
	 */
	private void draw3DRoundedRect(Graphics g,int x, int y, int wd, int ht, boolean pressed ) {
		Color c=g.getColor();
		// draw the outline offset up-left and down-right, shades swapped when pressed
		g.setColor(pressed?c.darker():c.brighter());	// top-left edge
		g.fillRoundRect(x-1,y-1,wd,ht,15,15);
		g.setColor(pressed?c.brighter():c.darker());	// bottom-right edge
		g.fillRoundRect(x+1,y+1,wd,ht,15,15);
		g.setColor(c);
		g.fillRoundRect(x,y,wd,ht,15,15);
		g.setColor(c);
	}
	
	public void paint(Graphics g) {
		Dimension d=getSize();
		int wd, x, ht, y;
		int imgWd=0;
		FontMetrics fm=g.getFontMetrics(getFont());
		g.setColor(getBackground());
		// Inset 3 pixels on each side: a 100x30 button draws a 94x24 shape at (3,3).
		if(type==THREED) draw3DRoundedRect(g,3,3,d.width-6,d.height-6,highlight);
		g.setColor(getForeground());
		wd=fm.stringWidth(label);
		if(bullet!=null) imgWd=bullet.getWidth(null);
		// Centres text plus image: width 100, text 40 and image 16 give x=22, and the label starts
		// at x+imgWd+5.
		if(type==THREED) x=(d.width-(wd+imgWd))/2;
		else x=2;
		ht=fm.getHeight();
		// y is the bottom of a vertically centred text box: height 30 and font height 14 give
		// y=22, and the baseline sits at y minus the descent.
		y=d.height-(d.height-ht)/2;
		if(bullet!=null) {
			// In THREED the image is scaled to the text height and sits in the text box; otherwise
			// it spans the button height from y=1.
			if(type==THREED) g.drawImage(bullet,x,y-ht,imgWd,ht,null);
			else g.drawImage(bullet,x,1,imgWd,d.height-1,null);
		}
		g.drawString(label,x+imgWd+5,y-fm.getDescent());
	}
}
