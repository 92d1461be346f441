package com.raltetix.news.tengzhourb.module.self.domain;

/**
 * 第三方登录返回的账号信息, 与注册/登录返回的相同
 */
public class ThirdLoginResult extends RegisterUserResult {
}
