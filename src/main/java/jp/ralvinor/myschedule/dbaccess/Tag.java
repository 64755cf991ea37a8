/*
 * Keeps the trn_tag table, whose rows link a tag key (fk_trn_tag_name) to a tagged item of one of
 * four types. Session, endai and exhibitor rows are keyed by id; person rows store id 0 and put
 * the person's name in the name column. The Context-based insert and delete methods first call
 * isExistTag and only then call insertTag or deleteTag. Each of these steps opens its own
 * MySQLiteOpenHelper and closes it when done. The SQLiteDatabase-based methods (bulk delete,
 * cleanup, counts, read and re-insert of non-person rows) work on a database the caller supplies,
 * and they leave it open.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dto.TrnTagDto;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

/**
 * Every member is static, and no state is kept between calls other than what is in the database.
 */
public class Tag {
    /**
     * Values stored in the type column. TYPE_PERSON also selects the name-based matching branch in
     * insertTag, deleteTag and both isExistTag overloads.
     */
    public static final int TYPE_SESSION = 1;
    public static final int TYPE_ENDAI = 2;
    public static final int TYPE_PERSON = 3;
    public static final int TYPE_EXHIBITOR = 4;

    /**
     * Status codes returned by the insert methods. ERROR (-1) is also the value
     * SQLiteDatabase.insert returns on failure, which is why insertTag and
     * insertAllTagsExceptPerson compare its result with ERROR.
     */
    private static final int OK = 0;
    private static final int ERROR = -1;
    /**
     * Written into the name column for non-person rows and used as the name in DTOs read back.
     */
    private static final String NONE = "";

