/*
 * Reports whether external storage is mounted read-write; any other state, read-only included,
 * gives false.
 */
package com.dranonix.xiong.yuexi.utils;

import android.os.Environment;

/**
 * 检查SD卡是否已经装载
 */
public class SdUtils {
    public static boolean ExistSDCard(){
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return  false;
        }
    }
}
