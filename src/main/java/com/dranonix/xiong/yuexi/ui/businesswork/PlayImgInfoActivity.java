/*
 * Shows an advertised page in the inherited web view with the app's JS version added as a query
 * parameter, and offers page scripts a bridge named injs.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.utils.MyLog;

public class PlayImgInfoActivity extends BaseWebActivity {
    private AdBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (AdBean) getIntent().getSerializableExtra("playImgBean");
        // The ad comes from the "playImgBean" extra; its url gets "?version=" and the shared
        // version value appended.
        webView.loadUrl(bean.getUrl()+"?version="+contants.versionSubForJs);
        toolBar.setTitle("活动详情");
    }

    @Override
    protected void initView() {
        super.initView();
        webView.addJavascriptInterface(new InJavaScript(),"injs");
    }
    private class InJavaScript{
        /**
         * Page script calls this as injs.or. It ignores gid and only writes a fixed log line.
         */
        @JavascriptInterface
        public void or(String gid){
            MyLog.i("用户ID:16842960");
        }
    }

}
