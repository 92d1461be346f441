/*
 * A plain serializable holder for one album: its name, picture count, cover image path and image
 * list, all set and read through accessors.
 */
package com.raltetix.news.tengzhourb.module.publish.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 */
public class PhotoAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photoAlbumName;
    /**
     * Shown as the album's count in GalleryListAdapter. It is stored separately from images, and
     * nothing here keeps it equal to images.size().
     */
    private int photoNumber;
    private String photoAlbumIcon;
    private List<ImageStatus> images;

    public String getPhotoAlbumName() {
        return photoAlbumName;
    }

    public void setPhotoAlbumName(String photoAlbumName) {
        this.photoAlbumName = photoAlbumName;
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoAlbumIcon() {
        return photoAlbumIcon;
    }

    public void setPhotoAlbumIcon(String photoAlbumIcon) {
        this.photoAlbumIcon = photoAlbumIcon;
    }

    public List<ImageStatus> getImages() {
        return images;
    }

    public void setImages(List<ImageStatus> images) {
        this.images = images;
    }
}
