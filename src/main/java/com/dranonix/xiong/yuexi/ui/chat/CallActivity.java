/*
 * Shows the support contacts, with a local city number from stored user data and a general number
 * and chat address fetched from the system config, and turns taps into dialer or chat actions.
 * initData must run before any tap, since the click handler reads currentCity and kefu_url, which
 * it fills. The config reply arrives asynchronously, so until it does the general number shows the
 * layout's own text and the chat button only shows an error toast.
 */
package com.dranonix.xiong.yuexi.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends BaseActivity {

    @BindView(R.id.cityName)
    TextView cityName;
    @BindView(R.id.cityNum)
    TextView cityNum;
    @BindView(R.id.cityCall)
    RelativeLayout cityCall;
    @BindView(R.id.chinaNum)
    TextView chinaNum;
    @BindView(R.id.chinaCall)
    RelativeLayout chinaCall;
    @BindView(R.id.call)
    LinearLayout call;
    @BindView(R.id.sendMessage)
    LinearLayout sendMessage;
    /**
     * Loaded once in initData from stored user data; both the call and cityCall taps dial this
     * city's phone, not the fetched general number.
     */
    CurrentCityBean currentCity;
    /**
     * Static and initially empty, so it keeps the last fetched value across instances. Tapping
     * sendMessage while it is still empty shows a toast instead of opening ChatActivity.
     */
    public static String kefu_url = "";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("客服");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.call_lay;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        currentCity = UserDataUtils.getCurrentCity(this);
        // The city name gets the "地区" suffix, for example a stored name of "X" is shown as "X地区".
        cityName.setText(currentCity.getName() + "地区");
        cityNum.setText(currentCity.getCityPhone());
        // On a success reply the general number and chat address are filled in from "result"; if
        // either key is missing, the JSONException is only printed, and any field set before it
        // keeps its new value.
        HttpClient.getSysConfig(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        chinaNum.setText(result.getString("kefu_tel"));
                        kefu_url = result.getString("kefu_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CallActivity.this, "获取信息出错！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Two short toasts are queued one after the other, so the second appears after the
                // first fades.
                Toast.makeText(CallActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                Toast.makeText(CallActivity.this, "请检查网络后再次启动！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({R.id.sendMessage, R.id.call, R.id.cityCall, R.id.chinaCall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sendMessage:
                if (kefu_url.isEmpty()) {
                    Toast.makeText(this, "获取信息出错！", Toast.LENGTH_SHORT).show();
                    break;
                }
                startActivity(new Intent(this, ChatActivity.class).putExtra("kefu_url", kefu_url));
                break;
            case R.id.call:
                // The call row and the cityCall row dial the same city number.
                call(currentCity.getCityPhone());
                break;
            case R.id.cityCall:
                call(currentCity.getCityPhone());
                break;
            case R.id.chinaCall:
                // Dials whatever chinaNum shows at tap time, trimmed, so before the config reply
                // it dials the layout's default text.
                call(chinaNum.getText().toString().trim());
                break;
        }
    }

    private void call(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission check
        // is needed here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
