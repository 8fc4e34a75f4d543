/*
 * Shows a grid of Cell objects in an AWT panel, with frozen header rows and columns, scrollbars,
 * mouse resizing and dragging of columns and rows, popup menus, keyboard navigation, sorting, and
 * text or HTML export. The grid lives in rows, a Vector of row Vectors, and numberOfRows and
 * numberOfColumns must stay in step with it because most methods loop over those counts rather
 * than over the vectors' sizes. paint renders into an off-screen image through drawTable, which
 * first calls setRowColDimensions to place every shown cell and count the visible rows and
 * columns; those counts then drive grid lines, scrollbars and hit testing. Mouse and key handlers
 * change firstRow, firstColumn, the selection and the cursor row, and then call repaint, while
 * holdPaint stops painting during drags so XOR feedback drawn straight on screen survives. A
 * MenuInterface supplies popup entries and receives the choices, and a TableEventInterface is told
 * about clicks and moves.
 */
package com.belmebex.streamingapplet;

import com.belmebex.util.Fmt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * constructTable registers the table as the listener for both scrollbars and for its own mouse,
 * wheel and key input, so all interaction runs through the handler methods below.
 */
public class Table extends Panel implements AdjustmentListener,
		ActionListener, MouseMotionListener, MouseListener, KeyListener, MouseWheelListener {

	/**
	 * Row 0 is the header row and column 0 the title column; each element is a Vector of Cell
	 * objects, one per column.
	 */
	protected Vector rows;
	public String Title = null;
	protected Color titleFg = Color.white, titleBg = Color.blue;
	/**
	 * -1 means nothing is selected.
	 */
	protected int selectedRow = -1, selectedColumn = -1;

	protected Color fg = Color.black, bg = Color.white, selectionfg = Color.white,
			selectionbg = Color.black, gridColor = Color.lightGray, selectedGridColor = Color.white,
			gridBg = Color.lightGray;
	protected Scrollbar hScroll, vScroll;
	protected boolean hScrollVis = false, vScrollVis = false;
	/**
	 * These counters are kept apart from the vectors: the add, insert and delete methods adjust
	 * both sides, but setNumberOfRows, setNumberOfColumns and replaceContent change only one side.
	 */
	public int numberOfRows = 1;
	/**
	 * frozenRows and frozenColumns are the leading rows and columns that never scroll. firstRow
	 * and firstColumn are the first scrolled-in row and column, and each layout copies them into
	 * the scrollbars. Layout starts at LeftOffset and TopOffset, and ColMargin and RowMargin are
	 * the gaps left between cells while grid lines are on. tWidth and tHeight cache the full table
	 * size from resizeGrid, for the drag feedback lines.
	 */
	protected int numberOfColumns = 15, frozenColumns = 1, frozenRows = 1, LeftOffset = 1,
			TopOffset = 1, ColMargin = 1, RowMargin = 1, firstColumn = 0, firstRow = 0, tHeight, tWidth;
	protected boolean vertGridLines = true, horizGridLines = true;
	protected MenuInterface MenuInterface = null;
	protected PopupMenu menu = null;
	protected TableEventInterface tableEvent = null;
	/**
	 * Remembered by showMenu so that actionPerformed can tell the MenuInterface which row or
	 * column the menu was opened on; the number that does not apply stays -1.
	 */
	protected int menuRowNumber, menuColNumber;
	protected boolean rowMenuSelection;
	/**
	 * Counts from the last setRowColDimensions call: visible scrolled columns and fully fitting
	 * scrolled rows, frozen ones excluded.
	 */
	protected int colVisible = 0, rowVisible = 0;
	/**
	 * Back buffer for paint, recreated whenever the panel size differs from offScreenSize.
	 */
	private Image offScreenImage = null;
	private Graphics offScreenGraphics = null;
	private Dimension offScreenSize = null;
	/**
	 * Horizontal band of the row last drawn by paintRow; paint uses it to copy only that row to
	 * the screen when a single-row repaint is pending.
	 */
	private Rectangle clipArea = null;
	/**
	 * Row waiting for a single-row repaint, or -1; set by invalidateRow and cleared by paint or by
	 * a full drawTable.
	 */
	private int invalidRowNumber = -1;
	/**
	 * While true, paint returns at once; the press handlers set it so that XOR drag feedback on
	 * screen lasts until release.
	 */
	public boolean holdPaint = false;
	/**
	 * Table extent from the last setRowColDimensions call; drawRowCursor uses its width for the
	 * cursor box.
	 */
	private Dimension d;
	private Color titleRowFg = Color.black, titleRowBg = Color.lightGray, titleColFg = Color.black,
			titleColBg = Color.lightGray;
	/**
	 * Cell type codes; getCellType falls back to STRING for positions outside the grid.
	 */
	public static final int STRING = 1;
	public static final int INT = 2;
	public static final int DOUBLE = 3;
	public static final int DATE = 4;
	public static final int IMAGE = 5;
	/**
	 * Alignment codes, read back by toHTMLTable.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	/**
	 * While false and a row is invalidated, drawTable redraws only that row; nearly every change
	 * sets it back to true.
	 */
	public boolean Refresh = true;
	/**
	 * Set to the column 0 value of the row picked up when a row drag starts.
	 */
	public String TickerName = null;
	/**
	 * Row holding the keyboard cursor; arrow keys, selection and scrolling move it.
	 */
	public int currentRow = 0;
	/**
	 * Set after each paint so the up and down keys know a box cursor is on screen and must be
	 * erased by drawing it again in XOR mode.
	 */
	protected boolean eraseRowCursor = false;
	protected Color rowHighLightColor = Color.yellow;
	protected Color verticalGridColor = Color.lightGray;
	protected Color windowBgColor = Color.lightGray;
	/**
	 * Last mouse press position; drawRowCursor also writes pointY.
	 */
	protected int pointX = Integer.MIN_VALUE, pointY = Integer.MIN_VALUE;
	/**
	 * When these are false, a drop still notifies tableEvent but leaves the cells where they are.
	 */
	protected boolean isRowMoving = true, isColMoving = true;
	public static final int BOXTYPECURSOR = 0;
	public static final int CELLHIGHLIGHTCURSOR = 1;
	/**
	 * BOXTYPECURSOR draws an XOR box around the row; CELLHIGHLIGHTCURSOR redraws the row's first
	 * cell with its colours swapped.
	 */
	protected int cursorType = Table.BOXTYPECURSOR;
	/**
	 * When true, showMenu reports the column under the pointer even for a row menu.
	 */
	protected boolean mWatchFlag = false;
	/**
	 * Column of the cell last clicked when a click selects a row.
	 */
	public int currentCol = 0;


/**
 * Title is only stored; no method in this class draws it.
 */
public Table(String name, int nRows, int nCols) {

	Title = name;
	constructTable(nRows, nCols);
}

public Table(int nRows, int nCols) {

	constructTable(nRows, nCols);
}

/**
 * Layout is null because resizeGrid places both scrollbars itself, and they are made unfocusable
 * so key events keep reaching the table's own KeyListener. initTable must run last, since it
 * builds the cells that the header styling touches.
 */
private void constructTable(int nRows, int nCols) {

	numberOfRows = nRows;
	numberOfColumns = nCols;
	setLayout(null);
	hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
	vScroll = new Scrollbar(Scrollbar.VERTICAL);
	hScroll.setFocusable(false);
	vScroll.setFocusable(false);

	hScroll.addAdjustmentListener(this);
	vScroll.addAdjustmentListener(this);
	// A provisional size only; resizeGrid gives both scrollbars their real bounds on the first
	// paint.
	hScroll.setSize(getBounds().width, 10);
	add(hScroll);
	add(vScroll);
	addMouseListener(this);
	addMouseMotionListener(this);
	addMouseWheelListener(this);
	addKeyListener(this);
	initTable();
}

/**
 * Fills the grid with numberOfRows by numberOfColumns default cells, then gives row 0 and column 0
 * the 3D look and the title colours. The colour setters read row 0 without a range check, so nRows
 * must be at least 1.
 */
private void initTable() {

	rows = new Vector();
	for (int i = 0; i < numberOfRows; i++) {

		Vector col = new Vector();
		rows.addElement(col);
		for (int j = 0; j < numberOfColumns; j++) {

			col.addElement(new Cell());
		}
	}
	setRow3D(0, true);
	setCol3D(0, true);

	setTitleRowColor(titleRowFg, titleRowBg);
	setTitleColumnColor(titleColFg, titleColBg);
}

/**
 * Only stored; selectColumn copies these into each cell it selects.
 */
public void setSelectedRowColor(Color sbg, Color sfg) {

	selectionbg = sbg;
	selectionfg = sfg;
}

/*
 * This Method replaces old Vector with new Vector which should be properly
 * formated(Header and Rows)
 */
public void replaceContent(Vector content) {

	// The old vector is emptied before it is dropped, so a caller still holding it, for example
	// from getContent, sees it empty. The counters are not touched, so callers must set
	// numberOfRows and numberOfColumns to match the new content.
	rows.removeAllElements();
	rows = null;
	rows = content;
}

/**
 * Returns the live vector, not a copy; changes made to it change the table.
 */
public Vector getContent() {

	return rows;
}

public void addMenuInterface(MenuInterface mI) {

	MenuInterface = mI;
}

public void addTableEventInterface(TableEventInterface tE) {

	tableEvent = tE;
}

/**
 * Measures one cell's preferred size with the panel's Graphics. Returns null when the position is
 * outside the grid or the panel has no Graphics yet because it is not displayable.
 */
public Dimension bestSize(int Column, int Row) {

	Cell c;
	Graphics g = getGraphics();

	if (Row < 0 || Row >= numberOfRows || Column < 0
			|| Column >= numberOfColumns) {

		return null;
	}

	if (g == null) {

		return null;
	}
	Vector Col = (Vector) rows.elementAt(Row);
	c = (Cell) Col.elementAt(Column);
	return c.bestFit(getGraphics());

}

/**
 * Sets the column to the widest bestFit result over all rows, skipping null results; a column
 * where every result is null ends up 0 wide.
 */
public void autoSizeColumn(int Column) {

	Dimension d;
	Cell c;

	int width = 0;

	if (Column < 0 || Column > numberOfColumns) {

		return;
	}

	for (int i = 0; i < rows.size(); i++) {

		Vector Col = (Vector) rows.elementAt(i);
		if (Col == null) {

			return;
		}

		c = (Cell) Col.elementAt(Column);
		d = c.bestFit(getGraphics());
		if (d != null) {
			width = Math.max(d.width, width);
		}

	}
	setColumnWidth(Column, width);
}

/**
 * Sets every cell of the row to the tallest bestFit result among its cells.
 */
public void autoSizeRow(int Row) {

	Dimension d;
	Cell c;

	int height = 0;

	if (Row < 0 || Row > numberOfRows) {

		return;
	}

	Vector Col = (Vector) rows.elementAt(Row);
	if (Col == null) {

		return;
	}

	for (int i = 0; i < Col.size(); i++) {

		c = (Cell) Col.elementAt(i);
		d = c.bestFit(getGraphics());
		if (d != null) {
			height = Math.max(d.height, height);
		}

	}
	setRowHeight(Row, height);
}

/**
 * Rows are sized before columns. paint calls this whenever it recreates the back buffer, and a
 * double click that does not hit a row calls it too.
 */
public void autoSizeTable() {

	int i;
	for (i = 0; i < numberOfRows; i++) {

		autoSizeRow(i);
	}

	for (i = 0; i < numberOfColumns; i++) {

		autoSizeColumn(i);
	}
}

/**
 * Marks every cell of the column, header included, with the current selection colours and the
 * selected flag; grid line colours also read that flag.
 */
private void selectColumn(int Column, boolean Select) {

	Vector Col;
	Cell c;

	if (Column < 0 || Column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < rows.size(); i++) {

		Col = (Vector) rows.elementAt(i);
		if (Col == null) {

			return;
		}
		c = (Cell) (Col.elementAt(Column));

		c.setSelectionBgColor(selectionbg);
		c.setSelectionFgColor(selectionfg);
		c.setSelected(Select);
	}
	if (Select) {
		selectedColumn = Column;
	}
	else {
		selectedColumn = -1;
	}

}

public void selectRow(int Row, boolean Select) {

}

public int getSelectedColumn() {

	return selectedColumn;
}

public int getSelectedRow() {

	return selectedRow;
}

/**
 * Clears the previous column before marking the new one, so at most one column is highlighted;
 * with selectedColumn at -1 the clearing call stops at its range check.
 */
public void selectColumn(int Column) {

	selectColumn(selectedColumn, false);
	selectColumn(Column, true);
	selectedColumn = Column;
}

/**
 * Also moves the keyboard cursor row to the selected row.
 */
public void selectRow(int Row) {

	selectRow(selectedRow, false);
	selectRow(Row, true);
	selectedRow = Row;
	currentRow = selectedRow;
}

/**
 * Also scrolls back so that the first scrolled row and the cursor row come right after the frozen
 * rows; with 2 frozen rows both firstRow and currentRow become 2.
 */
public void setNumberOfFrozenRows(int rows) {

	frozenRows = rows;
	currentRow = firstRow = frozenRows;
}

public int getNumberOfFrozenRows() {

	return frozenRows;
}

public int getNumberOfFrozenColumns() {

	return frozenColumns;
}

/**
 * firstColumn also moves to the first unfrozen column.
 */
public void setNumberOfFrozenColumns(int cols) {

	frozenColumns = cols;
	firstColumn = frozenColumns;
}

/**
 * Changes only the counter; the rows vector is neither grown nor shrunk.
 */
public void setNumberOfRows(int rows) {

	numberOfRows = rows;
}

public int getNumberOfRows() {

	return numberOfRows;
}

public void setNumberOfColumns(int cols) {

	numberOfColumns = cols;
}

public int getNumberOfColumns() {

	return numberOfColumns;
}

/**
 * Applies the flag to every cell of the row; getRow3D reads back only the first cell.
 */
public void setRow3D(int row, boolean threeD) {

	Vector Col;
	Cell c;

	if (row < 0 || row >= numberOfRows) {
		return;
	}
	Col = (Vector) rows.elementAt(row);
	for (int i = 0; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.set3D(threeD);
	}
}

public boolean getRow3D(int row) {

	Vector Col;
	Cell c;

	if (row < 0 || row >= numberOfRows) {
		return false;
	}

	Col = (Vector) rows.elementAt(row);
	c = (Cell) Col.elementAt(0);
	return c.get3D();
}

/**
 * Applies the flag to the column in every row; getCol3D reads back only the header cell.
 */
public void setCol3D(int Column, boolean threeD) {

	Vector Col;
	Cell c;

	if (Column < 0 || Column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		c = (Cell) Col.elementAt(Column);
		c.set3D(threeD);
	}
}

public boolean getCol3D(int Column) {

	Vector Col;
	Cell c;

	if (Column < 0 || Column >= numberOfColumns) {
		return false;
	}

	Col = (Vector) rows.elementAt(0);
	c = (Cell) Col.elementAt(Column);
	return c.get3D();
}

public boolean getHorizGridLines() {

	return horizGridLines;
}

public void setHorizGridLines(boolean On) {

	horizGridLines = On;
}

public boolean getVerticalGridLines() {

	return vertGridLines;
}

public void setVerticalGridLines(boolean On) {

	vertGridLines = On;
}

/**
 * Alignment is stored per cell. The row getter reports the first cell, and returns
 * Integer.MAX_VALUE for a row outside the grid.
 */
public void setRowAlignment(int row, int align) {

	Vector Col;
	Cell c;

	if (row < 0 || row >= numberOfRows) {

		return;
	}

	Col = (Vector) rows.elementAt(row);
	for (int i = 0; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.setCellAlignment(align);
	}
}

public int getRowAlignment(int row) {

	Vector Col;

	if (row < 0 || row >= numberOfRows) {

		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.firstElement()).getCellAlignment();
}

/**
 * The matching getter reads only the header cell of row 0.
 */
public void setColAlignment(int Column, int align) {

	Vector Col;
	Cell c;

	if (Column < 0 || Column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {
		Col = (Vector) rows.elementAt(i);
		c = (Cell) Col.elementAt(Column);
		c.setCellAlignment(align);
	}

}

public int getColAlignment(int Column) {

	Vector Col;

	if (Column < 0 || Column >= numberOfColumns) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.elementAt(0);
	return ((Cell) Col.elementAt(Column)).getCellAlignment();
}

/**
 * Height is stored per cell, so every cell of the row gets it. Layout advances by the height of
 * the last cell placed in each row, while grid lines use column 0, so the cells of one row must
 * stay equal.
 */
public void setRowHeight(int row, int Height) {

	Vector Col;
	Cell c;

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	for (int i = 0; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.setCellHeight(Height);
	}
}

public int getRowHeight(int row) {

	Vector Col;

	if (row < 0 || row >= numberOfRows) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.firstElement()).getCellHeight();
}

/**
 * The top comes from the last setRowColDimensions pass; rows that pass did not place keep older
 * positions.
 */
public int getRowTop(int row) {

	Vector Col;

	if (row < 0 || row >= numberOfRows) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.firstElement()).getTop();
}

