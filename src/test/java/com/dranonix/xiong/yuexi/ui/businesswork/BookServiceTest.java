/*
 * Robolectric tests of booking services. A category page's H5 bridge, reached through injs, opens
 * a project list, a tabbed list, a gift pack screen, an own-goods screen or a direct order. Totals
 * follow taps, members get special prices, and coupons lower the amount to pay. OrderPayActivity
 * checks address, time and city before it opens MyPayActivity. TimeActivity, CouponActivity and
 * MyAddressActivity are launched on their own, so their results are handed back to
 * OrderPayActivity with receiveResult. The recording WebView shadow captures the javascript calls
 * that the app makes into pages.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.min.CouponActivity;
import com.dranonix.xiong.yuexi.ui.min.MyAddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs RecordingWebView for every test in this class, so every WebView the app creates records
 * what it loads.
 */
@Config(shadows = BookServiceTest.RecordingWebView.class)
public class BookServiceTest extends AppTestCase {

    /** Keeps every URL the app loads in a WebView, javascript: calls to the page included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared by all WebViews and tests, so a test must clear it before relying on
         * its contents.
         */
        static final List<String> urls = new ArrayList<>();

        /**
         * Records the URL and then defers to ShadowWebView, so getLastLoadedUrl keeps working.
         */
        @Override
        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** The page screen of a category, as the home page opens it. */
    static BusinessWorkActivity page(String id) {
        // The extras are packed in a Bundle under "bundle", the same way the home page starts this
        // screen.
        Bundle b = new Bundle();
        b.putString("url", "https://h5.service.example/html/jjby.html");
        b.putString("id", id);
        b.putString("name", "家居保养");
        return launch(BusinessWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BusinessWorkActivity.class).putExtra("bundle", b));
    }

    /** Clicks the button (addImg / reduceImg) in the project row of that name; rows load in any order. */
    static void tap(View list, String name, int button) {
        tap(list, R.id.name, name, button);
    }

    /**
     * Finds the row index whose nameId text equals name, then clicks the button at the same index.
     * This relies on one name view and one button per row, both in layout order. An absent name
     * runs past the list and throws IndexOutOfBoundsException.
     */
    static void tap(View list, int nameId, String name, int button) {
        int row = 0;
        while (!((TextView) views(list, nameId).get(row)).getText().toString().equals(name)) row++;
        views(list, button).get(row).performClick();
    }

    /**
     * Runs the full path: list, order pay, time, coupon, payment, and the coupon marked used on
     * the server.
     */
    @Test
    public void booksACategorysProjectsWithTimeAndCouponAndOpensPayment() throws Exception {
        TokenBean user = loginUser();
        setCity("北京", "beijing");
        addAddress(user, "beijing");
        String couponId = exchange(user, "YX20");

        BusinessWorkActivity page = page("2");
        // The postId bridge call makes the category page open CategoryListActivity.
        injs(page.findViewById(R.id.webView), "postId", "2");
        CategoryListActivity list = follow(page, CategoryListActivity.class);
        waitFor("projects", () -> views(list.findViewById(R.id.head_listView), R.id.addImg).size() == 2);
        tap(list.findViewById(R.id.head_listView), "木地板打蜡", R.id.addImg);   // 12 元/平方米, from 10
        tap(list.findViewById(R.id.head_listView), "布艺沙发清洗", R.id.addImg);   // 80 元
        // Wood floor waxing starts at its 10 square metre minimum, 10 × 12 = 120, and adding the
        // sofa's 80 gives 200.
        assertEquals("¥200.0元", text(list, R.id.totalPrice));

        list.findViewById(R.id.nextView).performClick();
        OrderPayActivity pay = follow(list, OrderPayActivity.class);
        // The new user's only address is the default one, so it fills in once the address request
        // answers.
        waitFor("default address", () -> text(pay, R.id.userName).equals("联系人:张三"));
        assertEquals("¥200.0", text(pay, R.id.totalPrice));

        pay.findViewById(R.id.timeView).performClick();
        Intent toTime = started(pay);
        TimeActivity time = launch(TimeActivity.class, toTime);
        injs(time.findViewById(R.id.webView), "trueTime", "2030-05-01 10:00");
        // TimeActivity's result intent, set by the trueTime bridge call, is handed back to the
        // order screen as if the time screen had finished.
        shadowOf(pay).receiveResult(toTime, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        assertEquals("2030-05-01 10:00", text(pay, R.id.time));

        pay.findViewById(R.id.couponView).performClick();
        CouponActivity coupons = launch(CouponActivity.class, started(pay));
        WebView couponPage = coupons.findViewById(R.id.webView);
        // Cleared here so that only URLs loaded after the simulated page load are checked.
        RecordingWebView.urls.clear();
        // The page finish is triggered by hand. In reply, the app calls jhPrice in the page with
        // the total, the two project ids in either order, and the chosen time.
        shadowOf(couponPage).getWebViewClient().onPageFinished(couponPage, shadowOf(couponPage).getLastLoadedUrl());
        assertTrue(RecordingWebView.urls.toString(), RecordingWebView.urls.stream().anyMatch(
                u -> u.matches("javascript:jhPrice\\('200\\.0','(21,22|22,21)','2030-05-01 10:00'\\)")));
        injs(coupons.findViewById(R.id.webView), "jhCoupon", couponId);
        // The coupon reaches the order screen through a broadcast, so the test waits for it. 200 −
        // 20 = 180.
        waitFor("coupon", () -> text(pay, R.id.lastPay).equals("¥180.0"));
        assertEquals("-¥20.0", text(pay, R.id.subPrice));

        pay.findViewById(R.id.nextBtn).performClick();
        MyPayActivity payment = follow(pay, MyPayActivity.class);
        OrderNumBean order = (OrderNumBean) payment.getIntent().getSerializableExtra("orderNumBean");
        assertEquals("¥180.0", text(payment, R.id.payMoney));
        assertEquals("订单号：" + order.getNumber(), text(payment, R.id.payOrderNum));
        // The server's coupon list for this id must report the coupon as used once the order is
        // placed.
        JSONObject used = post("user/coupons/list", "uid", user.getUid(), "token", user.getToken(), "id", couponId);
        assertEquals("1", used.getJSONArray("result").getJSONObject(0).getString("used"));
    }

    /**
     * Checks the tabbed project screen, its cart, and that the tab screen's bar follows changes
     * made in the cart.
     */
    @Test
    public void tabbedProjectsAndTheirCartLeadToOrderPay() throws Exception {
        loginUser();
        setCity("北京", "beijing");
        BusinessWorkActivity page = page("3");
        injs(page.findViewById(R.id.webView), "cmandroidOrder", "3");
        CleanMiteActivity tabs = follow(page, CleanMiteActivity.class);
        assertEquals("床垫除螨", ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(0).getText());
        waitFor("tab projects", () -> views(tabs.findViewById(R.id.viewPager), R.id.addImg).size() == 2);
        tabs.findViewById(R.id.nextView).performClick();
        // With nothing added, next is refused and no screen opens.
        assertEquals("请添加服务！", ShadowToast.getTextOfLatestToast());
        // In these rows the unit view carries the text matched here.
        tap(tabs.findViewById(R.id.viewPager), R.id.unit, "床垫除螨", R.id.addImg);   // 99 元
        waitFor("cart bar", () -> text(tabs, R.id.totalCount).equals("1"));
        assertEquals("¥99.0", text(tabs, R.id.totalPrice));

        tabs.findViewById(R.id.cartView).performClick();
        ShopCartActivity cart = follow(tabs, ShopCartActivity.class);
        waitFor("cart rows", () -> !views(cart.findViewById(R.id.listView), R.id.addImg).isEmpty());
        views(cart.findViewById(R.id.listView), R.id.addImg).get(0).performClick();
        // One more of the 99 item in the cart gives 2 × 99 = 198.
        assertEquals("¥198.0", text(cart, R.id.totalPrice));
        // The tab screen updates its count from the cart while the cart is open over it.
        waitFor("bar follows the cart", () -> text(tabs, R.id.totalCount).equals("2"));

        cart.findViewById(R.id.nextView).performClick();
        OrderPayActivity pay = follow(cart, OrderPayActivity.class);
        assertEquals("¥198.0", text(pay, R.id.totalPrice));
    }

    /**
     * Drives four bridge calls from one category page. androidOrder opens gift packs, or opens own
     * goods, nextOrder orders directly, and cjQuestion opens help. follow consumes one started
     * intent per call.
     */
    @Test
    public void confirmPageOwnGoodsDirectOrderAndQuestionsOpenTheirScreens() throws Exception {
        TokenBean user = loginUser();
        setCity("北京", "beijing");
        addAddress(user, "beijing");
        BusinessWorkActivity page = page("4");
        View web = page.findViewById(R.id.webView);

        injs(web, "androidOrder", "4");
        ConfirmOrderActivity confirm = follow(page, ConfirmOrderActivity.class);
        waitFor("gift packs", () -> views(confirm.findViewById(R.id.listview), R.id.addImg).size() == 2);
        tap(confirm.findViewById(R.id.listview), R.id.unit, "春季礼包B", R.id.addImg);   // 259 元, one at most
        tap(confirm.findViewById(R.id.listview), R.id.unit, "春季礼包B", R.id.addImg);
        confirm.findViewById(R.id.nextBtn).performClick();
        // Gift pack B allows one purchase, so a count of two is refused at next.
        assertEquals("春季礼包B  最多购买1次", ShadowToast.getTextOfLatestToast());
        tap(confirm.findViewById(R.id.listview), R.id.unit, "春季礼包B", R.id.reduceImg);
        confirm.findViewById(R.id.nextBtn).performClick();
        assertEquals("¥259.0", text(follow(confirm, OrderPayActivity.class), R.id.totalPrice));

        injs(web, "or", "221");
        OwnGoodsActivity goods = follow(page, OwnGoodsActivity.class);
        waitFor("goods and address", () -> text(goods, R.id.goodName).equals("家用除螨仪")
                && text(goods, R.id.userName).equals("联系人:张三"));
        goods.findViewById(R.id.reduceImg).performClick();
        // A count of 1 is the floor for own goods.
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast());
        goods.findViewById(R.id.addImg).performClick();
        // A count of two gives 1198.
        assertEquals("¥1198.0", text(goods, R.id.lastPay));
        goods.findViewById(R.id.nextBtn).performClick();
        assertEquals("¥1198.0", text(follow(goods, MyPayActivity.class), R.id.payMoney));

        injs(web, "nextOrder", "[{\"id\":\"108\",\"name\":\"床垫除螨\",\"price\":99.0,\"special\":79.0,\"unit\":\"张\","
                + "\"count\":\"3\",\"categoryId\":\"31\",\"parentId\":\"31\"}]");
        // Three of the 99 project at the regular price: 3 × 99 = 297. This user is not a member,
        // so the special price is not used.
        assertEquals("¥297.0", text(follow(page, OrderPayActivity.class), R.id.totalPrice));
        injs(web, "nextOrder", "[{\"id\":\"108\",\"price\":99.0,\"prices\":{\"beijing\":[99,79]},\"count\":\"1\",\"parentId\":\"31\"},"
                + "{\"id\":\"102\",\"price\":180.0,\"count\":\"1\",\"parentId\":\"11\"}]");   // a nested object, then more fields
        // The parser must skip the nested prices object and still read both rows: 99 + 180 = 279.
        assertEquals("¥279.0", text(follow(page, OrderPayActivity.class), R.id.totalPrice));

        injs(web, "cjQuestion", "1");
        QuestionActivity help = follow(page, QuestionActivity.class);
        waitFor("help", () -> text(help, R.id.helpText).startsWith("空调多久清洗一次？"));
    }

    /**
     * Uses a screen so short that only one gift pack row is laid out, so views() finds the buttons
     * of the visible row only.
     */
    @Test
    @Config(qualifiers = "h280dp")   // a small screen: one gift pack row at a time
    public void giftPackCountsTypedOrSteppedOnAScrolledListGoToOrderPayUnderOneCategory() throws Exception {
        addAddress(loginUser(), "beijing");
        setCity("北京", "beijing");
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmOrderActivity.class).putExtra("id", "4"));
        ListView rows = confirm.findViewById(R.id.listview);
        waitFor("gift packs", () -> rows.getChildCount() > 0);
        EditText count = (EditText) views(rows, R.id.count).get(0);   // 春季礼包A, 299 元
        // A value past the int range is refused by both add and next.
        count.setText("99999999999");
        views(rows, R.id.addImg).get(0).performClick();
        assertEquals("请输入一个大于0的数字", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.nextBtn).performClick();
        // The refused next opens no screen.
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        count.setText("1");

        rows.setSelection(1);
        waitFor("scrolled", () -> rows.getFirstVisiblePosition() == 1);
        // After scrolling, the single laid-out row is gift pack B, so index 0 now means B.
        views(rows, R.id.addImg).get(0).performClick();   // 259 元
        confirm.findViewById(R.id.nextBtn).performClick();
        OrderPayActivity pay = follow(confirm, OrderPayActivity.class);
        // 299 for A plus 259 for B gives 558.
        assertEquals("¥558.0", text(pay, R.id.totalPrice));
        waitFor("address", () -> !text(pay, R.id.address).isEmpty());
        pay.findViewById(R.id.timeView).performClick();
        // The time screen receives the category id "4" under "cid" for the whole order.
        assertEquals("4", started(pay).getBundleExtra("bundle").getString("cid"));
    }

    /**
     * With the product endpoint down, stepping and next must not crash. next opens nothing,
     * although the count still rises to 2.
     */
    @Test
    public void ownGoodsThatDidNotLoadTakeStepsAndNextWithoutCrashing() throws Exception {
        addAddress(loginUser(), "beijing");
        server.down("category/product/get");
        OwnGoodsActivity goods = launch(OwnGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OwnGoodsActivity.class).putExtra("id", "221"));
        waitFor("address", () -> text(goods, R.id.userName).equals("联系人:张三"));
        goods.findViewById(R.id.addImg).performClick();
        goods.findViewById(R.id.nextBtn).performClick();
        assertEquals("2", text(goods, R.id.count));
        assertNull(shadowOf(goods).peekNextStartedActivity());
        settle(200);   // the goods' failed answer arrives here, not in the next test
    }

    /**
     * Walks OrderPayActivity's refusals in the order the screen checks them: login, then address,
     * then time, then whether the service runs in the city, then whether the address city matches
     * the current city.
     */
    @Test
    public void loginFirstThenOrderPayRefusesMissingAddressOrTimeAndProjectsNotInTheCity() throws Exception {
        setCity("广州", "guangzhou");
        BusinessWorkActivity page = page("1");
        String project = "[{\"id\":\"102\",\"name\":\"柜式空调清洗\",\"price\":180.0,"
                + "\"special\":150.0,\"unit\":\"台\",\"count\":\"1\",\"categoryId\":\"11\",\"parentId\":\"11\"}]";
        // No token is saved yet, so the app shows a login prompt instead of opening
        // OrderPayActivity.
        injs(page.findViewById(R.id.webView), "nextOrder", project);   // nobody logged in yet
        waitFor("login prompt", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && "您尚未登录 请登录".equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        assertNull(shadowOf(page).peekNextStartedActivity());

        TokenBean user = loginUser();
        injs(page.findViewById(R.id.webView), "nextOrder", project);
        OrderPayActivity pay = follow(page, OrderPayActivity.class);
        // The new user has no address yet, so the no-address view shows.
        waitFor("no address", () -> pay.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.timeView).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.nextBtn).performClick();
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());

        addAddress(user, "guangzhou");
        // The address is added on the server, then chosen through MyAddressActivity, whose result
        // is handed back to the order screen.
        pay.findViewById(R.id.addressView).performClick();
        Intent toAddresses = started(pay);
        MyAddressActivity addresses = launch(MyAddressActivity.class, toAddresses);
        ListView rows = addresses.findViewById(R.id.listView);
        waitFor("addresses", () -> rows.getChildCount() == 1);
        // Tapping the row sets the address screen's result.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(pay).receiveResult(toAddresses, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("服务地址:广州\t幸福路1号", text(pay, R.id.address));
        pay.findViewById(R.id.couponView).performClick();
        // Once an address is chosen, both the coupon and next are refused until a time is given.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.nextBtn).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.timeView).performClick();
        // The time result is built by hand with the "time" extra that TimeActivity returns.
        shadowOf(pay).receiveResult(started(pay), Activity.RESULT_OK, new Intent().putExtra("time", "2030-05-01 10:00"));
        pay.findViewById(R.id.nextBtn).performClick();
        // This refusal comes from a request answer, hence the wait: project 102 is not offered in
        // 广州.
        waitFor("refusal", () -> "此服务在 广州 暂未开通!".equals(ShadowToast.getTextOfLatestToast()));

        setCity("北京", "beijing");
        pay.findViewById(R.id.nextBtn).performClick();
        // Once the current city changes, the mismatch dialog appears immediately, with no server
        // round trip.
        assertEquals("该地址与定位城市 北京 不符,是否切换？",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /**
     * Nothing is logged in, so the regular price applies.
     */
    @Test
    public void withNoProfileSavedTheListTotalsAtTheRegularPrice() throws Exception {
        setCity("北京", "beijing");
        CategoryListActivity list = launch(CategoryListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoryListActivity.class).putExtra("id", "2"));
        waitFor("projects", () -> views(list.findViewById(R.id.head_listView), R.id.addImg).size() == 2);
        tap(list.findViewById(R.id.head_listView), "布艺沙发清洗", R.id.addImg);   // 80, member 68
        assertEquals("¥80.0元", text(list, R.id.totalPrice));
    }

    @Test
    public void limitMinRuleAndMemberPricesWithADiscountCoupon() throws Exception {
        TokenBean user = loginUser();
        setCity("北京", "beijing");
        addAddress(user, "beijing");
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class).putExtra("id", "2");
        CategoryListActivity list = launch(CategoryListActivity.class, toList);
        waitFor("projects", () -> views(list.findViewById(R.id.head_listView), R.id.addImg).size() == 2);
        // A first add jumps to the 10 square metre minimum, 10 × 12 = 120.
        tap(list.findViewById(R.id.head_listView), "木地板打蜡", R.id.addImg);   // 10 平方米 at least
        assertEquals("¥120.0元", text(list, R.id.totalPrice));
        tap(list.findViewById(R.id.head_listView), "木地板打蜡", R.id.reduceImg);
        // Removing one from the minimum clears the project entirely, bringing the total to 0.
        assertEquals("¥0.0元", text(list, R.id.totalPrice));
        list.findViewById(R.id.nextView).performClick();
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());

        // After a paid recharge the user is a member. A newly launched list reads the refreshed
        // profile and shows member prices.
        recharge(user, "100");   // now a member
        String coupon = exchange(user, "ZK80");
        CategoryListActivity memberList = launch(CategoryListActivity.class, toList);
        waitFor("projects", () -> views(memberList.findViewById(R.id.head_listView), R.id.addImg).size() == 2);
        tap(memberList.findViewById(R.id.head_listView), "布艺沙发清洗", R.id.addImg);   // 80, member 68
        assertEquals("¥68.0元", text(memberList, R.id.totalPrice));
        memberList.findViewById(R.id.nextView).performClick();
        OrderPayActivity pay = follow(memberList, OrderPayActivity.class);
        assertEquals("¥68.0", text(pay, R.id.totalPrice));
        waitFor("address", () -> !text(pay, R.id.address).isEmpty());
        pay.findViewById(R.id.timeView).performClick();
        shadowOf(pay).receiveResult(started(pay), Activity.RESULT_OK, new Intent().putExtra("time", "2030-05-01 10:00"));
        // Sends the broadcast directly that CouponActivity's jhCoupon would send.
        pay.sendBroadcast(new Intent("Refresh_OrderPay_Coupon_UI").putExtra("id", coupon));   // as CouponActivity's jhCoupon
        waitFor("discount", () -> text(pay, R.id.coupon).equals("8折"));
        assertEquals("-¥13.6", text(pay, R.id.subPrice));
        // The 8折 coupon takes 20%: 68 × 0.2 = 13.6, and 68 − 13.6 = 54.4.
        assertEquals("¥54.4", text(pay, R.id.lastPay));
        pay.findViewById(R.id.nextBtn).performClick();
        assertEquals("¥54.4", text(follow(pay, MyPayActivity.class), R.id.payMoney));
    }
}
