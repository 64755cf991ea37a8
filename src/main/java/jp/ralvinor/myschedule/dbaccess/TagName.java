/*
 * Reads and writes rows of the trn_tag_name table, which pairs an integer key pk_trn_tag_name with
 * a tag_name string, and reports outcomes as OK, ERROR or CONFLICT codes or as null lists. Methods
 * taking a Context build their own MySQLiteOpenHelper, get a readable or writable database, and
 * close the helper in finally. Methods taking an SQLiteDatabase use a handle the caller owns and
 * leave it open. Some Context methods delegate to their database overloads, and both
 * conflict-checking writers call readAllTagNamesOnly on the same handle before writing. Queries
 * joined with trn_tag return per-name link flags or usage counts, and deleteTagName also passes
 * the removed id to Tag.deleteAllTags.
 */
package jp.ralvinor.myschedule.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dto.IdNameCheckDto;
import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.dto.IdNameNumberDto;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

/**
 * タグ名Dtoを取得/更新するクラス。
 */
public class TagName {
	/**
	 * Column and table names shared by the queries; the two clause strings are selection templates
	 * whose ? is bound to an id converted to a decimal string.
	 */
	private static final String PK_TRN_TAG_NAME			= "pk_trn_tag_name";
	private static final String TRN_TAG_NAME 				= "trn_tag_name";
	private static final String TAG_NAME 					= "tag_name";
	private static final String PK_TRN_TAG_NAME_CLAUSE 		= PK_TRN_TAG_NAME + " = ?";
	private static final String PK_TRN_TAG_NAME_CLAUSE_NOT 	= PK_TRN_TAG_NAME + " != ?";

	/**
	 * Result codes for the count and write methods; CONFLICT is returned only by
	 * insertTagNameWithOnConflict and updateTagNameWithOnConflict.
	 */
	public static final int OK								= 0;
	public static final int ERROR							= -1;
	public static final int CONFLICT						= -2;
	
	/**
	 * Equal to Integer.MAX_VALUE; passed to readAllTagNamesOnly to mean no row is excluded.
	 */
	private static final int NO_SELECTION					= 2147483647;				// 絞り込みなし
	
