/*
 * Shows message categories as tabs in a Swing panel, each a read-only styled text pane inside a
 * scroll pane, found through a map keyed by the upper-cased category name. addNewCategory builds a
 * pane and gives it a right-click popup, and actionPerformed applies the chosen popup action to
 * the pane in the selected tab. addMessages puts "Trading Messages" lines at the top (newest
 * first), coloured by buy or sell side, and appends lines of every other category; each new line
 * brings its category's tab to the front. stateChanged then moves the caret to the top of the
 * trading pane or to the end of any other pane.
 */
package com.belmebex.streamingapplet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class JMessagePanel extends JPanel implements ChangeListener, ActionListener {

	private JTabbedPane messageTab;

	/**
	 * Keys are upper-cased names and every lookup upper-cases the category, so category names
	 * match regardless of case; each value's viewport view is the category's MyEditor.
	 */
	private Map<String,JScrollPane> messageMap;

	/**
	 * Blue by default and red for sell; setTradingBuySellColor replaces both, and only "Trading
	 * Messages" lines use them.
	 */
	private Color buyColor;

	private Color sellColor;

	private Grid crtMWatch;
	
	private JPopupMenu popup;
	
	/**
	 * Item indices: 0 select all, 1 copy, 2-3 background white/black, 4-7 foreground
	 * white/black/red/blue, 8 clear; actionPerformed and the right-click handler find items by
	 * these indices.
	 */
	private JMenuItem[] menuItems;
	
	/**
	 * Set to the newest pane by addNewCategory, to the clicked pane by a right-click, and to the
	 * selected tab's pane by actionPerformed.
	 */
	private MyEditor selectedEditor;
	
	/**
	 * Insertion offset used by addMessages and caret offset used by stateChanged; both reset it to
	 * 0 first, which means "top of the document".
	 */
	private int location;
	
	/**
	 * Text pane that also holds the category name and the colours and flag given at creation; its
	 * displayed colours are set separately through the component setters.
	 */
	private class MyEditor extends JTextPane {
		
		private String name;
		
		private Color bg,fg;
		
		private boolean changeOnUpdate=false;
		
		public MyEditor(String name,Color bg,Color fg,boolean changeOnUpdate) {
			this.name=name;
			this.bg=bg;
			this.fg=fg;
			this.changeOnUpdate=changeOnUpdate;
		}

		public Color getBG() {
			return bg;
		}
		public void setBG(Color bg) {
			this.bg = bg;
		}

		public boolean isChangeOnUpdate() {
			return changeOnUpdate;
		}
		public void setChangeOnUpdate(boolean changeOnUpdate) {
			this.changeOnUpdate = changeOnUpdate;
		}

		public Color getFG() {
			return fg;
		}
		public void setFG(Color fg) {
			this.fg = fg;
		}

		/**
		 * Overrides Component.getName, so the component name is the category name; stateChanged
		 * compares it with "Trading Messages".
		 */
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		} 
		
	}

	public JMessagePanel() {
		super();
		try {
			// If the look-and-feel class can't be loaded or applied, the trace is printed and the
			// current look-and-feel stays.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"	);
		} catch(Exception e) {
			e.printStackTrace();
		}
		this.messageTab=null;
		this.messageMap=null;
		this.buyColor=Color.blue;
		this.sellColor=Color.red;
		this.crtMWatch=null;
		this.popup=null;
		this.menuItems=null;
		this.selectedEditor=null;
		location=0;
		setLayout(new BorderLayout(2,2));
		this.messageMap=new HashMap<String,JScrollPane>();
		this.messageTab=new JTabbedPane();
		add(messageTab,BorderLayout.CENTER);
		this.messageTab.addChangeListener(this);

		// Nine items, laid out as listed for menuItems; the background and foreground items go
		// into submenus.
		menuItems=new JMenuItem[9];
		
		popup=new JPopupMenu();
		menuItems[0]=new JMenuItem("Select All");
		menuItems[0].addActionListener(this);
		menuItems[1]=new JMenuItem("Copy");
		menuItems[1].addActionListener(this);
		JMenu backMenu=new JMenu("Back Ground");
		menuItems[2]=new JMenuItem("White");
		menuItems[2].addActionListener(this);
		menuItems[3]=new JMenuItem("Black");
		menuItems[3].addActionListener(this);
		backMenu.add(menuItems[2]);
		backMenu.add(menuItems[3]);
		JMenu foreMenu=new JMenu("Fore Ground");
		menuItems[4]=new JMenuItem("White");
		menuItems[4].addActionListener(this);
		menuItems[5]=new JMenuItem("Black");
		menuItems[5].addActionListener(this);
		menuItems[6]=new JMenuItem("Red");
		menuItems[6].addActionListener(this);
		menuItems[7]=new JMenuItem("Blue");
		menuItems[7].addActionListener(this);
		foreMenu.add(menuItems[4]);
		foreMenu.add(menuItems[5]);
		foreMenu.add(menuItems[6]);
		foreMenu.add(menuItems[7]);
		menuItems[8]=new JMenuItem("Clear");
		menuItems[8].addActionListener(this);
		popup.add(menuItems[0]);
		popup.add(menuItems[1]);
		popup.add(backMenu);
		popup.add(foreMenu);
		popup.add(menuItems[8]);
	}
	
	public void actionPerformed(ActionEvent ae) {
		selectedEditor=(MyEditor)((JScrollPane)messageTab.getSelectedComponent()).getViewport().getView();
		if(selectedEditor==null) return;
		// Sources are compared by reference against the item array, so an event matches exactly
		// one branch.
		if(ae.getSource()==menuItems[0]) {
			selectedEditor.setSelectionColor(new Color(49,106,197));
			selectedEditor.setSelectionStart(0);
			selectedEditor.setSelectionEnd(selectedEditor.getDocument().getLength());
		}
		if(ae.getSource()==menuItems[1]) {
			copyToSystemClipboard(selectedEditor.getSelectedText());
		}
		// Switching to a white background turns white text black so the text stays visible; the
		// test is by reference, so it matches only the Color.white constant these menu items set.
		if(ae.getSource()==menuItems[2]) {
			if(selectedEditor.getForeground()==Color.white) selectedEditor.setForeground(Color.black);
			selectedEditor.setBackground(Color.white);
		}
		if(ae.getSource()==menuItems[3]) {
			if(selectedEditor.getForeground()==Color.black) selectedEditor.setForeground(Color.white);
			selectedEditor.setBackground(Color.black);
		}
		if(ae.getSource()==menuItems[4]) selectedEditor.setForeground(Color.white);
		if(ae.getSource()==menuItems[5]) selectedEditor.setForeground(Color.black);
		if(ae.getSource()==menuItems[6]) selectedEditor.setForeground(Color.red);
		// Blue text also gets a blue caret.
		if(ae.getSource()==menuItems[7]) {
			selectedEditor.setForeground(Color.blue);
			selectedEditor.setCaretColor(Color.blue);
		}
		if(ae.getSource()==menuItems[8]) {
			try {
				// Removes the whole document, from offset 0 to its length.
				selectedEditor.getDocument().remove(0,selectedEditor.getDocument().getLength());
			} catch(BadLocationException ble) {
			}
		}
		// Re-enables the background and foreground white/black items that the right-click handler
		// may have disabled.
		menuItems[2].setEnabled(true);
		menuItems[3].setEnabled(true);
		menuItems[4].setEnabled(true);
		menuItems[5].setEnabled(true);
	}
	
	public static void copyToSystemClipboard(String text) {
		StringSelection ss=new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,null);
	}
	
	/**
	 * Every new pane starts with a white background, and "Diagnostic" gets red text; the bg and fg
	 * arguments are only stored in the MyEditor. Any exception while building the category is
	 * swallowed.
	 */
	public void addNewCategory(String name,Color bg,Color fg,boolean changeOnUpdate) {
		try {
			MyEditor editor=new MyEditor(name,bg,fg,changeOnUpdate);
			editor.setBackground(Color.white);
			if(name.equals("Diagnostic")) editor.setForeground(Color.red);
			editor.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
					if(e.getButton()==MouseEvent.BUTTON3) {
						// the clicked pane, with the items a dismissed popup left greyed out enabled
						selectedEditor=(MyEditor)e.getComponent();
						// BUTTON3 is normally the right mouse button.
						for(int i=2;i<=5;i++) menuItems[i].setEnabled(true);
						if(selectedEditor!=null) {
							// A white background disables "White" background and "White" text,
							// which would change nothing or hide the text; a black background
							// disables both black items in the same way.
							if(selectedEditor.getBackground()==Color.white) {
								menuItems[2].setEnabled(false);
								menuItems[4].setEnabled(false);
							}
							if(selectedEditor.getBackground()==Color.black) {
								menuItems[3].setEnabled(false);
								menuItems[5].setEnabled(false);
							}
						}
						popup.show(e.getComponent(),e.getX(),e.getY());
					}
				}

				public void mouseEntered(MouseEvent e) {}

				public void mouseExited(MouseEvent e) {}

				public void mousePressed(MouseEvent e) {}

				public void mouseReleased(MouseEvent e) {}
			});
			editor.setEditable(false);
			editor.setBorder(BorderFactory.createTitledBorder(name));
			JScrollPane scroll=new JScrollPane(editor);
			messageTab.addTab(name,scroll);
			// Keyed by the upper-cased name; adding a name already used (ignoring case) replaces
			// the map entry but still adds another tab.
			messageMap.put(name.toUpperCase(),scroll);
			selectedEditor=editor;
		} catch(Exception e) {
		}
	}

	/**
	 * Colours apply only to lines added afterwards, because the colour is fixed in each line's
	 * attributes when it is inserted.
	 */
	public void setTradingBuySellColor(Color buy, Color sell) {
		this.buyColor=buy;
		this.sellColor=sell;		
	}

	/**
	 * The category must already have been added, since the map lookup result is used directly;
	 * null and empty messages are ignored.
	 */
	public void addMessages(String category, String msg) {
		location=0;
		if(msg==null || msg.equalsIgnoreCase(""))
			return;
		MyEditor editor=(MyEditor)messageMap.get(category.toUpperCase()).getViewport().getView();
		if(editor!=null) {
			// By default a line takes the pane's current foreground colour.
			AttributeSet aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,editor.getForeground());
			// trading messages are shown newest first, coloured by side
			if(category.equalsIgnoreCase("Trading Messages")) {
				// The side colours are buyColor and sellColor; a single word has no side word.
				String[] strArray=msg.split(" ");
				String buySell=strArray.length>1?strArray[1]:"";		// the second word holds the BUY/SELL side
				// The side word is checked first, then the first letter of the whole message. For
				// example, "ORDER SELL 5" gets sellColor, and "Bought 10" (second word "10") gets
				// buyColor from its leading B; any other line keeps the pane colour.
				if(buySell.equalsIgnoreCase("BUY"))
					aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,buyColor); 
				else if(buySell.equalsIgnoreCase("SELL"))
					aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,sellColor);
				else if(msg.toUpperCase().startsWith("B"))
					aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,buyColor);
				else if(msg.toUpperCase().startsWith("S"))
					aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,sellColor);
			} else {
				// Other categories append at the end; trading lines keep location 0 and are
				// inserted at the top.
				location=editor.getDocument().getLength();
			}
			// The caret moves to the insertion point first so the view follows where the line
			// goes.
			editor.setCaretPosition(location);
			try {
				// The message is trimmed and ends with a newline, so each message takes its own
				// line.
				editor.getDocument().insertString(location,msg.trim() + "\n",aset);
			} catch(BadLocationException ble) {
				ble.printStackTrace();
			}
			// Selecting the tab fires stateChanged, which sets the caret again for that pane.
			messageTab.setSelectedComponent(messageMap.get(category.toUpperCase()));
		}
	}

	/**
	 * Always appends at the end in the given colour, for every category including trading, with no
	 * empty-message check and no use of location.
	 */
	public void addMessages(Color fg,String category,String msg) {
		MyEditor editor=(MyEditor)messageMap.get(category.toUpperCase()).getViewport().getView();
		if(editor!=null) {
			AttributeSet aset=StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY,StyleConstants.Foreground,fg);
			editor.setCaretPosition(editor.getDocument().getLength());
			try {
				editor.getDocument().insertString(editor.getDocument().getLength(),msg.trim() + "\n",aset);
			} catch(BadLocationException ble) {
				ble.printStackTrace();
			}
			messageTab.setSelectedComponent(messageMap.get(category.toUpperCase()));
		}
	}

	/**
	 * Has no effect in this panel.
	 */
	public void selectCategory(String category) {
	}

	public void setCurrentMWatch(Grid mWatch) {
		this.crtMWatch=mWatch;
	}

	public void setTitlePanelColor(Color bg, Color fg) {
	}

	public void setTitleColor(Color bg, Color fg) {		
	}

	/**
	 * Runs whenever the selected tab changes, including the change made by addMessages. The
	 * trading pane shows its newest line at the top, so its caret goes to 0; other panes go to
	 * their end.
	 */
	public void stateChanged(ChangeEvent ce) {
		location=0;
		MyEditor editor=(MyEditor)((JScrollPane)messageTab.getSelectedComponent()).getViewport().getView();
		if(!editor.getName().equalsIgnoreCase("Trading Messages")) {
			location=editor.getDocument().getLength();
		}
		editor.setCaretPosition(location);
	}

}
