package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.NewsTest.js;
import static jp.ralvinor.myschedule.NewsTest.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.MyScheduleBrowserActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.SessionInfoActivity;
import jp.ralvinor.myschedule.jsmo2015.SponsorActivity;
import jp.ralvinor.myschedule.jsmo2015.SponsorListActivity;
import jp.ralvinor.myschedule.jsmo2015.TenjiActivity;
import jp.ralvinor.myschedule.jsmo2015.WeatherActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sponsors, the luncheon seminar browser and the weather page: nothing in the app starts them, so they are started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class SponsorTest {

    /**
     * setup() takes the activity through create, start and resume, and idle() then runs the work
     * those steps queued, so callers can assert on a finished screen.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent i) {
        T a = Robolectric.buildActivity(cls, i).setup().get();
        StartHarness.idle();
        return a;
    }

    /** A row shows either a class header or a sponsor. */
    private static String text(View row) {
        // A row whose separator view is visible is a class header and shows its label in
        // sepalatorString; any other row is a sponsor named in R.id.name.
        boolean header = row.findViewById(R.id.sepalator).getVisibility() == View.VISIBLE;
        return ((TextView) row.findViewById(header ? R.id.sepalatorString : R.id.name)).getText().toString();
    }

    @Test
    public void sponsorsByClassDetailPrevNextAndLinks() throws Exception {
        StartHarness app = StartHarness.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        ListActivity list = start(SponsorListActivity.class, new Intent(ctx, SponsorListActivity.class));
        ListAdapter ad = list.getListAdapter();
        StringBuilder rows = new StringBuilder();
        // The row views are kept so that later steps can check their logos and click row 1.
        View[] views = new View[ad.getCount()];
        for (int i = 0; i < ad.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh view for each position.
            views[i] = ad.getView(i, null, list.getListView());
            rows.append(text(views[i])).append('|');
        }
        // Rows 0 and 2 are class headers, each followed by its sponsors, so rows 1, 3 and 4 are
        // sponsors.
        assertEquals("プラチナスポンサー|サンプル製薬株式会社|ゴールドスポンサー|さくら銀行|みらいメディカル株式会社|", rows.toString());
        // the logo comes from the content server; a sponsor without one gets noimage_sponsors.png
        StartHarness.waitFor(() -> ((ImageView) views[1].findViewById(R.id.logo)).getDrawable() != null, 10000);
        assertFalse(StartHarness.server().received("/logo/sponsor/sponsor_01.png").isEmpty());
        // Row 3 is only checked for having some drawable, not for a request to the server.
        assertNotNull(((ImageView) views[3].findViewById(R.id.logo)).getDrawable());

        // The detail opens from a click on the row's table view, not from a list item click.
        views[1].findViewById(R.id.table).performClick();
        Activity sp = app.follow();
        assertTrue(sp instanceof SponsorActivity);
        // The detail page is handed to the WebView as data with a base URL, so its HTML is read
        // from the last loadDataWithBaseURL call.
        String html = shadowOf(web(sp)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div class=\"company\">サンプル製薬株式会社</div>")
                && html.contains("src=\"http://127.0.0.1:18080/logo/sponsor/sponsor_01.png\"")
                && html.contains("javascript:Android.showSessionBySessionNo('LS1')\">ランチョンセミナー1「最新の心不全治療薬」")
                && html.contains("javascript:Android.showExhibitor(1)"));
        // first of three: no previous; next and back again
        assertFalse(sp.findViewById(R.id.prepage).isEnabled());
        // Next moves to the second sponsor in list order, さくら銀行, passing over the header row
        // between the two.
        sp.findViewById(R.id.nextpage).performClick();
        assertTrue(shadowOf(web(sp)).getLastLoadDataWithBaseURL().data.contains("さくら銀行"));
        sp.findViewById(R.id.prepage).performClick();
        assertTrue(shadowOf(web(sp)).getLastLoadDataWithBaseURL().data.contains("サンプル製薬株式会社"));

        // Calls the page's bridge method as the link would. Session number LS1 reaches the session
        // screen as the text extra "5".
        js(web(sp), "Android", "showSessionBySessionNo", "LS1");
        Activity session = app.follow();
        assertTrue(session instanceof SessionInfoActivity);
        assertEquals("5", session.getIntent().getStringExtra("text"));
        // The exhibitor number is passed as an int and arrives as the int extra "id".
        js(web(sp), "Android", "showExhibitor", 1);
        Activity tenji = app.follow();
        assertTrue(tenji instanceof TenjiActivity);
        assertEquals(1, tenji.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void luncheonBrowserAndWeather() throws Exception {
        StartHarness app = StartHarness.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        Activity lb = start(MyScheduleBrowserActivity.class, MyScheduleBrowserActivity.createLuncheonIntent(ctx));
        WebView lw = lb.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18080/luncheon/index.html", shadowOf(lw).getLastLoadedUrl());
        assertTrue(shadowOf(lw).getWebViewClient().shouldOverrideUrlLoading(lw, "app-session://5"));
        Activity session = app.follow();
        assertTrue(session instanceof SessionInfoActivity);
        assertEquals("5", session.getIntent().getStringExtra("text"));
        // The second-luncheon button reloads the same WebView with index2.html.
        lb.findViewById(R.id.secondluncheon).performClick();
        assertEquals("http://127.0.0.1:18080/luncheon/index2.html", shadowOf(lw).getLastLoadedUrl());
        // The header icon reloads the page by running its own pagereload() through a javascript:
        // URL.
        lb.findViewById(R.id.headerrighticon).performClick();
        assertEquals("javascript:pagereload();", shadowOf(lw).getLastLoadedUrl());

        // plain mode: the page of the intent's data; web links load in place
        WebView nw = start(MyScheduleBrowserActivity.class, MyScheduleBrowserActivity.createIntent(ctx, "http://127.0.0.1:18080/"))
                .findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18080/", shadowOf(nw).getLastLoadedUrl());
        // False means an ordinary http link is left for the WebView to load in place.
        assertFalse(shadowOf(nw).getWebViewClient().shouldOverrideUrlLoading(nw, "http://127.0.0.1:18080/luncheon/"));

        // weather: sys_settei.weather_url plus the language; the wait dialog closes when the page has loaded
        Activity w = start(WeatherActivity.class, new Intent(ctx, WeatherActivity.class));
        WebView ww = web(w);
        // The query already holds x=1 and the activity appends language=ja after it.
        assertEquals("http://127.0.0.1:18080/weather/index.html?x=1&language=ja", shadowOf(ww).getLastLoadedUrl());
        // The wait dialog is taken right after start, while the page still counts as loading.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Robolectric's WebView never finishes a real page load, so the client's onPageFinished is
        // called by hand with the loaded URL.
        shadowOf(ww).getWebViewClient().onPageFinished(ww, shadowOf(ww).getLastLoadedUrl());
        assertFalse(d.isShowing());
    }
}
