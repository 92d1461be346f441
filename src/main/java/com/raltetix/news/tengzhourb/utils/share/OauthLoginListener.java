/*
 * Callback interface that receives the results of a third-party login.
 */
package com.raltetix.news.tengzhourb.utils.share;

/**
 * 第三方登陆回调接口
 */
public interface OauthLoginListener {

	void oauthLogin(String openid, String access_token, Integer expires_in, String refresh_token, String nickName);
}
