/*
 * Steps the app-wide font size stored in the sys_settei table and keeps the shrink and enlarge
 * buttons in line with the new size. The constructor stores the two image buttons and an activity
 * that must implement FontCallbackInterface. Each setFontSize call reads the stored size, adds the
 * step and writes the result back. It then enables or greys out each button against the limits,
 * saves the size through MyFontSize and asks the activity to redraw. The enabled buttons' click
 * handlers call setFontSize again with -2 or +2, so the listeners are registered again on every
 * change.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.ralvinor.myschedule.jsmo2015.MyFontSize;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.exception.ParamException;

/**
 * フォント変更に関するUtil
 *
 */
public class FontUtil {
	/**
	 * 最大フォントサイス
	 */
	public static final int FONT_SIZE_MAX = 20;
	/**
	 * 小ボタン
	 */
	private ImageView smallBtn_;
	/**
	 * 大ボタン
	 */
	private ImageView largeBtn_;
	/**
	 * Activity
	 */
	private Activity activity_ = null;
	
	/**
	 * コンストラクタ
	 * フォント変更ボタンをコントロールするためには、FontCallbackInterfaceに
	 * フォント変更後の処理を実装したActivityを渡すこと。
	 * 
	 * @param act FontCallbackInterface実装Activity（必須）
	 * @param small 縮小ボタン（必須）
	 * @param large 拡大ボタン（必須）
	 * @throws ParamException パラメータエラー（必須）
	 */
	public FontUtil(Activity act, ImageView small, ImageView large) {
		
		// The activity must be non-null and implement FontCallbackInterface, because setFontSize
		// casts it to call back; the buttons are not checked.
		if (act == null || !(act instanceof FontCallbackInterface)) {
			throw new ParamException();
		}
		
		activity_ = act;
		smallBtn_ = small;
		largeBtn_ = large;
	}
	
	/**
	 * フォントサイズを変更します。<br/>
	 * 変更するたびに最小フォントサイズより小さくならないか、最大フォントサイズより大きくならないかをチェックし、<br/>
	 * 最小以下または最大以上になった時点でボタンコントロールを行う。
	 * 
	 * @param Font_Up_Flg フォントサイズの増減値
	 */
	public void setFontSize(int Font_Up_Flg){
		// フォントサイズ変更
		int new_fontsize = 0;
		// フォントサイズを取得
		MySQLiteOpenHelper helper = 
			new MySQLiteOpenHelper(activity_);
		SQLiteDatabase mDB = helper.getReadableDatabase();
		Cursor cur = null;
		try {
			cur = mDB.rawQuery("SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3",
				new String[0]);
			cur.moveToFirst();
			new_fontsize = cur.getInt(0);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		// The step is added without clamping, and the limits only affect the buttons. Example: 18
		// plus 2 gives 20, which disables enlarge.
		new_fontsize += Font_Up_Flg;
		// DBを書き換える
		ContentValues values = new ContentValues();
		values.put("font_size", new_fontsize);
		mDB.update("sys_settei", values, "pk_sys_settei=3", null);

		//大小ボタン書き換え
		//最大と最小チェック（最小フォントサイズは12）
		if (new_fontsize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_.setImageResource(ResourceConverter
				.convertId(R.drawable.btn_fontmin));
			smallBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)v)
							.setImageResource(ResourceConverter.convertId(
								R.drawable.btn_fontmin_tap));
						break;
					default:
						((ImageView)v).setImageResource(ResourceConverter
							.convertId(R.drawable.btn_fontmin));
						break;
					}
					// Returning false lets the click listener still receive the tap after the
					// pressed image is shown.
					return false;
				}
			});
			smallBtn_.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ImageView)v).setImageResource(ResourceConverter
						.convertId(R.drawable.btn_fontmin_tap));
					setFontSize(-2);
				}
			});
		} else {
			smallBtn_.setEnabled(false);
			smallBtn_.setImageResource(ResourceConverter
				.convertId(R.drawable.btn_fontmin_gray));
		}
		// Enlarge stays enabled only below FONT_SIZE_MAX (20).
		if (new_fontsize < FONT_SIZE_MAX) {
			largeBtn_.setEnabled(true);
			largeBtn_.setImageResource(ResourceConverter
				.convertId(R.drawable.btn_fontmax));
			largeBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)v).setImageResource(ResourceConverter
							.convertId(R.drawable.btn_fontmax_tap));
						break;
					default:
						((ImageView)v).setImageResource(ResourceConverter
							.convertId(R.drawable.btn_fontmax));
						break;
					}
					return false;
				}
			});
			largeBtn_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ImageView)v).setImageResource(ResourceConverter
						.convertId(R.drawable.btn_fontmax_tap));
					setFontSize(2);
				}
			});
		} else {
			largeBtn_.setEnabled(false);
			largeBtn_.setImageResource(ResourceConverter
				.convertId(R.drawable.btn_fontmax_gray));
		}
		// Closes the handle that was opened for both the read and the update.
		mDB.close();
		//フォントサイズを保存
		MyFontSize.saveFontSize(activity_, new_fontsize);
		//画面表示
		((FontCallbackInterface)activity_).doToModifyFont();
	}
}
