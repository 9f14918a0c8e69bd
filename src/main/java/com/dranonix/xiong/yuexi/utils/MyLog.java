package com.dranonix.xiong.yuexi.utils;

import android.util.Log;

/**
 * 统一管理log打印
 */
public class MyLog {
private static final String TAG="DEBUG";
    /**
     *  info
     * @param msg
     */
    public static void i(String msg){
        Log.i(TAG,msg);
    }
    /**
     *  debug
     * @param msg
     */
    public static void d(String msg){
        Log.d(TAG,msg);
    }
    /**
     *  error
     * @param msg
     */
    public static void e(String msg){
        Log.e(TAG,msg);
    }

}
