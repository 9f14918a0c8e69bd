/*
 * Contract for screens that set up their data and their views.
 */
package com.dranonix.xiong.yuexi.base;

public interface ActivityInterface {
    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化控件
     */
    void initView();
}
