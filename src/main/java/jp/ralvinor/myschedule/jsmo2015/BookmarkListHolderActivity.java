/*
 * Shows one category of the user's bookmarks, chosen by an intent extra: sessions, persons,
 * affiliations, fields, exhibitors or facilities. Each entry can be opened or removed. onResume
 * opens the shared writable connection mDB_ and calls searchBookmark. That method counts bookmarks
 * of the chosen type and either shows an empty-state WebView or starts BookmarkItemAsyncTask. The
 * task builds ListItem rows (group separators and entries) on a background thread with its own
 * helper, then hands them to showBookmarkList on the UI thread. BookmarkAdapter draws the rows,
 * opens a detail screen on tap, and after a confirmed removal updates the database through mDB_
 * and reruns searchBookmark. mDB_ exists only between onResume and onPause.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * FontUtil receives this activity as its callback target. doToModifyFont only has to rebind the
 * rows, because getView reads the font size again on every bind.
 */
public class BookmarkListHolderActivity extends Activity implements FontCallbackInterface {

	/**
	 * Application context, set in onCreate. It is used for the language setting, the toasts after
	 * a removal, and loading the empty-state message.
	 */
	Context Context_ = null;

	/**
	 * Type codes for the bookmark categories. The chosen code selects the header text, the count
	 * and the query, the row layout, the tap target, the removal action, and the empty-state
	 * message number in showEmpty.
	 */
	public static final int IS_SESSION = 0;
	public static final int IS_PERSON = 1;
	public static final int IS_SHOZOKU = 2;
	public static final int IS_BUNYA = 3;
	public static final int IS_TENJI = 4;
	public static final int IS_SHISETU = 5;
	
	/**
	 * createIntent writes this key and onCreate reads it, so both places must use the same string.
	 */
	private static final String INTENT_KEY_BOOKMARK_TYPE = "bookmarkType";

    /**
     * Stays at IS_SESSION when the intent has no extras. An unknown code gets the session header,
     * but searchBookmark then finds no count for it and shows the empty view.
     */
    private int BookmarkType_ = IS_SESSION;

	// フォントリサイズ用
	private FontUtil FontUtil_ = null;

	// リスト作成用
	private ListView ListView_ = null;
	/**
	 * Stays null until the first result reaches showBookmarkList. onResume treats null as "not
	 * loaded yet", and onDestroy resets it.
	 */
	private BookmarkAdapter BookmarkAdapter_ = null;

	// ブックマーク取得用
	BookmarkItemAsyncTask BookmarkTask_ = null;

	// SQLite
	private SQLiteDatabase mDB_ = null;

