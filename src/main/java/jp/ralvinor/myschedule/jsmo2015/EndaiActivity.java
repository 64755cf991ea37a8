/*
 * Shows a swipeable pager of endai entries and lets the user change the font size, bookmark the
 * current entry and open a popup of per-entry actions. onCreate takes the starting id from the
 * "text" extra and the page list from the "items" extra, or else from the database (every entry in
 * the same session). It builds an EndaiPagerAdapter and registers a page listener that marks each
 * selected entry read and rebinds the header buttons through editAnyButtons. The endaiId field is
 * shared state: editAnyButtons overwrites it on each page change and resume, and the bookmark,
 * dialog and popup listeners read it when clicked, so they act on the page currently shown. The
 * font size lives in row 3 of sys_settei, and setFontSize both updates that row and rebuilds the
 * button states.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.jsmo2015.util.BookmarkCalendarDialog;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Screen for reading endai entries one page at a time, backed by the app's SQLite tables.
 */
public class EndaiActivity extends Activity {

	private ViewPager viewPager_;
	/**
	 * Endai ids in page order; the pager position is the index into this list.
	 */
	private List<Integer> items_ = new ArrayList<Integer>();
	private ImageView smallBtn_;
	private ImageView largeBtn_;
	/**
	 * Application context used for database helpers, read status, tags and toasts; set in onCreate
	 * before anything reads it.
	 */
	private Context Context_ = null;
	/**
	 * Id the header buttons act on; first parsed from the "text" extra, then replaced by
	 * editAnyButtons for whichever page is shown.
	 */
	private int endaiId;
	/**
	 * Lets onResume skip the read-status refresh on the resume that directly follows onCreate.
	 */
	private boolean IsFirstCreate_ = true;
	/**
	 * Most recently shown popup, kept so onPause can dismiss it.
	 */
	private PopupList Popup_ = null;
	/**
	 * Name of the current entry, filled by editAnyButtons and passed as the title to MemoActivity.
	 */
	private String PopListMemoEndaiName_ = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Common.gcForLowSpec();
        setContentView(R.layout.shoroku);

		// ローカライズ
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

    	Context_ = getApplicationContext();

		// ヘッダー設定
		setHeader(this);

		// ボタン定義
		smallBtn_ = (ImageView) findViewById(R.id.small);
		largeBtn_ = (ImageView) findViewById(R.id.large);

		String text = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			text = extras.getString("text");
			// The "text" extra must be a decimal integer, or parseInt throws
			// NumberFormatException.
			endaiId = Integer.parseInt(text);

