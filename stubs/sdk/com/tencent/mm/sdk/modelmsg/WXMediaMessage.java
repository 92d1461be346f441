/*
 * Stand-in for the WeChat open SDK, which no registry serves: a message shared to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message: title, description, thumbnail (image bytes, at most 32 KB) and its content.
 */
public class WXMediaMessage {

    private static final int MAX_THUMB_LENGTH = 32 * 1024;
    private static final int MAX_TITLE_LENGTH = 512;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Whether the WeChat app can take the message.
     */
    public boolean checkArgs() {
        return (thumbData == null || thumbData.length <= MAX_THUMB_LENGTH)
                && (title == null || title.length() <= MAX_TITLE_LENGTH)
                && (description == null || description.length() <= MAX_DESCRIPTION_LENGTH)
                && mediaObject != null && mediaObject.checkArgs();
    }

    /**
     * The content of a message.
     */
    public interface IMediaObject {

        boolean checkArgs();
    }
}
