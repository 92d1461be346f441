package com.raltetix.news.tengzhourb.module.publish.domain;

import java.util.List;

/**
 * 帖子: 标题, 版块 id 和内容
 */
public class BodyJson {

    public String title;
    public int fid;
    public List<BodyContent> content;
}
