/*
 * Shows a two-item dialog that lets the user either pick an existing image from the gallery or
 * take a new photo with the camera, then launches the matching system activity for a result. The
 * gallery path uses request code takePhoto_0; the camera path uses takePhoto_1 and first creates
 * an empty media store entry whose URI is kept in imageFileUri for the caller's result handler to
 * read, since the camera writes its output there. The two overloads differ only in whether the
 * result goes to a fragment or an activity.
 */
package com.dranonix.xiong.yuexi.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.costant.contants;

/**
 * 功能描述：弹出对话框选择图片  返回uri
 */
public class PhotoUtils {
    /**
     * Shared by both overloads and overwritten on each camera choice, so it holds only the latest
     * camera target and must be read in the result for the most recent takePhoto_1 request.
     */
    public static   Uri imageFileUri;
    /**
     * Starting the activity through the fragment delivers the result to the fragment's
     * onActivityResult rather than the host activity's; context supplies the dialog and the
     * content resolver.
     */
    public static void showChoosePhotoDialog(final Fragment fragment, final Context context){
        String[] images = new String[]{"相册","拍照"};
        new MaterialDialog.Builder(context)
                .title("选择相片")
                .items(images)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which){
                            case 0://相册
                                // ACTION_PICK on the external images collection opens a gallery
                                // picker; the chosen image comes back as a content URI in the
                                // result intent.
                                Intent photos = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                fragment.startActivityForResult(photos, contants.takePhoto_0);
                                break;
                            // Every index other than 0, in practice the second item, takes the
                            // camera path.
                            default://拍照
                                // The empty entry is created in external storage when it is
                                // mounted and in internal storage otherwise; a thrown exception is
                                // only logged.
                                if (SdUtils.ExistSDCard()) {
                                    try {
                                        imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                    } catch (Exception e) {
                                        MyLog.i("发生异常:"+e.toString());
                                    }
                                }else {
                                    try {
                                        imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                                    } catch (Exception e) {
                                        MyLog.i("发生异常:"+e.toString());
                                    }
                                }
                                // insert can return null, so the camera starts only when a target
                                // URI exists; EXTRA_OUTPUT makes the camera write the full photo
                                // to that URI instead of returning a thumbnail.
                                if (imageFileUri != null) {
                                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    fragment.startActivityForResult(getImageByCamera, contants.takePhoto_1);
                                }else {
                                    Toast.makeText(context,"发生意外 无法写入相册！",Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // Returning false tells the dialog library not to mark the tapped item as
                        // selected.
                        return false;
                    }
                }).show();

    }


    /**
     * Same flow as the fragment variant, but results go to this activity's onActivityResult.
     */
    public static void showChoosePhotoDialog(final Activity context){
        String[] images = new String[]{"相册","拍照"};
        new MaterialDialog.Builder(context)
                .title("选择相片")
                .items(images)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which){
                            case 0://相册
                                Intent photos = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                context.startActivityForResult(photos, contants.takePhoto_0);
                                break;
                            default://拍照
                                if (SdUtils.ExistSDCard()) {
                                    try {
                                        imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                    } catch (Exception e) {
                                        MyLog.i("发生异常:"+e.toString());
                                    }
                                }else {
                                    try {
                                        imageFileUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                                    } catch (Exception e) {
                                        MyLog.i("发生异常:"+e.toString());
                                    }
                                }
                                if (imageFileUri != null) {
                                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                                    context.startActivityForResult(getImageByCamera, contants.takePhoto_1);
                                }else {
                                    Toast.makeText(context,"发生意外 无法写入相册！",Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return false;
                    }
                }).show();

    }
}
