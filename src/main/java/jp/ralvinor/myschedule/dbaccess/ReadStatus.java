/*
 * Stores and reads a per-presentation reading status (not read, read, read later, don't read) in
 * the trn_endai_read table, where a presentation with no row counts as not yet read. Public
 * methods that take a Context open a MySQLiteOpenHelper, hand the open SQLiteDatabase to private
 * helpers and close the helper in finally. The status setters write rows only for statuses 1 to 3:
 * setting 0 deletes rows, and any other valid value updates existing rows or inserts missing ones.
 * readAll, deleteAll and insertAll work on a database the caller already holds, so a caller can
 * dump, clear and reload the table. Counts of read-later and read presentations come from COUNT
 * queries on the same table.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dto.TrnEndaiReadDto;
import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

/**
 * 既読記録読み出しクラス
 * 
 */
public class ReadStatus {
	/** 未読 */
	public static final int STATUS_NOT_READ_YET				= 0;
	/** 既読 */
	public static final int STATUS_READ						= 1;
	/** あとで読む */
	public static final int STATUS_READ_LATER				= 2;
	/** 読みたくない */
	public static final int STATUS_DONT_READ				= 3;
	/** ステータスの上限値(この値未満が有効) */
	public static final int STATUS_MAX						= 4;

	/**
	 * Return codes for insertAll and the private insert and update helpers; the other methods
	 * return a literal -1 for failure.
	 */
	private static final int ERROR = -1;
	private static final int OK = 0;

