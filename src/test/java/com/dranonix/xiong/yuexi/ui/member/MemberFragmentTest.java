/*
 * Drives the member tab end to end against the test server. A logged-in user opens the tab and
 * waits for the four tier cells. The pay button must refuse to act until a tier is chosen; the
 * test then picks the second tier and follows the RechargeActivity it opens. The order number
 * handed over in the "data" bundle is confirmed through pay/notify, after which the user's own
 * record must show vip "1". A second test runs MainActivity through its lifecycle to show that the
 * member tab's "Refresh_Min_UserInfo" receiver is registered while the screen lives and gone once
 * it is destroyed.
 */
package com.dranonix.xiong.yuexi.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.min.RechargeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberFragmentTest extends AppTestCase {

    @Test
    public void choosingATierMakesARechargeOrderAndOpensItsPayment() throws Exception {
        TokenBean user = loginUser();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_member).performClick();
        // The grid fills asynchronously, so the wait checks both that the view exists and that all
        // four cells are laid out; reading getChildAt(1) before then would give null.
        waitFor("tiers", () -> main.findViewById(R.id.payment_gv) != null
                && ((GridView) main.findViewById(R.id.payment_gv)).getChildCount() == 4);
        GridView tiers = main.findViewById(R.id.payment_gv);
        assertEquals("300.0元", text(tiers.getChildAt(1), R.id.normal));
        assertEquals("(返现50.0即可成为会员)", text(tiers.getChildAt(1), R.id.discount));

        main.findViewById(R.id.payment_bt).performClick();
        // This press comes before any item click, so no amount is chosen yet: only the toast
        // "please choose a payment amount" appears and no activity is started.
        assertEquals("请选择支付金额", ShadowToast.getTextOfLatestToast());
        // Position 1 is the 300.0 tier checked above; the same row is passed as both the position
        // and the id.
        tiers.performItemClick(tiers.getChildAt(1), 1, 1);
        main.findViewById(R.id.payment_bt).performClick();
        RechargeActivity pay = follow(main, RechargeActivity.class);
        Bundle data = pay.getIntent().getBundleExtra("data");
        assertEquals("300.0", data.getString("price"));
        assertEquals("¥300.0", text(pay, R.id.payMoney));
        assertEquals("订单号：" + data.getString("orderNum"), text(pay, R.id.payOrderNum));

        // the server holds that unpaid recharge: its confirmation credits the user
        JSONObject paid = post("pay/notify", "orderNumber", data.getString("orderNum"));
        assertEquals(300.0, paid.getJSONObject("result").getDouble("money"), 0.001);
        // The membership is read from the server's user record rather than the screen, so the
        // check holds only if the 300.0 payment reached the user.
        assertEquals("1", post("user/self", "uid", user.getUid(), "token", user.getToken()).getJSONObject("result").getString("vip"));
    }

    @Test
    public void closingTheMainScreenStopsTheMemberTabsRefreshReceiver() throws Exception {
        loginUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), R.id.tab_member, MemberFragment.class);
        Intent refresh = new Intent("Refresh_Min_UserInfo");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
        // The lifecycle runs pause, stop, destroy in that order; the receiver must still be
        // registered before this line and gone after it.
        main.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
    }
}
