/*
 * Gson fills it from each upload reply; error fields come from BaseResponse.
 */
package com.raltetix.news.tengzhourb.module.publish.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 上传图片的返回结果, urlName 为图片保存后的地址
 */
public class Attachment extends BaseResponse {

    public String urlName;
}
