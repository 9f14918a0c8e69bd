/*
 * Shows the locally stored shopping cart as a list, keeps a running total and hands the cart on to
 * order confirmation. initData loads the stored list and wraps it in ProductCartAdapter, which
 * sends its plus and minus taps back to onClick. changeUI and the context-menu delete both edit
 * the static list in place and then call notifyDataSetChanged. The registered DataSetObserver
 * reacts to every such call by writing the whole list back through LocalCartController and
 * recomputing the total, so an edit is saved and priced only if it ends with a notify call.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.ProductCartAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

import java.util.ArrayList;

public class ProductCartActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.listView)
    FullListView listView;
    @BindView(R.id.nextView)
    LinearLayout nextView;
    ProductCartAdapter adapter;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    @BindView(R.id.cartView)
    LinearLayout cartView;
    /**
     * Static, so every instance of this screen shares it; it is the same list object the adapter
     * shows, which lets the handlers edit it directly.
     */
    static ArrayList<ProductBean> list;
    static ProductCartActivity instance;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("购物车");
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.product_cart_lay;
    }
    @Override
    protected void initView() {
        super.initView();
        instance=this;
    }
    /**
     * Runs after each adapter.notifyDataSetChanged(): it overwrites the stored cart with the
     * current list, then refreshes the total, so deletions and count changes are saved at once.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            LocalCartController.setLocalCartList(ProductCartActivity.this, list);
            calculation();
        }
    };
    @Override
    protected void initData() {
        super.initData();
        nextView.setOnClickListener(this);
        list = LocalCartController.getLocalCartList(this);
        // When nothing is stored the list is null, so no adapter is built, no total is computed
        // and the list view receives a null adapter.
        if (list != null) {
            adapter = new ProductCartAdapter(this, list);
            // The adapter gets this activity as the listener for its minus and plus views, whose
            // clicks reach onClick with the ids reduceImg and addImg.
            adapter.setOnAddNum(this);
            adapter.setOnSubNum(this);
            adapter.registerDataSetObserver(dataSetObserver);
            // Computes the first total here, because the observer fires only on later changes.
            calculation();
        }
        listView.setAdapter(adapter);
        //注册上下文菜单,
        registerForContextMenu(listView);
    }

    //==================注册右键菜单
    //创建上下文菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //把删除放在上下文菜单里面--》资源文件menuInflater填充
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_menu, menu);
    }

    //菜单选中执行的动作
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //获取上下文菜单菜单的信息--》适配器视图的菜单信息
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        //比较当前选中的菜单条目的id和上下文菜单的id是否相同
        if (item.getItemId() == R.id.delete) {
            //根据每个条目的id--》position原始数组中移除该条目
            list.remove(menuInfo.position);
            // Triggers the observer, which saves the shortened cart and recalculates the total.
            adapter.notifyDataSetChanged();
        }
        return super.onContextItemSelected(item);
    }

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
                if (list != null && list.size() != 0) {
                    Bundle bundle = new Bundle();
                    // The cart travels as a Serializable inside a Bundle stored under the extra
                    // "bundle", the same shape the product screen uses for an immediate purchase.
                    bundle.putSerializable("productList", list);
                    startActivity(new Intent(this, ProductOrderConfirmActivity.class).putExtra("bundle", bundle));
                } else {
                    Toast.makeText(this, "请添加商品", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the row position from the tapped view's tag, which must be an Integer. Plus raises the
     * count string by one, and minus lowers it only while it is above 1, so "1" stays "1". A tag
     * that is not an Integer changes nothing, but the adapter is still notified.
     */
    private void changeUI(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            Integer position = (Integer) tag;
            String count = list.get(position).getCount();
            Integer quantity = Integer.valueOf(count);
            if (v.getId() == R.id.addImg) {
                quantity++;
                list.get(position).setCount(quantity + "");
            } else if (v.getId() == R.id.reduceImg) {
                if (quantity > 1) {
                    quantity--;
                    list.get(position).setCount(quantity + "");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums special price times count for each item through DoubleUtil. Example: special 12.5 with
     * count "3" gives 37.5; adding an item at 10.0 with count "1" gives 47.5, shown as "¥47.5元".
     * An empty list shows "¥0.0元".
     */
    private void calculation() {
        Double allPrice = 0.0;
        for (int i = 0; i < list.size(); i++) {
            double price = list.get(i).getSpecial();
            String count = list.get(i).getCount();
            Double quantity = Double.valueOf(count);
            Double mul = DoubleUtil.mul(quantity, price);
            allPrice = DoubleUtil.add(mul, allPrice);
        }
        totalPrice.setText("¥" + allPrice + "元");
    }
}
