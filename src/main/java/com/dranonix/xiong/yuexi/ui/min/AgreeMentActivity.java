/*
 * Shows the user agreement by loading its fixed page, with no query parameters, into the web view
 * supplied by BaseWebActivity.
 */
package com.dranonix.xiong.yuexi.ui.min;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.http.HtmlAPI;

/**
 * 用户协议（登录页的协议链接）
 */
public class AgreeMentActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("用户协议");
    }

    @Override
    protected void initView() {
        super.initView();
        webView.loadUrl(HtmlAPI.agreementURL);
    }
}
