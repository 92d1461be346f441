/*
 * Shared constants for Sina Weibo, WeChat and QQ login and sharing: app ids, keys and secrets,
 * redirect and API endpoints, and two WeChat key names. QzoneShareUtil passes QQ_APP_ID to the
 * Tencent SDK. WeChatShare uses WXAPP_ID to create and register its API object and as the openId
 * of its login request.
 */
package com.raltetix.news.tengzhourb.utils.share.config;

public interface ShareKeys {

	// 新浪
	String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	String SINA_SCOPE = "";

	/**
	 * Endpoint for looking up a Sina user's profile.
	 */
	String SINA_USERINFO_URL = "https://api.weibo.com/2/users/show.json";

	// 微信

	String WXAPP_ID = "YOUR_WXAPP_ID";
	String WXAPP_SECRET = "YOUR_WXAPP_SECRET";

	String WXAPP_PARTNER_KEY = "YOUR_WXAPP_PARTNER_KEY";

	/**
	 * The values of these two constants are names, not tokens or ids.
	 */
	String WX_OPENID = "wx_openid";

	String WX_ACCESS_TOKEN = "wx_access_token";

	/**
	 * 微信根据code获取token的url(get获取)
	 */
	String wx_access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token?";

	/**
	 * 根据refresh_token 获取新的token （延长token的使用周期）
	 */
	String wx_refresh_token_url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";

	/**
	 * 根据token判断是否有效 get提交
	 */
	String wx_check_token_url = "https://api.weixin.qq.com/sns/auth?";

	/**
	 * 获取用户信息 get提交
	 */

	String wx_userinfo_url = "https://api.weixin.qq.com/sns/userinfo?";

	/**
	 * 腾讯登录
	 */
	String QQ_APP_ID = "YOUR_QQ_APP_ID";
	String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
	/**
	 * Endpoint for fetching a QQ user's basic profile.
	 */
	String QQ_GET_USER_INFO = "https://graph.qq.com/user/get_simple_userinfo";

}
