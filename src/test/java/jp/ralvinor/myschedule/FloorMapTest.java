package jp.ralvinor.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import jp.ralvinor.myschedule.jsmo2015.KaijoKaisaiSessionImageActivity;
import jp.ralvinor.myschedule.jsmo2015.KaijoKaisaiSessionListActivity;
import jp.ralvinor.myschedule.jsmo2015.PinDropMapActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.TouchableWebView;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Floor maps: Home → venue map → floor drawings with room pins → room sessions. */
@RunWith(RobolectricTestRunner.class)
public class FloorMapTest {

    /** The map WebView of a screen. */
    static WebView web(Activity a) {
        return (WebView) find(a.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    static View find(View v, Predicate<View> p) {
        for (int i = 0; !p.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) {
                return t;
            }
        }
        return p.test(v) ? v : null;
    }

    /** The page has loaded: the WebViewClient the app registered hears it. */
    static WebView loaded(Activity a) {
        WebView w = web(a);
        shadowOf(w).getWebViewClient().onPageFinished(w, "about:blank");
        StartHarness.idle();
        return w;
    }

    /** A tap at page point (x, y) (TouchableWebView maps screen taps to page points by the zoom, which Robolectric lacks). */
    static void tap(WebView w, int x, int y) throws Exception {
        Method m = TouchableWebView.class.getDeclaredMethod("touchedAction", int.class, int.class);
        m.setAccessible(true);
        m.invoke(w, x, y);
        StartHarness.idle();
    }

    /** The page's script calls Android.name(args) on the interface the app registered. */
    static void js(WebView w, String name, Object... args) throws Exception {
        Object o = shadowOf(w).getJavascriptInterface("Android");
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(o, args);
                StartHarness.idle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Back on this screen: the activity above it has ended. */
    static void resume(Activity a) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onResume");
        m.setAccessible(true);
        m.invoke(a);
        StartHarness.idle();
    }

    static String html(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    static Activity open(StartHarness app, Activity from, int id) {
        from.findViewById(id).performClick();
        return app.follow();
    }

    @Test
    public void floorMapFromHome() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity venue = open(app, app.current(), R.id.floormap);
        String s = StartHarness.screen(venue);
        assertTrue(s, s.contains("会場一覧") && s.contains("1F 会場図") && s.contains("ポスター会場"));
        assertTrue(html(web(venue)).contains("place_all_ja.png"));

        // the floor-1 area of the whole-venue map opens its drawing, with no pin
        tap(web(venue), 100, 100);
        Activity floor1 = app.follow();
        assertTrue(html(loaded(floor1)).contains("place_all_01_ja.png"));
        assertNull(shadowOf(web(floor1)).getLastLoadedUrl());

        // next floor; then pick room 1 in the header chooser: floor 1 with the room's pin dropped
        Activity floor2 = open(app, floor1, R.id.nextpage);
        assertTrue(floor1.isFinishing());
        assertTrue(html(loaded(floor2)).contains("place_all_02_ja.png"));
        floor2.findViewById(R.id.headerrighticon).performClick();
        AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("第1会場（1F メインホール）", rooms.getListView().getAdapter().getItem(0));
        shadowOf(rooms).clickOnItem(0);
        WebView map = loaded(floor2);
        assertTrue(html(map).contains("place_all_01_ja.png"));
        assertEquals("javascript:dropPin(0)", shadowOf(map).getLastLoadedUrl());

        // tapping the pin lists the room's sessions; a session's room link drops the pin again
        js(map, "showSessionByKaijo");
        Activity sessions = app.follow();
        assertTrue(sessions instanceof KaijoKaisaiSessionListActivity);
        s = StartHarness.screen(sessions);
        assertTrue(s, s.contains("第1会場（1F メインホール）") && s.contains("特別講演「消化器内視鏡の未来」"));
        find(sessions.getWindow().getDecorView(), v -> v.getId() == R.id.sessionLayout && v.getTag() != null).performClick();
        WebView info = web(app.follow());
        Matcher link = Pattern.compile("Android.showKaijo\\('(\\d+)', (\\d+)\\)").matcher(html(info));
        assertTrue(link.find());
        js(info, "showKaijo", link.group(1), Integer.parseInt(link.group(2)));
        Activity pin = app.follow();
        assertTrue(pin instanceof PinDropMapActivity);
        WebView pinMap = loaded(pin);
        assertTrue(html(pinMap).contains("place_all_01_ja.png"));
        assertEquals("javascript:dropPin(0)", shadowOf(pinMap).getLastLoadedUrl());

        // a room tapped on a floor drawing lists that room's sessions
        tap(pinMap, 400, 100);
        s = StartHarness.screen(app.follow());
        assertTrue(s, s.contains("ポスター会場（1F 展示ホール）"));
    }

    @Test
    public void venueMapRules() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity venue = open(app, app.current(), R.id.floormap);
        // a tap outside every area starts nothing
        tap(web(venue), 200, 390);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the poster-hall area and the 4th list row both open the poster room's session list
        tap(web(venue), 500, 300);
        String s = StartHarness.screen(app.follow());
        assertTrue(s, s.contains("ポスター会場（1F 展示ホール）"));
        ((ListView) venue.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
        assertTrue(app.follow() instanceof KaijoKaisaiSessionListActivity);
        // the 3rd row opens floor 3, the last: no next floor
        ((ListView) venue.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        Activity floor3 = app.follow();
        assertTrue(floor3 instanceof KaijoKaisaiSessionImageActivity);
        assertTrue(html(web(floor3)).contains("place_all_03_ja.png"));
        assertFalse(floor3.findViewById(R.id.nextpage).isEnabled());
        assertTrue(floor3.findViewById(R.id.prepage).isEnabled());
        // a second pin tap while the list is opening is ignored, until the drawing is back
        floor3.findViewById(R.id.headerrighticon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        WebView map = loaded(floor3);
        js(map, "showSessionByKaijo");
        js(map, "showSessionByKaijo");
        assertTrue(app.follow() instanceof KaijoKaisaiSessionListActivity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        resume(floor3);
        js(map, "showSessionByKaijo");
        assertTrue(app.follow() instanceof KaijoKaisaiSessionListActivity);
    }
}