    /**
     * Returns OK when a new row is inserted and also when an identical row already exists, so a
     * duplicate is never added. It returns ERROR for a null context or when the check or the
     * insert fails.
     */
    public static int insertSessionTag(Context context, int mySessionKey, int tagKey) {
        // TODO add test
        if (context == null) {
            return ERROR;
        }

        int result = OK;

        try {
            // isExistTag throws SQLiteException rather than catching it. It lands in the catch
            // below and becomes ERROR.
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_SESSION, NONE, tagKey);
            if (!isExistTag) {
                result = insertTag(context, mySessionKey, TYPE_SESSION, NONE, tagKey);
            }
        } catch (SQLiteException sqlEx) {
            result = ERROR;
        }
        return result;
    }

    public static int insertEndaiTag(Context context, int mySessionKey, int tagKey) {
        // TODO add test
        if (context == null) {
            return ERROR;
        }

        int result = OK;

        try {
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_ENDAI, NONE, tagKey);
            if (!isExistTag) {
                result = insertTag(context, mySessionKey, TYPE_ENDAI, NONE, tagKey);
            }
        } catch (SQLiteException sqlEx) {
            result = ERROR;
        }
        return result;
    }

    /**
     * Person tags are identified by name, not by key, so an empty or null name is rejected before
     * any database access. The id passed on is always 0.
     */
    public static int insertPersonTag(Context context, String personName, int tagKey) {
        // TODO add test
        if (context == null || personName == null || personName.length() == 0) {
            return ERROR;
        }

        int result = OK;

        try {
            boolean isExistTag = isExistTag(context, 0, TYPE_PERSON, personName, tagKey);
            if (!isExistTag) {
                result = insertTag(context, 0, TYPE_PERSON, personName, tagKey);
            }
        } catch (SQLiteException sqlEx) {
            result = ERROR;
        }
        return result;
    }

    public static int insertExhibitorTag(Context context, int mySessionKey, int tagKey) {
        // TODO add test
        if (context == null) {
            return ERROR;
        }

        int result = OK;

        try {
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_EXHIBITOR, NONE, tagKey);
            if (!isExistTag) {
                result = insertTag(context, mySessionKey, TYPE_EXHIBITOR, NONE, tagKey);
            }
        } catch (SQLiteException sqlEx) {
            result = ERROR;
        }
        return result;
    }

    /**
     * Opens its own writable connection for a single insert. The caller is expected to have
     * checked for a duplicate already, because nothing here prevents one.
     */
    private static int insertTag(Context context, int mySessionKey, int type, String personName, int tagKey) {
        // TODO add test
        if (context == null) {
            return ERROR;
        }

        // Starts as ERROR so that only a successful db.insert turns the result into OK.
        int result = ERROR;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TRN_TAG_TYPE, type);
            // The tag key is stored as an integer in fk_trn_tag_name, which is the column
            // cleanNotTaggedData joins against trn_tag_name.pk_trn_tag_name.
            values.put(TRN_TAG_TAG_NAME, tagKey);

            // 個人タグの場合はidを0、personNameをnameフィールドへ登録、それ以外はmySessionKeyをidへ、nameは空文字で登録
            if (type == TYPE_PERSON) {
                values.put(TRN_TAG_ID, 0);
                values.put("name", personName);
            } else {
                values.put(TRN_TAG_ID, mySessionKey);
                values.put("name", NONE);
            }

            // db.insert returns the new row id, or -1 on failure.
            long insertResult = db.insert(TRN_TAG, null, values);
            if (insertResult == ERROR) {
                // 失敗時はERRORのまま返す
            } else {
                result = OK;
            }
        } catch (SQLiteException sqlEx) {
            result = ERROR;
        } finally {
            // The helper is closed only when getWritableDatabase succeeded. If opening failed,
            // there is no database to close.
            if (db != null) {
                helper.close();
            }
        }
        return result;
    }

    /**
     * Returns nothing, so a null context, a missing row and an SQLite error all look the same to
     * the caller. The existence check means deleteTag opens a writable connection only when a
     * matching row is present.
     */
    public static void deleteSessionTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return; // TODO error process
        }

        try {
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_SESSION, "", tagKey);

            if(isExistTag) {
                deleteTag(context, mySessionKey, TYPE_SESSION, "", tagKey);
            }
        } catch (SQLiteException sqlEx) {
        }
    }

    public static void deleteEndaiTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return; // TODO error process
        }

        try {
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_ENDAI, "", tagKey);

            if(isExistTag) {
                deleteTag(context, mySessionKey, TYPE_ENDAI, "", tagKey);
            }
        } catch (SQLiteException sqlEx) {
        }
    }

    /**
     * Mirrors insertPersonTag: the row is found by type, name and tag key, and 0 is passed only
     * because the signature needs an id.
     */
    public static void deletePersonTag(Context context, String personName, int tagKey) {
        if (context == null || personName == null || personName.length() == 0) {
            return; // TODO error process
        }

        try {
            boolean isExistTag = isExistTag(context, 0, TYPE_PERSON, personName, tagKey);

            if(isExistTag) {
                deleteTag(context, 0, TYPE_PERSON, personName, tagKey);
            }
        } catch (SQLiteException sqlEx) {
        }
    }

    public static void deleteExhibitorTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return; // TODO error process
        }

        try {
            boolean isExistTag = isExistTag(context, mySessionKey, TYPE_EXHIBITOR, "", tagKey);

            if(isExistTag) {
                deleteTag(context, mySessionKey, TYPE_EXHIBITOR, "", tagKey);
            }
        } catch (SQLiteException sqlEx) {
        }
    }

    /**
     * タグの削除<br>
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @param type タイプ（1:セッション 2:懇親会 3:個人 4:展示）<br>
     * @param personName 個人キーの名前（個人以外は空文字）<br>
     * @param tagKey タグキー <br>
     */
    private static void deleteTag(Context context, int mySessionKey, int type, String personName, int tagKey) {
        // TODO contextがnullの可能性はある？
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();

            String typeStr = Integer.toString(type);
            String whereTagKeyValue = Integer.toString(tagKey);

            // type=xx and fk_trn_tag_name=xxとなるレコードを削除
            if (type == TYPE_PERSON) {
                // 個人の場合は"type=xx and name=xxx and fk_trn_tag_name=xxx"
                String sql = "type=? AND name=? AND fk_trn_tag_name=?";
                String[] args = {typeStr, personName, whereTagKeyValue};

                // The count of deleted rows is ignored, and so are SQLite errors, which are caught
                // below.
                db.delete(TRN_TAG, sql, args);
            } else {
                // 個人以外は"id=xxx and type=xx and fk_trn_tag_name=xx"が対象
                String whereMySessionKeyValue = Integer.toString(mySessionKey);
                String sql = "id=? AND type=? AND fk_trn_tag_name=?";
                String[] args = {whereMySessionKeyValue, typeStr, whereTagKeyValue};

                db.delete(TRN_TAG, sql, args);
            }
        } catch (SQLiteException sqlEx) {
        } finally {
            if (db != null) {
                helper.close();
            }
        }
    }

    /**
     * 指定したタグキーに紐づくタグの削除<br>
     * 呼び元でtryを行う必要あり
     * @param db インスタンス
     * @param tagKey タグキー
     */
    public static void deleteAllTags(SQLiteDatabase db, int tagKey) throws SQLiteException {
        // Removes rows of every type, person rows included, for the given tag key. The caller owns
        // db and must handle the exception and close the connection.
        String whereTagKeyValue = Integer.toString(tagKey);
        String sql = "fk_trn_tag_name = ?";
        String[] args = {whereTagKeyValue};

        db.delete(TRN_TAG, sql, args);
    }

    /**
     * 全てのセッションタグ、懇親会タグ、展示タグの削除
     * 個人タグは個人に関するデータであるため、移行時には削除・復元をおこなわない
     * @param db インスタンス
     */
    public static void deleteAllTagsExceptPerson(SQLiteDatabase db) {
        // For example, rows with types 1, 2, 3 and 4 would leave only the type 3 (person) rows
        // behind.
        if (db == null) {
            return; // TODO error process
        }

        int personType = TYPE_PERSON;
        String sql = "type!=?";
        String[] args = {Integer.toString(personType)};
        db.delete(TRN_TAG, sql, args);
    }

    /**
     * タグ種類IDに紐づくデータがtrn_tag_nameに存在しないデータを削除
     * 例）ユーザーがタグを2つ作成して、1つのタグをすべてのsessionに付与
     *     その後片方のタグを削除した場合、trn_tagレコードに残っているタグのレコードを削除する。
     * @param db インスタンス
     */
    public static void cleanNotTaggedData(SQLiteDatabase db) {
        // Errors are swallowed. The caller's db stays open, and only the cursor is closed here.
        Cursor c = null;
        try {
            // Lists the tag key of every trn_tag row whose key has no row in trn_tag_name. A key
            // appears once per orphan row, not once per key.
            String sql = "SELECT tt.fk_trn_tag_name FROM trn_tag AS tt WHERE NOT EXISTS(SELECT * FROM trn_tag_name AS tn WHERE tt.fk_trn_tag_name=tn.pk_trn_tag_name)";
            c = db.rawQuery(sql, null);
            while(c.moveToNext()) {
                int tagKey = c.getInt(0);
                // Example: rows with keys 5, 5 and 7, where only 7 exists in trn_tag_name. The
                // query yields 5 twice. The first call deletes both rows with key 5, and the
                // second call matches nothing.
                deleteAllTags(db, tagKey);
            }
        } catch (SQLiteException sqlEx) {
        } finally {
            if(c != null) {
                c.close();
            }
        }
    }

    /**
     * 該当するタグが登録されているかを確認
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @param tagKey タグのキー
     * @return true:登録済み false:未登録
     */
    public static boolean isExistEndaiTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_ENDAI, "", tagKey);
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    public static boolean isExistSessionTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_SESSION, "", tagKey);
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    public static boolean isExistPersonTag(Context context, String personName, int tagKey) {
        if (context == null || personName == null || personName.length() == 0) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, 0, TYPE_PERSON, personName, tagKey);
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    public static boolean isExistExhibitorTag(Context context, int mySessionKey, int tagKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_EXHIBITOR, "", tagKey);
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    /**
     * Counts rows that match type and tag key, plus the name for persons or the id for other
     * types. The method opens and closes its own read connection.
     */
    private static boolean isExistTag(Context context, int mySessionKey, int type, String personName, int tagKey) throws SQLiteException {
        // TODO contextがnullの可能性はある？
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Starts as true and is turned to false only by a zero count or an empty cursor.
        boolean result = true;

        try {
            db = helper.getReadableDatabase();

            String typeStr = Integer.toString(type);
            String whereTagKeyValue = Integer.toString(tagKey);
            String sql;
            String[] sqlArgs;

            // 個人の場合は"type=xx and name=xxx and fk_trn_tag_name=xxx"
            if (type == TYPE_PERSON) {
                String[] wherePersonNameValue = {typeStr, personName, whereTagKeyValue};
                sqlArgs = wherePersonNameValue;
                sql = "SELECT COUNT(*) FROM trn_tag WHERE type=? AND name=? AND fk_trn_tag_name=?";
            } else {
                // 個人以外は"id=xxx and type=xx and fk_trn_tag_name=xx"が対象
                String whereMySessionKeyValue = Integer.toString(mySessionKey);
                String[] whereMySessionKeyValues = {whereMySessionKeyValue, typeStr, whereTagKeyValue};
                sqlArgs = whereMySessionKeyValues;
                sql = "SELECT COUNT(*) FROM trn_tag WHERE id=? AND type=? AND fk_trn_tag_name=?";
            }

            cursor = db.rawQuery(sql, sqlArgs);

            // COUNT(*) without GROUP BY always yields one row, so the else branch is reached only
            // if that row cannot be read.
            if (cursor.moveToFirst()) {
                int rows = cursor.getInt(0);
                if (rows == 0) {
                    result = false;
                }
            } else {
                result = false; // TODO データ取得に失敗した場合をとりあえずfalseとした
            }
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return result;
    }

    /**
     * 該当するタグが登録されているかを確認
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @return true:登録済み false:未登録
     */
    public static boolean isExistEndaiTag(Context context, int mySessionKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_ENDAI, "");
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    /**
     * 該当するセッションタグが登録されているかを確認
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @return true:登録済み false:未登録
     */
    public static boolean isExistSessionTag(Context context, int mySessionKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_SESSION, "");
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    /**
     * Checks whether the named person has any tag at all, with the same null and empty-name guard
     * as the other person methods.
     */
    public static boolean isExistPersonTag(Context context, String personName) {
        if (context == null || personName == null || personName.length() == 0) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, 0, TYPE_PERSON, personName);
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    /**
     * 該当する展示タグが登録されているかを確認
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @return true:登録済み false:未登録
     */
    public static boolean isExistExhibitorTag(Context context, int mySessionKey) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            result = isExistTag(context, mySessionKey, TYPE_EXHIBITOR, "");
        } catch (SQLiteException sqlEx) {
        }
        return result;
    }

    /**
     * タグの存在チェック<br>
     * 呼び元でtryを行う必要あり
     * @param context コンテキスト <br>
     * @param mySessionKey 履修したセッションのキー
     * @param type タイプ（1:セッション 2:懇親会 3:個人 4:展示）
     * @param personName 個人キーの名前（個人以外は空文字）
     * @return true:存在する 　false:存在しない
     */
    private static boolean isExistTag(Context context, int mySessionKey, int type, String personName) throws SQLiteException {
        // TODO contextがnullの可能性はある？
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result = true;

        try {
            db = helper.getReadableDatabase();

            String typeStr = Integer.toString(type);
            String sql;
            String[] sqlArgs;

            // 個人の場合は"type=xx and name=xxx"
            if (type == TYPE_PERSON) {
                // For a person the id column is not checked, so any person row with this name
                // counts.
                sql = "SELECT COUNT(*) FROM trn_tag WHERE type=? AND name=?";
                String[] wherePersonNameValue = {typeStr,personName};
                sqlArgs = wherePersonNameValue;
            } else {
                // 個人以外は"id=xxx and type=xx"が対象
                sql = "SELECT COUNT(*) FROM trn_tag WHERE id=? AND type=?";
                String whereMySessionKeyValue = Integer.toString(mySessionKey);
                String[] whereMySessionKeyValues = {whereMySessionKeyValue, typeStr};
                sqlArgs = whereMySessionKeyValues;
            }

            cursor = db.rawQuery(sql, sqlArgs);

            if (cursor.moveToFirst()) {
                int rows = cursor.getInt(0);
                if (rows == 0) {
                    result = false;
                }
            } else {
                result = false; // TODO データ取得に失敗した場合をとりあえずfalseとした
            }
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                helper.close();
            }
        }
        return result;
    }

    /**
     * 個人タグ以外の全てのタグレコードを読み込んで返す。
     * @param db DBオブジェクト
     * @return トランザクションタグ情報のリスト
     */
    public static List<TrnTagDto> readAllTagsExceptPerson(SQLiteDatabase db) {
        // Returns null when db is null or when any exception occurs, and an empty list when no
        // non-person rows exist. Together with insertAllTagsExceptPerson it copies the session,
        // endai and exhibitor tags out of the table and back in.
        if (db == null) {
            return null; // TODO error process
        }

        List<TrnTagDto> result = null;

        Cursor cursor = null;
        try {
            result = new ArrayList<>();

            String whereTypeValue = Integer.toString(TYPE_PERSON);
            String[] whereValue = {whereTypeValue};
            // Columns are read back by position below, so the SELECT order id, type,
            // fk_trn_tag_name must match the getInt indexes 0, 1 and 2.
            String sql = "SELECT id,type,fk_trn_tag_name FROM trn_tag WHERE type!=?";
            cursor = db.rawQuery(sql, whereValue);
            while (cursor.moveToNext()) {
                // The name column is not selected, because only person rows use it. NONE is put in
                // its place.
                TrnTagDto dto = new TrnTagDto(cursor.getInt(0), cursor.getInt(1), NONE, cursor.getInt(2));
                result.add(dto);
            }
        } catch (Exception e) {
            result = null;
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 指定したタグに紐づくセッションの件数を取得する
     * @param db  インスタンス
     * @param tagKey タグキー
     * @return セッションの件数
     */
    public static int getTaggedSessionCount(SQLiteDatabase db, int tagKey) {
        // The count and exception behaviour are those of getTaggedTypeCount.
        return getTaggedTypeCount(db, TYPE_SESSION, tagKey);
    }

    /**
     * 指定したタグに紐づく懇親会の件数を取得
     * @param db DBインスタンス
     * @param tagKey タグキー
     * @return 懇親会の件数
     */
    public static int getTaggedEndaiCount(SQLiteDatabase db, int tagKey) {
        return getTaggedTypeCount(db, TYPE_ENDAI, tagKey);
    }

    /**
     * 指定したタグに紐づく個人の件数を取得する
     * @param db  インスタンス
     * @param tagKey タグキー
     * @return 個人の件数
     */
    public static int getTaggedPersonCount(SQLiteDatabase db, int tagKey) {
        return getTaggedTypeCount(db, TYPE_PERSON, tagKey);
    }

    /**
     * 指定したタグに紐づく展示の件数を取得
     * @param db DBインスタンス
     * @param tagKey タグキー
     * @return 展示の件数
     */
    public static int getTaggedExhibitorCount(SQLiteDatabase db, int tagKey) {
        return getTaggedTypeCount(db, TYPE_EXHIBITOR, tagKey);
    }

    /**
     * Returns ERROR (-1) for a null db, which callers must tell apart from a real count of 0.
     * SQLiteException is unchecked, so the public wrappers pass it on without declaring it.
     */
    private static int getTaggedTypeCount(SQLiteDatabase db, int type, int tagKey) throws SQLiteException {
        if (db == null) {
            return ERROR;
        }

        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) FROM trn_tag WHERE type=? AND fk_trn_tag_name=?";
            String[] sqlargs = {Integer.toString(type), Integer.toString(tagKey)};
            cursor = db.rawQuery(sql, sqlargs);
            if(cursor.moveToFirst()) {
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed on every path.
                return cursor.getInt(0);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Reached only when the count row cannot be read.
        return 0;
    }

    /**
     * Table and column names shared by the ContentValues-based methods. The name column is written
     * as a literal elsewhere in this class.
     */
    static final String TRN_TAG = "trn_tag";
    static final String TRN_TAG_TYPE = "type";
    static final String TRN_TAG_ID = "id";
    static final String TRN_TAG_TAG_NAME = "fk_trn_tag_name";

    /**
     * 個人タグ以外のタグ情報を登録
     * @param db インスタンス
     * @param tags タグ情報のリスト
     * @return OK:正常系 ERROR:異常系
     */
    public static int insertAllTagsExceptPerson(SQLiteDatabase db, List<TrnTagDto> tags) {
        // tags must not be null. Inserts happen one at a time on the caller's db, with no
        // transaction opened here, so rows inserted before a failure remain.
        for(TrnTagDto tag : tags) {
            ContentValues values = new ContentValues();

            int targetType = tag.getType();

            // Person entries are skipped, so person rows left in place by
            // deleteAllTagsExceptPerson are not duplicated.
            if (targetType == TYPE_PERSON) {
                continue;
            }

            values.put(TRN_TAG_ID, tag.getId());
            values.put(TRN_TAG_TYPE, targetType);
            // The name column is not set, so it takes whatever the table defines for a missing
            // value. Non-person rows are matched without it anyway.
            values.put(TRN_TAG_TAG_NAME, tag.getFkTrnTagName());

            long result = db.insert(TRN_TAG, null, values);
            // Stops at the first failed insert and returns ERROR. Later DTOs in the list are not
            // attempted.
            if(result == ERROR) {
                return ERROR;
            }
        }
        return OK;
    }

}
