/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: receives the outcome of a sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of a Weibo sign-in, delivered on the main thread.
 */
public interface WeiboAuthListener {

    /**
     * @param values uid, access_token and expires_in (seconds, as text)
     */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
