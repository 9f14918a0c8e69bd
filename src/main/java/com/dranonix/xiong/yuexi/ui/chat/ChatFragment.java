/*
 * Support tab fragment that fetches the general support phone number and chat address from the
 * system config and offers two actions, calling and chatting. The fetched number is shown in
 * phoneNum and read back from that view when calling, so the displayed text is the number that
 * gets dialled. Chat opens ChatActivity with the static kefu_url, which stays empty until a config
 * reply succeeds. Calling places the call directly, so it first checks the CALL_PHONE permission
 * and then asks for confirmation in a dialog.
 */
package com.dranonix.xiong.yuexi.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
    private TextView topTitle;
    private TextView phoneNum;
    /**
     * A separate static from CallActivity.kefu_url; each screen fills its own copy from its own
     * config request, and the value outlives the fragment.
     */
    public static String kefu_url = "";

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_lay;
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.call_lay).setOnClickListener(this);
        rootView.findViewById(R.id.chat).setOnClickListener(this);
        topTitle = ((TextView) rootView.findViewById(R.id.top_title));
        topTitle.setText("客服");
        phoneNum = (TextView) rootView.findViewById(R.id.phoneNum);
    }

    @Override
    protected void initData() {
        // Runs asynchronously; until onSuccess sets them, phoneNum keeps its layout text and
        // kefu_url keeps its last value.
        HttpClient.getSysConfig(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        phoneNum.setText(result.getString("kefu_tel"));
                        // If "kefu_tel" is present but "kefu_url" is not, the phone is updated and
                        // kefu_url is left unchanged.
                        kefu_url = result.getString("kefu_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "获取信息出错！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), "请检查网络后再次启动！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_lay:
                callPhone();
                break;
            case R.id.chat:
                startChat();
                break;
        }
    }

    private void startChat() {
        // kefu_url is passed without an emptiness check, so a tap before the config arrives hands
        // ChatActivity the empty string.
        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("kefu_url", kefu_url));
    }

    private void callPhone() {
        // Captured before the dialog opens, so the confirmed call uses the number shown at tap
        // time even if the view changes later.
        final String num = phoneNum.getText().toString();
        // Only checks the permission; when it is not granted the user sees a toast and no
        // permission request is made.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context).title("提示")
                    .content("您将要拨打  " + num)
                    .positiveText("拨打").positiveColor(getResources().getColor(R.color.tab_title_color))
                    .negativeText("取消").negativeColor(Color.BLACK)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // ACTION_CALL places the call without the dialer, which is why the
                            // permission check above is required.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + num));
                            startActivity(intent);
                        }
                    }).show();
        } else {
            Toast.makeText(context, "请开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }

}
