/*
 * Lists the sessions held at one venue under two tabs: one tab shows sessions running now plus
 * those still to come, and the other shows sessions that have ended. Each time the screen resumes
 * or a tab is tapped, loadObjects reads the current date and time and queries the local SQLite
 * database. It flattens the results into one list of ListItem rows, each tagged as a group header,
 * a date header, a session or a placeholder message. CustomAdapter draws every row from one layout
 * and shows only the part that fits the row's type. onCreate reads the venue number and the chosen
 * tab from the intent extras and builds the header and tab buttons before onResume first fills the
 * list.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Kaijo;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Activity that shows the session list of a venue (kaijo).
 */
public class KaijoKaisaiSessionListActivity extends ListActivity {

	/**
	 * Values of nowShowing_, also stored under the "nowShowing" intent extra.
	 */
	private static final int NOW_ON_SESSION = 0;
	private static final int PAST_SESSION = 1;
	
	/**
	 * Venue number as text from the "kaijoNo" extra; it is inserted into the SQL and parsed with
	 * Integer.parseInt in setHeader, so it must hold a decimal integer.
	 */
	private String kaijoNo_;
	
	/**
	 * Filled by loadObjects as "yyyyMMdd" and "HH:mm"; the queries compare them to the columns as
	 * text, so ordering holds for zero-padded values such as 20150612 and 09:30.
	 */
	private String nowDate_;
	private String nowTime_;
	
	/**
	 * Rows behind the adapter; callers give it a new list before each loadObjects call because the
	 * now-on branch appends to it.
	 */
	private List<ListItem> objects_;
	private Integer nowShowing_ = 0;

