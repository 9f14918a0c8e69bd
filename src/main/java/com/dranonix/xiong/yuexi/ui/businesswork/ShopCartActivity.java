/*
 * Shows the shared cart held in CleanMiteActivity.shoppingCartList, lets the user change
 * quantities or delete rows, and passes the list on to OrderPayActivity. Every change goes through
 * adapter.notifyDataSetChanged, which fires the registered DataSetObserver. The observer
 * recomputes the total from price times count and broadcasts Refresh_ShoppingCart_UI so other
 * screens can refresh. The total from the incoming bundle is shown until the first such change.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.CartAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
    Bundle bundle;
    FullListView listView;
    CartAdapter adapter;
    public View nextView;
    public TextView totalPrice;

    /**
     * Registered on the adapter in initView, so each notifyDataSetChanged in this activity
     * recomputes and rebroadcasts the total.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        //当集合中的元素被删除或者数据源发生变化之后，会调用这个方法
        @Override
        public void onChanged() {
            super.onChanged();
            calculation();
        }
    };


    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("购物车");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_cart_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.cartView).setVisibility(View.GONE);
        nextView = findViewById(R.id.nextView);
        totalPrice = (TextView) findViewById(R.id.totalPrice);

        nextView.setOnClickListener(this);

        // changeUI and onContextItemSelected write to CleanMiteActivity.shoppingCartList directly,
        // so the cart other screens read changes too; this activity receives the adapter's plus
        // and minus taps in onClick.
        adapter = new CartAdapter(ShopCartActivity.this, CleanMiteActivity.shoppingCartList);
        //点击了加号 ，对应的是适配器的联合体。
        adapter.setOnAddNum(this);
        //点击了减号， 对应的是适配器的联合体。
        adapter.setOnSubNum(this);
        listView = (FullListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);

        //注册监听当前这个适配器的变化
        adapter.registerDataSetObserver(dataSetObserver);

    }

    //这个方法的作用是绑定长按菜单，调用后就可以在长按的时候弹出菜单了。
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_menu, menu);
    }

    @Override
    protected void initData() {
        super.initData();
        bundle = getIntent().getBundleExtra("data");
        // Requires a "data" bundle extra holding a totalPrice string; this is only the starting
        // text until calculation replaces it.
        totalPrice.setText(bundle.getString("totalPrice").toString());
    }


    //选择长按菜单时做出相应的应对
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the long-pressed list row and is used as the cart index; the notify below
        // also reruns calculation through the observer.
        AdapterView.AdapterContextMenuInfo itemMenu = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.delete) {
            //删除集合中点击的元素
            CleanMiteActivity.shoppingCartList.remove(itemMenu.position);
            //同时更新界面和集合中元素。
            adapter.notifyDataSetChanged();
        }
        return super.onContextItemSelected(item);
    }

    //释放掉联合体
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(listView);
    }




    //完成点击事件的逻辑处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reduceImg:
                changeUI(v);
                break;
            case R.id.addImg:
                changeUI(v);
                break;
            case R.id.nextView:
                // An empty cart stops here with a prompt instead of opening payment.
                if(CleanMiteActivity.shoppingCartList.size()==0){
                    Toast.makeText(this,"请添加服务！", Toast.LENGTH_SHORT).show();
                    break;
                }
                //实现跳转
                Bundle bundle = new Bundle();
                //将要传递的集合放入到bundle中
                bundle.putSerializable("beanList", CleanMiteActivity.shoppingCartList);
                // The cart goes in as a Serializable under beanList inside a "data" bundle, the
                // same extra key this activity reads its own total from.
                startActivity(new Intent(this,OrderPayActivity.class).putExtra("data",bundle));
                break;
        }
    }

    /**
     * The tapped button's tag holds the row position. Plus always adds one, while minus acts only
     * when the count is above 1, so "1" stays "1". Counts are stored as strings, so each change is
     * parsed and written back. The notify runs even without a usable tag.
     */
    private void changeUI(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            Integer position = (Integer) tag;
            String num = CleanMiteActivity.shoppingCartList.get(position).getCount();
            //原本对应的数量
            Integer number = Integer.valueOf(num);
            if (v.getId() == R.id.addImg) {
                //点击加号的时候增加
                number = number + 1;
                //更新内存集合中 对应的数量
                CleanMiteActivity.shoppingCartList.get(position).setCount("" + number);
            } else if (v.getId() == R.id.reduceImg && number > 1) {
                //点击减号的时候减少
                number = number - 1;
                //更新内存集合中 对应的数量
                CleanMiteActivity.shoppingCartList.get(position).setCount("" + number);
            }
        }
        //更新界面
        adapter.notifyDataSetChanged();
    }

    //根据服务单价和服务数量计算总价
    private void calculation() {
        // Example: a row priced 50.0 with count "2" and one priced 30.0 with count "1" give 100.0
        // + 30.0 = 130.0, shown as ¥130.0; an empty cart shows ¥0.0.
        Double allPrice = 0.0;
        for (int i = 0; i < CleanMiteActivity.shoppingCartList.size(); i++) {
            double price = CleanMiteActivity.shoppingCartList.get(i).getPrice();//服务单价
            String count = CleanMiteActivity.shoppingCartList.get(i).getCount();//服务数量
            //将字符串转换为数字，否则后面与价格相乘会报错
            Double number = Double.valueOf(count);
            //之后直接相乘，叠加的到最总价格
            allPrice += DoubleUtil.mul(number,price);
        }
        totalPrice.setText("¥"+allPrice);
        // Sent on every recompute, deletions included.
        sendBroadcast(new Intent("Refresh_ShoppingCart_UI"));
    }
}
