/*
 * Shows a map screen of nearby facilities and the meeting venue, filled with markers from the
 * local SQLite tables, plus a detail panel for the marker the user taps. onCreate reads the
 * category filter from the intent extras, and onResume either builds the map through initActivity
 * or keeps the existing one after an external screen returns. setOverlays records each marker's id
 * against its facility key in markerMap_; editShisetuDetail and the popup handlers use that map to
 * find the tapped facility again. isFromToolButtons_ ties the calls together: it is set before
 * dialling or opening a URL or directions, so onPause keeps the map and onResume only resets the
 * panel.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 周辺地図画面
 *
 */
public class ShuhenMapActivity extends FragmentActivity {
	/**
	 * Values of category_l in trn_sisetu, used both in the queries and in the switch that chooses
	 * each marker's snippet and icon.
	 */
	protected static final int KAIJO = 0;
	protected static final int RESTAURANT = 3;
	/**
	 * Zoom level used for the first camera position and for re-centering on the user's location.
	 */
	protected static final int MAP_INITIAL_ZOOM = 15;

	private GoogleMap mapView_;
	/**
	 * Marker id string to trn_sisetu primary key; filled in setOverlays, read on marker taps and
	 * popup actions, and emptied in onPause together with the map.
	 */
	private Map<String, Integer> markerMap_ = new HashMap<String, Integer>();
	private ImageView listBtn_;

	private int category_;
	private String categoryName_;
	/**
	 * Restaurant sub-category filter; null or 0 means no sub-filter, so the facilities are
	 * selected by category_ alone.
	 */
	private Integer categoryShosai_;
	
	/**
	 * Set just before another activity is started from this screen, so the next onPause/onResume
	 * pair keeps the map instead of rebuilding it.
	 */
	private boolean isFromToolButtons_ = false;
	/**
	 * Last tapped marker; the popup actions read its id and position, and clearToolButton hides
	 * its info window.
	 */
	private Marker currentMaker_ = null;
	private PopupList Popup_ = null;
	/**
	 * Application context, set in onCreate and used for the database helpers and the popup.
	 */
	private Context Context_ = null;

	private ImageLoader imageLoader_;

	/**
	 * Holder pairing a facility id with a GeoPoint, name and snippet.
	 */
	class MyOverlayItem {
		int id_;
		GeoPoint point_;
		String name_;
		@SuppressWarnings("unused")
		String snippet_;

		public MyOverlayItem(int id, GeoPoint point, String name, String snippet) {
			// set OverlayItem
			id_ = id;
			point_ = point;
			name_ = name;
			snippet_ = snippet;
		}
	}

	/**
	 * 学会名取得
	 *
	 * @param db
	 * @return
	 */
	private String getGakkaiName(SQLiteDatabase db) {
		String gakkaiName;
		// Reads the name from the mst_gakkai row whose key is 1; setOverlays calls this once for
		// each venue row.
		Cursor cursor = db.rawQuery("SELECT gakkai_name FROM mst_gakkai WHERE pk_mst_gakkai=1", null);
		cursor.moveToNext();

		gakkaiName = cursor.getString(0);

		cursor.close();

		return gakkaiName;
	}

	/**
	 * レストランカテゴリ名取得
	 *
	 * @param pk_trn_sisetu
	 * @param db
	 * @return
	 */
	protected String getRestCategoryName(int pk_trn_sisetu, SQLiteDatabase db) {
		String name = "";
		// Joins the facility's category links to their names in display_order order.
		Cursor cursor = db.rawQuery("SELECT category_name FROM trn_rest_category INNER JOIN mst_rest_category_name ON fk_mst_rest_category_name=pk_mst_rest_category_name WHERE fk_trn_sisetu=? ORDER BY display_order", new String[] { Integer.toString(pk_trn_sisetu) });
		while (cursor.moveToNext()) {
			// Each name gets a trailing space, so rows "A" and "B" give "A B "; with no rows the
			// result stays "".
			name += cursor.getString(0) + " ";
		}

		cursor.close();

		return name;
	}

