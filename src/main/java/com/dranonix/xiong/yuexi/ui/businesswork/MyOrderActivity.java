/*
 * Shows the orders page in a WebView, loaded with the stored uid, token and a version value as
 * query parameters. It exposes a bridge named injs, through which the page can open
 * OrderInActivity for an order id or show a toast.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.order.OrderInActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

public class MyOrderActivity extends BaseWebActivity{
private final String URL = "https://h5.shop.example/html/order.html";
    TokenBean tokenInfo;
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的订单");
    }

    @Override
    protected void initView() {
        super.initView();
        // Token info is read once, when the view is built; the page receives those values in its
        // query string.
        tokenInfo = UserDataUtils.getTokenInfo(this);
        webView.loadUrl(URL + "?uid=" + tokenInfo.getUid() + "&token=" + tokenInfo.getToken()+"&version="+contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(),"injs");
    }

    private class InJavaScript{
        @JavascriptInterface
        public void orderIn(String id){
          startActivity(new Intent(MyOrderActivity.this,OrderInActivity.class).putExtra("id",id));
        }
        @JavascriptInterface
        public void xyAndroid(String num,String data){
            // Shows both arguments in one toast, one per line.
            Toast.makeText(MyOrderActivity.this,num+"\n"+data,Toast.LENGTH_SHORT).show();
        }
    }
}