/**
 * Gives every cell of the row this width, which changes the width of every column within that row.
 */
public void setRowWidth(int row, int Width) {

	Vector Col;
	Cell c;

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	for (int i = 0; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.setCellWidth(Width);
	}
}

public int getRowWidth(int row) {

	Vector Col;

	if (row < 0 || row >= numberOfRows) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.firstElement()).getCellWidth();
}

/**
 * Reads the header cell without a range check.
 */
public boolean isColumnHidden(int Column) {

	Cell c = (Cell) ((Vector) rows.elementAt(0)).elementAt(Column);
	return c.isHidden();

}

/**
 * Width is stored per cell, so every row of the column gets it to keep the layout aligned;
 * getColumnWidth reads row 0.
 */
public void setColumnWidth(int column, int width) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(column)).setCellWidth(width);
	}
}

public int getColumnWidth(int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.firstElement();
	return ((Cell) Col.elementAt(column)).getCellWidth();
}

/**
 * Left edge as placed by the last layout pass.
 */
public int getColumnLeft(int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.firstElement();
	return ((Cell) Col.elementAt(column)).getLeft();
}

/**
 * The next setRowColDimensions call overwrites these positions for every cell it places.
 */
public void setColumnLeft(int column, int left) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(column)).setLeft(left);
	}

}

public void setColumnHeight(int column, int height) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(column)).setCellHeight(height);
	}
}

public int getColumnHeight(int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.firstElement();
	return ((Cell) Col.elementAt(column)).getCellHeight();
}

/**
 * Type codes are the STRING to IMAGE constants; the getter reads the header cell.
 */
public void setColumnType(int column, int type) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(column)).setCellType(type);
	}
}

public int getColumnType(int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return Integer.MAX_VALUE;
	}

	Col = (Vector) rows.firstElement();
	return ((Cell) Col.elementAt(column)).getCellType();
}

/**
 * Recolours every cell of row 0, the title column's cell included, and remembers the colours for
 * columns inserted later.
 */
public void setTitleRowColor(Color cfg, Color cbg) {

	Vector Col;
	Cell c;

	titleRowFg = cfg;
	titleRowBg = cbg;
	Col = (Vector) rows.elementAt(0);
	for (int i = 0; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.setCellBgColor(cbg);
		c.setCellFgColor(cfg);
	}

}

/**
 * Leaves row 0 and column 0 untouched so the header colours survive. invalidateRow lets drawTable
 * redraw only this row while Refresh is false, and a repaint is requested only when paint is true.
 */
