/*
 * Reads and writes app settings held as columns of one sys_settei row, chosen by the fixed
 * condition PK_SYS_SETTEI_ANDROID. Each TYPE_ constant maps through a switch to one column:
 * getSysSettei reads text columns, getIntSysSettei reads cal_renkei, and the two private
 * setSysSettei overloads update cal_name or cal_renkei. Methods that take a Context open a
 * MySQLiteOpenHelper, call these, and close it in finally once the database is open.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

/**
 * システム設定　読み出しクラス
 * 
 */
public class SysSettei {
	/** システム設定テーブル名 */
	private static final String SYS_SETTEI = "sys_settei";

	/** パスワードメッセージ */
	private static final int TYPE_PASSWORD_MESSAGE = 1;
	/** アプリロック */
	private static final int TYPE_APP_LOC = 3;
	/** リーフレットURL */
	public static final int TYPE_LEAFLET_URL = 5;
	/** カレンダー連携 */
	public static final int TYPE_CAL_RENKEI = 7;
	/** 連携時カレンダー名 */
	public static final int TYPE_CAL_NAME = 9;

	/** テーブルレコード取得条件句 */
	private static final String PK_SYS_SETTEI_ANDROID = "pk_sys_settei=3";

	/**
	 * Returned for a missing row, an unmapped type or a failed read.
	 */
	private static final String NONE = "";

	/**
	 * 登録情報ありの場合CAL_NAMEを取得する。なしの場合nullを返す
	 * 
	 * @param context
	 * @return IdNameDto
	 */
	public static IdNameDto getCalRenkeiAndName(final Context context) {
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		int calRenkei;
		String calName;

		try {
			db = myDb.getReadableDatabase();
			// 連携情報を取得
			calRenkei = getIntSysSettei(db, TYPE_CAL_RENKEI);
			// -1 means no row, a failed read or an unmapped type; the calendar name is then not
			// read and null is returned.
			if (calRenkei == -1) {
				return null;
			}
			// 連携時カレンダー名を取得
			calName = getSysSettei(db, TYPE_CAL_NAME);

		} catch (final SQLiteException e) {
			return null;
		} finally {
			if (db != null) {
				myDb.close();
			}
		}
		// A NULL cal_name column becomes NONE, so the returned DTO never holds a null name.
		if (calName == null) {
			calName = NONE;
		}
		return new IdNameDto(calRenkei, calName);
	}

	/**
	 * パスワードの有無を調べる。
	 * 
	 * @param context
	 * @return パスワード設定ありの場合true
	 */
	public static boolean isExistPassword(final Context context) {
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		String rtnVal;
		try {
			db = myDb.getReadableDatabase();
			// app_lock is read as text and counts as set only when it equals "1"; an empty value
			// or "0" gives false.
			rtnVal = getSysSettei(db, TYPE_APP_LOC);
			return "1".equals(rtnVal);
		} catch (final SQLiteException e) {
			return false;
		} finally {
			if (db != null) {
				myDb.close();
			}
		}
	}

