/*
 * Account data returned by register and login, added on top of BaseResponse's error code and
 * message. All fields are read-only and are filled from JSON keys that match the field names.
 * RegisterAct hands a successful result to AccountTools.saveAccount, and UploadPhotoTask uses this
 * type for its response.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 注册/登录返回的账号信息
 */
public class RegisterUserResult extends BaseResponse {

    /**
     * An int, in line with the "userid" int preference that MyTopicListsAct reads with a default
     * of -1.
     */
    private int userid;
    private String username;
    private String credit;
    private String userheadimg;
    private String discuzid;
    /**
     * MyTopicListsAct sends preference values named token and secret with its requests.
     */
    private String token;
    private String secret;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getCredit() {
        return credit;
    }

    public String getUserheadimg() {
        return userheadimg;
    }

    public String getDiscuzid() {
        return discuzid;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
