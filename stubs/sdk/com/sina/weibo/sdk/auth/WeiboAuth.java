/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the app's registration data for a
 * Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app a sign-in is made for.
 */
public class WeiboAuth {

    private final String appKey;

    /**
     * @param redirectUrl the address the service sends the answer to
     * @param scope the permissions asked for, empty for the default ones
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
