package com.raltetix.news.tengzhourb.module.publish.domain;

/**
 * 发帖请求体, 以 Gson 转成 json 参数
 */
public class NEWPostBody {

    public Body body;
}
