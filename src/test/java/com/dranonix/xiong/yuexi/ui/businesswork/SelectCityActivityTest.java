/*
 * Tests the city picker: how its list is laid out, and that choosing a city stores it as the
 * current one and the home page shows it. The device location is faked through a system property,
 * which clearLocation removes after each test so later tests are not affected. picker starts the
 * screen and waits until the located city appears, and cell finds a row by its exact text so a
 * test can click it.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.MainActivityTest;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectCityActivityTest extends AppTestCase {

    /**
     * The property is global to the JVM, so a value left behind would leak into every test that
     * runs afterwards.
     */
    @After
    public void clearLocation() {
        System.clearProperty("yuexi.location.city");
    }

    /** The picker with the phone in 上海市, once its lists and the located city show. */
    private static SelectCityActivity picker(Intent intent) throws Exception {
        // The value must be set before launch, because the picker reads the location while it
        // starts up.
        System.setProperty("yuexi.location.city", "上海市");
        SelectCityActivity select = launch(SelectCityActivity.class, intent);
        // The located city fills in asynchronously, so a null cell means the list is not ready
        // yet.
        waitFor("located city", () -> cell(select, "上海市") != null);
        return select;
    }

    /** The grid cell (or row) showing exactly that text. */
    private static View cell(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings, so "上海" would also match "上海市"; the loop below
        // keeps only exact matches.
        activity.findViewById(R.id.recyclerView).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void chosenCityBecomesCurrentAndHomeShowsIt() throws Exception {
        setCity("北京", "beijing");
        // The home screen is launched with storage permission already granted, so it opens
        // straight to its content.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        View home = MainActivityTest.shownTab(main);
        assertEquals("北京", text(home, R.id.city));
        home.findViewById(R.id.city).performClick();
        // The picker is opened with the very intent the home screen started, so its result can be
        // returned to the same request.
        Intent pick = started(main);
        SelectCityActivity select = picker(pick);

        // open cities in the grid, the others in the list under their index letters
        View list = select.findViewById(R.id.recyclerView);
        // Drawing the list onto a bitmap canvas records, in order, every text the rows paint,
        // including the section headers and index letters that are not views of their own.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) texts.add(drawn.getDrawnTextEvent(i).text.toString());
        // Order shows the layout: the two headers, the index letters, the current choice, the
        // located city, then the open cities.
        assertEquals("[定位城市, 目前开通城市, C, H, 当前选择：北京, 上海市, 北京, 上海, 广州, 成都, 杭州]", texts.toString());

        ((View) cell(select, "广州").getParent()).performClick();
        waitFor("picked", select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("guangzhou", UserDataUtils.getCurrentCity(select).getPinyin());
        // The test returns the result to the home screen by hand, and the wait gives the home page
        // time to redraw its city label.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        settle(50);
        assertEquals("广州", text(home, R.id.city));
    }

    @Test
    public void locatedCityCanBeChosen() throws Exception {
        SelectCityActivity select = picker(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        ((View) cell(select, "上海市").getParent()).performClick();
        waitFor("picked", select::isFinishing);
        // Choosing the located "上海市" saves the matching open city, so the name stored has no "市"
        // suffix.
        assertEquals("上海", UserDataUtils.getCurrentCity(select).getName());
        assertEquals("shanghai", UserDataUtils.getCurrentCity(select).getPinyin());
    }
}
