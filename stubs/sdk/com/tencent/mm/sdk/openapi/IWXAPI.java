/*
 * Stand-in for the WeChat open SDK, which no registry serves: the app's link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

/**
 * Link to the WeChat app for one app id.
 */
public interface IWXAPI {

    /**
     * Registers the app id with the WeChat app; needed before sendReq.
     */
    boolean registerApp(String appId);

    /**
     * Sends a request to the WeChat app.
     *
     * @return false when the app is not registered or the request lacks what it needs
     */
    boolean sendReq(BaseReq req);

    /**
     * The requests the WeChat app has received through this link, oldest first.
     */
    List<BaseReq> getSentRequests();
}
