/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: the app's usage statistics would
 * go to Umeng's servers; here nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Usage statistics. Every call does nothing.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Whether the time spent in each activity is measured.
     */
    public static void openActivityDurationTrack(boolean open) {
    }

    /**
     * A screen came to the front.
     */
    public static void onResume(Context context) {
    }

    /**
     * A screen left the front.
     */
    public static void onPause(Context context) {
    }
}
