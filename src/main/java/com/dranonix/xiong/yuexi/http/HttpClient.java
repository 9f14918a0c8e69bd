/*
 * Wraps the app's server API as static calls: each builds a parameter set, fires an asynchronous
 * POST and hands the reply to the caller's callback. Two HTTP stacks share the work. Methods
 * taking an AsyncHttpResponseHandler go through the single shared client field, whose requests run
 * one at a time. Methods taking a StringCallback go through OkGo, and some of them fall back to a
 * cached reply when the network request fails. Every endpoint URL comes from constants fixed once
 * at class load. Each method logs its URL and parameters through MyLog after dispatching, so that
 * line is written before any reply arrives.
 */
package com.dranonix.xiong.yuexi.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.utils.MyLog;

import java.util.concurrent.Executors;

/**
 * 网络请求类
 */

public class HttpClient {
    /**
     * Static initializers run in source order, so this client exists before the block below gives
     * it its single-thread pool, and every request made through this field afterwards waits its
     * turn. Being public, it can also be reached by callers outside this class.
     */
    public static AsyncHttpClient client =
            new AsyncHttpClient();

    static {
        // android-async-http 1.4.9 shares one HttpContext among the requests it runs at once, so one request
        // could take another's released connection and drop its answer ("Connection has been shut down"):
        // its requests run one at a time.
        client.setThreadPool(Executors.newSingleThreadExecutor());
    }

    /**
     * The host comes from the "yuexi.api" setting (a Java system property); by default it is the live one.
     */
    public static final String BaseURL = System.getProperty("yuexi.api", "https://h5.service.example") + "/api/";
    /**
     * Unlike BaseURL, this prefix ignores the yuexi.api setting, as does imgBaseURL. Pointing the
     * API at another host therefore leaves web pages and images on the fixed host.
     */
    public static final String BaseWebURL = "https://h5.service.example/html/";

    /**
     * The section prefixes are concatenated from BaseURL only once, at class load, so setting the
     * system property later changes nothing. Example: with yuexi.api set to X, this becomes
     * X/api/sys/, and getSysConfig posts to X/api/sys/config, which is the same URL even though it
     * is spelled out from BaseURL.
     */
    public static final String sysBaseURL = BaseURL + "sys/";
    /**
     * With yuexi.api set to X, login posts to X/api/user/login. The same prefix serves the
     * profile, payment, coupon, message and comment calls.
     */
    public static final String userBaseURL = BaseURL + "user/";
    /**
     * Shared by the category-list and product-list calls on both HTTP stacks, so one path can be
     * reached both with and without cache fallback.
     */
    public static final String CategoryBaseURL = BaseURL + "category/";
    /**
     * In this class only saveOrder uses this prefix; OfflinesaveOrder builds its order path from
     * BaseURL instead.
     */
    public static final String orderBaseUrl = BaseURL + "order/";

    public static final String imgBaseURL = "https://h5.service.example";


    /**
     * Ends in "?id=", so the caller appends only the id. For example, Shopshare + "12" yields
     * BaseWebURL followed by shop-shareintro.html?id=12.
     */
    public static final String Shopshare = BaseWebURL + "shop-shareintro.html?id=";

    /**
     * 登录
     *
     * @param phone
     * @param code
     * @param handler
     */
    public static void login(String phone, String code, AsyncHttpResponseHandler handler) {

        // The RequestParams travel as a URL-encoded form body, not in the query string. The "?" +
        // params form in the log line below only shows them in query shape for reading.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        client.post(userBaseURL + "login", params, handler);
        // client.post has only queued the request on the single-thread pool at this point, so this
        // records the attempt, not its outcome. The params string includes every field.
        MyLog.i("登录：" + userBaseURL + "login?" + params);
    }

