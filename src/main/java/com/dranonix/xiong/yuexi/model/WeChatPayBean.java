/*
 * Read-only holder for the seven payment-signing fields; all are Strings with getters only, filled
 * by JSON parsing.
 */
package com.dranonix.xiong.yuexi.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单的返回（user/wepay_app 的 result，JsonUtils.getWeChatPayBean 解析），即调起微信支付的签名参数。
 */
public class WeChatPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so the field takes another name and this annotation maps the JSON
     * key onto it.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
