/*
 * Stand-in for the WeChat open SDK, which no registry serves: a message shared to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message: title, description, thumbnail (image bytes) and its content.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The content of a message.
     */
    public interface IMediaObject {
    }
}
