/*
 * Writes a Weibo OAuth token's uid, token string and expiry time into one private preferences file
 * under three fixed keys; the class holds only static members and cannot be instantiated.
 */
package com.raltetix.news.tengzhourb.utils.share.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的 access token 到 SharedPreferences.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	private AccessTokenKeeper() {
	}

	/**
	 * 保存 Token 对象到 SharedPreferences; expires_in 存的是到期时间 (毫秒).
	 *
	 * @param context 应用程序上下文环境
	 * @param token   Token 对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// The file name and the three keys must match whatever code reads the token back, or it
		// will find nothing.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so this call never blocks and reports no write failure.
		editor.apply();
	}
}
