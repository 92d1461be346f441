/*
 * One comment with its author, time, text and like state, carrying its replies as a nested list of
 * the same type. Unlike the other beans it has setters, so a comment can be built or changed in
 * place as well as read from a response. The inherited error fields let the same class serve as
 * the result of posting a comment.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻评论, 也是发表评论的返回结果 (ispraise: 0-未赞, 1-已赞)
 */
public class NewsComment extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int comtid;
    private int comtuserid;
    private String comtusername;
    private String comtuserheadimg;
    private String comttime;
    private String comtcontent;
    private int praisecount;
    /**
     * Kept as 0 or 1. praisecount is a separate field, so changing one does not update the other.
     */
    private int ispraise;
    /**
     * Replies use the same type, so nesting can go deeper; the list stays null until it is set or
     * parsed.
     */
    private List<NewsComment> childcomtlist;

    public int getComtid() {
        return comtid;
    }

    public void setComtid(int comtid) {
        this.comtid = comtid;
    }

    public void setComtuserid(int comtuserid) {
        this.comtuserid = comtuserid;
    }

    public String getComtusername() {
        return comtusername;
    }

    public void setComtusername(String comtusername) {
        this.comtusername = comtusername;
    }

    public String getComtuserheadimg() {
        return comtuserheadimg;
    }

    public void setComtuserheadimg(String comtuserheadimg) {
        this.comtuserheadimg = comtuserheadimg;
    }

    public String getComttime() {
        return comttime;
    }

    public void setComttime(String comttime) {
        this.comttime = comttime;
    }

    public String getComtcontent() {
        return comtcontent;
    }

    public void setComtcontent(String comtcontent) {
        this.comtcontent = comtcontent;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public List<NewsComment> getChildcomtlist() {
        return childcomtlist;
    }

    public void setChildcomtlist(List<NewsComment> childcomtlist) {
        this.childcomtlist = childcomtlist;
    }
}
