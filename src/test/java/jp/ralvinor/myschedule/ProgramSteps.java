package jp.ralvinor.myschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.robolectric.shadows.ShadowDialog;

/** Steps the Program and Schedule tests share: the wall clock, finding texts, touches, the app's database. */
final class ProgramSteps {

    private static final TimeZone ZONE = TimeZone.getDefault();

    /** The sample congress is held from the day its data is built; these tests write its days as 2026-12-16..18. */
    private static final LocalDate DAY1 = LocalDate.now();
    private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private ProgramSteps() {
    }

    /** {@code s} with the written days 2026-12-16..18 (as label, yyyy/MM/dd or yyyy-MM-dd) moved to the congress's days. */
    static String d(String s) {
        for (int i = 0; i < 3; i++) {   // through marks, so a day moved onto another written day is not moved again
            LocalDate written = LocalDate.of(2026, 12, 16 + i);
            s = s.replace(label(written), "\u0000L" + i).replace(written.format(SLASH), "\u0000S" + i)
                    .replace(written.toString(), "\u0000D" + i);
        }
        for (int i = 0; i < 3; i++) {
            LocalDate day = DAY1.plusDays(i);
            s = s.replace("\u0000L" + i, label(day)).replace("\u0000S" + i, day.format(SLASH))
                    .replace("\u0000D" + i, day.toString());
        }
        return s;
    }

    private static String label(LocalDate day) {
        return day.getMonthValue() + "月" + day.getDayOfMonth() + "日(" + "月火水木金土日".charAt(day.getDayOfWeek().getValue() - 1) + ")";
    }

    /** Makes the device's local time read {@code local} ("yyyy-MM-dd HH:mm") by moving the default time zone. */
    static void clockAt(String local) {
        local = d(local);
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            long offset = f.parse(local).getTime() - System.currentTimeMillis();
            if (Math.abs(offset) > 20L * 24 * 3600 * 1000) {   // a zone offset is an int of milliseconds
                throw new IllegalStateException("the machine's date is too far from " + local + "");
            }
            TimeZone.setDefault(new SimpleTimeZone((int) (Math.round(offset / 60000.0) * 60000), "Device"));   // whole minutes, like real zones
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(local, e);
        }
    }

    static void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** The first visible TextView under {@code root} whose text contains {@code text}, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the view showing {@code text} (where it, or the row holding it, listens) and lets the main thread run. */
    static void tap(Activity a, String text) {
        View v = find(a, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + StartHarness.screen(a));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        StartHarness.idle();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StartHarness.idle();
    }

    /** The dialog on top, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog on top, one a line ("" without a dialog). */
    static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** The texts under {@code v}, one a line, with "[now]" where the "now on" badge shows. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.ongoing_ja) {
            sb.append("[now]\n");
        } else if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of every row of a list (all rows, not only those on screen). */
    static String listText(android.widget.ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The session labels of the programme grid, top to bottom as drawn. */
    static List<String> gridLabels(Activity program) {
        List<String> out = new ArrayList<String>();
        ViewGroup body = (ViewGroup) program.findViewById(R.id.relativeLayoutBody);
        for (int i = 0; i < body.getChildCount(); i++) {
            View v = body.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("\n")) {
                out.add(((TextView) v).getText().toString().trim());
            }
        }
        return out;
    }

    /** Calls a method of the page's script interface "Android", as a link in the page would. */
    static void js(android.webkit.WebView page, String method, Object... args) {
        Object js = org.robolectric.Shadows.shadowOf(page).getJavascriptInterface("Android");
        for (java.lang.reflect.Method m : js.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(js, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                StartHarness.idle();
                return;
            }
        }
        throw new AssertionError("no " + method);
    }

    /** Presses the positive button ("はい", "OK") of the dialog on top. */
    static void yes() {
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
    }

    /** Types {@code text} into the dialog on top and presses its OK button. */
    static void enter(String text) {
        android.app.AlertDialog d = (android.app.AlertDialog) dialog();
        android.widget.EditText field = first(d.getWindow().getDecorView(), android.widget.EditText.class);
        field.setText(text);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
    }

    /** The first view of {@code type} under {@code root}, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = first(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The alert bell of a Schedule row (the first tappable image in it), or null. */
    static View bell(View row) {
        if (row instanceof android.widget.ImageView && row.hasOnClickListeners()) {
            return row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                View b = bell(((ViewGroup) row).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A touch event with one finger per point. */
    static MotionEvent touch(int action, float[]... points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The events in the calendar provider, "title / place / yyyy/MM/dd HH:mm-HH:mm" a line (local time). */
    static String events(Activity a) {
        StringBuilder sb = new StringBuilder();
        android.database.Cursor c = a.getContentResolver().query(android.provider.CalendarContract.Events.CONTENT_URI,
                new String[] {"title", "eventLocation", "dtstart", "dtend"}, null, null, "_id");
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(c.getString(0)).append(" / ").append(c.getString(1)).append(" / ")
                    .append(day.format(new java.util.Date(c.getLong(2)))).append('-').append(time.format(new java.util.Date(c.getLong(3))));
        }
        c.close();
        return sb.toString();
    }

    /** The values of the app's database that {@code sql} selects, joined by ",". */
    static String query(Activity a, String sql, String... args) {
        SQLiteDatabase db = db(a);
        android.database.Cursor c = db.rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(sb.length() > 0 ? "," : "").append(c.getString(i));
            }
        }
        c.close();
        db.close();
        return sb.toString();
    }

    /** The app's own database (what the app reads and writes), for setting up and checking rows. */
    static SQLiteDatabase db(Activity a) {
        return new MySQLiteOpenHelper(a.getApplicationContext()).getWritableDatabase();
    }
}
