/*
 * Shows a web page for picking a service time in the current city and hands the picked value back
 * to the caller as the activity result.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

public class TimeActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("选择时间");
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String cid = bundle.getString("cid");
        String aid = bundle.getString("aid");
        String pinyin = UserDataUtils.getCurrentCity(this).getPinyin();
        // The page gets the saved city's pinyin plus cid and aid from the caller's "bundle" extra.
        webView.loadUrl("https://h5.example/html/server-time.html?city="+pinyin+"&cid="+cid+"&aid="+aid+"&version="+contants.versionSubForJs);
        //js跟java交互
        webView.addJavascriptInterface(new InJavaScript(),"injs");
    }

    /**
     * Registered as injs; the page calls trueTime, which returns the times string under the time
     * extra with RESULT_OK and closes the screen.
     */
    private class InJavaScript{
        //call java
        @JavascriptInterface
        public void trueTime(String times){
            Intent intent = new Intent();
            intent.putExtra("time",times);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
