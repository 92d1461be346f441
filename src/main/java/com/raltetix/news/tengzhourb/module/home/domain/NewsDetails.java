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
    private List<NewsComment> comtlist;

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getNewsfrom() {
        return newsfrom;
    }

    public void setNewsfrom(String newsfrom) {
        this.newsfrom = newsfrom;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public void setNewscontent(String newscontent) {
        this.newscontent = newscontent;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharesubtitle() {
        return sharesubtitle;
    }

    public void setSharesubtitle(String sharesubtitle) {
        this.sharesubtitle = sharesubtitle;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public List<NewsComment> getComtlist() {
        return comtlist;
    }

    public void setComtlist(List<NewsComment> comtlist) {
        this.comtlist = comtlist;
    }
}