    /**
     * Sets up only the screen. Data is loaded in onResume, because that is where the database
     * connection is opened.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.bookmark_list_holder_view);

		Context_ = getApplicationContext();

		// 言語を設定
		ResourceConverter.setLanguageFromPreferences(Context_);

		// The scroll position saved by onSaveInstanceState is applied only when showBookmarkList
		// first creates the adapter.
		if (savedInstanceState != null) {
			VisiblePosition_ = savedInstanceState.getInt(CC_KEY_VISIBLE_POS);
			ChildTopPosition_ = savedInstanceState.getInt(CC_KEY_CHILDTOP_POS);
		}

		Bundle extras = this.getIntent().getExtras();
		if(extras != null){
	        BookmarkType_ = extras.getInt(INTENT_KEY_BOOKMARK_TYPE);
		}
		
        // The header depends on the type, so the type has to be read from the extras first.
        String title = getBookmarkTitleName(BookmarkType_);			
		setHeader(this, title);

		// フォントサイズ変更のセットアップ
		FontUtil_ = new FontUtil(this, (ImageView) findViewById(R.id.small),
				(ImageView) findViewById(R.id.large));

	}

	/**
	 * Reloads the list when nothing has been shown yet or when the "isUpdate" preference flag is
	 * set. Otherwise the existing rows are kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// フォントサイズを取得
		FontUtil_.setFontSize(0);

		// Refreshフラグの取得
		SharedPreferences pref = getSharedPreferences("isRefresh", 0);
		// Reads the flag from the preferences file "isRefresh". If the flag is absent, it defaults
		// to false and no reload is forced.
		boolean isRefresh = pref.getBoolean("isUpdate", false);

		// SQLite
		if (mDB_ == null) {
			// Reopened on every resume because onPause closes it. searchBookmark's counts and the
			// removal dialogs both run against this connection.
			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
					this.getApplicationContext());
			mDB_ = helper.getWritableDatabase();
		}
		
		// ブックマーク一覧を生成
		if (BookmarkAdapter_ == null || isRefresh) {
			// The flag is removed before the reload, so each time it is set it causes exactly one
			// reload. commit writes the change synchronously.
			pref.edit().remove("isUpdate").commit();
			searchBookmark(BookmarkType_);
		}

	}

	/**
	 * Pairs with onResume: the connection is closed and nulled whenever the activity leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mDB_ != null) {
			mDB_.close();
			mDB_ = null;
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a running doInBackground finish, but its result goes to onCancelled
		// instead of onPostExecute. That keeps showBookmarkList from running on a destroyed
		// activity.
		if (BookmarkTask_ != null) {
			BookmarkTask_.cancel(false);
			BookmarkTask_ = null;
		}

		// Detaching the adapter releases the row views and listeners. The null references also
		// make a later showBookmarkList build a fresh adapter.
		if (ListView_ != null) {
			ListView_.setAdapter(null);
			BookmarkAdapter_ = null;
			ListView_ = null;
		}
		super.onDestroy();
	}

	// フォントサイズ変更のコールバック
	@Override
	public void doToModifyFont() {

		// The font callback may arrive before the first load, when there is no adapter to refresh.
		// notifyDataSetChanged rebinds the visible rows so they pick up the new size.
		if (BookmarkAdapter_ != null) {
			BookmarkAdapter_.notifyDataSetChanged();
			ListView_.invalidate();
		}
	}


	/**
	 * Bundle keys for the scroll state, plus the values restored in onCreate. Both values default
	 * to 0, which means the top of the list.
	 */
	private final String CC_KEY_VISIBLE_POS = "visiblePos";
	private final String CC_KEY_CHILDTOP_POS = "childTopPos";
	private int VisiblePosition_ = 0;
	private int ChildTopPosition_ = 0;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (ListView_ != null) {
			// Saves the first visible index and its child's top pixel offset, so a partly scrolled
			// row is restored exactly. For example, row 12 scrolled up by 30 px saves 12 and -30.
			outState.putInt(CC_KEY_VISIBLE_POS, ListView_.getFirstVisiblePosition());
			View firstChild = ListView_.getChildAt(0);
			// getChildAt(0) returns null when no rows are laid out, for example with an empty
			// list. The offset is then saved as 0.
			outState.putInt(CC_KEY_CHILDTOP_POS, firstChild == null ? 0 : firstChild.getTop());
		}
	}


	// ブックマーク情報を保持するクラス
	private class ListItem {
		/**
		 * false marks a group separator row, whose title is the group label. true marks an entry.
		 */
		private boolean isItem;
		private String title;
		/**
		 * Identifier used for navigation and removal: a numeric id for sessions, fields,
		 * exhibitors and facilities, and the raw name for persons and affiliations.
		 */
		private String key;
		/**
		 * Session time range such as "9:00 - 10:30". Other types pass an empty string.
		 */
		private String time;
		/**
		 * Holds the constructor's description argument: the venue for sessions, "area booth" for
		 * exhibitors, and empty for the other types.
		 */
		private String kaijo;
		/**
		 * Chooses between the partial and the full bookmark icons, including their pressed
		 * variants.
		 */
		private boolean isPartBookmark;
		/**
		 * Only session rows set this. It controls the "ongoing" badge.
		 */
		private boolean isNowOn;

		public ListItem(final boolean isItem, final String title, final String key,
				final String time, final String description,
				final boolean isPartBookmark, final boolean isNowOn) {

			this.isItem = isItem;
			this.title = title;
			this.key = key;
			this.time = time;
			this.kaijo = description;
			this.isPartBookmark = isPartBookmark;
			this.isNowOn = isNowOn;

		}

		public boolean isItem() {
			return isItem;
		}
		/**
		 * A null or empty title becomes a full-width hyphen. Person and affiliation rows use
		 * getTitle for navigation, removal and de-duplication, so the hyphen would be sent there
		 * as well.
		 */
		public String getTitle() {
			if (title == null || title.equals(""))
				return "\uff0d";
			else
				return title;
		}

		public String getKey() {
			return key;
		}

		public String getTime() {
			return time;
		}

		public String getKaijo() {
			return kaijo;
		}

		public boolean isPartBookmark() {
			return isPartBookmark;
		}

		public boolean isNowOn() {
			return isNowOn;
		}

	}

	// リスト描画用アダプタークラス
	private class BookmarkAdapter extends ArrayAdapter<ListItem> {
		/**
		 * This is the same List object that ArrayAdapter stores. The clear and add calls in
		 * showBookmarkList therefore change what getView reads through items.
		 */
		protected List<ListItem> items;
		/**
		 * Fixed when the adapter is created, so one adapter only ever draws one bookmark type.
		 */
		protected int type;
		protected LayoutInflater inflater;

		public BookmarkAdapter(Context context, List<ListItem> items, int type) {
			// The layout id given to super is never used for drawing, because getView inflates its
			// own separator and row layouts.
			super(context, R.layout.bookmark_holder_group, items);
			this.items = items;
			this.type = type;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Two view types keep recycling consistent: a separator view is only reused for a
		 * separator, and a row view for a row. The getTag casts in getView rely on this.
		 */
		private static final int TYPE_SEPARATOR = 0;
		private static final int TYPE_ITEM = 1;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isContents(position) ? TYPE_ITEM : TYPE_SEPARATOR;
		}

		private boolean isContents(int position) {
			final ListItem item = items.get(position);
			return item.isItem;
		}


		// 各行の描画を実施
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Binds one row. Separators get a label. Entries get their text, icon, tap handler and
			// bookmark toggle, all rebound on every call because the view may be recycled from
			// another position.
			final ListItem item = items.get(position);

			// 項目
			if (!item.isItem()) {
				SeparatorViewHolder sHolder;

				if (view == null) {
					// A new view caches its child lookups in the tag. A recycled view reads them
					// back instead of calling findViewById again.
					view = inflater.inflate(R.layout.bookmark_holder_sep, null);
					sHolder = new SeparatorViewHolder();
					sHolder.GroupName_ = (TextView) view
							.findViewById(R.id.groupName);
					view.setTag(sHolder);
				} else {
					sHolder = (SeparatorViewHolder) view.getTag();
				}

				// グループ名のフォント
				TextView groupName = sHolder.GroupName_;
				// The size is read on every bind, which is how doToModifyFont takes effect.
				groupName.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				groupName.setText(item.getTitle());

			} else {
				ContentViewHolder conHolder;

				// Entry rows cache all six child views in a ContentViewHolder.
				if (view == null) {
					view = inflater.inflate(R.layout.bookmark_holder_row, null);
					conHolder = new ContentViewHolder();
					conHolder.NowOn_ = (ImageView) view.findViewById(R.id.nowOn);
					conHolder.Icon_ = (ImageView) view.findViewById(R.id.icon);
					conHolder.Content_ = (TextView) view
							.findViewById(R.id.content);
					conHolder.Title_ = (TextView) view.findViewById(R.id.title);
					conHolder.Kaijo_ = (TextView) view.findViewById(R.id.kaijo);
					conHolder.Bookmark_ = (ImageView) view.findViewById(R.id.bookmark);

					view.setTag(conHolder);
				} else {
					conHolder = (ContentViewHolder) view.getTag();

				}

				// クリック時の挙動を指定
				TableLayout table = (TableLayout) view.findViewById(R.id.table);
				// The listener is replaced on every bind so it captures this position's item and
				// not the item the recycled view showed before.
				table.setClickable(true);
				table.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = null;

						// Sessions pass the key as "text". Persons and affiliations pass the
						// display title. Fields, exhibitors and facilities parse the key as an
						// int, which works because their queries put an integer id in column 0.
						switch (type) {
						case IS_SESSION:
							intent = new Intent(BookmarkListHolderActivity.this, SessionInfoActivity.class);
							intent.putExtra("text", item.getKey());
							intent.putExtra("isFromBookmark", true);
							break;
						case IS_PERSON:
							intent = new Intent(BookmarkListHolderActivity.this, ZachoEnjaActivity.class);
							intent.putExtra("name", item.getTitle());
							break;
						case IS_SHOZOKU:
							intent = new Intent(BookmarkListHolderActivity.this, ShozokuActivity.class);
							intent.putExtra("name", item.getTitle());
							break;
						case IS_BUNYA:
							intent = new Intent(BookmarkListHolderActivity.this, BunyaListActivity.class);
							intent.putExtra("pkMstBunya", Integer.parseInt(item.getKey()));
							break;
						case IS_TENJI:
							intent = new Intent(BookmarkListHolderActivity.this, TenjiActivity.class);
							intent.putExtra("id", Integer.parseInt(item.getKey()));
							intent.putExtra("showLink", 1);
							break;
						case IS_SHISETU:
							intent = new Intent(BookmarkListHolderActivity.this, ShisetuBookmarkActivity.class);
							intent.putExtra("id", Integer.parseInt(item.getKey()));
							break;
						}
						startActivity(intent);
					}

				});

				// Timeの設定
				TextView content = conHolder.Content_;
				// Every entry first gets time, title and description. The type switch below then
				// overrides or hides fields; for most types the content text becomes the title.
				content.setText(Common.toPlainText(item.getTime()));
				content.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				// Titleの設定
				TextView title_ = conHolder.Title_;
				title_.setText(Common.toPlainText(item.getTitle()));
				title_.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				// Descriptionの設定
				TextView kaijo_ = conHolder.Kaijo_;
				kaijo_.setText(item.getKaijo());
				kaijo_.setTextSize(MyFontSize
						.getFontSize(getApplicationContext()));

				ImageView imageView = conHolder.Icon_;

				// タイプ別にレイアウトを少し調整
				switch (type) {
				// Sessions show the time, a bold title, the venue and an "ongoing" badge. The
				// badge visibility is set in both branches because a recycled row keeps its
				// previous state.
				case IS_SESSION:
					// タイトルを太字に
					title_.setTypeface(Typeface.DEFAULT_BOLD);
					
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.session));

					kaijo_.setText(item.getKaijo());
					
					// ON表示の設定
					ImageView nowOn = conHolder.NowOn_;
					if (item.isNowOn) {
						nowOn.setVisibility(View.VISIBLE);
						nowOn.setImageResource(ResourceConverter
								.convertId(R.drawable.ongoing_ja));
					}else{
						nowOn.setVisibility(View.GONE);
					}
					
					break;
				// Persons show only the name, in the content field. Visibility changes here are
				// never undone, which holds because an adapter shows a single type.
				case IS_PERSON:
					// アイコンを設定
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.person));

					// タイトル・会場は表示しない
					content.setText(Common.toPlainText(item.getTitle()));
					content.setTextSize(MyFontSize
							.getFontSize(getApplicationContext()));
					title_.setVisibility(View.GONE);
					kaijo_.setVisibility(View.GONE);

					break;
				case IS_SHOZOKU:
					// アイコンを設定
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.syozoku));

					// タイトル・会場は表示しない
					content.setText(Common.toPlainText(item.getTitle()));
					content.setTextSize(MyFontSize
							.getFontSize(getApplicationContext()));
					title_.setVisibility(View.GONE);
					kaijo_.setVisibility(View.GONE);

					break;

				case IS_BUNYA:
					// アイコンを設定
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.bunya));

					// タイトル・会場は表示しない
					content.setText(Common.toPlainText(item.getTitle()));
					content.setTextSize(MyFontSize
							.getFontSize(getApplicationContext()));
					title_.setVisibility(View.GONE);
					kaijo_.setVisibility(View.GONE);

					break;

				// Exhibitors show the company name in bold, in at most two lines with an end
				// ellipsis. The description stays visible and shows "area booth".
				case IS_TENJI:
					// アイコンとタイトルを設定
					content.setTypeface(Typeface.DEFAULT_BOLD);
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.ic_exhibition));
					content.setText(Common.toPlainText(item.getTitle()));
					content.setTextSize(MyFontSize
							.getFontSize(getApplicationContext()));

					// 最大2行で表示し、タイトルは表示しない
					content.setMinLines(1);
					content.setMaxLines(2);
					content.setEllipsize(TextUtils.TruncateAt.END);

					title_.setVisibility(View.GONE);

					break;

				// Facilities show only the facility name, with the walking-navigation icon.
				case IS_SHISETU:

					// アイコンを設定
					imageView.setImageResource(ResourceConverter
							.convertId(R.drawable.ic_walkingnavi));

					// タイトル・会場は表示しない
					content.setText(Common.toPlainText(item.getTitle()));
					content.setTextSize(MyFontSize
							.getFontSize(getApplicationContext()));
					title_.setVisibility(View.GONE);
					kaijo_.setVisibility(View.GONE);

					break;
				}

				// 「しおり」をセット
				ImageView bookmark = conHolder.Bookmark_;
				// Uses the partial or the full icon according to isPartBookmark. The touch
				// listener below switches between the same pair.
				if (item.isPartBookmark()) {
					bookmark.setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_part_on));
				}else{
					bookmark.setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_on));
				}
				// タップ時
				bookmark.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, MotionEvent event) {
						// ACTION_DOWN shows the pressed icon, and every other action (up, move or
						// cancel) restores the normal one. Returning false lets the event go on,
						// so the click listener below still fires.
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (item.isPartBookmark()) {
									((ImageView) v)
											.setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_part_on_tap));
								}else {
									((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_on_tap));
								}
								break;
							default:
								if (item.isPartBookmark()) {
									((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_part_on));
								}else {
									((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.bm_bookmark_on));
								}
								break;
						}

						return false;
					}
				});
				// クリック時
				bookmark.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Chooses the confirmation text for the type. Only exhibitors use a
						// different message when BookmarkOther.isSchedule reports a schedule for
						// that exhibitor.
						String alertMessage = "";
						boolean isTenjiW = false; 
						
						switch (type) {
						case IS_SESSION:
							alertMessage = getString(ResourceConverter
															.convertId(R.string.ja_bookmarkOffSession));
							break;
						case IS_PERSON:
							alertMessage = getString(ResourceConverter
															.convertId(R.string.ja_bookmarkOffPerson));
							break;
						case IS_SHOZOKU:
							alertMessage = getString(ResourceConverter
															.convertId(R.string.ja_bookmarkOffShozoku));
							break;
						case IS_BUNYA:
							alertMessage = getString(ResourceConverter
															.convertId(R.string.ja_bookmarkOffBunya));
							break;
						case IS_TENJI:
							
							// スケジュール登録の有無判定
							isTenjiW =  BookmarkOther.isSchedule(Integer.parseInt(item.getKey()), mDB_);
							if (isTenjiW) {
								alertMessage = getString(ResourceConverter
																.convertId(R.string.ja_confirmDeleteTenjiBookmark));
							}else {
							
								alertMessage = getString(ResourceConverter
																.convertId(R.string.ja_bookmarkOffTenji));
							}
							
							break;
						case IS_SHISETU:
							alertMessage = getString(ResourceConverter
															.convertId(R.string.ja_bookmarkOffShisetu));
							break;
						}
						
						// Copied into a final local because the dialog's anonymous listener can
						// only capture final or effectively final variables, and isTenjiW is
						// reassigned.
						final boolean isTenji = isTenjiW ;
						
						// 確認ダイアログを出す
						new AlertDialog.Builder(BookmarkListHolderActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getString(ResourceConverter
										.convertId(R.string.ja_bookmarkOffTitle)))
						.setMessage(alertMessage)
						.setPositiveButton(
								getString(ResourceConverter
										.convertId(R.string.ja_bookmarkOffOkButton)),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										// OKを押した時の動作
										switch (type) {
										// Every branch removes the bookmark with its own helper,
										// then calls Common.setRefreshForBookmark and shows the
										// deletion toast. The codes 3, 1 and 2 passed to
										// updateBookmark below match the type filters used by
										// getBunyas, getTenjis and getShisetus.
										case IS_SESSION:
											
											Bookmark.resetAllBookmarks(Integer.parseInt(item.getKey()), mDB_, BookmarkListHolderActivity.this);
											
											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											
											break;
										case IS_PERSON:
											
											BookmarkPerson.resetBookmark(item.getTitle(),mDB_);

											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											
											break;
										case IS_SHOZOKU:
											
											BookmarkShozoku.resetBookmark(item.getTitle(),mDB_);

											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											
											break;
										case IS_BUNYA:
											BookmarkOther.updateBookmark(3, Integer.parseInt(item.getKey()), mDB_);

											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											
											break;
										case IS_TENJI:
											
											// When isTenji was true, the exhibitor bookmark is
											// removed, then its calendar event is deleted through
											// StdCalendar, and then the trn_personal_schedule rows
											// whose fk_trn_exhibitor equals the key are deleted.
											BookmarkOther.updateBookmark(1, Integer.parseInt(item.getKey()), mDB_);

											// 登録があれば削除処理
											if(isTenji){
												// Calendarから削除
												StdCalendar stdCalendar = new StdCalendar(BookmarkListHolderActivity.this);
												stdCalendar.delete(BookmarkOther.getEventId(Integer.parseInt(item.getKey()), mDB_));										
												
												// 個人スケジュールから削除
												mDB_.delete("trn_personal_schedule", "fk_trn_exhibitor=?", new String[] {item.getKey()});
											}

											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											
											break;
										case IS_SHISETU:
											
											BookmarkOther.updateBookmark(2, Integer.parseInt(item.getKey()), mDB_);
											
											Common.setRefreshForBookmark(BookmarkListHolderActivity.this);
											MyResources.showRegDelToast(Context_,
													false);
											break;
										}
										
										// 再度リスト取得処理を実施
										searchBookmark(type);
									}
								})
						.setNegativeButton(
								getString(ResourceConverter
										.convertId(R.string.ja_cancel)),
								new DialogInterface.OnClickListener() {
									// Cancel needs no action; the dialog closes itself.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// ダイアログを消す
									}
								}).show();
							
					}
				});

			}

			return view;
		}



		// 項目レイアウト用
		class SeparatorViewHolder {
			TextView GroupName_;
		}

		// 該当ブックマークレイアウト用
		class ContentViewHolder {
			ImageView NowOn_;
			ImageView Icon_;
			TextView Content_;
			TextView Title_;
			TextView Kaijo_;
			ImageView Bookmark_;
		}

	}

	// ブックマークを検索する
	private class BookmarkItemAsyncTask extends
			AsyncTask<Integer, Integer, List<ListItem>> {
		// コンテキスト
		private Activity Activity_ = null;
		// ブックマークタイプ
		private int Type_ = IS_SESSION;
		// 取得数
		private int Count_ = 0;
		// プログレスダイアログが表示される境界値
		private final int MAX_COUNT = 100;
		// カテゴリ一覧
		int[] CategoryIds_ = null;
		/**
		 * CategoryIds_ and CategoryNames_ are parallel arrays: CategoryNames_[i] is the name for
		 * CategoryIds_[i]. getCategoryName depends on this pairing.
		 */
		String[] CategoryNames_ = null;

		/**
		 * Built on the UI thread by searchBookmark. The count passed in decides whether a progress
		 * dialog appears.
		 */
		public BookmarkItemAsyncTask(Activity activity, int count) {
			Activity_ = activity;
			Count_ = count;
			
			// 以下を利用してカテゴリIDに対応するカテゴリ名を取得する
			CategoryIds_ = getResources().getIntArray(
					ResourceConverter.convertId(R.array.ja_categoryIds));
			CategoryNames_ = getResources().getStringArray(
					ResourceConverter.convertId(R.array.ja_categoryNames));

		}

		/**
		 * Runs off the UI thread with a separate helper, so it does not touch mDB_. It returns
		 * null when opening the database fails or when getSessions rethrows. The other getters
		 * catch their own errors and return the rows collected so far.
		 */
		@Override
		protected List<ListItem> doInBackground(Integer... params) {

			Type_ = params[0];
			List<ListItem> list = new ArrayList<ListItem>();

			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
					Activity_.getApplicationContext());

			try {
				SQLiteDatabase db = helper.getReadableDatabase();

				switch (Type_) {

				// セッションの検索
				case IS_SESSION:
					list = getSessions(db);
					break;

				// 座長・演者の検索
				case IS_PERSON:
					list = getPersons(db);
					break;

				// 所属先の検索
				case IS_SHOZOKU:
					list = getShozokus(db);
					break;

				case IS_BUNYA:
					list = getBunyas(db);
					break;

				case IS_TENJI:
					list = getTenjis(db);
					break;

				case IS_SHISETU:
					list = getShisetus(db);
					break;

				}

			} catch (SQLiteException e) {

				return null;
			} finally {
				// Closing the helper also closes the database it opened. This matters for
				// getSessions, which does not close db itself, unlike the other getters.
				if (helper != null) {
					helper.close();
				}
			}

			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// 件数が閾値を超えている場合はプログレスダイアログを表示
			if (Count_ > MAX_COUNT) {
				showProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(List<ListItem> result) {
			super.onPostExecute(result);

			// リスト表示を実施
			showBookmarkList(result);

			// 件数が閾値を超えている場合はプログレスダイアログを消す
			if (Count_ > MAX_COUNT) {
				dismissProgressDialog();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Called when onDestroy cancels the task. dismissProgressDialog tolerates a dialog
			// that was never created.
			dismissProgressDialog();
		}

		// プログレスダイアログ
		private ProgressDialog progressDialog_ = null;

		private void showProgressDialog() {

			// A new dialog is built only when none is showing, so dialogs do not stack. It cannot
			// be cancelled, so it stays until the result arrives.
			if (progressDialog_ == null || !progressDialog_.isShowing()) {
				progressDialog_ = new ProgressDialog(Activity_);
				progressDialog_.setTitle(Activity_.getString(ResourceConverter
						.convertId(R.string.ja_searchingTitle)));
				progressDialog_.setMessage(Activity_
						.getString(ResourceConverter
								.convertId(R.string.ja_searchingDetail)));
				progressDialog_.setCancelable(false);
				progressDialog_.setIndeterminate(false);

				progressDialog_
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog_.show();
			}
		}

		private void dismissProgressDialog() {
			if (progressDialog_ != null && progressDialog_.isShowing()) {
				progressDialog_.dismiss();
			}
		}

		// ブックマークされたセッションを取得する
		private List<ListItem> getSessions(final SQLiteDatabase db)
				throws SQLiteException {

			// Returns null only when no database was passed. A query that matches nothing returns
			// an empty list.
			if (db == null) {
				return null;
			}
			Cursor cursor = null;
			List<ListItem> sessions = new ArrayList<ListItem>();

			try {

				// The subquery collects each session with at least one bookmarked endai row.
				// Ordering by day, then start time, then venue keeps each day's rows adjacent,
				// which the grouping below depends on.
				cursor = db
						.rawQuery(
								"SELECT vw.pk_trn_session," // 0: セッションID
										+ " vw.session_name," // 1: セッション名
										+ " mn.kaisaibi," // 2: 開催日
										+ " vw.start_time," // 3: 開始時刻
										+ " vw.end_time," // 4: 終了時刻
										+ " mk.kaijo_name," // 5: 会場
										+ " mn.kaisaibi_naibu," // 6: 内部コード
										+ " vw.kyosaisha_name" // 7: 協賛社名

										+ " FROM vw_session AS vw, mst_nittei AS mn, mst_kaijo AS mk,"
										// ブックマークされたセッションを抽出
										+ " (SELECT DISTINCT trn_endai.fk_trn_session AS fk_trn_session"
										+ " FROM trn_bookmark"
										// セッション抜き出し
										+ " INNER JOIN trn_endai"
										+ " ON trn_bookmark.fk_trn_endai = trn_endai.pk_trn_endai"
										+ " ORDER BY trn_endai.fk_trn_session) AS bookmark"

										// 日程・会場マスタ結合
										+ " WHERE vw.pk_trn_session = bookmark.fk_trn_session"
										+ " AND vw.fk_mst_nittei = mn.pk_mst_nittei"
										+ " AND vw.fk_mst_kaijo = mk.pk_mst_kaijo" + " ORDER BY vw.fk_mst_nittei,"
										+ " vw.start_time," + " vw.fk_mst_kaijo", null);

				// リソースの取得
				Resources res = Activity_.getResources();

				// カーソルに入っているデータ格納
				String kaisaibi = "";

				// Rows arrive sorted by day, so comparing with the previous row's date is enough
				// to add exactly one separator, labelled with the date, before each day's
				// sessions.
				while (cursor.moveToNext()) {

					// 開催日ごとにまとめる
					if (!kaisaibi.equals(cursor.getString(2))) {
						kaisaibi = cursor.getString(2);
						sessions.add(
								new ListItem(false, kaisaibi, null, null, null, false, false));
					}
					
					// セッション名
					String	sessionName = cursor.getString(1);

					// 協賛社のセッションはタイトル変更
					String	kyosaisha = cursor.getString(7);
					// When a sponsor name is present, the displayed title is rebuilt by
					// Common.toSessionNameWithKyosai.
					if (kyosaisha != null && !"".equals(kyosaisha)) {
						sessionName = Common.toSessionNameWithKyosai(res, sessionName, kyosaisha);
					}
					
					String startTime = cursor.getString(3);
					String endTime = cursor.getString(4);

					StringBuilder sbTime = new StringBuilder();
					// "^0" removes only one leading zero: "09:00" and "10:30" become "9:00 -
					// 10:30", while "10:00" stays unchanged.
					sbTime.append(startTime.replaceAll("^0", ""));
					sbTime.append(" - ").append(endTime.replaceAll("^0", ""));

					// 「しおり」判定
					boolean isPartBookmark = Bookmark.isSessionBookmarked(cursor.getInt(0), db);

					sessions.add(
							new ListItem(true, sessionName, // セッション名取得
									cursor.getString(0), // セッションID取得
									sbTime.toString(), cursor.getString(5), // 会場取得
									!isPartBookmark,
									Common.isNowOn(cursor.getString(6), startTime, endTime)));
				}

			} catch (SQLiteException e) {

				// Rethrown so doInBackground returns null. The finally block still closes the
				// cursor.
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return sessions;
		}

		// ブックマークされた人物を取得する
		private List<ListItem> getPersons(final SQLiteDatabase db) {
			Cursor cursor = null;
			List<ListItem> persons = new ArrayList<ListItem>();
			// Groups names by a row key (Common.convertKana of the reading), then by the reading,
			// then into a list of items. Sorting both key levels afterwards gives the final order.
			HashMap<String, HashMap<String, List<ListItem>>> items = new HashMap<String, HashMap<String, List<ListItem>>>();
			try {
				cursor = db.rawQuery("SELECT name FROM trn_bookmark_sikai_chosha ORDER BY name", null);

				while (cursor.moveToNext()) {

					String name = Common.getKanaFromName(cursor.getString(0));
					String row = Common.convertKana(name);

					// カーソルに入っているデータ格納
					HashMap<String, List<ListItem>> map = items.get(row);

					if (map != null) {
						List<ListItem> nestlist = map.get(name);

						if (nestlist != null) {
							nestlist.add(
									new ListItem(true,
											Common.toDisplayName(cursor.getString(0)),
											cursor.getString(0), "", "",
											false, false));

							map.put(name, nestlist);
							items.put(row, map);

						} else {
							// カーソルに入っているデータ格納
							List<ListItem> nestlist2 = new ArrayList<ListItem>();
							nestlist2.add(
									new ListItem(true,
											Common.toDisplayName(cursor.getString(0)),
											cursor.getString(0), "", "",
											false, false));
							map.put(name, nestlist2);
							items.put(row, map);

						}

					} else {
						// カーソルに入っているデータ格納
						HashMap<String, List<ListItem>> map2 = new HashMap<String, List<ListItem>>();
						List<ListItem> nestlist = new ArrayList<ListItem>();

						nestlist.add(
								new ListItem(true,
										Common.toDisplayName(cursor.getString(0)),
										cursor.getString(0), "", "", false, false));

						map2.put(name, nestlist);
						items.put(row, map2);

					}

				}

			} catch (SQLiteException e) {
				// A query failure returns the empty list. The finally block still closes the
				// cursor and the database.
				return persons;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

			// Arrays.sort uses String natural order at both levels. The readings are therefore
			// ordered within each row group, and the groups are ordered by key.
			Object[] mapKey1 = items.keySet().toArray();
			Arrays.sort(mapKey1);

			List<String> dup = new ArrayList<String>();
			for (int i = 0; i < mapKey1.length; i++) {
				HashMap<String, List<ListItem>> map = items.get(mapKey1[i]);
				Object[] mapKey2 = map.keySet().toArray();
				Arrays.sort(mapKey2);

				for (int j = 0; j < mapKey2.length; j++) {
					List<ListItem> nestlist = map.get(mapKey2[j]);

					for (ListItem listitem : nestlist) {
						// De-duplicates by displayed title: the first occurrence in sorted order
						// is kept. Two raw names with the same display form appear only once.
						if (!dup.contains(listitem.getTitle())) {
							persons.add(listitem);
							dup.add(listitem.getTitle());
						}
					}
				}
			}

			return persons;
		}

		// ブックマークされた所属先を取得する
		private List<ListItem> getShozokus(final SQLiteDatabase db) {
			Cursor cursor = null;
			List<ListItem> items = new ArrayList<ListItem>();

			try {
				// Lists only bookmarked affiliation names that still occur in either affiliation
				// table. UNION removes duplicate names, so each bookmark row matches at most once.
				cursor = db
						.rawQuery(
								"SELECT trn_bookmark_shozoku.shozoku_name"
										+ " FROM trn_bookmark_shozoku INNER JOIN (SELECT shozoku_name FROM trn_sikai_shozoku UNION SELECT shozoku_name FROM trn_chosha_shozoku) shozoku"
										+ " ON trn_bookmark_shozoku.shozoku_name = shozoku.shozoku_name"
										+ " ORDER BY trn_bookmark_shozoku.shozoku_name", null);

				// Each name is both the title and the key. On a SQLiteException, the rows added
				// before the failure are returned.
				while (cursor.moveToNext()) {

					// カーソルに入っているデータ格納
					items.add(new ListItem(true, cursor.getString(0),
							cursor.getString(0), "", "", false, false));
				}

			} catch (SQLiteException e) {

			} finally {

				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return items;
		}

		// ブックマークされた分野を取得する
		private List<ListItem> getBunyas(final SQLiteDatabase db) {
			Cursor cursor = null;
			List<ListItem> items = new ArrayList<ListItem>();

			try {
				// Type 3 in trn_bookmark_other marks fields. The id becomes the key and bunya_name
				// the title, ordered by id.
				cursor = db
						.rawQuery(
								"SELECT trn_bookmark_other.id, mst_bunya.bunya_name"
										+ " FROM trn_bookmark_other INNER JOIN mst_bunya"
										+ " ON trn_bookmark_other.id = mst_bunya.pk_mst_bunya"
										+ " AND trn_bookmark_other.type = 3"
										+ " ORDER BY mst_bunya.pk_mst_bunya", null);

				while (cursor.moveToNext()) {

					// カーソルに入っているデータ格納
					items.add(new ListItem(true,
							cursor.getString(1),
							cursor.getString(0), "", "",
							false, false));
				}

			} catch (SQLiteException e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return items;
		}

		// ブックマークされた展示を取得する
		private List<ListItem> getTenjis(final SQLiteDatabase db) {
			Cursor cursor = null;
			List<ListItem> items = new ArrayList<ListItem>();

			HashMap<String, HashMap<String, List<ListItem>>> listLevel1 = new HashMap<String, HashMap<String, List<ListItem>>>();
			try {
				cursor = db
						.rawQuery(
								"SELECT trn_exhibitor.pk_trn_exhibitor, trn_exhibitor.company, trn_exhibitor.furigana,"
										+ " trn_exhibitor.booth, trn_exhibitor.area"
										+ " FROM trn_exhibitor INNER JOIN trn_bookmark_other ON trn_exhibitor.pk_trn_exhibitor = trn_bookmark_other.id"
										+ " WHERE trn_bookmark_other.type = 1" + " ORDER BY UPPER(trn_exhibitor.furigana)",
								null);

				// Exhibitors are bookmarks of type 1. The furigana is uppercased before grouping,
				// so the ORDER BY UPPER is redone by the map sort afterwards. The description
				// joins area and booth: area "A" with booth "12" gives "A 12".
				while (cursor.moveToNext()) {

					// カーソルに入っているデータ格納
					String kana = cursor.getString(2).toUpperCase();
					String key1 = Common.convertKana(kana);

					HashMap<String, List<ListItem>> listLevel2 = listLevel1.get(key1);

					if (listLevel2 != null) {

						List<ListItem> list2 = listLevel2.get(kana);

						if (list2 != null) {
							list2.add(new ListItem(true,
											cursor.getString(1),
											cursor.getString(0), "",
											cursor.getString(4) + " "
													+ cursor.getString(3),
											false, false));
							listLevel2.put(kana, list2);
							listLevel1.put(key1, listLevel2);
						} else {
							List<ListItem> list3 = new ArrayList<ListItem>();
							list3.add(
									new ListItem(true,
											cursor.getString(1),
											cursor.getString(0), "",
											cursor.getString(4) + " "
													+ cursor.getString(3),
											false, false));
							listLevel2.put(kana, list3);
							listLevel1.put(key1, listLevel2);

						}
					} else {

						HashMap<String, List<ListItem>> listLevel3 = new HashMap<String, List<ListItem>>();
						List<ListItem> list4 = new ArrayList<ListItem>();

						list4.add(
								new ListItem(true,
										cursor.getString(1),
										cursor.getString(0), "",
										cursor.getString(4) + " "
												+ cursor.getString(3),
										false, false));
						listLevel3.put(kana, list4);
						listLevel1.put(key1, listLevel3);
					}

				}

			} catch (SQLiteException e) {
				return items;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

			// ソート
			Object[] mapKey1 = listLevel1.keySet().toArray();
			Arrays.sort(mapKey1);

			List<String> dup = new ArrayList<String>();
			for (int i = 0; i < mapKey1.length; i++) {
				HashMap<String, List<ListItem>> listLevel2 = listLevel1
						.get(mapKey1[i]);
				Object[] mapKey2 = listLevel2.keySet().toArray();
				Arrays.sort(mapKey2);

				for (int j = 0; j < mapKey2.length; j++) {
					List<ListItem> nestlist = listLevel2.get(mapKey2[j]);

					for (ListItem item : nestlist) {
						// De-duplicates by company name: when two bookmarked exhibitors share a
						// name, only the first in sorted order is listed.
						if (!dup.contains(item.getTitle())) {
							items.add(item);
							dup.add(item.getTitle());
						}
					}
				}
			}

			return items;
		}

		// ブックマークされた施設を取得する
		private List<ListItem> getShisetus(final SQLiteDatabase db) {
			Cursor cursor = null;
			List<ListItem> items = new ArrayList<ListItem>();
			int categoryId = -1;
			try {
				// Facilities are bookmarks of type 2. Rows sorted by category_l get one separator,
				// labelled with the category name, each time the category id differs from the
				// previous row's.
				cursor = db
						.rawQuery(
								"SELECT trn_sisetu.pk_trn_sisetu, category_l, sisetu_name"
										+ " FROM trn_sisetu INNER JOIN trn_bookmark_other ON trn_sisetu.pk_trn_sisetu = trn_bookmark_other.id"
										+ " WHERE trn_bookmark_other.type = 2"
										+ " ORDER BY category_l, trn_sisetu.sisetu_name", null);

				while (cursor.moveToNext()) {

					if (categoryId != cursor.getInt(1)) {
						items.add(new ListItem(false, getCategoryName(cursor.getInt(1)), null, null,
								null, false, false));
						categoryId = cursor.getInt(1);
					}

					// カーソルに入っているデータ格納
					items.add(new ListItem(true, cursor.getString(2),
							cursor.getString(0), "", "", false, false));
				}

			} catch (SQLiteException e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return items;
		}

		/**
		 * Linear search over CategoryIds_. With ids {10, 20, 30}, 20 gives position 1; an id that
		 * is not found keeps position 0 and so returns the first name.
		 */
		private String getCategoryName(int categoryId) {

			int pos = 0;
			for (int i = 0; i < CategoryIds_.length; i++) {
				if (categoryId == CategoryIds_[i]) {
					pos = i;
					break;
				}
			}
			return CategoryNames_[pos];
		}

	}
	
	
	/*
	***************************************************************
	* ユーティリティメソッド群 *
	***************************************************************
	*/

	// ------------------------

	public static Intent createIntent(Context context, int bookmarkType){
		// Builds the intent that onCreate reads. A null context returns null instead of an intent.
		if(context == null){ 
			return null;
		}else{
			Intent intent = new Intent(context, BookmarkListHolderActivity.class);
			
			intent.putExtra(INTENT_KEY_BOOKMARK_TYPE, bookmarkType);
			
			return intent;
		}
	}
	
    //--------------------------
    // 画面ヘッダー設定
    //--------------------------
    private void setHeader(Activity     activity,
                           String       name) {

        // ホームアイコン
        ImageView iconView = 
            (ImageView) findViewById(R.id.headerlefticon);
        // The home icon's click handling comes from MyResources. The right-hand icon is made
        // INVISIBLE rather than GONE, so it still takes up its place in the header.
        MyResources.setHomeIconClick(activity, iconView);

        //タイトル
        TextView title =
            (TextView) findViewById(R.id.headertitle);
        title.setText(name);

        // 右上アイコン
        iconView = (ImageView) findViewById(R.id.headerrighticon);
        iconView.setVisibility(View.INVISIBLE);

    }
    
    
    /**
     * Maps a type code to its header string, falling back to the session header. Each id goes
     * through ResourceConverter.convertId, as every resource id in this class does.
     */
    private String getBookmarkTitleName(int type) {
    	
    	int idString;
    	
    	switch (type) {
    	case IS_SESSION:
    		idString = R.string.ja_bookmarkHeaderSession;
    		break;
    	case IS_PERSON:
    		idString = R.string.ja_bookmarkHeaderPerson;
    		break;
    	case IS_SHOZOKU:
    		idString = R.string.ja_bookmarkHeaderShozoku;
    		break;
    	case IS_BUNYA:
    		idString = R.string.ja_bookmarkHeaderBunya;
    		break;
    	case IS_TENJI:
    		idString = R.string.ja_bookmarkHeaderTenji;
    		break;
    	case IS_SHISETU:
    		idString = R.string.ja_bookmarkHeaderShisetu;
    		break;
    	default:
    		idString = R.string.ja_bookmarkHeaderSession;
    		break;
    	}
    	
        return this.getString(ResourceConverter.convertId(idString));

    }
    
    
    /**
     * Called by searchBookmark when the count is 0. It hides the list and the bottom area and
     * shows the WebView with a type-specific message.
     */
    private void showEmpty(){
    	ListView v = (ListView) findViewById(R.id.bookmarkList);
    	v.setVisibility(View.GONE);
        LinearLayout bottomArea = (LinearLayout) findViewById(R.id.bottomArea);
        bottomArea.setVisibility(View.GONE);

    	WebView webview = (WebView) findViewById(R.id.emptywebview);
    	webview.setVisibility(View.VISIBLE);


		webview.setVerticalScrollbarOverlay(true);
		webview.setVerticalScrollBarEnabled(false); 
		webview.getSettings().setJavaScriptEnabled(true);
        // Returning true for ACTION_MOVE consumes drags, so the page does not scroll. All other
        // touch events pass through.
        webview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        flag = true;
                        break;
                }
                return flag;
            }
        });

        // Starts at 5, so facilities and any unknown type both load message 5. Each other type
        // maps to its own code number.
        int messageId = IS_SHISETU;
        switch (BookmarkType_) {
        case IS_SESSION:
        	messageId = 0;
        	break;
        case IS_PERSON:
        	messageId = 1;
        	break;
        case IS_SHOZOKU:
        	messageId = 2;
        	break;
        case IS_BUNYA:
        	messageId = 3;
        	break;
        case IS_TENJI:
        	messageId = 4;
        	break;
        }

        
        MyResources.loadEmptyMessageToWebView(Context_, messageId, webview);
    }
    

	/**
	 * Always makes the list visible again, because an earlier call may have switched to the empty
	 * view. The first call creates the adapter and restores the saved scroll position; later calls
	 * refill the adapter in place, so the current scroll position is kept.
	 */
	private void showBookmarkList(List<ListItem> items) {
		ListView v = (ListView) findViewById(R.id.bookmarkList);
		v.setVisibility(View.VISIBLE);
		WebView webview = (WebView) findViewById(R.id.emptywebview);
		webview.setVisibility(View.GONE);
        LinearLayout bottomArea = (LinearLayout) findViewById(R.id.bottomArea);
        bottomArea.setVisibility(View.VISIBLE);

        if (ListView_ == null || BookmarkAdapter_ == null) {
        	// 画面スイッチ時
    		BookmarkAdapter_ = new BookmarkAdapter(
    				this.getApplicationContext(), items, BookmarkType_);
    		ListView_ = (ListView) findViewById(R.id.bookmarkList);
    		ListView_.setAdapter(BookmarkAdapter_);
    		
    		// Skipped when both values are 0, since the list already starts at the top. Otherwise,
    		// for example, 12 and -30 scroll back to row 12 shifted up by 30 px.
    		if (VisiblePosition_ != 0 || ChildTopPosition_ != 0) {
    			ListView_.setItemChecked(VisiblePosition_, true);
    			ListView_.setSelectionFromTop(VisiblePosition_, ChildTopPosition_);
    		}
        }else{
        	// データ更新時
            BookmarkAdapter_.clear();
            for (ListItem item : items) {
            	BookmarkAdapter_.add(item); 
            }
            BookmarkAdapter_.notifyDataSetChanged();
            ListView_.invalidate();
        }
	}
    
    
    // ブックマークを検索する
    private void searchBookmark (int type){
    	// Counts on the UI thread through mDB_, so it must run while the connection is open: from
    	// onResume or from a dialog callback. A count of 0 shows the empty view without starting a
    	// task.
    	int count = 0;
    	
    	switch (type) {
        // セッションの検索
        case IS_SESSION:
        	count = Bookmark.getBookmarkSessionCount(mDB_);
            break;
        // 座長・演者の検索
        case IS_PERSON:
        	count = BookmarkPerson.getPersonCount(mDB_);
            break;
        // 所属先の検索
        case IS_SHOZOKU:
        	count = BookmarkShozoku.getShozokuCount(mDB_);
            break;
        case IS_BUNYA:
        	count = BookmarkOther.getBunyaCount(mDB_);
            break;
        case IS_TENJI:
        	count = BookmarkOther.getTenjiCount(mDB_);
            break;
        case IS_SHISETU:
        	count = BookmarkOther.getShisetuCount(mDB_);
            break;
        }
    	
    	if(count != 0){
        	// 検索処理の実施
    		BookmarkTask_ = new BookmarkItemAsyncTask(this, count);
    		// The count is passed so the task can decide whether to show the progress dialog. The
    		// type goes in as params[0].
    		BookmarkTask_.execute(new Integer[] { type });
    	} else {
    		showEmpty();
    	}
    	
    }
	
	
}
