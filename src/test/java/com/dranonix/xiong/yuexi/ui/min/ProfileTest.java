/*
 * Covers the avatar and the name shown on the Mine tab. The avatar test grants camera and storage,
 * picks a photo and waits for the upload toast. It then reads the server's image path, fetches
 * that file from the local server to see a JPEG start, and checks through reflection that Glide
 * was asked to load the full image URL. The name test pays a 100 recharge on the server after the
 * tab is drawn, then renames through Settings and ChangeNameActivity. The Mine tab must then show
 * both the new name and the member line.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    private static JSONObject self(TokenBean user) throws Exception {
        return post("user/self", "uid", user.getUid(), "token", user.getToken()).getJSONObject("result");
    }

    /** What Glide was last asked to load into the view (its request is the view's tag). */
    private static Object loading(ImageView view) throws Exception {
        Object request = view.getTag();
        // The tag is Glide's request object, so its "model" field is read by reflection; a null
        // tag throws NullPointerException, and a missing field throws NoSuchFieldException.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void avatarIsPickedUploadedSavedAndLoadedOnTheMineTab() throws Exception {
        TokenBean user = loginUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        View mine = tab(main, R.id.tab_min, MinFragment.class).getView();
        click(mine.findViewById(R.id.uerHeadImg));
        pickPhoto(main);
        waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String image = self(user).getString("image");
        assertTrue(image.startsWith("/upload/"));
        // The stored path is relative, so it is fetched from the test server's own port.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + image).openStream()) {
            // 0xFF followed by 0xD8 is the start-of-image marker every JPEG begins with.
            assertEquals(0xFF, in.read());   // the JPEG the gallery gave
            assertEquals(0xD8, in.read());
        }
        // Glide receives the full URL: the web host prefix with the stored path appended.
        assertEquals("http://h5.cleanapp.example" + image, loading((ImageView) mine.findViewById(R.id.uerHeadImg)));
    }

    @Test
    public void newNameIsSavedAndTheMineTabShowsItWithTheMemberLine() throws Exception {
        TokenBean user = loginUser();
        MainActivity main = launch(MainActivity.class);
        View mine = tab(main, R.id.tab_min, MinFragment.class).getView();
        // Before paying, the identity line reads "not a member, join now".
        assertEquals("您不是会员,马上开通", text(mine, R.id.identity));
        String number = post("user/recharge", "uid", user.getUid(), "token", user.getToken(), "money", "100")
                .getJSONObject("result").getString("number");
        post("pay/notify", "orderNumber", number);   // a member now, on the server

        click(mine.findViewById(R.id.rightImg));
        SettingActivity settings = follow(main, SettingActivity.class);
        click(settings.findViewById(R.id.changeName));
        ChangeNameActivity change = follow(settings, ChangeNameActivity.class);
        EditText name = (EditText) change.findViewById(R.id.newName);
        change.findViewById(R.id.btn).performClick();
        assertNotNull(name.getAnimation());   // an empty name shakes the field
        assertTrue(name.hasFocus());
        name.setText("小明");
        click(change.findViewById(R.id.btn));
        // The wait is on the Mine tab's view, which must update while Settings and the rename
        // screen are on top of it.
        waitFor("the new name on the Mine tab", () -> text(mine, R.id.userName).equals("小明"));
        assertEquals("小明", self(user).getString("username"));
        // Only the name was edited here, so the member line shows that the tab read the user again
        // and picked up the membership paid for on the server.
        assertEquals("您已是会员", text(mine, R.id.identity));
    }
}
