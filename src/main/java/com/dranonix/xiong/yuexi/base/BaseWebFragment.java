/*
 * Inflates a layout holding a WebView with JavaScript enabled and in-view navigation, for
 * subclasses to load pages into after calling super.initView; it shows no progress bar.
 */
package com.dranonix.xiong.yuexi.base;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranonix.xiong.yuexi.R;

/**
 * 网页标签页基类：标题栏和开启了 JavaScript 的 WebView。
 */
public class BaseWebFragment extends BaseFragment {

    protected WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.web_fragment_lay;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
