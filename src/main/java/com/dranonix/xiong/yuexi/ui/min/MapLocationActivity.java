/*
 * Finds the device's current city and coordinates once and returns them to the calling screen.
 * initData starts a LocationUtils with this activity as its listener. getLocationInfo copies the
 * fix into fields on the UI thread and shows it. The confirm button then packs city, lng and lat
 * as strings into a Bundle result, or shows a retry toast if no city was found.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLocation;
import com.dranonix.xiong.yuexi.utils.LocationUtils;

/**
 * 定位当前位置，确认后把 city、lng、lat 放在 Bundle "bundle" 里返回给添加地址页
 */
public class MapLocationActivity extends BaseActivity implements InterfaceLocation, View.OnClickListener {

    TextView locationCity;
    TextView locationLatLng;
    String city;
    /**
     * These stay 0 until the first fix arrives; the city check in onClick keeps those zeros from
     * being returned.
     */
    double latitude, longitude;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("选择位置");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.map_location_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        locationCity = (TextView) findViewById(R.id.locationCity);
        locationLatLng = (TextView) findViewById(R.id.locationLatLng);
        findViewById(R.id.confirmLocation).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        locationCity.setText("正在定位...");
        final LocationUtils locationUtils = new LocationUtils(this);
        // 与 SelectCityActivity 一样在子线程里开始定位
        new Thread(new Runnable() {
            @Override
            public void run() {
                // initLocation itself posts the client setup to the main looper, so this thread
                // only makes that call.
                locationUtils.initLocation(getApplicationContext());
            }
        }).start();
    }

    @Override
    public void getLocationInfo(final String city, final double latitude, final double longitude) {
        // The thread the callback runs on is not fixed, so fields and views are updated on the UI
        // thread, where onClick also reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapLocationActivity.this.city = city;
                MapLocationActivity.this.latitude = latitude;
                MapLocationActivity.this.longitude = longitude;
                locationCity.setText(TextUtils.isEmpty(city) ? "定位失败" : city);
                // Coordinates are shown even when the city is empty.
                locationLatLng.setText("经度：" + longitude + "  纬度：" + latitude);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("city", city);
        // Concatenation gives the double's decimal text; for example, 116.4 becomes "116.4".
        bundle.putString("lng", "" + longitude);
        bundle.putString("lat", "" + latitude);
        setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
        finish();
    }
}