public void setRowColor(int row, Color cfg, Color cbg, boolean paint) {

	Vector Col;
	Cell c;

	if (row < 1 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	for (int i = 1; i < numberOfColumns; i++) {

		c = (Cell) Col.elementAt(i);
		c.setCellBgColor(cbg);
		c.setCellFgColor(cfg);
	}
	invalidateRow(row);
	if (paint) {
		repaint();
	}
}

/**
 * Row 0 is refused but column 0 is accepted; no repaint is requested.
 */
public void setCellColor(int row, int col, Color cfg, Color cbg) {

	Vector Col;
	Cell c;

	if ((row < 1) || (row >= numberOfRows)) {
		return;
	}

	if ((col < 0) || (col >= numberOfColumns)) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	c = (Cell) Col.elementAt(col);
	c.setCellBgColor(cbg);
	c.setCellFgColor(cfg);

}

/**
 * Remembers the colours so that insertRow gives each new row's first cell the same colours.
 */
public void setTitleColumnColor(Color cfg, Color cbg) {

	Vector Col;

	titleColFg = cfg;
	titleColBg = cbg;
	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(0)).setCellBgColor(cbg);
		((Cell) Col.elementAt(0)).setCellFgColor(cfg);
	}
}

/**
 * Skips column 0 and the header row, like setRowColor.
 */
public void setColumnColor(int column, Color cfg, Color cbg) {

	Vector Col;

	if (column < 1 || column >= numberOfColumns) {
		return;
	}

	for (int i = 1; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		((Cell) Col.elementAt(column)).setCellBgColor(cbg);
		((Cell) Col.elementAt(column)).setCellFgColor(cfg);
	}
}

public Color getCellBgColor(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return null;
	}
	if (row < 0 || row >= numberOfRows) {
		return null;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).getCellBgColor();
}

public Color getCellFgColor(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return null;
	}
	if (row < 0 || row >= numberOfRows) {
		return null;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).getCellFgColor();
}

public void setCellBrighter(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}
	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setCellBrighter();
}

/**
 * Reads row 1, the first data row, so it returns null when the table has fewer than two rows.
 */
public Color getColumnFgColor(int Column) {

	return getCellFgColor(1, Column);
}

public Color getColumnBgColor(int Column) {

	return getCellBgColor(1, Column);
}

/**
 * No range check; an index outside the grid makes Vector throw ArrayIndexOutOfBoundsException.
 */
public Cell getCell(int row, int column) {

	Vector Col;

	Col = (Vector) rows.elementAt(row);
	return (Cell) Col.elementAt(column);
}

/**
 * Reads column 1, skipping the title column.
 */
public Color getRowFgColor(int Row) {

	return getCellFgColor(Row, 1);
}

public Color getRowBgColor(int Row) {

	return getCellBgColor(Row, 1);
}

/**
 * Title column colours are read from row 1 and title row colours from column 1, which avoids the
 * shared corner cell.
 */
public Color getTitleColumnFgColor() {

	return getCellFgColor(1, 0);
}

public Color getTitleColumnBgColor() {

	return getCellBgColor(1, 0);
}

public Color getTitleRowFgColor() {

	return getCellFgColor(0, 1);
}

public Color getTitleRowBgColor() {

	return getCellBgColor(0, 1);
}

public void setCellAlignment(int row, int column, int align) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setCellAlignment(align);
}

public void setCellFormula(int row, int column, String Value, String defValue) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value, defValue);
}

public String getCellFormula(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return null;
	}

	if (row < 0 || row >= numberOfRows) {
		return null;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).getFormula();
}

public String getCellValue(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return null;
	}

	if (row < 0 || row >= numberOfRows) {
		return null;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).getValue();
}

public void setCellValue(int row, int column, String Value) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value);
}

public void setCellFontType(int row, int column, int fontType) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).fontType = fontType;

}

public void setCellValue(int row, int column, int Value) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value);
}

public void setCellValue(int row, int column, double Value) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value);
}

public void setCellValue(int row, int column, Date Value) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value);
}

public void setCellValue(int row, int column, Image Value) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).setValue(Value);
}

public int getCellType(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return STRING;
	}

	if (row < 0 || row >= numberOfRows) {
		return STRING;
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).getCellType();
}

public void setCellTagValue(int row, int column, String Value) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {
		return;
	}

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	((Cell) Col.elementAt(column)).tagName = Value;
}

/**
 * Positions outside the grid give an empty string rather than null.
 */
public String getCellTagValue(int row, int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {
		return "";
	}

	if (row < 0 || row >= numberOfRows) {
		return "";
	}

	Col = (Vector) rows.elementAt(row);
	return ((Cell) Col.elementAt(column)).tagName;
}

public void deleteRow(int row) {

	if (row < 0 || row >= numberOfRows) {
		return;
	}

	if (rows.isEmpty()) {
		return;
	}

	rows.removeElementAt(row);
	Refresh = true;
	numberOfRows--;
	repaint();
}


/**
 * Refuses to remove the last remaining column. Stops at the first row that is already empty, which
 * leaves the later rows unchanged, and does not repaint.
 */
public void deleteColumn(int column) {

	Vector Col;

	if (column < 0 || column >= numberOfColumns) {

		return;
	}

	if (numberOfColumns <= 1) {

		return;
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		if (Col.isEmpty()) {

			return;
		}
		Col.removeElementAt(column);
	}
	Refresh = true;
	numberOfColumns--;
}


/**
 * Appends a row of default cells; unlike insertRow, it copies no widths or colours.
 */
public void addRow() {

	Vector Col = new Vector();
	for (int i = 0; i < numberOfColumns; i++) {

		Col.addElement(new Cell());
	}
	rows.addElement(Col);
	numberOfRows++;
}

/**
 * Copies the first numberOfColumns elements of a Vector, which must be Cells, into a new row
 * vector. Any other object, or a shorter Vector, is ignored, and extra elements are dropped.
 */
public void addRow(Object row) {

	Vector Col;
	Vector Cells;

	if (row instanceof Vector) {

		Cells = (Vector) row;
		if (Cells.size() < numberOfColumns) {

			return;
		}

	}
	else {

		return;
	}

	Col = new Vector();
	for (int i = 0; i < numberOfColumns; i++) {

		Col.addElement((Cell) Cells.elementAt(i));
	}

	rows.addElement(Col);
	numberOfRows++;
}


/**
 * Accepts only positions of existing rows, so appending needs addRow. The new cells copy each
 * column's width and hidden state from row 0, and the first cell takes the title column colours.
 */
public void insertRow(int row) {

	if (row < 0 || row >= numberOfRows) {

		return;
	}

	if (row == selectedRow) {
		selectRow(row, false);
	}
	Vector Col = new Vector();
	for (int i = 0; i < numberOfColumns; i++) {

		Cell c = new Cell();
		Col.addElement(c);
		c.setCellWidth(getColumnWidth(i));
		c.setVisible(!isColumnHidden(i));
		if (i == 0) {

			c.setCellBgColor(titleColBg);
			c.setCellFgColor(titleColFg);
		}

	}

	rows.insertElementAt(Col, row);
	Refresh = true;
	numberOfRows++;
}

/**
 * Builds a new row vector around the given Cell objects, which are moved rather than copied; the
 * mouse row drag relies on this after deleteRow. rowNumber goes straight to
 * Vector.insertElementAt, which throws when it exceeds the row count.
 */
public void insertRow(Object row, int rowNumber) {

	Vector Col;
	Vector Cells;

	if (row instanceof Vector) {

		Cells = (Vector) row;
		if (Cells.size() < numberOfColumns) {

			return;
		}

	}
	else {

		return;
	}

	if (rowNumber == selectedRow) {
		selectRow(rowNumber, false);
	}

	Col = new Vector();
	for (int i = 0; i < numberOfColumns; i++) {

		Col.addElement((Cell) Cells.elementAt(i));
	}

	rows.insertElementAt(Col, rowNumber);
	numberOfRows++;
}


/**
 * Appends a default cell to every row.
 */
public void addColumn() {

	Vector Col;

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		Col.addElement(new Cell());
	}
	numberOfColumns++;

}

/**
 * Element i of the Vector becomes the new last cell of row i.
 */
public void addColumn(Object Column) {

	Vector Col;
	Vector Cells;

	if (Column instanceof Vector) {

		Cells = (Vector) Column;
		if (Cells.size() < numberOfRows) {

			return;
		}

	}
	else {

		return;
	}


	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		Col.addElement((Cell) Cells.elementAt(i));
	}
	numberOfColumns++;
}


/**
 * Element i goes into row i at colNumber; the mouse column drag calls this with the cells from
 * getColumn after deleteColumn.
 */
public void insertColumn(Object Column, int colNumber) {

	Vector Col;
	Vector Cells;

	if (Column instanceof Vector) {

		Cells = (Vector) Column;
		if (Cells.size() < numberOfRows) {

			return;
		}

	}
	else {

		return;
	}

	if (colNumber == selectedColumn) {
		selectColumn(colNumber, false);
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		Col.insertElementAt((Cell) Cells.elementAt(i), colNumber);
	}
	Refresh = true;
	numberOfColumns++;
}

/**
 * Accepts a position equal to the column count, which appends. The header cell gets the title row
 * colours, and each new cell takes its row's height as read from the first cell of that row; when
 * inserting at column 0, that first cell is the new one, so it keeps its own height.
 */
public void insertColumn(int column) {

	Vector Col;

	if (column < 0 || column > numberOfColumns) {

		return;
	}

	if (column == selectedColumn) {
		selectColumn(column, false);
	}

	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		Cell c = new Cell();
		Col.insertElementAt(c, column);
		if (i == 0) {

			c.setCellBgColor(titleRowBg);
			c.setCellFgColor(titleRowFg);
		}

		c.setCellHeight(getRowHeight(i));
	}
	Refresh = true;
	numberOfColumns++;
}

