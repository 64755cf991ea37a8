/*
 * Settings screen backed by the single `sys_settei` row with `pk_sys_settei=3`, which `onCreate`
 * reads once and each widget listener updates column by column. The screen holds a calendar-export
 * toggle, a calendar spinner, a login ID button, a bulk data update button and a Web sync button.
 * Sync runs `runThread` on a worker thread: `doExport` sends local bookmarks, session alarms and
 * memos as JSON; then `doImport` fetches the server's copy, checks it with `checkImportData` and
 * merges it into the database through `importWebData`. Each phase reports back through a `Message`
 * to its `Handler`, and `importHandler` closes the progress dialog that `sync` opened.
 * `webUserId_`, `postURL_` and `progressDialog_` are the state shared between the UI thread and
 * the worker.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `MyResourceUpdateInterface` so that `MyResources.update` can be handed this activity;
 * the `endOfUpdate` callback is left empty here.
 */
public class SettingActivity extends Activity
	implements MyResourceUpdateInterface{
    /**
     * Loaded from `web_userid` in `onCreate` and replaced by `setLoginId`; it is sent as
     * `smart_uid` in both POSTs, and a null or empty value makes `sync` refuse to run.
     */
    private String webUserId_;		// Web連携のユーザID
    /**
     * Read once in `onCreate`; `doExport` and `doImport` both POST to this same address.
     */
    private String postURL_;		// POST先のURL
    
    /**
     * Indices 0 to 4 into the `bookmarks` arrays; their order must match the `stkey` key arrays in
     * `doExport` and `importWebData`, and two of them serve as `case` labels in `importWebData`.
     */
    private final int ENDAI_BOOKMARK_ = 0;			// 演題ブックマーク情報
    private final int EXHIBITOR_BOOKMARK_ = 1;		// 展示ブックマーク情報
    private final int FIELD_BOOKMARK_ = 2;			// 分野ブックマーク情報
    private final int PERSON_BOOKMARK_ = 3;			// 人物ブックマーク情報
    private final int AFFILIATION_BOOKMARK_ = 4;	// 所属ブックマーク情報
	/**
	 * Length of the export `bookmarks` array, one slot per index constant above.
	 */
	private final int MAX_BOOKMARK_COUNT = 5;
	
	// 通信待ちダイアログ
	private ProgressDialog progressDialog_;

	/**
	 * Loads the settings row, fills the widgets, and wires each listener so that it writes its own
	 * column straight back to the settings row.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before `initText` and every `ResourceConverter.convertId` lookup below, so those
		// lookups see the language stored in preferences.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);

		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		
		//画面固有部分のテキストに変換を行う
		initText();
		
		// データベースを開く
		SQLiteDatabase mDB
		= new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		
		// システム設定レコードを読み込む
        Cursor cursor = mDB.query( 
                "sys_settei",
                new String[] {
                		"font_size",
                		"web_userid",
                		"post_url",
                		"cal_renkei",
                		"cal_name",
                		}, 
                "pk_sys_settei=3",   // selection
                null,                // selectionArgs 
                null,                // groupBy
                null,                // having
                null                 // orderBy
                );
        // 最初のレコードへ移動する
        cursor.moveToNext();
        // Column indexes follow the projection order: 0 `font_size` (not read here), 1
        // `web_userid`, 2 `post_url`, 3 `cal_renkei`, 4 `cal_name`.
        webUserId_ = cursor.getString(1);
        postURL_ = cursor.getString(2);
        
        // カレンダー連携有無
        ToggleButton toggleButton = (ToggleButton)findViewById(R.id.RegisterCalendar);
        // `cal_renkei` is stored as an integer; any non-zero value turns the toggle on, and the
        // toggle listener writes back only 0 or 1.
        toggleButton.setChecked(cursor.getInt(3) != 0);
        // カレンダー名
        String calName = cursor.getString(4);
        // `calName` outlives the cursor because the spinner setup below uses it to preselect the
        // saved calendar.
        cursor.close();
        
        // The read connection is closed here, so each listener below opens and closes its own
        // writable connection.
        mDB.close();
        
		// 資源更新ボタン
		Button updateDataButton = (Button)findViewById(R.id.updateData);
		// The bulk update is destructive enough that it asks for confirmation; only the positive
		// button starts it, and the negative button does nothing.
		updateDataButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		new AlertDialog.Builder(SettingActivity.this)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(getString(ResourceConverter.convertId( 
                        R.string.ja_confirmUpdateDataTitle)))
		        .setMessage(getString(ResourceConverter.convertId( 
                        R.string.ja_confirmUpdateDataDetail)))
		        .setPositiveButton(getString(ResourceConverter.convertId( 
                        R.string.ja_update)), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
        				// The activity is passed as the `MyResourceUpdateInterface` target, whose
        				// `endOfUpdate` is a no-op on this screen.
        				MyResources.update(SettingActivity.this);
        		    }
		        })
		        .setNegativeButton(getString(ResourceConverter.convertId( 
                        R.string.ja_cancel)), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        })
		        .show();
        	}
        });
        
        // カレンダー連携ON/OFF
        final Spinner spinnerCalendar = (Spinner)findViewById(R.id.SelectCalendar);
        // Saves 1 or 0 to `cal_renkei` from the toggle's new state; turning it on while the
        // spinner sits on the placeholder still saves 1, but first shows a warning to pick a
        // calendar.
        toggleButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// OFFの場合
        		int calendarRenkei = 0;
        		// By the time `onClick` runs, `isChecked` already returns the state after the
        		// click.
        		if(toggleButton.isChecked()) {
	        		calendarRenkei = 1;
	        		
	        		// カレンダー名が未選択の場合
	        		if(spinnerCalendar.getSelectedItemPosition() == 0) {
	       				Common.showDialog(SettingActivity.this, getString(ResourceConverter.convertId( 
                                R.string.ja_confirmSettingCalendarTitle)), getString(ResourceConverter.convertId( 
                                        R.string.ja_confirmSettingCalendarDetail)));
	        		}
        		}
        		// カレンダー連携を更新
        		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        		// Opens a writable connection, updates only the `cal_renkei` column of row 3, and
        		// closes it again.
        		SQLiteDatabase mDB = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("cal_renkei", calendarRenkei);
				mDB.update("sys_settei", values, "pk_sys_settei=3", null);
				mDB.close();
        	}
        });
        
		// スピナーにカレンダー表示
		ArrayAdapter<String> adapter
				= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// Position 0 is the "no calendar" placeholder, so calendar `i` always sits at spinner
		// position `i + 1`; `onItemSelected` relies on this offset.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(getString(ResourceConverter.convertId( 
                R.string.ja_noCalendar)));
		// `StdCalendar`'s `calendarIds_` and `calendarNames_` are read as parallel arrays, with
		// the ID array's length used as the count.
		StdCalendar calendar = new StdCalendar(this);
		int calendarCount = 0;
		// A null ID array is treated as zero calendars, which leaves only the placeholder in the
		// list.
		if(calendar.calendarIds_ != null) {
			calendarCount = calendar.calendarIds_.length;
		}
		int selPosition = 0;
		for(int i = 0; i < calendarCount; i++) {
			adapter.add(calendar.calendarNames_[i]);
			// カレンダー名を比較する
			if(calName.length() > 0
					&& calName.equals(calendar.calendarNames_[i])) {
				selPosition = i + 1;
			}
		}
		// The adapter is attached before `setSelection`, because the position refers to the
		// adapter's entries.
		spinnerCalendar.setAdapter(adapter);
		spinnerCalendar.setSelection(selPosition);
		
        // カレンダー選択が変更された場合にカレンダー名を更新するリスナを設定
        spinnerCalendar.setOnItemSelectedListener( 
        		new Spinner.OnItemSelectedListener() {
        			// Maps the position back through the placeholder offset. Position 0 stores ""
        			// in `cal_name`; position 3 stores `calendarNames_[2]`.
        			public void onItemSelected(AdapterView<?> parent, View view, 
        					int position, long id) {
        				// カレンダー名を取得(「カレンダーなし」の時は空文字)
        				String name = position==0? "" : calendar.calendarNames_[position-1];
        				
        				// カレンダー名を更新する
		        		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		        		SQLiteDatabase mDB = helper.getWritableDatabase();
        				ContentValues values = new ContentValues();
        				values.put("cal_name", name);
						mDB.update("sys_settei", values, "pk_sys_settei=3", null);
						mDB.close();
						// カレンダー書き込みがONの場合
						if(position == 0 && toggleButton.isChecked()) {
							// カレンダーが選択されていない場合、メッセージを表示する
		       				Common.showDialog(SettingActivity.this, getString(ResourceConverter.convertId( 
                                    R.string.ja_confirmSettingCalendarTitle)), getString(ResourceConverter.convertId( 
                                            R.string.ja_confirmSettingCalendarDetail)));
						}
        			}
        			// Required by the listener interface; no column changes when nothing is
        			// selected.
        			public void onNothingSelected(AdapterView<?> parent) {
        			}
        });
        
        // ログインIDボタン
        final Button setLoginIdButton = (Button)findViewById(R.id.SetLoginId);
        // Shows the saved login ID, or a prompt to enter one, before any click.
        printLoginId(setLoginIdButton);

        // Edits the login ID in a dialog. Both the OK button and the Enter key save it through
        // `setLoginId`, which writes the database and relabels this button.
        setLoginIdButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		final EditText editView = new EditText(SettingActivity.this);
        		// Email-address variation of a text field, prefilled with the current ID; the
        		// entered text is saved without trimming.
        		editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        		editView.setText(webUserId_);
        		
        		// `create()` is used instead of `show()` so the Enter key listener below can hold
        		// the dialog and dismiss it itself.
        		final android.app.AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
                .setTitle(getString(ResourceConverter.convertId( 
                        R.string.ja_loginIdTitle)))
                .setView(editView)
                .setPositiveButton(getString(ResourceConverter.convertId( 
                        R.string.ja_ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// An empty entry is saved as-is, which returns the button to its warning
                    	// text and makes `sync` refuse to run.
                    	setLoginId(editView.getText().toString());
                    }
                })
                .setNegativeButton(getString(ResourceConverter.convertId( 
                        R.string.ja_cancel)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        		
                // The dialog is shown first; the key listener is then attached to the `EditText`
                // inside it.
                dialog.show();
                
                // ログインIDエリアでの改行キーをOKボタンの代替とする
                editView.setOnKeyListener(
                		new android.view.View.OnKeyListener() {
                			@Override
                			public boolean onKey(View v, int keyCode, KeyEvent event) {
                				boolean result = false;
                				// Reacts only to the `ACTION_DOWN` of Enter, so one key press
                				// saves once rather than on both down and up; returning true
                				// consumes the event.
                				if (event.getAction() == KeyEvent.ACTION_DOWN
                						&& keyCode == KeyEvent.KEYCODE_ENTER) {
                					// IMEを閉じる
                				    InputMethodManager inputMethodManager =
                				            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                				    // Hides the soft keyboard through the edit field's window
                				    // token before the dialog is dismissed.
                				    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                					setLoginId(editView.getText().toString());
                					dialog.dismiss();
                					result = true;
                				}
                				return result;
                			}
                		});
        	}
        });
        
        // 同期ボタン
        Button syncButton = (Button)findViewById(R.id.SyncBookmark);
        // Blocks sync with the same calendar warning when export is on but no calendar is chosen;
        // otherwise `sync` does its own login ID check.
        syncButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if(toggleButton.isChecked() && spinnerCalendar.getSelectedItemPosition() == 0) {
       				Common.showDialog(SettingActivity.this, getString(ResourceConverter.convertId( 
                            R.string.ja_confirmSettingCalendarTitle)), getString(ResourceConverter.convertId( 
                                    R.string.ja_confirmSettingCalendarDetail)));
        		} else {
        			sync();
        		}
        	}
        });
	}
	
	/**
	 * 言語に応じたテキストを設定する
	 */
	private void initText()
	{
		//「最新の情報に更新する（一括更新）」のテキストを設定する
		final TextView textUpdateData = (TextView)findViewById(R.id.textUpdateData);
		// Each label is set from a `ja_` resource ID run through `ResourceConverter.convertId`;
		// the same pattern repeats for every widget below.
		textUpdateData.setText(getString(ResourceConverter.convertId(
				R.string.ja_updateData)));
		//「最新の情報を取得する」のテキストを設定する
		final Button buttonUpdateData = (Button)findViewById(R.id.updateData);
		buttonUpdateData.setText(getString(ResourceConverter.convertId(
				R.string.ja_execUpdateData)));
		//「カレンダーに登録」のテキストを設定する
		final TextView textExportBookmarkToCalendar =
				(TextView) findViewById(R.id.textExportBookmarkToCalendar);
		textExportBookmarkToCalendar.
			setText(getString(ResourceConverter.convertId(
										R.string.ja_exportBookmarkToCalendar)));
		//「カレンダーに登録」のトグルボタンが押下時のテキストを設定する
		(((ToggleButton)findViewById(R.id.RegisterCalendar)))
				.setTextOn(getString(ResourceConverter.convertId(
										R.string.ja_exportBookmarkToCalendarOn)));
		//「カレンダーに登録」のトグルボタンが離されたときのテキストを設定する
		(((ToggleButton)findViewById(R.id.RegisterCalendar)))
				.setTextOff(getString(ResourceConverter.convertId(
										R.string.ja_exportBookmarkToCalendarOff)));
		
		//「カレンダーに登録」の注釈のテキストを設定する
		final TextView textExportBookmarkToCalendarComment =
    	(TextView)findViewById(R.id.textExportBookmarkToCalendarComment);
		textExportBookmarkToCalendarComment.setText(
				getString(ResourceConverter.convertId(
								R.string.ja_exportBookmarkToCalendarComment)));
		
		//「登録対象のカレンダーを選択」のテキストを設定する
	    final TextView textSelectCalendar =
	        (TextView)findViewById(R.id.textSelectCalendar);
	    textSelectCalendar.setText(getString(ResourceConverter.convertId(
												R.string.ja_selectCalendar)));
	    (((Spinner)findViewById(R.id.SelectCalendar))).setPromptId(
	    		(ResourceConverter.convertId(
	    		        R.string.ja_prompt_calendar)));
	    
	    //「カレンダーに登録」の注釈２のテキストを設定する
		final TextView textExportBookmarkToCalendarComment2 =
    	(TextView)findViewById(R.id.textExportBookmarkToCalendarComment2);
		textExportBookmarkToCalendarComment2.setText(
				getString(ResourceConverter.convertId(
								R.string.ja_exportBookmarkToCalendarComment2)));
		
		//「Web連携設定」のテキストを設定する
	    final TextView textSyncWebSetting =
	    	(TextView)findViewById(R.id.textSyncWebSetting);
	    textSyncWebSetting.setText(getString(ResourceConverter.convertId(
											R.string.ja_syncWebSetting)));
	    
	    //「（連携ボタンのテキスト）」のテキストを設定する
	    final Button buttonSyncBookmark =
	    	(Button)findViewById(R.id.SyncBookmark);
	    buttonSyncBookmark.setText(getString(ResourceConverter.convertId(
				R.string.ja_execSyncWeb)));
	    
	    //「Web連携設定」のコメントのテキストを設定する
	    final TextView textSyncWebComment =
	    	(TextView)findViewById(R.id.textSyncWebComment);
	    textSyncWebComment.setText(getString(ResourceConverter.convertId(
				R.string.ja_syncWebComment)));
	    
		return;
	}

	// ログインIDをボタンに表示
	private void printLoginId(Button button) {
		// Null and "" are both treated as no login ID, the same test that `sync` uses.
		if(webUserId_ == null || webUserId_.equals("")) {
        	// 未設定の時
        	button.setText(getString(ResourceConverter.convertId( 
                    R.string.ja_warningToInputLoginId)));
        	// The two branches swap sizes: with `LANGUAGE_MODE` 1 the warning is 11 and the label
        	// 14; otherwise the warning is 14 and the label 11.
        	button.setTextSize((ResourceConverter.LANGUAGE_MODE == 1)? 11 : 14);
        	
        } else {
        	// 設定済みの時
        	button.setText(getString(ResourceConverter.convertId( 
                    R.string.ja_loginIdLabel)).concat(webUserId_));
        	button.setTextSize((ResourceConverter.LANGUAGE_MODE == 1)? 14 : 11);
        }
	}
	
	// ログインIDをセットする
	private void setLoginId(String webUserId) {
		// The field is updated before the database so a later sync sends the new ID.
		webUserId_ = webUserId;
		
		// ログインIDを更新する
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("web_userid", webUserId_);
		// Writes only the `web_userid` column of settings row 3.
		mDB.update("sys_settei", values, "pk_sys_settei=3", null);
		mDB.close();
		
        // ログインIDをボタンに表示
        Button setLoginIdButton = (Button)findViewById(R.id.SetLoginId);
        // Relabels the button from the updated field.
        printLoginId(setLoginIdButton);
	}

	// 同期ボタンをクリック
	private void sync() {
		// ログインIDが設定済みの場合
        if(webUserId_ != null && !webUserId_.equals("")) {
        	// 確認ダイアログ
	        new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setTitle(getString(ResourceConverter.convertId( 
                    R.string.ja_confirmSyncTitle)))
	        .setMessage(getString(ResourceConverter.convertId( 
                    R.string.ja_confirmSyncDetail)))
	        .setPositiveButton(getString(ResourceConverter.convertId( 
                    R.string.ja_sync)), new DialogInterface.OnClickListener() {
	            // Shows a spinner-style progress dialog and starts the worker; the dialog stays up
	            // until `importHandler` runs after the import finishes.
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// 「通信中」ダイアログ表示
	            	progressDialog_ = new ProgressDialog(SettingActivity.this);
	                progressDialog_.setTitle(getString(ResourceConverter.convertId( 
                            R.string.ja_communicationTitle)));
	                progressDialog_.setMessage(getString(ResourceConverter.convertId( 
                            R.string.ja_communicationDetail)));
	                progressDialog_.setIndeterminate(false);
	                progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                progressDialog_.show();
	                // 通信スレッドを開始する
	                new Thread(runThread).start();
            	}
	        })
	        .setNegativeButton(getString(ResourceConverter.convertId( 
                    R.string.ja_cancel)), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        })
	        .show();
        } else {
        	// ログインID未設定のメッセージを表示する
			Common.showDialog(SettingActivity.this, 
					getString(ResourceConverter.convertId( 
                            R.string.ja_canNotSyncTitle)), 
                    getString(ResourceConverter.convertId( 
                            R.string.ja_canNotSyncDetail)));
        }
	}	
	
    // インポートスレッド
	private Runnable runThread = new Runnable(){
		// Export and import run one after the other on the same worker thread. The import runs
		// even when the export failed, because `doExport` only reports its result and never stops
		// the thread.
		public void run() {
			// ブックマーク情報をエクスポートする
			doExport();
			// ブックマーク情報をインポートする
			doImport();
		}
	};

	// エクスポート完了
	private Handler exportHandler = new Handler(){
		// Created as a field while the activity is built, so `Handler()` binds to that thread's
		// looper and this runs on the UI thread. It only shows a dialog on export failure and
		// leaves the progress dialog for `importHandler`.
		public void handleMessage(Message msg){
			// エクスポートエラーの場合はエラーダイアログを表示
			if(msg.getData().getBoolean("error")) {
				Common.showDialog(SettingActivity.this, 
						getString(ResourceConverter.convertId( 
                                R.string.ja_canNotExportTitle)), 
                        msg.getData().getString("errorMessage"));
			}
		}
	};
	
	// インポート完了
	private Handler importHandler = new Handler(){
		// Runs after `doImport` on every outcome it reports, closing the progress dialog first and
		// then showing the error or marking bookmark screens for refresh.
		public void handleMessage(Message msg){
			// 「通信中」ダイアログが存在すれば閉じる
			if(progressDialog_ != null) {
				progressDialog_.dismiss();
			}
			
			// インポートエラーの場合はエラーダイアログを表示
			if(msg.getData().getBoolean("error")) {
				Common.showDialog(SettingActivity.this, 
						getString(ResourceConverter.convertId( 
                                R.string.ja_canNotImportTitle)), 
                        msg.getData().getString("errorMessage"));
			} else {
				// インポートが成功した場合、ブックマークを表示しているアクティビティから更新が必要
				Common.setRefreshForBookmark(SettingActivity.this);
			}
		}
	};

	// Webにエクスポートする
	private void doExport() {
		// Collects five bookmark lists, a session alarm map and the memos into one JSON object,
		// POSTs it, and reports the outcome to `exportHandler` through `error` and `errorMessage`.
		boolean error = false;
		String errorMessage = null;

		// ブックマーク情報を取得する
		JSONArray[] bookmarks = new JSONArray[MAX_BOOKMARK_COUNT];
		// データベースを開く
		SQLiteDatabase db
		= new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		
		// 演題ブックマーク
		// 演題ブックマーク情報を取得する
		bookmarks[ENDAI_BOOKMARK_] = new JSONArray();
        // Talk bookmarks are exported as integer `fk_trn_endai` values in ascending order.
        Cursor cursor = db.query( 
                "trn_bookmark",
                new String[] {
                		"fk_trn_endai",
                		},
                null,   			// selection
                null,              	// selectionArgs
                null,              	// groupBy
                null,              	// having
                "fk_trn_endai"      // orderBy
                );
		
        while(cursor.moveToNext()) {
        	// 演題IDを追加
        	bookmarks[ENDAI_BOOKMARK_].put(cursor.getInt(0));
        }
        cursor.close();

		// 展示ブックマーク
		// 展示ブックマーク情報を取得する
		bookmarks[EXHIBITOR_BOOKMARK_] = new JSONArray();
        // Exhibitor bookmarks are rows of `trn_bookmark_other` with type "1"; `importWebData`
        // writes them back with type 1.
        cursor = db.query( 
                "trn_bookmark_other",
                new String[] {
                		"id",
                		},
                "type = ?",   		// selection
                new String[] {
                		"1",
                		}, 			// selectionArgs
                null,              	// groupBy
                null,              	// having
                "id"      			// orderBy
                );
        
        while(cursor.moveToNext()) {
        	// 展示IDを追加
        	bookmarks[EXHIBITOR_BOOKMARK_].put(cursor.getInt(0));
        }
        cursor.close();

		// 分野ブックマーク
		// 分野ブックマーク情報を取得する
		bookmarks[FIELD_BOOKMARK_] = new JSONArray();
        // Field bookmarks share the same table with type "3"; the import uses the same type value.
        cursor = db.query( 
                "trn_bookmark_other",
                new String[] {
                		"id",
                		},
                "type = ?",   		// selection
                new String[] {
                		"3",
                		}, 			// selectionArgs
                null,              	// groupBy
                null,              	// having
                "id"      			// orderBy
                );
        
        while(cursor.moveToNext()) {
        	// 分野IDを追加
        	bookmarks[FIELD_BOOKMARK_].put(cursor.getInt(0));
        }
        cursor.close();

		// 人物ブックマーク
		// 人物ブックマーク情報を取得する
		bookmarks[PERSON_BOOKMARK_] = new JSONArray();
        cursor = db.query( 
                "trn_bookmark_sikai_chosha",
                new String[] {
                		"name",
                		},
                null,   			// selection
                null,              	// selectionArgs
                null,              	// groupBy
                null,              	// having
                "name"      		// orderBy
                );
        
        // Person names are escaped with `Common.unicodeEscape`; on import, `decodeUnicodeEscape`
        // reverses this for the person and affiliation indices only.
        while(cursor.moveToNext()) {
        	// 人物を追加
        	bookmarks[PERSON_BOOKMARK_].put(Common.unicodeEscape(cursor.getString(0)));
        }
        cursor.close();

		// 所属ブックマーク
		// 所属ブックマーク情報を取得する
		bookmarks[AFFILIATION_BOOKMARK_] = new JSONArray();
        cursor = db.query( 
                "trn_bookmark_shozoku",
                new String[] {
                		"shozoku_name",
                		},
                null,   			// selection
                null,              	// selectionArgs
                null,              	// groupBy
                null,              	// having
                "shozoku_name"      // orderBy
                );
        
        // Affiliation names are escaped in the same way as person names.
        while(cursor.moveToNext()) {
        	// 所属を追加
        	bookmarks[AFFILIATION_BOOKMARK_].put(Common.unicodeEscape(cursor.getString(0)));
        }
        cursor.close();
		
        // セッションアラーム情報
        // ブックマークされている演題のセッションと、そのセッションのアラーム設定有無を求める。
        JSONObject alerts = new JSONObject();
		// Gives one row per session of a bookmarked talk. The LEFT OUTER JOIN leaves column 1 null
		// when `trn_alerm` has no row for that session, which marks an alarm as off.
		cursor = db.rawQuery(
		"SELECT DISTINCT trn_endai.fk_trn_session AS endai_session, trn_alerm.fk_trn_session AS alert_session FROM trn_bookmark INNER JOIN trn_endai ON fk_trn_endai=pk_trn_endai LEFT OUTER JOIN trn_alerm ON trn_endai.fk_trn_session=trn_alerm.fk_trn_session ORDER BY fk_trn_endai"
				, null);
		while(cursor.moveToNext()) {
			try {
				// The session ID becomes the JSON key, with 0 for no alarm and 1 for an alarm.
				// Example: session 12 with an alarm row gives "12":1. Repeated keys simply
				// overwrite.
				if(cursor.isNull(1)) {
					alerts.put(cursor.getString(0), 0);
				} else {
					alerts.put(cursor.getString(0), 1);
				}
			} catch (JSONException e) {
				// A failed `put` only skips that session; the rest of the export continues.
				e.printStackTrace();
			}
        }
		cursor.close();

		// メモ情報を取得する
		JSONArray memos = new JSONArray();
        // Only memos with type 5 or less are sent, ordered by type.
        cursor = db.query( 
                "trn_memo",
                new String[] {
                		"pk_trn_memo",
                		"type",
                		"last_modified",
                		"memo",
                		"name",
                		},
                "type <= ?",   	// selection
                new String[] {
                		"5",
                		}, 			// selectionArgs
                null,              	// groupBy
                null,              	// having
                "type"      		// orderBy
                );
        
        while(cursor.moveToNext()) {
        	// メモを追加
        	JSONObject memoInfo = new JSONObject();
			try {
				int type = cursor.getInt(1);
				memoInfo.put("type", type);
				
				// 人物メモの場合はpk_trn_memoに名称を設定
				if(type == 5) {
					memoInfo.put("pk_trn_memo", Common.unicodeEscape(cursor.getString(4)));
				} else {
					// Other memos send their numeric key as a decimal string, which the import
					// uses together with the type as the match key.
					memoInfo.put("pk_trn_memo", Long.toString(cursor.getLong(0)));
				}

				memoInfo.put("last_modified", cursor.getString(2));
	        	// The memo body is escaped in the same way as names; the import decodes it with
	        	// `Common.decodeUnicodeEscape`.
	        	memoInfo.put("memo", Common.unicodeEscape(cursor.getString(3)));
	        	memos.put(memoInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        cursor.close();
        
        // The database is closed before the network call, so no connection is held while waiting
        // on the server.
        db.close();
		
		// ブックマーク種類
		final String[] stkey = new String[] {
				"smart_bookmark",
				"smart_exhibitor_bookmark",
				"smart_field_bookmark",
				"smart_person_bookmark",
				"smart_affiliation_bookmark",
		};
		// JSON文字列を作成
		JSONObject sendData = new JSONObject();	
		try {
			sendData.put("smart_uid", webUserId_);
			for(int i = 0; i < stkey.length; i++) {
				// `stkey[i]` lines up with the index constants, so slot 3 (persons) goes out as
				// `smart_person_bookmark`, and so on.
				sendData.put(stkey[i], bookmarks[i]);
			}
			sendData.put("smart_alert", alerts);
			sendData.put("smart_memo", memos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonString = sendData.toString();

		// POST実行
		DoPostReturnValue returnValue = doPost(postURL_, "JSON_smart_bookmark=".concat(jsonString));
		// ネットワークエラーの場合
		if(returnValue.error_) {
			error = true;
			errorMessage = returnValue.errorMessage_;
		} else {
			// 戻り値のJSONの結果を確認
			String receiveJSONString = returnValue.jsonString_;
			try {
				JSONObject receiveData = new JSONObject(receiveJSONString);
				// The server reports failure as a positive `web_result` together with
				// `web_message`; 0 or less counts as success.
				if(receiveData.getInt("web_result") > 0) {
					error = true;
					errorMessage = receiveData.getString("web_message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not a JSON object, or that lacks `web_result`, is also reported
				// as an export error.
				error = true;
				errorMessage = e.getMessage();
			}
		}
		
		// Sends the `error` and `errorMessage` keys that `exportHandler` reads; the message may be
		// null or "".
		Message message = new Message();	// スレッド間通信用
		Bundle bundle = new Bundle();
		bundle.putBoolean("error", error);
		bundle.putString("errorMessage", errorMessage);
		message.setData(bundle);
		exportHandler.sendMessage(message);
	}
	
	// インポートする
	private void doImport() {
		// Asks the server for this user's stored data by POSTing only `smart_uid`, then merges the
		// reply and notifies `importHandler` in every branch.
		boolean error = false;
		String errorMessage = "";

		// JSON文字列を作成
		JSONObject sendData = new JSONObject();	
		try {
			sendData.put("smart_uid", webUserId_);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonString = sendData.toString();

		// POST実行
		DoPostReturnValue doPostReturnValue = doPost(postURL_, "JSON_smart_uid=".concat(jsonString));

		// ネットワークエラーの場合
		if(doPostReturnValue.error_) {
			error = true;
			errorMessage = doPostReturnValue.errorMessage_;
		} else {
			// 戻り値のJSONの結果を確認
			String receiveJSONString = doPostReturnValue.jsonString_;
			// `importWebData` returns after validation or after writing, with its error flag and
			// message carried over unchanged.
			ReturnValue importWebDataReturnValue = importWebData(receiveJSONString);
			error = importWebDataReturnValue.error_;
			errorMessage = importWebDataReturnValue.errorMessage_;
		}
		
		Message message = new Message();	// スレッド間通信用
		Bundle bundle = new Bundle();
		bundle.putBoolean("error", error);
		bundle.putString("errorMessage", errorMessage);
		message.setData(bundle);
		// Sent on both the error and the success path; this is the only place that leads to the
		// progress dialog being closed.
		importHandler.sendMessage(message);
	}

	// Webデータをインポートする
	private ReturnValue importWebData(String jsonString) {
		// Parses the reply, validates every referenced ID, then merges bookmarks, alarms and memos
		// into the local database, turning any failure into `error_` and `errorMessage_`.
		ReturnValue returnValue = new ReturnValue();
		
		// ブックマーク種類
		final String[] stkey = new String[] {
				"web_bookmark",
				"web_exhibitor_bookmark",
				"web_field_bookmark",
				"web_person_bookmark",
				"web_affiliation_bookmark",
		};

		try {
			JSONObject receiveData = new JSONObject(jsonString);
			// 変換結果のチェック
			if(receiveData.getInt("web_result") > 0) {
				returnValue.error_ = true;
				returnValue.errorMessage_ = receiveData.getString("web_message");
			} else {
				// 受信データをチェックし、受信を受け入れる
				JSONArray[] bookmarks = new JSONArray[stkey.length];
				for(int i = 0; i < bookmarks.length; i++) {
					// Missing keys become empty arrays through `getJSONArray`, so a partial reply
					// imports only what is present.
					bookmarks[i] = getJSONArray(receiveData, stkey[i]);
					
					// Only the person and affiliation slots hold escaped names; the numeric ID
					// slots are left as they are.
					switch(i) {
					case PERSON_BOOKMARK_:			// 人物ブックマーク
					case AFFILIATION_BOOKMARK_:		// 所属ブックマーク
						decodeUnicodeEscape(bookmarks[i]);
					}
				}
				JSONObject alerts = getJSONObject(receiveData, "web_alert");
				JSONArray memos = getJSONArray(receiveData, "web_memo");
				
				// Validation runs before the writable connection is opened, so a rejected reply
				// leaves the database untouched.
				returnValue = checkImportData(bookmarks, alerts, memos);
				if(returnValue.error_) {
					return returnValue;
				}
				
				// Each insert or update below commits on its own. An exception stops the merge,
				// keeps rows already written, and is reported through `returnValue`.
				SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getWritableDatabase();
				
				try {
					JSONArray endai_bookmarks;
					int length;
					
					// 演題のブックマーク設定をする
					endai_bookmarks = bookmarks[ENDAI_BOOKMARK_];
					length = endai_bookmarks.length();
					for(int i = 0; i < length; i++) {
						int endai_id = endai_bookmarks.getInt(i);
						// Bookmarks are only added when missing, and local bookmarks absent from
						// the reply are kept, so the import merges rather than replaces.
						if(!Bookmark.isEndaiBookmarked(endai_id, db)) {
							Bookmark.setBookmark(endai_id, db, this);
						}
					}
					
					// 展示のブックマーク設定をする
					JSONArray exhibitor_bookmarks = bookmarks[EXHIBITOR_BOOKMARK_];
					length = exhibitor_bookmarks.length();
					for(int i = 0; i < length; i++) {
						int exhibitor_id = exhibitor_bookmarks.getInt(i);
						// The type values 1 (exhibitor) and 3 (field) match the selections used in
						// `doExport`.
						if(!BookmarkOther.isBookmarked(1, exhibitor_id, db)) {
							BookmarkOther.updateBookmark(1, exhibitor_id, db);
						}
					}
					
					// 分野のブックマーク設定をする
					JSONArray field_bookmarks = bookmarks[FIELD_BOOKMARK_];
					length = field_bookmarks.length();
					for(int i = 0; i < length; i++) {
						int field_id = field_bookmarks.getInt(i);
						if(!BookmarkOther.isBookmarked(3, field_id, db)) {
							BookmarkOther.updateBookmark(3, field_id, db);
						}
					}
					
					// 人物のブックマーク設定をする
					JSONArray person_bookmarks = bookmarks[PERSON_BOOKMARK_];
					length = person_bookmarks.length();
					for(int i = 0; i < length; i++) {
						String person_name = person_bookmarks.getString(i);
						// Person and affiliation names are compared after decoding, as they are
						// stored locally.
						if(!BookmarkPerson.isBookmarked(person_name, db)) {
							BookmarkPerson.setBookmark(person_name, db);
						}
					}
					
					// 所属のブックマーク設定をする
					JSONArray affiliation_bookmarks = bookmarks[AFFILIATION_BOOKMARK_];
					length = affiliation_bookmarks.length();
					for(int i = 0; i < length; i++) {
						String affiliation_name = affiliation_bookmarks.getString(i);
						if(!BookmarkShozoku.isBookmarked(affiliation_name, db)) {
							BookmarkShozoku.setBookmark(affiliation_name, db);
						}
					}
					
					// セッションアラーム設定をする
					JSONArray alertsNames = alerts.names();
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					Alert alert = new Alert(SettingActivity.this, am);
					if(alertsNames != null) {
						int intSessionId, sessionAlert;

						// 削除
						for(int i = 0; i < alertsNames.length(); i++) {
							String sessionId = alertsNames.getString(i);
							sessionAlert = alerts.getInt(sessionId);
							
							if(sessionAlert == 0) {
								// The key is parsed as an int; a non-numeric key throws
								// `NumberFormatException`, which the `catch (Exception)` below
								// reports.
								intSessionId = Integer.parseInt(sessionId);
								if(Alert.isAlerted(intSessionId, db)) {
									alert.cancelAlert(intSessionId, db);
								}
							}
						}

						// 追加
						for(int i = 0; i < alertsNames.length(); i++) {
							String sessionId = alertsNames.getString(i);
							sessionAlert = alerts.getInt(sessionId);
							
							if(sessionAlert != 0) {
								intSessionId = Integer.parseInt(sessionId);
								if(!Alert.isAlerted(intSessionId, db)) {
									alert.setAlert(intSessionId, db);
								}
							}
						}
					}
					
					// メモ設定をする
					length = memos.length();
					// Upserts each memo, matched by key and type; the `memo` text and
					// `last_modified` come from the server as sent.
					for(int i = 0; i < length; i++) {
						JSONObject memoInfo = memos.getJSONObject(i);

						int type = memoInfo.getInt("type");
			        	String pk_trn_memo = memoInfo.getString("pk_trn_memo");

						ContentValues values = new ContentValues();
			        	values.put("type", type);

			        	values.put("last_modified", memoInfo.getString("last_modified"));
			        	String memo = Common.decodeUnicodeEscape(memoInfo.getString("memo"));
			        	values.put("memo", memo);

			        	
			        	// For person memos the incoming key is the escaped name, so it is decoded
			        	// and stored in `name`, and the local key is looked up or allocated by
			        	// `getPersonMemoId`.
			        	if(type == 5) {
			        		// 人物メモの場合、操作が特殊
			        		pk_trn_memo = Common.decodeUnicodeEscape(pk_trn_memo);	// 名前はエクスポート時にエスケープ済み
			        		values.put("name", pk_trn_memo);
			        		
			        		// An existing person memo with this name is overwritten under its
			        		// current local key.
			        		if(isExistPersonMemo(db, pk_trn_memo)) {
			        			// メモ種類が一致しているレコードを上書きする
			        			pk_trn_memo = getPersonMemoId(db, pk_trn_memo);
			        			values.put("pk_trn_memo", pk_trn_memo);
			            		db.update("trn_memo", values, "pk_trn_memo = ? AND type = ?", new String[] {
			            				pk_trn_memo, Integer.toString(type) });
			        		} else {
			        			// With no memo for this name, `getPersonMemoId` returns the
			        			// highest type 5 key plus one.
			        			pk_trn_memo = getPersonMemoId(db, pk_trn_memo);
			        			values.put("pk_trn_memo", pk_trn_memo);
			            		db.insert("trn_memo" , "", values );
			            	}
			        	} else {
			        		// 人物メモ以外
			            	values.put("pk_trn_memo", pk_trn_memo);
			        		// Other memo types keep the server's key, with the pair (key, type)
			        		// deciding between update and insert.
			        		if(isExistMemo(db, pk_trn_memo, type)) {
			        			// メモ種類が一致しているレコードを上書きする
			        			db.update("trn_memo", values, "pk_trn_memo = ? AND type = ?", new String[] {
			        					pk_trn_memo, Integer.toString(type) });
			        		} else {
			            		db.insert("trn_memo" , "", values );
			        		}
			        	}
					}
				} catch(Exception e) {
					// Any failure during the merge, including JSON access and number parsing,
					// becomes the returned error message.
					returnValue.error_ = true;
					returnValue.errorMessage_ = e.getMessage();
					
				} finally {
					// The writable connection is closed on both the success and the failure path.
					db.close();
				}
			}
		} catch(JSONException e) {
			// Covers a reply that does not parse, a missing `web_result`, and a present key
			// holding the wrong JSON type.
			e.printStackTrace();
			returnValue.error_ = true;
			returnValue.errorMessage_ = e.getMessage();
		}
		
		return returnValue;
	}

	// raw文字列の場合、UTF-8文字列にデコードする
	private void decodeUnicodeEscape(JSONArray array) {
		// Replaces each element in place with its decoded text; the first element that cannot be
		// read as a string stops the loop, leaving later elements undecoded.
		final int length = array.length();
		for(int i = 0; i < length; i++) {
			String raw;
			try {
				raw = array.getString(i);
				array.put(i, Common.decodeUnicodeEscape(raw));
			} catch (JSONException e) {
				break;
			}
		}
	}
	
    // 人物メモが存在するかチェックする
	private boolean isExistPersonMemo(SQLiteDatabase db, String name) {
		// True when at least one type 5 memo has exactly this decoded name.
		boolean result;
		Cursor cursor = null;
		final String TYPE_PERSON = Integer.toString(5);
		
		try {
			cursor = db.rawQuery("SELECT pk_trn_memo FROM trn_memo WHERE name = ? AND type = ?", new String[] {
					name, TYPE_PERSON });
			result = cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}

	// 人物メモIDを返す
	private String getPersonMemoId(SQLiteDatabase db, String name) {
		// Returns the key of the first type 5 memo with this name; otherwise the highest type 5
		// key plus one. Example: an existing maximum of 7 gives "8". "1" is kept only if the
		// aggregate query returns no row.
		String result = "1";
		Cursor cursor = null;
		Cursor cursor2 = null;
		final String TYPE_PERSON = Integer.toString(5);
		
		try {
			cursor = db.rawQuery("SELECT pk_trn_memo FROM trn_memo WHERE name = ? AND type = ?", new String[] {
					name, TYPE_PERSON });
			if(cursor.moveToFirst()) {
				result = cursor.getString(0);
			} else {
				cursor2 = db.rawQuery("SELECT MAX(pk_trn_memo) FROM trn_memo WHERE type = ?", new String[] { TYPE_PERSON });
				if(cursor2.moveToFirst()) {
					result =  Integer.toString(cursor2.getInt(0) + 1);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		
		return result;
	}
	// メモが存在するかチェックする
	private boolean isExistMemo(SQLiteDatabase db, String id, int type) {
		// Counts rows matching both key and type; COUNT(*) always yields one row, so `moveToFirst`
		// needs no check.
		boolean result;
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT COUNT(*) AS cnt FROM trn_memo WHERE pk_trn_memo = ? AND type = ?", new String[] {
					id, Integer.toString(type) });
			cursor.moveToFirst();
			int cnt = cursor.getInt(0);
			
			result = (0 < cnt);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	// JSONArrayを取得する
	private JSONArray getJSONArray(JSONObject jsonObject, String key) throws JSONException {
		// A missing key gives an empty array; a key holding a non-array throws `JSONException` to
		// the caller.
		JSONArray jsonArray;
		// キーが含まれていない場合、空配列を返す。
		if(jsonObject.has(key)) {
			try {
				jsonArray = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
				throw e;
			}
		} else {
			jsonArray = new JSONArray();
		}
		
		return jsonArray;
	}
	
	// JSONObjectを取得する
    private JSONObject getJSONObject(JSONObject jsonObject, String key) throws JSONException {
		// Same rule as `getJSONArray`: a missing key gives an empty object, and the wrong type
		// throws.
		JSONObject convertedJsonObject;
		// キーが含まれていない場合、空のJSONObjectを返す。
		if(jsonObject.has(key)) {
			try {
				convertedJsonObject = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				throw e;
			}
		} else {
			convertedJsonObject = new JSONObject();
		}
		
		return convertedJsonObject;
	}
	
	// インポートデータの各IDがデータベースに登録されているかチェックする
	private ReturnValue checkImportData(JSONArray[] bookmarks, JSONObject alerts, JSONArray memos) {
		// Rejects the whole import on the first unknown talk, alarm session, exhibitor, field,
		// affiliation, or memo target, using a `SettingException` whose formatted message becomes
		// `errorMessage_`.
		ReturnValue returnValue = new ReturnValue();

		// データベースを開く
		SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		
		try {
			// 演題チェック
			JSONArray endai_bookmarks = bookmarks[ENDAI_BOOKMARK_];
			Cursor cursor;
			// Builds an SQL IN list from the talk IDs as they pass the existence check. Example:
			// IDs 3 and 9 give "(3,9)".
			String bookmarkList = "(";
			for(int i = 0; i < endai_bookmarks.length(); i++) {
				final String endaiId = endai_bookmarks.getString(i);

				cursor = db.query( 
		                "trn_endai",
		                new String[] {
		                		"pk_trn_endai",
		                		}, 
		                "pk_trn_endai=?",   // selection
		                new String[] {
		                		endaiId,
		                		}, 			// selectionArgs 
		                null,               // groupBy
		                null,             	// having
		                null               	// orderBy
		                );
				
		        // 登録されていない場合はエラーとする
		        if(cursor.getCount() == 0) {
		        	// The cursor is closed before the throw because the shared catch below does
		        	// not close it.
		        	cursor.close();
		        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                            R.string.ja_endaiHasNotBeenRegisted)), endaiId));
		        }
		        cursor.close();

		        // セッションアラームチェック用にIN句に登録する
		        bookmarkList = bookmarkList.concat(String.format("%s%s", (i==0)? "" : ",", endaiId));
			}
			bookmarkList = bookmarkList.concat(")");
			
			ArrayList<Integer> sessionList = new ArrayList<Integer>();
			// セッションアラームチェック用にセッションの一覧を取得する
			if(endai_bookmarks.length() > 0) {
				String sql = String.format("SELECT DISTINCT fk_trn_session FROM trn_endai WHERE pk_trn_endai IN %s", bookmarkList);
				cursor = db.rawQuery(sql, null);
		        while(cursor.moveToNext()) {
		        	sessionList.add(new Integer(cursor.getInt(0)));
		        }
		        cursor.close();
			}
			
			// セッションアラームチェック
			JSONArray alertsNames = alerts.names();
			if(alertsNames != null) {
				int intSessionId;
				
				// ブックマークされていないセッションへの設定をチェック
				for(int i = 0; i < alertsNames.length(); i++) {
					// Key names are read with `getInt`, which converts numeric strings. Every
					// alarm session must belong to a bookmarked talk in this reply; otherwise the
					// import is rejected.
					intSessionId = alertsNames.getInt(i);
					int j;
					for(j = 0; j < sessionList.size(); j++) {
						if(intSessionId == sessionList.get(j).intValue()) {
							break;
						}
					}
					// `j` reaching the list size means the inner loop found no match.
					if(j >= sessionList.size()){
						throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                                R.string.ja_sessionHasNotBeenRegistedToBookmark)), intSessionId));
					}
				}
			}

			// 展示チェック
			JSONArray exhibitor_bookmarks = bookmarks[EXHIBITOR_BOOKMARK_];
			for(int i = 0; i < exhibitor_bookmarks.length(); i++) {
				String exhibitor_id = exhibitor_bookmarks.getString(i);

				cursor = db.query( 
		                "trn_exhibitor",
		                new String[] {
		                		"pk_trn_exhibitor",
		                		}, 
		                "pk_trn_exhibitor = ?",   // selection
		                new String[] {
		                		exhibitor_id,
		                		}, 			// selectionArgs 
		                null,               // groupBy
		                null,             	// having
		                null               	// orderBy
		                );
				
		        // 登録されていない場合はエラーとする
		        if(cursor.getCount() == 0) {
		        	cursor.close();
		        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                            R.string.ja_companyHasNotBeenRegisted)), exhibitor_id));
		        }
		        cursor.close();
			}
			
			// 分野チェック
			JSONArray field_bookmarks = bookmarks[FIELD_BOOKMARK_];
			for(int i = 0; i < field_bookmarks.length(); i++) {
				String field_id = field_bookmarks.getString(i);

				cursor = db.query( 
		                "mst_bunya",
		                new String[] {
		                		"pk_mst_bunya",
		                		}, 
		                "pk_mst_bunya=?",   // selection
		                new String[] {
		                		field_id,
		                		}, 			// selectionArgs 
		                null,               // groupBy
		                null,             	// having
		                null               	// orderBy
		                );
				
		        // 登録されていない場合はエラーとする
		        if(cursor.getCount() == 0) {
		        	cursor.close();
		        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                            R.string.ja_fieldHasNotBeenRegisted)), field_id));
		        }
		        cursor.close();
			}

			// 人物チェック
			// ※人物は、登録されているかのチェックをせずにインポートをする。
			
			// 所属チェック
			JSONArray affiliation_bookmarks = bookmarks[AFFILIATION_BOOKMARK_];
			for(int i = 0; i < affiliation_bookmarks.length(); i++) {
				String name = affiliation_bookmarks.getString(i);
				// An affiliation must appear in either the chosha or the sikai affiliation table;
				// the UNION combines both.
				final String sql = "SELECT DISTINCT shozoku_name FROM (SELECT shozoku_name FROM trn_chosha_shozoku UNION SELECT shozoku_name FROM trn_sikai_shozoku) WHERE shozoku_name=? ORDER BY shozoku_name";
				cursor = db.rawQuery(sql, new String[] { name });
		        
		        // 登録されていない場合はエラーとする
		        if(cursor.getCount() == 0) {
		        	cursor.close();
		        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                            R.string.ja_affiliationHasNotBeenRegisted)), name));
		        }
		        cursor.close();
			}

			// メモチェック(メモ対象のIDが存在するか)
			for(int i = 0; i < memos.length(); i++) {
	        	JSONObject memoInfo = memos.getJSONObject(i);
	        	
	        	String memo_id = memoInfo.getString("pk_trn_memo");
	        	int type = memoInfo.getInt("type");
	        	if(type == 1) {	// セッションの場合
					cursor = db.query( 
			                "trn_session",
			                new String[] {
			                		"pk_trn_session",
			                		}, 
			                "pk_trn_session=?",   // selection
			                new String[] {
			                		memo_id,
			                		}, 			// selectionArgs 
			                null,               // groupBy
			                null,             	// having
			                null               	// orderBy
			                );
					
			        // 登録されていない場合はエラーとする
			        if(cursor.getCount() == 0) {
			        	cursor.close();
			        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                                R.string.ja_sessionHasNotBeenRegisted)), memo_id));
			        }
			        cursor.close();
	        	} else if(type == 2) {	// 演題の場合
					cursor = db.query( 
			                "trn_endai",
			                new String[] {
			                		"pk_trn_endai",
			                		}, 
			                "pk_trn_endai=?",   // selection
			                new String[] {
			                		memo_id,
			                		}, 			// selectionArgs 
			                null,               // groupBy
			                null,             	// having
			                null               	// orderBy
			                );
					
			        // 登録されていない場合はエラーとする
			        if(cursor.getCount() == 0) {
			        	cursor.close();
			        	throw new SettingException(String.format(getString(ResourceConverter.convertId( 
                                R.string.ja_endaiHasNotBeenRegisted)), memo_id));
			        }
			        cursor.close();
	        	}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Both `SettingException` and JSON or database failures end up here, with the
			// exception's message as the error text.
			returnValue.error_ = true;
			returnValue.errorMessage_ = e.getMessage();
		}
		// The connection is closed after the catch, so it is closed on both outcomes.
		db.close();
		
		return returnValue;
	}
	
	/**
	 * ポストを行い、その結果のjsonStringを取得する
	 * 
	 * @param strURL  ポスト先のURL
	 * @param strPostData ポストデータ
	 * @return ポスト結果
	 */
	public DoPostReturnValue doPost(String strURL, String strPostData)
	{
		// Sends one form POST and returns the body as UTF-8 text, or `error_` with the exception
		// message; the status is never passed to callers.
		DoPostReturnValue returnValue = new DoPostReturnValue();
		DefaultHttpClient hc = new DefaultHttpClient();

		try{
			// url,post送信データの設定	
	        HttpPost post = new HttpPost(strURL);
	        HttpParams httpParams = hc.getParams();
	        // Connection and read timeouts are both 10 seconds, which bounds how long the progress
	        // dialog can wait on each POST.
	        HttpConnectionParams.setConnectionTimeout(httpParams,10000);
	        HttpConnectionParams.setSoTimeout(httpParams,10000);
	        StringEntity strEntity = new StringEntity(strPostData);
	        // Sent with a fixed length and a form content type; the body text is sent exactly as
	        // the caller built it.
	        strEntity.setChunked(false);
	        strEntity.setContentType("application/x-www-form-urlencoded");
	        post.setEntity(strEntity);
	
	        HttpResponse response = hc.execute(post);
	        
	        if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
	        	// A non-200 status is thrown with an empty message, so callers receive "" as
	        	// `errorMessage_`.
	        	throw new Exception("");
	        }
	
	        // 値をjsonStringで返す
	        returnValue.jsonString_ = EntityUtils.toString(response.getEntity(),"UTF-8");
		}catch(Exception e){
			returnValue.error_ = true;
			returnValue.errorMessage_ = e.getMessage();
		}finally{
			// The connection manager is shut down on every path, so each call uses a fresh client.
			hc.getConnectionManager().shutdown();
		}

		return returnValue;
	}
	
	/**
	 * Required by `MyResourceUpdateInterface`; after the bulk update finishes nothing on this
	 * screen needs refreshing.
	 */
	@Override
	public void endOfUpdate() {
		// 設定画面では、資源更新のアップデートオブジェクトを利用しないため、この関数では何もしない。
	}
}
