package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.jsmo2015.util.DataRetrieveUtil;

/**
 * ブックマーク管理
 */
public class Bookmark {
	/**
	 * Sentinel returned by the count methods when the context or database is null, or a
	 * SQLiteException is caught.
	 */
	private static final int ERROR = -1;
	
	/** ブックマーク最大登録数 */
	public static final int BOOKMARK_MAX_COUNT = 200;
	
	/**
	 * 指定した演題がブックマークされているかを判定する
	 * @param endaiId ブックマーク判定対象演題フィールドID
	 * @param db データベースインスタンス
	 * @return true ブックマークされている / false ブックマークされていない
	 */
	public static boolean isEndaiBookmarked(int endaiId,SQLiteDatabase db) {
		Cursor cursor = db.query("trn_bookmark",
									new String[]{"fk_trn_endai"},
									"fk_trn_endai=?",
									new String[]{Integer.toString(endaiId)},
									null,
									null,
									null);
		
		// Any number of matching rows counts as bookmarked, so duplicate rows still give true.
		boolean result = cursor.getCount() > 0 ? true : false;
		cursor.close();
		return result;
	}
	
	/**
	 * 指定した演題をブックマークする
	 * @param endaiId ブックマークする演題フィールドID
	 * @param db データベースインスタンス
	 * @param activity アクティビティ(ブックマークでカレンダー登録する時必要)
	 * @return true 正常終了 / false 異常終了(カレンダー登録失敗のとき)
	 */
	public static boolean setBookmark(int endaiId,SQLiteDatabase db,Activity activity) {
		boolean result = true;
		
		// 演題がePoster・eVideoの場合はカレンダー連携せずにブックマークする
		boolean isEPosterOrEVideo = DataRetrieveUtil.isEPosterOrEVideo(activity, 2, endaiId);
		if (isEPosterOrEVideo) {
			// ブックマークテーブルにレコードを追加
			ContentValues values = new ContentValues();
			values.put("fk_trn_endai", endaiId);
			// Inserted without looking for an existing row, so repeat calls rely on the table's
			// own constraints to avoid duplicates.
			db.insert("trn_bookmark", "", values);			
		}
		else {
			// カレンダー連携で演題を登録する
			if (BookmarkCalendar.addEvent(endaiId, db, activity)) {
				// ブックマークテーブルにレコードを追加
				ContentValues values = new ContentValues();
				values.put("fk_trn_endai", endaiId);
				db.insert("trn_bookmark", "", values);
			}
			else {
				// No row is written when the calendar step fails. addEvent also returns true when
				// calendar linkage is off or the session already has an event, and the bookmark is
				// then written.
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * アラーム有効なら無効にする
	 * @param sessionId セッションフィールドID
	 * @param db データベースインスタンス
	 */
	private static void checkAlert(int sessionId,SQLiteDatabase db,Activity activity) {
		// Cancels only when trn_alerm holds a row for the session; otherwise nothing changes.
		Cursor cursor = db.query("trn_alerm",
									new String[]{"fk_trn_session"},
									"fk_trn_session=?",
									new String[]{Integer.toString(sessionId)},
									null,
									null,
									null);
		
		if (cursor.getCount() > 0) {
			AlarmManager alarmMgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
			Alert alert = new Alert(activity,alarmMgr);
			alert.cancelAlert(sessionId, db);
		}
		
		cursor.close();
	}
	
	/**
	 * 指定した演題のブックマークを解除する
	 * @param endaiId ブックマーク解除する演題フィールドID
	 * @param db データベースインスタンス
	 * @param activity アクティビティ(ブックマーク解除でカレンダー登録解除する時必要)
	 * @return true 正常終了 / false 異常終了
	 */
	public static boolean resetBookmark(int endaiId,SQLiteDatabase db,Activity activity) {
		// セッションフィールドIDを取得しておく
		Cursor cursor = db.query("trn_endai",
								new String[]{"fk_trn_session"},
								"pk_trn_endai=?",
								new String[]{Integer.toString(endaiId)},
								null,
								null,
								null);
		
		// The endai must exist; with an empty cursor there is no row for getInt to read.
		cursor.moveToNext();
		int session_id = cursor.getInt(0);
		cursor.close();
		
		// 指定した演題のブックマークを解除する
		db.delete("trn_bookmark",
					"fk_trn_endai=?",
					new String[]{Integer.toString(endaiId)});
		
		// セッションがアラーム有効なら無効にする
		if (Bookmark.bookmarkStatus(session_id, db) == 0) {
			// Runs only after the delete above, once no endai in the session is still bookmarked.
			// The alarm and calendar event belong to the whole session, so they stay while any
			// sibling endai remains bookmarked.
			checkAlert(session_id, db, activity);
			// カレンダー連携で記録されたセッションのイベントを削除
			BookmarkCalendar.removeEvent(endaiId, db, activity);
		}
		
		// Always true; no failure is reported.
		return true;
	}
	
	/**
	 * セッションに含まれる全演題がブックマーク済みか判定する
	 * @param sessionId ブックマーク済判定セッションフィールドID
	 * @param db データベースインスタンス
	 * @return true 全て登録済 / false 未登録あり
	 */
	public static boolean isSessionBookmarked(int sessionId,SQLiteDatabase db) {		
		// A session with no endai yields true, because the loop never runs.
		Cursor cursorEndai = db.query("trn_endai",
								new String[]{"pk_trn_endai"},
								"fk_trn_session=?",
								new String[]{Integer.toString(sessionId)},
								null,
								null,
								null);
		
		while (cursorEndai.moveToNext()) {
			Cursor cursorBookmark = db.query("trn_bookmark",
								new String[]{"fk_trn_endai"},
								"fk_trn_endai=?",
								new String[]{cursorEndai.getString(0)},
								null,
								null,
								null);

			// Both cursors are closed before the early return.
			if (cursorBookmark.getCount() == 0) {
				cursorEndai.close();
				cursorBookmark.close();
				return false;
			}
			
			cursorBookmark.close();
		}
		
		cursorEndai.close();
		
		return true;
	}
	
	/**
	 * セッションに属する全演題をブックマークする
	 * @param sessionId ブックマークするセッションフィールドID
	 * @param db データベースインスタンス
	 * @param activity アクティビティ(ブックマークでカレンダー登録する時必要)
	 * @return true 正常終了 / false 異常終了(カレンダー登録失敗の時)
	 */
	public static boolean setAllBookmarks(int sessionId,SQLiteDatabase db,Activity activity) {
		// セッションがePoster・eVideoか判定する
		boolean isEPosterOrEVideo = DataRetrieveUtil.isEPosterOrEVideo(activity, 1, sessionId);
		// ePoster・eVideoの場合はカレンダー連携せずにブックマークする
		if (isEPosterOrEVideo) {
			Cursor cursorEndai = db.query("trn_endai",
								new String[]{"pk_trn_endai"},
								"fk_trn_session=?",
								new String[]{Integer.toString(sessionId)},
								null,
								null,
								null);
		
			while (cursorEndai.moveToNext()) {
				Cursor cursorBookmark = db.query("trn_bookmark",
						new String[]{"fk_trn_endai"},
						"fk_trn_endai=?",
						new String[]{cursorEndai.getString(0)},
						null,
						null,
						null);
				
				// Already-bookmarked endai are skipped, so calling this again adds no duplicate
				// rows.
				if (cursorBookmark.getCount() == 0) {
					// ブックマークに追加
					ContentValues values = new ContentValues();
					// The query argument uses the id as text; the stored value is read as an int.
					values.put("fk_trn_endai", cursorEndai.getInt(0));				
					db.insert("trn_bookmark", "", values);
				}
				
				cursorBookmark.close();
			}
			cursorEndai.close();
		}
		// それ以外はカレンダー連携を行う
		else {
			// カレンダー連携でセッションを登録する(BookmarkCalendarは演題IDからセッションを引く)
			if (BookmarkCalendar.addEvent(firstEndaiId(sessionId, db), db, activity)) {
				// Endai are bookmarked only after the session's calendar event exists. If addEvent
				// fails, nothing is inserted and the method returns false.
				Cursor cursorEndai = db.query("trn_endai",
							new String[]{"pk_trn_endai"},
							"fk_trn_session=?",
							new String[]{Integer.toString(sessionId)},
							null,
							null,
							null);

				while (cursorEndai.moveToNext()) {
					Cursor cursorBookmark = db.query("trn_bookmark",
							new String[]{"fk_trn_endai"},
							"fk_trn_endai=?",
							new String[]{cursorEndai.getString(0)},
							null,
							null,
							null);
					
					if (cursorBookmark.getCount() == 0) {
						// ブックマークテーブルへ追加
						ContentValues values = new ContentValues();
						values.put("fk_trn_endai", cursorEndai.getInt(0));			
						db.insert("trn_bookmark", "", values);
					}
					
					cursorBookmark.close();
				}
				cursorEndai.close();
			}
			else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * セッションに属する全演題をブックマーク解除する
	 * @param sessionId ブックマーク解除するセッションフィールドID
	 * @param db データベースインスタンス
	 * @param activity アクティビティ(ブックマーク解除でカレンダー登録解除する時必要)
	 * @return true 正常終了 / false 異常終了
	 */
	public static boolean resetAllBookmarks(int sessionId,SQLiteDatabase db,Activity activity) {
		// Deletes every bookmark in the session. The alarm cancel and calendar removal below run
		// whether or not anything was deleted.
		Cursor cursor = db.query("trn_endai",
								new String[]{"pk_trn_endai"},
								"fk_trn_session=?",
								new String[]{Integer.toString(sessionId)},
								null,
								null,
								null);
		
		while (cursor.moveToNext()) {
			db.delete("trn_bookmark",
						"fk_trn_endai=?",
						new String[]{cursor.getString(0)});
		}
		cursor.close();
		
		// セッションがアラーム有効なら無効にする
		checkAlert(sessionId, db, activity);
		// カレンダー連携で記録されたセッションのイベントを削除
		BookmarkCalendar.removeEvent(firstEndaiId(sessionId, db), db, activity);
		
		return true;
	}
	
	/**
	 * セッションの先頭の演題IDを取得する(演題がなければ0)
	 * @param sessionId セッションフィールドID
	 * @param db データベースインスタンス
	 * @return 演題フィールドID
	 */
	private static int firstEndaiId(int sessionId,SQLiteDatabase db) {
		Cursor cursor = db.query("trn_endai",
								new String[]{"pk_trn_endai"},
								"fk_trn_session=?",
								new String[]{Integer.toString(sessionId)},
								null,
								null,
								"pk_trn_endai");
		int endaiId = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		return endaiId;
	}
	
	/**
	 * 指定セッションのブックマーク状態を取得する
	 * @param sessionId ブックマーク状態を取得するセッションフィールドID
	 * @param db データベースインスタンス
	 * @return 0 すべて未登録 / 1 一部登録 / 2 すべて登録済み
	 */
	public static int bookmarkStatus(int sessionId,SQLiteDatabase db) {
		int allCount = 0;
		int bookmarkedCount = 0;

		// A single join count first; when it is 0, the per-endai loop is skipped and the result is
		// 0.
		Cursor countCur = db.rawQuery("SELECT COUNT(pk_trn_endai) " +
				"FROM trn_endai " +
				"INNER JOIN trn_bookmark ON trn_endai.pk_trn_endai = trn_bookmark.fk_trn_endai " + 
				"WHERE fk_trn_session = ?", new String[]{Integer.toString(sessionId)});
		// COUNT always returns exactly one row.
		countCur.moveToFirst();
		int count = countCur.getInt(0);
		countCur.close();
		
		if (count > 0) {
			// セッションに含まれる演題を取得
			Cursor cursor = db.query("trn_endai",
									new String[]{"pk_trn_endai"},
									"fk_trn_session=?",
									new String[]{Integer.toString(sessionId)},
									null,
									null,
									null);
			
			// 各演題のブックマークを調べる
			while (cursor.moveToNext()) {
				allCount++;
				Cursor countCursor = db.query("trn_bookmark",
										new String[]{"fk_trn_endai"},
										"fk_trn_endai=?",
										new String[]{cursor.getString(0)},
										null,
										null,
										null);
				if (countCursor.moveToNext()) {
					bookmarkedCount++;
				}
				
				countCursor.close();
			}
			
			cursor.close();
		}
		
		// Example: 5 endai with 3 bookmarked gives 1, 5 of 5 gives 2, and none gives 0. A session
		// with no endai also gives 0.
		return bookmarkedCount == 0 ? 0 : allCount == bookmarkedCount ? 2 : 1;
	}
	
	/**
	 * [概 要] ブックマーク済セッション数を取得する
	 * [引 数] Context
	 * [戻り値] ブックマーク済セッション数
	 *              -1 の場合は、エラー発生です。
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int getBookmarkSessionCount (Context context) {
		// Stays -1 on null context or a caught SQLiteException.
		int nRtn = ERROR;
		
		if (context != null) {
			MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
			SQLiteDatabase db = null;
			try {
				db = openHelper.getReadableDatabase();
				nRtn = getBookmarkSessionCount (db);
			}
			catch (SQLiteException e) {
				;	// そのまま発行元に返す
			} 
			finally {
				// The helper is closed only if a database was obtained.
				if (db != null) {
					openHelper.close();
				}
			}
		}
		
		return nRtn;
	}

	/**
	 * [概 要] ブックマーク済セッション数を取得する
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * [戻り値] ブックマーク済セッション数
	 *              -1 の場合は、エラー発生です。
	 * [備 考] 1)  重大例外は発生しません。
	 *         2)  未登録含み
	 *
	 */
	public static int getBookmarkSessionCount (SQLiteDatabase db) {
		int nRtn = ERROR;
		
		if (db != null) {
			Cursor c = null;
			try {
				// ブックマーク済セッション一覧
				String sSQL = "SELECT COUNT(*)" +
								" FROM vw_session AS vw"+
								", mst_nittei     AS mn"+
								", mst_kaijo      AS mk"+
								", (SELECT DISTINCT trn_endai.fk_trn_session AS fk_trn_session" +
									  " FROM trn_bookmark"+
										" INNER JOIN trn_endai ON trn_bookmark.fk_trn_endai = trn_endai.pk_trn_endai" +
										" ORDER BY trn_endai.fk_trn_session"+
									") AS bookmark" +
								" WHERE vw.pk_trn_session = bookmark.fk_trn_session" +
								" AND   vw.fk_mst_nittei  = mn.pk_mst_nittei" +
								" AND   vw.fk_mst_kaijo   = mk.pk_mst_kaijo";
										
				c = db.rawQuery(sSQL, null);
				if (c.moveToFirst()) {
					nRtn = c.getInt(0);
				}
				else {
					nRtn = 0;
				}
			}
			catch (SQLiteException e) {
				; // そのまま発行元に返す
			}
			finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return nRtn;
	}
	
	/**
	 * [概 要] ブックマーク済数を取得する
	 * [引 数] Context
	 * [戻り値] ブックマーク済数
	 *              -1 の場合は、エラー発生です。
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int getCount (Context context) {
		// Same value as ERROR.
		int nRtn = -1;
		
		if (context != null) {
			MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
			SQLiteDatabase db = null;
			try {
				db = openHelper.getReadableDatabase();
				nRtn = getCount (db);
			}
			catch (SQLiteException e) {
				;	// そのまま発行元に返す
			} 
			finally {
				if (db != null) {
					openHelper.close();
				}
			}
		}
		
		return nRtn;
	}

	/**
	 * [概 要] ブックマーク済数を取得する
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * [戻り値] ブックマーク済数
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int getCount (SQLiteDatabase db) {
		int nRtn = 0;
		
		if (db == null) {
			nRtn = -1;
		}
		else {
			Cursor c = null;
			try {
				// There is no catch here, so a SQLiteException reaches the caller. The Context
				// overload turns it into -1.
				c = db.rawQuery("SELECT COUNT(*) FROM trn_bookmark", null);
				if (c.moveToFirst()) {
					nRtn = c.getInt(0);
				}
			}
			finally {
				if (c != null) {
					c.close();
				}
			}
		}

		return nRtn;
	}
	
	/**
	 * [概 要] セッションに属する演題のうち未ブックマークの演題数をカウントする
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * @param sessionId セッションフィールドID
	 * [戻り値] 未ブックマーク数
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int getCountNotBookmarkedInSession(SQLiteDatabase db,int sessionId)
	{
		int nRtn = 0;
		
		if ( db != null )
		{
			Cursor c = null;
			
			try
			{
				// セッションに含まれ、未ブックマークの演題数をカウント
				String[] args = {Integer.toString(sessionId)};
				// Counts endai in the session that have no trn_bookmark row. Returns -1 only when
				// db is null.
				c = db.rawQuery("SELECT COUNT(*)" +
						" FROM trn_endai AS te" +
						" WHERE fk_trn_session=?"+
						" AND NOT EXISTS( SELECT * FROM trn_bookmark AS tb WHERE te.pk_trn_endai=tb.fk_trn_endai)",
						args
						);
				if ( c.moveToFirst() ) nRtn = c.getInt(0);
			}
			finally
			{
				if ( c != null ) c.close();
			}
		}
		else nRtn = -1;
		
		return nRtn;
	}
	
	/**
	 * [概 要] セッションブックマーク後のブックマーク登録総数を取得
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * @param sessionId セッションフィールドID
	 * [戻り値] ブックマーク登録総数
	 *
	 */
	public static int getCountAfterSetSession(SQLiteDatabase db,int sessionId)
	{
		int nRtn = 0;
		
		if ( db != null )
		{
			Cursor c = null;
			
			try
			{
				// セッション追加されるとブックマーク登録総数になる演題数をカウント
				// (現在のブックマーク数＋指定セッションに属する未ブックマーク演題数)
				String[] args = {Integer.toString(sessionId)};
				// UNION needs trn_bookmark to have exactly one column to match pk_trn_endai. It
				// also drops duplicate ids, so the result counts distinct ids, not rows. Example:
				// 10 bookmarks plus a session of 4 endai with 1 already bookmarked gives 13.
				c = db.rawQuery("SELECT COUNT(*)" +
						" FROM (SELECT * FROM trn_bookmark" +
							" UNION" +
							" SELECT pk_trn_endai FROM trn_endai AS te" +
							" WHERE fk_trn_session=?"+
							" AND NOT EXISTS( SELECT * FROM trn_bookmark AS tb WHERE te.pk_trn_endai=tb.fk_trn_endai)" +
						")",
						args
						);
				if ( c.moveToFirst() ) nRtn = c.getInt(0);
			}
			finally
			{
				if ( c != null ) c.close();
			}
		}
		else nRtn = -1;
		
		return nRtn;
	}
		
	/**
	 * [概 要] パスワード認証を通過している演題のブックマーク済みIDを取得する
	 * [引 数] Context
	 * [戻り値] ブックマーク済の演題IDテーブル
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int[] getEndaisPasswordPassed (Context context) {
		int[] idTbl = null;
		
		if (context != null) {
			MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
			SQLiteDatabase db = null;
			
			try {
				db = openHelper.getReadableDatabase();
				
				// With no password set, every bookmarked endai counts as passed.
				if (SysSettei.isExistPassword (context) == false) {
					// 「プロファイル設定あり」かつ「パスワードなし」であれば
					// すべての一致をブックマーク済の演題IDと判断する。
					idTbl = getAll (db);
				}
				else {
					// 学会毎におけるパスワードの送信情報による合否で判断する
					idTbl = getEndaisPasswordPassed (db);
				}
			}
			catch (SQLiteException e) {
				; // そのまま発行元に返す
			} 
			finally {
				if (db != null) {
					openHelper.close();
				}
			}
		}
		return idTbl;
	}

	/**
	 * [概 要] パスワード認証を通過している演題のブックマーク済みIDを取得する
	 * 学会毎におけるパスワードの送信状態判定(password_entered)
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * [戻り値] ブックマーク済の演題IDテーブル
	 *             エラー発生時は、nullとなります。
	 * [備 考] 登録順位は、演題IDの若番順となります。
	 * 		「プロファイル設定あり」かつ「パスワード入力学会なし」の時、
	 *        「getAll」のメソッドを使用してください。
	 *
	 */
	public static int[] getEndaisPasswordPassed (SQLiteDatabase db) {
		int[] idTbl = null;
		Cursor c = null;
		try {
			// password_entered=1 の学会に属する演題をブックマークされていれば
			String[] args = {Integer.toString (1)};
			String sSQL = "SELECT tb.fk_trn_endai" +
						" FROM trn_bookmark AS tb" +
						" INNER JOIN trn_endai   AS te ON tb.fk_trn_endai   = te.pk_trn_endai" +
						" INNER JOIN trn_session AS ts ON te.fk_trn_session = ts.pk_trn_session" +
						" INNER JOIN mst_gakkai  AS mg ON ts.fk_mst_gakkai  = mg.pk_mst_gakkai" +
						" WHERE mg.password_entered=?" +
						" ORDER BY tb.fk_trn_endai";
			c = db.rawQuery(sSQL, args);
			// The array is sized from the row count before reading, so it holds exactly one id per
			// row in ascending order.
			idTbl = new int[c.getCount()];
			int n = 0;
			while (c.moveToNext()) {
				idTbl[n++] = c.getInt(0);
			}
		}
		catch (SQLiteException e) {
			// Null signals an error. No bookmarks gives an empty array, not null.
			idTbl = null;	// エラー時はnullを返す
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return idTbl;
	}

	/**
	 * [概 要] ブックマーク済みの演題ID、全てを取得する
	 * [引 数] SQLiteDatabase : データベースライブラリ参照
	 * [戻り値] ブックマーク済みの演題ID
	 *             エラー発生時は、nullとなります。
	 * [備 考] 重大例外は発生させません。
	 *
	 */
	public static int[] getAll (SQLiteDatabase db) {
		int[] idTbl = null;
		Cursor c = null;
		try {
			// トランザクションブックマーク
			String idColumn[]  = {"fk_trn_endai"};	// 演題フィールドID一覧を取得する
			String orderOption = "fk_trn_endai";	// 順序は演題フィールドIDの若番順
			c = db.query ("trn_bookmark", idColumn, null, null, null, null, orderOption);
			idTbl = new int [c.getCount()];
			int n = 0;
			while (c.moveToNext()) {
				idTbl[n++] = c.getInt (0);
			}
		}
		catch (SQLiteException e) {
			idTbl = null;	// エラー時はnullを返す
		}
		finally {
			if (c != null) {
				c.close();
			}
		}
		return idTbl;
	}
	
	
	/**
	 * [概 要] パスワード認証を通過している演題のブックマーク済み数を取得する
	 * [引 数] Context
	 * [戻り値] ブックマーク済の演題数
	 * [備 考] 重大例外は発生しません。
	 *
	 */
	public static int getCountPasswordPassed (Context context) {
		int nRtn = ERROR;
		
		if (context != null) {
			// Delegates to getCount(Context), which opens and closes its own helper.
			if (SysSettei.isExistPassword (context) == false) {
				// 「プロファイルあり」かつ「パスワードなし」であれば
				// 「ブックマーク件数 === パスワード通過ブックマーク済件数」
				// とみなす。
				nRtn = getCount (context);
			}
			else {
				MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
				SQLiteDatabase db = null;
				Cursor c = null;
				try {
					db = openHelper.getReadableDatabase();
					
					// password_entered=1 の学会に属する演題をブックマークされていれば
					String[] args = {Integer.toString (1)};
					String sSQL = "SELECT COUNT(*)" +
								" FROM trn_bookmark AS tb" + 
								" INNER JOIN trn_endai AS te ON tb.fk_trn_endai = te.pk_trn_endai" +
								" INNER JOIN trn_session AS ts ON te.fk_trn_session = ts.pk_trn_session" +
								" INNER JOIN mst_gakkai AS mg ON ts.fk_mst_gakkai = mg.pk_mst_gakkai" +
								" WHERE mg.password_entered=?" +
								" ORDER BY tb.fk_trn_endai";
					c = db.rawQuery(sSQL, args);
					if (c.moveToFirst()) {
						nRtn = c.getInt(0);
					}
					else {
						nRtn = 0;
					}
				}
				catch (SQLiteException e) {
					; // そのまま発行元に返す
				} 
				finally {
					if (c != null) {
						c.close();
					}
					// The cursor is closed before the helper.
					if (db != null) {
						openHelper.close();
					}
				}
			}
		}
		
		return nRtn;
	}
}
