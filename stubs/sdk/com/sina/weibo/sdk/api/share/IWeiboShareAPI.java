/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the app's link to the Weibo app for
 * sharing.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * Link to the Weibo app for one app key.
 */
public interface IWeiboShareAPI {

    /**
     * Registers the app key with the Weibo app; needed before sendRequest.
     */
    boolean registerApp();

    /**
     * Hands a post to the Weibo app.
     *
     * @return false when the app is not registered or the post lacks what it needs
     */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