	/**
	 * タグ名の件数を取得する。
	 * @param context	コンテキスト。
	 * @return			０以上（タグ名の件数）エラー時は-1。
	 */
	public static int getTagNamesCount(Context context) {
		// Starts as ERROR, so a null context or any exception swallowed below yields -1.
		int countCategoryName = ERROR;
		if (context == null) return countCategoryName;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getReadableDatabase();
			countCategoryName = getTagNamesCount(db);
		}catch(Exception e){
		}finally{
			// The helper is closed only once a database was obtained; if getReadableDatabase
			// throws, db stays null.
			if (db != null) {
				openHelper.close();
			}
		}
		return countCategoryName;
	}

	/**
	 * タグ名の件数を取得する。
	 * @param database	読込用DB。
	 * @return			０以上（タグ名の件数）エラー時は-1。
	 */
	public static int getTagNamesCount(SQLiteDatabase database) {
		int countTagName = ERROR;
		if (database == null) return countTagName;
		Cursor cursor = null;
		try {
			// COUNT(*) yields one row even for an empty table, so an empty table normally gives 0
			// through moveToFirst; the else branch also yields 0 because OK is 0.
			cursor = database.rawQuery("SELECT COUNT(*) FROM " + TRN_TAG_NAME, null);
			if (cursor.moveToFirst()) {
				countTagName = cursor.getInt(0);
			} else {
				countTagName = OK;
			}
		}catch( SQLiteException e ){
			// Returning here still runs the finally block, so the cursor is closed.
			return ERROR;
		}finally{
			// インスタンスのクローズなど必ず行う処理。
			if (cursor != null) {
				cursor.close();
			}
		}
		return countTagName;
	}
	
	/**
	 * 全タグ名を取得する
	 * チェックが付くかどうかはDBへの問い合わせに左右される
	 * @param context	コンテキスト。	
	 * @param dtoId		オブジェクトのID。	
	 * @param type		種別。3の場合は名前で検索する。	
	 * @param name		type が3の場合の検索名。
	 * @return			全タグ名Dto。エラー時はnull。
	 */
	public static ArrayList<IdNameCheckDto> readAllTagNamesWithCheck(Context context, int dtoId, int type, String name){
		if (context == null) return null;
		ArrayList<IdNameCheckDto> tagList = null;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			tagList = new ArrayList<IdNameCheckDto>();
			db = openHelper.getReadableDatabase();
			// SQLBASE1 picks trn_tag rows by object id and type, both formatted into the SQL as
			// decimal text; SQLBASE2 picks them by type and a bound name. Both left-join onto
			// every tag name, so each name appears once per matching trn_tag row (or once with a
			// null id when none match), sorted by tag_name.
			final String SQLBASE1 = "SELECT pk_trn_tag_name, tag_name, id "
										+ "FROM trn_tag_name "
										+ "LEFT OUTER JOIN (SELECT fk_trn_tag_name, id FROM trn_tag WHERE id=%s AND type=%s) AS tt "
										+ "ON tt.fk_trn_tag_name = pk_trn_tag_name "
										+ "ORDER BY tag_name";
			final String SQLBASE2 = "SELECT pk_trn_tag_name, tag_name, id "
										+ "FROM trn_tag_name "
										+ "LEFT OUTER JOIN (SELECT fk_trn_tag_name, id FROM trn_tag WHERE type=%s AND name=?) AS tt "
										+ "ON tt.fk_trn_tag_name = pk_trn_tag_name "
										+ "ORDER BY tag_name";
			final String sql;
			String[] selectionArgs = null;
			// Example: type 3 with name "foo" runs SQLBASE2 with type=3 and ? bound to "foo";
			// String.valueOf turns a null name into the text "null".
			if (type == 3){	// type 3 はIDではなく名前で検索する
				sql = String.format(SQLBASE2, Integer.toString(type));
				selectionArgs = new String[]{ String.valueOf(name) };
			}else{
				sql = String.format(SQLBASE1, Integer.toString(dtoId), Integer.toString(type));
			}
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				boolean isChecked = false;
				// For type 3 a linked row is recognised by a non-empty id string; for other types
				// by a non-zero integer id.
				if (type == 3){	// 名前で検索した場合は値が空でないかで判断する
					String str = cursor.getString(2);
					if ( (str != null) && (str.length() != 0) ){
						isChecked = true;
					}else{
						isChecked = false;
					}
				}else{
					if (cursor.getInt(2) != 0) {
						isChecked = true;
					} else {
						isChecked = false;
					}
				}
				IdNameCheckDto tagName = new IdNameCheckDto(cursor.getInt(0), cursor.getString(1), isChecked);
				tagList.add(tagName);
			}
			return tagList;
		} catch (SQLiteException e) {
			// Null signals an SQLite error; an empty table instead gives an empty list.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				openHelper.close();
			}
		}
	}
	
	/**
	 * 全タグ名とそのカウントを取得する
	 * @param context	コンテキスト。	
	 * @return	全タグ名とカウントを取得するDto。
	 */
	public static List<IdNameNumberDto> readAllTagNamesWithCount(Context context){
		List<IdNameNumberDto> idNameNumberList = null;
		if (context == null) return null;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			idNameNumberList = new ArrayList<IdNameNumberDto>();
			db = openHelper.getReadableDatabase();
			//												   0									1				2
			final String SQL = "SELECT pk_trn_tag_name, tag_name, count "
								+ "FROM trn_tag_name "
								+ "LEFT OUTER JOIN "
									+ "(SELECT fk_trn_tag_name, COUNT(fk_trn_tag_name) AS count FROM trn_tag GROUP BY fk_trn_tag_name) AS tt "
								+ "ON tt.fk_trn_tag_name=pk_trn_tag_name "
								+ "ORDER BY tag_name";
			cursor = db.rawQuery(SQL, null);
			while (cursor.moveToNext()) {
				IdNameNumberDto idNameNumberDto = new IdNameNumberDto(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
				idNameNumberList.add(idNameNumberDto);
			}
			return idNameNumberList;
		} catch (SQLiteException e) {
			// Unlike readAllTagNamesWithCheck, an SQLite error returns the list built so far,
			// which may be empty or partly filled, rather than null.
			return idNameNumberList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				openHelper.close();
			}
		}
	}

	/**
	 * 全タグ名を取得する。
	 * @param context	コンテキスト。	
	 * @return			全タグ名。
	 */
	public static ArrayList<IdNameDto> readAllTagNames(Context context) {
		if (context == null) return null;
		ArrayList<IdNameDto> tagNameList = null;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getReadableDatabase();
			// The delegate already turns its own SQLiteException into null, so this catch covers
			// failures while opening the database.
			tagNameList = readAllTagNames(db);
		}catch( SQLiteException e ){
			return tagNameList;
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return tagNameList;
	}

	/**
	 * 全タグ名を取得する。
	 * @param database	読込用DB。
	 * @return			全タグ名。
	 */
	public static ArrayList<IdNameDto> readAllTagNames(SQLiteDatabase database) {
		if (database == null) return null;
		Cursor cursor = null;
		ArrayList<IdNameDto> tagNameList = null;
		try {
			tagNameList = new ArrayList<IdNameDto>();
			final String[] COLUMNS = {	// 出力するカラム指定
				       PK_TRN_TAG_NAME,	
				       TAG_NAME 			
					};
			// Sorted by primary key, whereas the other readers sort by tag_name.
			cursor = database.query( TRN_TAG_NAME, COLUMNS, null, null, null, null, PK_TRN_TAG_NAME);
			while (cursor.moveToNext()) {
				IdNameDto tagName = new IdNameDto(cursor.getInt(0), cursor.getString(1));
				tagNameList.add(tagName);
			}
		}catch( SQLiteException e ){
			return null;
		}finally{
			// インスタンスのクローズなど必ず行う処理。
			if (cursor != null) {
				cursor.close();
			}
		}

		return tagNameList;
	}

	/**
	 * 全タグ名を取得する。
	 * 引数で指定されたID以外のタグ名を取得する。
	 * @param database	読込用DB。
	 * @param except	指定されたID以外のタグ名を取得。
	 * @return			タグ名。
	 */
	private static List<String> readAllTagNamesOnly(SQLiteDatabase database, int except) {
		if (database == null) return null;
		Cursor cursor = null;
		List<String> tagNameList = null;
		try {
			tagNameList = new ArrayList<String>();
			final String[] COLUMNS = {	// 出力するカラム指定
				       TAG_NAME 			
					};
			// 対象ＩＤ以外の全タグ名称を取得
			if (except == NO_SELECTION){
				cursor = database.query(
									TRN_TAG_NAME, 
									COLUMNS,
									null,
									null,
									null,
									null,
									TAG_NAME
									);
			}else{
				final String[] CMP_ID = { Integer.toString(except) };
				cursor = database.query(
									TRN_TAG_NAME, 
									COLUMNS,
									PK_TRN_TAG_NAME_CLAUSE_NOT,
									CMP_ID,
									null,
									null,
									TAG_NAME
									);
			}
			while (cursor.moveToNext()) {
				tagNameList.add(cursor.getString(0));
			}
		}catch( Exception e ){
			// Any exception, not only SQLiteException, ends in a null result.
			return null;
		}finally{
			// インスタンスのクローズなど必ず行う処理。
			if (cursor != null) {
				cursor.close();
			}
		}
		return tagNameList;
	}
	
	/**
	 * タグ名を取得する。
	 * @param context	コンテキスト。	
	 * @param id		ID。
	 * @return			タグ名。
	 */
	public static String readTagName(Context context, int id) {
		if (context == null) return null;
		Cursor cursor = null;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		String tagName = null;
		SQLiteDatabase db = null;
		try {
			db = openHelper.getReadableDatabase();
			final String[] COLUMNS = {	// 出力するカラム指定
				       TAG_NAME 			
					};
			final String[] CMP_ID = { Integer.toString(id) };
			cursor = db.query( 
					TRN_TAG_NAME, 
					COLUMNS,
					PK_TRN_TAG_NAME_CLAUSE,
					CMP_ID,
					null,
					null,
					null
					);
			// The name stays null when no row has that key.
			if (cursor.moveToFirst()) {
				tagName = cursor.getString(0);
			}
		}catch( SQLiteException e ){
			return null;
		}finally{
			// インスタンスのクローズなど必ず行う処理。
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				openHelper.close();
			}
		}
		return tagName;
	}

	/**
	 * タグ名を追加する。リレーションは追加しない。
	 * 重複チェックはしない。
	 * @param context	コンテキスト。	
	 * @param name		タグ名。
	 * @return			エラーコード。
	 */
	public static int insertTagName(Context context, String name) {
		int result = ERROR;
		if (context == null) return result;
		// Null or empty names are rejected with ERROR before any database is opened.
		if ((name == null) || (name.length() == 0)) return result;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(TAG_NAME, name); 
			// insert returns -1 when the row could not be written; only tag_name is supplied.
			long rowNo = db.insert(TRN_TAG_NAME, null, cv);
			if (rowNo == -1){
				return result;
			}else{
				result = OK;
			}
		}catch( SQLiteException e ){
			return result;
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return result;
	}
	
	/**
	 * タグ名を追加する。参照カウントは更新しない。
	 * 追加済の名前は追加しない。
	 * @param context	コンテキスト。	
	 * @param name		タグ名。
	 * @return			エラーコード。追加済の名前の場合はCONFLICT。
	 */
	public static int insertTagNameWithOnConflict(Context context, String name) {
		int result = ERROR;
		if (context == null) return result;
		if ((name == null) || (name.length() == 0)) return result;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			// 既に存在するタグ名チェック
			List<String> tagNames = readAllTagNamesOnly(db, NO_SELECTION);
			for (String tagName : tagNames){
				if (name.equals(tagName)){
					return CONFLICT;
				}
			}
			// 追加実行
			ContentValues cv = new ContentValues();
			cv.put(TAG_NAME, name); 
			long rowNo = db.insert(TRN_TAG_NAME, null, cv);
			if (rowNo == -1){
				return result;
			}else{
				result = OK;
			}
		}catch( SQLiteException e ){
			return result;
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return result;
	}

	/**
	 * タグ名を更新する。
	 * 重複チェックはしない。
	 * @param context	コンテキスト。	
	 * @param id		ID。
	 * @param name		タグ名。
	 */
	public static void updateTagName(Context context, int id, String name) {
		if (context == null) return;
		if ((name == null) || (name.length() == 0)) return;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(TAG_NAME, name); 
			final String[] CMP_ID = { Integer.toString(id) };
			// The number of rows changed is not inspected, so an id with no row changes nothing
			// and nothing is reported.
			db.update(TRN_TAG_NAME, cv, PK_TRN_TAG_NAME_CLAUSE, CMP_ID);
		}catch( SQLiteException e ){
			return;
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return;
	}

	/**
	 * タグ名を更新する。参照カウントは更新しない。
	 * 追加済の名前は更新しない。
	 * @param context	コンテキスト。	
	 * @param id		ID。
	 * @param name		更新タグ名。
	 * @return			エラーコード。追加済の名前の場合はCONFLICT。
	 */
	public static int updateTagNameWithOnConflict(Context context, int id, String name) {
		int result = ERROR;
		if (context == null) return result;
		if ((name == null) || (name.length() == 0)) return result;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			// 既に存在するタグ名チェック
			List<String> tagNames = readAllTagNamesOnly(db, id);
			for (String tagName : tagNames){
				if (name.equals(tagName)){
					return CONFLICT;
				}
			}
			// 更新実行
			result = OK;
			ContentValues cv = new ContentValues();
			cv.put(TAG_NAME, name); 
			final String[] CMP_ID = { Integer.toString(id) };
			db.update(TRN_TAG_NAME, cv, PK_TRN_TAG_NAME_CLAUSE, CMP_ID);
		}catch( SQLiteException e ){
			return ERROR;
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return result;
	}

	/**
	 * タグ名を削除する。
	 * 特殊な処理。リレーションも削除する。
	 * @param context	コンテキスト。	
	 * @param id		ID。
	 */
	public static void deleteTagName(Context context, int id) {
		if (context == null) return;
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;
		try {
			db = openHelper.getWritableDatabase();
			final String[] CMP_ID = { Integer.toString(id) };
			// There is no catch here, so an SQLiteException reaches the caller after finally
			// closes the helper. The name row is deleted before Tag.deleteAllTags runs on the same
			// handle, with no transaction in this method, so a failure in that call leaves the
			// name row already deleted.
			db.delete(TRN_TAG_NAME, PK_TRN_TAG_NAME_CLAUSE, CMP_ID);
			Tag.deleteAllTags(db, id);
		}finally{
			if (db != null) {
				openHelper.close();
			}
		}
		return;
	}
	
	/**
	 * 全タグ名を削除する。
	 * @param db	書込用DB。
	 */
	public static void deleteAllTagName(SQLiteDatabase db) {
		// A null where clause deletes every row; the caller supplies a writable database and keeps
		// ownership of it.
		db.delete(TRN_TAG_NAME, null, null);
	}

	/**
	 * 全タグ名を挿入する。
	 * @param db		書込用DB。
	 * @param tagNames	挿入するタグ名。
	 * @return			エラーコード。
	 */
	public static int insertAllTagName(SQLiteDatabase db, List<IdNameDto> tagNames){
		long rowNo;
		// Each entry's id is written into the key column as given. The first failed insert returns
		// ERROR, and rows inserted before it stay unless the caller's own transaction rolls them
		// back. An empty list inserts nothing and returns OK.
		for (IdNameDto entry : tagNames){
	    	// 挿入処理
			ContentValues cv = new ContentValues();
			cv.put(PK_TRN_TAG_NAME, entry.getId()); 
			cv.put(TAG_NAME, entry.getName()); 
			rowNo = db.insert(TRN_TAG_NAME, null, cv);
			if (rowNo == -1) {	// エラー
				return ERROR;
			}
		}
		return OK;
	}

}