    /***
     * 获取验证码
     * @param phone
     * @param handler
     */
    public static void getCode(String phone, AsyncHttpResponseHandler handler) {
        // Posts directly under BaseURL rather than a section prefix, so the path is api/sendSms,
        // and the phone is its only field.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        client.post(BaseURL + "sendSms", params, handler);
        MyLog.i("获取验证码：" + BaseURL + "sendSms?" + params);
    }

    /**
     * 上传建议
     */
    public static void postSuggest(String uid, String token, String content, String phone, AsyncHttpResponseHandler handler) {
        // type is always the constant android, whatever the caller passes. Together with uid and
        // token it forms the pattern repeated in the account calls below.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", "android");
        params.put("content", content);
        params.put("phone", phone);
        client.post(sysBaseURL + "suggest", params, handler);
        MyLog.i("上传建议：" + sysBaseURL + "suggest?" + params);
    }


    /**
     * 获取广告数据
     *
     * @param type 类型
     */
    public static void getAdData(String type, StringCallback stringCallback) {
        // This call goes through OkGo rather than client, so it does not wait behind the
        // single-thread queue. REQUEST_FAILED_READ_CACHE tries the network first. Only if that
        // fails does the callback receive the last reply OkGo stored, so earlier ads can still be
        // shown offline.
        HttpParams params = new HttpParams();
        params.put("type", type);
        OkGo.<String>post(sysBaseURL + "index")
                .params(params)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("获取首页所有广告：" + sysBaseURL + "index?" + params);
    }


    /**
     * 获取功能模块列表数据
     *
     * @param cid 父级ID
     */
    public static void getCategoryList(String cid, StringCallback stringCallback) {
        // Same category/list path and cid field as getTab, but it runs through OkGo with cache
        // fallback instead of through the shared client.
        HttpParams params = new HttpParams();
        params.put("cid", cid);
        OkGo.<String>post(CategoryBaseURL + "list")
                .params(params)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("功能模块列表：" + CategoryBaseURL + "list?" + params);
    }

    /**
     * 获取好货推荐列表
     */
    public static void getProductList(StringCallback stringCallback) {
        // isHot is hard-coded to 1. That sets this request apart from the typed, paged overload
        // getProductList(type, pageNum) and from the two fixed-type calls on the same product/list
        // path.
        HttpParams params = new HttpParams();
        params.put("isHot", "1");
        OkGo.<String>post(CategoryBaseURL + "product/list")
                .params(params)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("好货推荐：" + CategoryBaseURL + "product/list?" + params);
    }


    /**
     * 上传图片
     *
     * @param uid
     * @param token
     * @param imageData
     * @param handler
     */
    public static void postImage(String uid, String token, String imageData, AsyncHttpResponseHandler handler) {
        // imageData is a plain string form field, not a multipart file, so the caller must already
        // have turned the image into text before calling.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("imageData", imageData);
        client.post(BaseURL + "upload/image", params, handler);
        MyLog.i("上传图片：" + BaseURL + "upload/image?" + params);
    }

    /**
     * 获取系统配置
     *
     * @param handler
     */
    public static void getSysConfig(AsyncHttpResponseHandler handler) {
        // Carries no form fields at all. doHttpUpdateApp sends the identical request, so only the
        // handler each caller passes decides what is read from the reply.
        client.post(BaseURL + "sys/config", handler);
        MyLog.i("获取系统配置：" + BaseURL + "sys/config");
    }

    /**
     * 获取城市列表
     *
     * @param handler
     */
    public static void getCitys(AsyncHttpResponseHandler handler) {
        // Same sys/allCity path as getCitysPinYin, but sent with no fields.
        client.post(BaseURL + "sys/allCity", handler);
        MyLog.i("获取城市列表：" + BaseURL + "sys/allCity");
    }

