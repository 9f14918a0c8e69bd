/*
 * Converts images between forms: it decodes a file path into a Bitmap, resolves a content Uri to a
 * file path through the MediaStore DATA column, and encodes a Bitmap as Base64 JPEG text.
 */
package com.dranonix.xiong.yuexi.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class imageUtils {
    public static Bitmap getBitmapFromPath(String ImagePath) {
        return BitmapFactory.decodeFile(ImagePath);
    }

    public static String getImagePathFromUri(Uri imageUri, Activity context) {
        String imagePath = imageUri.getPath();
        // Only a Uri whose path starts with /external is looked up; any other Uri returns its own
        // path unchanged.
        if (imagePath.startsWith("/external")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, null);

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // The path is read from the first row of the query result.
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
            cursor.close();

        }
        return imagePath;
    }

    public static String BitmapToBase64(Bitmap bit) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();//创建ByteArrayOutputStream类
        MyLog.i("bit.getByteCount()//" + bit.getByteCount());
        // getByteCount is the uncompressed pixel size, and a larger bitmap gets a lower JPEG
        // quality: 50,000,000 bytes is above 40,000,000 but not above 70,000,000, so it is encoded
        // at quality 50.
        if (bit.getByteCount() > 100000000) {
            bit.compress(Bitmap.CompressFormat.JPEG, 10, bos);
        } else if (bit.getByteCount() > 70000000) {
            bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        } else if (bit.getByteCount() > 40000000) {
            bit.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        } else if (bit.getByteCount() > 20000000) {
            bit.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        } else {
            bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
