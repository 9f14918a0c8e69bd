/*
 * Turns a Bitmap into PNG bytes for a share payload, and optionally recycles the bitmap
 * afterwards.
 */
package com.dranonix.xiong.yuexi.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的小工具。
 */
public class Util {

    /**
     * 把图片按 PNG 压缩成字节数组（如分享缩略图）；needRecycle 为 true 时随后回收该图片。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // compress has already written every pixel into the stream by this point, so recycling
            // leaves the returned bytes intact.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
