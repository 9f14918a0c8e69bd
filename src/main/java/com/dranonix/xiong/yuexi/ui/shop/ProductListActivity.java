/*
 * Shows a two-column, pull-to-refresh, endlessly scrolling grid of products of one category, and
 * opens a product's detail screen on tap. The intent's "type" extra picks the category at toolbar
 * setup. Every page request goes through getProductList: page "1" empties the shared productList
 * before loading, and later pages append to it. Each response also updates allPageNum, which the
 * scroll listener checks before asking for the next page.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.dranonix.xiong.yuexi.Listener.EndLessOnScrollListener;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter4;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.PageNumUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown from initView and dismissed in onAfter of each request, so the first response, success
     * or failure, hides it.
     */
    public ProgressDialog loadingBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Owned by this activity and handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the grid changes.
     */
    private List<ProductBean> productList = new ArrayList<>();

    public RecyclerAdapter4 adapter2;
    /**
     * Total pages reported by the last successful response; it stays 0 until then, so a load-more
     * before the first reply always shows the no-more toast.
     */
    int allPageNum = 0;
    int pageNum = 1;
    String type;
    /**
     * Category sent to the server: "1" in the type extra selects "ditan", any other value,
     * including a missing extra, selects "qingjie".
     */
    String productType;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            productType = "ditan";
            toolBar.setTitle("特色产品");
        } else {
            productType = "qingjie";
            toolBar.setTitle("清洁产品");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.product_list_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        loadingBar = new ProgressDialog(this);
        loadingBar.setMessage("加载中...");
        loadingBar.show();
        setrecycleView2();
        initSwipeRefreshLayout();
    }
    /**
     * Colours the refresh spinner with the theme colour and routes pull gestures to onRefresh.
     */
    private void initSwipeRefreshLayout() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.themecolor));
        swipeRefresh.setOnRefreshListener(this);
    }
    @Override
    protected void initData() {
        super.initData();
        getProductList("1");
    }
    /**
     * Builds the grid and wires its decoration, paging and click handling to the shared
     * productList.
     */
    private void setrecycleView2() {
        adapter2 = new RecyclerAdapter4(this, productList);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter2);
        // Adds fixed pixel spacing around every cell, with more above (25) than below (15).
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 15;
                outRect.top = 25;
            }

        });

        // pageNum is passed by value, so the listener keeps its own page counter from here on.
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(manager, pageNum) {
            @Override
            public void onLoadMore(int currentPage) {
                // With allPageNum 3, a request for page 4 only shows the toast, while page 3 or
                // lower is fetched and appended.
                if (currentPage>allPageNum) {
                    Toast.makeText(ProductListActivity.this, "已无更多", Toast.LENGTH_SHORT).show();
                    currentPage--;
                } else {
                    pageNum = currentPage;
                    getProductList(currentPage + "");
                }
            }
        });

        adapter2.setOnItemClickLitener(new RecyclerAdapter4.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Sends the whole ProductBean, found by the clicked position in productList, as a
                // Serializable extra named "product".
                bundle.putSerializable("product",productList.get(position));
                startActivity(new Intent(ProductListActivity.this, ProductInfoActivity.class).putExtras(bundle));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Takes the page number as a string because it is passed straight to the HTTP call and
     * compared with "1" to decide between replace and append.
     */
    private void getProductList(final String pageNum) {
        HttpClient.getProductList(productType, pageNum, new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                swipeRefresh.setRefreshing(true);
                // Clearing before the request starts makes a first-page load replace the list
                // rather than add duplicates after the existing items.
                if (pageNum.equals("1")) {
                    productList.clear();
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject obj = JsonUtils.getObj(s);
                // Responses that JsonUtils does not mark as successful leave the list and
                // allPageNum unchanged.
                if (JsonUtils.isSuccess(obj)) {
                    try {
                        allPageNum = PageNumUtils.getPageNum(obj);
                        JSONArray result = obj.getJSONArray("result");
                        for (int i = 0; i <result.length() ; i++) {
                            // Each element of "result" is converted back to a string and mapped
                            // onto a ProductBean, then appended in server order.
                            ProductBean bean = JsonUtils.getObj(result.getJSONObject(i).toString(), ProductBean.class);
                            productList.add(bean);
                        }
                        adapter2.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Runs after success and failure alike, so the spinner and loading dialog are
                // always cleared.
                super.onAfter(s, e);
                loadingBar.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets to page one so the request clears the list in onBefore and reloads from the
        // start.
        pageNum = 1;
        getProductList(pageNum+"");
    }
}
