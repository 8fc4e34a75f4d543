/*
 * Parses saved triggers of the form ticker, field, operator, value and an optional sound, and
 * checks that toString gives back the saved form with the field in upper case while malformed
 * entries yield null.
 */
package com.belmebex.streamingapplet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TriggerTest {
   /**
    * No-op listener, since parsing needs one but the test only looks at the returned trigger.
    */
   static final TriggerInterface NONE = new TriggerInterface() {
      public void addTrigger(Trigger t) { }
      public void deleteTrigger(Trigger t) { }
   };

   @Test
   void savedFormRoundTripsAndBadEntriesAreRefused() {
      Trigger t = Trigger.createTriggerFromString(NONE, "RELIANCE,ltp,>=,2460.5,bell.au");
      assertEquals("RELIANCE", t.ticker);
      assertEquals("RELIANCE,LTP,>=,2460.5,bell.au", t.toString());
      assertEquals("NIFTY~F:1-MON,TTQ,<=,100", Trigger.createTriggerFromString(NONE, "NIFTY~F:1-MON,TTQ,<=,100").toString());
      assertFalse(t.toString().contains("|"));
      // Refused in turn: null, empty, a missing value, an unknown field, an unknown operator, a
      // non-numeric value and an empty ticker.
      for (String bad : new String[] {null, "", "RELIANCE,LTP,>=", "RELIANCE,Volume,>=,1", "RELIANCE,LTP,=,1", "RELIANCE,LTP,>=,abc", ",LTP,>=,1"})
         assertNull(Trigger.createTriggerFromString(NONE, bad), bad);
   }
}
