/*
 * Robolectric tests of ordering from BelowthelineActivityt. That screen lists three items from the
 * server, and each tap on a row's add button raises the total. The order button leads to
 * activeordersActivity, which shows the address and carries the invite code, and its next button
 * leads to the payment screen MyPatActivity2. open, add and order wrap these steps. The tests
 * check totals, the one-order-per-user rule and invite-code refusals through toasts.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.offlineRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ActivityOrderTest extends AppTestCase {

    /** The activity screen with the server's items listed (each visit lists its own answer, not an earlier one's). */
    static BelowthelineActivityt open() throws Exception {
        BelowthelineActivityt acts = launch(BelowthelineActivityt.class);
        // Three add buttons mean the server's three items are all on screen.
        waitFor("activity items", () -> views(acts.findViewById(R.id.list_belowtheline), R.id.add).size() == 3);
        return acts;
    }

    static void add(BelowthelineActivityt acts, int row, int times) {
        // row counts rows in layout order, as views() returns them.
        for (int i = 0; i < times; i++) views(acts.findViewById(R.id.list_belowtheline), R.id.add).get(row).performClick();
    }

    @Test
    public void choosesItemsSharesAndSavesTheActivityOrderForPayment() throws Exception {
        addAddress(loginUser(), "beijing");
        BelowthelineActivityt acts = open();
        assertEquals("地毯清洗（每平方米）", text(views(acts.findViewById(R.id.list_belowtheline), R.id.tv_name).get(0), R.id.tv_name));
        add(acts, 0, 2);   // 25 元 x 2
        add(acts, 2, 1);   // 39 元
        // 2 × 25 + 39 = 89.
        assertEquals("¥89.0元", text(acts, R.id.totalprices));

        ((Toolbar) acts.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.share, 0);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.Friends).performClick();   // WeChat is not installed: nothing is sent
        // Tapping Friends must close the share popup.
        assertFalse(share.isShowing());

        ((EditText) acts.findViewById(R.id.edit_number)).setText("DT0001");
        ((EditText) acts.findViewById(R.id.edit_yard)).setText("YQ8801");
        acts.findViewById(R.id.bt_Orders).performClick();
        // follow waits for the started intent, checks that it names activeordersActivity, and
        // launches it.
        activeordersActivity order = follow(acts, activeordersActivity.class);
        assertEquals("每人只能下单一次，取消或者购买将不能再次购买", ShadowToast.getTextOfLatestToast());
        assertEquals("¥89.0", text(order, R.id.totalPrice));
        waitFor("address", () -> text(order, R.id.userName).equals("联系人:张三"));
        order.findViewById(R.id.nextBtn).performClick();
        MyPatActivity2 pay = follow(order, MyPatActivity2.class);
        // The number shown must match the one in the offlineRequest that the order screen passed
        // on in its intent.
        String number = ((offlineRequest) pay.getIntent().getSerializableExtra("offlineRequest")).getResult().getNumber();
        assertEquals("订单号：" + number, text(pay, R.id.payOrderNum));
        assertEquals("¥89.0", text(pay, R.id.payMoney));
    }

    @Test
    public void orderingOrLeavingWhenTheItemsDidNotLoadDoesNotCrash() throws Exception {
        loginUser();
        // down makes the acts/list endpoint fail until AppTestCase's @After brings it back, so the
        // list never loads.
        server.down("acts/list");
        // Built through an ActivityController rather than launch, so the test can pause and stop
        // the screen at the end.
        ActivityController<BelowthelineActivityt> screen = Robolectric.buildActivity(BelowthelineActivityt.class).setup();
        waitFor("the error", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        screen.get().findViewById(R.id.bt_Orders).performClick();
        waitFor("refusal", () -> "请添加商品".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the screen after the failed load must not throw; no other check is made.
        screen.pause().stop();
    }

    /** Orders with the invite code typed on the activity screen; returns the order screen after its answer. */
    static activeordersActivity order(BelowthelineActivityt acts, String invite) throws Exception {
        ((EditText) acts.findViewById(R.id.edit_yard)).setText(invite);
        acts.findViewById(R.id.bt_Orders).performClick();
        activeordersActivity order = follow(acts, activeordersActivity.class);
        // Waits for the order screen's address answer before pressing next. order() itself does
        // not wait for the outcome, so callers catch the toast or follow to payment.
        waitFor("address", () -> !text(order, R.id.address).isEmpty());
        order.findViewById(R.id.nextBtn).performClick();
        return order;
    }

    @Test
    public void refusesNoItemsBadOrUsedInviteCodesAndASecondOrder() throws Exception {
        addAddress(loginUser(), "beijing");
        BelowthelineActivityt acts = open();
        acts.findViewById(R.id.bt_Orders).performClick();
        waitFor("refusal", () -> "请添加商品".equals(ShadowToast.getTextOfLatestToast()));
        add(acts, 1, 1);
        // YQ0000 is refused as an illegal code.
        order(acts, "YQ0000");
        waitFor("bad code", () -> "非法邀请码！".equals(ShadowToast.getTextOfLatestToast()));
        // YQ8802 is accepted and reaches payment, which uses up this user's one order.
        follow(order(acts, "YQ8802"), MyPatActivity2.class);
        order(acts, "");
        // After that, even an order with no code is refused because this user has already ordered.
        waitFor("one order each", () -> "您已经购买或者取消订单了".equals(ShadowToast.getTextOfLatestToast()));

        // loginUser saves a new user's token in the app, so the next order from the same screen is
        // made as that user. The code YQ8802 is then refused as already used.
        addAddress(loginUser(), "beijing");
        order(acts, "YQ8802");
        waitFor("used code", () -> "邀请码已经使用！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
