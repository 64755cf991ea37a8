/*
 * Builds the news screen: when online, it fetches a news list from a URL kept in the system
 * settings, fills an HTML page template with one row per item from a second row template, and
 * shows the result in a WebView, or a plain no-news text when the list is empty. An item counts as
 * read only when trn_news_read holds its id with a last_modified equal to its update value. Taps
 * in the page call the "Android" JavaScript bridge, which records read state and opens the detail
 * as a PDF download or a detail activity; the header reload button restarts the activity.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.ralvinor.myschedule.asynctask.FileDownloadAsyncTask;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class WhatsNewActivity extends Activity {

    /**
     * Set only by showDetail when a PDF download starts; onDestroy cancels it when it is non-null.
     */
    private FileDownloadAsyncTask DownloadTask_ = null;

    /**
     * Runs the whole fetch-and-render path once per creation; the reload button runs it again by
     * restarting the activity.
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.whats_new);

        // 言語の設定
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());

        // 画面表示 ヘッダ
        String titleText = this.getString(ResourceConverter
                .convertId(R.string.ja_whatsnewTitle));

        // Must come after setContentView, since setHeader looks up the header views in the
        // inflated layout.
        setHeader(this, titleText);

        // 表示用のニュースリストを取得
        List<New> newArray = new ArrayList<New>();

        // コンテキストを取得
        Context con = this.getApplicationContext();

        // Stays null when offline or when no news URL is stored; the later checks for important
        // and normal items treat null as having none.
        News news = null;

        if (Common.isConnected(con)) {
            // ネットワークに接続されている場合

            // ニュースファイルのURLを取得
            String whatsNewsFileUrl = Common.getOneSysSetteiDataDB(con,
                    "whatsnew_file_url");

            // When no URL is stored, nothing is fetched and no dialog is shown, so the screen
            // falls through to the no-news text.
            if (whatsNewsFileUrl != null) {
                news = new News();

                try {
                    // ニュースを取得
                    news.getNews(whatsNewsFileUrl);

                    // ニュースリストの取得
                    newArray = news.getList();

                } catch (Exception e) {
                    String message_can_not_get_news = this
                            .getString(ResourceConverter
                                    .convertId(R.string.ja_canNotGetNews));

                    // The exception message becomes the dialog body; newArray keeps its empty
                    // list, so the no-news text is shown after the dialog.
                    String message_fail = e.getMessage();

                    // ニュース取得失敗メッセージを表示
                    Common.showDialog(this, message_can_not_get_news,
                            message_fail);
                }
            }
        } else {
            String message_can_not_get_news = this
                    .getString(ResourceConverter
                            .convertId(R.string.ja_canNotGetNews));

            String message_need_network = this.getString(ResourceConverter
                    .convertId(R.string.ja_NewsNeedInternet));

            // ニュース取得失敗メッセージを表示
            Common.showDialog(this, message_can_not_get_news,
                    message_need_network);
        }

        // Any non-empty list takes the WebView path, even if the HTML templates later fail to
        // load.
        if (newArray.size() > 0) {
            // ニュースが１件以上存在する場合

            // ニュースリスト切替
            swithListOrEmpty(R.id.LinearLayout02);

            // リストを含むリニアレイアウトを取得
            LinearLayout linearLayout = null;

            linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

            // WebViewに表示するHTML
            StringBuffer whatsHtmlBuf = null;
            // Each buffer stays null if opening its template file fails, which later skips the row
            // loop or leaves the page empty.
            StringBuffer newsTableHtmlBuf = null;
            BufferedReader whatsHtmlReader = null;
            BufferedReader newsTableHtmlRead = null;
            // Remains the empty page when the page template is not loaded.
            String whatsHtml = "";
            String newsTableHtml = "";
            String htmlFileName = null;

            // 画面表示 HTML情報取得
            try {
                // ファイル名を取得
                htmlFileName = ResourceConverter.convertFile("whats_ja.html");

                // 基本のHTMLを取得
                whatsHtmlReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(new File(
                                MyResources.getHtmlPath(this
                                        .getApplicationContext()), htmlFileName))));

                whatsHtmlBuf = new StringBuffer();

                // 基本のHTML情報を取得し表示移動
                int str = -1;
                // Reads one char at a time until -1; the InputStreamReader decodes with the
                // platform default charset.
                while ((str = whatsHtmlReader.read()) != -1) {
                    whatsHtmlBuf.append((char) str);
                }

            } catch (Exception e) {
                Log.w("MySchedule", e.getMessage());

            } finally {
                // 表示終了処理
                try {
                    if (whatsHtmlReader != null) {
                        whatsHtmlReader.close();
                    }
                } catch (IOException e) {
                    Log.w("MySchedule", e.getMessage());
                }
            }

            // Same read for the per-item row template, whose text is copied fresh for every item.
            try {
                // ファイル名を取得
                htmlFileName = ResourceConverter.convertFile("whats_table_ja.html");

                newsTableHtmlRead = new BufferedReader(
                        new InputStreamReader(new FileInputStream(new File(
                                MyResources.getHtmlPath(this
                                        .getApplicationContext()), htmlFileName))));

                newsTableHtmlBuf = new StringBuffer();

                // ニュースの表を取得
                int str = -1;
                while ((str = newsTableHtmlRead.read()) != -1) {
                    newsTableHtmlBuf.append((char) str);
                }

            } catch (Exception e) {
                Log.w("MySchedule", e.getMessage());

            } finally {
                // 表示終了処理
                try {
                    if (newsTableHtmlRead != null) {
                        newsTableHtmlRead.close();
                    }
                } catch (IOException e) {
                    Log.w("MySchedule", e.getMessage());
                }
            }

            String importantListHtml = "";
            String notImportantListHtml = "";

            // Without the row template no rows are built, both list strings stay empty and, if the
            // page template loaded, the page shows the no-news message.
            if (((newsTableHtmlBuf != null) && (newArray.size() > 0))) {
                Iterator<New> it = newArray.iterator();
                SQLiteDatabase mDB = null;

                while (it.hasNext()) {
                    New newData = it.next();

                    // CreateDB
                    MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
                            getApplicationContext());

                    // A helper and connection are opened for each item and closed before the next
                    // one.
                    mDB = helper.getReadableDatabase();

                    boolean kidoku = false;

                    // ニュースIDに該当する既読情報を取得
                    Cursor cur = null;
                    // Matches both id and last_modified, so an item whose update value changed
                    // since it was opened shows as unread again; for example, a stored row (7,
                    // "A") against item 7 with update "B" gives a count of 0 and kidoku stays
                    // false.
                    cur = mDB.query(
                            "trn_news_read",
                            new String[] { "pk_trn_news_read" },
                            "pk_trn_news_read = ? AND last_modified = ?",
                            new String[] { String.valueOf(newData.getId()),
                                    newData.getUpdate() }, null, null, null);

                    // 既読データが存在し、取得件数が0でない場合
                    if (cur.getCount() > 0) {

                        // 既読アイコンをセット
                        kidoku = true;
                    }

                    cur.close();
                    mDB.close();

                    // Fills a fresh copy of the row template. With a detail URL, the exact text
                    // href="{URL}" becomes a javascript: link that marks the row and its icon as
                    // read in the page, then calls writeStatus and showDetail with escaped values,
                    // and the pointer-events style attribute is removed; without one, {URL} is
                    // emptied and {POINTER} becomes none so the row takes no taps. {DATE} keeps
                    // the first 16 characters, so getDate must return at least 16.
                    String tempNewsTableHtml = newsTableHtmlBuf.toString();

                    // WebView表示用のNewの表示用HTMLを作成
                    tempNewsTableHtml = tempNewsTableHtml.replace("{ID}",
                            String.valueOf(newData.getId()));

                    // 既読 、未読の判定
                    String kidkuString = "";

                    if (kidoku) {
                        kidkuString = "read";
                    } else {
                        kidkuString = "list";
                    }

                    // The row's {READ} becomes "read" or "list"; after a tap the link script sets
                    // the same "read" class, so the page updates without a reload.
                    tempNewsTableHtml = tempNewsTableHtml.replace("{READ}",
                            kidkuString);

                    // URLがあるか無いかの判定
                    if (!newData.getDetailUrl().equals("")) {
                        // URLが存在する場合の処理

                        // javascriptの呼び出しURLの作成
                        tempNewsTableHtml = tempNewsTableHtml.replace(
                                "href=\"{URL}\"",
                                "href=\"javascript:"
                                        + "document.getElementById('"
                                        + newData.getId() + "').className = 'read';"
                                        + "document.getElementById('icon_"
                                        + newData.getId()
                                        + "').src = 'whats_kidoku.png';"
                                        + "Android.writeStatus("
                                        + newData.getId() + ","
                                        + "'" + TextUtils.htmlEncode(escapeJsString(newData.getUpdate())) + "');"
                                        + "Android.showDetail('"
                                        + TextUtils.htmlEncode(escapeJsString(newData.getDetailUrl())) + "');\"");

                        // 巻き戻し(各ニュース解放)
                        tempNewsTableHtml = tempNewsTableHtml.replace(
                                "style=\"pointer-events:{POINTER};\"", "");

                    } else {
                        // URLが存在しない場合の処理

                        // 呼び出しURLを空にする
                        tempNewsTableHtml = tempNewsTableHtml.replace("{URL}",
                                "");
                        // 各ニュースの無効化
                        tempNewsTableHtml = tempNewsTableHtml.replace(
                                "{POINTER}", "none");
                    }

                    // 各ニュースの画像URL作成
                    tempNewsTableHtml = tempNewsTableHtml.replace("{PHOTOURL}",
                            TextUtils.htmlEncode(newData.getImageUrl()));

                    // 各ニュースの日付作成
                    tempNewsTableHtml = tempNewsTableHtml.replace("{DATE}",
                            TextUtils.htmlEncode(newData.getDate().substring(0, 16)));

                    // 各ニュースの投稿者作成
                    tempNewsTableHtml = tempNewsTableHtml.replace("{USER}",
                            TextUtils.htmlEncode(newData.getPublisher()));

                    // 各ニュースのタイトル作成
                    tempNewsTableHtml = tempNewsTableHtml.replace("{TITLE}",
                            TextUtils.htmlEncode(newData.getTitle()));

                    // 各ニュースの封筒アイコン設定
                    String mailIcon = "";
                    // These are the same icon names the link script swaps to after a tap; they
                    // resolve against the image folder base URL given to the WebView.
                    if (kidoku) {
                        mailIcon = "whats_kidoku.png";
                    } else {
                        mailIcon = "whats_midoku.png";
                    }

                    tempNewsTableHtml = tempNewsTableHtml.replace("{MAILICON}",
                            mailIcon);

                    // "icon_<id>" must match the id the link script targets, e.g. icon_7 for item
                    // 7.
                    tempNewsTableHtml = tempNewsTableHtml.replace("{ICONID}",
                            "icon_" + String.valueOf(newData.getId()));

                    // 矢印表示設定
                    if (!newData.getDetailUrl().equals("")) {
                        // The arrow is visible only for rows that have a detail URL, which are
                        // also the only tappable rows.
                        tempNewsTableHtml = tempNewsTableHtml.replace(
                                "{ARROW}", "visible");
                    } else {
                        tempNewsTableHtml = tempNewsTableHtml.replace(
                                "{ARROW}", "hidden");
                    }

                    // Important rows end up in {IMPORTANT}, the rest in {WHATSTABLE}, each in list
                    // order.
                    if (newData.isImportant()) {
                        // 重要なニュースの連結
                        importantListHtml += tempNewsTableHtml;
                    } else {
                        // 重要ではくないニュースの連結
                        notImportantListHtml += tempNewsTableHtml;
                    }
                }
            }

            // Skipped when the page template failed to load, leaving whatsHtml empty.
            if (whatsHtmlBuf != null) {
                whatsHtml = whatsHtmlBuf.toString();

                // 重要なニュースがあるかどうかの判断
                if ((news != null) && news.hasImportant()) {
                    // {IMPORTANTNONE} and {NONE} become empty or "none" depending on whether News
                    // reports important and normal items; with news null both become "none".
                    whatsHtml = whatsHtml.replace("{IMPORTANTNONE}", "");
                } else {
                    whatsHtml = whatsHtml.replace("{IMPORTANTNONE}", "none");
                }

                // 普通なニュースがあるかどうかの判断
                if ((news != null) && news.hasNotImportant()) {
                    whatsHtml = whatsHtml.replace("{NONE}", "");
                } else {
                    whatsHtml = whatsHtml.replace("{NONE}", "none");
                }

                // 画面設定 重要なニュース
                if ("".equals(importantListHtml)) {
                    // 重要ニュースが無い場合
                    whatsHtml = whatsHtml.replace("{IMPORTANT}", "");

                } else {
                    // 重要ニュースがある場合
                    whatsHtml = whatsHtml.replace("{IMPORTANT}",
                            importantListHtml);
                }

                // 画面設定 普通なニュース
                if ("".equals(importantListHtml) && "".equals(notImportantListHtml)) {
                    // ニュースが無い場合
                    whatsHtml = whatsHtml.replace("{IMPORTANT}", "");

                    // Reached only when both row lists are empty, i.e. when the row template did
                    // not load; if only important rows exist, {WHATSTABLE} is set to the empty
                    // normal list instead.
                    String messageNoNews = this.getString(ResourceConverter
                            .convertId(R.string.ja_noNews));

                    // ニュースが存在しない旨のメッセージ
                    whatsHtml = whatsHtml.replace("{WHATSTABLE}", "<p style='margin:auto;'>"
                            + messageNoNews + "</p>");

                } else {
                    // ニュースがある場合
                    whatsHtml = whatsHtml.replace("{WHATSTABLE}",
                            notImportantListHtml);
                }
            }

            // webviewを作成
            WebView wv = new WebView(this);
            // cache削除
            wv.clearCache(true);
            // 画面右端にwebViewと重なってもスクロールバーを表示
            wv.setVerticalScrollbarOverlay(true);
            // JavaScript must be enabled for the javascript: links built above to run, and the
            // bridge name "Android" must match the calls in those links.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.addJavascriptInterface(new JavaScriptInterface(this),
                    "Android");
            // 相対パス解決用に画像フォルダをベースURLとして指定する
            wv.loadDataWithBaseURL(
                    "file://"
                            + MyResources.getImgPath(this).getPath() + "/",
                    whatsHtml, "text/html", "UTF-8", "about:blank");
            // The WebView goes into the list layout that swithListOrEmpty has just made visible.
            linearLayout.addView(wv);

        } else {
            // ニュースが1件も存在しない場合

            // ニュースが存在しない場合にメッセージ表示
            swithListOrEmpty(R.id.noNews);
            // メッセージ取得
            int resourceId = ResourceConverter.convertId(R.string.ja_noNews);

            // This path is also taken when offline or when the fetch failed, after the dialog has
            // been shown.
            TextView txView = (TextView) findViewById(R.id.noNews);
            txView.setText(resourceId);
        }
    }

    @Override
    protected void onDestroy() {

        // Non-null only after showDetail has started a PDF download from this screen.
        if (DownloadTask_ != null) {
            // ファイルダウンロード処理が実行されている場合
            DownloadTask_.cancellAll();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * JavaScriptの文字列リテラル用にエスケープします
     */
    private static String escapeJsString(final String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Besides the quotes and backslash, it also escapes < > & and %, every control char
            // below 0x20, and U+2028 and U+2029.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * リスト表示か、空表示かを切り替えます
     *
     * @param id
     *            　リスト表示の場合：R.id.LinearLayout02 空表示の場合：R.id.noNews
     */
    private void swithListOrEmpty(final int id) {

        int listVisibility = View.VISIBLE;
        int emptyVisibility = View.GONE;

        // Only R.id.noNews flips the visibilities; any other id shows the list and hides the text.
        if (id == R.id.noNews) {
            listVisibility = View.GONE;
            emptyVisibility = View.VISIBLE;
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout02);
        ll.setVisibility(listVisibility);

        TextView tv = (TextView) findViewById(R.id.noNews);
        tv.setVisibility(emptyVisibility);
    }

    /**
     * ヘッダ表示設定処理
     *
     * @param activity
     *            　画面のアクティビティ
     * @param title
     *            　画面タイトル
     */
    private void setHeader(final Activity activity, final String title) {
        // 画面ヘッダ画像タッチ
        ImageView homeIconImageView = (ImageView) findViewById(R.id.headerlefticon);
        MyResources.setHomeIconClick(activity, homeIconImageView);

        // 画面タイトル設定
        TextView tv = (TextView) findViewById(R.id.headertitle);
        tv.setText(title);

        // 画面ヘッダー右アイコン設定
        setHeaderRightIcon();
    }

    /**
     * ヘッダー右アイコン設定処理
     */
    private void setHeaderRightIcon() {

        final int reloadId = ResourceConverter
                .convertId(R.drawable.btn_reload);

        final int reloadTapId = ResourceConverter
                .convertId(R.drawable.btn_reload_tap);

        // リロードボタンのImageViewを取得
        final ImageView reloadBtn = (ImageView) this
                .findViewById(R.id.headerrighticon);

        // Both ids are resolved once through ResourceConverter before the listeners capture them.
        reloadBtn.setImageResource(reloadId);
        // ヘッダの「再読込」ボタンタップした際に画像変更処理
        reloadBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // ACTION_DOWN shows the pressed image; every other action, such as up, move or
                // cancel, restores the normal one.
                switch (event.getAction()) {
                // アクションタップの場合
                case MotionEvent.ACTION_DOWN:
                    reloadBtn.setImageResource(reloadTapId);
                    break;

                default:
                    reloadBtn.setImageResource(reloadId);
                    break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        // ヘッダの「再読込」ボタンタップ
        reloadBtn.setOnClickListener(new View.OnClickListener() {

            // finish followed by startActivity(getIntent()) recreates the screen with the same
            // intent, which fetches the news and builds the page again.
            @Override
            public void onClick(final View v) {
                // アクティビティ終了
                finish();
                // 再度、アクティビティ開始
                startActivity(getIntent());
            }
        });
    }

    // JavaScriptから呼び出されるインターフェース
    class JavaScriptInterface {
        Context context_;

        // コンストラクタ
        JavaScriptInterface(Context con) {
            context_ = con;
        }

        // 既読、未読といったステータスの書き込み処理
        public void writeStatus(int id, String date) {
            // JavaScriptから呼ばれる処理

            // 既読処理
            // DBのヘルパーを作成
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(
                    getApplicationContext());

            // Opens one connection per call and closes it at the end; the query and the write both
            // use this handle.
            SQLiteDatabase mDB = helper.getReadableDatabase();

            // 既読かどうかの判定を行う
            Cursor cur = mDB.query(
                    "trn_news_read",
                    new String[] { "pk_trn_news_read" },
                    "pk_trn_news_read=?",
                    new String[] { Integer.toString(id) }, null, null, null);

            // Upsert by id: an existing row only gets a new last_modified, otherwise a row is
            // inserted, so there is at most one row per news id. The stored date then equals the
            // item's update value, so the query in onCreate finds it as read on the next load.
            if (cur.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("last_modified", date);
                mDB.update("trn_news_read", cv,
                        "pk_trn_news_read=?",
                        new String[] { Integer.toString(id) });

            } else {

                ContentValues cv = new ContentValues();
                cv.put("pk_trn_news_read", id);
                cv.put("last_modified", date);
                mDB.insert("trn_news_read", "", cv);
            }

            cur.close();
            mDB.close();
        }

        // 各ニュースの詳細表示の処理
        public void showDetail(String url) {

            // PDF URLs are downloaded from this screen; every other URL opens
            // WhatsNewDetailActivity, with the URL under the "url" extra.
            if (MyResources.isPdf(url)) {
                // URLがPDFの場合処理 PDFファイルダウンロード開始

                if (Common.isConnected(getApplicationContext())) {
                    // ネットワーク接続されている場合処理

                    // ファイルダウンロードを開始
                    DownloadTask_ = new FileDownloadAsyncTask(
                            WhatsNewActivity.this);

                    // Replaces any earlier task reference, so onDestroy cancels only the latest
                    // download.
                    DownloadTask_.execute(url);

                } else {
                    // ネットワーク接続されていない場合処理

                    String title = WhatsNewActivity.this.getString(ResourceConverter
                            .convertId(R.string.ja_errorTitle));

                    String message = WhatsNewActivity.this.getString(ResourceConverter
                            .convertId(R.string.ja_noConnectNetwork));

                    // メッセージ表示
                    Common.showDialog(WhatsNewActivity.this, title, message);

                }

            } else {
                // 画面遷移
                Intent intent = new Intent();
                intent.setClass(WhatsNewActivity.this,
                        jp.ralvinor.myschedule.jsmo2015.WhatsNewDetailActivity.class);

                // 各ニュースのURLの値を渡す
                intent.putExtra("url", url);

                // 書き込んだインテントに基づいてアクティビティを起動
                startActivity(intent);

            }

        }

    }

}
