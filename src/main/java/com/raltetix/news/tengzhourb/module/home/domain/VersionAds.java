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

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppDownUrl() {
        return appDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.appDownUrl = appDownUrl;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }
}
