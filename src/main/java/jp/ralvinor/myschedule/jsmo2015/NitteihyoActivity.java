/*
 * Shows one day's session timetable as a zoomable grid: hour columns from START_HOUR to END_HOUR
 * run across the body, one row per mst_kaijo entry (less the ones DataRetrieveUtil lists) runs
 * down the side, and each session read from the database becomes a colored TextView placed by its
 * start and end time. onCreate loads the row list and the day id, sizes the grid and builds the
 * hour and row headers. onResume rebuilds the session labels and the alternative session ListView.
 * The filter dialogs write selections into SessionFilterData, and refreshOverview rebuilds both
 * views from them. Pinch gestures go through one of two scale listeners that change the shared
 * draw sizes and lay the labels out again, while three background views draw grid lines and a red
 * current-time line from nowTime_, which editNow must set first.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.ralvinor.myschedule.adapter.SessionFilterAdapter;
import jp.ralvinor.myschedule.dto.FilterBunyaDto;
import jp.ralvinor.myschedule.dto.FilterDto;
import jp.ralvinor.myschedule.dto.FilterKeisikiDto;
import jp.ralvinor.myschedule.dto.FilterSessionAttributeNameDto;
import jp.ralvinor.myschedule.dto.SessionLabelDto;
import jp.ralvinor.myschedule.jsmo2015.util.DataRetrieveUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import us.gorges.viewaclue.TwoDScrollView;

public class NitteihyoActivity extends Activity {

	private RelativeLayout relativeLayout_;
	/**
	 * Static, so every onCreate replaces the references for all instances; relativeLayoutBody_ and
	 * relativeLayout_ are looked up from the same view id and point at the same layout.
	 */
	public static RelativeLayout relativeLayoutTop_;
	public static RelativeLayout relativeLayoutSide_;
	public static RelativeLayout relativeLayoutBody_;
	/**
	 * Session ids shown in list mode; onPause empties it and onResume fills a new list through
	 * loadSessionData.
	 */
	private List<CustomData> objects_;
	private CustomAdapter customAdapater_;
	private ArrayList<String> kaijoName_;
	private ArrayList<String> kaijoNo_;

	/**
	 * Holds NITTEIHYO or SESSION_LIST; the switch button flips it, and displayTitleBar and
	 * showListOrNoSession read it to pick icons and visibility.
	 */
	private int shown_ = 0;
	private static final int NITTEIHYO = 0;
	private static final int SESSION_LIST = 1;
	/**
	 * pk_mst_nittei of the day on screen; it is the one bound parameter of every session query and
	 * matches tab position i as i + 1 in displayNitteiTab.
	 */
	private Integer nitteiId_ = null;
	/**
	 * The grid spans END_HOUR - START_HOUR = 13 hour columns and 14 hour labels; timeToX and
	 * editNow measure x from START_HOUR.
	 */
	private static final int START_HOUR = 7;
	private static final int END_HOUR = 20;
	private String kaisaibi_;
	/**
	 * Built by displayTitleBar from kaisaibi_sort; editNow compares today's year, month and date
	 * against it, so it must be set before editNow runs.
	 */
	private Calendar kaisaibiCal_ = null;

	private static final int ICON_MARGIN_ = 3;

	// クリックした時点のView
	private View clickedHeader_ = null;

	private static final boolean USE_SESSION_COLOR = false;

	// Filterダイアログ
	private SessionFilterData FilterData_ = null;

	// 現在時刻
	private int nowTime_ = 0;

	// 設定した最大ズーム倍率
	private static final float MAX_SCALE_ = 2;
	/**
	 * Product of every zoom so far; DrawWidth_, DrawHeight_ and CurrentFontSize_ are derived from
	 * it, and each gesture multiplies its starting value by the clamped pinch factor.
	 */
	public static float CurrentDrawScale_ = 1;

	/**
	 * Created in updateTimeKaijoLabels(false); refreshOverview and the switch button invalidate
	 * all three, so they must exist before either runs.
	 */
	private BackView backView_ = null;
	private BackTopView backTopView_ = null;
	private BackSideView backSideView_ = null;

	// 時刻・会場ラベルの間隔を変更
	private static final int TIME_SIDE_PADDING_DIP_ = 7;
	/**
	 * Converted to pixels with Common.scale and, for the side padding, multiplied by
	 * CurrentDrawScale_ so the time label widens with zoom.
	 */
	private static final int TIME_LONGITUDINAL_PADDING_DIP_ = 1;

	/**
	 * Used as raw pixels in setSessionLabelTextViewAttributes and through Common.pixelToDip for
	 * the side labels.
	 */
	private static final int LABEL_PADDING = 3;

	private static final int ADJUST = 3;

	// セッション描画幅のデフォルト値(ズーム倍率1の時)
	private float DW = 0;
	/**
	 * Set in onCreate by turning 173 and 57 dp into pixels; every rescale multiplies these base
	 * values rather than the current sizes, so rounding does not pile up over repeated pinches.
	 */
	private float DH = 0;

	/**
	 * Current pixel width of one hour column and height of one row; timeToX, the label layout code
	 * and the background views all read these.
	 */
	private float DrawWidth_ = 0;
	private float DrawHeight_ = 0;
	/**
	 * Size of backView_: 13 columns plus 30 px across, and the row count times the row height
	 * down.
	 */
	private int maxX_;
	private int maxY_;

	// 文字サイズのデフォルト値(ズーム倍率1の時)
	private static final float DFAULT_TIME_KAIJO_FONT_SIZE_DIP_ = 11;
	/**
	 * Overwritten in onResume with the user's font size minus 3, so the 11 here lasts only until
	 * the first onResume.
	 */
	private float DEFAULT_FONT_SIZE_ = 11;
	private float CurrentFontSize_ = DEFAULT_FONT_SIZE_;

	/**
	 * Hour labels in creation order (index i shows START_HOUR + i); a zoom update reuses them by
	 * index instead of creating new views.
	 */
	private ArrayList<TextView> TopTVList_ = null;
	/**
	 * Side labels, index i matching row i of kaijoName_ and kaijoNo_.
	 */
	private ArrayList<TextView> SideTVList_ = null;
	/**
	 * One entry per body label with its time label, row, time range, bookmark and alert state, so
	 * zoom can relayout without querying again.
	 */
	private ArrayList<SessionLabelDto> BodyTVList_ = null;

	/**
	 * Stays 0 until the first onScaleBegin sets it to 0.38.
	 */
	private float MIN_SCALE_ = 0;

	/**
	 * onCreate creates one of these two detectors by SDK level, and onTouchEvent uses the same
	 * check to pick which to feed.
	 */
	private ScaleGestureDetector ScaleGestureDetector_ = null;
	private ScaleGestureDetector14 ScaleGestureDetector14_ = null;

	// タッチ処理用フラグ
	private boolean MotionEventState_ = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Language must be applied before any string resource is read through ResourceConverter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nitteihyo);

		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		// scale() rounds dp to pixels: at density 2.0, 173 gives 346 and 57 gives 114.
		DW = scale(173);
		DH = scale(57);

		CurrentDrawScale_ = 1;
		DrawWidth_ = DW;
		DrawHeight_ = DH;

		TopTVList_ = new ArrayList<TextView>();
		SideTVList_ = new ArrayList<TextView>();

		// API 14 and later use the platform detector; older versions use ScaleGestureDetector14
		// and the matching listener below.
		if (Build.VERSION.SDK_INT >= 14) {
			ScaleGestureDetector_ = new ScaleGestureDetector(getApplicationContext(),
					new NitteihyoScaleGestureListener());
		} else {
			ScaleGestureDetector14_ = new ScaleGestureDetector14(getApplicationContext(),
					new NitteihyoScaleGestureListener14());
		}

		// No two-finger gesture is in progress when the screen opens.
		MotionEventState_ = false;

		// スクロールの制限を行う。
		// 外側のみスクロールさせる。
		HorizontalScrollView hscrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		// Returning true consumes every touch on the hour-header strip, so a drag there does not
		// scroll it; it is moved by scrollTo calls instead.
		hscrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		ScrollView vscrollView = (ScrollView) findViewById(R.id.scrollView);
		// Same for the side strip: its touches are consumed and it is positioned by scrollTo.
		vscrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Both fields refer to the body layout; relativeLayout_ is the one that session labels and
		// backView_ are added to.
		relativeLayout_ = (RelativeLayout) findViewById(R.id.relativeLayoutBody);
		relativeLayoutTop_ = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
		relativeLayoutSide_ = (RelativeLayout) findViewById(R.id.relativeLayoutSide);
		relativeLayoutBody_ = (RelativeLayout) findViewById(R.id.relativeLayoutBody);

		kaijoName_ = new ArrayList<String>();
		kaijoNo_ = new ArrayList<String>();

		// 会場を取得する
		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = h.getReadableDatabase();

		// Poster会場除外
		String ePosterKaijo = DataRetrieveUtil.getPkMstKaijoEPosterCSVString(getApplicationContext());
		// The excluded keys are pasted into NOT IN as text; rows come back ordered by
		// pk_mst_kaijo, so list index i is grid row i and setSessionLabels maps a session's
		// fk_mst_kaijo to a row through kaijoNo_.indexOf.
		String sql = String.format(
				"SELECT kaijo_ryakumei,pk_mst_kaijo FROM mst_kaijo WHERE pk_mst_kaijo NOT IN(%s)" +
						" ORDER BY pk_mst_kaijo", ePosterKaijo);
		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			kaijoName_.add(c.getString(0));
			kaijoNo_.add(c.getString(1));
		}

		c.close();

		// A day id passed in the Intent extras wins; without extras Common.getNitteiId picks the
		// day from the open database.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nitteiId_ = extras.getInt("nitteiId");
			if (nitteiId_ == null) {
				nitteiId_ = Common.getNitteiId(db);
			}
		} else {
			// 予定表の初期値を取得する。
			nitteiId_ = Common.getNitteiId(db);
		}

		// Closed only after Common.getNitteiId has used it.
		db.close();

		// シーンの高さが短い場合のスケール計算
		int SIZE = kaijoName_.size();
		// 会場数からセッションエリアの高さを計算
		int sessionsHeight = (int) DrawHeight_ * SIZE;
		// 表示可能なセッションエリアの高さを計算
		int sessionsFrameHeight = getSessionViewHeightFirst();

		// The grid is scaled up only when the rows do not fill the frame. Example: 6 rows, DH 114
		// px, frame 1000 px; 684 < 1000, so the scale is 1000 / 6 / 114 ≈ 1.462, DrawHeight_ =
		// round(166.7) = 167 and DrawWidth_ = round(1.462 * 346) = 506. These sizes feed the
		// header labels built below.
		if (sessionsHeight < sessionsFrameHeight) {
			// 倍率を算出（この倍率分スケールアップする）
			CurrentDrawScale_ = (float) sessionsFrameHeight / (float) SIZE / (float) DH;

			// 表示サイズを計算
			DrawWidth_ = Math.round(CurrentDrawScale_ * DW);
			DrawHeight_ = Math.round(CurrentDrawScale_ * DH);
			// Uses the default 11 here; onResume recomputes the font at this same scale from the
			// user's setting.
			CurrentFontSize_ = Math.round(CurrentDrawScale_ * DEFAULT_FONT_SIZE_);
		}

		// 会場、時刻軸のラベル
		setTimeKaijoLabels();

		// Filter機能のセッティング
		setupFilter();
	}

	/**
	 * Each activity-level touch is first passed through changeEventIfNecessary, then to the
	 * detector created in onCreate; it counts as handled if either the detector or the default
	 * handling says so.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MotionEvent eventNew = changeEventIfNecessary(event);

		eventNew.getActionMasked();

		boolean a = false;

		if (Build.VERSION.SDK_INT >= 14) {
			a = ScaleGestureDetector_.onTouchEvent(eventNew);
		} else {
			a = ScaleGestureDetector14_.onTouchEvent(eventNew);
		}

		return (a || super.onTouchEvent(eventNew));
	}

	/**
	 * Only two-pointer events are changed. If the second finger's ACTION_POINTER_DOWN never
	 * reached here (flag still false), the first two-pointer ACTION_MOVE is rewritten in place to
	 * ACTION_POINTER_DOWN so the detector sees a gesture begin; the flag then stops further
	 * rewrites until a two-pointer POINTER_UP or UP, or onScaleEnd, clears it. The same event
	 * object is returned in every case.
	 */
	private MotionEvent changeEventIfNecessary(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
				MotionEventState_ = true;
				return event;
			}

			if (MotionEventState_ == false) {
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					event.setAction(MotionEvent.ACTION_POINTER_DOWN);
					MotionEventState_ = true;
				}
			} else {
				if ((event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
						|| (event.getActionMasked() == MotionEvent.ACTION_UP)) {
					MotionEventState_ = false;
				}
			}
		}

		return event;
	}

	/**
	 * Reads four lookup tables into paired DTO and name lists, closes the database, then loads
	 * them into a new SessionFilterData with one false-filled selection array per category, plus a
	 * bookmark category built from a string array. Saved choices are then applied and the filter
	 * icon is wired to open the top-level dialog.
	 */
	private void setupFilter() {
		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = h.getReadableDatabase();

		Cursor cursor = null;

		String[] colsKeisiki = new String[] { "pk_mst_keisiki", "keisiki_name" };
		String sortKeisiki = "pk_mst_keisiki";

		List<FilterKeisikiDto> dtoListKeisiki = new ArrayList<FilterKeisikiDto>();
		List<String> keisikiNameList = new ArrayList<String>();
		List<FilterBunyaDto> dtoListBunya = new ArrayList<FilterBunyaDto>();
		List<String> BunyaNameList = new ArrayList<String>();
		List<FilterSessionAttributeNameDto> dtoList = new ArrayList<FilterSessionAttributeNameDto>();
		List<String> tempNameList = new ArrayList<String>();
		List<FilterDto> dtoListGakkai = new ArrayList<FilterDto>();
		List<String> nameListGakkai = new ArrayList<String>();

		// 形式(指定なし含む)
		try {
			cursor = db.query("mst_keisiki", colsKeisiki, null, null, null,
					null, sortKeisiki);

			while (cursor.moveToNext()) {
				dtoListKeisiki.add(new FilterKeisikiDto(cursor.getInt(0), cursor.getString(1)));
				keisikiNameList.add(cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// 分野
		String where = "bunya_name <> '-' AND bunya_name <> '\uff0d'";
		String sortBunya = "pk_mst_bunya";

		try {

			cursor = db.query("mst_bunya", new String[] { "pk_mst_bunya", "bunya_name" }, where, null, null, null,
					sortBunya);

			while (cursor.moveToNext()) {
				dtoListBunya.add(new FilterBunyaDto(cursor.getInt(0), cursor.getString(1)));
				BunyaNameList.add(cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// 学会
		where = "gakkai_name NOT IN ('-', '\uff0d')";
		// sortBunya is reused as the ORDER BY column for mst_gakkai.
		sortBunya = "pk_mst_gakkai";

		try {

			cursor = db.rawQuery("SELECT pk_mst_gakkai, gakkai_name"
					+ " FROM mst_gakkai WHERE " + where + " ORDER BY " + sortBunya, null);

			while (cursor.moveToNext()) {
				dtoListGakkai.add(new FilterDto(cursor.getInt(0), cursor.getString(1)));
				nameListGakkai.add(cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// その他	
		String sort = "display_order";
		// Attribute names are ordered by display_order, not by key, so list positions follow that
		// column.
		try {

			cursor = db.query("mst_session_attribute_name", new String[] { "pk_mst_session_attribute_name",
					"attribute_name" }, null, null, null, null,
					sort);

			while (cursor.moveToNext()) {
				dtoList.add(new FilterSessionAttributeNameDto(cursor.getInt(0), cursor.getString(1)));
				tempNameList.add(cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			// The database is closed in this last finally block, after all four reads.
			if (db != null) {
				db.close();
				db = null;
			}
		}

		FilterData_ = new SessionFilterData(getApplicationContext());
		FilterData_.setKeisikiList(dtoListKeisiki);
		FilterData_.setKeisikiNameList(keisikiNameList);
		// Each category's selection array has the same length as its name list; position i is the
		// state of name i, which editListView and getFilterSelectListener rely on.
		boolean[] selectedArray = new boolean[keisikiNameList.size()];
		FilterData_.setSelectedKeisikis(selectedArray);

		FilterData_.setBunyaList(dtoListBunya);
		FilterData_.setBunyaNameList(BunyaNameList);
		selectedArray = new boolean[BunyaNameList.size()];
		FilterData_.setSelectedBunyas(selectedArray);

		FilterData_.setOtherList(dtoList);
		FilterData_.setOtherNameList(tempNameList);
		selectedArray = new boolean[tempNameList.size()];
		FilterData_.setSelectedOthers(selectedArray);

		FilterData_.setGakkaiList(dtoListGakkai);
		FilterData_.setGakkaiNameList(nameListGakkai);
		selectedArray = new boolean[nameListGakkai.size()];
		FilterData_.setSelectedGakkais(selectedArray);

		// Bookmark entries take their array index as id, 0, 1, 2 and so on, not a database key.
		String[] bookmarkArray = getResources().getStringArray(
				ResourceConverter.convertId(R.array.ja_filterbookmark));
		int length = bookmarkArray.length;
		List<FilterDto> bookmarkList = new ArrayList<FilterDto>();
		List<String> bookmarkNameList = new ArrayList<String>();

		for (int i = 0; i < length; i++) {
			bookmarkList.add(new FilterDto(i, bookmarkArray[i]));
			bookmarkNameList.add(bookmarkArray[i]);
		}

		FilterData_.setBookmarkList(bookmarkList);
		FilterData_.setBookmarkNameList(bookmarkNameList);
		FilterData_.setSelectedBookmarks(new boolean[length]);

		// 保存設定の読み込み
		FilterData_.setChecksFromPreference();
		FilterData_.setTopDialogNameList();

		final ImageView filter = (ImageView) findViewById(R.id.filter);
		filter.setVisibility(View.VISIBLE);
		// The icon shows whether any saved filter is active at setup time.
		filter.setImageResource(ResourceConverter.convertId(FilterData_.isSelectedFilter() ? R.drawable.filter_on
				: R.drawable.filter_off));

		// The tap image shows on ACTION_DOWN and the normal image on any other action; returning
		// false lets the click listener still fire.
		filter.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int downResource;
				int defaultResource;
				if (FilterData_.isSelectedFilter()) {
					downResource = ResourceConverter.convertId(R.drawable.filter_on_tap);
					defaultResource = ResourceConverter.convertId(R.drawable.filter_on);
				} else {
					downResource = ResourceConverter.convertId(R.drawable.filter_off_tap);
					defaultResource = ResourceConverter.convertId(R.drawable.filter_off);
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setImageResource(downResource);
					break;
				default:
					((ImageView) view).setImageResource(defaultResource);
					break;
				}

				return false;
			}
		});

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showFilterDialog();
			}
		});
	}

	/**
	 * Filterダイアログ（最上位）
	 */
	private void showFilterDialog() {

		// Tapping a category closes this dialog and opens setupFilterSpinner with the tapped
		// position; that dialog's back key reopens this one.
		final Builder builder = new Builder(NitteihyoActivity.this);
		final AlertDialog dialog = builder.create();

		final ListView listView = new ListView(NitteihyoActivity.this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Row names come from FilterData_ and match getTopDialogList position by position, which
		// setupFilterSpinner uses to find the category.
		String[] items = FilterData_.getTopDialogNameList();

		listView.setAdapter(new SessionFilterAdapter(NitteihyoActivity.this,
				R.layout.nitteihyo_filter_category, items, FilterData_));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {

				dialog.dismiss();

				setupFilterSpinner(paramInt);
			}
		});

		// Marks the first row as chosen in single-choice mode when the dialog opens.
		listView.setItemChecked(0, true);

		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK &&
						event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					return true;
				}

				return false;
			}
		});

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.nitteihyo_filter_category_layout,
				(ViewGroup) findViewById(R.id.filerCategoryDialog));

		TextView labelTitle = (TextView) layout.findViewById(R.id.filterCategoryTitle);
		labelTitle.setText(getString(ResourceConverter.convertId(R.string.ja_nittteihyoFilterTitle)));

		LinearLayout ll = (LinearLayout) layout.findViewById(R.id.filterCategoryList);
		ll.addView(listView);

		TextView labelClear = (TextView) layout.findViewById(R.id.filterClear);
		labelClear.setText(ResourceConverter.convertId(R.string.ja_nittteihyoFilterClear));
		labelClear.setOnTouchListener(getFilterTouchListener());
		// Clear resets every category in place, bookmarks and gakkai included, saves that, updates
		// the icon and rebuilds the timetable and list with no filter.
		labelClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean[][] selectedArray = { FilterData_.getSelectedKeisikis(), FilterData_.getSelectedBunyas(),
						FilterData_.getSelectedOthers(), FilterData_.getSelectedBookmarks(),
						FilterData_.getSelectedGakkais() };

				for (boolean[] booleanArray : selectedArray) {
					int length = booleanArray.length;
					for (int i = 0; i < length; i++) {
						booleanArray[i] = false;
					}
				}

				((SessionFilterAdapter) listView.getAdapter()).notifyDataSetChanged();
				// The adapter is refreshed first so the open list shows the cleared state, then
				// the icon is switched off.
				editFilterButton();

				FilterData_.setAllToPreference();

				// ListViewの更新
				refreshOverview();
			}
		});

		Button buttonSelect = (Button) layout.findViewById(R.id.filterSelect);
		buttonSelect.setText(ResourceConverter.convertId(R.string.ja_nittteihyoFilterSelect));
		buttonSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// Select only closes the dialog; choices made in the category dialogs were saved when
		// their own Select was tapped.
		buttonSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setView(layout, 0, 0, 0, 0);

		dialog.show();

	}

	/**
	 * Opens a multiple-choice list for one category. The tapped row picks a DTO from
	 * getTopDialogList, and its id chooses the names and selection array: 0 keisiki, 1 bunya, 2
	 * session attributes, 3 bookmark, 4 gakkai. For any other id both listeners stay null, so the
	 * list has no adapter and clear and select do nothing.
	 */
	private void setupFilterSpinner(int which) {

		Builder builder = new Builder(NitteihyoActivity.this);

		// Back closes this dialog and returns to the category list.
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK &&
						event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
					showFilterDialog();
					return true;
				}

				return false;
			}
		});

		ListView listView = new ListView(NitteihyoActivity.this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		OnClickListener selectListener = null;
		OnClickListener clearListener = null;
		// Created before the switch because the select listener closes this dialog.
		AlertDialog dialog = builder.create();

		FilterDto dto = FilterData_.getTopDialogList().get(which);
		int id = dto.getId();
		switch (id) {
		case 0:
			listView.setAdapter(new ArrayAdapter<String>(NitteihyoActivity.this, R.layout.nitteihyo_filter,
					FilterData_.getKeisikiNameList()));
			// Check states are copied from the saved array before showing, so the list opens with
			// the current selection.
			editListView(listView, FilterData_.getSelectedKeisikis());

			clearListener = getFilterClearClickListener(FilterData_.getSelectedKeisikis().length);

			selectListener = getFilterSelectListener(dialog, FilterData_.getSelectedKeisikis());
			break;

		case 1:
			listView.setAdapter(new ArrayAdapter<String>(NitteihyoActivity.this, R.layout.nitteihyo_filter,
					FilterData_.getBunyaNameList()));
			editListView(listView, FilterData_.getSelectedBunyas());

			clearListener = getFilterClearClickListener(FilterData_.getSelectedBunyas().length);

			selectListener = getFilterSelectListener(dialog, FilterData_.getSelectedBunyas());
			break;

		case 2:
			listView.setAdapter(new ArrayAdapter<String>(NitteihyoActivity.this, R.layout.nitteihyo_filter,
					FilterData_.getOtherNameList()));
			editListView(listView, FilterData_.getSelectedOthers());

			clearListener = getFilterClearClickListener(FilterData_.getSelectedOthers().length);

			selectListener = getFilterSelectListener(dialog, FilterData_.getSelectedOthers());
			break;

		case 3:
			listView.setAdapter(new ArrayAdapter<String>(NitteihyoActivity.this, R.layout.nitteihyo_filter,
					FilterData_.getBookmarkNameList()));
			// Declared in case 3 and reused by case 4, which share the switch's scope.
			boolean[] selectedArray = FilterData_.getSelectedBookmarks();
			editListView(listView, selectedArray);

			clearListener = getFilterClearClickListener(selectedArray.length);

			selectListener = getFilterSelectListener(dialog, selectedArray);
			break;

		case 4:
			listView.setAdapter(new ArrayAdapter<String>(NitteihyoActivity.this, R.layout.nitteihyo_filter,
					FilterData_.getGakkaiNameList()));
			selectedArray = FilterData_.getSelectedGakkais();
			editListView(listView, selectedArray);

			clearListener = getFilterClearClickListener(selectedArray.length);

			selectListener = getFilterSelectListener(dialog, selectedArray);
			break;
		}

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.nitteihyo_filter_layout,
				(ViewGroup) findViewById(R.id.filerDialog));

		TextView labelTitle = (TextView) layout.findViewById(R.id.filterTitle);
		labelTitle.setText(dto.getName());

		TextView labelClear = (TextView) layout.findViewById(R.id.filterClear);
		labelClear.setText(ResourceConverter.convertId(R.string.ja_nittteihyoFilterClear));
		labelClear.setOnTouchListener(getFilterTouchListener());
		labelClear.setOnClickListener(clearListener);

		Button buttonSelect = (Button) layout.findViewById(R.id.filterSelect);
		buttonSelect.setText(ResourceConverter.convertId(R.string.ja_nittteihyoFilterSelect));
		buttonSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		buttonSelect.setOnClickListener(selectListener);

		LinearLayout ll = (LinearLayout) layout.findViewById(R.id.filterList);
		ll.addView(listView);

		dialog.setView(layout, 0, 0, 0, 0);

		dialog.show();
	}

	/**
	 * Copies array position i to list row i as its checked state.
	 */
	private void editListView(ListView listView, boolean[] arrayBoo) {
		int length = arrayBoo.length;
		for (int i = 0; i < length; i++) {
			listView.setItemChecked(i, arrayBoo[i]);
		}
	}

	/**
	 * Shared press feedback for the clear labels; any action other than ACTION_DOWN restores the
	 * silver background, and returning false leaves the click to the click listener.
	 */
	private OnTouchListener getFilterTouchListener() {
		return new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((TextView) v).setBackgroundResource(ResourceConverter.convertId(R.drawable.nittei_label_clicked));
					break;

				default:
					((TextView) v).setBackgroundResource(R.color.silver);
					break;
				}

				return false;
			}
		};
	}

	/**
	 * k is the row count of the category; the list is found through the layout rather than a
	 * captured reference.
	 */
	private OnClickListener getFilterClearClickListener(final int k) {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Walks clear label, its parent LinearLayout, the filterList child and that
				// child's first child to reach the ListView added in setupFilterSpinner.
				ViewParent parent = ((TextView) view).getParent();

				LinearLayout ll1 = (LinearLayout) parent;
				View inflateView = ll1.findViewById(R.id.filterList);

				LinearLayout ll2 = (LinearLayout) inflateView;
				ListView listView = (ListView) ll2.getChildAt(0);

				// Only the visible check marks are cleared; the category array and saved settings
				// change when Select is tapped.
				for (int i = 0; i < k; i++) {
					listView.setItemChecked(i, false);
				}
			}
		};
	}

	/**
	 * items is the array from FilterData_, written in place so the filter queries see the new
	 * choice.
	 */
	private OnClickListener getFilterSelectListener(final AlertDialog dialog, final boolean[] items) {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewParent parent = ((Button) view).getParent();

				// The button's grandparent is the layout that holds filterList.
				LinearLayout ll1 = (LinearLayout) parent.getParent();
				View inflateView = ll1.findViewById(R.id.filterList);

				LinearLayout ll2 = (LinearLayout) inflateView;
				ListView listView = (ListView) ll2.getChildAt(0);

				SparseBooleanArray array = listView.getCheckedItemPositions();

				// get(i) looks up position i and gives false for a position with no entry.
				int size = array.size();

				for (int i = 0; i < size; i++) {
					items[i] = array.get(i);
				}

				// Saved before the rebuild, then the icon and both views are redrawn and the
				// dialog closed.
				FilterData_.setAllToPreference();
				editFilterButton();

				// ListViewの更新
				refreshOverview();

				dialog.dismiss();
			}
		};
	}

	/**
	 * Icon reflects FilterData_.isSelectedFilter at the time of the call.
	 */
	private void editFilterButton() {
		final ImageView filter = (ImageView) findViewById(R.id.filter);
		if (FilterData_.isSelectedFilter()) {
			filter.setImageResource(ResourceConverter.convertId(R.drawable.filter_on));
		} else {
			filter.setImageResource(ResourceConverter.convertId(R.drawable.filter_off));
		}
	}

	/**
	 * Runs on first show and each return to this screen. When the "tapNitteihyoTab" flag is set,
	 * it resets to the default day, the timetable mode and freshly loaded filters. Then it
	 * rebuilds title bar, day tabs, session labels and session list, and scrolls to the current
	 * time.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 再開時にも処理を実行
		DEFAULT_FONT_SIZE_ = MyFontSize.getFontSize(this) - 3;

		// Example: a user font of 14 gives a default of 11; at scale 1.462 the current size is
		// round(16.08) = 16.
		CurrentFontSize_ = Math.round(CurrentDrawScale_ * DEFAULT_FONT_SIZE_);

		SharedPreferences pref = getSharedPreferences("model", MODE_PRIVATE);
		if (pref.getBoolean("tapNitteihyoTab", false)) {
			// The flag is removed with commit before acting, so one set of the flag causes one
			// reset.
			pref.edit().remove("tapNitteihyoTab").commit();

			MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
			SQLiteDatabase db = h.getReadableDatabase();
			nitteiId_ = Common.getNitteiId(db);

			// Forces timetable mode and hides both list-mode views.
			shown_ = NITTEIHYO;
			RelativeLayout nitteihyo = (RelativeLayout) findViewById(R.id.relativeLayout01);
			ListView sessionlist = (ListView) findViewById(R.id.sessionlist);
			TextView noSesseionList = (TextView) findViewById(R.id.noSesseionList);

			nitteihyo.setVisibility(View.VISIBLE);
			sessionlist.setVisibility(View.GONE);
			noSesseionList.setVisibility(View.GONE);
			db.close();

			final ImageView filter = (ImageView) findViewById(R.id.filter);
			// setupFilter just below sets the icon again from the saved selections.
			filter.setImageResource(ResourceConverter.convertId(R.drawable.filter_off));

			// Filter機能のセッティング
			setupFilter();
		}

		// 色が変わったままになるのを対応
		if (clickedHeader_ != null) {
			// Undoes the pressed background left on the side label tapped before leaving.
			clickedHeader_.setBackgroundResource(ResourceConverter.convertId(R.drawable.nittei_label_transparent));
			clickedHeader_ = null;
		}

		// displayTitleBar must run first: it loads kaisaibi_ for timeToX in setSessionLabels and
		// kaisaibiCal_ for editNow.
		displayTitleBar();
		displayNitteiTab();
		setSessionLabels();

		// A new list and adapter are made here because onPause cleared the old ones.
		objects_ = new ArrayList<CustomData>();
		loadSessionData();

		customAdapater_ = new CustomAdapter(NitteihyoActivity.this, 0, objects_);

		// リストビューの表示切替
		showListOrNoSession();

		ListView listView = (ListView) findViewById(R.id.sessionlist);
		listView.setAdapter(customAdapater_);

		// A row tap opens SessionInfoActivity with the session id as a string.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = Integer.toString(objects_.get(position).getSessionId());
				startSecondActivity(item);
			}
		});

		// 一番最初は更新しておく。
		editNow();
		// editNow must run first so nowTime_ matches the current day and draw width.
		scrollToNowTime();

	}

	/**
	 * Drops list data and label references before Common.gcForLowSpec; the views stay in the body
	 * until setSessionLabels removes them on resume.
	 */
	@Override
	public void onPause() {
		if (objects_ != null) {
			objects_.clear();
		}

		// Adapterのクリアを実行する。
		if (customAdapater_ != null) {
			customAdapater_.clear();
		}

		BodyTVList_.clear();

		Common.gcForLowSpec();

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; every other key goes on to the default handling. Inside a TabActivity,
		// back hides the tab bar and switches to tab 0 instead of finishing.
		if (getParent() != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabActivity host = (TabActivity) getParent();
				TabHost tabHost = host.getTabHost();
				tabHost.getTabWidget().setVisibility(View.GONE);
				tabHost.setCurrentTab(0);
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the switch icon for the current mode and a click handler that flips shown_, then reads
	 * the current day's row from mst_nittei. The first column is the title text, kaisaibi_naibu
	 * becomes kaisaibi_ for timeToX and kaisaibi_sort becomes kaisaibiCal_ for editNow.
	 */
	private void displayTitleBar() {
		final ImageView switchBtn = (ImageView) findViewById(R.id.switchBtn);
		if (shown_ == NITTEIHYO) {
			switchBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
		} else {
			switchBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_nittei));
		}

		// Press image on ACTION_DOWN, list image on any other action; returning false lets the
		// click run.
		switchBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switchBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list_tap));
					break;

				default:
					switchBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
					break;
				}

				return false;
			}
		});

		switchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout nitteihyo = (RelativeLayout) findViewById(R.id.relativeLayout01);
				// Hiding the grid is all that list mode needs; showListOrNoSession below shows the
				// list or the empty message.
				if (shown_ == NITTEIHYO) {
					// 日程表 なう
					nitteihyo.setVisibility(View.GONE);
					shown_ = SESSION_LIST;
				} else {
					// セッションリスト なう
					nitteihyo.setVisibility(View.VISIBLE);
					shown_ = NITTEIHYO;

					// ここは日程表に戻ってきた時の処理
					editNow();
					// Returning to the grid recomputes nowTime_ and redraws the three backgrounds,
					// since time may have passed while hidden.
					backView_.invalidate();
					backTopView_.invalidate();
					backSideView_.invalidate();
				}

				// Called again so the icon matches the new mode; it also reattaches the listeners
				// and rereads the day row.
				displayTitleBar();
				showListOrNoSession();
			}
		});

		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = h.getReadableDatabase();
		String[] cols = { "kaisaibi", "kaisaibi_naibu", "kaisaibi_sort" };
		String where = "pk_mst_nittei=?";
		String[] values = { Integer.toString(nitteiId_) };
		// Bound by nitteiId_; the cursor is read after moveToNext on the expectation of one row.
		Cursor cursor = db.query("mst_nittei", cols, where, values, null, null, null);
		cursor.moveToNext();
		String kaisaibi = cursor.getString(0);
		TextView textView = (TextView) findViewById(R.id.TextView01);
		textView.setText(kaisaibi);
		kaisaibi_ = cursor.getString(1);
		kaisaibiCal_ = getCalendarFromKaisaibiSort(cursor.getString(2));
		cursor.close();
		db.close();
	}

	private Calendar getCalendarFromKaisaibiSort(String kaisaibiSort) {
		// yyyyMMdd 形式
		int year = Integer.parseInt(kaisaibiSort.substring(0, 4));
		// Calendar months count from 0, hence month - 1 below; hour and minute keep the current
		// clock time, which editNow ignores.
		int month = Integer.parseInt(kaisaibiSort.substring(4, 6));
		int day = Integer.parseInt(kaisaibiSort.substring(6, 8));
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day);
		return c;
	}

	/**
	 * Timetable mode hides both list-mode views; list mode shows the list, or the no-session text
	 * when objects_ is null or empty.
	 */
	private void showListOrNoSession() {
		ListView sessionlist = (ListView) findViewById(R.id.sessionlist);
		TextView noSesseionList = (TextView) findViewById(R.id.noSesseionList);

		if (shown_ == NITTEIHYO) {
			sessionlist.setVisibility(View.GONE);
			noSesseionList.setVisibility(View.GONE);
		} else {
			if (objects_ == null || objects_.size() == 0) {
				sessionlist.setVisibility(View.GONE);
				noSesseionList.setVisibility(View.VISIBLE);
				noSesseionList.setText(ResourceConverter.convertId(R.string.ja_noSessionList));
			} else {
				sessionlist.setVisibility(View.VISIBLE);
				noSesseionList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds one image tab per mst_nittei row other than key 99; tab position i stands for day id i
	 * + 1, and the tab equal to nitteiId_ gets the selected background and image.
	 */
	private void displayNitteiTab() {
		final int COLOR_SELECT_NITTEI = Color.parseColor("#FFFFFF");
		final int COLOR_NO_SELECT_NITTEI = Color.parseColor("#E9E9E9");
		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = h.getReadableDatabase();
		int nitteiCount = 0;

		Cursor cursor = null;
		try {
			// 日程数を取得する
			String sql = String.format("SELECT COUNT(*) FROM mst_nittei WHERE"
					+ " pk_mst_nittei <> %s", Integer.toString(99));
			// COUNT(*) returns one row, so moveToFirst then getInt(0) reads the count.
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			nitteiCount = cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		LinearLayout nitteis = (LinearLayout) findViewById(R.id.nitteis);

		// Tabs are removed and rebuilt on every call.
		nitteis.removeAllViews();

		for (int i = 0; i < nitteiCount; i++) {
			ImageView iv = new ImageView(getApplicationContext());

			iv.setPadding(0, (int) Common.pixelToDip(5, this), 0, (int) Common.pixelToDip(5, this));
			iv.setAdjustViewBounds(true);
			if (i + 1 == nitteiId_) {
				iv.setBackgroundColor(COLOR_SELECT_NITTEI);
				iv.setImageResource(Common.getDayImageResource(db, nitteiId_, true));
			} else {
				iv.setBackgroundColor(COLOR_NO_SELECT_NITTEI);
				iv.setImageResource(Common.getDayImageResource(db, i + 1, false));
			}

			// The tag carries the day id that a tap switches to.
			iv.setTag(i + 1);

			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Opens its own connection because the one above is closed by the time a tap
					// happens.
					MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
					SQLiteDatabase db = h.getReadableDatabase();

					// Every tab is reset to unselected, then the tapped one is highlighted.
					for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
						((ImageView) ((LinearLayout) v.getParent()).getChildAt(i))
								.setBackgroundColor(COLOR_NO_SELECT_NITTEI);
						((ImageView) ((LinearLayout) v.getParent()).getChildAt(i))
								.setImageResource(Common.getDayImageResource(db, i + 1, false));
					}

					((ImageView) v).setBackgroundColor(COLOR_SELECT_NITTEI);
					((ImageView) v).setImageResource(Common.getDayImageResource(db, (Integer) v.getTag(), true));
					if (db != null) {
						db.close();
						db = null;
					}

					// nitteiId_ changes before refreshOverview, whose queries and title reload use
					// it.
					nitteiId_ = (Integer) v.getTag();

					// ListViewの更新
					refreshOverview();
				}

			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) Common.pixelToDip(46, this), (int) Common.pixelToDip(46, this));
			params.weight = 1;

			// Inner edges get 1 px each, so neighbors sit 2 px apart; a single tab gets no
			// margins.
			if (nitteiCount > 1 && i < nitteiCount - 1)
				params.rightMargin = 1;

			if (nitteiCount > 1 && i > 0)
				params.leftMargin = 1;

			nitteis.addView(iv, params);
		}

		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Maps a session time to its x offset in the body. Common.stringToCalendar needs the date
	 * prefix from kaisaibi_ to parse, but only hour and minute are used.
	 */
	private int timeToX(String time) {
		Calendar calendar = Common.stringToCalendar(String.format("%s %s",
				kaisaibi_, time));
		// The casts bind before the multiplications and the minute part uses integer division.
		// Example with DrawWidth_ 346 and "13:30": 346 * 6 + 346 * 30 / 60 = 2076 + 173 = 2249.
		// Times before START_HOUR give a negative x.
		return (int) DrawWidth_ * (calendar.get(Calendar.HOUR_OF_DAY) - START_HOUR)
				+ (int) DrawWidth_ * calendar.get(Calendar.MINUTE) / 60;
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 173 gives 259.5 + 0.5, truncated to 260.
	 */
	private int scale(int pixel) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pixel * scale + 0.5f);
	}

	/**
	 * Places a size-by-size icon at (x + margin_left, y) in rl; each call decodes the resource
	 * bitmap again.
	 */
	private void setImageIcon(int id, int size, int x, int y, int margin_left,
			RelativeLayout rl) {

		ImageView imageView = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		imageView.setImageBitmap(bitmap);

		imageView.setScaleType(ScaleType.FIT_CENTER);

		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(size, size);
		l.topMargin = y;
		l.leftMargin = x + margin_left;

		imageView.setLayoutParams(l);
		rl.addView(imageView);
	}

	/**
	 * "13:30" gives 1330 and "9:05" gives 905; the text must have a colon and numeric parts.
	 */
	private int time2decimal(String time) {
		String[] times = time.split(":");
		return Integer.parseInt(times[0]) * 100 + Integer.parseInt(times[1]);
	}

	// Color値16進文字列からDrawableを作る
	private GradientDrawable getGradientDrawable(String color) {
		GradientDrawable gd = new GradientDrawable();
		// "#C0" is the alpha byte of an #AARRGGBB string, so the fill is partly transparent and
		// color must be exactly six hex digits for parseColor to accept it.
		gd
				.setColor(Color.parseColor("#C0" + color));
		gd.setStroke(1,
				Color.parseColor("#FF000000"));
		return gd;
	}

	/**
	 * Builds the query for single-session labels: sessions joined to their keisiki color and to
	 * trn_endai, so only sessions with an endai row appear, with optional attribute, bookmark,
	 * keisiki, bunya and gakkai filters. It then drops each session that shares day, start, end
	 * and kaijo with another (g1.c1 > 1); editSqlAndParamsForList draws those slots as one label.
	 * The single "?" is bound to nitteiId_.
	 */
	private void editSqlAndParamsForInfo(StringBuffer s, List<String> params) {
		// セッションラベル用のSQLを組み立てる
		params.add(Integer.toString(nitteiId_));
		// Stays empty without a bunya filter; with one, it narrows the duplicate count as well, so
		// only sessions in the chosen bunya count toward a shared slot.
		String bunyaWhere = "";
		// DISTINCT is needed because the endai join yields one row per session and bunya.
		// setSessionLabels reads these seven columns by index 0 to 6.
		s
				.append("SELECT DISTINCT session_name, keisiki_color, start_time, end_time, fk_mst_kaijo, pk_trn_session, kyosaisha_name")
				.append(" FROM trn_session")
				.append(" INNER JOIN mst_keisiki ON fk_mst_keisiki=pk_mst_keisiki")
				.append(" INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai")
				.append(" ON trn_session.pk_trn_session = endai.fk_trn_session ");

		// Filter機能 その他 インナージョイン部分
		if (FilterData_.isSelectedOthers()) {
			// The selected ids are pasted as comma text into IN (...).
			String otherIds = FilterData_.getSelectedOtherIds();
			s.append(String.format(" INNER JOIN trn_session_attribute"
					+ " ON trn_session.pk_trn_session = trn_session_attribute.fk_trn_session"
					+ " AND trn_session_attribute.fk_mst_session_attribute_name IN (%s) ",
					otherIds));
		}

		// Filter機能 ブックマーク インナージョイン部分
		if (FilterData_.isOnlyBookmarkOnChecked()) {
			s.append(JOIN_TBL_BOOKMARK_ON_SQL);
		} else if (FilterData_.isOnlyBookmarkOffChecked()) {
			s.append(JOIN_TBL_NO_BOOKMARK_SQL);
		}

		// Filters on trn_session and endai columns go after this WHERE; the join filters above had
		// to come before it.
		s.append(" WHERE fk_mst_nittei=? ");

		// Filter機能 形式追加
		if (FilterData_.isSelectedKeisikis()) {
			String keisikiIds = FilterData_.getSelectedKeisikiIds();
			s.append(String.format(" AND fk_mst_keisiki IN (%s) ", keisikiIds));
		}

		// Filter機能 分野追加
		if (FilterData_.isSelectedBunyas()) {
			String bunyaIds = FilterData_.getSelectedBunyaIds();
			s.append(String.format(" AND fk_mst_bunya IN (%s) ", bunyaIds));
			// Reused inside the duplicate subquery below.
			bunyaWhere = String.format(" WHERE fk_mst_bunya IN (%s) ", bunyaIds);
		}

		// Shared tail of the duplicate subquery: it counts sessions having an endai row in the
		// selected bunya, or any bunya without that filter.
		String wSql20 = " FROM trn_session INNER JOIN (SELECT DISTINCT fk_trn_session FROM trn_endai "
				+ bunyaWhere + ") AS endai ON trn_session.pk_trn_session = endai.fk_trn_session";

		// 同じ時間・会場に複数あるセッション(ポスター)は除外する
		if (!FilterData_.isSelectedGakkais()) {
			// Without a gakkai filter, slots are grouped by day, start, end and kaijo alone, and
			// the same bookmark join is applied so the count covers the same set of sessions.
			s.append(" AND pk_trn_session NOT IN (SELECT pk_trn_session FROM trn_session INNER JOIN (SELECT COUNT(pk_trn_session) AS c1, fk_mst_nittei, start_time, end_time, fk_mst_kaijo");
			s.append(wSql20);

			// Filter機能 ブックマーク インナージョイン部分
			if (FilterData_.isOnlyBookmarkOnChecked()) {
				s.append(JOIN_TBL_BOOKMARK_ON_SQL);
			} else if (FilterData_.isOnlyBookmarkOffChecked()) {
				s.append(JOIN_TBL_NO_BOOKMARK_SQL);
			}

			s.append(" GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo ");
			s.append(") AS g1 ON trn_session.fk_mst_nittei = g1.fk_mst_nittei AND trn_session.start_time = g1.start_time"
					+ " AND trn_session.end_time = g1.end_time AND trn_session.fk_mst_kaijo = g1.fk_mst_kaijo");
		} else {
			// With a gakkai filter, sessions are limited to those gakkai and the grouping adds
			// fk_mst_gakkai, so sessions count as sharing a slot only when their gakkai match too.
			s.append(String.format(" AND fk_mst_gakkai IN(%s)", FilterData_.getSelectedGakkaiIds()));
			s.append(" AND pk_trn_session NOT IN (SELECT pk_trn_session FROM trn_session INNER JOIN (SELECT COUNT(pk_trn_session) AS c1, fk_mst_nittei, start_time, end_time, fk_mst_kaijo");
			s.append(", fk_mst_gakkai");
			s.append(wSql20);

			// Filter機能 ブックマーク インナージョイン部分
			if (FilterData_.isOnlyBookmarkOnChecked()) {
				s.append(JOIN_TBL_BOOKMARK_ON_SQL);
			} else if (FilterData_.isOnlyBookmarkOffChecked()) {
				s.append(JOIN_TBL_NO_BOOKMARK_SQL);
			}

			s.append(" GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo ");
			s.append(", fk_mst_gakkai");
			s.append(") AS g1 ON trn_session.fk_mst_nittei = g1.fk_mst_nittei AND trn_session.start_time = g1.start_time"
					+ " AND trn_session.end_time = g1.end_time AND trn_session.fk_mst_kaijo = g1.fk_mst_kaijo");

			// Joins the group on gakkai as well, matching the extra grouping column.
			s.append(" AND trn_session.fk_mst_gakkai = g1.fk_mst_gakkai");
		}

		// Closes the NOT IN subquery opened in whichever branch ran.
		s.append(" WHERE g1.c1 > 1)");
	}

	/**
	 * Builds the query for grouped labels: each day, start, end and kaijo slot with more than one
	 * session gives one row with the smallest keisiki_color and smallest pk_trn_session. Columns
	 * come back as start_time, end_time, keisiki_color, fk_mst_kaijo, pk_trn_session, which
	 * setSessionLabels reads by index 0 to 4.
	 */
	private void editSqlAndParamsForList(StringBuffer s, List<String> params) {

		// Each filter fragment is built up front because each query variant places them at
		// different spots.
		StringBuffer keisikiWhere = new StringBuffer();
		StringBuffer bunyaWhere = new StringBuffer();
		StringBuffer otherWhere = new StringBuffer();
		StringBuffer innerJoinBookmark = new StringBuffer();

		if (FilterData_.isSelectedKeisikis()) {
			// Filter機能　形式
			String keisikiIds = FilterData_.getSelectedKeisikiIds();
			keisikiWhere.append(String.format(
					" AND trn_session.fk_mst_keisiki IN (%s) ", keisikiIds));
		}

		if (FilterData_.isOnlyBookmarkOnChecked()) {
			// Filter機能 ブックマーク ON
			innerJoinBookmark.append(JOIN_TBL_BOOKMARK_ON_SQL);
		} else if (FilterData_.isOnlyBookmarkOffChecked()) {
			// Filter機能 ブックマーク OFF
			innerJoinBookmark.append(JOIN_TBL_NO_BOOKMARK_SQL);
		}

		if (FilterData_.isSelectedBunyas()) {
			// Filter機能 分野分け
			String bunyaIds = FilterData_.getSelectedBunyaIds();

			bunyaWhere.append(String.format(" WHERE fk_mst_bunya IN (%s) ", bunyaIds));
		}

		if (FilterData_.isSelectedOthers()) {
			// Filter機能 その他
			String otherIds = FilterData_.getSelectedOtherIds();

			otherWhere
					.append(String.format(" INNER JOIN trn_session_attribute ON trn_session.pk_trn_session"
							+ " = trn_session_attribute.fk_trn_session"
							+ " AND trn_session_attribute.fk_mst_session_attribute_name IN (%s) ",
							otherIds));

		}

		// The one bound parameter, nitteiId_, in both variants.
		params.add(Integer.toString(nitteiId_));
		if (!FilterData_.isSelectedGakkais()) {
			// The inner DISTINCT keeps a session counted once per slot despite the endai join;
			// keisiki and attribute filters go after the g1 join, through the two %s, so they
			// limit which sessions form a label but not the count itself.
			s
					.append("SELECT start_time, end_time, MIN(keisiki_color) AS keisiki_color, fk_mst_kaijo, MIN(pk_trn_session) AS pk_trn_session")
					.append(" FROM trn_session INNER JOIN mst_keisiki ON fk_mst_keisiki=pk_mst_keisiki")
					.append(" WHERE fk_mst_nittei=? AND pk_trn_session IN (SELECT pk_trn_session FROM trn_session")
					.append(" INNER JOIN (SELECT COUNT(pk_trn_session) AS c1, fk_mst_nittei, start_time, end_time, fk_mst_kaijo FROM (SELECT DISTINCT pk_trn_session, fk_mst_nittei, start_time, end_time, fk_mst_kaijo FROM trn_session INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai ON trn_session.pk_trn_session = endai.fk_trn_session ")
					.append(innerJoinBookmark)
					.append(bunyaWhere)
					.append(String
							.format(") GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo) AS g1 ON trn_session.fk_mst_nittei = g1.fk_mst_nittei"
									+ " AND trn_session.start_time = g1.start_time AND trn_session.end_time = g1.end_time"
									+ " AND trn_session.fk_mst_kaijo = g1.fk_mst_kaijo %s %s WHERE g1.c1 > 1)", keisikiWhere
									.toString(), otherWhere
									.toString()))
					.append(" GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo");
		} else {

			// Filter機能 学会
			String gakkaiIds = FilterData_.getSelectedGakkaiIds();
			// The gakkai variant groups by fk_mst_gakkai too (the first %s) and tests day and
			// gakkai in HAVING, giving one label per gakkai within a shared slot.
			String selectSql = String
					.format("SELECT start_time, end_time, MIN(keisiki_color) AS keisiki_color, fk_mst_kaijo, MIN(pk_trn_session) AS pk_trn_session"
							+ " FROM trn_session INNER JOIN mst_keisiki ON fk_mst_keisiki=pk_mst_keisiki"
							+ " GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo %s"
							+ " HAVING fk_mst_nittei=? AND fk_mst_gakkai IN(%s) AND pk_trn_session IN (SELECT pk_trn_session"
							+ " FROM trn_session INNER JOIN"
							+ " ( SELECT COUNT(pk_trn_session) AS c1, fk_mst_nittei, start_time, end_time, fk_mst_kaijo, fk_mst_gakkai"
							+ " FROM (SELECT DISTINCT pk_trn_session, fk_mst_nittei, start_time, end_time, fk_mst_kaijo, fk_mst_gakkai FROM trn_session"
							+ " INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai"
							+ " ON trn_session.pk_trn_session = endai.fk_trn_session ",
							", fk_mst_gakkai", gakkaiIds);

			// Bookmark join and bunya condition go inside the counted subquery, then the closing
			// text adds the gakkai join and the keisiki and attribute fragments.
			s.append(selectSql)
					.append(innerJoinBookmark)
					.append(bunyaWhere)
					.append(String
							.format(") GROUP BY fk_mst_nittei, start_time, end_time, fk_mst_kaijo, fk_mst_gakkai) AS g1"
									+ " ON trn_session.fk_mst_nittei = g1.fk_mst_nittei AND trn_session.start_time = g1.start_time AND trn_session.end_time = g1.end_time AND trn_session.fk_mst_kaijo = g1.fk_mst_kaijo"
									+ " AND trn_session.fk_mst_gakkai = g1.fk_mst_gakkai %s %s WHERE g1.c1 > 1)", keisikiWhere
									.toString(), otherWhere
									.toString()));
		}
	}

	/**
	 * Fills objects_ with session ids only; each row's details are queried later in
	 * CustomAdapter.getView.
	 */
	private void loadSessionData() {
		// Cleared here as well because refreshOverview reuses the same list.
		objects_.clear();
		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = h.getReadableDatabase();

		StringBuffer sql = new StringBuffer();
		List<String> params = new ArrayList<String>();

		// Column 0 of the result is pk_trn_session.
		editSqlAndParamsForSessionData(sql, params);
		Cursor cursor = mDB.rawQuery(sql.toString(), params.toArray(new String[]{}));

		while (cursor.moveToNext()) {
			CustomData item = new CustomData();
			item.setSessionId(cursor.getInt(0));
			objects_.add(item);
		}
		cursor.close();
		mDB.close();

	}

	/**
	 * Query for list mode: reads vw_session, keeps sessions that share a slot as separate rows,
	 * and orders by start time, kaijo and id. trn_endai is joined only when a bunya filter is set.
	 */
	private void editSqlAndParamsForSessionData(StringBuffer retSql, List<String> retParams) {
		// 予定表セッション
		retParams.add(Integer.toString(nitteiId_));

		// Join and condition stay empty unless a bunya filter is set, so the join does not
		// multiply rows needlessly.
		StringBuffer bunyaJoin = new StringBuffer();
		StringBuffer bunyaWhere = new StringBuffer();

		if (FilterData_.isSelectedBunyas()) {
			bunyaJoin
					.append(" INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai"
							+ " ON vw_session.pk_trn_session = endai.fk_trn_session ");
			// Filter機能 分野
			bunyaWhere.append(String.format(" AND fk_mst_bunya IN (%s) ", FilterData_.getSelectedBunyaIds()));
		}

		retSql.append("SELECT DISTINCT pk_trn_session FROM vw_session ").append(bunyaJoin);

		// Filter機能 ブックマーク
		if (FilterData_.isOnlyBookmarkOnChecked()) {
			// Same bookmark conditions as the shared constants, written against vw_session, since
			// those constants name trn_session.
			retSql.append(" INNER JOIN"
					+ " (SELECT DISTINCT te.fk_trn_session FROM trn_bookmark AS tb"
					+ " INNER JOIN trn_endai AS te"
					+ " ON tb.fk_trn_endai = te.pk_trn_endai ORDER BY te.fk_trn_session) AS bkmk"
					+ " ON vw_session.pk_trn_session = bkmk.fk_trn_session");
		} else if (FilterData_.isOnlyBookmarkOffChecked()) {
			retSql.append(" INNER JOIN (SELECT DISTINCT fk_trn_session FROM trn_endai"
					+ " WHERE NOT EXISTS(SELECT * FROM trn_bookmark WHERE trn_endai.pk_trn_endai=trn_bookmark.fk_trn_endai))"
					+ " AS bookmark ON vw_session.pk_trn_session=bookmark.fk_trn_session");
		}

		// Filter機能　その他
		if (FilterData_.isSelectedOthers()) {

			String otherIds = FilterData_.getSelectedOtherIds();
			String otherSessionJoin = String.format(" INNER JOIN trn_session_attribute"
					+ " ON vw_session.pk_trn_session = trn_session_attribute.fk_trn_session"
					+ " AND trn_session_attribute.fk_mst_session_attribute_name IN (%s) ",
					otherIds);
			retSql.append(otherSessionJoin);
		}

		// The single "?" bound to nitteiId_.
		retSql.append(" WHERE fk_mst_nittei = ? ");

		// Filter機能 形式
		if (FilterData_.isSelectedKeisikis()) {
			String keisikiIds = FilterData_.getSelectedKeisikiIds();
			retSql.append(String.format(" AND fk_mst_keisiki IN (%s) ", keisikiIds));
		}

		// Added after the WHERE, since it starts with AND.
		retSql.append(bunyaWhere);

		// Filter機能 学会
		if (FilterData_.isSelectedGakkais()) {
			String gakkaiIds = FilterData_.getSelectedGakkaiIds();

			String whereGakkai = String.format(" AND fk_mst_gakkai IN(%s)", gakkaiIds);
			retSql.append(whereGakkai);
		}

		// Same order as the list rows appear on screen.
		retSql.append(" ORDER BY start_time, fk_mst_kaijo, pk_trn_session");

	}

	/**
	 * The session id travels as a String under the "text" key.
	 */
	protected void startSecondActivity(String item) {
		Intent intent = new Intent(this, SessionInfoActivity.class);
		intent.putExtra("text", item);
		startActivity(intent);
	}

	/**
	 * First-time build: creates the background views and new label views.
	 */
	private void setTimeKaijoLabels() {
		updateTimeKaijoLabels(false);
	}

	/**
	 * With isupdate false it creates the three background views and new hour and side labels; with
	 * true it reuses backTopView_, backSideView_ and the saved label lists, changing only font and
	 * position. Either way views are added to relativeLayoutTop_ and relativeLayoutSide_, so
	 * callers empty those first or the views would already have a parent.
	 */
	private void updateTimeKaijoLabels(boolean isupdate) {

		// Example at scale 1.462: the label font is round(16.08) = 16 dp, and a 346 px column
		// gives a body 4498 px wide.
		int boxwidth = (int) DrawWidth_;
		int boxheight = (int) DrawHeight_;

		// セッションに合わせて変更
		float LABEL_FONT_SIZE_DIP = Math.round(CurrentDrawScale_ * DFAULT_TIME_KAIJO_FONT_SIZE_DIP_);

		FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				boxwidth * (END_HOUR - START_HOUR), LayoutParams.WRAP_CONTENT);
		relativeLayoutBody_.setLayoutParams(lp);

		// This local value of 30 hides the class ADJUST of 3 for the rest of the method.
		int ADJUST = 30;
		// The extra 30 px reaches past the last hour column.
		maxX_ = boxwidth * (END_HOUR - START_HOUR) + ADJUST;
		// Example: 6 rows at 167 px give a background 1002 px tall.
		maxY_ = kaijoName_.size() * boxheight;

		// 背景と目盛線を描画する
		if (isupdate) {
			// インスタンスの削除はなし
			backSideView_.setScaling(true);
		} else {
			// backView_ becomes the first child of the body, which setSessionLabels keeps when it
			// removes the others.
			backView_ = new BackView(this);
			backTopView_ = new BackTopView(this);
			backSideView_ = new BackSideView(this);

			backView_.setLayoutParams(new RelativeLayout.LayoutParams(maxX_, maxY_));
			relativeLayout_.addView(backView_);

			// New labels are appended below, so the old lists are emptied to keep index i matching
			// hour i and row i.
			TopTVList_.clear();
			SideTVList_.clear();

		}

		// Hour-header background is added again on each call, before the labels so it draws
		// beneath them.
		backTopView_.setLayoutParams(new LayoutParams(maxX_, LayoutParams.MATCH_PARENT));
		relativeLayoutTop_.addView(backTopView_);

		// 時刻表の作成
		for (int i = 0; i <= (END_HOUR - START_HOUR); i++) {

			// The loop runs 0 to 13 inclusive: 14 labels from 7:00 to 20:00, label i at x =
			// boxwidth * i + 1.
			TextView textView;
			if (isupdate) {
				// The update path expects TopTVList_ to hold the 14 labels from an earlier
				// creating call.
				textView = TopTVList_.get(i);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LABEL_FONT_SIZE_DIP);
			} else {

				textView = new TextView(this);
				// %2d pads one-digit hours with a space, so 7 gives " 7:00".
				textView.setText(String
						.format("%2d:00", START_HOUR + i));

				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LABEL_FONT_SIZE_DIP);

				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER);
				TopTVList_.add(textView);
			}

			// -2 is WRAP_CONTENT.
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					-2, LayoutParams.MATCH_PARENT);

			l.topMargin = 0;
			l.leftMargin = boxwidth * i + 1;
			textView.setLayoutParams(l);

			relativeLayoutTop_.addView(textView);
		}

		// 会場表の作成

		// コンテントビューを設定
		backSideView_.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, maxY_));

		// Row-line background is added before the row labels so the labels draw above it.
		relativeLayoutSide_.addView(backSideView_);

		int KAIJO_SIZE = kaijoName_.size();
		for (int i = 0; i < KAIJO_SIZE; i++) {

			TextView textView;
			if (isupdate) {
				textView = SideTVList_.get(i);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LABEL_FONT_SIZE_DIP);
			} else {
				// The row label shows the kaijo_ryakumei text; its pk_mst_kaijo goes into the tag.
				textView = new TextView(this);
				textView.setText(Common.toPlainText(kaijoName_.get(i)));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LABEL_FONT_SIZE_DIP);

				textView.setTextColor(Color.WHITE);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				// 会場番号はtagに定義して、その値を使う
				String kaijoNo = kaijoNo_.get(i);
				textView.setTag(kaijoNo);
				// A tap opens KaijoKaisaiSessionListActivity for that kaijo and remembers the
				// label so onResume can undo its pressed background.
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						clickedHeader_ = v;
						String kaijoNo = v.getTag().toString();
						v.setBackgroundResource(ResourceConverter.convertId(R.drawable.nittei_label_clicked));

						Intent intent = new Intent(NitteihyoActivity.this, KaijoKaisaiSessionListActivity.class);

						intent.putExtra("kaijoNo", kaijoNo);
						startActivity(intent);
					}
				});

				SideTVList_.add(textView);

			}

			// Before layout, as in onCreate, the ScrollView width is 0 and the column width is
			// used; after layout the width is passed through Common.scale.
			int current_width = boxwidth;
			int SIDE_WIDTH = findViewById(R.id.scrollView).getWidth();
			if (SIDE_WIDTH > 0) {
				current_width = Common.scale(this, SIDE_WIDTH);
			}

			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					current_width, boxheight);

			// Row i sits at boxheight * i, matching the body rows.
			l.topMargin = boxheight * i;
			l.leftMargin = 1;

			textView.setLayoutParams(l);
			// Left padding only, converted with Common.pixelToDip.
			textView.setPadding((int) Common.pixelToDip(LABEL_PADDING, this), 0, 0, 0);

			relativeLayoutSide_.addView(textView);
		}
	}

	/** 
	 * タッチ処理
	 */
	private void updateTimeKaijoWithScroll(float scroll_x, float scroll_y) {

		// 画面のリセット
		relativeLayoutTop_.removeAllViews();
		// Both header layouts are emptied before updateTimeKaijoLabels(true) adds the reused views
		// again; editNow first recomputes nowTime_ for the new DrawWidth_ so the red line in the
		// hour header follows the zoom.
		relativeLayoutSide_.removeAllViews();
		editNow();
		updateTimeKaijoLabels(true);

		// Scrolled to the same offsets as the body so headers stay aligned while the body is
		// scaled.
		relativeLayoutSide_.scrollTo(0, (int) scroll_y);
		relativeLayoutTop_.scrollTo((int) scroll_x, 0);
	}

	/**
	 * The body loses backView_ as well; setTimeKaijoLabels, not the update path, is what adds a
	 * new one.
	 */
	private void clearAllLabels() {
		relativeLayoutTop_.removeAllViews();
		relativeLayoutSide_.removeAllViews();
		relativeLayoutBody_.removeAllViews();
	}

	/**
	 * Pass one draws each single session with its start-time label and, where there is room,
	 * bookmark and bell icons. Pass two draws one label per shared slot, which opens
	 * PosterSessionListActivity with the filter state. Each label is recorded in BodyTVList_ so
	 * zoom can lay it out again without the database.
	 */
	private void setSessionLabels() {

		// The list is emptied, then every body child after the first (backView_) is removed just
		// below, so the body needs at least one child.
		if (BodyTVList_ != null) {
			BodyTVList_.clear();
		} else {
			BodyTVList_ = new ArrayList<SessionLabelDto>();
		}

		// 背景View(先頭)以外を削除する
		relativeLayout_.removeViews(1, relativeLayout_.getChildCount() - 1);

		MySQLiteOpenHelper h = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = h.getReadableDatabase();

		StringBuffer sql = new StringBuffer();
		List<String> params = new ArrayList<String>();

		editSqlAndParamsForInfo(sql, params);
		// Rows carry session_name, keisiki_color, start_time, end_time, fk_mst_kaijo,
		// pk_trn_session, kyosaisha_name at indices 0 to 6.
		Cursor cursor = db.rawQuery(sql.toString(), params.toArray(new String[]{}));

		// セッション名　文字サイズ
		float FONT_SIZE_DIP = CurrentFontSize_;
		// Twice Common.scale(this, 1) plus LABEL_PADDING; the leading newline in the label text
		// adds more space on top.
		int SL_TOP_PADDING = 2 * Common.scale(this, 1) + LABEL_PADDING;
		int ICON_SIZE = Common.scale(this, (int) FONT_SIZE_DIP);
		int ICON_MARGIN = Common.scale(this, 3);
		int BOOKMARK_ICON_SPACE_SIZE_X = ICON_SIZE + ICON_MARGIN;
		int ALERT_ICON_SPACE_SIZE_X = BOOKMARK_ICON_SPACE_SIZE_X * 2;

		// The "#66" prefix is the alpha byte, giving a translucent black behind the white time
		// text.
		int TL_BACK_COLOR = Color.parseColor("#66000000");

		// 時間表示　左右の余白
		float sidePaddingPx = Common.scale(this, TIME_SIDE_PADDING_DIP_);
		// Side padding grows with zoom; the vertical padding does not.
		int TL_SIDE_PADDING = (int) (CurrentDrawScale_ * sidePaddingPx);
		int TL_LONGITUDINAL_PADDING = Common.scale(this, TIME_LONGITUDINAL_PADDING_DIP_);
		Paint paint = new Paint();
		paint.setTextSize(Common.scale(this, (int) FONT_SIZE_DIP));
		// TL_TEXT_VIEW_WIDTH is the width of "00:00" at the label font plus padding on both sides;
		// it caps each time label and fixes where icons may start.
		int TL_TEXT_WIDTH = (int) paint.measureText("00:00");
		int TL_TEXT_VIEW_WIDTH = TL_TEXT_WIDTH + TL_SIDE_PADDING * 2;

		while (cursor.moveToNext()) {
			String sessionName = Common.toSessionNameWithKyosai(getResources(), cursor.getString(0), cursor.getString(6));
			String keisikiColor = cursor.getString(1);

			// 開始・終了時刻と会場番号
			String startTime = cursor.getString(2);
			String endTime = cursor.getString(3);
			// Row number counts from 1; a kaijo missing from kaijoNo_ gives indexOf -1, row 0 and
			// a negative top margin.
			int kaijo = kaijoNo_.indexOf(cursor.getString(4)) + 1;
			int sessionId = cursor.getInt(5);

			// ブックマークとアラートの状態
			int bookmarkStatus = Bookmark.bookmarkStatus(sessionId, db);
			// Bookmark and alert state are read once per label here, then kept in the DTO for
			// later relayouts.
			boolean isAlerted = Alert.isAlerted(sessionId, db);

			TextView textView = new TextView(this);

			// 先頭に改行を加え疑似的に上揃えにする
			textView.setText(String.format("\n%s", Common.toPlainText(sessionName)));
			setSessionLabelTextViewAttributes(textView, FONT_SIZE_DIP, Color.BLACK,
					getGradientDrawable(keisikiColor), SL_TOP_PADDING, sessionId);

			int x1 = timeToX(startTime);
			// Example at 346 px per hour, 13:30 to 15:00: x1 = 2249, end = 2595, width 347 px; the
			// extra pixel in width and height overlaps the neighbor's border.
			int sl_width = (timeToX(endTime) - x1) + 1;
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(sl_width,
					(int) DrawHeight_ + 1);

			l.topMargin = (int) (DrawHeight_ * (kaijo - 1));
			l.leftMargin = x1;

			textView.setLayoutParams(l);

			// sessionIdはtagに定義して、その値を使う
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int sessionId = (Integer) v.getTag();

					v.setBackgroundResource(ResourceConverter.convertId(R.drawable.nittei_label_clicked));
					Intent intent = new Intent(NitteihyoActivity.this, SessionInfoActivity.class);
					intent.putExtra("text", Integer.toString(sessionId));
					startActivity(intent);
				}
			});

			// Added before its time label so the time label draws on top.
			relativeLayout_.addView(textView);

			// One pixel in from the label's top-left corner.
			int time_y = (int) (DrawHeight_ * (kaijo - 1) + 1);
			int time_x = x1 + 1;

			// 予定表 時間表示
			TextView time_tv = new TextView(this);

			time_tv.setText(String.format("%s", startTime));
			setSessionTimeLabelAttributes(time_tv, FONT_SIZE_DIP, Color.WHITE, TL_BACK_COLOR,
					TL_SIDE_PADDING, TL_LONGITUDINAL_PADDING);

			// Capped at the session width: a 15-minute session at 346 px per hour is 86 + 1 = 87
			// px wide, less than a typical time label.
			int tl_width = (TL_TEXT_VIEW_WIDTH > sl_width) ?
					sl_width : TL_TEXT_VIEW_WIDTH;
			RelativeLayout.LayoutParams time_rlp =
					new RelativeLayout.LayoutParams(tl_width, LayoutParams.WRAP_CONTENT);
			time_rlp.topMargin = time_y;
			time_rlp.leftMargin = time_x;
			time_tv.setLayoutParams(time_rlp);

			relativeLayout_.addView(time_tv);

			// アイコン表示
			if (bookmarkStatus > 0) {

				// Icons are drawn only when bookmarkStatus > 0, so the bell appears only on
				// bookmarked sessions.
				int x = x1;

				// ブックマーク・アラートアイコンの表示位置を決定
				int y = (int) Math.round(DrawHeight_) * (kaijo - 1)
						+ ICON_MARGIN;

				// 時間ラベルに被るようなことが無いようにセッションラベルのテキスト以外の横幅を考慮する
				int icon_space = sl_width - TL_TEXT_VIEW_WIDTH;

				// ブックマーク(1は一部の演題のみブックマーク)
				if (icon_space >= BOOKMARK_ICON_SPACE_SIZE_X) {
					// The bookmark icon sits right of the time label at x1 + TL_TEXT_VIEW_WIDTH +
					// ICON_MARGIN, and the bell one icon slot further right.
					int bkmk_id = R.drawable.help_bookmark;
					if (bookmarkStatus == 1) {
						bkmk_id = R.drawable.help_bookmark_part;
					}


					setImageIcon(ResourceConverter.convertId(bkmk_id), ICON_SIZE, x, y, TL_TEXT_VIEW_WIDTH
							+ ICON_MARGIN,
							relativeLayout_);
				}

				// アラート
				if (isAlerted) {
					// Room is needed for two icon slots, bookmark and bell, after the time label.
					if (icon_space >= ALERT_ICON_SPACE_SIZE_X) {
						setImageIcon(ResourceConverter.convertId(R.drawable.bell), ICON_SIZE, x, y,
								TL_TEXT_VIEW_WIDTH
										+ BOOKMARK_ICON_SPACE_SIZE_X
										+ ICON_MARGIN,
								relativeLayout_);
					}
				}
			}

			// Keeps what updateSessionLabels needs to lay this label out again.
			SessionLabelDto sld = new SessionLabelDto(textView, time_tv, kaijo, startTime, endTime,
					bookmarkStatus, isAlerted);
			BodyTVList_.add(sld);

		}

		cursor.close();

		// Posterセッション
		StringBuffer sql1 = new StringBuffer();
		List<String> params1 = new ArrayList<String>();

		editSqlAndParamsForList(sql1, params1);

		Log.d("PosterTest", "Poster SQL = " + sql1.toString());
		// Cursor columns: start_time 0, end_time 1, keisiki_color 2, fk_mst_kaijo 3,
		// pk_trn_session 4.
		cursor = db.rawQuery(sql1.toString(), params1.toArray(new String[] {}));

		// One listener shared by all grouped labels; it reads the slot number from the tag and
		// sends the active filters as comma-separated id text.
		OnClickListener onClickListener2 = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int sessionId = (Integer) v.getTag();

				v.setBackgroundResource(ResourceConverter.convertId(R.drawable.nittei_label_clicked));

				Intent intent = new Intent(NitteihyoActivity.this, PosterSessionListActivity.class);
				intent.putExtra("sessionId", sessionId);

				// フィルター機能
				if (FilterData_.isSelectedGakkais()) {
					intent.putExtra("gakkai", FilterData_.getSelectedGakkaiIds());
				}

				if (FilterData_.isSelectedKeisikis()) {
					intent.putExtra("keisiki", FilterData_.getSelectedKeisikiIds());
				}

				if (FilterData_.isSelectedBunyas()) {
					intent.putExtra("bunya", FilterData_.getSelectedBunyaIds());
				}

				if (FilterData_.isSelectedOthers()) {
					intent.putExtra("other", FilterData_.getSelectedOtherIds());
				}

				// ブックマーク
				int bookmark = 1;
				// bookmark is 1 for no bookmark filter, 2 for bookmarked only, 3 for not
				// bookmarked only.
				if (FilterData_.isOnlyBookmarkOnChecked()) {
					bookmark = 2;
				} else if (FilterData_.isOnlyBookmarkOffChecked()) {
					bookmark = 3;
				}
				intent.putExtra("bookmark", bookmark);

				startActivity(intent);
			}
		};

		while (cursor.moveToNext()) {
			Cursor cc1 = db.rawQuery(
					"SELECT nitteihyo_session_name FROM trn_nitteihyo_session_name WHERE fk_trn_session = ?",
					new String[] { cursor.getString(4) });
			if (cc1.moveToFirst()) {
				Common.toPlainText(cc1.getString(0));
			}
			cc1.close();

			// Each grouped label shows the same ja_posterSession text, not a session name.
			String sessionName = getString(ResourceConverter.convertId(R.string.ja_posterSession));

			String keisikiColor = cursor.getString(2);

			// 開始・終了時刻と会場番号
			String startTime = cursor.getString(0);
			String endTime = cursor.getString(1);
			// Same row mapping as pass one, including row 0 for an unknown kaijo.
			int kaijo = kaijoNo_.indexOf(cursor.getString(3)) + 1;

			TextView textView = new TextView(this);

			// 先頭に改行を加え疑似的に上揃えにする
			// Tagは 予定表番号 * 1000000 + 開始時刻(HHmm) * 100 + 会場番号
			textView.setText(String.format("\n%s", Common.toPlainText(sessionName)));
			// With nitteiId_ 2, start "13:30" and pk_mst_kaijo 5, the tag is 2 * 1000000 + 1330 * 100 + 5
			// = 2133005. The three parts stay apart only while the kaijo id is below 100 and the HHmm
			// value is below 10000.
			setSessionLabelTextViewAttributes(textView, FONT_SIZE_DIP, Color.BLACK,
					getGradientDrawable(keisikiColor), SL_TOP_PADDING, nitteiId_ * 1000000
							+ time2decimal(startTime) * 100 + cursor.getInt(3));

			// Same geometry as pass one, from the slot's start and end time.
			int x1 = timeToX(startTime);
			int sl_width = (timeToX(endTime) - x1) + 1;
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(sl_width,
					(int) DrawHeight_ + 1);

			l.topMargin = (int) (DrawHeight_ * (kaijo - 1));
			l.leftMargin = x1;

			textView.setLayoutParams(l);

			// Added here, before the time label, so the time label draws on top.
			textView.setOnClickListener(onClickListener2);

			relativeLayout_.addView(textView);

			int time_y = (int) (DrawHeight_ * (kaijo - 1) + 1);
			int time_x = x1 + 1;

			// ポスターセッションの時間表示
			TextView time_tv = new TextView(this);

			time_tv.setText(String.format("%s", startTime));

			setSessionTimeLabelAttributes(time_tv, FONT_SIZE_DIP, Color.WHITE, TL_BACK_COLOR,
					TL_SIDE_PADDING, TL_LONGITUDINAL_PADDING);

			int tl_width = (TL_TEXT_VIEW_WIDTH > sl_width) ?
					sl_width : TL_TEXT_VIEW_WIDTH;
			RelativeLayout.LayoutParams time_rlp =
					new RelativeLayout.LayoutParams(tl_width, LayoutParams.WRAP_CONTENT);
			time_rlp.topMargin = time_y;
			time_rlp.leftMargin = time_x;
			time_tv.setLayoutParams(time_rlp);

			relativeLayout_.addView(time_tv);

			// Bookmarkは0で、AlertをFALSE
			SessionLabelDto sld = new SessionLabelDto(textView, time_tv, kaijo, startTime, endTime, 0, false);
			// With bookmark 0, updateSessionLabels draws no icons for grouped labels.
			BodyTVList_.add(sld);

		}
		cursor.close();
		db.close();

	}

	// セッションラベルの文字の設定（共通処理）
	private void setSessionLabelTextViewAttributes(TextView text_view,
			float dip_size, int color, Drawable background,
			int top_padding, Object tag) {
		// Shared by both passes; font in dp, background from getGradientDrawable, and a null tag
		// leaves the view's tag unchanged.
		text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip_size);
		text_view.setTextColor(color);
		text_view.setBackgroundDrawable(background);
		// LABEL_PADDING is used here as raw pixels.
		text_view.setPadding(LABEL_PADDING, top_padding, LABEL_PADDING, LABEL_PADDING);
		if (tag != null) {
			text_view.setTag(tag);
		}
	}

	/**
	 * Time labels are single-line and centered so "HH:mm" stays on one line when capped to a
	 * narrow session.
	 */
	private void setSessionTimeLabelAttributes(TextView text_view,
			float dip_size, int color, int back_color,
			int side_padding, int longitudinal_padding) {
		text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip_size);
		text_view.setTextColor(color);
		text_view.setBackgroundColor(back_color);
		text_view.setPadding(side_padding, longitudinal_padding, side_padding, longitudinal_padding);
		text_view.setGravity(Gravity.CENTER);
		text_view.setSingleLine(true);
	}

	/**
	 * Lays out the saved labels at the current draw size without the database. With isscaling true
	 * it resizes and re-adds only the session text views; with false it also re-adds the time
	 * labels and draws new icons from the saved state. Callers empty the body first
	 * (clearAllLabels), since each saved view is added again.
	 */
	private void updateSessionLabels(boolean isscaling) {

		// セッション名　文字サイズ
		int MAX_TEXTVIEW_COUNT = BodyTVList_.size();
		// The same derived sizes as setSessionLabels, recomputed from the new CurrentFontSize_ and
		// CurrentDrawScale_.
		float FONT_SIZE_DIP = CurrentFontSize_;
		int ICON_SIZE = Common.scale(this, (int) FONT_SIZE_DIP);
		int ICON_MARGIN = Common.scale(this, 3);
		int BOOKMARK_ICON_SPACE_SIZE_X = ICON_SIZE + ICON_MARGIN;
		int ALERT_ICON_SPACE_SIZE_X = BOOKMARK_ICON_SPACE_SIZE_X * 2;

		int TL_BACK_COLOR = Color.parseColor("#66000000");

		// 時間表示　左右の余白
		float sidePaddingPx = Common.scale(this, TIME_SIDE_PADDING_DIP_);
		int TL_SIDE_PADDING = (int) (CurrentDrawScale_ * sidePaddingPx);
		int TL_LONGITUDINAL_PADDING = Common.scale(this, TIME_LONGITUDINAL_PADDING_DIP_);
		Paint paint = new Paint();
		paint.setTextSize(Common.scale(this, (int) FONT_SIZE_DIP));
		int TL_TEXT_WIDTH = (int) paint.measureText("00:00");

		int TL_TEXT_VIEW_WIDTH = TL_TEXT_WIDTH + TL_SIDE_PADDING * 2;

		for (int i = 0; i < MAX_TEXTVIEW_COUNT; i++) {

			// The saved row and times give the new position; no database read is needed.
			SessionLabelDto sld = BodyTVList_.get(i);
			TextView text_view = sld.getTextView();
			text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_DIP);

			int x1 = timeToX(sld.getStartTime());
			int x2 = timeToX(sld.getEndTime());
			int kaijo = sld.getKaijo();
			int sl_width = (x2 - x1) + 1;
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(sl_width,
					(int) DrawHeight_ + 1);

			l.topMargin = (int) (DrawHeight_ * (kaijo - 1));
			l.leftMargin = x1;

			text_view.setLayoutParams(l);
			// Legal only because clearAllLabels removed this view from the body beforehand.
			relativeLayout_.addView(text_view);

			if (!isscaling) {

				int time_y = (int) (DrawHeight_ * (kaijo - 1) + 1);
				int time_x = x1 + 1;

				// The saved time label is reused; its padding grows with CurrentDrawScale_.
				TextView time_tv = sld.getTimeLabel();
				setSessionTimeLabelAttributes(time_tv, FONT_SIZE_DIP, Color.WHITE, TL_BACK_COLOR,
						TL_SIDE_PADDING, TL_LONGITUDINAL_PADDING);

				int tl_width = (TL_TEXT_VIEW_WIDTH > sl_width) ?
						sl_width : TL_TEXT_VIEW_WIDTH;
				RelativeLayout.LayoutParams time_rlp =
						new RelativeLayout.LayoutParams(tl_width, LayoutParams.WRAP_CONTENT);
				time_rlp.topMargin = time_y;
				time_rlp.leftMargin = time_x;
				time_tv.setLayoutParams(time_rlp);

				relativeLayout_.addView(time_tv);

				// アイコン表示
				int bookmarkStatus = sld.getBookmarkStatus();
				// Icons are new ImageViews on each call, since clearAllLabels dropped the old
				// ones.
				if (bookmarkStatus > 0) {

					// アイコン表示の座標
					int x = x1;

					// ブックマーク・アラートアイコンの表示位置を決定
					int y = (int) Math.round(DrawHeight_) * (kaijo - 1)
							+ ICON_MARGIN;

					// 時間ラベルに被るようなことが無いようにセッションラベルのテキスト以外の横幅を考慮する
					int icon_space = sl_width - TL_TEXT_VIEW_WIDTH;

					// ブックマーク(1は一部の演題のみブックマーク)
					if (icon_space >= BOOKMARK_ICON_SPACE_SIZE_X) {
						int bkmk_id = R.drawable.help_bookmark;
						if (bookmarkStatus == 1) {
							bkmk_id = R.drawable.help_bookmark_part;
						}

						setImageIcon(ResourceConverter.convertId(bkmk_id), ICON_SIZE, x, y, TL_TEXT_VIEW_WIDTH
								+ ICON_MARGIN, relativeLayout_);
					}

					// アラート
					if (sld.isAlerted()) {
						if (icon_space >= ALERT_ICON_SPACE_SIZE_X) {
							setImageIcon(ResourceConverter.convertId(R.drawable.bell), ICON_SIZE, x, y,
									TL_TEXT_VIEW_WIDTH
											+ BOOKMARK_ICON_SPACE_SIZE_X
											+ ICON_MARGIN, relativeLayout_);
						}
					}
				}
			}
		}
	}

	// 伸縮表示
	private void changeScaleNitteihyo4(float center_x, float center_y,
			float scale) {
		// On API 14 and later the body is scaled as one view around the pivot, with no relayout;
		// onScaleEnd sets the scale back to 1 before the real rebuild. Below 14 nothing happens
		// here.
		if (Build.VERSION.SDK_INT >= 14) {
			RelativeLayout target = (RelativeLayout) findViewById(R.id.relativeLayoutBody);
			target.setPivotX(center_x);
			target.setPivotY(center_y);
			target.setScaleX(scale);
			target.setScaleY(scale);
		}
	}

	// UI初期化時の処理（表示倍率計算用）
	private int getSessionViewHeightFirst() {
		// 予定表表示に必要な情報
		// １．全体表サイズ（画面サイズ）
		// ２．時刻表の横幅
		// ３．セッションエリアの高さ
		int SESSION_VIEW_TOP_OFFSET = Common.getStatusBarHeight() + 50 + 25;
		// Display height minus a top offset (status bar height plus 75, through Common.scale) and
		// a bottom offset (99 through Common.scale, plus 4 px); read only by onCreate before any
		// view is laid out.
		int heightDp = 46 + 53;

		int SESSION_VIEW_BOTTOM_OFFSET = Common.scale(this, heightDp);
		SESSION_VIEW_BOTTOM_OFFSET = SESSION_VIEW_BOTTOM_OFFSET + 4;

		// 調整
		SESSION_VIEW_TOP_OFFSET = Common.scale(this, SESSION_VIEW_TOP_OFFSET);

		int dl = Common.getDisplayHeight(this);
		int displayHeight = dl;

		// Example: a 1280 px display with a 225 px top offset and 202 px bottom offset leaves 853
		// px for rows.
		return displayHeight - (SESSION_VIEW_TOP_OFFSET + SESSION_VIEW_BOTTOM_OFFSET);
	}

	// ブックマーク絞り込み用のJOIN句
	final String JOIN_TBL_BOOKMARK_ON_SQL = " INNER JOIN"
			+ " (SELECT DISTINCT te.fk_trn_session FROM trn_bookmark AS tb"
			+ " INNER JOIN trn_endai AS te"
			+ " ON tb.fk_trn_endai = te.pk_trn_endai ORDER BY te.fk_trn_session) AS bkmk"
			+ " ON trn_session.pk_trn_session = bkmk.fk_trn_session";

	/**
	 * Keeps sessions with at least one trn_endai row that has no trn_bookmark row, so a partly
	 * bookmarked session passes both this join and the bookmark-on one. Both constants name
	 * trn_session and fit only queries on that table.
	 */
	final String JOIN_TBL_NO_BOOKMARK_SQL = " INNER JOIN (SELECT DISTINCT fk_trn_session FROM trn_endai"
			+ " WHERE NOT EXISTS(SELECT * FROM trn_bookmark WHERE trn_endai.pk_trn_endai=trn_bookmark.fk_trn_endai))"
			+ " AS bookmark ON trn_session.pk_trn_session=bookmark.fk_trn_session";

	/**
	 * Rebuilds the timetable labels first, then the list, title bar and current-time line.
	 * backView_ and the other background views must already exist for the invalidate calls.
	 */
	private void refreshOverview() {
		// 予定表UI
		setSessionLabels();

		// セッションリストView
		loadSessionData();
		// Works because loadSessionData refills the same objects_ list the adapter wraps.
		customAdapater_.notifyDataSetChanged();
		showListOrNoSession();

		// UI
		displayTitleBar();

		// 線の更新と時刻位置の再セット
		editNow();

		// セッションラベルの時間があたらしくなるので
		scrollToNowTime();

		// Redraws the grid and red line at the new nowTime_.
		backView_.invalidate();
		backTopView_.invalidate();
		backSideView_.invalidate();

	}

	/**
	 * Sets nowTime_ to the x of the current time when today is the shown day and the hour is
	 * within START_HOUR to END_HOUR - 1; otherwise nowTime_ becomes 0, which drawNow and
	 * scrollToNowTime treat as no line.
	 */
	private void editNow() {

		// 今日ならば、nowの位置を決定する
		Calendar cal = Calendar.getInstance();

		if (cal.get(Calendar.YEAR) == kaisaibiCal_.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == kaisaibiCal_.get(Calendar.MONTH)
				&& cal.get(Calendar.DATE) == kaisaibiCal_.get(Calendar.DATE)
				&& cal.get(Calendar.HOUR_OF_DAY) >= START_HOUR && cal.get(Calendar.HOUR_OF_DAY) < END_HOUR) {
			// Searches for the column of the current hour; the return exits after the first match.
			for (int i = 0; i <= END_HOUR - START_HOUR; i++) {
				if (i + START_HOUR == cal.get(Calendar.HOUR_OF_DAY)) {
					// Example: DrawWidth_ 346 at 10:20 gives i = 3, a1 = 1038, a2 = ceil(5.767 *
					// 20) = ceil(115.33) = 116, so nowTime_ = 1154.
					int a1 = (int) (DrawWidth_ * i);
					// 分の分だけ位置をずらす(切り上げ)
					int a2 = (int) Math.ceil((DrawWidth_ / 60) * cal.get(Calendar.MINUTE));

					nowTime_ = a1 + a2;
					return;
				}
			}
		} else {
			// Another day, or an hour outside the grid.
			nowTime_ = 0;
		}

	}

	/**
	 * Posted so it runs after pending layout; it centers the line: with nowTime_ 1154 and a 720 px
	 * wide scroller, scrollX becomes 794, and vertical scroll is kept.
	 */
	private void scrollToNowTime() {
		if (nowTime_ > 0) {
			findViewById(R.id.scene_scroller).post(new Runnable() {

				@Override
				public void run() {
					findViewById(R.id.scene_scroller).scrollTo(nowTime_
							- findViewById(R.id.scene_scroller).getWidth() / 2, findViewById(R.id.scene_scroller)
							.getScrollY());
				}
			});

		}
	}

	/**
	 * Draws a red vertical line at nowTime_ from y1 to y2; nothing when nowTime_ is 0.
	 */
	private void drawNow(Canvas canvas, float x1, float x2, float y1, float y2) {
		if (nowTime_ != 0) {

			Paint Paint_ = new Paint();
			Paint_.setStrokeWidth(Common.pixelToDip(1, this));
			Paint_.setStyle(Paint.Style.STROKE);
			Paint_.setColor(Color.RED);

			canvas.drawLine(nowTime_, y1, nowTime_, y2, Paint_);
		}
	}

	/**
	 * 時刻表の背景を描画する
	 */
	class BackView extends ImageView {

		/**
		 * Context kept for Common.pixelToDip in setScaling.
		 */
		private Context Context_ = null;
		// 表示サイズ指定
		private float Width_ = 0;
		private float Height_ = 0;

		/**
		 * During an API 14 pinch, setScaling(true) freezes Width_, Height_ and the line position
		 * at their start values, because the whole body is already being scaled through setScaleX
		 * and setScaleY; drawing at the new sizes would scale twice.
		 */
		private int CurrentTime_ = 0;

		private Paint Paint_ = null;
		/**
		 * Set by setScaling; onDraw reads it to choose frozen or current sizes.
		 */
		private boolean IsScaling_ = false;

		public BackView(Context context) {
			super(context);

			Context_ = context;
		}

		/**
		 * Draws white fill, 14 hour lines, 13 half-hour lines at Width_ / 2 past each hour, one
		 * line per row boundary, then the red current-time line.
		 */
		@Override
		protected void onDraw(Canvas canvas) {

			// Outside scaling, sizes follow the current DrawWidth_ and DrawHeight_ on each draw.
			if (!IsScaling_) {
				Width_ = DrawWidth_;
				Height_ = DrawHeight_;
			}

			// 背景
			canvas.drawColor(Color.WHITE);

			Paint paint = new Paint();
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);

			float y1 = 0;
			float y2 = Height_ * kaijoName_.size();
			// The half-hour line is half a column right of each hour line.
			float offset = Width_ / 2;
			float x1;
			float x2;

			for (int i = 0; i <= (END_HOUR - START_HOUR); i++) {

				x1 = Width_ * i;
				x2 = x1;

				// 時刻の区切り線
				paint.setColor(0xFFAAAAAA);

				canvas.drawLine(x1, y1, x2, y2, paint);

				// 30分の区切り線
				if (i < (END_HOUR - START_HOUR)) {
					paint.setColor(0xFFE6E6E6);
					canvas.drawLine(x1 + offset, y1, x2 + offset, y2, paint);
				}
			}

			paint.setColor(0xFFAAAAAA);

			x1 = 0;
			x2 = Width_ * (END_HOUR - START_HOUR);

			// 会場の区切り線
			int KAIJO_SIZE = kaijoName_.size();

			// Rows + 1 boundary lines; the view is exactly rows * Height_ tall, so the last line
			// is moved up one pixel to stay inside it.
			for (int i = 0; i <= KAIJO_SIZE; i++) {
				// 最後の線は1px上にずらす
				if (i == KAIJO_SIZE) {
					y1 = Height_ * i - 1;
				} else {
					y1 = Height_ * i;
				}

				y2 = y1;
				canvas.drawLine(x1, y1, x2, y2, paint);
			}

			y1 = 0;
			y2 = Height_ * KAIJO_SIZE;

			x1 = Width_ * 2 + Width_ / 20;
			x2 = x1;

			// 現在時刻の線
			if (IsScaling_) {
				// Red line from the frozen position, with the paint made in setScaling.
				if (CurrentTime_ != 0) {
					canvas.drawLine(CurrentTime_, y1, CurrentTime_, y2, Paint_);
				}
			} else {
				drawNow(canvas, x1, x2, y1, y2);
			}

		}

		/**
		 * Calling with true snapshots the sizes and nowTime_ and makes the line paint; false just
		 * lets onDraw go back to live sizes.
		 */
		public void setScaling(boolean is_scaling) {
			IsScaling_ = is_scaling;

			if (IsScaling_) {

				Width_ = DrawWidth_;
				Height_ = DrawHeight_;

				CurrentTime_ = nowTime_;

				// 線のペイント
				Paint_ = new Paint();
				Paint_.setStrokeWidth(Common.pixelToDip(1, Context_));
				Paint_.setStyle(Paint.Style.STROKE);
				Paint_.setColor(Color.RED);
			}
		}

	}

	/**
	 * Draws the row boundary lines of the side header at the current DrawHeight_, one more line
	 * than there are rows, across a fixed width.
	 */
	class BackSideView extends ImageView {

		Paint Paint_ = null;

		private boolean IsScaling_ = false;

		int KAIJO_VIEW_WIDTH_ = 0;

		public BackSideView(Context context) {
			super(context);

			Paint_ = new Paint();
			Paint_.setStrokeWidth(1);
			Paint_.setStyle(Paint.Style.STROKE);
			Paint_.setColor(0xFFAAAAAA);

			// Line length is 70 passed through Common.scale, fixed when the view is created.
			KAIJO_VIEW_WIDTH_ = Common.scale(NitteihyoActivity.this, 70);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			float y1 = 0;
			float x1 = 0;
			float y2, x2;

			x2 = x1 + (KAIJO_VIEW_WIDTH_);
			int KAIJO_SIZE = kaijoName_.size();

			for (int i = 0; i <= KAIJO_SIZE; i++) {
				y1 = DrawHeight_ * i;

				y2 = y1;
				canvas.drawLine(x1, y1, x2, y2, Paint_);
			}

		}

		public void setScaling(boolean is_scaling) {
			IsScaling_ = is_scaling;
		}
	}

	/**
	 * Draws only the red current-time line in the hour header, using the same nowTime_ as the
	 * body.
	 */
	class BackTopView extends ImageView {

		public BackTopView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			float y1 = 0;

			// Line height is 90 through Common.pixelToDip.
			float y2 = Common.pixelToDip(90, getContext());

			float x1 = DrawWidth_ * 2 + DrawWidth_ / 20;
			float x2 = x1;

			drawNow(canvas, x1, x2, y1, y2);

		}

	}

	/**
	 * Negative targets are raised to 0 and the scroll is posted, so it runs after the layout
	 * queued by the label changes; callers also scroll right away.
	 */
	private void scrollToFocus(int x, int y) {

		int scroll_x = x < 0 ? 0 : x;
		int scroll_y = y < 0 ? 0 : y;
		final int scrollX = scroll_x;
		final int scroll_y_ = scroll_y;
		final TwoDScrollView tdsv = (TwoDScrollView) findViewById(R.id.scene_scroller);

		tdsv.post(new Runnable() {
			@Override
			public void run() {
				tdsv.scrollTo(scrollX, scroll_y_);
			}
		});
	}

	/**
	 * List-mode adapter over objects_: each getView opens a database, queries one session's name,
	 * kaijo, times and day text, fills the row, sets the bookmark icon, and closes the database.
	 */
	class CustomAdapter extends ArrayAdapter<CustomData> {

		Context Context_ = null;
		private LayoutInflater layoutInflater_;

		private CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater_ = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			Context_ = context;
		}

		/**
		 * A recycled row is reused as is; every view below is set again, so nothing from the
		 * previous session remains.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomData item = (CustomData) getItem(position);

			if (convertView == null) {
				convertView = layoutInflater_.inflate(R.layout.nittei_session_list_row, null);
			}

			MySQLiteOpenHelper h = new MySQLiteOpenHelper(Context_);
			SQLiteDatabase mDB = h.getReadableDatabase();

			// Bound by the item's session id; the cursor is read after moveToNext on the
			// expectation of one row.
			String sql = "SELECT trn_session.session_name, mst_kaijo.kaijo_name, "
					+ "trn_session.start_time, trn_session.end_time, mst_nittei.kaisaibi_naibu, trn_session.kyosaisha_name"
					+ " FROM trn_session"
					+ " INNER JOIN mst_keisiki ON trn_session.fk_mst_keisiki = mst_keisiki.pk_mst_keisiki"
					+ " INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei"
					+ " INNER JOIN mst_kaijo ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo"
					+ " WHERE trn_session.pk_trn_session=?";
			String values[] = { Integer.toString(item.getSessionId()) };
			Cursor cursor = mDB.rawQuery(sql, values);
			cursor.moveToNext();

			// 開催中表示
			ImageView imageView;
			LinearLayout nowOnGoing = (LinearLayout) convertView.findViewById(R.id.nowOnGoing);
			// Columns 4, 2 and 3 are day text, start and end; when Common.isNowOn returns true,
			// the badge row shows and the bookmark icon used is the one inside it.
			if (Common.isNowOn(cursor.getString(4), cursor.getString(2), cursor.getString(3))) {
				nowOnGoing.setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.nowOn)).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.nowOn)).setImageResource(ResourceConverter
						.convertId(R.drawable.ongoing_ja));
				// One of the two bookmark icons is hidden, and imageView refers to the other for
				// the status switch below.
				convertView.findViewById(R.id.ImageViewBookmarkIcon).setVisibility(View.GONE);

				imageView = (ImageView) convertView.findViewById(R.id.nowOnBookmarkIcon);
			} else {
				nowOnGoing.setVisibility(View.GONE);
				((ImageView) convertView.findViewById(R.id.nowOn)).setVisibility(View.GONE);

				imageView = (ImageView) convertView.findViewById(R.id.ImageViewBookmarkIcon);
				convertView.findViewById(R.id.nowOnBookmarkIcon).setVisibility(View.GONE);
			}

			// セッション名
			TextView textView = (TextView) convertView.findViewById(R.id.TextViewSessionName);
			textView.setText(Common.toPlainText(Common.toSessionNameWithKyosai(NitteihyoActivity.this.getResources(),
					cursor.getString(0), cursor.getString(5))));
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			float fontSize = MyFontSize.getFontSize(Context_);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

			// 会場
			textView = (TextView) convertView.findViewById(R.id.TextViewKaijo);
			textView.setText(cursor.getString(1));
			// 文字サイズを動的に変更（ユーザ設定値で）
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

			// 時間
			textView = (TextView) convertView.findViewById(R.id.TextViewNitiji);
			textView.setText(String.format("%s - %s", cursor.getString(2), cursor.getString(3)));
			// 文字サイズを動的に変更（ユーザ設定値で）
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

			cursor.close();

			// The cursor is closed, but mDB stays open because Bookmark.bookmarkStatus below still
			// uses it.
			Common.adjustBookMarkIcon(Context_, NitteihyoActivity.this, imageView);

			// ブックマーク(0:なし、1:一部)
			switch (Bookmark.bookmarkStatus(item.getSessionId(), mDB)) {
			// Status 0 hides the icon but keeps its space; 1 shows the partial icon, and any other
			// value the full one.
			case 0:
				imageView.setVisibility(View.INVISIBLE);
				break;

			case 1:
				imageView.setImageResource(R.drawable.bookmark_part);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setVisibility(View.VISIBLE);
				break;

			default:
				imageView.setImageResource(R.drawable.bookmark);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setVisibility(View.VISIBLE);
				break;
			}

			// Closed after the bookmark lookup, the last use of the database.
			mDB.close();
			mDB = null;

			ImageView imgView = (ImageView) convertView.findViewById(R.id.ImageViewSessionIcon);
			Common.adjustIcon(Context_, imgView);
			imgView = (ImageView) convertView.findViewById(R.id.ImageViewKaijoIcon);
			Common.adjustIcon(Context_, imgView);
			imgView = (ImageView) convertView.findViewById(R.id.ImageViewNitijiIcon);
			Common.adjustIcon(Context_, imgView);

			return convertView;
		}

	}

	/**
	 * Holds only a session id; the adapter queries everything else.
	 */
	class CustomData {
		private int sessionId_;

		private void setSessionId(int id) {
			sessionId_ = id;
		}

		private int getSessionId() {
			return sessionId_;
		}
	}

	/**
	 * Pinch handler for API 14 and later. During the gesture the body is scaled as one view
	 * through changeScaleNitteihyo4 while only the headers are rebuilt; at the end the body scale
	 * returns to 1 and every label is laid out at the new draw size. Factors are relative to the
	 * scale at gesture start.
	 */
	class NitteihyoScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float CurrentZoomScale_ = 1;
		private float BeginDrawScale_ = 1;

		private float FocusX_ = 0;
		private float FocusY_ = 0;

		private float CenterX_ = 0;
		private float CenterY_ = 0;

		private float SESSIONS_VIEW_SIDE_OFFSET_X_ = 0;
		private float SESSIONS_VIEW_TOP_OFFSET_Y_ = 0;

		private int FinalScrollX_ = 0;
		private int FinalScrollY_ = 0;

		private float ScrollX_ = 0;
		private float ScrollY_ = 0;

		private TwoDScrollView TDSView_ = null;

		public NitteihyoScaleGestureListener() {
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// The factor is clamped so the total scale stays within MIN_SCALE_ and MAX_SCALE_.
			float factor = getSuitableScaleFactor(detector);
			CurrentZoomScale_ = factor;
			setCurrentDrawSize(factor);

			// Focus point relative to the session area's top-left corner on screen.
			FocusX_ = detector.getFocusX() - SESSIONS_VIEW_SIDE_OFFSET_X_;
			FocusY_ = detector.getFocusY() - SESSIONS_VIEW_TOP_OFFSET_Y_;

			int[] locations = new int[2];
			relativeLayoutBody_.getLocationInWindow(locations);

			// Scroll is the offset from the session area's corner to the body's position in the
			// window; example: side width 150 and body at x -600 give 750.
			FinalScrollX_ = (int) SESSIONS_VIEW_SIDE_OFFSET_X_ - locations[0];
			FinalScrollY_ = (int) SESSIONS_VIEW_TOP_OFFSET_Y_ - locations[1];

			if (Build.VERSION.SDK_INT >= 14) {

				// The pivot is the focus point in body coordinates at the scroll recorded when the
				// gesture began.
				CenterX_ = FocusX_ + ScrollX_;
				CenterY_ = FocusY_ + ScrollY_;

				// 時刻表と、会場・時刻の部分をスクロールに合わせて移動させる。
				updateTimeKaijoWithScroll(FinalScrollX_, FinalScrollY_);

				// Only the body's transform changes during the gesture; its labels stay at their
				// old size.
				changeScaleNitteihyo4(CenterX_, CenterY_, CurrentZoomScale_);
			} else {

				// 全てクリア
				clearAllLabels();

				// 時刻表と、会場・時刻の部分
				updateTimeKaijoLabels(true);

				// セッションラベル
				updateSessionLabels(true);

				TwoDScrollView tdsv = (TwoDScrollView) findViewById(R.id.scene_scroller);
				tdsv.scrollTo(FinalScrollX_, FinalScrollY_);

				// 再描画後に改めてスクロールする
				scrollToFocus(FinalScrollX_, FinalScrollY_);
			}

			return super.onScale(detector);
		}

		/**
		 * Records the start scale and scroll and measures where the session area starts on screen,
		 * for onScale and onScaleEnd.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			CurrentZoomScale_ = 1;
			// getSuitableScaleFactor and setCurrentDrawSize multiply from this start value.
			BeginDrawScale_ = CurrentDrawScale_;

			TDSView_ = (TwoDScrollView) findViewById(R.id.scene_scroller);
			ScrollX_ = TDSView_.getScrollX();
			ScrollY_ = TDSView_.getScrollY();

			// Lower scale bound, read by getSuitableScaleFactor.
			MIN_SCALE_ = 0.38f;

			int STATUS_BAR_HEIGHT = Common.scale(NitteihyoActivity.this, Common.getStatusBarHeight());
			int HEADER_HEIGHT = ((LinearLayout) findViewById(R.id.LinearLayout01)).getHeight();
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
			int TIME_HEADER_HEIGHT = hsv.getHeight();

			// Status bar, title header and hour strip heights together give the session area's top
			// on screen.
			SESSIONS_VIEW_TOP_OFFSET_Y_ = STATUS_BAR_HEIGHT + HEADER_HEIGHT + TIME_HEADER_HEIGHT;

			ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
			SESSIONS_VIEW_SIDE_OFFSET_X_ = sv.getWidth();

			// From here backView_ draws with frozen sizes until onScaleEnd.
			if (Build.VERSION.SDK_INT >= 14) {
				backView_.setScaling(true);
				TDSView_.setScaling(true);
			}

			return super.onScaleBegin(detector);
		}

		/**
		 * Applies the final scale, clamps scroll at 0, resets the body transform, clears and
		 * rebuilds all labels at the new sizes, then scrolls twice: at once and again after
		 * layout.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			float factor = getSuitableScaleFactor(detector);
			CurrentZoomScale_ = factor;
			setCurrentDrawSize(factor);

			int[] locations = new int[2];
			relativeLayoutBody_.getLocationInWindow(locations);
			// Measured while the body is still transformed, before the scale returns to 1 below.
			FinalScrollX_ = (int) SESSIONS_VIEW_SIDE_OFFSET_X_ - locations[0];
			if (FinalScrollX_ < 0) {
				FinalScrollX_ = 0;
			}

			FinalScrollY_ = (int) SESSIONS_VIEW_TOP_OFFSET_Y_ - locations[1];
			if (FinalScrollY_ < 0) {
				FinalScrollY_ = 0;
			}

			// The transform must return to 1 before the labels are rebuilt at the new draw size.
			if (Build.VERSION.SDK_INT >= 14) {
				changeScaleNitteihyo4(CenterX_, CenterY_, 1);
				backView_.setScaling(false);
				TDSView_.setScaling(false);
			}

			// 全てクリア
			clearAllLabels();

			// 現在時刻設定(セッションラベル更新時は時刻を更新しないので)
			editNow();

			// 時刻表と、会場・時刻の部分
			setTimeKaijoLabels();

			// セッションラベル
			updateSessionLabels(false);

			// The first scroll may be limited by the old content size; the posted one in
			// scrollToFocus runs after the new layout.
			TDSView_.scrollTo(FinalScrollX_, FinalScrollY_);

			scrollToFocus(FinalScrollX_, FinalScrollY_);

			// Cleared so changeEventIfNecessary can start the next pinch from a move event again.
			MotionEventState_ = false;
			super.onScaleEnd(detector);

		}

		/**
		 * Example: start scale 1.5 and a raw factor 2 give 3 > MAX_SCALE_ 2, so the factor becomes
		 * 2 / 1.5 ≈ 1.333; start 1 and a raw factor 0.3 give 0.38.
		 */
		private float getSuitableScaleFactor(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float new_draw_scale = BeginDrawScale_ * factor;

			if (new_draw_scale < MIN_SCALE_) {
				factor = MIN_SCALE_ / BeginDrawScale_;
			} else if (new_draw_scale > MAX_SCALE_) {
				factor = MAX_SCALE_ / BeginDrawScale_;
			}

			return factor;
		}

		/**
		 * Example: start 1 and factor 1.2 give DrawWidth_ = round(1.2 * 346) = 415 and DrawHeight_
		 * = round(1.2 * 114) = 137.
		 */
		private void setCurrentDrawSize(float scale) {
			CurrentDrawScale_ = BeginDrawScale_ * scale;
			DrawWidth_ = Math.round(CurrentDrawScale_ * DW);
			DrawHeight_ = Math.round(CurrentDrawScale_ * DH);
			CurrentFontSize_ = Math.round(CurrentDrawScale_ * DEFAULT_FONT_SIZE_);
		}

	}

	// API 14 未満用リスナー
	class NitteihyoScaleGestureListener14 extends ScaleGestureDetector14.SimpleOnScaleGestureListener14 {

		/**
		 * Pinch handler used below API 14: on each onScale step it clears and rebuilds every label
		 * at the new size. Its upper bound is 1.5 instead of MAX_SCALE_. Scroll keeps the grid
		 * point under the fingers in place.
		 */
		private float CurrentZoomScale_ = 1;
		private float BeginDrawScale_ = 1;

		private float FocusX_ = 0;
		private float FocusY_ = 0;

		private float CenterX_ = 0;
		private float CenterY_ = 0;

		private float BeginCenterXSideWidth_ = 0;
		private float BeginCenterYTopHeight_ = 0;

		private float SESSIONS_VIEW_SIDE_OFFSET_X_ = 0;
		private float SESSIONS_VIEW_TOP_OFFSET_Y_ = 0;

		/**
		 * Upper bound for this listener, tighter than the class MAX_SCALE_ of 2.
		 */
		private final float MAX_SCALE = 1.5f;
		private float MIN_SCALE = 0;

		private int FinalScrollX_ = 0;
		private int FinalScrollY_ = 0;

		private float ScrollX_ = 0;
		private float ScrollY_ = 0;

		public NitteihyoScaleGestureListener14() {
		}

		@Override
		public boolean onScale(ScaleGestureDetector14 detector) {

			float factor = getSuitableScaleFactor(detector);
			CurrentZoomScale_ = factor;
			setCurrentDrawSize(factor);

			// The focus point's grid position at gesture start times the factor gives its grid
			// position at the new scale.
			float left_width = BeginCenterXSideWidth_ * factor;
			float top_height = BeginCenterYTopHeight_ * factor;

			FocusX_ = detector.getFocusX() - SESSIONS_VIEW_SIDE_OFFSET_X_;
			FocusY_ = detector.getFocusY() - SESSIONS_VIEW_TOP_OFFSET_Y_;

			// Subtracting the focus's screen offset scrolls that grid point back under the
			// fingers. Example: begin x 900, factor 1.2 gives 1080; with focus at 300 the scroll
			// is 780.
			FinalScrollX_ = (int) (left_width - FocusX_);
			FinalScrollY_ = (int) (top_height - FocusY_);

			if (Build.VERSION.SDK_INT >= 14) {

				CenterX_ = FocusX_ + ScrollX_;
				CenterY_ = FocusY_ + ScrollY_;

				// 時刻表と、会場・時刻の部分をスクロールに合わせて移動させる。
				updateTimeKaijoWithScroll(FinalScrollX_, FinalScrollY_);

				changeScaleNitteihyo4(CenterX_, CenterY_, CurrentZoomScale_);
			} else {

				// 全てクリア
				clearAllLabels();

				// 時刻表と、会場・時刻の部分
				updateTimeKaijoLabels(true);

				// セッションラベル
				updateSessionLabels(true);

				TwoDScrollView tdsv = (TwoDScrollView) findViewById(R.id.scene_scroller);
				tdsv.scrollTo(FinalScrollX_, FinalScrollY_);

				// 再描画後に改めてスクロールする
				scrollToFocus(FinalScrollX_, FinalScrollY_);
			}

			return super.onScale(detector);
		}

		/**
		 * Records the start scale and scroll, the session area's screen offsets, and the focus
		 * point in grid coordinates.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector14 detector) {

			CurrentZoomScale_ = 1;
			BeginDrawScale_ = CurrentDrawScale_;

			TwoDScrollView tdsv = (TwoDScrollView) findViewById(R.id.scene_scroller);
			ScrollX_ = tdsv.getScrollX();
			ScrollY_ = tdsv.getScrollY();

			MIN_SCALE = 0.38f;

			int STATUS_BAR_HEIGHT = Common.scale(NitteihyoActivity.this, Common.getStatusBarHeight());
			int HEADER_HEIGHT = ((LinearLayout) findViewById(R.id.LinearLayout01)).getHeight();
			HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
			int TIME_HEADER_HEIGHT = hsv.getHeight();

			SESSIONS_VIEW_TOP_OFFSET_Y_ = STATUS_BAR_HEIGHT + HEADER_HEIGHT + TIME_HEADER_HEIGHT;

			ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
			SESSIONS_VIEW_SIDE_OFFSET_X_ = sv.getWidth();

			float focusx = detector.getFocusX();
			float focusy = detector.getFocusY();
			// フォーカス位置の予定表内での座標
			BeginCenterXSideWidth_ = focusx - SESSIONS_VIEW_SIDE_OFFSET_X_ + ScrollX_;
			// Focus point in grid coordinates: screen position minus the area offset plus the
			// current scroll.
			BeginCenterYTopHeight_ = focusy - SESSIONS_VIEW_TOP_OFFSET_Y_ + ScrollY_;

			if (Build.VERSION.SDK_INT >= 14) {
				backView_.setScaling(true);
			}

			return super.onScaleBegin(detector);
		}

		/**
		 * Uses the focus from the last onScale step, recomputes the final scroll, rebuilds all
		 * labels with new views, then clamps and scrolls twice.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector14 detector) {

			float factor = getSuitableScaleFactor(detector);
			CurrentZoomScale_ = factor;
			setCurrentDrawSize(factor);

			float left_width = BeginCenterXSideWidth_ * factor;
			float top_height = BeginCenterYTopHeight_ * factor;

			// FocusX_ and FocusY_ still hold the values from the last onScale call.
			FinalScrollX_ = (int) (left_width - FocusX_);
			FinalScrollY_ = (int) (top_height - FocusY_);

			if (Build.VERSION.SDK_INT >= 14) {
				changeScaleNitteihyo4(CenterX_, CenterY_, 1);
				backView_.setScaling(false);
			}

			// 全てクリア
			clearAllLabels();

			// 現在時刻設定(セッションラベル更新時は時刻を更新しないので)
			editNow();

			// 時刻表と、会場・時刻の部分
			setTimeKaijoLabels();

			// セッションラベル
			updateSessionLabels(false);

			// Clamped only after the rebuild, just before scrolling.
			if (FinalScrollX_ < 0) {
				FinalScrollX_ = 0;
			}

			if (FinalScrollY_ < 0) {
				FinalScrollY_ = 0;
			}
			TwoDScrollView tdsv = (TwoDScrollView) findViewById(R.id.scene_scroller);
			tdsv.scrollTo(FinalScrollX_, FinalScrollY_);

			scrollToFocus(FinalScrollX_, FinalScrollY_);

			MotionEventState_ = false;
			super.onScaleEnd(detector);

		}

		/**
		 * Example: start scale 1.2 and raw factor 1.5 give 1.8 > 1.5, so the factor becomes 1.5 /
		 * 1.2 = 1.25.
		 */
		private float getSuitableScaleFactor(ScaleGestureDetector14 detector) {
			float factor = detector.getScaleFactor();
			float new_draw_scale = BeginDrawScale_ * factor;

			if (new_draw_scale < MIN_SCALE) {
				factor = MIN_SCALE / BeginDrawScale_;
			} else if (new_draw_scale > MAX_SCALE) {
				factor = MAX_SCALE / BeginDrawScale_;
			}

			return factor;
		}

		/**
		 * Same derivation as the API 14 listener, from the shared DW, DH and DEFAULT_FONT_SIZE_.
		 */
		private void setCurrentDrawSize(float scale) {
			CurrentDrawScale_ = BeginDrawScale_ * scale;
			DrawWidth_ = Math.round(CurrentDrawScale_ * DW);
			DrawHeight_ = Math.round(CurrentDrawScale_ * DH);
			CurrentFontSize_ = Math.round(CurrentDrawScale_ * DEFAULT_FONT_SIZE_);
		}

	}

}
