/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the parameters of an API call.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named text parameters of a Weibo API call, in the order added.
 */
public class WeiboParameters {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }
}
