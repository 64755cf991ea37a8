/*
 * Covers Settings, opened with Home's sync button: data update with its progress and error
 * dialogs, the calendar link that copies bookmarks into the calendar provider, the web login id,
 * export and import of the user's data through the ContentServer's /sync, the Home language
 * switch, and the text size buttons. The language switch restarts MainActivity on a second
 * database. Assertions read the app's tables through UiSteps.rows, the calendar provider through
 * events and dialogs through ShadowDialog. Tests that change the server's version or data
 * directory reset both in finally.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.MainActivity;
import jp.ralvinor.myschedule.jsmo2015.MyFontSize;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Settings (data update, calendar link, web id, web sync), the language switch on Home and the text size. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * A well-formed login id; the server stores synced data under it.
     */
    private static final String USER = "user@example.org";

    @Test
    public void updateDataNowShowsProgressAndResult() {
        StartHarness app = StartHarness.launch();
        ContentServer server = StartHarness.server();
        Activity settings = openSettings(app);
        try {
            // Version 2 gives the update new data. The progress dialog is titled while it runs.
            // Afterwards a session name has changed and sys_settei records data_version 2.
            server.setVersion(2);
            settings.findViewById(R.id.updateData).performClick();
            button(DialogInterface.BUTTON_POSITIVE);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("データ更新中", shadowOf((AlertDialog) progress).getTitle().toString());
            StartHarness.waitFor(() -> !progress.isShowing(), 20000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("会長講演（演題名変更）", rows("SELECT session_name FROM trn_session WHERE pk_trn_session=1"));
            assertEquals("2", rows("SELECT data_version FROM sys_settei"));

            server.setVersion(3);
            // A missing data directory makes version 3 fail. The test waits for the error dialog.
            // data_version stays 2, so a failed update does not advance the version.
            server.setDataDir(new File("no-such-dir"));
            settings.findViewById(R.id.updateData).performClick();
            button(DialogInterface.BUTTON_POSITIVE);
            StartHarness.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && "データ更新エラー".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()), 20000);
            assertEquals("2", rows("SELECT data_version FROM sys_settei"));
        } finally {
            server.setVersion(null);
            server.setDataDir(null);
        }
    }

    @Test
    public void calendarLinkWritesBookmarkedSessionsToTheChosenCalendar() {
        StartHarness app = StartHarness.launch();
        Activity settings = openSettings(app);
        // Turning the link on opens a dialog first. The calendar takes effect only when spinner
        // entry 1 is chosen, which stores cal_renkei 1 and the calendar's name.
        settings.findViewById(R.id.RegisterCalendar).performClick();
        assertEquals("カレンダー設定", shown().getTitle());
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) settings.findViewById(R.id.SelectCalendar)).setSelection(1);
        StartHarness.idle();
        assertEquals("1|My calendar", rows("SELECT cal_renkei || '|' || cal_name FROM sys_settei"));

        // A new Settings screen restores the toggle and the spinner from sys_settei.
        Activity again = openSettings(app);
        assertTrue(((ToggleButton) again.findViewById(R.id.RegisterCalendar)).isChecked());
        assertEquals("My calendar", ((Spinner) again.findViewById(R.id.SelectCalendar)).getSelectedItem());

        // Bookmarking session 2 adds one event in calendar 1 with the session name and room.
        // Removing the bookmark removes the event.
        Activity session = openSession(app, 1, 2);
        session.findViewById(R.id.mylistbutton).performClick();
        assertEquals("シンポジウム1「心不全診療の新展開」|第1会場（1F メインホール）|1", events(session));
        session.findViewById(R.id.mylistbutton).performClick();
        assertEquals("", events(session));

        ((ToggleButton) again.findViewById(R.id.RegisterCalendar)).performClick();
        assertEquals("0", rows("SELECT cal_renkei FROM sys_settei"));
        session.findViewById(R.id.mylistbutton).performClick();
        assertEquals("", events(session));
        assertEquals("3", rows("SELECT COUNT(*) FROM trn_bookmark"));
    }

    @Test
    public void webLoginIdIsKeptAndAnEmptyOrInvalidIdIsRefused() {
        StartHarness app = StartHarness.launch();
        ContentServer server = StartHarness.server();
        Activity settings = openSettings(app);
        // Clears what the server has recorded, so the empty check below sees only this test's
        // requests.
        server.clearReceived();
        assertEquals("ログインIDを入力してください", text(settings, R.id.SetLoginId));
        // With no id set, sync fails at once with an error dialog and posts nothing to /sync.
        settings.findViewById(R.id.SyncBookmark).performClick();
        assertEquals("同期エラー", shown().getTitle());
        assertTrue(server.received("/sync").isEmpty());

        setLoginId(settings, "not-an-address");
        sync(settings);
        // The server rejects a malformed id. Its reason is shown as the dialog message and no data
        // is stored under that id.
        assertEquals("インポートできません|invalid user id", shown().getTitle() + "|" + shown().getMessage());
        assertNull(server.getSyncData("not-an-address"));

        setLoginId(settings, USER);
        assertEquals("ログインID：" + USER, text(settings, R.id.SetLoginId));
        // The id shows on the label, survives a new Settings screen and is kept in sys_settei.
        assertEquals("ログインID：" + USER, text(openSettings(app), R.id.SetLoginId));
        assertEquals(USER, rows("SELECT web_userid FROM sys_settei"));
    }

    @Test
    public void syncExportsAndImportsBookmarksAlertsAndMemosIntoAFreshInstall() {
        StartHarness app = StartHarness.launch();
        bookmarkSession12WithMemoAndAlert(app);
        Activity settings = openSettings(app);
        setLoginId(settings, USER);
        sync(settings);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String account = StartHarness.server().getSyncData(USER);
        // The exported JSON lists the two talk ids of session 12 and maps session 12 to an alert.
        assertTrue(account, account.contains("\"smart_bookmark\":[1201,1202]") && account.contains("\"smart_alert\":{\"12\":1}"));

        // clear the app's data and alarms, then start again
        Context context = RuntimeEnvironment.getApplication();
        // Deletes everything under the app's data directory, depth first, then clears the "model"
        // preferences and cancels every alarm, which wipes the install.
        for (File f : context.getFilesDir().getParentFile().listFiles()) {
            delete(f);
        }
        context.getSharedPreferences("model", Context.MODE_PRIVATE).edit().clear().commit();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            am.cancel(alarm.operation);
        }
        app = StartHarness.launch();
        assertEquals("0", rows("SELECT COUNT(*) FROM trn_bookmark"));

        settings = openSettings(app);
        setLoginId(settings, USER);
        sync(settings);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Import restores the bookmarks, the memo and the alert row.
        assertEquals("1201,1202", rows("SELECT group_concat(fk_trn_endai) FROM trn_bookmark"));
        assertEquals("呼吸器メモ", rows("SELECT memo FROM trn_memo WHERE type=1 AND pk_trn_memo=12"));
        assertEquals("12", rows("SELECT fk_trn_session FROM trn_alerm"));
        // The alert is armed again for 9:50 on day 3's internal date.
        long alarmAt = Common.stringToCalendar(rows("SELECT kaisaibi_naibu FROM mst_nittei WHERE pk_mst_nittei=3")
                + " 9:50").getTimeInMillis();
        assertEquals(alarmAt, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(app.screen(), screen(app, 3).contains("シンポジウム3「呼吸器感染症の最前線」"));
    }

    @Test
    public void importIsRefusedForUnknownIdsAndDecodesNames() {
        StartHarness app = StartHarness.launch();
        ContentServer server = StartHarness.server();
        Activity settings = openSettings(app);
        setLoginId(settings, "rules@example.org");
        // Talk 9999 is unknown, so the whole import is refused with a message naming it.
        server.setSyncData("rules@example.org", "{\"smart_bookmark\":[201,9999]}");
        sync(settings);
        assertEquals("インポートできません|演題「9999」はこのアプリに登録されていません。", shown().getTitle() + "|" + shown().getMessage());
        server.setSyncData("rules@example.org", "{\"smart_bookmark\":[201],\"smart_alert\":{\"3\":1}}");
        sync(settings);
        // An unknown session key in smart_alert is refused the same way. No bookmark at all is
        // written, not even the valid 201.
        assertEquals("セッション「3」はこのアプリに登録されていません。", shown().getMessage());
        assertEquals("0", rows("SELECT COUNT(*) FROM trn_bookmark"));

        // unicodeEscape produces backslash escapes. Doubling each backslash makes the JSON string
        // carry those escapes literally, so the app has to turn them back into the name itself.
        String name = Common.unicodeEscape("田中 健");
        server.setSyncData("rules@example.org", "{\"smart_bookmark\":[201],\"smart_alert\":{\"2\":0},\"smart_person_bookmark\":[\""
                + name.replace("\\", "\\\\") + "\"],\"smart_memo\":[{\"type\":5,\"pk_trn_memo\":\"" + name.replace("\\", "\\\\")
                + "\",\"last_modified\":\"2026/12/16 10:00:00\",\"memo\":\"abc\"}]}");
        sync(settings);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After import: talk 201 is bookmarked, the person bookmark holds the decoded name, and
        // the type-5 memo is keyed by that name.
        assertEquals("201|田中 健|田中 健:abc", rows("SELECT (SELECT group_concat(fk_trn_endai) FROM trn_bookmark) || '|' ||"
                + " (SELECT name FROM trn_bookmark_sikai_chosha) || '|' || (SELECT name || ':' || memo FROM trn_memo WHERE type=5)"));
    }

    @Test
    public void languageSwitchCarriesTheUsersDataBothWays() {
        StartHarness app = StartHarness.launch();
        bookmarkSession12WithMemoAndAlert(app);
        // Seeds one row into each table the language switch must carry, plus the web id, font size
        // and society password flag.
        SQLiteDatabase db = new MySQLiteOpenHelper(app.main).getWritableDatabase();
        db.execSQL("UPDATE sys_settei SET web_userid=?, font_size=16", new Object[] {USER});
        db.execSQL("UPDATE mst_gakkai SET password_entered=1 WHERE pk_mst_gakkai=1");
        db.execSQL("INSERT INTO trn_endai_read VALUES (1201, 2, '2026/12/16 10:00:00')");
        db.execSQL("INSERT INTO trn_bookmark_other VALUES (1, 3)");
        db.execSQL("INSERT INTO trn_news_read VALUES (2, '2026/12/16 09:00')");   // a news item read
        db.execSQL("INSERT INTO trn_evaluation (pk_trn_evaluation, type, evaluation, comment, status) VALUES (12, 1, 5, 'good', 0)");
        ContentValues event = new ContentValues();   // a personal event lives in the phone's calendar too
        event.put("calendar_id", 1);
        event.put("title", "Dinner");
        event.put("dtstart", Common.stringToCalendar(rows("SELECT kaisaibi_naibu FROM mst_nittei WHERE pk_mst_nittei=2")
                + " 18:00").getTimeInMillis());
        long eventId = ContentUris.parseId(app.main.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        db.execSQL("INSERT INTO trn_personal_schedule (fk_mst_nittei, start_time, end_time, title, eventid, fk_trn_exhibitor)"
                + " VALUES (2, '18:00', '19:00', 'Dinner', ?, 0)", new Object[] {eventId});
        db.execSQL("INSERT INTO trn_tag_name (tag_name) VALUES ('later')");
        db.execSQL("INSERT INTO trn_tag (id, type, name, fk_trn_tag_name) VALUES (12, 1, '', 1)");
        db.execSQL("INSERT INTO trn_memo (pk_trn_memo, type, last_modified, memo, name) VALUES (1, 5, '', 'ja person', '田中 健')");
        db.close();

        // The language button restarts MainActivity; relaunch waits until the new instance has all
        // five tabs.
        app.tab(0).findViewById(R.id.changeLang).performClick();
        app = relaunch(app);
        assertTrue(screen(app, 2).contains("Presidential Lecture"));
        assertTrue(screen(app, 3).contains("Symposium 3: Frontiers of Respiratory Infections"));
        app.tab(0).findViewById(R.id.help).performClick();
        assertEquals("myschedule_en.html", shadowOf(app.main.getApplication()).getNextStartedActivity().getStringExtra("file"));
        // The English build works on its own database file.
        assertEquals("schedule1_en.sqlite", new MySQLiteOpenHelper(app.main).getDatabaseName());
        // One value from each table, joined with "|". The final 0 shows that type-5 person memos
        // are not carried into the English database.
        assertEquals("1201,1202|呼吸器メモ|12|" + USER + ",16,1|1201:2|1:3|5 good|Dinner 2 18:00|later 12|0", rows(
                "SELECT (SELECT group_concat(fk_trn_endai) FROM trn_bookmark) || '|' || (SELECT memo FROM trn_memo WHERE type=1)"
                + " || '|' || (SELECT fk_trn_session FROM trn_alerm) || '|' || (SELECT web_userid || ',' || font_size || ','"
                + " || (SELECT password_entered FROM mst_gakkai WHERE pk_mst_gakkai=1) FROM sys_settei) || '|' ||"
                + " (SELECT fk_trn_endai || ':' || status FROM trn_endai_read) || '|' || (SELECT type || ':' || id FROM trn_bookmark_other)"
                + " || '|' || (SELECT evaluation || ' ' || comment FROM trn_evaluation) || '|' ||"
                + " (SELECT title || ' ' || fk_mst_nittei || ' ' || start_time FROM trn_personal_schedule) || '|' ||"
                + " (SELECT tag_name || ' ' || id FROM trn_tag JOIN trn_tag_name ON fk_trn_tag_name=pk_trn_tag_name) || '|' ||"
                + " (SELECT COUNT(*) FROM trn_memo WHERE type=5)"));
        // The read news item comes across with its key and time unchanged.
        assertEquals("2 2026/12/16 09:00", rows("SELECT pk_trn_news_read || ' ' || last_modified FROM trn_news_read"));

        app.tab(0).findViewById(R.id.changeLang).performClick();
        app = relaunch(app);
        assertTrue(screen(app, 2).contains("会長講演"));
        assertEquals("schedule1_ja.sqlite", new MySQLiteOpenHelper(app.main).getDatabaseName());
        // Back in Japanese, the bookmarks are intact and the person memo from before the switch is
        // still there.
        assertEquals("1201,1202|1", rows("SELECT group_concat(fk_trn_endai) || '|' || (SELECT COUNT(*) FROM trn_memo WHERE type=5) FROM trn_bookmark"));
    }

    @Test
    public void textSizeButtonsStepBetween12And20AndTheSizeIsKeptAppWide() {
        StartHarness app = StartHarness.launch();
        // Session 12 is bookmarked so that it appears in the list that tab 4 opens.
        Activity session = openSession(app, 3, 12);
        session.findViewById(R.id.mylistbutton).performClick();
        session.findViewById(R.id.large).performClick();
        session.findViewById(R.id.large).performClick();
        // Two steps up give 18. Since each step is 2 (20 down to 12 takes four taps below), the
        // starting size is 14.
        assertEquals("18", rows("SELECT font_size FROM sys_settei"));
        assertEquals(18, MyFontSize.getFontSize(session));

        // Climbs from the "セッション・演題" text to its ListView row, then clicks it at position 0.
        View row = find(app.tab(4).getWindow().getDecorView(), "セッション・演題");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        View list = app.follow().getWindow().getDecorView();
        StartHarness.waitFor(() -> find(list, "シンポジウム3「呼吸器感染症の最前線」") != null, 20000);
        // The other screen's text is also 18, so the size applies across the app.
        assertEquals(18f, find(list, "シンポジウム3「呼吸器感染症の最前線」").getTextSize(), 0.01f);

        session.findViewById(R.id.large).performClick();
        // 18 plus one step is 20, the top, so the larger button is disabled.
        assertFalse(session.findViewById(R.id.large).isEnabled());
        for (int i = 0; i < 4; i++) {
            session.findViewById(R.id.small).performClick();
        }
        // 20 - 4 × 2 = 12, the bottom, so the smaller button is disabled and the larger is enabled
        // again.
        assertFalse(session.findViewById(R.id.small).isEnabled());
        assertTrue(session.findViewById(R.id.large).isEnabled());
        assertEquals("12", rows("SELECT font_size FROM sys_settei"));
    }

    // --- the user's steps

    private static Activity openSettings(StartHarness app) {
        app.tab(0).findViewById(R.id.sync).performClick();
        return app.follow();
    }

    /** Program tab → day tab → the session's label in the grid → session detail. */
    private static Activity openSession(StartHarness app, int day, int sessionId) {
        Activity program = app.tab(2);
        ((ViewGroup) program.findViewById(R.id.nitteis)).getChildAt(day - 1).performClick();
        StartHarness.idle();
        // Grid labels are tagged with their session id as an Integer, searched from the root view.
        program.findViewById(R.id.nitteis).getRootView().findViewWithTag(Integer.valueOf(sessionId)).performClick();
        return app.follow();
    }

    /** Bookmarks session 12 (talks 1201, 1202), writes a memo on it from the "+" menu and sets its alert in Schedule. */
    private static void bookmarkSession12WithMemoAndAlert(StartHarness app) {
        Activity session = openSession(app, 3, 12);
        session.findViewById(R.id.mylistbutton).performClick();
        // popuplist opens the "+" menu in a PopupWindow. Its "メモ" text has no listener, so the
        // loop climbs to the clickable row.
        session.findViewById(R.id.popuplist).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), "メモ");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity memo = app.follow();
        ((TextView) memo.findViewById(R.id.memo)).setText("呼吸器メモ");
        memo.findViewById(R.id.save).performClick();

        Activity schedule = app.tab(3);
        schedule.findViewById(R.id.dayOrList01).performClick();
        StartHarness.idle();
        // In list mode, clicks the first bell whose drawable is the off icon.
        View bell = findImage(schedule.getWindow().getDecorView(), R.drawable.bm_alert_off);
        bell.performClick();
    }

    private static void setLoginId(Activity settings, String id) {
        settings.findViewById(R.id.SetLoginId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) shadowOf(dialog).getView()).setText(id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
    }

    /** Sync → confirm → waits until the "communicating" dialog has closed again (export, then import). */
    private static void sync(Activity settings) {
        // Counts the dialogs shown so far, so the wait looks only at dialogs sync opens. An
        // earlier ProgressDialog that is already closed would otherwise end the wait at once.
        int before = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.SyncBookmark).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        StartHarness.waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(before)
                .anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()), 30000);
    }

    /** Follows MainActivity restarted by the language button until its tabs are built. */
    private static StartHarness relaunch(StartHarness app) {
        StartHarness.idle();
        // Idling lets the restart happen. follow returns the new MainActivity, which replaces
        // app.main.
        app.main = (MainActivity) app.follow();
        StartHarness.waitFor(() -> app.tabHost().getTabWidget() != null && app.tabHost().getTabWidget().getTabCount() == 5, 30000);
        return app;
    }

    // --- what the user sees

    private static String screen(StartHarness app, int tab) {
        Activity a = app.tab(tab);
        View list = a.findViewById(R.id.dayOrList01);
        // In list mode the screen shows every day, so app.screen covers the whole congress.
        if (list != null && list.getVisibility() == View.VISIBLE) {
            list.performClick();
            StartHarness.idle();
        }
        return app.screen();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        StartHarness.idle();
    }

    private static org.robolectric.shadows.ShadowAlertDialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, so a title is never read from a dialog
        // already closed.
        assertTrue(d.isShowing());
        return shadowOf((AlertDialog) d);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView find(View v, String text) {
        // Depth first in child order, exact text match. Returns the first match or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static View findImage(View v, int drawable) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = findImage(((ViewGroup) v).getChildAt(i), drawable);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The calendar stand-in's events as title|location|calendar id, one a line. */
    private static String events(Context c) {
        StringBuilder sb = new StringBuilder();
        try (Cursor cur = c.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                new String[] {"title", "eventLocation", "calendar_id"}, null, null, null)) {
            while (cur.moveToNext()) {
                // Rows are appended with no separator: one event compares directly and no event
                // gives "".
                sb.append(cur.getString(0)).append('|').append(cur.getString(1)).append('|').append(cur.getInt(2));
            }
        }
        return sb.toString();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles returns null for a plain file, which skips the loop. Children go first, so
        // each directory is empty when it is deleted.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
