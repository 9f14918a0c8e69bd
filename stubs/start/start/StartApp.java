/*
 * The start command (see README): starts the backend replacement in stubs/server on this machine
 * and launches the app's launcher activity under Robolectric, its host here, pointed at it. It lets
 * the splash, the location and the city lookup run, then prints which screen it reached and what
 * that screen shows. Not a test: surefire runs it only when asked with -Dtest=StartApp.
 * Settings: -Dyuexi.launch=first|later (default later), and the location stand-in's
 * -Dyuexi.location.city / .address / .lat / .lng.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.dranonix.xiong.yuexi.welcome.BootPagerActivity;
import com.dranonix.xiong.yuexi.welcome.WelcomeActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("yuexi.api", "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        boolean first = "first".equals(System.getProperty("yuexi.launch", "later"));
        UserDataUtils.saveIsFirstLogin(app, first);
        // The user accepts the location prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + " (splash)");
        run(3000);
        System.out.println("   current city: " + UserDataUtils.getCurrentCity(app).getName()
                + " / " + UserDataUtils.getCurrentCity(app).getPinyin());
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            run(3000);
            System.out.println("== " + screen.getClass().getSimpleName());
            show(screen.getWindow().getDecorView(), "   ");
            if (screen instanceof BootPagerActivity) {
                tapLastGuidePage((RollPagerView) screen.findViewById(com.dranonix.xiong.yuexi.R.id.rollPagerView));
            }
        }
        server.stop();
    }

    /** Swipes to the third guide page and taps it, as a user would. */
    private static void tapLastGuidePage(RollPagerView pager) throws Exception {
        ViewPager viewPager = (ViewPager) pager.getChildAt(0);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 2, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        System.out.println("   tapped the last guide page");
    }

    private static int toastsSeen;

    /** Runs the main looper for about that long, then prints the last toast shown meanwhile. */
    private static void run(int millis) throws Exception {
        for (int i = 0; i < millis / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints the visible texts, and the number of rows of each list. */
    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
        } else if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((AdapterView) view).getAdapter().getCount() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