/**
 * Returns a new Vector holding the column's existing Cell objects, one per row; the cells are
 * shared, not copied.
 */
public Object getColumn(int column) {

	Vector Col, tmp;
	if (column < 0 || column >= numberOfColumns) {

		return null;
	}

	Col = new Vector();
	for (int i = 0; i < numberOfRows; i++) {

		tmp = (Vector) rows.elementAt(i);
		Col.addElement(tmp.elementAt(column));
	}
	return Col;
}

/**
 * Returns the live row vector.
 */
public Object getRow(int row) {

	if (row < 0 || row >= numberOfRows) {

		return null;
	}
	return rows.elementAt(row);
}

/**
 * Places the frozen rows first, then the rows from firstRow on. Within a row, the frozen columns
 * come first, then the columns from firstColumn, each moving LeftPos by its width plus ColMargin
 * while vertical lines are on. Rows and columns scrolled out keep old positions, which is why the
 * hit tests skip them. Returns the right and bottom edge reached.
 */
public Dimension setRowColDimensions(Dimension pD) {

	Vector Col;
	Cell c = null;
	int i, j, LeftPos, TopPos;

	colVisible = 0;
	rowVisible = 0;
	Dimension d = new Dimension(LeftOffset, TopOffset);
	if (rows == null) {
		return d;
	}

	LeftPos = LeftOffset;
	TopPos = TopOffset;

	// Each row moves TopPos by the height of the last cell placed in it.
	for (i = 0; i < Math.min(numberOfRows, frozenRows); i++) {

		Col = (Vector) rows.elementAt(i);
		if (Col == null) {
			return d;
		}

		LeftPos = LeftOffset;

		for (j = 0; j < Math.min(numberOfColumns, frozenColumns); j++) {

			c = (Cell) Col.elementAt(j);
			c.setLeft(LeftPos);
			c.setTop(TopPos);
			LeftPos = LeftPos + c.getCellWidth() + (vertGridLines ? ColMargin : 0);
		}

		for (j = firstColumn; j < numberOfColumns; j++) {

			c = (Cell) Col.elementAt(j);
			c.setLeft(LeftPos);
			c.setTop(TopPos);
			LeftPos = LeftPos + c.getCellWidth() + (vertGridLines ? ColMargin : 0);
		}

		TopPos = TopPos + c.getCellHeight() + (horizGridLines ? RowMargin : 0);
	}

	for (i = firstRow; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		if (Col == null) {
			return d;
		}

		LeftPos = LeftOffset;

		for (j = 0; j < Math.min(numberOfColumns, frozenColumns); j++) {

			c = (Cell) Col.elementAt(j);
			c.setLeft(LeftPos);
			c.setTop(TopPos);
			LeftPos = LeftPos + c.getCellWidth() + (vertGridLines ? ColMargin : 0);
		}

		for (j = firstColumn; j < numberOfColumns; j++) {

			c = (Cell) Col.elementAt(j);
			c.setLeft(LeftPos);
			c.setTop(TopPos);
			LeftPos = LeftPos + c.getCellWidth() + (vertGridLines ? ColMargin : 0);
		}

		TopPos = TopPos + c.getCellHeight() + (horizGridLines ? RowMargin : 0);

		// Stops once a row's bottom passes the space above the horizontal scrollbar; that row is
		// placed but not counted. With TopOffset 1, RowMargin 1, one frozen row, rows 20 high, a
		// 100-pixel panel and a 15-pixel scrollbar, bottoms reach 22, 43, 64, 85 and 106 against a
		// limit of 85, so rowVisible is 3.
		if (TopPos > pD.height - hScroll.getBounds().height) {

			break;
		}
		rowVisible++;
	}
	d.width = LeftPos;
	d.height = TopPos;

	// Visible columns are counted along the header row, starting at the first scrolled column's
	// left edge and skipping hidden columns.
	Col = (Vector) rows.elementAt(0);
	if (Col == null) {
		return d;
	}
	// Catches firstColumn lying past the end of the header row, for example after columns are
	// deleted; the size found so far is returned.
	try {
		c = (Cell) Col.elementAt(firstColumn);
	}
	catch (ArrayIndexOutOfBoundsException aie) {
		System.out.println(aie.getLocalizedMessage());
		return d;
	}
	LeftPos = c.left;
	for (j = firstColumn; j < numberOfColumns; j++) {

		c = (Cell) Col.elementAt(j);
		LeftPos = LeftPos + c.getCellWidth() + (vertGridLines ? ColMargin : 0);
		if (LeftPos > pD.width) {
			break;
		}
		if (!isColumnHidden(j)) {
			colVisible++;
		}
	}

	// Each scrollbar runs from the frozen count to the total count with the visible count as the
	// thumb, so its value is the first scrolled index. Paging moves one row less than a screenful,
	// which keeps the last visible row on screen.
	hScroll.setValues(firstColumn, colVisible, frozenColumns, numberOfColumns);
	hScroll.setBackground(gridBg);
	vScroll.setValues(firstRow, rowVisible, frozenRows, numberOfRows);
	vScroll.setBlockIncrement(rowVisible - 1);
	vScroll.setEnabled(true);
	vScroll.setBackground(gridBg);
	return d;
}

/**
 * Passing false before a single-row change such as setRowColor makes drawTable redraw only the
 * invalidated row; no other method in this class sets Refresh to false.
 */
public void setDrawMode(boolean refreshOn) {

	Refresh = refreshOn;
}

/**
 * Draws a line under each frozen row after the first and under each visible scrolled row, and a
 * line left of each frozen column after the first and of each visible scrolled column, then a
 * frame around the laid-out area. A line takes selectedGridColor where the row's first cell or the
 * column's header cell is selected.
 */
public void drawGridLines(Graphics g, Dimension d) {

	Vector Col;
	int i;
	Cell c;

	for (i = 1; i < frozenRows; i++) {

		if (!horizGridLines) {
			break;
		}

		Col = (Vector) rows.elementAt(i);
		if (Col == null) {
			break;
		}

		c = (Cell) Col.elementAt(0);
		g.setColor(c.getSelected() ? selectedGridColor : gridColor);
		g.drawLine(LeftOffset, c.getTop() + c.getCellHeight(), d.width, c.getTop()
				+ c.getCellHeight());
	}
	for (i = firstRow; i < firstRow + rowVisible; i++) {

		if (!horizGridLines) {
			break;
		}

		Col = (Vector) rows.elementAt(i);
		if (Col == null) {
			break;
		}

		c = (Cell) Col.elementAt(0);
		g.setColor(c.getSelected() ? selectedGridColor : gridColor);
		g.drawLine(LeftOffset, c.getTop() + c.getCellHeight(), d.width, c.getTop()
				+ c.getCellHeight());
	}
	Col = (Vector) rows.elementAt(0);
	if (Col == null) {
		return;
	}

	for (i = 1; i < frozenColumns; i++) {

		if (!vertGridLines) {
			break;
		}

		c = (Cell) Col.elementAt(i);

		g.setColor(c.getSelected() ? selectedGridColor : verticalGridColor);
		g.drawLine(c.getLeft() - ColMargin, TopOffset, c.getLeft() - ColMargin,
				d.height);
	}
	for (i = firstColumn; i < firstColumn + colVisible; i++) {

		if (!vertGridLines) {
			break;
		}

		c = (Cell) Col.elementAt(i);

		g.setColor(c.getSelected() ? selectedGridColor : verticalGridColor);
		g.drawLine(c.getLeft() - ColMargin, TopOffset, c.getLeft() - ColMargin,
				d.height);
	}
	g.setColor(verticalGridColor);
	g.drawRect(LeftOffset, TopOffset, d.width - LeftOffset, d.height - TopOffset);
}

public void setGridLineColors(Color gridColor, Color selectedGridColor) {

	this.gridColor = gridColor;
	this.selectedGridColor = selectedGridColor;
}

public void setVerticalGridLineColor(Color gridColor) {

	verticalGridColor = gridColor;
}

/**
 * Skips rows scrolled out above the window and rows more than one past the last visible row.
 * Otherwise it records the row's band in clipArea and draws the frozen cells, then the visible
 * scrolled cells, at the positions set by setRowColDimensions.
 */
public void paintRow(Graphics g, int row) {

	Vector Col;
	Cell c;
	int j;

	if (row < 0 || (row >= frozenRows && row < firstRow)
			|| row > firstRow + rowVisible) {
		return;
	}

	Col = (Vector) rows.elementAt(row);
	if (Col == null) {
		return;
	}
	clipArea = new Rectangle();
	c = (Cell) Col.elementAt(0);
	clipArea.x = 0;
	clipArea.width = getSize().width;
	clipArea.y = c.top;
	clipArea.height = c.height + RowMargin;
	for (j = 0; j < Math.min(firstColumn + colVisible, frozenColumns); j++) {

		c = (Cell) Col.elementAt(j);
		if (c == null) {
			return;
		}
		c.draw(g);
	}
	for (j = firstColumn; j < firstColumn + colVisible; j++) {

		c = (Cell) Col.elementAt(j);
		if (c == null) {
			return;
		}
		c.draw(g);
	}
}

/**
 * Only records the row; the partial redraw happens in the next drawTable while Refresh is false.
 */
public void invalidateRow(int row) {

	invalidRowNumber = row;
}

/**
 * Layout is recomputed first so that positions and visible counts match the current size and
 * scroll position.
 */
public void drawTable(Graphics g) {

	int i;
	Dimension pD = getSize();

	if (g == null) {
		return;
	}

	d = setRowColDimensions(pD);
	// Partial path: only the invalidated row and the grid lines are redrawn over the existing back
	// buffer, and invalidRowNumber stays set so paint can clip to that row.
	if (invalidRowNumber != -1 && !Refresh) {

		paintRow(g, invalidRowNumber);
		drawGridLines(g, d);
		return;
	}
	invalidRowNumber = -1;

	g.setColor(gridBg);
	g.fillRect(0, 0, pD.width, pD.height);
	g.setColor(Color.black);
	pD.width--;
	pD.height--;
	g.clipRect(LeftOffset, TopOffset, pD.width, pD.height);

	// Frozen rows are painted first, then the rows from firstRow on; paintRow's range check drops
	// any row that does not fit.
	for (i = 0; i < frozenRows; i++) {

		paintRow(g, i);
	}

	for (i = firstRow; i < firstRow + rowVisible; i++) {

		paintRow(g, i);
	}
	drawGridLines(g, d);
}

