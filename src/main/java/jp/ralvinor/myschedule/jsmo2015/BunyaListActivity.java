/*
 * Shows one subject area, whose ID comes from the launching Intent's "pkMstBunya" extra, as a list
 * of event dates, each with its count of presentations, and expands a date into its presentations
 * when the date is tapped. Each load runs a Runnable on a new Thread that fills bunyaKaisaibi_ or
 * bunyas_, then sends an empty Message to a Handler that builds the views on the UI thread. The
 * presentation query reads bunyaKaisaibi_ at bunyaIdx_, so the date list must already be loaded.
 * isFirst_, bunyaIdx_ and scrollY_ let the rebuild in onResume reopen the last date and scroll
 * offset after a row was tapped. Font size changes are queued in fonts_ and applied to the
 * existing views in small delayed slices.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/*
 * 専門分野別エントリー画面
 */
public class BunyaListActivity extends Activity implements FontCallbackInterface {
	
	// フォントサイズ変更時スレッド待機間隔(ms)、1回の処理件数
	private static final int MODIFY_FONT_INTERVAL = 10;
	
	// 表示分野ID
	private int pkMstBunya_ = 0;
	
	// 初回表示フラグ(falseの場合は選択状態とスクロール位置を復元する)
	private boolean isFirst_ = true;
	
	// スクロール位置保存用
	private int scrollY_ = 0;
	
	// 開催日一覧
	private List<ListItem> bunyaKaisaibi_ = null;
	
	// 選択した開催日
	private int bunyaIdx_;
	
	// 各分野一覧
	private List<ListItem> bunyas_ = null;
	
	// フォントサイズ変更用
	private int contentPosition_ = 0;
	/**
	 * Resume point for fontThread: index of the date group and of the row inside it where the next
	 * slice starts. Both go back to 0 when a full pass ends.
	 */
	private int bunyaPosition_ = 0;
	/**
	 * Font sizes waiting to be applied. The head is the size currently being applied and is
	 * removed only after a full pass; newer sizes wait behind it.
	 */
	private Queue<Integer> fonts_ = new LinkedList<Integer>();
	
	// 進捗ダイアログ
	private static ProgressDialog progressDialog_;
	
	/**
	 * Dismissed in onPause if it is showing.
	 */
	private PopupList Popup_ = null;

