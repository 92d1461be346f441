/*
 * Public count fields sit beside the inherited error code and message.
 */
package com.raltetix.news.tengzhourb.module.home.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 心跳: 尚未通知的评论消息数与系统消息数
 */
public class Heartbeat extends BaseResponse {

    public int comment;
    public int system;
}
