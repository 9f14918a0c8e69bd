/*
 * Callback that hands a completed location result, a city plus latitude and longitude, to its
 * implementer.
 */
package com.dranonix.xiong.yuexi.myinterface;

/**
 * 定位后的Location监听，实现获取location相关信息
 */

public interface InterfaceLocation {
    void getLocationInfo(String city, double latitude, double longitude);
}
