/*
 * Stand-in for the WeChat open SDK, which no registry serves: makes the link to the WeChat app. No
 * WeChat app is on the device; the link keeps the requests it would receive.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the link to the WeChat app for an app id. There is one WeChat app on the device, so each
 * app id has one link, kept for the process.
 */
public class WXAPIFactory {

    private static final Map<String, IWXAPI> APIS = new HashMap<String, IWXAPI>();

    private WXAPIFactory() {
    }

    /**
     * @param checkSignature whether WeChat checks the app's signature
     */
    public static synchronized IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        IWXAPI api = APIS.get(appId);
        if (api == null) {
            api = new WXApi(appId);
            APIS.put(appId, api);
        }
        return api;
    }

    private static class WXApi implements IWXAPI {

        private final String appId;
        private final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
        private boolean registered;

        WXApi(String appId) {
            this.appId = appId;
        }

        @Override
        public synchronized boolean registerApp(String appId) {
            registered = this.appId.equals(appId);
            return registered;
        }

        @Override
        public synchronized boolean sendReq(BaseReq req) {
            if (!registered) {
                return false;
            }
            sentRequests.add(req);
            return true;
        }

        @Override
        public synchronized List<BaseReq> getSentRequests() {
            return new ArrayList<BaseReq>(sentRequests);
        }
    }
}
