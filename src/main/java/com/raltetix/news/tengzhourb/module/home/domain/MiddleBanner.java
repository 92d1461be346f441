/*
 * Data for one home button. The class has getters only, so its values are set from outside through
 * deserialization.
 */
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
    /**
     * Decides whether middleid or middleurl is the one used for this button.
     */
    private int middletype;
    private String middleurl;
    private int middlelogin;

    public int getMiddleid() {
        return middleid;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getMiddleicon() {
        return middleicon;
    }

    public int getMiddletype() {
        return middletype;
    }

    public String getMiddleurl() {
        return middleurl;
    }

    public int getMiddlelogin() {
        return middlelogin;
    }
}
