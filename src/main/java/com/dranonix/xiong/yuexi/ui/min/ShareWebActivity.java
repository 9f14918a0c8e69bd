/*
 * Opens the invite-friends web page, with the current uid, token and trimmed version appended as
 * query parameters.
 */
package com.dranonix.xiong.yuexi.ui.min;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HtmlAPI;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

/**
 * 邀请好友页面，带上当前用户的 uid 和 token
 */
public class ShareWebActivity extends BaseWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("邀请好友");
    }

    @Override
    protected void initView() {
        super.initView();
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // Example: uid 12, token abc and version 1.2.3 give shareURL followed by
        // "?uid=12&token=abc&version=1.2.3".
        webView.loadUrl(HtmlAPI.shareURL + "?uid=" + tokenBean.getUid() + "&token=" + tokenBean.getToken()
                + "&version=" + contants.versionSubForJs);
    }
}
