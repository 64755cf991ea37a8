/*
 * Tests the news screen reached from Home's badge and messages icon, against the local content
 * server the harness runs. Helpers reach into the page's WebView: js calls the object registered
 * for the page's JavaScript through reflection, and web picks the WebView added last. install and
 * filter register a handler app with the package manager so view intents can resolve. The tests
 * read the badge count, the HTML loaded into the WebView and the intents started. The server is
 * stopped only inside try/finally, so later tests find it running again.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.lang.reflect.Method;

import jp.ralvinor.myschedule.jsmo2015.MainActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.WhatsNewActivity;
import jp.ralvinor.myschedule.jsmo2015.WhatsNewDetailActivity;
import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** News (WhatsNewActivity) from Home's badge and messages icon, with the feed of the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Calls a method of the object a WebView registered for the page's JavaScript as {@code name}, as the page would. */
    static Object js(WebView wv, String name, String method, Object... args) throws Exception {
        // The object is the one the activity passed to addJavascriptInterface under that name.
        Object o = shadowOf(wv).getJavascriptInterface(name);
        // The first declared method with the name is called, with no check of parameter types.
        // setAccessible lets methods of private or inner classes be reached.
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The WebView an activity added last to its R.id.LinearLayout02. */
    static WebView web(Activity a) {
        ViewGroup ll = a.findViewById(R.id.LinearLayout02);
        // The WebView is added at run time, so it is taken as the last child of the layout.
        return (WebView) ll.getChildAt(ll.getChildCount() - 1);
    }

    /** Installs an app that handles the filter, as on a device with that app. */
    static void install(String pkg, String cls, IntentFilter filter) {
        ComponentName c = new ComponentName(pkg, cls);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    static IntentFilter filter(String action, String scheme, String type) throws Exception {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type leaves that part out of the filter.
        if (scheme != null) f.addDataScheme(scheme);
        if (type != null) f.addDataType(type);
        return f;
    }

    static Intent nextStarted() {
        // The application's shadow records starts from any context, including starts made outside
        // an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static BadgeView badge(Activity home) {
        // The badge is added beside the target view in the target's parent, so the BadgeView is
        // looked up among the target's siblings. Returns null while the badge is not there yet.
        ViewGroup g = (ViewGroup) home.findViewById(R.id.badge).getParent();
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof BadgeView) return (BadgeView) g.getChildAt(i);
        }
        return null;
    }

    private static String page(Activity news) {
        return shadowOf(web(news)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void badgeOpensNewsItemIsReadAndBadgeDrops() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity home = app.tab(0);
        StartHarness.waitFor(() -> badge(home).getVisibility() == View.VISIBLE, 10000);
        // feed: 1 important, 2-4 shown, 5 not yet due, 6 dropped
        assertEquals("4", badge(home).getText().toString());
        // Home reported the GCM registration id to sys_settei.device_registration_url
        String regId = GCMRegistrar.getRegistrationId(home);
        assertFalse(regId.isEmpty());
        // Waits up to 10 s for a /register request whose form parts carry this registration id and
        // the os value android.
        StartHarness.waitFor(() -> StartHarness.server().received("/register").stream()
                .anyMatch(r -> regId.equals(r.part("device_id")) && "android".equals(r.part("os"))), 10000);

        badge(home).performClick();
        Activity news = app.follow();
        assertTrue(news instanceof WhatsNewActivity);
        String html = page(news);
        int important = html.indexOf("Room 2 has moved"), normal = html.indexOf("Luncheon seminar tickets");
        assertTrue(important > 0 && normal > important && html.contains("cloakroom") && html.contains("info.pdf"));
        assertFalse(html.contains("Tomorrow's notice") || html.contains("Expired notice"));
        // The row class "list" marks an item not yet read.
        assertTrue(html.contains("<tr id=\"1\" class=\"list\">"));

        // tapping item 1 runs its link: Android.writeStatus(1,'1'); Android.showDetail('…/news/1.html')
        js(web(news), "Android", "writeStatus", 1, "1");
        js(web(news), "Android", "showDetail", "http://127.0.0.1:18080/news/1.html");
        Activity detail = app.follow();
        assertTrue(detail instanceof WhatsNewDetailActivity);
        assertEquals("http://127.0.0.1:18080/news/1.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("お知らせ", ((TextView) detail.findViewById(R.id.headertitle)).getText().toString());

        // the detail's Home button goes back to the tabs; Home counts again: one read
        detail.findViewById(R.id.headerlefticon).performClick();
        // Home starts a new MainActivity, which replaces app.main so app.current() reads the new
        // tabs.
        app.main = (MainActivity) app.follow();
        Activity home2 = app.current();
        StartHarness.waitFor(() -> badge(home2).getVisibility() == View.VISIBLE, 10000);
        // One item was read, so the badge shows 3.
        assertEquals("3", badge(home2).getText().toString());
    }

    @Test
    public void pdfItemReloadAndServerDown() throws Exception {
        // The viewer is installed before launch, so the PDF view intent finds a handler.
        install("viewer.pdf", "viewer.pdf.View", filter(Intent.ACTION_VIEW, "file", "application/pdf"));
        StartHarness app = StartHarness.launch();
        app.tab(0).findViewById(R.id.messages).performClick();
        Activity news = app.follow();

        // a PDF item is downloaded to Downloads and handed to the PDF viewer
        js(web(news), "Android", "writeStatus", 3, "1");
        js(web(news), "Android", "showDetail", "http://127.0.0.1:18080/news/info.pdf");
        Intent[] view = new Intent[1];
        // The one-element array holds the intent caught inside the lambda. Waits up to 10 s for
        // the download to finish.
        StartHarness.waitFor(() -> (view[0] = nextStarted()) != null, 10000);
        assertEquals("application/pdf", view[0].getType());
        File pdf = new File(view[0].getData().getPath());
        assertEquals("jsmo2015_info.pdf", pdf.getName());
        assertTrue(pdf.length() > 0);

        // reload: the item read is marked read
        news.findViewById(R.id.headerrighticon).performClick();
        assertTrue(news.isFinishing());
        Activity again = app.follow();
        // Item 3 was marked read, so its row class turns to "read", while item 2 stays "list".
        assertTrue(page(again).contains("<tr id=\"3\" class=\"read\">"));
        assertTrue(page(again).contains("<tr id=\"2\" class=\"list\">"));

        // server unreachable: reload shows the error and the no-news text
        ContentServer server = StartHarness.server();
        server.stop();
        try {
            again.findViewById(R.id.headerrighticon).performClick();
            Activity down = app.follow();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("お知らせを取得できません", shadowOf(d).getTitle().toString());
            TextView noNews = down.findViewById(R.id.noNews);
            assertEquals(View.VISIBLE, noNews.getVisibility());
            assertEquals("お知らせはありません。", noNews.getText().toString());
        } finally {
            server.start();
        }
    }
}
