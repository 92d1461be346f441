package com.raltetix.news.tengzhourb.module.publish.adapter;

/**
 * 论坛版块列表的Adapter (SendPosts only declares a field of it)
 */
public class ForumAdapter {
}
