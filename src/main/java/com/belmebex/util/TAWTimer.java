/*
 * Measures elapsed wall-clock milliseconds from construction and tags each timer with a unique
 * sequence number.
 */
package com.belmebex.util;

import java.util.Date;

public class TAWTimer {

   private static Object lockObject= new Object();
   private static long actionIdCounter = 0;

   private long actionId;
   private Date startTime = null;

   public TAWTimer() {
      synchronized (lockObject) {
         // The shared lock keeps concurrent constructors from getting the same id; ids start at 1.
         actionId = ++actionIdCounter;
      }
      startTime = new Date();
   }

   public void printTimeTaken() {
      long time=new Date().getTime();

      System.out.println("Time taken for action["+actionId+"] = "+(time-startTime.getTime()));
   }

   public long getActionId() {
      return actionId;
   }
}
