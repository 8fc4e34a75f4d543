/*
 * Collects a user ID, password and domain in a modal dialog that shows itself from the
 * constructor, so the constructor returns only after the dialog is disposed. The caller then reads
 * getAction, which gives OK, Cancel or null if the window was closed, along with the trimmed field
 * values. Enter confirms anywhere except on Cancel, and Escape cancels anywhere.
 */
package com.belmebex.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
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

public class ProxyDialog extends Dialog implements KeyListener,ActionListener {

   private Label lblUserID = null;
   private Label lblPassword = null;
   private Label lblDomain = null;
   private TextField txtUserID = null;
   private TextField txtPassword = null;
   private TextField txtDomain = null;
   private Button okButton = null;
   private Button cancelButton = null;

   /**
    * Null until a button or key decides; the window close control leaves it null.
    */
   private String actionTaken = null;

   public ProxyDialog(Frame parent, String title) {
      super(parent,title,true);
      initialize();
      this.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent wE) {
            dispose();
         }
      });
      // Blocks here because the dialog is modal, until a handler calls dispose.
      setVisible(true);
   }

   private void initialize() {

      Panel panel1, panel2;
      int height = 140, width = 250;

      this.setBounds( (getToolkit().getScreenSize().width - width) / 2,
                      (getToolkit().getScreenSize().height - height) / 2,
                      width, height);
      this.setLayout(new GridLayout(1,1));
      this.setBackground(Color.lightGray);
      this.setResizable(false);

      panel1 = new Panel();
      panel2 = new Panel();

      // Four rows of label and field pairs; the last row holds a blank label and the button panel.
      panel1.setLayout(new GridLayout(4,2,2,2));
      panel2.setLayout(new GridLayout(1,2,2,2));

      this.add(panel1);

      lblUserID = new Label("User ID");
      lblPassword = new Label("Password");
      lblDomain = new Label("Domain");
      txtUserID = new TextField("");
      txtUserID.addKeyListener(this);
      txtPassword = new TextField("");
      // Echoes asterisks so the typed password is not shown.
      txtPassword.setEchoChar('*');
      txtPassword.addKeyListener(this);
      txtDomain = new TextField("");
      txtDomain.addKeyListener(this);
      okButton = new Button("OK");
      okButton.addKeyListener(this);
      okButton.addActionListener(this);
      cancelButton = new Button("Cancel");
      cancelButton.addKeyListener(this);
      cancelButton.addActionListener(this);

      panel1.add(lblUserID);
      panel1.add(txtUserID);
      panel1.add(lblPassword);
      panel1.add(txtPassword);
      panel1.add(lblDomain);
      panel1.add(txtDomain);
      panel1.add(new Label());
      panel2.add(okButton);
      panel2.add(cancelButton);
      panel1.add(panel2);

   }

   /**
    * Puts focus in the user ID field on every repaint, so it is ready for typing when the dialog
    * appears.
    */
   public void paint(Graphics g) {
      super.paint(g);
      txtUserID.requestFocus();
   }

   public String getAction() {
      return(actionTaken);
   }

   public String getUserID() {
      return(txtUserID.getText().trim());
   }

   public String getPassword() {
      // Surrounding spaces are removed from the password, as they are from the other fields.
      return(txtPassword.getText().trim());
   }

   public String getDomain() {
      return(txtDomain.getText().trim());
   }

   public void actionPerformed(ActionEvent aE) {
      if (aE.getSource()==okButton) {
         actionTaken = "OK";
      } else if (aE.getSource() == cancelButton) {
         actionTaken = "Cancel";
      }
      dispose();
   }

   public void keyTyped(KeyEvent kE) {
   }

   public void keyReleased(KeyEvent kE) {
   }

   public void keyPressed(KeyEvent kE) {
      if (kE.getKeyCode() == KeyEvent.VK_ESCAPE) {
         actionTaken = "Cancel";
         dispose();
      } else if (kE.getKeyCode() == KeyEvent.VK_ENTER) {
         // Enter while Cancel has focus is not treated as OK.
         if (kE.getSource()!=cancelButton) {
            actionTaken = "OK";
            dispose();
         }
      }
   }
}
