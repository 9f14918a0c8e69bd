/*
 * Shows the donation history page in a WebView, loaded with only the shared version parameter and
 * no user credentials.
 */
package com.dranonix.xiong.yuexi.ui.min;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;

/**
 * 我的捐赠
 */

public class DonationActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的捐赠");
    }

    @Override
    protected void initView() {
        super.initView();
        webView.loadUrl("http://h5.cleanhome.example/html/my-jz.html" + "?" + "version=" + contants.versionSubForJs);
    }
}
