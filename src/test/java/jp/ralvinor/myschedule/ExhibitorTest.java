/*
 * Drives the exhibition hall under Robolectric, reusing FloorMapTest's helpers to open screens,
 * tap WebView maps at pixel coordinates and call named functions on their pages. hall() reaches
 * the hall map from Home. The tests then cover the booth popup, the exhibitor list with its search
 * and categories, the detail page, and the My-list button with or without a calendar appointment.
 * Checks read the latest PopupWindow, screen dumps, requests received by the harness server, and
 * calendar events counted by title.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.FloorMapTest.html;
import static jp.ralvinor.myschedule.FloorMapTest.js;
import static jp.ralvinor.myschedule.FloorMapTest.loaded;
import static jp.ralvinor.myschedule.FloorMapTest.open;
import static jp.ralvinor.myschedule.FloorMapTest.resume;
import static jp.ralvinor.myschedule.FloorMapTest.tap;
import static jp.ralvinor.myschedule.FloorMapTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.TenjiActivity;
import jp.ralvinor.myschedule.jsmo2015.TenjiListActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The exhibition hall and the exhibitors: hall map, list, categories, detail and the bookmark with an appointment. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

    /** Home → floor map → 1F drawing → the exhibition area: the hall map. */
    static Activity hall(StartHarness app) throws Exception {
        // open() is given the home screen and the floor-map button id and returns the screen that
        // click starts.
        Activity venue = open(app, app.current(), R.id.floormap);
        ((ListView) venue.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Row 0 opens a drawing in a WebView, and the tap at (400, 300) lands on the exhibition
        // area and starts the hall.
        tap(web(app.follow()), 400, 300);
        return app.follow();
    }

    static PopupWindow popup() {
        // This is the latest PopupWindow the application recorded, which is the booth popup after
        // a tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // The lookup runs from the decor view, so ids anywhere in the window resolve.
        return text(a.getWindow().getDecorView(), id);
    }

    static Activity search(Activity list, int tab, String keyword) {
        // The tab button chooses which field the keyword matches, booth or name.
        list.findViewById(tab).performClick();
        ((EditText) list.findViewById(R.id.keyword)).setText(keyword);
        // There is no submit step: after the text changes, idling the looper is enough for the
        // list to refilter.
        StartHarness.idle();
        return list;
    }

    static int events(String title) {
        // Counts calendar events with this exact title through the calendar provider.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                null, "title=?", new String[] {title}, null);
        int n = c.getCount();
        // The cursor is closed before returning, so repeated counts do not leave it open.
        c.close();
        return n;
    }

    @Test
    public void hallFromFloorMap() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity hall = hall(app);
        // The floor map passes the area as a string extra.
        assertEquals("101", hall.getIntent().getStringExtra("tenjiArea"));
        WebView map = loaded(hall);
        assertTrue(html(map).contains("place_all_100_ja.png"));
        // the hall opens on the area the floor map passed (its pin in mst_pin_zahyo)
        assertEquals(300, (int) ReflectionHelpers.getField(map, "scrollToX_"));
        assertEquals(200, (int) ReflectionHelpers.getField(map, "scrollToY_"));

        // a booth: pin, popup with name, booth and the logo from the content server
        tap(map, 110, 100);
        // A tap on a booth makes the page drop its pin.
        assertEquals("javascript:dropPin();", shadowOf(map).getLastLoadedUrl());
        View p = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals("サンプル製薬株式会社", text(p, R.id.name));
        assertEquals("01", text(p, R.id.booth));
        StartHarness.waitFor(() -> ((ImageView) p.findViewById(R.id.logo)).getDrawable() != null, 10000);
        // The logo request reached the harness server.
        assertFalse(StartHarness.server().received("/logo/tenji/logo_01.png").isEmpty());

        // the popup opens the exhibitor, without the map link
        p.performClick();
        Activity detail = app.follow();
        assertTrue(detail instanceof TenjiActivity);
        String page = html(web(detail));
        // Opened from the hall popup, the page gets mapLink 0; opened from the list, it gets 1.
        assertTrue(page.contains("サンプル製薬株式会社") && page.contains("var mapLink = 0;") && page.contains("ブース A 01"));

        // a tap between booths closes the popup and hides the pin
        tap(map, 200, 200);
        assertFalse(popup().isShowing());
        // hidePin is the last URL loaded into the page.
        assertEquals("javascript:hidePin();", shadowOf(map).getLastLoadedUrl());
    }

    @Test
    public void exhibitorsFromHall() throws Exception {
        StartHarness app = StartHarness.launch();
        // the user has chosen the phone calendar in Settings
        Activity settings = open(app, app.current(), R.id.sync);
        ((Spinner) settings.findViewById(R.id.SelectCalendar)).setSelection(1);
        StartHarness.idle();
        Activity hall = hall(app);
        Activity list = open(app, hall, R.id.goList);
        String s = StartHarness.screen(list);
        assertTrue(s, s.contains("あさひ医療機器株式会社") && s.contains("A 03"));

        // search by booth, by a name that matches nothing, then browse a category
        s = StartHarness.screen(search(list, R.id.boothBtn, "B 02"));
        assertTrue(s, s.contains("ひまわり出版") && !s.contains("あさひ"));
        s = StartHarness.screen(search(list, R.id.exhibitorBtn, "存在しない会社"));
        assertTrue(s, s.contains("該当する企業はありません。"));
        ((EditText) list.findViewById(R.id.keyword)).setText("");
        Activity categories = open(app, list, R.id.categoryBtn);
        s = StartHarness.screen(categories);
        // Each category is listed with its count of exhibitors.
        assertTrue(s, s.contains("医薬品\n2\n医療機器\n2\n書籍\n1\n看護用品\n2"));
        ((ListView) categories.findViewById(android.R.id.list)).getChildAt(2).performClick();
        // Robolectric does not deliver the category screen's result on its own, so it is fed to
        // the list by hand with the code and intent that screen set.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        // The list is resumed so it reloads with the chosen category.
        resume(list);
        s = StartHarness.screen(list);
        assertTrue(s, s.contains("ひまわり出版") && !s.contains("あさひ"));

        // the exhibitor: categories, related session, booth on the map, next exhibitor
        list.findViewById(R.id.kigyoBtn).performClick();
        StartHarness.idle();
        ((ListView) list.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.table).performClick();
        Activity detail = app.follow();
        WebView page = web(detail);
        assertTrue(html(page).contains("あさひ医療機器株式会社") && html(page).contains("var mapLink = 1;"));
        detail.findViewById(R.id.nextpage).performClick();
        // Two next-page taps move on by two exhibitors.
        detail.findViewById(R.id.nextpage).performClick();
        page = web(detail);
        assertTrue(html(page).contains("サンプル製薬株式会社") && html(page).contains("医薬品"));
        js(page, "showSessionBySessionNo", "LS1");
        // For session LS1, showSessionBySessionNo opens a screen whose text extra is 5.
        assertEquals("5", app.follow().getIntent().getStringExtra("text"));
        js(page, "showCategory", 1);
        s = StartHarness.screen(app.follow());
        // showCategory opens the list filtered to that category.
        assertTrue(s, s.contains("みらいメディカル株式会社") && !s.contains("ひまわり"));
        js(page, "showMap", 1);
        WebView pinned = loaded(app.follow());
        // showMap opens the hall with this exhibitor's pin dropped and its popup shown.
        assertEquals("javascript:dropPin();", shadowOf(pinned).getLastLoadedUrl());
        assertEquals("サンプル製薬株式会社", text(popup().getContentView(), R.id.name));

        // bookmark it with an appointment: the schedule entry goes to the calendar and the Schedule tab
        detail.findViewById(R.id.mylistbutton).performClick();
        // Item 0 asks for an appointment and opens the schedule input.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity input = app.follow();
        // The input is prefilled with the booth as the event location.
        assertEquals("A 01", text(input, R.id.eventLocation));
        input.findViewById(R.id.save).performClick();
        StartHarness.idle();
        assertTrue(input.isFinishing());
        assertEquals(1, events("サンプル製薬株式会社"));
        // Resumed so the button label is refreshed after the input screen has finished.
        resume(detail);
        assertEquals("マイリスト解除", text(detail, R.id.mylistbutton));
        s = StartHarness.screen(app.tab(3));
        // The Schedule tab lists the entry with its booth.
        assertTrue(s, s.contains("サンプル製薬株式会社\nA 01"));

        // bookmarked with an appointment: confirm it, or delete it with the calendar event
        detail.findViewById(R.id.mylistbutton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 now confirms the appointment by opening its existing record by id.
        assertTrue(app.follow().getIntent().getIntExtra("recordId", 0) > 0);
        detail.findViewById(R.id.mylistbutton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 deletes the bookmark together with its calendar event.
        assertEquals(0, events("サンプル製薬株式会社"));
        assertEquals("マイリスト登録", text(detail, R.id.mylistbutton));
    }

    @Test
    public void bookmarkRules() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity hall = hall(app);
        // A different booth, tapped at (490, 300).
        tap(loaded(hall), 490, 300);
        popup().getContentView().performClick();
        Activity detail = app.follow();
        // no calendar chosen: an appointment cannot be added, and nothing is bookmarked
        detail.findViewById(R.id.mylistbutton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Without a calendar, the appointment choice leads to a dialog with this title instead of
        // the input screen.
        assertEquals("予定の登録", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("マイリスト登録", text(detail, R.id.mylistbutton));
        // bookmark only
        detail.findViewById(R.id.mylistbutton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("マイリスト解除", text(detail, R.id.mylistbutton));

        // the bookmarked-only list and its categories (nothing in the app opens the list this way)
        Intent only = new Intent(RuntimeEnvironment.getApplication(), TenjiListActivity.class).putExtra("bookmarkOnly", true);
        // The bookmarkOnly extra limits the list to bookmarked exhibitors.
        Activity list = Robolectric.buildActivity(TenjiListActivity.class, only).setup().get();
        String s = StartHarness.screen(list);
        assertTrue(s, s.contains("ナースウェア株式会社") && !s.contains("ひまわり"));
        s = StartHarness.screen(open(app, list, R.id.categoryBtn));
        // The category counts also include only bookmarked exhibitors.
        assertTrue(s, s.contains("看護用品\n1") && !s.contains("医薬品"));

        // without an appointment, a second tap removes the bookmark at once
        detail.findViewById(R.id.mylistbutton).performClick();
        // With no appointment there is no choice dialog, and the label flips back at once.
        assertEquals("マイリスト登録", text(detail, R.id.mylistbutton));
        s = StartHarness.screen(Robolectric.buildActivity(TenjiListActivity.class, only).setup().get());
        assertTrue(s, s.contains("マイリストに登録されている企業はありません。"));
    }
}
