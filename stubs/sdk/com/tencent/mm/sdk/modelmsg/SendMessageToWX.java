/*
 * Stand-in for the WeChat open SDK, which no registry serves: the request that shares a message to
 * a chat or to Moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sharing a message.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * Shares {@link #message} to the chosen scene.
     */
    public static class Req extends BaseReq {

        /** To a chat the user picks. */
        public static final int WXSceneSession = 0;
        /** To the user's Moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
