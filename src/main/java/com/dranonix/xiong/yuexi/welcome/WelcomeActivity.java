/*
 * Runs the splash screen. It plays a startup animation and then sends first-time users to the
 * guide pager and everyone else to MainActivity. Alongside this it locates the device and asks the
 * server for the city's record. On Android M and later, onCreate starts the animation and location
 * only when PermissionUtils.checkPermission returns true; otherwise onRequestPermissionsResult
 * starts them for request code 104. Location results are kept in public static fields, and the
 * resolved city is saved through UserDataUtils.
 */
package com.dranonix.xiong.yuexi.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.utils.MyAnimationDrawable;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.PermissionUtils;
import com.dranonix.xiong.yuexi.utils.StatusUtility;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.dranonix.xiong.yuexi.utils.VersionUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

    private int duration;

    private ImageView imageView;

    @BindView(R.id.img)
    ImageView img;

    Unbinder unbinder;

    /**
     * Checked with request code 104, which is the code that onRequestPermissionsResult switches
     * on.
     */
    String locationPermission = "android.permission.ACCESS_COARSE_LOCATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_lay);
        // Binds img; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        // Runtime permissions exist only from Android M, so earlier versions start the setup
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(this, locationPermission, 104)) {
                initView();
                initLocation();
            }
        } else {
            initView();
            initLocation();
        }
        StatusUtility.setStatusBarRollingOut(this);
        // Runs on every launch, whatever the permission outcome.
        saveVersion();
    }

    // 保存当前版本的versionName
    private void saveVersion() {
        VersionUtils.saveVersionNameSub(VersionUtils.getVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.img);
        // 播放启动动画，播放完成后检查登录并关闭本页
        MyAnimationDrawable.animateRawManually(R.drawable.animation, imageView, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                // Finishing after navigation takes the splash off the back stack, so Back does not
                // return to it.
                checkLogin(WelcomeActivity.this);
                WelcomeActivity.this.finish();
            }
        });
    }

    public void checkLogin(Context context) {
        // The flag is cleared before the guide starts, so the guide shows only on the first run
        // that reaches this point.
        if (UserDataUtils.getIsFirstLogin(context)) {
            UserDataUtils.saveIsFirstLogin(context, false);
            startActivity(new Intent(context, BootPagerActivity.class));

        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
    }

    private LocationClient mLocationClient;

    /**
     * These stay at 0.0 and empty until the first location callback; because they are static, they
     * keep the last fix for the life of the process.
     */
    public static double Wlongitude = 0.0;
    public static double Wlatitude = 0.0;
    public static String address = "";
    public static String city = "";

    private void initLocation() {
        //注册监听函数
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each fix overwrites all four statics before the city lookup starts.
                Wlongitude = bdLocation.getLongitude();
                Wlatitude = bdLocation.getLatitude();
                address = bdLocation.getAddrStr();
                city = bdLocation.getCity();
                // Gets the raw city, which may be null; getPinYin supplies a default in that case.
                getPinYin(city);
                MyLog.i("定位city：" + city);
                MyLog.i("Wlongitude：" + Wlongitude);
                MyLog.i("Wlatitude：" + Wlatitude);
                // Stopping after the first delivered fix ends the periodic updates that the 1000
                // ms scan span would otherwise keep sending.
                mLocationClient.stop();
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }

        }
        );

        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);
        //设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        //设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置定位SDK运行是否要忽略KILL进程
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // requestLocation asks for a fix right after start, instead of waiting for the first scan
        // interval.
        mLocationClient.requestLocation();

    }

    private void getPinYin(String city) {
        // A null or empty city falls back to 北京. Otherwise everything from the first 市 onward is
        // cut, so 深圳市 becomes 深圳.
        if (null == city || city.isEmpty()) {
            city = "北京";
        } else {
            if (city.contains("市")) {
                city = city.substring(0, city.indexOf("市"));
            }
        }
        // The anonymous handler can only capture an effectively final value, and city is
        // reassigned above.
        final String finalCity = city;
        HttpClient.getCitysPinYin(city, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray ja = response.getJSONArray("result");
                        // Only the first entry of result is used. An empty array means the city
                        // has no record, so a placeholder with the city's name, an empty pinyin
                        // and a fixed phone number is saved, and the user is told the city is not
                        // yet opened.
                        if (ja.length() > 0) {
                            CurrentCityBean currentCityBean = JsonUtils.getCurrentCityBean(ja.getJSONObject(0));
                            UserDataUtils.saveCurrentCity(WelcomeActivity.this, currentCityBean);
                        } else {
                            CurrentCityBean currentCityBean = new CurrentCityBean();
                            currentCityBean.setName(finalCity);
                            currentCityBean.setPinyin("");
                            currentCityBean.setCityPhone("400-000-0000");
                            UserDataUtils.saveCurrentCity(WelcomeActivity.this, currentCityBean);
                            Toast.makeText(WelcomeActivity.this, "定位城市为" + finalCity + ",暂未开通", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // On a JSON error nothing is saved and no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    // A response that JsonUtils does not accept saves nothing; the raw response is
                    // logged.
                    Toast.makeText(WelcomeActivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
                    MyLog.i(response.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both failure overloads show the same toast and save nothing.
                Toast.makeText(WelcomeActivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(WelcomeActivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
            }

        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result starts neither the splash nor location, so the activity stays on its
        // bare layout.
        if (null == grantResults || 0 == grantResults.length) {
            return;
        }
        switch (requestCode) {
            case 104:
                // Denial only adds a toast: the splash and location still start, so the user is
                // never left on a blank page.
                if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {// 已授权
                    // Location starts before the animation here, the reverse of the order in
                    // onCreate.
                    initLocation();
                    initView();
                } else {
                    Toast.makeText(this, "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_LONG).show();
                    initLocation();
                    initView();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
