/*
 * Server response that wraps the user's list of Ticket entries; the list stays null when the JSON
 * has no list key.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

/**
 * 我的订单(电子券列表)
 */
public class TicketsResult extends BaseResponse {

    private List<Ticket> list;

    public List<Ticket> getList() {
        return list;
    }
}
