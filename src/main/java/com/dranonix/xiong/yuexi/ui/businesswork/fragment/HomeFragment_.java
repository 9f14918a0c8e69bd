/*
 * Builds the home screen from a banner carousel, a horizontal category strip, an activity list, a
 * two-column product grid and an optional centred ad popup. initView binds the views, attaches
 * adapters to the shared lists and shows a loading dialog. initData then starts three requests
 * whose parsers append into those lists and refresh the adapters, and each request's onAfter calls
 * isReady. When the third load ends, isReady closes the dialog, may show the ad popup and makes
 * four section layouts visible. Login-gated taps store a type in TYPE before asking LoginUtils to
 * check, and getCheckLoginBean acts on that type.
 */
package com.dranonix.xiong.yuexi.ui.businesswork.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.lzy.okgo.callback.StringCallback;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.LoopAdapter;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter3;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter4;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HtmlAPI;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.model.CatagoryBean;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.businesswork.AdWebActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.AdverWebActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.BelowthelineActivityt;
import com.dranonix.xiong.yuexi.ui.businesswork.BusinessWorkActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.SelectCityActivity;
import com.dranonix.xiong.yuexi.ui.chat.CallActivity;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.ui.min.CouponActivity;
import com.dranonix.xiong.yuexi.ui.shop.ProductInfoActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_ extends BaseFragment implements View.OnClickListener, InterfaceLoginRemind {

    private TextView title;
    private TextView city;
    static HomeFragment_ fragment;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerAdapter3 adpter3;
    private RecyclerView recyclerView4;
    public RecyclerAdapter4 adpter4;
    private RecyclerView recyclerView5;
    private ProgressBar loadingBar;
    private View playImgLay;
    private LoopAdapter mLoopAdapter;
    private RecyclerAdapter adpter;
    RollPagerView rollPagerView;
    /**
     * Holds this fragment as its InterfaceLoginRemind listener; getCheckLoginBean is that
     * interface's method and is where the result of checkLogin is acted on.
     */
    public LoginUtils loginUtils = new LoginUtils(this);
    @BindView(R.id.jiamengImg1)
    View jiamengImg1;
    @BindView(R.id.jiemengImg2)
    View jiemengImg2;
    @BindView(R.id.teseImg1)
    View teseImg1;
    @BindView(R.id.teseImg2)
    View teseImg2;
    @BindView(R.id.jiamengLay)
    LinearLayout jiamengLay;
    @BindView(R.id.teseLay)
    LinearLayout teseLay;
    @BindView(R.id.title_haohuo)
    LinearLayout titleHaohuo;
    @BindView(R.id.title_tese)
    LinearLayout titleTese;
    @BindView(R.id.title_jiameng)
    LinearLayout titleJiameng;
    @BindView(R.id.title_activity)
    LinearLayout titleActivity;
    /**
     * These lists are handed directly to the adapters in setRecyclerView, setRecyclerView3 and
     * setRecyclerView4 and to the loop adapter. The parsers append to them and then notify, so the
     * same list objects must be kept rather than replaced.
     */
    private List<CatagoryBean> catagoryBeenList = new ArrayList<>();
    private List<AdBean> playImgList = new ArrayList<>();
    private List<AdBean> activityList = new ArrayList<>();
    private List<ProductBean> productList = new ArrayList<>();
    /**
     * Filled from ads of the alert type; initADdialog only ever shows or opens its first entry.
     */
    private List<AdBean> adviserList = new ArrayList<>();
    private PopupWindow mPopWindow;
    private ProgressDialog loadingDialog;
    /**
     * How many of the three loads (ads, categories, products) have ended, whether or not they
     * brought data.
     */
    private int loadedCount;
    @BindView(R.id.rightImg)
    ImageView rightImg;

    /**
     * Login-gated action chosen by checkLogin and switched on in getCheckLoginBean; it stays null
     * until the first checkLogin call.
     */
    public String TYPE;

    /**
     * Stores the new instance in the static field, which onDestroy clears again.
     */
    public static HomeFragment_ newInstance() {
        fragment = new HomeFragment_();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city-change receiver is registered here and unregistered in onDestroy, so the two
        // calls stay paired over the fragment's whole life rather than its view's.
        initFilter();
    }


    /**
     * Shows the first alert ad in a focusable, centred popup sized to half the screen height and
     * two thirds of its width, e.g. 960 by 720 pixels on a 1920 by 1080 screen. Callers must make
     * sure adviserList is not empty, as isShowDialog does. The host window is dimmed to 0.4 alpha
     * while the popup is up and restored to 1 by the dismiss listener.
     */
    private void initADdialog() {
        View view = View.inflate(context, R.layout.adviser_lay, null);
        View closeView = view.findViewById(R.id.close);
        ImageView img = (ImageView) view.findViewById(R.id.adviserImg);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = heightPixels / 2;
        layoutParams.width = widthPixels * 2 / 3;
        img.setLayoutParams(layoutParams);

        // The ad's image value is appended to a fixed host prefix, so it is treated as a path
        // rather than a full address.
        Glide.with(context)
                .load("http://images.example" + adviserList.get(0).getImage())
                .bitmapTransform(new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL))
                .placeholder(R.mipmap.ic_holder_ad)
                .error(R.mipmap.ic_banner_error)
                .into(img);

        //设置弹出框的宽度和高度
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        // Dimming is applied before the popup shows; the dismiss listener below undoes it however
        // the popup closes.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        //设置弹出窗体可点击
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(false);

        View viewParent = View.inflate(context, R.layout.home_lay_, null);
        mPopWindow.showAtLocation(viewParent, Gravity.CENTER, 0, 0);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DismissDialog();
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the ad's URL but neither dismisses the popup nor saves
                // Ad_Mark; only the close view does that.
                String url = adviserList.get(0).getUrl();
                startActivity(new Intent(context, AdverWebActivity.class).putExtra("url", url));
            }
        });

    }

    /**
     * Closes the popup and saves the current time under Ad_Mark in the same yyyy-MM-dd HH:mm:ss
     * pattern that isShowDialog parses. If one pattern changes without the other, the parse fails
     * and isShowDialog returns without showing the ad.
     */
    private void DismissDialog() {
        mPopWindow.update();
        mPopWindow.dismiss();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(new Date());
        UserDataUtils.saveString(getActivity(), "Ad_Mark", currentTime);
    }

    /**
     * 接收城市变更广播，设置当前城市
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //activity发来的改变城市名的广播
            if (intent.getAction().equals("refresh_current_city")) {
                // Re-reads the stored current city rather than taking anything from the intent;
                // city must already be bound, which happens in initView.
                city.setText(UserDataUtils.getCurrentCity(getActivity()).getName());
            }
        }
    };

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_current_city");
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_lay_;
    }

    @Override
    protected void initView(View rootView) {
        // The dialog opened here is closed either by isReady after the third load or by the
        // category request's error handler.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("加载中 请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerView2);

        recyclerView3 = (RecyclerView) rootView.findViewById(R.id.recyclerView3);
        recyclerView4 = (RecyclerView) rootView.findViewById(R.id.recyclerView4);
        recyclerView5 = (RecyclerView) rootView.findViewById(R.id.recyclerView5);

        // Adapters are created before any data arrives, over the still-empty shared lists, so
        // later parser calls only need to notify them.
        setRecyclerView();
        setRecyclerView3();
        setRecyclerView4();

        //初始化加载界面
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);
        rollPagerView = (RollPagerView) rootView.findViewById(R.id.rollPagerView);
        // mLoopAdapter must exist before initPlayImg runs, since that method hands it the banner
        // list.
        rollPagerView.setAdapter(mLoopAdapter = new LoopAdapter(rollPagerView, getActivity()));
        //设置指示器（顺序依次）
        rollPagerView.setHintView(new ColorPointHintView(getActivity(), getActivity().getResources().getColor(R.color.tab_title_color), Color.WHITE));


        //设置图片点击事件
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner whose title matches this fixed string opens BelowthelineActivityt
                // whatever its URL. Any other banner with an empty URL does nothing, and the rest
                // open BusinessWorkActivity with url, id and a fixed name packed into a Bundle
                // under the extra "bundle".
                if (playImgList.get(position).getTitle().equals("特惠清洗服务免费送地毯")) {
                    Intent intent = new Intent(context, BelowthelineActivityt.class);
                    context.startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(playImgList.get(position).getUrl())) {
                        return;
                    }
                    AdBean playImageBean = playImgList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", playImageBean.getUrl());
                    bundle.putString("id", playImageBean.getId());
                    bundle.putString("name", "活动详情");
                    Intent intent = new Intent(context, BusinessWorkActivity.class);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            }
        });

        title = ((TextView) rootView.findViewById(R.id.top_title));
        title.setText(R.string.app_name);
        city = ((TextView) rootView.findViewById(R.id.city));
        city.setVisibility(View.VISIBLE);
        city.setOnClickListener(this);

        playImgLay = rootView.findViewById(R.id.playImgLay);
        setPlayImgHeight();

        setServiceImg();

    }

    private void setServiceImg() {
        rightImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_service));
        rightImg.setVisibility(View.VISIBLE);
    }


    /**
     * The banner container's height is computed with integer steps, and dividing first truncates.
     * A 1080 pixel width gives 72 * 7 = 504, while 1000 gives 66 * 7 = 462 instead of about 467.
     */
    private void setPlayImgHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = playImgLay.getLayoutParams();
                 /*
                宽高比 是15:7 这里要计算Viewpager的高度
                 */
        layoutParams.height = widthPixels / 15 * 7;
        playImgLay.setLayoutParams(layoutParams);
    }


    /**
     * Two-column product grid over productList; tapping an item passes the ProductBean itself as
     * the Serializable extra "product" to ProductInfoActivity.
     */
    private void setRecyclerView4() {
        adpter4 = new RecyclerAdapter4(getActivity(), productList);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                //禁止recyclerView滚动
                return false;
            }
        };
        recyclerView4.setLayoutManager(manager);
        recyclerView4.setAdapter(adpter4);

        // Offsets are raw pixels, not density-scaled: 5 on each side and 15 below every item.
        recyclerView4.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 15;
            }
        });

        adpter4.setOnItemClickLitener(new RecyclerAdapter4.OnItemClickLitener() {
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


    /**
     * Vertical list over activityList, which initPlayImg fills with ads of the index_activity
     * type. Taps branch on the item's title: one fixed title broadcasts Change_Tab, another starts
     * a login check for the coupon action, and every other item opens BusinessWorkActivity with
     * its url, id and title.
     */
    private void setRecyclerView3() {
        adpter3 = new RecyclerAdapter3(getActivity(), activityList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止recyclerView滚动
                return false;
            }
        };
        recyclerView3.setLayoutManager(manager);
        recyclerView3.setAdapter(adpter3);

        recyclerView3.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
                outRect.bottom = 15;
            }
        });

        adpter3.setOnItemClickLitener(new RecyclerAdapter3.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                String name = activityList.get(position).getTitle();
                if ("充值返现".equals(name)) {
                    // Change_Tab is sent as a global broadcast with no extras.
                    context.sendBroadcast(new Intent("Change_Tab"));
                } else if ("新人专享".equals(name)) {
                    checkLogin("优惠");
                } else {
                    Bundle bundle = new Bundle();
                    AdBean bean = activityList.get(position);
                    bundle.putString("url", bean.getUrl());
                    bundle.putString("id", bean.getId());
                    bundle.putString("name", bean.getTitle());
                    Intent intent = new Intent(context, BusinessWorkActivity.class);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    /**
     * Horizontal category strip over catagoryBeenList. Its clicks follow the same three
     * title-based branches as setRecyclerView3, keyed on the category name instead.
     */
    private void setRecyclerView() {
        adpter = new RecyclerAdapter(getActivity(), catagoryBeenList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adpter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 30;
                outRect.bottom = 15;
                outRect.top = 25;
            }
        });

        adpter.setOnItemClickLitener(new RecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                String name = catagoryBeenList.get(position).getName();
                if ("充值返现".equals(name)) {
                    context.sendBroadcast(new Intent("Change_Tab"));
                } else if ("新人专享".equals(name)) {
                    checkLogin("优惠");
                } else {

                    Bundle bundle = new Bundle();
                    CatagoryBean catagoryBean = catagoryBeenList.get(position);
                    bundle.putString("url", catagoryBean.getUrl());
                    bundle.putString("id", catagoryBean.getId());
                    bundle.putString("name", catagoryBean.getName());
                    Intent intent = new Intent(context, BusinessWorkActivity.class);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Starts the three loads without waiting for any of them. Both onCacheSuccess and onSuccess
     * feed the same parser, and the parsers append to their lists each time they are called. Only
     * onAfter counts toward isReady, so the loading dialog ends once all three requests finish,
     * successful or not.
     */
    @Override
    protected void initData() {

        HttpClient.getAdData("index", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initPlayImg(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initPlayImg(s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });

        HttpClient.getCategoryList("", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initCategoryList(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initCategoryList(s);
            }

            // Only the category request reports network errors: it shows a toast and closes the
            // loading dialog at once, and its onAfter still counts toward isReady afterwards.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getActivity(), "网络异常 请检查网络后再次启动", Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });

        HttpClient.getProductList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initProductList(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initProductList(s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReady();
            }
        });

        // Falls back to a fixed default city name when none is stored; relies on city having been
        // bound in initView.
        String name = UserDataUtils.getCurrentCity(getActivity()).getName();
        if (name == null || name.isEmpty()) {
            city.setText("北京");
        } else {
            city.setText(name);
        }
    }

    /**
     * Parses at most the first four products: a result of ten entries adds indices 0 to 3, and one
     * of two adds both. Nothing is added when the response is not a success. A JSONException ends
     * the loop and skips the notify, leaving already added items in place.
     */
    private void initProductList(String s) {
        JSONObject obj = JsonUtils.getObj(s);
        if (JsonUtils.isSuccess(obj)) {
            try {
                JSONArray result = obj.getJSONArray("result");
                //只截取前面4条数据
                for (int i = 0; i < result.length() && i != 4; i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    ProductBean bean = JsonUtils.getObj(jsonObject.toString(), ProductBean.class);
                    productList.add(bean);
                }
                adpter4.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing shape as initProductList but capped at six categories, each built through
     * JsonUtils.getCatagory rather than generic mapping.
     */
    private void initCategoryList(String s) {
        JSONObject obj = JsonUtils.getObj(s);
        if (JsonUtils.isSuccess(obj)) {
            try {
                JSONArray result = obj.getJSONArray("result");
                //只取前6条数据
                for (int i = 0; i < result.length() && i != 6; i++) {
                    CatagoryBean catagory = JsonUtils.getCatagory(result.getJSONObject(i));
                    catagoryBeenList.add(catagory);
                }
                adpter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts every ad in the result by its type field: index_banner goes to the carousel list,
     * index_activity to the activity list and alert to adviserList, while serve_hot and any other
     * type are dropped. The carousel is then given the whole banner list again, and the category
     * and activity adapters are refreshed.
     */
    private void initPlayImg(String s) {
        JSONObject obj = JsonUtils.getObj(s);
        if (JsonUtils.isSuccess(obj)) {
            try {
                JSONArray result = obj.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    // Each element is read twice, once for the type string and once to map the
                    // whole object to an AdBean; a missing type throws JSONException and ends the
                    // loop.
                    String type = result.getJSONObject(i).getString("type");
                    AdBean bean = JsonUtils.getObj(result.getJSONObject(i).toString(), AdBean.class);
                    if (type.equals(contants.index_banner))
                        playImgList.add(bean);
                    else if (type.equals(contants.index_activity))
                        activityList.add(bean);
                    else if (type.equals(contants.serve_hot)) {
                    } else if (type.equals(contants.alert)) {
                        adviserList.add(bean);
                    }

                }
                mLoopAdapter.setImgs(playImgList);
                mLoopAdapter.notifyDataSetChanged();
                adpter.notifyDataSetChanged();
                adpter3.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the city label is handled. Picking a city needs write-storage permission first; without
     * it a request goes out with code 104, and onRequestPermissionsResult continues to
     * SelectCityActivity once it is granted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                int permission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    getPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
                    return;
                }
                startActivityForResult(new Intent(context, SelectCityActivity.class), 100);
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

        }
    }

    //获取权限
    public void getPermission(Activity context, String permisson, final int requestCode) {
        // The request goes through the fragment, so its result arrives in this fragment's
        // onRequestPermissionsResult.
        this.requestPermissions(new String[]{permisson}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored without forwarding
        // to super.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // Only the first grant result is read because code 104 asks for a single permission.
        if (requestCode == 104) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(context, SelectCityActivity.class), 100);
            } else {
                Toast.makeText(context, "禁用权限将导致定位功能异常！", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Runs only when loopLogin reports true, then acts on the TYPE set by checkLogin. The first
     * case switches MainActivity's shown fragment to index 1. The second clears
     * contants.couponRemark and opens CouponActivity with a fixed bundle of mark, type, booktime,
     * cid and price. Switching on a null TYPE throws, so checkLogin must run before this callback.
     */
    @Override
    public void getCheckLoginBean(CheckLoginBean bean) {
        if (loginUtils.loopLogin(getActivity())) {
            switch (TYPE) {
                case "充值":
                    MainActivity.instance.showFragment(1);

                    break;
                case "优惠":
                    contants.couponRemark = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("mark", "project");
                    bundle.putString("type", "");
                    bundle.putString("booktime", "0");
                    bundle.putString("cid", "0");
                    bundle.putString("price", "0");
                    getActivity().startActivity(new Intent(context, CouponActivity.class).putExtra("bundle", bundle));
                    break;

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
        // The check keeps an older instance being destroyed from clearing a newer one that
        // newInstance stored.
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * Opens CallActivity from the service icon that setServiceImg shows.
     */
    @OnClick(R.id.rightImg)
    public void onViewClicked() {
        context.startActivity(new Intent(context, CallActivity.class));
    }

    /**
     * Each of the three loaders calls this once its request has ended, with data or not. Only the
     * last of these calls goes on. Until then the loading dialog stays up, unless the category
     * request fails.
     */
    public void isReady() {
        // The ad check handles an empty adviserList on its own.
        if (++loadedCount != 3) {
            // The steps below run only when the count reaches exactly three; any later call makes
            // it four or more and returns, so they run at most once per instance.
            return;
        }
        loadingDialog.dismiss();
        //显示广告
        isShowDialog();
        //显示特色、加盟店铺
        showTiele();
    }

    /**
     * Shows the ad popup when there is an alert ad and either no dismissal time is saved or more
     * than eight whole hours have passed since it. Hours are truncated by integer division: saved
     * 10:00:00 and now 18:59:59 gives 32399 seconds, 539 minutes and 8 hours, so nothing shows,
     * while at 19:00:00 the count is 9 and the popup opens.
     */
    private void isShowDialog() {
        if (adviserList.size() == 0) {
            return;
        }
        String oldTime = UserDataUtils.getString(getActivity(), "Ad_Mark");
        if (oldTime.equals("")) {
            initADdialog();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = sdf.format(new Date());
            Date date1;
            Date date;
            try {
                date1 = sdf.parse(oldTime);
                // The current time is formatted and parsed back so both dates share the same
                // whole-second precision. A stored value in another pattern makes the parse fail,
                // and the ad is skipped.
                date = sdf.parse(currentTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            long time = (date.getTime() - date1.getTime()) / 1000 / 60 / 60;
            if (time > 8) {
                initADdialog();
            }
        }
    }


    /**
     * Makes four section layouts visible only after all loads have ended; titleTese and
     * titleJiameng are bound but keep whatever visibility the layout gives them.
     */
    private void showTiele() {
        teseLay.setVisibility(View.VISIBLE);
        jiamengLay.setVisibility(View.VISIBLE);
        titleHaohuo.setVisibility(View.VISIBLE);
        titleActivity.setVisibility(View.VISIBLE);
    }

    /**
     * jiamengImg1 and jiemengImg2 open AdWebActivity on fixed HtmlAPI URLs, teseImg2 switches
     * MainActivity to fragment index 3, and teseImg1 goes through the login check with the first
     * case's type.
     */
    @OnClick({R.id.jiamengImg1, R.id.jiemengImg2, R.id.teseImg2, R.id.teseImg1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jiamengImg1:
                context.startActivity(new Intent(context, AdWebActivity.class).putExtra("url", HtmlAPI.jiameng_url));
                break;
            case R.id.jiemengImg2:
                context.startActivity(new Intent(context, AdWebActivity.class).putExtra("url", HtmlAPI.guanjia_url));
                break;
            case R.id.teseImg2:
                MainActivity.instance.showFragment(3);
                break;
            case R.id.teseImg1:
                checkLogin("充值");

                break;

        }
    }

    /**
     * 验证登录状态
     */
    public void checkLogin(String type) {
        // TYPE is stored before the check starts because getCheckLoginBean reads it once the check
        // reports back.
        this.TYPE = type;
        loginUtils.checkLogin(getActivity());
    }


}
