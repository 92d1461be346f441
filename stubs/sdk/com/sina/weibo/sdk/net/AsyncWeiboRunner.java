/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: calls to the Weibo API. Nothing
 * reaches the network: users/show answers the profile the service holds for the uid, derived from
 * the uid, when the access token is the one issued to that uid.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.WeiboService;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo API calls.
 */
public class AsyncWeiboRunner {

    private static final String USERS_SHOW = "/2/users/show.json";
    /** The service's error code for a token it did not issue to the user. */
    private static final int ERROR_INVALID_TOKEN = 21332;

    private AsyncWeiboRunner() {
    }

    /**
     * Calls the API and returns its JSON answer; blocks, so call it off the main thread.
     *
     * @param httpMethod "GET" or "POST"
     * @throws WeiboException with the service's error answer when the call is refused
     */
    public static String request(String url, WeiboParameters params, String httpMethod) {
        try {
            if (!url.endsWith(USERS_SHOW) || !"GET".equals(httpMethod)) {
                throw new WeiboException(error(url, 10014, "request api not found"));
            }
            String uid = params.get("uid");
            String token = params.get("access_token");
            if (uid == null || token == null || !token.equals(WeiboService.accessTokenFor(uid))) {
                throw new WeiboException(error(USERS_SHOW, ERROR_INVALID_TOKEN, "invalid_access_token"));
            }
            long id = Long.parseLong(uid);
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("idstr", uid);
            String name = "微博用户" + uid.substring(uid.length() - 4);
            user.put("screen_name", name);
            user.put("name", name);
            user.put("gender", id % 2 == 0 ? "m" : "f");
            user.put("profile_image_url", "http://tp" + (id % 4 + 1) + ".sinaimg.cn/" + uid + "/50/0/1");
            return user.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String request, int code, String message) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("error", message);
        error.put("error_code", code);
        error.put("request", request);
        return error.toString();
    }
}
