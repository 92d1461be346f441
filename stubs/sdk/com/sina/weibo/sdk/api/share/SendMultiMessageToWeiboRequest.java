/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the request that hands a post to the
 * Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Shares {@link #multiMessage}.
 */
public class SendMultiMessageToWeiboRequest {

    /** The caller's id for this request, handed back with the answer. */
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
