/*
 * Shows a venue or floor map image inside a WebView and drops animated pin markers on the chosen
 * venue's coordinates. onCreate picks the image from the "zumenId" extra (0 means the whole venue,
 * otherwise that floor). When a "pkMstKaijo" extra is present, editPinInfo reads pin positions
 * from SQLite and precomputes a zoom, a target scroll offset and a list of JavaScript calls.
 * createWebView then loads HTML built by getHtml, and CustomClient.onPageFinished scrolls and runs
 * those calls. The previous/next buttons restart the activity on a neighbouring floor, while the
 * venue dialog rebuilds the pins and the WebView in place.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.DataRetrieveUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 会場/会場セッション画像のアクティビティ
 *
 */
public class KaijoKaisaiSessionImageActivity extends Activity {

	/**
	 * 会場全体フォーマット
	 */
	private final static String VENUE_FORMAT = "place_all_ja.png";

	/**
	 * フロア別フォーマット
	 */
	private final static String FLOOR_FORMAT = "place_all_%02d_ja.png";

	/**
	 * 図面を表示するWebView
	 */
	private WebView webView_ = null;

	/**
	 * 図面ID(フロアNo)
	 */
	private int zumenId_ = 0;

	/**
	 * 会場No.
	 */
	private int no_ = 0;

	/**
	 * When this is 99, getHtml leaves out the pin click handler, so pins cannot open the session
	 * list.
	 */
	private int pkMstNittei_ = 0;

	/**
	 * 会場のプルダウンダイアログ
	 */
	private AlertDialog kaijoDialog_ = null;

	/**
	 * 会場のアダプタ
	 */
	private ArrayAdapter<String> kaijoAdapter_ = null;

	/**
	 * 会場選択ダイアログの会場リスト
	 */
	private List<Kaijo> pkMstKaijoList_ = null;

	/**
	 * Ordered "javascript:" URLs built by editPinInfo. While this is null or empty, onPageFinished
	 * neither scrolls nor draws pins.
	 */
	private List<String> scriptList_ = null;

	/**
	 * フロア表示可リスト
	 */
	private List<Integer> zumenList_ = null;

	/**
	 * フロア表示可リストのインデックス
	 */
	private int zumenIdx_ = 0;

	/**
	 * ロードの終了検知
	 */
	private boolean isOnPageFinished_ = false;

