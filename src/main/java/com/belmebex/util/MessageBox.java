/*
 * Shows a dialog with a read-only message area and one to three buttons chosen by the option
 * constant, and records the label of the pressed button in retValue. Each button's action command
 * is its label, so retValue ends as one of the cmd constants. It stays CANCEL when the box is
 * closed by Escape or by the window's close control. With isModal true, the caller can read
 * retValue once setVisible returns.
 */
package com.belmebex.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MessageBox extends Dialog implements ActionListener {
   private Button btn1,btn2,btn3;
   public static final int OK = 1;
   public static final int OKCANCEL = 2;
   public static final int YESNO = 3;
   public static final int YESNOCANCEL = 4;
   public static final String cmdOK = "OK";
   public static final String cmdCancel = "CANCEL";
   public static final String cmdYes = "YES";
   public static final String cmdNO = "NO";
   private TextArea lbl;
   public String retValue = cmdCancel;

   public MessageBox(Frame frm, String title, String prompt, int option, Color bg, Color fg, boolean isModal) {

      super(frm, title, isModal);
      int nButtons;

      this.setLayout(new BorderLayout());
      // Goes through the overridden setSize below, so the box is also centred on screen.
      this.setSize(400, 150);
      this.setResizable(false);

      KeyAdapter key = new KeyAdapter() {
         public void keyPressed(KeyEvent kE) {
            if (kE.getKeyCode() == KeyEvent.VK_ESCAPE) {
               dispose();
            }
         }
      };

      this.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent we) {
            dispose();
         }
      });

      this.addKeyListener(key);

      if (prompt==null)
         prompt="";
      lbl=new TextArea(prompt);
      lbl.setBackground(bg);
      lbl.setForeground(fg);
      lbl.setEditable(false);
      lbl.setRows(3);
      lbl.addKeyListener(key);
      this.add(lbl, "Center");

      // OK needs one button, OKCANCEL and YESNO need two, and YESNOCANCEL needs three; any other
      // value falls back to one.
      if (option == OK) {
         nButtons = 1;
      } else if (option == OKCANCEL || option == YESNO) {
         nButtons = 2;
      }  else if (option == YESNOCANCEL) {
         nButtons = 3;
      } else {
         nButtons = 1;
      }

      Panel p=new Panel();
      // One row with nButtons columns and a 10-pixel gap between the buttons.
      p.setLayout( new GridLayout(1,nButtons,10,0) );
      p.setBackground(bg);
      p.setForeground(fg);

      p.addKeyListener(key);

      if (option == OK || option == OKCANCEL) {
         btn1 = new Button(cmdOK);
      } else if (option == YESNO || option == YESNOCANCEL) {
         btn1 = new Button(cmdYes);
      }

      btn1.addActionListener(this);
      btn1.addKeyListener(key);
      btn1.setForeground(Color.black);
      p.add(btn1);

      if (nButtons > 1) {

         if (option == OKCANCEL) {
            btn2 = new Button(cmdCancel);
         } else if (option == YESNO || option == YESNOCANCEL) {
            btn2 = new Button(cmdNO);
         }

         btn2.addActionListener(this);
         btn2.addKeyListener(key);
         btn2.setForeground(Color.black);
         p.add(btn2);
      }

      // The third button exists only for YESNOCANCEL and is always labelled CANCEL.
      if (option == YESNOCANCEL) {
         btn3 = new Button(cmdCancel);
         btn3.addActionListener(this);
         btn3.addKeyListener(key);
         btn3.setForeground(Color.black);
         p.add(btn3);
      }

      this.add(p, "South");

      btn1.requestFocus();
   }

   /**
    * Recentres after every resize; on a 1024 by 768 screen, a 400 by 150 box lands at (312, 309).
    */
   public void setSize(int width, int height) {
      super.setSize(width, height);

      Dimension d = this.getToolkit().getScreenSize();
      this.setLocation( (d.width - width) / 2,  (d.height - height) / 2);
   }

   public void actionPerformed(ActionEvent e) {
      if (e.getSource() instanceof Button) {
         // The action command defaults to the button's label, for example YES or NO.
         retValue = ( (Button) e.getSource()).getActionCommand();
      }
      this.dispose();
   }

   /**
    * Replaces the message text and moves focus back to the first button.
    */
   public void setMessage(String message) {
      if (lbl!=null) {
         lbl.setText(message);
      }
      btn1.requestFocus();
   }
}
