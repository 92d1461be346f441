/*
 * Pairs a local image path, fixed at construction, with a selected flag that can change. The grid
 * reads isSelected to decide whether a cell shows its selected mark.
 */
package com.raltetix.news.tengzhourb.module.publish.domain;

import java.io.Serializable;

/**
 * 相册中的一张图片及其选中状态
 */
public class ImageStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private boolean selected;

    public ImageStatus(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
