/*
 * Lets the logged-in user change their nickname. It shows the current name, sends the new one with
 * the stored uid and token, and on success broadcasts a refresh action and closes.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.AnimUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 修改名称
 */

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("修改昵称");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.change_name_lay;
    }

    TextView oldName;

    EditText newName;

    @Override
    protected void initView() {
        super.initView();
        oldName = (TextView) findViewById(R.id.oldName);
        newName = (EditText) findViewById(R.id.newName);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The old name is read from the user info stored through UserDataUtils, not fetched from
        // the server.
        oldName.setText("原昵称:" + UserDataUtils.getUserInfo(this).getUsername());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                postName();
                break;
        }
    }

    private void postName() {
        // Stops without sending whenever AnimUtils.checkNull returns true for the new-name field.
        if (AnimUtils.checkNull(this, newName)) {
            return;
        }
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // The new name is sent untrimmed, exactly as typed.
        HttpClient.changeName(tokenBean.getUid(), tokenBean.getToken(), newName.getText().toString(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    Toast.makeText(ChangeNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Receivers registered for "Refresh_Min_UserInfo" can reload the user info;
                    // nothing here updates the stored copy itself.
                    sendBroadcast(new Intent("Refresh_Min_UserInfo"));
                    finish();
                } else {
                    Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    // Non-success responses are logged in full; the failure handler below uses
                    // String.valueOf, so a null error body logs "null" instead of throwing.
                    MyLog.i(response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ChangeNameActivity.this, "发生异常,请重试", Toast.LENGTH_SHORT).show();
                MyLog.i(String.valueOf(errorResponse));
            }
        });
    }
}
