/*
 * Lists the facilities of one category, taken from the intent extras, nearest first when a center
 * point was passed in. Each onResume runs setShisetuIds, which queries the local SQLite database
 * into sortArray_, and then writeList, which hands that list to a new LazyAdapter. onPause clears
 * the list, detaches the adapter and saves the scroll position that writeList restores next time.
 * For restaurants (category 3), a footer button opens a single-choice dialog; the chosen index
 * becomes categoryShosai_ and narrows the query. The map button passes the same category extras to
 * ShuhenMapActivity and closes this screen.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class ShisetuListActivity extends Activity implements LocationListener {
	private ImageView topBtn_;
	private ImageView mapBtn_;
	/**
	 * Facility ids paired with their distances. setShisetuIds rebuilds it and the adapter made by
	 * writeList reads it, so it must be filled before writeList runs.
	 */
	private ArrayList<SortData> sortArray_;
	private ProgressDialog progressDialog_;
	private Location location_;
	private int category_;
	private String categoryName_;
	/**
	 * Detail restaurant category, which is also the row index chosen in the dialog; 0 means no
	 * detail filter, so the plain category query is used.
	 */
	private Integer categoryShosai_;
	private LocationManager locationManager_;
	private Location myPoint_;
	/**
	 * Guard so that only the first location fix triggers a reload.
	 */
	private boolean gotLocation_ = false;
	private boolean bookmarkOnly_ = false;
	private LazyAdapter adapter_;
	/**
	 * Scroll position saved in onPause and restored by writeList.
	 */
	private int position_ = 0;
	private static final int RESTAURANT = 3;  // レストラン

	/**
	 * DBより施設IDとそのデータを取得
	 */
	private void setShisetuIds() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();

		sortArray_.clear();
		Cursor cur = null;

		// A null or 0 detail category falls back to filtering on category_l alone. The bookmark
		// variants also join the trn_bookmark_other rows of type 2.
		if (categoryShosai_ !=null && categoryShosai_!=0) {
			// レストラン詳細カテゴリー
			if (bookmarkOnly_ == true) {
				// ブックマークから取得
				cur = db.rawQuery("SELECT pk_trn_sisetu,latitude,longitude,geodetic FROM trn_sisetu " +
						"INNER JOIN trn_rest_category ON pk_trn_sisetu=fk_trn_sisetu " +
						"INNER JOIN trn_bookmark_other ON trn_sisetu.pk_trn_sisetu = trn_bookmark_other.id " +
						"AND trn_bookmark_other.type = 2 " +
						"WHERE fk_mst_rest_category_name=? " +
						"ORDER BY pk_trn_sisetu", new String[] { Integer.toString(categoryShosai_) });
			} else {
				// レストラン全部から取得
				cur = db.rawQuery("SELECT pk_trn_sisetu,latitude,longitude,geodetic FROM trn_sisetu " +
						"INNER JOIN trn_rest_category ON pk_trn_sisetu=fk_trn_sisetu " +
						"WHERE fk_mst_rest_category_name=? " +
						"ORDER BY pk_trn_sisetu", new String[] { Integer.toString(categoryShosai_) });
			}
		} else {
			// 施設種別から取得
			if (bookmarkOnly_ == true) {
				// ブックマークから取得
				cur = db.rawQuery("SELECT pk_trn_sisetu,latitude,longitude,geodetic FROM trn_sisetu " +
						"INNER JOIN trn_bookmark_other ON trn_sisetu.pk_trn_sisetu = trn_bookmark_other.id " +
						"AND trn_bookmark_other.type = 2 " +
						"WHERE category_l=? " +
						"ORDER BY pk_trn_sisetu", new String[] { Integer.toString(category_) });
			} else {
				// 施設全部から取得
				cur = db.rawQuery("SELECT pk_trn_sisetu,latitude,longitude,geodetic FROM trn_sisetu " +
						"WHERE category_l=? " +
						"ORDER BY pk_trn_sisetu", new String[] { Integer.toString(category_) });
			}
		}

		while (cur.moveToNext()) {
			// Columns 1 and 2 are latitude and longitude; column 3 (geodetic) is selected but not
			// read here.
			LatLng point = new LatLng(cur.getDouble(1), cur.getDouble(2));
			// Without a center point every distance stays 0, so no sort is done and the rows keep
			// the pk order from the query.
			int distance = 0;
			if (myPoint_ != null) {
				// The int cast drops the fractional part of the distance.
				distance = (int)Common.getDistance(myPoint_.getLatitude(), myPoint_.getLongitude(), point.latitude, point.longitude);
			}
			sortArray_.add(new SortData(cur.getInt(0), distance));
		}
		cur.close();

		// 自分の位置からの距離で並び替え
		if (myPoint_ != null) {
			Collections.sort(sortArray_, new Comparator<SortData>() {
				public int compare(SortData t1, SortData t2) {
					// Ascending order puts nearer entries first. For example, distances 120 and 45
					// give 75 > 0, so the 45 entry moves ahead.
					return t1.distance_ - t2.distance_;
				}
			});
		}

		db.close();

		// データがない場合はその旨を表示
		TextView tv = (TextView) findViewById( R.id.noData );
		// An empty result hides the list and shows the no-data message in its place.
		if (sortArray_.size() == 0) {
			((ListView)findViewById(R.id.list)).setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(getString(ResourceConverter.convertId(R.string.ja_noBookmarkShisetu)));
		} else {
			((ListView)findViewById(R.id.list)).setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 画面生成時の処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shisetu_list_view);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		// カテゴリ
		Bundle extras = getIntent().getExtras();
		category_ = extras.getInt("category");
		categoryName_ = extras.getString("categoryName");
		// getInt returns 0 when the extra is absent, so after this line categoryShosai_ is
		// non-null and 0 means no detail filter.
		categoryShosai_ = extras.getInt("categoryShosai");

		// 中心の位置を取得
		myPoint_ = (Location)getIntent().getExtras().get("myPoint");

		sortArray_ = new ArrayList<SortData>();

		// List View起動時の位置
		position_ = 0;	// 一番上

		// 「トップに戻る」
		topBtn_ = (ImageView) findViewById(R.id.goTop);
		topBtn_.setClickable(true);
		topBtn_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				switch ( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:	// タッチされている
					topBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_top_tap));
					break;
				default:
					topBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_top));
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires; any action other than down restores the normal image.
				return false;
			}
		});

		topBtn_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById( R.id.title );
		title.setText(categoryName_);

		// 「がいどマップに」
		mapBtn_ = (ImageView) findViewById(R.id.goMap);
		mapBtn_.setClickable(true);
		mapBtn_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				switch ( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:	// タッチされている
					mapBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map_tap));
					break;
				default:
					mapBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_map));
					break;
				}
				return false;
			}
		});

		mapBtn_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner stays up until onPause dismisses it as this activity finishes.
				progressDialog_ = new ProgressDialog(ShisetuListActivity.this);
				progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_preparingMap)));
				progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog_.show();

				Intent intent = new Intent(ShisetuListActivity.this, ShuhenMapActivity.class);
				intent.putExtra("category", category_);		// カテゴリー
				intent.putExtra("categoryName", categoryName_);	// カテゴリー名
				intent.putExtra("categoryShosai", categoryShosai_);	// 詳細カテゴリー
				startActivity(intent);
				// Finishing removes this list from the back stack, so leaving the map does not
				// come back here.
				finish();
			}
		});

		final Button shosaiCategoryBtn = (Button)findViewById(R.id.shosaiCategory);
		shosaiCategoryBtn.setText(getString(ResourceConverter.convertId(R.string.ja_shisetuSyosaiCategory)));
		LinearLayout footer = (LinearLayout)findViewById(R.id.footer);
		// Only the restaurant category offers the detail filter; for every other category the
		// button and its footer are hidden.
		if (category_ != RESTAURANT) {
			// レストラン以外では表示しない
			shosaiCategoryBtn.setVisibility(Button.INVISIBLE);
			footer.setVisibility(LinearLayout.GONE);
		}
		shosaiCategoryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectDetailCategory();
			}
		});
	}

	/**
	 * ライフサイクルシーンが再び始まるときの処理
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, because onPause cleared the list and detached the adapter.
		setShisetuIds();
		writeList();
	}


    /**
     * ライフサイクルシーンが終わるときの処理
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager_ != null) {
        	// 位置情報の監視を停止
        	locationManager_.removeUpdates(this);
        }
        if (progressDialog_ != null) {
        	progressDialog_.dismiss();
        }
        if (sortArray_ != null) {
        	sortArray_.clear();
        }
        if (adapter_ != null) {
        	// The image cache is cleared on each pause; onResume builds a new adapter anyway.
        	adapter_.imageLoader.clearCache();	// キャッシュクリア
    	}
        // The first visible row must be read before setAdapter(null) resets the list.
        position_ = ((ListView)findViewById(R.id.list)).getFirstVisiblePosition();
        ((ListView)findViewById(R.id.list)).setAdapter(null);

    }

    /**
     * 位置情報の変更をハンドリングします(LocationListenerインターフェイスのメソッド)
     */
	@Override
	public void onLocationChanged(Location location) {
		// 一回だけ処理
		if (gotLocation_ == false) {
			// The flag is set before reloading, so later location callbacks do nothing.
			gotLocation_ = true;		// 一回だけの処理

			sortArray_.clear();

			location_ = location;

			setShisetuIds();
			writeList();
		}
	}

    /**
     * 現在のロケーションプロバイダが無効にされた時に呼びだされます(LocationListenerインターフェイスのメソッド)
     */
	@Override
	public void onProviderDisabled(String provider) {
    }

    /**
     * 現在のロケーションプロバイダが有効にされた時に呼びだされます(LocationListenerインターフェイスのメソッド)
     */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * 画面破棄時に呼ばれます。
	 */
	@Override
	public void onDestroy() {
		// 開放処理はこの場所で
    	adapter_.imageLoader.clearCache();	// キャッシュクリア
    	((ListView)findViewById(R.id.list)).setAdapter(null);
    	adapter_ = null;
		// ボタン画像の解放
		if (mapBtn_ != null) {
    		mapBtn_.setImageBitmap(null);
		}
		if (topBtn_  != null) {
			topBtn_.setImageBitmap(null);
		}
		super.onDestroy();
	}

    /**
     * ロケーションプロバイダのステータスが変化した時に呼び出されます(LocationListenerインターフェイスのメソッド)
     */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only logged and do not affect the list.
        switch (status) {
        // 利用不可能
        case LocationProvider.OUT_OF_SERVICE:
    		Log.v("Status", "OUT_OF_SERVICE");
    		break;
        // 一時的な停止
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
    		Log.v("Status", "TEMPORARILY_UNAVAILABLE");
    		break;
        // 利用可能
        case LocationProvider.AVAILABLE:
    		Log.v("Status", "AVAILABLE");
    		break;
        }
	}

    /**
     * 詳細カテゴリーの選択
     */
	private void selectDetailCategory() {
    	// カテゴリデータ取得
    	final ArrayList<String> categories = getCategoryDetails();	// DBから
    	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
    		android.R.layout.simple_spinner_dropdown_item, categories);
		new AlertDialog.Builder(this)
			.setTitle(getString(ResourceConverter.convertId(R.string.ja_shisetuSyosaiCategory)))
			.setSingleChoiceItems(arrayAdapter, categoryShosai_, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Example: with detail pks 1 to 3, picking the third row (which = 2) filters
					// on fk_mst_rest_category_name = 2, and picking row 0 restores the unfiltered
					// category list.
					categoryShosai_ = which;

			    	setShisetuIds();
			    	writeList();

					dialog.dismiss();
				}
			})
			.show();
	}

    /**
     * カテゴリデータを取得。
     * @return カテゴリデータ（mst_rest_category_name.category_name）
     */
    private ArrayList<String> getCategoryDetails() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT pk_mst_rest_category_name, category_name FROM mst_rest_category_name " +
				"ORDER BY pk_mst_rest_category_name ASC", null);
		ArrayList<String> categories = new ArrayList<String>();

		// Index 0 is reserved for the no-selection entry, so the real categories start at index 1.
		categories.add(0, getString(ResourceConverter.convertId(R.string.ja_noSelect)));

		while(cursor.moveToNext()){
			// Inserts at index pk. With ascending pks 1, 2, 3 each insert appends, so index equals
			// pk; a gap in the pks makes the index exceed the size, and ArrayList.add then throws
			// IndexOutOfBoundsException.
			categories.add(cursor.getInt(0), cursor.getString(1));
		}
		cursor.close();
		db.close();

		return categories;
	}

	/**
	 * リストを表示
	 */
	private void writeList() {
		// Comma-separated list of enabled providers; location counts as available when it mentions
		// gps or network.
		String gps = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        boolean locationFunction = true;

        if ( ( gps.indexOf("gps", 0) < 0 ) && ( gps.indexOf("network", 0) < 0 )) {
        	locationFunction = false;
	     }

        // A new adapter is built on every call over the shared sortArray_, together with the
        // location flag and center point.
        adapter_ = new LazyAdapter(this, sortArray_, locationFunction, myPoint_);
        // The list is then attached and scrolled to position_, which is 0 on first display or the
        // row saved by the last onPause.
        adapter_.notifyDataSetChanged();
        ((ListView)findViewById(R.id.list)).setAdapter(adapter_);
 		((ListView)findViewById(R.id.list)).setSelection(position_);
	}

}
