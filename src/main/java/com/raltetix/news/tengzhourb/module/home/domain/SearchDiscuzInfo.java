/*
 * The same class models both the whole response and each hit. The outer object fills results, and
 * each element uses nid, title and create_time.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

/**
 * 搜索结果: 返回结果的 results 中每一项为一条(nid 为新闻 id 或帖子 id)
 */
public class SearchDiscuzInfo extends BaseResponse {

    private List<SearchDiscuzInfo> results;
    private int nid;
    private String title;
    private String create_time;

    public List<SearchDiscuzInfo> getResults() {
        return results;
    }

    public int getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }
}
