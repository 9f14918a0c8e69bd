/*
 * Covers two wallet paths. After a 100 recharge, the native wallet shows a balance of 110.0, while
 * its bill list shows one record holding only the 100.0 paid. The web wallet page's "hycz" bridge
 * call with 300 opens RechargeActivity with the price "300", and the server then accepts that
 * order for 300.0.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsTheBalanceAndTheServersChargeRecords() throws Exception {
        TokenBean user = loginUser();
        recharge(user, "100");   // 100 + the 10 bonus of the first tier
        MainActivity main = launch(MainActivity.class);
        View mine = tab(main, R.id.tab_min, MinFragment.class).getView();
        click(mine.findViewById(R.id.wallet));
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        // The balance includes the bonus, but the charge record below holds only the amount paid.
        assertEquals("110.0", text(wallet, R.id.money));

        ((Toolbar) wallet.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.bill, 0);
        PayDetailsActivity details = follow(wallet, PayDetailsActivity.class);
        ListView records = (ListView) details.findViewById(R.id.listView);
        waitFor("the charge records", () -> records.getChildCount() == 1);
        assertTrue(text(records.getChildAt(0), R.id.payRemark).startsWith("充值 "));
        assertEquals("100.0元", text(records.getChildAt(0), R.id.payMoney));
    }

    @Test
    public void walletPageRechargeMakesAnOrderAndOpensThePayment() throws Exception {
        loginUser();
        WalletActivity page = launch(WalletActivity.class);
        // The page bridge receives "1" and "300"; only the second appears in the payment bundle as
        // the price.
        injs(page.findViewById(R.id.webView), "hycz", "1", "300");
        RechargeActivity pay = follow(page, RechargeActivity.class);
        Bundle data = pay.getIntent().getBundleExtra("data");
        assertEquals("300", data.getString("price"));
        // Confirming the order through pay/notify shows it exists on the server for exactly 300.0,
        // since the delta is 0.
        assertEquals(300.0, post("pay/notify", "orderNumber", data.getString("orderNum"))
                .getJSONObject("result").getDouble("money"), 0);
    }
}
