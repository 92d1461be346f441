/*
 * Stand-in for the WeChat open SDK, which no registry serves: a web page as the content of a
 * message.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A link to a web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
