/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: a Weibo post made of text, a picture
 * and a web page.
 */
package com.sina.weibo.sdk.api;

/**
 * A post: any of text, picture and web page, at least one.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
