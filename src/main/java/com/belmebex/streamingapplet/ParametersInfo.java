/*
 * Provides a ParametersInfoStub whose CASH, FUTURES and OPTIONS flags all start enabled, for code
 * that needs all three.
 */
package com.belmebex.streamingapplet;

import com.belmebex.mp2kmobile.ParametersInfoStub;

/**
 * A class 'ParametersInfo' is created extending the 'ParametersInfoStub' Class containing constructor which
 * sets the inherited CASH, FUTURES and OPTIONS fields to true.
 */


public class ParametersInfo extends ParametersInfoStub {

    public ParametersInfo(){
	CASH=true;
	FUTURES=true;
	OPTIONS=true;
    }
}
