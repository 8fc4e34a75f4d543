/*
 * Represents one grid cell holding a single typed value (string, int, double, date, image, or
 * formula text with a display value) plus its pixel rectangle, colours and flags, and paints
 * itself onto a Graphics. The type field decides which value field getValue, the typed getters and
 * draw read; each setValue overload switches type, so a cell holds one kind of value at a time.
 * bestFit measures text the same way draw renders it, so callers can size columns to fit.
 */
package com.belmebex.streamingapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.text.NumberFormat;
import java.util.Date;

public class Cell
{
	protected String	tagName				= "";
	protected String	sVal				= "";
	protected int		iVal				= 0;
	protected double	dVal				= 0.0;
	protected Date		dateVal	        	= null;
	protected Image		iImage			    = null;
	protected int		type				= STRING;
	protected String	formula;
	/**
	 * Minimum fraction digits used when getValue turns a DOUBLE into text.
	 */
	protected int		precision			= 2;
	/**
	 * left, top, width and height form the cell's rectangle in the painting component's pixel
	 * coordinates, used by contains and draw.
	 */
	protected int		left				= 0;
	protected int		top					= 0;
	protected int		width				= 0;
	protected int		height				= 0;
	protected int		alignment			= 0;
	protected Color		fg					= Color.black;
	protected Color		bg					= Color.white;
	protected Color		sfg					= Color.white;
	protected Color		sbg					= Color.black;
	protected boolean	isSelected			= false;
	protected boolean	hidden				= false;
	protected boolean	is3D				= false;
	protected boolean	isBrightColor		= false;
	/**
	 * Horizontal padding in pixels, added to measured text width and split across both sides when
	 * aligning.
	 */
	protected int		cellPad				= 6;
	protected int		fontType			= Font.PLAIN;

	public static final int STRING 			= 1;
	public static final int INT 			= 2;
	public static final int DOUBLE 			= 3;
	public static final int DATE		    = 4;
	public static final int IMAGE			= 5;
	public static final int FORMULA			= 6;

	public static final int LEFT 			= 0;
	public static final int RIGHT		    = 1;
	public static final int CENTER			= 2;

	/**
	 * Shared by every Cell: when true, the string and formula setters run applyCellFormat on the
	 * new text.
	 */
	private static boolean applyCellValFormat	= false;
	private boolean isFormatted = false;

	public Cell()
	{
		// A bare cell is 1 by 1 pixel at the origin until its bounds are set.
		width	= 1;
		height	= 1;
	}

	/**
	 * Copies every display field except tagName and isFormatted; the Date and Image references are
	 * shared with the source cell.
	 */
	public Cell(Cell c)
	{
		sVal			= c.sVal;
		iVal			= c.iVal;
		dVal			= c.dVal;
		dateVal			= c.dateVal;
		iImage			= c.iImage;
		type			= c.type;
		formula			= c.formula;
		precision		= c.precision;
		left			= c.left;
		top				= c.top;
		width			= c.width;
		height			= c.height;
		alignment		= c.alignment;
		fg				= c.fg;
		bg				= c.bg;
		sfg				= c.sfg;
		sbg				= c.sbg;
		isSelected		= c.isSelected;
		hidden			= c.hidden;
		is3D			= c.is3D;
		isBrightColor	= c.isBrightColor;
		cellPad			= c.cellPad;
		fontType		= c.fontType;
	}

	public Cell(String val, int wd, int ht)
	{
		type = STRING;
		sVal = val;
		width = wd;
		height = ht;
	}

	public Cell(int val, int wd, int ht)
	{
		type = INT;
		iVal = val;
		width = wd;
		height = ht;
	}

	public Cell(double val, int wd, int ht, int precision)
	{
		type = DOUBLE;
		dVal = val;
		width = wd;
		height = ht;
		this.precision = precision;
	}

	public Cell(Date val, int wd, int ht)
	{
		type = DATE;
		dateVal = val;
		width = wd;
		height = ht;
	}

	public Cell(Image val, int wd, int ht)
	{
		type		= IMAGE;
		iImage		= val;
		width		= wd;
		height		= ht;
	}

