/*
 * Drives the Schedule tab (tab 3) under a fixed clock. It covers bookmarking sessions from the
 * day-1 programme grid, the hourly timeline and the whole-congress list, the alert bell, firing
 * the alarm, adding, editing and deleting personal events, and AlertService rebuilding alarms.
 * Each test sets the time with ProgramSteps.clockAt before launching. restoreClock runs after
 * every test. The private helpers replay user taps and idle the looper, so each assertion sees the
 * screen the tap produced.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.ProgramSteps.d;
import static jp.ralvinor.myschedule.ProgramSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.AlertService;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Schedule tab: the timeline of bookmarked sessions and personal events, session alerts. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Runs after every test, passed or failed, so a clock set by clockAt never carries into the
     * next test.
     */
    @After
    public void restoreClock() {
        ProgramSteps.restoreClock();
    }

    /** Bookmarked sessions of a day in time order, by the hour or as the whole congress, the one on now marked; other days. */
    @Test
    public void timeline() {
        // 10:30 lies inside 9:30-11:00 but after 9:00-10:00, so only the second session is marked
        // as on now.
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        bookmark(app, "一般口演2 看護");
        bookmark(app, "会長講演");
        Activity schedule = app.tab(3);
        assertEquals(d("12月16日(水)"), ((TextView) schedule.findViewById(R.id.TextView01)).getText().toString());
        ListView hours = (ListView) schedule.findViewById(R.id.ListView01);
        // Adapter positions start at 06:00, so position 3 is the 09:00 hour (06, 07, 08, 09). Both
        // sessions start in that hour, so they share the row, in start-time order.
        assertEquals("09:00 \n9:00-10:00\n会長講演\n第1会場（1F メインホール）\n[now]\n9:30-11:00\n一般口演2 看護\n第3会場（3F 会議室301）\n",
                ProgramSteps.texts(hours.getAdapter().getView(3, null, hours)));
        // Hours 6 through 24 inclusive give 24 - 6 + 1 = 19 rows.
        assertEquals(19, hours.getAdapter().getCount());   // 06:00 .. 24:00

        // Switches to the whole-congress list: a day header, then every bookmarked item of that
        // day.
        tap(schedule, R.id.dayOrList01);
        ListView all = (ListView) schedule.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(d("12月16日(水)\n9:00-10:00\n会長講演\n第1会場（1F メインホール）\n[now]\n9:30-11:00\n一般口演2 看護\n第3会場（3F 会議室301）\n"),
                ProgramSteps.listText(all));

        // Back to the hourly view, then the second day button, which is day 2.
        tap(schedule, R.id.dayOrList02);
        ((ViewGroup) schedule.findViewById(R.id.nitteis)).getChildAt(1).performClick();
        assertEquals(d("12月17日(木)"), ((TextView) schedule.findViewById(R.id.TextView01)).getText().toString());
        // Removing every "HH:00 " hour label leaves nothing, so no hour of day 2 holds an item.
        assertEquals("", ProgramSteps.listText(hours).replaceAll("\\d\\d:00 \n", ""));
    }

    /** The bell arms the alarm 10 minutes before the session and keeps it in trn_alerm; again, it is cancelled. */
    @Test
    public void alertToggle() {
        // 08:00 keeps the 09:00 session ahead, so its 08:50 alarm is still in the future when it
        // is armed.
        ProgramSteps.clockAt("2026-12-16 08:00");
        StartHarness app = StartHarness.launch();
        bookmark(app, "会長講演");
        Activity schedule = app.tab(3);
        ListView hours = (ListView) schedule.findViewById(R.id.ListView01);
        ImageView bell = (ImageView) ProgramSteps.bell(hours.getAdapter().getView(3, null, hours));
        bell.performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) schedule.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 09:00 minus the 10 minutes gives 08:50. triggerAtTime is epoch milliseconds, formatted
        // here in the default zone.
        assertEquals(d("2026/12/16 08:50"), new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(alarms.getNextScheduledAlarm().triggerAtTime)));
        // The alert row stores the session key, 1 for this session.
        assertEquals("1", ProgramSteps.query(schedule, "SELECT fk_trn_session FROM trn_alerm"));
        assertEquals(R.drawable.bm_alert_on, shadowOf(bell.getDrawable()).getCreatedFromResId());

        // A second tap on the same bell must cancel the same alarm, delete the trn_alerm row and
        // switch the drawable back to off.
        bell.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("", ProgramSteps.query(schedule, "SELECT fk_trn_session FROM trn_alerm"));
        assertEquals(R.drawable.bm_alert_off, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    /** The alarm's broadcast reaches NotificationReceiver; its notification opens the session's bookmarked talks. */
    @Test
    public void alarmNotifiesAndShowsTalks() throws Exception {
        ProgramSteps.clockAt("2026-12-16 08:00");
        StartHarness app = StartHarness.launch();
        bookmark(app, "会長講演");
        bookmark(app, "シンポジウム1「心不全診療の新展開」");
        Activity schedule = app.tab(3);
        ListView hours = (ListView) schedule.findViewById(R.id.ListView01);
        // Position 4 is the 10:00 hour. The symposium there starts at 10:10, so its alarm is due
        // at 10:00.
        ProgramSteps.bell(hours.getAdapter().getView(4, null, hours)).performClick();   // 10:10 SY1

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) schedule.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Sending the alarm's operation does what the AlarmManager would do at trigger time.
        // Idling lets the receiver post its notification.
        alarm.operation.send();
        StartHarness.idle();
        List<Notification> shown = shadowOf((NotificationManager) schedule.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("10分後にセッションが始まります。", shadowOf(shown.get(0)).getContentText().toString());

        // Sends with code 0 and no fill-in intent, as the system does when the user taps.
        shown.get(0).contentIntent.send(0, null, null);   // the user taps it
        Activity talks = app.follow();
        assertEquals("AlertShowActivity", talks.getClass().getSimpleName());
        String text = ProgramSteps.listText((ListView) talks.findViewById(android.R.id.list));
        // Both expected titles are talks of the alerted symposium. The lecture's title must be
        // absent, so the screen lists only that session's talks, not every bookmark. The text is
        // also the failure message, so a failure prints what was shown.
        assertTrue(text, text.contains("心不全患者における遠隔モニタリングの有用性") && text.contains("新規薬物療法の実臨床データ"));
        assertTrue(text, !text.contains("サンプル医学の30年と今後の展望"));
    }

    /**
     * Add needs a calendar chosen in Settings; an empty title or an end before the start is refused;
     * the event goes to the calendar with its reminder and, inside the congress days and hours, into the timeline; it can
     * be edited and deleted; a time outside the congress is saved to the calendar only, after a warning.
     */
    @Test
    public void personalEvents() {
        ProgramSteps.clockAt("2026-12-16 10:30");
        StartHarness app = StartHarness.launch();
        Activity schedule = app.tab(3);
        // With no calendar chosen yet, Add shows a dialog instead of opening the input screen.
        tap(schedule, R.id.addButtonAtDay);
        assertTrue(ProgramSteps.dialogText().contains("設定画面で登録先のカレンダーを選択してください"));
        ProgramSteps.dialog().dismiss();
        // Home's sync button opens Settings. Choosing spinner entry 1 there stores a calendar,
        // which Add needs.
        tap(app.tab(0), R.id.sync);
        ((android.widget.Spinner) app.follow().findViewById(R.id.SelectCalendar)).setSelection(1);   // My calendar
        StartHarness.idle();

        schedule = app.tab(3);
        ((ViewGroup) schedule.findViewById(R.id.nitteis)).getChildAt(1).performClick();   // day 2
        tap(schedule, R.id.addButtonAtDay);
        Activity input = app.follow();
        assertEquals("予定の追加\n", ProgramSteps.texts(input.findViewById(R.id.inputEventTitle)));
        assertEquals(d("2026/12/17\n08:00\n"), ProgramSteps.texts(input.findViewById(R.id.start_date))
                + ProgramSteps.texts(input.findViewById(R.id.start_time)));
        // Saving with an empty title is refused with a dialog and leaves the screen open.
        tap(input, R.id.save);
        assertTrue(ProgramSteps.dialogText().contains("タイトルを入力してください。"));
        ((TextView) input.findViewById(R.id.title)).setText("打ち合わせ");
        ((TextView) input.findViewById(R.id.eventLocation)).setText("ロビー");
        ((TextView) input.findViewById(R.id.description)).setText("資料持参");
        // An end of 07:30 is before the 08:00 start, so the save is refused.
        time(input, R.id.end_time, 7, 30);
        tap(input, R.id.save);
        assertTrue(ProgramSteps.dialogText().contains("終了日時は開始日時より後にしてください。"));
        // A 10:00 end gives 08:00-10:00. Alert spinner position 2 is the ten-minutes-before choice
        // that the reminder query below checks.
        time(input, R.id.end_time, 10, 0);
        ((android.widget.Spinner) input.findViewById(R.id.alert_spinner)).setSelection(2);   // 10分前
        tap(input, R.id.save);
        assertTrue(input.isFinishing());
        assertEquals(d("打ち合わせ / ロビー / 2026/12/17 08:00-10:00"), ProgramSteps.events(input));
        android.database.Cursor reminder = input.getContentResolver().query(android.provider.CalendarContract.Reminders.CONTENT_URI,
                new String[] {"minutes"}, null, null, null);
        // The reminder row holds 10 minutes, taken from the spinner choice.
        assertTrue(reminder.moveToNext() && reminder.getInt(0) == 10);
        reminder.close();
        // The row is keyed 100000 on day 2 (fk_mst_nittei 2) and keeps only times of day; the date
        // comes from the day row.
        assertEquals("100000,2,08:00,10:00,打ち合わせ", ProgramSteps.query(input,
                "SELECT pk_trn_personal_schedule, fk_mst_nittei, start_time, end_time, title FROM trn_personal_schedule"));

        // reopen makes the tab load again. The list view is then chosen once more with
        // dayOrList01.
        schedule = reopen(app);
        tap(schedule, R.id.dayOrList01);
        ListView all = (ListView) schedule.findViewById(android.R.id.list);
        assertEquals(d("12月17日(木)\n8:00-10:00\n打ち合わせ\nロビー\n"), ProgramSteps.listText(all));

        // open finds the row by its title and clicks the nearest clickable ancestor. The edit
        // screen must bring back the saved alert choice.
        open(all, "打ち合わせ");
        input = app.follow();
        assertEquals("予定の編集\n", ProgramSteps.texts(input.findViewById(R.id.inputEventTitle)));
        assertEquals("10分前", ((android.widget.Spinner) input.findViewById(R.id.alert_spinner)).getSelectedItem());
        ((TextView) input.findViewById(R.id.title)).setText("打ち合わせ（変更）");
        tap(input, R.id.save);
        assertEquals(d("打ち合わせ（変更） / ロビー / 2026/12/17 08:00-10:00"), ProgramSteps.events(input));
        schedule = reopen(app);
        // No dayOrList01 tap this time: after the reload the tab is still in list mode.
        all = (ListView) schedule.findViewById(android.R.id.list);
        assertEquals(d("12月17日(木)\n8:00-10:00\n打ち合わせ（変更）\nロビー\n"), ProgramSteps.listText(all));

        open(all, "打ち合わせ（変更）");
        input = app.follow();
        // Delete asks for confirmation. After yes, the calendar, the table and the timeline are
        // all empty.
        tap(input, "削除");
        ProgramSteps.yes();
        assertEquals("", ProgramSteps.events(input));
        assertEquals("", ProgramSteps.query(input, "SELECT title FROM trn_personal_schedule"));
        assertEquals("", ProgramSteps.listText((ListView) reopen(app).findViewById(android.R.id.list)));

        // The list view's own add button. The day is still day 2, as the 2026/12/17 event below
        // shows.
        tap(schedule, R.id.addButtonAtList);
        input = app.follow();
        ((TextView) input.findViewById(R.id.title)).setText("朝食会");
        // 07:00 is before congress hours, so save warns first. After yes, the event goes to the
        // calendar only and trn_personal_schedule stays empty. The empty middle field is the
        // location, which was never entered.
        time(input, R.id.start_time, 7, 0);
        tap(input, R.id.save);
        assertTrue(ProgramSteps.dialogText().contains("会期外の日時です。"));
        ProgramSteps.yes();
        assertEquals(d("朝食会 /  / 2026/12/17 07:00-09:00"), ProgramSteps.events(input));
        assertEquals("", ProgramSteps.query(input, "SELECT title FROM trn_personal_schedule"));
    }

    /** Started by the system (e.g. after a restart), AlertService arms again the alarms in trn_alerm still ahead. */
    @Test
    public void alertServiceRebuildsAlarms() {
        ProgramSteps.clockAt("2026-12-16 08:00");
        StartHarness app = StartHarness.launch();
        bookmark(app, "会長講演");
        bookmark(app, "シンポジウム1「心不全診療の新展開」");
        ListView hours = (ListView) app.tab(3).findViewById(R.id.ListView01);
        // Two bells arm two alarms: 08:50 for the 09:00 session and 10:00 for the 10:10 one.
        ProgramSteps.bell(hours.getAdapter().getView(3, null, hours)).performClick();   // 09:00, alarm 08:50
        ProgramSteps.bell(hours.getAdapter().getView(4, null, hours)).performClick();   // 10:10, alarm 10:00
        AlarmManager manager = (AlarmManager) app.main.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            // Cancelling each alarm by its operation clears the AlarmManager but leaves both
            // trn_alerm rows in place.
            manager.cancel(alarm.operation);   // the phone restarts: its alarms are gone
        }

        // 09:30 is after the 08:50 alarm and before the 10:00 one.
        ProgramSteps.clockAt("2026-12-16 09:30");
        // Started with flags 0 and start id 1, as the system would start it.
        android.app.Service service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(manager).getScheduledAlarms();
        // Only the alarm still ahead comes back. The 08:50 one is past and is not armed again.
        assertEquals(1, alarms.size());
        assertEquals(d("2026/12/16 10:00"), new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(alarms.get(0).triggerAtTime)));
        // The rebuilt alarm's intent carries the symposium's session key, 2.
        assertEquals(2, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("sessionId", 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Picks a time with the time button's dialog. */
    private static void time(Activity input, int button, int hour, int minute) {
        // Tapping a time button opens a TimePickerDialog. updateTime and then the positive button
        // apply the time. Idling runs the screen's callbacks before the next assertion.
        tap(input, button);
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ProgramSteps.dialog();
        picker.updateTime(hour, minute);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
    }

    /** Taps the row of {@code list} showing {@code text}. */
    private static void open(ListView list, String text) {
        // Builds a fresh row view for each adapter position and searches it for the text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = ProgramSteps.find(list.getAdapter().getView(i, null, list), text);
            if (v != null) {
                // The matching text view usually has no listener, so the loop climbs to the first
                // ancestor that has one.
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                StartHarness.idle();
                return;
            }
        }
        // No row at any position showed the text.
        throw new AssertionError("no " + text);
    }

    /** Back to the Schedule tab by way of another tab (it loads its lists again). */
    private static Activity reopen(StartHarness app) {
        // Leaving for tab 2 and coming back makes Schedule load its lists again.
        app.tab(2);
        return app.tab(3);
    }

    /** Bookmarks the whole session shown as {@code label} in the day-1 programme grid. */
    private static void bookmark(StartHarness app, String label) {
        // Taps the session label in the programme tab, then the session screen's bookmark button,
        // which bookmarks the whole session.
        tap(app.tab(2), label);
        tap(app.follow(), R.id.mylistbutton);
    }
}
