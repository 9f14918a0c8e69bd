/*
 * Checks the home tab against the test server's fixed content: the banner and list counts, where
 * each item leads, the ad popup's eight-hour snooze, and a load with no products. home starts the
 * main screen and waits until the last block becomes visible, row picks a laid-out list item, page
 * clicks an item and reads back the page bundle of the web screen it opens, and ad returns the
 * most recent popup. The tall-screen qualifier keeps every list item laid out, which row needs.
 */
package com.dranonix.xiong.yuexi.ui.businesswork.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.HtmlAPI;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.ui.businesswork.AdWebActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.AdverWebActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.BusinessWorkActivity;
import com.dranonix.xiong.yuexi.ui.login.LoginActivityTest;
import com.dranonix.xiong.yuexi.ui.shop.ProductInfoActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the whole home page is laid out. */
@Config(qualifiers = "h2000dp")
public class HomeFragmentTest extends AppTestCase {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which the
     * tall screen prevents.
     */
    private static View row(View home, int list, int position) {
        return ((RecyclerView) home.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page bundle (url, id, name) of the BusinessWorkActivity the click opened. */
    private static String page(MainActivity main, View clicked) throws Exception {
        clicked.performClick();
        BusinessWorkActivity page = follow(main, BusinessWorkActivity.class);
        Bundle b = page.getIntent().getBundleExtra("bundle");
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view must load the bundle's url with the id as its first query parameter; any
        // further parameters after the "&" are not checked.
        assertTrue(url, url.startsWith(b.getString("url") + "?id=" + b.getString("id") + "&"));
        return b.getString("url") + " " + b.getString("id") + " " + b.getString("name");
    }

    /** Starts the main screen until the home page has all its lists; returns the home view. */
    private static View home() throws Exception {
        MainActivity main = launch(MainActivity.class);
        View home = MainActivityTest.shownTab(main);
        // The block with id teseLay becomes visible only once the home data has loaded, so the
        // lists can be checked after this wait.
        waitFor("home loaded", () -> home.findViewById(R.id.teseLay).getVisibility() == View.VISIBLE);
        return home;
    }

    private static PopupWindow ad() {
        // The ad is a PopupWindow rather than an activity, so it is found through the application
        // shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeShowsServerContentAndOpensItsPages() throws Exception {
        View home = home();
        MainActivity main = (MainActivity) home.getContext();
        ViewPager banners = (ViewPager) ((RollPagerView) home.findViewById(R.id.rollPagerView)).getChildAt(0);
        // getRealCount gives the number of banners, not the looping adapter's inflated count.
        assertEquals(3, ((LoopPagerAdapter) banners.getAdapter()).getRealCount());
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView3)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recyclerView4)).getAdapter().getItemCount());
        assertEquals("家电清洗", text(row(home, R.id.recyclerView, 0), R.id.categoryName));
        assertEquals("除螨特惠", text(row(home, R.id.recyclerView3, 2), R.id.activityTitle));
        assertEquals("手工羊毛地毯", text(row(home, R.id.recyclerView4, 0), R.id.productName));

        // Each result reads as url, id and name, separated by spaces.
        assertEquals("https://h5.service.example/html/jdqx.html 1 家电清洗", page(main, row(home, R.id.recyclerView, 0)));
        assertEquals("https://h5.service.example/html/activity-cm.html 6 除螨特惠", page(main, row(home, R.id.recyclerView3, 2)));

        row(home, R.id.recyclerView4, 0).performClick();
        ProductInfoActivity product = follow(main, ProductInfoActivity.class);
        assertEquals("201", ((ProductBean) product.getIntent().getSerializableExtra("product")).getId());
        // The product page opens logged out, so ordering from it asks the user to log in.
        LoginActivityTest.loginPrompt(product.findViewById(R.id.shopView));   // order, logged out

        ad().getContentView().findViewById(R.id.adviserImg).performClick();
        AdverWebActivity ad = follow(main, AdverWebActivity.class);
        assertEquals("https://h5.service.example/html/alert-new.html", shadowOf((WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());

        home.findViewById(R.id.jiamengImg1).performClick();
        AdWebActivity franchise = follow(main, AdWebActivity.class);
        assertEquals(HtmlAPI.jiameng_url, shadowOf((WebView) franchise.findViewById(R.id.webView)).getLastLoadedUrl());
        home.findViewById(R.id.jiemengImg2).performClick();
        // This image starts its target with a url extra, and only that extra is checked.
        assertEquals(HtmlAPI.guanjia_url, started(main).getStringExtra("url"));
    }

    @Test
    public void closedAdStaysAwayForEightHoursAndTitledActivitiesRoute() throws Exception {
        View home = home();
        PopupWindow first = ad();
        // Closing the ad should stamp the time it was closed, which the later reopenings depend
        // on.
        first.getContentView().findViewById(R.id.close).performClick();
        assertFalse(first.isShowing());

        // The 充值返现 activity leads to the member tab instead of a web page.
        row(home, R.id.recyclerView3, 0).performClick();   // 充值返现: the member tab
        MainActivity main = (MainActivity) home.getContext();
        assertEquals("会员", text(MainActivityTest.shownTab(main), R.id.top_title));
        main.findViewById(R.id.tab_home).performClick();
        // 新人专享 is guarded, so it asks for login instead of opening a page.
        LoginActivityTest.loginPrompt(row(home, R.id.recyclerView3, 1));   // 新人专享

        home();
        // Reopened within eight hours, no new popup appears, so the latest one is still the closed
        // first popup.
        assertSame(first, ad());
        // Stamping the close time nine hours ago, in the format the app saves, puts it past the
        // eight-hour window.
        String nineHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 9 * 3600 * 1000));
        UserDataUtils.saveString(main, "Ad_Mark", nineHoursAgo);
        home();
        // Once the window has passed, a new popup is created and shown.
        assertTrue(ad() != first && ad().isShowing());
    }

    @Test
    public void homeWithoutProductsStillClosesItsLoadingDialog() throws Exception {
        // server.empty makes that endpoint return no data, so the home page loads without
        // products.
        server.empty("category/product");
        home();
        // The loading dialog must still be dismissed when the product list is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
