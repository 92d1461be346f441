/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the access token a sign-in gives.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Weibo access token: the user's uid, the token and the time it expires.
 */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /**
     * Reads uid, access_token and expires_in (seconds from now, as text) from a sign-in's answer.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        String uid = bundle.getString("uid");
        String token = bundle.getString("access_token");
        String expiresIn = bundle.getString("expires_in");
        if (uid != null) {
            accessToken.uid = uid;
        }
        if (token != null) {
            accessToken.token = token;
        }
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    /**
     * A token is valid while it is set and not expired.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /**
     * @return the expiry time in milliseconds since the epoch, 0 when unknown
     */
    public long getExpiresTime() {
        return expiresTime;
    }
}
