package com.raltetix.news.tengzhourb.utils.share.sina;

/**
 * 新浪微博用户信息 (users/show 接口的返回), 由 Gson 解析.
 */
public class SinaUserInfoRes {

	// 用户 uid
	private String id;
	// 昵称
	private String screen_name;
	// 性别: m 男, f 女, n 未知
	private String gender;
	// 头像地址 (50x50)
	private String profile_image_url;

	public String getId() {
		return id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getGender() {
		return gender;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
