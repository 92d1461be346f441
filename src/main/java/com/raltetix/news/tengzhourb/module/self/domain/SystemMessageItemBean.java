package com.raltetix.news.tengzhourb.module.self.domain;

/**
 * One system message with title, content and time strings; of these, only the title can be changed
 * after the object is created.
 */
public class SystemMessageItemBean {
	private String title;
	private String content;
	private String time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
}
