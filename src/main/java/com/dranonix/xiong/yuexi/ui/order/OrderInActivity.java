/*
 * Shows one order's detail page, addressed by the id extra, and bridges its buttons back to native
 * screens. Paying opens MyPayActivity with an OrderNumBean, and reviewing opens CommentActivity
 * with the order id. Once the page finishes loading, the activity passes uid and token into the
 * page's haha function and hides one block of the page. The latest instance is kept in the static
 * field instance.
 */
package com.dranonix.xiong.yuexi.ui.order;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.MyPayActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

public class OrderInActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("订单详情");
    }

    /**
     * Set in initView and cleared in onDestroy only if it still points to this activity, so an
     * older instance finishing does not clear a newer one.
     */
    public static OrderInActivity instance = null;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        String id = getIntent().getStringExtra("id");
        // Unlike the list pages, uid and token are not in the URL; they reach the page through the
        // script call after loading.
        webView.loadUrl("https://h5.service.example/html/order-intro.html?oid=" + id +"&version="+ contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(), "injs");

    }

    @Override
    protected void initData() {
        super.initData();
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadingBar.setProgress(newProgress);
                // Progress 100 marks a finished load; the script calls below depend on the page's
                // haha function and its DOM being present.
                if(newProgress==100){
                    loadingBar.setVisibility(View.GONE);
                    //进行javascript与android的交互
                    TokenBean tokenInfo = UserDataUtils.getTokenInfo(OrderInActivity.this);
                    // Uid and token are quoted as JavaScript strings inside haha(...). The
                    // injected script that follows hides the third element matching .smart-result
                    // div.
                    webView.loadUrl("javascript:haha('" + tokenInfo.getUid() + "','" + tokenInfo.getToken() + "')");
                    //设置部分网页不显示
                    view.loadUrl("JavaScript:" +
                            "function setTop(){" +
                            "document.querySelectorAll(\".smart-result div\")[2].style.display = \"none\";" +
                            "}" +
                            "" +
                            "setTop();");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private class InJavaScript {

        @JavascriptInterface
        public void xyAndroid(final String num, final String total) {
            OrderNumBean orderNumBean = new OrderNumBean();
            // Double.valueOf throws NumberFormatException for a non-numeric total, so the page
            // must pass a plain number such as 12.50.
            orderNumBean.setMoney(Double.valueOf(total));
            orderNumBean.setNumber(num);
            startActivity(new Intent(OrderInActivity.this, MyPayActivity.class).putExtra("orderNumBean", orderNumBean));
        }

        @JavascriptInterface
        public void ljComment(String id) {
            // The id is forwarded unchanged; CommentActivity uses it as the order id for the list
            // and for every comment.
            startActivity(new Intent(OrderInActivity.this, CommentActivity.class).putExtra("id", id));
        }
    }

}
