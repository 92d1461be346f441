/*
 * Stand-in for the Umeng push SDK, which no registry serves: a push message as delivered to the
 * app.
 */
package com.umeng.message.entity;

/**
 * A push message; {@link #custom} is the text the sender attached for the app.
 */
public class UMessage {

    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
