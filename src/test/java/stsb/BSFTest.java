/*
 * Drives the BSF option calculator through its text fields, choice and buttons after init, and
 * checks the Black-Scholes helpers CND, GBlackScholes and ImpliedVolBlackScholes against known
 * values and against each other.
 */
package stsb;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class BSFTest {

   static BSF started() {
      BSF bsf = new BSF();
      bsf.init();
      return bsf;
   }

   /**
    * The event has the button as source and its label as command, as a real click would.
    */
   static void press(BSF bsf, java.awt.Button b) {
      bsf.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
   }

   static double price(BSF bsf) {
      return Double.parseDouble(bsf.value.getText());
   }

   @Test
   void pricesCallAndPutFromTypedInputs() {
      BSF bsf = started();
      // init prices the defaults, strike 110 and volatility 50, at 7.0707.
      assertEquals(7.0707, price(bsf), 1e-4);
      bsf.asset.setText("105");
      press(bsf, bsf.calculateButton);
      double call = price(bsf);
      bsf.m_Choice.select("Put");
      // The handler does not use the event here, so null is enough to reprice after choosing Put.
      bsf.itemStateChanged(null);
      double put = price(bsf);
      // put-call parity with r as the carry: C - P = S - K e^(-rt)
      assertEquals(105 - 110 * Math.exp(-0.1 * 0.25), call - put, 1e-3);
      assertTrue(call > 7.0707);
   }

   @Test
   void findsVolatilityForTypedPriceAndReprices() {
      BSF bsf = started();
      bsf.value.setText("9.5");
      press(bsf, bsf.impliedVolButton);
      double vol = Double.parseDouble(bsf.volatility.getText());
      // The volatility that reproduces 9.5 is about 62.26 percent, and the price is then computed
      // back from it.
      assertEquals(62.26, vol, 0.01);
      assertEquals(9.5, price(bsf), 0.01);
   }

   @Test
   void priceWithoutSolutionClearsVolatility() {
      BSF bsf = started();
      bsf.value.setText("150");
      press(bsf, bsf.impliedVolButton);
      assertEquals("", bsf.volatility.getText());
      // With asset 100 a call cannot be worth 150 at any volatility, so the solver returns -1 and
      // the volatility field is cleared.
      assertEquals(-1.0, bsf.ImpliedVolBlackScholes('c', 100, 110, 0.25, 0.1, 0.1, 150), 0);
   }

   @Test
   void resetRestoresDefaultsAndTheirPrice() {
      BSF bsf = started();
      bsf.strike.setText("90");
      bsf.volatility.setText("20");
      press(bsf, bsf.calculateButton);
      press(bsf, bsf.resetButton);
      assertEquals("110.00", bsf.strike.getText());
      assertEquals("50.0", bsf.volatility.getText());
      assertEquals(7.0707, price(bsf), 1e-4);
   }

   @Test
   void formulaAgreesWithKnownValues() {
      BSF bsf = new BSF();
      // CND is the standard normal distribution: 0.5 at 0, 0.975 at 1.96 and 0.1587 at -1.
      assertEquals(0.5, bsf.CND(0), 1e-7);
      assertEquals(0.975002, bsf.CND(1.96), 1e-6);
      assertEquals(0.158655, bsf.CND(-1), 1e-6);
      // Hull's textbook call: S=42, K=40, t=0.5, r=10%, v=20% gives 4.76; the put 0.81
      assertEquals(4.76, bsf.GBlackScholes('c', 42, 40, 0.5, 0.1, 0.1, 0.2), 0.005);
      assertEquals(0.81, bsf.GBlackScholes('p', 42, 40, 0.5, 0.1, 0.1, 0.2), 0.005);
      // Pricing at 20 percent and solving back from that price recovers 0.2.
      assertEquals(0.2, bsf.ImpliedVolBlackScholes('c', 42, 40, 0.5, 0.1, 0.1, bsf.GBlackScholes('c', 42, 40, 0.5, 0.1, 0.1, 0.2)), 1e-6);
   }
}
