/*
 * Shows one order on the shared pay layout and pays it through the server, using the method chosen
 * in the radio group. The constructor fills in the order number and amount, applies recharge mode
 * from contants.pay_remark, and registers itself on the pay button, so the host activity must
 * already show a layout with these view ids. Each click reads the stored token and calls the
 * HttpClient endpoint for the checked method. The call gets a PayHandler whose onPaid runs only
 * when the server reports success.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.WeChatPayBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 支付页（pay_lay）公用部分：显示订单号和金额，按所选方式（钱包 / 微信 / 支付宝）支付该订单。
 * MyPayActivity、MyPatActivity2 和 RechargeActivity 共用。
 */
public class PayHelper implements View.OnClickListener {
    /**
     * The host screen, used for view lookups, toasts and the broadcast, and finished after a
     * wallet payment.
     */
    private Activity activity;
    /**
     * Sent unchanged to whichever payment endpoint is chosen.
     */
    private String orderNumber;
    private RadioGroup payGroup;

    public PayHelper(Activity activity, String orderNumber, String money) {
        this.activity = activity;
        this.orderNumber = orderNumber;
        ((TextView) activity.findViewById(R.id.payOrderNum)).setText("订单号：" + orderNumber);
        ((TextView) activity.findViewById(R.id.payMoney)).setText("¥" + money);
        // Kept for onClick, which reads the checked button at click time, not at construction.
        payGroup = (RadioGroup) activity.findViewById(R.id.payGroup);
        // pay_remark：0 订单，1 充值；充值不能用钱包余额付
        if (contants.pay_remark == 1) {
            activity.findViewById(R.id.walletPay).setVisibility(View.GONE);
            // With the wallet button gone, WeChat is checked so that a visible method is selected.
            payGroup.check(R.id.weChatPay);
        }
        activity.findViewById(R.id.payBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The token is read on each click, so a login change after construction is picked up.
        TokenBean tokenBean = UserDataUtils.getTokenInfo(activity);
        // If no button is checked, the id matches no case and the click does nothing.
        switch (payGroup.getCheckedRadioButtonId()) {
            case R.id.walletPay:
                HttpClient.walletPay(tokenBean.getUid(), tokenBean.getToken(), orderNumber, new PayHandler() {
                    @Override
                    void onPaid(JSONObject response) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Broadcasts the wallet refresh action before closing; only the wallet
                        // path finishes the activity.
                        activity.sendBroadcast(new Intent(contants.refresh_wallent));
                        activity.finish();
                    }
                });
                break;
            case R.id.weChatPay:
                HttpClient.weChatPay(tokenBean.getUid(), tokenBean.getToken(), orderNumber, new PayHandler() {
                    @Override
                    void onPaid(JSONObject response) {
                        // The prepay fields come from the reply's result object and are copied one
                        // to one into the PayReq.
                        WeChatPayBean bean = JsonUtils.getWeChatPayBean(response.optJSONObject("result"));
                        PayReq req = new PayReq();
                        req.appId = bean.getAppid();
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp = bean.getTimestamp();
                        req.packageValue = bean.getPackageValue();
                        req.sign = bean.getSign();
                        // The API object is created for each payment, using the app id from
                        // contants.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, contants.APP_ID);
                        // 微信的支付结果另行回调；发不出去说明没有微信客户端
                        if (!api.sendReq(req)) {
                            Toast.makeText(activity, "未安装微信，支付未完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.aliPay:
                HttpClient.aliPay(tokenBean.getUid(), tokenBean.getToken(), orderNumber, new PayHandler() {
                    @Override
                    void onPaid(JSONObject response) {
                        // 本应用没有支付宝 SDK，签好的订单串交不给支付宝客户端
                        Toast.makeText(activity, "未安装支付宝，支付未完成", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * 成功时交给 onPaid，失败时提示原因。
     */
    private abstract class PayHandler extends JsonHttpResponseHandler {
        /**
         * Called only for a reply that JsonUtils.isSuccess accepts, and receives the whole
         * response.
         */
        abstract void onPaid(JSONObject response);

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A 200 reply can still be a refusal, so the success check on the body decides.
            if (JsonUtils.isSuccess(response)) {
                onPaid(response);
            } else {
                // msg 是服务器的代码，不直接给用户看
                String msg = response.optString("msg");
                // For example, msg "money_not_enough" shows the insufficient-balance text and
                // "order_paid" the already-paid text; anything else, including a missing msg,
                // shows the generic failure.
                Toast.makeText(activity, "money_not_enough".equals(msg) ? "余额不足，请先充值"
                        : "order_paid".equals(msg) ? "该订单已支付" : "支付失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Transport or HTTP failures leave the page open, so the user can press pay again.
            Toast.makeText(activity, "网络异常 请稍候再试！", Toast.LENGTH_SHORT).show();
        }
    }
}
