/*
 * Stand-in for the WeChat open SDK, which no registry serves: the sign-in request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat sign-in.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /**
     * Asks the user to sign in to the app with WeChat.
     */
    public static class Req extends BaseReq {

        /** The permissions asked for, e.g. "snsapi_userinfo". */
        public String scope;
        /** Handed back unchanged with the answer. */
        public String state;
    }
}
