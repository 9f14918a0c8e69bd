/*
 * Opens the shared web screen with a common-questions title and loads a fixed help page into its
 * web view.
 */
package com.dranonix.xiong.yuexi.ui.min;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;

public class QuestionWebActivity extends BaseWebActivity{
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("常见问题");
    }

    @Override
    protected void initView() {
        super.initView();
        webView.loadUrl("http://h5.example/html/cj-problem.html");
    }
}
