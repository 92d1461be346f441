package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 注册/登录返回的账号信息
 */
public class RegisterUserResult extends BaseResponse {

    private int userid;
    private String username;
    private String credit;
    private String userheadimg;
    private String discuzid;
    private String token;
    private String secret;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getUserheadimg() {
        return userheadimg;
    }

    public void setUserheadimg(String userheadimg) {
        this.userheadimg = userheadimg;
    }

    public String getDiscuzid() {
        return discuzid;
    }

    public void setDiscuzid(String discuzid) {
        this.discuzid = discuzid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
