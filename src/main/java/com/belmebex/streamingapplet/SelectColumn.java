/*
 * Lets the user choose and order the columns a table shows, in a modal dialog with an available
 * list on the left and a display list on the right. Both constructors delegate to selectColumn,
 * which builds the layout and fills both lists. The Add, Remove, Up and Down buttons move names
 * between the lists or within the display list, and each change refreshes selectedDisplayColumn
 * from the display list. Ok copies that array into selectedColumn, which the caller reads through
 * getSelectedColumn after the modal show returns, while Cancel leaves it null. A checkbox switches
 * the available list between plain and exchange-prefixed names, and with UMC mapping on, Ticker
 * and Exchg are kept out of the available list and stay in the display list.
 */
package com.belmebex.streamingapplet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A class named 'SelectColumn' is created as a modal Dialog which allows
 * to display or hide the required columns in the table.
 */
public class SelectColumn extends Dialog implements ActionListener,FocusListener,KeyListener,ItemListener {


    /** Variable list for columns. */
    private  List columnSelection;
    
    /** Button variable Ok. */
    private  Button Ok;
    
    /** Button variable Cancel. */
    private  Button Cancel;
    
    /** Panel variable pane. */
    private  Panel pane;
    
    /** String array variable of selected columns. */
    private  String selectedColumn[];
    
    /** String array vartiable of tmp. */
    private  String tmp[]=null;
  
      
    /**Button variable addAll. */
    private Button addAll;
    
    /** Button variable add. */
    private Button add;
    
    /**Button  variable remove. */
    private Button remove;
    
    /**Button variable removeAll. */
    private Button removeAll;
    
    /**Button variable ok. */
    private Button ok;
    
    /**Button variable cancel. */
    private Button cancel;
    
    /** Variable for move up button. */
    private Button moveUp;
    
    /** Variable for move down button. */
    private Button moveDown;
    
    /** List variable for all column list. */
    private List allColumnsList=null;
    
    /** List variable for default column list. */
    private List defaultColumnsList=null;
    
    /**  String array variable of showing columns. */
    private String[]  showingColumns=null;
    
    /** String array variable of selected display columns. */
    private String[] selectedDisplayColumn=null;
    
    /** String array of exchange prefix column. */
    private String[] exchangePrefixColumn = null;
        
    /** String array of columns. */
    private String[] Cols =null;
    
    /**Checkbox exchange prefix. */
    private Checkbox exchangePrefix =null;
    
    /**
     * When true, makeColumnList uses the plain names in Cols whatever the checkbox says. Nothing
     * in this class sets it, so otherwise the checkbox decides.
     */
    boolean isExchangePrefix = false;
    
    /** boolean for UMCMapping. */
    private boolean isUMCMappingOn = false;
    
    /**
     * Set only by the six-argument constructor. "HaSTC" or "HoSTC" switch both lists to bold
     * 10-point Tahoma.
     */
    private String exchg = null;
   
    /** Window listener that clears the selection and closes the dialog. */
    private class MyWindowListener extends WindowAdapter {
        MyWindowListener(){
        }
        public void windowClosing(WindowEvent wE) {
            // Clearing selectedColumn makes getSelectedColumn report no choice, as Cancel does.
            selectedColumn=null;
            dispose();
        }//windowClosing
    }//MyWindowListener
    
    /**
     * Used to create SelectColumn constructor which accepts reference of the parent
     * frame, String array of list of columns. 
     * @param parent Frame from which the user select the column.
     * @param columns[]   Listing the columns.
     */
    public SelectColumn(Frame parent,String columns[],String[] exchangePrefixColumn,String[] showingColumns,boolean isUMCMappingOn,String strExchange) {
        super(parent,"Select Columns",true);
        // exchg must be set before selectColumn runs, because selectColumn reads it to pick the
        // list font.
        exchg = strExchange;
        
        selectColumn(parent,columns,exchangePrefixColumn,showingColumns,isUMCMappingOn);
        
    }
    
    public SelectColumn(Frame parent,String columns[],String[] exchangePrefixColumn,String[] showingColumns,boolean isUMCMappingOn) {
        // exchg stays null here, so both lists keep the default font.
        super(parent,"Select Columns",true);
        
        selectColumn(parent,columns,exchangePrefixColumn,showingColumns,isUMCMappingOn);
        
    }
    
