/*
 * Standalone top-level window that shows a fixed message with an OK button; pressing OK clears and
 * disposes the frame, then ends the whole JVM with exit status 0.
 */
package com.belmebex.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MsgBox extends Frame implements ActionListener {
   private Button ok;
   private TextArea lbl;

   public MsgBox( String title, String msg) {
      super(title);
      this.setLayout(new BorderLayout());

      lbl=new TextArea(msg);
      lbl.setBackground(Color.lightGray);
      lbl.setForeground(Color.black);
      lbl.setEditable(false);
      this.add(lbl, "Center");

      ok=new Button("OK");
      this.add(ok, "South");
      ok.addActionListener(this);

      // Fixed at 400 by 150 at the screen origin; the constructor does not show the frame, so
      // callers must make it visible.
      this.setBounds(0, 0, 400, 150);
      this.setResizable(false);
   }

   public void actionPerformed(ActionEvent e) {
      this.removeAll();
      this.dispose();
      System.exit(0);
   }
}
