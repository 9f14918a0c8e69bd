/*
 * Keeps one shared loading dialog, which a tap outside does not close, that is shown and later
 * dismissed through static calls.
 */
package com.dranonix.xiong.yuexi.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 功能描述：封装网络数据的加载对话框
 */
public class ProgressDialogUtils {

    public static ProgressDialog loadingDialog;

    /**
     *  显示加载对话框
     */
    public static void ShowDialog(Context context){
        loadingDialog=new ProgressDialog(context);
        loadingDialog.setMessage("加载中 请稍后...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     *  隐藏加载对话框
     */
    public static void DissmissDialog(){
        // Must follow ShowDialog, since loadingDialog is null until then; a second ShowDialog
        // replaces the reference, so calls should be paired one to one.
        loadingDialog.dismiss();
    }
}
