/*
 * Stores and counts bookmarks of three kinds (types 1, 2, 3) as type/id pairs in
 * trn_bookmark_other, and reads rows of trn_personal_schedule keyed by exhibitor or schedule key.
 * updateBookmark toggles a pair by first calling isBookmarked, so one call adds the pair and the
 * next removes it. The Context overloads open a MySQLiteOpenHelper for a single query and close it
 * afterwards. The SQLiteDatabase overloads leave opening and closing to the caller. Counting goes
 * through the private getCount pair, which reports -1 on failure.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/*
 * トランザクションテーブル（お気に入り）アクセスクラス
 */
public class BookmarkOther {
	// エラーの値
	private final static int ERROR = -1;

	// お気に入りの種別
	public static final int TYPE_TENJI = 1;
	public static final int TYPE_SHISETU = 2;
	public static final int TYPE_BUNYA = 3;

	/**
	 * お気に入りに登録済みかチェック
	 * 
	 * @param typeId
	 *            お気に入りの種別
	 * @param id
	 *            チェック対象のID
	 * @param readableDb
	 *            読み込み用 SQLiteDatabase
	 * @return お気に入りされていれば true
	 */
	public static boolean isBookmarked(int typeId, int id,
			SQLiteDatabase readableDb) {
		// result stays false when the cursor has no row, so an empty result reads as not
		// bookmarked.
		boolean result = false;

		Cursor cQuery = null;
		try {
			// 同じ種別・IDのデータが存在するか確認
			cQuery = readableDb
					.rawQuery(
							"SELECT COUNT(*) AS bookmark FROM trn_bookmark_other WHERE type = ? AND id = ?",
							new String[] { Integer.toString(typeId),
									Integer.toString(id) });

			// COUNT(*) without GROUP BY yields exactly one row; a value of 0 means no matching
			// type/id pair.
			if (cQuery.moveToFirst()) {
				if (cQuery.getInt(0) > 0) {
					// お気に入り済み
					result = true;
				}
			}
		} finally {
			// cQuery is null only if rawQuery threw, and that exception still propagates after
			// this block closes nothing.
			if (cQuery != null) {
				cQuery.close();
			}
		}

		return result;
	}

	/**
	 * お気に入り設定更新処理
	 * 
	 * @param typeId
	 *            お気に入りの種別
	 * @param id
	 *            更新するお気に入りのID
	 * @param writableDb
	 *            書き込み用 SQLiteDatabase
	 * @return 成功すれば true
	 */
	public static boolean updateBookmark(int typeId, int id,
			SQLiteDatabase writableDb) {
		// Toggle step: the existence check runs on the same writable handle. If the pair exists,
		// every matching row is deleted; otherwise one row with type and id is inserted. For
		// example, (1, 42) already bookmarked becomes unbookmarked.
		if (isBookmarked(typeId, id, writableDb)) {
			// お気に入りから削除
			writableDb.delete("trn_bookmark_other", "type = ? AND id = ?",
					new String[] { Integer.toString(typeId),
							Integer.toString(id) });

		} else {
			// お気に入りに新規追加
			ContentValues cv = new ContentValues();
			cv.put("type", typeId);
			cv.put("id", id);

			// The empty nullColumnHack has no effect here because cv always holds two columns.
			writableDb.insert("trn_bookmark_other", "", cv);
		}

		// Returns true in every case; the results of delete and insert are not inspected.
		return true;
	}

