package com.belmebex.streamingapplet;

/**
 * Callbacks for a table's popup menus: supplies the options of the row or column menu and
 * receives a selected row and the chosen menu item with its row and column.
 */
public interface MenuInterface   {

	public String[] getMenuOptions(boolean rowSelection,int rowColNumber);
	public void rowSelected(int rowNo,int colNo,String cellValue,String exchange);
	public void selectItem(String option,int row,int col,boolean rowSelection);

}
