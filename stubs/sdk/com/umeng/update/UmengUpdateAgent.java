/*
 * Stand-in for the Umeng update SDK, which no registry serves: it would ask Umeng's servers for a
 * newer version of the app; here nothing is asked and no update is offered.
 */
package com.umeng.update;

import android.content.Context;

/**
 * Automatic update check. Does nothing.
 */
public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    /**
     * Checks for a newer version of the app.
     */
    public static void update(Context context) {
    }
}
