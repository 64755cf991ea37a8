/*
 * Builds a searchable list of sessions from the local SQLite database. onCreate runs the query
 * from getSql, which is built from the launching intent's extras, and keeps only the session IDs
 * as CustomData rows in objects_. CustomAdapter re-queries the database each time a row is drawn
 * to fill in type, name, venue, date and time, chairs, affiliations and bookmark state. The number
 * of matches is returned to the caller as the "count" extra. Tapping a row opens
 * SessionInfoActivity with that session's ID, and onRestart redraws the list so rows are read
 * again.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 企画一覧Activity
 * 
 *
 */
public class SessionListActivity extends ListActivity {

	/**
	 * 一覧データ
	 */
	protected List<CustomData> objects_;
	
	/**
	 * カスタムアダプター
	 */
	protected CustomAdapter customAdapater_;

	/**
	 * 一覧データ用クラス
	 * 
	 *
	 */
	class CustomData {

		/**
		 * Primary key of the trn_session row; this ID is all a row keeps, and every displayed
		 * value is looked up from it in getView.
		 */
		private int sessionId_;

		private void setSessionId(int sessionId) {
			this.sessionId_ = sessionId;
		}

		private int getSessionId() {
			return this.sessionId_;
		}
	}

	/**
	 * カスタムアダプター
	 * 
	 *
	 */
	class CustomAdapter extends ArrayAdapter<CustomData> {

		/**
		 * Context used in getView for the database helper, font size and icon adjustments.
		 */
		private Context Context_ = null;
		private LayoutInflater layoutInflater_;

		/**
		 * onCreate passes 0 as textViewResourceId; that has no effect here because getView
		 * inflates and fills its own row layout without calling the ArrayAdapter default.
		 */
		private CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
			super(context, textViewResourceId, objects);
			this.layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.Context_ = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CustomData item = (CustomData)getItem(position);

			// A recycled convertView still shows the previous session, so every field below,
			// including the visibility of the shozoku block and the bookmark icon, is set again on
			// each call.
			if (null == convertView) {
				convertView = layoutInflater_.inflate(R.layout.session_list_row, null);
			}

			// セッション情報取得
			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
			// A connection is opened for each row drawn and closed only after the bookmark status
			// is read; the icon code after that does not use it.
			SQLiteDatabase mDB = helper.getReadableDatabase();
			String sql = "SELECT mst_keisiki.keisiki_name, trn_session.session_name, mst_kaijo.kaijo_name, mst_nittei.kaisaibi, " +
						"trn_session.start_time, trn_session.end_time, trn_session.kyosaisha_name " +
						"FROM trn_session " +
						"INNER JOIN mst_keisiki ON trn_session.fk_mst_keisiki = mst_keisiki.pk_mst_keisiki " +
						"INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei " +
						"INNER JOIN mst_kaijo ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo " +
						"WHERE trn_session.pk_trn_session=?";
			// The inner joins mean a session lacking a matching type, date or venue master row
			// yields no result; columns are read by index 0 to 6 in select order.
			Cursor cursor = mDB.rawQuery(sql, new String[]{Integer.toString(item.getSessionId())});
			cursor.moveToNext();

			// 形式
			TextView textView = (TextView)convertView.findViewById(R.id.TextViewKeisiki);
			textView.setText(cursor.getString(0));
			// Read once here and reused for the next three fields.
			float fontSize = MyFontSize.getFontSize(Context_);
			textView.setTextSize(fontSize);

			// セッション名
			TextView textViewSessionName = (TextView)convertView.findViewById(R.id.TextViewSessionName);
			// Column 1 is the session name and column 6 the co-organizer; Common combines them
			// before markup is stripped.
			String sessionName = Common.toSessionNameWithKyosai(getResources(), cursor.getString(1), cursor.getString(6));
			sessionName = Common.toPlainText(sessionName);
			textViewSessionName.setText(sessionName);
			textViewSessionName.setTypeface(Typeface.DEFAULT_BOLD);
			textViewSessionName.setTextSize(fontSize);

