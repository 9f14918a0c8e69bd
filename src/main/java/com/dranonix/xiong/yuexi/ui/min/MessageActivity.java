/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. Refresh, the first
 * load and a tap on the empty view all fetch page 1, which clears the list before filling it.
 * Load-more asks for the next page only while it does not pass allPageNum, the page count taken
 * from the last successful reply. Each request drives the refresh spinner through onStart and
 * onFinish. A tapped message is marked read locally and opened in MessageInfoActivity.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.MessageAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.customview.BingListView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.MessageBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.ListViewUtils;
import com.dranonix.xiong.yuexi.utils.PageNumUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout
        .OnRefreshListener, BingListView.IXListViewListener {


    private MessageAdapter adapter;
    private List<MessageBean> messageBeanList = new ArrayList<>();
    private BingListView listView;
    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * True from a request's onStart until its onFinish.
     */
    protected boolean loadflag = false;

    /**
     * Shown only by the empty-view click and dismissed in the onFinish of every request.
     */
    ProgressDialog progressDialog;
    View emptyImg;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的消息");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_lay;
    }

    @Override
    protected void initView() {
        super.initView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");

        listView = (BingListView) findViewById(R.id.listView);
        adapter = new MessageAdapter(this, messageBeanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);

        initSwipeRefreshLayout();

        emptyImg = findViewById(R.id.emptyImg);
        setOnclickEmpty();
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load goes through onRefresh so that pageNum is reset along with the fetch.
        onRefresh();
    }

    //初始化RefreshLayout
    private void initSwipeRefreshLayout() {

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);//绑定下拉刷新layout
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themecolor));
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The last page requested, counted from 1 (a page that fails is taken back); getMessage takes
     * it as a string.
     */
    int pageNum = 1;

    /**
     * Inside the callbacks the name pageNum means this String parameter, the page that was asked
     * for; the field is reached as MessageActivity.this.pageNum.
     */
    private void getMessage(String pageNum) {
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        HttpClient.getMessage(tokenBean.getUid(), tokenBean.getToken(), pageNum, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadflag = true;
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        // Updated on every successful reply, so onLoadMore always checks against
                        // the latest page count.
                        allPageNum = PageNumUtils.getPageNum(response);
                        JSONArray result = response.getJSONArray("result");
                        // An empty page leaves the list as it was and hands the views to
                        // ListViewUtils.setGone instead.
                        if (result.length() > 0) {

                            ListViewUtils.setVisible(mRefreshLayout, emptyImg);

                            // Only page 1 replaces the list; later pages are appended after the
                            // messages already shown.
                            if (pageNum.equals("1")) {
                                messageBeanList.clear();
                            }
                            for (int i = 0; i < result.length(); i++) {
                                MessageBean messageBean = JsonUtils.getMessageBean(result.getJSONObject(i));
                                messageBeanList.add(messageBean);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ListViewUtils.setGone(mRefreshLayout, emptyImg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!pageNum.equals("1")) {
                    // the page did not come, so the next load-more asks for it again
                    MessageActivity.this.pageNum--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // This is the same roll-back as for an unsuccessful reply: if page 3 fails, the
                // field drops from 3 to 2, so the next load-more asks for page 3 again.
                if (!pageNum.equals("1")) {
                    MessageActivity.this.pageNum--;
                }
                Toast.makeText(MessageActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadflag = false;
                mRefreshLayout.setRefreshing(false);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Starts at 0, so until a reply sets it, any load-more stops at the "no more" toast.
     */
    int allPageNum = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the item read in the local list so the adapter redraws it at once; the server is
        // told by MessageInfoActivity.
        messageBeanList.get(position).setIsRead("1");
        adapter.notifyDataSetChanged();
        startActivity(new Intent(this, MessageInfoActivity.class).putExtra("bean", messageBeanList.get(position)));
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        getMessage("1");
    }

    @Override
    public void onLoadMore() {
        // Example: with allPageNum 3 and pageNum 3, pageNum becomes 4, which exceeds 3, so the
        // toast shows and pageNum goes back to 3 with no request sent.
        pageNum++;
        if (pageNum > allPageNum) {
            Toast.makeText(this, "已无更多", Toast.LENGTH_SHORT).show();
            pageNum--;
        } else {
            getMessage(pageNum + "");
        }
    }

    private void setOnclickEmpty() {
        emptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in the request's onFinish.
                progressDialog.show();
                getMessage("1");
            }
        });
    }
}
