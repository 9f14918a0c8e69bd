/*
 * Same page as its parent; only the title changes, replacing the one the parent set.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

/**
 * 首页弹窗广告的网页，地址由 "url" 传入
 */
public class AdverWebActivity extends AdWebActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("活动详情");
    }
}
