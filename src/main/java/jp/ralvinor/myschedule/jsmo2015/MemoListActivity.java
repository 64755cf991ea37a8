/*
 * Shows the user's saved memos grouped by type, exports them as a CSV file attached to a mail
 * intent, changes the list font size, and opens memo editing or detail screens. onResume first
 * rebuilds the list through showList, then enables or disables the export button from a row count,
 * then calls setFontSize(0), which needs the adapter that showList has just created. showList and
 * getCsvFile both read memos through getMemoList in the same type order 1, 2, 5, 4, 3. Each helper
 * opens and closes its own database handle. Returning from MemoActivity with request code 0
 * rebuilds the list.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

// メモ・リスト画面
public class MemoListActivity extends ListActivity {

	/**
	 * Replaced with a new adapter on every showList call; setFontSize calls notifyDataSetChanged
	 * on it, so it must be set before setFontSize runs.
	 */
	private CustomAdapter memoAdapter_ = null;
	/**
	 * Looked up once in onCreate; their enabled state, images and listeners are reassigned on
	 * every setFontSize call.
	 */
	private ImageView smallBtn_;
	private ImageView largeBtn_;

	@Override
	public void onCreate(Bundle saveInstancceState) {
		super.onCreate(saveInstancceState);
		setContentView(R.layout.memo_list_view);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		// フォントサイズ処理
		setHeader(this);
		// The font buttons are only looked up here; setFontSize(0) at the end of onResume wires
		// them.
		smallBtn_ = (ImageView) findViewById(R.id.small);
		largeBtn_ = (ImageView) findViewById(R.id.large);

	}

	public void onResume() {
		// Must come before setFontSize(0) below, which dereferences memoAdapter_.
		showList();
		super.onResume();

		// Export Button処理
		Button mailBtn = (Button) findViewById(R.id.mail);
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
				getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			// Counts memos of every type. The count is read again on each resume, so adding the
			// first memo re-enables export when this screen comes back.
			String sql = "SELECT COUNT(*) AS cnt FROM trn_memo";
			cursor = mDB.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDB != null) {
				mDB.close();
			}
		}
		// With zero memos the button is disabled and shown gray, and no click listener is attached
		// in this branch.
		if (count == 0) {
			mailBtn.setEnabled(false);
			mailBtn.setBackgroundResource(ResourceConverter.convertId(R.drawable.mail_export_gray));
		} else {
			mailBtn.setEnabled(true);
			mailBtn.setBackgroundResource(ResourceConverter.convertId(R.drawable.mail_export));
			// Shows the tapped image on press and restores the normal one on any other action;
			// returning false lets the click listener still fire.
			mailBtn.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((Button) v).setBackgroundResource(ResourceConverter.convertId(R.drawable.mail_export_tap));
						break;
					default:
						((Button) v).setBackgroundResource(ResourceConverter.convertId(R.drawable.mail_export));
						break;
					}
					return false;
				}
			});
			mailBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String csvPath = getCsvFile();
					// A null path means the CSV could not be written, so no mail intent is
					// started.
					if (csvPath == null) {
						return;
					}
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The recipient list is empty and the type is the mail message MIME type, so
					// the user picks the app and the address.
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
					intent.putExtra(Intent.EXTRA_SUBJECT,
							getString(ResourceConverter.convertId(R.string.ja_memoListSubject)));
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(csvPath)));
					intent.setType("message/rfc822");
					startActivity(intent);
				}
			});
		}
		// A change of 0 leaves the size as stored, but still sets the button states and refreshes
		// the list.
		setFontSize(0);
	}

	// CSVファイルを作成
	private String getCsvFile() {
		// CSV作成
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
				getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		// 項目生成
		StringBuffer noteData = new StringBuffer();
		// Every header is wrapped in double quotes and joined by commas; the length check keeps a
		// comma off the first field, so headers A and B give "A","B" and then CRLF.
		for (String header : getResources().getStringArray(ResourceConverter.convertId(R.array.ja_memoCsvHeader))) {
			if ( noteData.length() > 0) {
				noteData.append(",");
			}
			noteData.append("\"");
			noteData.append(header);
			noteData.append("\"");
		}
		noteData.append("\r\n");
		// 内容生成
		for (int i = 0; i < new int[] { 1, 2, 5, 4, 3 }.length; i++) {
			List<Memo> memoList = getMemoList(mDB, new int[] { 1, 2, 5, 4, 3 }[i]);
			for (int k = 0; k < memoList.size(); k++) {
				// A null name exports as an empty field; embedded quotes are doubled, so a"b
				// becomes a""b.
				String memo = "";
				if (memoList.get(k).getName() != null) {
					memo = memoList.get(k).getName().replaceAll("\"", "\"\"");
				}
				noteData.append("\"");
				// Each row is "group","name","content","lastModified" with CRLF. Type 3 always
				// exports a full-width dash as its name, and types 4 and 5 keep the stored name.
				switch(memoList.get(k).getType()) {
				case 1:
					noteData.append(getString(ResourceConverter.convertId(R.string.ja_sessionGroup)));
					// Session and endai rows export the looked-up title instead of the stored
					// name. That title is quote-doubled too, and it is "" when no row matches.
					memo = String.valueOf(getSessionName(mDB, memoList.get(k).getId())).replaceAll("\"", "\"\"");
					break;
				case 2:
					noteData.append(getString(ResourceConverter.convertId(R.string.ja_endaiGroup)));
					memo = String.valueOf(getEndaiName(mDB, memoList.get(k).getId())).replaceAll("\"", "\"\"");
					break;
				case 3:
					noteData.append(getString(ResourceConverter.convertId(R.string.ja_kojinGroup)));
					memo = "\uff0d";
					break;
				case 4:
					noteData.append(getString(ResourceConverter.convertId(R.string.ja_exhibitorGroup)));
					break;
				case 5:
					noteData.append(getString(ResourceConverter.convertId(R.string.ja_personGroup)));
					break;
				}
				noteData.append("\",\"");
				noteData.append(memo);
				noteData.append("\",\"");
				noteData.append(memoList.get(k).getContent().replaceAll("\"", "\"\""));
				noteData.append("\",\"");
				// The timestamp is written without quote doubling; it is the 16-character value
				// cut in getMemoList.
				noteData.append(memoList.get(k).getLastModified());
				noteData.append("\"\r\n");
			}
		}
		// The database is closed before any file work, so a file error never leaves it open.
		mDB.close();

		// 既存のCSVファイルを削除
		File outdir = new File(Environment.getExternalStorageDirectory() + "/"
				+ Common.extractMatchString("([a-zA-Z0-9]+)$", getPackageName()));
		outdir.mkdirs();
		// Every file whose name starts with MySchedule_ is deleted, so only the newest export is
		// left. A null listing is skipped.
		File[] oldFiles = outdir.listFiles();
		if (oldFiles != null) {
			for (File file : oldFiles) {
				if (file.getName().startsWith("MySchedule_")) {
					file.delete();
				}
			}
		}

		// 新規CSVファイルに書き出し
		File file = new File(outdir, "MySchedule_"
				+ new SimpleDateFormat("yyyyMMddHHmm").format(new Date())
				+ ".csv");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Shift_JIS is written with CRLF line ends. If the write fails, null is
			// returned.
			fos.write(noteData.toString().getBytes("Shift_JIS"));
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// A failure to flush or close is only logged; the path is still returned.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file.getAbsolutePath();
	}

	/**
	 * Returns session_name from the first matching row, or "" when no row matches. A NULL column
	 * comes back as null, which the caller's String.valueOf turns into the text "null".
	 */
	private String getSessionName(SQLiteDatabase mDB, long fieldId) {
		// セッション名を取得
		String sql = "SELECT session_name FROM trn_session WHERE pk_trn_session = ?";
		Cursor cursor = null;
		try {
			cursor = mDB.rawQuery(sql, new String[] { Long.toString(fieldId) });
			// The loop returns on the first row, so it acts as a single-row check.
			while (cursor.moveToNext()) {
				// セッション名
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return "";
	}

	/**
	 * Same pattern as getSessionName for trn_endai: first endai_name, or "" when no row matches.
	 */
	private String getEndaiName(SQLiteDatabase mDB, long fieldId) {
		// 演題名を取得
		String sql = "SELECT endai_name FROM trn_endai WHERE pk_trn_endai = ?";
		Cursor cursor = null;
		try {
			cursor = mDB.rawQuery(sql, new String[] { Long.toString(fieldId) });
			while (cursor.moveToNext()) {
				// 演題名
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return "";
	}
	
	// 画面表示用リスト情報を取得する
	private void showList() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();

		// typeList and titleIdList are parallel arrays; index i pairs a memo type with its group
		// label.
		int[] typeList = { 1, 2, 5, 4, 3 };
		int[] titleIdList = { ResourceConverter.convertId(R.string.ja_sessionGroup), ResourceConverter.convertId(R.string.ja_endaiGroup), ResourceConverter.convertId(R.string.ja_personGroup), ResourceConverter.convertId(R.string.ja_exhibitorGroup), ResourceConverter.convertId(R.string.ja_kojinGroup) };
		List<Memo> memoList = new ArrayList<Memo>();

		for (int i = 0; i < typeList.length; i++) {
			List<Memo> li = getMemoList(mDB, typeList[i]);
			if (li.size() > 0) {
				// A separator entry is added only for a non-empty group. It has id -1 and type 0,
				// and its label goes in the content slot because getTitle reads content. Three
				// session memos give the session group label followed by a full-width "（3）", then
				// the three rows.
				memoList.add(new Memo(Long.valueOf(-1), 0, "", getResources()
						.getString(titleIdList[i]) + "\uff08" + li.size() + "\uff09", ""));
			}
			memoList.addAll(li);
		}

		memoAdapter_ = new CustomAdapter(getApplicationContext(),
				R.layout.memo_list_row, memoList);

		// リストビューへ反映
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(memoAdapter_);
		FrameLayout fl = (FrameLayout) findViewById(R.id.emptyframe);
		TextView emptyTv = (TextView) findViewById(android.R.id.empty);
		// The numbers are the View visibility codes: 0 is VISIBLE and 8 is GONE. With no memos,
		// the empty frame and web view are shown and the bottom area is hidden.
		if (memoList.size() == 0) {
			fl.setVisibility(0);
			emptyTv.setVisibility(8);
			((LinearLayout) findViewById(R.id.bottomArea)).setVisibility(8);
			WebView webView = (WebView) findViewById(R.id.emptywebview);
			webView.setVisibility(0);
			webView.setVerticalScrollbarOverlay(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Move events are consumed so the page cannot be scrolled by dragging; all
					// other events pass on.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						return true;
					}else{
						return false;
					}
				}
			});
			MyResources.loadEmptyMessageToWebView(getApplicationContext(), 6,webView);
		} else {
			emptyTv.setVisibility(8);
			fl.setVisibility(8);
			((LinearLayout) findViewById(R.id.bottomArea)).setVisibility(0);
		}

		// The adapter holds the Memo objects already read, so the database can be closed here.
		mDB.close();
	}

	private List<Memo> getMemoList(SQLiteDatabase mDB, int type) {
		List<Memo> memoList = new ArrayList<Memo>();
		Cursor cursor = null;
		try {
			// Returns one type's memos, newest first by last_modified.
			String sql = "SELECT pk_trn_memo, last_modified, memo, name FROM trn_memo WHERE type = ? ORDER BY last_modified DESC";
			cursor = mDB.rawQuery(sql, new String[] { Integer.toString(type) });
			while (cursor.moveToNext()) {
				Long pkTrnMemo = cursor.getLong(0);
				// Keeps the first 16 characters of last_modified; a shorter value makes substring
				// throw.
				String lastModified = cursor.getString(1).substring(0, 16);
				String memo = cursor.getString(2);
				String name = cursor.getString(3);
				// Constructor order is id, type, lastModified, content, name, so the memo column
				// becomes the content.
				Memo data = new Memo(pkTrnMemo, type, lastModified, memo, name);
				memoList.add(data);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return memoList;
	}

	// フォントサイズの制御

	/**
	 * フォントを変更する
	 * 
	 * @param actPoint フォントサイズの変更量
	 */
	private void setFontSize(int actPoint) {
		// 変更後のフォントを取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
				getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		// The font size lives in the settings row with key 3; the new value is the stored value
		// plus actPoint and is written back at once.
		String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
		Cursor cursor = mDB.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		Integer fontSize = cursor.getInt(0);
		cursor.close();
		// 変更後のフォントを計算
		Integer newFontSize = fontSize + actPoint;
		// フォント情報を更新
		ContentValues values = new ContentValues();
		values.put("font_size", newFontSize);
		mDB.update("sys_settei", values, "pk_sys_settei=3", null);
		// 縮小ボタンの表示切替
		if (newFontSize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_
					.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
			smallBtn_.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // ボタン押されたとき
						smallBtn_
								.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
						break;
					default:
						smallBtn_
								.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
						break;
					}
					return false;
				}
			});
			smallBtn_.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					smallBtn_
							.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
					// Each click calls setFontSize again, which saves the new size and rebinds
					// both buttons for the new value.
					setFontSize(-2);
				}
			});
		} else {
			smallBtn_.setEnabled(false);
			smallBtn_
					.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
		}
		// 拡大ボタンの表示切替
		if (newFontSize < 20) {
			largeBtn_.setEnabled(true);
			largeBtn_
					.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
			largeBtn_.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // ボタン押されたとき
						largeBtn_
								.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
						break;
					default:
						largeBtn_
								.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
						break;
					}
					return false;
				}
			});
			largeBtn_.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					largeBtn_
							.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
					setFontSize(2);
				}
			});
		} else {
			largeBtn_.setEnabled(false);
			largeBtn_
					.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
		}
		mDB.close();
		// The size is also saved through MyFontSize because getView reads it from there, not from
		// the database.
		MyFontSize.saveFontSize(getApplicationContext(), newFontSize);
		// Redraws the rows so getView applies the new size; this throws if showList has not yet
		// run.
		memoAdapter_.notifyDataSetChanged(); // フォントサイズ変更をリストに反映

	}

	/**
	 * ヘッダーを設定する
	 * 
	 * @param topActivity ホームアイコンのクリック処理に使うActivity
	 */
	private void setHeader(Activity topActivity) {
		ImageView leftBtn = (ImageView) findViewById(R.id.headerlefticon);
		// The home icon's click handling is delegated to MyResources with this activity.
		MyResources.setHomeIconClick(topActivity, leftBtn);
		int resId = ResourceConverter.convertId(R.string.ja_memo);
		((TextView) findViewById(R.id.headertitle)).setText(resId);
		setHeaderRightIcon();
	}

	private void setHeaderRightIcon() {
		final int addMemoId = ResourceConverter
				.convertId(R.drawable.add_memo);
		final int addMemoTapId = ResourceConverter
				.convertId(R.drawable.add_memo_tap);
		// The header's right icon opens MemoActivity to add a new personal memo, type "3".
		ImageView addButton = (ImageView) findViewById(R.id.headerrighticon);
		addButton.setImageResource(addMemoId);
		addButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setImageResource(addMemoTapId);
					break;
				default:
					((ImageView) v).setImageResource(addMemoId);
					break;
				}
				return false;
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MemoListActivity.this,
						MemoActivity.class);
				intent.putExtra("type", String.valueOf(3)); // 個人メモ
				// Request code 0 makes onActivityResult rebuild the list when the editor returns.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and the list is rebuilt whatever the result code is.
		switch (requestCode) {
		case 0:
			showList();
			break;
		}
	}

	// メモリスト表示用クラス
	private class Memo {
		/**
		 * id is -1 and type is 0 for group separator entries made in showList; real memos carry
		 * their database key and type.
		 */
		private Long id;
		private int type;
		private String content;
		private String lastModified;
		private String name;

		public Memo(Long id, int type, String lastModified, String content,
				String name) {
			this.id = id;
			this.type = type;
			this.content = content;
			this.lastModified = lastModified;
			this.name = name;
		}

		public Long getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getTitle() {
			// The title is the trimmed content up to the first newline, so "Lunch\nroom B" shows
			// "Lunch". Because of the trim, a newline can never sit at index 0.
			String title = content.trim();
			int breakpoint = title.indexOf("\n");
			if (breakpoint > 0) {
				title = title.substring(0, breakpoint);
			}

			return title;
		}

		public String getLastModified() {
			return lastModified;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * リストビューのカスタムアダプタ
	 */
	class CustomAdapter extends ArrayAdapter<Memo> {
		private Context context;
		private int textViewResourceId;
		/**
		 * The same list given to the superclass; getView reads entries from it by position.
		 */
		private List<Memo> memos;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId,
				List<Memo> memos) {
			super(context, textViewResourceId, memos);
			this.context = context;
			this.textViewResourceId = textViewResourceId;
			this.memos = memos;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so a fresh row is inflated for every position.
			View view = null;

			Memo memo = memos.get(position);
			// Type 0 marks a separator entry, which shows only its group label.
			if (memo.getType() == 0) {
				view = inflater.inflate(R.layout.memo_list_sep, null);
				TextView tv = (TextView) view.findViewById(R.id.groupName);
				tv.setText(memo.getTitle());
				tv.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));
			} else {
				view = inflater.inflate(textViewResourceId, null);
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.linearLayout);
				linearLayout.setClickable(true);
				// The memo id and type are stored as keyed tags, so the shared click listener
				// reads them from the clicked view and passes them to MemoActivity as strings.
				linearLayout.setTag(ResourceConverter.convertId(R.string.ja_tag1), memo.getId());
				linearLayout.setTag(ResourceConverter.convertId(R.string.ja_tag2), memo.getType());
				linearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MemoListActivity.this,
								MemoActivity.class);
						intent.putExtra("memoId", v.getTag(ResourceConverter.convertId(R.string.ja_tag1))
								.toString());
						intent.putExtra("type", v.getTag(ResourceConverter.convertId(R.string.ja_tag2))
								.toString());
						startActivityForResult(intent, 0);
					}
				});

				// タイトルの設定
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(memo.getTitle());
				title.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				// 最終更新時刻の設定
				TextView lastUpDate = (TextView) view
						.findViewById(R.id.lastupdate);
				lastUpDate.setText(memo.getLastModified());
				lastUpDate.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				// 「詳細」情報ボタンの設定
				ImageView detailButton = (ImageView) view
						.findViewById(R.id.detailButton);
				detailButton.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_info_tap));
							break;
						default:
							((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.wn_list_info));
							break;
						}
						return false;
					}
				});
				// The detail button opens a screen that depends on the memo type. Type 3 and any
				// other type hide the button; INVISIBLE keeps its space in the row.
				switch (memo.getType()) {
				case 1:
					// セッションの詳細を表示
					detailButton.setTag(memo.getId());
					detailButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String memoId = v.getTag().toString();
							Intent intent = new Intent(
									MemoListActivity.this,
									SessionInfoActivity.class);
							intent.putExtra("text", memoId);
							startActivity(intent);
						}
					});
					break;
				case 2:
					// 演題の詳細を表示
					detailButton.setTag(memo.getId());
					detailButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The memo key is used as the endai key. The session of that endai is
							// looked up, then every endai in that session with a memo row under
							// the same key is collected, and the list's toString form, such as
							// "[12, 15]", is passed on with the memo id.
							String memoId = v.getTag().toString();
							// 演題に対するセッションのIDを取得
							MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
									getApplicationContext());
							SQLiteDatabase mDB = helper.getReadableDatabase();
							String sql = "SELECT fk_trn_session FROM trn_endai WHERE pk_trn_endai = ?";
							Cursor cursor = mDB.rawQuery(sql,
									new String[] { memoId });
							cursor.moveToFirst();
							// セッションのIDを取得
							String sessionId = cursor.getString(0);
							cursor.close();
							// セッションに紐づくメモ付きの演題を取得
							sql = "SELECT pk_trn_endai FROM trn_endai INNER JOIN trn_memo ON trn_endai.pk_trn_endai = trn_memo.pk_trn_memo WHERE fk_trn_session = ?";
							cursor = mDB.rawQuery(sql,
									new String[] { sessionId });
							List<Integer> items = new ArrayList<Integer>();
							while (cursor.moveToNext()) {
								int fkData = cursor.getInt(0);
								items.add(fkData);
							}
							cursor.close();
							mDB.close();
							// 演題詳細表示起動
							PasswordChecker pChecker = new PasswordChecker(
									MemoListActivity.this, memoId,
									items.toString());
							pChecker.showPasswordCheckDialog();
						}
					});
					break;
				case 4:
					// 展示物ブースの詳細を表示
					detailButton.setTag(memo.getId());
					detailButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag is parsed back to an int because TenjiActivity receives "id"
							// as an int extra, together with showLink 1.
							int memoId = Integer.valueOf(v.getTag().toString());
							Intent intent = new Intent(
									MemoListActivity.this,
									TenjiActivity.class);
							intent.putExtra("id", memoId);
							intent.putExtra("showLink", 1); // リンク表示
							startActivity(intent);
						}
					});
					break;
				case 5:
					// 著作者・演者リスト詳細画面表示
					detailButton.setTag(memo.getName());
					detailButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//ボタンに設定した"著作者・演者名"（検索用）を取得
							String name = v.getTag().toString();
							// 著作者・演者リスト詳細画面を表示
							Intent intent = new Intent(
									MemoListActivity.this,
									ZachoEnjaActivity.class);
							intent.putExtra("name", name);
							startActivity(intent);
						}
					});
					break;
				default:
					// 「詳細」情報ボタン非表示
					detailButton.setVisibility(View.INVISIBLE);
					break;
				}
			}

			return view;
		}
	}

}
