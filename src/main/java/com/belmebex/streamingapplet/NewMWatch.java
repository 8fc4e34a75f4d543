/*
 * Collects an exchange and a name for a new market watch in a modal dialog and hands them to a
 * NewMWatchInterface callback. The constructor fills the exchange Choice with the default exchange
 * first, then adds the other exchanges from a list separated by commas or carets. Ok or ENTER runs
 * accept, which checks the name for being empty, too long or a duplicate and shows any error
 * inside the name field itself. Only when every check passes does accept call createNewMWatch and
 * dispose. Cancel, ESCAPE or closing the window dispose without calling the callback, and because
 * the dialog is modal the caller's show call returns once dispose runs.
 */
package com.belmebex.streamingapplet;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Modal dialog box shown when the new market watch option is selected. It
 * lets the user select one of the available exchanges and give the new market
 * watch a name.
 */

public class NewMWatch extends Dialog implements KeyListener,
        ActionListener {

	/** Variable for name of new Market watch. */
    private TextField txtNewName = null;
    
    /** Variable for list of exchage. */
    private Choice chcExchanges = null;
    
    /** Variable for grid details. */
    private Map gridsMap = null;
    
    /** Reference variable for 'Interface'. */
    private NewMWatchInterface newMWatchInterface = null;

    /**
     * Builds the dialog with the exchange choice, the name field and the Ok
     * and Cancel buttons.
     * 
     * @param gridsMap
     *            map variable of grid details.
     * @param inf
     *            interface variable.
     * @param frm
     *            variable of frame declaration.
     * @param listOfExchanges
     *            list of exchange.
     * @param defExchange
     *            variable of default exchange.
     * @param x
     *            value of x.
     * @param y
     *            value of y.
     * @param wd
     *            variable of width of dialog.
     * @param ht
     *            variable of height of dialog.
     * @param msgLblBG
     *            variable for Background color of msg label.
     * @param msgLblFG
     *            variable for Foreground color of msg label.
     * 
     */
    public NewMWatch(Map gridsMap, NewMWatchInterface inf, Frame frm,
            String listOfExchanges, String defExchange, int x, int y, int wd,
            int ht,Color msgLblBG,Color msgLblFG) {
        // The frame becomes the owner of the dialog.
        super(frm);

        setTitle("New Market Watch");
        // Modal, so showing the dialog blocks the owner until one of the dispose paths runs.
        setModal(true);
        newMWatchInterface = inf;
        this.gridsMap = gridsMap;

        // Closing the window disposes without calling the interface, which is the same outcome as
        // Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent wE) {
                dispose();
            } // windowClosing.
        }); // addWindowListener.

        setLocation(x, y);
        setBackground(msgLblBG);
        setForeground(msgLblFG);
        setSize(wd, ht);
        // Three rows of two cells, filled in order: label and Choice, label and name field, then
        // Ok and Cancel.
        Panel pnl = new Panel(new GridLayout(3, 2, 5, 5));
        pnl.setBounds(4, 4, getSize().width - 8, getSize().height - 8);
        // Every component registers this key listener, so ENTER and ESCAPE work wherever the focus
        // is.
        pnl.addKeyListener(this);
        add(pnl);

        pnl.add(new Label("Exchange:"));
        chcExchanges = new Choice();
        chcExchanges.setBackground(msgLblBG);
        chcExchanges.setForeground(msgLblFG);
        chcExchanges.addKeyListener(this);
        pnl.add(chcExchanges);

        pnl.add(new Label("Name:"));
        txtNewName = new TextField("");
        txtNewName.setColumns(20);
        txtNewName.setBackground(msgLblBG);
        txtNewName.setForeground(msgLblFG);
        txtNewName.addKeyListener(this);

        pnl.add(txtNewName);
        Button btn = new Button("Ok");
        btn.addActionListener(this);
        btn.setBackground(msgLblBG);
        btn.setForeground(msgLblFG);
        btn.addKeyListener(this);
        pnl.add(btn);
        btn = new Button("Cancel");
        btn.addActionListener(this);
        btn.setBackground(msgLblBG);
        btn.setForeground(msgLblFG);
        btn.addKeyListener(this);
        pnl.add(btn);

        // The default exchange is always the first item, upper-cased, so it is the initial
        // selection. For example, defExchange "bse" with the list "nse,BSE^mcx" gives BSE, NSE,
        // MCX: the repeated BSE is dropped by the case-insensitive check, but any other token that
        // repeats is added each time.
        chcExchanges.add(defExchange.toUpperCase());
        if(listOfExchanges!=null){
            StringTokenizer st = new StringTokenizer(listOfExchanges, ",^");
            String e;
            while (st.hasMoreTokens()) {
                e = st.nextToken().toUpperCase();
                if (!e.equalsIgnoreCase(defExchange))
                    chcExchanges.add(e);
            }
        }
        // With only the default exchange there is nothing to choose, so the Choice is disabled but
        // still supplies that exchange to accept.
        if(chcExchanges.getItemCount() <= 1)
            chcExchanges.setEnabled(false);
    }

    /**
     * Member function of accept, used to accept the values given in exchanges
     * and name.
     */
   private void accept() {
        // The trimmed text is used for every check, and it is the same value later passed to
        // createNewMWatch.
        String m = txtNewName.getText().trim();
        // Empty names, the placeholder and earlier messages shown in the field are rejected.
        if (m.length()<=0 || m.equalsIgnoreCase("<New>")||m.startsWith("Please")) {
            // Each error is written into the name field and fully selected so that typing replaces
            // it. This message starts with "Please", so pressing OK again on it fails the first
            // check again.
            txtNewName.setText("Please type name here before clicking OK Button.");
            txtNewName.setSelectionStart(0);
            txtNewName.setSelectionEnd(txtNewName.getText().length());
            txtNewName.requestFocus();
            return;
        } else if (m.length() > 20) {
             txtNewName.setText("MWatch name can not be greater then " +" 20 chars length." );
             txtNewName.setSelectionStart(0);
             txtNewName.setSelectionEnd(txtNewName.getText().length());
             txtNewName.requestFocus();
	    return;
        } else if (chcExchanges.getSelectedItem() == null) {
            txtNewName.setText("Please select the exchange before clicking the OK Button.");
            txtNewName.setSelectionStart(0);
            txtNewName.setSelectionEnd(txtNewName.getText().length());
            chcExchanges.requestFocus();
	    return;
        }
        else if (gridsMap.get(m.toUpperCase()) != null) {
            txtNewName.setText("Please type another name.");
            txtNewName.setSelectionStart(0);
            txtNewName.setSelectionEnd(txtNewName.getText().length());
            txtNewName.requestFocus();
            return;
        } else {
            // Without a callback the dialog still closes, and nothing is created.
            if (newMWatchInterface != null)
                 newMWatchInterface.createNewMWatch(txtNewName.getText().trim(), chcExchanges
                        .getSelectedItem());
            dispose();
        }
    }
 
    private void cancel() {
        dispose();
    }

    //KeyListener
    public void keyTyped(KeyEvent kE) {
    }

    public void keyReleased(KeyEvent kE) {
    }

    public void keyPressed(KeyEvent kE) {
        // ENTER and ESCAPE reach this method from any of the dialog's components, giving keyboard
        // equivalents of Ok and Cancel.
        if (kE.getKeyCode() == KeyEvent.VK_ENTER) {
            accept();
        } else if (kE.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancel();
        }
    }

    //ActionListener
    public void actionPerformed(ActionEvent aE) {
        // A Button's action command defaults to its label, so only the Ok button matches here;
        // every other command, including Cancel, closes the dialog.
        if (aE.getActionCommand().equalsIgnoreCase("Ok")) {
            accept();
        } else {
            cancel();
        }
    }
}