			// 会場
			TextView textViewKaijo = (TextView)convertView.findViewById(R.id.TextViewKaijo);
			textViewKaijo.setText(cursor.getString(2));
			textViewKaijo.setTextSize(fontSize);

			// 日時
			TextView textViewNitiji = (TextView)convertView.findViewById(R.id.TextViewNitiji);
			// Joins kaisaibi, start_time and end_time, so values D, S and E display as "D S - E".
			String nitiji = String.format("%s %s - %s", cursor.getString(3), cursor.getString(4), cursor.getString(5));
			textViewNitiji.setText(nitiji);
			textViewNitiji.setTextSize(fontSize);

			// Closed before the variable is reused for the chair query.
			cursor.close();

			// 司会
			sql = "SELECT post, sikai_name, shozoku_list FROM trn_sikai WHERE fk_trn_session=? ORDER BY display_order";
			cursor = mDB.rawQuery(sql, new String[]{Integer.toString(item.getSessionId())});

			String sikai = "";
			String sp = "";
			while (cursor.moveToNext()) {
				String name = Common.toDisplayName(cursor.getString(1));
				// A non-empty post is put in front with a full-width closing parenthesis, so post
				// "P" and name "N" become "P）N".
				if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
					name = cursor.getString(0) + "）" + name;
				}
				// 所属
				String kenmu = cursor.getString(2);
				if (kenmu != null && !kenmu.equals("")) {
					// sp is empty for the first chair and "、" after it; chair X with list "1"
					// followed by chair Y without one gives "X:1、Y".
					sikai += String.format("%s%s:%s", sp, Common.toPlainText(Common.toDisplayName(name)), Common.toPlainText(kenmu));
				} else {
					sikai += String.format("%s%s", sp, Common.toPlainText(Common.toDisplayName(name)));
				}
				sp = "、";
			}
			cursor.close();

			TextView textViewSikai = (TextView)convertView.findViewById(R.id.TextViewSikai);
			textViewSikai.setText(sikai);
			textViewSikai.setTextSize(MyFontSize.getFontSize(Context_));

