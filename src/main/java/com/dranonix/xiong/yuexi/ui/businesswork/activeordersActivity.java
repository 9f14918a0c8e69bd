/*
 * Builds the order-confirmation screen for the items passed in by the caller, and submits the
 * order. initView unpacks the launching bundle and keeps only items whose status is not "0".
 * initData then joins their ids and statuses into comma lists, totals status times sale price into
 * allPrice, and asks the server for the default address. aid is set either from that reply or from
 * MyAddressActivity's result. saveOrder sends aid with the joined lists, invite code, note and
 * number, then hands the parsed reply and allPrice to MyPatActivity2.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.ordersAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.offlineRequest;
import com.dranonix.xiong.yuexi.ui.min.MyAddressActivity;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activeordersActivity extends BaseActivity {

    @BindView(R.id.listview)
    FullListView listview;
    private ordersAdapter ordersAdapter;
    Bundle data;
    TokenBean tokenInfo;
    @BindView(R.id.nextBtn)
    Button nextBtn;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.noAddress)
    TextView noAddress;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.phoneNum)
    TextView phoneNum;
    @BindView(R.id.subPrice)
    TextView subPrice;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.lastPay)
    TextView lastPay;
    @BindView(R.id.addressView)
    FrameLayout addressView;
    @BindView(R.id.couponView)
    RelativeLayout couponView;
    AddressBean addressBean;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    /**
     * Replaced in initView by the bundle's productList; only its first element is ever read, by
     * getOrderedItems.
     */
    List<BelowthelineBean> beanList = new ArrayList<>();

    /**
     * Id of the address the order goes to; it stays empty until getAddress succeeds or the user
     * picks an address, and saveOrder sends it as it is.
     */
    private String aid = "";
    /**
     * Running sum built in setUI; setUI does not reset it, so the total is right only because
     * initData calls setUI once.
     */
    private double allPrice;
    /**
     * setUI sets this equal to allPrice; no discount is applied in this class.
     */
    private double realPrice;
    private String beizhu;
    /**
     * Comma lists filled once by getListData; each entry of amounts lines up by index with the
     * entry of gids.
     */
    String gids = "";
    String amounts = "";
    private String number;
    private String inviteCode;
    @BindView(R.id.rl_youhui)
    RelativeLayout rl_youhui;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_activeorders;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("确认订单");
    }

    @Override
    protected void initView() {
        super.initView();
        // The coupon and discount rows stay hidden, so the payable amount shown equals the item
        // total.
        couponView.setVisibility(View.GONE);
        rl_youhui.setVisibility(View.GONE);
        tokenInfo = UserDataUtils.getTokenInfo(this);
        // Expects the launcher to put a bundle under "bundle" holding productList, number, yard
        // (used as the invite code) and beizhu; a missing bundle makes the next line throw.
        data = getIntent().getBundleExtra("bundle");
        beanList = (List<BelowthelineBean>) data.getSerializable("productList");
        number = data.getString("number");
        inviteCode = data.getString("yard");
        beizhu = data.getString("beizhu");
        ordersAdapter = new ordersAdapter(this, getOrderedItems());
        listview.setAdapter(ordersAdapter);

    }


    /**
     * Each call rebuilds the list from beanList.get(0) and drops items whose status is "0". The
     * other methods use status as a quantity, so status "2" means two units. An empty productList
     * makes get(0) throw, and a null status throws on equals.
     */
    private List<BelowthelineBean.ResultBean> getOrderedItems() {
        List<BelowthelineBean.ResultBean> orderedItems = new ArrayList<>();
        for (BelowthelineBean.ResultBean item : beanList.get(0).getResult()) {
            if (!(item.getStatus().equals("0"))) {
                orderedItems.add(item);

            }
        }
        Log.i("=============", orderedItems.size() + "");

        return orderedItems;
    }


    @Override
    protected void initData() {
        super.initData();
        getListData();
        setUI();
        // aid is still empty at this point, so the request asks for the default address ("1") with
        // no specific id; the reply arrives later and may fill the views after the totals are
        // shown.
        getAddress("1", aid);
    }


    /**
     * Joins ids and quantities into comma lists in the same order. For example, ids 7 and 9 with
     * statuses "2" and "1" give gids "7,9" and amounts "2,1". At least one kept item is needed:
     * with none, lastIndexOf returns -1 and substring throws.
     */
    private void getListData() {
        for (int i = 0; i < getOrderedItems().size(); i++) {
            gids += getOrderedItems().get(i).getId() + ",";
            amounts += getOrderedItems().get(i).getStatus() + ",";
        }
        amounts = amounts.substring(0, amounts.lastIndexOf(","));
        gids = gids.substring(0, gids.lastIndexOf(","));

    }


    /**
     * Parses each kept item's status as a count, combines it with the item's sale_price through
     * DoubleUtil.mul, and accumulates the results into allPrice with DoubleUtil.add; for example,
     * status "2" is read as 2.0. A non-numeric status or price makes Double.valueOf throw.
     */
    private void setUI() {
        for (int i = 0; i < getOrderedItems().size(); i++) {
            Double count = Double.valueOf(getOrderedItems().get(i).getStatus());
            double itemTotal = DoubleUtil.mul(count, Double.valueOf(getOrderedItems().get(i).getSale_price()));
            allPrice = DoubleUtil.add(allPrice, itemTotal);

        }
        realPrice = allPrice;
        totalPrice.setText("¥" + allPrice);
        lastPay.setText("¥" + realPrice);

    }
    /**
     * 获取地址
     */
    private void getAddress(String isDefault, String id) {
        HttpClient.getAddressList(tokenInfo.getUid(), tokenInfo.getToken(), isDefault, id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // Only the first entry of result is used; an empty result shows the
                        // noAddress hint with its layout text.
                        if (result.length() > 0) {
                            JSONObject object = result.getJSONObject(0);
                            addressBean = JsonUtils.getAddressBean(object);
                            userName.setText("联系人:" + addressBean.getName());
                            phoneNum.setText(addressBean.getPhone());
                            address.setText("服务地址:" + addressBean.getCityName() + addressBean.getAddress());
                            // Storing the id here lets saveOrder post this address without the
                            // user having to pick one.
                            aid = addressBean.getId();
                        } else {
                            noAddress.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A malformed result is only logged, and the address views keep their
                        // earlier content.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the address picker started from onViewClicked; a cancelled pick
        // leaves the earlier address and aid in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Bundle bundleExtra = data.getBundleExtra("bundle");
                    addressBean = (AddressBean) bundleExtra.getSerializable("data");
                    userName.setText("联系人:" + addressBean.getName());
                    phoneNum.setText(addressBean.getPhone());
                    aid = addressBean.getId();
                    // The picked address is shown as area, a tab, then the street text, whereas
                    // the server reply is shown as city name then address.
                    address.setText("服务地址:" + addressBean.getArea() + "\t" + addressBean.getAddress());
                    noAddress.setVisibility(View.GONE);
                    break;

            }

        }
    }

    /**
     * couponView is registered here but has no case below, so its clicks do nothing; initView
     * hides it anyway.
     */
    @OnClick({R.id.nextBtn, R.id.addressView, R.id.couponView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextBtn:
                // Resets the shared pay_remark value before the order is posted.
                contants.pay_remark = 0;
                saveOrder();
                break;
            case R.id.addressView:
                startActivityForResult(new Intent(this, MyAddressActivity.class).putExtra("type", "1"), 0);
                break;

        }
    }

    private void saveOrder() {
        // The address view's text is compared with the empty string; when they match, the user is
        // asked to add an address and nothing is posted.
        if (address.getText().equals("")) {
            Toast.makeText(this, "请添加地址", Toast.LENGTH_SHORT).show();
        } else {
            Log.i("qwe", "用户ID" + tokenInfo.getUid() + " 邀请" + inviteCode + " 商品id " + gids + " 商品数量 " + amounts + "  地址" + aid + " 备注" + beizhu + "  地毯编码" + number);
            // gids and amounts must have the same number of entries; the server's
            // gids_and_amount_number_not_match reply is turned into a toast below.
            HttpClient.OfflinesaveOrder(tokenInfo.getUid(), tokenInfo.getToken(), inviteCode, gids, amounts, aid, beizhu, number, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtils.isSuccess(response)) {
                        Gson gson = new Gson();
                        // The whole response is parsed into offlineRequest, which MyPatActivity2
                        // receives along with allPrice; finish then removes this screen from the
                        // back stack.
                        offlineRequest offlinerequest = gson.fromJson(response.toString(), offlineRequest.class);
                        Log.i("qwe", offlinerequest.getResult().getNumber() + "   " + offlinerequest.getResult().getTotal());
                        startActivity(new Intent(activeordersActivity.this, MyPatActivity2.class).putExtra("offlineRequest", offlinerequest).putExtra("allPrice", allPrice));
                        finish();
                    } else {
                        // Known msg codes become toasts. An unrecognised msg shows nothing, and a
                        // reply without msg gets the generic retry toast.
                        if (response.has("msg")) {
                            try {
                                String msg = response.getString("msg");
                                if (msg.equals("codeill")) {
                                    Toast.makeText(activeordersActivity.this, "非法邀请码！", Toast.LENGTH_SHORT).show();
                                } else if (msg.equals("codeused")) {
                                    Toast.makeText(activeordersActivity.this, "邀请码已经使用！", Toast.LENGTH_SHORT).show();
                                } else if (msg.equals("gids_and_amount_number_not_match")) {
                                    Toast.makeText(activeordersActivity.this, "购买商品ID与数量不匹配！", Toast.LENGTH_SHORT).show();
                                } else if (msg.equals("codeone")) {
                                    Toast.makeText(activeordersActivity.this, "您已经购买或者取消订单了", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(activeordersActivity.this, "发生异常 稍候再试！", Toast.LENGTH_SHORT).show();
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);

                }


            });

        }
    }

}
