/*
 * Robolectric tests cover the Information menu, the pages it opens in a WebView, the links inside
 * those pages, and Home's Facebook, Twitter and help buttons. Packages with chosen intent filters
 * are installed through NewsTest.install so that link intents have a target. Each link is fed
 * straight to the registered WebViewClient, and the intent it starts is read back with
 * nextStarted. The tests check the resulting action, data, component, MIME type and file name.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.NewsTest.filter;
import static jp.ralvinor.myschedule.NewsTest.install;
import static jp.ralvinor.myschedule.NewsTest.js;
import static jp.ralvinor.myschedule.NewsTest.nextStarted;
import static jp.ralvinor.myschedule.NewsTest.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.WebViewActivity;
import jp.ralvinor.myschedule.jsmo2015.WebViewBrowserActivity;
import jp.ralvinor.myschedule.jsmo2015.ZuhyoActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Information (MenuActivity → WebViewActivity pages and PDFs) and Home's Facebook, Twitter and help. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * This asserts that the client handles the URL itself by returning true. It then returns null
     * when no activity was started, and otherwise returns the action, data string and component
     * class joined by spaces. The component is empty for an implicit intent, as in
     * "android.intent.action.VIEW tel:0000000000 " with its trailing space.
     */
    private static String link(WebView wv, String url) {
        assertTrue(url, shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url));
        Intent i = nextStarted();
        return i == null ? null : i.getAction() + " " + i.getDataString() + " " + (i.getComponent() == null ? "" : i.getComponent().getClassName());
    }

    @Test
    public void informationPagesFontSizeAndPdf() throws Exception {
        // A viewer that accepts VIEW of file: URIs typed application/pdf gives the PDF intents in
        // this test a handler.
        install("viewer.pdf", "viewer.pdf.View", filter(Intent.ACTION_VIEW, "file", "application/pdf"));
        StartHarness app = StartHarness.launch();
        app.tab(0).findViewById(R.id.information).performClick();
        ListActivity menu = (ListActivity) app.follow();
        assertEquals(5, menu.getListAdapter().getCount());
        // The screen dump lists the rows as "text: " lines in adapter order, so the contains check
        // also fixes their order.
        assertTrue(StartHarness.screen(menu).contains("text: 開催概要\ntext: 参加者へのご案内\ntext: 会場へのアクセス\ntext: アプリの使い方\ntext: 参加者へのご案内 (PDF)"));

        shadowOf(menu.getListView()).performItemClick(0);
        Activity page = app.follow();
        assertEquals("開催概要", ((TextView) page.findViewById(R.id.headertitle)).getText().toString());
        // Information pages are loaded with loadDataWithBaseURL, so the page HTML is the data of
        // that last call.
        String html = shadowOf(web(page)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>日本サンプル医学会</h3>") && html.contains("font-size: 14px"));
        // Pressing large moves the font from the page's 14px to 16. The value is saved under
        // font_size and applied to the live page through a javascript: URL, with no reload.
        page.findViewById(R.id.large).performClick();
        assertEquals("16", Common.getOneSysSetteiDataDB(page, "font_size"));
        assertEquals("javascript:document.body.style.fontSize=16 + 'px';", shadowOf(web(page)).getLastLoadedUrl());

        // the access link runs Android.linkTo('access_01.html','会場')
        js(web(page), "Android", "linkTo", "access_01.html", "会場");
        Activity access = app.follow();
        assertTrue(shadowOf(web(access)).getLastLoadDataWithBaseURL().data.contains("Kaigijo-mae Station"));

        shadowOf(menu.getListView()).performItemClick(1);
        WebView guide = web(app.follow());
        // a PDF link: copied out of the html folder and handed to the viewer; an image: ZuhyoActivity
        String viewPdf = link(guide, "file:///data/files/res/img/guide.pdf");
        // The intent is implicit, so the string ends in a space. The file has been copied to a
        // jsmo2015 folder that the viewer can read.
        assertTrue(viewPdf, viewPdf.startsWith("android.intent.action.VIEW file://") && viewPdf.endsWith("/jsmo2015/guide.pdf "));
        assertTrue(new File(viewPdf.split(" ")[1].substring(7)).length() > 0);
        // An image link starts ZuhyoActivity explicitly, with no action and no data, so both print
        // as "null".
        assertEquals(null + " null " + ZuhyoActivity.class.getName(), link(guide, "file:///data/files/res/img/place_all_ja.png"));

        // the menu's PDF row: copied to Downloads and opened by the viewer
        shadowOf(menu.getListView()).performItemClick(4);
        Intent view = nextStarted();
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/jsmo2015_guide.pdf"));
    }

    @Test
    public void pageLinksGoToDialerMailMapsAndBrowser() throws Exception {
        // Each handler is installed with filters narrow enough that mail, ordinary web pages and
        // map links each resolve to a different one.
        install("app.mail", "app.mail.Compose", filter(Intent.ACTION_SENDTO, "mailto", null));
        IntentFilter web = filter(Intent.ACTION_VIEW, "http", "text/html");
        install("app.browser", "app.browser.Browser", web);
        IntentFilter maps = filter(Intent.ACTION_VIEW, "http", null);
        maps.addDataAuthority("maps.google.com", null);
        install("com.google.android.apps.maps", "com.google.android.maps.MapsActivity", maps);
        StartHarness app = StartHarness.launch();
        app.tab(0).findViewById(R.id.information).performClick();
        shadowOf(((ListActivity) app.follow()).getListView()).performItemClick(0);
        WebView wv = web(app.follow());

        assertEquals("android.intent.action.VIEW tel:0000000000 ", link(wv, "tel:0000000000"));
        assertEquals("android.intent.action.SENDTO mailto:office@example.com ", link(wv, "mailto:office@example.com"));
        // The web link reaches the browser installed above, and the expected string names its
        // component.
        assertEquals("android.intent.action.VIEW http://127.0.0.1:18080/index.html app.browser.Browser",
                link(wv, "http://127.0.0.1:18080/index.html"));
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?q=35.6300,139.7800 com.google.android.maps.MapsActivity",
                link(wv, "http://maps.google.com/maps?q=35.6300,139.7800"));
        // any other link stays on the page
        assertNull(link(wv, "ftp://127.0.0.1/x"));
    }

    @Test
    public void facebookTwitterAndHelpFromHome() throws Exception {
        install("viewer.pdf", "viewer.pdf.View", filter(Intent.ACTION_VIEW, "file", "application/pdf"));
        StartHarness app = StartHarness.launch();
        Activity home = app.tab(0);
        home.findViewById(R.id.facebook).performClick();
        Activity fb = app.follow();
        assertTrue(fb instanceof WebViewBrowserActivity);
        assertEquals("Facebook", ((TextView) fb.findViewById(R.id.headertitle)).getText().toString());
        // Browser pages are loaded by URL rather than as data, so getLastLoadedUrl holds the
        // address.
        assertEquals("https://www.facebook.com/ExampleCongress", shadowOf((WebView) fb.findViewById(R.id.webview)).getLastLoadedUrl());

        home.findViewById(R.id.twitter).performClick();
        Activity tw = app.follow();
        WebView wv = tw.findViewById(R.id.webview);
        assertEquals("https://twitter.com/ExampleCongress", shadowOf(wv).getLastLoadedUrl());
        // links: web pages load in place, a PDF is downloaded for the viewer, tel without a dialer tells so
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:18080/index.html"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:18080/news/info.pdf"));
        Intent[] view = new Intent[1];
        // The PDF is downloaded off the main thread, so the test polls until the viewer intent
        // appears; the array lets the lambda store it.
        StartHarness.waitFor(() -> (view[0] = nextStarted()) != null, 10000);
        assertTrue(view[0].getData().getPath().endsWith("/jsmo2015_info.pdf"));
        // No dialer is installed in this test, so a tel link shows a dialog saying so and starts
        // no activity.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:0000000000"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("アプリケーションの確認", shadowOf(d).getTitle().toString());

        home.findViewById(R.id.help).performClick();
        Activity help = app.follow();
        assertTrue(help instanceof WebViewActivity);
        assertEquals("アプリの使い方", ((TextView) help.findViewById(R.id.headertitle)).getText().toString());
        // Help opens the same "how to use" page that the Information menu lists as its fourth row.
        assertTrue(shadowOf(web(help)).getLastLoadDataWithBaseURL().data.contains("class=\"renkei box\""));
    }
}
