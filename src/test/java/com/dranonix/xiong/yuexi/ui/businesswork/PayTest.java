/*
 * Exercises the payment screens end to end against the test server: the wallet pays for service
 * and activity orders, a short balance is refused, and a recharge can only go through WeChat or
 * Alipay. The static helpers read the wallet balance and charge records over the HTTP API, save a
 * service order and open its payment screen, and press a payment method followed by the pay
 * button. Each test builds its own logged-in user with an address and a recharge, so every balance
 * it checks starts from a known sum.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.offlineRequest;
import com.dranonix.xiong.yuexi.ui.min.RechargeActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayTest extends AppTestCase {

    /**
     * Reads the wallet from the user's own profile, so each check sees the server's figure rather
     * than what a screen shows.
     */
    static double balance(TokenBean user) throws Exception {
        return post("user/self", "uid", user.getUid(), "token", user.getToken()).getJSONObject("result").getDouble("money");
    }

    /** The user's charge records as "number money" lines. */
    static String records(TokenBean user) throws Exception {
        // Charge records come back as an array under "result", one object per movement with its
        // order number and signed money.
        JSONArray list = post("user/charge/list", "uid", user.getUid(), "token", user.getToken()).getJSONArray("result");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            sb.append(list.getJSONObject(i).getString("number")).append(' ').append(list.getJSONObject(i).getDouble("money")).append('\n');
        }
        return sb.toString();
    }

    /** A service order saved on the server, as OrderPayActivity hands it to the payment screen. */
    static MyPayActivity payScreen(TokenBean user, String aid, String gid, String amount) throws Exception {
        // The fixed city and future time only have to pass the server's order checks; the server
        // sets the number and the price to charge.
        JSONObject result = post("order/save", "uid", user.getUid(), "token", user.getToken(), "type", "project",
                "gids", gid, "amounts", amount, "aid", aid, "city", "beijing", "time", "2030-05-01 10:00").getJSONObject("result");
        OrderNumBean bean = new OrderNumBean();
        bean.setNumber(result.getString("number"));
        bean.setMoney(result.getDouble("money"));
        return launch(MyPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPayActivity.class)
                .putExtra("orderNumBean", bean));
    }

    /**
     * The method view must be clicked before the pay button, because the pay click acts on
     * whichever method was chosen last.
     */
    static void pay(android.app.Activity screen, int method) {
        screen.findViewById(method).performClick();
        screen.findViewById(R.id.payBtn).performClick();
    }

    @Test
    public void paysAnOrderFromTheWalletAndRefusesAShortBalance() throws Exception {
        TokenBean user = loginUser();
        String aid = addAddress(user, "beijing");
        // Worked sum: 300 paid in plus 50 back gives 350 in the wallet before the order.
        recharge(user, "300");   // 300 + 50 back, and a member from now on
        MyPayActivity screen = payScreen(user, aid, "101", "1");   // member price 99
        assertEquals("¥99.0", text(screen, R.id.payMoney));
        pay(screen, R.id.walletPay);
        // The screen closes itself once the payment succeeds, so its finishing flag marks the end
        // of the asynchronous call.
        waitFor("paid", screen::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 350 less the 99 member price leaves 251.
        assertEquals(251.0, balance(user), 0.001);
        // The first four characters of the shown order label are dropped, leaving the bare number
        // that the charge records list.
        String number = text(screen, R.id.payOrderNum).substring(4);
        assertTrue(records(user), records(user).contains(number + " -99.0"));

        // This order is dearer than the 251 left, so the wallet must refuse it and leave the
        // balance unchanged.
        MyPayActivity dear = payScreen(user, aid, "102", "2");   // 300 > 251
        pay(dear, R.id.walletPay);
        waitFor("refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(251.0, balance(user), 0.001);
    }

    @Test
    public void activityOrderPaysFromTheWalletRechargeOnlyByWeChatOrAlipayWhichAnswerUnpaid() throws Exception {
        TokenBean user = loginUser();
        String aid = addAddress(user, "beijing");
        recharge(user, "100");   // 110
        // The activity payment screen reads this shared static flag, so it has to be set before
        // the screen is launched.
        contants.pay_remark = 0;   // as activeordersActivity sets it before opening its payment screen
        // The server's answer to saving the activity order is passed to the screen as a
        // Gson-mapped request object, together with the total it should display.
        JSONObject act = post("acts/insact", "uid", user.getUid(), "token", user.getToken(), "gids", "3", "amounts", "1", "aid", aid);
        MyPatActivity2 actPay = launch(MyPatActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MyPatActivity2.class)
                .putExtra("offlineRequest", new Gson().fromJson(act.toString(), offlineRequest.class)).putExtra("allPrice", 39.0));
        assertEquals("¥39.0", text(actPay, R.id.payMoney));
        pay(actPay, R.id.walletPay);
        waitFor("paid", actPay::isFinishing);
        // 100 plus the 10 bonus gives 110, and paying 39 leaves 71.
        assertEquals(71.0, balance(user), 0.001);

        // This creates a recharge order only; no pay notification follows, so the wallet must not
        // grow.
        String number = post("user/recharge", "uid", user.getUid(), "token", user.getToken(), "money", "500")
                .getJSONObject("result").getString("number");
        Bundle data = new Bundle();
        data.putString("orderNum", number);
        data.putString("price", "500");
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RechargeActivity.class).putExtra("data", data));
        // A recharge cannot be paid from the wallet itself, so that method is hidden on this
        // screen.
        assertEquals(View.GONE, recharge.findViewById(R.id.walletPay).getVisibility());
        pay(recharge, R.id.weChatPay);
        // With no WeChat or Alipay app on the test device, each attempt ends in an "app not
        // installed" toast instead of a payment.
        waitFor("WeChat", () -> "未安装微信，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        pay(recharge, R.id.aliPay);
        waitFor("Alipay", () -> "未安装支付宝，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(71.0, balance(user), 0.001);
        // The unpaid recharge leaves no +500 record.
        assertTrue(!records(user).contains(number + " 500.0"));
    }
}
