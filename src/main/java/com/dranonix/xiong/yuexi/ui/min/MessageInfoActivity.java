/*
 * Shows one message passed in the "bean" extra as its creation time, a blank line and its content,
 * then tells the server that the message has been read, using the saved uid and token.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.model.MessageBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

/**
 * 消息详情
 */

public class MessageInfoActivity extends BaseActivity {
  @Override
  protected void initToolBar() {
    super.initToolBar();
    toolBar.setTitle("通知详情");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.content_lay;
  }

  TextView content;

  @Override
  protected void initView() {
    super.initView();

    content = (TextView) findViewById(R.id.content);
  }

  @Override
  protected void initData() {
    super.initData();

    TokenBean tokenBean = UserDataUtils.getTokenInfo(this);

    MessageBean messageBean = (MessageBean) getIntent().getSerializableExtra("bean");

    content.setText(messageBean.getCreateTime() + "\n\n" + messageBean.getContent());

    // The handler overrides nothing, so the reply to the read call is ignored and nothing on
    // screen depends on it.
    HttpClient.setRead(tokenBean.getUid(), tokenBean.getToken(), messageBean.getId(), new JsonHttpResponseHandler
            () {
    });
  }
}
