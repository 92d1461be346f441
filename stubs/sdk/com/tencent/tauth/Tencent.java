/*
 * Stand-in for the QQ (Tencent open platform) SDK, which no registry serves: QQ sign-in, the Graph
 * API's profile request and sharing to QQ and Qzone. Nothing reaches the network: the sign-in is
 * one the user accepts, and the answers are those the service would give, derived from the app id
 * and the open id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The QQ client of one app id. Holds the session of the signed-in user.
 */
public class Tencent {

    /** Lifetime of a sign-in, in seconds (90 days). */
    private static final long EXPIRES_IN = 7776000L;
    /** Graph API answer to a token that was not issued to this open id and app. */
    private static final int RET_TOKEN_INVALID = 100016;
    /** Answer to a share that lacks its title or target address. */
    private static final int CODE_SHARE_PARAM_ERROR = -6;

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Signs the user in; the user accepts, and the listener receives access_token, openid and
     * expires_in on the main thread.
     *
     * @param scope the permissions asked for, "all" for every one
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openId = openIdFor(appId);
                accessToken = accessTokenFor(appId, openId);
                expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * Ends the session.
     */
    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /**
     * A Graph API call, answered at once (call it off the main thread, as with the service).
     * user/get_simple_userinfo answers the profile of the bundle's openid when its access_token
     * is the one issued to that open id for the bundle's oauth_consumer_key.
     */
    public JSONObject request(String graphPath, Bundle params, String httpMethod) throws JSONException {
        JSONObject response = new JSONObject();
        if (!graphPath.endsWith("/user/get_simple_userinfo")) {
            response.put("ret", -1);
            response.put("msg", "unknown api: " + graphPath);
            return response;
        }
        String consumerKey = params.getString("oauth_consumer_key");
        String openid = params.getString("openid");
        String token = params.getString("access_token");
        if (consumerKey == null || openid == null || token == null
                || !token.equals(accessTokenFor(consumerKey, openid))) {
            response.put("ret", RET_TOKEN_INVALID);
            response.put("msg", "access token check failed");
            return response;
        }
        response.put("ret", 0);
        response.put("msg", "");
        response.put("nickname", "QQ用户" + openid.substring(0, 6));
        response.put("gender", Character.digit(openid.charAt(openid.length() - 1), 16) % 2 == 0 ? "男" : "女");
        String figure = "http://q.qlogo.cn/qqapp/" + consumerKey + "/" + openid;
        response.put("figureurl_qq_1", figure + "/40");
        response.put("figureurl_qq_2", figure + "/100");
        return response;
    }

    /**
     * Hands a link share to the QQ app (title, summary, targetUrl, imageUrl as a string).
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * Hands a link share to Qzone (title, summary, targetUrl, imageUrl as a list).
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(final Bundle params, final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
                    listener.onError(new UiError(CODE_SHARE_PARAM_ERROR, "传入参数有误!", null));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    private static String openIdFor(String appId) {
        return md5("openid:" + appId);
    }

    private static String accessTokenFor(String appId, String openId) {
        return md5("access_token:" + appId + ":" + openId);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
