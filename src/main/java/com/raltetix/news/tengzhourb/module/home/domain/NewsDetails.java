/*
 * The full article for one news id: title, source, time, body, sharing fields, the collected flag
 * and its comments, all behind getters.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

/**
 * 新闻详情 (iscollection: 1-已收藏)
 */
public class NewsDetails extends BaseResponse {

    private String newstitle;
    private String createtime;
    private String newsfrom;
    private String newscontent;
    private String shareurl;
    private String sharesubtitle;
    private String shareimg;
    private int iscollection;
    /**
     * Each entry is a NewsComment, so replies arrive nested in childcomtlist.
     */
    private List<NewsComment> comtlist;

    public String getNewstitle() {
        return newstitle;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getNewsfrom() {
        return newsfrom;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharesubtitle() {
        return sharesubtitle;
    }

    public String getShareimg() {
        return shareimg;
    }

    public int getIscollection() {
        return iscollection;
    }

    public List<NewsComment> getComtlist() {
        return comtlist;
    }
}
