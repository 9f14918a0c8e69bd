/*
 * Reads the installed versionName and stores its leading numeric part in contants for web pages; a
 * name that starts with a letter, such as "v2.0", stores "".
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dranonix.xiong.yuexi.costant.contants;

/**
 * 版本号工具。
 */
public class VersionUtils {

    /**
     * 当前安装包的 versionName；取不到时为 ""。
     */
    public static String getVersionName(Context context) {
        try {
            // A flags value of 0 asks only for basic package info.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName yields "" rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 把 versionName 开头的数字部分（如 "1.2.3-beta" 取 "1.2.3"）存入 contants.versionSubForJs，
     * 各网页在地址后加 "&version=" 带给页面脚本。
     */
    public static void saveVersionNameSub(String versionName) {
        // 去掉第一个既非数字也非 "." 的字符及其后的部分
        contants.versionSubForJs = versionName == null ? "" : versionName.replaceAll("[^0-9.].*", "");
    }
}
