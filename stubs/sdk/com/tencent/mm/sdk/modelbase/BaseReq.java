/*
 * Stand-in for the WeChat open SDK, which no registry serves: what every request to the WeChat app
 * has in common.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat app.
 */
public abstract class BaseReq {

    /** The caller's id for this request, handed back with the answer. */
    public String transaction;
    public String openId;
}
