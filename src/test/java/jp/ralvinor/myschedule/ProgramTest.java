/*
 * Robolectric tests that drive the app the way a user would: StartHarness launches it, tab(n)
 * switches tabs (2 is Program, 3 is Schedule, 0 is Home), and follow() returns the screen a tap
 * just opened. Each test first sets the device clock with ProgramSteps.clockAt, because what
 * counts as now decides the now line, the now-on badges and which lists rows fall into; the @After
 * method puts the zone back. Expected dates are written as 2026-12-16..18 and passed through d()
 * to become the congress's real days. Bookmark and calendar results are read back from the app's
 * database and the calendar provider, and the helpers at the end read grid marks, filter dialogs,
 * list rows and session pages.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.ProgramSteps.d;
import static jp.ralvinor.myschedule.ProgramSteps.find;
import static jp.ralvinor.myschedule.ProgramSteps.gridLabels;
import static jp.ralvinor.myschedule.ProgramSteps.tap;
import static jp.ralvinor.myschedule.ProgramSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.NitteihyoActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** The Program tab: the day grid, its filters, the room/poster/now-on lists, session detail, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    /**
     * Full grid labels. gridLabels() trims the leading newline of each label, so these match both
     * the grid and the rows of the lists.
     */
    static final String SY1 = "シンポジウム1「心不全診療の新展開」", LS1 = "ランチョンセミナー1「最新の心不全治療薬」【共催：サンプル製薬株式会社】";

    /**
     * Runs after every test, failed ones too, so the shifted default time zone set by clockAt does
     * not leak into the next test in the same JVM.
     */
    @After
    public void restoreClock() {
        ProgramSteps.restoreClock();
    }

    /** Day tabs, rooms × time grid with format colours, bookmark and alert marks, now line; pinch, drag, list. */
    @Test
    public void gridZoomScrollAndList() {
        // Set before launch, so the grid opens on day 1 with 10:30 as the time to draw its red
        // line at and to centre on.
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        Activity program = app.tab(2);
        // Bookmarking 会長講演 here gives the grid its help_bookmark mark, which the assertions
        // further down check.
        tap(program, "会長講演");
        Activity session = app.follow();
        tap(session, R.id.mylistbutton);
        Activity schedule = app.tab(3);
        ListView hours = (ListView) schedule.findViewById(R.id.ListView01);
        // Row 3 of the Schedule list is the 09:00 row. Clicking its bell turns on the alert that
        // later shows as the bell mark. getView with a null convertView builds a fresh row that is
        // still wired to the adapter's listeners.
        ProgramSteps.bell(hours.getAdapter().getView(3, null, hours)).performClick();   // 09:00 会長講演's alert
        // Program is shown again so the grid is redrawn with both marks.
        program = app.tab(2);

        assertEquals(d("12月16日(水)"), ((TextView) program.findViewById(R.id.TextView01)).getText().toString());
        // One tab per congress day, three in all.
        assertEquals(3, ((ViewGroup) program.findViewById(R.id.nitteis)).getChildCount());
        for (String room : new String[] {"第1会場", "第2会場", "第3会場", "ポスター"}) {
            assertTrue(room, find(program.findViewById(R.id.relativeLayoutSide), room) != null);
        }
        assertEquals(Arrays.asList("会長講演", SY1, "一般口演1 循環器", "一般口演2 看護",
                LS1, "ポスターセッション"), gridLabels(program));
        TextView lecture = find(program, "会長講演");
        // The background colour comes from the session's format. Here it is the ARGB value
        // #C0E8A0A0, alpha C0 included.
        assertEquals(Color.parseColor("#C0E8A0A0"), ((GradientDrawable) lecture.getBackground()).getColor().getDefaultColor());
        // marks() lists the marks in child order, so the bookmark must come before the bell.
        assertEquals(Arrays.asList(R.drawable.help_bookmark, R.drawable.bell), marks(program));

        // the now line (10:30) is drawn red, and the grid opens centred on it
        View back = ((ViewGroup) program.findViewById(R.id.relativeLayoutBody)).getChildAt(0);
        // A Canvas with no bitmap is enough, because ShadowCanvas records each line drawn. The
        // last red line gives the x of the current time.
        Canvas canvas = new Canvas();
        back.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Stays -1 if no red line was drawn, and the centring check below then fails.
        float now = -1;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            if (drawn.getDrawnLine(i).paint.getColor() == Color.RED) {
                now = drawn.getDrawnLine(i).startX;
            }
        }
        View scroller = program.findViewById(R.id.scene_scroller);
        // The grid centres on the now line. For example, with the now line at x=900 and a scroller
        // 480 wide, scrollX must be 660, give or take 1.
        assertEquals(now - scroller.getWidth() / 2, scroller.getScrollX(), 1);

        // pinch out: the grid is drawn larger (to the largest scale, 2)
        float scale = NitteihyoActivity.CurrentDrawScale_;
        int width = find(program, "会長講演").getLayoutParams().width;
        int[] at = new int[2];
        scroller.getLocationInWindow(at);
        float x = at[0] + 120, y = at[1] + 100;
        // Puts pointer index 1 into the action's pointer-index bits, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {x - 20, y}));
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer, new float[] {x - 20, y}, new float[] {x + 20, y}));
        // Each move spreads the fingers 18 px further on each side. After ten moves the gap is
        // 40+360=400 px, ten times the starting 40, which is well past the largest scale of 2.
        for (int i = 1; i <= 10; i++) {
            program.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {x - 20 - 18 * i, y}, new float[] {x + 20 + 18 * i, y}));
        }
        // Both fingers lift where the last move left them, at x-200 and x+200.
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer, new float[] {x - 200, y}, new float[] {x + 200, y}));
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] {x - 200, y}));
        StartHarness.idle();
        assertEquals(2, NitteihyoActivity.CurrentDrawScale_, 0.001);
        // A session's width follows the draw scale. A width of 300 at scale 1 becomes 600 at scale
        // 2, with 2 px allowed for rounding.
        assertEquals(Math.round(width * 2 / scale), find(program, "会長講演").getLayoutParams().width, 2);
        // The marks are redrawn at the new scale and keep their order.
        assertEquals(Arrays.asList(R.drawable.help_bookmark, R.drawable.bell), marks(program));

        // drag down and left: the body scrolls both ways, the time and room strips follow
        int x0 = scroller.getScrollX(), y0 = scroller.getScrollY();
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {x, y}));
        // The finger moves 20 px left and 6 px down per step, 100 and 30 after five steps. The
        // content then scrolls 100 right and 30 up.
        for (int i = 1; i <= 5; i++) {
            program.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] {x - 20 * i, y + 6 * i}));
        }
        program.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] {x - 100, y + 30}));
        StartHarness.idle();
        // Guards the vertical check: with less than 30 px scrolled down, scrollY would stop at 0.
        assertTrue(y0 >= 30);
        assertEquals(x0 + 100, scroller.getScrollX());
        assertEquals(y0 - 30, scroller.getScrollY());
        // The top time strip follows the body horizontally and the side room strip follows it
        // vertically.
        assertEquals(x0 + 100, program.findViewById(R.id.relativeLayoutTop).getScrollX());
        assertEquals(y0 - 30, program.findViewById(R.id.relativeLayoutSide).getScrollY());

        // day 2, then the list of its sessions
        ((ViewGroup) program.findViewById(R.id.nitteis)).getChildAt(1).performClick();
        assertEquals(d("12月17日(木)"), ((TextView) program.findViewById(R.id.TextView01)).getText().toString());
        assertEquals(Arrays.asList("特別講演「消化器内視鏡の未来」", "一般口演3 消化器", "シンポジウム2「看護師の働き方」"), gridLabels(program));
        // switchBtn swaps the grid for the list view of the same day's sessions.
        tap(program, R.id.switchBtn);
        ListView list = (ListView) program.findViewById(R.id.sessionlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, program.findViewById(R.id.relativeLayout01).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is built fresh through the adapter, as ProgramSteps.listText does.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("シンポジウム2「看護師の働き方」", ((TextView) row.findViewById(R.id.TextViewSessionName)).getText().toString());
        assertEquals("13:00 - 14:30", ((TextView) row.findViewById(R.id.TextViewNitiji)).getText().toString());
    }

    /**
     * Each filter group narrows the day's grid; sessions sharing a room and time show as one poster
     * label unless the society filter tells them apart; "in My List" and "not in My List" together filter nothing;
     * the filter is kept in SessionFilterData and cleared at the next launch.
     */
    @Test
    public void filterRules() {
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        Activity program = app.tab(2);
        // One bookmarked session gives the My List filters something to separate.
        tap(program, "一般口演1 循環器");
        tap(app.follow(), R.id.mylistbutton);
        String lecture = "会長講演", sy1 = SY1, o1 = "一般口演1 循環器", o2 = "一般口演2 看護", ls1 = LS1, posters = "ポスターセッション";
        // Each case holds the filter category, the items checked in it and the grid labels
        // expected after filtering. The society filter is the only one that splits the shared
        // poster slot into its separate poster labels.
        Object[][] cases = {
            {"学会", new String[] {"日本サンプル看護学会"}, Arrays.asList(o2, "ポスター2 看護")},
            {"学会", new String[] {"日本サンプル医学会"}, Arrays.asList(lecture, sy1, o1, ls1, "ポスター1 循環器・呼吸器")},
            {"形式", new String[] {"一般口演"}, Arrays.asList(o1, o2)},
            {"分野", new String[] {"看護"}, Arrays.asList(o2, "ポスター2 看護")},
            {"その他", new String[] {"英語セッション"}, Arrays.asList()},
            {"その他", new String[] {"専門医単位対象"}, Arrays.asList(lecture, sy1, o1)},
            {"マイリスト", new String[] {"マイリスト登録あり"}, Arrays.asList(o1)},
            {"マイリスト", new String[] {"マイリスト登録なし"}, Arrays.asList(lecture, sy1, o2, ls1, posters)},
            {"マイリスト", new String[] {"マイリスト登録あり", "マイリスト登録なし"}, Arrays.asList(lecture, sy1, o1, o2, ls1, posters)},
        };
        // filter() clears the dialog before checking items, so each case is tested on its own and
        // does not add to the one before.
        for (Object[] c : cases) {
            filter(program, (String) c[0], (String[]) c[1]);
            assertEquals(c[0] + " " + Arrays.toString((String[]) c[1]), c[2], gridLabels(program));
            // The filter icon switches to filter_on while any item is checked.
            assertEquals(R.drawable.filter_on, iconOf(program, R.id.filter));
        }
        filter(program, "学会", "日本サンプル看護学会");
        // The society filter is stored as one boolean per item, joined by commas. Checking
        // 日本サンプル看護学会 alone gives "false,true".
        assertTrue(program.getSharedPreferences("sessionFilter", 0).getString("filterKeyGakkai", "").equals("false,true"));

        // A fresh launch clears the saved filter: the full grid and the filter_off icon are back.
        program = StartHarness.launch().tab(2);
        assertEquals(Arrays.asList(lecture, sy1, o1, o2, ls1, posters), gridLabels(program));
        assertEquals(R.drawable.filter_off, iconOf(program, R.id.filter));
    }

    /** A room's sessions now/upcoming and past, poster slots' sessions, Home's "what's on now", the now-on marks. */
    @Test
    public void roomPosterAndNowOnLists() {
        // At 10:20 SY1 (10:10-12:00) is on and 会長講演 (9:00-10:00) has ended.
        ProgramSteps.clockAt("2026-12-16 10:20");
        StartHarness app = StartHarness.launch();
        Activity program = app.tab(2);
        // Tapping a room name in the side strip opens that room's session list.
        tap(program, "第1会場");
        Activity room = app.follow();
        assertEquals("第1会場（1F メインホール）\n", ProgramSteps.texts(room.findViewById(R.id.headertitle)));
        // Ongoing sessions come first with the [now] badge, then upcoming ones under a date line
        // for each day. Past sessions are left out.
        assertEquals("開催中のセッション\n[now]\n10:10-12:00\nシンポジウム1「心不全診療の新展開」\nこれから始まるセッション\n"
                + d("12月16日(水)\n12:10-13:00\n") + LS1 + "\n"
                + d("12月17日(木)\n9:00-10:00\n特別講演「消化器内視鏡の未来」\n12月18日(金)\n9:00-10:30\n一般口演4 呼吸器\n"),
                rows(room));
        tap(room, R.id.pastBtn);
        String past = d("終了したセッション\n12月16日(水)\n9:00-10:00\n会長講演\n");
        assertEquals(past, rows(room));
        // turned sideways, the system makes the screen again from the same intent: the past list stays
        room = Robolectric.buildActivity(room.getClass(), room.getIntent()).setup().get();
        assertEquals(past, rows(room));
        int on = room.getResources().getColor(R.color.titleBarBackground);
        assertEquals(on, ((TextView) room.findViewById(R.id.pastBtn)).getCurrentTextColor());
        // A row of the room list opens the session information screen.
        tap(room, "会長講演");
        assertTrue(ProgramSteps.find(app.follow(), "セッション情報") != null);
        // left open until 12:20: its lists are made from the time they are shown, not the time it opened
        ProgramSteps.clockAt("2026-12-16 12:20");
        tap(room, R.id.nowOnBtn);
        assertEquals("開催中のセッション\n[now]\n12:10-13:00\n" + LS1 + "\nこれから始まるセッション\n"
                + d("12月17日(木)\n9:00-10:00\n特別講演「消化器内視鏡の未来」\n12月18日(金)\n9:00-10:30\n一般口演4 呼吸器\n"),
                rows(room));
        // Back to 10:20 for the Home and list-mode checks below.
        ProgramSteps.clockAt("2026-12-16 10:20");

        tap(program, "ポスターセッション");
        Activity posters = app.follow();
        String text = rows(posters);
        assertTrue(text, text.contains(d("ポスター1 循環器・呼吸器\nポスター会場（1F 展示ホール）\n12月16日(水) 14:00 - 15:00")));
        assertTrue(text, text.contains("ポスター2 看護\nポスター会場（1F 展示ホール）"));

        Activity home = app.tab(0);
        tap(home, R.id.whatsonnow);
        Activity nowOn = app.follow();
        // One row per room holding a session at 10:20. All three rooms are busy and the poster
        // room is not listed.
        assertEquals("第1会場（1F メインホール）\n10:10-12:00\n" + SY1 + "\n"
                + "第2会場（2F 会議室201）\n9:00-10:30\n一般口演1 循環器\n第3会場（3F 会議室301）\n9:30-11:00\n一般口演2 看護\n",
                rows(nowOn));

        // the list mode marks what is on now, not what has ended
        program = app.tab(2);
        tap(program, R.id.switchBtn);
        String list = ProgramSteps.listText((ListView) program.findViewById(R.id.sessionlist));
        // 一般口演1 (9:00-10:30) and SY1 carry [now]. 会長講演, which ended at 10:00, does not, and
        // neither does LS1, which has not started.
        assertTrue(list, list.startsWith("会長講演\n第1会場（1F メインホール）\n09:00 - 10:00\n[now]\n一般口演1 循環器\n")
                && list.contains("[now]\n" + SY1) && !list.contains("[now]\n" + LS1));
        // a poster slot before 10:00 (day 3, 09:40) lists its sessions
        tap(program, R.id.switchBtn);
        ((ViewGroup) program.findViewById(R.id.nitteis)).getChildAt(2).performClick();
        // On day 3 the poster slot starts at 09:40, before 10:00, and still lists its posters.
        tap(program, "ポスターセッション");
        text = rows(app.follow());
        assertTrue(text, text.contains(d("ポスター3 消化器\nポスター会場（1F 展示ホール）\n12月18日(金) 09:40 - 10:40"))
                && text.contains("ポスター4 看護"));
    }

    /**
     * The session detail and the attribute link: format, room, time, chairs and presentations; an abstract read shows as read;
     * the attribute link lists its sessions; the room opens on the floor map; the leaflet opens in ZuhyoActivity.
     */
    @Test
    public void sessionDetail() {
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        Activity program = app.tab(2);
        tap(program, SY1);
        WebView page = page(app.follow());
        // The HTML given to the WebView, checked for format, room, time, chairs and the
        // presentation links.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        for (String shown : new String[] {"日本サンプル医学会 / シンポジウム", "第1会場（1F メインホール）", d("12月16日(水) 10:10 - 12:00"),
                "座長）鈴木 一郎<br>さくら大学医学部 循環器内科", "座長）小林 大輔", "SY1-1 <a href=\"javascript:Android.showEndai('201');\">"
                + "心不全患者における遠隔モニタリングの有用性", "SY1-3 <a href=\"javascript:Android.showEndai('203');\">"}) {
            assertTrue(shown, html.contains(shown));
        }

        // Calls the page's JavaScript interface the way the SY1-1 link does. The abstract asks for
        // a password, which enter() types in.
        ProgramSteps.js(page, "showEndai", "201");
        ProgramSteps.enter("sample2026");   // the society's abstract password
        Activity abstractPage = app.follow();
        ProgramSteps.js(ProgramSteps.first(abstractPage.getWindow().getDecorView(), WebView.class), "showOtherList", "2");
        Activity attribute = app.follow();
        assertEquals("専門医単位対象\n", ProgramSteps.texts(attribute.findViewById(R.id.headertitle)));
        // Waits up to 10000 ms until both day headings show with their counts: 3 on day 1 and 1 on
        // day 2.
        StartHarness.waitFor(() -> find(attribute, d("12月16日(水)（3）")) != null && find(attribute, d("12月17日(木)（1）")) != null, 10000);

        tap(program, SY1);
        page = page(app.follow());
        // Finishing the page load runs editReadStatus with one flag per presentation. Only 201,
        // read above, is 1.
        page.getWebViewClient().onPageFinished(page, "about:blank");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("editReadStatus(1,0,0);"));   // 201 read, 202 and 203 unread

        // Opens room 1 on the floor map. The map page must load the image of the whole floor.
        ProgramSteps.js(page, "showKaijo", "1", 1);
        WebView map = ProgramSteps.first(app.follow().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(map).getLastLoadDataWithBaseURL().data.contains("place_all_01_ja.png"));

        tap(program, "ランチョンセミナー1");
        page = page(app.follow());
        // LS1's page shows its leaflet from the local image server. showChart opens the same URL
        // in its own page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src=\\\"http://127.0.0.1:18080/img/leaflet_01.png"));
        ProgramSteps.js(page, "showChart", "leaflet_01.png");
        WebView leaflet = ProgramSteps.first(app.follow().getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18080/img/leaflet_01.png", shadowOf(leaflet).getLastLoadedUrl());
    }

    /**
     * With calendar export turned on in Settings, bookmarking a session asks for the calendar (none chosen yet),
     * writes the session's event and marks the grid; unbookmarking removes both. A presentation does the same for its session.
     */
    @Test
    public void bookmarkWritesCalendarEvent() {
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        // Home's sync button opens Settings, where RegisterCalendar turns calendar export on. Its
        // dialog mentions the calendar and is dismissed.
        tap(app.tab(0), R.id.sync);
        Activity settings = app.follow();
        tap(settings, R.id.RegisterCalendar);
        assertTrue(ProgramSteps.dialogText().contains("カレンダー"));
        ProgramSteps.dialog().dismiss();

        Activity program = app.tab(2);
        tap(program, "会長講演");
        Activity session = app.follow();
        tap(session, R.id.mylistbutton);
        // No calendar is saved yet, so bookmarking asks for one. Pressing finish accepts "My
        // calendar", which is saved in sys_settei.
        assertTrue(ProgramSteps.dialogText().contains("My calendar"));
        ProgramSteps.dialog().findViewById(R.id.finish).performClick();
        StartHarness.idle();
        // One event holding the session's title, room and times, shown in local time.
        assertEquals(d("会長講演 / 第1会場（1F メインホール） / 2026/12/16 09:00-10:00"), ProgramSteps.events(session));
        assertEquals("My calendar", ProgramSteps.query(session, "SELECT cal_name FROM sys_settei"));
        // backToProgram redraws the grid so the new mark shows.
        assertEquals(Arrays.asList(R.drawable.help_bookmark), marks(backToProgram(app)));

        // Unbookmarking removes the calendar event, its trn_session_event row and the grid mark.
        tap(session, R.id.mylistbutton);
        assertEquals("", ProgramSteps.events(session));
        assertEquals("", ProgramSteps.query(session, "SELECT eventid FROM trn_session_event"));
        assertEquals(Arrays.asList(), marks(backToProgram(app)));

        tap(program, SY1);
        // Bookmarking the single presentation 202 writes its whole session's event and marks the
        // session as partly bookmarked.
        ProgramSteps.js(page(app.follow()), "showEndai", "202");
        ProgramSteps.enter("sample2026");
        Activity abstractPage = app.follow();
        tap(abstractPage, R.id.mylistbutton);
        assertEquals(SY1 + d(" / 第1会場（1F メインホール） / 2026/12/16 10:10-12:00"),
                ProgramSteps.events(abstractPage));
        assertEquals(Arrays.asList(R.drawable.help_bookmark_part), marks(backToProgram(app)));
        tap(abstractPage, R.id.mylistbutton);
        assertEquals("", ProgramSteps.events(abstractPage));
    }

    /**
     * The bookmark limit: at most 200 bookmarked presentations. A session is taken only if all of its not yet bookmarked
     * presentations fit; one presentation only while fewer than 200 are bookmarked.
     */
    @Test
    public void bookmarkLimit() {
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        tap(app.tab(2), SY1);
        Activity session = app.follow();
        ProgramSteps.js(page(session), "showEndai", "201");
        ProgramSteps.enter("sample2026");
        // The SY1-1 abstract screen, presentation 201.
        Activity talk = app.follow();   // SY1-1
        // SY1 has three presentations (201-203). 197+3=200 fits, but 198+3=201 does not. With 201
        // already bookmarked, 197+1+2=200 fits. One talk fits at 199, not at 200.
        Object[][] cases = {   // others bookmarked, SY1-1 bookmarked first, what is tapped, taken
            {197, false, session, true},
            {198, false, session, false},
            {197, true, session, true},
            {199, false, talk, true},
            {200, false, talk, false},
        };
        for (Object[] c : cases) {
            // Each case starts from an empty trn_bookmark. The filler rows use ids 90000 and up,
            // so they never hit SY1's presentations.
            SQLiteDatabase db = ProgramSteps.db(session);
            db.execSQL("DELETE FROM trn_bookmark");
            for (int i = 0; i < (Integer) c[0]; i++) {
                db.execSQL("INSERT INTO trn_bookmark (fk_trn_endai) VALUES (?)", new Object[] {90000 + i});
            }
            if ((Boolean) c[1]) {
                db.execSQL("INSERT INTO trn_bookmark (fk_trn_endai) VALUES (201)");
            }
            // Closed before the tap, so the app does its own reads and writes.
            db.close();
            int before = Integer.parseInt(ProgramSteps.query(session, "SELECT COUNT(*) FROM trn_bookmark"));
            tap((Activity) c[2], R.id.mylistbutton);
            int after = Integer.parseInt(ProgramSteps.query(session, "SELECT COUNT(*) FROM trn_bookmark"));
            String what = Arrays.toString(c);
            // A case counts as taken when the row count grew. A refused one must show the dialog
            // that names the 200 limit.
            assertEquals(what, (Boolean) c[3], after > before);
            assertEquals(what, !(Boolean) c[3], ProgramSteps.dialogText().contains("200"));
            // Dismissed so the next case does not read this dialog as its own.
            if (ProgramSteps.dialog() != null) {
                ProgramSteps.dialog().dismiss();
            }
        }
    }

    /** Back to the Program tab by way of another tab, as a user returns to it (the grid is drawn again). */
    private static Activity backToProgram(StartHarness app) {
        // Going by way of Schedule makes the Program tab draw its grid again.
        app.tab(3);
        return app.tab(2);
    }

    private static WebView page(Activity sessionInfo) {
        // The session page's WebView sits under LinearLayout02.
        return ProgramSteps.first(sessionInfo.findViewById(R.id.LinearLayout02), WebView.class);
    }

    private static String rows(Activity a) {
        // The room, poster and now-on screens all show their rows in the standard
        // android.R.id.list.
        return ProgramSteps.listText((ListView) a.findViewById(android.R.id.list));
    }

    /** Opens the filter, clears it, and checks {@code items} of {@code category}. */
    private static void filter(Activity program, String category, String... items) {
        // Opens the filter dialog and clears it, so only the given items end up checked.
        tap(program, R.id.filter);
        android.app.Dialog top = ProgramSteps.dialog();
        top.findViewById(R.id.filterClear).performClick();
        // The category list is the first child of filterCategoryList. Clicking a category opens a
        // second dialog, which dialog() then returns as the latest one showing.
        ListView categories = (ListView) ((ViewGroup) top.findViewById(R.id.filterCategoryList)).getChildAt(0);
        categories.performItemClick(null, indexOf(categories, category), 0);
        StartHarness.idle();
        android.app.Dialog sub = ProgramSteps.dialog();
        ListView choices = (ListView) ((ViewGroup) sub.findViewById(R.id.filterList)).getChildAt(0);
        for (String item : items) {
            // Items are found by matching the adapter's item against the label, and indexOf fails
            // the test if none matches.
            choices.setItemChecked(indexOf(choices, item), true);
        }
        sub.findViewById(R.id.filterSelect).performClick();
        StartHarness.idle();
    }

    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // A missing label fails the test with its name, not with a wrong index.
        throw new AssertionError("no " + item);
    }

    private static int iconOf(Activity a, int id) {
        // The resource the filter icon's drawable was made from, filter_on or filter_off.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The resources of the mark icons drawn on the grid. */
    private static List<Integer> marks(Activity program) {
        List<Integer> out = new ArrayList<Integer>();
        ViewGroup body = (ViewGroup) program.findViewById(R.id.relativeLayoutBody);
        // Starts at 1 because child 0 is the background view that draws the lines. The marks are
        // the ImageViews after it, in drawing order.
        for (int i = 1; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof ImageView) {
                out.add(shadowOf(((BitmapDrawable) ((ImageView) body.getChildAt(i)).getDrawable()).getBitmap()).getCreatedFromResId());
            }
        }
        return out;
    }
}
