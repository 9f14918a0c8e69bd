/*
 * Robolectric tests of MainActivity against the shared replacement server. One test walks the
 * bottom tabs and reads the title of the fragment on show. The other raises the server's version
 * so the app offers an update, then checks the storage permission request and the download.
 * shownTab does the reading: it settles the looper so fragment transactions commit, then finds the
 * single visible fragment in main_content.
 */
package com.dranonix.xiong.yuexi;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /** The view of the one tab fragment on show. */
    public static View shownTab(MainActivity main) throws Exception {
        settle(50);
        View shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the main_content container count, and hidden ones are skipped. A
            // second visible one fails the test, and finding none returns null.
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getView();
            }
        }
        return shown;
    }

    static String shownTitle(MainActivity main) throws Exception {
        return text(shownTab(main), R.id.top_title);
    }

    @Test
    public void tabsOpenTheirFragmentsAndChangeTabShowsMember() throws Exception {
        MainActivity main = launch(MainActivity.class);
        assertEquals("约洗", shownTitle(main));
        int[] tabs = {R.id.tab_min, R.id.tab_shop, R.id.tab_order, R.id.tab_member, R.id.tab_home};
        String[] titles = {"我的", "约洗商城", "订单", "会员", "约洗"};
        // The loop ends on tab_home, so the home tab is showing again afterwards. The settle
        // inside shownTitle runs the looper between taps, as click() does.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(titles[i], shownTitle(main));
        }
        // The "Change_Tab" broadcast makes MainActivity switch to the member tab, as the title
        // shows.
        main.sendBroadcast(new Intent("Change_Tab"));
        assertEquals("会员", shownTitle(main));
    }

    @Test
    public void newerVersionOnServerOffersUpdateAtStartAndDownloadsOnceStorageIsGranted() throws Exception {
        // setConfig returns the old value, which the finally block puts back so that later tests
        // on the shared server see the usual version.
        JsonElement last = server.setConfig("last_version_code", 2);
        try {
            MainActivity main = launch(MainActivity.class);
            waitFor("update offer", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("下载提示", offer.getTitleView().getText().toString());
            assertEquals("发现新版本V1.0  是否更新？", offer.getContentView().getText().toString());

            offer.getActionButton(DialogAction.POSITIVE).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(100, asked.requestCode);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
            // Until storage is granted, accepting the offer only asks for the permission and
            // queues no download.
            assertEquals(0, downloads.getRequestCount());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Grants the permission, then delivers the result by hand with the same request code
            // 100. The app answers by showing the offer again as a new dialog, which the wait
            // below detects.
            main.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            waitFor("the offer again", () -> ShadowDialog.getLatestDialog() != offer);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // After the second acceptance exactly one download is queued, found under the id kept
            // in UpdateAppUtils.id.
            assertEquals(1, downloads.getRequestCount());
            assertEquals("https://www.app.example/app/yuexi.apk",
                    shadowOf(downloads.getRequest(UpdateAppUtils.id)).getUri().toString());
        } finally {
            server.setConfig("last_version_code", last);
        }
    }
}
