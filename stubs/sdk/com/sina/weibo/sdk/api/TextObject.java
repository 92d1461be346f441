/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the text of a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

/**
 * The text of a post, at most 1024 characters.
 */
public class TextObject {

    private static final int MAX_TEXT_LENGTH = 1024;

    public String text;

    public boolean checkArgs() {
        return !TextUtils.isEmpty(text) && text.length() <= MAX_TEXT_LENGTH;
    }
}
