/*
 * Robolectric tests of the shop: the shop tab, the paged product list, the product page, the local
 * cart, and the order confirm screen with its address and coupons. product() fetches a product
 * from the test server by id and sets its amount. The cart is seeded directly through
 * LocalCartController, the store the screens themselves read and write. The prices asserted are
 * the screens' own sums, so each test's numbers follow from the products it puts in. Coupons are
 * exchanged on the server and then picked through the coupon page's bridge.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.content.Intent;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.MyPayActivity;
import com.dranonix.xiong.yuexi.ui.min.CouponActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestCase {

    @Test
    public void shopTabShowsBannersAndBothGridsAndOpensAProductAListAndTheCart() throws Exception {
        loginUser();
        MainActivity main = launch(MainActivity.class);
        ShopFragment shop = tab(main, R.id.tab_shop, ShopFragment.class);
        final View root = shop.getView();
        final RecyclerView featured = (RecyclerView) root.findViewById(R.id.recyclerView2);
        final RecyclerView cleaning = (RecyclerView) root.findViewById(R.id.recyclerView3);
        // The tab is ready once the "more" link shows and each grid holds four children; the two
        // grids fill from separate loads.
        waitFor("the shop's lists", () -> root.findViewById(R.id.qingjiemore).getVisibility() == View.VISIBLE
                && featured.getChildCount() == 4 && cleaning.getChildCount() == 4);
        // The loop adapter holds three banners, and the loading dialog must be closed once the
        // loads have ended.
        assertEquals(3, shop.mLoopAdapter.getRealCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("手工羊毛地毯", text(featured.getChildAt(0), R.id.productName));
        assertEquals("¥32.0", text(cleaning.getChildAt(0), R.id.productPrice));

        // Tapping the second cleaning item opens the product page with product 212 as a
        // serializable extra.
        click(cleaning.getChildAt(1));
        Intent info = started(main);
        assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("212", ((ProductBean) info.getSerializableExtra("product")).getId());
        click(root.findViewById(R.id.qingjiemore));
        // The "more" link passes the type as the string "2".
        assertEquals("2", started(main).getStringExtra("type"));
        click(root.findViewById(R.id.rightImg));
        follow(main, ProductCartActivity.class);
    }

    @Test
    public void productListPagesThroughATypeAndRefreshes() throws Exception {
        ProductListActivity list = launch(ProductListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("type", "2"));
        final RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Ten items make a page. The second page adds only one item, so a third scroll finds
        // nothing more and toasts.
        waitFor("page 1", () -> grid.getAdapter().getItemCount() == 10);
        grid.scrollBy(0, 100000);
        waitFor("page 2", () -> grid.getAdapter().getItemCount() == 11);
        grid.scrollBy(0, 100000);
        assertEquals("已无更多", ShadowToast.getTextOfLatestToast());

        grid.scrollBy(0, -100000);   // a pull to refresh starts at the top
        // onRefresh goes back to page 1, as the count falling back to ten shows, and paging works
        // again after it.
        list.onRefresh();
        waitFor("page 1 again", () -> grid.getAdapter().getItemCount() == 10);
        grid.scrollBy(0, 100000);
        waitFor("page 2 again", () -> grid.getAdapter().getItemCount() == 11);
        grid.scrollBy(0, 100000);
        // The last child is the eleventh product, so the second page's item lands at the end of
        // the grid.
        assertEquals("清洁海绵", text(grid.getChildAt(grid.getChildCount() - 1), R.id.productName));

        server.down("category/product");   // a failed refresh leaves no stale product to tap
        list.onRefresh();
        waitFor("the failed refresh", () -> !((SwipeRefreshLayout) list.findViewById(R.id.swipeRefresh)).isRefreshing());
        // After the failed refresh the grid has no children.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void shopWithoutProductsStillClosesItsLoadingDialog() throws Exception {
        // server.empty makes the category/product calls return no products, and the tab must still
        // end its loads and close the dialog.
        server.empty("category/product");
        MainActivity main = launch(MainActivity.class);
        View root = tab(main, R.id.tab_shop, ShopFragment.class).getView();
        waitFor("the loads to end", () -> root.findViewById(R.id.qingjiemore).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Parses the server's product as the app does and sets its cart amount; passing null leaves
     * the amount unset, as the product page test does.
     */
    private static ProductBean product(String id, String count) throws Exception {
        ProductBean p = JsonUtils.getObj(post("category/product/get", "pid", id).getJSONObject("result").toString(), ProductBean.class);
        p.setCount(count);
        return p;
    }

    @Test
    public void productPageAddsToTheLocalCartAndBuysNow() throws Exception {
        loginUser();
        Bundle extras = new Bundle();
        extras.putSerializable("product", product("211", null));
        ProductInfoActivity info = launch(ProductInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class).putExtras(extras));
        assertEquals("多功能清洁剂", text(info, R.id.name));
        assertEquals("(优惠价 ¥32.0)", text(info, R.id.minPrice));
        // One tap on the plus raises the amount to 2, which the cart then stores. Adding the same
        // product again is refused with a toast, and the cart keeps a single entry.
        click(info.findViewById(R.id.addImg));
        click(info.findViewById(R.id.addCartView));
        waitFor("added", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<ProductBean> cart = LocalCartController.getLocalCartList(info);
        assertEquals("211", cart.get(0).getId());
        assertEquals("2", cart.get(0).getCount());
        click(info.findViewById(R.id.addCartView));
        waitFor("already there", () -> "已添加购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, LocalCartController.getLocalCartList(info).size());

        click(info.findViewById(R.id.shopView));
        // Buying now carries the amount of 2, so the confirm screen totals 2 × 32.0 = 64.0.
        ProductOrderConfirmActivity confirm = follow(info, ProductOrderConfirmActivity.class);
        assertEquals("¥64.0", text(confirm, R.id.totalPrice));
    }

    @Test
    public void cartChangesAmountsDeletesAndChecksOut() throws Exception {
        loginUser();
        // Seeds the cart with 211 once at 32.0 and 216 twice. The 70.0 total therefore puts 216 at
        // 19.0 each.
        LocalCartController.setLocalCartList(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(product("211", "1"), product("216", "2"))));
        ProductCartActivity cart = launch(ProductCartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.listView);
        settle(50);
        assertEquals("¥70.0元", text(cart, R.id.totalPrice));
        // Raising 211 to 2 adds 32.0: 70.0 + 32.0 = 102.0.
        click(list.getChildAt(0).findViewById(R.id.addImg));
        assertEquals("2", text(list.getChildAt(0), R.id.productCount));
        assertEquals("¥102.0元", text(cart, R.id.totalPrice));

        list.getChildAt(1).performLongClick();   // the context menu's only item deletes the row
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle(50);
        assertEquals(1, list.getAdapter().getCount());
        // Deleting 216's row (2 × 19.0) leaves 102.0 − 38.0 = 64.0, and the deletion reaches the
        // stored cart too.
        assertEquals("¥64.0元", text(cart, R.id.totalPrice));
        assertEquals(1, LocalCartController.getLocalCartList(cart).size());
        click(cart.findViewById(R.id.nextView));
        ProductOrderConfirmActivity confirm = follow(cart, ProductOrderConfirmActivity.class);
        assertEquals("¥64.0", text(confirm, R.id.totalPrice));
    }

    @Test
    public void aClosedOrderConfirmScreenNoLongerHearsCouponChoices() throws Exception {
        loginUser();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", new ArrayList<>(Arrays.asList(product("201", "1"))));
        // setup takes the activity through create, start and resume. The coupon broadcast receiver
        // must be registered at that point and gone after destroy.
        ActivityController<ProductOrderConfirmActivity> confirm = Robolectric.buildActivity(ProductOrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductOrderConfirmActivity.class).putExtra("bundle", bundle)).setup();
        Intent chosen = new Intent("Refresh_OrderPay_Coupon_UI");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(chosen));
        confirm.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(chosen));
    }

    /**
     * Opens the confirm screen the way the cart does, with the product list in a bundle stored
     * under the "bundle" extra.
     */
    private static ProductOrderConfirmActivity confirm(ProductBean... products) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", new ArrayList<>(Arrays.asList(products)));
        return launch(ProductOrderConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductOrderConfirmActivity.class).putExtra("bundle", bundle));
    }

    /** Picks the coupon as the coupon page does: the page's "injs" bridge gets its id. */
    private static void chooseCoupon(ProductOrderConfirmActivity confirm, String couponId) throws Exception {
        click(confirm.findViewById(R.id.couponView));
        CouponActivity coupons = follow(confirm, CouponActivity.class);
        injs(coupons.findViewById(R.id.webView), "jhCoupon", couponId);
    }

    @Test
    public void orderConfirmTakesTheAddressAndCouponSavesTheOrderAndOpensPayment() throws Exception {
        TokenBean user = loginUser();
        addAddress(user, "beijing");
        // exchange redeems the code for this user and returns the new coupon's id.
        String coupon = exchange(user, "YX20");
        ProductOrderConfirmActivity confirm = confirm(product("201", "1"), product("211", "2"));
        waitFor("the default address", () -> text(confirm, R.id.address).equals("服务地址:北京幸福路1号"));
        // Product 201 once plus 211 twice: 863.0 − 2 × 32.0 puts 201 at 799.0.
        assertEquals("¥863.0", text(confirm, R.id.totalPrice));
        chooseCoupon(confirm, coupon);
        // The fixed-amount coupon takes 20.0 off: 863.0 − 20.0 = 843.0. Its label shows its
        // threshold and its amount.
        waitFor("the coupon", () -> text(confirm, R.id.lastPay).equals("¥843.0"));
        assertEquals("满100.0减20.0", text(confirm, R.id.coupon));

        click(confirm.findViewById(R.id.nextBtn));
        // Saving the order is a server call, so the test waits until the payment activity has been
        // started.
        waitFor("the payment screen", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = started(confirm);
        assertEquals(MyPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the discounted 843.0, and the server then lists the coupon as
        // used.
        assertEquals(843.0, ((OrderNumBean) pay.getSerializableExtra("orderNumBean")).getMoney(), 0);
        assertEquals("1", post("user/coupons/list", "uid", user.getUid(), "token", user.getToken(), "id", coupon)
                .getJSONArray("result").getJSONObject(0).getString("used"));
    }

    @Test
    public void orderConfirmCouponTypesReplaceEachOtherAndNoAddressIsRefused() throws Exception {
        TokenBean user = loginUser();
        String discount = exchange(user, "ZK80"), minus = exchange(user, "YX20");
        ProductOrderConfirmActivity confirm = confirm(product("201", "1"), product("211", "2"));
        // This user never added an address, so the no-address view shows.
        waitFor("no address", () -> confirm.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE);
        chooseCoupon(confirm, discount);
        waitFor("the discount", () -> text(confirm, R.id.coupon).equals("8折"));
        // The discount coupon gives 863.0 × 0.8 = 690.4, a saving of 172.6.
        assertEquals("-¥172.6", text(confirm, R.id.subPrice));
        assertEquals("¥690.4", text(confirm, R.id.lastPay));
        chooseCoupon(confirm, minus);
        // The second coupon replaces the first rather than adding to it, so the last pay goes back
        // to 843.0.
        waitFor("the other coupon", () -> text(confirm, R.id.lastPay).equals("¥843.0"));

        click(confirm.findViewById(R.id.nextBtn));
        // Without an address the order is refused with a toast.
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartTotalsExactlyKeepsAmountsAtLeastOneAndRefusesAnEmptyCheckout() throws Exception {
        ArrayList<ProductBean> goods = new ArrayList<>();   // parsed as the shop parses the server's products
        // The three products cover how the price field is parsed: special as a number, special as
        // a string, and special empty with a null price.
        for (String json : new String[]{"{'id':'1','special':0.1,'count':'1'}", "{'id':'2','special':'0.2','count':'1'}",
                "{'id':'3','special':'','price':null,'count':'1'}"}) {
            goods.add(JsonUtils.getObj(json, ProductBean.class));
        }
        LocalCartController.setLocalCartList(RuntimeEnvironment.getApplication(), goods);
        ProductCartActivity cart = launch(ProductCartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.listView);
        settle(50);
        // 0.1 + 0.2 must show as exactly 0.3, where a plain double sum would give
        // 0.30000000000000004. The third product's price shows as 0.0.
        assertEquals("¥0.3元", text(cart, R.id.totalPrice));
        assertEquals("¥0.0", text(list.getChildAt(2), R.id.productPrice));
        click(list.getChildAt(0).findViewById(R.id.addImg));
        click(list.getChildAt(0).findViewById(R.id.addImg));
        // Product 1 now has an amount of 3: 0.3 + 0.2 = 0.5.
        assertEquals("¥0.5元", text(cart, R.id.totalPrice));
        // Product 2 is already at 1, so reducing it keeps it at 1 and leaves the total unchanged.
        click(list.getChildAt(1).findViewById(R.id.reduceImg));
        assertEquals("1", text(list.getChildAt(1), R.id.productCount));
        assertEquals("¥0.5元", text(cart, R.id.totalPrice));

        // With an empty cart, checkout toasts and starts no activity.
        LocalCartController.setLocalCartList(cart, new ArrayList<ProductBean>());
        ProductCartActivity empty = launch(ProductCartActivity.class);
        click(empty.findViewById(R.id.nextView));
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
    }
}
