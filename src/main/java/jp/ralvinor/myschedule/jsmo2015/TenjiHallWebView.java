/*
 * Shows a hall map image in a web view, turns a tap into an exhibitor found in the database, drops
 * a pin with page JavaScript and opens a popup that leads to the exhibitor's detail screen.
 * touchedAction matches tap pixels against area rectangles and hands the area number to
 * executePin, which reads the exhibitor row, records a scroll target, builds popupWindow_ and
 * posts its display. setTenjiArea or executePin set scrollToX_ and scrollToY_, which scrollToArea
 * applies once after the first draw. Each method that reads the database opens and closes its own
 * connection.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.io.File;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;
import jp.ralvinor.myschedule.jsmo2015.util.TenjiUtil;

/**
 * ヒロマイメージ表示ＷｅｂＶｉｅｗ
 *
 */
public class TenjiHallWebView extends TouchableWebView  {
	private int initialScale_;
	private Activity activity_;
	private LayoutInflater layoutInflater_;
	/**
	 * Becomes true after the first picture callback, so the area scroll happens once and later
	 * redraws do not move the view.
	 */
	private boolean scrolled_;
	/**
	 * Replaced on each executePin; dismissed on the next tap and when the view is detached.
	 */
	private PopupWindow popupWindow_;
	private int scrollToX_;
	private int scrollToY_;
	private int imageWidth_;
	private int imageHeight_;
	private ImageLoader imageLoader_;

	public TenjiHallWebView(Context context, int initialScale,
			LayoutInflater layoutInflater, int imageWidth, int imageHeight) {
		super(context, 100, false);
		scrolled_ = false ;
		scrollToX_ = 0;
		scrollToY_ = 0;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity_ = (Activity) context;
		initialScale_ = initialScale;
		layoutInflater_ = layoutInflater;
		imageWidth_ = imageWidth;
		imageHeight_ = imageHeight;
		imageLoader_ = new ImageLoader(context);
	}

	// ヒロマイメージのタップイベント処理
	@Override
	protected void touchedAction(int x, int y) {
		// タップされたピクセルの座標
		String sx = Integer.toString(x);
		String sy = Integer.toString(y);
		// Hides any earlier pin before the new tap is looked up, so at most one pin shows even
		// when the tap hits no area.
		loadUrl("javascript:hidePin();");

		// 展示会タップ時処理
		// ポップアップメニュー表示していれば閉じる
		if (popupWindow_ != null && popupWindow_.isShowing()) {
			popupWindow_.dismiss();
		}

		// DB取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity_);
		SQLiteDatabase mDB = helper.getReadableDatabase();

		// 地図の座標と画面の座標を比較して、該当するホール・展示会を特定
		Cursor cursor = mDB.query("mst_kaijo_zahyo",
				new String[] { "fk_mst_kaijo" },
				"zumen_no=100 AND x1<=? AND ?<=x2 AND y1<=? AND ?<=y2",
				new String[] { sx, sx, sy, sy }, null, null, null);

		// 会場を取得する
		int kaijoNo = 0;
		// No match leaves kaijoNo at 0, which here means no area, so nothing else happens.
		if (cursor.moveToNext()) {
			kaijoNo = cursor.getInt(0);
		}
		cursor.close();
		mDB.close();

		if(kaijoNo != 0){
			// The real tap coordinates are passed, so the pin goes exactly where the user touched.
			executePin(kaijoNo, x, y);
		}
	}

