/*
 * Lets the user redeem a coupon by typing a code and tapping a button, which sends the code to the
 * server together with the saved uid and token. When the reply carries a success flag, the screen
 * shows a toast, returns RESULT_OK to its caller and closes; otherwise it shows a toast and logs
 * the reply.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 兑换优惠券
 */

public class GetCouponActivity extends BaseActivity {

    private EditText code;
    private Button btn;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("兑换优惠券");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.get_coupon_lay;
    }

    @Override
    protected void initView() {
        super.initView();

        code = (EditText) findViewById(R.id.code);

        btn = (Button) findViewById(R.id.get_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupons();
            }
        });
    }

    private void getCoupons() {
        // The request goes out only when AnimUtils.checkNull returns false for the code field;
        // otherwise the tap does nothing here.
        if (!AnimUtils.checkNull(this, code)) {
            TokenBean tokenBean = UserDataUtils.getTokenInfo(this);

            // The code text is sent exactly as typed, with no trimming.
            HttpClient.getCoupon(tokenBean.getUid(), tokenBean.getToken(), code.getText().toString(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (JsonUtils.isSuccess(response)) {
                        Toast.makeText(GetCouponActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                        // Setting RESULT_OK before finish lets an activity that started this one
                        // for a result know that a coupon was added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(GetCouponActivity.this, "兑换失败", Toast.LENGTH_SHORT).show();
                        MyLog.i(response.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(GetCouponActivity.this, "发生异常,请重试", Toast.LENGTH_SHORT).show();
                    // errorResponse may be null here, and String.valueOf turns that into the text
                    // "null" instead of throwing.
                    MyLog.i(String.valueOf(errorResponse));
                }
            });
        }
    }
}
