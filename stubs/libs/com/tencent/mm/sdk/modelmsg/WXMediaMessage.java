// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this app's callers only.
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and a media object.
 */
public class WXMediaMessage {

    /** The content of a message, such as a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