			if (extras.getString("items") != null) {
				// The items extra is parsed from a list's string form by removing brackets and
				// spaces and then splitting on commas; for example "[12, 15, 20]" becomes
				// "12,15,20" and then the ids 12, 15 and 20.
				String[] itemsStrSplited = extras.getString("items")
						.replace("[", "")
						.replace("]", "")
						.replaceAll(" ", "")
						.split(",");

				for (int i=0; i<itemsStrSplited.length; i++) {
					items_.add(Integer.parseInt(itemsStrSplited[i]));
				}
			}
		}
		// With no list passed in, the pages become every entry in the starting entry's session,
		// ordered by id.
		if (items_.size() == 0) {
			items_ = getIdList(text);
		}
		
		
		viewPager_ = (ViewPager) findViewById(R.id.shorokuPager);
		// The gap between pages is 20 passed through Common.pixelToDip.
		viewPager_.setPageMargin((int) Common.pixelToDip(20, this));


		// setup pager adapter
		PagerAdapter pagerAdapter = new EndaiPagerAdapter(this, items_);
		// setup callback(called on changed page)
		viewPager_.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Keeps the adapter's neighbours one step away created and releases pages two steps
			// away. At the ends the positions passed can be out of range: selecting page 0 passes
			// -2 and -1.
			@Override
			public void onPageSelected(int position) {
				((EndaiPagerAdapter) viewPager_.getAdapter()).scrollToTop(position);
				((EndaiPagerAdapter) viewPager_.getAdapter()).removeWebView(position-2);
				((EndaiPagerAdapter) viewPager_.getAdapter()).removeWebView(position+2);
				((EndaiPagerAdapter) viewPager_.getAdapter()).createWebView(position-1);
				((EndaiPagerAdapter) viewPager_.getAdapter()).createWebView(position+1);
				
				// Rebinds the bookmark and popup buttons to the new page's id before it is marked
				// read; getCurrentItem equals position here.
				editAnyButtons(items_.get(viewPager_.getCurrentItem()));
				// 既読に
				int eId = items_.get(viewPager_.getCurrentItem());
				// Status 1 marks the newly shown entry read, then only that page's read indicator
				// is redrawn.
				ReadStatus.setEndaiReadStatus(Context_, eId, 1);
				((EndaiPagerAdapter) viewPager_.getAdapter()).invalidateReadStatus(position);
			}
		});
		// セットアダプター
		viewPager_.setAdapter(pagerAdapter);
		
		// 開く時に既読にする。
		ReadStatus.setEndaiReadStatus(Context_, endaiId, 1);
		// Runs after setAdapter so the position is valid; if the starting id is not in items_, the
		// pager opens at page 0.
		viewPager_.setCurrentItem(getCurrentPosition(text, items_));
		

		// フォントサイズ判定
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		// The font size is a single row with key 3. The code assumes the row exists, because
		// getInt is called without checking moveToFirst.
		String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";	// フォント設定取得
		Cursor cursor = mDB.rawQuery(sql, new String[0]);
		cursor.moveToFirst();
		Integer fontSize = cursor.getInt(0);
		cursor.close();
		// The shrink button is enabled only above 12 and the enlarge button only below 20. Because
		// each step is 2, a size of 14 can go down to 12 and then no further.
		if (fontSize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
			// Shows the pressed image on ACTION_DOWN and restores the normal image on any other
			// action; returning false lets the click still be delivered.
			smallBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
							break;
						default:
							smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
							break;
					}
					return false;
				}
			});
			smallBtn_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFontSize(-2);
				}
			});

		}
		else {
			// At 12 or below the shrink button is disabled, grayed and given no listeners here.
			smallBtn_.setEnabled(false);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
		}

		if (fontSize < 20) {
			largeBtn_.setEnabled(true);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
			largeBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
							break;
						default:
							largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
							break;
					}
					return false;
				}
			});
			largeBtn_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFontSize(2);
				}
			});
		}
		else {
			largeBtn_.setEnabled(false);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
		}

		mDB.close();

		// Set here so that the onResume that follows onCreate does only the first-time path.
		IsFirstCreate_ = true;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// A step of 0 rereads the stored size without changing it, reapplies both button states
		// and pushes the size to the pager.
		setFontSize(0);
		// Reloads the entry name and bookmark state for the page shown, since the entry may have
		// been bookmarked or unbookmarked while this screen was paused.
		editAnyButtons(items_.get(viewPager_.getCurrentItem()));

		if (IsFirstCreate_) {
			IsFirstCreate_ = false;
		}
		else {
			// On every resume after the first, each page's read indicator is refreshed from stored
			// status.
			int size = items_.size();
			for (int i = 0; i < size; i++) {
				((EndaiPagerAdapter) viewPager_.getAdapter()).invalidateReadStatus(i);
			}
		}
	}


	@Override
	protected void onPause() {
		// The popup is dismissed before the activity pauses so it does not stay attached to a view
		// that is going away.
		if (Popup_ != null && Popup_.isShowing()) {
			Popup_.dismiss();
		}
		super.onPause();
	}


	/**
	 * Linear search for the starting id. The comparison unboxes the Integer, so values are
	 * compared, not references: with ids [12, 15, 20] and text "15" the result is 1. If no id
	 * matches, the result is 0.
	 */
	private int getCurrentPosition(String text, List<Integer> idList) {
		int i;
		for (i = 0; i < idList.size(); i++) {
			if (idList.get(i) == Integer.parseInt(text)) {
				return i;
			}
		}
		return 0;
	}
	
	
	// フォントサイズ変更
	private void setFontSize(int point) {
		// Reads the stored size, adds point, writes the sum back and rebuilds the buttons around
		// the new value; for example 18 + 2 = 20 disables enlarge, while 14 - 2 = 12 disables
		// shrink. Nothing clamps the sum, so the range holds only because the buttons that pass ±2
		// are gated by the same bounds.
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();

		String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";	// フォント設定取得
		Cursor cursor = mDB.rawQuery(sql, new String[0]);
		cursor.moveToFirst();
		Integer fontSize = cursor.getInt(0);
		cursor.close();

		Integer newFontSize = fontSize+point;

		// Update
		ContentValues values = new ContentValues();
		values.put("font_size", newFontSize);
		mDB.update("sys_settei", values, "pk_sys_settei=3", null);


		// フォントサイズ判定
		if (newFontSize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
			smallBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
							break;
						default:
							smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
							break;
					}
					return false;
				}
			});
			smallBtn_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the listener set in onCreate, this one also shows the pressed image
					// before it recurses into setFontSize(-2).
					smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
					setFontSize(-2);
				}
			});
		}
		else {
			smallBtn_.setEnabled(false);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
		}

		if (newFontSize < 20) {
			largeBtn_.setEnabled(true);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
			largeBtn_.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
							break;
						default:
							largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
							break;
					}
					return false;
				}
			});
			largeBtn_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
					setFontSize(2);
				}
			});
		}
		else {
			largeBtn_.setEnabled(false);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
		}

		mDB.close();


		// The new size is saved through MyFontSize as well as sys_settei, and the adapter is then
		// told to apply it to its pages.
		MyFontSize.saveFontSize(getApplicationContext(), newFontSize);
		// フォントサイズの修正
		((EndaiPagerAdapter) viewPager_.getAdapter()).modifyFontSize();
	}








	/**
	 * マイリストボタン、ポップアップボタンを変更
	 */
	protected void editAnyButtons(int prTrnEndai) {
		// Set first so the queries below, and the listeners that read the field later, all use
		// this page's id.
		endaiId = prTrnEndai;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		// 演題名取得
		Cursor cursor = null;
		String sql =
			"SELECT mst_kaijo.pk_mst_kaijo, endai_name " +
			"FROM trn_endai " +
			"INNER JOIN trn_session " +
			"ON trn_endai.fk_trn_session = trn_session.pk_trn_session " +
			"INNER JOIN mst_kaijo " +
			"ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo "+
			"WHERE pk_trn_endai=?";
		try {
			cursor = mDB.rawQuery(sql, new String[] {Integer.toString(endaiId)});
			cursor.moveToFirst();
			// The hall key in column 0 is read but not kept; only the entry name is stored. The
			// code assumes the join returns a row.
			cursor.getString(0);
			String endaiName = cursor.getString(1);

			PopListMemoEndaiName_ = endaiName;
		}
		finally {
			if (cursor!=null) {cursor.close();}
		}


		// マイリストボタン調整
		ImageView dummy1 = (ImageView)findViewById(R.id.mylistdummy1);
		ImageView dummy2 = (ImageView)findViewById(R.id.mylistdummy2);
		// Resizes the bookmark button area for the screen size using the two placeholder views.
		MyResources.adjustMylistButtonByScreen(Context_, dummy1, dummy2);

		// マイリストボタン
		final Button myListBtn = (Button)findViewById(R.id.mylistbutton);
		// This state only picks the initial icon; the click listener below checks the database
		// again when it is clicked.
		boolean isBookmark = Bookmark.isEndaiBookmarked(endaiId, mDB);

		// ブックマークアイコン設定（1:非登録状態、0:登録状態）
		MyResources.setMyListBtnImageText(this, myListBtn, (isBookmark)? 0:1);

		// The bookmark state is checked at click time on a writable database of its own, so the
		// toggle follows the stored state rather than the icon.
		myListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getWritableDatabase();

				// 登録されている場合の処理
				if (Bookmark.isEndaiBookmarked(endaiId, mDB)) {
					// 削除処理
					if (Bookmark.resetBookmark(endaiId, mDB, EndaiActivity.this)) {
						// After a successful removal, both the bookmark and program screens are
						// flagged for refresh, the icon switches to "not registered" and a removal
						// toast is shown.
						Common.setRefreshForBookmark(EndaiActivity.this);
						Common.setRefreshForProgram(EndaiActivity.this);

						MyResources.setMyListBtnImageText(EndaiActivity.this, myListBtn, 1);

						MyResources.showRegDelToast(Context_, false);
					}
				}
				// 登録されていない場合の処理
				else {
					// カレンダーダイアログを表示すべき場合は、カレンダーダイアログを表示する
					BookmarkCalendarDialog dialog = new BookmarkCalendarDialog(EndaiActivity.this);
					// When the calendar dialog is wanted, registration happens in the dialog's
					// listener from getDialogInterfaceOnClickListener; otherwise the entry is
					// registered here directly.
					if (dialog.shouldShowDialog()) {
						dialog.setOnClickListener(getDialogInterfaceOnClickListener());
						dialog.showDialog();
					} else {	// カレンダーダイアログを表示しない場合は登録処理を行う
						// bookmark登録
						if (Bookmark.getCount(mDB) < 200) {
							if (Bookmark.setBookmark(endaiId, mDB, EndaiActivity.this)) {
								Common.setRefreshForBookmark(EndaiActivity.this);
								Common.setRefreshForProgram(EndaiActivity.this);

								MyResources.setMyListBtnImageText(EndaiActivity.this, myListBtn, 0);

								MyResources.showRegDelToast(Context_, true);
							}
						} else {
							// 最大登録数表示
							EndaiActivity.this.showMaxAlertDialog();
						}
					}
				}

				mDB.close();
			}
		});


		// ポップアップボタン設定
		final ImageView popBtn = (ImageView)findViewById(R.id.headerrighticon);
		// Both image ids are resolved once and captured by the touch listener.
		final int imageId = ResourceConverter.convertId(R.drawable.icon_plus);
		popBtn.setImageResource(imageId);
		final int tapId = ResourceConverter.convertId(R.drawable.icon_plus_tap);
		popBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						popBtn.setImageResource(tapId);
						break;
					default:
						popBtn.setImageResource(imageId);
						break;
				}
				return false;
			}
		});
		popBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
				try {
					helper.getReadableDatabase();

					// 控えがある場合、タグがある場合
					SparseIntArray iconList = new SparseIntArray();
					// Popup icon states are keyed 1 for memo present, 2 for tag present and 3 for
					// read status; these keys line up with the types handled in
					// getPopupListListener.
					iconList.append(1, (hasMemo())? 1 : 0);
					iconList.append(2, (Tag.isExistEndaiTag(Context_, endaiId)) ? 1 : 0);

					// 既読状態を取得
					int readStatus = ReadStatus.getEndaiReadStatus(Context_, endaiId);

					iconList.append(3, readStatus);

					// ポップアップボタン設定
					Popup_ = new PopupList(Context_, popBtn, iconList);
					// リスナー登録
					Popup_.setClickListener(getPopupListListener());

					Popup_.show();
				}
				finally {
					// The helper is closed even if building or showing the popup throws.
					if (helper!=null) {helper.close();}
				}
			}
		});

		
    	// Closing the helper also closes mDB, which stayed open until here so the bookmark check
    	// could run.
    	if (helper!=null) {helper.close();}
	}

	
	/**
	 * Listener for the calendar dialog; on click it repeats the 200-entry limit check and
	 * registration of the direct path. The bookmark button is looked up when the listener is
	 * created.
	 */
	DialogInterface.OnClickListener getDialogInterfaceOnClickListener() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			final Button myListBtn = (Button)findViewById(R.id.mylistbutton);
			public void onClick(DialogInterface dialog, int id) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = null;

				try {
					mDB = helper.getWritableDatabase();

					if (Bookmark.getCount(mDB) < 200) {
						if (Bookmark.setBookmark(endaiId, mDB, EndaiActivity.this)) {
							Common.setRefreshForBookmark(EndaiActivity.this);
							Common.setRefreshForProgram(EndaiActivity.this);

							MyResources.setMyListBtnImageText(EndaiActivity.this, myListBtn, 0);

							MyResources.showRegDelToast(Context_, true);
						}
					} else {
						// 最大登録数表示
						EndaiActivity.this.showMaxAlertDialog();
					}
				}
				finally {
					// The helper is closed only if the writable database was actually opened.
					if (mDB != null) { helper.close(); }
				}
			}
		};

		return listener;
	}


	/**
	 * 控えがあるか判定
	 * @return 控えがある場合true
	 */
	private boolean hasMemo () {

		// 控えがあるか判定
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		// Counts memo rows keyed by endaiId with type 2 and returns true only when the count is
		// above zero. The early returns still pass through finally, which closes the cursor and
		// helper.
		Cursor cursor = null;
		try {
			SQLiteDatabase mDB = helper.getReadableDatabase();
			String sql = "SELECT count(*) FROM trn_memo WHERE pk_trn_memo = ? and type = ?";
			cursor = mDB.rawQuery(sql, new String[] {Integer.toString(endaiId), Integer.toString(2)});
			if (!cursor.moveToFirst()) {
				return false;
			}
			if (cursor.getInt(0) <= 0) {
				return false;
			}
		}
		finally {
			if (cursor != null) {cursor.close();}
			if (helper != null) { helper.close(); }
		}
    	return true;
	}


	/**
	 * Dispatches popup choices by type: 1 opens the memo screen, 2 the tag list, 3 sets read
	 * status to choice, and 4 the evaluation screen. Each passes endaiId along with the same type
	 * value 2 used in hasMemo.
	 */
	private PopupListOnItemClickListener getPopupListListener() {
		PopupListOnItemClickListener listener = new PopupListOnItemClickListener() {
			@Override
			public void onItemClick(int type, int choice) {
				switch (type) {
					case 1:
						Intent memoIntent = new Intent(EndaiActivity.this, MemoActivity.class);
						memoIntent.putExtra("memoId", Integer.toString(endaiId));
						memoIntent.putExtra("type", Integer.toString(2));
						memoIntent.putExtra("title", PopListMemoEndaiName_);
						// Request code 0; onActivityResult below does nothing with the result.
						startActivityForResult(memoIntent, 0);
						break;

					case 2:
						Intent tagIntent = TagCheckListActivity.createIntent(Context_, endaiId, 2, "");
						// createIntent can return null, and in that case nothing is started.
						if (tagIntent != null) {
							startActivity(tagIntent);
						}
						break;

					case 3:
						// 既読状態を変更
						ReadStatus.setEndaiReadStatus(Context_, endaiId, choice);

						// Only the page shown is redrawn, because choice was applied to endaiId,
						// which is that page's id.
						int position = viewPager_.getCurrentItem();
						((EndaiPagerAdapter) viewPager_.getAdapter()).invalidateReadStatus(position);

						// A toast is shown only for choice 2.
						if (choice == 2) {
							MyResources.showRegDelToast(Context_, true);
						}

						break;

					case 4:
						Intent intent = new Intent(EndaiActivity.this, EvaluateActivity.class);
						intent.putExtra("id", Integer.toString(endaiId));
						intent.putExtra("type", Integer.toString(2));
						startActivity(intent);
						break;
				}
			}
		};
		return listener;
	}
	
	/**
	 * Returns true when at least one evaluation row with this id and type has status 1; the caller
	 * owns db and keeps it open.
	 */
	private boolean isEvaluate(SQLiteDatabase db, String id, String type) {
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT COUNT(*) FROM trn_evaluation WHERE pk_trn_evaluation=? AND type=? AND status=1", new String[] {id, type});
			cursor.moveToFirst();
			if (cursor.getInt(0) > 0) {
				return true;
			} else {
				return false;
			}
		}
		finally {
			if (cursor != null) { cursor.close(); }
		}

	}
	
	/**
	 * @param pkTrnEndai 演題ID
	 * @return 同一セッションの演題IDリスト
	 */
	private List<Integer> getIdList(String pkTrnEndai) {
    	// The subquery finds the session of the given id, and the outer query returns every id in
    	// that session in ascending order, including the given one. An unknown id yields an empty
    	// list.
    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();
        List<Integer> idList = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
			// 同一セッションの演題IDを取得
			cursor = mDB.rawQuery(
					"SELECT pk_trn_endai FROM trn_endai " +
					"WHERE fk_trn_session IN (SELECT fk_trn_session FROM trn_endai WHERE pk_trn_endai = ?) " +
					"ORDER BY pk_trn_endai",
					new String[] {pkTrnEndai}
					);

	        while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
	        }
        }
        finally {
            if (cursor!=null) {cursor.close();}
        }
        // The database is closed only after the cursor has been closed in finally.
        mDB.close();
        return idList;
    }
	
	// Header設定
	private void setHeader(Activity activity) {
		// 左ボタン設定
		final ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
		// The left header icon gets its click behaviour from MyResources, and the title uses the
		// converted string id so it follows the chosen language.
		MyResources.setHomeIconClick(activity, leftBtn);

		// タイトル
		TextView tv  = (TextView) findViewById(R.id.headertitle);
		int resId = ResourceConverter.convertId(R.string.ja_shorokuTitle);
		tv.setText(resId);
	}
	
	private void showMaxAlertDialog() {
		String title = getString(ResourceConverter.convertId(R.string.ja_bookmarkOffTitle));
		int resId = ResourceConverter.convertId(R.string.ja_maxBookmarks);
		// 200 is formatted into the message and matches the limit used in both registration paths.
		String message = getString(resId, 200);
		Common.showDialog(this, title, message);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	

	/**
	 * No result is handled here; memo and tag icons are recomputed from the database each time the
	 * popup opens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
