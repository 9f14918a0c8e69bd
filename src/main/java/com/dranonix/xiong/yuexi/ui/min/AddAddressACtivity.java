/*
 * Collects a contact name, phone number, map-picked location and detail text, then saves them as a
 * new address for the logged-in user. Tapping the address field opens MapLocationActivity once the
 * coarse-location permission is held. Its result fills the field, stores longitude and latitude,
 * and starts a city lookup that sets cityBean. Submitting needs cityBean, so the map pick and the
 * lookup must both finish first. A successful save returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.PermissionUtils;
import com.dranonix.xiong.yuexi.utils.PhoneInfoUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址
 */

public class AddAddressACtivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("添加地址");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.add_address_lay;
    }

    EditText name, address, phone, detail;

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn).setOnClickListener(this);
        address = (EditText) findViewById(R.id.address);
        // The address field is also a click target that opens the map picker.
        address.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phoneNum);
        detail = (EditText) findViewById(R.id.detail);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                add();
                break;
            case R.id.address:
                // Request code 104 must match the check in onRequestPermissionsResult, which opens
                // the map itself after a grant, so the map is reached on either path.
                if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 104)) {
                    Toast.makeText(this, "如果不显示地图内容请手动滑一下地图", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, MapLocationActivity.class);
                    // Request code 0 is the only code onActivityResult accepts; any other code
                    // that comes back with RESULT_OK shows an error toast.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    /**
     * Set from the map result and sent unchanged with the address; both stay null until a location
     * is picked.
     */
    String lng, lat;
    /**
     * Filled asynchronously by getPinYin; while it is null, add() refuses to submit.
     */
    CurrentCityBean cityBean;

    private void add() {
        if (cityBean == null) {
            Toast.makeText(this, "添加城市有误 请重新添加！", Toast.LENGTH_SHORT).show();
            return;
        }
        String name_ = name.getText().toString().trim();
        // Unlike the other three fields, the address text is not trimmed before the empty check.
        String address_ = address.getText().toString();
        String phone_ = phone.getText().toString().trim();
        String detail_ = detail.getText().toString().trim();
        if (name_.equals("") || address_.equals("") || phone_.equals("") || detail_.equals("")) {
            Toast.makeText(this, "请完善信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneInfoUtils.isPhoneNum(phone_)) {
            Toast.makeText(this, "请检查电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // The address sent is the map text and the detail joined with no separator, e.g. "天河区"
        // plus "5栋301" becomes "天河区5栋301"; the pinyin may be empty when the lookup found no match.
        HttpClient.addAddress(tokenBean.getUid(), tokenBean.getToken(), cityBean.getPinyin(), name_
                , phone_, address_ + detail_, lng, lat, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (JsonUtils.isSuccess(response)) {
                            Toast.makeText(AddAddressACtivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(AddAddressACtivity.this, "请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(AddAddressACtivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map pick leaves the fields and cityBean unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Expects the map screen to return a Bundle under the extra key "bundle" holding
                // "city", "lng" and "lat" strings.
                Bundle bundle = data.getBundleExtra("bundle");
                address.setText(bundle.getString("city"));
                lng = bundle.getString("lng");
                lat = bundle.getString("lat");
                getPinYin(bundle.getString("city"));
            } else {
                Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getPinYin(String cityNoPinYin) {
        // Cuts at the first 市 so only the part before it is looked up, e.g. "深圳市南山区" becomes "深圳";
        // a name without 市 is sent whole.
        if (cityNoPinYin.contains("市")) {
            cityNoPinYin = cityNoPinYin.substring(0, cityNoPinYin.indexOf("市"));
        }
        // An effectively final copy, so the anonymous handler can capture the cut name.
        String finalCityNoPinYin = cityNoPinYin;
        HttpClient.getCitysPinYin(cityNoPinYin, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray array = response.getJSONArray("result");
                        // No match still produces a bean with the cut name and an empty pinyin, so
                        // add() is not blocked by a null cityBean.
                        if (array.length() > 0) {
                            cityBean = JsonUtils.getCurrentCityBean(array.getJSONObject(0));
                        } else {
                            cityBean = new CurrentCityBean();
                            cityBean.setName(finalCityNoPinYin);
                            cityBean.setPinyin("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(AddAddressACtivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            // Both failure overloads are handled, because an array or an object error body arrives
            // through different methods; either one shows the same toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(AddAddressACtivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(AddAddressACtivity.this, "定位失败 请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns without calling super when the request was interrupted and no results came back.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 104) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Opens the map straight after a grant, so the user does not have to tap the
                // address field again.
                Intent intent = new Intent(this, MapLocationActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
