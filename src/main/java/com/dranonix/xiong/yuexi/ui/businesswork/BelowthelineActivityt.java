/*
 * Shows a product list from the server, lets the user change quantities, keeps a running total and
 * moves on to an order screen, with WeChat sharing from the toolbar menu. initData fetches through
 * HttpClient.getOffline, and initList parses the response into the static list, builds the adapter
 * and registers dataSetObserver. After that, each notifyDataSetChanged from changeUI or onStop
 * reruns calculation, which rewrites totalprices and the prices field. The order button asks
 * loginUtils to check login, and getCheckLoginBean then validates prices and starts
 * activeordersActivity. Each item's quantity lives in its status string, which every reader parses
 * as a number.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.BelowthelineAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.customview.SelectPicPopupWindow;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;
import com.dranonix.xiong.yuexi.wxapi.Util;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 线下生意
 */

public class BelowthelineActivityt extends BaseActivity implements View.OnClickListener, InterfaceLoginRemind {
    private BelowthelineAdapter belowthelineAdapter;
    private ListView list_belowtheline;
    /**
     * Static, so it outlives this activity; initList replaces its one bean with each response, and
     * all other code reads only index 0.
     */
    static ArrayList<BelowthelineBean> list = new ArrayList<>();
    private TextView totalprices;
    private Button orders;
    private IWXAPI api;
    /**
     * Side length in pixels of the square share thumbnail. For example, the logo bitmap is scaled
     * to 150 by 150 before it is converted to bytes.
     */
    private static final int THUMB_SIZE = 150;
    private SelectPicPopupWindow selectPicPopupWindow;
    private String TYPE;
    /**
     * Constructed with this activity during field initialisation, before any lifecycle callback
     * runs.
     */
    public LoginUtils loginUtils = new LoginUtils(this);
    /**
     * Boxed so that null means no total has been computed yet. Only calculation sets it, and
     * getCheckLoginBean checks it before ordering.
     */
    private Double prices;
    private EditText edit_number;
    private EditText edit_yard;
    private EditText beizhu;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_belowtheline_activityt;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("免费送地毯");
        toolBar.inflateMenu(R.menu.cart_menu);  //分享
        toolBar.setOnMenuItemClickListener(listener);
    }

    @Override
    protected void initView() {
        super.initView();
        // Created once here and used by postShare for every share request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        totalprices = (TextView) findViewById(R.id.totalprices);
        list_belowtheline = (ListView) findViewById(R.id.list_belowtheline);
        edit_number = (EditText) findViewById(R.id.edit_number);
        edit_yard = (EditText) findViewById(R.id.edit_yard);
        orders = (Button) findViewById(R.id.bt_Orders);
        beizhu = (EditText) findViewById(R.id.beizhu);
        // Only the order button is wired here. The add and reduce clicks that onClick handles come
        // from the row views, and initList passes this activity to the adapter for them.
        orders.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The response arrives asynchronously, so the list, adapter and total stay empty until
        // onSuccess runs.
        getbelowtheline();
    }

    private void getbelowtheline() {
        HttpClient.getOffline(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only a network success fills the list. The cache and after hooks just call
                // through, and an error only shows a toast, leaving any earlier list in place.
                initList(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(BelowthelineActivityt.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initList(String s) {
        Gson gson = new Gson();
        BelowthelineBean belowthelineBean = gson.fromJson(s, BelowthelineBean.class);
        // Clearing before adding keeps exactly one bean, which changeUI, calculation and onStop
        // all read at index 0.
        list.clear();
        list.add(belowthelineBean);

        belowthelineAdapter = new BelowthelineAdapter(list, this);

        if (list != null) {
            belowthelineAdapter = new BelowthelineAdapter(list, this);
            belowthelineAdapter.setOnAddNum(this);
            belowthelineAdapter.setOnSubNum(this);
            // With the observer registered, every later notifyDataSetChanged recomputes the total.
            // calculation is also called directly because registering an observer does not fire
            // onChanged.
            belowthelineAdapter.registerDataSetObserver(dataSetObserver);
            calculation();
        }
        list_belowtheline.setAdapter(belowthelineAdapter);
        // Must run after setAdapter, because the method reads the adapter back from the ListView.
        setListViewHeightBasedOnChildren(list_belowtheline);
    }

    /**
     * 计算，对ListView的高度的测量
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // A fresh row view is built for each position without a recycled view. measure(0,
                // 0) passes UNSPECIFIED specs, so each row reports its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one. For example, 3 rows of 100 px
            // with 2 px dividers give 300 + 2 × 2 = 304.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * 更新UI
     *
     * @param view
     */
    private void changeUI(View view) {
        // The view's tag carries the row position. A view without an Integer tag skips the update
        // but still notifies the adapter below.
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            Integer position = (Integer) tag;
            String s = list.get(0).getResult().get(position).getStatus();
            // Integer.valueOf throws NumberFormatException if the status text is not an integer.
            Integer quantity = Integer.valueOf(s);
            if (view.getId() == R.id.add) {
                quantity++;
                list.get(0).getResult().get(position).setStatus(quantity + "");
            } else if (view.getId() == R.id.reduce) {
                // Reduce stops at zero: status "2" becomes "1", while "0" stays "0".
                if (quantity > 0) {
                    quantity--;
                    list.get(0).getResult().get(position).setStatus(quantity + "");
                }
            }
        }
        // Notifying runs dataSetObserver, so the total is recalculated after every add or reduce
        // click.
        belowthelineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                changeUI(v);
                break;
            case R.id.reduce:
                changeUI(v);
                break;
            case R.id.bt_Orders:
                // The order continues in getCheckLoginBean, which this activity implements to
                // receive the login check's result.
                loginUtils.checkLogin(this);
                break;
        }
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            calculation();
        }
    };

    private void calculation() {
        Double allPrice = 0.0;
        // Walks every item of the single bean and sums sale_price × quantity through DoubleUtil.
        // For example, prices 12.5 and 3 with quantities 2 and 1 give 25.0 + 3.0 = 28.0.
        for (int i = 0; i < list.get(0).getResult().size(); i++) {

            // Both sale_price and status are parsed with Double.valueOf, so non-numeric text
            // throws NumberFormatException.
            double price = Double.valueOf(list.get(0).getResult().get(i).getSale_price());
            String count = list.get(0).getResult().get(i).getStatus();
            Double quantity = Double.valueOf(count);
            Double mul = DoubleUtil.mul(quantity, price);
            allPrice = DoubleUtil.add(mul, allPrice);
        }
        // Shows the Double's default string form, such as ¥28.0元, and keeps the value in prices
        // for the order step.
        totalprices.setText("¥" + allPrice + "元");
        prices = allPrice;
    }

    Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the share item opens the popup, anchored at the bottom centre of the BRimn
            // view. Returning false reports the click as not consumed.
            switch (item.getItemId()) {
                case R.id.share:
                    TYPE = "分享";
                    selectPicPopupWindow = new SelectPicPopupWindow(BelowthelineActivityt.this, itemsOnClick);
                    selectPicPopupWindow.showAtLocation(BelowthelineActivityt.this.findViewById(R.id.BRimn),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
            return false;
        }
    };

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            //隐藏弹出窗口
            selectPicPopupWindow.dismiss();
            // The popup is dismissed first for any click. Friends then maps to flag 0 and
            // circleoffriends to flag 1, and any other id only closes the popup.
            switch (v.getId()) {
                case R.id.Friends:
                    postShare(0);
                    break;
                case R.id.circleoffriends:
                    postShare(1);
                    break;
                default:
                    break;
            }
        }

    };

    private void postShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://h5.share.example/html/share-ai.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "参加活动赢取”免费“地毯+两年清洗服务";
        msg.description = "足不出户，一键购买，产品+服务一步到位，享受签约式管家级高端家政服务";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        // Only the source bitmap is recycled here, after the scaled copy has been made and
        // converted to bytes.
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 0 sends to a single chat (WXSceneSession), and any other value posts to the
        // timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the millisecond clock to the type, so separate requests get distinct transaction
        // strings, for example "webpage" followed by the current time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void getCheckLoginBean(CheckLoginBean checkLoginBean) {
        if (loginUtils.loopLogin(this)) {
            // prices is null before the first calculation and 0.0 when every quantity is zero.
            // Either case blocks the order with a prompt to add goods.
            if (prices == null || prices == 0.0) {
                Toast.makeText(this, "请添加商品", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "每人只能下单一次，取消或者购买将不能再次购买", Toast.LENGTH_SHORT).show();
                String number = String.valueOf(edit_number.getText());
                String inviteCode = String.valueOf(edit_yard.getText());
                String beizhus = String.valueOf(beizhu.getText());
                Log.i("qwe", inviteCode);
                Log.i("qwe", number);
                Bundle bundle = new Bundle();
                // These keys, together with the outer extra name "bundle", are the contract with
                // activeordersActivity. Renaming a key on one side alone breaks the hand-off.
                bundle.putDouble("prices", prices);
                bundle.putString("number", number);
                bundle.putString("yard", inviteCode);
                bundle.putString("beizhu", beizhus);
                // The whole static list goes along as a Serializable ArrayList, together with the
                // total, quantity, invite code and remark texts.
                bundle.putSerializable("productList", list);
                Intent intent = new Intent(BelowthelineActivityt.this, activeordersActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets every quantity to "0" on leaving the screen; the notify below triggers the
        // observer, so the shown total also returns to 0. Nothing to reset before the items load.
        if (belowthelineAdapter == null) {
            return;
        }
        // Leaving for the order screen also leads here. By then startActivity has already
        // serialised the list into the intent, so the order screen keeps the chosen quantities.
        for (int i = 0; i < list.get(0).getResult().size(); i++) {
            list.get(0).getResult().get(i).setStatus("0");
        }
        belowthelineAdapter.notifyDataSetChanged();
        Log.i("qwe", "清空");
    }
}