	public Cell(String val, String defVal, int wd, int ht)
	{
		type = FORMULA;
		formula = val;
		sVal = defVal;
		width = wd;
		height = ht;
	}

	/**
	 * DOUBLE values use the default locale's NumberFormat with at least precision fraction digits,
	 * e.g. 1234.5 with precision 2 gives 1,234.50 in an English locale; IMAGE cells return null.
	 */
	public String getValue()
	{
		if(type == STRING || type == FORMULA)
		{
			return sVal;
		}
		else if(type == INT)
		{
			return Integer.toString(iVal);
		}
		else if(type == DOUBLE)
		{
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(precision);
			return nf.format(dVal);
		}
		else if(type == DATE)
		{
			return dateVal.toString();
		}
		else
			return null;
	}

	public Image getImage()
	{
		if(type != IMAGE)
		   return null;

		return iImage;
	}

	public void setValue(String val)
	{
		type	= STRING;
		sVal	= val;

		if(applyCellValFormat)
			applyCellFormat();
	}

	public void setValue(Image val)
	{
		type	= IMAGE;
		iImage	= val;
	}

	public void setValue(int val)
	{
		type = INT;
		iVal = val;
	}

	public void setValue(double val)
	{
		type = DOUBLE;
		dVal = val;
	}

	public void setValue(Date val)
	{
		type = DATE;
		dateVal = val;
	}

	public void setValue(String val, String defVal)
	{
		type = FORMULA;
		formula = val;
		sVal = defVal;

		if(applyCellValFormat)
			applyCellFormat();
	}

	/**
	 * Returns Integer.MAX_VALUE as a sentinel when the cell is not INT, so callers must check the
	 * type or the sentinel.
	 */
	public int getIntegerValue()
	{
		if(type == INT)
			return iVal;
		else
			return Integer.MAX_VALUE;
	}

	public double getDoubleValue()
	{
		if(type == DOUBLE)
			return dVal;
		else
			return Double.MAX_VALUE;
	}

	public Date getDateValue()
	{
		if(type == DATE)
			return dateVal;
		else
			return null;
	}

	public String getFormula()
	{
		if(type == FORMULA)
			return formula;
		else
			return null;
	}

	public int getCellType()
	{
		return type;
	}

	public int getCellAlignment()
	{
		return alignment;
	}

	public int getCellWidth()
	{
		return width;
	}

	public int getCellHeight()
	{
		return height;
	}

	/**
	 * Brightens the background and darkens the text only once; isBrightColor blocks repeats until
	 * a colour setter clears it.
	 */
	public void setCellBrighter()
	{
		if(isBrightColor)
			return;

		bg = bg.brighter();
		fg = fg.darker();
		isBrightColor = true;
	}

	public int getCellPrecision()
	{
		return precision;
	}

	public Color getCellFgColor()
	{
		return fg;
	}

	public Color getCellBgColor()
	{
		return bg;
	}

	public Color getSelectionFgColor()
	{
		return sfg;
	}

	public Color getSelectionBgColor()
	{
		return sbg;
	}

	public int getLeft()	
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public boolean getSelected()	
	{
		return isSelected;
	}

	public void setSelected(boolean Select)
	{
		isSelected = Select;
	}

	public boolean get3D()
	{
		return is3D;
	}

	public void set3D(boolean threeD)
	{
		is3D = threeD;
	}

	public void setCellType(int v)
	{
		type = v;
	}

	public void setCellAlignment(int v)
	{
		alignment = v;
	}

	public void setCellWidth(int v)
	{
		width = v;
	}

	public void setCellHeight(int v)
	{
		height = v;
	}

	public void setCellPrecision(int v)
	{
		precision = v;
	}

	public void setCellFgColor(Color clr)
	{
		fg = clr;
		isBrightColor = false;
	}

	public void setCellBgColor(Color clr)
	{
		bg = clr;
		isBrightColor = false;
	}

	public void setSelectionFgColor(Color clr)
	{
		sfg = clr;
	}

	public void setSelectionBgColor(Color clr)
	{
		sbg = clr;
	}

	public void setLeft(int x)
	{
		left = x;
	}

