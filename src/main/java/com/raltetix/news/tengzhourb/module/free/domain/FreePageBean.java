/*
 * The response for a news page: the inherited error code and message, plus top banners, middle
 * buttons and the news list. There are no setters, so the fields are filled only when a response
 * is parsed. A list missing from the response stays null.
 */
package com.raltetix.news.tengzhourb.module.free.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.home.domain.MiddleBanner;
import com.raltetix.news.tengzhourb.module.home.domain.News;
import com.raltetix.news.tengzhourb.module.home.domain.TopBanner;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表页数据
 */
public class FreePageBean extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TopBanner> topbanner;
    private List<MiddleBanner> middlebanner;
    private List<News> newslist;

    public List<TopBanner> getTopbanner() {
        return topbanner;
    }

    public List<MiddleBanner> getMiddlebanner() {
        return middlebanner;
    }

    public List<News> getNewslist() {
        return newslist;
    }
}
