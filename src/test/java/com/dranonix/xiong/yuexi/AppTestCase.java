package com.dranonix.xiong.yuexi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import backend.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one backend replacement per sandbox, the app pointed at it, and helpers
 * that drive the main looper until an answer shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final ApiServer server = startServer();

    private static ApiServer startServer() {
        try {
            ApiServer s = ApiServer.start(0);
            System.setProperty("yuexi.api", "http://127.0.0.1:" + s.port());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 2000 rounds (at least 10 s). */
    protected static void waitFor(String what, Condition condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.met()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the looper and the network run for about the given time. */
    protected static void settle(int millis) throws Exception {
        for (int i = 0; i < millis / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started last, failing if it started none. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A fresh mainland mobile number, so each test has its own user on the shared server. */
    protected static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A form POST to the replacement server, answered as JSON. */
    protected static JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * A user logged in on the server whose token and profile the app has saved, as after a login
     * through LoginActivity.
     */
    protected static TokenBean loginUser() throws Exception {
        String phone = newPhone();
        post("sendSms", "phone", phone);
        JSONObject result = post("user/login", "phone", phone, "code", server.smsCode(phone)).getJSONObject("result");
        TokenBean token = new TokenBean();
        token.setUid(result.getString("uid"));
        token.setToken(result.getString("token"));
        token.setCreateDate(result.getString("createDate"));
        UserDataUtils.saveTokenInfo(RuntimeEnvironment.getApplication(), token);
        JSONObject user = post("user/self", "uid", token.getUid(), "token", token.getToken()).getJSONObject("result");
        UserDataUtils.saveUserInfo(RuntimeEnvironment.getApplication(),
                JsonUtils.getUser(user));
        return token;
    }

    /** Calls a method of the page's "injs" bridge on that WebView, as the H5 page would. */
    protected static void injs(View webView, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) webView).getJavascriptInterface("injs");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** Saves the current city, as after choosing it in the city list. */
    protected static void setCity(String name, String pinyin) {
        CurrentCityBean city = new CurrentCityBean();
        city.setName(name);
        city.setPinyin(pinyin);
        UserDataUtils.saveCurrentCity(RuntimeEnvironment.getApplication(), city);
    }

    /** Adds an address on the server for the user (the first one is the default); returns its id. */
    protected static String addAddress(TokenBean user, String cityPinyin) throws Exception {
        return post("user/address/save", "uid", user.getUid(), "token", user.getToken(), "city", cityPinyin,
                "name", "张三", "phone", "13800000000", "address", "幸福路1号").getJSONObject("result").getString("id");
    }

    /** Exchanges a coupon code on the server for the user; returns the coupon's id. */
    protected static String exchange(TokenBean user, String code) throws Exception {
        return post("user/coupons/change", "uid", user.getUid(), "token", user.getToken(), "code", code)
                .getJSONObject("result").getString("id");
    }

    /**
     * Recharges the user's wallet on the server as a paid recharge (pay/notify, as the payment
     * service confirms it: the tier bonus is added and the user becomes a member), then saves the
     * refreshed profile in the app.
     */
    protected static void recharge(TokenBean user, String money) throws Exception {
        String number = post("user/recharge", "uid", user.getUid(), "token", user.getToken(), "money", money)
                .getJSONObject("result").getString("number");
        post("pay/notify", "orderNumber", number, "payType", "alipay");
        JSONObject self = post("user/self", "uid", user.getUid(), "token", user.getToken()).getJSONObject("result");
        UserDataUtils.saveUserInfo(RuntimeEnvironment.getApplication(),
                JsonUtils.getUser(self));
    }

    /** Every view with that id under root, in layout order (e.g. one button of each list row). */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(views(group.getChildAt(i), id));
        }
        return out;
    }

    /** Waits for the activity to start the given screen, checks it is that one, and launches it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = started(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Clicks the view and lets the looper run a moment, as between two taps (ButterKnife drops a tap that follows another at once). */
    protected static void click(View view) throws Exception {
        view.performClick();
        settle(20);
    }

    /**
     * Answers the app's "选择相片" dialog with 相册 and the gallery with a new MediaStore image (a
     * real JPEG file, whose path the app reads from the row's DATA column).
     */
    protected static void pickPhoto(Activity activity) throws Exception {
        waitFor("the photo dialog", () -> ShadowDialog.getLatestDialog()
                instanceof MaterialDialog);
        settle(20);
        ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getRecyclerView().getChildAt(0).performClick();
        Intent pick = started(activity);
        ContentResolver resolver = activity.getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps a tab of MainActivity and returns that tab's fragment once it is there. */
    protected static <T extends Fragment> T tab(FragmentActivity main,
            int tabId, Class<T> type) throws Exception {
        click(main.findViewById(tabId));
        waitFor(type.getSimpleName(), () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * ButterKnife's @OnClick ignores clicks until a runnable that it posts after each click has run;
     * a test ending right after such a click leaves it unrun (the looper is reset between tests),
     * which would swallow the next test's first click.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Brings back the part of the backend that a test took down or emptied (server.down, server.empty). */
    @After
    public void serverUp() {
        server.down(null);
        server.empty(null);
    }
}
