/*
 * Stand-in for the Umeng push SDK's UMessage (not served by any registry): a pushed message; custom holds the
 * app's own payload.
 */
package com.umeng.message.entity;

public class UMessage {

    public String custom;

    /**
     * Takes the custom payload alone, whereas Umeng's UMessage is built from a whole JSON message.
     */
    public UMessage(String custom) {
        this.custom = custom;
    }
}
