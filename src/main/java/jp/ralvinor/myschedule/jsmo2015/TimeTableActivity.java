/*
 * Shows the user's saved schedule, made of bookmarked sessions and personal schedule records, in
 * one of two views: an hour-by-hour grid for one selected day, or a single list grouped by day.
 * loadData fills objects_ for the day grid, and onResume fills plans_ for the grouped list.
 * CustomAdapter and PlanAdapter turn those id lists and Plan rows into views, opening the database
 * again while building rows. Both loaders delete a personal schedule record when its linked
 * calendar event no longer matches. The day tabs, header buttons and add buttons share nitteiId_,
 * shownList_ and listNitteiId_ to decide which day is shown and which day a new record is filed
 * under.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Hosts two lists in one layout: R.id.ListView01 is the day grid and android.R.id.list is the
 * grouped list. Visibility toggles decide which one is on screen.
 */
public class TimeTableActivity extends ListActivity {
	/**
	 * The day grid has one row per hour from START_HOUR to END_HOUR inclusive, so 6 to 24 gives 19
	 * rows.
	 */
	private static final int START_HOUR = 6;
	private static final int END_HOUR = 24;
	/**
	 * Holds one inner list per grid row, at index hour - START_HOUR, and each inner list holds the
	 * ids that start in that hour. CustomAdapter is built on this same list object, so loadData
	 * must clear and refill it in place rather than replace it.
	 */
	private ArrayList<ArrayList<Integer>> objects_;
	private CustomAdapter customAdapter_;
	/**
	 * Holds the day shown in the grid and title bar. The tab click handler, onCreate and onResume
	 * change it before reloading, because displayTitleBar and loadData both read it.
	 */
	private int nitteiId_;
	/**
	 * These are the two possible values of shownList_.
	 */
	private static final int DAY_LIST = 0;
	private static final int ALL_LIST = 1;
	// IDs below this are sessions, IDs from it on are personal schedule records
	private static final int MAX_RECORD_ID = 100000;
	/**
	 * Chooses which view onResume restores and which day id the add buttons pass on.
	 */
	private int shownList_;
	/**
	 * Holds the first visible index of the grouped list, written by the scroll listener and
	 * restored by onResume after the adapter is rebuilt.
	 */
	private int scrollTopPosition_;
	/**
	 * PlanAdapter wraps this same list, so clearing and refilling it in onResume changes what that
	 * adapter shows.
	 */
	private List<Plan> plans_ = new ArrayList<Plan>();
	private PlanAdapter planAdapater_;
	/**
	 * Holds the day of the top visible row in the grouped list. It is used as the day for new
	 * records added from that view, and stays 1 until the first scroll callback.
	 */
	private int listNitteiId_ = 1;
	/**
	 * Set to true on every resume and to false just before this screen starts another activity.
	 */
	private boolean goAway_ = true;
	
	/**
	 * Shows the selected day's kaisaibi as the grid title and wires the two header buttons that
	 * switch views. Those buttons also toggle the tab strip and separator. It is called again
	 * whenever nitteiId_ changes, so the listeners are re-registered each time.
	 */
	private void displayTitleBar() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();

		// Reads the single kaisaibi value for nitteiId_ to use as the title text.
		Cursor cursor = mDB.query("mst_nittei", 
				new String[]{"kaisaibi"}, "pk_mst_nittei=?", 
				new String[]{Integer.toString(nitteiId_)},
				null, null, null);
		cursor.moveToNext();

		TextView textView = (TextView)findViewById(R.id.TextView01);
		textView.setText(cursor.getString(0));

		cursor.close();
		mDB.close();

		// subviews
		final LinearLayout linearLayout01 = (LinearLayout)findViewById(R.id.LinearLayout01);
		final LinearLayout linearLayout02 = (LinearLayout)findViewById(R.id.LinearLayout02);
		final TextView textView01 = (TextView)findViewById(R.id.TextView01);
		final TextView textView02 = (TextView)findViewById(R.id.TextView02);
		final ListView dayList = (ListView)findViewById(R.id.ListView01);
		final ListView allList = (ListView)findViewById(android.R.id.list);
		final TextView emptyView = (TextView)findViewById(android.R.id.empty);
		final FrameLayout nitteiTabs = (FrameLayout)findViewById(R.id.nitteiTabs);
		
		final ImageView nitteiBtn = (ImageView)findViewById(R.id.dayOrList01);
		final ImageView scheduleBtn = (ImageView)findViewById(R.id.dayOrList02);
		
		textView02.setText(getString(ResourceConverter.convertId(R.string.ja_scheduleListTitle)));
		emptyView.setText(getString(ResourceConverter.convertId(R.string.ja_noSchedule)));

