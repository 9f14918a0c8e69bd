/*
 * Hosts five tab fragments under one RadioGroup. Each fragment is created on its first selection
 * and afterwards hidden and shown rather than replaced, so it survives tab switches. Tab clicks,
 * the "Change_Tab" broadcast and direct calls all go through showFragment, which keeps the current
 * index and the checked button in step. A static instance points at the live activity, and
 * UpdateAppUtils.upDateApp runs at start and again when request 100 is granted.
 */
package com.dranonix.xiong.yuexi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.dranonix.xiong.yuexi.ui.businesswork.fragment.HomeFragment_;
import com.dranonix.xiong.yuexi.ui.member.MemberFragment;
import com.dranonix.xiong.yuexi.ui.min.MinFragment;
import com.dranonix.xiong.yuexi.ui.order.OrderFragment;
import com.dranonix.xiong.yuexi.ui.shop.ShopFragment;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;

/**
 * 主页面：首页、会员、订单、商城、我的五个标签页。
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity instance;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_member, R.id.tab_order, R.id.tab_shop, R.id.tab_min};
    /**
     * Indexed like TAB_IDS. An entry stays null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means nothing is shown yet, so the first showFragment call has nothing to hide.
     */
    private int current = -1;
    private RadioGroup tabs;

    /**
     * "Change_Tab" 打开会员页
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFragment(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lay);
        instance = this;
        tabs = (RadioGroup) findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its tab index. Ids not in TAB_IDS are
                // ignored.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showFragment(i);
                    }
                }
            }
        });
        showFragment(0);
        registerReceiver(receiver, new IntentFilter("Change_Tab"));
        UpdateAppUtils.upDateApp(this);
    }

    public void showFragment(int index) {
        // This early return also ends the loop that tabs.check below would start, because check
        // fires onCheckedChanged with the same index.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allows the commit after state is saved, which can happen when the broadcast arrives
        // while the activity is in the background. Such a change may not be restored if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
        // current must be set before tabs.check so that the re-entrant showFragment call hits the
        // early return.
        current = index;
        tabs.check(TAB_IDS[index]);
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return HomeFragment_.newInstance();
            case 1:
                return MemberFragment.newInstance();
            case 2:
                return OrderFragment.newInstance();
            case 3:
                return ShopFragment.newInstance();
            // Index 4, and any other value, falls through to this branch.
            default:
                return MinFragment.newInstance();
        }
    }

    /**
     * 100: 更新时申请的存储权限，授予后重新检查版本再下载
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateAppUtils.upDateApp(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Clears the static handle only if it still points here, so a newer MainActivity created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
