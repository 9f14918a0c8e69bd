/*
 * Checks the server for a newer app version and, if one exists, offers to download the new package
 * through the system download manager. upDateApp must run first: it stores the activity in the
 * static context that the shared response handler, the dialog and the download all use, then
 * starts the request with that handler. A successful reply flows into parseUrl, which compares the
 * server's version code with the installed one and shows the update dialog; accepting it checks
 * the storage permission and then enqueues the download.
 */
package com.dranonix.xiong.yuexi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppUtils {

    /**
     * Download manager id of the last enqueued package download; stays 0 until downLoad runs.
     */
    public static long id =0;

    /**
     * Set by upDateApp and read by every later step, including the handler callbacks, so it holds
     * the most recent caller's activity.
     */
    public static Activity context;

    /**
     * 更新版本 判断
     *
     * @param activity
     */
    public static void upDateApp(Activity activity) {
        context = activity;
        HttpClient.doHttpUpdateApp(handler);
    }

    /**
     * Created once when the class loads and reused for every check, so its callbacks depend on
     * context being set rather than on any state of their own.
     */
    public static AsyncHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            parseUrl(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Toast.makeText(context,"您的网络出错了",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reads the installed package's version code; if the lookup fails it returns 0, so any
     * positive server code counts as newer.
     */
    private static int getLocalVersionCode() {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Expects result.last_version_code, result.last_version and result.apk_url; a missing or
     * mistyped field throws JSONException, which is only logged, so neither a dialog nor a toast
     * appears.
     */
    private static void parseUrl(JSONObject response) {
        if (TextUtils.isEmpty(response.toString())) {
            Toast.makeText(context, "获取版本信息出错！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject result = response.getJSONObject("result");
                int last_version_code = result.getInt("last_version_code");
                String version = result.getString("last_version");
                String apkUrl = result.getString("apk_url");

                // Only a strictly higher code shows the dialog; for example server 12 against
                // installed 11 shows it, while 11 against 11 falls to the optional up-to-date
                // toast.
                if (last_version_code > getLocalVersionCode()) {
                    downMaterialDialog(apkUrl, version);
                } else {
                    if(contants.isShwoVersionToast){
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                MyLog.i("异常:"+e.getMessage());
            }
        }
    }

    /**
     * 弹出下载dialog
     *
     * @param url
     * @param version
     */

    private static void downMaterialDialog(final String url, String version) {
        new MaterialDialog.Builder(context)
                .title("下载提示")
                .content("发现新版本V"+version+"  是否更新？")
                .positiveText("更新")
                .negativeText("取消")
                .negativeColor(context.getResources().getColor(R.color.black))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // If write access is missing this only starts the permission request with
                        // code 100 and returns false, so the download does not begin from this
                        // click.
                        if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)) {
                            downLoad(url);
                        }
                    }
                }).show();
    }

    /**
     * Uses the static context, so upDateApp must have run first; the MIME type set below marks the
     * saved file as an Android package.
     */
    public static void downLoad(String url) {
        Toast.makeText(context,"已开始下载",Toast.LENGTH_SHORT).show();
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Uri mUri = Uri.parse(url);
        DownloadManager.Request mRequest = new DownloadManager.Request(mUri);
        mRequest.allowScanningByMediaScanner()/*设定该文件能被  媒体文件扫描器扫描*/;
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);/*设定只能在上面的两种情况下下载*/
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);/*设定 下载后通知栏可见*/
        mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "yuexi.apk");/*设定下载文件要保存的位置*/
        mRequest.setVisibleInDownloadsUi(true);/*设置可见下载中...*/
        mRequest.setTitle(context.getResources().getString(R.string.app_name));/*设置标题*/
        mRequest.setMimeType("application/vnd.android.package-archive");
        // enqueue returns at once with the download id; the transfer itself runs in the system
        // download service.
        id = mDownloadManager.enqueue(mRequest);
    }
}
