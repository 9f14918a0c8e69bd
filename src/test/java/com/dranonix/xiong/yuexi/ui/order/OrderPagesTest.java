/*
 * Follows one service order through the web pages that show orders: the order tab's WebView, its
 * detail page, payment, comment, and the separate my-orders screen. Each page's JavaScript bridge
 * is driven with injs under the name the page calls. follow then checks which activity that call
 * starts. The order number travels from a bridge argument to an intent extra, and from there into
 * the next page's URL.
 */
package com.dranonix.xiong.yuexi.ui.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.MyOrderActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.MyPayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderPagesTest extends AppTestCase {

    /**
     * Returns the last URL that Robolectric's shadow of the WebView recorded, so the test can
     * check the query each page was loaded with.
     */
    static String loaded(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    @Test
    public void orderPagesOpenTheDetailWhichOpensPaymentAndComment() throws Exception {
        TokenBean user = loginUser();
        String aid = addAddress(user, "beijing");
        // A "project" order with a city and a service time; the test uses only the returned order
        // number.
        String number = post("order/save", "uid", user.getUid(), "token", user.getToken(), "type", "project", "gids", "101",
                "amounts", "1", "aid", aid, "city", "beijing", "time", "2030-05-01 10:00").getJSONObject("result").getString("number");
        // The order list pages get the user's uid and token in the query, followed by an empty
        // version value.
        String query = "?uid=" + user.getUid() + "&token=" + user.getToken() + "&version=";

        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_order).performClick();
        // The tab's fragment is added asynchronously, so the test waits for an OrderFragment
        // before looking it up.
        waitFor("orders tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderFragment));
        Fragment tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderFragment).findFirst().get();
        View tabWeb = tab.getView().findViewById(R.id.webView);
        assertEquals("https://h5.service.example/html/order.html" + query, loaded(tabWeb));
        injs(tabWeb, "orderIn", number);
        OrderInActivity detail = follow(main, OrderInActivity.class);
        View web = detail.findViewById(R.id.webView);
        assertEquals("https://h5.service.example/html/order-intro.html?oid=" + number + "&version=", loaded(web));

        // The detail page's pay bridge passes the number and the amount, which the payment screen
        // shows as the order-number label and as ¥120.0.
        injs(web, "xyAndroid", number, "120.0");
        MyPayActivity pay = follow(detail, MyPayActivity.class);
        assertEquals("订单号：" + number, text(pay, R.id.payOrderNum));
        assertEquals("¥120.0", text(pay, R.id.payMoney));
        injs(web, "ljComment", number);
        assertEquals(number, follow(detail, CommentActivity.class).getIntent().getStringExtra("id"));

        MyOrderActivity mine = launch(MyOrderActivity.class);
        // My-orders loads from a different host than the order tab but with the same query, and
        // its orderIn bridge opens the same detail screen.
        assertEquals("https://h5.shop.example/html/order.html" + query, loaded(mine.findViewById(R.id.webView)));
        injs(mine.findViewById(R.id.webView), "orderIn", number);
        assertEquals(number, follow(mine, OrderInActivity.class).getIntent().getStringExtra("id"));
    }
}
