/*
 * Robolectric tests drive the Home activity in tab 0 of an app started through StartHarness,
 * reading results from views, resource ids, recorded intents and the test server. The first test
 * waits for the unread badge, checks that push registration sent a device id, waits for the banner
 * to rotate, and then swipes the horizontal scroller twice to move the page indicator forward and
 * back. The second test clicks each Home button and checks the activity it starts, then clicks the
 * tab buttons and returns to tab 0 after each one.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.readystatesoftware.viewbadger.BadgeView;

import jp.ralvinor.myschedule.jsmo2015.HomeActivity;
import jp.ralvinor.myschedule.jsmo2015.KaijoListActivity;
import jp.ralvinor.myschedule.jsmo2015.KaisaiSessionListActivity;
import jp.ralvinor.myschedule.jsmo2015.MenuActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.SearchActivity;
import jp.ralvinor.myschedule.jsmo2015.SettingActivity;
import jp.ralvinor.myschedule.jsmo2015.ShisetuActivity;
import jp.ralvinor.myschedule.jsmo2015.WhatsNewActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home in its tab: badge, banners, push registration, page swipe and where each button leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheUnreadBadgeRotatesBannersRegistersAndTurnsPages() {
        StartHarness app = StartHarness.launch();
        HomeActivity home = (HomeActivity) app.current();
        View target = home.findViewById(R.id.badge);
        // The badge is looked up again on every poll, because it is added beside its target some
        // time after launch and stays null until then.
        StartHarness.waitFor(() -> badge(target) != null && badge(target).isShown(), 10000);
        assertEquals("4", badge(target).getText().toString());
        // Any /register request with a non-empty device_id part passes, so other requests to that
        // path without one do not fail the test.
        assertTrue(StartHarness.server().received("/register").stream()
                .anyMatch(r -> r.part("device_id") != null && !r.part("device_id").isEmpty()));

        LinearLayout banner = home.findViewById(R.id.banner);
        View first = banner.getChildAt(0);
        // Rotation shows as the banner's single child being replaced, so the check compares it by
        // identity with the first child.
        StartHarness.waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) != first, 8000);

        ImageView page = home.findViewById(R.id.page);
        // The resource id the drawable was created from tells which page the indicator shows, with
        // no image comparison.
        int before = shadowOf(page.getDrawable()).getCreatedFromResId();
        View hsv = home.findViewById(R.id.hsvmain);
        long t = SystemClock.uptimeMillis();
        // A quick leftward swipe from x=600 to x=100 within 20 ms, a 500 px move.
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 300, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        // The first-page value is asserted here even though it was read before the swipe.
        assertEquals(R.drawable.pageicon_01, before);
        assertEquals(R.drawable.pageicon_02, shadowOf(page.getDrawable()).getCreatedFromResId());

        // a slow drag back, held still before lifting (no fling), turns the page back too
        t = SystemClock.uptimeMillis();
        // A drag to the right from x=100 to x=300 that then holds still for 500 ms before lifting,
        // so the lift has no fling speed and the page must turn by distance alone.
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 300, 300, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 300, 300, 0));
        hsv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(R.drawable.pageicon_01, shadowOf(page.getDrawable()).getCreatedFromResId());
    }

    /** The badge the stand-in put beside its target. */
    private static BadgeView badge(View target) {
        // This scans the target's parent and returns its first BadgeView child, or null when there
        // is none.
        android.view.ViewGroup parent = (android.view.ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        StartHarness app = StartHarness.launch();
        Activity home = app.current();
        // Each row pairs a Home button id with the activity class it must start; speakers and
        // program both lead to SearchActivity.
        Object[][] screens = {
            {R.id.whatsonnow, KaisaiSessionListActivity.class}, {R.id.floormap, KaijoListActivity.class},
            {R.id.messages, WhatsNewActivity.class}, {R.id.information, MenuActivity.class},
            {R.id.speakers, SearchActivity.class}, {R.id.program, SearchActivity.class},
            {R.id.areaGuide, ShisetuActivity.class}, {R.id.sync, SettingActivity.class},
        };
        for (Object[] s : screens) {
            home.findViewById((Integer) s[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
        }
        // Each pair is a button id and the tab index it must select.
        int[][] tabs = {{R.id.search, 1}, {R.id.programoverview, 2}, {R.id.schedule, 3}, {R.id.mylist, 4}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            StartHarness.idle();
            assertEquals(tab[1], app.tabHost().getCurrentTab());
            assertFalse(app.current() instanceof HomeActivity);
            // The test switches back to tab 0 so that the next button is clicked on a visible
            // Home; the same home reference is reused.
            app.tab(0);
        }
    }
}
