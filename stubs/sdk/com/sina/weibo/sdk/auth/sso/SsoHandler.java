/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: sign-in through the Weibo app. No
 * Weibo app is on the device and nothing reaches the network: the user accepts, and the answer is
 * the one the service gives for the app key.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on with Weibo.
 */
public class SsoHandler {

    /** Request code of the Weibo app's sign-in screen. */
    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final WeiboAuth weiboAuth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    /**
     * Signs the user in; the user accepts, and the listener receives uid, access_token and
     * expires_in on the main thread.
     */
    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        String uid = WeiboService.uidFor(weiboAuth.getAppKey());
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", WeiboService.accessTokenFor(uid));
        values.putString("expires_in", String.valueOf(WeiboService.EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SsoHandler.this.listener.onComplete(values);
            }
        });
    }

    /**
     * Passes on the result of the Weibo app's sign-in screen, to be called from the activity's
     * onActivityResult. Results of other requests are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
