// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this app's callers only.
package com.tencent.mm.sdk.modelmsg;

/**
 * A web page link to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
