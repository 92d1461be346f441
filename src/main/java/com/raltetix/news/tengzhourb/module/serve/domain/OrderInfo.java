/*
 * Payment order details returned by the server: trade number, subject, body, total fee, and the
 * notify, show and return URLs. Every field is a read-only string, so the fee and URLs stay
 * exactly as the server sent them.
 */
package com.raltetix.news.tengzhourb.module.serve.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

/**
 * 支付订单信息
 */
public class OrderInfo extends BaseResponse {

    private String out_trade_no;
    private String subject;
    private String body;
    private String total_fee;
    private String notify_url;
    private String show_url;
    private String return_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getShow_url() {
        return show_url;
    }

    public String getReturn_url() {
        return return_url;
    }
}
