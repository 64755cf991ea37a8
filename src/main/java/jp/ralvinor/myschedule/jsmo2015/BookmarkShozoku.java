/*
 * Keeps a set of affiliation names chosen by the user in trn_bookmark_shozoku, with the same
 * check, add, remove and count operations on that table. Context overloads open a
 * MySQLiteOpenHelper per call and close it when a database was obtained. SQLiteDatabase overloads
 * work on the caller's handle and leave it open.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/*
 * ユーザーが選択した所属クラス
 */
public class BookmarkShozoku {

    private final static int ERROR = -1;

    // 所属名が登録されているか
    public static boolean isBookmarked(String shozoku_name, Context context) {
        // A null context or any exception, including a failure to open the database, yields false
        // rather than an error.
        boolean result = false;

        if (context != null) {
            MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
            SQLiteDatabase db = null;
            try {
                db = mySQLiteOpenHelper.getReadableDatabase();
                result = isBookmarked(shozoku_name, db);
            }
            catch (Exception e) {
                // エラー
            } finally {
                if (db != null) {
                    mySQLiteOpenHelper.close();
                }
            }
        }

        return result;
    }

    public static boolean isBookmarked(String shozoku_name, SQLiteDatabase db)
    {
        Cursor cQuery = null;
        // COUNT over an exact name match yields a single row; a value above 0 means the name is
        // stored.
        cQuery = db.rawQuery("SELECT COUNT(shozoku_name) FROM trn_bookmark_shozoku WHERE shozoku_name=?",
                new String[] { shozoku_name });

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
     * No existence check is made here, and shozoku_name2 is always written as an empty string.
     */
    public static boolean setBookmark(String shozoku_name, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("shozoku_name", shozoku_name);
        cv.put("shozoku_name2", "");

        db.insert("trn_bookmark_shozoku", "", cv);
        return true;
    }

    public static boolean resetBookmark(String shozoku_name, SQLiteDatabase db)
    {
        // Deletes every row with that name, so duplicates from repeated setBookmark calls all go.
        db.delete("trn_bookmark_shozoku", "shozoku_name=?", new String[] { shozoku_name });
        return true;
    }

    public static int getShozokuCount(Context context) {
        if (context == null) {
            return -1;
        }

        // Left at -1 when getReadableDatabase throws, because the catch block only swallows the
        // exception.
        int result = -1;

        MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = mySQLiteOpenHelper.getReadableDatabase();
            result = getShozokuCount(db);
        } catch (Exception e) {
            // エラー
        } finally {
            if (db != null) {
                mySQLiteOpenHelper.close();
            }
        }

        return result;
    }

    public static int getShozokuCount(SQLiteDatabase db) {
        if (db == null) {
            return -1;
        }

        Cursor cursor = null;
        int result = 0;

        try {
            cursor = db.rawQuery("SELECT COUNT(*) from trn_bookmark_shozoku",null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            // A failed query returns -1, kept apart from 0 for an empty table.
            result = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
