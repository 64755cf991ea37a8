/*
 * Counts all trn_memo rows, or checks whether a row exists with a given pk_trn_memo and type.
 * Counts use -1 for errors, while the existence check reports any failure as false.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

public class Memo {
	/**
	 * No COUNT(*) result can be negative, so -1 cannot be mistaken for a real count.
	 */
	private static final int ERROR = -1;

	/**
	 * メモの数を返却する
	 * @param pContext
	 * @return	-1	データベースエラー
	 * 			それ以外：メモの数 
	 */
	public static int getMemoCount(Context pContext) {
		// A null context returns -1 before any helper is created.
		int count = ERROR;
		if (pContext == null) {
			return count;
		}

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(pContext);
		SQLiteDatabase db = null;

		try {
			db = helper.getReadableDatabase();
			count = getMemoCount(db);
		} catch (Exception e) {
			// Returning from the catch still runs the finally block, so an opened helper is
			// closed.
			return count;
		} finally {
			if (db != null) {
				helper.close();
			}
		}
		return count;
	}

	/**
	 * メモの数を返却する
	 * @param db
	 * @return -1	異常時
	 */
	public static int getMemoCount(SQLiteDatabase db) {
		int count = ERROR;
		if (db == null) {
			return count;
		}

		Cursor cur = null;
		try {
			String sql = "SELECT COUNT(*)" +
					" FROM trn_memo";

			cur = db.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				count = cur.getInt(0);
			} else {
				// If no row can be read the count is 0, while a caught SQLiteException leaves it
				// at ERROR.
				count = 0;
			}
		} catch (SQLiteException e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return count;
	}

	public static boolean hasMemo(Context pContext, String pkTrnMemoId, String type) {
		boolean isMemo = false;
		// A null or empty id or type returns false without opening the database.
		if (   pkTrnMemoId == null || pkTrnMemoId.equals("") 
			|| type == null || type.equals("")) {
			return isMemo;
		}

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(pContext);
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = helper.getReadableDatabase();

			String sql = "SELECT COUNT(*)" +
					" FROM trn_memo" +
					" WHERE pk_trn_memo = ?" +
					" AND type = ?";

			cur = db.rawQuery(sql, new String []{pkTrnMemoId, type});
			if (cur.moveToFirst()) {
				int count = cur.getInt(0);
				// Any count of 1 or more means the memo exists.
				if (0 < count) {
					isMemo = true;
				}
			}
		} catch (SQLiteException e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				helper.close();
			}
		}

		return isMemo;
	}
}
