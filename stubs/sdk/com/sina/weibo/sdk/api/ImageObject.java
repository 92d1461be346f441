/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the picture of a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The picture of a post, as JPEG bytes of at most 2 MB.
 */
public class ImageObject {

    private static final int MAX_IMAGE_LENGTH = 2 * 1024 * 1024;

    public byte[] imageData;

    /**
     * Takes the picture, JPEG-encoded at quality 85.
     */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        return imageData != null && imageData.length > 0 && imageData.length <= MAX_IMAGE_LENGTH;
    }
}
