/*
 * Keeps a list of bookmarked names in trn_bookmark_sikai_chosha. isBookmarked tests a name,
 * setBookmark adds it, resetBookmark removes it, and getPersonCount counts all rows. Methods
 * taking a SQLiteDatabase use the caller's handle; the Context overload opens and closes its own.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * お気に入り人物クラス
 */
public class BookmarkPerson {

    private final static int ERROR = -1;

    public static boolean isBookmarked(String name, SQLiteDatabase db)
    {
        Cursor cQuery = null;
        // Matches the name exactly. COUNT yields one row, so any value above 0 means the name is
        // bookmarked.
        cQuery = db.rawQuery("SELECT COUNT(name) FROM trn_bookmark_sikai_chosha WHERE name=?",
                new String[] { name });

        boolean result = false;
        if (cQuery.moveToFirst()) {
            if (cQuery.getInt(0) > 0) {
                // お気に入り済み
                result = true;
            }
        }
        cQuery.close();
        return result;
    }

    /**
     * Inserts without checking isBookmarked first, and name2 is always stored as an empty string.
     */
    public static boolean setBookmark(String name, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("name2", "");

        db.insert("trn_bookmark_sikai_chosha", "", cv);
        return true;
    }

    public static boolean resetBookmark(String name, SQLiteDatabase db)
    {
        // Removes every row with this name, so repeated inserts are all cleared at once.
        db.delete("trn_bookmark_sikai_chosha", "name=?", new String[] { name });
        return true;
    }

    public static int getPersonCount(Context context) {
        if (context == null) {
            return -1;
        }

        // Stays -1 if opening the database throws, since the exception is swallowed.
        int result = -1;

        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = mySQLiteOpenHelper.getReadableDatabase();
            result = getPersonCount(db);
        } catch (Exception e) {
            // エラー
        } finally {
            if (db != null) {
                mySQLiteOpenHelper.close();
            }
        }

        return result;
    }

    public static int getPersonCount(SQLiteDatabase db) {
        if (db == null) {
            return -1;
        }

        Cursor cursor = null;
        int result = 0;

        try {
            cursor = db.rawQuery("SELECT COUNT(*) from trn_bookmark_sikai_chosha",null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            // -1 marks a failed query, kept separate from 0 for an empty table.
            result = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
