/*
 * Reads and saves the user's font size as an int in the private "model" preferences file, which
 * MySQLiteOpenHelper also uses for the database name.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.content.SharedPreferences;

public class MyFontSize {
	private static final String FONT_SIZE = "fontSize"; //saveするファイルのトップのkey
	
    /**
     * 設定からFontSizeを取得する
     * @param Context
     * @return FontSize
     */
    public static int getFontSize(Context Context) {
    	SharedPreferences pref =
    				Context.getSharedPreferences("model",
    						Context.MODE_PRIVATE);
    	// Returns 14 when no size has been saved.
    	return  pref.getInt(FONT_SIZE, 14);
    }
    
    /**
     * FontSizeを設定に保存する
     * @param fontSize
     */
    public static void saveFontSize(Context Context, int fontSize) {
    	SharedPreferences pref =
    			Context.getSharedPreferences("model",
					Context.MODE_PRIVATE);
        // commit writes the value to storage before returning, so a read right after it sees the
        // new size.
        pref.edit().putInt(FONT_SIZE, fontSize).commit();
        return;
    }

}
