/*
 * Shows message categories in an AWT panel: a title row holds a Choice of categories and two index
 * name/value label pairs, above a CardLayout deck with one MessageControl per category. Categories
 * are keyed by upper-cased name in a map and used as card names, so lookups ignore case.
 * addNewCategory registers a Category with the map, the Choice and the deck. addMessages passes
 * text to that Category, which picks the colour and prepends or appends it; a changeOnUpdate
 * category then brings its card and Choice entry forward. Choosing from the Choice, or any
 * repaint, shows the selected card through selectCategory; a Choice change also returns focus to
 * the grid set by setCurrentMWatch.
 */
package com.belmebex.streamingapplet;

import com.belmebex.ui.message.control.MessageControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

public class MessagePanel extends Panel implements ItemListener {
			
	/**
	 * Upper-cased category name to Category; the same key names each card in the deck.
	 */
	private HashMap messageCategories;
				
	private Choice chcMsgCategories=null;
	
	private Panel titlePanel;
	
	private Label lblIndex1=null;
	
	private Label lblIndex2=null;
	
	private Label lblIndexVal1=null;
	
	private Label lblIndexVal2=null;
		
	private Panel p;
	
	private CardLayout msgLayout=null;
		
	/**
	 * Category last shown by selectCategory, or null if its name wasn't registered.
	 */
	private Category current=null;
	
	private Color clrBuy=Color.blue;
	
	/**
	 * Colour of sell lines; setTradingBuySellColor changes it for later messages.
	 */
	private Color clrSell=Color.red;
	
	private Grid crtMWatch=null;
	
	/**
	 * this is the container class to associate each
	 * text area with a Category in combo box and 
	 * also defines the background and foregrounds.
	 */
	private class Category {
		public String Name;
		public Color bg;
		public Color fg;
		public MessageControl txtArea=null;
		/**
		 * When true, messages are prepended (newest on top) and each one brings this category
		 * forward; otherwise they are appended.
		 */
		public boolean changeOnUpdate=false;

		public Category(String Name,Color bg,Color fg,boolean changeOnUpdate) {
			this.Name=Name;
			this.bg=bg;
			this.fg=fg;
			txtArea=new MessageControl(Name);
			txtArea.setBackground(bg);
			txtArea.setForeground(fg);
			this.changeOnUpdate=changeOnUpdate;
		}
		
		/**
		 * Text after the last '^' is a side marker and is stripped; a marker starting with S, or
		 * "SELL" anywhere in the text, gives clrSell. For example, "ABC 10^S" is added as "ABC 10"
		 * in the sell colour.
		 */
		public void addMessage(String msg) {
			Color fg=this.fg;
			int tmpIndex;
			if((tmpIndex=msg.lastIndexOf("^"))!=-1) {
				if(msg.substring(tmpIndex+1)!=null && msg.substring(tmpIndex+1).trim().startsWith("S")) fg=clrSell;				
				msg=msg.substring(0,tmpIndex);
			}
			if(msg!=null && msg.trim().indexOf("SELL")!=-1) fg=clrSell;
			// Over 180 characters the first 180 and the tail go in two rows, the head first:
			// prepending takes the tail first, appending the head.
			if(msg.trim().length()>180) {
				String msgText=msg.substring(0,180);
				msg=msg.substring(180,msg.length());
				if(changeOnUpdate) {
					txtArea.prependText(fg,msg);
					msg=msgText;
				}
				else txtArea.appendText(fg,msgText);
			}
			if(changeOnUpdate) txtArea.prependText(fg,msg);
			else txtArea.appendText(fg,msg);
		}
		
		/**
		 * The caller's colour is used as given, with no marker parsing or splitting.
		 */
		public void addMessage(Color txtColor,String msg) {
			if(changeOnUpdate) txtArea.prependText(txtColor,msg);
			else txtArea.appendText(txtColor,msg);
		}
	}
	
	public MessagePanel() {
		super();		
		setLayout(new BorderLayout(2,2));
		titlePanel=new Panel();
		// One row of five cells: the Choice, then a name label and a right-aligned value label for
		// each of two indices.
		titlePanel.setLayout(new GridLayout(1,5,2,2));
		chcMsgCategories=new Choice();
		chcMsgCategories.addItemListener(this);
		titlePanel.add(chcMsgCategories);
		lblIndex1=new Label("");
		titlePanel.add(lblIndex1);
		lblIndexVal1=new Label("");
		lblIndexVal1.setAlignment(Label.RIGHT);
		titlePanel.add(lblIndexVal1);
		lblIndex2=new Label("");
		titlePanel.add(lblIndex2);
		lblIndexVal2=new Label("");
		lblIndexVal2.setAlignment(Label.RIGHT);
		titlePanel.add(lblIndexVal2);
		add(titlePanel,BorderLayout.NORTH);		
		p=new Panel();
		msgLayout=new CardLayout();
		p.setLayout(msgLayout);
		add(p,BorderLayout.CENTER);
		messageCategories=new HashMap();
	}
	