	/**
	 * アクティビティが生成された時に呼び出される
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Reading the extras and the layout below relies on the language being set first, because
		// ResourceConverter maps every string, drawable and file name.
		super.onCreate(savedInstanceState);

		// 設定言語に応じたリソースの出し分けを実施
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		final String strFormat;

		Bundle extras = getIntent().getExtras();

		// A missing key reads as 0, which selects the whole-venue image.
		zumenId_ = extras.getInt("zumenId");

		// For example, zumenId_ 3 gives "place_all_03_ja.png" before ResourceConverter converts
		// it. VENUE_FORMAT has no placeholder, so the number is ignored.
		if (zumenId_ == 0) {
			strFormat = VENUE_FORMAT;
		} else {
			strFormat = FLOOR_FORMAT;
		}
		File mapFile = new File(
			MyResources.getImgPath(this), 
			String.format(ResourceConverter.convertFile(strFormat), zumenId_)
		);
		
		if (mapFile.exists()) {
			// The layout must be set before editPinInfo and editZumenInfo, since both look up the
			// prepage and nextpage buttons.
			setContentView(R.layout.kaijo_session_image_view);
			if (extras.containsKey("pkMstKaijo")) {
				no_ = extras.getInt("pkMstKaijo");
				// A false result means editPinInfo has already swapped in the no_map layout.
				// Returning stops the header and WebView setup from looking up views that layout
				// lacks.
				if (!editPinInfo()) {
					return;
				}
			}
			if (extras.containsKey("pkMstNittei")) {
				pkMstNittei_ = extras.getInt("pkMstNittei");
			}
			setHeader(this);
			// editPinInfo has already called this when a venue was given. Calling it again here
			// sets up the floor buttons when no venue was given.
			editZumenInfo();
			createWebView(mapFile.getPath());
		} else {
			setContentView(R.layout.error_message);
			((TextView) (findViewById(R.id.TextView01)))
					.setText(ResourceConverter.convertId(R.string.ja_noMapFile));
		}
	}

	public void onResume() {
		super.onResume();
		// showSessionByKaijo sets the moving flag before it opens the session list. Clearing it on
		// return lets a pin tap work again.
		if (webView_ != null) {
			if (webView_ instanceof TouchableWebView) {
				((TouchableWebView) webView_).setMoving(false);
			}
		}
	}

	/**
	 * 画像(Web)を表示
	 * 
	 * @param mapFilePath
	 *            マップファイルのパス
	 */
	private void createWebView(String mapFilePath) {
		int visibility = View.VISIBLE;

		// The whole-venue image uses a plain WebView with the header and floor buttons hidden.
		// Floor images get the touch-aware subclass that showSessionByKaijo checks.
		if (zumenId_ == 0) {
			webView_ = new WebView(this);
			visibility = View.GONE;
		} else {
			webView_ = new TouchableWebView(this, zumenId_, false);
		}

		findViewById(R.id.header).setVisibility(visibility);
		findViewById(R.id.moveButtons).setVisibility(visibility);

		webView_.setVerticalScrollbarOverlay(true);
		webView_.getSettings().setBuiltInZoomControls(true);
		webView_.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView_.getSettings().setUseWideViewPort(true);
		webView_.getSettings().setLoadWithOverviewMode(true);
		webView_.getSettings().setJavaScriptEnabled(true);
		webView_.addJavascriptInterface(new JavaScriptInterface(this),
				"Android");
		webView_.setWebViewClient(new CustomClient());

		// Both -1 values mean MATCH_PARENT, so the map fills the container.
		webView_.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// Using the image directory as the base URL lets the relative 'pin.png' in the generated
		// HTML resolve there.
		webView_.loadDataWithBaseURL("file://"
				+ MyResources.getImgPath(this).getPath() + "/",
				getHtml(mapFilePath), "text/html", "UTF-8", "about:blank");

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		// This clears any earlier WebView, so reloading from the venue dialog replaces the map
		// instead of stacking a second one.
		linearLayout.removeAllViews();

		// ズームの初期値を設定
		// ・画面の幅 * 100 / 画像の幅
		BitmapFactory.Options mapOptions = new BitmapFactory.Options();
		// Only the image bounds are decoded, filling outWidth without loading pixels.
		mapOptions.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(mapFilePath, mapOptions);
		} catch (OutOfMemoryError e) {
			System.gc();
			BitmapFactory.decodeFile(mapFilePath, mapOptions);
		}
		// Initial zoom is a percentage. For example, a 720 px display and a 1440 px image give
		// 720*100/1440 = 50.
		webView_.setInitialScale(Common.getDisplayWidth(this) * 100
				/ mapOptions.outWidth);
		linearLayout.addView(webView_);
	}

	private String getHtml(String mapFilePath) {
		StringBuilder sBldr = new StringBuilder();

		sBldr.append("<html><head><script type='text/javascript'>");
		sBldr.append("var pins = new Array();");
		sBldr.append("var writePin = function(no, x, y, scale) {");
		sBldr.append("pins[no] = document.createElement('img');");
		sBldr.append("pins[no].src = 'pin.png';");
		// Pin size is divided by the zoom so it stays 40x63 on screen. At scale 50 the pin is
		// 80x126 page pixels.
		sBldr.append("pins[no].style.width = 40 / (scale / 100);");
		sBldr.append("pins[no].style.height = 63 / (scale / 100);");
		sBldr.append("pins[no].style.position = 'absolute';");
		sBldr.append("pins[no].style.left = x - (20 / (scale / 100));");
		// The pin starts just above the page, its top set to minus its height.
		sBldr.append("pins[no].style.top = - 63 / (scale / 100);");
		// The two height terms cancel, so distans equals y. Translating by it puts the pin's
		// bottom tip at y.
		sBldr.append("pins[no].distans = y - (63 / (scale / 100)) - (-63 / (scale / 100)) + 'px';");
		sBldr.append("pins[no] = document.body.appendChild(pins[no]);};");
		sBldr.append("var count = 0;");
		sBldr.append("var dropPin = function(no) {");
		// count is shared by all pins, so only the first dropPin call waits 500 ms and retries.
		// Later calls animate at once.
		sBldr.append("if (count == 0) {");
		sBldr.append("count++;setTimeout(function(){dropPin(no)}, 500);return;}");
		// The tap handler is added only on floor maps and only when pkMstNittei_ is not 99. It
		// calls the "Android" object registered in createWebView.
		if (zumenId_ > 0) {
			if (pkMstNittei_ != 99) {
				sBldr.append("pins[no].addEventListener('click', "
						+ " function() {Android.showSessionByKaijo()}, true);");
			}
		}
		sBldr.append("pins[no].style.webkitTransitionDuration = '500ms';");
		sBldr.append("pins[no].style.webkitTransform = 'translate(0px, ' + pins[no].distans + ')'; };");
		sBldr.append("var hidePin = function() {");
		// Hides every pin already written to the pins array.
		sBldr.append("for (var i = 0; i < pins.length; i++) {");
		sBldr.append("pins[i].style.display = 'none';");
		sBldr.append("}");
		sBldr.append("};");
		sBldr.append("</script></head><body style='margin:0px;'>");
		sBldr.append("<img src='file://");
		sBldr.append(mapFilePath);
		sBldr.append("' /></body></html>");

		return sBldr.toString();
	}

	/**
	 * 会場一覧を表示
	 */
	private void showKaijoList() {
		pkMstKaijoList_ = new ArrayList<Kaijo>();
		List<String> kaijoNameList = new ArrayList<String>();
		Cursor cursor = null;
		int selectIdx = 0;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "";
		String ePosterKaijo = "";
		try {
			// This CSV string is inserted into the NOT IN list below, so the venues it names are
			// left out of the dialog.
			ePosterKaijo = DataRetrieveUtil.getPkMstKaijoEPosterCSVString(getApplicationContext());

			// 開催地の取得
			sql = String.format(
					"SELECT DISTINCT mst_kaijo.pk_mst_kaijo, mst_kaijo.kaijo_name, mst_kaijo_zahyo.zumen_no, "
							+ "mst_kaijo.map_file FROM mst_kaijo_zahyo INNER JOIN mst_kaijo ON "
							+ "mst_kaijo_zahyo.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo "
							+ "WHERE mst_kaijo.pk_mst_kaijo NOT IN(%s) AND "
							+ "mst_kaijo_zahyo.zumen_no BETWEEN 1 AND 99 "
							+ "ORDER BY mst_kaijo.pk_mst_kaijo",
							ePosterKaijo);
			cursor = db.rawQuery(sql, null);

			// Because of DISTINCT, a venue listed on several floors yields one row per floor.
			// selectIdx then ends on the last row matching no_.
			while (cursor.moveToNext()) {
				// マップファイルを持っていない場合は除外
				if (cursor.getString(3) != null
						&& !"".equals(cursor.getString(3))) {
					pkMstKaijoList_.add(new Kaijo(cursor.getInt(0), cursor.getInt(2)));
					kaijoNameList.add(cursor.getString(1));
					if (no_ == cursor.getInt(0)) {
						selectIdx = pkMstKaijoList_.size() - 1;
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// With no venues left after filtering, no dialog is shown.
		if (kaijoNameList.size() != 0) {
			kaijoAdapter_ = new ArrayAdapter<String>(this,
					R.layout.spinner_dropdown_item, kaijoNameList);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(ResourceConverter.convertId(R.string.ja_prompt_kaijo)));
			builder.setSingleChoiceItems(kaijoAdapter_, selectIdx,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							kaijoDialog_.dismiss();
							no_ = pkMstKaijoList_.get(which).getPkMstKaijo();
							zumenId_ = pkMstKaijoList_.get(which).getZumenNo();
							// Resetting this lets the picture listener scroll once more on the
							// page about to load.
							isOnPageFinished_ = false;
							// This rebuilds scriptList_, the scroll target and the floor buttons
							// for the newly chosen venue before the page reloads.
							editPinInfo();
							// Selections always come from floors 1 to 99, so the floor file format
							// is used here rather than the whole-venue one.
							File mapFile = new File(
								MyResources.getImgPath(KaijoKaisaiSessionImageActivity.this), 
								String.format(
										ResourceConverter.convertFile(FLOOR_FORMAT), 
										zumenId_
								)
							);
							createWebView(mapFile.getPath());
						}
					});
			kaijoDialog_ = builder.create();
			kaijoDialog_.show();
		}
	}

	/**
	 * 図面情報の変換
	 */
	private void editZumenInfo() {
		// The list holds the distinct floor numbers in ascending order, so list order is prev/next
		// order.
		zumenList_ = new ArrayList<Integer>();
		Cursor cursor = null;
		int idx = 0;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();

		try {
			cursor = db.rawQuery("SELECT DISTINCT mst_kaijo_zahyo.zumen_no "
					+ "FROM mst_kaijo_zahyo INNER JOIN mst_kaijo ON "
					+ "mst_kaijo_zahyo.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo "
					+ "WHERE mst_kaijo_zahyo.zumen_no BETWEEN 1 AND 99 "
					+ "ORDER BY mst_kaijo_zahyo.zumen_no", null);

			while (cursor.moveToNext()) {
				zumenList_.add(cursor.getInt(0));

				// If zumenId_ is not in the list (for example 0), zumenIdx_ keeps its earlier
				// value.
				if (cursor.getInt(0) == zumenId_) {
					zumenIdx_ = idx;
				}
				idx++;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		ImageView prev = (ImageView) findViewById(R.id.prepage);
		prev.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The button shows its tapped image on press and reverts on any other action.
				// Returning false lets the click listener still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_prev_tap));
					break;
				default:
					((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_prev));
					break;
				}
				return false;
			}
		});
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restartActivity(zumenIdx_ - 1);
			}
		});

		// For example, with floors [1, 2, 5] and zumenId_ 2, zumenIdx_ is 1 and both buttons are
		// enabled. Next then restarts on floor 5.
		if (zumenList_ != null && zumenList_.size() > 1 && zumenIdx_ != 0) {
			prev.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev));
			prev.setEnabled(true);
		} else {
			prev.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev_gray));
			prev.setEnabled(false);
		}

		ImageView next = (ImageView) findViewById(R.id.nextpage);
		next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_next_tap));
					break;
				default:
					((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_next));
					break;
				}
				return false;
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restartActivity(zumenIdx_ + 1);
			}
		});

		if (zumenList_ != null && zumenList_.size() > 1
				&& zumenIdx_ != zumenList_.size() - 1) {
			next.setImageResource(ResourceConverter.convertId(R.drawable.btn_next));
			next.setEnabled(true);
		} else {
			next.setImageResource(ResourceConverter.convertId(R.drawable.btn_next_gray));
			next.setEnabled(false);
		}
	}

	/**
	 * 画面を切り替える
	 * 
	 * @param zumenIdx
	 *            フロアのインデックス
	 */
	private void restartActivity(int zumenIdx) {
		// The new instance gets only "zumenId". With no "pkMstKaijo" it skips editPinInfo, so it
		// shows no pins.
		finish();
		Intent intent = new Intent(this,
				KaijoKaisaiSessionImageActivity.class);
		intent.putExtra("zumenId", zumenList_.get(zumenIdx));
		startActivity(intent);
	}

	/**
	 * ピンの情報を設定
	 */
	private boolean editPinInfo() {
		// DBからデータを取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
				getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();

		Cursor cursor = mDB.query("mst_kaijo", new String[] { "map_file" },
				"pk_mst_kaijo=?", new String[] { String.valueOf(no_) }, null,
				null, null);
		// The first row of the venue gives the map file name, which decides below whether a pin
		// map exists.
		cursor.moveToNext();
		String mapFileName = cursor.getString(0);
		cursor.close();

		if (mapFileName != null && !"".equals(mapFileName)) {
			// Only type 1 pins are drawn. Their coordinates are image pixels at 100% zoom.
			cursor = mDB.query("mst_pin_zahyo", new String[] { "x", "y" },
					"fk_mst_kaijo=? AND type=1",
					new String[] { String.valueOf(no_) }, null, null, null);
			int[] position_x = new int[cursor.getCount()];
			int[] position_y = new int[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				position_x[i] = (int) (cursor.getInt(0) * 1.0f);
				position_y[i] = (int) (cursor.getInt(1) * 1.0f);
				i++;
			}
			cursor.close();
			mDB.close();

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();

			// 画像サイズはプリファレンスにキャッシュする
			SharedPreferences pref = getSharedPreferences("imageSize", 0);
			// A width of 0 means the size is not cached yet. The image is then measured once and
			// both values are stored under the map file name.
			int imageWidth = pref.getInt(mapFileName + "_width", 0);
			int imageHeight = pref.getInt(mapFileName + "_height", 0);
			if (imageWidth == 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Every dot in the name gets "_ja." in its place, so "hall.png" becomes
				// "hall_ja.png" before ResourceConverter converts it.
				BitmapFactory.decodeFile(
						new File(
							MyResources.getImgPath(this), 
							ResourceConverter.convertFile(mapFileName.replace(".", "_ja."))
						).getPath(), 
						options
				);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(mapFileName + "_width", imageWidth);
				editor.putInt(mapFileName + "_height", imageHeight);
				editor.commit();
			}
			// Same zoom formula as createWebView, so pin coordinates scale as the image does.
			// Example: display width 720 and image width 1440 give 50.
			int initialScale = disp.getWidth() * 100 / imageWidth;

			// 最初のピンが画面中央にくるようにスクロール位置を計算（範囲外は補正）
			int scroll_y = position_y.length > 0 ? position_y[0] * initialScale / 100 : 0;
			// Centres the first pin on screen. At scale 50, pin y 800 and display height 1000, the
			// target is 400 - 500 = -100.
			scroll_y_final = scroll_y - disp.getHeight() / 2;
			MaxScroll_y_ = imageHeight * initialScale / 100
					- disp.getHeight();

			// Near the bottom the target is pinned to MaxScroll_y_. Continuing the example, image
			// height 3000 gives 1500 - 1000 = 500.
			if (scroll_y_final + disp.getHeight() >= imageHeight * initialScale / 100) {
				scroll_y_final = MaxScroll_y_;
			}
			// This runs after the bottom clamp, so a negative target or a negative MaxScroll_y_
			// (image shorter than the screen) ends as 0.
			if (scroll_y_final < 0) {
				scroll_y_final = 0;
			}

			// hidePin runs first, then a writePin/dropPin pair per pin. The index i becomes the
			// pins[] key in the page script.
			scriptList_ = new ArrayList<String>();
			scriptList_.add("javascript:hidePin()");
			for (i = 0; i < position_x.length; i++) {
				scriptList_
						.add(String
								.format("javascript:writePin(%d, %d, %d, %d)",
										i, position_x[i], position_y[i],
										initialScale));
				scriptList_.add(String.format("javascript:dropPin(%d)", i));
			}

			// The floor buttons are refreshed here too, so that changing the venue in the dialog
			// updates prev/next for its floor.
			editZumenInfo();
			
			return true;
		} else {
			mDB.close();
			setContentView(R.layout.no_map);
			((TextView) (findViewById(R.id.TextView01)))
					.setText(ResourceConverter.convertId(R.string.ja_noKaijoMapFile));
			return false;
		}
	}

	/**
	 *  一部下降されるのでスクロールに加える高さを計算する
	 *  
	 *  @return スクロールの高さ
	 */
	private int getScrollHeightForSomeNearBottoms() {
		// ヘッダーとフッタの高さを計算
		final int STATUS_BAR_HEGHT_DIP = Common.getStatusBarHeight();
		// The status bar height is scaled through Common.scale so it can be added to the pixel
		// heights of the header and footer.
		int statusbarheight = Common.scale(KaijoKaisaiSessionImageActivity.this, STATUS_BAR_HEGHT_DIP);
		int headerheight = ((LinearLayout) findViewById(R.id.header)).getHeight();
		int footerheight = ((LinearLayout) findViewById(R.id.moveButtons)).getHeight();
		// Extra height is added only when the target was clamped to a positive bottom limit, so
		// that the end of the image can scroll clear of the header, footer and status bar.
		return (MaxScroll_y_ > 0 && scroll_y_final >= MaxScroll_y_) ?
				(headerheight + footerheight + statusbarheight) : 0;
	}

	/**
	 * Scroll target set by editPinInfo and read by both scroll calls in CustomClient.
	 */
	private int scroll_y_final;
	private int MaxScroll_y_ = 0;
	private class CustomClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			// With no pins computed, the page is left at its default scroll position.
			if (scriptList_ == null || scriptList_.size() == 0) {
				return;
			}

			scrollToPin();

			// スクロール実施
			view.scrollTo(0, scroll_y_final + getScrollHeightForSomeNearBottoms());

			// Scripts run in list order, so hidePin goes first and each pin is written before it
			// is dropped.
			for (String script : scriptList_) {
				view.loadUrl(script);
			}
		}

		/**
		 * 補足：WEBView内のスクロールはviewのロード時・遷移時にリセットされる
		 * 必ず正しい値になるはずだが、pictureListenerを用いてより正しい値が設定されるように実装
		 */
		private void scrollToPin() {
			webView_.setPictureListener(new WebView.PictureListener() {
				@Override
				public void onNewPicture(WebView view, Picture picture) {
					// The guard allows a single scroll per load. The venue dialog resets it before
					// reloading.
					if (!isOnPageFinished_) {
						isOnPageFinished_ = true;
						// スクロール実施
						view.scrollTo(0, scroll_y_final + getScrollHeightForSomeNearBottoms());
					}
				}
			});

			try {
				// This pauses the calling thread for 100 ms before onPageFinished goes on to
				// scroll and run the scripts.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// 処理なし
			}
		}
	}

	/**
	 * Registered as "Android" in createWebView, so the pin tap handler in getHtml can call
	 * showSessionByKaijo.
	 */
	class JavaScriptInterface {
		Context context_;

		JavaScriptInterface(Context context) {
			context_ = context;
		}

		public void showSessionByKaijo() {
			if (webView_ instanceof TouchableWebView) {
				// Setting the moving flag before starting the list stops repeated taps from
				// opening it twice. onResume clears the flag.
				if (!((TouchableWebView) webView_).isMoving()) {
					final Intent intent = new Intent(context_,
							KaijoKaisaiSessionListActivity.class);
					// The venue number is passed as a String, not an int.
					intent.putExtra("kaijoNo", Integer.toString(no_));
					((TouchableWebView) webView_).setMoving(true);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 会場
	 */
	private class Kaijo {

		/**
		 * Pairs one dialog row's venue key with its floor number, so a selection can set both no_
		 * and zumenId_.
		 */
		private int pkMstKaijo_ = 0;

		private int zumenNo_ = 0;

		private Kaijo(int pkMstKaijo, int zumenNo) {
			pkMstKaijo_ = pkMstKaijo;
			zumenNo_ = zumenNo;
		}

		private int getPkMstKaijo() {
			return pkMstKaijo_;
		}

		private int getZumenNo() {
			return zumenNo_;
		}
	}

	private void setHeader(final Activity activity) {
		final ImageView leftBtn = (ImageView) findViewById(R.id.headerlefticon);

		//ホームボタンのイベント設定
		MyResources.setHomeIconClick(activity, leftBtn);

		//ヘッダーのタイトル設定
		final int resId = ResourceConverter.convertId(R.string.ja_floorList);
		((TextView) findViewById(R.id.headertitle))
				.setText(resId);

		// The right header icon opens the venue selection dialog.
		setHeaderRightIcon();
	}

	private void setHeaderRightIcon() {
		// 会場選択ボタン→レイアウト上のIDは「headerrighticon」
		final int mapSearchId = ResourceConverter.convertId(R.drawable.map_search);
		final int mapSearchTapId = ResourceConverter.convertId(R.drawable.map_search_tap);
		final ImageView selectKaijo = (ImageView) findViewById(R.id.headerrighticon);
		selectKaijo.setImageResource(mapSearchId);
		// Press and release swap the icon images. Returning false lets the click still reach
		// showKaijoList.
		selectKaijo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setImageResource(mapSearchTapId);
					break;
				default:
					((ImageView) v).setImageResource(mapSearchId);
					break;
				}
				return false;
			}
		});
		selectKaijo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKaijoList();
			}
		});
	}
}
