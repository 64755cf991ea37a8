/*
 * Lists sessions whose time range contains the current time on today's date, grouped under a
 * header row for each kaijo_name. onCreate runs the query once and builds a flat list that mixes
 * header and data items. CustomAdapter uses one row layout and switches between a header section
 * and a session section. A session row opens SessionInfoActivity with the session id, and the
 * result returned carries the item count.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 開催中セッション一覧
 */
public class KaisaiSessionListActivity extends ListActivity {
	
	/**
	 * Header and data items in display order, shared with customAdapater_.
	 */
	protected List<ListItem> objects_;
	protected CustomAdapter customAdapater_;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayout());

        // The language is set first so that convertId resolves the empty-list message in the right
        // language.
        ResourceConverter.setLanguageFromPreferences(this.getApplicationContext());
		// ListActivity shows this view when the adapter is empty.
		TextView textView = (TextView) findViewById(android.R.id.empty);
		textView.setText(ResourceConverter.convertId(R.string.ja_noNowOnSession));

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();

        objects_ = new ArrayList<ListItem>();
		Cursor cursor = null;

		try {
			// The query sorts by pk_mst_kaijo, so a header is added whenever kaijo_name differs
			// from the previous row's: rows A, A, B give header A, A1, A2, header B, B1.
			String kaijo = "";
			cursor = mDB.rawQuery(getSql(), null);
	         while (cursor.moveToNext()) {
	        	 if (!kaijo.equals(cursor.getString(4))) {
	        		 kaijo = cursor.getString(4);
	        		 // Header items carry id 0 and an empty time, and they have no click handling.
	        		 objects_.add(new ListItem(0, kaijo, "", ListItem.HEADER));
	        	 }

	        	 // 開始時間、終了時間の0パディングを削除
	        	 StringBuffer sessionName = new StringBuffer(cursor.getString(1));
	        	 // Removes one leading zero only: "09:30" becomes "9:30", "10:00" is unchanged and
	        	 // "00:30" becomes "0:30".
	        	 String startTime = cursor.getString(2).replaceAll("^0", "");
	        	 String endTime = cursor.getString(3).replaceAll("^0", "");

	        	 String time = String.format("%s-%s", startTime, endTime);

	             String kyosaishaName = cursor.getString(5);
	             if (kyosaishaName != null && !kyosaishaName.equals("")){
	            	   // The co-sponsor name is appended through a format string resource; a null
	            	   // or empty name adds nothing.
	            	   sessionName.append(String.format(getString(ResourceConverter.convertId(R.string.ja_kyosaishaName)), kyosaishaName));
	             }

	        	 objects_.add(new ListItem(cursor.getInt(0), sessionName.toString(), time, ListItem.DATA));
	         }
		} finally {
            if (cursor != null) {
                cursor.close();
            }

            if (mDB != null) {
                mDB.close();
            }
        }

		customAdapater_ = new CustomAdapter(this, 0, objects_);
		setListAdapter(customAdapater_);

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// The count includes header rows: two sessions under one kaijo_name give 3.
		bundle.putInt("count", objects_.size());
		data.putExtras(bundle);

		//result codeの設定
		setResult(Activity.RESULT_OK, data);
	}

	/**
	 * レイアウトIDを取得
	 */
	private int getLayout() {
		return R.layout.kaisai_session_list_view;
	}

	/**
	 * Builds the query from the device clock. The date is yyyy/M/d with no zero padding and the
	 * time is 24-hour HH:mm. Comparisons are on strings, so start_time <= now < end_time: at 14:05
	 * a 13:00–14:05 session is left out and a 14:05–15:00 session is included.
	 */
	private String getSql() {
        Date date = Calendar.getInstance().getTime();
        DateFormat format = new SimpleDateFormat("yyyy/M/d");
		String nowDate = format.format(date);
		DateFormat format2 = new SimpleDateFormat("HH:mm");
		String nowTime = format2.format(date);
		String sql = String.format("SELECT pk_trn_session, session_name, start_time, end_time, kaijo_name, kyosaisha_name FROM vw_session INNER JOIN mst_nittei ON fk_mst_nittei = pk_mst_nittei INNER JOIN mst_kaijo ON fk_mst_kaijo = pk_mst_kaijo WHERE kaisaibi_naibu = '%s' AND start_time <= '%s' AND '%s' < end_time ORDER BY pk_mst_kaijo, start_time, pk_trn_session", nowDate, nowTime, nowTime);
		return sql;
	}

	@Override
	public void onRestart() {
	    super.onRestart();
	    // Rebinding rows reads bookmark status again, but the items are not re-queried, so
	    // sessions that have ended since onCreate stay listed.
	    customAdapater_.notifyDataSetChanged();
	}

	class CustomAdapter extends ArrayAdapter<ListItem> {
		private LayoutInflater inflater;
		public CustomAdapter(Context context, int textViewResourceId, List<ListItem> objects) {
			super(context, textViewResourceId, objects);

			inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		//convertViewを利用したView再利用：getViewメソッドに渡される第2引数には画面外に移動して再利用可能な状態のViewオブジェクトが格納されているため、
		//リスト項目のViewを使いまわすことができます
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem item = (ListItem)getItem(position);
			View view = convertView;

			// A recycled view may come from either a header or a session, so both branches set the
			// visibility of both sections.
			if (view == null)
				//LayoutInflaterを利用し、XMLから画面部品を読み込む
				view = inflater.inflate(R.layout.kaisai_session_list_row, null);

			if (item.isHeader()) {
				TextView textView = (TextView)view.findViewById(R.id.date);
				textView.setText(item.getTitle());
				LinearLayout dateLayout = (LinearLayout)view.findViewById(R.id.dateLayout);
				dateLayout.setClickable(false);
				LinearLayout sessionLayout = (LinearLayout)view.findViewById(R.id.sessionLayout);
				dateLayout.setVisibility(View.VISIBLE);
				sessionLayout.setVisibility(View.GONE);
			}
			else {
				LinearLayout sessionLayout = (LinearLayout)view.findViewById(R.id.sessionLayout);
				// The id travels in the view's tag, because a recycled view gets a fresh listener
				// that reads the tag of whichever item is bound.
				sessionLayout.setTag(item.getSessionId());
				sessionLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer sessionId = Integer.valueOf(v.getTag().toString());
						Intent intent = new Intent(KaisaiSessionListActivity.this, SessionInfoActivity.class);
						intent.putExtra("text", sessionId.toString());
						startActivity(intent);
					}
				});

				Context context = getApplicationContext();

				ImageView imageView = (ImageView)view.findViewById(R.id.sessionIcon);
				imageView.setImageResource(ResourceConverter.convertId(R.drawable.session));
				Common.adjustIcon(context, imageView);

				TextView time = (TextView)view.findViewById(R.id.time);
				time.setText(item.getTime());
				time.setTextSize(MyFontSize.getFontSize(context));

				TextView session = (TextView)view.findViewById(R.id.session);
				session.setText(Common.toPlainText(item.getTitle()));
				session.setTextSize(MyFontSize.getFontSize(context));

				// A readable database is opened for each bound data row and closed after the
				// bookmark lookup.
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
				SQLiteDatabase mDB = helper.getReadableDatabase();

				float density = context.getResources().getDisplayMetrics().density;

				ImageView bookmark = (ImageView)view.findViewById(R.id.bookmark);
				// Status 0 hides the icon, 1 shows the partial icon without going through
				// ResourceConverter, and any other value shows the full bookmark.
				switch (Bookmark.bookmarkStatus(item.getSessionId(), mDB)) {
				case 0: // ブックマークなし
					bookmark.setVisibility(View.GONE);
					break;
				case 1: // 一部ブックマーク
					bookmark.setImageResource(R.drawable.bookmark_part);
					bookmark.setScaleType(ScaleType.FIT_CENTER);
					bookmark.setVisibility(View.VISIBLE);
					Common.adjustBookMarkIcon(context, KaisaiSessionListActivity.this, bookmark);
					break;
				default:
					bookmark.setImageResource(ResourceConverter.convertId(R.drawable.bookmark));
					bookmark.setScaleType(ScaleType.FIT_CENTER);
					bookmark.setVisibility(View.VISIBLE);
					Common.adjustBookMarkIcon(context, KaisaiSessionListActivity.this, bookmark);
					break;
				}

				mDB.close();

				LinearLayout dateLayout = (LinearLayout)view.findViewById(R.id.dateLayout);
				dateLayout.setVisibility(View.GONE);
				sessionLayout.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	/**
	 * One list entry; type_ is either HEADER or DATA, and only data entries carry a real session
	 * id and time.
	 */
	private class ListItem {
		public static final int HEADER = 1;
		public static final int DATA = 2;
		private Integer sessionId_;
		private String title_;
		private String time_;
		private int type_;

		public ListItem(Integer sessionId, String title, String time, int type) {
			this.sessionId_ = sessionId;
			this.title_ = title;
			this.time_ = time;
			this.type_ = type;
		}

		public Integer getSessionId() {
			return this.sessionId_;
		}

		public boolean isHeader() {
			return this.type_ == HEADER;
		}

		public String getTitle() {
			return this.title_;
		}

		public String getTime() {
			return this.time_;
		}
	}
}