    /**
     * 获取城市列表值
     *
     * @param handler
     */
    public static void getCitysPinYin(String name, AsyncHttpResponseHandler handler) {
        // Adds only the name field to the sys/allCity request that getCitys sends bare.
        RequestParams params = new RequestParams();
        params.put("name", name);

        client.post(BaseURL + "sys/allCity", params, handler);
        MyLog.i("获取城市拼音：" + BaseURL + "sys/allCity?" + params);

    }

    /**
     * 获取服务分类的服务项目和价格列表
     *
     * @param cid
     * @param city
     * @param handler
     */
    public static void getProjectList(String cid, String city, AsyncHttpResponseHandler handler) {
        // Spelled out from BaseURL, this path equals CategoryBaseURL + "project/list". Both cid
        // and city are forwarded unchanged.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("city", city);
        client.post(BaseURL + "category/project/list", params, handler);
        MyLog.i("获取服务分类的服务项目和价格列表：" + BaseURL + "category/project/list?" + params);
    }


    /**
     * 添加地址
     *
     * @param uid
     * @param token
     * @param handler
     */
    public static void addAddress(String uid, String token, String city, String name, String phone, String address, String lng, String lat, AsyncHttpResponseHandler handler) {
        // lng and lat are passed as strings exactly as given, with no formatting here, so the
        // caller controls their precision. No id is sent, which is what separates this call from
        // defaultAddress on the same save path.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("city", city);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("lng", lng);
        params.put("lat", lat);
        client.post(BaseURL + "user/address/save", params, handler);
        MyLog.i("添加地址：" + BaseURL + "user/address/save?" + params);

    }

    /**
     * 删除地址
     *
     * @param uid
     * @param token
     * @param id
     * @param handler
     */
    public static void deleteAddress(String uid, String token, String id, AsyncHttpResponseHandler handler) {
        // Spelled out from BaseURL, the path equals userBaseURL + "address/del". The id names the
        // address record to remove.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        client.post(BaseURL + "user/address/del", params, handler);
        MyLog.i("删除地址：" + BaseURL + "user/address/del?" + params);

    }

    /**
     * 设置默认地址
     *
     * @param uid
     * @param token
     * @param id
     * @param handler
     */
    public static void defaultAddress(String uid, String token, String id, AsyncHttpResponseHandler handler) {
        // Reuses the address save path, sending only id and isDefault fixed to 1. None of the
        // address fields that addAddress sends are included.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        params.put("isDefault", "1");
        client.post(BaseURL + "user/address/save", params, handler);
        MyLog.i("设置默认地址：" + BaseURL + "user/address/save?" + params);
    }


    /**
     * 获取地址列表
     *
     * @param uid
     * @param token
     * @param isDefault 是否默认地址
     * @param handler
     */
    public static void getAddressList(String uid, String token, String isDefault, String
                                              id, AsyncHttpResponseHandler handler) {
        // Both isDefault and id are always put into the request, each forwarded unchanged, so the
        // caller decides what filtering they imply.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("isDefault", isDefault);
        params.put("id", id);
        client.post(BaseURL + "user/address/list", params, handler);
        MyLog.i("获取用户服务地址：" + BaseURL + "user/address/list?" + params);
    }

    /**
     * 获取商品信息
     *
     * @param pid
     * @param handler
     */
    public static void getGoodsInfo(String pid, AsyncHttpResponseHandler handler) {
        // Same product/get request with the pid field as getProduct, but through the shared client
        // and with no cache fallback.
        RequestParams params = new RequestParams();
        params.put("pid", pid);
        client.post(CategoryBaseURL + "product/get", params, handler);
        MyLog.i("获取商品信息：" + CategoryBaseURL + "product/get?" + params);
    }


    /**
     * 钱包支付
     *
     * @param uid         用户ID
     * @param token       用户token
     * @param orderNumber 订单号
     * @param handler
     */
    public static void walletPay(String uid, String token, String orderNumber, AsyncHttpResponseHandler handler) {
        // Only the order number goes with the credentials. No amount is part of this request, so
        // the charge is whatever the server holds for that order.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("orderNumber", orderNumber);

        client.post(userBaseURL + "qianbao_app", params, handler);
        MyLog.i("钱包支付：" + userBaseURL + "qianbao_app?" + params);

    }

