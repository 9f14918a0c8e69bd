/*
 * Robolectric tests of the order comment screen. Each test builds its own order through the server
 * helpers, opens CommentActivity on it, and checks what a submit or a refresh leaves on screen and
 * on the server. openComment sets the user and order fields that pending() later reads, so it must
 * run before any call to pending(). A saved comment removes its goods from both lists, a refused
 * submit leaves both lists as they were, and a failed refresh empties the screen.
 */
package com.dranonix.xiong.yuexi.ui.order;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CommentProjectBean;
import com.dranonix.xiong.yuexi.model.TokenBean;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestCase {

    private TokenBean user;
    private String order;

    /** A logged-in user with a shop order of two goods, on the comment screen of that order. */
    private CommentActivity openComment() throws Exception {
        user = loginUser();
        // The order holds goods 201 and 211, one of each, so the comment list starts with two
        // rows. The returned order number is what both the screen's "id" extra and pending() use.
        order = post("order/save", "uid", user.getUid(), "token", user.getToken(), "type", "product",
                "gids", "201,211", "amounts", "1,1", "aid", addAddress(user, "beijing"))
                .getJSONObject("result").getString("number");
        launch(MainActivity.class);
        CommentActivity comment = launch(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", order));
        // The rows come from an asynchronous load, so the test waits for the count to reach two.
        // The short settle after it lets the ListView lay out its child rows before callers read
        // them with getChildAt.
        waitFor("the goods to comment", () -> rows(comment).getAdapter().getCount() == 2);
        settle(50);
        return comment;
    }

    private static ListView rows(CommentActivity comment) {
        return (ListView) comment.findViewById(R.id.listView);
    }

    /**
     * Sets the rating bars in order from the given stars, then the comment text. Fewer than three
     * values leave the remaining bars unset, and a 0 leaves that bar empty, as the refusal test
     * does with 5, 0, 5.
     */
    private static void rate(View row, int... stars) {
        int[] bars = {R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3};
        for (int i = 0; i < stars.length; i++) {
            ((MaterialRatingBar) row.findViewById(bars[i])).setRating(stars[i]);
        }
        ((EditText) row.findViewById(R.id.comment)).setText("很干净");
    }

    /**
     * Asks the server which goods of the order still await a comment; optJSONArray gives null if
     * "result" is missing or not an array.
     */
    private JSONArray pending() throws Exception {
        return post("user/comment/goods/list", "uid", user.getUid(), "token", user.getToken(), "orderId", order)
                .optJSONArray("result");
    }

    @Test
    public void commentWithRatingsTextAndPhotoIsSavedAndLeavesTheList() throws Exception {
        // Camera and storage permissions are granted up front so adding a photo does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommentActivity comment = openComment();
        View row = rows(comment).getChildAt(0);
        assertEquals("项目:手工羊毛地毯", text(row, R.id.project));
        rate(row, 5, 4, 5);
        click(row.findViewById(R.id.addImgLay));
        pickPhoto(comment);
        // The photo's upload has come back once the first adapter item's image URL carries the
        // server's /upload/ prefix.
        waitFor("the photo's upload", () -> ((CommentProjectBean) rows(comment).getAdapter().getItem(0)).getImgUrl().startsWith("/upload/"));

        click(rows(comment).getChildAt(0).findViewById(R.id.submit));
        waitFor("the comment", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The commented goods leaves the screen, which goes from two rows to one, and leaves the
        // server's pending list, where only 211 remains.
        assertEquals(1, rows(comment).getAdapter().getCount());
        assertEquals("211", pending().getJSONObject(0).getString("categoryId"));
        assertEquals(1, pending().length());
        settle(50);   // the row now shows the other goods, without the ratings and text given above
        View next = rows(comment).getChildAt(0);
        // A rating of 0 and empty text show that the row view reused for the remaining goods does
        // not carry over the stars and text set on the first.
        assertEquals(0, ((MaterialRatingBar) next.findViewById(R.id.ratingBar1)).getRating(), 0);
        assertEquals("", text(next, R.id.comment));
    }

    @Test
    public void aFailedRefreshShowsTheListEmptied() throws Exception {
        CommentActivity comment = openComment();
        // server.down makes the list request fail, so onRefresh ends in the network-error toast.
        server.down("user/comment/goods");
        comment.onRefresh();
        waitFor("the failure", () -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        settle(50);
        // The check reads the ListView's own count, not the adapter's, and it must be 0: the
        // failed refresh clears the list rather than keeping the old rows.
        assertEquals(0, rows(comment).getCount());
    }

    @Test
    public void commentWithoutAllThreeRatingsIsRefused() throws Exception {
        CommentActivity comment = openComment();
        View row = rows(comment).getChildAt(0);
        // The second bar stays at 0 stars, so the submit is refused at once with a toast asking
        // for star ratings, checked without waiting.
        rate(row, 5, 0, 5);
        click(row.findViewById(R.id.submit));
        assertEquals("请进行星级评价", ShadowToast.getTextOfLatestToast());
        // settle(200) gives any request that might have been sent time to land. Two pending goods
        // and two rows afterwards show that nothing was saved.
        settle(200);
        assertEquals(2, pending().length());
        assertTrue(rows(comment).getAdapter().getCount() == 2);
    }
}
