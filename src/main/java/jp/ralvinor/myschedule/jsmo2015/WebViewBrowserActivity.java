/*
 * Shows one web page in an embedded WebView under a header that holds a home icon, a title and a
 * reload button. onCreate reads the URL from the intent data and the title from its extras
 * (createIntent builds such an intent). showBody then either loads the URL or, when offline,
 * renders a local HTML message page. A shared WebViewClient keeps the last allowed URL in
 * ReloadUrl_ and stores load errors in ReceivedErrorMessage_, which it turns into the message page
 * when loading finishes. It also sends PDF, tel and mailto links to a download task or to other
 * apps, and the back key walks the WebView history before leaving the screen.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import jp.ralvinor.myschedule.asynctask.FileDownloadAsyncTask;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class WebViewBrowserActivity extends Activity {
	private static final String INTENT_KEY_TITLE = "title";
	/**
	 * Created lazily by setInitialWebView on first display and set back to null in onDestroy, so
	 * every later use checks it first.
	 */
	private WebView WebView_ = null;

	/**
	 * Starts as the intent URL ("" when there is none) and is replaced by each link the
	 * WebViewClient lets the WebView load; the reload button loads it again while the message page
	 * is shown.
	 */
	private String ReloadUrl_ = null;
	private FileDownloadAsyncTask DownloadTask_ = null;
	/**
	 * Written in onReceivedError and read, then cleared, in onPageFinished, so it carries one
	 * failure from one callback to the next.
	 */
	private String ReceivedErrorMessage_ = null;

	/*
	 * ライフサイクル
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_browser_view);

		// Runs before setHeader and showBody, which look up strings and drawables through
		// ResourceConverter.convertId.
		ResourceConverter.setLanguageFromPreferences(this);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		ReloadUrl_ = (uri != null) ? uri.toString() : "";
		// The title stays null when the intent has no extras at all, and becomes "" when extras
		// exist without a title.
		String title = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			title = extras.getString(INTENT_KEY_TITLE);
			if (title == null) {
				title = "";
			}
		}
		setHeader(title);
		showBody();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The page is blanked before destroy, and any running PDF download is cancelled so it does
		// not outlive the screen.
		clearWebView();
		if (WebView_ != null) {
			WebView_.destroy();
		}
		WebView_ = null;
		if (DownloadTask_ != null) {
			DownloadTask_.cancellAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// A back press that finds an earlier history entry is consumed; otherwise it falls through
		// to the Activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (WebView_ != null)) {
			// ブラウザバック
			ret = goBackWebView();
		}
		if (ret == false) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/*
	 * ****************************************************************************
	 * Intent
	 * ****************************************************************************
	 */

	/**
	 * intent生成
	 * @param context
	 * @param url
	 * @param title
	 * @return
	 */
	public static Intent createIntent(Context context, String url, String title) {
		// Returns null when context or url is null, so callers must check before starting it.
		Intent intent = null;
		if ((context != null) && (url != null)) {
			intent = new Intent(context, WebViewBrowserActivity.class);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			intent.putExtra(INTENT_KEY_TITLE, (title == null) ? "" : title);
		}
		return intent;
	}

	/*
	 * ****************************************************************************
	 * 画面表示(Body)
	 * ****************************************************************************
	 */

	private void showBody() {
		// When offline nothing is requested from the network; the message page is shown instead.
		if (Common.isConnected(this)) {
			showContents(ReloadUrl_);
		}
		else {
			showNoConnection();
		}
	}

	private void showContents(String url) {
		if (WebView_ == null) {
			setInitialWebView();
		}
		// The vertical scroll bar doubles as a mode flag: enabled means real content, disabled
		// means the message page set up by showError, and the reload button reads it.
		WebView_.setVerticalScrollBarEnabled(true);
		// Removes the listener that showError installs to block dragging.
		WebView_.setOnTouchListener(null);
		WebView_.loadUrl(url);
	}

	/**
	 * WebView表示
	 */
	private void setInitialWebView() {
		WebView_ = (WebView)findViewById(R.id.webview);
		WebSettings settings = WebView_.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setGeolocationEnabled(true);
		WebView_.setVerticalScrollbarOverlay(true);
		// Passing true also clears disk files, so every fresh set-up starts without cached pages.
		WebView_.clearCache(true);
		WebView_.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Geolocation is granted only to origins matching the start URL; false means the
				// choice is not retained.
				callback.invoke(origin, isStartOrigin(origin), false);
			}
		});
		WebView_.setWebViewClient(WebViewClient_);
	}

	/**
	 * 起動時に指定されたURLと同じオリジンか判定
	 * @param origin オリジン
	 * @return 同じオリジンなら true
	 */
	private boolean isStartOrigin(String origin) {
		// Compares against the intent data, not ReloadUrl_, so navigating elsewhere never widens
		// the allowed origin. Scheme and host are compared without case, and ports must match
		// exactly, both -1 when absent.
		Uri start = getIntent().getData();
		Uri from = (origin != null) ? Uri.parse(origin) : null;
		if ((start == null) || (from == null) || (start.getHost() == null) || (start.getScheme() == null)) {
			return false;
		}
		return start.getScheme().equalsIgnoreCase(from.getScheme())
				&& start.getHost().equalsIgnoreCase(from.getHost())
				&& (start.getPort() == from.getPort());
	}

	/**
	 * WebViewブラウザバック処理
	 * @return ブラウザバックに成功したら true, 失敗したときは false.
	 */
	private boolean goBackWebView() {
	    boolean ret = false;

	    WebBackForwardList history = WebView_.copyBackForwardList();
        int currentIndex = history.getCurrentIndex();
        if (currentIndex >= 0) {
        	// get current history item's URL
            String curUrl = history.getItemAtIndex(currentIndex).getUrl();

            // goBackOrForward(n) n is negative number to Back History
            int iStps = -1;
            // Steps further back from -1, skipping about:blank and entries equal to the current
            // URL. For history [A, about:blank, A] at index 2, step -1 is blank, step -2 equals A,
            // and step -3 is impossible, so it returns false.
            while (WebView_.canGoBackOrForward(iStps)) {
                String backUrl = history.getItemAtIndex(history.getCurrentIndex() + iStps).getUrl();
                // Skip about:blank or the same URL history item.
                if (!backUrl.equals("about:blank") && !backUrl.equals(curUrl)) {
                	history.getItemAtIndex(history.getCurrentIndex() + iStps).getUrl();
                	// Restores content mode before going back, in case the message page is
                	// showing.
                	WebView_.setVerticalScrollBarEnabled(true);
                	WebView_.setOnTouchListener(null);
                    WebView_.goBackOrForward(iStps);
                    ret = true;
                    break;
                }
                iStps--;
            }
        }
        return ret;
	}

	/**
	 * エラー表示
	 * @param msg エラーメッセージ
	 */
	private void showError(String msg) {
		if (WebView_ == null) {
			setInitialWebView();
		}
		// Swallowing ACTION_MOVE keeps the message page from being dragged, while taps still pass
		// through.
		WebView_.setVerticalScrollBarEnabled(false);
		WebView_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
            	return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

        // The template's {MESSAGE} placeholder is replaced with msg, which must not be null for
        // String.replace. The base URL points at the app's image directory so relative image paths
        // in the template resolve.
        String html = MyResources.getHtml(this, "webview_text.html").replace("{MESSAGE}", msg);
        String root = "file://" + MyResources.getImgPath(this).getPath() + File.separator;
        WebView_.loadDataWithBaseURL(root, html, "text/html", "UTF-8", null);
	}

	/**
	 * ネットワーク未接続表示
	 */
	private void showNoConnection() {
		int resId= ResourceConverter.convertId(R.string.ja_noConnectNetwork);
		showError(getString(resId));
	}

	/*
	 * ****************************************************************************
	 * 画面表示(Header)
	 * ****************************************************************************
	 */

	private void clearWebView() {
		if (WebView_ != null) {
			// On API 18 and later, about:blank is loaded; older versions use clearView.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				WebView_.loadUrl("about:blank");
			}
			else {
				WebView_.clearView();
			}
		}
	}

	private void setHeader(String title) {
		ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
		MyResources.setHomeIconClick(this, leftBtn);

		TextView head_title = (TextView)findViewById(R.id.headertitle);
		head_title.setText(title);

		setHeaderRightIcon();
	}

	private void setHeaderRightIcon() {
		final int resId = ResourceConverter.convertId(R.drawable.btn_reload);
		final int tapResId = ResourceConverter.convertId(R.drawable.btn_reload_tap);
		ImageView iv = (ImageView)findViewById(R.id.headerrighticon);
		iv.setImageResource(resId);
		// Swaps in the pressed image on touch and restores it on release or cancel; returning
		// false lets the click listener still fire.
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageResource(tapResId);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((ImageView)v).setImageResource(resId);
					break;
				default:
					;
				}
				return false;
			}
        });
        iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content pages reload in place, while on the message page reload would only
				// redisplay the local HTML, so ReloadUrl_ is loaded again.
				if (WebView_ != null) {
					if (WebView_.isVerticalScrollBarEnabled()) {
						WebView_.reload();
					}
					else {
						showContents(ReloadUrl_);
					}
				}
			}
		});
	}


	/*
	 * ****************************************************************************
	 * WebViewClient
	 * ****************************************************************************
	 */

	/**
	 * WebVewClientクラス
	 */
	private WebViewClient WebViewClient_ = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown here and hidden in onPageFinished.
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The WebView's description is kept unless the device is offline, in which case the
			// offline text replaces it; onPageFinished displays it.
			ReceivedErrorMessage_ = description;
			if (!Common.isConnected(getApplicationContext())) {
				int resId= ResourceConverter.convertId(R.string.ja_noConnectNetwork);
				ReceivedErrorMessage_ = getString(resId);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			if (ReceivedErrorMessage_ != null) {
				// The field is cleared right after the call; the message page loads
				// asynchronously, so its own onPageFinished finds it null and does not loop.
				showError(ReceivedErrorMessage_);
				ReceivedErrorMessage_ = null;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean retValue = false;
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
	    	// An http or https link whose last path segment MyResources.isPdf accepts goes to the
	    	// download task instead of the WebView.
	    	if (scheme.equals("http") || scheme.equals("https")) {
	    		String fileName = uri.getLastPathSegment();
	    		if ((fileName != null) && MyResources.isPdf(fileName)) {
	    			showPdf(url);
	    			retValue = true;
	    		}
	    	}
			// Returning true stops the WebView from loading tel and mailto links, which go to
			// other apps; any other URL returns false, loads normally and is remembered for
			// reload.
			if (retValue == false) {
		    	if (scheme.equals("tel")) {
		    		// 電話アプリ起動
		    		startTelApp(uri);
		    		retValue = true;
		    	}
		    	else if (scheme.equals("mailto")) {
		    		// メールアプリ起動
		    		startMailApp(uri);
		    		retValue = true;
		    	}
				else {
					// 読込みOKにする
					ReloadUrl_ = url;
				}
			}
	    	return retValue;
		}
	};

	/*
	 * ****************************************************************************
	 * PDF表示
	 * ****************************************************************************
	 */

	/**
	 * PDF表示
	 * @param url pdfのURL
	 */
	private void showPdf(String url) {
		if (Common.isConnected(this)) {
			// The reference lets onDestroy cancel the task; each PDF link replaces it with a new
			// one.
			DownloadTask_ = new FileDownloadAsyncTask(this);
			DownloadTask_.execute(url);
		}
		else {
			String title = getString(ResourceConverter.convertId(R.string.ja_errorTitle));
			String msg = getString(ResourceConverter.convertId(R.string.ja_noConnectNetwork));
			// Offline, a dialog is shown and the current page stays as it is.
			Common.showDialog(this, title, msg);
		}
	}

	/*
	 * ****************************************************************************
	 * メールアプリ起動
	 * ****************************************************************************
	 */

	/**
	 * メールアプリ起動
	 * @param uri mailto URI
	 */
	private void startMailApp(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // When no app handles ACTION_SENDTO the link is silently ignored, unlike tel links, which
        // show a dialog.
        if( intent.resolveActivity(getPackageManager()) != null ) {
        	startActivity(intent);
        }
	}

	/*
	 * ****************************************************************************
	 * 電話アプリ起動
	 * ****************************************************************************
	 */

	/**
	 * 電話アプリ起動
	 * @param uri tel URI
	 */
	private void startTelApp(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
	    // When nothing can handle the tel URI, a dialog tells the user that no phone app is
	    // installed.
	    if( intent.resolveActivity(getPackageManager()) != null ) {
	    	startActivity(intent);
	    }
	    else {
	    	String title = getString(ResourceConverter.convertId(R.string.ja_confirmApplicationTitle));
	    	String msg = getString(ResourceConverter.convertId(R.string.ja_noInstallTelApplication));
	    	Common.showDialog(this, title, msg);
	    }
	}
}
