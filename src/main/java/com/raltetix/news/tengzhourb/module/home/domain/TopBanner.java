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
    private int toptype;
    private String toplink;

    public int getTopid() {
        return topid;
    }

    public void setTopid(int topid) {
        this.topid = topid;
    }

    public String getToptitle() {
        return toptitle;
    }

    public void setToptitle(String toptitle) {
        this.toptitle = toptitle;
    }

    public String getTopimag() {
        return topimag;
    }

    public void setTopimag(String topimag) {
        this.topimag = topimag;
    }

    public int getToptype() {
        return toptype;
    }

    public void setToptype(int toptype) {
        this.toptype = toptype;
    }

    public String getToplink() {
        return toplink;
    }

    public void setToplink(String toplink) {
        this.toplink = toplink;
    }
}