	public void setTop(int y)
	{
		top = y;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setVisible(boolean vis)
	{
		hidden = !vis;
	}

	/**
	 * Half-open test: the left and top edges are inside, the right and bottom edges are not, so a
	 * cell at left 10 with width 5 contains x 10 to 14.
	 */
	public boolean contains(int x, int y)
	{
		if(x >= left && x < left + width && y >= top && y < top + height)
			return true;
		else
			return false;
	}

	/**
	 * Returns null without a Graphics or without text. It switches g to fontType first, so the
	 * size matches draw, and it leaves g in that font. The height adds max descent to the line
	 * height.
	 */
	public Dimension bestFit(Graphics g)
	{
		if(g == null)
			return null;

		if(type != IMAGE)
		{
			Font font = g.getFont();

			if(font != null)
				g.setFont(new Font(font.getName(), fontType, font.getSize()));

			FontMetrics f = g.getFontMetrics();
			String tmp = getValue();

			if(tmp != null && f != null)
				return new Dimension( f.stringWidth(tmp) + cellPad, f.getHeight()+ f.getMaxDescent() );
			else
				return null;
		}
		else
			return new Dimension( iImage.getWidth(null), iImage.getHeight(null) );
	}

	public void draw(Graphics g)
	{
		String str		= null;
		int tmpWidth	= 0;

		if(hidden || g == null)
			return;

		if(isSelected)
			g.setColor(sbg);
		else
			g.setColor(bg);

		if(is3D)
			g.fill3DRect(left, top, width, height, true);
		else
			g.fillRect(left, top, width, height);

		if(isSelected)
			g.setColor(sfg);
		else
			g.setColor(fg);

		if(type != IMAGE)
		{
			str =  getValue();
			if(str == null)
				return;
		}

		// Padding is dropped for cells narrower than it, and the change stays in the field.
		if(cellPad >= width)
			cellPad = 0;

		// Clipping to the cell rectangle stops long text from spilling into neighbouring cells;
		// the previous clip is restored at the end.
		Shape clipRect = g.getClip();
		g.setClip(left, top, width, height);

		Font font = g.getFont();

		if(font != null)
			g.setFont(new Font(font.getName(), fontType, font.getSize()));

		FontMetrics f = null;
		if((f = g.getFontMetrics()) == null)
			return;

		// tmpWidth is subtracted from left to place the content: RIGHT with text 40 pixels wide,
		// cellPad 6 and width 60 gives 40+3-60 = -17, so drawing starts at left+17.
		switch(alignment)
		{
			case LEFT:
				tmpWidth = -cellPad/2;
			break;

			case RIGHT:
				if(type != IMAGE)
					tmpWidth = f.stringWidth(str)+cellPad/2;
				else
					tmpWidth = iImage.getWidth(null);

				tmpWidth = tmpWidth - width;
			break;

			case CENTER:
				if(type != IMAGE)
					tmpWidth = f.stringWidth(str);
				else
					tmpWidth = iImage.getWidth(null);

				tmpWidth = (tmpWidth - width)/2;
			break;
		}

		// The text baseline sits max descent plus 2 pixels above the cell's bottom edge.
		if(type != IMAGE)
			g.drawString(str, left - tmpWidth, top + height - f.getMaxDescent() - 2);
		else
			g.drawImage(iImage,left-tmpWidth,top,null);

		g.setClip(clipRect);
	}

	public static void enableCellValueFormat(boolean enable)
	{
		applyCellValFormat = enable;
	}

	/**
	 * Rewrites sVal in the default locale's grouping format when it parses as a number, e.g.
	 * 1234567 becomes 1,234,567 in an English locale; text that does not parse is left unchanged.
	 */
	private void applyCellFormat()
	{
		isFormatted = false;

		NumberFormat nfCellVal = NumberFormat.getInstance();

		try
		{
			try
			{
				// Try Parsing the input as Double
				sVal = nfCellVal.format(Double.valueOf(sVal).doubleValue());
				isFormatted = true;
			}
			catch(java.lang.NumberFormatException e)
			{
				isFormatted = false;
			}

			if(!isFormatted)
			{
				// Try Parsing the input as Long
				try { sVal = nfCellVal.format(Long.parseLong(sVal)); } catch(java.lang.NumberFormatException e) {}
			}
		}
		catch(Exception e) {}
	}
}
