/*
 * Stand-in for the WeChat open SDK, which no registry serves: a web page as the content of a
 * message.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A link to a web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    private static final int MAX_URL_LENGTH = 10240;

    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= MAX_URL_LENGTH;
    }
}
