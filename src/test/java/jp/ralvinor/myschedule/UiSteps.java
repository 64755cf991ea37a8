/*
 * Helpers that let tests act as a user and read the app's database. find walks the view tree, and
 * tap, web, popup and popupTexts are all built on it. link calls a page's JavaScript bridge by
 * reflection, and dialog, ok and typeOk act on the latest dialog. rows and exec open the app's
 * SQLite database through MySQLiteOpenHelper. Every step that clicks ends with
 * StartHarness.idle(), so the app's reaction has run before the caller checks.
 */
package jp.ralvinor.myschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.start.StartHarness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's steps for the abstract, popup, memo, tag and rating tests. */
final class UiSteps {

    /** Program tab, then the session's label in the day-1 grid. */
    static Activity session(StartHarness app, int sessionId) {
        // The grid labels carry their session id as a boxed Integer tag, so equals on the tag
        // selects the session.
        find(app.tab(2).getWindow().getDecorView(), v -> Integer.valueOf(sessionId).equals(v.getTag())).performClick();
        return app.follow();
    }

    /** Taps a presentation of the session page, typing society 1's password when asked. */
    static Activity abstractOf(StartHarness app, Activity session, String endaiId) throws Exception {
        // The presentation link on the session page calls the bridge's showEndai with the
        // presentation id as a String.
        link(web(session.getWindow().getDecorView()), "showEndai", endaiId);
        // A password dialog comes up only for a protected presentation. An older dialog may still
        // be the latest, so it must also be showing.
        if (dialog() != null && dialog().isShowing()) {
            typeOk("sample2026");
        }
        return app.follow();
    }

    /**
     * Depth-first pre-order search that returns the first view passing p, or null if none does. A
     * view that is not VISIBLE hides its whole subtree, and a predicate that always returns false
     * turns the search into a visit of every visible view.
     */
    static View find(View v, Predicate<View> p) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view or list row holding {@code text}. */
    static void tap(View root, String text) {
        // Matches on contains, so a row whose text only includes the label also counts.
        View v = find(root, x -> x instanceof TextView && ((TextView) x).getText().toString().contains(text));
        if (v == null) {
            throw new AssertionError("no " + text);
        }
        // Climbs to the nearest clickable ancestor, but stops at a direct child of an AdapterView,
        // because list rows are clicked through their list.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            // If no clickable view was reached, v is a row, and the click goes through
            // performItemClick with its position and item id.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        }
        StartHarness.idle();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StartHarness.idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static WebView web(View root) {
        return (WebView) find(root, x -> x instanceof WebView);
    }

    /** Follows a {@code javascript:Android.method(args)} link of the page. */
    static void link(WebView page, String method, String... args) throws Exception {
        Object js = shadowOf(page).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        // Bridge methods are looked up with one String parameter per argument, so link(page,
        // "showEndai", "201") finds showEndai(String).
        Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        StartHarness.idle();
    }

    private static View popup() {
        // The last view in the window manager's list is the window added most recently, which is
        // the open popup.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the row titled {@code title} of the "+" popup. */
    static void popup(String title) {
        tap(popup(), title);
    }

    /** The popup's texts, "|" after each, "*" after a checked row. */
    static String popupTexts() {
        StringBuilder sb = new StringBuilder();
        // The predicate always returns false, so every visible view is visited. A checked row puts
        // '*' before the '|' of the text just added, so "タグ|" becomes "タグ*|".
        find(popup(), x -> {
            if (x instanceof Checkable && ((Checkable) x).isChecked()) {
                sb.insert(sb.length() - 1, '*');
            } else if (x instanceof TextView && ((TextView) x).getText().length() > 0) {
                sb.append(((TextView) x).getText()).append('|');
            }
            return false;
        });
        return sb.toString();
    }

    /** Columns joined by "|", rows by ";". */
    static String rows(String sql, String... args) {
        StringBuilder sb = new StringBuilder();
        // Each call opens its own helper, and try-with-resources closes both the database and the
        // cursor.
        try (SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
                Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A column after the first gets "|", the first column of a later row gets ";",
                    // and the very first column gets nothing. Two rows of three columns give
                    // "201|2|1;202|2|1".
                    sb.append(i > 0 ? "|" : sb.length() > 0 ? ";" : "").append(c.getString(i));
                }
            }
        }
        return sb.toString();
    }

    static void exec(String sql, Object... args) {
        try (SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            db.execSQL(sql, args);
        }
    }

    /** The intent of the activity the app asked for last (not started). */
    static Intent started() {
        // The shadow's queue of started intents is consumed, so a second call returns the next
        // intent asked for, not the same one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void typeOk(String text) {
        ((EditText) find(dialog().getWindow().getDecorView(), x -> x instanceof EditText)).setText(text);
        ok();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
    }
}