	/**
	 * セッションに含まれる演題の既読ステータスを取得する
	 * 
	 * @param context
	 * @param pkTrnSession
	 *            セッションID
	 * @return 既読ステータスの配列(未読時はSTATUS_NOT_READ_YET) ERRORまたは該当なしはnull
	 */
	public static int[] getEndaiReadStatusInSession(final Context context, final int pkTrnSession) {
		// A new helper is made on each call and is closed in finally whether or not the query
		// succeeds.
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = myDb.getReadableDatabase();
			// The LEFT OUTER JOIN keeps every presentation of the session even when it has no read
			// row, giving a NULL status for it. Ordering by pk_trn_endai makes array index i match
			// the i-th presentation in primary-key order.
			cursor = db.rawQuery("SELECT trn_endai_read.status FROM trn_endai LEFT OUTER JOIN trn_endai_read ON trn_endai.pk_trn_endai = trn_endai_read.fk_trn_endai WHERE fk_trn_session = ? ORDER BY pk_trn_endai",
					new String[] { Integer.toString(pkTrnSession) });

			final int arraySize = cursor.getCount();
			// A session with no presentations returns null, not an empty array.
			if (arraySize == 0) {
				return null;
			}
			final int[] readStatusArray = new int[arraySize];
			int idx = 0;
			while (cursor.moveToNext()) {
				int readStatus = cursor.getInt(0);
				// Any value of 0 or less, including the NULL status of a presentation without a
				// read row, is stored as STATUS_NOT_READ_YET.
				if (readStatus <= 0) {
					readStatus = STATUS_NOT_READ_YET;
				}
				readStatusArray[idx] = readStatus;
				idx++;
			}
			return readStatusArray;
		} catch (SQLiteException e) {
			// A query failure also returns null, so callers cannot tell it from an empty session.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			myDb.close();
		}
	}

	/**
	 * 演題の既読ステータスを取得する。
	 * 
	 * @param context
	 * @param pkTrnEndai　演題ID
	 * @return 既読ステータス ERROR=-1
	 */
	public static int getEndaiReadStatus(final Context context, final int pkTrnEndai) {
		// Stays -1 when context is null or the database cannot be opened; readReadStatus also
		// returns -1 when its query fails.
		int readStatus = -1;
		if (context != null) {
			final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
			try {
				SQLiteDatabase db = myDb.getReadableDatabase();
				readStatus = readReadStatus(pkTrnEndai, db);
			} catch (SQLiteException e) {
			} finally {
				myDb.close();
			}
		}
		return readStatus;
	}

	/**
	 * 既読データを全件取得する。
	 * @param db
	 * @return 既読データ配列
	 */
	public static List<TrnEndaiReadDto> readAll(final SQLiteDatabase db){
		// A null database returns null, while an empty table returns an empty list.
		if (db == null){
			return null;
		}
		final List<TrnEndaiReadDto> trnEndaiReadDtoList = new ArrayList<TrnEndaiReadDto>();

		Cursor cursor = null;
		try {
			// Each row becomes a DTO of (fk_trn_endai, status, last_modified), in no specified
			// order.
			cursor = db.rawQuery("SELECT fk_trn_endai, status, last_modified FROM trn_endai_read", new String[] {});
			while (cursor.moveToNext()) {
				trnEndaiReadDtoList.add(new TrnEndaiReadDto(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
			}
		}
		finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return trnEndaiReadDtoList;
	}

	/**
	 * 既読データを全件消去する
	 * @param db
	 */
	public static void deleteAll(final SQLiteDatabase db){
		if (db == null){
			return;
		}
		// A null where clause removes every row; no transaction is opened here.
		db.delete("trn_endai_read", null, null);
	}

	/**
	 * 既読データを一括登録する
	 * @param db
	 * @param trnEndaiReadList 既読データ配列
	 * @return OK=0 ERROR=-1
	 */
	public static int insertAll(final SQLiteDatabase db, final List<TrnEndaiReadDto> trnEndaiReadList){
		if (db == null){
			return ERROR;
		}

		// Rows are inserted one at a time with no transaction opened here, so an ERROR partway
		// leaves the earlier rows inserted; the status values are written as given, without a
		// range check.
		for (TrnEndaiReadDto dto : trnEndaiReadList){
			ContentValues insertValues = new ContentValues();
			insertValues.put("fk_trn_endai", dto.getFkTrnEndai());
			insertValues.put("status", dto.getStatus());
			insertValues.put("last_modified", dto.getLastModified());
			// insert returns -1 on failure, which stops the loop at that row.
			if (db.insert("trn_endai_read", null, insertValues) == -1){
				return ERROR;
			} 
		}
		return OK;
	}

	/**
	 * 演題の既読ステータスをDBより読み出す。
	 * 
	 * @param pkTrnEndai
	 *            演題ID
	 * @param db
	 *            DBオブジェクト
	 * @return 既読ステータス 正常終了時 : 既読ステータス(レコードなしはSTATUS_NOT_READ_YET)
	 *         異常終了時 : ERROR
	 */
	private static int readReadStatus(final int pkTrnEndai, final SQLiteDatabase db) {

		final String columns[] = { "status" };
		final String selection = "fk_trn_endai=?";
		final String selectionArgs[] = { Integer.toString(pkTrnEndai) };

		int rtnStatus;
		Cursor cursor = null;
		try {
			cursor = db.query("trn_endai_read", columns, selection, selectionArgs, null, null, null);
			// Only the first matching row is read; no row gives STATUS_NOT_READ_YET.
			if (cursor.moveToFirst()) {
				rtnStatus = cursor.getInt(0);
			} else {
				rtnStatus = STATUS_NOT_READ_YET;
			}
		} catch (final Exception e) {
			// Any exception, including one from a null db, becomes -1.
			rtnStatus = -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rtnStatus;
	}

	/**
	 * セッションごとの既読ステータスを設定する
	 * 
	 * @param context
	 * @param pkTrnSession
	 *            セッションID
	 * @param readStatus
	 *            既読ステータス 0-3以外は何もしない
	 * @param onlyBookmarked
	 *            ブックマークした演題のみ設定する場合true
	 */
	public static void setSessionReadStatus(final Context context, final int pkTrnSession, int readStatus,
			final boolean onlyBookmarked) {

		// A null context or a status outside 0 to 3 is ignored without any change.
		if (context == null || readStatus < STATUS_NOT_READ_YET || STATUS_MAX <= readStatus) {
			return;
		}
		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = myDb.getWritableDatabase();

			// Choosing 0 deletes the read rows of the targeted presentations, because having no
			// row is what marks a presentation as not read.
			if (readStatus == STATUS_NOT_READ_YET) {
				// 未読に変更する場合
				int targetEndaiId[] = getEndaiIdsWithReadStatus(pkTrnSession, db, onlyBookmarked, true);
				if (targetEndaiId != null && targetEndaiId.length != 0) {
					// 既読データを削除する
					deleteDBReadStatus(targetEndaiId, db);
				}

			} else {
				// 既読ステータスある演題につき更新する。
				int targetEndaiId[] = getEndaiIdsWithReadStatus(pkTrnSession, db, onlyBookmarked, true);
				if (targetEndaiId != null && targetEndaiId.length != 0) {
					// 既読データを更新する
					updateDBReadStatus(targetEndaiId, readStatus, db);
				}

				// 既読ステータスない演題につき登録する
				targetEndaiId = getEndaiIdsWithReadStatus(pkTrnSession, db, onlyBookmarked, false);
				// The targeted presentations are split in two: those with a row were updated above
				// and those without get a new row, so each one ends with a single row holding the
				// new status. The update does not change which presentations have rows, so this
				// second query still finds only the ones that had none.
				if (targetEndaiId != null && targetEndaiId.length != 0) {
					// 既読データを登録する
					insertDBReadStatus(targetEndaiId, readStatus, db);
				}
			}
		} finally {
			// Only the helper is closed here; an exception thrown while opening the database is
			// not caught and reaches the caller.
			myDb.close();
		}
	}

	/**
	 * 演題ごとに既読ステータスを設定する
	 * 
	 * @param context
	 * @param pkTrnEndai
	 *            演題ID
	 * @param readStatus
	 *            既読ステータス 0-3以外は何もしない
	 */
	public static void setEndaiReadStatus(final Context context, final int pkTrnEndai, int readStatus) {
		if (context == null || readStatus < STATUS_NOT_READ_YET || STATUS_MAX <= readStatus) {
			return;
		}

		final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = myDb.getWritableDatabase();

			// The old status decides between insert, update and delete; -1 means the read failed
			// and nothing is changed.
			int oldStatus = readReadStatus(pkTrnEndai, db);
			if (oldStatus == -1) {
				// read error
				return;
			}
			// An old status of 0 is taken to mean no row exists, so a new 0 needs no work and any
			// other value is inserted.
			if (oldStatus == STATUS_NOT_READ_YET) {
				// 既読ステータスレコードなしの場合
				if (readStatus == STATUS_NOT_READ_YET) {
					// 未読→未読の変更なのでなにもしない
					return;
				}
				// 変更後が未読以外の場合、レコード登録する
				int targetEndaiId[] = { pkTrnEndai };
				insertDBReadStatus(targetEndaiId, readStatus, db);
			} else {
				// 既読ステータスレコードが存在する場合
				if (readStatus == STATUS_NOT_READ_YET) {
					// レコード削除を行う
					int targetEndaiId[] = { pkTrnEndai };
					// Going back to not read removes the row instead of storing 0.
					deleteDBReadStatus(targetEndaiId, db);
					return;
				}
				// レコード更新を行う
				int targetEndaiId[] = { pkTrnEndai };
				// The update also sets last_modified to the current time.
				updateDBReadStatus(targetEndaiId, readStatus, db);
			}
		} catch (final SQLiteException e) {
		} finally {
			myDb.close();
		}
	}

	/**
	 * 既読レコードを登録する。
	 * 
	 * @param pkTrnEndaiAry
	 *            演題のPK配列
	 * @param readStatus
	 *            設定する既読ステータス
	 * @param db
	 * @return 正常時 : OK(0)、異常時 : ERROR(-1)
	 */
	private static int insertDBReadStatus(final int[] pkTrnEndaiAry, final int readStatus, final SQLiteDatabase db) {
		// Null or empty input returns ERROR before the database is touched.
		if (db == null || pkTrnEndaiAry == null || pkTrnEndaiAry.length == 0) {
			return ERROR;
		}
		// Only statuses 1 to 3 are written; 0 is never stored as a row.
		if (STATUS_NOT_READ_YET < readStatus && readStatus < STATUS_MAX) {

			final String COMMA = ",";
			final String QUOTE = "'";

			StringBuilder insertBuf = null;
			int executeCnt = 0;
			String currentDate = Common.getCurrentDateTime();
			// Suffix shared by every row: for status 2 and current time T it is ,2,'T', so each id
			// becomes SELECT id,2,'T'. The INSERT has no column list, so the three values fill the
			// table's columns in their declared order.
			String tmpStr = COMMA + Integer.toString(readStatus) + COMMA + QUOTE + currentDate + QUOTE;

			try {
				for (int pkTrnEndai : pkTrnEndaiAry) {
					if (insertBuf == null) {
						// The first id starts a new statement and later ids are chained with UNION
						// ALL, so one execSQL inserts a whole batch.
						insertBuf = new StringBuilder("INSERT INTO trn_endai_read SELECT ");
					} else {
						insertBuf.append(" UNION ALL SELECT ");
					}
					insertBuf.append(pkTrnEndai).append(tmpStr);
					executeCnt++;

					// A batch is flushed once it holds 491 rows, which keeps each compound SELECT
					// under SQLite's default limit of 500 terms; for example, 1000 ids run as 491,
					// 491 and a final 18.
					if (executeCnt > 490) {
						// 490件を超えたところでまとめてINSERTする
						db.execSQL(insertBuf.toString());
						insertBuf = null;
						executeCnt = 0;
					}
				}
				// Runs the remaining partial batch; when the last id ended a batch, insertBuf is
				// already null and nothing is left.
				if (insertBuf != null) {
					// 残りをINSERTする
					db.execSQL(insertBuf.toString());
				}
			} catch (SQLException e) {
				// A failed batch returns ERROR, but batches already executed stay inserted.
				return ERROR;
			}
		} else {
			return ERROR;
		}
		return OK;
	}

	/**
	 * 既読レコードを更新する。
	 * 
	 * @param pkTrnEndaiAry
	 *            演題PK配列
	 * @param readStatus
	 *            新しい既読ステータス
	 * @param db
	 * @return 正常終了時 : OK(0)、異常時 : ERROR(-1)
	 */
	private static int updateDBReadStatus(final int[] pkTrnEndaiAry, final int readStatus, final SQLiteDatabase db) {
		// 既読レコードを更新する
		if (db == null || pkTrnEndaiAry == null || pkTrnEndaiAry.length == 0) {
			return ERROR;
		}
		if (STATUS_NOT_READ_YET < readStatus && readStatus < STATUS_MAX) {
			String currentDate = Common.getCurrentDateTime();
			// The id array is turned into a string by Common.getCSVString and placed inside
			// IN(...).
			String csvStr = Common.getCSVString(pkTrnEndaiAry);

			// A single statement sets status and last_modified for all given ids at once, with no
			// batching; ids that have no row are left unaffected.
			String updateSQL = String.format("UPDATE trn_endai_read SET status=%d,last_modified='%s' WHERE fk_trn_endai IN(",
					readStatus, currentDate);
			updateSQL += csvStr + ")";
			try {
				db.execSQL(updateSQL);
			} catch (SQLException e) {
				return ERROR;
			}
		} else {
			return ERROR;
		}
		return OK;
	}

	/**
	 * 既読レコードを削除する。
	 * 
	 * @param pkTrnEndaiAry
	 * @param db
	 */
	private static void deleteDBReadStatus(final int[] pkTrnEndaiAry, final SQLiteDatabase db) {
		// 既読レコードを削除する
		if (db == null || pkTrnEndaiAry == null || pkTrnEndaiAry.length == 0) {
			return;
		}
		String csvStr = Common.getCSVString(pkTrnEndaiAry);

		try {
			// Failures are caught and dropped, and the method returns nothing, so callers cannot
			// tell whether the delete ran.
			db.execSQL("DELETE FROM trn_endai_read WHERE fk_trn_endai IN(" + csvStr + ")");
		} catch (SQLException e) {
		}
	}

	/**
	 * 指定セッションにおいて、既読情報ある/ないもしくはブックマークした演題IDリストを取得する。
	 * 
	 * @param pkTrnSession
	 *            セッションID
	 * @param db
	 * @param onlyBookmarked
	 *            ブックマークした演題のみ対象とする場合true
	 * @param exist
	 *            既読情報あり=true なし=false
	 * @return 演題ID配列
	 */
	private static int[] getEndaiIdsWithReadStatus(final int pkTrnSession, final SQLiteDatabase db,
			final boolean onlyBookmarked, final boolean exist) {
		// With onlyBookmarked, the INNER JOIN keeps only presentations that have a trn_bookmark
		// row. exist chooses EXISTS or NOT EXISTS; for example, false and false give SELECT
		// pk_trn_endai FROM trn_endai WHERE fk_trn_session=? AND NOT EXISTS(...).
		StringBuilder execSQL = new StringBuilder("SELECT pk_trn_endai FROM trn_endai");
		if (onlyBookmarked) {
			execSQL.append(" INNER JOIN trn_bookmark ON trn_endai.pk_trn_endai=trn_bookmark.fk_trn_endai");
		}
		execSQL.append(" WHERE  fk_trn_session=? AND");
		if (!exist) {
			execSQL.append(" NOT");
		}
		execSQL.append(" EXISTS(SELECT * FROM trn_endai_read WHERE trn_endai.pk_trn_endai=trn_endai_read.fk_trn_endai)");
		final String[] selectionArgs = { Integer.toString(pkTrnSession) };

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(execSQL.toString(), selectionArgs);
			final int cntRec = cursor.getCount();
			// Both an empty result and an error return null, and callers treat null as nothing to
			// do.
			if (cntRec == 0) {
				return null;
			}
			final int rtnValues[] = new int[cntRec];
			int idx = 0;
			while (cursor.moveToNext()) {
				rtnValues[idx] = cursor.getInt(0);
				idx++;
			}
			return rtnValues;
		} catch (final Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 後で読むとした演題の数を取得する
	 * @param context
	 * @return 後で読む演題の数 ERROR=-1
	 */
	public static int getReadLaterCount(final Context context) {
		// Stays -1 when context is null or opening the database fails.
		int rtnCount = -1;
		if (context != null){
			final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
			SQLiteDatabase db = null;
			try {
				db = myDb.getReadableDatabase();
				rtnCount = getReadLaterCount(db);
			} catch (final Exception e) {
			} finally {
				// The helper is closed only when the database was opened.
				if (db != null) {
					myDb.close();
				}
			}
		}
		return rtnCount;
	}
	
	/**
	 * 後で読むとした演題の数を取得する
	 * @param db
	 * @return 後で読む演題の数 ERROR=-1
	 */
	public static int getReadLaterCount(final SQLiteDatabase db) {
		if (db != null){
			return getReadStatusCount(db, STATUS_READ_LATER);
		}
		return -1;
	}
	
	/**
	 * 読み済みにした演題の数を取得する
	 * @param context
	 * @return 読み済みの演題の数 ERROR=-1
	 */
	public static int getAlreadyReadCount(final Context context) {
		int rtnCount = -1;
		if (context != null){
			final MySQLiteOpenHelper myDb = new MySQLiteOpenHelper(context);
			SQLiteDatabase db = null;
			try {
				db = myDb.getReadableDatabase();
				rtnCount = getAlreadyReadCount(db);
			} catch (final Exception e) {
			} finally {
				if (db != null) {
					myDb.close();
				}
			}
		}
		return rtnCount;
	}
	
	/**
	 * 読み済みとした演題の数を取得する
	 * @param db
	 * @return 読み済みの演題の数 ERROR=-1
	 */
	public static int getAlreadyReadCount(final SQLiteDatabase db) {
		if (db != null){
			return getReadStatusCount(db, STATUS_READ);
		}
		return -1;
	}
	
	/**
	 * 既読ステータスに応じた既読演題の数を取得する
	 * @param db
	 * @param objectStatus
	 * @return　既読ステータスに応じた既読演題の数
	 */
	private static int getReadStatusCount(final SQLiteDatabase db, final int objectStatus){
		// Status 0 returns 0 without a query, since not-read presentations have no rows to count.
		int rtnVal = 0;
		
		if (objectStatus != STATUS_NOT_READ_YET){
			String[] selectionArgs = { Integer.toString(objectStatus) };
			
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("SELECT COUNT(*) FROM trn_endai_read WHERE status=?", selectionArgs);
				// COUNT(*) yields one row; if no row is read, rtnVal stays 0.
				if (cursor.moveToFirst()) {
					rtnVal = cursor.getInt(0);
				}
				return rtnVal;
			}
			catch (SQLiteException e){
				return -1;
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return 0;
	}
}
