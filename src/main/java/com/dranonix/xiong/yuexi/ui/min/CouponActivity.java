/*
 * Shows the user's coupons in a WebView page loaded with uid, token and a version parameter. Each
 * time the page finishes loading, it is handed the order context from the launching intent and the
 * credentials through JavaScript calls. The page calls back into jhCoupon through the "injs"
 * bridge; when contants.couponRemark is set, the chosen coupon id is broadcast to the order
 * payment screen and this screen closes. A toolbar item opens GetCouponActivity, and any return
 * from it reloads the page by running initView and initData again.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券
 */

public class CouponActivity extends BaseWebActivity {

    /**
     * Extras from the launching intent under the key "bundle"; onPageFinished reads price and mark
     * from it, plus booktime and cid, or type, depending on mark.
     */
    Bundle bundle;
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("优惠券");
        toolBar.inflateMenu(R.menu.toorbar_exchange_menu);
        toolBar.setOnMenuItemClickListener(listener);
    }


    /**
     * Created as a field initializer, so it already exists when initToolBar attaches it.
     */
    Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.exChange:
                    startActivityForResult(new Intent(CouponActivity.this, GetCouponActivity.class), 100);
                    break;
            }
            return false;
        }
    };

    @Override
    protected void initView() {
        super.initView();
        bundle = getIntent().getBundleExtra("bundle");
        TokenBean bean = UserDataUtils.getTokenInfo(this);
        webView.loadUrl("https://h5.cleanhome.example/html/coupon.html?uid=" + bean.getUid() + "&token=" + bean.getToken()
                + "&version=" + contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }

    @Override
    protected void initData() {
        super.initData();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself instead of handing it
                // off to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the query string carries the token, so only the part before it is logged
                String loggedUrl = String.valueOf(url);
                int queryStart = loggedUrl.indexOf('?');
                System.out.println("url:" + (queryStart >= 0 ? loggedUrl.substring(0, queryStart) : loggedUrl));
                String price = bundle.getString("price");
                // A mark of "project" passes price, cid and the booking time to jhPrice; any other
                // mark passes price, type and the current time in yyyy-MM-dd HH:mm:ss form to
                // jhProduct.
                if (bundle.getString("mark").equals("project")) {
                    String time = bundle.getString("booktime");
                    String cid = bundle.getString("cid");
                    webView.loadUrl("javascript:jhPrice('" + price + "','" + cid + "','" + time + "')");
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    String time = df.format(new Date());// new Date()为获取当前系统时间
                    String type = bundle.getString("type");
                    webView.loadUrl("javascript:jhProduct('" + price + "','" + type + "','" + time + "')");
                }
                TokenBean bean = UserDataUtils.getTokenInfo(CouponActivity.this);
                // Runs after the pricing call on every page load and gives the page the uid and
                // token.
                webView.loadUrl("javascript:haha('" + bean.getUid() + "','" + bean.getToken() + "')");
            }
        });
    }

    private class InJavaScript {
        @JavascriptInterface
        public void jhCoupon(String cid) {
            // The coupon goes back to the payment screen only when contants.couponRemark is true;
            // otherwise a tap in the page does nothing here.
            if (contants.couponRemark) {
                sendBroadcast(new Intent("Refresh_OrderPay_Coupon_UI").putExtra("id", cid));
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, whatever its request or result code, rebuilds the page, so coupons exchanged
        // in GetCouponActivity appear.
        initView();
        initData();
    }
}
