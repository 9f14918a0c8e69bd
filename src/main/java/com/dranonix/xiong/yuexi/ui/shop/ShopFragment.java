/*
 * Builds the mall screen: a rotating banner over two two-column product grids, each showing at
 * most four items, plus two "more" rows and a cart icon. initView shows the loading dialog, sets
 * the header and builds both grids, and initData wires the banner, sizes its container and starts
 * the banner and product requests. Each reply is parsed into the list behind an adapter, which is
 * then notified, and each request's onAfter calls isReady. The third such call dismisses the
 * dialog and reveals the "more" rows. Taps open product details, a web page or a product list, and
 * the cart tap goes through a login check whose answer comes back in getCheckLoginBean.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.LoopAdapter;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter4;
import com.dranonix.xiong.yuexi.adaptor.ShopRecyclerAdapter;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.businesswork.AdWebActivity;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.ProgressDialogUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InterfaceLoginRemind because loginUtils is built with this fragment and reports the
 * result of checkLogin back through getCheckLoginBean.
 */
public class ShopFragment extends BaseFragment implements InterfaceLoginRemind {

    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.rollPagerView)
    RollPagerView rollPagerView;
    @BindView(R.id.playImgLay)
    LinearLayout playImgLay;
    @BindView(R.id.loadingBar)
    ProgressBar loadingBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.title_qianggou)
    LinearLayout titleQianggou;
    @BindView(R.id.recyclerView3)
    RecyclerView recyclerView3;
    @BindView(R.id.qingjiemore)
    RelativeLayout qingjiemore;
    @BindView(R.id.tesemore)
    RelativeLayout tesemore;

    /**
     * Assigned inside setRollingPage. initPlayImg uses it, so setRollingPage has to run before any
     * banner reply arrives, which is why initData calls it before getRollingData.
     */
    public LoopAdapter mLoopAdapter;
    /**
     * Banner ads in the order the pager shows them. The pager's click listener indexes this list
     * by page position, so it must hold the same items, in the same order, that were handed to
     * mLoopAdapter.
     */
    private List<AdBean> playImgList = new ArrayList<>();
    private List<AdBean> mallHotImgList = new ArrayList<>();
    /**
     * Backs adapter2 and recyclerView2. initUniqueData appends up to four products per reply.
     */
    private List<ProductBean> productList = new ArrayList<>();
    /**
     * Backs adapter3 and recyclerView3. initQingjieData appends up to four products per reply.
     */
    private List<ProductBean> productList2 = new ArrayList<>();
    private ShopRecyclerAdapter adapter;
    private RecyclerAdapter4 adapter3;
    public RecyclerAdapter4 adapter2;
    private ProgressDialog loadingDialog;
    /**
     * How many of the three loads (banners and both grids) have ended, whether or not they
     * brought data.
     */
    private int loadedCount;
    /**
     * Built at field initialisation with this fragment as the target that receives the login
     * result.
     */
    LoginUtils loginUtils = new LoginUtils(this);
    /**
     * Names the action waiting on the login check. It is set just before checkLogin and read by
     * the switch in getCheckLoginBean.
     */
    public String TYPE;


    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shop_lay;
    }

    @Override
    protected void initView(View view) {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("加载中 请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Only isReady() dismisses this dialog, once the banner load and both product loads have
        // ended.
        loadingDialog.show();

        rightImg.setImageDrawable(context.getDrawable(R.mipmap.ic_shopping_cart));
        topTitle.setText("约洗商城");

        rightImg.setVisibility(View.VISIBLE);
        // Both grids and their adapters are created here, so adapter2 and adapter3 exist before
        // the product replies call notifyDataSetChanged on them.
        setrecycleView2();
        setrecycleView3();
    }

    private void setrecycleView3() {
        adapter3 = new RecyclerAdapter4(getActivity(), productList2);
        // Vertical scrolling is turned off, so the grid lays out all its rows and does not scroll
        // them by itself.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView3.setLayoutManager(manager);
        recyclerView3.setAdapter(adapter3);
        // Offsets are in pixels: 5 on each side and 15 below each cell, so the two columns sit 10
        // px apart.
        recyclerView3.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 15;
            }
        });
        adapter3.setOnItemClickLitener(new RecyclerAdapter4.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The adapter was built over productList2, so the clicked position indexes the
                // same item that is shown.
                bundle.putSerializable("product", productList2.get(position));
                startActivity(new Intent(getActivity(), ProductInfoActivity.class).putExtras(bundle));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void setrecycleView2() {
        adapter2 = new RecyclerAdapter4(getActivity(), productList);
        // Same setup as setrecycleView3, but over productList and recyclerView2.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView2.setLayoutManager(manager);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 15;
            }
        });
        adapter2.setOnItemClickLitener(new RecyclerAdapter4.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", productList.get(position));
                startActivity(new Intent(getActivity(), ProductInfoActivity.class).putExtras(bundle));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    @Override
    protected void initData() {
        setRollingPage();
        getRollingData();
        setPlayImgHeight();
        getUniqueProduct();
        getqingjieProduct();
    }

    private void setPlayImgHeight() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        final int width = dm.widthPixels; // 屏幕宽度（像素）
        final ViewGroup.LayoutParams layoutParams = playImgLay.getLayoutParams();
        // The division runs first and is integer division, giving roughly a 15:6 width-to-height
        // box. For example, a width of 1080 gives 72 * 6 = 432 px, and a width of 1079 gives 71 *
        // 6 = 426 px.
        layoutParams.height = width / 15 * 6;
        playImgLay.setLayoutParams(layoutParams);
    }

    private void getRollingData() {
        // The network reply, or the cached one after a failed request, calls initPlayImg() once
        // per request.
        HttpClient.getAdData("mall_banner", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initPlayImg(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initPlayImg(s);
            }

            // onAfter closes each request whether it succeeded or failed, so the banner load
            // counts exactly once toward isReady.
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });
    }

    private void initPlayImg(String s) {
        JSONObject object = JsonUtils.getObj(s);
        if (JsonUtils.isSuccess(object)) {
            try {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Only entries whose type is "mall_banner" are kept. Pager positions therefore
                    // count kept entries only, not indexes in the raw array.
                    if (jsonArray.getJSONObject(i).getString("type").equals("mall_banner")) {
                        AdBean ad = JsonUtils.getPlayImage(jsonArray.getJSONObject(i));
                        playImgList.add(ad);
                    }
                }
                // The adapter gets the whole accumulated list and is then told to redraw.
                mLoopAdapter.setImgs(playImgList);
                mLoopAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getqingjieProduct() {

        HttpClient.getqingjieProduct(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initQingjieData(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initQingjieData(s);
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure gets a toast here. The banner and the other product request
                // end silently; only isReady still runs for them.
                super.onError(call, response, e);
                Toast.makeText(context, "网络异常 请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });
    }

    private void initQingjieData(String s) {
        JSONObject object = JsonUtils.getObj(s);
        boolean isSuccess = JsonUtils.isSuccess(object);
        try {
            if (isSuccess) {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    //最多获取四个
                    if (i == 4) {
                        break;
                    }

                    // Each array entry is turned back into a JSON string and mapped onto
                    // ProductBean by JsonUtils.getObj.
                    ProductBean product = JsonUtils.getObj(jsonArray.getJSONObject(i).toString(), ProductBean.class);
                    productList2.add(product);

                }
                // The grid is refreshed only when the reply reports success. A parse error leaves
                // the adapter un-notified.
                adapter3.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getUniqueProduct() {
        HttpClient.getUniqueProduct(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initUniqueData(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initUniqueData(s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });
    }

    /**
     * Same parsing as initQingjieData, but it fills productList and refreshes adapter2.
     */
    private void initUniqueData(String s) {
        JSONObject object = JsonUtils.getObj(s);
        boolean isSuccess = JsonUtils.isSuccess(object);
        try {
            if (isSuccess) {
                JSONArray jsonArray = object.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    //最多获取四个
                    if (i == 4) {
                        break;
                    }

                    ProductBean product = JsonUtils.getObj(jsonArray.getJSONObject(i).toString(), ProductBean.class);
                    productList.add(product);
                }
                adapter2.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getData_mall_hot() {

        HttpClient.getMallHot(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                JSONObject object = JsonUtils.getObj(s);
                boolean isSuccess = JsonUtils.isSuccess(object);
                try {
                    if (isSuccess) {
                        JSONArray jsonArray = object.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            AdBean ad = JsonUtils.getObj(jsonArray.getJSONObject(i).toString(), AdBean.class);
                            mallHotImgList.add(ad);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });
    }


    private void setRollingPage() {
        // Creates the LoopAdapter and keeps it in mLoopAdapter within the same expression.
        rollPagerView.setAdapter(mLoopAdapter = new LoopAdapter(rollPagerView, getActivity()));
        //设置圆点指示器颜色
        rollPagerView.setHintView(new ColorPointHintView(getActivity(), getActivity().getResources().getColor(R.color.tab_title_color), Color.WHITE));
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A non-empty product id takes precedence and fetches that product. Otherwise a
                // non-empty url opens AdWebActivity. When both are empty, the tap does nothing.
                final AdBean adBean = playImgList.get(position);
                if (!TextUtils.isEmpty(adBean.getProductId())) {
                    getProduct(adBean.getProductId());
                } else {
                    if (!TextUtils.isEmpty(adBean.getUrl())) {
                        startActivity(new Intent(context, AdWebActivity.class).putExtra("url", adBean.getUrl()));
                    }
                }
            }
        });
    }


    @OnClick({R.id.qingjiemore, R.id.tesemore, R.id.rightImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qingjiemore:
                // Both "more" rows open ProductListActivity. The only difference is the "type"
                // extra: "2" here and "1" below.
                context.startActivity(new Intent(context, ProductListActivity.class).putExtra("type", "2"));
                break;
            case R.id.tesemore:
                context.startActivity(new Intent(context, ProductListActivity.class).putExtra("type", "1"));
                break;
            case R.id.rightImg:
                // TYPE has to be set before checkLogin, because the asynchronous answer in
                // getCheckLoginBean branches on it.
                TYPE = "购物车";
                loginUtils.checkLogin(getActivity());
                break;
        }
    }

    /**
     * Called after every fetch finishes. It has an effect only once all three loads have ended,
     * with data or not. Before that it is a no-op, and the more rows stay hidden.
     */
    public void isReady() {

        //加载完成之后  去掉加载条
        if (++loadedCount == 3) {
            loadingDialog.dismiss();
            showTiele();
        }
    }

    private void showTiele() {
        qingjiemore.setVisibility(View.VISIBLE);
        tesemore.setVisibility(View.VISIBLE);
    }

    private void getProduct(String id) {

        // This single-product fetch uses its own shared dialog from ProgressDialogUtils, shown in
        // onBefore and closed in onAfter whatever the outcome. It does not touch loadedCount.
        HttpClient.getProduct(id, new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                ProgressDialogUtils.ShowDialog(getActivity());
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                initProduct(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initProduct(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                ProgressDialogUtils.DissmissDialog();
            }
        });
    }

    /**
     * Here "result" is a single object, not an array as in the list replies. It is mapped straight
     * to a ProductBean and opened in ProductInfoActivity.
     */
    private void initProduct(String s) {
        JSONObject object = JsonUtils.getObj(s);
        if (JsonUtils.isSuccess(object)) {
            try {
                JSONObject object1 = object.getJSONObject("result");
                ProductBean product = JsonUtils.getObj(object1.toString(), ProductBean.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                startActivity(new Intent(getActivity(), ProductInfoActivity.class).putExtras(bundle));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void getCheckLoginBean(CheckLoginBean checkLoginBean) {
        // Nothing is opened unless loopLogin returns true. Only the cart action is handled; any
        // other TYPE value falls through without effect.
        if (loginUtils.loopLogin(getActivity())) {
            switch (TYPE) {
                case "购物车":
                    context.startActivity(new Intent(context, ProductCartActivity.class));
                    break;
            }
        }
    }
}