	/**
	 * 施設位置描画
	 *
	 * @param category
	 * @param db
	 */
	protected void setOverlays(int category, SQLiteDatabase db) {
		String search_category = "";
		Cursor cursor;
		// Venue markers are always selected by category_l alone, whatever categoryShosai_ holds.
		if (category == KAIJO) {
			search_category = "SELECT pk_trn_sisetu,sisetu_name,latitude,longitude,geodetic FROM trn_sisetu WHERE category_l=? ORDER BY pk_trn_sisetu";
			cursor = db.rawQuery(search_category, new String[] { Integer.toString(category) });
		} else {
			if (categoryShosai_ == null || categoryShosai_ == 0) {
				search_category = "SELECT pk_trn_sisetu,sisetu_name,latitude,longitude,geodetic FROM trn_sisetu WHERE category_l=? ORDER BY pk_trn_sisetu";
				cursor = db.rawQuery(search_category, new String[] { Integer.toString(category) });
			} else {
				// With a sub-category set, category_l is ignored and facilities are found through
				// their rest-category links instead.
				search_category = "SELECT pk_trn_sisetu,sisetu_name,latitude,longitude,geodetic FROM trn_sisetu INNER JOIN trn_rest_category ON pk_trn_sisetu=fk_trn_sisetu WHERE fk_mst_rest_category_name=? ORDER BY pk_trn_sisetu";
				cursor = db.rawQuery(search_category, new String[] { Integer.toString(categoryShosai_) });
			}
		}

		while (cursor.moveToNext()) {
			int pk_trn_sisetu = cursor.getInt(0);
			String shisetuName = Common.toPlainText(cursor.getString(1));
			double latitude = cursor.getDouble(2);
			double longitude = cursor.getDouble(3);
			String snippet = "";
			BitmapDescriptor icon = null;
			// Venues show the society name as the snippet, restaurants show their category names,
			// and any other category has an empty snippet.
			switch (category) {
			case KAIJO:
				snippet = getGakkaiName(db);
				icon = BitmapDescriptorFactory.fromResource(ResourceConverter.convertId(R.drawable.marker_kaijo));
				break;
			case RESTAURANT:
				snippet = getRestCategoryName(pk_trn_sisetu, db);
				icon = BitmapDescriptorFactory.fromResource(ResourceConverter.convertId(R.drawable.marker_sisetu));
				break;
			default:
				snippet = "";
				icon = BitmapDescriptorFactory.fromResource(ResourceConverter.convertId(R.drawable.marker_sisetu));
				break;
			}

			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(latitude, longitude));
			options.title(shisetuName);
			options.snippet(snippet);
			options.icon(icon);

			Marker marker = mapView_.addMarker(options);
			// Records the marker's id so a later tap can be mapped back to its facility row.
			markerMap_.put(marker.getId(), pk_trn_sisetu);
		}

