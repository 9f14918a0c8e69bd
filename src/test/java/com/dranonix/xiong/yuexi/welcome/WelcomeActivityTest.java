/*
 * Robolectric tests of the splash screen: the city it saves from the location fix, the guide pages
 * shown on first launch, and the path taken when the location permission is denied. The location
 * client reads the phone's city from the system property yuexi.location.city. splash sets that
 * property, and clearLocation removes it after every test. splash returns only once the activity
 * is finishing and the expected city name has been saved, so callers can read the started intent
 * right away.
 */
package com.dranonix.xiong.yuexi.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.dranonix.xiong.yuexi.AppTestCase;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    @After
    public void clearLocation() {
        // System properties are shared by the whole JVM, so without this a city would leak into
        // the next test.
        System.clearProperty("yuexi.location.city");
    }

    /**
     * Launches the splash with the location permission granted and the phone in that city (null:
     * none), until it has closed and saved the city of that name.
     */
    private static WelcomeActivity splash(String city, String saved) throws Exception {
        // With a null city the property is left as it is; the fallback test clears it first.
        if (city != null) {
            System.setProperty("yuexi.location.city", city);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The wait ends only when the splash is finishing and the saved city name matches, so both
        // the lookup and the save are done.
        waitFor("city lookup and splash", () -> welcome.isFinishing()
                && saved.equals(UserDataUtils.getCurrentCity(welcome).getName()));
        return welcome;
    }

    /**
     * A press and a release 50 ms apart at point (10, 10), which the pager takes as a tap on its
     * current page.
     */
    private static void tap(RollPagerView pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void firstLaunchShowsGuideThenMainAndLaterLaunchGoesStraightToMain() throws Exception {
        // The fix's city "上海市" is saved under the name "上海" with the pinyin shanghai.
        WelcomeActivity welcome = splash("上海市", "上海");
        CurrentCityBean city = UserDataUtils.getCurrentCity(welcome);
        assertEquals("shanghai", city.getPinyin());

        Intent next = started(welcome);
        assertEquals(BootPagerActivity.class.getName(), next.getComponent().getClassName());
        BootPagerActivity guide = launch(BootPagerActivity.class, next);
        RollPagerView pager = (RollPagerView) guide.findViewById(R.id.rollPagerView);
        tap(pager);   // the first page leads nowhere
        assertNull(shadowOf(guide).getNextStartedActivity());
        ViewPager pages = (ViewPager) pager.getChildAt(0);
        assertEquals(3, ((LoopPagerAdapter) pages.getAdapter()).getRealCount());
        // Jumping two pages ahead reaches the third and last of the three guide pages, where a tap
        // opens MainActivity.
        pages.setCurrentItem(pages.getCurrentItem() + 2, false);
        tap(pager);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());

        // A second launch is no longer the first, so the splash starts MainActivity directly
        // instead of the guide.
        assertEquals(MainActivity.class.getName(), started(splash("上海市", "上海")).getComponent().getClassName());
    }

    @Test
    public void unservedCityIsToldAndNoLocationFallsBackToBeijing() throws Exception {
        WelcomeActivity welcome = splash("深圳市", "深圳");
        // An unserved city is still saved by name, but with an empty pinyin, after a toast.
        assertEquals("定位城市为深圳,暂未开通", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserDataUtils.getCurrentCity(welcome).getPinyin());

        System.clearProperty("yuexi.location.city");
        // With no city property the fix has a null city, and the splash saves Beijing.
        welcome = splash(null, "北京");
        assertEquals("beijing", UserDataUtils.getCurrentCity(welcome).getPinyin());
    }

    @Test
    public void deniedLocationIsToldAndTheStartGoesOn() throws Exception {
        // Marking the first login as done sends the splash to MainActivity rather than to the
        // guide.
        UserDataUtils.saveIsFirstLogin(RuntimeEnvironment.getApplication(), false);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // No permission is granted here, so the splash requests it with code 104, and the test
        // answers with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(104, asked.requestCode);
        welcome.onRequestPermissionsResult(104, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授予权限 否则无法正常使用此功能！", ShadowToast.getTextOfLatestToast());
        waitFor("city lookup and splash", () -> welcome.isFinishing()
                && "北京".equals(UserDataUtils.getCurrentCity(welcome).getName()));
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
    }
}
