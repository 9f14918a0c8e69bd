/*
 * Shop web screen whose toolbar setup defers entirely to BaseWebActivity.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import com.dranonix.xiong.yuexi.base.BaseWebActivity;

public class ShopWebActivity extends BaseWebActivity {

    @Override
    protected void initToolBar() {
        super.initToolBar();
    }
}
