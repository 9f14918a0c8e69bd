// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written for this app's callers only.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {
    /** The caller's id for this request. */
    public String transaction;
}
