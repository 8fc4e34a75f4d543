/*
 * Lets an implementer add and remove Trigger objects.
 */
package com.belmebex.streamingapplet;

/** Adds and removes triggers */

interface TriggerInterface {
    public void addTrigger(Trigger t);
    public void deleteTrigger(Trigger t);
}
