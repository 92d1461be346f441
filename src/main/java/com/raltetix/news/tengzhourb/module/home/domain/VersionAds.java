/*
 * Carries the latest version name, its download address and the launch ads in one response.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

/**
 * 最新版本与启动页广告
 */
public class VersionAds extends BaseResponse {

    private String versionName;
    private String appDownUrl;
    private List<Ads> ads;

    public String getVersionName() {
        return versionName;
    }

    public String getAppDownUrl() {
        return appDownUrl;
    }

    public List<Ads> getAds() {
        return ads;
    }
}
