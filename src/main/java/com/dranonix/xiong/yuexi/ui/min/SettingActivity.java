/*
 * Settings screen that sends each menu row click to its action. Changing the nickname first asks
 * LoginUtils to check the login; the rename screen opens only from the getCheckLoginBean callback,
 * and only when loopLogin approves. Checking for updates sets a shared flag and starts
 * UpdateAppUtils; a permission result with code 100 repeats that check. Logging out calls the
 * server; on any HTTP success the screen stores empty token and user objects locally, then closes.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.User;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 设置：修改昵称、关于我们、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, InterfaceLoginRemind {

    /**
     * Created with this activity at construction and shared by the click handler and the login
     * callback.
     */
    LoginUtils loginUtils = new LoginUtils(this);

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("设置");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.setting_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.changeName).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        findViewById(R.id.checkVersion).setOnClickListener(this);
        View loginOut = findViewById(R.id.loginOut);
        loginOut.setOnClickListener(this);
        // 未登录时没有可退出的账号
        if (UserDataUtils.getUserInfo(this).getName() == null) {
            loginOut.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeName:
                // This is asynchronous: the outcome arrives in getCheckLoginBean, not here.
                loginUtils.checkLogin(this);
                break;
            case R.id.aboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.checkVersion:
                // The shared flag is set before upDateApp runs and is not reset here.
                contants.isShwoVersionToast = true;
                UpdateAppUtils.upDateApp(this);
                break;
            case R.id.loginOut:
                loginOut();
                break;
        }
    }

    @Override
    public void getCheckLoginBean(CheckLoginBean checkLoginBean) {
        // The bean itself is not read; loopLogin alone decides whether to go on.
        if (loginUtils.loopLogin(this)) {
            startActivity(new Intent(this, ChangeNameActivity.class));
        }
    }

    /**
     * 100: 更新时申请的存储权限，授予后重新检查版本再下载
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result does nothing; only grantResults[0] is examined.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateAppUtils.upDateApp(this);
        }
    }

    private void loginOut() {
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // Uses the stored uid and token; the local session is not touched until the server
        // answers.
        HttpClient.loginOut(tokenBean.getUid(), tokenBean.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // 服务器拒绝（如 token 已过期）时本地也照样退出
                // UserDataUtils 没有清除方法，存入空的 TokenBean 和 User 即为未登录
                UserDataUtils.saveTokenInfo(SettingActivity.this, new TokenBean());
                // Both objects are replaced so that the token and user data agree on the
                // logged-out state.
                UserDataUtils.saveUserInfo(SettingActivity.this, new User());
                Toast.makeText(SettingActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On network failure the local session is kept, so the user stays logged in.
                Toast.makeText(SettingActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
