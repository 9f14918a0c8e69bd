/*
 * Shows the help entries for one service category as a single block of text. initView finds the
 * text view before initData requests sys/help with the intent's cid. On success, each {title,
 * content} pair becomes a title line and a content line followed by a blank line; an unsuccessful
 * or empty result shows a placeholder instead.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某服务分类（"cid"）的常见问题，sys/help 的 result 为 [{title, content}]
 */
public class QuestionActivity extends BaseActivity {

    /**
     * Filled only from the network callback; it keeps its laid-out text until a reply arrives.
     */
    TextView helpText;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("常见问题");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.question_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        helpText = (TextView) findViewById(R.id.helpText);
    }

    @Override
    protected void initData() {
        super.initData();
        HttpClient.getHelp(getIntent().getStringExtra("cid"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONArray array = response.optJSONArray("result");
                if (JsonUtils.isSuccess(response) && array != null && array.length() > 0) {
                    StringBuilder text = new StringBuilder();
                    // For example, two items give "T1\nC1\n\nT2\nC2" once trim strips the trailing
                    // newlines.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped and add no lines.
                        if (item != null) {
                            text.append(item.optString("title")).append("\n")
                                    .append(item.optString("content")).append("\n\n");
                        }
                    }
                    helpText.setText(text.toString().trim());
                } else {
                    // The raw reply is logged so that an unexpected shape can be inspected.
                    MyLog.i(response.toString());
                    helpText.setText("暂无常见问题");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On network failure only a toast appears; the text view keeps its previous
                // content.
                Toast.makeText(QuestionActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
