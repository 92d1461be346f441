/*
 * Response listing the user's own forum topics. MyTopicListsAct copies getList into its adapter
 * list and opens a topic's topicurl when it is tapped.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

import com.raltetix.news.tengzhourb.base.BaseResponse;

import java.util.List;

/**
 * 论坛中用户自己的帖子
 */
public class TopicListResult extends BaseResponse {
	private List<Topic> list;

	public List<Topic> getList() {
		return list;
	}

	/**
	 * The class is static, so Gson can create each Topic without an outer instance. replies is an
	 * int.
	 */
	public static class Topic {
		private String title;
		private int replies;
		private String topicurl;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getReplies() {
			return replies;
		}
		public String getTopicurl() {
			return topicurl;
		}
	}
}