/**
 * Each column counts its width, ColMargin and one more pixel: three columns 50 wide with ColMargin
 * 1 give 3 * 51 + 3 = 156.
 */
public int calculateTableWidth() {

	int width = 0;

	for (int i = 0; i < numberOfColumns; i++) {

		width = width + getColumnWidth(i) + ColMargin;
	}
	return width + numberOfColumns;
}

/**
 * Sums each row's height plus RowMargin, hidden rows included.
 */
public int calculateTableHeight() {

	int height = 0;
	for (int i = 0; i < numberOfRows; i++) {

		height = height + getRowHeight(i) + RowMargin;
	}
	return height;
}

/**
 * Needs a Graphics, so it does nothing before the panel is displayable. It caches the full table
 * size for the drag lines and places a 15-pixel horizontal scrollbar along the bottom, starting at
 * x, and a 15-pixel vertical scrollbar down the right edge, from TopOffset to 15 pixels above the
 * bottom.
 */
public void resizeGrid(int x, int y, int width, int height) {

	Graphics g = getGraphics();

	if (g == null) {
		return;
	}

	tWidth = calculateTableWidth();
	tHeight = calculateTableHeight();

	hScroll.setVisible(true);
	hScroll.setEnabled(true);
	if (!hScroll.isVisible()) {

		firstColumn = frozenColumns;
	}
	vScroll.setVisible(true);
	if (!vScroll.isVisible()) {

		firstRow = frozenRows;
	}

	Refresh = true;

	hScroll.setBounds(x, height - 15, width, 15);

	vScroll.setBounds(width - 15, TopOffset, 15, height
			- (tWidth > width ? TopOffset + 15 : TopOffset + 15));
}

/**
 * Skips AWT's default clear of the background; paint covers the whole panel from the back buffer
 * anyway.
 */
public void update(Graphics g) {

	paint(g);
}

/**
 * The table is drawn into offScreenImage and copied to the screen, and then the row cursor is
 * drawn directly on screen over it.
 */
public synchronized void paint(Graphics g) {

	Dimension d = getSize();

	if (holdPaint) {
		return;
	}

	// On the first paint or after a resize, the buffer is recreated, the table is autosized and
	// the scrollbars are placed again.
	if (offScreenImage == null) {
		offScreenImage = createImage(d.width, d.height);
		offScreenSize = d;
		offScreenGraphics = offScreenImage.getGraphics();
		autoSizeTable();
		resizeGrid(0, 0, d.width, d.height);
	}
	else if ((d.width != offScreenSize.width) || (d.height != offScreenSize.height)) {
		offScreenImage = createImage(d.width, d.height);
		offScreenSize = d;
		offScreenGraphics = offScreenImage.getGraphics();
		autoSizeTable();
		resizeGrid(0, 0, d.width, d.height);
	}
	offScreenGraphics.setFont(g.getFont());
	if (offScreenGraphics != null) {
		drawTable(offScreenGraphics);
	}
	else {
		System.out.println("null graphics in applet");
	}

	// For a single-row update, only that row's band is copied to the screen; the pending row is
	// then cleared so the next paint is full.
	if (clipArea != null && invalidRowNumber != -1) {
		g.setClip(clipArea);
		clipArea = null;
		invalidRowNumber = -1;
	}
	else {
		g.setClip(0, 0, d.width, d.height);
	}
	g.drawImage(offScreenImage, 0, 0, null);
	// The cursor is now on screen, so the arrow keys know they must XOR it away before moving it.
	eraseRowCursor = true;
	if (cursorType == BOXTYPECURSOR) {
		drawRowCursor(currentRow);
	}
	else {

		try {
			highlightFirstCellCursor(currentRow);
		}
		catch (Exception ae) {
		}

	}
}

/**
 * Keeps the cursor row at the same screen position while scrolling: with firstRow 1 and currentRow
 * 3, moving the vertical bar to 5 makes currentRow 7.
 */
public void adjustmentValueChanged(AdjustmentEvent Ae) {

	firstColumn = hScroll.getValue();
	currentRow = currentRow + (vScroll.getValue() - firstRow);
	firstRow = vScroll.getValue();
	Refresh = true;
	repaint();
}

/**
 * Asks the MenuInterface for entries each time, and a null array means no menu. A null entry ends
 * the list, and the entry seperator in any case adds a separator line. The row or column number is
 * kept for actionPerformed, and the popup is added to the panel as its parent before it is shown.
 */
public void showMenu(int x, int y, boolean rowSelection, int rowColNumber) {

	String options[];
	int i;

	if (MenuInterface == null) {
		return;
	}
	if ((options = MenuInterface.getMenuOptions(rowSelection, rowColNumber)) == null) {
		return;
	}
	rowMenuSelection = rowSelection;
	menuColNumber = -1;
	menuRowNumber = -1;
	if (rowSelection) {
		menuRowNumber = rowColNumber;
	}
	else {
		menuColNumber = rowColNumber;
	}
	if (mWatchFlag) {
		menuColNumber = isOnCell(x, y);
	}

	menu = new PopupMenu();
	for (i = 0; i < options.length; i++) {

		if (options[i] == null) {
			break;
		}

		if (options[i].equalsIgnoreCase("seperator")) {
			menu.addSeparator();
		}
		else {

			MenuItem mI = new MenuItem(options[i]);
			menu.add(mI);
			mI.addActionListener(this);
		}

	}
	add(menu);
	menu.show(this, x, y);
}

/**
 * Drag state: the column or row whose edge is under the pointer, as set by mouseMoved, the drag
 * start and previous XOR positions, and the size of the cell being dragged.
 */
private int isOnColumnResize = -1, isOnRowResize = -1, startX, prevX, startY,
		prevY, mvHt, mvWd;

/**
 * Column or row being dragged to a new place, or -1.
 */
public int mvColumn = -1;

public int mvRow = -1;

/**
 * Finds the gap below a row while the pointer is within column 0's horizontal span. The gap runs
 * from the row's bottom to the top of the next non-hidden row, and the last row gets a 2-pixel
 * band. Returns the row index or -1.
 */
private int isOnResizeRow(int x, int y) {

	Cell c1, c2;

	c1 = (Cell) (((Vector) rows.elementAt(0)).elementAt(0));
	if ((x > c1.getLeft()) && (x < c1.getLeft() + c1.getCellWidth())) {
		for (int i = 0; i < rows.size(); i++) {

			c1 = (Cell) (((Vector) rows.elementAt(i)).elementAt(0));
			c2 = null;

			// c2 ends as the next non-hidden row's first cell, or as the last row's first cell if
			// every later row is hidden; it stays null only for the last row.
			for (int j = i + 1; j < rows.size(); j++) {

				c2 = (Cell) (((Vector) rows.elementAt(j)).elementAt(0));
				if (!c2.isHidden()) {
					break;
				}

			}

			if (c2 != null) {

				if ((y >= c1.getTop() + c1.getCellHeight()) && (y <= c2.getTop())) {

					return i;
				}

			}
			else {

				if ((y >= c1.getTop() + c1.getCellHeight())
						&& (y <= c1.getTop() + c1.getCellHeight() + 2)) {

					return i;
				}

			}

		}
		return -1;
	}
	else {
		return -1;
	}
}

/**
 * Same test for columns: while the pointer is within the header row's height, it finds the gap
 * right of a header cell, up to the next non-hidden column, with a 2-pixel band after the last
 * column.
 */
private int isOnResizeColumn(int x, int y) {

	Cell c1, c2;

	c1 = (Cell) (((Vector) rows.elementAt(0)).elementAt(0));
	if ((y > c1.getTop()) && (y <= c1.getTop() + getRowHeight(0))) {
		for (int i = 0; i < numberOfColumns; i++) {

			c1 = (Cell) (((Vector) rows.elementAt(0)).elementAt(i));
			c2 = null;

			for (int j = i + 1; j < numberOfColumns; j++) {

				c2 = (Cell) (((Vector) rows.elementAt(0)).elementAt(j));
				if (!c2.isHidden()) {
					break;
				}

			}

			if (c2 != null) {

				if ((x >= c1.getLeft() + c1.getCellWidth()) && (x <= c2.getLeft())) {

					return i;
				}

			}
			else {

				if ((x >= c1.getLeft() + c1.getCellWidth())
						&& (x <= c1.getLeft() + c1.getCellWidth() + 2)) {

					return i;
				}

			}

		}
		return -1;
	}
	else {
		return -1;
	}
}

/**
 * Returns the header cell under the point, skipping scrolled-out and hidden columns whose old
 * positions could still match.
 */
private int isOnTitleRow(int x, int y) {

	Vector Col;

	Col = (Vector) rows.elementAt(0);

	for (int i = 0; i < Col.size(); i++) {

		if ((i >= frozenColumns) && (i < firstColumn)) {
			continue;
		}

		if (((Cell) Col.elementAt(i)).isHidden()) {
			continue;
		}

		if (((Cell) Col.elementAt(i)).contains(x, y)) {

			return i;
		}

	}
	return -1;
}

/**
 * Returns the row index when any non-hidden cell of a frozen or scrolled-in row contains the
 * point, not only a column 0 cell.
 */
