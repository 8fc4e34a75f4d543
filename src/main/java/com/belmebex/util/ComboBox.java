/*
 * Extends an AWT Choice with type-to-select: each key press adds its character to a buffer, and
 * items whose text starts with the buffer, compared case-insensitively, get selected; losing focus
 * empties the buffer.
 */
package com.belmebex.util;

import java.awt.Choice;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ComboBox extends Choice implements KeyListener,FocusListener {

   String bufferString = "";

   public ComboBox() {
      addKeyListener(this);
      addFocusListener(this);
   }

   public void keyPressed(KeyEvent kE) {

      String item = "";
      int i = 0;
      int count = getItemCount();

      bufferString = bufferString + kE.getKeyChar();

      // The first matching item in list order is selected; typing b over Apple, Banana, Berry
      // ends on Banana, and no match empties the buffer.
      for (i=0; i<count; i++) {
         item = getItem(i);
         if (item.toUpperCase().startsWith(bufferString.toUpperCase())){
            select(i);
            break;
         }
      }
      if (i >= count) {
         bufferString = "";
      }
   }

   /** Include this to satisfy KeyListener requirements */
   public void keyTyped(KeyEvent kE) {
   }

   /** Include this to satisfy KeyListener requirements */
   public void keyReleased(KeyEvent kE) {
   }

   /** Include this to satisfy FocusListener requirements */
   public void focusGained(FocusEvent fE) {
   }

   public void focusLost(FocusEvent fE) {
      bufferString = "";
   }
}