	private CustomAdapter customAdapter_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setHeader and setFooterTabButtons, which look up its views
		// by id.
		setContentView(R.layout.kaijo_session_list_view);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			kaijoNo_ = extras.getString("kaijoNo");
			// getInt returns 0 when the key is absent, which selects NOW_ON_SESSION. The tab
			// buttons put the shown tab here, so a re-created screen keeps it.
			nowShowing_ = extras.getInt("nowShowing");
			if(nowShowing_ == null) nowShowing_ = 0;
		}
		// setHeader parses kaijoNo_, so without a "kaijoNo" extra Integer.parseInt gets null and
		// throws.
		setHeader();
		setFooterTabButtons();
	}
	
	// ----- Life cycle methods -----

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, and onPause clears it, so returning to the screen reloads
		// session times and bookmark marks from the database.
		objects_ = new ArrayList<ListItem>();
		loadObjects();
		customAdapter_ = new CustomAdapter(this, 0, objects_);
		setListAdapter(customAdapter_);
	}

	@Override
	public void onPause() {
		if(objects_  != null) objects_.clear();
		if(customAdapter_ != null) customAdapter_.clear();
		super.onPause();
	}

	// ----- Private methods -----
	private void loadObjects() {
		// Opened for this load only and closed at the end of the method.
		SQLiteDatabase mDB = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		
		// The date and time are taken on each load, so a screen shown again lists by the time it is shown.
		Date now = Calendar.getInstance().getTime();
		nowDate_ = new SimpleDateFormat("yyyyMMdd").format(now);
		nowTime_ = new SimpleDateFormat("HH:mm").format(now);
		
		// nowShowing_ is unboxed here; NOW_ON_SESSION builds two sections and any other value
		// builds the past section.
		if(nowShowing_ == NOW_ON_SESSION) {
		    List<ListItem> nowOnSessions = new ArrayList<ListItem>();
		    nowOnSessions.add(new ListItem(null, getResources().getString(ResourceConverter.convertId(R.string.ja_nowOnSession)),
		    						null, ListItem.GROUP_HEADER));
			// Sessions on today's date with start_time <= now <= end_time, both ends inclusive; at
			// 10:30 a session from 10:30 to 11:00 and one from 10:00 to 10:30 both match.
			Cursor cursor = mDB.rawQuery(String.format("SELECT pk_trn_session, start_time, end_time, session_name, kyosaisha_name FROM vw_session "
					+ "INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei "
					+ "WHERE fk_mst_kaijo=%s AND (kaisaibi_sort='%s' AND (start_time<='%s' AND '%s'<=end_time)) "
					+ "ORDER BY fk_mst_nittei, start_time",
						kaijoNo_, nowDate_, nowTime_, nowTime_), null);
			while (cursor.moveToNext()) {
				Integer sessionId = cursor.getInt(0);
				// Removes at most one leading zero, so "09:30" becomes "9:30" while "10:00" stays
				// unchanged.
				String startTime = cursor.getString(1).replaceAll("^0", "");
				String endTime   = cursor.getString(2).replaceAll("^0", "");
				String title 	 = Common.toSessionNameWithKyosai(getResources(), cursor.getString(3), cursor.getString(4));
				String time = String.format("%s-%s", startTime, endTime); 
				nowOnSessions.add(new ListItem(sessionId, title, time, ListItem.NOW_ON_DATA));
			}
			cursor.close();
			
			// Size 1 means only the group header was added; the placeholder has a null session id,
			// so the adapter shows it as a message.
			if(nowOnSessions.size() == 1) {
				nowOnSessions.add( 
					new ListItem(null, "NO_NOW_ON_SESSIONS", null, ListItem.DATA));
			}
			
		    List<ListItem> futureSessions = new ArrayList<ListItem>(); 		
		    futureSessions.add(new ListItem(null, getResources().getString(ResourceConverter.convertId(R.string.ja_futureSession)),
		    						null, ListItem.GROUP_HEADER));
				
			// Today's sessions starting after now, plus all later days. A session starting exactly
			// now fails start_time > now and so shows only in the now-on section. Here kaisaibi is
			// column 4 and kyosaisha_name is column 5.
			cursor = mDB.rawQuery(String.format("SELECT pk_trn_session, start_time, end_time, session_name, kaisaibi, kyosaisha_name FROM vw_session "
				+ "INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei "
				+ "WHERE fk_mst_kaijo=%s AND ((kaisaibi_sort='%s' AND start_time>'%s') OR kaisaibi_sort>'%s') "
				+ "ORDER BY fk_mst_nittei, start_time",
					kaijoNo_, nowDate_, nowTime_, nowDate_), null);

			String kaisaibi = null;

			while (cursor.moveToNext()) {
				Integer sessionId = cursor.getInt(0);
				String startTime = cursor.getString(1).replaceAll("^0", "");
				String endTime   = cursor.getString(2).replaceAll("^0", "");
				String title 	 = Common.toSessionNameWithKyosai(getResources(), cursor.getString(3), cursor.getString(5));
				String new_kaisaibi =  cursor.getString(4);
				String time = String.format("%s-%s", startTime, endTime);
				
				// Adds a date header whenever kaisaibi changes from the previous row, which relies
				// on the ORDER BY keeping one day's rows together; rows dated A, A, B give header
				// A, two sessions, header B, one session.
				if(kaisaibi == null || !kaisaibi.equals(new_kaisaibi)) {
					futureSessions.add(
						new ListItem(null, new_kaisaibi, null, ListItem.HEADER));
					kaisaibi = new_kaisaibi;
				}
				futureSessions.add(
						new ListItem(sessionId, title, time, ListItem.DATA));
			}
			cursor.close();
		
			if(futureSessions.size() == 1) {
				futureSessions.add(
					new ListItem(null, "NO_FUTURE_SESSIONS", null, ListItem.DATA));
			}
			// The now-on section always comes before the future section, each with its own group
			// header.
			objects_.addAll(nowOnSessions);
			objects_.addAll(futureSessions);
		}
		else {
		
		    List<ListItem> pastSessions = new ArrayList<ListItem>(); 		
		    pastSessions.add(new ListItem(null, getResources().getString(ResourceConverter.convertId(R.string.ja_pastSession)),
		    						null, ListItem.GROUP_HEADER));
			
			// Today's sessions with end_time before now, plus all earlier days. At 10:30 a session
			// ending at 10:30 is still counted as now-on and does not appear here.
			Cursor cursor = mDB.rawQuery(String.format("SELECT pk_trn_session, start_time, end_time, session_name, kaisaibi, kyosaisha_name FROM vw_session "
				+ "INNER JOIN mst_nittei ON fk_mst_nittei=pk_mst_nittei "
				+ "WHERE fk_mst_kaijo=%s AND ((kaisaibi_sort='%s' AND end_time<'%s') OR kaisaibi_sort<'%s') "
				+ "ORDER BY fk_mst_nittei, start_time",
					kaijoNo_, nowDate_, nowTime_, nowDate_), null);

			String kaisaibi = null;

			while (cursor.moveToNext()) {
				Integer sessionId = cursor.getInt(0);
				String startTime = cursor.getString(1).replaceAll("^0", "");
				String endTime   = cursor.getString(2).replaceAll("^0", "");
				String title 	 = Common.toSessionNameWithKyosai(getResources(), cursor.getString(3), cursor.getString(5));
				String new_kaisaibi =  cursor.getString(4);
				String time = String.format("%s-%s", startTime, endTime); 

				if(kaisaibi == null || !kaisaibi.equals(new_kaisaibi)) {
					pastSessions.add(
						new ListItem(null, new_kaisaibi, null, ListItem.HEADER));
					kaisaibi = new_kaisaibi;
				}
				pastSessions.add(
						new ListItem(sessionId, title, time, ListItem.DATA));
			}
			cursor.close();
			
			if(pastSessions.size() == 1) {
				pastSessions.add(
					new ListItem(null, "NO_PAST_SESSIONS", null, ListItem.DATA));
			}
			// Replaces objects_ instead of appending, so the adapter must be built from objects_
			// after this call, as onResume and the tab handlers do.
			objects_ = pastSessions;
		}
		mDB.close();
	}

	private void setHeader() {
		ImageView leftBtn = (ImageView) findViewById(R.id.headerlefticon);
		MyResources.setHomeIconClick(this, leftBtn);
		
		final ImageView mapBtn = (ImageView) findViewById(R.id.headerrighticon);
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = null;
		try {
			mDB = helper.getReadableDatabase();
		
			// The venue name becomes the header title, shown at 12sp.
			String title = Kaijo.getKaijoName(mDB, Integer.parseInt(kaijoNo_));
	
			TextView tv = (TextView) findViewById(R.id.headertitle);
			tv.setText(title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	
			// The map icon is active only when Common.isExistKaijo accepts this venue; otherwise
			// the gray icon is shown and the button is disabled.
			if(Common.isExistKaijo(mDB, Integer.valueOf(kaijoNo_))) {
				mapBtn.setEnabled(true);
				mapBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map));
			}
			else {
				mapBtn.setEnabled(false);
				mapBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map_gray));
			}
			mDB.close();
		}
		finally {
			// Closes the helper whenever the database was opened, even if a lookup above throws.
			if(mDB != null) helper.close();
		}	

		// Shows the pressed image on ACTION_DOWN and the normal image on any other action;
		// returning false lets the click listener below still fire.
		mapBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mapBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map_tap));
					break;
				default:
					mapBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map));
				}
				return false;
			}
		});

		mapBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(KaijoKaisaiSessionListActivity.this,PinDropMapActivity.class);
				// PinDropMapActivity receives the venue number as an Integer under "no".
				intent.putExtra("no", Integer.valueOf(kaijoNo_));
				startActivity(intent);
			}
		});
	}

	private void setFooterTabButtons() {

		final Button nowOnBtn = (Button) this.findViewById(R.id.nowOnBtn);
		final Button pastBtn = (Button) this.findViewById(R.id.pastBtn);
	
		// The now-on tab uses the future-session tab label.
		nowOnBtn.setText(getString(ResourceConverter.convertId(R.string.ja_futureSessionTab)));
		// Highlights whichever tab nowShowing_ selected on entry.
		MyResources.toggleTabButtonAttribute(this, nowOnBtn, nowShowing_ == NOW_ON_SESSION);
		nowOnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After a tap the active tab stops being clickable, so tapping it again does not
				// reload until the other tab is chosen.
				nowOnBtn.setClickable(false);
				pastBtn.setClickable(true);
				switchTabFocusTo(R.id.nowOnBtn);
				nowShowing_ = NOW_ON_SESSION;
				getIntent().putExtra("nowShowing", nowShowing_);
				// A new list is needed because this branch of loadObjects appends to objects_.
				objects_ = new ArrayList<ListItem>();
				loadObjects();
				customAdapter_ = new CustomAdapter(KaijoKaisaiSessionListActivity.this, 0, objects_);
				setListAdapter(customAdapter_);
			}
		});
	
		pastBtn.setText(getString(ResourceConverter.convertId(R.string.ja_pastSessionTab)));
		MyResources.toggleTabButtonAttribute(this, pastBtn, nowShowing_ == PAST_SESSION);
		pastBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nowOnBtn.setClickable(true);
				pastBtn.setClickable(false);
				switchTabFocusTo(R.id.pastBtn);
				nowShowing_ = PAST_SESSION;
				getIntent().putExtra("nowShowing", nowShowing_);
				// The past branch replaces objects_ anyway; the new list keeps both handlers in
				// the same order of steps.
				objects_ = new ArrayList<ListItem>();
				loadObjects();
				customAdapter_ = new CustomAdapter(KaijoKaisaiSessionListActivity.this, 0, objects_);
				setListAdapter(customAdapter_);
			}
		});
	}
		
	/**
	 * Turns on the highlight only for the tab whose id equals resId and turns it off for the
	 * other.
	 */
	private void switchTabFocusTo(int resId) {
		int[] tabs = new int[] {R.id.pastBtn, R.id.nowOnBtn};
	
		for (int tabId : tabs) {
			Button button = (Button) findViewById(tabId);
			MyResources.toggleTabButtonAttribute(this, button, (resId == tabId) ? true : false);
		}
	}

	/**
	 * One list row. sessionId is null for headers and placeholders, and title holds the group
	 * label, the date, the session title or a placeholder key, depending on type_.
	 */
	private class ListItem {
		public static final int GROUP_HEADER = 0;
		public static final int HEADER = 1;
		public static final int DATA = 2;
		public static final int NOW_ON_DATA = 3;
		
		private Integer sessionId_;
		private String title_;
		private String time_;
		private int type_;
	
		public ListItem(Integer sessionId, String title, String time, int type) {
			this.sessionId_ = sessionId;
			this.title_  = title;
			this.time_ = time;
			this.type_ = type;
		}
	
		public Integer getSessionId() {
			return sessionId_;
		}

		public boolean isGroupHeader() {
			return type_ == GROUP_HEADER;
		}

		public boolean isHeader() {
			 return type_ == HEADER;
		}
		
		public boolean isNowOn() {
			return type_ == NOW_ON_DATA;
		}

		public String getTitle() {
			return title_;
		}
		
		public String getTime() {
			return this.time_;
		}
	}

	/**
	 * getView is fully overridden, so the text view id 0 passed to ArrayAdapter is never used to
	 * inflate rows.
	 */
	class CustomAdapter extends ArrayAdapter<ListItem> {
		private LayoutInflater inflater;
		/**
		 * Decoded on first use and then shared by every session row drawn by this adapter.
		 */
		private Bitmap bitmap_ = null;
		
		public CustomAdapter(Context context, int textViewResourceId, List<ListItem> items) {
			super(context, textViewResourceId, items);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ListItem item = getItem(position);
			// Recycled views may have shown another row type before, so each branch sets the
			// visibility of all four sections (group, date, session, message).
			if (view == null) {
				view = inflater.inflate(R.layout.kaijo_session_list_row, null);
			}

			if(item.isGroupHeader()) {
				TextView textView = (TextView) view.findViewById(R.id.group);
				textView.setText(item.getTitle());
			
				LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.groupLayout);
				LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
				LinearLayout sessionLayout = (LinearLayout) view.findViewById(R.id.sessionLayout);
				TextView message =  (TextView) view.findViewById(R.id.message);

				groupLayout.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.GONE);
				sessionLayout.setVisibility(View.GONE);
				message.setVisibility(View.GONE);
				
				
			} else if(item.isHeader()) {
				TextView textView = (TextView) view.findViewById(R.id.date);
				textView.setText(item.getTitle());
			
				LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.groupLayout);
				LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
				LinearLayout sessionLayout = (LinearLayout) view.findViewById(R.id.sessionLayout);
				TextView message =  (TextView) view.findViewById(R.id.message);

				groupLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.VISIBLE);
				sessionLayout.setVisibility(View.GONE);
				message.setVisibility(View.GONE);
			} else {
				LinearLayout sessionLayout = (LinearLayout) view.findViewById(R.id.sessionLayout);
				// A null id marks a placeholder message; any other id is a real session.
				if(item.getSessionId() != null) {
      				// The id is kept in the view's tag so the click handler reads the current
      				// row's session even after the view is recycled.
      				sessionLayout.setTag(item.getSessionId());
      				sessionLayout.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						// SessionInfoActivity receives the session id as a string under
    						// "text".
    						Integer sessionId = Integer.valueOf(v.getTag().toString());
    						Intent intent = new Intent(KaijoKaisaiSessionListActivity.this,SessionInfoActivity.class);
    						intent.putExtra("text", sessionId.toString());
    						startActivity(intent);
    					}
    				});
				
					ImageView imageView = (ImageView) view.findViewById(R.id.sessionIcon);
					if(bitmap_ == null) {
						bitmap_ = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.session));
					}
					imageView.setImageBitmap(bitmap_);
					Common.adjustIcon(getApplicationContext(), imageView);
		
					LinearLayout nowOnGoing = (LinearLayout) view.findViewById(R.id.nowOnGoing);

					// Now-on rows show the ongoing badge and hide the regular bookmark view, while
					// other rows hide the now-on bookmark icon.
					if(item.isNowOn()) {
						nowOnGoing.setVisibility(View.VISIBLE);
						ImageView nowOn = (ImageView) view.findViewById(R.id.nowOn);
						nowOn.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
						view.findViewById(R.id.bookmark).setVisibility(View.GONE);
						ImageView nowOnBookmarkIconView = (ImageView) view.findViewById(R.id.nowOnBookmarkIcon);
					}
					else {
						nowOnGoing.setVisibility(View.GONE);
						ImageView bookmarkIconView = (ImageView) view.findViewById(R.id.bookmark);
						view.findViewById(R.id.nowOnBookmarkIcon).setVisibility(View.GONE);
					}
					TextView time = (TextView) view.findViewById(R.id.time);
					time.setText(item.getTime());
					time.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
	
					TextView session = (TextView) view.findViewById(R.id.session);
					// Common.toPlainText turns the stored title into the text shown in the row.
					session.setText(Common.toPlainText(item.getTitle()));
					session.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
	
					// A database is opened for each session row to read its bookmark status and is
					// closed after the switch.
					MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
					SQLiteDatabase mDB = helper.getReadableDatabase();

					float density = getApplicationContext().getResources().getDisplayMetrics().density;

					ImageView bookmark = (ImageView) view.findViewById(R.id.bookmark);
					
					// 0: not bookmarked, 1: partially bookmarked, otherwise fully bookmarked
					switch (Bookmark.bookmarkStatus(item.getSessionId(), mDB)) {
					case 0:
						bookmark.setVisibility(View.GONE);
						break;
					case 1:
						bookmark.setImageResource(R.drawable.bookmark_part);
						bookmark.setScaleType(ImageView.ScaleType.FIT_CENTER);
						bookmark.setVisibility(View.VISIBLE);
						Common.adjustBookMarkIcon(getApplicationContext(), KaijoKaisaiSessionListActivity.this, bookmark);
						break;
					default:
						bookmark.setImageResource(R.drawable.bookmark);
						bookmark.setScaleType(ImageView.ScaleType.FIT_CENTER);
						bookmark.setVisibility(View.VISIBLE);
						Common.adjustBookMarkIcon(getApplicationContext(), KaijoKaisaiSessionListActivity.this, bookmark);
					}
					mDB.close();
					
					LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.groupLayout);
					LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
					TextView message =  (TextView) view.findViewById(R.id.message);
	
					groupLayout.setVisibility(View.GONE);
					dateLayout.setVisibility(View.GONE);
					sessionLayout.setVisibility(View.VISIBLE);
					message.setVisibility(View.GONE);
				}
				else {
					TextView messageView =  (TextView) view.findViewById(R.id.message);
				
					String message = item.getTitle();
					
					// The placeholder key set in loadObjects selects the message; any other key
					// shows the no-past-sessions text.
					if(message.equals("NO_NOW_ON_SESSIONS")) {
						messageView.setText(getResources().getText(ResourceConverter.convertId(R.string.ja_noNowOnSessions)));
					}
					else if(message.equals("NO_FUTURE_SESSIONS")) {
						messageView.setText(getResources().getText(ResourceConverter.convertId(R.string.ja_noFutureSessions)));
					} 
					else {
						messageView.setText(getResources().getText(ResourceConverter.convertId(R.string.ja_noPastSessions)));
					}
					
					LinearLayout groupLayout = (LinearLayout) view.findViewById(R.id.groupLayout);
					LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
					groupLayout.setVisibility(View.GONE);
					dateLayout.setVisibility(View.GONE);
					sessionLayout.setVisibility(View.GONE);
					messageView.setVisibility(View.VISIBLE);
				}
			}  
			return view;
		}
	}
}