		// The touch listener only swaps in the pressed image on ACTION_DOWN and restores the
		// normal image on any other action.
		nitteiBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					nitteiBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list_tap));
					break;
				default:
					nitteiBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		// Switches to the grouped list, hiding the day title, the grid, the tabs and the
		// separator.
		nitteiBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				shownList_ = TimeTableActivity.ALL_LIST;

				linearLayout01.setVisibility(View.GONE);
				textView01.setVisibility(View.GONE);

				linearLayout02.setVisibility(View.VISIBLE);
				textView02.setVisibility(View.VISIBLE);

				findViewById(R.id.nitteISeparator).setVisibility(View.GONE);
				nitteiTabs.setVisibility(View.GONE);
				dayList.setVisibility(View.GONE);
				// With no plans the empty-message view replaces the list. planAdapater_ is only
				// touched when there is data to show.
				if (plans_.size() > 0) {
					allList.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					// planAdapater_ is assigned in onResume, which always runs before the user can
					// tap this button.
					planAdapater_.notifyDataSetChanged();
				} else {
					allList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				nitteiBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
			}
		});
		
		scheduleBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scheduleBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_schedule_tap));
					break;
				default:
					scheduleBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_schedule));
					break;
				}
				return false;
			}
		});
		// Switches back to the day grid, shows the tab strip and separator again, and hides the
		// grouped list and the empty message.
		scheduleBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				shownList_ = TimeTableActivity.DAY_LIST;
				linearLayout01.setVisibility(View.VISIBLE);
				textView01.setVisibility(View.VISIBLE);
				linearLayout02.setVisibility(View.GONE);
				textView02.setVisibility(View.GONE);
				findViewById(R.id.nitteISeparator).setVisibility(View.VISIBLE);
				nitteiTabs.setVisibility(View.VISIBLE);
				dayList.setVisibility(View.VISIBLE);
				allList.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				customAdapter_.notifyDataSetChanged();
				scheduleBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_schedule));
			}
		});
		
	}
	
	/**
	 * Builds one image tab per day in R.id.nitteis, highlighting the tab whose 1-based position
	 * equals nitteiId_. Tapping a tab makes that day current and reloads the grid.
	 */
	private void displayNitteiTab() {
		final int COLOR_SELECT_NITTEI = Color.parseColor("#FFFFFF");
		final int COLOR_NO_SELECT_NITTEI = Color.parseColor("#E9E9E9");
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = null;
		int nitteiCount;
		
		try {
			// Counts the days, leaving out the row with id 99. The count decides how many tabs are
			// drawn.
			cursor = db.rawQuery(String.format("SELECT COUNT(*) FROM mst_nittei WHERE pk_mst_nittei <> %s", 
					Integer.toString(99)), null);
			
			cursor.moveToFirst();
			nitteiCount = cursor.getInt(0);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		LinearLayout nitteiTabs = (LinearLayout)findViewById(R.id.nitteis);
		// Clears old tabs first, so calling this again from onResume does not stack a second set.
		nitteiTabs.removeAllViews();
		
		// Tab i stands for day id i + 1, so this assumes day ids run 1 to nitteiCount without
		// gaps.
		for (int i = 0; i < nitteiCount; i++) {
			ImageView iv = new ImageView(getApplicationContext());
			iv.setPadding(0, (int)Common.pixelToDip(5, this), 0, (int)Common.pixelToDip(5, this));
			iv.setAdjustViewBounds(true);
			// The selected tab gets the white background and the selected-style image; all the
			// others get the grey background.
			if (i + 1 == nitteiId_) {
				iv.setBackgroundColor(COLOR_SELECT_NITTEI);
				iv.setImageResource(Common.getDayImageResource(db, nitteiId_, true));
			} else {
				iv.setBackgroundColor(COLOR_NO_SELECT_NITTEI);
				iv.setImageResource(Common.getDayImageResource(db, i + 1, false));
			}
			// The day id travels in the tag so the shared click handler knows which day was
			// tapped.
			iv.setTag(i + 1);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
					SQLiteDatabase db = helper.getReadableDatabase();
					
					// reset every tab to the unselected look
					for (int i = 0; i < ((LinearLayout)v.getParent()).getChildCount(); i++) {
						// Resets every sibling tab to the unselected colour and image, using each
						// child's position + 1 as its day id.
						ImageView ivLoop = (ImageView)(((LinearLayout)v.getParent()).getChildAt(i));
						ivLoop.setBackgroundColor(COLOR_NO_SELECT_NITTEI);
						ImageView ivLoop2 = (ImageView)(((LinearLayout)v.getParent()).getChildAt(i));
						ivLoop2.setImageResource(Common.getDayImageResource(db, i + 1, false));
					}
					
					// highlight the tapped tab
					ImageView iv = (ImageView)v;
					// Then highlights only the tapped view.
					iv.setBackgroundColor(COLOR_SELECT_NITTEI);
					ImageView iv2 = (ImageView)v;
					iv2.setImageResource(Common.getDayImageResource(db, (Integer)v.getTag(), true));

					// The database is closed before displayTitleBar and loadData run, and each of
					// them opens its own connection.
					if (db != null)
						db.close();

					// nitteiId_ must change before displayTitleBar and loadData, because both read
					// it to pick the day.
					nitteiId_ = (Integer)v.getTag();
					displayTitleBar();
					loadData();
					customAdapter_.notifyDataSetChanged();
					ListView lv = (ListView)findViewById(R.id.ListView01);
					// Jumps the grid back to its first hour row after the day changes.
					lv.setSelection(0);
				}
			});
			// Each tab is 46 by 46 through Common.pixelToDip and has weight 1, so the tabs share
			// the strip width.
			LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams((int)Common.pixelToDip(46, this), (int)Common.pixelToDip(46, this));
			params.weight = 1;
			// Adds a 1 px gap on each inner edge. With 3 tabs, the first gets only a right margin,
			// the middle gets both, and the last gets only a left margin. A single tab gets
			// neither.
			if (nitteiCount > 1 && i < nitteiCount -1)
				params.rightMargin = 1;
			if (nitteiCount > 1 && i > 0)
				params.leftMargin = 1;
			nitteiTabs.addView(iv, params);
		}
		
		if (db != null)
			db.close();
	}
	
	/**
	 * Returns true only when the calendar event stored on this personal schedule record can still
	 * be fetched and has the same title and start time. A start time is built here from the day's
	 * kaisaibi_naibu plus the record's start_time.
	 */
	private boolean eventExist(StdCalendar stdCal, SQLiteDatabase db, int sessionId) {
		Cursor cursor = db.rawQuery(
				"SELECT eventid, title, kaisaibi_naibu, start_time FROM trn_personal_schedule INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei WHERE pk_trn_personal_schedule=?", 
				new String[]{Integer.toString(sessionId)});
		cursor.moveToNext();
		// The event id is kept as text in the table and parsed to a long for the calendar lookup.
		long eventId = Long.parseLong(cursor.getString(0));
		String title = cursor.getString(1);
		Calendar startTime = Common.stringToCalendar(String.format("%s %s", cursor.getString(2), cursor.getString(3)));
		
		cursor.close();
		
		// the calendar event must still exist with the same title and start time
		MyCalendarEvent calEvent = new MyCalendarEvent();
		// The && chain stops at the first failed test, so calEvent's fields are only compared
		// after stdCal.get has returned a positive result.
		return (stdCal.get(eventId, calEvent) > 0
				&& title.equals(calEvent.title_)
				&& startTime.compareTo(calEvent.dtstart_) == 0);
	}
	
	/**
	 * Rebuilds objects_ for the current nitteiId_: it makes one empty bucket per hour, then drops
	 * each bookmarked session and personal record id into the bucket for its start hour.
	 */
	private void loadData() {
		// Cleared in place because customAdapter_ holds this same list.
		objects_.clear();
		
		// one row per hour of the day list
		for (int i = START_HOUR; i <= END_HOUR; i++) {
			// Every bucket is created even when empty, so each hour row is always drawn.
			ArrayList<Integer> item = new ArrayList<Integer>();
			objects_.add(item);
		}
		
		StdCalendar stdCal = new StdCalendar(this);

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		// Opens a writable database because stale personal records are deleted during the scan.
		SQLiteDatabase mDB = helper.getWritableDatabase();

		// The first half returns bookmarked sessions for the day. DISTINCT and UNION collapse
		// repeats from several bookmarked items in one session into one row. The second half adds
		// personal records with 999 in the kaijo column. Both halves take the same day id.
		Cursor cursor = mDB.rawQuery(
				"SELECT DISTINCT fk_trn_session, start_time, end_time, fk_mst_kaijo FROM trn_bookmark INNER JOIN trn_endai ON fk_trn_endai=pk_trn_endai INNER JOIN vw_session ON fk_trn_session=pk_trn_session WHERE fk_mst_nittei=? " +
				"UNION " +
				"SELECT pk_trn_personal_schedule, start_time, end_time, 999 FROM trn_personal_schedule WHERE fk_mst_nittei=? " +
				"ORDER BY start_time, fk_mst_kaijo, end_time, fk_trn_session", 
				new String[] {Integer.toString(nitteiId_), Integer.toString(nitteiId_)});
		while (cursor.moveToNext()) {
			int sessionId = cursor.getInt(0);
			String startTime = cursor.getString(1);

			// drop personal schedule records whose calendar event no longer exists
			if (sessionId >= MAX_RECORD_ID && !eventExist(stdCal, mDB, sessionId)) {
				mDB.delete("trn_personal_schedule", "pk_trn_personal_schedule=?", 
					new String[]{Integer.toString(sessionId)});
				Log.d("MySchedule", String.format("Event not found, id=%d deleted.", sessionId));
				// A deleted record is skipped, so it never reaches a bucket.
				continue;
			}

			// Only the hour is used. For example, "9:30" parses to hour 9 and lands in bucket 9 -
			// 6 = 3.
			DateFormat df = new SimpleDateFormat("H:mm");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(df.parse(startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			// The bucket index is the hour minus START_HOUR. An hour of 24 gives the last index,
			// 18.
			ArrayList<Integer> arrayList = objects_.get(hour - START_HOUR);
			arrayList.add(new Integer(sessionId));
		}
		cursor.close();
		mDB.close();
	}

	/**
	 * Sets up the title, tabs and grid adapter, and the add buttons. Data is loaded later, in
	 * onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);

		// Applies the language saved in preferences, so the ResourceConverter.convertId lookups
		// below pick up that language.
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		shownList_ = TimeTableActivity.DAY_LIST;
		scrollTopPosition_ = 0;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		// Takes the starting day from Common.getNitteiId.
		nitteiId_ = Common.getNitteiId(db);
		db.close();

		// displayTitleBar runs before customAdapter_ exists. That is fine because its listeners
		// only use the adapter when tapped.
		displayTitleBar();
		
		displayNitteiTab();

		// The adapter gets the empty objects_ list here, and onResume fills it through loadData.
		objects_ = new ArrayList<ArrayList<Integer>>();
		customAdapter_ = new CustomAdapter(this, 0, objects_);
		ListView listView = (ListView)findViewById(R.id.ListView01);
		listView.setAdapter(customAdapter_);
		
		// The day-view and list-view add buttons share the same press image and click behaviour.
		Button[] addButtons = new Button[]{
				(Button)findViewById(R.id.addButtonAtDay),
				(Button)findViewById(R.id.addButtonAtList)};
		for (Button addButton: addButtons) {
			addButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((Button)arg0).setBackgroundResource(ResourceConverter.convertId(R.drawable.add_schedule_tap));
						break;
					default:
						((Button)arg0).setBackgroundResource(ResourceConverter.convertId(R.drawable.add_schedule));
						break;
					}
					return false;
				}
			});
			// Opens InputEventActivity for a new record. It first checks that a calendar is
			// selected, and if none is, it shows a dialog and does not navigate.
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent;
					
					goAway_ = false;
					
					StdCalendar stdCal = new StdCalendar(TimeTableActivity.this);
					
					MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
					SQLiteDatabase mDB = helper.getReadableDatabase();
					
					if (!stdCal.calendarSelected(mDB)) {
						Common.showDialog(TimeTableActivity.this, 
								TimeTableActivity.this.getString(ResourceConverter.convertId(R.string.ja_confirmSettingSchedule)), 
								TimeTableActivity.this.getString(ResourceConverter.convertId(R.string.ja_recommendSettingSchedule)));
						// Closed on both branches, before the dialog is shown or the activity
						// starts.
						mDB.close();
					} else {
						mDB.close();
						
						intent = new Intent(TimeTableActivity.this, InputEventActivity.class);
						// In the grid the new record goes to the shown day. In the grouped list it
						// goes to the day at the top of the scroll position.
						if (TimeTableActivity.this.shownList_ == TimeTableActivity.DAY_LIST) {
							intent.putExtra("nitteiId", nitteiId_);
						} else {
							intent.putExtra("nitteiId", listNitteiId_);
						}
						// record id 0 means a new personal schedule
						intent.putExtra("recordId", 0);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Reloads both data sets on every return to this screen, rebuilds the grouped list's adapter,
	 * and then restores whichever view shownList_ names.
	 */
	public void onResume() {
		super.onResume();

		SharedPreferences pref = getSharedPreferences("model", Context.MODE_PRIVATE);
		// Acts as a one-shot flag from the shared "model" preferences. It is removed before
		// acting, so the day reset happens only once per flag.
		if (pref.getBoolean("tapScheduleTab", false)) {
			pref.edit().remove("tapScheduleTab").commit();
			SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
			nitteiId_ = Common.getNitteiId(db);
			db.close();
			
			displayTitleBar();
			
			displayNitteiTab();
		}
		
		// goAway_ is set to true again each time this screen comes back to the front.
		goAway_ = true;

		// Refreshes the grid buckets for nitteiId_. This may delete stale personal records before
		// the grouped list is built below.
		loadData();

		// The grouped list is rebuilt from scratch, one block per day in day-id order, skipping
		// day 99.
		plans_.clear();
		
		StdCalendar stdCal = new StdCalendar(this);
		
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getWritableDatabase();

		String sql = String.format("SELECT pk_mst_nittei, kaisaibi, kaisaibi_naibu FROM mst_nittei WHERE pk_mst_nittei <> %s ORDER BY pk_mst_nittei", Integer.toString(99));
		Cursor nitteiCursor = mDB.rawQuery(sql, new String[]{});

		while (nitteiCursor.moveToNext()) {
			int nitteiId = nitteiCursor.getInt(0);
			String kaisaibi = nitteiCursor.getString(1);
			String kaisaibiNaibu = nitteiCursor.getString(2);
			// day separator row (id -1)
			plans_.add(new Plan(-1L, nitteiId, null, null, null, kaisaibi, null, false, false));
			// Uses the same union as loadData, with session name, hall name and co-host added for
			// display. Personal rows carry their title and null for those extra columns.
			Cursor cursor = mDB.rawQuery(
					"SELECT DISTINCT fk_trn_session, start_time, end_time, session_name, kaijo_name, vw_session.kyosaisha_name, fk_mst_kaijo FROM trn_bookmark INNER JOIN trn_endai ON fk_trn_endai = pk_trn_endai INNER JOIN vw_session ON fk_trn_session = pk_trn_session INNER JOIN mst_kaijo ON pk_mst_kaijo = fk_mst_kaijo WHERE fk_mst_nittei=? " +
					"UNION " +
					"SELECT pk_trn_personal_schedule, start_time, end_time, title, null, null, 999 FROM trn_personal_schedule WHERE fk_mst_nittei=? " +
					"ORDER BY start_time, fk_mst_kaijo, end_time, fk_trn_session", 
					new String[] {Integer.toString(nitteiId), Integer.toString(nitteiId)});
			// count tracks the rows kept for this day, so an emptied day can lose its separator.
			int count = 0;
			while (cursor.moveToNext()) {
				count++;
				
				int sessionId = cursor.getInt(0);
				// Strips a single leading zero for display. For example, "09:30" becomes "9:30",
				// while "10:00" stays the same.
				String startTime = cursor.getString(1).replaceAll("^0", "");
				String endTime = cursor.getString(2).replaceAll("^0", "");
				String title = Common.toSessionNameWithKyosai(this.getResources(), cursor.getString(3), cursor.getString(5));
				String kaijo = cursor.getString(4);
				
				// drop personal schedule records whose calendar event no longer exists
				if (sessionId >= MAX_RECORD_ID && !eventExist(stdCal, mDB, sessionId)) {
					// Deletes the stale record and undoes the count increment. If every row of a
					// day is deleted, count returns to 0.
					mDB.delete("trn_personal_schedule", "pk_trn_personal_schedule=?", 
						new String[]{Integer.toString(sessionId)});
					Log.d("MySchedule", String.format("Event not found, id=%d deleted.", sessionId));
					count--;
					continue;
				}

				// personal schedules take their location from the calendar event
				if (sessionId >= MAX_RECORD_ID) {
					// For a personal record, the location comes from the calendar event only when
					// the event still matches by title and start time. Otherwise kaijo is set to
					// null and no hall line is drawn.
					Cursor cursor2 = mDB.rawQuery(
							"SELECT eventid, title, kaisaibi_naibu, start_time, fk_trn_exhibitor FROM trn_personal_schedule INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei WHERE pk_trn_personal_schedule = ?", 
							new String[] {String.valueOf(sessionId)});
					cursor2.moveToNext();
					Long eventId = Long.parseLong(cursor2.getString(0));
					String title2 = cursor2.getString(1);
					MyCalendarEvent calEvent = new MyCalendarEvent();
					if (stdCal.get(eventId, calEvent) > 0
							&& calEvent.title_.equals(title2)
							&& calEvent.dtstart_.compareTo(Common.stringToCalendar(String.format("%s %s", cursor2.getString(2), cursor2.getString(3)))) == 0) {
						kaijo = calEvent.eventLocation_;
					} else {
						kaijo = null;
					}
					boolean isTenji = false;
					// A positive fk_trn_exhibitor marks the record as tenji, which picks the
					// exhibition icon.
					if (cursor2.getInt(4) > 0)
						isTenji = true;
					cursor2.close();
					// The isNowOn flag comes from Common.isNowOn, using the day's kaisaibi_naibu
					// and the trimmed times.
					plans_.add(new Plan(Long.valueOf(sessionId), nitteiId, startTime, endTime, title, kaisaibi, kaijo, Common.isNowOn(kaisaibiNaibu, startTime, endTime), isTenji));
				} else {
					plans_.add(new Plan(Long.valueOf(sessionId), nitteiId, startTime, endTime, title, kaisaibi, kaijo, Common.isNowOn(kaisaibiNaibu, startTime, endTime), false));
				}
			}
			// no entries for this day: drop its separator
			if (count == 0)	plans_.remove(plans_.size() - 1);
			cursor.close();
		}
		nitteiCursor.close();
		mDB.close();

		// A new adapter is made on each resume, so the list position must be restored explicitly.
		planAdapater_ = new PlanAdapter(getApplicationContext(), plans_);	
		ListView listView2 = (ListView)findViewById(android.R.id.list);
		listView2.setAdapter(planAdapater_);
		// Restores the top row saved by the scroll listener before this resume.
		listView2.setSelectionFromTop(scrollTopPosition_, 0);
		// Each scroll updates scrollTopPosition_ and listNitteiId_. A separator row also carries
		// its day id, so a separator at the top still yields a day.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollTopPosition_ = firstVisibleItem;
				// remember the day of the top visible row for new schedules
				PlanAdapter adapter = (PlanAdapter)view.getAdapter();
				if (adapter.getCount() != 0) {
					Plan plan = adapter.getItem(
							firstVisibleItem >= (adapter.getCount()) ? (adapter.getCount() - 1) : firstVisibleItem);
					listNitteiId_ = plan.getNitteiId();
				}
			}
		});
		
		final LinearLayout linearLayout01 = (LinearLayout)findViewById(R.id.LinearLayout01);
		final LinearLayout linearLayout02 = (LinearLayout)findViewById(R.id.LinearLayout02);
		final TextView textView01 = (TextView)findViewById(R.id.TextView01);
		final TextView textView02 = (TextView)findViewById(R.id.TextView02);
		final ListView dayList = (ListView)findViewById(R.id.ListView01);
		final ListView allList = (ListView)findViewById(android.R.id.list);
		final TextView emptyView = (TextView)findViewById(android.R.id.empty);
		
		// Restores the view recorded in shownList_. Unlike the header buttons, this does not touch
		// the tab strip or separator visibility.
		if (shownList_ == DAY_LIST) {
			linearLayout01.setVisibility(View.VISIBLE);
			textView01.setVisibility(View.VISIBLE);
			
			linearLayout02.setVisibility(View.GONE);
			textView02.setVisibility(View.GONE);
			
			dayList.setVisibility(View.VISIBLE);
			allList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			customAdapter_.notifyDataSetChanged();
		} else {
			linearLayout01.setVisibility(View.GONE);
			textView01.setVisibility(View.GONE);
			
			linearLayout02.setVisibility(View.VISIBLE);
			textView02.setVisibility(View.VISIBLE);
			
			dayList.setVisibility(View.GONE);
			if (plans_.size() > 0) {
				allList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				planAdapater_.notifyDataSetChanged();
			} else {
				allList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Back hides the parent TabActivity's tab bar and switches to its first tab instead of
	 * finishing this activity. This assumes the activity is hosted inside a TabActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// hide the tabs and return to the first tab
			TabHost tabHost = ((TabActivity)getParent()).getTabHost();
			tabHost.getTabWidget().setVisibility(View.GONE);
			
			tabHost.setCurrentTab(0);
			// Returning true consumes Back, so the default finish never runs.
			return true;
		}
		// Only Back is consumed here; every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * Adds the alert toggle icon for a session to the given layout.
	 */
	private void editAlarm(final SQLiteDatabase mDB, final LinearLayout layout, final int sessionId) {
		// The icon starts in the state stored for this session. The touch and click handlers then
		// re-read that state from a fresh connection each time.
		final ImageView imageView = new ImageView(this.getApplicationContext());
		
		if (Alert.isAlerted(sessionId, mDB)) {
			imageView.setImageResource(
					ResourceConverter.convertId(R.drawable.bm_alert_on));
		} else {
			imageView.setImageResource(
					ResourceConverter.convertId(R.drawable.bm_alert_off));
		}
		// Shows the pressed on or off image on ACTION_DOWN and the plain image on any other
		// action. It opens and closes the database on every touch event.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ImageView t = (ImageView) v;
				
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getReadableDatabase();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (Alert.isAlerted(sessionId, mDB)) {
						t.setImageResource(
								ResourceConverter.convertId(R.drawable.bm_alert_on_tap));
					} else {
						t.setImageResource(
								ResourceConverter.convertId(R.drawable.bm_alert_off_tap));
					}
					break;
				default:
					if (Alert.isAlerted(sessionId, mDB)) {
						t.setImageResource(
								ResourceConverter.convertId(R.drawable.bm_alert_on));
					} else {
						t.setImageResource(
								ResourceConverter.convertId(R.drawable.bm_alert_off));
					}
					break;
				}
				
				mDB.close();
				
				// Returns false so the click listener still toggles the alert.
				return false;
			}
		});
		// Toggles the alert: it cancels the alert if one is set and sets one otherwise, then
		// updates the icon to the new state.
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView t = (ImageView) v;
				
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getReadableDatabase();
				
				Alert alert = new Alert(TimeTableActivity.this, (AlarmManager)getSystemService(ALARM_SERVICE));
				
				if (Alert.isAlerted(sessionId, mDB)) {
					alert.cancelAlert(sessionId, mDB);

					t.setImageResource(
							ResourceConverter.convertId(R.drawable.bm_alert_off));
				} else {
					alert.setAlert(sessionId, mDB);

					t.setImageResource(
							ResourceConverter.convertId(R.drawable.bm_alert_on));
				}
				
				mDB.close();
			}
		});
		// The icon is 40 by 40 with a margin of 2 on every side, all through Common.pixelToDip,
		// and centred vertically in the row.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(int)Common.pixelToDip(40, getApplicationContext()),
				(int)Common.pixelToDip(40, getApplicationContext()));
		int margin = (int)Common.pixelToDip(2, getApplicationContext());
		param.setMargins(margin, margin, margin, margin);
		param.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(imageView, param);
	}
	
	/**
	 * Holds one row of the grouped list. An id of -1 marks a day separator that carries only the
	 * day id and kaisaibi. Otherwise the id is a session id or a personal record id, with
	 * MAX_RECORD_ID as the split.
	 */
	private class Plan {
		private Long id;
		private Integer nitteiId;
		private String startTime;
		private String endTime;
		private String title;
		private String kaisaibi;
		private String kaijo;
		private boolean isNowOn;
		private boolean isTenji;
		
		public Plan(Long id, Integer nitteiId, String startTime, String endTime, String title, String kaisaibi, String kaijo, boolean isNowOn, boolean isTenji) {
			this.id = id;
			this.nitteiId = nitteiId;
			this.startTime = startTime;
			this.endTime = endTime;
			this.title = title;
			this.kaisaibi = kaisaibi;
			this.kaijo = kaijo;
			this.isNowOn = isNowOn;
			this.isTenji = isTenji;
		}

		public Long getId() {
			return id;
		}
		
		public Integer getNitteiId() {
			return nitteiId;
		}
		
		public String getTitle() {
			return title;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
		
		public String getKaisaibi() {
			return kaisaibi;
		}
		
		public String getKaijo() {
			return kaijo;
		}
		
		public boolean isNowOn() {
			return isNowOn;
		}
		
		public boolean isTenji() {
			return isTenji;
		}
	}

	/**
	 * Builds grouped-list rows from plans_. Separators use plan_list_sep. Entries use
	 * plan_list_row, with views for time, title, hall and, for sessions only, an alert icon.
	 */
	class PlanAdapter extends ArrayAdapter<Plan> {
		private List<Plan> plans;
		private LayoutInflater inflater;
		
		public PlanAdapter(Context context, List<Plan> plans) {
			super(context, R.layout.plan_list_row, plans);
			this.plans = plans;
			
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * A new view is inflated for each call, and view is not reused.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			Plan plan = plans.get(position);
			View v;
			// The Long id is unboxed to compare with -1, which is the separator marker set in
			// onResume.
			if (plan.getId() == -1) {
				v = inflater.inflate(R.layout.plan_list_sep, null);
				TextView groupName = (TextView)v.findViewById(R.id.groupName);
				
				groupName.setText(plan.getKaisaibi());
				groupName.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
			} else {
				v = inflater.inflate(R.layout.plan_list_row, null);
				
				LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.LinearLayout01);
				// tag format: "<id>:<nitteiId>"
				linearLayout.setTag(plan.getId().toString() + ":" + plan.getNitteiId().toString());
				// Session rows open SessionInfoActivity, and personal record rows open
				// InputEventActivity. Which one is chosen depends on which side of MAX_RECORD_ID
				// the id falls.
				if (plan.getId() < MAX_RECORD_ID) {
					linearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent;

							goAway_ = false;
							
							// Only the id part of the tag is needed to open the session details.
							String[] tagValues = v.getTag().toString().split(":");
							Integer sessionId = Integer.valueOf(tagValues[0]);
							intent = new Intent(TimeTableActivity.this, SessionInfoActivity.class);
							intent.putExtra("text", sessionId.toString());
							startActivity(intent);
						}
					});
				} else {
					linearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent;

							goAway_ = false;

							// Both parts of the tag are parsed back, so the edit screen gets the
							// record id and its day.
							String[] tagValues = v.getTag().toString().split(":");
							Integer recordId = Integer.valueOf(tagValues[0]);
							Integer nitteiId = Integer.valueOf(tagValues[1]);
							intent = new Intent(TimeTableActivity.this, InputEventActivity.class);
							intent.putExtra("recordId", recordId);
							intent.putExtra("nitteiId", nitteiId);
							startActivity(intent);
						}
					});
				}
				// A vertical column with weight 1 takes the free width. The alert icon is added
				// after it, on the right.
				LinearLayout totalLayout = new LinearLayout(getApplicationContext());
				totalLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				param.weight = 1;
				totalLayout.setLayoutParams(param);
				linearLayout.addView(totalLayout);
				
				boolean isSession = (plan.getId() < MAX_RECORD_ID) ? true : false;
				
				// The ongoing badge is only drawn for sessions. The invisible session icon beside
				// it lines the badge up with the time text below.
				if (isSession && plan.isNowOn()) {
					// "ongoing" badge, indented by an invisible session icon
					LinearLayout nowOnLayout = new LinearLayout(getApplicationContext());
					nowOnLayout.setOrientation(LinearLayout.HORIZONTAL);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setImageResource(
							ResourceConverter.convertId(R.drawable.session));
					imageView.setVisibility(View.INVISIBLE);
					nowOnLayout.addView(imageView);
					ImageView imageView2 = new ImageView(getApplicationContext());
					imageView2.setImageResource(
						ResourceConverter.convertId(R.drawable.ongoing_ja));
					nowOnLayout.addView(imageView2);
					totalLayout.addView(nowOnLayout);
				}
				
				LinearLayout timeLayout = new LinearLayout(getApplicationContext());
				timeLayout.setOrientation(LinearLayout.HORIZONTAL);
				totalLayout.addView(timeLayout);
				
				ImageView imageView3 = new ImageView(getApplicationContext());
				int icon;
				// The exhibition icon takes priority, then the session icon. The personal schedule
				// icon is used when neither applies.
				if (plan.isTenji()) {
					icon = ResourceConverter.convertId(R.drawable.ic_exhibition);
				} else if (isSession) {
					icon = ResourceConverter.convertId(R.drawable.session);
				} else {
					icon = ResourceConverter.convertId(R.drawable.personal_schedule);
				}
				imageView3.setImageResource(icon);
				Common.adjustIcon(getApplicationContext(), imageView3);
				timeLayout.addView(imageView3);
				
				TextView time = new TextView(getApplicationContext());
				time.setText(String.format("%s-%s", plan.getStartTime(), plan.getEndTime()));
				time.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				time.setTextColor(Color.rgb(85, 85, 85));
				timeLayout.addView(time);
				
				TextView title = new TextView(getApplicationContext());
				title.setText(plan.getTitle());
				title.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setTextColor(Color.rgb(0, 0, 0));
				totalLayout.addView(title);
				
				// The hall line is left out when kaijo is null or empty, for example for a
				// personal record whose calendar event no longer matches.
				if (plan.getKaijo() != null && !plan.getKaijo().equals("")) {
					TextView kaijo = new TextView(getApplicationContext());
					kaijo.setEllipsize(TextUtils.TruncateAt.END);
					kaijo.setMaxLines(1);
					kaijo.setHorizontallyScrolling(true);
					kaijo.setText(plan.getKaijo());
					kaijo.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
					kaijo.setTextColor(Color.rgb(85, 85, 85));
					totalLayout.addView(kaijo);
				}
				
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getReadableDatabase();
				
				// Only sessions get an alert icon, added to the right of the text column.
				if (plan.getId() < MAX_RECORD_ID) {
					editAlarm(mDB, linearLayout, Integer.parseInt(String.valueOf(plan.getId())));
				}
				
				mDB.close();
			}
			return v;
		}
	}
	
	/*
	 * Adapter for the day list; each item holds the ids starting in one hour.
	 */
	class CustomAdapter extends ArrayAdapter<ArrayList<Integer>> {
		/**
		 * Builds each hour row of the day grid. It clears the row's container when reusing a view,
		 * then adds one block per id in that hour's bucket.
		 */
		private LayoutInflater layoutInflater_;
		
		/**
		 * Uses textViewResourceId 0 because getView inflates timetable_row itself.
		 */
		private CustomAdapter(Context context, int textViewResourceId, List<ArrayList<Integer>> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * For each id, the row's details are read straight from the database: a session from
		 * trn_session, or a personal record from trn_personal_schedule plus its calendar event.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			ArrayList<Integer> arrayList = getItem(position);
			
			// A reused row still holds the previous hour's blocks, so its container is emptied
			// before new ones are added.
			if (convertView == null) {
				convertView = layoutInflater_.inflate(R.layout.timetable_row, null);
				layout = (LinearLayout)convertView.findViewById(R.id.LinearLayout01);
			} else {
				layout = (LinearLayout)convertView.findViewById(R.id.LinearLayout01);
				layout.removeAllViews();
			}

			TextView textView = (TextView)convertView.findViewById(R.id.TextView01);
			// Labels the row by its hour. For example, position 3 gives "09:00 ".
			textView.setText(String.format("%02d:00 ", position + START_HOUR));
			textView.setTextSize(MyFontSize.getFontSize(TimeTableActivity.this.getApplicationContext()));

			// The database is opened only for hours that have entries, and it is closed after the
			// last block.
			if (!arrayList.isEmpty()) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getReadableDatabase();

				for (final Integer sessionId: arrayList) {
					LinearLayout outsideLayout = new LinearLayout(getApplicationContext());
					outsideLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					outsideLayout.setLayoutParams(param);
					layout.addView(outsideLayout);

					LinearLayout totalLayout = new LinearLayout(getApplicationContext());
					totalLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					param2.weight = 1;
					totalLayout.setLayoutParams(param2);
					outsideLayout.addView(totalLayout);
					
					Cursor cursor = null;
					String startTime = null, endTime = null;
					String title = null, kaijo = null;
					String kaisaibiNaibu = null;
					int fkTrnExhibitor = 0;
					
					// Ids below MAX_RECORD_ID are looked up as sessions, together with their hall
					// and day.
					if (sessionId < MAX_RECORD_ID) {
						cursor = mDB.rawQuery(
								"SELECT session_name, start_time, end_time, kaijo_name, kyosaisha_name, kaisaibi_naibu FROM trn_session INNER JOIN mst_kaijo ON fk_mst_kaijo = pk_mst_kaijo INNER JOIN mst_nittei ON fk_mst_nittei = pk_mst_nittei WHERE pk_trn_session = ?",
								new String[] {sessionId.toString()});
						cursor.moveToNext();
						title = Common.toPlainText(
								Common.toSessionNameWithKyosai(getResources(), cursor.getString(0), cursor.getString(4)));
						startTime = cursor.getString(1).replaceAll("^0", "");
						endTime = cursor.getString(2).replaceAll("^0", "");
						kaijo = Common.toPlainText(cursor.getString(3));
						kaisaibiNaibu = cursor.getString(5);
						// The alert icon is added to the outer horizontal layout, so it sits
						// beside the text column.
						editAlarm(mDB, outsideLayout, sessionId);
					} else {
						cursor = mDB.rawQuery(
								"SELECT eventid, title, kaisaibi_naibu, start_time, end_time, fk_trn_exhibitor FROM trn_personal_schedule INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei WHERE pk_trn_personal_schedule = ?", 
								new String[] {sessionId.toString()});
						cursor.moveToNext();
						Long eventId = Long.parseLong(cursor.getString(0));
						title = cursor.getString(1);
						startTime = cursor.getString(3).replaceAll("^0", "");
						endTime = cursor.getString(4).replaceAll("^0", "");
						// fk_trn_exhibitor is kept so the icon choice below can show the
						// exhibition icon.
						fkTrnExhibitor = cursor.getInt(5);

						// location comes from the matching calendar event
						MyCalendarEvent calEvent = new MyCalendarEvent();
						StdCalendar stdCal = new StdCalendar(TimeTableActivity.this);
						// Uses the same match as eventExist. The calendar event's location is
						// shown only when the title and the start built from the day plus
						// start_time both agree.
						if (stdCal.get(eventId, calEvent) > 0
								&& calEvent.title_.equals(title)
								&& calEvent.dtstart_.compareTo(Common.stringToCalendar(String.format("%s %s", cursor.getString(2), cursor.getString(3)))) == 0) {
							kaijo = calEvent.eventLocation_;
						} else {
							kaijo = null;
						}
						
						kaisaibiNaibu = cursor.getString(2);
					}
					cursor.close();

					// Same split as above. It decides the badge, the icon and which screen a tap
					// opens.
					boolean isSession = (sessionId < MAX_RECORD_ID) ? true : false;
					if (isSession) {
						boolean isNowOn = Common.isNowOn(kaisaibiNaibu, startTime, endTime);
						if (isNowOn) {
							// "ongoing" badge, indented by an invisible session icon
							LinearLayout nowOnLayout = new LinearLayout(getApplicationContext());
							nowOnLayout.setOrientation(LinearLayout.HORIZONTAL);
							ImageView imageView = new ImageView(getApplicationContext());
							imageView.setImageResource(
									ResourceConverter.convertId(R.drawable.session));
							imageView.setVisibility(View.INVISIBLE);
							nowOnLayout.addView(imageView);
							ImageView imageView1 = new ImageView(getApplicationContext());
							imageView1.setImageResource(
								ResourceConverter.convertId(R.drawable.ongoing_ja));
							nowOnLayout.addView(imageView1);
							totalLayout.addView(nowOnLayout);
						}
					}
						
					LinearLayout timeLayout = new LinearLayout(getApplicationContext());
					timeLayout.setOrientation(LinearLayout.HORIZONTAL);
					totalLayout.addView(timeLayout);
						
					ImageView imageView3 = new ImageView(getApplicationContext());
					int icon;
					if (fkTrnExhibitor > 0)
						icon = ResourceConverter.convertId(R.drawable.ic_exhibition);
					else if (isSession)
						icon = ResourceConverter.convertId(R.drawable.session);
					else
						icon = ResourceConverter.convertId(R.drawable.personal_schedule);
					imageView3.setImageResource(icon);
					Common.adjustIcon(getApplicationContext(), imageView3);
					timeLayout.addView(imageView3);
					
					TextView textView4 = new TextView(getApplicationContext());
					textView4.setText(String.format("%s-%s", startTime, endTime));
					textView4.setTextSize(MyFontSize.getFontSize(TimeTableActivity.this.getApplicationContext()));
					textView4.setTextColor(Color.rgb(85, 85, 85));
					timeLayout.addView(textView4);
						
					TextView titleTextView = new TextView(getApplicationContext());
					titleTextView.setText(Common.toPlainText(title));
					titleTextView.setTextSize(MyFontSize.getFontSize(TimeTableActivity.this.getApplicationContext()));
					titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
					titleTextView.setTextColor(Color.rgb(0, 0, 0));
					totalLayout.addView(titleTextView);
						
					if (kaijo != null && !kaijo.equals("")) {
						TextView kaijoTextView = new TextView(getApplicationContext());
						kaijoTextView.setText(kaijo);
						kaijoTextView.setTextSize(MyFontSize.getFontSize(TimeTableActivity.this.getApplicationContext()));
						kaijoTextView.setTextColor(Color.rgb(85, 85, 85));
						totalLayout.addView(kaijoTextView);
					}
					// The id is stored on the block so the shared click handlers can read it back.
					totalLayout.setTag(sessionId);
					totalLayout.setBackgroundResource(
							ResourceConverter.convertId(R.drawable.list_view_background));
					if (isSession) {
						totalLayout.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent;
	
								goAway_ = false;
								
								intent = new Intent(TimeTableActivity.this,
										SessionInfoActivity.class);
								intent.putExtra("text", ((Integer)v.getTag()).toString());
								startActivity(intent);
							}
						});
					} else {
						totalLayout.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent;
	
								goAway_ = false;
								intent = new Intent(TimeTableActivity.this,
										InputEventActivity.class);
								// The current grid day nitteiId_ is passed as the day, since every
								// block in this grid belongs to it.
								intent.putExtra("nitteiId", nitteiId_);
								intent.putExtra("recordId", ((Integer)v.getTag()).intValue());
								startActivity(intent);
							}
						});
					}
				}
				
				// This close covers every block in the row, and each block's cursor was already
				// closed.
				mDB.close();
			}
			return convertView;
		}
	}
}
