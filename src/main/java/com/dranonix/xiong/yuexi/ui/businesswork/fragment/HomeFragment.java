/*
 * Shows the home page: a RollPagerView carousel, a grid of categories and a city label. Tapping a
 * carousel page with a non-empty URL opens PlayImgInfoActivity, and tapping a grid cell opens
 * BusinessWorkActivity with that category. Tapping the city first checks storage write permission
 * and asks for it with request code 104 if it is missing. It then opens SelectCityActivity with
 * code 100 and, when that returns, shows the stored current city.
 */
package com.dranonix.xiong.yuexi.ui.businesswork.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.GridViewAdapter;
import com.dranonix.xiong.yuexi.adaptor.LoopAdapter;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.model.CatagoryBean;
import com.dranonix.xiong.yuexi.model.PlayImageBean;
import com.dranonix.xiong.yuexi.ui.businesswork.BusinessWorkActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.PlayImgInfoActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.SelectCityActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance, cleared again in onDestroy.
     */
    static HomeFragment fragment;
    private TextView city;
    private GridView gridView;
    private ProgressBar loadingBar;
    private List<CatagoryBean> catagoryBeenList = new ArrayList<>();
    private GridViewAdapter adapter;
    RollPagerView rollPagerView;
    private LoopAdapter mLoopAdapter;
    /**
     * Carousel clicks index into this list by page position, so it needs an entry for every page
     * the carousel can show.
     */
    private List<PlayImageBean> playImgList = new ArrayList<PlayImageBean>();


    /**
     * Also stores the new instance in the static fragment field, replacing any earlier one.
     */
    public static HomeFragment newInstance() {
        fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.home_lay;
    }

    @Override
    protected void initView(View rootView) {
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);
        rollPagerView =  (RollPagerView)rootView.findViewById(R.id.rollPagerView);
        //设置适配器
        rollPagerView.setAdapter(mLoopAdapter = new LoopAdapter(rollPagerView,getActivity()));

        //设置圆点指示器颜色
         rollPagerView.setHintView(new ColorPointHintView(getActivity(), getActivity().getResources().getColor(R.color.tab_title_color), Color.WHITE));
         // A page whose URL is null or empty does nothing when tapped.
         rollPagerView.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!TextUtils.isEmpty(playImgList.get(position).getUrl())) {
                    Intent intent = new Intent(getActivity(), PlayImgInfoActivity.class);
                    intent.putExtra("playImgBean", playImgList.get(position));
                    startActivity(intent);
                }
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new GridViewAdapter(getActivity(), catagoryBeenList);
        gridView.setAdapter(adapter);
        onGridViewClick();
        city = (TextView) rootView.findViewById(R.id.city);
        city.setOnClickListener(this);
    }


    @Override
    protected void initData() {
    }

    private void onGridViewClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The category goes into a Bundle under "catagoryBean", and that bundle goes into
                // the intent under "bundle".
                bundle.putSerializable("catagoryBean", catagoryBeenList.get(position));
                Intent intent = new Intent(context, BusinessWorkActivity.class);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                // Request code 104 ties the permission reply to onRequestPermissionsResult, which
                // opens the city picker if the permission is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    getPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
                } else {
                    startActivityForResult(new Intent(context, SelectCityActivity.class), 100);
                }
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // This runs for any result code, so even a cancelled pick refreshes the label from
                // UserDataUtils' stored current city.
                city.setText(UserDataUtils.getCurrentCity(getActivity()).getName());
                break;

        }
    }

    /**
     * The context argument is not used; requesting through the fragment sends the reply to this
     * fragment's onRequestPermissionsResult.
     */
    public void getPermission(Activity context, String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result returns here, before the super call.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 104:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivityForResult(new Intent(context, SelectCityActivity.class), 100);
                } else {
                    Toast.makeText(context, "禁用权限将导致定位功能异常！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this instance, so destroying
        // an older fragment leaves a newer one's reference in place.
        if (fragment == this) {
            fragment = null;
        }
    }
}
