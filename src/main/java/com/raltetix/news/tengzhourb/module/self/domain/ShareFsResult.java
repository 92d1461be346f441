/*
 * Content for sharing with friends, parsed from the server response: a link, a title, a subtitle
 * and an image. Only the title has a setter, so it can be replaced after parsing while the other
 * fields stay as received.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 分享给好友的内容
 */
public class ShareFsResult extends BaseResponse {

    private String link;
    private String title;
    private String subtitle;
    private String img;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImg() {
        return img;
    }
}
