/*
 * Lets the user pick a current city from a list fetched from the server. On a tap it looks up that
 * city's record, saves it and closes with RESULT_OK. initView builds a header adapter with three
 * headers over a pinyin-indexed body list: the current choice, the located city and the open
 * cities. initData starts location on a worker thread and requests the city list; one second after
 * the list arrives it is split into open city names and the remaining cities, which are sorted and
 * shown as the indexed body. getLocationInfo, the InterfaceLocation callback, fills the two city
 * headers two seconds after it is called. mSourceDatas is shared by the floating-title decoration
 * and the index bar, so it must stay in the same order as the adapter rows.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.MeituanAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.decoration.DividerItemDecoration;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.MeiTuanBean;
import com.dranonix.xiong.yuexi.model.MeituanHeaderBean;
import com.dranonix.xiong.yuexi.model.MeituanTopHeaderBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLocation;
import com.dranonix.xiong.yuexi.utils.LocationUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.HeaderRecyclerAndFooterWrapperAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements InterfaceLocation{

    private static final String TAG = "zxt";
    private Context mContext;
    private RecyclerView mRv;

    private SuspensionDecoration mDecoration;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;

    private LinearLayoutManager mManager;
    private MeituanAdapter mAdapter;
    /**
     * Index data for the decoration and index bar: the two header beans first, then the sorted
     * futureCitys appended in initDatas, matching the row order after the top header.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    /**
     * Two entries: index 0 is the located-city header and index 1 the open-cities header;
     * getLocationInfo and the header offsets rely on this order and size.
     */
    private List<MeituanHeaderBean> mHeaderDatas = new ArrayList<>();
    /**
     * Raw city beans from the list response, in server order, before initDatas splits them.
     */
    private List<MeiTuanBean> mBodyDatas = new ArrayList<>();

    /**
     * Names of cities whose status is "1", filled by initDatas and handed to the open-cities
     * header in getLocationInfo.
     */
    List<String> openCitys=new ArrayList<>();
    /**
     * Cities of any other status; after sorting these become the adapter's body rows and the
     * indexed entries.
     */
    List<MeiTuanBean> futureCitys=new ArrayList<>();



    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("当前城市");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.select_city_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        mContext = this;

        mRv = (RecyclerView) findViewById(R.id.recyclerView);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));

        //a.设置数据源
        mSourceDatas = new ArrayList<>();
        mHeaderDatas=new ArrayList<>();

        List<String> locationCity=new ArrayList<>();
        locationCity.add("定位中...");
        // Placeholder entry shown until getLocationInfo replaces it with the located city.
        mHeaderDatas.add(new MeituanHeaderBean(locationCity,"定位城市",""));
        // This local list hides the openCitys field. The open-city header starts empty and only
        // gets the field's list in getLocationInfo.
        List<String> openCitys=new ArrayList<>();
        mHeaderDatas.add(new MeituanHeaderBean(openCitys,"目前开通城市",""));
        mSourceDatas.addAll(mHeaderDatas);


        //3.设置adapter
        mAdapter = new MeituanAdapter(this, R.layout.meituan_item_select_city, mBodyDatas);

        // Each city-list header gets its own nested three-column grid whose cells call getPinYin
        // on tap; the top header only shows its text.
        mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o) {
                switch (layoutId) {
                    case R.layout.meituan_item_header:

                        MeituanHeaderBean meituanHeaderBean = (MeituanHeaderBean) o;
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rvCity);
                        recyclerView.setAdapter(new CommonAdapter<String>(mContext,
                                R.layout.meituan_item_header_item, meituanHeaderBean.getCityList()) {
                            @Override
                            public void convert(ViewHolder holder, final String cityName) {
                                holder.setText(R.id.tvName, cityName);
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getPinYin(cityName);
                                    }
                                });
                            }
                        });
                        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                        break;
                    case R.layout.meituan_item_header_top:
                        holder.setText(R.id.tvCurrent, ((MeituanTopHeaderBean) o).getTxt());

                        break;
                }
            }
        };

        // 读取不到当前城市时默认显示北京
        String currentCityName;
        try {
            currentCityName = UserDataUtils.getCurrentCity(this).getName();
        } catch (Exception e) {
            currentCityName = "北京";
        }
        // Header positions 0 to 2 are the current choice, the located city and the open cities;
        // getLocationInfo refreshes positions 1 and 2 by these numbers.
        mHeaderAdapter.setHeaderView(0,
                R.layout.meituan_item_header_top,
                new MeituanTopHeaderBean("当前选择：" + currentCityName));
        mHeaderAdapter.setHeaderView(1,
                R.layout.meituan_item_header,
                mHeaderDatas.get(0));
        mHeaderAdapter.setHeaderView(2,
                R.layout.meituan_item_header,
                mHeaderDatas.get(1));

        // The floating-title decoration added next reads mSourceDatas, whose first two entries are
        // the header beans; its header offset is the header count minus those two, so with the
        // three headers set above only the top header is skipped.
        mRv.setAdapter(mHeaderAdapter);
        //item 悬浮 Title
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                        getResources().getDisplayMetrics()))
                .setColorTitleBg(0xFFefefef)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                        getResources().getDisplayMetrics()))
                .setColorTitleFont(mContext.getResources().getColor(android.R.color.black))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));

        mRv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        //d.使用indexBar
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        // The index bar gets the same header offset as the decoration, so the positions it scrolls
        // mManager to line up with the adapter rows.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//设置不需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

    }

    /**
     * Asks the server for the tapped city's record, and only a non-empty result counts as an open
     * city. The first record is saved as the current city, a refresh_current_city broadcast is
     * sent and the screen closes with RESULT_OK, so broadcast listeners and the caller can both
     * react.
     */
    private void getPinYin(String cityName) {
        HttpClient.getCitysPinYin(cityName, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)){
                    try {
                        JSONArray jsonArray = response.getJSONArray("result");
                        // An empty result array means the server has no record for this name, so
                        // the user is told the city is not open yet and the screen stays.
                        if (jsonArray.length()>0){
                            CurrentCityBean cityBean = JsonUtils.getCurrentCityBean(jsonArray.getJSONObject(0));
                            UserDataUtils.saveCurrentCity(SelectCityActivity.this,cityBean);
                            sendBroadcast(new Intent("refresh_current_city"));
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            Toast.makeText(SelectCityActivity.this, "该城市暂未开通", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // A response that is not a success, like each transport failure below, shows
                    // the busy-network toast and leaves the screen open.
                    Toast.makeText(SelectCityActivity.this, "网络繁忙 请重试！", Toast.LENGTH_SHORT).show();
                    MyLog.i(response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(SelectCityActivity.this, "网络繁忙 请重试！", Toast.LENGTH_SHORT).show();
                MyLog.i(String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(SelectCityActivity.this, "网络繁忙 请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(SelectCityActivity.this, "网络繁忙 请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Location is started before the list request, so the two run at the same time; their results
     * meet only through openCitys and mHeaderDatas inside runnables posted to the UI thread.
     */
    @Override
    protected void initData() {
        super.initData();
        getLocationCity();

        HttpClient.getCitys(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)){
                    try {
                        JSONArray jsonArray = response.getJSONArray("result");
                        MeiTuanBean meiTuanBean;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            meiTuanBean = JsonUtils.getCityBean(jsonArray.getJSONObject(i));
                            mBodyDatas.add(meiTuanBean);

                        }
                        // Reached only when every entry parsed without a JSONException.
                        initDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A transport failure leaves the list empty with no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * initLocation runs on a new thread so the location lookup does not block the UI thread; its
     * result is expected through getLocationInfo.
     */
    private void getLocationCity() {
        final LocationUtils locationUtils=new LocationUtils(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationUtils.initLocation(getApplicationContext());
            }
        }).start();
    }

    /**
     * Runs one second later on the UI thread through the decor view's handler, so views and the
     * shared lists are changed from the main thread.
     */
    private void initDatas() {

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                //b.把数据源传递给IndexBar
                // step 1，分离出目前开通城市的list 和 未来可开通的list
                for (int i = 0; i < mBodyDatas.size(); i++) {
                    // Example: body entries A with status "1", B with "0" and C with "1" give
                    // openCitys [A, C] and futureCitys [B].
                    if (mBodyDatas.get(i).getStatus().equals("1")) {
                        openCitys.add(mBodyDatas.get(i).getName());
                    } else {
                        futureCitys.add(mBodyDatas.get(i));
                    }
                }
            //对 futureCitys 排序后作为列表数据
            mIndexBar.getDataHelper().sortSourceDatas(futureCitys);
            // Sorting happens before the adapter and mSourceDatas get the list, so rows, floating
            // titles and index letters all share one order.
            mAdapter.setDatas(futureCitys);
            mHeaderAdapter.notifyDataSetChanged();
            //通知对数据源进行了修改
            mSourceDatas.addAll(futureCitys);
            // The index bar and decoration are handed the grown list so their letters and titles
            // cover the new body rows.
            mIndexBar.setmSourceDatas(mSourceDatas)
                    .invalidate();
            mDecoration.setmDatas(mSourceDatas);

            }
        }, 1000);
    }

    /**
     * The view work is posted to the UI thread with a two-second delay, because location was
     * started on a worker thread.
     */
    @Override
    public void getLocationInfo(final String  city, double lon, double lat) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Header定位城市模块更新数据
                MeituanHeaderBean meituanHeaderBean = mHeaderDatas.get(0);
                // The list is cleared first so the located city replaces the placeholder instead
                // of sitting beside it.
                meituanHeaderBean.getCityList().clear();
                meituanHeaderBean.getCityList().add(city);

                //Header目前开通城市模块更新数据
                meituanHeaderBean = mHeaderDatas.get(1);
                // The open-cities header is switched from its empty starting list to the field
                // that initDatas fills.
                meituanHeaderBean.setCityList(openCitys);
                // Adapter positions 1 and 2 are the located-city and open-cities headers set in
                // initView.
                mHeaderAdapter.notifyItemRangeChanged(1, 2);
            }
        }, 2000);

    }
}
