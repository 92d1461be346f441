/*
 * Stand-in for the Umeng push SDK, which no registry serves: the app's entry to push messages. No
 * connection to Umeng's servers is made; a tapped notification is delivered through
 * handleNotificationClick, the way the device's notification would reach the app.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Push messages of the process (a singleton). Keeps the handler for tapped notifications.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";

    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;
    private boolean debugMode;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * With debug mode on, each delivered message is logged.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The user tapped the notification of a message: the message goes to the handler set with
     * setNotificationClickHandler, if any.
     */
    public void handleNotificationClick(Context context, UMessage msg) {
        if (debugMode) {
            Log.d(TAG, "notification clicked, custom = " + msg.custom);
        }
        if (notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        }
    }
}