private int isOnTitleColumn(int x, int y) {

	for (int i = 0; i < rows.size(); i++) {

		Vector v;
		if ((i < frozenRows) || (i >= firstRow)) {

			v = (Vector) rows.elementAt(i);
		}
		else {
			continue;
		}

		for (int k = 0; k < v.size(); k++) {

			Cell c = (Cell) v.elementAt(k);
			if (!c.isHidden()) {

				if (c.contains(x, y)) {
					return i;
				}

			}

		}

	}
	return -1;
}

/**
 * Returns the column index of the first non-hidden cell containing the point, searching every row,
 * scrolled-out ones included.
 */
private int isOnCell(int x, int y) {

	for (int i = 0; i < rows.size(); i++) {

		Vector v = (Vector) rows.elementAt(i);
		for (int k = 0; k < v.size(); k++) {

			Cell c = (Cell) v.elementAt(k);
			if (!c.isHidden()) {

				if (c.contains(x, y)) {

					return k;
				}

			}

		}

	}
	return -1;
}

/**
 * Every click is reported to tableEvent first. A double click on a row, with a MenuInterface
 * present, reports that row's column 0 value and tag through rowSelected, and any other double
 * click autosizes the whole table. A single click on a header cell selects its column, a click on
 * a row selects the row and records the clicked column, and a click elsewhere clears both
 * selections.
 */
public void mouseClicked(MouseEvent mE) {

	int tmp;
	Point pt = mE.getPoint();

	if (tableEvent != null) {
		tableEvent.mouseClicked();
	}

	if (mE.getClickCount() > 1) {

		int i;

		if (((i = isOnTitleColumn(pt.x, pt.y)) != -1)
				&& !mE.isPopupTrigger() && (MenuInterface != null)) {
			MenuInterface.rowSelected(i, 0, getCellValue(i, 0), getCellTagValue(i,
					0));
			holdPaint = false;
			repaint();
			return;
		}
		autoSizeTable();
		repaint();
		return;
	}

	if (((tmp = isOnTitleRow(pt.x, pt.y)) != -1) && getSelectedColumn() == tmp
			&& mE.getClickCount() == 2) {
		autoSizeColumn(tmp);
		resizeGrid(0, 0, getSize().width, getSize().height);
		repaint();
	}
	else if (((tmp = isOnTitleColumn(pt.x, pt.y)) != -1)
			&& getSelectedRow() == tmp && mE.getClickCount() == 2) {
		autoSizeRow(tmp);
		resizeGrid(0, 0, getSize().width, getSize().height);
		repaint();
	}
	else if ((tmp = isOnTitleRow(pt.x, pt.y)) != -1) {
		selectColumn(tmp);
		repaint();
	}
	else if ((tmp = isOnTitleColumn(pt.x, pt.y)) != -1) {
		selectRow(tmp);
		repaint();
		if ((tmp = isOnCell(pt.x, pt.y)) != -1) {
			currentCol = tmp;
		}

	}
	else if (selectedColumn != -1 || selectedRow != -1) {
		selectColumn(selectedColumn, false);
		selectRow(selectedRow, false);
		selectedColumn = -1;
		selectedRow = -1;
		repaint();
	}
}

/**
 * Records the press point, then with button 1 starts one drag, checked in this order: column edge
 * resize, row edge resize, moving a column by its header cell, moving a row. Each draws its first
 * XOR outline straight on screen and sets holdPaint so that no repaint erases it before
 * mouseReleased.
 */
