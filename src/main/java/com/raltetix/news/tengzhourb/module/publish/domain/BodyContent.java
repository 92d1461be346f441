package com.raltetix.news.tengzhourb.module.publish.domain;

/**
 * 帖子内容的一段: type 0 为文字, 1 为图片地址
 */
public class BodyContent {

    public String infor;
    public int type;
}
