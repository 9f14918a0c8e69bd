/*
 * Shows the wallet web page in the base class's WebView and lets that page start a recharge. The
 * page calls hycz through the injs bridge, and the activity asks the server for an order number
 * for the given price. On success it opens RechargeActivity with the number and price packed into
 * a Bundle extra named data. The page is addressed with the stored uid and token from
 * UserDataUtils plus contants.versionSubForJs as query parameters.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseWebActivity {

    String URL = "https://h5.service.example/html/wallet.html";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的钱包");
    }

    @Override
    protected void initView() {
        super.initView();
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(this);
        webView.loadUrl(URL + "?uid=" + tokenInfo.getUid() + "&token=" + tokenInfo.getToken() + "&version=" + contants.versionSubForJs);
        // Exposes InJavaScript to page scripts under the global name injs; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }


    private class InJavaScript {

        @JavascriptInterface
        public void hycz(String id, String price) {
            contants.pay_remark = 1;
            mprice = price;
            getOrderNum(price);
        }

    }

    String mprice;

    /**
     * Requests an order number for price with the current uid and token. The response must carry
     * result.number, which RechargeActivity receives inside the data Bundle under orderNum
     * alongside price.
     */
    private void getOrderNum(final String price) {
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(this);
        HttpClient.getOrderNum(tokenInfo.getUid(), tokenInfo.getToken(), price, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        String number = response.getJSONObject("result").getString("number");
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNum", number);
                        bundle.putString("price",price);
                        WalletActivity.this.startActivity(new Intent(WalletActivity.this, RechargeActivity.class).putExtra("data", bundle));
                    } catch (JSONException e) {
                        // A successful response that lacks result or number ends here, and the
                        // user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(WalletActivity.this, "发生异常 请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(WalletActivity.this, "网络异常 请稍候再试！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
