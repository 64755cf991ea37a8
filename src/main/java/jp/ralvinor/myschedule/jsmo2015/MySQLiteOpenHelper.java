/*
 * Opens the schedule SQLite database whose file name is stored in the private "model" preferences.
 * There are two names, one Japanese and one English, and changeDBName switches between them by
 * language mode. The name is read only when a helper is constructed, so a change applies only to
 * helpers created afterwards. onCreate and onUpgrade do nothing, so no tables are created or
 * changed here.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Schedule SQLite DB Connection Helper
 * スケジュールSQLﾃﾞｰﾀﾍﾞｰｽ接続ヘルパークラス 
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME_JA = "schedule1_ja.sqlite";
	public static final String DB_NAME_EN = "schedule1_en.sqlite";
	/**
	 * These match numbered names such as "schedule1_ja.sqlite.3", and the digits are captured as
	 * group 1.
	 */
	public static final String DB_NAME_REGEX_JA = "^schedule1_ja\\.sqlite\\.(\\d+)$";
	public static final String DB_NAME_REGEX_EN = "^schedule1_en\\.sqlite\\.(\\d+)$";
	private static final String DB_NAME = "dbName"; //xmlを読み込むときのKey
    /**
     * With the version fixed at 1, the empty onUpgrade is never given a different version.
     */
    private static final int DB_VERSION = 1;
    
    public MySQLiteOpenHelper(Context context) {
        // The file name is chosen here, before the helper opens anything.
        super(context, getDbNameFromPreferences(context), null, DB_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * 何もしない
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion
    							, int newVersion) {
    }

    /**
     * 言語モードに応じたDb名を設定に保存する。
     * 0:英語、1:日本語、それ以外は何もしない
     */
    public static void changeDBName(Context context
                                        , int longuageMode) {
        // Mode 0 stores the English name and mode 1 the Japanese one. Any other value leaves the
        // saved name as it is.
        switch( longuageMode ) {
            case 0:
            	saveDbNameToPreferences(context, DB_NAME_EN);
            	break;
            case 1:
            	saveDbNameToPreferences(context, DB_NAME_JA);
            	break;
            default:
            	break;
        }
        return;
    }
    
    /**
     * 設定からDb名を取得する
     * @return DBName
     */
    private static String getDbNameFromPreferences(Context Context) {
    	SharedPreferences pref =
    				Context.getSharedPreferences("model", Context.MODE_PRIVATE);
    	//設定がない場合は、現在の言語モードに応じたDb名を使用する。
    	String DefaultDbName = (ResourceConverter.LANGUAGE_MODE == 0 ?
    								DB_NAME_EN : DB_NAME_JA);
    	return  pref.getString(DB_NAME, DefaultDbName);
    }
    
    /**
     * 設定にDb名を記録
     * @param DBName
     */
    private static void saveDbNameToPreferences(Context Context, String DbName) {
    	SharedPreferences pref =
    			Context.getSharedPreferences("model", Context.MODE_PRIVATE);
        // commit writes the name to storage at once, so a helper constructed right after this call
        // opens the new file.
        pref.edit().putString(DB_NAME, DbName).commit();
        return;
    }
}
