// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this app's callers only.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);
}
