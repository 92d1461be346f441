/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the picture of a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The picture of a post, as JPEG bytes.
 */
public class ImageObject {

    public byte[] imageData;

    /**
     * Takes the picture, JPEG-encoded at quality 85.
     */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
