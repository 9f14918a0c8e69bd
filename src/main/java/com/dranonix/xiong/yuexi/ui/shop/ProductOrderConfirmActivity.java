/*
 * Confirms a product order before payment. It takes the selected products from the intent bundle,
 * flattens their counts and ids into comma-separated strings, and totals their price. It also
 * loads the user's default address, which can be replaced through MyAddressActivity, and accepts a
 * coupon chosen in CouponActivity and reported back by broadcast. allPrice is the undiscounted
 * total; realPrice is recomputed from it for each coupon and shown as the amount to pay.
 * Submitting sends the id and count strings, the address id and the coupon id, then moves on to
 * payment.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.ProductAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.CouponsBean;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.MyPayActivity;
import com.dranonix.xiong.yuexi.ui.min.CouponActivity;
import com.dranonix.xiong.yuexi.ui.min.MyAddressActivity;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOrderConfirmActivity extends BaseActivity {

    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.phoneNum)
    TextView phoneNum;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    @BindView(R.id.subPrice)
    TextView subPrice;
    @BindView(R.id.lastPay)
    TextView lastPay;
    @BindView(R.id.nextBtn)
    Button nextBtn;
    Bundle data;
    @BindView(R.id.listview)
    FullListView listview;
    /**
     * Replaced in initView by the list from the "productList" bundle entry; every later step reads
     * that list.
     */
    List<ProductBean> beanList = new ArrayList<>();
    public ProductAdapter adapter;
    @BindView(R.id.noAddress)
    TextView noAddress;
    /**
     * Sum of count times special price over beanList, built in setUI, and the base for every
     * coupon calculation.
     */
    private double allPrice;
    private String aid = "";
    /**
     * Set only after a coupon lookup succeeds; until then saveOrder sends it as null.
     */
    String couponsId;
    TokenBean tokenInfo;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.couponView)
    RelativeLayout couponView;
    @BindView(R.id.addressView)
    FrameLayout addressView;
    CouponsBean couponsBean;
    AddressBean addressBean;
    /**
     * count and gids hold parallel comma-separated lists, one entry per product in beanList order,
     * built once by getListData.
     */
    String count = "";
    String gids = "";
    /**
     * 刷新界面
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Refresh_OrderPay_Coupon_UI")) {
                String couponId = intent.getStringExtra("id");
                getCoupon(couponId);
            }
        }
    };

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("确认订单");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.product_confirm_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        tokenInfo = UserDataUtils.getTokenInfo(this);
        data = getIntent().getBundleExtra("bundle");
        // The activity expects an intent carrying a bundle named "bundle" whose "productList"
        // entry is a serialized List of ProductBean.
        beanList = (List<ProductBean>) data.getSerializable("productList");
        adapter = new ProductAdapter(this, beanList);
        listview.setAdapter(adapter);
        getListData();
        setFilter();
    }
    /**
     * The receiver is registered here and unregistered in onDestroy.
     */
    public void setFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_OrderPay_Coupon_UI");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    /**
     * Joins with commas and no trailing comma: counts 2 and 3 with ids 7 and 9 give count "2,3"
     * and gids "7,9". It appends to the current strings, so it relies on count and gids starting
     * empty.
     */
    private void getListData(){
        for (int i = 0; i < beanList.size(); i++) {
            if(i == beanList.size() - 1){
                count = count + beanList.get(i).getCount();
                gids = gids + beanList.get(i).getId();
            }else{
                count = count + beanList.get(i).getCount() + ",";
                gids = gids + beanList.get(i).getId() + ",";
            }
        }
        Log.i("qwe",count+"   "+gids);
    }
    @Override
    protected void initData() {
        super.initData();
        getAddress("1", aid);
        setUI();
    }
    /**
     * Items at count 2 and count 1 each contribute DoubleUtil.mul(count, special), and the
     * products are summed into allPrice. realPrice starts equal to that total until a coupon is
     * applied.
     */
    private void setUI() {
        for (int i = 0; i < beanList.size(); i++) {
            Double count = Double.valueOf(beanList.get(i).getCount());
            double itemTotal = DoubleUtil.mul(count, beanList.get(i).getSpecial());
            allPrice = DoubleUtil.add(allPrice, itemTotal);
            Log.i("qwe2",beanList.get(i).getSpecial()+"   ");
        }
        Log.i("qwe1",count+"        "+allPrice+"   ");
        realPrice = allPrice;
        totalPrice.setText("¥" + allPrice);
        lastPay.setText("¥" + realPrice);
    }
    /**
     * Passing "1" asks for the default address. Only the first entry of "result" is used, and an
     * empty array shows the no-address notice.
     */
    private void getAddress(String isDefault, String id) {
        HttpClient.getAddressList(tokenInfo.getUid(), tokenInfo.getToken(), isDefault, id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        if (result.length() > 0) {
                            JSONObject object = result.getJSONObject(0);
                            addressBean = JsonUtils.getAddressBean(object);
                            userName.setText("联系人:"+addressBean.getName());
                            phoneNum.setText(addressBean.getPhone());
                            address.setText("服务地址:"+addressBean.getCityName() + addressBean.getAddress());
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

    @OnClick({R.id.nextBtn, R.id.addressView, R.id.couponView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nextBtn:
                // The shared pay_remark flag is reset before submitting; other screens read it.
                contants.pay_remark = 0;
                saveOrder();
                break;
            case R.id.addressView:
                // Request code 0 is the one onActivityResult handles to take the picked address.
                startActivityForResult(new Intent(this, MyAddressActivity.class).putExtra("type", "1"), 0);
                break;
            case R.id.couponView:
                goCoupon();
                break;
        }
    }
    /**
     * Builds a deduplicated, comma-separated list of product types. For types A, B, A: after A the
     * string is "A,"; ",A," does not contain ",B,", so it becomes "A,B,"; ",A,B," contains ",A,",
     * so the second A is skipped. Trimming the trailing comma gives "A,B". The prefixed comma
     * keeps one type from matching inside another.
     */
    private void goCoupon() {
        String type ="";
        for (int i = 0; i < beanList.size(); i++) {
            String type1 = beanList.get(i).getType();
            if(!("," + type).contains("," + type1 + ",")){
                type = type + beanList.get(i).getType()+",";
            }
        }
        if (type.endsWith(",")) {
            type = type.substring(0, type.length() - 1);
        }
        // Sets the shared couponRemark flag that CouponActivity may read. The undiscounted total
        // is passed so coupons can be checked against it.
        contants.couponRemark = true;
        Bundle bundle1 = new Bundle();
        bundle1.putString("mark", "product");
        bundle1.putString("type", type);
        bundle1.putString("price", "" + allPrice);
        bundle1.putString("cid", "");
        bundle1.putString("booktime", "");
        startActivity(new Intent(ProductOrderConfirmActivity.this, CouponActivity.class).putExtra("bundle", bundle1));
    }
    /**
     * 提交订单
     */
    private void saveOrder() {
        // The address field is filled only when an address is loaded or picked, and
        // addressBean.getId() is then used for the request.
        if (address.getText().equals("")) {
            Toast.makeText(this, "请添加地址", Toast.LENGTH_SHORT).show();
        } else {
            HttpClient.saveOrder(tokenInfo.getUid(), tokenInfo.getToken(), "product", gids, count, addressBean.getId(), "", "", couponsId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtils.isSuccess(response)) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            OrderNumBean orderNumBean = JsonUtils.getOrderNumBean(result);
                            startActivity(new Intent(ProductOrderConfirmActivity.this, MyPayActivity.class).putExtra("orderNumBean", orderNumBean));
                            // Finishes the cart screen only if it still exists and is alive, and
                            // in that case also empties the locally stored cart. This screen then
                            // closes so going back skips it.
                            if (ProductCartActivity.instance != null && !ProductCartActivity.instance.isFinishing() && !ProductCartActivity.instance.isDestroyed()) {
                                ProductCartActivity.instance.finish();
                                LocalCartController.setLocalCartList(ProductOrderConfirmActivity.this, new ArrayList<ProductBean>());
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ProductOrderConfirmActivity.this, "发生异常 稍候再试！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(ProductOrderConfirmActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The address screen returns its choice as a Serializable AddressBean under
                    // "data" inside a bundle named "bundle"; picking one also hides the no-address
                    // notice.
                    Bundle bundle = data.getBundleExtra("bundle");
                    addressBean = (AddressBean) bundle.getSerializable("data");
                    userName.setText("联系人:"+addressBean.getName());
                    phoneNum.setText(addressBean.getPhone());
                    address.setText("服务地址:"+addressBean.getArea() + "\t" + addressBean.getAddress());
                    noAddress.setVisibility(View.GONE);
                    break;
            }
        }
    }
    private double realPrice;


    /**
     * 获取优惠券
     *
     * @param cid
     */
    private void getCoupon(String cid) {
        HttpClient.getCouponInfo(tokenInfo.getUid(), tokenInfo.getToken(), cid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // Only the first entry of "result" is used; its nested "coupons" object
                        // fills couponsBean and its own "id" becomes the coupon id sent with the
                        // order.
                        JSONObject coupons = result.getJSONObject(0).getJSONObject("coupons");
                        couponsId = result.getJSONObject(0).getString("id");
                        couponsBean = JsonUtils.getCouponBean(coupons);
                        refreshUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ProductOrderConfirmActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Starts again from allPrice each time, so choosing another coupon replaces the earlier
     * discount instead of stacking on it. Discount type "1" subtracts a fixed money amount, type
     * "2" multiplies by a rate, and any other type leaves the price at the full total.
     */
    private void refreshUI() {
        realPrice = allPrice;
        if (couponsBean.getDiscountType().equals("1")) {
            coupon.setText("满" + couponsBean.getConditions() + "减" + couponsBean.getMoney());
            subPrice.setText("-¥" + couponsBean.getMoney());
            realPrice = DoubleUtil.sub(allPrice, couponsBean.getMoney());
        } else if (couponsBean.getDiscountType().equals("2")) {
            // The rate is shown as a tenths figure: a discount of 0.5 gives "5.0", which ends in
            // "0" and is cut to its first character, "5", so the label reads "5折".
            String v = String.valueOf(couponsBean.getDiscount() * 10.0);
            if (v.endsWith("0")) {
                v = v.substring(0, 1);
            }
            coupon.setText(v + "折");
            Double mul = DoubleUtil.mul(allPrice, couponsBean.getDiscount());
            // The shown reduction is the full total minus the discounted product, and realPrice
            // then becomes that product.
            subPrice.setText("-¥" + DoubleUtil.sub(realPrice, mul));
            realPrice = mul;
        }
        lastPay.setText("¥" + realPrice);
    }
}
