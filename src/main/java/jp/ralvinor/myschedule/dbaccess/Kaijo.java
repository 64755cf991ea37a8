/*
 * Reads kaijo_name or kaijo_ryakumei of one mst_kaijo row by its pk_mst_kaijo key. Each read is a
 * Context overload that opens the database, delegates to the SQLiteDatabase overload and closes
 * the helper in finally. A missing row or a caught exception yields NONE, the empty string, so
 * callers cannot tell "not found" from a database error. A row whose column is NULL yields null
 * rather than NONE.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

/**
 * 会場データアクセス用
 *
 */
public class Kaijo {

	// 会場マスタ
	private static final String		MST_KAIJO_TABLE		= "mst_kaijo";
	
	private static final String		KAIJO_NAME			= "kaijo_name";		// 会場名
	private static final String		KAIJO_RYAKUMEI		= "kaijo_ryakumei";	// 短縮名
	
	/**
	 * The result for a missing row or a failure; callers compare against "" rather than null for
	 * those cases.
	 */
	private static final String		NONE				= "";
	
	/**
	 * 会場名を取得
	 * @param context インスタンス取得用にコンテキスト
	 * @param kaijoId データレコードの主キー
	 */
	public static String getKaijoName(Context context, int kaijoId) {
		// name is never reassigned, so the return after the try gives NONE whenever an exception
		// was caught.
		String name = NONE;
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;

		// Catching Exception here also covers anything the inner overload lets through, since that
		// overload only catches SQLiteException.
		try {
			db = helper.getReadableDatabase();
			return getKaijoName(db, kaijoId);
		} catch (Exception e) {
			
		} finally {
			if (db != null) {
				helper.close();
			}
		}
		return name;
	}

	/**
	 * 会場名を取得
	 * @param db インスタンス取得済みのDB
	 * @param kaijoId データレコードの主キー
	 */
	public static String getKaijoName(SQLiteDatabase db, int kaijoId) {
		Cursor cursor = null;
		try {
			String[] selectionArgs = {Integer.toString(kaijoId)};
			String[] columns = {KAIJO_NAME}; 

			String whereClauses = "pk_mst_kaijo=?";   // WHERE句
			String groupBy = null;          // GROUP BY句
			String having = null;           // HAVING句
			String orderBy = null;          // ORDER BY句
			String limit = null;            // LIMIT句

			cursor = db.query(MST_KAIJO_TABLE, columns,
					whereClauses, selectionArgs,
					groupBy, having, orderBy,
					limit);

			// Only the first matching row is read; getString returns null if the column is NULL.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (SQLiteException e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return NONE;
	}

	/**
	 * 会場短縮名を取得
	 * @param context インスタンス取得用にコンテキスト
	 * @param kaijoId データレコードの主キー
	 */
	public static String getkaijoRyakumei(Context context, int kaijoId) {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;

		// Same catch-all pattern as getKaijoName: any exception from opening or querying ends in
		// NONE.
		try {
			db = helper.getReadableDatabase();
			return getkaijoRyakumei(db, kaijoId);
		} catch (Exception e) {
			
		} finally {
			if (db != null) {
				helper.close();
			}
		}
		return NONE;
	}

	/**
	 * 会場短縮名を取得
	 * @param db インスタンス取得済みのDB
	 * @param kaijoId データレコードの主キー
	 */
	public static String getkaijoRyakumei(SQLiteDatabase db, int kaijoId) {
		Cursor cursor = null;
		try {
			String[] selectionArgs = {Integer.toString(kaijoId)};
			String[] columns = {KAIJO_RYAKUMEI}; 

			String whereClauses = "pk_mst_kaijo=?";   // WHERE句
			String groupBy = null;          // GROUP BY句
			String having = null;           // HAVING句
			String orderBy = null;          // ORDER BY句
			String limit = null;            // LIMIT句

			cursor = db.query(MST_KAIJO_TABLE, columns,
					whereClauses, selectionArgs,
					groupBy, having, orderBy,
					limit);

			// As in getKaijoName, a NULL kaijo_ryakumei comes back as null, not NONE.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (SQLiteException e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		} 

		return NONE;
	}
}
