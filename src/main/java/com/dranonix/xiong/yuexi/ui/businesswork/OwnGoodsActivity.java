/*
 * Shows the purchase confirmation screen for one self-run product: it loads the product named by
 * the intent's "id" extra and the user's default address, lets the buyer set a quantity, and
 * places an order that opens the payment screen. The quantity lives both in num and in the count
 * field; the +/- buttons and typed edits all pass through the text watcher, which keeps num at
 * least 1 and refreshes the total. The total needs goodsBean and vip, and only the goods response
 * sets those, so a count chosen earlier is priced when that response calls changePrice. A receiver
 * registered in initView reloads the address when an address-refresh broadcast brings an id, and
 * onDestroy unregisters it.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.GoodsBean;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自营商品购买确认界面
 */

public class OwnGoodsActivity extends BaseActivity implements View.OnClickListener{
    private TextView userName;
    private TextView phoneNum;
    private TextView address;
    private TextView noAddress;
    private CircleImageView imageIcon;
    private TextView goodName;
    private TextView price;
    private EditText count;
    private TextView lastPay;
    private ImageView reduceImg,addImg;
    /**
     * Id of an address received by broadcast. It is empty at start, so the first lookup in
     * initData sends isDefault "1" with no id.
     */
    private String aid = "";
    /**
     * Quantity to order. Each pass through the watcher leaves it at 1 or more, and saveOrder sends
     * it as a string.
     */
    private int num = 1;
    TokenBean tokenInfo;
    GoodsBean goodsBean;
    AddressBean addressBean;
    /**
     * Stays "0" until the goods info loads; no price is worked out before then.
     */
    String vip = "0";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("自营商品");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.own_goods_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        userName = (TextView) findViewById(R.id.userName);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        address = (TextView) findViewById(R.id.address);
        noAddress = (TextView) findViewById(R.id.noAddress);
        imageIcon = (CircleImageView) findViewById(R.id.imageIcon);
        goodName = (TextView) findViewById(R.id.goodName);
        price = (TextView) findViewById(R.id.price);
        count = (EditText) findViewById(R.id.count);
        lastPay = (TextView) findViewById(R.id.lastPay);
        findViewById(R.id.addressView).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        reduceImg = (ImageView) findViewById(R.id.reduceImg);
        addImg = (ImageView) findViewById(R.id.addImg);
        addImg.setOnClickListener(this);
        reduceImg.setOnClickListener(this);
        // changeCount tells the two buttons apart by these tags, not by view id.
        reduceImg.setTag("-");
        addImg.setTag("+");
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_OrderPay_Coupon_UI");
        filter.addAction("Refresh_OrderPay_Address_UI");
        // Paired with unregisterReceiver in onDestroy; the receiver must be created before this
        // call.
        registerReceiver(myBroadCastReceiver,filter);
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = count.getText().toString();
                // An emptied field, 0 or a number too long for an int becomes "1". setText here
                // fires afterTextChanged again, and that second pass sees "1" and stops.
                if (number.equals("") || number.length() > 9 || Integer.valueOf(number) < 1){
                    number = "1";
                    count.setText("1");
                }
                // Typed edits and the setText calls in changeCount both end here, so num and the
                // total follow the field.
                num = Integer.valueOf(number);
                changePrice();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before getAddress, which sends this uid and token with its request.
        tokenInfo = UserDataUtils.getTokenInfo(this);
        getAddress("1",aid);
        getGoodsInfo();
    }

    private void getGoodsInfo(){
        // The product id comes from the "id" extra of the intent that started this screen.
        String pid = getIntent().getStringExtra("id");
        HttpClient.getGoodsInfo(pid, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                boolean success = JsonUtils.isSuccess(response);
                try {
                    if (success){
                        JSONObject result = response.getJSONObject("result");
                        goodsBean = JsonUtils.getGoodsBean(result);
                        goodName.setText(goodsBean.getName());
                        // VIP status is read once, when the goods arrive; "1" switches both the
                        // unit price and the total to the special price, and any other value uses
                        // the normal price.
                        vip = UserDataUtils.getUserInfo(OwnGoodsActivity.this).getVip();
                        if (vip == null) vip = "0";
                        if (vip.equals("1")){
                            price.setText("￥"+goodsBean.getSpecial());
                            lastPay.setText("¥"+goodsBean.getSpecial());
                        }else {
                            price.setText("￥"+goodsBean.getPrice());
                            lastPay.setText("¥"+goodsBean.getPrice());
                        }
                        // the total for a count chosen before the goods arrived
                        changePrice();

                        // Loads the product image path appended to a fixed host, blurred with
                        // radius 25 and then center-cropped, and falls back to the default logo on
                        // error.
                        Glide.with(OwnGoodsActivity.this)
                                .load("http://h5.shop.example" + goodsBean.getImages())
                                .error(R.mipmap.ic_default_logo)
                                //高斯模糊
                                .bitmapTransform(new BlurTransformation(OwnGoodsActivity.this,25),new CenterCrop(OwnGoodsActivity.this))
                                .into(imageIcon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // All three failure overloads only show a toast; goodsBean stays null, so saveOrder
            // and changePrice do nothing until a later load succeeds.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(OwnGoodsActivity.this,"网络出错了！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(OwnGoodsActivity.this,"网络出错了！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OwnGoodsActivity.this,"网络出错了！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the address list with the given isDefault flag and id and shows only the first
     * entry of the result array. An empty array shows the no-address hint, and an unsuccessful
     * response shows an error text instead. addressBean, which saveOrder needs, is set only when
     * the array has at least one entry.
     */
    private void getAddress(String isDefault,String id){

        HttpClient.getAddressList(tokenInfo.getUid(), tokenInfo.getToken(), isDefault, id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                boolean success = JsonUtils.isSuccess(response);
                if (success){
                    try {
                        JSONArray result = response.getJSONArray("result");
                        if (result.length() > 0){
                            JSONObject jsonObject = result.getJSONObject(0);
                            addressBean = JsonUtils.getAddressBean(jsonObject);
                            userName.setText("联系人:" + addressBean.getName());
                            phoneNum.setText(addressBean.getPhone());
                            address.setText("服务地址:" + addressBean.getCityName() + "\t" + addressBean.getAddress());
                            // The address line always gets a "服务地址:" prefix here, so its text is
                            // non-empty whenever addressBean is set.
                            noAddress.setVisibility(View.GONE);
                        }else {
                            noAddress.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    noAddress.setVisibility(View.VISIBLE);
                    noAddress.setText("获取地址出错");
                }
            }

            // Only the JSONObject failure overload is overridden in this handler; other failure
            // shapes leave the views as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                noAddress.setVisibility(View.VISIBLE);
                noAddress.setText("获取地址出错");
            }
        });

    }

    private class MyBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Refresh_OrderPay_Coupon_UI")){

            }else if (action.equals("Refresh_OrderPay_Address_UI")){
                // The new id replaces aid and is requested with an empty isDefault, so the reply
                // overwrites addressBean and the address views.
                aid = intent.getStringExtra("id");
                getAddress("",aid);
            }
        }
    }
    MyBroadCastReceiver myBroadCastReceiver = null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadCastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBtn:
                // Sets the shared static pay_remark to 0 each time before an order is attempted.
                contants.pay_remark = 0;
                saveOrder();
                break;
            case R.id.addressView:
                // Started without a request code; this screen picks up a new address only through
                // the address broadcast.
                startActivity(new Intent(OwnGoodsActivity.this,ChooseAddressActivity.class));
                break;
            case R.id.reduceImg:
                changeCount(reduceImg);
                break;
            case R.id.addImg:
                changeCount(addImg);
                break;
            default:
                break;
        }
    }

    private void saveOrder(){
        String count = num + "";
        // Nothing to order before the goods have loaded.
        if (goodsBean == null) return;
        String gids = goodsBean.getId();

        // Both conditions must hold to order: an address bean has loaded and the address line is
        // not empty.
        if (addressBean == null || address.getText().toString().equals("")){
            Toast.makeText(this,"请添加地址",Toast.LENGTH_SHORT).show();
        }else {
            // Sends the order as type "product" with the goods id, the quantity and the address
            // id; the three trailing string arguments are left empty here.
            HttpClient.saveOrder(tokenInfo.getUid(), tokenInfo.getToken(), "product", gids, count, addressBean.getId(), "", "", "", new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    boolean success = JsonUtils.isSuccess(response);
                    if (success){
                        try {
                            JSONObject result = response.getJSONObject("result");
                            OrderNumBean orderNumBean = JsonUtils.getOrderNumBean(result);
                            // The payment screen gets the returned OrderNumBean and this screen
                            // finishes, so going back does not return to it.
                            startActivity(new Intent(OwnGoodsActivity.this,MyPayActivity.class).putExtra("orderNumBean",orderNumBean));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(OwnGoodsActivity.this,"发生异常 稍候再试！",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(OwnGoodsActivity.this,"发生异常 稍候再试！",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    MyLog.i(String.valueOf(errorResponse));
                    Toast.makeText(OwnGoodsActivity.this,"网络出错了！",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads the field, steps num by one and writes it back, which triggers the watcher. Example:
     * field "3", tap "-": num becomes 2, setText("2") runs the watcher, and the total is
     * refreshed. At "1", tapping "-" makes 0, which is below 1, so num is restored to 1, a toast
     * shows, and the field stays unchanged.
     */
    private void changeCount(ImageView v){
        String numString = count.getText().toString();
        if (numString != null && !numString.equals("")){
            num = Integer.valueOf(numString);
            if (v.getTag().equals("+")){
                num += 1;
                if (num < 1){
                    num -= 1;
                    Toast.makeText(this,"不能再减了",Toast.LENGTH_SHORT).show();
                }else{
                    count.setText(String.valueOf(num));
                }
            }else if (v.getTag().equals("-")){
                num -= 1;
                if (num < 1){
                    num += 1;
                    Toast.makeText(this,"不能再减了",Toast.LENGTH_SHORT).show();
                }else {
                    count.setText(String.valueOf(num));
                }
            }
        }else {
            // An empty field becomes "0"; the watcher then rewrites it to "1", so num ends at 1.
            num = 0;
            count.setText("0");
        }
        // For any setText above, the watcher has already refreshed the total; on a refused step
        // this call refreshes it with the unchanged num.
        changePrice();
    }

    /**
     * Sets lastPay to ¥ followed by num times the unit price. Example: num 3 and a price of 20
     * give ¥ followed by 60. A vip of "1" uses the special price instead.
     */
    public void changePrice(){
        // The total waits for the goods; the count is kept in num meanwhile.
        if (goodsBean == null) return;
        if (vip.equals("1")){
            lastPay.setText("¥"+num*goodsBean.getSpecial()+"");
        }else {
            lastPay.setText("¥"+num*goodsBean.getPrice()+"");
        }
    }
}