    /**
     * 获取支付宝签名后的数据
     *
     * @param uid
     * @param token
     * @param orderNumber
     * @param handler
     */
    public static void aliPay(String uid, String token, String orderNumber, AsyncHttpResponseHandler handler) {
        // The reply is handed to the handler untouched; nothing here signs, parses or checks it.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        client.post(userBaseURL + "alipay_app", params, handler);
        MyLog.i("获取支付宝签名好的数据：" + userBaseURL + "alipay_app?" + params);
    }

    /***
     * 获取微信签名好的数据
     * @param uid
     * @param token
     * @param orderNumber
     */
    public static void weChatPay(String uid, String token, String orderNumber, AsyncHttpResponseHandler handler) {
        // Sends the same three fields as aliPay and walletPay. Only the path under userBaseURL
        // differs, so the URL alone selects the payment route.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("orderNumber", orderNumber);
        client.post(userBaseURL + "wepay_app", params, handler);
        MyLog.i("获取微信签名好的数据：" + userBaseURL + "wepay_app?" + params);

    }

    /***
     * 新增订单
     * @param uid
     * @param token
     * @param type  商城类型
     * @param gids
     * @param handler
     */
    public static void saveOrder(String uid, String token, String type, String gids, String amounts, String aid, String city, String time, String cid, AsyncHttpResponseHandler handler) {
        // All nine fields are sent as the given strings. gids and amounts each travel as a single
        // string, so any list encoding inside them is the caller's to build.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", type);
        params.put("gids", gids);
        params.put("amounts", amounts);
        params.put("aid", aid);
        params.put("city", city);
        params.put("time", time);
        params.put("cid", cid);
        client.post(orderBaseUrl + "save", params, handler);
        MyLog.i("新增订单：" + orderBaseUrl + "save?" + params);
    }

    /**
     * 兑换优惠券
     *
     * @param uid
     * @param token
     * @param code
     * @param handler
     */
    public static void getCoupon(String uid, String token, String code, AsyncHttpResponseHandler
            handler) {
        // code is the coupon code being redeemed. In this class only this call uses
        // coupons/change.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("code", code);
        client.post(userBaseURL + "coupons/change", params, handler);
        MyLog.i("兑换优惠券：" + userBaseURL + "coupons/change?" + params);

    }

    /**
     * 修改昵称
     *
     * @param uid
     * @param token
     * @param username
     * @param handler
     */
    public static void changeName(String uid, String token, String username, AsyncHttpResponseHandler
            handler) {
        // profile/save is also the target of savaHeadImg and pushRegID. Each of them sends just
        // the one field it changes, and here that field is username.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("username", username);
        client.post(userBaseURL + "profile/save", params, handler);
        MyLog.i("修改昵称：" + userBaseURL + "profile/save?" + params);

    }

    /***
     * 除螨服务tab请求
     * @param cid
     * @param handler
     */
    public static void getTab(String cid, AsyncHttpResponseHandler
            handler) {
        // Same category/list request as getCategoryList, but run through the shared client, so it
        // queues behind other client requests and has no cache fallback.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        client.post(CategoryBaseURL + "list", params, handler);
        MyLog.i("除螨服务Tab：" + CategoryBaseURL + "list?" + params);

    }

    /**
     * 获取用户信息
     *
     * @param uid
     * @param token
     * @param handler
     */
    public static void getUserInfo(String uid, String token, AsyncHttpResponseHandler
            handler) {
        // Sends credentials only; user/self has no other input here.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        client.post(userBaseURL + "self", params, handler);
        MyLog.i("获取用户信息：" + userBaseURL + "self?" + params);

    }


