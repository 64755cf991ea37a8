package jp.ralvinor.myschedule.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar), which is the host's and which
 * Robolectric does not provide. It keeps calendars, events and reminders in an in-memory SQLite database, with
 * one calendar that the user owns. The start harness and the tests register it as the device would provide it.
 */
public class CalendarStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, calendar_displayName TEXT,"
                + " calendar_access_level INTEGER, account_name TEXT, account_type TEXT, visible INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                + " hasAlarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER,"
                + " minutes INTEGER)");
        db.execSQL("INSERT INTO calendars (name, calendar_displayName, calendar_access_level, account_name, account_type)"
                + " VALUES ('user@example.org', 'My calendar', 700, 'user@example.org', 'LOCAL')");
        return true;
    }

    /** The table a URI names: content://com.android.calendar/{calendars|events|reminders}[/id]. */
    private static String table(Uri uri) {
        String t = uri.getPathSegments().get(0);
        if (!t.equals("calendars") && !t.equals("events") && !t.equals("reminders")) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return t;
    }

    /** The selection, narrowed to the row whose id ends the URI, if one does. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String t = table(uri);
        if (t.equals("events")) {
            try (Cursor c = db.query(t, new String[] {"_id"}, where(uri, selection), selectionArgs, null, null, null)) {
                while (c.moveToNext()) {
                    db.delete("reminders", "event_id=?", new String[] {c.getString(0)});
                }
            }
        }
        return db.delete(t, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
