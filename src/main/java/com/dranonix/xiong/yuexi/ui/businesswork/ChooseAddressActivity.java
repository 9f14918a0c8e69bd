/*
 * Shows a web address picker for the logged-in user, passing uid, token and version in the page
 * URL, and returns the picked address id by broadcast before closing.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

public class ChooseAddressActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("选择地址");
    }

    @Override
    protected void initView() {
        super.initView();
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(this);
        webView.loadUrl("https://h5.example/html/choose-address.html?uid="+ tokenInfo.getUid() +"&token="+tokenInfo.getToken()+"&version="+contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }

    private class InJavaScript {
        @JavascriptInterface
        public void jhAddress(String id) {
            MyLog.i("获取地址ID:"+id);
            // Receivers registered for this action get the picked id as the "id" extra; finish
            // then returns to the previous screen.
            sendBroadcast(new Intent("Refresh_OrderPay_Address_UI").putExtra("id",id));
            finish();
        }
    }
}
