/*
 * Stand-in for the Umeng push SDK, which no registry serves: what the app does when the user taps
 * one of its push notifications.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles the tap on a push notification. Subclasses override {@link #dealWithCustomAction}.
 */
public class UmengNotificationClickHandler {

    /**
     * A notification carrying custom text for the app was tapped. Does nothing by default.
     */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
