/*
 * Shows, for one name passed in the "name" extra, one list of the sessions and endai linked to it,
 * and lets the user toggle that name in the bookmark list. onCreate runs two SQLite queries and
 * flattens their results into objects_ in display order. The order is one name row, then, for each
 * group that is not empty, a header row followed by date rows and data rows. CustomAdapter draws
 * every Item with one shared row layout and hides all sections except the one for its row type.
 * Tapping a data row opens the session screen, or a password check for an endai.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class ShozokuActivity extends ListActivity implements
		FontCallbackInterface {

	/**
	 * Created once in onCreate; doToModifyFont only refreshes it, so it must exist before a font
	 * change can redraw rows.
	 */
	private CustomAdapter customAdapter_;
	/**
	 * Backing list of the adapter; its order is the on-screen order and does not change after
	 * onCreate returns.
	 */
	private List<Item> objects_;
	/**
	 * Query parameter for both SQL statements and the key used for bookmarks; stays empty when the
	 * intent carries no extras.
	 */
	private String name_ = "";
	boolean isSession_ = false;
	/**
	 * Checked for null and for being shown in onPause before it is dismissed.
	 */
	private PopupList Popup_ = null;
	/**
	 * Application context kept for the bookmark lookups and toasts made from the button listener.
	 */
	private Context Context_ = null;

	/**
	 * A row of the list.
	 *
	 */
	private class Item {
		/**
		 * The row type decides which section of the shared row layout getView shows; each Item has
		 * exactly one.
		 */
		public static final int ROWTYPE_NAME = 0;
		public static final int ROWTYPE_POST = 1;
		public static final int ROWTYPE_DATE = 2;
		public static final int ROWTYPE_DATA = 3;

		/**
		 * Only data rows carry one of these values; other rows pass null, so isSession and isEndai
		 * must be called on data rows only, since unboxing null throws.
		 */
		public static final int IS_SESSION = 0;
		public static final int IS_ENDAI = 1;

		private String key;
		private String title;
		private String date;
		/**
		 * Date text used for parsing in isNowOn, kept apart from date, which is the text shown in
		 * date rows.
		 */
		private String dateNaibu;
		private String start;
		private String end;
		private String kaijo;
		private int rowType;
		private Integer sessionOrEndai;
		/**
		 * Pattern that dateNaibu plus a time must match for isNowOn to parse it.
		 */
		private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

		/**
		 * Constructor.
		 */
		public Item(String key, String title, String date, String dateNaibu,
				String start, String end, String kaijo, int rowType,
				Integer sessionOrEndai) {
			this.key = key;
			this.title = title;
			this.date = date;
			this.dateNaibu = dateNaibu;
			this.start = start;
			this.end = end;
			this.kaijo = kaijo;
			this.rowType = rowType;
			this.sessionOrEndai = sessionOrEndai;
		}

		public String getKey() {
			return key;
		}

		public String getTitle() {
			// A null or empty title shows a dash, so the row is never blank.
			return title != null && !title.equals("") ? title : "－";
		}

		public String getDate() {
			return date;
		}

		public String getTime() {
			// For example, start "9:30" and end "10:00" give "9:30 - 10:00"; getView then appends
			// " / " and the kaijo name.
			return start + " - " + end;
		}

		public String getKaijo() {
			return kaijo;
		}

		/**
		 * Return if the item is on now.
		 *
		 * @return true if on now, else false.
		 */
		public boolean isNowOn() {

			// Any parse failure logs a warning and reports the item as not running, so bad data
			// hides the badge instead of breaking the row.
			boolean result = false;

			Date nowDate = new Date();

			// The date is joined with the stored time; a start shortened in onCreate from "09:30"
			// to "9:30" still parses, because SimpleDateFormat is lenient by default.
			String start = dateNaibu + " " + this.start;
			String end = dateNaibu + " " + this.end;

			// A new formatter is built on each call, so no formatter state is shared between rows.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			Date startDate;
			try {
				startDate = sdf.parse(start);
			} catch (ParseException e) {
				Log.w("MySchedule", e.getMessage());
				return result;
			}

			Date endDate;
			try {
				endDate = sdf.parse(end);
			} catch (ParseException e) {
				Log.w("MySchedule", e.getMessage());
				return result;
			}

			// Both bounds are exclusive: at exactly the start or end instant the item counts as
			// not running.
			if (nowDate.after(startDate) && nowDate.before(endDate)) {
				result = true;
			}
			return result;
		}
		public boolean isName() {
			return rowType == ROWTYPE_NAME;
		}

		public boolean isPost() {
			return rowType == ROWTYPE_POST;
		}

		public boolean isDate() {
			return rowType == ROWTYPE_DATE;
		}

		public boolean isData() {
			return rowType == ROWTYPE_DATA;
		}

		public boolean isSession() {
			return sessionOrEndai == IS_SESSION;
		}

		public boolean isEndai() {
			return sessionOrEndai == IS_ENDAI;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shozoku_view);

		// Set the resource(text);
		ResourceConverter.setLanguageFromPreferences(this.getApplicationContext());

		Context_ = getApplicationContext();

		// Set the title text.
		TextView title = (TextView) findViewById(R.id.textSyozokuTitle);
		title.setText(getString(ResourceConverter
				.convertId(R.string.ja_syozokuTitle)));

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			name_ = extras.getString("name");
		}
		// Initialize.
		objects_ = new ArrayList<Item>();
		// The name row always comes first, even when both queries return nothing.
		objects_.add(new Item(null, Common.toDisplayName(name_), null, null,
				null, null, null, Item.ROWTYPE_NAME, null));

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		// One readable database serves both queries and is closed after the second cursor.
		SQLiteDatabase mDB = helper.getReadableDatabase();

		// Sessions
		List<Item> sessions = new ArrayList<Item>();
		// Selects the sessions linked to name_ through trn_sikai_shozoku; ordering by
		// fk_mst_nittei and then start_time keeps rows of the same day together, which the
		// date-header logic below relies on.
		String sql = "SELECT pk_trn_session, session_name, kaisaibi, kaisaibi_naibu, start_time, end_time, kaijo_name, kyosaisha_name FROM vw_session"
				+ " INNER JOIN mst_nittei ON pk_mst_nittei = fk_mst_nittei"
				+ " INNER JOIN mst_kaijo ON pk_mst_kaijo = fk_mst_kaijo"
				+ " WHERE pk_trn_session IN (SELECT fk_trn_session FROM trn_sikai_shozoku WHERE shozoku_name = ?)"
				+ " ORDER BY fk_mst_nittei, start_time";
		Cursor cursor = mDB.rawQuery(sql, new String[] { name_ });
		// Column 2 is compared with equals, so kaisaibi must not be null; starting from an empty
		// string makes the first row always add a date header.
		String lastDate = "";
		while (cursor.moveToNext()) {
			isSession_ = true;
			// A date row is added only when kaisaibi changes: dates A, A, B give DATE A, row, row,
			// DATE B, row.
			if (!cursor.getString(2).equals(lastDate)) {
				sessions.add(new Item(null, null, cursor.getString(2), null,
						null, null, null, Item.ROWTYPE_DATE, null));
				lastDate = cursor.getString(2);
			}
			// The replaceAll on column 4 strips one leading zero for display, so "09:30" becomes
			// "9:30" and "10:00" stays as it is; end_time is kept as stored here.
			sessions.add(new Item(cursor.getString(0), Common
					.toSessionNameWithKyosai(getResources(),
							cursor.getString(1), cursor.getString(7)), cursor
					.getString(2), cursor.getString(3), cursor.getString(4)
					.replaceAll("^0", ""), cursor.getString(5), cursor
					.getString(6), Item.ROWTYPE_DATA, Item.IS_SESSION));
		}
		cursor.close();
		// The header row is added only for a group that is not empty, so no empty section heading
		// appears.
		if (sessions.size() > 0) {
			String key_name = getResources().getString(ResourceConverter
					.convertId(R.string.ja_syozokuSessionTitle));
			objects_.add(new Item(null, key_name, null, null, null,
					null, null, Item.ROWTYPE_POST, null));
			objects_.addAll(sessions);
		}
		// Endai
		List<Item> endais = new ArrayList<Item>();
		// DISTINCT folds duplicate rows that the chosha joins produce when several rows match one
		// endai, so each endai appears once.
		sql = "SELECT DISTINCT pk_trn_endai, endai_name, kaisaibi, kaisaibi_naibu, start_time, end_time, kaijo_name FROM trn_endai"
				+ " INNER JOIN vw_session ON vw_session.pk_trn_session = trn_endai.fk_trn_session"
				+ " INNER JOIN mst_nittei ON pk_mst_nittei = fk_mst_nittei"
				+ " INNER JOIN mst_kaijo ON pk_mst_kaijo = fk_mst_kaijo"
				+ " LEFT JOIN trn_chosha ON trn_endai.pk_trn_endai = trn_chosha.fk_trn_endai"
				+ " INNER JOIN trn_chosha_shozoku ON trn_chosha_shozoku.fk_trn_endai = trn_chosha.fk_trn_endai"
				+ " WHERE shozoku_name = ?"
				+ " ORDER BY fk_mst_nittei, start_time";
		cursor = mDB.rawQuery(sql, new String[] { name_ });
		// Reset so the endai group starts with its own date row even when it shares the last
		// session date.
		lastDate = "";
		while (cursor.moveToNext()) {
			if (!cursor.getString(2).equals(lastDate)) {
				endais.add(new Item(null, null, cursor.getString(2), null,
						null, null, null, Item.ROWTYPE_DATE, null));
				lastDate = cursor.getString(2);
			}
			// Unlike session rows, endai rows drop a leading zero from both the start and the end
			// time.
			endais.add(new Item(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor
							.getString(4).replaceAll("^0", ""), cursor
							.getString(5).replaceAll("^0", ""), cursor
							.getString(6), Item.ROWTYPE_DATA, Item.IS_ENDAI));
		}
		cursor.close();
		if (endais.size() > 0) {
			String key_name = getResources().getString(
					ResourceConverter
							.convertId(R.string.ja_syozokuEndaiTitle));
			objects_.add(new Item(null, key_name,
					null, null, null, null, null, Item.ROWTYPE_POST, null));
			objects_.addAll(endais);
		}

		// Both cursors are already closed, so closing the database here releases everything the
		// queries used.
		mDB.close();
		// Resource id 0 is passed because getView is overridden and inflates its own layout;
		// ArrayAdapter uses that id only in its default getView.
		customAdapter_ = new CustomAdapter(this,
				0, objects_);

		setListAdapter(customAdapter_);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set the text size.
		FontUtil fontUtil = new FontUtil(this, (ImageView) findViewById(R.id.small), (ImageView)findViewById(R.id.large));
		fontUtil.setFontSize(0);

		// My List button
		final Button myListBtn = (Button)findViewById(R.id.mylistbutton);
		// The bookmark button is shown only in this language mode; otherwise it is made invisible
		// and still keeps its space in the layout.
		if(ResourceConverter.LANGUAGE_MODE == 1){
			myListBtn.setVisibility(View.VISIBLE);
			ImageView mylistdummy1 = (ImageView)findViewById(R.id.mylistdummy1);
			ImageView mylistdummy2 = (ImageView)findViewById(R.id.mylistdummy2);
			MyResources.adjustMylistButtonByScreen(Context_, mylistdummy1, mylistdummy2);
			// The stored state is read on every resume, so changes made on other screens are shown
			// here.
			boolean isBookmark = BookmarkShozoku.isBookmarked(Common.toDisplayName(name_), Context_);
			// Image state 1 is used when the name is not bookmarked and 0 when it is, matching the
			// values the click handler passes below.
			MyResources.setMyListBtnImageText(this, myListBtn, isBookmark == false ? 1 : 0);
			myListBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
					SQLiteDatabase db = helper.getReadableDatabase();
					// The state is read again from the database on each click rather than from a
					// field, so the toggle follows what is stored.
					if(BookmarkShozoku.isBookmarked(Common.toDisplayName(name_), db)){
						BookmarkShozoku.resetBookmark(Common.toDisplayName(name_), db);
						// Both branches flag a refresh before updating the button and showing the
						// toast.
						Common.setRefreshForBookmark(ShozokuActivity.this);
						MyResources.setMyListBtnImageText(ShozokuActivity.this, myListBtn, 1);
						MyResources.showRegDelToast(Context_, false);
					}else{
						BookmarkShozoku.setBookmark(Common.toDisplayName(name_), db);
						Common.setRefreshForBookmark(ShozokuActivity.this);
						MyResources.setMyListBtnImageText(ShozokuActivity.this, myListBtn, 0);
						MyResources.showRegDelToast(Context_, true);
					}
					// A new helper and database are opened on each click and closed here once the
					// toggle is done.
					db.close();
				}
				private String getIdSqlOfCurrent(boolean flg){
					return flg?
							"SELECT fk_trn_session, display_order FROM trn_sikai_shozoku WHERE shozoku_name = ? ORDER BY fk_trn_session, display_order":
							"SELECT fk_trn_endai, display_order FROM trn_chosha_shozoku WHERE shozoku_name = ? ORDER BY fk_trn_endai, display_order";

				}
				private String getNameSqlOfAnother(boolean flg){
					return flg?
							"SELECT shozoku_name FROM trn_sikai_shozoku WHERE fk_trn_session = ? AND display_order = ?":
							"SELECT shozoku_name FROM trn_chosha_shozoku WHERE fk_trn_endai = ? AND  display_order = ?";
				}
			});
		}else{
			myListBtn.setVisibility(View.INVISIBLE);

		}


	}
	@Override
	protected void onPause() {
		super.onPause();
		// Destroy the popup window.
		if (Popup_ != null && Popup_.isShowing()) {
			// Dismissing here keeps a popup that is showing from outliving the paused screen.
			Popup_.dismiss();
		}
	}

	@Override
	public void doToModifyFont() {
		// Guards against a callback that arrives before onCreate has built the adapter;
		// notifyDataSetChanged rebinds the visible rows, so getView applies MyFontSize again.
		if(customAdapter_ != null){
			customAdapter_.notifyDataSetChanged();
		}
	}

	/**
	 * This class is customized class for listview.
	 *
	 */
	class CustomAdapter extends ArrayAdapter<Item> {

		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId,
				List<Item> objects) {
			super(context, textViewResourceId, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = getItem(position);

			// Views are recycled, so only fixed text is set when a view is inflated; every bind
			// below resets the visibility of all sections because a reused view keeps the last
			// row's state.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.zacho_enja_list_row, null);

				TextView post = (TextView) convertView.findViewById(R.id.post);
				// Default text for new views; post rows overwrite it in their branch.
				post.setText(getString(ResourceConverter
						.convertId(R.string.ja_zatyo)));
			}

			LinearLayout endai = (LinearLayout) convertView
					.findViewById(R.id.endaiNumberLayout);
			// Hidden for every row type; no branch here fills this section.
			endai.setVisibility(View.GONE);

			if (item.isName()) {
				ImageView nameIcon = (ImageView) convertView.findViewById(R.id.nameIcon);
				// Image
				String path = new File(MyResources.getImgPath(ShozokuActivity.this), "syozoku.png").getPath();
				// decodeFile returns null when the image file is missing, which leaves the icon
				// empty.
				Bitmap bmp = BitmapFactory.decodeFile(path);
				nameIcon.setImageBitmap(bmp);

				TextView name = (TextView) convertView.findViewById(R.id.name);
				name.setText(item.getTitle());
				name.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

				LinearLayout nameLayout = (LinearLayout) convertView
						.findViewById(R.id.nameLayout);
				LinearLayout postLayout = (LinearLayout) convertView
						.findViewById(R.id.postLayout);
				LinearLayout dateLayout = (LinearLayout) convertView
						.findViewById(R.id.dateLayout);
				TableLayout table = (TableLayout) convertView.findViewById(R.id.table);
				nameLayout.setVisibility(View.VISIBLE);
				postLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.GONE);
				table.setVisibility(View.GONE);
			} else if (item.isPost()) {
				TextView post = (TextView) convertView.findViewById(R.id.post);
				post.setText(item.getTitle());
				post.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				LinearLayout nameLayout = (LinearLayout) convertView
						.findViewById(R.id.nameLayout);
				LinearLayout postLayout = (LinearLayout) convertView
						.findViewById(R.id.postLayout);
				LinearLayout dateLayout = (LinearLayout) convertView
						.findViewById(R.id.dateLayout);
				TableLayout table = (TableLayout) convertView.findViewById(R.id.table);
				nameLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.GONE);
				table.setVisibility(View.GONE);
			} else if (item.isDate()) {
				TextView date = (TextView) convertView.findViewById(R.id.date);
				date.setText(item.getDate());
				date.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				LinearLayout nameLayout = (LinearLayout) convertView
						.findViewById(R.id.nameLayout);
				LinearLayout postLayout = (LinearLayout) convertView
						.findViewById(R.id.postLayout);
				LinearLayout dateLayout = (LinearLayout) convertView
						.findViewById(R.id.dateLayout);
				TableLayout table = (TableLayout) convertView.findViewById(R.id.table);
				nameLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.VISIBLE);
				table.setVisibility(View.GONE);
			} else {
				TableLayout table = (TableLayout) convertView.findViewById(R.id.table);
				table.setClickable(true);
				// A new listener is set on every bind, so a recycled view opens the item at its
				// current position, captured through the final item.
				table.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A session opens its detail screen with its key under "text"; an endai
						// first goes through a password dialog built with the same key.
						if (item.isSession()) {
							Intent intent = new Intent(ShozokuActivity.this, SessionInfoActivity.class);
							intent.putExtra("text", item.getKey());
							startActivity(intent);
						} else if (item.isEndai()) {
							PasswordChecker pChecker = new PasswordChecker(ShozokuActivity.this, item.getKey(), null);
							pChecker.showPasswordCheckDialog();
						}
					}

				});

				// Icon
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				if (item.isSession()) {

					// Image
					String path = new File(MyResources.getImgPath(ShozokuActivity.this), "session.png").getPath();
					Bitmap bmp = BitmapFactory.decodeFile(path);
					icon.setImageBitmap(bmp);
				} else if (item.isEndai()) {

					// Image
					String path = new File(MyResources.getImgPath(ShozokuActivity.this), "presen.png").getPath();
					Bitmap bmp = BitmapFactory.decodeFile(path);
					icon.setImageBitmap(bmp);
				}

				// 現在もやっているかどうか
				if(item.isNowOn()){
					ImageView nowOnImg = (ImageView) convertView.findViewById(R.id.nowOn);
					nowOnImg.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
					nowOnImg.setVisibility(View.VISIBLE);
				}else{
					ImageView nowOnImg = (ImageView) convertView.findViewById(R.id.nowOn);
					nowOnImg.setVisibility(View.GONE);
				}
				// Title
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(Common.toPlainText(item.getTitle()));
				title.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

				// Time and Kaijo
				TextView kaijo = (TextView) convertView.findViewById(R.id.timeAndKaijo);
				// Produces text such as "9:30 - 10:00 / " followed by the kaijo name.
				kaijo.setText((new StringBuilder(String.valueOf(item.getTime()))).append(" / ").append(item.getKaijo()).toString());
				kaijo.setTextSize(MyFontSize.getFontSize(getApplicationContext()));


				// Arrow[>>]
				ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
				String path = new File(MyResources.getImgPath(ShozokuActivity.this), "arrow03.png").getPath();
				Bitmap bmp = BitmapFactory.decodeFile(path);
				arrow.setImageBitmap(bmp);

				// Layout
				LinearLayout nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
				LinearLayout postLayout = (LinearLayout) convertView.findViewById(R.id.postLayout);
				LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.dateLayout);

				nameLayout.setVisibility(View.GONE);
				postLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.GONE);
				// Only data rows show the table; the other branches hide it, so a listener left on
				// a recycled table cannot be reached.
				table.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
}
