/*
 * Checks one runtime permission and, if it is missing, asks the system for it.
 */
package com.dranonix.xiong.yuexi.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 检查并申请运行时权限
 */
public class PermissionUtils {


    /**
     * Returns true only if the permission is already granted; otherwise it starts the request and
     * returns false, and the user's answer arrives later in the activity's permission result
     * callback with num as the request code.
     */
    public static boolean checkPermission(Activity context,String permission,int num){
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {//申请授权权限
            getPermission(context,permission,num);
            flag = false;
        }
        return flag;
    }
    /**
     * 去获取权限
     * @param context
     * @param permission 权限名
     * @param num 获取权限标识
     */
    public static void getPermission(Activity context, String permission, int num){
        ActivityCompat.requestPermissions(context, new String[]{permission}, num);
    }
}