    /**
     * 获取优惠券信息
     *
     * @param uid
     * @param token
     * @param id
     * @param handler
     */
    public static void getCouponInfo(String uid, String token, String id, AsyncHttpResponseHandler
            handler) {
        // The id field goes to the coupon list path along with the credentials, forwarded
        // unchanged.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        client.post(userBaseURL + "coupons/list", params, handler);
        MyLog.i("获取优惠券信息：" + userBaseURL + "coupons/list?" + params);
    }

    /***
     * 充值获取订单号
     * @param uid
     * @param token
     * @param price
     * @param handler
     */
    public static void getOrderNum(String uid, String token, String price, AsyncHttpResponseHandler
            handler) {
        // The price argument goes out under the key money. For example, getOrderNum(u, t, "50", h)
        // sends money=50 to user/recharge.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("money", price);
        client.post(userBaseURL + "recharge", params, handler);
        MyLog.i("获取充值订单号：" + userBaseURL + "recharge?" + params);
    }

    /***
     * 获取消息列表
     * @param uid
     * @param token
     * @param pageNo
     * @param handler
     */
    public static void getMessage(String uid, String token, String pageNo, AsyncHttpResponseHandler
            handler) {
        // pageNo is forwarded as a string, so page numbering follows whatever the server expects.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("pageNo", pageNo);
        client.post(userBaseURL + "msg/list", params, handler);
        MyLog.i("获取消息列表：" + userBaseURL + "msg/list?" + params);
    }

    /***
     * 查询是否有未读消息
     * @param uid
     * @param token
     * @param pageNo
     * @param read
     * @param handler
     */
    public static void checkUnRead(String uid, String token, String pageNo, String read, AsyncHttpResponseHandler
            handler) {
        // Same msg/list path as getMessage, plus a read field. The read value the caller chooses
        // is the only difference between the two requests.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("pageNo", pageNo);
        params.put("read", read);
        client.post(userBaseURL + "msg/list", params, handler);
        MyLog.i("查询是否有未读消息：" + userBaseURL + "msg/list?" + params);
    }

    /***
     * 标记已读消息
     * @param uid
     * @param token
     * @param id
     * @param handler
     */
    public static void setRead(String uid, String token, String id, AsyncHttpResponseHandler
            handler) {
        // Posts to msg/list, as getMessage and checkUnRead do, sending an id field in place of
        // pageNo.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", id);
        client.post(userBaseURL + "msg/list", params, handler);
        MyLog.i("标记已读：" + userBaseURL + "msg/list?" + params);
    }

    /***
     * 获取待评价商品列表
     * @param uid
     * @param token
     * @param orderId
     * @param handler
     */
    public static void getCommentGoodsList(String uid, String token, String orderId,
                                           AsyncHttpResponseHandler handler) {
        // orderId selects the order whose goods are listed. The credentials are sent alongside, as
        // in the other user calls.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("orderId", orderId);
        client.post(userBaseURL + "comment/goods/list", params, handler);
        MyLog.i("获取待评价商品列表：" + userBaseURL + "comment/goods/list?" + params);
    }

    /**
     * 评价服务
     *
     * @param uid             用户ID
     * @param token           token
     * @param type            评价类型
     * @param linkedId        评价对象ID
     * @param orderId
     * @param content         评论内容
     * @param images          图片地址
     * @param serveQuality    服务质量
     * @param serveAttitude   服务态度
     * @param serveAppearance 服务外貌
     * @param handler
     */
    public static void postComment(String uid, String token, String type,
                                   String linkedId, String orderId, String content,
                                   String images, String serveQuality,
                                   String serveAttitude, String serveAppearance, AsyncHttpResponseHandler handler) {
        // images is one string field, so several image addresses have to be combined by the
        // caller. The three serve* ratings are forwarded as strings, with no range check here.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", type);
        params.put("linkedId", linkedId);
        params.put("orderId", orderId);
        params.put("content", content);
        params.put("images", images);
        params.put("serveQuality", serveQuality);
        params.put("serveAttitude", serveAttitude);
        params.put("serveAppearance", serveAppearance);
        client.post(userBaseURL + "comment/save", params, handler);
        MyLog.i("评价服务：" + userBaseURL + "comment/save?" + params);
    }

