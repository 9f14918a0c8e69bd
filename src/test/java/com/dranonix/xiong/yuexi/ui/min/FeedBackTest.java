/*
 * Walks the feedback screen, opened from the Mine tab, through its checks. An empty text, and then
 * an empty contact, each animate and focus the missing field without sending anything. A send
 * while the server's "sys/suggest" route is down shows "网络异常！" and keeps the screen open. A send
 * after the route is back finishes the screen. The server's stored suggestions for the user are
 * read directly and must hold exactly one entry, joining text and contact with "|".
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.widget.EditText;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedBackTest extends AppTestCase {

    @Test
    public void feedbackNeedsTextAndContactAndTheServerKeepsIt() throws Exception {
        TokenBean user = loginUser();
        MainActivity main = launch(MainActivity.class);
        click(tab(main, R.id.tab_min, MinFragment.class).getView().findViewById(R.id.feedback));
        FeedBackActivity feedback = follow(main, FeedBackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.content);
        EditText contact = (EditText) feedback.findViewById(R.id.contact);

        feedback.findViewById(R.id.btn).performClick();   // nothing typed: the text field shakes
        assertNotNull(content.getAnimation());
        assertTrue(content.hasFocus());
        content.setText("希望增加晚间预约时段");
        // A short pause lets the text change take effect before the second press.
        settle(20);
        feedback.findViewById(R.id.btn).performClick();   // no contact: that field shakes
        assertNotNull(contact.getAnimation());
        assertTrue(contact.hasFocus());
        // The pause before reading the server makes sure no request from the two refused presses
        // is still on its way.
        settle(200);
        assertEquals(0, server.suggestions(user.getUid()).size());

        contact.setText("13912345678");
        server.down("sys/suggest");   // a failing send is told, and the screen stays for another try
        click(feedback.findViewById(R.id.btn));
        waitFor("the failure told", () -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // down(null) brings the route back before the retry.
        server.down(null);
        click(feedback.findViewById(R.id.btn));
        waitFor("the feedback sent", () -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        assertEquals(Collections.singletonList("希望增加晚间预约时段|13912345678"), server.suggestions(user.getUid()));
    }
}
