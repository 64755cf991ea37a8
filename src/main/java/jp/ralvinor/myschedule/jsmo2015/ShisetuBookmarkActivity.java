/*
 * Shows one facility row from trn_sisetu, chosen by the "id" intent extra, as a detail screen: a
 * map with one marker, the name, address, phone, image and distance from the current location,
 * plus a MyList button that opens a popup for toggling the bookmark, opening the facility URL or
 * routing in Google Maps. onCreate only sets the layout, Context_ and imageLoader_. onResume
 * checks Play services and then runs initActivity. initActivity gets the map and calls
 * setOverlays, which loads the row and sets latitude_, longitude_ and bean_, before it wires the
 * buttons. editDistance and the popup handlers read those fields, so setOverlays must run before
 * them.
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class ShisetuBookmarkActivity extends FragmentActivity {
	/**
	 * Zoom used when centring on the facility; the GPS button's handler passes the literal 15
	 * instead of this constant.
	 */
	protected static final int MAP_INITIAL_ZOOM = 15;
	private GoogleMap mapView_;
	/**
	 * Maps marker id to trn_sisetu primary key; setOverlays clears it and puts the one marker it
	 * adds.
	 */
	private Map<String, Integer> markerMap_ = new HashMap<String, Integer>();
	/**
	 * Set by setOverlays and read by startMaps when the route popup item is chosen.
	 */
	private ShisetuInfoBean bean_;
	private int id_;
	private Button MyListBtn_;
	/**
	 * Stay 0.0 until setOverlays reads the row; editDistance and the marker position both use
	 * these pair values.
	 */
	private double latitude_ = 0.0;
	private double longitude_ = 0.0;
	private ImageLoader imageLoader_;
	private PopupList Popup_ = null;
	/**
	 * Application context set in onCreate, used by the click listeners to open database helpers
	 * and build the popup.
	 */
	private Context Context_ = null;

	/**
	 * Immutable holder whose coordinates are strings made by Double.toString, so startMaps can put
	 * them straight into the route URL.
	 */
	private class ShisetuInfoBean {
		private String sisetuName = "";
		private String latitude = "";
		private String longitude = "";

		public ShisetuInfoBean(String sisetuName, String latitude, String longitude) {
			this.sisetuName = sisetuName;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		public String getSisetuName() {
			return sisetuName;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getLongitude() {
			return longitude;
		}
	}


	/**
	 * Joins every category name for the facility in display_order, each followed by a space, e.g.
	 * "A B " for two rows; returns "" when there are none.
	 */
	protected String getRestCategoryName(int sisetuId, SQLiteDatabase db) {
		String category = "";
		Cursor cur = db.rawQuery("SELECT category_name FROM trn_rest_category " +
				"INNER JOIN mst_rest_category_name ON fk_mst_rest_category_name=pk_mst_rest_category_name " +
				"WHERE fk_trn_sisetu=? ORDER BY display_order",
				new String[] { Integer.toString(sisetuId) } );
		while (cur.moveToNext()) {
			category += cur.getString(0) + " ";
		}
		cur.close();
		return category;
	}


	/**
	 * 対象マーカーに関する情報をMapViewに反映します。
	 *
	 */
	protected void setOverlays(int id) {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this.getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = null;
		int sisetuId;
		String sisetuName = null;
		String address = null;
		String tel = null;
		String imgUrl = null;
		try {
			// The column reads below do not check the moveToNext result, so the caller must pass
			// an id that exists in trn_sisetu.
			cur = db.rawQuery("SELECT pk_trn_sisetu, sisetu_name, latitude, longitude, geodetic, address, tel, image_url FROM trn_sisetu WHERE pk_trn_sisetu=?", new String[]{ Integer.toString(id) });
			cur.moveToNext();

			// index walks the columns in SELECT order; adding or reordering a column in the query
			// means changing these reads to match.
			int index = 0;
			sisetuId = cur.getInt(index++);
			sisetuName = Common.toPlainText(cur.getString(index++));
			latitude_ = cur.getDouble(index++);
			longitude_ = cur.getDouble(index++);
			index ++;	// geodetic
			address = cur.getString(index++);
			tel = cur.getString(index++);
			imgUrl = cur.getString(index++);

		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		TextView title = (TextView)findViewById(R.id.title);
		title.setText(sisetuName);

		db.close();

		// Coordinates are stored as text, e.g. 35.68 becomes "35.68", for use in the route URL.
		bean_ = new ShisetuInfoBean(sisetuName, Double.toString(latitude_), Double.toString(longitude_));

		// setOverlays runs on every onResume through initActivity, so clearing first keeps markers
		// from stacking up across resumes.
		mapView_.clear();
		markerMap_.clear();
		MarkerOptions markerOp = new MarkerOptions();
		markerOp.position(new LatLng(latitude_,longitude_));
		Marker marker = mapView_.addMarker(markerOp);

		// markerとshisetuIdを対応づける
		markerMap_.put(marker.getId(), sisetuId);

		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude_, longitude_), MAP_INITIAL_ZOOM);
		mapView_.moveCamera(cu);

		// Filled now with either a distance or the unknown text, because the current location may
		// not be fixed yet; the listener set at the end updates it later.
		editDistance();

		// Address
		if (address != null && !"".equals(address.trim())) {
			((TextView)findViewById(R.id.textAddress)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.textAddress)).setText(address);
		} else {
			((TextView)findViewById(R.id.textAddress)).setVisibility(View.GONE);
		}

		// Tel
		TextView textTel = (TextView) findViewById(R.id.textTel);
		// A blank or whitespace-only number hides the field; tablets show plain black text, phones
		// show a blue, touch-highlighted, clickable number.
		if (tel != null && !"".equals(tel.trim())) {
			textTel.setVisibility(View.VISIBLE);
			if (Common.isTablet(this)) {
				// ＰＣ・タブレットでTEL番号部分に下線を引かない
				textTel.setTextColor(Color.BLACK);
				textTel.setText(tel);
			} else {
				// スマホでTEL番号部分のみ下線を引き、押されたら背面色を変える。
				textTel.setTextColor(Color.BLUE);
				// The text set here is what onClick later hands to Common.doTel, so its format
				// must be what doTel expects.
				textTel.setText(Common.getTelWithUnderLine(Common.getTelNo(tel)),TextView.BufferType.SPANNABLE);
				textTel.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// ACTION_DOWN paints orange and any other action (move, up, cancel)
						// restores white; returning false lets the click listener still receive
						// the tap.
						switch (motionEvent.getAction()){
						case MotionEvent.ACTION_DOWN :
							view.setBackgroundColor(getResources().getColor(R.color.orange));
							break;
						default:
							view.setBackgroundColor(getResources().getColor(R.color.white));
							break;
						}

						return false;
					}
				});
				textTel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// tel:xx-xxxx-xxxx形式の番号がテキストに入っている事を前提とする
						Common.doTel(ShisetuBookmarkActivity.this, ((TextView)v).getText().toString());
					}
				});
				((TextView) findViewById(R.id.textTelInfo)).setText(Common.getTelInfo(tel));
			}

		} else {
			// textTelInfo is only filled in the phone branch above, so it keeps its layout text
			// otherwise.
			textTel.setVisibility(View.GONE);
		}

		ImageView ImageView = (ImageView) findViewById(R.id.image);

		// Falls back to a bundled no-image file from MyResources.getImgPath when there is no URL
		// or Common.isConnected reports no network.
		if (imgUrl == null || "".equals(imgUrl) || Common.isConnected(this) != true) {
			String noImageFilePath = new File(MyResources.getImgPath(this),"noimage_facilities_nearby.png").getPath();
			Bitmap bp = BitmapFactory.decodeFile(noImageFilePath);
			ImageView.setImageBitmap(bp);
		}else{
			ImageView.setVisibility(View.VISIBLE);
			imageLoader_.DisplayImage(imgUrl, ImageView);
		}

		// Recomputes the distance text on every location update, replacing the unknown text once a
		// fix arrives.
		mapView_.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location arg0) {
				editDistance();
			}
		});
	}

	/**
	 * 現在位置と施設情報の距離編集
	 */
	private void editDistance() {

		//現在位置と施設情報の距離編集
		String m = null;
		// Without a fix there is no origin, so the unknown string is shown instead of a number.
		if (mapView_.getMyLocation() != null) {

			Location myPoint = mapView_.getMyLocation();
			LatLng point = new LatLng(latitude_, longitude_);
			// The distance is truncated to an int before formatting, e.g. 1234.7 gives "1234m".
			m = String.format("%dm", (int) Common.getDistance(
					myPoint.getLatitude(), myPoint.getLongitude(),
					point.latitude, point.longitude));

		} else {
			m = getString(ResourceConverter.convertId(R.string.ja_unknown));
		}

		String distance = getString(ResourceConverter.convertId(R.string.ja_distanceFromCurrentLocation)) + m;
		((TextView) findViewById(R.id.textDistance)).setText(distance);

	}

	/**
	 * Returns true only when an active network exists and reports connected; a null active network
	 * gives false.
	 */
	private boolean isConnected(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = conMgr.getActiveNetworkInfo();
		if (activeInfo != null ) {
			return conMgr.getActiveNetworkInfo().isConnected();
		} else {
			return false;
		}
	}

	/**
	 * Called from every onResume, so the map setup, database reads and listener registration are
	 * all redone each time the screen returns.
	 */
	private void initActivity() {

		// インテントデータの取得

		Intent intent = getIntent();
		// id(trn_sisetu.pk_trn_sisetu)
		id_ = intent.getExtras().getInt("id");
		mapView_ = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview)).getMap();
		
		
		// 通常の地図画像を表示する
		
		mapView_.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// 現在位置をGoogle Mapから表示させる
		
		mapView_.setMyLocationEnabled(true);
        
		// The built-in my-location button is off; the gps ImageView below takes its place.
		mapView_.getUiSettings().setMyLocationButtonEnabled(false);
		
		mapView_.getUiSettings().setRotateGesturesEnabled(false);
		
		mapView_.getUiSettings().setZoomControlsEnabled(false);
		
		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			finish();

		}

		/**
		 * 地図表示部へ当該マーカーの情報を設定
		 */
		this.setOverlays(id_);

		// onCreateDialog ignores the id, so 0 just shows the single map-warning dialog.
		if (isConnected(getApplicationContext()) == false) {
			showDialog(0);
		}

		// MyListボタン
		MyListBtn_ = (Button) findViewById(R.id.mylistbutton);
		// ボタン画像更新
		boolean regFlag = false;
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this.getApplicationContext());
		SQLiteDatabase db =null;

		try {
			db = helper.getReadableDatabase();
			// The type value 2 is passed to every BookmarkOther call here, so the read and update
			// calls refer to the same kind of bookmark.
			regFlag = BookmarkOther.isBookmarked(
					2,
					id_, db);
		}
		finally {

			if(db != null ){
				helper.close();
			}
		}

		// Button state 0 when bookmarked, 1 when not; onResume passes 2 when Play services are
		// missing.
		MyResources.setMyListBtnImageText(this, MyListBtn_,
		(regFlag == true) ? 0 : 1);

		// Bookmark state and URL are read again on each click, so the popup reflects changes made
		// since the screen opened.
		MyListBtn_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);

				try {
					SQLiteDatabase db = helper.getReadableDatabase();
					boolean regFlg = BookmarkOther.isBookmarked(
							2, // type
							id_, db);

					String url = getShisetuUrl(id_, db);
					boolean isUrl = (url != null && !url.equals(""))?true:false;

					SparseIntArray sparseResArray = new SparseIntArray();
					// Keys are the popup groups handled in getPopupListListener: 0 for the
					// bookmark toggle (value 1 if already bookmarked, else 0), 5 for the URL only
					// when one exists, and 6 for the route, which is always added.
					if(regFlg == true ){
						sparseResArray.append(0, 1);

					}else{
						sparseResArray.append(0, 0);
					}
					if(isUrl){
						sparseResArray.append(5, 2);
					}
					sparseResArray.append(6, 2);

					// Closed before the popup is shown; the finally block closes it again on the
					// error path.
					helper.close();

					Popup_ = new PopupList(Context_, MyListBtn_, sparseResArray);

					Popup_.setClickListener(getPopupListListener());
					Popup_.show();

				}finally{
					if(helper != null){
						helper.close();
					}
				}
			}
		});


		//GPSアイコン
		final ImageView gpsBtn  = (ImageView) findViewById(R.id.gps);
		gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps));
		// Swaps to the tapped image on ACTION_DOWN and back on any other action; returning false
		// keeps the click listener working.
		gpsBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN :
					gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps_tap));
					break;
				default:
					gpsBtn.setImageResource(ResourceConverter.convertId(R.drawable.gps));
					break;
				}

				return false;
			}
		});

		gpsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Centres on the user only when GPS is allowed and a fix exists; otherwise it
				// shows the position-settings dialog.
				if(Common.isAllowedGPS(getApplicationContext()) && mapView_!= null 
					&& mapView_.getMyLocation() != null){
					
					Location location = mapView_.getMyLocation();
					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15);
					mapView_.moveCamera(cu);
					
				}else{
					Common.showDialog(ShisetuBookmarkActivity.this,
										getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionTitle)),
										getString(ResourceConverter.convertId(R.string.ja_confirmSettingPositionDetail)));
				}
				
				
				
			}
		});
		
	}

	/**
	 * The group number picks the action; position is not used.
	 */
	private PopupListOnItemClickListener getPopupListListener() {

		PopupListOnItemClickListener popupListOnItemClickListener = new PopupListOnItemClickListener() {

			@Override
			public void onItemClick(int group, int position) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);

				SQLiteDatabase db = null;
				switch (group) {

				case 0:
					/*
					 * // 0：マイリスに追加する／マイリストを削除する
					 */
					try {
						// After toggling, the state is read again so the toast and button image
						// show the new state rather than the old one.
						db = helper.getWritableDatabase();
						BookmarkOther.updateBookmark(2, id_ , db);
						Common.setRefreshForBookmark(ShisetuBookmarkActivity.this);

						boolean regFlg = BookmarkOther.isBookmarked(
								2,	// type
								id_,  db);

						MyResources.showRegDelToast(Context_, regFlg);
						if(regFlg){
							MyResources.setMyListBtnImageText(
							ShisetuBookmarkActivity.this, MyListBtn_,
							0);
						}else{
							MyResources.setMyListBtnImageText(
							ShisetuBookmarkActivity.this, MyListBtn_,
							1);
						}

					}finally{
						if(db != null){
							helper.close();
						}
					}

					break;

				// Group 5 is only offered when the URL is non-empty, so a URL is normally present
				// here.
				case 5:
					/*
					 * 施設情報のURLに対して、インテントを発行する
					 */
					try {
						db = helper.getWritableDatabase();
						String url = getShisetuUrl(id_, db);
						startMyActivity(url);
					}finally{
						if(db != null){

							helper.close();
						}
					}
					break;

				case 6:
					/**
					 * 位置情報のON/OFF判定を行い、ONの場合は経路を表示する。
					 */
					if (Common.isAllowedGPS(Context_) && mapView_.getMyLocation() != null) {
						startMaps(bean_);
					} else {
						Common.showDialog(
								ShisetuBookmarkActivity.this,
								getString(
										ResourceConverter
												.convertId(R.string.ja_confirmSettingPositionTitle)),
								getString(
										ResourceConverter
												.convertId(R.string.ja_confirmSettingPositionDetail)));
					}
					break;

				default:
					break;
				}
			}
		};
		return popupListOnItemClickListener;
	}

	/**
	 * Returns "" when no row matches; a NULL url column comes back as null from getString, which
	 * the popup builder also treats as no URL.
	 */
	private String getShisetuUrl(int id , SQLiteDatabase db){
		Cursor cur = null;
		try{
			cur = db.rawQuery("SELECT url FROM trn_sisetu WHERE pk_trn_sisetu=?", new String[]{ Integer.toString(id) });

			if(cur.moveToNext()){
				return cur.getString(0);
			}else{
				return "";
			}
		}finally{
			if(cur != null){
				cur.close();
			}
		}
	}

	/**
	 * Hands the URI to whatever app handles ACTION_VIEW for it.
	 */
	private void startMyActivity(String strUrl) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strUrl));
		startActivity(intent);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Builds a directions URL from the current location to the facility, e.g.
	 * saddr=35.0,139.0&daddr=35.68,139.76.
	 */
	private void startMaps(ShisetuInfoBean bean) {

		String strUrl = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
				Double.toString(mapView_.getMyLocation().getLatitude()),
				Double.toString(mapView_.getMyLocation().getLongitude()),
				bean.getLatitude(),	bean.getLongitude());
		startMyActivity(strUrl);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shisetu_bookmark_view);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		// The application context is kept so the listeners do not depend on this activity's view
		// context.
		Context_ = this.getApplicationContext();
		imageLoader_ = new ImageLoader(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same no-network map warning whatever id is passed; the OK button's listener
		// is empty, so pressing it only dismisses the dialog.
		super.onCreateDialog(id);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(ResourceConverter.convertId(R.string.ja_canNotShowCorrectlyMapTitle)));
		dialogBuilder.setMessage(getString(ResourceConverter.convertId(R.string.ja_canNotShowCorrectlyMapDetail)));
		dialogBuilder.setPositiveButton(getString(ResourceConverter.convertId(R.string.ja_ok)), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return dialogBuilder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only when Play services are available is the detail area shown and the map set up;
		// otherwise the detail is hidden and the button is set to state 2.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS){
			findViewById(R.id.shisetuDetail).setVisibility(View.VISIBLE);
			initActivity();
		}else{

			findViewById(R.id.shisetuDetail).setVisibility(View.GONE);
			Button btnMyList = (Button) findViewById(R.id.mylistbutton);
			MyResources.setMyListBtnImageText(this, btnMyList, 2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The cache is emptied on pause; the next onResume runs setOverlays again and reloads the
		// image.
		if (imageLoader_ != null) {
			imageLoader_.clearCache();
		}
	}

	// ---ハードウェアの戻るボタン押下時
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends this activity directly and returns true so default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 戻るボタン押下時
		{
			finish();
			return true;
		}
		// Other keys are passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
