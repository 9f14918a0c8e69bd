/*
 * Checks the coupon list page and code exchange against the test server. CouponActivity is opened
 * with a neutral bundle, as from the profile tab. Its WebView URL must carry the user's uid and
 * token, the page's jhCoupon bridge must leave the screen open, and a finished page load must call
 * a page function with the same credentials. An unknown code keeps GetCouponActivity open. A known
 * one finishes it with RESULT_OK and stores the coupon on the server; once that result is
 * delivered back, the coupon page is loaded again.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponExchangeTest extends AppTestCase {

    @Test
    public void exchangesACodeRefusesAnUnknownOneAndReloadsTheCouponPage() throws Exception {
        TokenBean user = loginUser();
        // couponRemark is static state shared across tests, so it is set explicitly before the
        // launch rather than relied on.
        contants.couponRemark = false;   // opened from the profile tab, as MinFragment does
        Bundle bundle = new Bundle();
        bundle.putString("booktime", "0");
        bundle.putString("cid", "0");
        bundle.putString("price", "0");
        bundle.putString("mark", "project");
        CouponActivity coupons = launch(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("bundle", bundle));
        WebView page = coupons.findViewById(R.id.webView);
        String couponPage = shadowOf(page).getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was actually loaded.
        assertTrue(couponPage, couponPage.contains("coupon.html?uid=" + user.getUid() + "&token=" + user.getToken()));
        injs(page, "jhCoupon", "1");   // not choosing for an order: the list stays
        assertFalse(coupons.isFinishing());
        // The page-finished callback is invoked by hand because Robolectric's WebView never
        // finishes loading a page on its own.
        shadowOf(page).getWebViewClient().onPageFinished(page, couponPage);
        assertEquals("javascript:haha('" + user.getUid() + "','" + user.getToken() + "')", shadowOf(page).getLastLoadedUrl());

        ((Toolbar) coupons.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.exChange, 0);
        Intent toExchange = started(coupons);
        GetCouponActivity exchange = launch(GetCouponActivity.class, toExchange);
        EditText code = exchange.findViewById(R.id.code);
        code.setText("NOPE99");
        exchange.findViewById(R.id.get_btn).performClick();
        // "兑换失败" (exchange failed) must leave the screen open so another code can be tried.
        waitFor("refusal", () -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exchange.isFinishing());
        code.setText("YX50");
        exchange.findViewById(R.id.get_btn).performClick();
        waitFor("exchanged", exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("YX50", post("user/coupons/list", "uid", user.getUid(), "token", user.getToken())
                .getJSONArray("result").getJSONObject(0).getString("code"));

        shadowOf(coupons).receiveResult(toExchange, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        // The last URL loaded before this was the javascript: call above, so seeing couponPage
        // again shows that the delivered result made the activity reload the page.
        assertEquals(couponPage, shadowOf((WebView) coupons.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
