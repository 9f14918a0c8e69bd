/*
 * Gives web pages a progress bar and a WebView with JavaScript on; subclasses load their page
 * after calling super.initView, since the WebView is looked up there.
 */
package com.dranonix.xiong.yuexi.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dranonix.xiong.yuexi.R;

/**
 * 网页基类：标题栏、加载进度条和开启了 JavaScript 的 WebView。
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar loadingBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.web_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loadingBar.setProgress(newProgress);
                // Progress runs from 0 to 100; at 45 the bar shows 45, and only at 100 is it
                // hidden.
                loadingBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
