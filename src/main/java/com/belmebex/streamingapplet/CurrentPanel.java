/*
 * Panel that paints an optional image at its top-left corner and a string right-aligned with a
 * 2-pixel margin; setData replaces both and requests a repaint.
 */
package com.belmebex.streamingapplet;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class CurrentPanel extends Panel
{
	private Image img	= null;
	private String data = "";

	public void setData(String data, Image img)
	{
		this.data	= data;
		this.img	= img;

		repaint();
	}

	public void paint(Graphics g)
	{
		int leftOffset = 0;

		FontMetrics f = g.getFontMetrics();

		if(img != null)	while(!g.drawImage(img, 0, 0, null)){};

		leftOffset = getSize().width-f.stringWidth(data)-2;
		g.drawString(data, leftOffset, (f.getHeight()+f.getAscent()+f.getDescent())/2);
	}
}
