/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: makes the link to the Weibo app for
 * sharing. No Weibo app is on the device.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the link to the Weibo app for an app key. There is one Weibo app on the device, so each
 * app key has one link, kept for the process.
 */
public class WeiboShareSDK {

    private static final Map<String, IWeiboShareAPI> APIS = new HashMap<String, IWeiboShareAPI>();

    private WeiboShareSDK() {
    }

    public static synchronized IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        IWeiboShareAPI api = APIS.get(appKey);
        if (api == null) {
            api = new WeiboShareAPI();
            APIS.put(appKey, api);
        }
        return api;
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {

        private boolean registered;

        @Override
        public synchronized boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public synchronized boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return registered;
        }
    }
}
