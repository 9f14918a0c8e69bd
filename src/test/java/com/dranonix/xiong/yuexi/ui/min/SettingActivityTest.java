/*
 * Goes through Settings from the Mine tab while holding a real activity controller. Renaming saves
 * the name on the server and on the Mine tab, About opens AboutUsActivity, and the version check
 * toasts that the app is current. Logging out finishes Settings and makes the old token fail on
 * the server. MainActivity is paused before logout and resumed after, as it would be behind
 * Settings. The resumed Mine tab must then show the logged-out "请点击登录" and must not toast a failed
 * user fetch.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.view.View;
import android.widget.EditText;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SettingActivityTest extends AppTestCase {

    @Test
    public void settingsRenameAboutVersionAndLogout() throws Exception {
        TokenBean user = loginUser();
        // A controller is kept, rather than using launch, so the test can drive pause and resume
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_min).performClick();
        View mine = MainActivityTest.shownTab(main);
        mine.findViewById(R.id.rightImg).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);

        settings.findViewById(R.id.changeName).performClick();
        ChangeNameActivity rename = follow(settings, ChangeNameActivity.class);
        ((EditText) rename.findViewById(R.id.newName)).setText("小洗");
        rename.findViewById(R.id.btn).performClick();
        waitFor("renamed", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小洗", post("user/self", "uid", user.getUid(), "token", user.getToken())
                .getJSONObject("result").getString("username"));
        waitFor("Mine shows the new name", () -> text(mine, R.id.userName).equals("小洗"));

        settings.findViewById(R.id.aboutUs).performClick();
        follow(settings, AboutUsActivity.class);
        // The toast count is taken before the check, so the wait needs a new toast rather than
        // accepting an earlier one.
        int toasts = ShadowToast.shownToastCount();
        settings.findViewById(R.id.checkVersion).performClick();
        waitFor("version checked", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        controller.pause();
        settings.findViewById(R.id.loginOut).performClick();
        waitFor("logged out", settings::isFinishing);
        // The token from before logout is now refused, so the logout reached the server.
        assertFalse(post("user/self", "uid", user.getUid(), "token", user.getToken()).getBoolean("success"));
        controller.resume();
        assertEquals("请点击登录", text(mine, R.id.userName));
        // The pause leaves time for any user-info request fired on resume to fail and toast before
        // the check.
        settle(300);
        assertFalse(ShadowToast.showedToast("获取用户信息失败！"));
    }
}
