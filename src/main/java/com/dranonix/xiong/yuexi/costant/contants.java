/*
 * Holds app-wide constants and static fields read across screens: request codes, string keys, a
 * download address and mutable flags.
 */
package com.dranonix.xiong.yuexi.costant;

public class contants {

    /**
     * app_id_wxpay
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * These are three distinct codes, 0 to 2, so a new one needs a value not already used.
     */
    public final static int takePhoto_0 = 0;
    public final static int takePhoto_1 = 1;
    public final static int startLogin = 2;

    /**
     * Each key's value equals its own name.
     */
    public final static String Change_Tab = "Change_Tab";
    public final static String Refresh_ShoppingCart_UI = "Refresh_ShoppingCart_UI";
    public final static String Refresh_OrderPay_Address_UI = "Refresh_OrderPay_Address_UI";
    public final static String Refresh_OrderPay_Coupon_UI = "Refresh_OrderPay_Coupon_UI";
    //更新用户信息
    public final static String Refresh_Min_UserInfo = "Refresh_Min_UserInfo";
    public final static String app_down_load = "http://www.app.example/app/app.apk";

    /**
     * These fields are not final, so any code can change them and every reader in the process sees
     * the change. They return to these defaults when the process restarts.
     */
    public static String versionSubForJs = "";
    public static int pay_remark = 0;
    public static boolean isShwoVersionToast = false;
    public static int Landing_success = 0;

    public static String MiPushRegId = "";
    public static String index_banner = "index_banner";
    public static String index_activity = "index_activity";
    public static String index_project = "index_project";
    public static String index_invite = "index_invite";
    public static String mall_banner = "mall_banner";
    public static String alert = "alert";
    public static String serve_hot = "serve_hot";
    public static boolean couponRemark = false;
    /**
     * The default "0" is neither of the two listed values.
     */
    public static String productInfoMark = "0";    //1:商城   2:服务

    public final static String refresh_current_city = "refresh_current_city";
    public final static String refresh_wallent="refresh_wallent";
}
