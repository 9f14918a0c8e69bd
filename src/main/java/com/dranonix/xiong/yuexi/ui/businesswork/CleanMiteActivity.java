/*
 * Lets the user build a cart of services across tabbed pages and shows the cart's running item
 * count and price. The tabs come from a list in the launch intent, with one MyFragment per tab.
 * The cart is a static list shared by the whole process, and it is emptied each time a screen sets
 * itself up. A broadcast with the action Refresh_ShoppingCart_UI makes the screen recompute both
 * totals from that list. The two buttons pass the same list on to the cart screen or the payment
 * screen.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.model.TabBean;
import com.dranonix.xiong.yuexi.ui.businesswork.fragment.MyFragment;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

public class CleanMiteActivity extends BaseActivity  implements View.OnClickListener{
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set in initView and cleared in onDestroy only while it still points at this screen, so it
     * refers to the most recently set up live instance.
     */
    static CleanMiteActivity instance;
    /**
     * Static, so it outlives any one screen and can be reached from other classes; initView
     * empties it, so each new screen starts with an empty cart.
     */
    public static  ArrayList<ProjectBean> shoppingCartList  = new ArrayList<>();
    public View cartView;
    public TextView totalPrice;
    public View nextView;
    public TextView totalCount;
    /**
     * Created and registered in initView and unregistered in onDestroy, so those two calls must
     * stay paired.
     */
    MyBroadCastReceiver myBroadCastReceiver = null;
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("除螨");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clean_mite_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        totalCount = (TextView) findViewById(R.id.totalCount);
        totalPrice = ((TextView) findViewById(R.id.totalPrice));
        nextView = findViewById(R.id.nextView);
        nextView.setOnClickListener(this);
        cartView = findViewById(R.id.cartView);
        cartView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        setupViewPager(viewPager);

        myBroadCastReceiver =new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_ShoppingCart_UI");
        registerReceiver(myBroadCastReceiver,filter);

        // Drops anything an earlier screen left in the static cart; the totals text is not
        // recomputed here, only on the next refresh broadcast.
        shoppingCartList.clear();
    }

    private void setupViewPager(ViewPager viewPager) {

        // Precondition: the launch intent carries a Bundle under "bundle" holding a serializable
        // List<TabBean> under "tabBeanList", or this throws; an empty list gives a pager with no
        // pages.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        List<TabBean> tabBeanList = (List<TabBean>) bundleExtra.getSerializable("tabBeanList");

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Every fragment is added before setAdapter, so getCount is already final when the pager
        // first asks for it.
        for (int i = 0; i < tabBeanList.size(); i++) {
            adapter.addFragment(MyFragment.newInstance(tabBeanList.get(i)));
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter has no getPageTitle, so setupWithViewPager creates the tabs without text;
        // the names are set afterwards, with tab i taking the name of tabBeanList[i].
        for (int i = 0; i < tabBeanList.size(); i++) {
            tabLayout.getTabAt(i).setText(tabBeanList.get(i).getName());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cartView:
                Bundle bundle = new Bundle();
                // Passes the price exactly as it is displayed, including its ¥ prefix, together
                // with the cart list.
                bundle.putString("totalPrice",totalPrice.getText().toString());
                bundle.putSerializable("beanList",shoppingCartList);
                startActivity(new Intent(this,ShopCartActivity.class).putExtra("data",bundle));
                break;
            case R.id.nextView:
                // An empty cart shows a prompt instead of opening payment; the cart button above
                // opens its screen even when the cart is empty.
                if(shoppingCartList.size() == 0){
                    Toast.makeText(this,"请添加服务！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("beanList",shoppingCartList);
                startActivity(new Intent(this,OrderPayActivity.class).putExtra("data",bundle1));
                break;
        }
    }


    /**
     * Keeps the fragments in the order they were added, so position i is the i-th fragment added
     * and matches tab i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in initView; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(myBroadCastReceiver);
        // Lets go of this screen, unless a newer one has taken its place.
        if (instance == this) instance = null;
    }



    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check passes for every broadcast this
            // receiver gets.
            if(intent.getAction().equals("Refresh_ShoppingCart_UI")){
                changeCartUI(shoppingCartList);
            }
        }

    }

    /**
     * Recomputes both totals from scratch on every call instead of adjusting the values shown
     * before.
     */
    private void changeCartUI(ArrayList<ProjectBean> shoppingCartList) {
        int countSum = 0;
        double priceSum = 0;
        for (int i = 0; i < shoppingCartList.size(); i++) {

            String count = shoppingCartList.get(i).getCount();
            // Counts are stored as strings and parsed as doubles; a count that is not a number
            // throws NumberFormatException here.
            Double itemCount = Double.valueOf(count);
            // The running count is cut to an int after each addition, so fractions are dropped
            // step by step: counts "2" and "1.5" give 2, then (int) 3.5 = 3.
            countSum =(int) (countSum + itemCount);


            double price = shoppingCartList.get(i).getPrice();
            // Each line's amount comes from DoubleUtil.mul of the unit price and the count, and
            // DoubleUtil.add folds it into priceSum.
            Double itemPrice = DoubleUtil.mul(price, itemCount);
            priceSum = DoubleUtil.add(priceSum, itemPrice);

        }


        totalCount.setText(countSum + "");
        // The sum appears in Java's default double format after a ¥ sign, so 30 is shown as ¥30.0.
        totalPrice.setText("¥" + priceSum);

    }

}
