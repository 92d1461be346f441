/*
 * Data for one top-of-page banner image, with getters only.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import java.io.Serializable;

/**
 * 头部大图: toptype 1 打开网页(toplink), 其他打开新闻详情(topid)
 */
public class TopBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    private int topid;
    private String toptitle;
    private String topimag;
    /**
     * Picks which target applies: toplink when this is 1, otherwise topid.
     */
    private int toptype;
    private String toplink;

    public int getTopid() {
        return topid;
    }

    public String getToptitle() {
        return toptitle;
    }

    /**
     * Fields map to the response by name, so this name has to match the response key exactly.
     */
    public String getTopimag() {
        return topimag;
    }

    public int getToptype() {
        return toptype;
    }

    public String getToplink() {
        return toplink;
    }
}
