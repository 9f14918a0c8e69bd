/*
 * Tests the message list reached from the Mine tab. openMine pays the given number of 50 recharges
 * through the server, so ten recharges give eleven messages: a first page of ten and a second page
 * of one. Paging is driven by a synthesized swipe at the list's end and refreshing by onRefresh.
 * Opening a message must mark it read, both in its row and in the server's unread count. The Mine
 * tab's unread dot must follow that count. The fields user, main and mine are filled by openMine,
 * so it must run before the other helpers.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.TokenBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTestCase {

    private TokenBean user;
    private MainActivity main;
    private View mine;

    /** The Mine tab of a logged-in user who has the welcome message and one more per paid recharge. */
    private void openMine(int recharges) throws Exception {
        user = loginUser();
        // Each order is confirmed right after it is created, because only paid recharges add a
        // message.
        for (int i = 0; i < recharges; i++) {
            String number = post("user/recharge", "uid", user.getUid(), "token", user.getToken(), "money", "50")
                    .getJSONObject("result").getString("number");
            post("pay/notify", "orderNumber", number);
        }
        main = launch(MainActivity.class);
        mine = tab(main, R.id.tab_min, MinFragment.class).getView();
    }

    private MessageActivity openMessages() throws Exception {
        click(mine.findViewById(R.id.message));
        MessageActivity messages = follow(main, MessageActivity.class);
        // The wait ensures the first page is laid out before callers read rows.
        waitFor("the first page", () -> rows(messages).getChildCount() > 0);
        return messages;
    }

    private static ListView rows(MessageActivity messages) {
        return (ListView) messages.findViewById(R.id.listView);
    }

    /** Scrolls to the last row and swipes it up, where the list asks for the next page. */
    private static void scrollToEnd(ListView list) throws Exception {
        // setSelection brings the last adapter item on screen; the pause lets layout run, so
        // getChildAt returns real positions.
        list.setSelection(list.getCount() - 1);
        settle(50);
        long t = SystemClock.uptimeMillis();
        View last = list.getChildAt(list.getChildCount() - 1);
        int x = list.getWidth() / 2, y = (last.getTop() + last.getBottom()) / 2;
        // Five events for i = 0..4: DOWN at y, three MOVEs, then UP at y - 160, each 100 ms after
        // the last, an upward swipe of 40 px per step.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, x, y - i * 40, 0));
        }
        // The long pause gives the load-more request time to return before the caller checks the
        // count.
        settle(500);
    }

    private int unread() throws Exception {
        // The "total" field of the list filtered with read "0" is what these tests treat as the
        // unread count; it is not limited to page 1's rows.
        return post("user/msg/list", "uid", user.getUid(), "token", user.getToken(), "pageNo", "1", "read", "0").getInt("total");
    }

    @Test
    public void messagesArePagedRefreshedAndOpeningOneMarksItRead() throws Exception {
        openMine(10);
        waitFor("the unread dot", () -> mine.findViewById(R.id.unReadDot).getVisibility() == View.VISIBLE);
        MessageActivity messages = openMessages();
        // getCount is the adapter's size: the first page, ten of the eleven messages.
        assertEquals(10, rows(messages).getCount());
        server.down("user/msg");   // the second page fails once: the next load-more asks for it again
        scrollToEnd(rows(messages));
        server.down(null);
        // The second swipe asks for the page that failed, so the count reaches 11 instead of the
        // page being skipped.
        scrollToEnd(rows(messages));
        waitFor("the second page", () -> rows(messages).getCount() == 11);
        rows(messages).setSelection(10);
        settle(50);
        // The welcome text is the eleventh and oldest row, shown at the bottom after selecting
        // position 10.
        assertEquals("欢迎您！下单前请先添加服务地址。", text(rows(messages).getChildAt(rows(messages).getChildCount() - 1), R.id.messageContent));

        rows(messages).setSelection(0);
        // Refreshing drops the loaded second page and reloads page 1, so the count goes back to
        // 10.
        messages.onRefresh();
        waitFor("page 1 again", () -> rows(messages).getCount() == 10);
        View first = rows(messages).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.messageUnread).getVisibility());
        rows(messages).performItemClick(first, 0, 0);
        MessageInfoActivity info = follow(messages, MessageInfoActivity.class);
        // The top message is a recharge notice, and its content ends with it after two line
        // breaks.
        assertTrue(text(info, R.id.content).endsWith("\n\n充值 50.0 元已到账。"));
        // Eleven messages were unread before; opening one leaves ten.
        waitFor("the message read on the server", () -> unread() == 10);
        settle(50);
        assertEquals(View.GONE, rows(messages).getChildAt(0).findViewById(R.id.messageUnread).getVisibility());
    }

    @Test
    public void theLastPageEndsTheListAndTheUnreadDotFollowsTheCount() throws Exception {
        openMine(0);
        waitFor("the unread dot", () -> mine.findViewById(R.id.unReadDot).getVisibility() == View.VISIBLE);
        MessageActivity messages = openMessages();
        scrollToEnd(rows(messages));
        // With a single message, the end-of-list swipe finds no next page: it toasts "已无更多" and
        // adds no row.
        assertEquals("已无更多", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(messages).getCount());
        rows(messages).performItemClick(rows(messages).getChildAt(0), 0, 0);
        follow(messages, MessageInfoActivity.class);
        waitFor("no unread message", () -> unread() == 0);

        click(main.findViewById(R.id.tab_home));   // back to the Mine tab, which checks again
        click(main.findViewById(R.id.tab_min));
        // Reopening Mine after Home checks the unread count again, now zero, so the dot is hidden.
        waitFor("the dot gone", () -> mine.findViewById(R.id.unReadDot).getVisibility() == View.GONE);
    }
}