			// 所属の項目表示
			if (Common.hasShozoku(mDB, item.getSessionId())) {
				sql = "SELECT display_order, shozoku_name FROM trn_sikai_shozoku WHERE fk_trn_session=? ORDER BY display_order";;
				cursor = mDB.rawQuery(sql, new String[]{Integer.toString(item.getSessionId())});

				sp = "";
				String shozoku = "";
				while (cursor.moveToNext()) {
					// Each entry is "display_order:name", so rows (1, "A") and (2, "B") give
					// "1:A、2:B".
					shozoku += String.format("%s%d:%s", sp, cursor.getInt(0), Common.toPlainText(cursor.getString(1)));
					sp = "、";
				}
				cursor.close();

				if (!shozoku.equals("")) {
					// 所属
					TextView textViewShozoku = (TextView)convertView.findViewById(R.id.TextViewShozoku);
					textViewShozoku.setText(shozoku);
					textViewShozoku.setTextSize(MyFontSize.getFontSize(Context_));
					// 再利用された行で非表示のままにならないようにする
					((LinearLayout)convertView.findViewById(R.id.shozoku)).setVisibility(View.VISIBLE);
				} else {
					LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.shozoku);
					layout.setVisibility(View.GONE);
				}
			} else {
				LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.shozoku);
				layout.setVisibility(View.GONE);
			}

			// ブックマークアイコン
			ImageView bookmarkIcon;
			
			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewBookmarkIcon);
    		// Sizing is left to Common, and FIT_CENTER then scales whichever drawable is set below
    		// inside that size.
    		Common.adjustBookMarkIcon(Context_, SessionListActivity.this, bookmarkIcon);
    		bookmarkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// Status 0 hides the icon with INVISIBLE, which keeps its space in the row; 1 shows
			// bookmark_part; any other value shows the full bookmark.
			switch (Bookmark.bookmarkStatus(item.getSessionId(), mDB)) {
				case 0:
					bookmarkIcon.setVisibility(View.INVISIBLE);
					break;
				case 1:
					bookmarkIcon.setImageResource(R.drawable.bookmark_part);
					bookmarkIcon.setVisibility(View.VISIBLE);
					break;
				default:
					bookmarkIcon.setImageResource(R.drawable.bookmark);
					bookmarkIcon.setVisibility(View.VISIBLE);
					break;
			}
			mDB.close();
			
			// 各アイコン画像設定
			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewSessionIcon);
			Common.adjustIcon(Context_, bookmarkIcon);

			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewKaijoIcon);
			Common.adjustIcon(Context_, bookmarkIcon);

			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewNitijiIcon);
			Common.adjustIcon(Context_, bookmarkIcon);

			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewSikaiIcon);
			Common.adjustIcon(Context_, bookmarkIcon);

			bookmarkIcon = (ImageView)convertView.findViewById(R.id.ImageViewShozokuIcon);
			Common.adjustIcon(Context_, bookmarkIcon);
			
			return convertView;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウト設定
		setContentView(getLayout());
		
		// Runs before convertId picks the empty-list message below.
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		
		// ListActivity shows the view with android.R.id.empty whenever the adapter has no rows.
		TextView textViewEmpty = (TextView)findViewById(android.R.id.empty);
		textViewEmpty.setText(ResourceConverter.convertId(R.string.ja_noMatchDatas));

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		String sql = getSql();
		// Column 0 of each result row is a session ID; the default query uses DISTINCT because its
		// joins with presenters and chairs repeat a session once per combination.
		Cursor cursor = mDB.rawQuery(sql, null);

		CustomData data;
		objects_ = new ArrayList<CustomData>();
		while (cursor.moveToNext()) {
			data = new CustomData();
			data.setSessionId(cursor.getInt(0));
			objects_.add(data);
		}

		cursor.close();
		mDB.close();

		// The adapter shares objects_, so onListItemClick can index objects_ with the clicked
		// position.
		customAdapater_ = new CustomAdapter(this, 0, objects_);
		setListAdapter(customAdapater_);

		// Set once in onCreate, so the caller receives the match count whenever this activity
		// finishes; with no matches it is 0.
		Intent intentResult = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("count", objects_.size());
		intentResult.putExtras(bundle);
		setResult(RESULT_OK, intentResult);

	}
	
	/**
	 * Protected so a subclass can use another layout; it must provide the list and the
	 * android.R.id.empty TextView that onCreate looks up.
	 */
	protected int getLayout() {
		return R.layout.session_list_view;
	}
	
	/**
	 * ID filters are skipped when the extra is null or "0", and text filters when it is null or
	 * empty; the query must return session IDs in column 0, as onCreate reads them.
	 */
	protected String getSql() {
		String keisikiId = "";
		String nitteiId = "";
		String kaijoId = "";
		String sessionName = "";
		String sikaiName = "";
		String endaiName = "";
		String choshaName = "";
		String shozokuName = "";
		String shoroku = "";
		String kaisaibi = "";
		
		Bundle bundles = getIntent().getExtras();
		if (bundles != null) {
			keisikiId = bundles.getString("keisikiId");
			nitteiId = bundles.getString("nitteiId");
			kaijoId = bundles.getString("kaijoId");
			sessionName = bundles.getString("sessionName");
			sikaiName = bundles.getString("sikaiName");
			endaiName = bundles.getString("endaiName");
			choshaName = bundles.getString("choshaName");
			shozokuName = bundles.getString("shozokuName");
			shoroku = bundles.getString("shoroku");
			kaisaibi = bundles.getString("kaisaibi");
		}
		
		// "WHERE 1" is always true so each filter can be appended as " AND ..."; the inner joins
		// keep only sessions with at least one presenter and one chair, while the left join keeps
		// titles without presenter affiliations.
		String sql = "SELECT DISTINCT trn_session.pk_trn_session " +
			"FROM trn_endai " +
			"INNER JOIN trn_chosha ON trn_endai.pk_trn_endai = trn_chosha.fk_trn_endai " +
			"INNER JOIN trn_session ON trn_endai.fk_trn_session = trn_session.pk_trn_session " +
			"INNER JOIN trn_sikai ON trn_session.pk_trn_session = trn_sikai.fk_trn_session " +
			"LEFT OUTER JOIN trn_chosha_shozoku ON trn_endai.pk_trn_endai = trn_chosha_shozoku.fk_trn_endai " +
			"WHERE 1";
		
		// The value goes through toSqlId, so only a number or NULL is written into the SQL.
		if (keisikiId != null && !keisikiId.equals("0")) {
			sql += " AND fk_mst_keisiki=" + toSqlId(keisikiId);
		}
		if (nitteiId != null && !nitteiId.equals("0")) {
			sql += " AND fk_mst_nittei=" + toSqlId(nitteiId);
		}
		if (kaijoId != null && !kaijoId.equals("0")) {
			sql += " AND fk_mst_kaijo=" + toSqlId(kaijoId);
		}
		// 文字列リテラル内のシングルクォートはエスケープする
		String dummy = "";
		if (choshaName != null && !choshaName.equals("")) {
			dummy = choshaName.replaceAll("　| ", "");
			sql += " AND replace(replace(chosha_name,' ',''),'　','') LIKE '%" + dummy.replace("'", "''") + "%'";
		}
		if (sessionName != null && !sessionName.equals("")) {
			sql += " AND session_name LIKE '%" + sessionName.replace("'", "''") + "%'";
		}
		if (endaiName != null && !endaiName.equals("")) {
			sql += " AND endai_name LIKE '%" + endaiName.replace("'", "''") + "%'";
		}
		if (shozokuName != null && !shozokuName.equals("")) {
			sql += " AND shozoku_name LIKE '%" + shozokuName.replace("'", "''") + "%'";
		}
		if (shoroku != null && !shoroku.equals("")) {
			sql += " AND shoroku LIKE '%" + shoroku.replace("'", "''") + "%'";
		}
		if (sikaiName != null && !sikaiName.equals("")) {
			dummy = sikaiName.replaceAll("　| ", "");
			sql += " AND replace(replace(trn_sikai.sikai_name,' ',''),'　','') LIKE '%" + dummy.replace("'", "''") + "%'";
		}
		// kaisaibi adds no condition; any non-empty value only orders by start_time, with the ID
		// breaking ties.
		if (kaisaibi != null && !kaisaibi.equals("")) {
			sql += " ORDER BY trn_session.start_time, trn_session.pk_trn_session";
		} else {
			sql += " ORDER BY trn_session.pk_trn_session";
		}

		return sql;
	}

	/**
	 * ID文字列をSQLの数値表現に変換する（数値でない場合はNULL）
	 * 
	 * @param id
	 * @return
	 */
	private static String toSqlId(String id) {
		// " 12 " yields "12" and "abc" yields "NULL"; a comparison with NULL is never true in SQL,
		// so that filter matches no rows.
		try {
			return Long.toString(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return "NULL";
		}
	}
	
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		super.onListItemClick(list, v, position, id);
		// Position indexes objects_, the same list the adapter draws.
		CustomData data = objects_.get(position);
		String text = Integer.toString(data.getSessionId());
		startSecondActivity(text);
	}

	/**
	 * 第2画面表示
	 * 
	 * @param text
	 */
	protected void startSecondActivity(String text) {
		Intent intentSub = new Intent(this, SessionInfoActivity.class);
		intentSub.putExtra("text", text);
		startActivity(intentSub);
	}
	
    /**
     * 第2画面から戻ったときの処理
     */
	@Override
    public void onRestart() {
        super.onRestart();
        // notifyDataSetChanged makes the visible rows redraw, and getView re-reads each one from
        // the database, so changes made on the detail screen show up.
        customAdapater_.notifyDataSetChanged();
    }
	
}