    /**
     * 获取常见问题
     *
     * @param cid
     * @param handler
     */
    public static void getHelp(String cid, AsyncHttpResponseHandler handler) {
        // The only call under sysBaseURL + "help"; cid selects the question group.
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        client.post(sysBaseURL + "help", params, handler);
        MyLog.i("获取常见问题：" + sysBaseURL + "help?" + params);
    }

    /***
     * 修改头像
     * @param uid
     * @param token
     * @param image
     */
    public static void savaHeadImg(String uid, String token, String image, AsyncHttpResponseHandler handler) {
        // image is a plain string field, not a file part, so whatever text the caller passes is
        // what the profile save receives.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("image", image);
        client.post(userBaseURL + "profile/save", params, handler);
        MyLog.i("修改头像：" + userBaseURL + "profile/save?" + params);
    }

    /***
     * 退出登录
     * @param uid
     * @param token
     * @param handler
     */
    public static void loginOut(String uid, String token, AsyncHttpResponseHandler handler) {
        // Sends the credentials being signed out to user/loginOut. Nothing local is cleared by
        // this method.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        client.post(userBaseURL + "loginOut", params, handler);
        MyLog.i("退出登录：" + userBaseURL + "loginOut?" + params);
    }


    /**
     * 自动升级检测
     *
     * @param handler
     */
    public static void doHttpUpdateApp(AsyncHttpResponseHandler handler) {
        // Identical request to getSysConfig. The log label adds CheckVersion, so the two calls can
        // be told apart in the log.
        client.post(BaseURL + "sys/config", handler);
        MyLog.i("获取系统配置-CheckVersion：" + BaseURL + "sys/config");
    }

    /**
     * 上传推送ID
     *
     * @param uid
     * @param token
     */
    public static void pushRegID(String uid, String token, StringCallback stringCallback) {
        // pushId is read from contants.MiPushRegId at call time rather than passed in, so that
        // field must already hold the value when this runs. platform is fixed to android. No
        // cacheMode is set, so OkGo's default or global mode applies.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("pushId", contants.MiPushRegId);
        params.put("platform", "android");
        OkGo.<String>post(userBaseURL + "profile/save")
                .params(params).execute(stringCallback);
        MyLog.i("上传RegID:" + userBaseURL + "profile/save?" + params);
    }


    /***
     *  限时抢购
     * @param stringCallback
     */

    public static void getMallHot(StringCallback stringCallback) {
        // Same sys/index path as getAdData, with type fixed to mall_hot, but it sets no cache
        // fallback.
        HttpParams params = new HttpParams();
        params.put("type", "mall_hot");
        OkGo.<String>post(sysBaseURL + "index")
                .params(params).execute(stringCallback);
        MyLog.i("限时抢购:" + sysBaseURL + "index?" + params);
    }

    /***
     * 产品列表
     * type ditan:特色产品，qingjie：清洁产品
     * @param type
     * @param pageNum
     * @param stringCallback
     */
    public static void getProductList(String type, String pageNum, StringCallback stringCallback) {
        // The doc comment names ditan and qingjie as type values. getUniqueProduct and
        // getqingjieProduct fix those same values but send no pageNo and add cache fallback.
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("pageNo", pageNum);
        OkGo.<String>post(CategoryBaseURL + "product/list")
                .params(params).execute(stringCallback);
        MyLog.i("产品列表:" + CategoryBaseURL + "product/list?" + params);
    }