	public void setTitlePanelColor(Color bg,Color fg) {
		titlePanel.setBackground(bg);
		titlePanel.setForeground(fg);
	}

	public void setTitleColor(Color bg,Color fg) {
		chcMsgCategories.setBackground(bg);
		chcMsgCategories.setForeground(fg);
		lblIndex1.setBackground(bg);
		lblIndex1.setForeground(fg);
		lblIndex2.setBackground(bg);
		lblIndex2.setForeground(fg);
		lblIndexVal1.setBackground(bg);
		lblIndexVal1.setForeground(fg);
		lblIndexVal2.setBackground(bg);
		lblIndexVal2.setForeground(fg);
	}
	
	public void setTradingBuySellColor(Color clrBuy,Color clrSell) {
		this.clrBuy=clrBuy;
		this.clrSell=clrSell;
	}
	
	public void addNewCategory(String name,Color bg,Color fg,boolean changeOnUpdate) {
		try {
			Category c=new Category(name,bg,fg,changeOnUpdate);
			messageCategories.put(name.toUpperCase(),c);
			chcMsgCategories.addItem(name);
			// The card is named with the upper-cased key, so selectCategory can show it by that
			// name.
			msgLayout.addLayoutComponent(c.txtArea,c.Name.toUpperCase());
			p.add(c.txtArea);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Unknown categories are ignored.
	 */
	public void addMessages(String category, String msg) {
		Category c;
		if((c=(Category)messageCategories.get(category.toUpperCase()))==null) 
			return;
		c.addMessage(msg);
		// Moves both the Choice and the visible card, keeping them in step.
		if(c.changeOnUpdate) changeCategory(category);
	}
	
	public void addMessages(Color fg,String category, String msg) {
		Category c;
		if((c=(Category)messageCategories.get(category.toUpperCase()))==null)
			return;
		c.addMessage(fg,msg);
		if(c.changeOnUpdate) changeCategory(category);
	}
	
	private void changeCategory(String category) {
		chcMsgCategories.select(category);
		selectCategory(category);
	}

	/**
	 * Shows the card, records it as current, and paints the deck at once through its own Graphics,
	 * disposed afterwards; then invalidates the shown area so its layout is redone at the next
	 * validation.
	 */
	public void selectCategory(String category) 	{
		msgLayout.show(p,category.toUpperCase());
		current=(Category)messageCategories.get(category.toUpperCase());
		Graphics pg=p.getGraphics();
		p.paintAll(pg);
		if(pg!=null) pg.dispose();
		if (current!=null) {
			current.txtArea.invalidate();
		}
	}
	
	/**
	 * Only indices 1 and 2 have value labels; any other index is ignored.
	 */
	public void addValueToIndex(int index, String currVal, Color bg, Color fg) {
		Label val;
		if (index==1) val=lblIndexVal1;
		else if (index==2) val=lblIndexVal2;
		else return;
		val.setBackground(bg);
		val.setForeground(fg);
		val.setText(currVal);
	}

	/**
	 * Index 1 sets the first name label and any other index sets the second. Only the text after
	 * the first '.' is shown: "A.B.C" becomes "B.C", and a name with no dot is shown whole.
	 */
	public void addIndices(int index, String indexName )	{
		Label val;
		if(index==1) val=lblIndex1;
		else val=lblIndex2;
		String tmp=indexName;
		int pos;
		if((pos=tmp.indexOf("."))>=0) tmp=tmp.substring(pos+1);
		val.setText(tmp);		
	}

	/**
	 * Each repaint re-shows the card selected in the Choice, so the deck follows the Choice.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// before any category is added there is none to show
		if(chcMsgCategories.getSelectedItem()!=null)
			selectCategory(chcMsgCategories.getSelectedItem());		
	}

	/**
	 * Focus goes back to the registered grid, if any, after the card changes.
	 */
	public void itemStateChanged(ItemEvent iE) {
		String sel=chcMsgCategories.getSelectedItem();						
		selectCategory(sel);
		if(crtMWatch!=null) crtMWatch.requestFocus();
	}
	
	public void setCurrentMWatch(Grid mWatch) {
		this.crtMWatch=mWatch;
	}
}
