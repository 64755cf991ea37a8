/*
 * Queries the local SQLite database for two things: whether a session or presentation belongs to
 * the e-poster & e-Video schedule, and which venues hold sessions on that schedule.
 * isEPosterOrEVideo gets the parent's schedule key through getPkMstNittei, whose SQL
 * getSqlForGetPkMstNittei picks by parent type, and compares it with NITTEI_E_POSTER_E_VIDEO.
 * getPkMstKaijoEPoster lists the venue keys, and getPkMstKaijoEPosterCSVString joins them with
 * commas. Each query opens its own database handle and closes it before returning.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

public class DataRetrieveUtil {

	/** カンマ */
	private static final String COMMA = ",";
	
	/**
	 * Returned by the CSV method when no venue key is found or the query failed.
	 */
	private static final String NONE = "";
	
	/** ペアレントタイプ（セッション） */
	public static final int TYPE_SESSION = 1;
	
	/** ペアレントタイプ（演題） */
	public static final int TYPE_ENDAI = 2;	
	
	/** e-poster & e-Video */
	public static final int NITTEI_E_POSTER_E_VIDEO = 99;
	
	/** e-poster & e-Video会場用区分値 */
	public static final int KAIJO_E_POSTER_E_VIDEO = 30;	
	
	/**
	 * The single placeholder is bound to one value, the e-poster & e-Video schedule key. DISTINCT
	 * removes a venue's repeats when it hosts several sessions.
	 */
	private static final String GET_E_POSTER_VIDEO_MST_KAIJO_SQL =
			"SELECT DISTINCT pk_mst_kaijo FROM mst_kaijo " +
			" INNER JOIN trn_session ON mst_kaijo.pk_mst_kaijo=trn_session.fk_mst_kaijo " +
			" INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei " +
			"WHERE pk_mst_nittei IN(?) " +
			"ORDER BY pk_mst_kaijo";
	
	/**
	 * E-POSTERかE-VIDEOか否かを判定します。
	 * @param context
	 * @param parentType
	 * @param parentPk
	 * @return
	 */
	public static boolean isEPosterOrEVideo(Context context, int parentType, int parentPk) {
		
		int fkMstNittei = getPkMstNittei(context, parentType, parentPk);
		
		return fkMstNittei == NITTEI_E_POSTER_E_VIDEO;
	}
	
	/**
	 * ペアレント(セッション or 演題)の日程IDを取得する。
	 * @param context
	 * @param parentType
	 * @param parentPk
	 * @return
	 */
	private static int getPkMstNittei(Context context, int parentType, int parentPk) {
		
		MySQLiteOpenHelper helper = 
				new MySQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(getSqlForGetPkMstNittei(parentType), new String[] {Integer.toString(parentPk)});
			cursor.moveToNext();
		
			// The finally block still runs after this return, closing the cursor and the database.
			return cursor.getInt(0);
			
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * キー値を取得するSQLを取得します。
	 * @param parentTypePrefix
	 * @return
	 */
	private static String getSqlForGetPkMstNittei(int parentTypePrefix) {
		
		String sql;
		switch (parentTypePrefix) {
			case TYPE_SESSION :
				sql = "SELECT trn_session.fk_mst_nittei FROM trn_session " +
						"WHERE trn_session.pk_trn_session = ?";
				break;
				
			case TYPE_ENDAI :
			// Any parent type other than TYPE_SESSION, TYPE_ENDAI included, reaches the session
			// through the presentation's session foreign key.
			default :
				sql = "SELECT trn_session.fk_mst_nittei FROM trn_session " +
						"INNER JOIN trn_endai ON trn_session.pk_trn_session = trn_endai.fk_trn_session " +
						"WHERE trn_endai.pk_trn_endai = ?";
				break;
		}
		return sql;
	}
	
	/**
	 * e-posterが登録されているKAIJO_MSTのPKをCSV形式の文字列で取得します。
	 * @param context
	 * @return
	 */
	public static String getPkMstKaijoEPosterCSVString(Context context) {
		
		int [] pkMstKaijos = getPkMstKaijoEPoster(context);
		
		// A null array (query error) and an empty array both give the empty string.
		if (pkMstKaijos == null || pkMstKaijos.length == 0) {
			return NONE;
		} else {
			
			StringBuilder joinPkMstKaijos = new StringBuilder();
			for (int pkMstKaijo : pkMstKaijos) {
				
				// A comma goes before every key except the first, so keys 3, 5, 7 give "3,5,7".
				if (joinPkMstKaijos.length() != 0) {
					joinPkMstKaijos.append(COMMA);
				}
				joinPkMstKaijos.append(pkMstKaijo);
			}
			return joinPkMstKaijos.toString();
		}
	}
	
	/**
	 * e-posterが登録されているKAIJO_MSTのPKを取得します。
	 * @param context
	 * @return
	 */
	public static int[] getPkMstKaijoEPoster(Context context) {
		
		MySQLiteOpenHelper helper = 
				new MySQLiteOpenHelper(context);
		Cursor cursor = null;
		try {
			
			SQLiteDatabase db = helper.getReadableDatabase();
			String[] args = {Integer.toString(NITTEI_E_POSTER_E_VIDEO)};
			
			cursor = db.rawQuery(GET_E_POSTER_VIDEO_MST_KAIJO_SQL, args);
			
			// Sized from the row count so that each row fills one slot, in query order.
			int [] pkMstKaijos = new int[cursor.getCount()];
			
			int cnt = 0;
			while(cursor.moveToNext()) {
				
				pkMstKaijos[cnt] = cursor.getInt(0);
				cnt++;
			}
			
			return pkMstKaijos;
		
		} catch (SQLiteException e) {
			// SQLite errors become a null result instead of propagating to the caller.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
	}
}
