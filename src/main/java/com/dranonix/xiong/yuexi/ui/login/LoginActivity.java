/*
 * Logs in with a phone number and an SMS code. Text watchers enable the code button once the phone
 * field holds 11 characters and the login button once the code holds at least 4. Requesting a code
 * starts a 60-second countdown on the code button, which is reset early if sending fails. A
 * successful login stores the token, then fetches and stores the user profile, broadcasts a
 * refresh, marks the shared login flag, uploads the push registration id if one exists, and
 * finishes the activity.
 */
package com.dranonix.xiong.yuexi.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.min.AgreeMentActivity;
import com.dranonix.xiong.yuexi.utils.AnimUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.PhoneInfoUtils;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneNum;
    private EditText code;
    private Button codeBtn;
    private Button login_btn;
    View agreement;
    /**
     * Countdown length in milliseconds, 60000 ms = 60 s, ticking every 1000 ms.
     */
    private int timeLen = 60000;
    private ProgressDialog loadingBar;
    /**
     * Created once in initView and reused for every code request; start() restarts it from the
     * full 60 s.
     */
    private TimeCount time;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("登录");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        loadingBar = new ProgressDialog(this);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        code = (EditText) findViewById(R.id.code);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        login_btn = (Button) findViewById(R.id.login_btn);
        agreement = findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        //发送验证码时间
        time = new TimeCount(timeLen, 1000);
        setEditListener();
    }

    private void setEditListener() {
        //监听电话号码输入框，改变获取验证码按钮状态
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts trimmed characters only, so "12345678901" (11 characters) enables the
                // button while any other length disables it.
                if (phoneNum.getText().toString().trim().length() == 11) {
                    codeBtn.setEnabled(true);
                } else {
                    codeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //监听验证码输入框，改变登录按钮状态
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Four or more trimmed characters enable login; the server decides whether the
                // code is right.
                if (code.getText().toString().trim().length() >= 4) {
                    login_btn.setEnabled(true);
                } else {
                    login_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codeBtn:
                checkPhoneNum();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.agreement:
                startActivity(new Intent(this, AgreeMentActivity.class));
                break;
        }
    }

    private void login() {
        // Proceeds only when both fields pass AnimUtils.checkNull; the progress dialog is shown
        // before the request and dismissed in both callbacks.
        if (!AnimUtils.checkNull(this, code) && !AnimUtils.checkNull(this, phoneNum)) {
            loadingBar.setMessage("正在登录 请稍后...");
            loadingBar.setCanceledOnTouchOutside(false);
            loadingBar.show();
            String phone = phoneNum.getText().toString();
            String code1 = code.getText().toString();
            HttpClient.login(phone, code1, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtils.isSuccess(response)) {
                        TokenBean tokenBean = new TokenBean();
                        try {
                            JSONObject result = response.getJSONObject("result");
                            tokenBean.setUid(result.getString("uid"));
                            tokenBean.setToken(result.getString("token"));
                            tokenBean.setCreateDate(result.getString("createDate"));
                            // The token must be saved before getUserInfo runs, because getUserInfo
                            // reads uid and token back from storage rather than from this reply.
                            UserDataUtils.saveTokenInfo(LoginActivity.this, tokenBean);
                            getUserInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent even if parsing the token threw, since it sits outside the try;
                        // listeners of "Refresh_Min_UserInfo" may then read an older stored token.
                        LoginActivity.this.sendBroadcast(new Intent("Refresh_Min_UserInfo"));
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        contants.Landing_success = 1;
                        // pushRegID also reads the token back from storage, so it relies on
                        // saveTokenInfo above.
                        pushRegID();
                        // The activity finishes while getUserInfo's request is still pending; its
                        // callbacks use UpdateAppUtils.context, not this activity.
                        finish();
                    } else {
                        try {
                            String msg = response.getString("msg");
                            // Maps the server codes "error_code" and "error_phone" to readable
                            // toasts; any other msg is shown verbatim.
                            if (msg.equals("error_code")) {
                                Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                            } else if (msg.equals("error_phone")) {
                                Toast.makeText(LoginActivity.this, "手机号码错误", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    loadingBar.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    loadingBar.dismiss();
                }
            });
        }
    }

    private void getUserInfo() {
        // Reads the token saved just before by the login reply.
        TokenBean tokenBean = UserDataUtils.getTokenInfo(UpdateAppUtils.context);
        HttpClient.getUserInfo(tokenBean.getUid(), tokenBean.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        UserDataUtils.saveUserInfo(UpdateAppUtils.context, JsonUtils.getUser(result));
                        // Set again here once the profile is stored, after login() has already set
                        // it.
                        contants.Landing_success = 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLog.i(response.toString());
                    Toast.makeText(UpdateAppUtils.context, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(UpdateAppUtils.context, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPhoneNum() {
        if (!AnimUtils.checkNull(this, phoneNum)) {
            String num = phoneNum.getText().toString();
            // Format check happens before the countdown, so an invalid number neither starts the
            // timer nor sends a request.
            if (PhoneInfoUtils.isPhoneNum(num)) {
                // The countdown starts before the request is sent; getCode stops it and frees the
                // button again when the code is not sent.
                time.start();
                getCode(num);
            } else {
                Toast.makeText(LoginActivity.this, "请输入正确号码！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getCode(String num) {
        HttpClient.getCode(num, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    Toast.makeText(LoginActivity.this, "验证码已发送至手机", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    // cancel() stops the ticks, and the direct onFinish() call resets the button
                    // at once instead of waiting out the 60 s.
                    time.cancel();
                    time.onFinish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                time.cancel();
                time.onFinish();
            }
        });
    }

    /**
     * Drives the code button's label and state during the resend wait; its callbacks run on the
     * thread that started it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down, for example 42500 ms shows "42 s".
            codeBtn.setText(millisUntilFinished / 1000 + " s");
            // Reapplied on every tick, so editing the phone field, whose watcher may enable the
            // button, cannot unlock it until the countdown ends.
            codeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            codeBtn.setEnabled(true);
            // Re-enables the button regardless of the phone field's current length.
            codeBtn.setText("重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update codeBtn after the activity is destroyed.
        time.cancel();
    }

    private void pushRegID() {
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // Skipped entirely when no registration id is stored; the request sends only uid and token
        // explicitly.
        if (!"".equals(contants.MiPushRegId)) {
            // Only success is handled; a failed upload produces no callback here and is not
            // retried.
            HttpClient.pushRegID(tokenBean.getUid(), tokenBean.getToken(), new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    JSONObject obj = JsonUtils.getObj(s);
                    if (JsonUtils.isSuccess(obj)) {
                        MyLog.i("regID上传成功:" + contants.MiPushRegId);
                    } else {
                        MyLog.e("regID上传失败");
                    }
                }
            });
        }

    }
}