    /**
     * The arrays are stored first because makeColumnList and makeDefaultColumnList, which run at
     * the end, read them from the fields.
     */
    public void selectColumn(Frame parent,String columns[],String[] exchangePrefixColumn,String[] showingColumns,boolean isUMCMappingOn) {
        
        this.isUMCMappingOn = isUMCMappingOn;
        this.showingColumns= showingColumns;
        this.exchangePrefixColumn = exchangePrefixColumn;
        this.Cols= columns;
        
        Font font =new Font("Tahoma",Font.BOLD,10);
        setSize(300,261);
        setResizable(false);
        // setSize runs first, so the bounds used here are 300x261; on a 1024x768 screen the dialog
        // lands at (362, 253).
        setLocation((getToolkit().getScreenSize().width-getBounds().width)/2,(getToolkit().getScreenSize().height-getBounds().height)/2);
        
        setLayout(new BorderLayout());
        Panel topPanel = new Panel();
        // Row one holds the four move buttons and row two the captions; the blank labels keep
        // "Column List" over the left list and "Display List" over the right one.
        topPanel.setLayout(new GridLayout(2,4));
        
        addAll = new Button("Add All");
        // These buttons get explicit action commands, so the commands do not depend on their
        // labels; for example, "Remove All" is dispatched as "RemoveAll".
        addAll.setActionCommand("AddAll");
        add    = new Button("Add");
        add.setActionCommand("Add");
        removeAll = new Button("Remove All");
        removeAll.setActionCommand("RemoveAll");
        remove    = new Button("Remove");
        remove.setActionCommand("Remove");
       
        addAll.addActionListener(this);
        add.addActionListener(this);
        removeAll.addActionListener(this);
        remove.addActionListener(this);
        
        topPanel.add(addAll);
        topPanel.add(add);
        topPanel.add(remove);
        topPanel.add(removeAll);
        
        topPanel.add(new Label("Column List"));
        topPanel.add(new Label());
        topPanel.add(new Label());
        topPanel.add(new Label("Display List"));
        
        Panel centerPanel = new Panel();
        centerPanel.setLayout(new GridLayout(1,3));
        
        centerPanel.addFocusListener(this);
        allColumnsList = new List();
        // Multiple mode lets several available columns be added at once. The display list keeps
        // the default single selection, so Remove, Up and Down normally act on one item.
        allColumnsList.setMultipleMode(true);
        allColumnsList.addFocusListener(this);
        // A double-click here fires an action event whose command is the item's text;
        // actionPerformed only acts on it if that text equals one of the button commands.
        allColumnsList.addActionListener(this);
        if(exchg != null && (exchg.equalsIgnoreCase("HaSTC") || exchg.equalsIgnoreCase("HoSTC")))
            allColumnsList.setFont(font);
        centerPanel.add(allColumnsList);
        
        //----------            Up and Down Buttons            -----------
        
        Panel middlePanel = new Panel();
        middlePanel.setLayout(new BorderLayout());
        centerPanel.add(middlePanel);
        
        Panel upDownBtnPanel = new Panel();
        upDownBtnPanel.setLayout(new GridLayout(4,1));
        upDownBtnPanel.addFocusListener(this);
        
        // These buttons keep their labels as action commands, which is how actionPerformed
        // recognizes "Up" and "Down".
        moveUp   = new Button("Up");
        moveDown = new Button("Down");
        
        moveUp.addActionListener(this);
        moveDown.addActionListener(this);
        
        upDownBtnPanel.add(new Label());
        upDownBtnPanel.add(moveUp);
        upDownBtnPanel.add(new Label());
        upDownBtnPanel.add(moveDown);
        
        // The button column sits on the east edge of the middle grid cell, next to the display
        // list.
        middlePanel.add(upDownBtnPanel,"East");
        
        defaultColumnsList = new List();
        defaultColumnsList.addKeyListener(this);
        defaultColumnsList.addFocusListener(this);
        if(exchg != null && (exchg.equalsIgnoreCase("HaSTC") || exchg.equalsIgnoreCase("HoSTC")))
            defaultColumnsList.setFont(font);
        centerPanel.add(defaultColumnsList);
        
        Panel buttonBottomPanel = new Panel();
        buttonBottomPanel.setLayout(new GridLayout(2,2));
     
        ok = new Button("Ok");
        cancel = new Button("Cancel");
        buttonBottomPanel.add(new Label());
        buttonBottomPanel.add(new Label());
        buttonBottomPanel.add(ok);
        buttonBottomPanel.add(cancel);
     
        ok.addActionListener(this);
        cancel.addActionListener(this);
    
        ok.addKeyListener(this);
        cancel.addKeyListener(this);
        
        // Closing the window only disposes. selectedColumn is set only by Ok, which also disposes,
        // so it is still null after a close without Ok.
        addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent e){
             dispose();
         }
        });
        
        Panel bottomPanel = new Panel();         
        bottomPanel.setLayout( new BorderLayout());
        bottomPanel.add(buttonBottomPanel,"South");
        
        // The layout is set again before the three regions are added, replacing the earlier
        // BorderLayout.
        setLayout(new BorderLayout());
        add(bottomPanel,"South");
        add(centerPanel,"Center");
        add(topPanel,"North");
        
        Panel exchangePrefixPanel = new Panel();
        exchangePrefixPanel.setLayout(new BorderLayout());
        exchangePrefix = new Checkbox("Without Exchange Prefix");
        exchangePrefix.addItemListener(this);
        exchangePrefix.addKeyListener(this);
        // A checked box means the plain names in Cols are listed, so with UMC mapping on the
        // prefixed names are shown first.
        exchangePrefix.setState(!isUMCMappingOn);
        exchangePrefixPanel.add(exchangePrefix);
        bottomPanel.add(exchangePrefixPanel,"North");
        
       // Both lists are filled last because the fills need the checkbox state and the stored
       // arrays.
       makeColumnList();
       makeDefaultColumnList();
    }
    
    //---------------------------------------- Default Column List --------------
    public void makeDefaultColumnList(){
        // showingColumns is read only up to its first null entry; for example,
        // {"Ticker","LTP",null,"Vol"} fills only Ticker and LTP.
        String[] columns = showingColumns;
        defaultColumnsList.removeAll();
        for(int i=0;i<columns.length;i++){
            if(columns[i]==null)
                break;
            defaultColumnsList.add(columns[i]);
        }
        
        // Seeds selectedDisplayColumn, so pressing Ok without any change returns the initial
        // display list.
        selectedDisplayColumn = defaultColumnsList.getItems();
        
    }

    public String[] getSelectedColumn() {
        return selectedColumn;
    } // getSelectedColumn
    
    
    //  ActionListener
    public void actionPerformed(ActionEvent aE){
        // These are separate if statements; each command matches at most one of them, and the
        // final Ok/Cancel pair is an if/else chain.
        if(aE.getActionCommand().equalsIgnoreCase("AddAll")) {
            add(true);
        }
        if(aE.getActionCommand().equalsIgnoreCase("Add")) {
            add(false);
        }
        if(aE.getActionCommand().equalsIgnoreCase("Remove")) {
            remove(false);
        }
        if(aE.getActionCommand().equalsIgnoreCase("RemoveAll")) {
            remove(true);
        }
        if(aE.getActionCommand().equalsIgnoreCase("Up")) {
            moveDisplayColumns(true);
        }
        if(aE.getActionCommand().equalsIgnoreCase("Down")){
            moveDisplayColumns(false);
        }
        if(aE.getActionCommand().equalsIgnoreCase("Ok")){
            // Ok with an empty display list does nothing and leaves the dialog open, so Ok never
            // hands the caller an empty selection.
            if(selectedDisplayColumn==null || selectedDisplayColumn.length <= 0) {
                return;
            }
            selectedColumn = selectedDisplayColumn;
            dispose();
        }
        else if(aE.getActionCommand().equalsIgnoreCase("Cancel")) {
            // Cancel reports no selection through getSelectedColumn.
            selectedColumn=null;
            dispose();
        }
     }
     
     //  FocusListener
     /*
      * Keeps the focus on the column list that received it.
      */
     public void focusGained(FocusEvent fe){
         if(allColumnsList != null && fe.getSource() == allColumnsList  )
            allColumnsList.requestFocus();
        else if(defaultColumnsList != null && fe.getSource() == defaultColumnsList)
            defaultColumnsList.requestFocus();
     }
     
     public void focusLost(FocusEvent fe){
     }
     
     // KeyListener
     /*
      * ENTER on the Ok or Cancel field is forwarded to actionPerformed; ESCAPE closes the dialog.
      */
     public void keyPressed(KeyEvent kE){
         if(kE.getKeyCode() == KeyEvent.VK_ENTER && kE.getSource()== ok ){
            actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED,"OK"));
        }else if(kE.getKeyCode() == KeyEvent.VK_ENTER && kE.getSource()== cancel ){
            actionPerformed(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED,"Cancel"));
        }else if(kE.getKeyCode() == KeyEvent.VK_ESCAPE){
            // ESCAPE disposes without touching selectedColumn, which gives the same result as
            // closing the window.
            dispose();
        }         
     }
     public void keyReleased(KeyEvent kE){
     }
     public void keyTyped(KeyEvent kE){
     }
    
     /*
      * Public function to set Multiple mode for selectin list
      */
     public void setMultipleMode(boolean mode){
        // Only the available list is affected; the display list's selection mode is left as it is.
        if(allColumnsList != null)
             allColumnsList.setMultipleMode(mode);
     }
     
     //---------------------------------------------- Add Items ------------------------
     private void add(boolean all){
        if(all){              
            // All available columns are appended in their current order. The available list is
            // then emptied and the first displayed column selected.
            String[] temp = allColumnsList.getItems();
            for(int i=0;i<temp.length;i++)
                defaultColumnsList.add(temp[i]);
            allColumnsList.removeAll();
            if(defaultColumnsList.getItemCount() > 0)
                defaultColumnsList.select(0);
            
        }
        else {
                // The selection is captured before the loop, so re-selecting index 0 inside it
                // does not change which items are moved. Items are removed by name, taking the
                // first match.
                String[] selectedItems = allColumnsList.getSelectedItems();
                if(selectedItems !=null){
                    for(int i=0; i< selectedItems.length; i++){
                        defaultColumnsList.add(selectedItems[i]);
                        allColumnsList.remove(selectedItems[i]);
                        if(allColumnsList.getItemCount() > 0)
                        allColumnsList.select(0);
                    }
                }
        }
        // Keeps the array that Ok returns in step with the display list after every add.
        selectedDisplayColumn = defaultColumnsList.getItems();
     }
     
     //------------------------------ Remove Items -----------------------
     private void remove(boolean all){
        if(all){
            // Displayed columns go back to the end of the available list, in display order.
            String[] defaultList = defaultColumnsList.getItems();
            for(int i=0;i<defaultList.length;i++){
                // With UMC mapping on, Ticker and Exchg are not moved back to the column list.
                if(isUMCMappingOn) {
                    if(defaultList[i].equalsIgnoreCase("Ticker") || defaultList[i].equalsIgnoreCase("Exchg"))
                        continue;
                    else
                        allColumnsList.add( defaultList[i]);
                }else
                    allColumnsList.add( defaultList[i]);
                defaultColumnsList.remove(defaultList[i]);
            }
           if(allColumnsList.getItemCount() > 0)
               allColumnsList.select(0);
        }else{
            String selectedItems[] = defaultColumnsList.getSelectedItems();
            // Each selected item is appended to the available list and then removed from the
            // display list by name.
            if(selectedItems != null && defaultColumnsList.getItemCount() > 0){

                for(int i=0;i<selectedItems.length;i++){
                    // With UMC mapping on, Ticker and Exchg cannot be removed.
                    if(isUMCMappingOn) {
                        if(selectedItems[i].equalsIgnoreCase("Ticker") || selectedItems[i].equalsIgnoreCase("Exchg"))
                            continue;
                        else {
                            allColumnsList.add(selectedItems[i]);
                            defaultColumnsList.remove(selectedItems[i]);
                        }
                    }else {
                        allColumnsList.add(selectedItems[i]);
                        defaultColumnsList.remove(selectedItems[i]);
                    }
                        
                }
                
            }
        // The first displayed column is selected again so that Up, Down and Remove have a target.
        defaultColumnsList.select(0);
        }
        selectedDisplayColumn = defaultColumnsList.getItems();
     }
     
     //-------------------------------- Move Display Columns UP or DOWN -----------------------
     private void moveDisplayColumns(boolean up){
     // With the display list in single-select mode, this array normally holds at most one index.
     int[] index = defaultColumnsList.getSelectedIndexes();
        if(index == null)
            return;
        String tmp;
        // Upward moves walk the indexes in ascending order and downward moves in descending order,
        // so moving one row never shifts a row still to be processed. For example, [A,B,C] with B
        // selected and Up gives [B,A,C] with B still selected; if A is selected instead, it stays
        // on top.
        if(up){
            for(int i=0;i<index.length;i++){
                tmp =  defaultColumnsList.getItem(index[i]);
                if(index[i]==0){
                    defaultColumnsList.select(index[i]);
                }
                else{
                    defaultColumnsList.remove(index[i]);
                    defaultColumnsList.addItem(tmp,index[i]-1);
                    defaultColumnsList.select(index[i]-1);
                }
            }
        }else{
            for(int i=index.length-1;i>=0;i--){
                // The last row cannot move down, so it is only re-selected.
                if(index[i]==defaultColumnsList.countItems()-1){
                    defaultColumnsList.select(index[i]);
                }
                else{
                    tmp =  defaultColumnsList.getItem(index[i]);
                    defaultColumnsList.remove(index[i]);
                    defaultColumnsList.addItem(tmp,index[i]+1);
                    defaultColumnsList.select(index[i] + 1);
                }
            }
        }
     // Refreshes the array that Ok returns so it follows the new order.
     selectedDisplayColumn = defaultColumnsList.getItems();
     }
     
    public void itemStateChanged(ItemEvent iE) {
        // Toggling the checkbox rebuilds the available list from the other set of column names;
        // the display list is left as it is.
        if(iE.getSource() == exchangePrefix) {
            makeColumnList();
        }
        
    }//itemStateChanged
    
    /**
     * Fills the column list with the columns (with or without exchange prefix)
     * that are not already displayed.
     */
    public void makeColumnList() {
        String tmpColumns[] = null;
        
        // Source choice: a checked box gives the plain names in Cols, while an unchecked box or a
        // missing checkbox gives exchangePrefixColumn. isExchangePrefix set to true always gives
        // Cols.
        if(!isExchangePrefix) {
            if(exchangePrefix != null) {
                if(exchangePrefix.getState()==true)
                    tmpColumns = Cols;
                else
                    tmpColumns = exchangePrefixColumn;
            } else
                tmpColumns = exchangePrefixColumn;
        }else
            tmpColumns = Cols;
        // The list is rebuilt from scratch each time, so any items the user moved here with Remove
        // are replaced by the computed set.
        allColumnsList.removeAll();
        // Each source array ends at its first null entry.
        for(int i=0; i<tmpColumns.length && tmpColumns[i]!=null;i++){
            boolean colExists = false;
            String  columnName = null;
            // A column is excluded if it matches an entry of the display list (showingColumns
            // until the list is made), trimmed and ignoring case. A null or blank entry reuses the
            // previous non-blank name, which only repeats that comparison.
            String[] showing = selectedDisplayColumn != null ? selectedDisplayColumn : showingColumns;
            for(int k=0; k<showing.length;k++){
                if(showing[k] != null && showing[k].trim().length() > 0)
                    columnName = showing[k].trim();
                if(tmpColumns[i]!= null && tmpColumns[i].trim().equalsIgnoreCase(columnName)){
                    colExists = true;
                    break;
                }
            }
            if(!colExists){
                // With UMC mapping on, Ticker and Exchg are not offered.
                if(isUMCMappingOn) {
                if(tmpColumns[i].equalsIgnoreCase("Ticker") || tmpColumns[i].equalsIgnoreCase("Exchg"))
                    continue;
                else
                    allColumnsList.add(tmpColumns[i]);
                }else allColumnsList.add( tmpColumns[i]);
            }
        }
        // Selects the first available column so that Add has a default target.
        if(allColumnsList.getItemCount() > 0)
                allColumnsList.select(0);
     }
}
