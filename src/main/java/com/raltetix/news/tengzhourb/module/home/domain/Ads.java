/*
 * Pairs an ad image address with the address opened on click; the no-argument constructor leaves
 * both null.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

/**
 * 启动页广告
 */
public class Ads {

    private String imgUrl;
    private String clickUrl;

    public Ads() {
    }

    public Ads(String imgUrl, String clickUrl) {
        this.imgUrl = imgUrl;
        this.clickUrl = clickUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
