/*
 * Exercises the address screens against the test server: listing, adding through a map pick,
 * making an address the default, deleting, form validation, and the two ways order screens take a
 * chosen address. The framework does not chain activities here. Each step therefore reads the
 * intent an activity started, launches the target by hand and feeds the target's result back with
 * receiveResult, as the system would deliver it. The server's address list is read directly to
 * confirm that each UI action reached it.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.businesswork.ChooseAddressActivity;
import com.dranonix.xiong.yuexi.ui.businesswork.OwnGoodsActivity;
import com.dranonix.xiong.yuexi.ui.shop.ProductOrderConfirmActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTestCase {

    /**
     * Opens MyAddressActivity with the given "type" extra; the tests pass "0" when they open the
     * list directly.
     */
    private static MyAddressActivity myAddresses(String type) {
        return launch(MyAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class).putExtra("type", type));
    }

    private static ListView rows(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /**
     * Reads the user's saved addresses straight from the server, bypassing the screens, so
     * assertions see only what was stored.
     */
    private static JSONArray serverAddresses(TokenBean user) throws Exception {
        return post("user/address/list", "uid", user.getUid(), "token", user.getToken()).getJSONArray("result");
    }

    /** Taps the address field and takes the place MapLocationActivity locates (the phone is in 上海). */
    private static void pickPlace(AddAddressACtivity add) throws Exception {
        // The coarse-location permission is granted first, so MapLocationActivity can locate
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // These properties supply the located city and latitude that the wait below expects. They
        // are cleared in finally, so a failed wait does not leave a fake location behind for later
        // tests.
        System.setProperty("yuexi.location.city", "上海市");
        System.setProperty("yuexi.location.lat", "31.23");
        try {
            click(add.findViewById(R.id.address));
            Intent request = started(add);
            MapLocationActivity map = launch(MapLocationActivity.class, request);
            waitFor("the location", () -> text(map, R.id.locationCity).equals("上海市"));
            click(map.findViewById(R.id.confirmLocation));
            // The map's result intent is delivered back against the add screen's own request, as
            // the system would do when the map screen finishes.
            shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        } finally {
            System.clearProperty("yuexi.location.city");
            System.clearProperty("yuexi.location.lat");
        }
        settle(300);   // the city's pinyin lookup
    }

    /**
     * Overwrites all three fields on each call, so a test can blank one field or shorten the phone
     * while keeping the others valid.
     */
    private static void fill(Activity add, String name, String phone, String detail) {
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.phoneNum)).setText(phone);
        ((EditText) add.findViewById(R.id.detail)).setText(detail);
    }

    @Test
    public void addressesAreListedAddedWithTheirPlaceMadeDefaultAndDeleted() throws Exception {
        TokenBean user = loginUser();
        // One address for "beijing" is added before the screen opens, so the list starts with
        // exactly one row.
        addAddress(user, "beijing");
        MyAddressActivity mine = myAddresses("0");
        waitFor("the address", () -> rows(mine).getChildCount() == 1);
        assertEquals("北京幸福路1号", text(rows(mine).getChildAt(0), R.id.addressText));

        // The add button starts AddAddressACtivity for a result; started(mine) returns that intent
        // so the same request can be answered later.
        click(mine.findViewById(R.id.btn));
        Intent request = started(mine);
        AddAddressACtivity add = launch(AddAddressACtivity.class, request);
        pickPlace(add);
        assertEquals("上海市", text(add, R.id.address));
        fill(add, "李四", "13912345678", "长江路2号");
        click(add.findViewById(R.id.btn));
        // Saving finishes the add screen; its result code and intent are then handed to the list,
        // which must reload and show two rows.
        waitFor("the new address", () -> add.isFinishing());
        shadowOf(mine).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("two addresses", () -> rows(mine).getChildCount() == 2);
        // The second row's text is built from the picked place and the typed detail "长江路2号",
        // joined with no separator.
        assertEquals("上海上海市长江路2号", text(rows(mine).getChildAt(1), R.id.addressText));

        // Choosing row 1's radio button makes the new address the default. The toast "修改成功！"
        // signals that the server answered, after which the server's record 1 reports isDefault
        // "1".
        click(rows(mine).getChildAt(1).findViewById(R.id.radioBtn));
        waitFor("the new default", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", serverAddresses(user).getJSONObject(1).getString("isDefault"));
        // The pause lets the list redraw after the default change before row 0's delete button is
        // tapped.
        settle(200);
        click(rows(mine).getChildAt(0).findViewById(R.id.delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Both the laid-out children and the adapter count are checked, so a stale row still on
        // screen fails the wait.
        waitFor("one address left", () -> rows(mine).getChildCount() == 1 && rows(mine).getAdapter().getCount() == 1);
        // The row left is 李四's, which shows that the first (beijing) address was the one removed.
        assertEquals("李四", text(rows(mine).getChildAt(0), R.id.addressName));
        assertEquals(1, serverAddresses(user).length());
    }

    @Test
    public void addAddressRefusesNoPlaceAnIncompleteFormAndABadPhone() throws Exception {
        TokenBean user = loginUser();
        AddAddressACtivity add = launch(AddAddressACtivity.class);
        fill(add, "李四", "13912345678", "长江路2号");
        // No place has been picked yet, so validation fails on the city first even though the form
        // is complete.
        click(add.findViewById(R.id.btn));
        assertEquals("添加城市有误 请重新添加！", ShadowToast.getTextOfLatestToast());
        pickPlace(add);
        // A blank name gives the "please complete the information" toast.
        fill(add, "", "13912345678", "长江路2号");
        click(add.findViewById(R.id.btn));
        assertEquals("请完善信息！", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of the eleven in "13912345678", is refused as a bad phone number.
        fill(add, "李四", "1391234567", "长江路2号");
        click(add.findViewById(R.id.btn));
        assertEquals("请检查电话号码", ShadowToast.getTextOfLatestToast());
        // After a pause the server still holds no address, so none of the three refusals sent a
        // save.
        settle(200);
        assertEquals(0, serverAddresses(user).length());
    }

    @Test
    public void orderScreensTakeTheChosenAddress() throws Exception {
        TokenBean user = loginUser();
        addAddress(user, "beijing");
        // The second address is saved through the server's API, and its returned id is kept for
        // the web page's callback below.
        String other = post("user/address/save", "uid", user.getUid(), "token", user.getToken(), "city", "shanghai",
                "name", "李四", "phone", "13912345678", "address", "长江路2号").getJSONObject("result").getString("id");

        // the shop's order screen picks from MyAddressActivity, which returns the tapped row
        Bundle bundle = new Bundle();
        // One product with id 211 is wrapped in an ArrayList because the bundle stores the list as
        // a Serializable.
        bundle.putSerializable("productList", new ArrayList<>(Collections.singletonList(
                JsonUtils.getObj("{'id':'211','special':32,'count':'1'}", ProductBean.class))));
        ProductOrderConfirmActivity confirm = launch(ProductOrderConfirmActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductOrderConfirmActivity.class).putExtra("bundle", bundle));
        click(confirm.findViewById(R.id.addressView));
        Intent request = started(confirm);
        MyAddressActivity choose = launch(MyAddressActivity.class, request);
        waitFor("the addresses", () -> rows(choose).getChildCount() == 2);
        // Opened from the confirm screen's request, MyAddressActivity returns the tapped row (here
        // row 1, the shanghai address) instead of managing it.
        rows(choose).performItemClick(rows(choose).getChildAt(1), 1, 1);
        shadowOf(confirm).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The confirm screen shows city and detail separated by a tab.
        assertEquals("服务地址:上海\t长江路2号", text(confirm, R.id.address));

        // the goods screen picks on the H5 page, whose jhAddress sends the id back
        OwnGoodsActivity goods = launch(OwnGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnGoodsActivity.class).putExtra("id", "221"));
        // The goods screen first loads the user's default, which is the beijing address.
        waitFor("the default address", () -> text(goods, R.id.address).startsWith("服务地址:北京"));
        click(goods.findViewById(R.id.addressView));
        ChooseAddressActivity web = follow(goods, ChooseAddressActivity.class);
        // Calls the page's jhAddress bridge with the shanghai address's id, as the H5 page does
        // when a row is chosen; the goods screen must then show that address and its contact.
        injs(web.findViewById(R.id.webView), "jhAddress", other);
        waitFor("the chosen address", () -> text(goods, R.id.address).equals("服务地址:上海\t长江路2号"));
        assertEquals("联系人:李四", text(goods, R.id.userName));
    }
}
