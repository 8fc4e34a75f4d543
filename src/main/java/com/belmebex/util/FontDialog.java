/*
 * Builds a modal dialog for choosing a font name from the toolkit's list, a point size, and bold
 * or italic style. The chosen Font is stored in the public font field only when OK or Enter is
 * used; Cancel, Escape or closing the window dispose the dialog without touching it. Every
 * component gets this class as its key listener, so Enter and Escape work wherever focus sits.
 */
package com.belmebex.util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Font;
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

public class FontDialog extends Dialog implements ActionListener,KeyListener {

   /**
    * Stays null until OK is taken; callers read it after the modal dialog returns.
    */
   public Font font = null;
   private Choice choiceFontName = null;
   private TextField txtFldFontSize = null;
   private Button btnOK = null;
   private Button btnCancel = null;
   private Checkbox chkBoxBold = null;
   private Checkbox chkBoxItalic = null;
   private Label lblName = null;
   private Label lblSize = null;

   private int width = 300;
   private int height = 125;

   public FontDialog(Frame f, String name) {
      super(f,name,true);
      makeDialogBox();
   }

   /**
    * Preloads the controls from an existing font, so the dialog opens showing its name, style and
    * size.
    */
   public FontDialog(Frame f, String name, Font font) {
      super(f,name,true);
      makeDialogBox();
      choiceFontName.select(font.getName());
      if (font.isBold()) chkBoxBold.setState(true);
      if (font.isItalic()) chkBoxItalic.setState(true);
      txtFldFontSize.setText(String.valueOf(font.getSize()));
   }

   private void makeDialogBox() {

      String[] fontList;
      Panel panel1, panel2, panel3, panel4;

      setLayout(new GridLayout(4,1));
      // Centres the dialog: on a 1024 by 768 screen it sits at x=(1024-300)/2=362,
      // y=(768-125)/2=321.
      setBounds( (getToolkit().getScreenSize().width - width) / 2,
                 (getToolkit().getScreenSize().height - height) / 2,
                 width, height);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent wE) {
            dispose();
         }
      });
      addKeyListener(this);

      // The top row has no layout manager, so its four controls are placed by the absolute bounds
      // set below.
      panel1 = new Panel(null);
      panel1.addKeyListener(this);
      panel2 = new Panel(new GridLayout(1,2));
      panel2.addKeyListener(this);
      panel3 = new Panel(new GridLayout(1,5));
      panel3.addKeyListener(this);
      panel4 = new Panel();
      panel4.addKeyListener(this);

      fontList = getToolkit().getFontList();

      lblName = new Label("Name");
      lblName.addKeyListener(this);
      lblName.setBounds(0,3,40,19);
      lblSize = new Label("Size");
      lblSize.addKeyListener(this);
      lblSize.setBounds(150,3,40,19);
      choiceFontName = new Choice();
      choiceFontName.addKeyListener(this);
      choiceFontName.setBounds(45,3,100,19);
      txtFldFontSize = new TextField();
      txtFldFontSize.addKeyListener(this);
      txtFldFontSize.setBounds(195,3,30,19);

      btnOK = new Button("OK");
      btnOK.addActionListener(this);
      btnOK.addKeyListener(this);
      btnCancel = new Button("Cancel");
      btnCancel.addActionListener(this);
      btnCancel.addKeyListener(this);

      for (int i=0; i<fontList.length; i++) {
         choiceFontName.add(fontList[i]);
      }

      chkBoxBold = new Checkbox("  Bold");
      chkBoxBold.addKeyListener(this);
      chkBoxItalic = new Checkbox("  Italic");
      chkBoxItalic.addKeyListener(this);

      panel1.add(lblName);
      panel1.add(choiceFontName);
      panel1.add(lblSize);
      panel1.add(txtFldFontSize);

      panel2.add(chkBoxBold);
      panel2.add(chkBoxItalic);

      panel3.add(new Panel());
      panel3.add(btnOK);
      panel3.add(new Panel());
      panel3.add(btnCancel);
      panel3.add(new Panel());

      this.add(panel1);
      this.add(panel2);
      // panel4 is an empty spacer in the third of the four grid rows, which pushes the buttons to
      // the bottom row.
      this.add(panel4);
      this.add(panel3);
   }

   private void okPressed() {
      int bold=0,italic=0;
      // Size defaults to 11 when the text field is empty or does not hold a whole number.
      int size=11;

      if (chkBoxBold.getState()==true) {bold=Font.BOLD;}
      if (chkBoxItalic.getState()==true) {italic=Font.ITALIC;}
      try {
         size=Integer.parseInt(txtFldFontSize.getText());
      } catch (Exception e) {
      }

      // Style is the sum of the flags, so bold plus italic gives Font.BOLD + Font.ITALIC, which
      // equals their bitwise OR because the two flags are distinct bits; the name is trimmed
      // before use.
      font = new Font(choiceFontName.getSelectedItem().trim(), bold + italic, size);

      dispose();
   }

   public void actionPerformed(ActionEvent aE) {
      // Only the OK button builds a font; any other action, here Cancel, just closes the dialog.
      if (aE.getActionCommand().equalsIgnoreCase("OK")) {
        okPressed();
      }
      dispose();
   }

   public void keyTyped(KeyEvent kE) {
   }

   public void keyReleased(KeyEvent kE) {
   }

   public void keyPressed(KeyEvent kE) {
      if (kE.getKeyCode() == KeyEvent.VK_ENTER) {
         okPressed();
         dispose();
      } else if (kE.getKeyCode() == KeyEvent.VK_ESCAPE) {
         dispose();
      }
   }
}
