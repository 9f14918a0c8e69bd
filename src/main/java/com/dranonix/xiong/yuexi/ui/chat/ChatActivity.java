/*
 * Opens the support chat page in the inherited web view, loading the address passed as the
 * "kefu_url" intent extra.
 */
package com.dranonix.xiong.yuexi.ui.chat;

import android.view.View;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;

public class ChatActivity extends BaseWebActivity {

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("在线客服");
    }

    @Override
    protected void initView() {
        super.initView();
        // The extra is read as is, so the caller must put a non-empty address under "kefu_url".
        webView.loadUrl(getIntent().getStringExtra("kefu_url"));
    }

    @Override
    protected void initData() {
        super.initData();
        loadingBar.setVisibility(View.GONE);
    }
}
