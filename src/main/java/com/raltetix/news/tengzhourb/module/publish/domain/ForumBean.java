/*
 * Holds one forum board's id and name, exposed through getters only.
 */
package com.raltetix.news.tengzhourb.module.publish.domain;

/**
 * 论坛版块
 */
public class ForumBean {

    private int board_id;
    private String board_name;

    public int getBoard_id() {
        return board_id;
    }

    public String getBoard_name() {
        return board_name;
    }
}
