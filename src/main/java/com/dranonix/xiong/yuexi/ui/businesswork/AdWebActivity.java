/*
 * Web page whose title is set once the toolbar exists, loading the "url" extra only after
 * super.initView has created the WebView.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;

/**
 * 广告、加盟等网页，地址由 "url" 传入
 */
public class AdWebActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("详情");
    }

    @Override
    protected void initView() {
        super.initView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