	//コンテキスト
	private Context Context_ = null;

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.bunya_list_view);

        // 言語切替ユーティリティ
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		//コンテキスト取得
		Context_ = this.getApplicationContext();
		
		// 選択した専門分野情報の取得
		Bundle extras = getIntent().getExtras();
		// Without extras, pkMstBunya_ stays 0 and every query below uses 0 as the subject area ID.
		if (extras != null) {
			// 選択した専門分野ID
			pkMstBunya_ = extras.getInt("pkMstBunya");
		}
		
		//ヘッダー部分設定
		String title = getBunyaName();
		// getBunyaName queries the database synchronously on the UI thread before the header is
		// filled.
		setHeader(this, title);
		
		//マイリスト登録ボタン調整
		ImageView dummy1 = (ImageView) this.findViewById(R.id.mylistdummy1);
		ImageView dummy2 = (ImageView) this.findViewById(R.id.mylistdummy2);
		
		// The two placeholder ImageViews are handed to MyResources together with the application
		// context; what changes on screen is decided there.
		MyResources.adjustMylistButtonByScreen(Context_,dummy1,dummy2);

	}

	/**
	 *　onResume
	 */
	@Override
	public void onResume() {
		// This activity is passed as the FontCallbackInterface, together with the small and large
		// size icons.
		super.onResume();
		
		//フォントサイズ変更処理クラス読み込み
		new FontUtil(this, (ImageView) findViewById(R.id.small), (ImageView) findViewById(R.id.large)).setFontSize(0);
		
		// マイリスト登録ボタン処理
		final Button myListBtn = (Button) findViewById(R.id.mylistbutton);
		//レイアウト初期化
		boolean isBookmarked = BookmarkOther.isBookmarked(3, pkMstBunya_, Context_);
		// Image state 0 means registered and 1 means not registered; the click handler below uses
		// the same mapping.
		MyResources.setMyListBtnImageText(this, myListBtn, isBookmarked ? 0 : 1);
		//Click時
		myListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 更新クエリ用コネクション取得
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(BunyaListActivity.this);
				SQLiteDatabase db = helper.getReadableDatabase();
				// The state is read before updateBookmark toggles it, so the button and toast show
				// the state after the toggle. For example, a registered entry gets image 1 and the
				// removal toast, and only then is it removed.
				if (BookmarkOther.isBookmarked(3, pkMstBunya_, db)) {
					// マイリスト登録済→解除
					MyResources.setMyListBtnImageText(BunyaListActivity.this, myListBtn, 1);
					MyResources.showRegDelToast(Context_,false);
				} else {
					// マイリスト未登録→登録
					MyResources.setMyListBtnImageText(BunyaListActivity.this, myListBtn, 0);
					MyResources.showRegDelToast(Context_,true);
				}
				// マイリスト登録変更
				BookmarkOther.updateBookmark(3, pkMstBunya_, db);
				// マイリストを更新する
				Common.setRefreshForBookmark(BunyaListActivity.this);
				// Closed only after the refresh flag is set, so every call above shares this one
				// connection.
				db.close();
			}
		});

		// 開催日を取得
		this.searchKaisaibi();

	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed here so the popup is not left attached to a window that is going away.
		if (Popup_ != null && Popup_.isShowing()) {
			Popup_.dismiss();
		}
		
	}

	/**
	 * OnItemClickListener取得
	 */
	private PopupListOnItemClickListener getPopupListListener() {
		PopupListOnItemClickListener listener = new PopupListOnItemClickListener() {
			/**
			* 選択時イベント
			* @param type : int : ポップアップの種別
			* @param choice : int : 選択位置
			*/
			public void onItemClick(int type, int choice) {
				// Only type 0 (my list) is handled; any other type does nothing.
				if (type == 0) {
					/**
					 * マイリスト
					 */
					
					// コネクション取得
					MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
					try {
						// 更新クエリ用コネクション取得
						SQLiteDatabase db = helper.getReadableDatabase();
						
						// マイリスト登録変更
						BookmarkOther.updateBookmark(3, pkMstBunya_, db);
						
						// マイリストを更新する
						Common.setRefreshForBookmark(BunyaListActivity.this);
						
						// マイリスト登録時メッセージ表示
						boolean result = BookmarkOther.isBookmarked(3, pkMstBunya_, db);
						//Toastで表示
						MyResources.showRegDelToast(Context_,result);
						
						// DB接続の解放
						helper.close();
					} finally {
						if (helper != null) {
							helper.close();
						}
					}
				}
			}
		};
		return listener;
	}
	
	/**
	 * キー動作のオーバーライド
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a TabActivity, back hides the tab bar and returns to tab 0 instead of finishing.
		// Back is consumed here; every other key goes on to the default handling.
		if (this.getParent() != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHost host = ((TabActivity) this.getParent()).getTabHost();
				host.getTabWidget().setVisibility(View.GONE);
				((TabActivity) this.getParent()).getTabHost().setCurrentTab(0);
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				super.finish();
			}
		}
		// True for Back in both branches; any other key returns whatever the default handler
		// returns.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * フォントサイズ変更時動作
	 */
	@Override
	public void doToModifyFont() {
		// フォントサイズをキューに追加
		fonts_.offer(MyFontSize.getFontSize(this.getApplicationContext()));
		
		// リストキューにフォントサイズが1件のみの場合は新規処理
		if (fonts_.size() == 1) {
			// Only the size that makes the queue non-empty starts a pass; later sizes are picked
			// up when fontThread polls. For example, two quick changes give [a, b]: the pass
			// applies a, polls it, sees one left, and starts a pass for b.
			this.modifyFont();
		}
	}
	
	/**
	 * フォントサイズを変更する
	 */
	private void modifyFont() {
		
		// subHandlerをポストする
		new Handler().postDelayed(fontThread, MODIFY_FONT_INTERVAL);
	}
	
	/**
	 * フォントサイズ変更時メインスレッド
	 */
	private Runnable fontThread = new Runnable() {
		// Walks the date groups from contentPosition_ and their rows from bunyaPosition_, setting
		// each text to fonts_.peek().
		public void run() {

			// 開催日をループ
			int contentCount = ((LinearLayout)findViewById(R.id.bunyaContent)).getChildCount();
			// Rows handled in this slice only.
			int count = 0;
			for (int i = contentPosition_; i < contentCount; i++) {
				contentPosition_ = i;

				// 開催日枠のレイアウトを取得
				LinearLayout bunyaGroup = (LinearLayout)((LinearLayout)findViewById(R.id.bunyaContent)).getChildAt(i);
				
				// ヘッダー部分(開催日)を変更
				LinearLayout bunyaHeader = (LinearLayout)bunyaGroup.getChildAt(0);
				// Child 0 of the header is the arrow, as clearBunyasArrows and the header click
				// also assume; child 1 is the title.
				TextView bunyaTitle = (TextView)bunyaHeader.getChildAt(1);
				bunyaTitle.setTextSize(fonts_.peek());
				
				// リスト部分(開催日に紐付く演題)をループ
				LinearLayout bunyaList = (LinearLayout)bunyaGroup.getChildAt(1);
				// Collapsed dates have no rows, so only their title changes. j starts above 0 only
				// when resuming a group that was cut mid-way.
				for (int j = bunyaPosition_; j < bunyaList.getChildCount(); j++) {
					bunyaPosition_ = j;
					LinearLayout data = (LinearLayout)bunyaList.getChildAt(j);
					// 通常レイアウトか、TextViewのみのレイアウトかで処理分け
					if (TextView.class.getName().equals(data.getChildAt(0).getClass().getName())) {
						// TextViewのみのレイアウト
						TextView name = (TextView)data.getChildAt(0);
						name.setTextSize(fonts_.peek());
					} else {
						// 通常レイアウト
						LinearLayout rowData = (LinearLayout)((TableRow)((TableLayout)data.getChildAt(0)).getChildAt(0)).getChildAt(1);
						// 演題名
						TextView name = (TextView)rowData.getChildAt(0);
						name.setTextSize(fonts_.peek());
						// 著者・所属
						LinearLayout choshaShozoku = (LinearLayout)rowData.getChildAt(1);
						int childNum = choshaShozoku.getChildCount();
						for (int k = 0; k < childNum; k++) {
							TextView choshaShozokuTv = (TextView)choshaShozoku.getChildAt(k);
							choshaShozokuTv.setTextSize(fonts_.peek());
						}
						// 開始-終了時間、開催場所
						TextView timeAndKaijo = (TextView)rowData.getChildAt(2);
						timeAndKaijo.setTextSize(fonts_.peek());
					}
					
					// Advances the resume point: after a group's last row it moves to row 0 of the
					// next group, so a later slice does not redo that group.
					if (bunyaPosition_ == bunyaList.getChildCount() - 1) {
						bunyaPosition_ = 0;
						contentPosition_ += 1;
					} else {
						bunyaPosition_ += 1;
					}
					
					// 一定件数ごとに処理を分割し、続きは再度ポストする
					count++;
					// The limit is greater than 10, so a slice handles 11 rows and reposts with a
					// 10 ms delay, the same constant doing both jobs. A group of 25 rows takes
					// slices of 11, 11 and 3.
					if (count > MODIFY_FONT_INTERVAL) {
						modifyFont();
						return;
					}
				}
			}
			
			// 最終要素の場合
			contentPosition_ = bunyaPosition_ = 0;
			fonts_.poll();
			if (fonts_.size() > 0) {
				modifyFont();
			}
		}
	};
	
	/**
	 * ヘッダ部表示
	 * @param activity
	 * @param title
	 */
	private void setHeader(Activity activity, String title) {
		//左アイコン
		ImageView leftBtn = (ImageView) findViewById(R.id.headerlefticon);
		//共通関数の呼び出し
		//アイコンのセット
		//アイコンクリック時の処理
		MyResources.setHomeIconClick(activity, leftBtn);
		//タイトル
		TextView headerTitle = (TextView) findViewById(R.id.headertitle);
		headerTitle.setText(title);
		//ヘルプ
		ImageView helpIcon = (ImageView) findViewById(R.id.headerrighticon);
		// The help icon keeps its space but is hidden.
		helpIcon.setVisibility(View.INVISIBLE);
		//ヘルプボタンクリック時の処理 この画面にはない
	}

	/**
	 * 表示分野名を取得する
	 */
	private String getBunyaName() {
		// DBコネクション取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = null;
		
		try {
			cursor = db.rawQuery(
					"SELECT bunya_name FROM mst_bunya WHERE pk_mst_bunya = ?"
					,new String[] {Integer.toString(pkMstBunya_)}
			);
			
			cursor.moveToFirst();
			
			return cursor.getString(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 開催日取得
	 */
	private void searchKaisaibi() {
		// 開催日を取得する
		new Thread(kaisaibiThread_).start();
	}
	
	/**
	 * 開催日取得メインスレッド
	 */
	private Runnable kaisaibiThread_ = new Runnable() {
		public void run() {
	    	// DBコネクション取得
	    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
	    	SQLiteDatabase db = helper.getReadableDatabase();
	    	
	    	Cursor cursor = null;
	    	
	    	// Replaced before the query, on the worker thread; the handler reads it only after the
	    	// message arrives.
	    	bunyaKaisaibi_ = new ArrayList<BunyaListActivity.ListItem>();
	    	
	    	try {
				// クエリ取得
				cursor = db.rawQuery(
						"SELECT mst_nittei.pk_mst_nittei, mst_nittei.kaisaibi, COUNT(*) AS cnt " +
						"FROM trn_endai " +
						"INNER JOIN vw_session " +
						"ON trn_endai.fk_trn_session = vw_session.pk_trn_session " +
						"INNER JOIN mst_nittei " +
						"ON vw_session.fk_mst_nittei = mst_nittei.pk_mst_nittei " +
						"WHERE trn_endai.fk_mst_bunya = ? " +
						"GROUP BY mst_nittei.pk_mst_nittei, mst_nittei.kaisaibi " +
						"ORDER BY vw_session.fk_mst_nittei"
						,new String[] {Integer.toString(pkMstBunya_)}
				);
				
				// 開催日一覧にデータ追加
				while (cursor.moveToNext()) {
					// Date entries use only the date fields: pkMstNittei, kaisaibi and count.
					bunyaKaisaibi_.add(new ListItem(0, null, null, cursor.getInt(0), cursor.getString(1), cursor.getInt(2), null, null, null));
				}
				
				cursor.moveToFirst();
	    	} finally {
	    		if (cursor != null) {
	    			cursor.close();
	    		}
	    		if (db != null) {
	    			db.close();
	    		}
	    	}

	    	//開催日表示処理へ送信
	    	kaisaibiHandler_.sendMessage(new Message());
		}
	};
	
	/**
	 * 開催日表示ハンドラ
	 */
	private Handler kaisaibiHandler_ = new Handler() {
		// Created during field initialisation on the UI thread, so handleMessage runs there.
		public void handleMessage(Message message) {
			
			// 開催日一覧表示領域のレイアウトを取得
			LinearLayout bunyaContent = (LinearLayout) findViewById(R.id.bunyaContent);

			// Clears earlier groups, because every resume rebuilds the list from scratch.
			bunyaContent.removeAllViews();
			
			// 矢印アイコン取得
			final Bitmap arrowBitmap1 = getArrowBitmap1();
			final Bitmap arrowBitmap2 = getArrowBitmap2();
			
			// システムサービスを介してインフレータを取得
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			for (int i = 0; i < bunyaKaisaibi_.size(); i++) {
				View view = inflater.inflate(R.layout.bunya_list_group, null);
				final LinearLayout bunyaHeader = (LinearLayout)view.findViewById(R.id.bunyaHeader);
				// The tag holds the date index and becomes bunyaIdx_ on tap; group order in
				// bunyaContent matches this index.
				bunyaHeader.setTag(i);

				// 矢印追加(選択状態を復元する開催日のみarrow02)
				ImageView kaniArrow = (ImageView)view.findViewById(R.id.bunyaArrow);
				// The open arrow is shown only when restoring a previous selection; a first
				// display shows every date closed.
				if (!isFirst_ && bunyaIdx_ == i) {
					kaniArrow.setImageBitmap(arrowBitmap2);
				} else {
					kaniArrow.setImageBitmap(arrowBitmap1);
				}
				
				TextView kaniTitle = (TextView)view.findViewById(R.id.bunyaTitle);
				// Example: a date with 12 presentations shows as the date followed by "（12）".
				kaniTitle.setText(bunyaKaisaibi_.get(i).getKaisaibi() + "（" + bunyaKaisaibi_.get(i).getCount() + "）");
				kaniTitle.setTextSize(MyFontSize.getFontSize(Context_));
				//文字列が画面幅より長い場合、途中で省略する
				kaniTitle.setSingleLine();
				kaniTitle.setEllipsize(TextUtils.TruncateAt.END);
				
				// ヘッダー部クリック時
				bunyaHeader.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
				    	ImageView kaniArrow = (ImageView)((LinearLayout) v).getChildAt(0);
						
				    	// 矢印をクリア
				    	clearBunyasArrows();
				    	
						// Tapping the open date while it has rows collapses it. Any other tap
						// loads that date. Because bunyaIdx_ starts at 0, the first tap on date 0
						// finds an empty list and loads it.
						if (bunyaIdx_ == (Integer) v.getTag() && getCurrentBunyaList().getChildCount() > 0) {
							// 該当インデックスが選択済で、かつ、子要素が0件より上の場合
						
							//リストを全削除
							removeCurrentBunyaList();
						} else {
							// 別の開催日を選択、または子要素が0件の場合
							
							//一旦リスト削除
							removeCurrentBunyaList();
							
							//選択された開催日の矢印を変更
							kaniArrow.setImageBitmap(arrowBitmap2);
							
							//選択されたインデックスを保持しておく
							bunyaIdx_ = (Integer) v.getTag();
							// A tap-driven load restores no scroll position; only a return from a
							// tapped row does.
							isFirst_ = true;
							
							// 専門分野を検索
	    	            	searchBunyas();
						}
					}
				});
				
				// グループに行を追加
				LinearLayout group = (LinearLayout) view.findViewById(R.id.bunyaGroup);
	            bunyaContent.addView(group);
			}
			
			// Reopens the previously selected date after returning from a row; its rows load on
			// another thread.
			if (!isFirst_) {
				searchBunyas();
			}
		}
	};
	
	/**
	 * 各専門分野取得
	 */
	private void searchBunyas() {
		// プログレスダイアログを表示
		this.showProgressDialog();
    	
    	// 専門分野を取得する
		new Thread(bunyasThread_).start();
	}
	
	/**
	 * 各分野取得メインスレッド
	 */
	private Runnable bunyasThread_ = new Runnable() {
		public void run() {
	    	// DBコネクション取得
	    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
	    	SQLiteDatabase mDB = null;
	    	Cursor cursor = null;
	    	
	    	bunyas_ = new ArrayList<ListItem>();
	    	
	    	try {
	    		mDB = helper.getReadableDatabase();
	    		// The left join brings in only the first author (display_order 1), or every author
	    		// when kyodo_clear is 1, so one presentation can span several rows. Because those
	    		// rows share a session, they stay consecutive under this ordering.
	    		cursor = mDB.rawQuery(
						"SELECT trn_endai.pk_trn_endai, trn_endai.endai_name, trn_chosha.chosha_name, vw_session.start_time, vw_session.end_time, mst_kaijo.kaijo_name, trn_chosha.shozoku_list,trn_chosha.post " +
						"FROM trn_endai " +
						"INNER JOIN vw_session " +
						"ON trn_endai.fk_trn_session = vw_session.pk_trn_session " +
						"INNER JOIN mst_kaijo " +
						"ON vw_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo " +
						"LEFT OUTER JOIN trn_chosha " +
						"ON trn_endai.pk_trn_endai = trn_chosha.fk_trn_endai " +
						"AND (trn_chosha.display_order = 1 OR trn_endai.kyodo_clear = 1) " +
						"WHERE trn_endai.fk_mst_bunya =? " +
						"AND vw_session.fk_mst_nittei =? " +
						"ORDER BY vw_session.start_time, vw_session.fk_mst_kaijo, trn_endai.pk_trn_endai"
						,new String[]{Integer.toString(pkMstBunya_),Integer.toString(bunyaKaisaibi_.get(bunyaIdx_).getPkMstNittei())}
				);
	    		
	    		// A sentinel, so the first row always starts a new item.
	    		int endaiNo = Integer.MAX_VALUE;
	    		
	    		ListItem dtlItem = null;
	    		ArrayList<String> choshaGrouName = null;
	    		ArrayList<String> shozokuGroupName = null;
	    		
	    		while (cursor.moveToNext()) {
	    			// 演題が変わったら
	    			if (endaiNo != cursor.getInt(0)) {
	    				if (dtlItem != null) {
	    					bunyas_.add(dtlItem);
	    				}
	    				
	    				choshaGrouName = new ArrayList<String>();
	    				shozokuGroupName = new ArrayList<String>();
	    				String choshaName = catPostName(cursor.getString(7),cursor.getString(2));
	    				choshaGrouName.add(choshaName);
	    				shozokuGroupName.add(cursor.getString(6));
	    				// Strips a single leading zero from each time. For example, "09:30" and
	    				// "10:00" become "9:30 - 10:00".
	    				String time = cursor.getString(3).replaceAll("^0", "") + " - " + cursor.getString(4).replaceAll("^0", "");
	    				endaiNo = cursor.getInt(0);
	    				// Time, venue and title come from the first row of each presentation; the
	    				// author lists keep growing through the shared list references.
	    				dtlItem = new ListItem(endaiNo, cursor.getString(1), choshaGrouName, 0, null, 0, time, cursor.getString(5), shozokuGroupName);
	    			} else {
	    				String choshaName = catPostName(cursor.getString(7),cursor.getString(2));
	    				shozokuGroupName.add(cursor.getString(6));
	    				choshaGrouName.add(choshaName);
	    			}
	    		}
	    		
	    		// The last presentation is never closed inside the loop, so it is added here.
	    		if (dtlItem != null) {
	    			bunyas_.add(dtlItem);
	    		}

	    	} finally {
	    		if (cursor != null) {
	    			cursor.close();
	    		}
	    		if (mDB != null) {
	    			mDB.close();
	    		}
	    	}
	    	
	    	//各分野表示処理へ送信
	    	bunyasHandler_.sendMessage(new Message());
		}
	};
	
	/**
	 * 各専門分野表示ハンドラ
	 */
	private Handler bunyasHandler_ = new Handler() {
		public void handleMessage(Message message) {
			
			LinearLayout bunyaList = getCurrentBunyaList();
			// The adapter is used only to build row views, which are added straight into the
			// selected date's list area.
			BunyaAdapter bunyaAdapter = new BunyaAdapter(getApplicationContext(), bunyas_);
			
			// Adapterを通してLayoutInflaterを取得し、rowのViewにセットする
			for (int i = 0; i < bunyas_.size(); i++) {
				View view = bunyaAdapter.getView(i, null, bunyaList);
				bunyaList.addView(view);
			}
			
			// スクロール位置の復元
			if (!isFirst_) {
				// Posted so the scroll runs after the new rows are laid out.
				findViewById(R.id.bunyaScroll).post(new Runnable() {
					public void run() {
						findViewById(R.id.bunyaScroll).scrollTo(0, scrollY_);
					}
				});
			}
			
			//進捗ダイアログを閉じる
			progressDialog_.dismiss();
		}
	};
	
	/**
	 * Serves both as a date entry (pkMstNittei, kaisaibi, count) and as a presentation entry (the
	 * other fields); the unused fields keep the 0 or null they were given.
	 */
	private class ListItem {
		
		private int pkTrnEndai_ = 0;
		private String endaiName_ = "";
		private ArrayList<String> choshaName_ = null;
		//開催日用
		private int pkMstNittei_ = 0;
		private String kaisaibi_ = "";
		private int count_ = 0;
		// 演題用
		private String time_ = "";
		private String kaijoName_ = "";
		private ArrayList<String> shozokuList_ = null;
		
		public ListItem(
				int pkTrnEndai
				, String endaiName
				, ArrayList<String> choshaName
				, int pkMstNittei
				, String kaisaibi
				, int count
				, String time
				, String kaijoName
				, ArrayList<String> shozokuList
		) {
			this.pkTrnEndai_ = pkTrnEndai;
			this.endaiName_ = endaiName;
			this.choshaName_ = choshaName;
			this.pkMstNittei_ = pkMstNittei;
			this.kaisaibi_ = kaisaibi;
			this.count_ = count;
			this.time_ = time;
			this.kaijoName_ = kaijoName;
			this.shozokuList_ = shozokuList;
		}
		
		// 各情報にアクセス取得のメソッド
		public int getPkTrnEndai() {
			return pkTrnEndai_;
		}
		public String getEndaiName() {
			return endaiName_;
		}
		public ArrayList<String> getChoshaName() {
			return choshaName_;
		}
		public int getPkMstNittei() {
			return pkMstNittei_;
		}
		public String getKaisaibi() {
			return kaisaibi_;
		}
		public int getCount() {
			return count_;
		}
		public String getTime() {
			return time_;
		}
		public String getKaijoName() {
			return kaijoName_;
		}
		public ArrayList<String> getShozokuList() {
			return shozokuList_;
		}
	}
	
	// リストアダプタ
	private class BunyaAdapter extends ArrayAdapter<ListItem> {
		
		private final String LEFT_PARENTHESIS = "（";
		private final String RIGHT_PARENTHESIS = "）";
		private final String SLASH = "/";
		
		protected List<ListItem> items_;
		protected LayoutInflater inflater_;
		
		public BunyaAdapter(Context context, List<ListItem> items) {
			super(context, R.layout.bunya_list_row, items);
			items_ = items;
			inflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ListItem item = items_.get(position);
			
			//Rowデータを設定
			View view = inflater_.inflate(R.layout.bunya_list_row, null);
			
			// テーブル間クリック動作
			TableLayout table = (TableLayout)view.findViewById(R.id.table);
			table.setClickable(true);
			table.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 再表示時に選択状態を復元する
					isFirst_ = false;
					
					// スクロール位置保存
					scrollY_ = findViewById(R.id.bunyaScroll).getScrollY();
					
					// パスワード確認ダイアログを表示
					PasswordChecker pChecker = new PasswordChecker(BunyaListActivity.this, Integer.toString(item.getPkTrnEndai()), null, (LinearLayout)findViewById(R.id.bunyaContent));
					pChecker.showPasswordCheckDialog();
				}
			});

			//演題名表示
			TextView name = (TextView)view.findViewById(R.id.name);
			// A null or empty title is shown as "－".
			if (item.getEndaiName() != null && !"".equals(item.getEndaiName())) {
				name.setText(Common.toPlainText(item.getEndaiName()));
			} else {
				name.setText("－");
			}
			name.setTextSize(MyFontSize.getFontSize(BunyaListActivity.this.getApplicationContext()));

			LinearLayout choshaShozoku = (LinearLayout) view.findViewById(R.id.choshashozoku);
			choshaShozoku.removeAllViews();
			
			//著者の所属情報を表示
			int size = item.getChoshaName().size();
			String choshaName;
			int fontSize = MyFontSize.getFontSize(Context_);
			//著者と所属を行ごとに作成
			for (int i = 0; i < size; i++) {
				TextView choshaTv = new TextView(BunyaListActivity.this);
				choshaName = item.getChoshaName().get(i);
				// A placeholder author name is added as a GONE view, but its affiliations are
				// still looked up and shown.
				if (choshaName == null || "".equals(choshaName) 
						|| "-".equals(choshaName) || "－".equals(choshaName)) {
					choshaTv.setVisibility(View.GONE);
				} else {
					choshaTv.setText(choshaName);
					choshaTv.setTextSize(fontSize);
					choshaTv.setTextColor(Color.BLACK);
					choshaTv.setVisibility(View.VISIBLE);
					//文字列が画面幅より長い場合、途中で省略する
					choshaTv.setSingleLine();
					choshaTv.setEllipsize(TextUtils.TruncateAt.END);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
					choshaTv.setLayoutParams(llp);
				}
				choshaShozoku.addView(choshaTv);

				// 所属情報をList形式で1度に取得
				List<String> shozokuNames = getShozokuNameList(item.getPkTrnEndai(), item.getShozokuList().get(i));
				StringBuilder sb = null;
				// Joins the names as "（A/B）"; with no names, sb stays null and no view is added.
				for (String shozokuName : shozokuNames) {
					if (sb == null) {
						sb = new StringBuilder(LEFT_PARENTHESIS);
					} else {
						sb.append(SLASH);
					}
					sb.append(shozokuName);
				}
				if (sb != null) {
					sb.append(RIGHT_PARENTHESIS);
					TextView tv = new TextView(BunyaListActivity.this);
					tv.setTextColor(Color.BLACK);
					tv.setText(sb.toString());
					tv.setTextSize(fontSize);
					choshaShozoku.addView(tv);
				}
			}
			
			//時間とメイン会場情報表示
			StringBuffer timeAndKaijoBfr = new StringBuffer();
			timeAndKaijoBfr.append(item.getTime());
			timeAndKaijoBfr.append(" / ");
			timeAndKaijoBfr.append(item.getKaijoName());

			TextView timeAndKaijo = (TextView) view.findViewById(R.id.timeAndKaijo);
			timeAndKaijo.setText(timeAndKaijoBfr.toString());
			timeAndKaijo.setTextSize(MyFontSize.getFontSize(BunyaListActivity.this.getApplicationContext()));
		
			//矢印表示
			ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
			//画像ディレクトリを取得し、Drawableをセットする
			arrow.setImageDrawable(Common.getToReduceDrawable(new File(MyResources.getImgPath(BunyaListActivity.this),"arrow03.png").getPath()));
			
			return view;
		}

		/**
		 * shozokuList is placed as-is inside IN (...), so it must be a comma-separated list of
		 * display_order values. A null or blank list returns an empty list without opening the
		 * database.
		 */
		private List<String> getShozokuNameList(int pkTrnEndai, String shozokuList) {
			List<String> shozokuNameList = new ArrayList<String>();
			if (shozokuList != null && !"".equals(shozokuList.trim())) {
		    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		    	SQLiteDatabase db = helper.getReadableDatabase();		    	
		    	Cursor cursor = null;
		    	try {
		    		String sql = String.format(
		    			"SELECT shozoku_name FROM trn_chosha_shozoku " +
						"WHERE fk_trn_endai = ? " +
						"AND display_order IN (%s)"
						,shozokuList
		    		);
		    		cursor = db.rawQuery(sql, new String[]{Integer.toString(pkTrnEndai)});
		    		while (cursor.moveToNext()) {
		    			shozokuNameList.add(cursor.getString(0));
		    		}
		    	} finally {
		    		if (cursor != null) {
		    			cursor.close();
		    		}
		    		if (db != null) {
		    			db.close();
		    		}
		    	}
			}
			return shozokuNameList;
		}
	}
	
	private void showProgressDialog(){
		// The field is static, so a dialog still showing from any instance is reused rather than
		// stacked.
		if(progressDialog_==null||!progressDialog_.isShowing()){
			progressDialog_ = new ProgressDialog(this);
			progressDialog_.setTitle(getString(ResourceConverter.convertId(R.string.ja_preparing)));
			progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_pleaseWait)));
			progressDialog_.setCancelable(false);
			progressDialog_.setIndeterminate(false);
			// プログレスダイアログのスタイルを「くるくる」に変更
			progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog_.show();
		}
	}
	
	/** 選択状態の開催日枠を取得する */
	private LinearLayout getCurrentBunyasGroup() {
		LinearLayout bunyasContent = (LinearLayout) findViewById(R.id.bunyaContent);
		// Index bunyaIdx_ works because kaisaibiHandler_ adds one group per date in list order.
		return (LinearLayout) bunyasContent.getChildAt(bunyaIdx_);
	}
	
	/** 選択状態の開催日枠のヘッダ部分を取得する */
	private LinearLayout getCurrentBunyasHeader() {
		return (LinearLayout) getCurrentBunyasGroup().getChildAt(0);
	}
	
	/** 選択状態の開催日に紐付く演題エリアを取得する */
	private LinearLayout getCurrentBunyaList() {
		return (LinearLayout) getCurrentBunyasGroup().getChildAt(1);
	}
	
	/** 選択状態の開催日のリストエリア削除 */
	private void removeCurrentBunyaList() {
		LinearLayout bunyaList = getCurrentBunyaList();
		bunyaList.removeAllViews();
	}
	
	/** 選択状態の開催日の矢印をクリア */
	private void clearBunyasArrows() {
		// 矢印をクリア
		((ImageView)getCurrentBunyasHeader().getChildAt(0)).setImageBitmap(getArrowBitmap1());
	}
	
	/**
	 * Prefixes a non-empty post followed by "）" to the display form of the name. For example, post
	 * "P" and name "N" give "P）" followed by the display form of "N"; both empty give "".
	 */
	private String catPostName(String post,String name) {
		StringBuilder retWord = new StringBuilder();
		if (post == null || "".equals(post)) {
			//空の場合、何もしない
		} else {
			retWord.append(post);
			retWord.append("）");
		}
		retWord.append(name == null || "".equals(name) ? "" : Common.toDisplayName(name));
		return retWord.toString();
	}
	
	/**
	 *  矢印画像(arrow01)を取得
	 * @return
	 */
	private Bitmap getArrowBitmap1() {
		String arrowFilePath1 = new File(MyResources.getImgPath(this),"arrow01.png").getPath();
		// The bitmap is decoded from the image directory on every call; BitmapFactory returns null
		// if the file cannot be decoded.
		Bitmap arrowBitmap1 = BitmapFactory.decodeFile(arrowFilePath1);
		return arrowBitmap1;
	}

	/**
	 * 矢印画像(arrow02)を取得
	 * @return
	 */
	private Bitmap getArrowBitmap2() {
		String arrowFilePath2 = new File(MyResources.getImgPath(this),"arrow02.png").getPath();
		Bitmap arrowBitmap2 = BitmapFactory.decodeFile(arrowFilePath2);
		return arrowBitmap2;
	}
}
