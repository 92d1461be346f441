/*
 * Callback contract: a refresh action, a setter for comment id, type and position, and two
 * getters.
 */
package com.raltetix.news.tengzhourb.module.home.interfaces;

public interface CommentReplyListener {

    public void refresh();

    void setComtParam(int comtId, String comtType, int position);

    int getNewsId();

    String getReplyComtType();
}