    /***
     * 获取特色专区
     * @param stringCallback
     */
    public static void getUniqueProduct(StringCallback stringCallback) {
        // Equivalent to getProductList("ditan", …) without the pageNo field. It adds cache
        // fallback, so a failed request can still show the last stored list.
        HttpParams params = new HttpParams();
        params.put("type", "ditan");
        OkGo.<String>post(CategoryBaseURL + "product/list")
                .params(params).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("特色产品:" + CategoryBaseURL + "product/list?" + params);
    }

    /**
     * 清洁产品
     * @param stringCallback
     */

    public static void getqingjieProduct(StringCallback stringCallback){
        // Like getUniqueProduct with type qingjie: no pageNo is sent, and a stored reply is served
        // when the network request fails.
        HttpParams params = new HttpParams();
        params.put("type", "qingjie");
        OkGo.<String>post(CategoryBaseURL + "product/list")
                .params(params).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("清洁产品:" + CategoryBaseURL + "product/list?" + params);
    }

    /***
     * 消费记录
     * @param stringCallback
     */
    public static void getPayList(String uid, String token, String type, StringCallback stringCallback) {
        // type selects which records come back and is sent unchanged. No cacheMode is set, so this
        // call follows OkGo's default or global mode.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("type", type);
        OkGo.<String>post(userBaseURL + "charge/list")
                .params(params).execute(stringCallback);
        MyLog.i("消费记录:" + userBaseURL + "charge/list?" + params);
    }

    /***
     * 获取产品信息
     * @param id
     * @param stringCallback
     */
    public static void getProduct(String id, StringCallback stringCallback) {
        // The id argument goes out under the key pid, matching what getGoodsInfo sends to the same
        // path.
        HttpParams params = new HttpParams();
        params.put("pid", id);
        OkGo.<String>post(CategoryBaseURL + "product/get")
                .params(params).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(stringCallback);
        MyLog.i("获取产品信息:" + CategoryBaseURL + "product/get?" + params);
    }

    /***
     * 获取会员列表
     * @param type
     * @param stringCallback
     */
    public static void getMemberList(String type, StringCallback stringCallback) {
        // Posts to sysBaseURL + "coupons" with only the type field. When the network request
        // fails, cache fallback lets the callback receive a previously stored reply.
        HttpParams params = new HttpParams();
        params.put("type", type);
        OkGo.<String>post(sysBaseURL + "coupons")
                .params(params).cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(stringCallback);
        MyLog.i("获取会员列表：" + sysBaseURL + "coupons?" + params);
    }

    /**
     * 获取活动列表
     *
     * @param stringCallback
     */
    public static void getOffline(StringCallback stringCallback) {
        // Sends no parameters. NO_CACHE makes OkGo neither read nor write a cache entry for this
        // request, so each call has to reach the network.
        OkGo.<String>post(BaseURL + "acts/list")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(stringCallback);
        MyLog.i("获取活动列表：" + "http://192.168.3.4:8080/api/" + "acts/list");
    }

    /**
     * @param uid
     * @param token
     * @param inviteCode 邀请码
     * @param gids       商品ID
     * @param amounts    该商品的数量
     * @param aid        收货地址ID
     * @param remarks
     * @param codes      优惠券代码
     * @param handler
     */
    public static void OfflinesaveOrder(String uid, String token,
                                        String inviteCode, String gids, String amounts, String aid,
                                        String remarks, String codes,
                                        AsyncHttpResponseHandler handler) {
        // Unlike saveOrder, this posts to acts/insact. It carries inviteCode, remarks and codes in
        // place of type, city, time and cid, and codes holds the coupon codes as one string.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("token", token);
        params.put("inviteCode", inviteCode);
        params.put("gids", gids);
        params.put("amounts", amounts);
        params.put("aid", aid);
        params.put("remarks", remarks);
        params.put("codes", codes);
        client.post(BaseURL + "acts/insact", params, handler);
        MyLog.i("getOffline：" + BaseURL + "acts/insact?" + params);
    }

}
