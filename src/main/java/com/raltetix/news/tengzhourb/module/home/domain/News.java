/*
 * Data for one list row. It has getters only and is Serializable, so a whole item can be written
 * out with Java serialization.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import java.io.Serializable;

/**
 * 新闻列表项: newstype 1 打开网页(newslink), 其他打开新闻详情(newsid)
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    private int newsid;
    private String newstitle;
    private String newsicon;
    private String createtime;
    /**
     * HomePagerAdapter hides the mark view when this is null or empty.
     */
    private String newsmark;
    private int newstype;
    /**
     * Used only when newstype is 1.
     */
    private String newslink;

    public int getNewsid() {
        return newsid;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public String getNewsicon() {
        return newsicon;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getNewsmark() {
        return newsmark;
    }

    public int getNewstype() {
        return newstype;
    }

    public String getNewslink() {
        return newslink;
    }
}
