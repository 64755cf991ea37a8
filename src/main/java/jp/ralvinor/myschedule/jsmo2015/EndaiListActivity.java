/*
 * Shows search results as a flat list in which each session header row is followed by its
 * presentation rows, built from a SQL filter assembled from the launching intent's extras.
 * onCreate loads the saved font size, lays out the screen and counts matching presentations with a
 * COUNT(*) wrapper around getSql. Above the limit it shows an empty list with a "too many"
 * message; otherwise loadObjects fills objects_ and CustomAdapter builds every row lazily in
 * getView, querying the database per row. The result intent carries a "count" extra. Clicking a
 * row opens session details or a password dialog. Subclasses hook in through setLayout,
 * loadObjects, getSql, setSectionHeaderBackground and addAlertButton.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class EndaiListActivity extends ListActivity {
	/**
	 * Compared with getEndaiCountBySql, which counts distinct (session, presentation) pairs rather
	 * than list rows. So 100 matches are still shown and 101 are not.
	 */
	private static final int SEARCH_RESULT_LIMIT = 100;

	/**
	 * Flat row list shared with CustomAdapter as its backing list. rowType 1 is a session header
	 * and rowType 2 is a presentation; loadObjects keeps each header directly before its own
	 * presentations.
	 */
	protected List<CustomData> objects_;
	protected CustomAdapter customAdapater_;
	/**
	 * Last clicked row, restored in onResume when the user comes back to this screen.
	 */
	private int position_ = 0;
	/**
	 * Lets the first onResume after onCreate skip the refresh and reselection, because the adapter
	 * has only just been attached.
	 */
	private boolean IsFirstCreate_ = true;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();

	    // The sys_settei row with pk_sys_settei=3 must exist, because the cursor is read right
	    // after moveToNext without checking the result.
	    Cursor cursor = mDB.query(
	    		"sys_settei",
	    		new String[] {
	    				"font_size",
	    		},
	    		"pk_sys_settei=3",
	    		null,
	    		null,
	    		null,
	    		null
	    );

	    cursor.moveToNext();
	    // Stored so that every TextView built later in getView and setSectionHeader can read the
	    // size through MyFontSize.getFontSize.
	    MyFontSize.saveFontSize(getApplicationContext(), cursor.getInt(0));

	    cursor.close();
	    mDB.close();

	    // Must run before the findViewById calls below, which look up views in the layout it sets;
	    // subclasses override it to supply their own layout.
	    setLayout();

	    // AlertShowActivity instances skip the size check. Otherwise getSql runs once here for the
	    // count and again inside loadObjects for the rows.
	    if (this instanceof AlertShowActivity ||  getEndaiCountBySql() <= SEARCH_RESULT_LIMIT) {
		    ((TextView)findViewById(android.R.id.empty)).setText(
		    		ResourceConverter.convertId(R.string.ja_noMatchDatas));
		    objects_ = new ArrayList<CustomData>();

		    loadObjects();

		    customAdapater_ = new CustomAdapter(
		        this,
		        0, // (未使用)
		        objects_
		    );

		    setListAdapter(customAdapater_);

	        Intent data = new Intent();
	        Bundle bundle = new Bundle();
	        // objects_.size() includes the session header rows; two sessions with three
	        // presentations each report 8.
	        bundle.putInt("count", objects_.size());
	        data.putExtras(bundle);
	        setResult(RESULT_OK, data);

		    TextView strResultCount = (TextView)findViewById(R.id.resultCount);
		    if (strResultCount != null) {
		    	 // If the intent has no extras at all, the result view keeps its layout text. A
		    	 // "title" extra replaces the presentation count.
		    	 Bundle extras = getIntent().getExtras();
		    	 if (extras != null) {
		    		 String title = extras.getString("title");
		    		 if (title != null) {
		    		    strResultCount.setText(title);
		    		 } else {
		    			// 件数を表示
		    			strResultCount.setText(String.format(
		    					getString(ResourceConverter.convertId(R.string.ja_resultCount)), getEndaiCount()));
		    		 }
		    	 }
		    }

	    } else {
		    ((TextView)findViewById(android.R.id.empty)).setText(
		    		ResourceConverter.convertId(R.string.ja_tooManyEndaiData));
		    objects_ = new ArrayList<CustomData>();

		    customAdapater_ = new CustomAdapter(
		        this,
		        0, // (未使用)
		        objects_
		    );

		    setListAdapter(customAdapater_);

	        Intent data = new Intent();
	        Bundle bundle = new Bundle();
	        // The list stays empty, so the caller is told zero rows.
	        bundle.putInt("count", 0);
	        data.putExtras(bundle);
	        setResult(RESULT_OK, data);

		    TextView strResultCount = (TextView)findViewById(R.id.resultCount);
		    if (strResultCount != null) {
			    strResultCount.setText(
			    		getString(ResourceConverter.convertId(R.string.ja_tooManyEndaiDataTitle)));
		    }
	    }
	}

	@Override
	public void onResume() {
		// onCreate → onResume → onPause → (再表示) onRestart → onStart → onResume
		if (IsFirstCreate_) {
			IsFirstCreate_ = false;
		} else {
			// Reached only on returns to this screen, after IsFirstCreate_ has been cleared.
			ListView list = (ListView)findViewById(android.R.id.list);
			// 明示的にリフレッシュする．
			customAdapater_.notifyDataSetChanged();

			// 戻ってきたときにインデックスポジションを再設定
			list.setItemChecked(position_, true);
			// Scrolls back to the row clicked before leaving, so the user resumes where they were.
			list.setSelection(position_);
		}

		// Called after the refresh, so the adapter and selection are already updated when the
		// framework resumes.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	 @Override
	 public void onDestroy() {
		((TextView)findViewById(android.R.id.empty)).setText("");

		// objects_ may be null if onCreate did not finish.
		if (objects_ != null) {
			 objects_.clear();
		}

		ListView list = (ListView)findViewById(android.R.id.list);
		// The adapter is detached before it is cleared and dropped, so the ListView no longer
		// holds it.
		list.setAdapter(null);

		if (customAdapater_ != null) {
			 customAdapater_.clear();
			 customAdapater_ = null;
		}

		super.onDestroy();
	 }

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id){
		super.onListItemClick(listView, v, position, id);
		// Remembered for onResume to reselect this row.
		position_ = position;
		// For a header row this is the session id; for a presentation row it is the presentation
		// id.
		String item = Integer.toString(objects_.get(position).getRecordId());
		int rowType = objects_.get(position).getRowType();

		// 同じ種類で連続する行のIDを集める
		int down_index = position + 1;
		// Collects the ids of the run of rows with the same rowType around the click. For H10, E5,
		// E7, H11, E9, clicking E7 at position 2 adds 5 going up, stops at H11 going down, then
		// adds 7, giving [5, 7]. A header is always followed by a presentation, so clicking one
		// yields only its own id.
		List<Integer> items = new ArrayList<Integer>();
		// 上方向
		int up_index = position - 1;
		while (0 <= up_index) {
			if (rowType != objects_.get(up_index).getRowType()) {
				break;
			}

			Integer sameSessionItem = (Integer) objects_.get(up_index).getRecordId();
			items.add(sameSessionItem);

			--up_index;
		}

		// 下方向
		while(objects_.size() > down_index){
			if(rowType != objects_.get(down_index).getRowType()){
				break;
			}

			Integer sameSessionItem = (Integer)objects_.get(down_index).getRecordId();
			items.add(sameSessionItem);

			++down_index;
		}

		items.add(objects_.get(position).getRecordId());
		// Ascending order; PasswordChecker receives it through List.toString, for example "[5,
		// 7]".
		Collections.sort(items);
		startSecondActivity(rowType, item, items);
	}

    /**
     * Counts only presentation rows, unlike the "count" extra, which also counts headers.
     */
    private int getEndaiCount() {
        int endaiCount = 0;
        for (CustomData item : objects_) {
        	// 演題の数を数える．
        	if (item.getRowType() == 2) {
        		++endaiCount;
        	}
        }
        return endaiCount;
    }

    protected void setLayout() {
		setContentView(R.layout.endai_list_view);
	}

	/**
	 * Needs the rows ordered by session, as getSql does. Column 0 is the session id and column 1
	 * the presentation id. A header is inserted whenever the session id differs from the previous
	 * row's. Because oldSessionId starts at 0, the first row always gets one. Rows (10,5), (10,7),
	 * (11,9) become H10, E5, E7, H11, E9.
	 */
	protected void loadObjects() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		Cursor cursor = mDB.rawQuery(getSql(), null);
		int oldSessionId = 0;
		CustomData item = null;
		while(cursor.moveToNext()){
			if(cursor.getInt(0) != oldSessionId){
				item = new CustomData();
				item.setRowType(1);
				item.setRecordId(cursor.getInt(0));
				// Header rows carry the session id as both the record id and the session id.
				item.setSessionId(cursor.getInt(0)); // セッションはrecordIdと同じ
				objects_.add(item);
			}

			item = new CustomData();
			item.setRowType(2);
			item.setRecordId(cursor.getInt(1));
			item.setSessionId(cursor.getInt(0));
			objects_.add(item);

			oldSessionId = cursor.getInt(0);
		}
		cursor.close();
		mDB.close();
	}

	/**
	 * Id filters are skipped when null or "0", and text filters when null or empty; without any
	 * extras nothing is filtered. Text values pass through Common.getEscapeSqlValueForLike before
	 * being placed inside LIKE patterns, and id values go through toIdLiteral.
	 */
	protected String getSql() {
		String keisikiId = "";
		String nitteiId = "";
		String kaijoId = "";
		String bunyaId = "";
		String gakkaiId = "";
		String endaiNo = "";
		String sessionName = "";
		String enjaName = "";
		String endaiName = "";
		String shozokuName = "";
		String shoroku = "";
		String readStatus = null;
		String othersId = null;

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			keisikiId = extras.getString("keisikiId");
			nitteiId = extras.getString("nitteiId");
			kaijoId = extras.getString("kaijoId");
			bunyaId = extras.getString("bunyaId");
			gakkaiId = extras.getString("gakkaiId");
			readStatus = extras.getString("readStatusId");
			othersId = extras.getString("othersId");
			endaiNo = Common.getEscapeSqlValueForLike(extras.getString("endaiNo"));
			sessionName = Common.getEscapeSqlValueForLike(extras.getString("sessionName"));
			enjaName = Common.getEscapeSqlValueForLike(extras.getString("enjaName"));
			endaiName = Common.getEscapeSqlValueForLike(extras.getString("endaiName"));
			shozokuName = Common.getEscapeSqlValueForLike(extras.getString("shozokuName"));
			shoroku = Common.getEscapeSqlValueForLike(extras.getString("shoroku"));
		}

    	// The inner joins keep only presentations with at least one trn_chosha row in sessions
    	// with at least one trn_sikai row. DISTINCT folds the duplicate rows that several authors,
    	// chairs or affiliations produce. "WHERE 1" lets every later filter begin with " AND".
    	String sql =
			"SELECT DISTINCT trn_endai.fk_trn_session, trn_endai.pk_trn_endai"
			+ " FROM trn_endai"
			+ " INNER JOIN trn_chosha ON trn_endai.pk_trn_endai = trn_chosha.fk_trn_endai"
			+ " INNER JOIN trn_session ON trn_endai.fk_trn_session = trn_session.pk_trn_session"
			+ " INNER JOIN trn_sikai ON trn_session.pk_trn_session = trn_sikai.fk_trn_session"
			+ " LEFT OUTER JOIN trn_chosha_shozoku ON trn_endai.pk_trn_endai = trn_chosha_shozoku.fk_trn_endai"
			+ " LEFT OUTER JOIN trn_sikai_shozoku ON trn_sikai_shozoku.fk_trn_session = trn_sikai.fk_trn_session"
			+ " LEFT OUTER JOIN trn_endai_read ON trn_endai.pk_trn_endai=trn_endai_read.fk_trn_endai"
			+ " LEFT OUTER JOIN trn_session_attribute ON trn_session.pk_trn_session=trn_session_attribute.fk_trn_session"
    		+ " WHERE 1"
    	;

    	if (keisikiId != null && !keisikiId.equals("0")) {
    		// toIdLiteral lets only integer text reach the SQL; non-numeric input throws
    		// NumberFormatException.
    		sql += " AND fk_mst_keisiki=" + toIdLiteral(keisikiId);
    	}

    	if (nitteiId != null && !nitteiId.equals("0")) {
    		// Also admits rows whose fk_mst_nittei is 99. nitteiId "3" adds " AND (fk_mst_nittei=3
    		// OR fk_mst_nittei=99) ".
    		sql += " AND (fk_mst_nittei="
    			+ toIdLiteral(nitteiId)
    			+ String.format(" OR fk_mst_nittei=%s) ", Integer.toString(99));
    	}

    	if (kaijoId != null && !kaijoId.equals("0")) {
    		sql += " AND fk_mst_kaijo=" + toIdLiteral(kaijoId);
    	}

    	if (bunyaId != null && !bunyaId.equals("0")) {
    		sql +=" AND fk_mst_bunya=" + toIdLiteral(bunyaId);
    	}

    	if (gakkaiId != null && !gakkaiId.equals("0")) {
    		sql += " AND fk_mst_gakkai=" + toIdLiteral(gakkaiId);
    	}

    	if (enjaName != null && !enjaName.equals("")) {
    		// The term is matched against the author and chair names and their furigana. Both
    		// ASCII spaces and ideographic spaces (U+3000) are removed from the column values
    		// first; the term itself is not stripped here. In the format string, %% becomes a
    		// literal % wildcard.
    		sql += String.format(" AND (replace(replace(chosha_name, ' ', ''), '\u3000', '') LIKE '%%%s%%' OR replace(replace(trn_chosha.furigana, ' ', ''), '\u3000', '') LIKE '%%%s%%' OR replace(replace(trn_sikai.sikai_name, ' ', ''), '\u3000', '') LIKE '%%%s%%' OR replace(replace(trn_sikai.furigana, ' ', ''), '\u3000', '') LIKE '%%%s%%')",
    				enjaName, enjaName, enjaName, enjaName);
    	}

    	if (endaiNo != null && !endaiNo.equals("")) {
    		sql += " AND (endai_number LIKE '%" + endaiNo + "%')" ;
    	}

    	if (sessionName != null && !sessionName.equals("")) {
    		// A session-name search also matches kyosaisha_name.
    		sql += " AND (session_name LIKE '%" + sessionName + "%' OR kyosaisha_name LIKE '%" + sessionName + "%')";
    	}

    	if (endaiName != null && !endaiName.equals("")) {
    		sql += " AND endai_name LIKE '%" + endaiName + "%'";
    	}

    	if (shozokuName != null && !shozokuName.equals("")) {
    		// Matches affiliations of either the authors or the session chairs, through the two
    		// left joins.
    		sql += " AND (trn_chosha_shozoku.shozoku_name LIKE '%"
    				+ shozokuName
    				+ "%' OR trn_sikai_shozoku.shozoku_name LIKE '%"
    				+ shozokuName
    				+ "%')";
    	}

    	if (shoroku != null && !shoroku.equals("")) {
    		sql += " AND shoroku LIKE '%" + shoroku + "%'";
    	}

		if (readStatus != null && !readStatus.equals("")) {
	        // Non-numeric text throws here. 0 keeps presentations with no trn_endai_read row, 1 to
	        // 3 require that exact status, and any other number adds no condition.
	        int status = Integer.parseInt(readStatus);
	        switch (status) {
		        case 0:
		        	// 未チェック
		        	sql += " AND NOT EXISTS(SELECT * FROM trn_endai_read WHERE trn_endai.pk_trn_endai=trn_endai_read.fk_trn_endai)";
		        	break;
		        case 1:
		        case 2:
		        case 3:
		    		sql += " AND trn_endai_read.status=" + Integer.toString(status);
		            break;
	        }
		}

		if (othersId != null && !othersId.equals("0")) {
    		// Filters on the session attribute reached through the trn_session_attribute left
    		// join.
    		sql += " AND fk_mst_session_attribute_name=" + toIdLiteral(othersId);
    	}

		// loadObjects relies on this order to put each session's presentations directly under one
		// header.
		sql += " ORDER BY trn_endai.fk_trn_session, trn_endai.pk_trn_endai";
		return sql;
	}

	/**
	 * Trims, parses as a long and prints it back, so " 012 " becomes "12". Non-numeric text throws
	 * NumberFormatException.
	 */
	private static String toIdLiteral(String value) {
		return Long.toString(Long.parseLong(value.trim()));
	}

	protected void startSecondActivity(
			int rowType,
			String item,
			List<Integer> items) {
		// Header rows open SessionInfoActivity with the session id as "text". Presentation rows go
		// through PasswordChecker, which gets the presentation id and the sorted id list of its
		// session's visible presentations.
		if (rowType == 1) {
		    Intent intent = new Intent(EndaiListActivity.this, SessionInfoActivity.class);
		    intent.putExtra("text", item);
		    startActivity(intent);
		} else {
			// パスワードチェックを行う
			PasswordChecker pChecker = new PasswordChecker(this, item, items.toString());
			pChecker.showPasswordCheckDialog();
		}
	}

    @Override
    public void onRestart() {
        // On a return, onRestart and then onResume each call notifyDataSetChanged, so getView
        // rebuilds the rows and re-reads bookmark and other per-row data from the database.
        super.onRestart();

        // 再表示時にリストを更新する
        updateListView();
    }

    protected void updateListView() {
        customAdapater_.notifyDataSetChanged();
    }

	/**
	 * Adds the icon only for bookmarked presentations, using the database that getView already
	 * opened.
	 */
	protected void addBookmarkIcon(SQLiteDatabase mDB, LinearLayout subLayout, int endaiId) {
        if (Bookmark.isEndaiBookmarked(endaiId, mDB)) {
            Context context = getApplicationContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.bookmark);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        Common.adjustBookMarkIcon(context, this, imageView);
	        subLayout.addView(imageView);
        }
	}

	/**
	 * Does nothing here; setSectionHeader calls it last, so subclass additions appear below the
	 * header content.
	 */
	protected void addAlertButton(int sessionId, LinearLayout layout, SQLiteDatabase db) {
		// 継承先で必要に応じて使用する
	}

	/**
	 * Separate so that subclasses can give headers a different background.
	 */
	protected void setSectionHeaderBackground(LinearLayout layout) {
		layout.setBackgroundResource(ResourceConverter.convertId(R.drawable.detail_search_result_color));
	}

	/**
	 * Expects the session to exist with matching keisiki, nittei and kaijo rows, because the
	 * cursor is read without checking moveToNext. It stacks an "ongoing" badge, the format name,
	 * the session name, the room, the date and time, the chairs and their affiliations.
	 */
	private void setSectionHeader(LinearLayout layout, SQLiteDatabase db, int sessionId) {
		//////////////////////////////////////////////////////////////////////////
		// セクションヘッダーの行
		//////////////////////////////////////////////////////////////////////////
		setSectionHeaderBackground(layout);

        // SQLの実行
		String sql = 
			"SELECT mst_keisiki.keisiki_name, trn_session.session_name, mst_kaijo.kaijo_name," +
			" mst_nittei.kaisaibi, trn_session.start_time, trn_session.end_time," +
			" trn_session.kyosaisha_name, mst_nittei.kaisaibi_naibu" +
			" FROM trn_session" +
			" INNER JOIN mst_keisiki ON trn_session.fk_mst_keisiki = mst_keisiki.pk_mst_keisiki" +
			" INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei" +
			" INNER JOIN mst_kaijo ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo" +
			" WHERE pk_trn_session=?"; 

		Cursor cursor = db.rawQuery(sql, new String[] { 
			Integer.toString(sessionId)
		});

		Bitmap bitmap;

		cursor.moveToNext();
		// 今開催中か？
		if (Common.isNowOn(cursor.getString(7), cursor.getString(4), cursor.getString(5))) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));

			LinearLayout subLayout = new LinearLayout(getApplicationContext());
			subLayout.setOrientation(LinearLayout.HORIZONTAL);
			subLayout.setGravity(Gravity.LEFT);

			subLayout.addView(imageView);
			layout.addView(subLayout);
		}

		TextView textView = new TextView(getApplicationContext());
		textView.setText(cursor.getString(0));
		textView.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		textView.setTextColor(Color.rgb(85, 85, 85));
		layout.addView(textView);

		LinearLayout subLayout = new LinearLayout(getApplicationContext());
		subLayout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(subLayout);

		ImageView imageView = new ImageView(getApplicationContext());
		bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.session));
		imageView.setImageBitmap(bitmap);
		Common.adjustIcon(getApplicationContext(), imageView);
		subLayout.addView(imageView);

		TextView textView1 = new TextView(getApplicationContext());
		textView1.setText(Common.toPlainText(Common.toSessionNameWithKyosai(getResources(), cursor.getString(1), cursor.getString(6))));
		textView1.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		textView1.setTextColor(Color.rgb(0, 0, 0));
		textView1.setTypeface(Typeface.DEFAULT_BOLD);
		subLayout.addView(textView1);

		LinearLayout subLayout1 = new LinearLayout(getApplicationContext());
		subLayout1.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(subLayout1);

		ImageView imageView1 = new ImageView(getApplicationContext());
		bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.kaijou));
		imageView1.setImageBitmap(bitmap);
		Common.adjustIcon(getApplicationContext(), imageView1);
		subLayout1.addView(imageView1);

		TextView textView2 = new TextView(getApplicationContext());
		textView2.setText(cursor.getString(2));
		textView2.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		textView2.setTextColor(Color.rgb(85, 85, 85));
		subLayout1.addView(textView2);

		LinearLayout subLayout2 = new LinearLayout(getApplicationContext());
		subLayout2.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(subLayout2);

		ImageView imageView2 = new ImageView(getApplicationContext());
		bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.time));
		imageView2.setImageBitmap(bitmap);
		Common.adjustIcon(getApplicationContext(), imageView2);
		subLayout2.addView(imageView2);

		TextView textView3 = new TextView(getApplicationContext());
		// Produces "kaisaibi start_time - end_time" from columns 3, 4 and 5.
		textView3.setText(String.format("%s %s - %s", cursor.getString(3), cursor.getString(4), cursor.getString(5)));
		textView3.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		textView3.setTextColor(Color.rgb(85, 85, 85));
		subLayout2.addView(textView3);

		LinearLayout subLayout3 = new LinearLayout(getApplicationContext());
		subLayout3.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(subLayout3);

		ImageView imageView3 = new ImageView(getApplicationContext());
		bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.zacho));
		imageView3.setImageBitmap(bitmap);
		Common.adjustIcon(getApplicationContext(), imageView3);
		subLayout3.addView(imageView3);

		TextView textView4 = new TextView(getApplicationContext());
		textView4.setText(Common.getSikaishaList(db, sessionId));
		textView4.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		textView4.setTextColor(Color.rgb(85, 85, 85));
		subLayout3.addView(textView4);
		// Closed here because the variable is reused for the affiliation query below.
		cursor.close();

		// 座長の所属
		if (Common.hasShozoku(db, sessionId)) {
			sql = "SELECT display_order, shozoku_name FROM trn_sikai_shozoku WHERE fk_trn_session=? ORDER BY display_order";
			cursor = db.rawQuery(sql, new String[] {
					Integer.toString(sessionId)
			});

			String shozokuName = "";
			String sp = "";
			while (cursor.moveToNext()) {
				// Entries are joined with the ideographic comma U+3001, giving text such as
				// "1:X、2:Y".
				shozokuName += String.format(
						"%s%d:%s",
						sp,
						cursor.getInt(0),
						Common.toPlainText(cursor.getString(1)));
				sp = "\u3001";
			}

			cursor.close();
			if (!shozokuName.equals("")) {
				LinearLayout subLayout4 = new LinearLayout(getApplicationContext());
				subLayout4.setOrientation(LinearLayout.HORIZONTAL);

				layout.addView(subLayout4);

				ImageView imageView4 = new ImageView(getApplicationContext());
				bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.building_chair));
				imageView4.setImageBitmap(bitmap);
				Common.adjustIcon(getApplicationContext(), imageView4);
				subLayout4.addView(imageView4);

				TextView textView5 = new TextView(getApplicationContext());
				textView5.setText(shozokuName);
				textView5.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				textView5.setTextColor(Color.rgb(85, 85, 85));
				subLayout4.addView(textView5);
			}
		}

		addAlertButton(sessionId, layout, db);
	}

	/**
	 * Wraps getSql as a subquery, for example "SELECT COUNT(*) FROM (SELECT DISTINCT ...)". Any
	 * exception leaves count at 0, so onCreate then takes the normal loading path. Negative
	 * results are clamped to 0.
	 */
	private int getEndaiCountBySql() {
		int count = 0;
    	StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM (");
		sb.append(getSql()).append(")");

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sb.toString(), null);

			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);

				if (count <= 0) {
					count = 0;
				}
			}
		} catch (Exception e) {
			// Nothing To Do.
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (helper != null) {
				helper.close();
			}
		}

		return count;
	}

	/**
	 * Rebuilds each row's child views on every getView call and opens a fresh database for it. A
	 * recycled convertView is reused only as a container.
	 */
	class CustomAdapter extends ArrayAdapter<CustomData> {
		private static final String COMMA = ",";
		private static final String NONE = "";
		private LayoutInflater layoutInflater_;

		/**
		 * textViewResourceId is passed as 0 because getView never uses the default TextView
		 * binding.
		 */
		private CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
			super(context, textViewResourceId, objects);
			layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomData item = (CustomData)getItem(position);
			Bitmap bitmap;

			LinearLayout layout;
			if (convertView == null) {
				convertView = layoutInflater_.inflate(R.layout.endai_list_row, null);
				layout = (LinearLayout)convertView.findViewById(R.id.LinearLayoutEndaiListRow);
			} else {
				layout = (LinearLayout)convertView.findViewById(R.id.LinearLayoutEndaiListRow);
				// A recycled row may still hold a header's or a presentation's views, so they are
				// all removed first.
				layout.removeAllViews();
			}

			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
			SQLiteDatabase mDB = helper.getReadableDatabase();

			if (item.getRowType() != 1) {
				layout.setBackgroundResource(ResourceConverter.convertId(R.drawable.list_view_background));
				String sql = "SELECT endai_number, endai_name FROM trn_endai WHERE pk_trn_endai=?";
				Cursor cursor = mDB.rawQuery(sql, new String[] {
						Integer.toString(item.getRecordId())
				});

				// Assumes the presentation row exists, as the cursor is read without checking
				// moveToNext.
				cursor.moveToNext();
				LinearLayout subLayout = new LinearLayout(getApplicationContext());
				subLayout.setOrientation(LinearLayout.HORIZONTAL);

				layout.addView(subLayout);

				TextView textView = new TextView(getApplicationContext());
				textView.setText(cursor.getString(0));
				textView.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				textView.setTextColor(Color.rgb(85, 85, 85));
				// Weight 1 lets the number take the spare width, which pushes the bookmark icon to
				// the right end.
				textView.setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								1));

				subLayout.addView(textView);

				addBookmarkIcon(mDB, subLayout, item.getRecordId());

				String endaiName = cursor.getString(1);
				// An empty title leaves out the title line entirely.
				if (!endaiName.equals("")) {
					LinearLayout subLayout1 = new LinearLayout(getApplicationContext());
					subLayout1.setOrientation(LinearLayout.HORIZONTAL);
					layout.addView(subLayout1);

					ImageView imageView = new ImageView(getApplicationContext());
					bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.presen));
					imageView.setImageBitmap(bitmap);
					Common.adjustIcon(getApplicationContext(), imageView);
					subLayout1.addView(imageView);

					TextView textView1 = new TextView(getApplicationContext());
					textView1.setText(Common.toPlainText(endaiName));
					textView1.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
					textView1.setTextColor(Color.rgb(0, 0, 0));
					subLayout1.addView(textView1);
				}

				cursor.close();

				LinearLayout subLayout1 = new LinearLayout(getApplicationContext());
				subLayout1.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(subLayout1);
				// Takes the first author (display_order 1), or every author when the
				// presentation's kyodo_clear is 1.
				sql = "SELECT post, chosha_name, shozoku_list FROM trn_chosha INNER JOIN trn_endai ON trn_chosha.fk_trn_endai=trn_endai.pk_trn_endai WHERE fk_trn_endai=? AND (trn_chosha.display_order = 1 OR trn_endai.kyodo_clear = 1) ORDER BY display_order";
				cursor = mDB.rawQuery(sql, new String[] {
						Integer.toString(item.getRecordId())
				});

				String choshaName = "";
				String sp = "";
				StringBuilder sb = null;
				while (cursor.moveToNext()) {
					String shozoku = cursor.getString(2);
					String chosha = Common.toDisplayName(cursor.getString(1));
					if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
						// The post is prefixed with a fullwidth right parenthesis U+FF09.
						chosha = cursor.getString(0) + "\uff09" + chosha;
					}
					if (shozoku != null && !shozoku.equals("")) {
						// Each author with affiliations shows as "name:shozoku_list". The lists
						// are also gathered into sb with commas so they can be de-duplicated
						// below.
						choshaName += String.format(
								"%s%s:%s",
								sp,
								Common.toPlainText(chosha),
								shozoku);
						if (sb == null) {
							sb = new StringBuilder(shozoku);						
						} else {
							sb.append(COMMA).append(shozoku);
						}
					} else {
						choshaName += String.format(
								"%s%s",
								sp,
								Common.toPlainText(chosha));
					}
					sp = "\u3001";
				}

				String shozokuNumbers = "";
				if (sb != null) {
					// Lists "1,2" and "2" are gathered as "1,2,2" and reduced to "1,2".
					shozokuNumbers = getDistinctShozokuNumbers(sb.toString());
				}

				cursor.close();

				TextView textView1 = new TextView(getApplicationContext());
				// The author line is left out when the text is empty or is just a hyphen, either
				// ASCII or fullwidth U+FF0D.
				if (!(choshaName == null || NONE.equals(choshaName) || "-".equals(choshaName) || "\uff0d".equals(choshaName))) {
					ImageView imageView1 = new ImageView(getApplicationContext());
					bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.user));
					imageView1.setImageBitmap(bitmap);
					Common.adjustIcon(getApplicationContext(), imageView1);
					subLayout1.addView(imageView1);

					textView1.setText(choshaName);
					textView1.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
					textView1.setTextColor(Color.rgb(85, 85, 85));
					subLayout1.addView(textView1);
				}

				// With no affiliation numbers this becomes "IN ()", which SQLite accepts and which
				// matches nothing, so no affiliation line appears.
				sql = String.format(
						"SELECT display_order, shozoku_name FROM trn_chosha_shozoku WHERE fk_trn_endai=? AND display_order IN (%s) ORDER BY display_order",
						shozokuNumbers);
				cursor = mDB.rawQuery(sql, new String[] {
						Integer.toString(item.getRecordId())
				});

				String shozokuName = "";
				sp = "";
				while (cursor.moveToNext()) {
					shozokuName += String.format(
							"%s%d:%s",
							sp,
							cursor.getInt(0),
							Common.toPlainText(cursor.getString(1)));
					sp = "\u3001";
				}

				cursor.close();
				if (!shozokuName.equals("")) {
					LinearLayout subLayout2 = new LinearLayout(getApplicationContext());
					subLayout2.setOrientation(LinearLayout.HORIZONTAL);
					layout.addView(subLayout2);

					ImageView imageView2 = new ImageView(getApplicationContext());
					bitmap = BitmapFactory.decodeResource(getResources(), ResourceConverter.convertId(R.drawable.building));
					imageView2.setImageBitmap(bitmap);
					Common.adjustIcon(getApplicationContext(), imageView2);
					subLayout2.addView(imageView2);

					TextView textView2 = new TextView(getApplicationContext());
					textView2.setText(shozokuName);
					textView2.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
					textView2.setTextColor(Color.rgb(85, 85, 85));
					subLayout2.addView(textView2);
				}
			} else {
				setSectionHeader(layout, mDB, item.getRecordId());
			}

			// Every getView opens and closes its own database handle.
			mDB.close();

			return convertView;
		}

		/**
		 * Splits on commas and sorts the pieces as strings, so "10" sorts before "2". Because
		 * duplicates end up adjacent, comparing with the previous kept piece removes them; empty
		 * pieces are skipped. Order does not matter for the SQL IN list that uses the result.
		 */
		private String getDistinctShozokuNumbers(String numbers) {
			if (numbers == null || numbers.length() == 0) {
				return NONE;
			}

			String[] nums = numbers.split(COMMA);
			Arrays.sort(nums);

			String currentNum = null;
			StringBuilder sb = null;
			for (String num : nums) {
				if (!num.equals(NONE) && !num.equals(currentNum)) {
					if (sb == null) {
						sb = new StringBuilder(num);						
					} else {
						sb.append(COMMA).append(num);
					}
					currentNum = num;
				}
			}

			return sb.toString();
		}
	}

	/**
	 * One list row: rowType 1 is a session header whose record id is the session id, and rowType 2
	 * is a presentation whose record id is the presentation id.
	 */
	class CustomData {
		private int rowType_;
		private int recordId_;
		private int sessionId_;

		private void setRowType(int rowType) {
			rowType_ = rowType;
		}

		private void setRecordId(int recordId) {
			recordId_ = recordId;
		}

		private void setSessionId(int sessionId) {
			sessionId_ = sessionId;
		}

		private int getRowType() {
			return rowType_;
		}

		private int getRecordId() {
			return recordId_;
		}

		private int getSessionId() {
			return sessionId_;
		}
	}
}
