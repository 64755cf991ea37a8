/*
 * Shows the whole map in a WebView page that is built in code: an img tag for the map file from
 * the image directory, plus script functions writePin, dropPin and hidePin. The initial zoom makes
 * the map fill the display width, using the map's pixel size cached in the "imageSize"
 * preferences. Once the page loads, TenjiCustomClient reads the launch extras to place a pin and
 * scroll to an area. The home and list buttons swap to their tap images while pressed and open
 * MainActivity and TenjiListActivity.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 「会場マップの」全体マップからどの会場を見たいのか
 */
public class TenjiHallActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenji_hall);

		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		((TextView)this.findViewById( R.id.textTenjiHall )).setText(getString(ResourceConverter.convertId(R.string.ja_tenjiHall)));

		// ホームボタンのイベントリスナー作成
		final ImageView homeBtn = (ImageView)findViewById(R.id.home);
		// ACTION_DOWN shows the tap image and any other action restores the normal one; returning
		// false lets the click listener still fire.
		homeBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent ev){
					switch(ev.getAction()){
					case MotionEvent.ACTION_DOWN:
						homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home_tap));
						break;
					default:
						homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home));
						break;
					}
					return false;
				}
			});
		
		homeBtn.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						Intent intent = new Intent(TenjiHallActivity.this, MainActivity.class);
						// CLEAR_TOP returns to an existing MainActivity, with "noUpdate" set to
						// true.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("noUpdate",true);
						startActivity(intent);
					}
				}
				);


		// リストに戻るボタン作成
		final ImageView listBtn = (ImageView)findViewById(R.id.goList);
		listBtn.setClickable(true);
		listBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent ev){
						switch(ev.getAction()){
						case MotionEvent.ACTION_DOWN:
							listBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list_tap));
							break;
						default:
							listBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
							break;
						}
						return false;
					}
				});
		
		listBtn.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v){
						Intent intent = new Intent(TenjiHallActivity.this, TenjiListActivity.class);
						startActivity(intent);
					}
				}
				);
				
		
		// ウェブビューを配置するレイアウトを取得
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout02);
		
		File mapFile = new File(MyResources.getImgPath(this), ResourceConverter.convertFile( "place_all_100_ja.png" ));

		// writePin divides the 14x23 pin size by scale/100 and starts the pin above the page; the
		// two 23/(scale/100) terms in distans cancel, so distans is y px. E.g. scale 50, y 300
		// gives a 28x46 pin, top -46, distans 300px, the offset dropPin animates.
		String html = "<html><head><script type='text/javascript'>" +
	    		"var pin;" +
	    		"var writePin = function(x, y, scale) {" +
	    		"if (pin != null) { hidePin(); }" +
	    		"pin = document.createElement('img');" +
	    		"pin.src = 'pin.png';" +
	    		"pin.style.width = 14 / (scale / 100);" +
	    		"pin.style.height = 23 / (scale / 100);" +
	    		"pin.style.position = 'absolute';" +
	    		"pin.style.left = x - (7 / (scale / 100));" +
	    		"pin.style.top = - 23 / (scale / 100);" +
	    		"pin.distans = y - (23 / (scale / 100)) - (-23 / (scale / 100)) + 'px';" +
	    		"pin = document.body.appendChild(pin);};" +
	    		"var dropPin = function() {" +
	    		"pin.style.webkitTransitionDuration = '500ms';" +
	    		"pin.style.webkitTransform = 'translate(0px, ' + pin.distans + ')'; };" +
	    		"var hidePin = function() {" +
	    		"pin.style.display = 'none';};" +
	    		"</script></head>"
				+ "<body style='margin:0px;'><img src='%s' /></body></html>";
		html = String.format(html, String.format(
				"file://%s",
				mapFile.getPath()));
		
		SharedPreferences pref = getSharedPreferences( "imageSize", Context.MODE_PRIVATE );
		// Both sizes read 0 when nothing is cached yet.
		int imageWidth = pref.getInt("place_all_100_width", 0);
		int imageHeight = pref.getInt("place_all_100_height", 0);
		// 背景マップのサイズを保持していない場合は計算して保持
		if (imageWidth == 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mapFile.getPath(), options);
			imageWidth = options.outWidth;
			imageHeight = options.outHeight;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("place_all_100_width", imageWidth);
			editor.putInt("place_all_100_height", imageHeight);
			editor.commit();
		}

		// Scale is a percentage: display width 720 and map width 1440 give 50, so the map fits the
		// width; setInitialScale uses the same value.
		TenjiHallWebView webView = new TenjiHallWebView(this, Common.getDisplayWidth(this) * 100 / imageWidth, this.getLayoutInflater(), imageWidth, imageHeight);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TenjiCustomClient());
		webView.setInitialScale(Common.getDisplayWidth(this) * 100 / imageWidth);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The base URL is the image directory, so the script's relative 'pin.png' resolves there.
		webView.loadDataWithBaseURL("file://" + MyResources.getImgPath(this).getPath() + "/" , html, "text/html", "UTF-8", "about:blank");
		linearLayout.addView(webView);
	}

	
	@Override
	public void onResume() {
	
		super.onResume();
		
		// リストに戻るボタンを取得
		final ImageView listBtn = (ImageView)findViewById(R.id.goList);
		// リストに戻るボタンを通常の画像に戻しておく
		listBtn.setImageResource(ResourceConverter.convertId(R.drawable.wn_button_list));
	}


	private class TenjiCustomClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Integer scale = 0;

			// Without extras only the map is shown. With an "id" extra, a pin is placed for that
			// venue and the view scrolls to it; with "tenjiArea" (from a floor map) it scrolls to
			// that area.
			if (TenjiHallActivity.this.getIntent().getExtras() == null) {
				// Do nothing.
			} else {
				// getInt yields 0 when only "tenjiArea" is present, and executePin, setTenjiArea
				// and scrollToArea all run whenever any extra exists.
				Integer kaijoNo = TenjiHallActivity.this.getIntent().getExtras().getInt("id");
				
				((TenjiHallWebView)view).executePin(kaijoNo, scale, 0);
				((TenjiHallWebView)view).setTenjiArea(TenjiHallActivity.this.getIntent().getStringExtra("tenjiArea"));
				((TenjiHallWebView)view).scrollToArea();
			}
		}
	}

}
