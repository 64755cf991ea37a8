/*
 * Shows a chart or a session timetable image in a full-screen WebView. The "type" extra picks the
 * base location: TYPE_SESSION reads it through SysSettei entry 5, and any other type reads
 * chart_url from sys_settei row 3. An empty base loads imgFileName from the local image folder;
 * otherwise the base joined with imgFileName is loaded over the network, and when offline a
 * need-internet message is shown instead. createSessionIntent builds the matching intent.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 図表を表示するアクティビティ
 *
 */
public class ZuhyoActivity extends Activity {

	private static final String INTENT_KEY_TYPE = "type";

	/**
	 * セッション別タイムテーブル
	 */
	public static int TYPE_SESSION = 1;

	/**
	 * ネットワークに接続しているかを確認
	 * 
	 * @param con
	 *            コンテキスト
	 * @return 接続している場合true
	 */
	private boolean isConnected(Context con) {

		// ネットワークに接続しているかを確認
		ConnectivityManager connectivityManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no active network, and the method then
		// reports false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		boolean ret = false;

		if (networkInfo != null) {
			ret = connectivityManager.getActiveNetworkInfo().isConnected();
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 言語の設定
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {

			// CreateDB
			MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
					getApplicationContext());

			SQLiteDatabase mDB = helper.getReadableDatabase();
			Cursor cur;

			String iconName = null;

			// getInt yields 0 when the key is absent, so an intent without "type" takes the chart
			// branch.
			int type = bundle.getInt(INTENT_KEY_TYPE);

			if (type == TYPE_SESSION) {
				// セッションテーブルの場合

				// セッションテーブルのURL取得
				iconName = SysSettei.getSysSettei(mDB, 5);

			} else {
				// 図表のURLを取得
				cur = mDB.query("sys_settei",
						new String[] { "chart_url" },
						"pk_sys_settei=3", null, null, null, null);

				// Reads column 0, chart_url, of the first matching row.
				cur.moveToNext();
				iconName = cur.getString(0);

				cur.close();
			}

			mDB.close();

			boolean needNet = false;

			// needNet ends up true only when a remote base is set and the device is offline; an
			// empty base never needs the network.
			if (iconName.equals("")) {
				// 資材のURLが空白の場合

				// 端末内の資材を使う モードを設定
				needNet = false;

			} else {
				// 資材のURLが使われている場合

				// ネットワークに接続されていないか否かの判定を行う
				if (this.isConnected(this.getApplicationContext())) {
					// ネットワークに接続されている場合

					needNet = false;

				} else {
					// ネットワークに接続されていない場合

					needNet = true;
				}
			}

			if (needNet) {
				// インターネットへの接続が必要な場合

				// ネットワークに接続されていない場合
				setContentView(R.layout.need_internet);

				TextView needIntrnetTv = (TextView) findViewById(R.id.TextView01);

				int resId = ResourceConverter
						.convertId(R.string.ja_needInternet);

				needIntrnetTv.setText(resId);

			} else {
				// インターネットへの接続が不要な場合

				// タイムテーブル画像を取得する
				WebView myWebView = new WebView(this);

				WebSettings webSettings = myWebView.getSettings();
				webSettings.setBuiltInZoomControls(true);

				// 初期表示の設定をします。
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				// Overview mode with a wide viewport starts the image zoomed out to the screen
				// width, and built-in zoom lets the user enlarge it.
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				myWebView.setLayoutParams(layoutParams);

				if (iconName.equals("")) {
					myWebView.loadUrl(String.format("file://%s/%s",
							MyResources.getImgPath(this).getPath(),

							bundle.getString("imgFileName")));

				} else {
					// CacheDeleteClear
					myWebView.clearCache(true);

					// Plain concatenation, so the base must already end with a separator, e.g. a
					// base ending in /charts/ plus t.png.
					myWebView.loadUrl(iconName
							+ bundle.getString("imgFileName"));

				}

				setContentView(myWebView);
			}
		}
	}

	/**
	 * セッション別タイムテーブル表示のIntentを生成する
	 * 
	 * @param con
	 *            コンテキスト
	 * @param imgFileName
	 *            イメージ名
	 * @return セッション別タイムテーブル表示のIntent
	 */
	public static Intent createSessionIntent(Context con, String imgFileName) {

		Intent intent = null;

		// Returns null when the context is null or the name is null or empty, so callers must
		// check the result before starting it.
		if (con != null && imgFileName != null
				&& imgFileName.length() != 0) {

			intent = new Intent(con, ZuhyoActivity.class);
			intent.putExtra(INTENT_KEY_TYPE, TYPE_SESSION);
			intent.putExtra("imgFileName", imgFileName);
		}

		return intent;
	}
}
