package com.belmebex.streamingapplet;

/**
 * Callbacks for a column popup menu: supplies its options and receives row and item selections
 * with table and model column indices.
 */
public interface MenuInterface   {

	public String[] getMenuOptions(boolean indices,int selectedCol);
	public void rowSelected(int tableCol,int modelCol,String key,String value);
	public void selectItem(String item,int tableCol,int modelCol,boolean indices);

}
