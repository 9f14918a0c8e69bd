/*
 * Holds addresses of web pages on one host, one for each feature, such as membership, orders,
 * wallet, coupons, addresses, points and sharing.
 */
package com.dranonix.xiong.yuexi.http;

public class HtmlAPI {
    /**
     * 会员地址
     */
    public final static String memberURL = "http://h5.app.example/html/hy.html";
    /**
     * 我的订单
     */
    public final static String orderURL = "http://h5.app.example/html/order.html";
    /**
     * 我的钱包
     */
    public final static String walletURL = "http://h5.app.example/html/wallet.html";
    /**
     * 优惠券地址
     */
    public final static String couponURL = "http://h5.app.example/html/coupon.html";
    /**
     * 地址管理
     */
    public final static String addressListURL = "http://h5.app.example/html/address-list.html";
    /**
     * 选择地址
     */
    public final static String chooseAddressURL = "http://h5.app.example/html/choose-address.html";
    /**
     * This field and the one below are plain statics, unlike the final fields, so code can point
     * them elsewhere at runtime. The final String fields are compile-time constants copied into
     * the classes that read them, so changing one means rebuilding those classes too.
     */
    public static String jiameng_url = "http://h5.app.example/html/zm-hhr.html";
    /**
     * 管家
     */
    public static String guanjia_url = "http://h5.app.example/html/zm-gj.html";
    /**
     * 积分商城
     */
    public static final String integrationShopHtml = "http://h5.app.example/html/score-mall.html";
    /**
     * 我的捐赠
     */
    public static final String donationUrl = "http://h5.app.example/html/my-jz.html";

    /**
     * 积分明细
     */
    public static final String integrationHtml = "http://h5.app.example/html/integration-shop.html";

    /**
     * 服务时间
     */
    public static final String serviceTimeUrl = "http://h5.app.example/html/server-time.html";

    /**
     * 用户协议
     */
    public static final String agreementURL = "http://h5.app.example/html/agreement.html";

    /**
     * 邀请好友
     */
    public static final String shareURL = "https://h5.app.example/html/share.html";

}
