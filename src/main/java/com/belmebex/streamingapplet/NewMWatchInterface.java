package com.belmebex.streamingapplet;

/**
 * An interface is created for the creation of new Market Watch.
 * This interface contains the member function of class 'createNewMWatch'.
 */

public interface NewMWatchInterface {

    /**
     * Used to create a method named createNewMWatch in 'Interface' which accepts
     * string mWatchName and exchange.
     * @param mWatchName name of Market Watch.
     * @param exchange   variable of exchange name.
     */
    public void createNewMWatch(String mWatchName, String exchange);
 
}
