/*
 * Shows an order confirmation for the projects passed in under the "data" bundle, totals their
 * price, and lets the user pick a service address, a booking time and a coupon before submitting
 * the order and opening the payment screen. initView reads beanList, builds the comma-joined id
 * and count strings and registers a receiver. initData loads the default address and computes the
 * total through setUI, which needs beanList already filled by initView. Address and time come back
 * through onActivityResult. Coupon and address changes also arrive as broadcasts that re-query the
 * server. saveOrder checks address, time and city before posting the order.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.GoodPriceAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.CouponsBean;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.min.CouponActivity;
import com.dranonix.xiong.yuexi.ui.min.MyAddressActivity;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    public GoodPriceAdapter adapter;
    /**
     * Selected items from the caller's bundle; the same list instance is given to the adapter and
     * is read by setUI and getListData.
     */
    public List<ProjectBean> beanList;
    private FullListView listView;
    Bundle data;
    private TextView userName, phoneNum, address, noAddress, time, coupon, subPrice, totalPrice, lastPay;
    /**
     * categroyId is a comma-joined list of distinct parent ids built by getListData; couponId and
     * aid are filled only by broadcasts, so couponId stays empty and is sent that way if no coupon
     * is chosen.
     */
    private String categroyId = "", couponId = "", aid = "";//项目类别，优惠券id，地址id
    TokenBean tokenInfo;
    /**
     * allPrice is the pre-coupon total summed by setUI; realPrice is what is shown as the amount
     * to pay after refreshUI applies a coupon.
     */
    private double allPrice, realPrice;
    AddressBean addressBean;
    CouponsBean couponsBean;
    /**
     * Registered in initView and unregistered in onDestroy, so both calls must stay paired.
     */
    MyBroadCastReceiver myBroadCastReceiver = null;


    /**
     * Parallel comma-joined strings aligned by position, e.g. items with counts 2 and 1 and ids 7
     * and 9 give count "2,1" and gids "7,9".
     */
    String count = "", gids = "";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("确认订单");
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.order_pay_lay;
    }


    @Override
    protected void initView() {
        super.initView();
        listView = (FullListView) findViewById(R.id.listview);
        data = getIntent().getBundleExtra("data");
        // The starting Intent must carry a Bundle under "data" holding a serializable ArrayList
        // under "beanList"; otherwise the following code fails on null.
        beanList = (ArrayList<ProjectBean>) data.getSerializable("beanList");
        // The same vip flag that setUI uses to choose between special and regular prices is handed
        // to the adapter.
        String vip = UserDataUtils.getUserInfo(OrderPayActivity.this).getVip();
        adapter = new GoodPriceAdapter(this, beanList, vip);
        listView.setAdapter(adapter);

        findViewById(R.id.addressView).setOnClickListener(this);
        findViewById(R.id.couponView).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.timeView).setOnClickListener(this);

        userName = (TextView) findViewById(R.id.userName);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        address = (TextView) findViewById(R.id.address);
        noAddress = (TextView) findViewById(R.id.noAddress);
        time = (TextView) findViewById(R.id.time);
        coupon = (TextView) findViewById(R.id.coupon);
        subPrice = (TextView) findViewById(R.id.subPrice);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        lastPay = (TextView) findViewById(R.id.lastPay);
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_OrderPay_Coupon_UI");
        filter.addAction("Refresh_OrderPay_Address_UI");
        // Coupon selection is returned only through these broadcasts, because CouponActivity is
        // started without a request code.
        registerReceiver(myBroadCastReceiver, filter);
        // count, gids and categroyId start empty and are only appended to, so this must run once
        // per activity.
        getListData();
    }

    @Override
    protected void initData() {
        super.initData();
        tokenInfo = UserDataUtils.getTokenInfo(this);
        // isDefault "1" with the still-empty aid asks for the default address; the address
        // broadcast later calls with "" and a chosen id.
        getAddress("1", aid);
        setUI();
    }

    /**
     * 获取地址信息
     */
    private void getAddress(String isDefault, String id) {
        // Only the first entry of "result" is shown; an empty array reveals the noAddress view,
        // and a non-success reply or a network failure also shows an error text there.
        HttpClient.getAddressList(tokenInfo.getUid(), tokenInfo.getToken(), isDefault, id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray array = response.getJSONArray("result");
                        if (array.length() > 0) {
                            addressBean = JsonUtils.getAddressBean(array.getJSONObject(0));
                            userName.setText("联系人:" + addressBean.getName());
                            phoneNum.setText(addressBean.getPhone());
                            // The header uses city name plus address here, while an address picked
                            // through onActivityResult uses area, a tab, then address.
                            address.setText("服务地址:" + addressBean.getCityName() + addressBean.getAddress());
                            noAddress.setVisibility(View.GONE);
                        } else {
                            noAddress.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    noAddress.setVisibility(View.VISIBLE);
                    noAddress.setText("获取地址出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                noAddress.setVisibility(View.VISIBLE);
                noAddress.setText("获取地址出错");
            }
        });
    }

    private void setUI() {
        String vip = UserDataUtils.getUserInfo(OrderPayActivity.this).getVip();
        // A missing vip value is treated like "0", so non-members get regular prices.
        if (vip == null)
            vip = "0";
        // Members ("1") are priced with getSpecial and everyone else with getPrice, each
        // multiplied by count and summed. Example: counts 2 and 1 at 30 and 50 give 2*30 + 1*50 =
        // 110.
        if (vip.equals("1")) {
            for (int i = 0; i < beanList.size(); i++) {
                Double count = Double.valueOf(beanList.get(i).getCount());
                double mul = DoubleUtil.mul(count, beanList.get(i).getSpecial());
                allPrice = DoubleUtil.add(allPrice, mul);
            }
        } else {
            for (int i = 0; i < beanList.size(); i++) {
                Double count = Double.valueOf(beanList.get(i).getCount());
                double mul = DoubleUtil.mul(count, beanList.get(i).getPrice());
                allPrice = DoubleUtil.add(allPrice, mul);
            }
        }
        // No coupon applies yet, so the amount to pay starts equal to the total.
        realPrice = allPrice;
        totalPrice.setText("¥" + allPrice);
        lastPay.setText("¥" + realPrice);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Resets the shared contants.pay_remark flag to 0 before the order is submitted.
                contants.pay_remark = 0;
                saveOrder();
                break;
            case R.id.addressView://地址
                // Request code 0 is the one onActivityResult treats as an address result.
                startActivityForResult(new Intent(this, MyAddressActivity.class).putExtra("type", "1"), 0);
                break;

            case R.id.timeView://时间
                Bundle bundle = new Bundle();
                bundle.putString("cid", categroyId);
                // The time screen needs the address id, so a time cannot be picked until an
                // address is loaded or chosen; its result returns under code 100.
                if (addressBean == null) {
                    Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                bundle.putString("aid", addressBean.getId());
                startActivityForResult(new Intent(this, TimeActivity.class).putExtra("bundle", bundle), 100);
                break;

            case R.id.couponView:
                // The coupon screen is sent the booking time, so a time must be picked first.
                if (time.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                    break;
                }

                contants.couponRemark = true;
                Bundle bundle1 = new Bundle();
                bundle1.putString("mark", "project");
                bundle1.putString("type", "");
                // The pre-discount total is sent, so coupon conditions are checked against the
                // full price.
                bundle1.putString("price", "" + allPrice);
                bundle1.putString("cid", categroyId);
                bundle1.putString("booktime", time.getText().toString());
                startActivity(new Intent(this, CouponActivity.class).putExtra("bundle", bundle1));
                break;

        }
    }

    /**
     * Builds the count and gids strings with no trailing comma, then collects distinct parent ids
     * into categroyId.
     */
    private void getListData() {
        for (int i = 0; i < beanList.size(); i++) {
            if (i == beanList.size() - 1) {
                count += beanList.get(i).getCount();
                gids += beanList.get(i).getId();
            } else {
                count += beanList.get(i).getCount() + ",";
                gids += beanList.get(i).getId() + ",";
            }
        }
        for (int i = 0; i < beanList.size(); i++) {
            String parentId = beanList.get(i).getParentId();
            // Wrapping both sides in commas makes the match whole-id only, so "1" does not match
            // inside "12". Example: parent ids 3, 12, 3 give "3,12".
            if (!("," + categroyId + ",").contains("," + parentId + ","))
                categroyId += (categroyId.isEmpty() ? "" : ",") + parentId;
        }
    }


    /**
     * Checks address text, then time text, then the current city; only when the city's pinyin
     * equals the address's city is the order posted.
     */
    private void saveOrder() {
        if (address.getText().equals(""))
        {
            Toast.makeText(this, "请添加地址", Toast.LENGTH_SHORT).show();
        }
        else if (time.getText().equals(""))
        {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        }
        else
            {
            String currentCity = UserDataUtils.getCurrentCity(this).getPinyin();
            // No city chosen yet stops the submission with a prompt.
            if (currentCity == null) {
                Toast.makeText(this, "请去城市列表选择城市！", Toast.LENGTH_SHORT).show();
                return;
            }
            // A city mismatch shows a dialog instead of posting; the positive button opens city
            // selection and closes this screen and the business screen if it is still alive, while
            // cancel only dismisses.
            if (!currentCity.equals(addressBean.getCity())) {
                String name = UserDataUtils.getCurrentCity(this).getName();
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("该地址与定位城市 " + name + " 不符,是否切换？")
                        .positiveText("切换城市")
                        .negativeText("取消")
                        .negativeColor(Color.BLACK)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(UpdateAppUtils.context, SelectCityActivity.class));
                                finish();
                                if (BusinessWorkActivity.instance != null && !BusinessWorkActivity.instance.isFinishing() && !BusinessWorkActivity.instance.isDestroyed()) {
                                    BusinessWorkActivity.instance.finish();
                                }
                            }
                        })
                        .show();
            } else {
                // Arguments in order: type "project", item ids, counts, address id, city pinyin,
                // booking time and the coupon id, which may be empty.
                HttpClient.saveOrder(tokenInfo.getUid(), tokenInfo.getToken(), "project", gids, count, addressBean.getId(), currentCity, time.getText().toString(), couponId, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (JsonUtils.isSuccess(response)) {
                            try {
                                JSONObject result = response.getJSONObject("result");
                                OrderNumBean bean = JsonUtils.getOrderNumBean(result);
                                // The order number bean returned under "result" is passed to the
                                // payment screen, then this screen and the earlier order screens
                                // close; the isFinishing and isDestroyed checks skip any that are
                                // already going away.
                                startActivity(new Intent(OrderPayActivity.this, MyPayActivity.class).putExtra("orderNumBean", bean));
                                finish();
                                if (ConfirmOrderActivity.instance != null && !ConfirmOrderActivity.instance.isFinishing() && !ConfirmOrderActivity.instance.isDestroyed()) {
                                    ConfirmOrderActivity.instance.finish();
                                }
                                if (CleanMiteActivity.instance != null && !CleanMiteActivity.instance.isFinishing() && !CleanMiteActivity.instance.isDestroyed()) {
                                    CleanMiteActivity.instance.finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String msg = response.getString("msg");
                                // Only the "not_this_city_project" message gets a toast naming the
                                // city; other failure messages show nothing, and a reply without
                                // "msg" shows a generic error.
                                if ("not_this_city_project".equals(msg)) {
                                    String name = UserDataUtils.getCurrentCity(OrderPayActivity.this).getName();
                                    Toast.makeText(OrderPayActivity.this, "此服务在 " + name + " 暂未开通!", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OrderPayActivity.this, "发生异常 稍候再试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(OrderPayActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; leaving it out would keep the receiver
        // registered after the activity is gone.
        unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * Fetches the chosen coupon, takes the "coupons" object of the first result entry and
     * reapplies pricing through refreshUI; an empty result throws JSONException, which is caught,
     * leaving the display unchanged.
     */
    private void getCoupon(String cid) {
        HttpClient.getCouponInfo(tokenInfo.getUid(), tokenInfo.getToken(), cid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray array = response.getJSONArray("result");
                        JSONObject item = array.getJSONObject(0);
                        JSONObject jsonObject = item.getJSONObject("coupons");
                        couponsBean = JsonUtils.getCouponBean(jsonObject);
                        refreshUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(OrderPayActivity.this, "系统异常，请稍候！", Toast.LENGTH_SHORT).show();
                if (errorResponse != null) {
                    MyLog.i(errorResponse.toString());
                }
            }
        });
    }

    private void refreshUI() {
        // Starting from allPrice each time keeps a second coupon choice from stacking on the
        // first.
        realPrice = allPrice;
        // Type "1" is a fixed amount off: with conditions 100, money 20 and a total of 110, the
        // screen shows 满100减20 and pays 90.
        if (couponsBean.getDiscountType().equals("1")) {
            coupon.setText("满" + couponsBean.getConditions() + "减" + couponsBean.getMoney());
            subPrice.setText("-¥" + couponsBean.getMoney());
            realPrice = DoubleUtil.sub(allPrice, couponsBean.getMoney());
        } else if (couponsBean.getDiscountType().equals("2")) {
            // Type "2" is a rate: 0.8 becomes "8.0", ends with "0", is cut to its first character
            // "8" and shows 8折; a total of 110 then pays 88 with 22 shown as saved. Any other type
            // leaves realPrice at allPrice and the coupon texts unchanged.
            String discount = couponsBean.getDiscount() * 10.0 + "";
            if (discount.endsWith("0")) {
                discount = discount.substring(0, 1);
            }
            coupon.setText(discount + "折");
            Double price = DoubleUtil.mul(allPrice, couponsBean.getDiscount());
            // realPrice still equals allPrice here, so this is the amount saved.
            Double sub = DoubleUtil.sub(realPrice, price);
            subPrice.setText("-¥" + sub);
            realPrice = price;
        }
        lastPay.setText("¥" + realPrice);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches require RESULT_OK, so a cancelled picker keeps the current address and
        // time. The chosen address arrives serialized under "data" inside a Bundle named "bundle".
        if (resultCode == RESULT_OK && requestCode == 0) {
            Bundle bundle = data.getBundleExtra("bundle");
            addressBean = (AddressBean) bundle.getSerializable("data");
            userName.setText("联系人:" + addressBean.getName());
            phoneNum.setText(addressBean.getPhone());
            address.setText("服务地址:" + addressBean.getArea() + "\t"
                    + addressBean.getAddress());
            noAddress.setVisibility(View.GONE);
        }
        if (resultCode == RESULT_OK && requestCode == 100) {
            // This text is what saveOrder and the coupon click check against empty and what is
            // sent as the booking time.
            time.setText(data.getStringExtra("time"));
        }

    }

    /**
     * Handles the two actions registered in initView: a coupon id is kept for saveOrder and
     * fetched for pricing, and an address id is kept in aid and reloaded from the server.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Refresh_OrderPay_Coupon_UI")) {
                couponId = intent.getStringExtra("id");
                getCoupon(couponId);
            } else if (action.equals("Refresh_OrderPay_Address_UI")) {
                aid = intent.getStringExtra("id");
                // Passing "" for isDefault asks for the specific address rather than the default
                // one.
                getAddress("", aid);
            }
        }
    }


}
