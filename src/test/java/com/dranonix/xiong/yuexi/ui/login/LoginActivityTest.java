/*
 * Tests login by SMS code, the login prompt on guarded entries while logged out, and the checks on
 * a malformed phone number. Helpers type into the login fields, wait for a given toast, and click
 * a view and then return the MaterialDialog that asks the user to log in. The SMS test prepares a
 * user with a paid recharge on the server first, so the Mine tab has a known balance to show after
 * login.
 */
package com.dranonix.xiong.yuexi.ui.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.http.HtmlAPI;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.ui.min.AgreeMentActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Toasts appear after asynchronous calls, so the text is polled rather than read at once.
     */
    static void toast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view, waits for the login check's dialog asking to log in, and returns it. */
    public static MaterialDialog loginPrompt(View entry) throws Exception {
        // Counting the dialogs shown before the click makes sure the prompt is a new one and not a
        // dialog left from an earlier step.
        int before = ShadowDialog.getShownDialogs().size();
        entry.performClick();
        waitFor("login prompt", () -> ShadowDialog.getShownDialogs().size() > before
                && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录 请登录", prompt.getContentView().getText().toString());
        return prompt;
    }

    @Test
    public void smsLoginSavesTokenAndMineShowsTheUser() throws Exception {
        // a user who has 100 in the wallet (110 with the recharge bonus)
        String phone = newPhone();
        // Logging in once through the API creates the user on the server, so it can be given a
        // recharge before the app logs in.
        post("sendSms", "phone", phone);
        JSONObject t = post("user/login", "phone", phone, "code", server.smsCode(phone)).getJSONObject("result");
        String number = post("user/recharge", "uid", t.getString("uid"), "token", t.getString("token"), "money", "100")
                .getJSONObject("result").getString("number");
        // The pay notification settles the recharge: 100 paid in plus 10 back gives 110.
        post("pay/notify", "orderNumber", number);

        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_min).performClick();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phoneNum, phone);
        login.findViewById(R.id.codeBtn).performClick();
        toast("验证码已发送至手机");
        // The code button stays disabled after sending, so a second request cannot follow at once.
        assertFalse(login.findViewById(R.id.codeBtn).isEnabled());

        type(login, R.id.code, "0000");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong code leaves the login screen open.
        toast("验证码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.code, server.smsCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        toast("登录成功");
        assertTrue(login.isFinishing());
        // The default user name is the fixed prefix followed by the phone number from its eighth
        // character onward.
        waitFor("Mine shows the user", () -> text(main, R.id.userName).equals("约洗用户" + phone.substring(7)));
        assertEquals("¥110.0", text(main, R.id.balance));
        TokenBean saved = UserDataUtils.getTokenInfo(main);
        assertTrue(post("user/self", "uid", saved.getUid(), "token", saved.getToken()).getBoolean("success"));
        // The saved user's name is the phone number itself, not the display name shown in Mine.
        assertEquals(phone, UserDataUtils.getUserInfo(main).getName());
    }

    @Test
    public void guardedEntriesWhileLoggedOutAskToLogIn() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_shop).performClick();
        MaterialDialog prompt = loginPrompt(MainActivityTest.shownTab(main).findViewById(R.id.rightImg));   // cart
        main.findViewById(R.id.tab_min).performClick();
        View mine = MainActivityTest.shownTab(main);
        // Each entry on the Mine tab must show its own prompt; the one before is dismissed so that
        // the counter in loginPrompt sees a new dialog.
        for (int entry : new int[]{R.id.wallet, R.id.coupon, R.id.message, R.id.address, R.id.uerHeadImg}) {
            prompt.dismiss();
            prompt = loginPrompt(mine.findViewById(entry));
        }
        // No guarded entry has started a screen; only the prompt's positive button leads on to
        // login.
        assertNull(shadowOf(main).getNextStartedActivity());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        login.findViewById(R.id.agreement).performClick();
        AgreeMentActivity agreement = follow(login, AgreeMentActivity.class);
        assertEquals(HtmlAPI.agreementURL, shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void malformedPhoneIsRefusedAtCodeAndAtLogin() throws Exception {
        launch(MainActivity.class);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phoneNum, "12345678901");
        // The number has the right length, so the button is enabled; the format is checked only
        // when the button is clicked.
        assertTrue(login.findViewById(R.id.codeBtn).isEnabled());
        login.findViewById(R.id.codeBtn).performClick();
        assertEquals("请输入正确号码！", ShadowToast.getTextOfLatestToast());
        settle(200);
        // After the wait the server still has no code for that number, so the refused request
        // never reached it.
        assertNull(server.smsCode("12345678901"));

        type(login, R.id.code, "1234");
        login.findViewById(R.id.login_btn).performClick();
        // Login checks the phone format again, on its own, before it sends the code.
        toast("手机号码错误");
        assertFalse(login.isFinishing());
    }
}
