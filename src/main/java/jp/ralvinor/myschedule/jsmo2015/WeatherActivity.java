/*
 * Shows the weather near the venue in a WebView built at run time. onCreate applies the saved
 * language and shows a spinner dialog that cannot be cancelled. It then adds a WebView filling
 * LinearLayout02 and loads the URL that getWeatherUrl reads from sys_settei row 3. The dialog is
 * kept in a static field so that both the inner CustomClient and onDestroy can reach it.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 会場周辺の天気表示アクティビティ<br>
 */
public class WeatherActivity extends Activity {
  /** 天気表示非同期読み込み用プログレスダイアログ */
  private static ProgressDialog progressDialog_ = null;
  
  private static final String PARAM_LANG_JA = "&language=ja";
  private static final String PARAM_LANG_EN = "&language=en";
    
  /**
   * onCreate()
   * @param savedInstanceState
   * @return なし
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.wheather_view);

    ResourceConverter.setLanguageFromPreferences(getApplicationContext());

    ((TextView)findViewById(R.id.title)).setText(getString(ResourceConverter.convertId(R.string.ja_weatherTitle)));
    
    // プログレスダイアログ表示.
    progressDialog_ = new ProgressDialog(this);
    progressDialog_.setTitle(getString(ResourceConverter.convertId(R.string.ja_preparing)));
    progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_pleaseWait)));
    progressDialog_.setCancelable(false);
    progressDialog_.setIndeterminate(false);
    progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog_.show();

    LinearLayout mLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

    // ＷｅｂＶｉｅｗを生成
    WebView mWebView = new WebView(this);

    mWebView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT
    ));

    mWebView.setVerticalScrollbarOverlay(true);
    // With this client set, page loads stay inside this WebView, and the spinner ends when a page
    // finishes.
    CustomClient customclient = new CustomClient();
    mWebView.setWebViewClient(customclient);
    // Passing true also removes disk cache files, so the weather page is fetched fresh rather than
    // from cache.
    mWebView.clearCache(true);
    mWebView.loadUrl(getWeatherUrl());

    mLayout.addView(mWebView);

  }
  
  /**
   * テーブルから表示するＵＲＬを取得
   * @return 表示するＵＲＬ（文字列）
   */
  private String getWeatherUrl() {
  
    MySQLiteOpenHelper helper = new MySQLiteOpenHelper(WeatherActivity.this);
    SQLiteDatabase db = helper.getReadableDatabase();

    String url = "";
    Cursor c = null;
    try {
      c = db.query("sys_settei"
                  ,new String[] { "weather_url" }
                  ,"pk_sys_settei = 3"
                  ,null
                  ,null
                  ,null
                  ,null
                  );
      // Expects the row with key 3 to exist. With no row, moveToNext returns false and
      // getString(0) throws, but the finally block still closes the cursor and the database.
      c.moveToNext();
      url = c.getString(0);
    } finally {
      if (c != null) {
        c.close();
      }
      if(db != null) {
        db.close();
      }
    }
    
    // 言語が日本語の場合
    if( ResourceConverter.LANGUAGE_MODE == 1) {
      
      url += PARAM_LANG_JA;
    } else {
      
      url += PARAM_LANG_EN;
    }
    
    return url;
  }

  /**
   * onDestroy()
   * 表示中のプログレスダイアログを閉じる
   */
  @Override
  protected void onDestroy() {
    // The dialog may already be gone after onPageFinished, so it is dismissed only while it is
    // still showing.
    if (progressDialog_ != null && progressDialog_.isShowing()) {
      progressDialog_.dismiss();
    }
    super.onDestroy();
  }
  
  /**
   * webviewを使うときは、WebViewClientをカスタマイズする必要がある。
   * ページ読み込みの開始と終了に処理を加えることができる。
   *
   */
  private class CustomClient extends WebViewClient {

    /**
     * ページ読み込み完了時にプログレスダイアログを閉じる
     */
    @Override
    public void onPageFinished(WebView view, String url) {

      // The dialog from onCreate is dismissed here, or in onDestroy. Because the dialog is not
      // cancelable, it stays up until a page finishes loading or the screen is destroyed.
      progressDialog_.dismiss();

    }
  }
    
}
