/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: a web page attached to a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A link card: title, description, thumbnail (JPEG bytes) and the page address.
 */
public class WebpageObject {

    public String title;
    public String description;
    public byte[] thumbData;
    /** The page address. */
    public String actionUrl;
    /** The text of the post when the user writes none. */
    public String defaultText;

    /**
     * Takes the thumbnail, JPEG-encoded at quality 85.
     */
    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
