/*
 * Sends the user's feedback text and contact details to the server along with the stored uid and
 * token. The three views are injected by ButterKnife from the layout. Its @OnClick binding routes
 * the button to onViewClicked, which starts the upload. A successful response closes the screen,
 * while a server rejection or network failure only shows a toast and keeps the input.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.AnimUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.contact)
    EditText contact;
    @BindView(R.id.btn)
    Button btn;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("意见反馈");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_back_lay;
    }

    @Override
    protected void initView() {
        super.initView();
    }


    private void postContent() {
        // Content is checked first; because of short-circuiting, contact is checked only when
        // content passes, and either check returning true stops the upload.
        if (AnimUtils.checkNull(this, content) || AnimUtils.checkNull(this, contact)) {
            return;
        }
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // Both values are sent as typed, without trimming.
        String content_ = content.getText().toString();
        String contact_ = contact.getText().toString();
        HttpClient.postSuggest(tokenBean.getUid(), tokenBean.getToken(), content_, contact_, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    Toast.makeText(FeedBackActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                }
            }

            // Both error overloads show the same toast, so a failed request is reported whether
            // its body parsed as an array or as an object.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(FeedBackActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(FeedBackActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the button is bound, so the upload starts from this click and nowhere else.
     */
    @OnClick(R.id.btn)
    public void onViewClicked() {
        postContent();
    }
}
