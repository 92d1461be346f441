/*
 * Describes one service entry: an id, an icon URL, a link, a login flag and a title.
 */
package com.raltetix.news.tengzhourb.module.serve.domain;

import java.io.Serializable;

/**
 * Serializable so the fragment can cache whole lists of entries with PreferenceHelper.saveObject
 * and read them back when a request fails.
 */
public class ServiceItemBean implements Serializable{
    private int childid;
    private String childicon;
    /**
     * When empty, a click opens the news detail screen by childid instead of a web page.
     */
    private String childlink;
    /**
     * A value of 1 makes the recommend grid append account parameters to the link.
     */
    private int childlogin;
    private String childtitle;

    public String getChildtitle() {
        return childtitle;
    }

    public void setChildtitle(String childtitle) {
        this.childtitle = childtitle;
    }

    public String getChildicon() {
        return childicon;
    }

    public void setChildicon(String childicon) {
        this.childicon = childicon;
    }

    public int getChildid() {
        return childid;
    }

    public void setChildid(int childid) {
        this.childid = childid;
    }

    public String getChildlink() {
        return childlink;
    }

    public void setChildlink(String childlink) {
        this.childlink = childlink;
    }

    public int getChildlogin() {
        return childlogin;
    }

    public void setChildlogin(int childlogin) {
        this.childlogin = childlogin;
    }

}