public void mousePressed(MouseEvent mE) {

	Graphics g;
	Cell c;
	Point pt = mE.getPoint();
	pointX = pt.x;
	pointY = pt.y;

	// Other buttons start no drag; their popup menus are handled on release.
	if ((mE.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
		return;
	}
	Refresh = true;

	if (isOnColumnResize != -1) {
		g = getGraphics();
		prevX = startX = pt.x;
		g.setXORMode(Color.white);
		g.drawLine(prevX, TopOffset, prevX, TopOffset + tHeight);
		holdPaint = true;
	}
	else if (isOnRowResize != -1) {
		g = getGraphics();
		prevY = startY = pt.y;
		g.setXORMode(Color.white);
		g.drawLine(LeftOffset, prevY, LeftOffset + tWidth, prevY);
		holdPaint = true;
	}
	else if ((mvColumn = isOnTitleRow(pt.x, pt.y)) != -1) {
		// Frozen columns cannot be dragged.
		if (mvColumn < frozenColumns) {
			mvColumn = -1;
			return;
		}
		selectColumn(selectedColumn, false);
		selectRow(selectedRow, false);
		// The outline has the header cell's size and starts at its left edge.
		c = (Cell) (((Vector) rows.elementAt(0)).elementAt(mvColumn));
		mvHt = c.getCellHeight();
		mvWd = c.getCellWidth();
		startX = prevX = c.getLeft();
		g = getGraphics();
		g.setXORMode(Color.white);
		g.fillRect(prevX, TopOffset, mvWd, mvHt);
		holdPaint = true;
	}
	else if ((mvRow = isOnTitleColumn(pt.x, pt.y)) != -1) {
		if (mvRow < frozenRows) {
			mvRow = -1;
			return;
		}
		selectColumn(selectedColumn, false);
		selectRow(selectedRow, false);
		c = (Cell) (((Vector) rows.elementAt(mvRow)).elementAt(0));
		mvHt = c.getCellHeight();
		mvWd = c.getCellWidth();
		startY = prevY = c.getTop();
		g = getGraphics();
		g.setXORMode(Color.white);
		g.fillRect(LeftOffset, prevY, mvWd, mvHt);
		TickerName = getCellValue(mvRow, 0);
		holdPaint = true;
	}
}

/**
 * Handles popup menus first, then finishes whichever drag mousePressed started. Each drag branch
 * first draws its last outline again in XOR mode to erase it, then clears holdPaint and repaints.
 */
public void mouseReleased(MouseEvent mE) {

	int i;
	Point pt = mE.getPoint();
	int wd1, ht1, tmp;
	Graphics g;

	Refresh = true;
	// X11 reports the popup trigger on press, so a right-button release opens the menus too.
	boolean popup = mE.isPopupTrigger() || (mE.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
	// A header cell gets a column menu and a row cell gets a row menu; the column or row is
	// selected first so it shows highlighted while the menu is open.
	if (((i = isOnTitleRow(pt.x, pt.y)) != -1) && popup
			&& (MenuInterface != null)) {
		selectColumn(i);
		showMenu(mE.getX(), mE.getY(), false, i);
		holdPaint = false;
		repaint();
	}
	else if (((i = isOnTitleColumn(pt.x, pt.y)) != -1) && popup
			&& (MenuInterface != null)) {
		selectRow(i);
		showMenu(mE.getX(), mE.getY(), true, i);
		holdPaint = false;
		repaint();
	}
	else if (isOnColumnResize != -1) {
		g = getGraphics();
		g.setXORMode(Color.white);
		g.drawLine(prevX, TopOffset, prevX, TopOffset + tHeight);
		// The new width is the old width plus the distance dragged, or 1 if the release is at or
		// left of the column's left edge; a 60-pixel column dragged from x 200 to 230 becomes 90.
		wd1 = pt.x <= getColumnLeft(isOnColumnResize) ? 1
				: getColumnWidth(isOnColumnResize) + pt.x - startX;
		setColumnWidth(isOnColumnResize, wd1);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		isOnColumnResize = -1;
		g.setPaintMode();
		resizeGrid(0, 0, getSize().width, getSize().height);
		holdPaint = false;
		repaint();
	}
	else if (isOnRowResize != -1) {
		g = getGraphics();
		g.setXORMode(Color.white);
		g.drawLine(LeftOffset, prevY, LeftOffset + tWidth, prevY);
		// Same rule for height: the old height plus the vertical distance, or 1 at or above the
		// row's top.
		ht1 = pt.y <= getRowTop(isOnRowResize) ? 1 : getRowHeight(isOnRowResize)
				+ pt.y - startY;
		setRowHeight(isOnRowResize, ht1);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		isOnRowResize = -1;
		g.setPaintMode();
		resizeGrid(0, 0, getSize().width, getSize().height);
		holdPaint = false;
		repaint();
	}
	else if (mvColumn != -1) {
		g = getGraphics();
		g.setXORMode(Color.white);
		g.fillRect(prevX, TopOffset, mvWd, mvHt);
		// The drop point is pulled inside the panel so the header hit test can run even for a
		// release outside it.
		if (pt.x < 0) {
			pt.x = 1;
		}

		if (pt.y < 0) {
			pt.y = 1;
		}

		if (pt.x > getSize().width) {
			pt.x = getSize().width - 1;
		}

		if (pt.y > getSize().height) {
			pt.y = getSize().height - 1;
		}

		// Dropping anywhere but on a header cell cancels the move.
		if ((tmp = isOnTitleRow(pt.x, pt.y)) == -1) {
			mvColumn = -1;
			holdPaint = false;
			repaint();
			return;
		}

		// Dropping onto a frozen column leaves the cells in place. Otherwise the column's cells
		// are collected, removed and inserted again, using the drop index found before the
		// removal.
		if (tmp >= frozenColumns) {

			Object Col = getColumn(mvColumn);
			if (isColMoving) {
				deleteColumn(mvColumn);
				insertColumn(Col, tmp);
			}

		}

		// tableEvent receives the original index after every drop on a header cell, even when
		// moving is disabled or the target is frozen.
		if (tableEvent != null) {
			tableEvent.moveCol(mvColumn);
		}

		mvColumn = -1;
		holdPaint = false;
		repaint();
	}
	else if (mvRow != -1) {
		g = getGraphics();
		g.setXORMode(Color.white);
		g.fillRect(LeftOffset, prevY, mvWd, mvHt);
		if (pt.x < 0) {
			pt.x = 1;
		}

		if (pt.y < 0) {
			pt.y = 1;
		}

		if (pt.x > getSize().width) {
			pt.x = getSize().width - 1;
		}

		if (pt.y > getSize().height) {
			pt.y = getSize().height - 1;
		}

		if ((tmp = isOnTitleColumn(pt.x, pt.y)) == -1) {
			mvRow = -1;
			holdPaint = false;
			repaint();
			return;
		}

		// Rows follow the same steps: no move onto frozen rows, the live row's cells are deleted
		// and inserted at the drop index, and tableEvent then receives the original row.
		if (tmp >= frozenRows) {

			Object Row = getRow(mvRow);
			if (isRowMoving) {
				deleteRow(mvRow);
				insertRow(Row, tmp);
			}

		}

		if (tableEvent != null) {
			tableEvent.moveRow(mvRow);
		}

		mvRow = -1;
		holdPaint = false;
		repaint();
	}
}

public void mouseEntered(MouseEvent mE) {
}

public void mouseExited(MouseEvent mE) {
}

/**
 * Moves the XOR feedback: drawing the previous outline again erases it, then the new one is drawn.
 * Resize lines may not go left of or above the start of the column or row being resized, and move
 * outlines may not go past LeftOffset or TopOffset. Exceptions are caught and dropped.
 */
public void mouseDragged(MouseEvent mE) {

	Graphics g;
	Point pt = mE.getPoint();

	if ((mE.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
		return;
	}

	try {
		Refresh = true;

		if (isOnColumnResize != -1) {

			if (pt.x <= getColumnLeft(isOnColumnResize)) {
				return;
			}

			g = getGraphics();
			g.setXORMode(Color.white);
			g.drawLine(prevX, TopOffset, prevX, TopOffset + tHeight);
			prevX = pt.x;
			g.drawLine(prevX, TopOffset, prevX, TopOffset + tHeight);
		}
		else if (isOnRowResize != -1) {

			if (pt.y <= getRowTop(isOnRowResize)) {
				return;
			}

			g = getGraphics();
			g.setXORMode(Color.white);
			g.drawLine(LeftOffset, prevY, LeftOffset + tWidth, prevY);
			prevY = pt.y;
			g.drawLine(LeftOffset, prevY, LeftOffset + tWidth, prevY);
		}
		else if (mvColumn != -1) {

			if (pt.x <= LeftOffset) {
				return;
			}

			g = getGraphics();
			g.setXORMode(Color.white);
			g.fillRect(prevX, TopOffset, mvWd, mvHt);
			prevX = pt.x;
			g.fillRect(prevX, TopOffset, mvWd, mvHt);
		}
		else if (mvRow != -1) {

			if (pt.y <= TopOffset) {
				return;
			}

			g = getGraphics();
			g.setXORMode(Color.white);
			g.fillRect(LeftOffset, prevY, mvWd, mvHt);
			prevY = pt.y;
			g.fillRect(LeftOffset, prevY, mvWd, mvHt);
		}
	}
	catch (Exception e) {
	}
}

public void mouseWheelMoved(MouseWheelEvent mE) {
	// firstRow changes here without moving the scrollbar; the next layout copies it into vScroll
	// through setValues.
	firstColumn = hScroll.getValue();
	// Wheel up scrolls one row while the scrollbar value is above the frozen rows. Wheel down scrolls while rows
	// remain below the visible window. Only exact rotations of -1 or 1 act.
	if (mE.getWheelRotation() == -1 && vScroll.getValue() > frozenRows) {
		currentRow = currentRow + (vScroll.getValue() - firstRow);
		firstRow = vScroll.getValue() + mE.getWheelRotation();
		Refresh = true;
		repaint();
	}
	if (mE.getWheelRotation() == 1 &&
		(vScroll.getMaximum() - firstRow) > vScroll.getVisibleAmount()) {
		currentRow = currentRow + (vScroll.getValue() - firstRow);
		firstRow = vScroll.getValue() + mE.getWheelRotation();
		Refresh = true;
		repaint();	
	}
}

/**
 * Arms a resize and changes the cursor when the pointer is over a column edge in the header row or
 * a row edge in column 0; mousePressed reads isOnColumnResize and isOnRowResize to choose the
 * drag.
 */
public void mouseMoved(MouseEvent mE) {

	int tmp;
	Point pt = mE.getPoint();

	if ((tmp = isOnResizeColumn(pt.x, pt.y)) != -1) {

		setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		isOnColumnResize = tmp;
	}
	else if ((tmp = isOnResizeRow(pt.x, pt.y)) != -1) {

		setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
		isOnRowResize = tmp;
	}
	else {
		isOnColumnResize = isOnRowResize = -1;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}

/**
 * Passes the chosen label and the remembered row or column to the MenuInterface, then removes the
 * popup that showMenu added.
 */
public void actionPerformed(ActionEvent aE) {

	if (MenuInterface != null) {
		MenuInterface.selectItem(aE.getActionCommand(), menuRowNumber,
				menuColNumber, rowMenuSelection);
		remove(menu);
		menu = null;
	}
}

public void setRowHighLightColor(Color clr) {

	rowHighLightColor = clr;
}

public void setHighlightCursorType(int type) {

	cursorType = type;
}

public int getCurrentRow() {

	return currentRow;
}

/**
 * Acts only in CELLHIGHLIGHTCURSOR mode and only for rows inside the visible window. It draws
 * straight on screen and makes the row current and selected.
 */
private void highlightFirstCellCursor(int rowNo) {

	Color tmpCol;
	Cell tmpCell, c;

	Graphics g = getGraphics();
	if (g == null) {
		return;
	}
	if (rowNo < firstRow || rowNo > firstRow + rowVisible) {
		return;
	}
	if (cursorType != CELLHIGHLIGHTCURSOR) {
		return;
	}

	// draw a copy of the first cell with swapped colours
	c = getCell(rowNo, 0);
	tmpCell = new Cell(c);
	tmpCol = tmpCell.fg;
	tmpCell.fg = tmpCell.bg;
	tmpCell.bg = tmpCol;
	tmpCell.draw(g);
	currentRow = rowNo;
	selectedRow = currentRow;
}

/**
 * Draws an XOR box around the row across the table width from the last layout, so calling it twice
 * for the same row restores the screen. Ignores rows before firstRow or past firstRow +
 * rowVisible, and other cursor modes. Also sets pointY to the row's bottom plus the previous row's
 * height, and makes the row current and selected.
 */
public void drawRowCursor(int rowNo) {

	int top, ht;
	Graphics g = getGraphics();

	if (g == null) {
		return;
	}
	if (rowNo < firstRow || rowNo > firstRow + rowVisible) {
		return;
	}
	if (cursorType != BOXTYPECURSOR) {
		return;
	}

	// XOR mode, so drawing the same row again erases the cursor
	g.setXORMode(titleRowFg);

	top = getRowTop(rowNo);
	ht = getRowHeight(rowNo);
	pointY = top + ht + getRowHeight(rowNo - 1);
	g.setColor(rowHighLightColor);
	g.drawRect(0, top, d.width, ht);
	g.setPaintMode();
	currentRow = rowNo;
	selectedRow = currentRow;
}

/**
 * Puts every row, as unquoted tab-separated text, on the system clipboard; the selection object
 * also acts as the clipboard owner.
 */
public void copy() {

	StringSelection tmp = new StringSelection(toString("\t", false));
	getToolkit().getSystemClipboard().setContents(tmp, tmp);
}


/**
 * Handles Ctrl+C copy, horizontal scrolling, cursor movement, selection, menu keys and paging.
 */
public void keyPressed(java.awt.event.KeyEvent kE) {
	int keyCode = kE.getKeyCode();

    if (kE.getKeyCode() == KeyEvent.VK_C && kE.isControlDown()) {
		copy();

	} else if (kE.getKeyCode() == KeyEvent.VK_RIGHT) {
		// Left and right scroll one unit; Scrollbar.setValue keeps the value within the bar's
		// range, so firstColumn stays valid.
		hScroll.setValue(hScroll.getValue() + hScroll.getUnitIncrement());
		firstColumn = hScroll.getValue();
		Refresh = true;
		repaint();
	} else if (kE.getKeyCode() == KeyEvent.VK_LEFT) {
		hScroll.setValue(hScroll.getValue() - hScroll.getUnitIncrement());
		firstColumn = hScroll.getValue();
		Refresh = true;
		repaint();
	} else if (kE.getKeyCode() == KeyEvent.VK_DOWN) {
		// Inside the window, the cursor box is erased by XOR and drawn one row lower; at the last
		// visible row the view scrolls one unit instead.
		if (currentRow < (firstRow + rowVisible - 1)) {
			if (eraseRowCursor)
				drawRowCursor(currentRow);
			currentRow++;
			drawRowCursor(currentRow);
			eraseRowCursor = true;
		} else {
			vScroll.setValue(vScroll.getValue() + vScroll.getUnitIncrement());
			firstRow = vScroll.getValue();
			Refresh = true;
		}	
		repaint();
		kE.consume();
	} else if (kE.getKeyCode() == KeyEvent.VK_UP) {
		if (currentRow > firstRow) {
			if (eraseRowCursor)
				drawRowCursor(currentRow);
			currentRow--;
			drawRowCursor(currentRow);
			eraseRowCursor = true;
		} else {
			vScroll.setValue(vScroll.getValue() - vScroll.getUnitIncrement());
			firstRow = vScroll.getValue();
			Refresh = true;
		}
		repaint();
		kE.consume();
	} else if (keyCode == KeyEvent.VK_SPACE) {
		if (kE.isControlDown() && MenuInterface != null) {
			showMenu(getRowWidth(currentRow), getRowTop(currentRow), true, currentRow);
			holdPaint = false;
		} else {
			if (selectedRow == currentRow) {
				selectedRow = -1;
				selectRow(currentRow, false);
			} else {
				selectRow(currentRow);
			}
		}
		repaint();
	} else if (keyCode == KeyEvent.VK_F6) {
		if (MenuInterface != null) {
			MenuInterface.rowSelected(currentRow, 0, getCellValue(currentRow, 0),
			getCellTagValue(currentRow, 0));
			holdPaint = false;
			repaint();
			kE.consume();
		}
	} else if (kE.getKeyCode() == KeyEvent.VK_F10 && kE.isShiftDown() ||
			kE.getKeyCode() == KeyEvent.VK_CONTEXT_MENU && kE.getModifiers() == 0) {
		// Shift+F10, or the context menu key with no modifiers, opens the row menu for the cursor
		// row.
		if (MenuInterface != null) {
			showMenu(getRowWidth(currentRow), getRowTop(currentRow), true, currentRow);
			holdPaint = false;
			repaint();
		}
	} else if (kE.getKeyCode() == KeyEvent.VK_HOME) {
		// Home scrolls to the first unfrozen row if needed and puts the cursor and the selection
		// there.
		if (firstRow > frozenRows) {
			vScroll.setValue(frozenRows);
			firstRow = vScroll.getValue();
		}
		selectedRow = currentRow = firstRow;
		Refresh = true;
		repaint();
	} else if (kE.getKeyCode() == KeyEvent.VK_END) {
		// End scrolls as far as the bar allows, since setValue limits the value, and puts the
		// cursor on the last row.
		if ((firstRow + rowVisible) < numberOfRows) {
			vScroll.setValue(vScroll.getMaximum() - 1);
			firstRow = vScroll.getValue();
		}
		selectedRow = currentRow = (numberOfRows - 1);
		Refresh = true;
		repaint();
	} else if (kE.getKeyCode() == KeyEvent.VK_PAGE_UP) {
		// The page keys move by the block increment, one row less than a screenful, and put the
		// cursor and selection on the new first row; they do nothing at the top, or when the last
		// row is already shown.
		if (firstRow > frozenRows) {
			vScroll.setValue(vScroll.getValue() - vScroll.getBlockIncrement());
			firstRow = vScroll.getValue();
			selectedRow = currentRow = firstRow;
			Refresh = true;
			repaint();
		}
	} else if (kE.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
		if ((firstRow + rowVisible) < numberOfRows) {
			vScroll.setValue((vScroll.getValue() + vScroll.getBlockIncrement()));
			firstRow = vScroll.getValue();
			selectedRow = currentRow = firstRow;
			Refresh = true;
			repaint();
		}
    }
}

public void keyTyped(java.awt.event.KeyEvent kE) {
}

public void keyReleased(java.awt.event.KeyEvent kE) {
	if (tableEvent == null) {
		return;
	}

	if (kE.getKeyCode() == KeyEvent.VK_C && kE.isControlDown()
	||
		kE.getKeyCode() == KeyEvent.VK_RIGHT ||
		kE.getKeyCode() == KeyEvent.VK_LEFT ||
		kE.getKeyCode() == KeyEvent.VK_DOWN ||
		kE.getKeyCode() == KeyEvent.VK_UP ||
		kE.getKeyCode() == KeyEvent.VK_ESCAPE ||
		kE.getKeyCode() == KeyEvent.VK_F6 ||
		kE.getKeyCode() == KeyEvent.VK_ENTER) {
		return;
	}
}

/**
 * Joins the text between commas, so 1,234,567 becomes 1234567.
 */
private String removeCommas(String price) {

	String token, tmp = new String();
	StringTokenizer st = new StringTokenizer(price, ",");

	while (st.hasMoreTokens()) {

		token = st.nextToken();
		tmp = tmp + token;
	}
	return tmp;
}

/**
 * Bubble sort of rows 1 onward by column Col, stopping early when a pass makes no swap; row
 * vectors are moved whole, so every cell attribute travels with its row. Pairs compare as numbers
 * after commas are removed, so ascending puts 950 before 1,200, and any pair with a non-numeric
 * value compares as upper-cased strings, which ignores case.
 */
public void sortTable(int Col, boolean Ascending) {

	String s1;
	String s2;
	Object T;
	int i, j;

	if (rows == null) {
		return;
	}

	selectRow(getSelectedRow(), false);

	// bubble sort of the data rows; row 0 (the header) stays in place
	for (i = rows.size(); --i >= 1;) {

		boolean swapped = false;
		// Each pass compares rows j and j + 1 up to row i, carrying the largest value, or the
		// smallest when descending, down to row i.
		for (j = 1; j < i; j++) {

			s1 = getCellValue(j, Col).toUpperCase();
			s2 = getCellValue(j + 1, Col).toUpperCase();
			boolean isNumber = false;
			double d1, d2;
			// An empty cell keeps a fixed sentinel value: Double.MAX_VALUE when ascending, or
			// -Double.MAX_VALUE when descending, so it sorts last either way. One non-numeric
			// value in a pair makes that pair compare as upper-cased strings instead.
			d1 = d2 = Double.MAX_VALUE;
			if (!Ascending) {
				d1 = d2 = -Double.MAX_VALUE;
			}

			try {

				if (s1.length() > 0) {
					d1 = Double.valueOf(removeCommas(s1)).doubleValue();
				}

				if (s2.length() > 0) {
					d2 = Double.valueOf(removeCommas(s2)).doubleValue();
				}

				isNumber = true;
			}
			catch (Exception e) {
			}

			if (Ascending) {
				if (isNumber) {
					if (d1 > d2) {
						// Adjacent rows are swapped by removing row j + 1 and inserting it again
						// at j.
						T = rows.elementAt(j + 1);
						rows.removeElementAt(j + 1);
						rows.insertElementAt(T, j);
						swapped = true;
					}

				}
				else if (s1.compareTo(s2) > 0) {
					T = rows.elementAt(j + 1);
					rows.removeElementAt(j + 1);
					rows.insertElementAt(T, j);
					swapped = true;
				}

			}
			else {
				if (isNumber) {
					if (d1 < d2) {
						T = rows.elementAt(j + 1);
						rows.removeElementAt(j + 1);
						rows.insertElementAt(T, j);
						swapped = true;
					}

				}
				else if (s1.compareTo(s2) < 0) {
					T = rows.elementAt(j + 1);
					rows.removeElementAt(j + 1);
					rows.insertElementAt(T, j);
					swapped = true;
				}
			}
		}
		if (!swapped) {
			break;
		}
	}
	repaint();
}

public void setwindowBgColor(Color wndColor) {

	windowBgColor = wndColor;
}

/**
 * Returns the live header row vector.
 */
public Vector getHeaderCellsList() {

	return (Vector) rows.elementAt(0);
}

public void setColMoving(boolean moving) {

	isColMoving = moving;
}

public void setRowMoving(boolean moving) {

	isRowMoving = moving;
}

/**
 * Colours by column parity across all rows, header included: even columns, column 0 among them,
 * take tfg and tbg, and odd columns take dfg and dbg.
 */
public void setSpecificColors(Color tfg, Color tbg, Color dfg, Color dbg) {

	Vector Col;
	for (int i = 0; i < numberOfRows; i++) {

		Col = (Vector) rows.elementAt(i);
		for (int j = 0; j < numberOfColumns; j++) {

			if ((j % 2) == 0) {

				((Cell) Col.elementAt(j)).setCellBgColor(tbg);
				((Cell) Col.elementAt(j)).setCellFgColor(tfg);
			}
			else {

				((Cell) Col.elementAt(j)).setCellBgColor(dbg);
				((Cell) Col.elementAt(j)).setCellFgColor(dfg);
			}

		}

	}
}

/**
 * Every field is followed by the separator, the last one included, and every row ends with a
 * newline. When quoted is true, only fields containing the separator are wrapped in double quotes;
 * with a comma separator the value a,b is written inside quotes.
 */
public String toString(String fieldSeparator, boolean quoted) {

	StringBuffer dataString = new StringBuffer();
	for (int i = 0; i < numberOfRows; i++) {

		for (int j = 0; j < numberOfColumns; j++) {

			String fld = getCellValue(i, j);
			if (quoted && fld.indexOf(fieldSeparator) != -1) {
				fld = (quoted ? "\"" : "") + fld + (quoted ? "\"" : "");
			}
			dataString.append(fld + fieldSeparator);
		}
		dataString.append('\n');
	}
	return dataString.toString();
}

/**
 * Builds one HTML table row per table row. Empty values become a non-breaking space, each cell's
 * alignment comes from its column's header cell, and each cell carries its own background and text
 * colours.
 */
public String toHTMLTable() {

	String clr;
	StringBuffer dataString = new StringBuffer();
	// When the formatted colour text comes back eight characters long, its first two are dropped
	// to leave six, since getRGB also carries the alpha byte above red, green and blue.
	clr = Fmt.fmt(bg.getRGB(), 6, Fmt.HEX);
	if (clr.length() == 8) {
		clr = clr.substring(2);
	}

	dataString.append("<TABLE Border=0, BGColor =" + clr + ">");
	for (int i = 0; i < numberOfRows; i++) {

		dataString.append("<TR>");
		for (int j = 0; j < numberOfColumns; j++) {

			String fld = getCellValue(i, j);
			if (fld.length() <= 0) {
				fld = "&nbsp;";
			}

			String alignStr;
			int align = getColAlignment(j);
			if (align == Table.RIGHT) {
				alignStr = "Right";
			}
			else if (align == Table.CENTER) {
				alignStr = "Center";
			}
			else {
				alignStr = "Left";
			}

			clr = Fmt.fmt(getCellBgColor(i, j).getRGB(), 6, Fmt.HEX);
			if (clr.length() == 8) {
				clr = clr.substring(2);
			}
			dataString.append("<TD nowrap BGColor=" + clr + " Align = " + alignStr
					+ ">");
			clr = Fmt.fmt(getCellFgColor(i, j).getRGB(), 6, Fmt.HEX);
			if (clr.length() == 8) {
				clr = clr.substring(2);
			}
			dataString.append("<FONT Color=" + clr + ">");
			dataString.append(fld);
			dataString.append("</FONT></TD>");
		}
		dataString.append("</TR>\n");
	}
	dataString.append("</TABLE>");
	return dataString.toString();
}

}
