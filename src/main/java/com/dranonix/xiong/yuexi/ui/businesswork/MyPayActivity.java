/*
 * Order-payment screen: reads the serialized order from the intent and passes its number and
 * money, as text, to PayHelper, which fills the pay_lay views and runs the payment.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.OrderNumBean;

/**
 * 支付订单（"orderNumBean"：number、money）
 */
public class MyPayActivity extends BaseActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("支付订单");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        // OrderInActivity 打开本页前不设 pay_remark
        contants.pay_remark = 0;
        OrderNumBean bean = (OrderNumBean) getIntent().getSerializableExtra("orderNumBean");
        new PayHelper(this, bean.getNumber(), "" + bean.getMoney());
    }
}
