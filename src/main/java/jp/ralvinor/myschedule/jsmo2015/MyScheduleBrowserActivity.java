/*
 * Shows web pages in an embedded WebView under a header that depends on the launch mode. Normal
 * mode shows a title with forward and reload icons. Luncheon mode shows two tab buttons, each
 * loading a fixed start URL from resources. onCreate reads the mode and URL from an Intent built
 * by createIntent or createLuncheonIntent, builds the header, then calls setBody, which either
 * shows a no-connection message or sets up the WebView on first use and loads the URL. The click
 * listeners and lifecycle callbacks share CurrentStartUrl_, Mode_ and WebView_.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class MyScheduleBrowserActivity extends Activity {
	public static final int MODE_NORMAL = 1;
	public static final int MODE_LUNCHEON = 2;
	private static final String INTENT_KEY_MODE = "mode";
	private Context Context_ = null;
	/**
	 * URL last passed to setBody; the reload icon retries it when there is no WebView.
	 */
	private String CurrentStartUrl_ = null;
	private int Mode_ = MODE_NORMAL;
	/**
	 * Null until setContents binds it, and set back to null when offline or destroyed, so every
	 * user tests it first.
	 */
	private WebView WebView_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_schedule_browser_view);

		this.Context_ = this.getApplicationContext();
		// 保存しておいた表示言語をセットする。
		ResourceConverter.setLanguageFromPreferences(this.Context_);

		// パラメータを取り出す
		Intent activityIntent = this.getIntent();

		// モードを決定する。
		this.Mode_ = MODE_NORMAL;
		Bundle extras = activityIntent.getExtras();
		if (extras != null) {
			// getInt yields 0 when the key is absent, so 0 keeps MODE_NORMAL; any other value is
			// stored as is, and a value that is neither constant gets the normal header.
			int mode = extras.getInt(INTENT_KEY_MODE);
			if (mode != 0) {
				this.Mode_ = mode;
			}
		}

		// コンテンツを決定する。
		Uri uri = activityIntent.getData();
		if (uri != null) {
			this.CurrentStartUrl_ = uri.toString();

		}

		// Luncheon mode ignores any Intent data and starts on the first luncheon URL, matching the
		// tab that setTwoButtons selects first.
		if (this.Mode_ == MODE_LUNCHEON) { // ランチョンセミナーのときはURLを決め打ち。
			this.CurrentStartUrl_  = this.getString(ResourceConverter.convertId(R.string.ja_luncheonStartUrl));
		}

		// ヘッダーを設定する。
		this.setHeader();
		// コンテンツを設定する。
		this.setBody(this.CurrentStartUrl_);
	}

	@Override
	protected void onResume() {
	    super.onResume();
		// WebView.onResume and onPause exist only from API 11, so older releases skip the call.
		if ((this.WebView_ != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
		    WebView_.onResume();
		}
	}

	@Override
	protected void onPause() {
	    super.onPause();
		if ((this.WebView_ != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
		    WebView_.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.WebView_ != null) {
			// From API 18 the page is replaced by a blank one before the reference is dropped;
			// older releases use clearView instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				this.WebView_.loadUrl("about:blank");
			} else {
				this.WebView_.clearView();
			}
		}
		this.WebView_ = null;
	}

	/**
	 * Returns null for a null context; otherwise the Intent carries no data, because onCreate
	 * takes the luncheon URL from resources.
	 */
	public static Intent createLuncheonIntent(Context context) {
		Intent result = null;
		if (context == null) {
		} else {
			result = new Intent(context, MyScheduleBrowserActivity.class);
			result.putExtra(INTENT_KEY_MODE, MODE_LUNCHEON);
		}
		return result;
	}

	/**
	 * Returns null if either argument is null; the URL travels as the Intent data, which onCreate
	 * reads back with getData.
	 */
	public static Intent createIntent(Context context, String url) {
		Intent result = null;
		if ((context == null) || (url == null)) {
		} else {
			result = new Intent(context, MyScheduleBrowserActivity.class);
			Uri uri = Uri.parse(url);
			result.setData(uri);
			result.putExtra(INTENT_KEY_MODE, MODE_NORMAL);
		}
		return result;
	}

	private void setHeader() {
		ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
		MyResources.setHomeIconClick(this, leftBtn);
		if (this.Mode_ == MODE_LUNCHEON) {
			// 2つのボタンを表示する。
			this.setHeaderVisibilityTo(R.id.twobuttonslayout);
			this.setTwoButtons();

			// ランチョンモードのときは進むボタンを消す。
			ImageView forwardBtn = (ImageView)findViewById(R.id.forward);
			forwardBtn.setVisibility(View.GONE);
		} else { // 通常の時は、タイトル表示にする。
			this.setHeaderVisibilityTo(R.id.headertitle);
			// タイトルを変更する。
			int titleResId = ResourceConverter.convertId(R.string.ja_myBrowser);
			TextView titleView = (TextView)findViewById(R.id.headertitle);
			titleView.setText(titleResId);

			this.setHeaderForwardIcon();
		}

		// The reload icon is set up in both modes.
		this.setHeaderRightIcon();
	}

	/**
	 * Only R.id.twobuttonslayout shows the two-button row and hides the title; any other id does
	 * the reverse.
	 */
	private void setHeaderVisibilityTo(int resId) {
		int titleVis = View.VISIBLE;
		if (resId == R.id.twobuttonslayout) {
			titleVis = View.GONE;
		}
		TextView titleView = (TextView)findViewById(R.id.headertitle);
		titleView.setVisibility(titleVis);

		int layoutVis = View.GONE;
		if (resId == R.id.twobuttonslayout) {
			layoutVis = View.VISIBLE;
		}
		RelativeLayout layoutView = (RelativeLayout)findViewById(R.id.twobuttonslayout);
		layoutView.setVisibility(layoutVis);
	}

	private void setTwoButtons() {
		// ランチョンセミナー１を設定する。
		Button firstLuncheon = (Button)this.findViewById(R.id.firstluncheon);
		int firstFlm = ResourceConverter.convertId(R.string.ja_luncheonSeminar);
		firstLuncheon.setText(firstFlm);
		firstLuncheon.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ボタンの見た目を変える。
					MyScheduleBrowserActivity.this.toggleButtonTo(R.id.firstluncheon);
					// コンテンツを変更する。
					MyScheduleBrowserActivity.this.CurrentStartUrl_  = MyScheduleBrowserActivity.this.getString(ResourceConverter.convertId(R.string.ja_luncheonStartUrl));
					// Loading through setBody means every tab switch checks connectivity again.
					MyScheduleBrowserActivity.this.setBody(MyScheduleBrowserActivity.this.CurrentStartUrl_);

				}
			}
		);

		// ランチョンセミナー２を設定する。
		Button secondLuncheon = (Button)this.findViewById(R.id.secondluncheon);
		int secondFlm = ResourceConverter.convertId(R.string.ja_luncheonSeminar2);
		secondLuncheon.setText(secondFlm);
		secondLuncheon.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ボタンの見た目を変える。
					MyScheduleBrowserActivity.this.toggleButtonTo(R.id.secondluncheon);
					// コンテンツを変更する。
					MyScheduleBrowserActivity.this.CurrentStartUrl_  = MyScheduleBrowserActivity.this.getString(ResourceConverter.convertId(R.string.ja_luncheonStartUrl2));
					MyScheduleBrowserActivity.this.setBody(MyScheduleBrowserActivity.this.CurrentStartUrl_);

				}
			}
		);

		// 最初はランチョンセミナー１を選択状態にする。
		this.toggleButtonTo(R.id.firstluncheon);
	}

	/**
	 * Exactly one tab ends up selected: firstluncheon selects the first button, and any other id,
	 * including secondluncheon, selects the second.
	 */
	private void toggleButtonTo(int resId) {
		boolean btn1Vis = false;
		if (resId == R.id.firstluncheon) {
			btn1Vis = true;
		}
		Button btn1 = (Button)this.findViewById(R.id.firstluncheon);
		MyResources.toggleTabButtonAttribute(this, btn1, btn1Vis);

		boolean btn2Vis = false;
		if (resId != R.id.firstluncheon) {
			btn2Vis = true;
		}
		Button btn2 = (Button)this.findViewById(R.id.secondluncheon);
		MyResources.toggleTabButtonAttribute(this, btn2, btn2Vis);
	}

	private void setHeaderRightIcon() {
		// リフレッシュアイコンを設定する。
		int relId = ResourceConverter.convertId(R.drawable.btn_reload);
		int tapRelId = ResourceConverter.convertId(R.drawable.btn_reload_tap);

		ImageView iv = (ImageView)findViewById(R.id.headerrighticon);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyScheduleBrowserActivity.this.WebView_ != null) {
					// In luncheon mode the page's own pagereload JavaScript function runs instead
					// of a full WebView reload.
					if (MyScheduleBrowserActivity.this.Mode_ == MODE_LUNCHEON) {
						MyScheduleBrowserActivity.this.WebView_.loadUrl("javascript:pagereload();");
					} else {
						MyScheduleBrowserActivity.this.WebView_.reload();
					}
				} else {
					// A null WebView here means the last setBody found no connection, so the start
					// URL is retried through setBody and its connectivity check.
					MyScheduleBrowserActivity.this.setBody(MyScheduleBrowserActivity.this.CurrentStartUrl_);
				}
			}
		};

		this.setHeaderIcon(iv, relId, tapRelId, listener);
	}

	private void setHeaderForwardIcon() {
		// 進むアイコンを設定する。
		int forId = ResourceConverter.convertId(R.drawable.btn_next);
		int tapForId = ResourceConverter.convertId(R.drawable.btn_next_tap);

		ImageView iv = (ImageView)findViewById(R.id.forward);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		this.setHeaderIcon(iv, forId, tapForId, listener);
	}

	/**
	 * Shows tapResId on ACTION_DOWN and resId again on ACTION_UP or ACTION_CANCEL; onTouch returns
	 * false, so the event still reaches the click listener.
	 */
	private void setHeaderIcon(ImageView imageView, final int resId, final int tapResId, OnClickListener listener) {
		imageView.setImageResource(resId);

		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)v).setImageResource(tapResId);
						break;
					case MotionEvent.ACTION_UP:
						// no break!
					case MotionEvent.ACTION_CANCEL:
						((ImageView)v).setImageResource(resId);
						break;
					default:
						break;
				}
				return false;
			}
		});

		imageView.setOnClickListener(listener);
	}

	private void setBody(String url) {
		if (Common.isConnected(this.Context_) == true) {
		} else {
			this.toggleContentsViews(false);
			this.showNoConnection();
			// Clearing the reference makes the next setContents look the WebView up again and
			// reapply its settings and client.
			this.WebView_ = null;
			return;
		}

		this.toggleContentsViews(true);
		this.setContents(url);
	}

	private void setContents(String url) {
		// Setup runs once per binding; while WebView_ stays set, only loadUrl runs.
		if (this.WebView_ == null) {
			this.WebView_ = (WebView)this.findViewById(R.id.webview);

			// スクロールバーの設定を行う。
			this.WebView_.setVerticalScrollbarOverlay(true);

			// JavaScriptを有効にする。
			this.WebView_.getSettings().setJavaScriptEnabled(true);

			// WebViewClientの設定を行う。
			this.WebView_.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					boolean result = false;

					if (uri.getScheme().equals("app-session")) { // セッション情報
						// sessionId を取り出す。
						String sessionId = uri.getHost();
						if (sessionId != null) {
							MyScheduleBrowserActivity.this.startSessionInfo(uri.getHost());
						}
						result = true;
					}
					return result;
				}
			});
		}

		this.WebView_.loadUrl(url);
	}

	private void showNoConnection() {
		int messageResId;

		// The message is chosen by Mode_, not by the URL that failed.
		if (this.Mode_ == MODE_LUNCHEON) {
			messageResId = ResourceConverter.convertId(R.string.ja_luncheonNoConnection);
		} else {
			messageResId = ResourceConverter.convertId(R.string.ja_noConnectNetwork);
		}

		TextView noConnectionText = (TextView)this.findViewById(R.id.noconnectiontext);
		noConnectionText.setText(messageResId);
	}

	/**
	 * Keeps the WebView and the no-connection text mutually exclusive: exactly one of them is
	 * VISIBLE.
	 */
	private void toggleContentsViews(boolean isShowContents) {
		int wvisibe = View.VISIBLE;
		if (isShowContents == false) {
			wvisibe = View.GONE;
		}
		WebView wv = (WebView)this.findViewById(R.id.webview);
		wv.setVisibility(wvisibe);

		int tvis = View.GONE;
		if (isShowContents == false) {
			tvis = View.VISIBLE;
		}
		TextView noConnectionText = (TextView)this.findViewById(R.id.noconnectiontext);
		noConnectionText.setVisibility(tvis);
	}

	private void startSessionInfo(String sessionId) {
		Intent intent = new Intent(this, SessionInfoActivity.class);
		// The session id goes to SessionInfoActivity as the String extra named text.
		intent.putExtra("text", sessionId);
		this.startActivity(intent);
	}
}
