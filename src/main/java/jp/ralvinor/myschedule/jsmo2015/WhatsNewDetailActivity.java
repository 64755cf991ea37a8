/*
 * Shows one news page in a WebView. onCreate reads the "url" extra, builds the header, configures
 * the WebView and loads the page, or shows an error dialog when there is no network connection.
 * The reload button and the back key both act on WebView_. onDestroy blanks WebView_ and sets it
 * to null, so each later use checks it for null first.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 新着情報詳細。<br/>
 * Intent extra "url" のページを WebView に表示する。
 */
public class WhatsNewDetailActivity extends Activity {

	private WebView WebView_ = null;
	/**
	 * Stays "" when the Intent has no "url" extra, and showBody then passes the empty string to
	 * loadUrl.
	 */
	private String Url_ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_new_detail);

		// Runs before setHeader and showBody, which both look up their strings and images through
		// ResourceConverter.convertId.
		ResourceConverter.setLanguageFromPreferences(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("url") != null) {
			Url_ = extras.getString("url");
		}
		setHeader();

		WebView_ = (WebView) findViewById(R.id.webview);
		WebSettings settings = WebView_.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// リンクもこの WebView 内で開く
		WebView_.setWebViewClient(new WebViewClient());
		showBody();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (WebView_ != null) {
			// Loading a blank page stops whatever the page was still loading or running before the
			// reference is dropped.
			WebView_.loadUrl("about:blank");
			WebView_ = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ブラウザバック
		if (keyCode == KeyEvent.KEYCODE_BACK && WebView_ != null && WebView_.canGoBack()) {
			WebView_.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 本文表示（未接続の場合はメッセージ表示）
	 */
	private void showBody() {
		if (Common.isConnected(this)) {
			WebView_.loadUrl(Url_);
		} else {
			String title = getString(ResourceConverter.convertId(R.string.ja_errorTitle));
			String message = getString(ResourceConverter.convertId(R.string.ja_noConnectNetwork));
			Common.showDialog(this, title, message);
		}
	}

	/**
	 * ヘッダー設定（左：ホーム、右：再読込）
	 */
	private void setHeader() {
		ImageView homeIconImageView = (ImageView) findViewById(R.id.headerlefticon);
		MyResources.setHomeIconClick(this, homeIconImageView);

		TextView tv = (TextView) findViewById(R.id.headertitle);
		tv.setText(getString(ResourceConverter.convertId(R.string.ja_whatsnewTitle)));

		final int reloadId = ResourceConverter.convertId(R.drawable.btn_reload);
		final int reloadTapId = ResourceConverter.convertId(R.drawable.btn_reload_tap);
		ImageView reloadBtn = (ImageView) findViewById(R.id.headerrighticon);
		reloadBtn.setImageResource(reloadId);
		// Shows the pressed image on ACTION_DOWN and the normal one on any other action, including
		// MOVE and CANCEL. Returning false leaves the event unconsumed, so the click listener
		// still fires.
		reloadBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((ImageView) v).setImageResource(
						event.getAction() == MotionEvent.ACTION_DOWN ? reloadTapId : reloadId);
				return false;
			}
		});
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WebView_ != null) {
					// getUrl is null when nothing has loaded yet, for example when the screen
					// opened offline. In that case showBody runs again, which rechecks the
					// connection and either loads Url_ or shows the error dialog.
					if (WebView_.getUrl() != null && Common.isConnected(WhatsNewDetailActivity.this)) {
						WebView_.reload();
					} else {
						showBody();
					}
				}
			}
		});
	}
}
