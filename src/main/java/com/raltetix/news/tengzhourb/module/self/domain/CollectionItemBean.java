/*
 * Mutable holder for four values of one collection entry: title, subtitle and reply strings plus
 * an int id. They are reachable only through plain getters and setters with no checks, so unset
 * strings stay null and the id stays 0.
 */
package com.raltetix.news.tengzhourb.module.self.domain;

public class CollectionItemBean {
	private String collectiontitle;
	private String collectionreply;
	private int collectionid;
	private String collectionsubtitle;
	public String getCollectiontitle() {
		return collectiontitle;
	}
	public void setCollectiontitle(String collectiontitle) {
		this.collectiontitle = collectiontitle;
	}
	public String getCollectionreply() {
		return collectionreply;
	}
	public void setCollectionreply(String collectionreply) {
		this.collectionreply = collectionreply;
	}
	public int getCollectionid() {
		return collectionid;
	}
	public void setCollectionid(int collectionid) {
		this.collectionid = collectionid;
	}
	public String getCollectionsubtitle() {
		return collectionsubtitle;
	}
	public void setCollectionsubtitle(String collectionsubtitle) {
		this.collectionsubtitle = collectionsubtitle;
	}
	
}
