/*
 * Mutable holder for the strings comtcontent, comtusername, comtuserheadimg and comttime, an int
 * newsid, and parentcomtcontent. Each has a plain getter and setter with no checks. comttime is
 * kept as a String rather than a parsed time, and unset fields stay null, or 0 for newsid.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

public class MessageItemBean {
	private String comtcontent;
	private String comtuserheadimg;
	private String comtusername;
	private String comttime;
	private int newsid;
	private String parentcomtcontent;
	public String getComtcontent() {
		return comtcontent;
	}
	public void setComtcontent(String comtcontent) {
		this.comtcontent = comtcontent;
	}
	public String getComtuserheadimg() {
		return comtuserheadimg;
	}
	public void setComtuserheadimg(String comtuserheadimg) {
		this.comtuserheadimg = comtuserheadimg;
	}
	public String getComtusername() {
		return comtusername;
	}
	public void setComtusername(String comtusername) {
		this.comtusername = comtusername;
	}
	public String getComttime() {
		return comttime;
	}
	public void setComttime(String comttime) {
		this.comttime = comttime;
	}
	public int getNewsid() {
		return newsid;
	}
	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}
	public String getParentcomtcontent() {
		return parentcomtcontent;
	}
	public void setParentcomtcontent(String parentcomtcontent) {
		this.parentcomtcontent = parentcomtcontent;
	}
	
}
