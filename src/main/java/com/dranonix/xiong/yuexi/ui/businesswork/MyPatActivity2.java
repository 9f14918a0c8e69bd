/*
 * Reads the serialized order and the total from the Intent and hands both, turned into Strings, to
 * a new PayHelper that it does not keep.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.model.offlineRequest;

/**
 * 支付活动订单（"offlineRequest" 的订单号，"allPrice" 为下单页算出的总价）
 */
public class MyPatActivity2 extends BaseActivity {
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
        // The cast needs the extra present; if it is missing, request is null and the next line
        // throws.
        offlineRequest request = (offlineRequest) getIntent().getSerializableExtra("offlineRequest");
        // Defaults to 0 if absent; "" + allPrice prints a double, so 128 becomes "128.0".
        double allPrice = getIntent().getDoubleExtra("allPrice", 0);
        new PayHelper(this, "" + request.getResult().getNumber(), "" + allPrice);
    }
}
