/*
 * Static helpers over the mst_gakkai table. They count its rows, look up a row's name by its own
 * key or through trn_session and trn_endai, and load every row's name, password and
 * comma-separated shozoku_gakkai ids into a SparseArray. They also read and set the
 * password_entered flag. Three lookups come in pairs: a Context overload opens the database with
 * MySQLiteOpenHelper, delegates to the SQLiteDatabase overload and closes the helper in finally,
 * while callers that already hold an open database call the second form directly. Both name
 * lookups skip rows whose name is '-' or '－'.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.dto.IdNamePassListDto;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

public class Gakkai {
    private static final String		MST_GAKKAI					= "mst_gakkai";						// 学会マスタテーブル

    private static final String		PASSWORD_ENTERED			= "password_entered";				// パスワード入力済みフラグ

    // 入力済みフラグ
    public static final int			PASSWORD_PASSED = 1;

    /**
     * 学会DB内に複数学会登録があるか確認する
     *
     * @param context
     * @return	true	複数学会登録あり
     * 			false	学会登録1件以下、またはDBエラー
     */
    public static boolean isMultiGakkai (Context context) {
        // The Context overload turns any SQLiteException from opening or querying into false.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            return isMultiGakkai(db);
        } catch (SQLiteException e) {
        } finally {
            // The finally block runs after the inner call has returned, so the database is closed
            // only once the count has been read.
            if (db != null) {
                helper.close();
            }
        }
        return false;
    }

    /**
     * 学会DB内に複数学会登録があるか確認する
     *
     * @param db
     *
     * @return	true	複数学会登録あり
     * 			false	学会登録1件以下
     *
     */
    public static boolean isMultiGakkai(SQLiteDatabase db) {
        // Does not catch exceptions, so a failed query reaches the caller; the Context overload is
        // the one that swallows them.
        Cursor cur = null;
        try {
            String SQL = "SELECT COUNT(*) FROM " + MST_GAKKAI;

            cur = db.rawQuery(SQL, null);
            if (cur.moveToFirst()) {
                int count = cur.getInt(0);
                // E.g. a count of 2 gives true, while 1 or 0 gives false.
                return (1 < count)?true:false;
            }
            return false;
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 学会名を取得する
     *
     * @param context
     *
     * @return	学会名(見つからない場合は空文字列)
     */
    public static String getGakkaiName (Context context, int gakkaiId) {
        // The name starts as "" and is returned unchanged when no row matches, when the row's name
        // is a dash, or when a SQLiteException is caught.
        String name = "";
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();

            String[] selectionArgs = {Integer.toString(gakkaiId)};
            String[] columns = {
                    "gakkai_name",
            };
            // 指定した学会名がシステム用(-や－だけの）名前の場合は除く
            String whereClauses = "pk_mst_gakkai=? AND gakkai_name NOT IN ('-', '－')";
            String groupBy = null;          // GROUP BY句
            String having = null;           // HAVING句
            String orderBy = null;          // ORDER BY句
            String limit = null;            // LIMIT句

            cursor = db.query(MST_GAKKAI,
                    columns,
                    whereClauses,
                    selectionArgs,
                    groupBy, having, orderBy,
                    limit);
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (SQLiteException e) {
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return name;
    }

    /**
     * 演題IDから学会名を取得する
     *
     * @param context
     * @param	endaiId	演題ID
     *
     * @return	学会情報dto（見つからない場合はnull）
     */
    public static IdNameDto getGakkaiNameFromEndai (Context context, int endaiId) {
        // Returns null both when no row joins and when the database throws SQLiteException.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            return getGakkaiNameFromEndai(db, endaiId);
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return null;
    }

    /**
     * 同一コンテキスト用 演題IDから学会名を取得する
     *
     * @param db
     * @param	endaiId	演題ID
     *
     * @return	学会情報dto（見つからない場合はnull）
     */
    public static IdNameDto getGakkaiNameFromEndai (SQLiteDatabase db, int endaiId) {

        Cursor cursor = null;
        try {
            String[] selectionArgs = {Integer.toString(endaiId)};
            // Follows trn_endai to its session through fk_trn_session, then that session to
            // mst_gakkai through fk_mst_gakkai, and returns the joined row's key and name.
            String SQL = "SELECT pk_mst_gakkai, gakkai_name" +			// 学会ID、名前
                    " FROM mst_gakkai" +
                    " INNER JOIN trn_session ON pk_mst_gakkai=fk_mst_gakkai" +
                    " INNER JOIN trn_endai ON pk_trn_session=fk_trn_session" +
                    " WHERE pk_trn_endai=?" +
                    " AND gakkai_name NOT IN ('-', '－')";
            cursor = db.rawQuery(SQL, selectionArgs);

            // Only the first joined row is used; the query sets no order.
            if (cursor.moveToFirst()) {
                return new IdNameDto(cursor.getInt(0), cursor.getString(1));
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 学会名とパスワードを取得する
     *
     * @param context
     *
     * @return	ID、学会名、パスワード、所属学会ID
     */
    public static SparseArray<IdNamePassListDto> getGakkaiPasswords (Context context) {
        // Entries are keyed by pk_mst_gakkai. A SQLiteException is not caught here: it reaches the
        // caller after finally closes the cursor and helper.
        SparseArray<IdNamePassListDto> passwords = new SparseArray<>();
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            String[] columns = {
                    "pk_mst_gakkai",
                    "gakkai_name",
                    "password",
                    "shozoku_gakkai",
            };
            String whereClause = null;  // WHERE句
            String[] whereArgs = null;  // WHERE句
            String groupBy = null;      // GROUP BY句
            String having = null;       // HAVING句
            String orderBy = null;      // ORDER BY句
            String limit = null;        // LIMIT句

            cursor = db.query(MST_GAKKAI,
                    columns,
                    whereClause,
                    whereArgs,
                    groupBy, having, orderBy,
                    limit);
            // Rows come in whatever order the unordered query yields.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);

                // 所属学会
                String strGakkai = cursor.getString(3);
                if (strGakkai != null &&
                        !"".equals(strGakkai)) {
                    // "," 区切りのIDを数値配列にする
                    String[] splitGakkai = strGakkai.split(",");
                    int array[] = new int[splitGakkai.length];
                    for (int index = 0; index < splitGakkai.length; index ++) {
                        array[index] = Integer.parseInt(splitGakkai[index]);
                    }
                    // パスワード
                    String pass = cursor.getString(2);
                    // A NULL password is stored as "", so the DTO gets a non-null string in both
                    // branches.
                    if (pass == null) {
                        pass = "";
                    }
                    passwords.append(id, new IdNamePassListDto(id,
                            cursor.getString(1),
                            pass,
                            array));
                } else {
                    // パスワード
                    String pass = cursor.getString(2);
                    if (pass == null) {
                        pass = "";
                    }
                    // 所属学会なし
                    passwords.append(id, new IdNamePassListDto(id,
                            cursor.getString(1),
                            pass,
                            new int[0]));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return passwords;
    }

    /**
     * パスワード入力済みか学会単位で調べる
     * @param context
     * @param gakkaiId 学会ID
     * @return 入力済みflag / 学会が見つからない場合 : false
     */
    public static boolean IsMatchedPassword(Context context, int gakkaiId) {
        // Returns false when the database cannot be opened or queried, just as for a missing row
        // or an unset flag.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            return IsMatchedPassword(db, gakkaiId);
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                helper.close();
            }
        }
        return false;
    }

    /**
     * 学会単位でパスワード入力済みか調べる
     *
     * @param db
     * @param gakkaiId 学会ID
     * @return 入力済みflag
     */
    public static boolean IsMatchedPassword(SQLiteDatabase db, int gakkaiId) {
        Cursor cursor = null;
        try {
            String[] splitLine = {PASSWORD_ENTERED};
            String[] whereArgs = {Integer.toString(gakkaiId)};

            cursor = db.query(MST_GAKKAI, splitLine,
                    "pk_mst_gakkai=?",
                    whereArgs, null, null, null);

            // Only a flag equal to PASSWORD_PASSED (1) counts as entered; any other value, or no
            // row for the key, returns false.
            if (cursor.moveToFirst()) {
                int ret = cursor.getInt(0);
                if (PASSWORD_PASSED == ret) {
                    return true;
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * パスワード入力完了
     * @param context
     * @param gakkaiId 学会ID
     */
    public static void makeGakkaiPassOK(Context context, int gakkaiId) {
        // Sets password_entered to PASSWORD_PASSED on the row with this key; if no row matches,
        // nothing changes. A SQLiteException is swallowed, so the caller is not told whether the
        // write happened.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            String whereClauses = "pk_mst_gakkai=?";
            String[] whereArgs = {Integer.toString(gakkaiId)};
            ContentValues values = new ContentValues();
            values.put(PASSWORD_ENTERED, PASSWORD_PASSED);
            db.update(MST_GAKKAI, values, whereClauses, whereArgs);

        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                helper.close();
            }
        }
    }

}