	/**
	 * パスワードメッセージを取得する
	 * 
	 * @param context
	 * @return パスワードメッセージ
	 */
	public static String getPasswordMessage(final Context context) {
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = myDb.getReadableDatabase();
			return getSysSettei(db, TYPE_PASSWORD_MESSAGE);
		} catch (final SQLiteException e) {
			return NONE;
		} finally {
			if (db != null) {
				myDb.close();
			}
		}
	}

	/**
	 * システム設定のテーブルレコードを取得する。
	 * 
	 * @param db
	 * @param type
	 *            システム設定のレコードを特定するIDに対応する。該当なしは空文字
	 * @return システム設定テーブルレコードの値
	 */
	public static String getSysSettei(final SQLiteDatabase db, final int type) {
		String rtnString;
		String[] columns = null;
		final String selection = PK_SYS_SETTEI_ANDROID;
		final String[] selectionArgs = null;

		// Only four types map to columns; TYPE_CAL_RENKEI and any other value leave columns null
		// and return NONE without a query.
		switch (type) {
		case TYPE_PASSWORD_MESSAGE:
			columns = new String[] { "password_message" };
			break;
		case TYPE_APP_LOC:
			columns = new String[] { "app_lock" };
			break;
		case TYPE_LEAFLET_URL:
			columns = new String[] { "leaflet_url" };
			break;
		case TYPE_CAL_NAME:
			columns = new String[] { "cal_name" };
			break;
		}
		Cursor cursor = null;
		try {
			if (columns != null) {
				cursor = db.query(SYS_SETTEI, columns, selection, selectionArgs, null, null, null);
				// Only the first row matched by the condition is read.
				if (cursor.moveToFirst()) {
					rtnString = cursor.getString(0);
				} else {
					rtnString = NONE;
				}
			} else {
				rtnString = NONE;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rtnString;
	}

	/**
	 * システム設定のテーブルレコードを取得する。（Integer版）
	 * 
	 * @param db
	 * @param type
	 *            システム設定のレコードを特定するIDに対応する。該当なしは-1
	 * @return int値　ERROR:-1
	 */
	public static int getIntSysSettei(final SQLiteDatabase db, final int type) {
		int rtnInt;
		String[] columns = null;
		final String selection = PK_SYS_SETTEI_ANDROID;
		final String[] selectionArgs = null;

		if (db == null) {
			return -1;
		}

		// Only TYPE_CAL_RENKEI is readable as an int; any other type returns -1.
		switch (type) {
		case TYPE_CAL_RENKEI:
			columns = new String[] { "cal_renkei" };
			break;
		}
		Cursor cursor = null;
		try {
			if (columns != null) {
				cursor = db.query(SYS_SETTEI, columns, selection, selectionArgs, null, null, null);
				if (cursor.moveToFirst()) {
					rtnInt = cursor.getInt(0);
				} else {
					rtnInt = -1;
				}
			} else {
				rtnInt = -1;
			}
		} catch (SQLiteException e) {
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rtnInt;
	}

	/**
	 * 連携時カレンダー名を更新する。nullの場合は何もしない
	 * 
	 * @param context
	 * @param setVal
	 */
	public static void setCalName(final Context context, final String setVal) {
		if (setVal == null) {
			return;
		}
		// An empty string is still written; only null is skipped.
		setSysSettei(context, TYPE_CAL_NAME, setVal);
	}

	/**
	 * カレンダー連携の設定を更新する。
	 * 
	 * @param context
	 * @param isOn
	 *            連携する場合はtrue
	 */
	public static void setCalRenkei(final Context context, final boolean isOn) {
		// Stored as 1 for on and 0 for off.
		setSysSettei(context, TYPE_CAL_RENKEI, isOn ? 1 : 0);
	}

	/**
	 * システム設定のテーブルレコードを更新する。(String版)
	 * 
	 * @param context
	 * @param type
	 *            システム設定のレコードを特定するIDに対応する。
	 * @param setVal
	 */
	private static void setSysSettei(final Context context, final int type, final String setVal) {

		String col = null;
		// Only TYPE_CAL_NAME maps to a column in this overload.
		switch (type) {
		case TYPE_CAL_NAME:
			col = "cal_name";
			break;
		}
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = myDb.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(col, setVal);
			// Only the row matching PK_SYS_SETTEI_ANDROID is updated; if no row matches, nothing
			// changes and no error is raised.
			db.update(SYS_SETTEI, values, PK_SYS_SETTEI_ANDROID, null);
		} finally {
			if (db != null) {
				myDb.close();
			}
		}
	}

	/**
	 * システム設定のテーブルレコードを更新する。(int版)
	 * 
	 * @param context
	 * @param type
	 *            システム設定のレコードを特定するIDに対応する。
	 * @param setVal
	 */
	private static void setSysSettei(final Context context, final int type, final int setVal) {

		String col = null;
		// Only TYPE_CAL_RENKEI maps to a column in this overload.
		switch (type) {
		case TYPE_CAL_RENKEI:
			col = "cal_renkei";
			break;
		}
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = myDb.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(col, setVal);
			db.update(SYS_SETTEI, values, PK_SYS_SETTEI_ANDROID, null);
		} finally {
			if (db != null) {
				myDb.close();
			}
		}
	}
}