	/**
	 * 詳細スケジュールに登録済みかチェック
	 * 
	 * @param pkTrnExhibitor
	 *            申請者ID
	 * @param writableDb
	 *            書き込み用 SQLiteDatabase
	 * @return 登録済みであれば true
	 */
	public static boolean isSchedule(int pkTrnExhibitor,
			SQLiteDatabase writableDb) {
		// Only reads despite the handle's name; true as soon as at least one schedule row
		// references the exhibitor.
		boolean result = false;
		
		Cursor cursor = null;
        try {
            cursor = writableDb.query("trn_personal_schedule",new String[] { "fk_trn_exhibitor" },"fk_trn_exhibitor=?",new String[] { Integer.toString(pkTrnExhibitor)},null,null,null);
            // moveToNext on a fresh cursor moves to the first row, so this is true only when the
            // query matched something.
            if (cursor.moveToNext()){
                //レコードが存在すればtrue
                result = true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
		return result;
	}

	/**
	 * 詳細スケジュールからイベントIDを取得
	 * 
	 * @param pkTrnExhibitor
	 *            申請者ID
	 * @param writableDb
	 *            書き込み用 SQLiteDatabase
	 * @return イベントID（存在しなければ 0）
	 */
	public static int getEventId(int pkTrnExhibitor,
			SQLiteDatabase writableDb) {
		// 0 is returned when no schedule row matches, so callers cannot tell a missing row from a
		// stored eventid of 0.
		int eventid = 0;
		
		Cursor cursor = null;
        try {
            cursor = writableDb.query("trn_personal_schedule",new String[] { "eventid" },"fk_trn_exhibitor=?",new String[] { Integer.toString(pkTrnExhibitor)},null,null,null);
            if (cursor.moveToNext()){
            	// With several matching rows, the value comes from the first row the cursor
            	// yields, since the query sets no order.
            	eventid = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
		return eventid;
	}

	/**
	 * 詳細スケジュールから申請者IDを取得
	 * 
	 * @param pkTrnPersonalSchedule
	 *            詳細スケジュールID
	 * @param writableDb
	 *            書き込み用 SQLiteDatabase
	 * @return 申請者ID（存在しなければ 0）
	 */
	public static int getFkTrnExhibitorOfSchedule(int pkTrnPersonalSchedule,
			SQLiteDatabase writableDb) {
		// Reverse of getPkTrnPersonalScheduleOfSchedule: maps a schedule key to its exhibitor key,
		// or 0 if absent.
		int fktrnexhibitor = 0;
		
		Cursor cursor = null;
        try {
            cursor = writableDb.query("trn_personal_schedule",new String[] { "fk_trn_exhibitor" },"pk_trn_personal_schedule=?",new String[] { Integer.toString(pkTrnPersonalSchedule)},null,null,null);
            if (cursor.moveToNext()){
            	fktrnexhibitor = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
		return fktrnexhibitor;
	}

	/**
	 * 申請者IDから詳細スケジュールIDを取得
	 * 
	 * @param fkTrnExhibitor
	 *            申請者ID
	 * @param writableDb
	 *            書き込み用 SQLiteDatabase
	 * @return 詳細スケジュールID（存在しなければ 0）
	 */
	public static int getPkTrnPersonalScheduleOfSchedule(int fkTrnExhibitor,
			SQLiteDatabase writableDb) {
		int pktrnpersonalschedule = 0;
		
		Cursor cursor = null;
        try {
            cursor = writableDb.query("trn_personal_schedule",new String[] { "pk_trn_personal_schedule" },"fk_trn_exhibitor=?",new String[] { Integer.toString(fkTrnExhibitor)},null,null,null);
            if (cursor.moveToNext()){
            	pktrnpersonalschedule = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
		return pktrnpersonalschedule;
	}
	
	/**
	 * Each public count method returns -1 for a null argument before delegating. The Context form
	 * opens its own database; the SQLiteDatabase form uses the caller's.
	 */
	public static int getTenjiCount(Context context) {
		if (context == null) {
			return ERROR;
		}
		return getCount(context, TYPE_TENJI);
	}

	public static int getTenjiCount(SQLiteDatabase db) {
		if (db == null) {
			return ERROR;
		}
		return getCount(db, TYPE_TENJI);
	}

	public static int getShisetuCount(Context context) {
		if (context == null) {
			return ERROR;
		}
		return getCount(context, TYPE_SHISETU);
	}

	public static int getShisetuCount(SQLiteDatabase db) {
		if (db == null) {
			return ERROR;
		}
		return getCount(db, TYPE_SHISETU);
	}

	public static int getBunyaCount(Context context) {
		if (context == null) {
			return ERROR;
		}
		return getCount(context, TYPE_BUNYA);
	}

	public static int getBunyaCount(SQLiteDatabase db) {
		if (db == null) {
			return ERROR;
		}
		return getCount(db, TYPE_BUNYA);
	}

	/**
	 * Opens a readable database just for this check. Any exception, including a failure to open,
	 * yields false, and the helper is closed only when a database was obtained.
	 */
	public static boolean isBookmarked(int typeId, int id, Context context) {

		MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase readableDb = null;
		try {
			readableDb = mySQLiteOpenHelper.getReadableDatabase();
            return isBookmarked(typeId, id, readableDb);
		} catch (Exception e) {
			return false;

		} finally {
			if (readableDb != null) {
				mySQLiteOpenHelper.close();
			}
		}
	}

	/**
	 * お気に入り件数を取得
	 * 
	 * @param context
	 * @param typeId
	 *            お気に入りの種別( 1:展示 2:施設 3:分野)
	 * @return 件数（失敗時は-1）
	 */
	private static int getCount(Context context, int typeId) {
		// Any exception while opening or counting becomes -1, so -1 means failure rather than an
		// empty table.
		MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = mySQLiteOpenHelper.getReadableDatabase();
			return getCount(db, typeId);
		} catch (Exception e) {
			return ERROR;

		} finally {
			if (db != null) {
				mySQLiteOpenHelper.close();
			}
		}
	}

	/**
	 * お気に入り件数を取得
	 * 
	 * @param db
	 *            SQLiteDatabase
	 * @param typeId
	 *            お気に入りの種別( 1:展示 2:施設 3:分野)
	 * @return 件数（失敗時は-1）
	 */
	private static int getCount(SQLiteDatabase db, int typeId) {

		String sql = null;
		int result = 0;

		// Chooses the master table to join by type. Any typeId other than 1 or 2, for example 7,
		// falls to the default branch and counts type 3.
		switch (typeId) {
		case TYPE_TENJI:
			// The inner join counts only bookmarks whose id still matches a row in the master
			// table, so a bookmark for an exhibitor no longer in trn_exhibitor is not counted.
			sql = "SELECT COUNT(*) FROM trn_exhibitor "
					+ "INNER JOIN trn_bookmark_other "
					+ "ON trn_bookmark_other.type = " + TYPE_TENJI + " "
					+ "AND trn_exhibitor.pk_trn_exhibitor = trn_bookmark_other.id";
			break;
		case TYPE_SHISETU:
			sql = "SELECT COUNT(*) FROM trn_sisetu "
					+ "INNER JOIN trn_bookmark_other "
					+ "ON trn_bookmark_other.type = " + TYPE_SHISETU + " "
					+ "AND trn_sisetu.pk_trn_sisetu = trn_bookmark_other.id";
			break;
		default:
			sql = "SELECT COUNT(*) FROM mst_bunya "
					+ "INNER JOIN trn_bookmark_other "
					+ "ON trn_bookmark_other.type = " + TYPE_BUNYA + " "
					+ "AND mst_bunya.pk_mst_bunya = trn_bookmark_other.id";
			break;
		}
		Cursor cursor = null;
		try {
			// The type constants are concatenated into the SQL, so no bind arguments are needed.
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} catch (SQLiteException e) {
			// Only SQLiteException is caught here; the Context overload catches anything else.
			return ERROR;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
