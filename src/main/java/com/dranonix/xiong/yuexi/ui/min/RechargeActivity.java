/*
 * Pays a recharge order: reads the order number and price from the intent's "data" bundle and
 * hands them to PayHelper in recharge mode.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.os.Bundle;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.ui.businesswork.PayHelper;

/**
 * 支付充值订单（Bundle "data"：orderNum、price），不能用钱包
 */
public class RechargeActivity extends BaseActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("充值");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        // MemberFragment 打开本页时未必设过 pay_remark
        contants.pay_remark = 1;
        Bundle data = getIntent().getBundleExtra("data");
        new PayHelper(this, data.getString("orderNum"), data.getString("price"));
    }
}
