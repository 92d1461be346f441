/*
 * Stand-in for the QQ (Tencent open platform) SDK, which no registry serves: receives the outcome
 * of a sign-in or a share.
 */
package com.tencent.tauth;

/**
 * Outcome of a QQ sign-in or share, delivered on the main thread.
 */
public interface IUiListener {

    /**
     * @param response a JSONObject with the service's answer
     */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
