/*
 * Opens the points mall page in the inherited web view, passing the saved uid, the token and a
 * version value as query parameters so the page can tell who the user is.
 */
package com.dranonix.xiong.yuexi.ui.min;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

/**
 * 跳转到积分商城
 */

public class IntegralActivity extends BaseWebActivity {
  @Override
  protected void initToolBar() {
    super.initToolBar();
    toolBar.setTitle("积分商城");
  }

  @Override
  protected void initView() {
    super.initView();

    TokenBean tokenBean = UserDataUtils.getTokenInfo(this);

      webView.loadUrl("https://h5.shop.example/html/score-mall.html?uid=" + tokenBean.getUid() + "&token" +
            "=" + tokenBean.getToken() + "&version=" + contants.versionSubForJs);

  }
}
