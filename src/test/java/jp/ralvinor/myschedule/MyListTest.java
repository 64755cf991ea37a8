/*
 * Drives the MyList tab under Robolectric through StartHarness, which launches the app, switches
 * tabs and follows each activity started. Static helpers find a shown text in the view tree, tap
 * it as a user would, run keyword searches on the Search tab and read the MyList menu rows
 * straight from the list adapter. Each test first bookmarks, marks or writes items on other
 * screens, then checks the menu counts and the lists opened from the menu. Tab 4 is reselected
 * before counts are read, and lists are waited on with waitText before they are read. Calendar
 * rows and the first-day label are read from the calendar provider and the sample database, not
 * written into the test.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.*;
import static jp.ralvinor.myschedule.UiSteps.dialog;
import static jp.ralvinor.myschedule.UiSteps.ok;
import static jp.ralvinor.myschedule.UiSteps.popup;
import static jp.ralvinor.myschedule.UiSteps.rows;
import static jp.ralvinor.myschedule.UiSteps.typeOk;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import jp.ralvinor.myschedule.jsmo2015.BookmarkListHolderActivity;
import jp.ralvinor.myschedule.jsmo2015.EndaiActivity;
import jp.ralvinor.myschedule.jsmo2015.LastReadEndaiListActivity;
import jp.ralvinor.myschedule.jsmo2015.MainActivity;
import jp.ralvinor.myschedule.jsmo2015.MemoActivity;
import jp.ralvinor.myschedule.jsmo2015.MemoListActivity;
import jp.ralvinor.myschedule.jsmo2015.MyAbstractActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.ReadLaterListActivity;
import jp.ralvinor.myschedule.jsmo2015.SessionInfoActivity;
import jp.ralvinor.myschedule.jsmo2015.ShozokuActivity;
import jp.ralvinor.myschedule.jsmo2015.ZachoEnjaActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** The MyList tab: menu with counts, bookmark lists, persons, affiliations, fields, read later, last read, memos, MyAbstracts. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    /** The shown TextView with this text (exact match first, else containing it). */
    static View find(View v, String text) {
        // The exact pass runs first, so a label that is also part of a longer shown text still
        // finds its own view. The contains pass is only a fallback when no view matches exactly.
        View r = find(v, text, true);
        return r != null ? r : find(v, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        // EditText is skipped so a search keyword typed into the box is never matched in place of
        // the result row with the same words. isShown leaves out hidden views, such as those of
        // tabs not in front.
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown()) {
            String t = ((TextView) v).getText().toString();
            if (exact ? t.equals(text) : t.contains(text)) return v;
        }
        // The walk is depth-first in child order, and the first match wins. The loop condition
        // also does the ViewGroup check, so a leaf view skips the loop and returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text, exact);
            if (r != null) return r;
        }
        return null;
    }

    /** Taps the text: the nearest clickable view around it, or its row in a list. */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // On failure the message carries a dump of the whole screen, so the test output shows what
        // was there instead.
        assertNotNull(text + " not on\n" + StartHarness.screen(a), v);
        // Climbs from the found view through its parents. The first view with a click listener is
        // clicked. A view whose parent is an AdapterView is treated as a list row instead.
        for (View c = v; ; c = (View) c.getParent()) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            // List rows usually have no click listener of their own. The click goes through
            // performItemClick with the row's position and id, so the list's OnItemClickListener
            // runs as on a real tap.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> l = (AdapterView<?>) c.getParent();
                int pos = l.getPositionForView(c);
                l.performItemClick(c, pos, l.getItemIdAtPosition(pos));
                break;
            }
        }
        // Idling runs the posted work, such as a started activity or a shown dialog, before the
        // caller inspects the result.
        StartHarness.idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StartHarness.idle();
    }

    static void waitText(Activity a, String text) {
        // Polls for up to 10000 ms until the text is shown, for lists that fill after the screen
        // opens.
        StartHarness.waitFor(() -> find(a.getWindow().getDecorView(), text) != null, 10000);
    }

    /** Search tab: keyword search, then tap the result. */
    static void search(StartHarness app, String word, String result) {
        Activity s = app.tab(1);
        EditText k = s.findViewById(R.id.keyword);
        k.setText(word);
        // Fires the search as the keyboard's search key would. The idle that follows lets the
        // results appear before tap looks for them.
        k.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHarness.idle();
        tap(s, result);
    }

    /** Opens a presentation from the Search tab (typing the society 1 password when asked). */
    static Activity endai(StartHarness app, String title) {
        search(app, title, title);
        // The password dialog appears only for presentations behind a password. Because of this
        // check, the same helper also opens presentations that open directly.
        if (dialog() != null && dialog().isShowing()) {
            typeOk("sample2026");
        }
        return app.follow();
    }

    /** Back from {@code top}: it finishes and {@code under} goes through pause and resume, as the system does. */
    static void back(Activity top, Activity under) {
        // Finishing the top activity alone does not pause and resume the one under it here. The
        // explicit pause and resume let the menu rebuild its counts, which the later menu
        // assertions depend on.
        top.finish();
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(under);
        in.callActivityOnResume(under);
        StartHarness.idle();
    }

    /** The menu rows as the fragment built them: "name count" (count left out when empty). */
    static String menu(Activity myList) {
        ListView lv = myList.findViewById(R.id.menulist);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) lv.getAdapter().getItem(i);
            // text2 holds the count. A row whose text2 is an empty string gets no count: "人名" with
            // "1" becomes "人名 1|", and a row with an empty count keeps only its name. Every row
            // ends with '|', the last one too.
            sb.append(row.get("text")).append(("" + row.get("text2")).isEmpty() ? "" : " " + row.get("text2")).append('|');
        }
        return sb.toString();
    }

    /** Taps a MyList row (scrolling down to it as the user would). */
    static Activity open(StartHarness app, Activity myList, String row) {
        ListView lv = myList.findViewById(R.id.menulist);
        // When the row is not found on screen, the list scrolls down by 1000 pixels to reach lower
        // rows such as My抄録. Top rows get 0, so they are never scrolled out of view.
        lv.scrollListBy(find(myList.getWindow().getDecorView(), row) == null ? 1000 : 0);
        tap(myList, row);
        return app.follow();
    }

    static int calendarEvents() {
        // Counts every event row in the calendar provider. With calendar export on, each
        // bookmarked session or presentation adds one row.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void menuCountsEachKind() {
        StartHarness app = StartHarness.launch();
        // Tab index 4 is the MyList tab; index 1 is Search, 2 is Program and 0 is Home.
        Activity m = app.tab(4);
        // On a fresh launch no row has a count, so every name stands alone.
        assertEquals("セッション・演題|人名|所属|周辺施設|メモ|タグ|あとで読む|最近読んだ演題|My抄録|", menu(m));
        // a session from the Program tab, a presentation, a person and an affiliation from the Search tab
        tap(app.tab(2), "シンポジウム1「心不全診療の新展開」");
        click(app.follow(), R.id.mylistbutton);
        click(endai(app, "心房細動アブレーション後の再発予測"), R.id.mylistbutton);
        search(app, "田中", "田中 健");
        click(app.follow(), R.id.mylistbutton);
        search(app, "さくら大学", "さくら大学医学部 循環器内科");
        click(app.follow(), R.id.mylistbutton);
        // The tab is shown again so the menu rebuilds before its counts are read.
        app.tab(4);
        // The session and the presentation both count under the first row. Opening the
        // presentation also put it under the recently read row.
        assertEquals("セッション・演題 2|人名 1|所属 1|周辺施設|メモ|タグ|あとで読む|最近読んだ演題 1|My抄録|", menu(m));
        // Checks the rendered views too, not only the adapter data that menu reads.
        assertTrue(StartHarness.screen(m).contains("text: セッション・演題\ntext2: 2\ntext: 人名\ntext2: 1\ntext: 所属\ntext2: 1\n"));
    }

    @Test
    public void englishMenuHidesPersonsAndAffiliations() {
        StartHarness app = StartHarness.launch();
        click(app.tab(0), R.id.changeLang);
        // Changing the language starts a new MainActivity. Storing it in app.main makes later
        // app.tab calls use the new tab host.
        app.main = (MainActivity) app.follow();
        // Waits up to 30 s for the rebuilt tab host to have its five tabs again.
        StartHarness.waitFor(() -> app.tabHost().getTabWidget().getTabCount() == 5, 30000);
        Activity m = app.tab(4);
        assertEquals("Sessions and Presentations|Nearby Facilities|Memos|Tags|Read Later|Recently Read|My Abstracts|", menu(m));
        // rows keep their targets although two kinds are left out
        assertTrue(open(app, m, "Read Later") instanceof ReadLaterListActivity);
        assertTrue(open(app, m, "My Abstracts") instanceof MyAbstractActivity);
    }

    @Test
    public void bookmarkedSessionsOpenAndRemoveWithCalendarEvent() {
        StartHarness app = StartHarness.launch();
        // calendar export on: Home → settings, a calendar chosen
        click(app.tab(0), R.id.sync);
        Activity settings = app.follow();
        ((android.widget.Spinner) settings.findViewById(R.id.SelectCalendar)).setSelection(1);
        StartHarness.idle();
        click(settings, R.id.RegisterCalendar);
        settings.finish();
        tap(app.tab(2), "シンポジウム1「心不全診療の新展開」");
        click(app.follow(), R.id.mylistbutton);
        click(endai(app, "心房細動アブレーション後の再発予測"), R.id.mylistbutton);
        // Two bookmarks give two calendar events.
        assertEquals(2, calendarEvents());

        Activity m = app.tab(4);
        Activity list = open(app, m, "セッション・演題");
        assertTrue(list instanceof BookmarkListHolderActivity);
        waitText(list, "一般口演1 循環器");
        // The session list groups by day. Each row shows its time, title and room, and the
        // bookmark mark sits between the rows.
        assertTrue(StartHarness.screen(list), StartHarness.screen(list).contains("groupName: " + day1() + "\ncontent: 9:00 - 10:30\n"
                + "title: 一般口演1 循環器\nkaijo: 第2会場（2F 会議室201）\n[bookmark]\ncontent: 10:10 - 12:00\ntitle: シンポジウム1「心不全診療の新展開」"));
        tap(list, "一般口演1 循環器");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SessionInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the session's id as the string extra "text".
        assertEquals("3", opened.getStringExtra("text"));

        // remove the symposium: confirm, the list and the calendar lose it
        ViewGroup lv = list.findViewById(R.id.bookmarkList);
        // Child 2 is the symposium row, after the day header at 0 and the first session at 1.
        // Tapping its bookmark icon asks to remove it.
        lv.getChildAt(2).findViewById(R.id.bookmark).performClick();
        StartHarness.idle();
        assertTrue(StartHarness.screen(list).contains("このセッション・演題をマイリストから削除しますか？"));
        // Confirms the removal in the dialog.
        ok();
        StartHarness.waitFor(() -> find(list.getWindow().getDecorView(), "シンポジウム1") == null, 10000);
        assertNotNull(find(list.getWindow().getDecorView(), "一般口演1 循環器"));
        // Removing the bookmark also deletes its calendar event, leaving one.
        assertEquals(1, calendarEvents());
        back(list, m);
        // The count drops to 1 after back triggers the menu's resume.
        assertTrue(menu(m).startsWith("セッション・演題 1|"));
    }

    @Test
    public void personAffiliationAndField() {
        StartHarness app = StartHarness.launch();
        // a chair: the sessions chaired; one opens the session
        search(app, "鈴木", "鈴木 一郎");
        Activity chair = app.follow();
        // The chair's page lists the sessions chaired, with role, day and title.
        assertTrue(StartHarness.screen(chair).contains("name: 鈴木 一郎\npost: 座長\ndate: " + day1() + "\ntitle: 会長講演\n"));
        tap(chair, "シンポジウム1「心不全診療の新展開」");
        assertTrue(app.follow() instanceof SessionInfoActivity);
        // an author: presented and co-authored presentations; one opens behind the password; bookmark the person
        search(app, "田中", "田中 健");
        Activity author = app.follow();
        assertTrue(StartHarness.screen(author).contains("post: 演者\ndate: " + day1() + "\nendaiNumber: SY1-1\ntitle: 心不全患者における遠隔モニタリングの有用性"));
        tap(author, "心不全患者における遠隔モニタリングの有用性");
        // The presentation is behind a password, so the dialog must be answered before it opens.
        typeOk("sample2026");
        assertTrue(app.follow() instanceof EndaiActivity);
        click(author, R.id.mylistbutton);
        // an affiliation: sessions and presentations of its people; bookmark it
        search(app, "さくら大学", "さくら大学医学部 循環器内科");
        Activity aff = app.follow();
        assertTrue(StartHarness.screen(aff).contains("name: さくら大学医学部 循環器内科\npost: セッション\ndate: " + day1() + "\ntitle: 会長講演\n"));
        click(aff, R.id.mylistbutton);
        // a field: its presentations by day, opened without asking again; bookmark it
        search(app, "循環器", "循環器");
        Activity field = app.follow();
        waitText(field, day1() + "（10）");
        // Tapping the day header, which shows its count in parentheses, expands that day's
        // presentations.
        tap(field, day1() + "（10）");
        waitText(field, "冠動脈CTによる早期診断の試み");
        tap(field, "冠動脈CTによる早期診断の試み");
        // The password was already given for this society, so the presentation opens straight away
        // with id 301.
        assertEquals("301", shadowOf(field).getNextStartedActivity().getStringExtra("text"));
        click(field, R.id.mylistbutton);
        // After bookmarking, the button's label turns to the remove label.
        assertEquals("マイリスト解除", ((TextView) field.findViewById(R.id.mylistbutton)).getText());

        Activity m = app.tab(4);
        // The field bookmark adds nothing to the session and presentation row, which stays without
        // a count.
        assertTrue(menu(m).startsWith("セッション・演題|人名 1|所属 1|"));
        Activity persons = open(app, m, "人名");
        waitText(persons, "田中 健");
        tap(persons, "田中 健");
        Activity p = app.follow();
        // A person opened from the list shows the remove label, since that person is bookmarked.
        assertTrue(p instanceof ZachoEnjaActivity && "マイリスト解除".contentEquals(((TextView) p.findViewById(R.id.mylistbutton)).getText()));
        Activity affs = open(app, m, "所属");
        waitText(affs, "さくら大学医学部 循環器内科");
        tap(affs, "さくら大学医学部 循環器内科");
        assertTrue(app.follow() instanceof ShozokuActivity);
    }

    @Test
    public void readLaterAndLastRead() {
        StartHarness app = StartHarness.launch();
        Activity e = endai(app, "心房細動アブレーション後の再発予測");
        // The header's right icon opens the "+" popup.
        click(e, R.id.headerrighticon);
        popup("既読状態");
        // Picks "read later" from the read-status choices.
        popup("あとで読む");
        // The second presentation is only opened here.
        endai(app, "冠動脈CTによる早期診断の試み");
        Activity m = app.tab(4);
        assertTrue(menu(m), menu(m).contains("あとで読む 1|最近読んだ演題 1|"));
        Activity later = open(app, m, "あとで読む");
        waitText(later, "心房細動アブレーション後の再発予測");
        assertTrue(StartHarness.screen(later).contains("groupName: " + day1() + "\nendaiNumber: O1-2\nname: 心房細動アブレーション後の再発予測\n吉田 誠\n"));
        // Only the item marked for later is listed; the one just read is not.
        assertNull(find(later.getWindow().getDecorView(), "冠動脈"));
        tap(later, "心房細動アブレーション後の再発予測");
        // Opening the listed item starts the presentation with id 302.
        assertEquals("302", ((Activity) app.follow()).getIntent().getStringExtra("text"));
        back(later, m);
        // opening it again marked it read: the last-read list now has both
        Activity read = open(app, m, "最近読んだ演題");
        assertTrue(read instanceof LastReadEndaiListActivity);
        waitText(read, "冠動脈CTによる早期診断の試み");
        // Both presentations now appear in the recently read list.
        assertNotNull(find(read.getWindow().getDecorView(), "心房細動アブレーション後の再発予測"));
        tap(read, "冠動脈CTによる早期診断の試み");
        assertEquals("301", app.follow().getIntent().getStringExtra("text"));
    }

    @Test
    public void memosOpenAndCsvExport() throws Exception {
        StartHarness app = StartHarness.launch();
        // a memo on a presentation from its "+" menu
        Activity e = endai(app, "心房細動アブレーション後の再発予測");
        click(e, R.id.headerrighticon);
        popup("メモ");
        Activity memo = app.follow();
        ((EditText) memo.findViewById(R.id.memo)).append("質問する");
        // Closing without pressing save still keeps the memo, as the count of 1 below shows.
        click(memo, R.id.close);
        // a personal memo from the memo list's "+"
        Activity m = app.tab(4);
        assertTrue(menu(m).contains("メモ 1|"));
        Activity list = open(app, m, "メモ");
        assertTrue(list instanceof MemoListActivity);
        click(list, R.id.headerrighticon);
        Activity memo2 = app.follow();
        ((EditText) memo2.findViewById(R.id.memo)).setText("持ち物 \"名札\"");
        click(memo2, R.id.save);
        click(memo2, R.id.close);
        // The memo list reloads in its result callback. Delivering the result by hand makes the
        // new personal memo appear.
        shadowOf(list).receiveResult(new Intent(list, MemoActivity.class), Activity.RESULT_CANCELED, null);
        StartHarness.idle();
        String screen = StartHarness.screen(list);
        assertTrue(screen, screen.contains("groupName: 演題（1）\ntitle: 心房細動アブレーション後の再発予測\n")
                && screen.contains("groupName: 個人メモ（1）\ntitle: 持ち物 \"名札\"\n"));
        // the memo opens in the editor; its detail button opens the presentation
        tap(list, "心房細動アブレーション後の再発予測");
        // The memo editor opens with the presentation's id as memoId.
        assertEquals("302", app.follow().getIntent().getStringExtra("memoId"));
        click(list, R.id.detailButton);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(EndaiActivity.class.getName(), opened.getComponent().getClassName());
        // The detail button passes the id in a bracketed list as "items".
        assertEquals("[302]", opened.getStringExtra("items"));

        // export: a CSV on external storage handed to a mail app
        click(list, R.id.mail);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals("メモ一覧", send.getStringExtra(Intent.EXTRA_SUBJECT));
        File csv = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The CSV goes in a jsmo2015 folder and its name carries a 12-digit timestamp.
        assertTrue(csv.getPath(), csv.getParentFile().getName().equals("jsmo2015") && csv.getName().matches("MySchedule_\\d{12}\\.csv"));
        // The file is Shift_JIS with CRLF line ends. A memo's own newlines stay inside quotes, so
        // splitting on CRLF gives the header plus two rows.
        String[] lines = new String(Files.readAllBytes(csv.toPath()), "Shift_JIS").split("\r\n");
        assertEquals(3, lines.length);
        assertEquals("\"種別\",\"項目名\",\"メモ\",\"最終更新日時\"", lines[0]);
        assertTrue(lines[1], lines[1].matches("\"演題\",\"心房細動アブレーション後の再発予測\",\"心房細動アブレーション後の再発予測\n-+\n質問する\",\"\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d\""));
        // a personal memo has no item: a full-width dash (the JVM's Shift_JIS has no code for U+FF0D and writes '?')
        assertTrue(lines[2], lines[2].matches("\"個人メモ\",\".\",\"持ち物 \"\"名札\"\"\",\"[0-9/ :]{16}\""));
    }

    @Test
    public void myAbstractsPageAndPdfAfterPassword() throws Exception {
        StartHarness app = StartHarness.launch();
        // Registers a PDF viewer for file URIs, so the app's view intent for the downloaded PDF
        // resolves to an activity.
        ComponentName viewer = new ComponentName("viewer.pdf", "viewer.pdf.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("file");
        pdf.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        Activity m = app.tab(4);
        Activity ma = open(app, m, "My抄録");
        WebView wv = (WebView) ((ViewGroup) ma.findViewById(R.id.myAbstractContents)).getChildAt(0);
        String page = shadowOf(wv).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/myabstracts/index.html", page);
        // nothing passed yet: the page's PDF links are greyed out
        shadowOf(wv).getWebViewClient().onPageFinished(wv, page);
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("value=\"\";var myabstract=document.getElementById(\"pdflinkenable\")"));
        // the society's PDF link asks for its password; a wrong one downloads nothing
        String link = "http://127.0.0.1:18080/myabstracts/myabstracts.pdf?gakkai_id=1";
        // A true result means the app takes the link over instead of letting the WebView load it.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
        typeOk("wrong");
        assertTrue(StartHarness.screen(ma).contains("パスワードが違います"));
        // After a wrong password the server never received a PDF request.
        assertTrue(StartHarness.server().received("/myabstracts/myabstracts.pdf").isEmpty());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
        typeOk("sample2026");
        // Waits for the download to finish and the view intent to be started.
        StartHarness.waitFor(() -> shadowOf(ma).peekNextStartedActivity() != null, 10000);
        Intent view = shadowOf(ma).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        assertTrue(view.getData().getPath().endsWith("/Download/jsmo2015_myabstracts.pdf"));
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "US-ASCII").contains("(MyAbstracts of society 1)"));
        // a bookmarked presentation of that society now goes into the page
        click(endai(app, "心房細動アブレーション後の再発予測"), R.id.mylistbutton);
        // Running the page-finished callback again injects the bookmarked presentation's id 302
        // into the page.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, page);
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("document.getElementById(\"selectedProgIds\").value=\"302\";}setBookmarkedEndais();"));
    }

    @Test
    public void emptyListsShowTheMessagePage() {
        StartHarness app = StartHarness.launch();
        Activity m = app.tab(4);
        // Each pair holds a menu row label and the id of the element the empty-list page must look
        // up.
        String[][] rows = { { "セッション・演題", "program" }, { "人名", "author" }, { "メモ", "note" }, { "あとで読む", "readlater" },
            { "最近読んだ演題", "history" } };
        for (String[] row : rows) {
            Activity a = open(app, m, row[0]);
            WebView empty = a.findViewById(R.id.emptywebview);
            assertEquals(row[0], View.VISIBLE, empty.getVisibility());
            // When the list is empty, the bottom button area is hidden and the message page is
            // shown.
            assertEquals(row[0], View.GONE, a.findViewById(R.id.bottomArea).getVisibility());
            assertTrue(row[0], shadowOf(empty).getLastLoadDataWithBaseURL().data.contains("getElementById(\"" + row[1] + "\")"));
        }
    }

    /** The label of the congress's first day (the sample congress is held from the day its data is built). */
    private static String day1() {
        // Reads the first day's label from the sample database, so the assertions follow whatever
        // date the data was built with.
        return rows("SELECT kaisaibi FROM mst_nittei WHERE pk_mst_nittei = 1");
    }
}
