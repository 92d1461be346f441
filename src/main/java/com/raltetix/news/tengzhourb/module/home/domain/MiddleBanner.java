package com.raltetix.news.tengzhourb.module.home.domain;

import java.io.Serializable;

/**
 * 首页中部按钮: middletype 1 打开分类新闻(middleid), 0 打开网页(middleurl, middlelogin 为 1 时拼接账号)
 */
public class MiddleBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    private int middleid;
    private String middlename;
    private String middleicon;
    private int middletype;
    private String middleurl;
    private int middlelogin;

    public int getMiddleid() {
        return middleid;
    }

    public void setMiddleid(int middleid) {
        this.middleid = middleid;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getMiddleicon() {
        return middleicon;
    }

    public void setMiddleicon(String middleicon) {
        this.middleicon = middleicon;
    }

    public int getMiddletype() {
        return middletype;
    }

    public void setMiddletype(int middletype) {
        this.middletype = middletype;
    }

    public String getMiddleurl() {
        return middleurl;
    }

    public void setMiddleurl(String middleurl) {
        this.middleurl = middleurl;
    }

    public int getMiddlelogin() {
        return middlelogin;
    }

    public void setMiddlelogin(int middlelogin) {
        this.middlelogin = middlelogin;
    }
}
