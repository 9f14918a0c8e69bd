/*
 * Checks the URL each WebView screen loads. start returns the query of uid, token and version
 * "1.0.0" that most pages append. A table then opens each Mine-tab entry and compares the last
 * loaded URL. Booking screens are launched directly with their bundles. Some pages carry only the
 * version or no query at all, so every row states its full expected URL. The last test changes the
 * package's versionName and runs WelcomeActivity, so the saved version becomes the leading numbers
 * of that name.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.BusinessWorkActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.ChooseAddressActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.PlayImgInfoActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.QuestionActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.TimeActivity;
import com.dranonix.xiong.yuexi.utils.VersionUtils;
import com.dranonix.xiong.yuexi.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestCase {

    static String loaded(Activity page) {
        // Robolectric records the last URL handed to the screen's R.id.webView without loading it,
        // and this returns that URL.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** A fresh user, and the version text saved as the splash saves it; returns the pages' query. */
    private static String start() throws Exception {
        TokenBean user = loginUser();
        VersionUtils.saveVersionNameSub(VersionUtils.getVersionName(RuntimeEnvironment.getApplication()));
        // The version is written literally, so the saved version text must come out as "1.0.0" for
        // every expected URL below.
        return "?uid=" + user.getUid() + "&token=" + user.getToken() + "&version=1.0.0";
    }

    @Test
    public void minePagesLoadWithTheUser() throws Exception {
        String q = start();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_min).performClick();
        View mine = MainActivityTest.shownTab(main);
        // Each row holds the view to click, the activity it must start and the exact URL; the
        // donation and question pages do not take the user query.
        Object[][] pages = {
                {R.id.integral, IntegralActivity.class, "https://h5.shop.example/html/score-mall.html" + q},
                {R.id.donation, DonationActivity.class, "http://h5.cleanhome.example/html/my-jz.html?version=1.0.0"},
                {R.id.invitation, ShareWebActivity.class, "https://h5.app.example/html/share.html" + q},
                {R.id.coupon, CouponActivity.class, "https://h5.cleanhome.example/html/coupon.html" + q},
                {R.id.question, QuestionWebActivity.class, "http://h5.example/html/cj-problem.html"},
        };
        for (Object[] page : pages) {
            mine.findViewById((Integer) page[0]).performClick();
            // asSubclass turns the row's raw Class into an Activity class that follow accepts.
            assertEquals(page[2], loaded(follow(main, ((Class<?>) page[1]).asSubclass(Activity.class))));
        }
    }

    @Test
    public void bookingPagesLoadWithTheirParameters() throws Exception {
        String q = start();
        // Setting the city to "beijing" is what puts city=beijing into the time page's URL.
        setCity("北京", "beijing");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("https://h5.example/html/choose-address.html" + q, loaded(launch(ChooseAddressActivity.class)));
        assertEquals("https://h5.service.example/html/wallet.html" + q, loaded(launch(WalletActivity.class)));
        Bundle booking = new Bundle();
        booking.putString("cid", "1");
        booking.putString("aid", "7");
        assertEquals("https://h5.example/html/server-time.html?city=beijing&cid=1&aid=7&version=1.0.0",
                loaded(launch(TimeActivity.class, new Intent(app, TimeActivity.class).putExtra("bundle", booking))));
        // The server's second index banner becomes the AdBean that PlayImgInfoActivity receives as
        // "playImgBean".
        AdBean banner = JsonUtils.getObj(post("sys/index", "type", "index_banner").getJSONArray("result").getJSONObject(1).toString(), AdBean.class);
        assertEquals("https://h5.service.example/html/activity-kt.html?version=1.0.0",
                loaded(launch(PlayImgInfoActivity.class, new Intent(app, PlayImgInfoActivity.class).putExtra("playImgBean", banner))));

        // a service page's "常见问题" shows the server's help of that category
        Bundle page = new Bundle();
        page.putString("url", "https://h5.service.example/html/jdqx.html");
        page.putString("id", "1");
        page.putString("name", "家电清洗");
        BusinessWorkActivity service = launch(BusinessWorkActivity.class, new Intent(app, BusinessWorkActivity.class).putExtra("bundle", page));
        injs(service.findViewById(R.id.webView), "cjQuestion", "1");
        QuestionActivity help = follow(service, QuestionActivity.class);
        // The help text lists each entry as question, answer and a blank line, starting with the
        // first entry of category 1.
        waitFor("help", () -> text(help, R.id.helpText).startsWith("空调多久清洗一次？\n建议每年使用季前清洗一次。\n\n清洗需要多长时间？"));
    }

    @Test
    public void versionTextInUrlsIsTheLeadingNumbersOfVersionName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed on the shadowed package info before the splash runs, so the
        // splash saves the changed value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0-beta3";
        launch(WelcomeActivity.class);
        // "2.1.0-beta3" becomes "2.1.0": everything after the leading numbers is dropped.
        assertEquals("http://h5.cleanhome.example/html/my-jz.html?version=2.1.0", loaded(launch(DonationActivity.class)));
    }
}