	public void executePin(int kaijoNo, int x, int y){
		// DB取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(activity_);
		SQLiteDatabase mDB = helper.getReadableDatabase();

		//存在しないピンの場合は処理を終わる
		if(kaijoNo == 0 && x==0 && y ==0){
			mDB.close();
			return;
		}
		//ピンの座標を取得
		Integer kaijo = null;
		Integer position_x = null;
		Integer position_y = null;
		// Coordinates (0, 0) mean the caller has no position, so the stored type=2 pin position
		// for the area is used instead.
		if(x == 0 && y==0){
			Cursor cursorKaijo = mDB.query("mst_pin_zahyo",
					new String[] { "fk_mst_kaijo" ,"x","y"},"fk_mst_kaijo=? AND type=2",new String[] { Integer.toString(kaijoNo)}, null, null, null);
			cursorKaijo.moveToFirst();
			kaijo = cursorKaijo.getInt(0);
			position_x = cursorKaijo.getInt(1);
			position_y = cursorKaijo.getInt(2);
			cursorKaijo.close();
		}else{
			kaijo = kaijoNo;
			position_x = x;
			position_y = y;
		}

		if(kaijo == null ||  position_x == null || position_y == null){
			mDB.close();
			return;
		}

		// 展示会テーブルから情報を取得
		Cursor cursorExhibitor = mDB.query("trn_exhibitor",
				new String[] { "company","area","logo_url","booth"},
				"pk_trn_exhibitor=?",
				new String[] { String.valueOf(kaijo) },
				null, null, null);
		cursorExhibitor.moveToFirst();
		String name = cursorExhibitor.getString(0);
		String areaName = cursorExhibitor.getString(1);
		String logo = cursorExhibitor.getString(2);
		String booth = cursorExhibitor.getString(3);

		// ブックマークテーブルからブックマーク状態を取得
		Integer bookmark = BookmarkOther.isBookmarked(1,
				kaijo.intValue(), mDB) ? 1 : 0;
		cursorExhibitor.close();

		// ピンを立てる
		scrollToX_ = position_x;
		// The scroll target is the pin's y if it lies below the first screen height, else half of
		// it; with a default height of 500, y=800 gives 800 and y=300 gives 150.
		if (getDefaultWebViewHeight() < position_y) {
			scrollToY_ = position_y;
		} else {
			scrollToY_ = position_y / 2;
		}

		loadUrl(String.format("javascript:writePin(%d, %d, %d)",position_x,position_y,initialScale_));
		loadUrl("javascript:dropPin();");

		// ポップアップメニュー表示
		popupWindow_ = createPopupWindow(kaijo, name, TenjiUtil.getAreaBooth(
				"", booth), logo, bookmark);

		// ピンの位置がWebViewの上半分なら、ポップアップ表示位置は下部に
		boolean isBottomPopup;
		if (x == 0 && y == 0) {
			// For a looked-up pin, the offset within a screen-height band is scaled; with default
			// height 500, y=1200 and scale 1.5 this is 200 * 1.5 = 300, below half of an 800 px
			// view, so the popup goes at the bottom.
			float position = position_y.intValue() % getDefaultWebViewHeight();
			position *= getScale();
			// 画像の下端に近い場合は上部に表示
			if ((imageHeight_ - position_y.intValue()) / getScale() < getDefaultWebViewHeight() / 2.0f) {
				isBottomPopup = false;
			} else if (position < getHeight() / 2) {
				isBottomPopup = true;
			} else {
				isBottomPopup = false;
			}
		} else {
			// For a tap, the pin's on-screen y is its scaled image y minus the current scroll; a
			// pin in the upper half gets a bottom popup.
			float position = position_y.intValue() * getScale() - getScrollY();
			isBottomPopup = (position < getHeight() / 2) ? true : false;
		}

		// The inner Runnable needs a final copy of the choice.
		final boolean isBottomPopupCopy = isBottomPopup;
		// ヘッダフッタを含むレイアウトを指定
		activity_.findViewById(R.id.LinearLayout02).post(new Runnable() {
			public void run() {
				if (isBottomPopupCopy) {
					// ポップアップメニュー表示
					popupWindow_.showAtLocation((View) activity_
							.findViewById(R.id.LinearLayout02), Gravity.BOTTOM,
							0, 0);
				} else {
					float density = getResources().getDisplayMetrics().density;
					// Converts 68 dp to pixels with rounding; at density 2.0 this gives 136,
					// placing the popup just below the header and tabs.
					int headerAndTab = (int) (68 * density + 0.5f) ;
					// ポップアップメニュー表示
					popupWindow_.showAtLocation((View) activity_
							.findViewById(R.id.LinearLayout02), Gravity.TOP, 0,
							headerAndTab);
				}
			}
		});
		mDB.close();
	}

	/**
	 * 会場図から渡された展示エリア（fk_mst_kaijo、null は無し）のピン位置（type=1）をスクロール先にする
	 */
	public void setTenjiArea(String tenjiArea) {
		if (tenjiArea == null) {
			return;
		}
		SQLiteDatabase mDB = new MySQLiteOpenHelper(activity_).getReadableDatabase();
		Cursor cursor = mDB.query("mst_pin_zahyo", new String[] { "x", "y" },
				"fk_mst_kaijo=? AND type=1", new String[] { tenjiArea }, null, null, null);
		if (cursor.moveToFirst()) {
			scrollToX_ = cursor.getInt(0);
			scrollToY_ = cursor.getInt(1);
		}
		cursor.close();
		mDB.close();
	}

