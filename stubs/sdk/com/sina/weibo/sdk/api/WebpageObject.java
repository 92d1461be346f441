/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: a web page attached to a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * A link card: title, description, thumbnail (JPEG bytes of at most 32 KB) and the page address.
 */
public class WebpageObject {

    private static final int MAX_URL_LENGTH = 512;
    private static final int MAX_TITLE_LENGTH = 512;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;
    private static final int MAX_THUMB_LENGTH = 32 * 1024;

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

    public boolean checkArgs() {
        return !TextUtils.isEmpty(actionUrl) && actionUrl.length() <= MAX_URL_LENGTH
                && (title == null || title.length() <= MAX_TITLE_LENGTH)
                && (description == null || description.length() <= MAX_DESCRIPTION_LENGTH)
                && thumbData != null && thumbData.length <= MAX_THUMB_LENGTH;
    }
}
