/*
 * Returns the current screen width in pixels from the display metrics of the context's resources.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 获取手机的屏幕信息  获取宽高等
 */
public class ScreenUtills {
    /**
     * 获取当前设置屏幕的宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