		cursor.close();
	}

	/**
	 * 初回の会場位置取得
	 *
	 */
	private void getPointOfFirstKaijo() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();

		String search_category = "SELECT latitude,longitude,geodetic FROM trn_sisetu WHERE category_l=? ORDER BY pk_trn_sisetu";
		Cursor cursor = db.rawQuery(search_category, new String[] { Integer.toString(KAIJO) });

		// Only the first venue by primary key sets the initial camera; when there are no venue
		// rows the camera is left where it is.
		if (cursor.moveToNext()) {
			double latitude = cursor.getDouble(0);
			double longitude = cursor.getDouble(1);
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), MAP_INITIAL_ZOOM);
			mapView_.moveCamera(cu);
		}
		cursor.close();

		db.close();
	}

	/**
	 * 施設位置描画
	 *
	 */
	protected void setShisetu() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();

		// Both calls share one open database, which is closed only after all markers for the
		// chosen category and for the venues are added.
		setOverlays(category_, db);
		setOverlays(KAIJO, db);

		db.close();
	}

	/**
	 * ネットワーク接続状況取得
	 *
	 * @param context
	 *
	 * @return
	 */
	private boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// Returns false when there is no active network at all.
		return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	/**
	 * 初期化
	 *
	 */
	private void initActivity() {

		// 詳細部分を透過させない対応の為、何もしないリスナーを登録
		findViewById(R.id.shisetuDetail).setOnTouchListener(new OnTouchListener() {
			// Consumes every touch on the detail panel so taps on it do not fall through to the
			// map beneath.
			public boolean onTouch(View v, MotionEvent event) {
				// 何もしない
				return true;
			}
		});
		findViewById(R.id.shisetuDetail).setVisibility(View.GONE);

		// Builds the map state from scratch; onPause sets mapView_ to null, so each full resume
		// fetches the map again here.
		mapView_ = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
		mapView_.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mapView_.setMyLocationEnabled(true);
		mapView_.getUiSettings().setMyLocationButtonEnabled(false);
		mapView_.getUiSettings().setRotateGesturesEnabled(false);
		mapView_.getUiSettings().setZoomControlsEnabled(false);
		// Opens the detail panel for the tapped marker; returning false keeps the map's default
		// behaviour, which centres the marker and shows its info window.
		mapView_.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				findViewById(R.id.shisetuDetail).setVisibility(View.VISIBLE);
				editShisetuDetail(marker);
				return false;
			}
		});
		// A tap on empty map closes the detail panel and hides the info window.
		mapView_.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			public void onMapClick(LatLng latLng) {
				clearToolButton();
			}
		});

		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			finish();
		}

		// The camera moves to the first venue before the markers are drawn; both read the same
		// trn_sisetu rows.
		getPointOfFirstKaijo();
		setShisetu();

		// Shows the alert built in onCreateDialog, which ignores its id.
		if (!isConnected(getApplicationContext())) {
			showDialog(0);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(categoryName_);

		// リストに戻るボタン
		listBtn_ = (ImageView) findViewById(R.id.goList);
		listBtn_.setClickable(true);
		// リストに戻るボタンのタッチ発火
		listBtn_.setOnTouchListener(new OnTouchListener() {
			// Swaps the button image between pressed and normal; returning false lets the click
			// listener still fire.
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					listBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list_tap));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
				default:
					listBtn_.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
				}
				return false;
			}
		});
		// リストに戻るボタンのクリック発火
		listBtn_.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ShuhenMapActivity.this, ShisetuListActivity.class);
				// Passes the current location, which may be null when no fix exists, along with
				// the filter, so the list screen can show the same selection.
				intent.putExtra("myPoint", mapView_.getMyLocation());
				intent.putExtra("category", category_);
				intent.putExtra("categoryName", categoryName_);
				intent.putExtra("categoryShosai", categoryShosai_);
				ShuhenMapActivity.this.startActivity(intent);
				// Closes the map so it is not left on the back stack behind the list.
				ShuhenMapActivity.this.finish();
			}
		});

		// GPSボタン
		final ImageView gpsBtn = (ImageView) findViewById(R.id.gps);
		gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps));
		// GPSボタンのタッチ発火
		gpsBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps_tap));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
				default:
					gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps));
				}
				return false;
			}
		});
		// GPSボタンのクリック発火
		gpsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// ツールボタンを非表示
				clearToolButton();

				// Re-centres only when location permission is on and the map already has a fix;
				// otherwise a dialog asks the user to check the position settings.
				if (!Common.isAllowedGPS(getApplicationContext()) || mapView_ == null || mapView_.getMyLocation() == null) {
					// 位置情報の許可設定の確認と位置情報取得にて問題が発生した場合、その旨ユーザーに伝える。
					Common.showDialog(
						ShuhenMapActivity.this,
						getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionTitle)),
						getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionDetail))
					);
				} else {
					Location location = mapView_.getMyLocation();
					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MAP_INITIAL_ZOOM);
					mapView_.moveCamera(cu);
				}
			}
		});
	}

	/**
	 * コントールボタンの表示状態のクリア
	 *
	 */
	private void clearToolButton() {
		// Resets the panel to its closed state; state 2 is also the state onCreate gives the
		// my-list button.
		findViewById(R.id.shisetuDetail).setVisibility(View.GONE);
		Button btnMyList = (Button) findViewById(R.id.mylistbutton);
		MyResources.setMyListBtnImageText(this, btnMyList, 2);

		if (currentMaker_ != null) {
			currentMaker_.hideInfoWindow();
		}
	}

	/**
	 * 施設情報の編集
	 *
	 */
	private void editShisetuDetail(Marker marker) {
		// Stored first, because the my-list and popup handlers registered below read currentMaker_
		// rather than the marker passed in.
		currentMaker_ = marker;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		// Marker id to facility key; the id comes from markerMap_, filled when the markers were
		// drawn.
		Integer id = markerMap_.get(marker.getId());
		String imageurl;
		String address;
		String tel;

		try {
			// 施設情報
			cursor = db.rawQuery("SELECT image_url, address, tel, category_l FROM trn_sisetu WHERE pk_trn_sisetu=?", new String[] { id.toString() });
			// 取得したデータを表示にセット
			cursor.moveToNext();
			imageurl = cursor.getString(0); // 画像URL
			address = cursor.getString(1); // 住所
			tel = cursor.getString(2); // 電話番号
			@SuppressWarnings("unused")
			int category = cursor.getInt(3); // 施設カテゴリ
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		final double latitude = marker.getPosition().latitude;
		final double longitude = marker.getPosition().longitude;
		// Fills the distance line at once; the location listener registered below refreshes it
		// when the user moves.
		editDistance(latitude, longitude);

		// 住所
		if (address == null || "".equals(address.trim())) {
			((TextView) findViewById(R.id.textAddress)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.textAddress)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textAddress)).setText(address);
		}
		// 電話番号
		final TextView textTel = (TextView) findViewById(R.id.textTel);
		if (tel == null || "".equals(tel.trim())) {
			textTel.setVisibility(View.GONE);
		} else {
			textTel.setVisibility(View.VISIBLE);
			// Tablets show the number as plain black text; other devices get a blue, underlined,
			// tappable number that dials.
			if (Common.isTablet(this)) {
				textTel.setTextColor(Color.BLACK);
				textTel.setText(tel);
			} else {
				textTel.setTextColor(Color.BLUE);
				textTel.setText(Common.getTelWithUnderLine(Common.getTelNo(tel)), TextView.BufferType.SPANNABLE);
				// タッチ発火
				textTel.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(getResources().getColor(R.color.orange));
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_CANCEL:
						default:
							v.setBackgroundColor(Color.parseColor("#ccffffff"));
						}
						// Returning false lets the click listener below run after the highlight.
						return false;
					}
				});
				// クリック発火
				textTel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Set before dialling so the map survives the trip to the dialler.
						isFromToolButtons_ = true;
						Common.doTel(ShuhenMapActivity.this, ((TextView) v).getText().toString());
					}
				});
				((TextView) findViewById(R.id.textTelInfo)).setText(Common.getTelInfo(tel));
			}
		}
		// 現在位置が変わった場合にも距離表示を変えるハンドラ
		mapView_.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			// The map keeps one location listener, so each tap replaces the previous one and the
			// distance follows the most recently tapped facility.
			public void onMyLocationChange(Location location) {
				editDistance(latitude, longitude);
			}
		});

		// イメージ表示
		ImageView image = (ImageView)findViewById(R.id.image);
		// Falls back to a local placeholder image when there is no URL or the device is offline.
		if (imageurl == null || "".equals(imageurl) || !Common.isConnected(this)) {
			// 画像が無い場合は代替画像を表示
			String imgPath = new File(MyResources.getImgPath(this), "noimage_facilities_nearby.png").getPath();
			Bitmap noImageBitmap = BitmapFactory.decodeFile(imgPath);
			image.setImageBitmap(noImageBitmap);

		} else {
			image.setVisibility(View.VISIBLE);
			imageLoader_.DisplayImage(imageurl, image);
		}

		Button btnMyList = (Button) findViewById(R.id.mylistbutton);

		boolean bookmarked = BookmarkOther.isBookmarked(2, id, db);
		// Bookmarked facilities give button state 0 and others state 1; the popup's bookmark
		// action uses the same mapping.
		int bookmarkStatus = bookmarked ? 0 : 1;
		MyResources.setMyListBtnImageText(this, btnMyList, bookmarkStatus);
		btnMyList.setTag(id);
		btnMyList.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
				try {
					SQLiteDatabase db = helper.getReadableDatabase();
					// The facility is found again at click time from currentMaker_, so the popup
					// acts on the facility tapped last.
					Integer id = markerMap_.get(currentMaker_.getId());

					boolean isPopupListBookmark = BookmarkOther.isBookmarked(2, id, db);
					String url = getShisetuUrl(id, db);
					boolean isDetail = url != null && !url.equals("");

					// Keys 0, 5 and 6 are the categoryId values handled by getPopupListListener;
					// key 0 holds 1 when bookmarked and 0 otherwise, and key 5 appears only when a
					// URL exists. For example, a bookmarked facility with no URL gives {0:1, 6:2}.
					SparseIntArray iconList = new SparseIntArray();
					if (isPopupListBookmark) {
						iconList.append(0, 1);
					} else {
						iconList.append(0, 0);
					}
					if (isDetail) {
						iconList.append(5, 2);
					}
					iconList.append(6, 2);

					helper.close();
					// The popup is anchored to the my-list button that was clicked.
					Popup_ = new PopupList(Context_, v, iconList);
					Popup_.setClickListener(getPopupListListener());
					Popup_.show();
				} finally {
					if (helper != null) helper.close();
				}
			}
		});

		Cursor cur = null;
		String url = "";
		try {
			// 施設情報
			cur = db.rawQuery("SELECT url FROM trn_sisetu WHERE pk_trn_sisetu=?", new String[] {
				Integer.toString(id)
			});
			cur.moveToNext();
			url = cur.getString(0);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * ポップアップリストのクリックリスナー
	 *
	 * @return OnItemClickListener
	 */
	private PopupListOnItemClickListener getPopupListListener() {
		return new PopupListOnItemClickListener() {
			// categoryId is one of the keys put into iconList when the popup was built; choiceId
			// is not read.
			public void onItemClick(int categoryId, int choiceId) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
				try {
					SQLiteDatabase db;
					Integer id;
					switch (categoryId) {
					case 0: // ブックマーク

						// A writable database is needed because the bookmark state is toggled
						// below.
						db = helper.getWritableDatabase();
						id = markerMap_.get(currentMaker_.getId());

						// ブックマークを更新する
						BookmarkOther.updateBookmark(2, id, db);

						// ブックマークの変化をアプリケーション内で共有する
						Common.setRefreshForBookmark(ShuhenMapActivity.this);

						// ブックマークの状態を取得
						boolean isChecked = BookmarkOther.isBookmarked(2, id, db);

						// 登録通知または解除通知を行う
						MyResources.showRegDelToast(Context_, isChecked);

						// マイリストボタンを状態に応じて更新する
						Button btnMyList = (Button) findViewById(R.id.mylistbutton);
						// The state is read again after the update, so both the toast and the
						// button show the stored result.
						if (isChecked) {
							MyResources.setMyListBtnImageText(ShuhenMapActivity.this, btnMyList, 0);
						} else {
							MyResources.setMyListBtnImageText(ShuhenMapActivity.this, btnMyList, 1);
						}

						break;
					case 5: // 詳細

						// Set before the URL is opened so the map is kept while the browser is in
						// front.
						isFromToolButtons_ = true;
						db = helper.getReadableDatabase();
						id = markerMap_.get(currentMaker_.getId());

						// 施設情報
						String url = getShisetuUrl(id, db);
						startMyActivity(url);

						break;
					case 6: // 地図

						// Directions need both a current fix and a selected marker; without either
						// the same settings dialog as the GPS button is shown.
						if (!Common.isAllowedGPS(getApplicationContext()) || mapView_ == null || mapView_.getMyLocation() == null || currentMaker_ == null) {
							// 位置情報の許可設定の確認と位置情報取得にて問題が発生した場合、その旨ユーザーに伝える。
							Common.showDialog(
								ShuhenMapActivity.this,
								getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionTitle)),
								getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionDetail))
							);
						} else {
							isFromToolButtons_ = true;
							startMaps(currentMaker_);
						}
						break;
					}
				} finally {
					if (helper != null) helper.close();
				}
			}
		};
	}

	/**
	 * Returns "" when the facility row is missing; a null url column comes back as null, and
	 * callers test for both.
	 */
	private String getShisetuUrl(int shisetuId, SQLiteDatabase db) {
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT url FROM trn_sisetu WHERE pk_trn_sisetu=?", new String[] {
				Integer.toString(shisetuId)
			});
			if (!cur.moveToNext()) return "";
			return cur.getString(0);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 施設までの距離を編集するメソッド
	 *
	 * @param latitude
	 * @param longitude
	 */
	private void editDistance(double latitude, double longitude) {
		String strDistance = "";
		// Without a map or a location fix the distance reads as unknown instead of a number.
		if (mapView_ == null || mapView_.getMyLocation() == null) {
			strDistance = getString(ResourceConverter.convertId(R.string.ja_unknown));
		} else {
			final Location myPoint = mapView_.getMyLocation();
			// The int cast truncates, so 1234.7 becomes "1234m".
			int distance = (int) (Common.getDistance(myPoint.getLatitude(), myPoint.getLongitude(), latitude, longitude));
			strDistance = String.format("%dm", distance);
		}
		// The label is prefixed in both branches, so the unknown text is shown with the same
		// lead-in.
		strDistance = getString(ResourceConverter.convertId(R.string.ja_distanceFromCurrentLocation)) + strDistance;
		((TextView) findViewById(R.id.textDistance)).setText(strDistance);
	}

	/**
	 * インテント起動メソッド
	 *
	 * @param strUri
	 */
	private void startMyActivity(String strUri) {
		// ACTION_VIEW leaves it to the system to choose an app for the URI, such as a browser for
		// http(s) links.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUri));
		startActivity(intent);
	}

	/**
	 * マップ起動メソッド
	 *
	 * @param marker
	 */
	private void startMaps(Marker marker) {
		// Start and destination are joined as latitude,longitude pairs; a fix of 35.68,139.76 and
		// a marker at 35.66,139.70 give saddr=35.68,139.76&daddr=35.66,139.70. Callers check first
		// that a fix exists.
		String strUri = String.format(
			"https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
			Double.toString(mapView_.getMyLocation().getLatitude()),
			Double.toString(mapView_.getMyLocation().getLongitude()),
			Double.toString(marker.getPosition().latitude),
			Double.toString(marker.getPosition().longitude)
		);
		startMyActivity(strUri);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.shuhen_map_view);

		//言語をプリファレンスから取得して設定する
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		Context_ = this.getApplicationContext();
		Button btnMyList = (Button) findViewById(R.id.mylistbutton);
		// The my-list button starts in state 2, the same state clearToolButton restores.
		MyResources.setMyListBtnImageText(this, btnMyList, 2);

		// トップへ戻るボタンのタッチ発火
		ImageView topBtn = (ImageView) findViewById(R.id.goTop);
		topBtn.setClickable(true);
		// Same pressed-image swap as the other buttons; returning false lets the click finish the
		// screen.
		topBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) view).setImageResource(ResourceConverter.convertId(R.drawable.wn_button_top_tap));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
				default:
					((ImageView) view).setImageResource(ResourceConverter.convertId(R.drawable.wn_button_top));
				}
				return false;
			}
		});
		topBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ShuhenMapActivity.this.finish();
			}
		});

		// Created here rather than in initActivity, so the loader outlives the map rebuilds;
		// onPause only clears its cache.
		imageLoader_ = new ImageLoader(this);

		// Expects the starting intent to carry the category, categoryName and categoryShosai
		// extras that the list screen sends back.
		Bundle bundle = getIntent().getExtras();
		category_ = bundle.getInt("category");
		categoryName_ = bundle.getString("categoryName");
		categoryShosai_ = bundle.getInt("categoryShosai");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the single no-network alert for every dialog id; the OK button only closes it.
		super.onCreateDialog(id);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(ResourceConverter.convertId(R.string.ja_canNotShowCorrectlyMapTitle)));
		alertDialogBuilder.setMessage(getString(ResourceConverter.convertId(R.string.ja_canNotShowCorrectlyMapDetail)));
		alertDialogBuilder.setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_ok)), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 何もしない
			}
		});
		return alertDialogBuilder.create();
	}

	/**
	 * Decides on each resume whether to build the map, keep it, or leave location features off.
	 */
	public void onResume() {
		Common.outputMemoryLog(this);

		super.onResume();

		// GMS無いまたは利用できない場合はGPS機能を無効化
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			// Without usable Play services the map is not initialised and the GPS button is greyed
			// out and disabled.
			final ImageView gpsBtn = (ImageView) findViewById(R.id.gps);
			gpsBtn.setEnabled(false);
			gpsBtn.setImageResource(R.drawable.gps_gray);

		} else if (isFromToolButtons_) {
			// Coming back from the dialler, a browser or directions keeps the existing markers and
			// only closes the panel.
			isFromToolButtons_ = false;
			clearToolButton();

		} else {
			// Full rebuild, needed after any pause that cleared the map.
			initActivity();
		}
	}

	@Override
	public void onPause() {
		// Returns early when another activity was started from this screen, leaving map, markers
		// and cache in place for onResume.
		super.onPause();

		// インテントを発行した場合は何もしない
		if (isFromToolButtons_) return;

		// GoogleMapViewのクリア
		if (mapView_ != null) {
			// Markers and the map are dropped together, so markerMap_ never refers to markers from
			// an earlier build.
			mapView_.clear();
			mapView_ = null;
		}
		markerMap_.clear();

		if (imageLoader_ != null) {
			imageLoader_.clearCache();
		}

		// Last step of the cleanup, after the map, the markers and the image cache are released.
		Common.gcForLowSpec();
	}

	/**
	 * Always reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 戻るボタンのクリック処理
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the map and consumes the key; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 画面を閉じる
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