	/**
	 * デフォルト表示時のWebViewの表示領域の高さを返す
	 *
	 */
	private float getDefaultWebViewHeight() {
		// Dividing by the display-to-image ratio gives the view height in image pixels at the
		// default fit; a 1080 px display on a 2160 px image gives rate 0.5, so 1000 px of view
		// covers 2000 image pixels.
		float height = getHeight() / getRate();
		return height;
	}

	/**
	 * 現在表示しているWebViewの表示領域の高さを返す
	 *
	 */
	private float getWebViewHeight() {
		float height = getHeight() / getScale();
		return height;
	}

	/**
	 * トリミング画像のサイズ率を返す
	 *
	 */
	private float getRate() {
		// The float cast keeps the division from truncating to an integer.
		return (float) Common.getDisplayWidth(activity_) / imageWidth_;
	}

	/**
	 * ポップアップメニューを作成
	 *
	 */
	private PopupWindow createPopupWindow(final int id, String name,
			String booth, String logo, Integer bookmark) {
		// ポップアップメニュー
		LinearLayout pv = (LinearLayout) layoutInflater_.inflate(
				R.layout.tenji_popup, null);

		TextView popupName = (TextView) pv.findViewById(R.id.name);
		TextView popupBooth = (TextView) pv.findViewById(R.id.booth);
		ImageView popupLogo = (ImageView) pv.findViewById(R.id.logo);
		ImageView popupArrow = (ImageView) pv.findViewById(R.id.arrow);
		ImageView bookmarkIcon = (ImageView) pv.findViewById(R.id.bookmark);

		popupName.setText(getCutName(name));
		popupBooth.setText(booth);

		// 画像設定
		if (Common.isConnected(activity_) && logo != null
				&& !"".equals(logo)) {
			imageLoader_.DisplayImage(
					activity_.getString(ResourceConverter.convertId(R.string.ja_tenjiLogoUrl))+ logo,
					popupLogo);
		} else {
			popupLogo.setVisibility(View.GONE);
		}

		String filePath = (new File(MyResources.getImgPath(activity_),
				"arrow03.png")).getPath();
		Bitmap bMap = BitmapFactory.decodeFile(filePath);
		popupArrow.setImageBitmap(bMap);

		if (bookmark.intValue() == 1) {
			bookmarkIcon.setVisibility(View.VISIBLE);
		} else {
			bookmarkIcon.setVisibility(View.INVISIBLE);
		}

		// The exhibitor id is stored on the view and read back in the click handler.
		pv.setTag(new Integer(id));
		pv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// タグから「id」を取得
				Integer id = (Integer) view.getTag();

				// 展示会詳細画面を表示
				Intent intent = new Intent(activity_, TenjiActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("showLink", 0);
				activity_.startActivity(intent);

			}
		});

		PopupWindow popupWindow = new PopupWindow(activity_);
		popupWindow.setWindowLayoutMode(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				ResourceConverter.convertId(R.drawable.popup)));
		popupWindow.setContentView(pv);

		return popupWindow;
	}

	/**
	 * 展示会名を100文字までにカットする
	 *
	 * @param name
	 * @return カット後の展示会名
	 */
	private String getCutName(String name) {
		// Names longer than 100 characters keep 99 characters plus an ellipsis, 100 in total; null
		// is returned unchanged.
		if (name != null && name.length() > 100) {
			name = name.substring(0, 99) + "…";
		}
		return name;
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Dismissing here keeps the popup from outliving its view.
		if (popupWindow_ != null && popupWindow_.isShowing()) {
			popupWindow_.dismiss();
			popupWindow_ = null;
		}
	}

	/**
	 * drawが終わった時呼ばれるリスナーを登録し、drawが終わった時に遷移するエリアにスクロール
	 */
	public void scrollToArea() {
		// The scroll waits for the picture callback because scrolling before the page has drawn
		// would have no effect.
		this.setPictureListener(new WebView.PictureListener(){
		    public void onNewPicture(WebView webView,Picture picture){
		    	if(!scrolled_){
		    		StringBuffer strBfr = new StringBuffer();
		    		strBfr.append("javascript:window.scroll(");
					// Centers the target: with scrollToX_=1500 on a 1080 px display the page
					// scrolls to x=960, and y is likewise offset by half the visible height at the
					// current scale.
					strBfr.append(scrollToX_ - Common.getDisplayWidth(activity_)/2);
					strBfr.append(", ");
					strBfr.append(scrollToY_- getWebViewHeight() / 2);
					strBfr.append(");");
					loadUrl(strBfr.toString());
		    	}
				// Set even when no scroll ran, so only the first picture is ever used.
				scrolled_ = true;
		    }
		});

	}
}
