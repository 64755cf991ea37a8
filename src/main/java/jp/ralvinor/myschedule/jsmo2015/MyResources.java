/*
 * Prepares and refreshes the app's offline data: the local databases and the image and HTML
 * resource directories, plus a set of small UI and file-name helpers used across screens. copy()
 * and update() each store the calling Activity, flags and a progress dialog in static fields, then
 * start a worker Runnable. The Runnable posts a Bundle with an "error" flag to a Handler, which
 * dismisses the dialog and reports failure or calls back the Activity. copy() assembles databases
 * and resources from assets on first run. update() compares a local data version with one on the
 * server, then downloads, unzips and applies update.zip before storing the new version.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyResources {

	/** debug */
	private static final String TAG = "MySchedule";

	// コピー用バッファサイズ
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	// データベースファイル成功テキストファイル
	private final static String FILE_DB_SUCCESS_JA = "db_success_ja.txt";
	private final static String FILE_DB_SUCCESS_EN = "db_success_en.txt";

    // マイスケジュール未登録時メッセージ用定数
    public final static int EMPTY_PROGRAM     = 0;
    public final static int EMPTY_AUTHOR      = 1;
    public final static int EMPTY_AFFILIATION = 2;
    public final static int EMPTY_FIELD       = 3;
    public final static int EMPTY_EXHIBITION  = 4;
    public final static int EMPTY_AREAGUIDE   = 5;
    public final static int EMPTY_NOTE        = 6;
    public final static int EMPTY_TAG         = 7;
    public final static int EMPTY_READLATER   = 8;
    public final static int EMPTY_HISTORY     = 9;

    // マイリストボタン状態定数
    public static final int MYLIST_BUTTON_ON      = 0;
    public static final int MYLIST_BUTTON_OFF     = 1;
    public static final int MYLIST_BUTTON_GRAYOUT = 2;

    private final static String EMPTY_MESSAGE_HTML_JA = "no_mylist_ja.html";

    /**
     * Shared by copy(), update(), both worker Runnables and both Handlers; each start call
     * overwrites it, so the later caller receives the callback.
     */
    private static Activity activity_ = null;

    /**
     * Reset by copy() or update() before their worker starts, set by the worker, and read by the
     * Handler to decide whether to reload spinners or clear the WebView cache.
     */
    private static boolean databaseUpdated = false;
    private static boolean resourcesUpdated = false;

    /**
     * Created and shown by copy() or update() and dismissed by the matching Handler; the Handlers
     * assume it is non-null.
     */
    private static ProgressDialog progressDialog_ = null;
    /**
     * Runs on the thread started by copy(). The res directory's existence marks completion: if it
     * exists nothing is copied and a success message is posted straight away.
     */
    private static Runnable copyThread = new Runnable() {
        public void run() {

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("error", false);

            // リソースディレクトリ
            File resdir = MyResources.getResourcesPath(activity_);

            // On failure the catch block deletes the directory again, so the next copy() starts
            // over from scratch.
            if (!resdir.exists()) {

                resdir.mkdirs();

                try {

                    // マージが必要なアセットファイル
                    combineDevidedFiles(
                        MyResources.activity_,
                        activity_.getFilesDir().getParent() + "/databases/",
                        "schedule1_en.sqlite",
                        "^schedule1_en\\.sqlite\\.(\\d+)$",
                        activity_.getFilesDir().getParent() + "/" + FILE_DB_SUCCESS_EN
                    );
                    combineDevidedFiles(
                        MyResources.activity_,
                        activity_.getFilesDir().getParent() + "/databases/",
                        "schedule1_ja.sqlite",
                        "^schedule1_ja\\.sqlite\\.(\\d+)$",
                        activity_.getFilesDir().getParent() + "/" + FILE_DB_SUCCESS_JA
                    );

                    // リソースファイルコピー
                    for (String src_dir : new String[] {"img", "html"}) {

                        File dest_dir = new File(resdir, src_dir);
                        dest_dir.mkdir();

                        String[] src_files = activity_.getAssets().list(src_dir);
                        for (String srcfile : src_files) {

                            // Names ending in a dot and digits are parts of a split document; all
                            // other files are copied as they are.
                            if (srcfile.matches(".*\\.\\d+")) {

                                // 資料ファイル（これだけ分割対象）

                                // 資料ファイル名
                                String docfile = Common.extractMatchString("(.+)\\.0$", srcfile);

                                if (docfile != null) {

                                    // 最大サフィックス番号取得
                                    int maxn = 0;
                                    // Scans the whole listing for the highest suffix; with parts
                                    // doc.0, doc.1 and doc.2 maxn becomes 2 and catAssetsFile
                                    // joins all three.
                                    for (String t : src_files) {

                                        String n = Common.extractMatchString("^" + docfile + "\\.(\\d+)$", t);
                                        if (n != null) {
                                            int in = Integer.parseInt(n);
                                            if (in > maxn) maxn = in; 
                                        }
                                    }

                                    // 結合してコピー
                                    MyResources.catAssetsFile(activity_, src_dir + "/" + docfile, resdir, maxn);
                                }

                            } else {

                                // 通常ファイルコピー
                                MyResources.copyAssetsFile(activity_, src_dir + "/" + srcfile, resdir);
                            }
                        }
                    }

                } catch (Exception e) {

                    // とりあえずローカルファイルは削除
                    delete(resdir);

                    bundle.putBoolean("error", true);
                    bundle.putString("errorMessage", e.getMessage());
                }

                // UPDATE発生
                resourcesUpdated = true;
            }

            // hand over to handler
            message.setData(bundle);
            // Results cross threads only through this Bundle; UI work such as dismissing the
            // dialog is left to the Handler.
            copyHandler.sendMessage(message);
        }
    };
    /**
     * Handles the copy result: failure shows a dialog via Common.showDialogAndFinish, success
     * clears the WebView cache if resources changed and calls endOfCopy when the Activity
     * implements MyResourceCopyInterface.
     */
    private static Handler copyHandler = new Handler() {
        public void handleMessage(Message msg) {

            progressDialog_.dismiss();

            if (msg.getData().getBoolean("error")) {

                // エラー処理
                Common.showDialogAndFinish(
                        activity_,
                        activity_.getString(ResourceConverter.convertId(R.string.ja_failToStartPreparing)),
                        msg.getData().getString("errorMessage")
                );

            } else {

                // 正常終了時処理
                if (resourcesUpdated) {

                    // if updated resource files, clear WebView cache
                    MyResources.clearWebViewCache(activity_);
                }

                // 準備終了インタフェースコール
                if (MyResources.activity_ instanceof MyResourceCopyInterface) {
                    // No callback is made on the error path; showDialogAndFinish handles that
                    // case.
                    MyResourceCopyInterface ni = (MyResourceCopyInterface) activity_;
                    ni.endOfCopy();
                }
            }
        }
    };

    /**
     * Runs on the thread started by update(). The order matters: check the network, read the local
     * URL and version, fetch the server version, and only when the server is newer download, unzip
     * and apply the update, then save the new version number last.
     */
    private static Runnable updateThread = new Runnable() {
        public void run() {

            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean("error", false);

            SQLiteDatabase db = null;

            try {

                // ネットワーク接続チェック
                ConnectivityManager cm = (ConnectivityManager) activity_.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null || !ni.isConnected()) {
                    // The message thrown here becomes the Bundle's errorMessage, which the Handler
                    // shows in its dialog.
                    throw new Exception(
                        activity_.getString(ResourceConverter.convertId(R.string.ja_noConnectNetwork))
                    );
                }

                // データベースオープン
                MySQLiteOpenHelper dbhelper = new MySQLiteOpenHelper(activity_);
                // The sys_settei row with key 3 holds the base URL for update files and the local
                // data version.
                db = dbhelper.getReadableDatabase();

                // システム設定取得
                Cursor cursor = db.query("sys_settei",
                    new String [] {
                        "data_url",
                        "data_version",
                    },
                    "pk_sys_settei=3",
                    null, null, null, null
                );

                // Assumes the row exists; moveToNext's result is not checked before the columns
                // are read.
                cursor.moveToNext();
                String data_url = cursor.getString(0);
                int data_version_local = cursor.getInt(1);
                cursor.close();

                // データベースクローズ
                db.close();
                db = null;

                // サーバーバージョン取得
                String data_version_text = MyResources.doGet(data_url + "version.txt");
                // The body of version.txt has CR and LF removed before parsing; a non-numeric body
                // throws NumberFormatException, which the catch turns into an error message.
                int data_version_server = Integer.parseInt(
                    data_version_text.replaceAll("\r|\n", "")
                );

                // Equal or older server versions skip the whole update and report success.
                if (data_version_local < data_version_server) {

                    // テンポラリパス
                    File temppath = getTempPath(MyResources.activity_);

                    // とりあえずローカルファイルは削除
                    delete(temppath);

                    // 差分ファイル取得
                    String update_file = "update.zip";
                    download(data_url, update_file, temppath);

                    // 展開
                    unzip(new File(temppath, update_file));

                    // データベース更新
                    File update_path = new File(temppath, "update/db");
                    // The zip may carry only some of update/db, update/res/img and
                    // update/res/html; each part is applied only when its directory exists, and
                    // its flag is set only then.
                    if (update_path.exists()) {
                        updateDatabase(update_path, dbhelper);

                        // 更新を発生させたとき
                        databaseUpdated = true;
                    }

                    // リソースファイル更新
                    for (String rname : new String [] {"img", "html"}) {

                        File resource_path = new File(temppath, "update/res/" + rname);

                        if (resource_path.exists()) {

                            // リソースコピー
                            updateResources(activity_, resource_path);

                            // 更新が発生したとき
                            resourcesUpdated = true;
                        }
                    }

                    // ローカルバージョン更新
                    db = dbhelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("data_version", data_version_server);
                    db.update(
                        "sys_settei",
                        values,
                        "pk_sys_settei=3",
                        null
                    );

                    // データベースクローズ
                    db.close();
                    db = null;

                    // テンポラリディレクトリ削除
                    delete(temppath);
                }

            } catch (Exception e) {

                bundle.putBoolean("error", true);
                bundle.putString("errorMessage", e.getMessage());

            } finally {
                // Closes a database still open from the read or write steps when an exception
                // skipped the normal close.
                if (db != null) db.close();
            }

            // hand over to handler
            message.setData(bundle);
            updateHandler.sendMessage(message);
        }
    };
    /**
     * Handles the update result. On failure it shows a dialog without finishing the Activity; on
     * success it reloads the search screen's spinners when the database changed and clears the
     * WebView cache when resources changed. endOfUpdate is called in both cases.
     */
    private static Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {

            progressDialog_.dismiss();

            if (msg.getData().getBoolean("error")) {

                // エラー処理
                Common.showDialog(
                        activity_,
                        activity_.getString(ResourceConverter.convertId(R.string.ja_canNotUpadteData)),
                        msg.getData().getString("errorMessage")
                );

            } else {

                // スピナー再読み込み
                if (Common.searchActivity_ != null && databaseUpdated) {
                    Common.searchActivity_.loadSpinnerData();
                }

                // if updated resource files, clear WebView cache
                if (resourcesUpdated) {
 
                    MyResources.clearWebViewCache(activity_);
                }
            }

            // 更新終了処理をコールバック
            if (MyResources.activity_ instanceof MyResourceUpdateInterface) {
                MyResourceUpdateInterface ni = (MyResourceUpdateInterface) activity_;
                ni.endOfUpdate();
            }
        }
    };

    /**
     * params
     * 画像パス取得
     *
     * @access public
     * @param context コンテキスト
     * @return 画像ディレクトリ
     */
    public static File getImgPath(Context context) {
        return new File(getResourcesPath(context), "img");
    }

    /**
     * params
     * HTMLパス取得
     *
     * @access public
     * @param context コンテキスト
     * @return HTMLディレクトリ
     */
    public static File getHtmlPath(Context context) {
        return new File(getResourcesPath(context), "html");
    }

    /**
     * params
     * リソースパス取得
     *
     * @access private
     * @param context コンテキスト
     * @return リソースディレクトリ
     */
    private static File getResourcesPath(Context context) {
        // Root under the app's files directory that holds the img and html subdirectories;
        // copyThread also uses its existence as the marker that the first copy is done.
        return new File(context.getFilesDir() + "/res");
    }

    /**
     * params
     * テンポラリパス取得
     *
     * @access private
     * @param context コンテキスト
     * @return テンポラリディレクトリ
     */
    private static File getTempPath(Context context) {
        // Sits beside the files directory, outside the res tree, so deleting it never touches
        // installed resources.
        return new File(context.getFilesDir().getParent() + "/tmp");
    }

    /**
     * params
     * アセットからリソースファイルをコピー
     *
     * params
     * マルチファイル化されたデータベースファイルをコピー・マージ
     *
     * @access public
     */
    public static void copy(Activity actitemp) {

        // アクティビティ保存
        activity_ = actitemp;

        // 更新フラグクリア
        resourcesUpdated = false;

        // プログレスダイアログ生成
        progressDialog_ = new ProgressDialog(activity_);
        progressDialog_.setTitle(
            activity_.getString(ResourceConverter.convertId(R.string.ja_startPreparingTitle))
        );
        progressDialog_.setMessage(
            activity_.getString(ResourceConverter.convertId(R.string.ja_startPreparingDetail))
        );
        // Not cancelable, so the user cannot dismiss it before copyHandler does.
        progressDialog_.setCancelable(false);
        progressDialog_.setIndeterminate(false);
        progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog_.show();

        // コピー処理スレッド
        new Thread(copyThread).start();
    }

    /**
     * params
     * マルチファイル化されたデータベースファイルをコピー・マージ
     *
     * @access private
     * @param context コンテキスト
     * @param destination コピー先親ディレクトリ(xxx/[file])
     * @param devidedFilePrefix ソースファイルプレフィクス(xxx.[num])
     * @param regex ソースファイル正規表現
     * @param successFilePath テンポラリ成功ファイル
     */
    private static void combineDevidedFiles(
        Context context,
        String destination,
        String devidedFilePrefix,
        String regex,
        String successFilePath) throws Exception {

        // テンポラリ成功ファイルがないとき
        File successFile = new File(successFilePath);
        if (successFile.exists()) return;

        // データベースファイルを削除
        File objFile = new File(destination + devidedFilePrefix);
        // Removes a partial file from an interrupted earlier run before rebuilding it.
        if (objFile.exists()) {
            objFile.delete();
        }

        // 指定したパッケージのファイルをすべて取得　最大サフィックス番号を取得
        int maxn = 0;
        // Searches only the asset root; for "schedule1_ja.sqlite.3" the regex captures "3", so
        // maxn becomes 3.
        try {

            String[] assets_files = context.getAssets().list("");
            for (String fname : assets_files) {

                String n = Common.extractMatchString(regex, fname);
                if (n != null) {

                    int in = Integer.parseInt(n);
                    if (in > maxn) maxn = in; 
                }
            }

        } catch (IOException e) {

            Log.e(TAG, e.getMessage());
            throw e;
        }

        // 見つかったファイルをマージ
        if (maxn != 0) {

            new File(destination).mkdirs();

            String copyPathFile = destination + devidedFilePrefix;
            File copyPathFileObj = new File(copyPathFile);
            InputStream is = null;
            OutputStream os = null;
            try {

                // コピー先ファイルを開く
                AssetManager assetManager = context.getAssets();
                os = new FileOutputStream(copyPathFileObj);

                // マージループ
                for (int n = 0; n <= maxn; ++n) {

                    is = assetManager.open(devidedFilePrefix + "." + String.valueOf(n), AssetManager.ACCESS_BUFFER);
                    byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
                    int size;
                    while (0 < (size = is.read(buf))) os.write(buf, 0, size);
                    is.close();
                    is = null;
                }

                os.close();
                os = null;

            } catch (Exception e) {

                Log.e(TAG, e.getMessage());

                // Closes whichever streams are still open. A close failure is rethrown in place of
                // the original exception and skips the delete below.
                if (os != null) {
                    try { os.close(); } catch (IOException ie) {
                        Log.e(TAG, ie.getMessage());
                        throw ie;
                    }
                }
                if (is != null) {
                    try { is.close(); } catch (IOException ie) {
                        Log.e(TAG, ie.getMessage());
                        throw ie;
                    }
                }

                // 前回失敗ファイルは削除
                copyPathFileObj.delete();

                throw e;
            }

            // テンポラリ成功ファイル作成
            successFile.createNewFile();
        }
    }

    /**
     * params
     * マルチファイル化されたファイルをコピー・マージ
     *
     * @access private
     * @param context コンテキスト
     * @param srcFile コピーソースファイル名
     * @param destDir コピー先ディレクトリ
     * @param max 最大数値
     * @throw Exception
     */
    private static void catAssetsFile(Context context, String srcFile, File destDir, int max) throws Exception {

        InputStream is = null;
        OutputStream os = null;
        try {

            // コピー先ファイルを開く
            AssetManager assetManager = context.getAssets();
            os = new FileOutputStream(new File(destDir, srcFile));

            // マージループ
            for (int n = 0; n <= max; ++n) {

                // ソースファイルを開く
                is = assetManager.open(srcFile + "." + String.valueOf(n), AssetManager.ACCESS_BUFFER);
                byte[] buf = new byte[1024];
                int size;
                while (0 < (size = is.read(buf))) os.write(buf, 0, size);
                is.close();
                is = null;
            }

        } catch (Exception e) {

            // Closes the streams before rethrowing; on success the output is closed after the
            // loop.
            if (is != null) is.close();
            if (os != null) os.close();
            throw e;
        }

        // 後処理
        os.close();
    }

    /**
     * params
     * アセットファイルコピー
     *
     * @access private
     * @param context コンテキスト
     * @param srcFile コピーソースファイル名
     * @param destDir コピー先ディレクトリ
     * @throw Exception
     */
    private static void copyAssetsFile(Context context, String srcFile, File destDir) throws Exception {

        // srcFile carries its asset subdirectory, so "html/a.html" is written to
        // destDir/html/a.html; copyFile closes both streams.
        InputStream is = context.getAssets().open(srcFile, AssetManager.ACCESS_BUFFER);
        OutputStream os = new FileOutputStream(new File(destDir, srcFile));

        copyFile(is, os);
    }

    /**
     * WebViewキャッシュクリア
     * @param context Context
     */
    @SuppressWarnings("deprecation")
    private static void clearWebViewCache(Context context) {

        // A throwaway WebView is created only to call clearCache(true), which also drops the
        // on-disk cache, so pages reload the updated files.
        WebView wv = new WebView(context);

        wv.clearCache(true);
    }

    /**
     * リソース更新　スレッド起動用
     *
     * @access public
     * @param actitemp アクティビティ
     * @return なし
     */
    public static void update(Activity actitemp) {

        // アクティビティ保存
        activity_ = actitemp;

        // フラグクリア
        databaseUpdated = false;
        resourcesUpdated = false;

        // プログレスダイアログ生成
        progressDialog_ = new ProgressDialog(activity_);
        progressDialog_.setTitle(
            activity_.getString(ResourceConverter.convertId(R.string.ja_updatingDataTitle))
        );
        progressDialog_.setMessage(
            activity_.getString(ResourceConverter.convertId(R.string.ja_updatingDataDetail))
        );
        progressDialog_.setCancelable(false);
        progressDialog_.setIndeterminate(false);
        progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog_.show();

        // 最新リソース取得スレッド
        new Thread(updateThread).start();
    }

    /**
     * params
     * HTTPのGET通信を行う
     *
     * @access private
     * @param urlString リクエストを送るURL
     * @return 受信したデータ
     */
    private static String doGet(String urlString) throws Exception {

        // リクエスト生成
        HttpGet request = new HttpGet(urlString);

        // クライアント生成
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // タイムアウト設定
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        // リクエストヘッダ
        request.setHeader("Connection", "Keep-Alive");

        try {
            // リクエストを送信
            HttpResponse response = httpClient.execute(request);

            // 結果を取得
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new Exception("");
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the client's connections after each
            // call.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * params
     * ファイル削除
     *
     * @access private
     * @param path ファイルパス
     */
    private static void delete(File path) {

        if (path.exists()) {
            if (path.isFile()) {
                // ファイルの場合は削除
                path.delete();
            } else if (path.isDirectory()) {
                // ディレクトリのばあい配下を削除
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
                path.delete();
            }
        }
    }

    /**
     * params
     * ファイルをダウンロード
     *
     * @access private
     * @param baseurl ベースとなるurl
     * @param file ファイル名(baseurlを含まない)
     * @param path 保存するパス(baseurlに対して含まない)
     */
    private static void download(String baseurl, String file, File path) throws Exception {

        HttpURLConnection connect = null;
        InputStream is = null;
        OutputStream os =null;

        try {

            // GETでリクエストを送信
            URL url = new URL(baseurl + file);
            connect = (HttpURLConnection) url.openConnection();

            connect.setRequestMethod("GET");
            connect.setConnectTimeout(60000);
            connect.connect();
            is = connect.getInputStream();

            path.mkdirs();
            File target = new File(path, file);
            os = new FileOutputStream(target);

            //byteに書き出し、書き込み
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            while (true) {
                int len = is.read(buffer);
                // A read returning 0 or -1 ends the copy.
                if (len <= 0) break;
                os.write(buffer, 0, len);
            }

        } finally {

            // Streams and the connection are released whether or not the transfer finished.
            if (is != null)      is.close();
            if (os != null)      os.close();
            if (connect != null) connect.disconnect();
        }
    }

    /**
     * params
     * zipファイルを展開
     *
     * @access private
     * @param target zipファイル
     */
    private static void unzip(File target) throws Exception {

        File path = new File(target.getParent());
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        String basePath = path.getCanonicalPath();

        //Zipファイルからエントリを取得しループ
        ZipFile zipFile = new ZipFile(target);
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

        while(zipEntries.hasMoreElements()) {

            //zipエントリ
            ZipEntry zipEntry = zipEntries.nextElement();
            File file = new File(path, zipEntry.getName());
            String filePath = file.getCanonicalPath();
            // Each entry's canonical path must equal the base directory or lie below it; an entry
            // such as "../x" fails this check and IOException stops the extraction.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                throw new IOException("Invalid zip entry: " + zipEntry.getName());
            }

            if (zipEntry.isDirectory()) {

                file.mkdirs();

            } else {

                try {

                    //バッファに読み込み
                    is = zipFile.getInputStream(zipEntry);
                    bis = new BufferedInputStream(is);

                    //書き込み
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] readContent = new byte[128];
                    while(true){

                        int size = bis.read(readContent, 0, 128);
                        if(size <= 0){
                            break;
                        }
                        bos.write(readContent, 0, size);
                    }

                } finally {

                    if (is != null) is.close();
                    if (bis != null) bis.close();
                    if (bos != null) bos.close();
                }
            }
        }
        zipFile.close();
    }

    /**
     * params
     * データベースを更新
     *
     * @access private
     * @param path ファイルパス
     * @param dbhelper データベース
     */
    private static void updateDatabase(File path, MySQLiteOpenHelper dbhelper) throws Exception {

        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.beginTransaction();

        FileReader in = null;
        BufferedReader br = null;
        try {

            // ファイルを開く
            File[] files = path.listFiles();

            // sqlファイルをはじめに実行する
            for (int i = 1; i < files.length; i++) {
                String basename = files[i].getName().replaceFirst("\\.txt$", "");
                if (basename.equals("sql")) {
                    File tempf = files[0];
                    files[0] = files[i];
                    files[i] = tempf;
                    break;
                }
            }

            // ファイルループ
            for (File file : files) {

                // テーブル名
                String table = file.getName().replaceFirst("\\.txt$", "");

                // ファイルオープン
                if (br != null) br.close();
                in = new FileReader(file);
                br = new BufferedReader(in);

                // 行ループ
                while (true) {

                    // 一行ごとに読み込み
                    String sql = br.readLine();
                    if (sql == null) break;

                    // レコードデータ抜き出し
                    if (!table.equals("sql")) {

                        // split drops trailing empty fields, so the column count comes from
                        // counting tabs instead.
                        String[] cols = sql.split("\t");
                        int maxCount = charCount(sql, "\t") + 1;
                        sql = String.format("INSERT OR REPLACE INTO %s VALUES (", table);

                        // 有効カラム
                        int index = 0;
                        String sep = "";
                        for (String col : cols) {
                            // Every value is inserted as a quoted string, with single quotes
                            // doubled; O'Neil becomes 'O''Neil'.
                            sql = sql.concat(String.format("%s'%s'", sep, col.replaceAll("'", "''")));
                            sep = ",";
                            ++index;
                        }

                        // null処理
                        for (int i = index + 1; i <= maxCount; ++i) {
                            sql = sql.concat(String.format("%s''", sep));
                            sep = ",";
                        }

                        // 複合文を閉じる
                        sql = sql.concat(")");
                    }

                    // SQL実行
                    db.execSQL(sql);
                }
            }

            // コミット
            db.setTransactionSuccessful();

        } finally {

            // 必要であればファイルクローズ
            if (br != null) br.close();
            if (in != null) in.close();

            // データベースクローズ
            db.endTransaction();
            // The database comes from dbhelper and is closed here; updateThread opens a new
            // writable handle afterwards.
            db.close();
        }
    }

    /**
     * params
     * 文字数カウント
     */
    private static int charCount(String searchString, String searchCharacter) {

        int count = 0;
        for (int i = 0; i < searchString.length(); i++) {
            if (searchString.substring(i, i + 1).equals(searchCharacter)) {
                count++;
            }
        }
        return count;
    }

    /**
     * params
     * リソースのコピー
     *
     * @access private
     * @param context コンテキスト
     * @param path ファイルパス
     */
    private static void updateResources(Context context, File path) throws Exception {

        File[] files = path.listFiles();
        for (File file : files) {

            Log.d(TAG, String.format("copied %s", file.getName()));

            InputStream is = new FileInputStream(file);
            OutputStream os = new FileOutputStream(
                new File(getResourcesPath(context), path.getName() + "/" + file.getName())
            );

            copyFile(is, os);
        }
    }

    /**
     * ファイルコピー
     *
     * @access private
     * @param is 入力ストリーム
     * @param os 出力ストリーム
     * @return なし
     */
    private static void copyFile(InputStream is, OutputStream os) throws Exception {

        byte[] buf = new byte[1024];
        try {

            int size;
            while (true) {
                size = is.read(buf);
                if (size <= 0) break;
                os.write(buf, 0, size);
            }

        } finally {

            is.close();
            os.close();
        }
    }

    /**
     * params
     * 共通PDF開くインテント
     *
     * @access public
     * @param file ファイル
     * @return インテント
     */
    public static Intent createIntentPdfActionView(File file) {

        Intent intent = null;
        if (file != null && MyResources.isPdf(file)) {
            Uri result = Uri.fromFile(file);
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW)
                .setDataAndType(result, "application/pdf");
        }
        return intent;
    }

    /**
     * params
     * PDFファイル確認
     *
     * @access public
     * @param file ファイル
     * @return boolean
     */
    public static boolean isPdf(File file) {
        // Checks the path string, so a directory named with a .pdf suffix also passes.
        return (file == null)
            ? false
            : isPdf(file.getPath());
    }
    public static boolean isPdf(String fileName) {
        // Only all-lowercase or all-uppercase suffixes match: "a.pdf" and "a.PDF" are true,
        // "a.Pdf" is false.
        return (fileName == null || fileName.length() == 0)
            ? false
            : (fileName.endsWith(".pdf") || fileName.endsWith(".PDF"));
    }

    /**
     * params
     * イメージファイル確認
     *
     * @access public
     * @param filename ファイル名
     * @return boolean
     */
    public static boolean isImageFile(String filename) {

        String[] imgext = {"jpeg", "jpg", "jpe", "png"};
        if (filename == null || filename.length() == 0) {
            return false;
        }

        // The extension is lowercased before comparing, so "photo.JPG" matches "jpg"; a name
        // without a dot has an empty extension and returns false.
        String ext = getExtension(filename).toLowerCase();
        if (ext.length() != 0) {
            for (String t : imgext) {
                if (ext.equals(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * params
     * 拡張子取得
     *
     * @access public
     * @param filename ファイル名
     * @return 拡張子
     */
    public static String getExtension(String filename) {

        String ext = "";
        if (filename != null && filename.length() != 0) {
            // Takes the text after the last dot: "a.tar.gz" yields "gz", and "name." yields an
            // empty string.
            int index = filename.lastIndexOf('.');
            if (index == -1) {
                ext = "";
            } else {
                try {
                    ext = filename.substring(index + 1);
                } catch (IndexOutOfBoundsException e) {
                    ext = "";
                }
            }
        }
        return ext;
    }

    /**
     * params
     * 共通PDF開くインテント
     *
     * @access public
     * @param file_name 資料ファイル名
     * @return インテント
     */
    public static Intent createIntentPdfActionView(String file_name) {

        Intent intent = null;
        if (file_name != null && MyResources.isPdf(file_name)) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri result = Uri.parse("file://" + file_name);
            intent.setDataAndType(result, "application/pdf");
        }
        return intent;
    }

    /**
     * params
     * ファイルを保存するパスを作成
     *
     * @access public
     * @param package_name 画面パッケージ名
     * @param file_name 保存ファイル名
     * @return 保存パス
     */
    public static File prepareFileOnSD(String package_name, String file_name) throws IOException {

        File outdir = new File(Environment.getExternalStorageDirectory() + "/" + Common.extractMatchString("([a-zA-Z0-9]+)$", package_name));
        File outfile = new File(outdir, file_name);

        // ディレクトリ作成
        outdir.mkdirs();

        // ファイル削除
        if (outfile.exists()) {
            outfile.delete();
        }

        return outfile;
    }

    /**
     * params
     * ホームボタンイベント設定
     *
     * @access public
     * @param activity アクティビティ
     * @param homeButton ホームボタン
     */
    public static void setHomeIconClick(final Activity activity, ImageView homeButton) {

        // Drawable IDs go through ResourceConverter.convertId, as everywhere in this class.
        final int homeId = ResourceConverter.convertId(R.drawable.btn_home);
        final int homeTapId = ResourceConverter.convertId(R.drawable.btn_home_tap);

        homeButton.setImageResource(homeId);
        homeButton.setOnTouchListener(
            new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View imageView, MotionEvent event) {
                    // Shows the pressed image on ACTION_DOWN and restores the normal one on any
                    // other action, including move.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ImageView)imageView).setImageResource(homeTapId);
                            break;
                        default:
                            ((ImageView)imageView).setImageResource(homeId);
                            break;
                    }
                    // Returning false lets the event continue, so the click listener below still
                    // fires.
                    return false;
                }
            }
        );
        homeButton.setOnClickListener(
            new ImageView.OnClickListener() {
                @Override
                public void onClick(final View imageView) {

                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity instead of stacking a new one;
                    // the noUpdate extra is passed to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("noUpdate", true);
                    activity.startActivity(intent);
                }
            }
        );
    }

    /**
     * params
     * タブボタンのトグル
     *
     * @access public
     * @param activity アクティビティ
     * @param btn ボタン
     * @param tabSwitch タブボタンを点灯させるときに使用
     */
    public static void toggleTabButtonAttribute(Activity activity, Button btn, boolean tabSwitch) {

        // タブの背景色
        int backgroundResId;

        // テキスト色
        int textColor;

        // 共通リソース
        Resources resources = activity.getResources();

        // true shows the selected style (tab-on shape, title-bar colored text); false shows the
        // plain tab with white text.
        if (tabSwitch) {
            backgroundResId = R.drawable.shape_button_tab_on;
            textColor = resources.getColor(R.color.titleBarBackground);
        } else {
            backgroundResId = R.drawable.shape_button_tab;
            textColor = resources.getColor(R.color.white);
        }

        btn.setBackgroundResource(backgroundResId);
        btn.setTextColor(textColor);
    }

    /**
     * params
     * HTMLゲッター
     *
     * @access public
     * @param context コンテキスト
     * @param fileName ファイルネーム
     * @return HTML文字列
     */
    public static String getHtml(Context context, String fileName) {

        BufferedReader br = null;
        StringBuffer buffer = new StringBuffer();

        try {

            br = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream(new File(getHtmlPath(context), fileName))
                )
            );

            int ch;
            while ((ch = br.read()) != -1) {
                buffer.append((char) ch);
            }

        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        } finally {
            if (br != null) try { br.close(); } catch (IOException e) { }
        }

        return buffer.toString();
    }

    /**
     * params
     * 既読情報置換文字列取得
     *
     * @access public
     * @return 文字変換MAP
     */
    public static HashMap<String,String> getReplaceMap() {

        // 読み込み文字＆変換文字
        HashMap<String,String> replaceMap = new HashMap<String,String>();
        String[] oldWords = new String[] {
            "{UNREAD}",
            "{READ}",
            "{READLATER}",
            "{NOTREAD}"
        };
        String[] newWords;
        if (ResourceConverter.LANGUAGE_MODE == 1) {
            newWords = new String[] {
                "unread_ja.png",
                "readed_ja.png",
                "readlater_ja.png",
                "notread_ja.png"
            };
        } else {
            newWords = new String[] {
                "unread_en.png",
                "readed_en.png",
                "readlater_en.png",
                "notread_en.png"
            };
        }
        for (int i = 0, len = oldWords.length; i < len; ++i) {
            replaceMap.put(oldWords[i], newWords[i]);
        }

        return replaceMap;
    }

    /**
     * 共通123テーブル行頭アイコン取得
     * @return アイコン
     */
    public static Bitmap getArrowBitmap1(Context context) {

        // Decodes from the copied img directory, not from assets, so it depends on copy() having
        // run; decodeFile returns null if the file is missing.
        String arrowFilePath1 = new File(getImgPath(context), "arrow01.png").getPath();
        Bitmap arrowBitmap1 = BitmapFactory.decodeFile(arrowFilePath1);

        return arrowBitmap1;
    }

    /**
     * 共通Flashテーブル行頭アイコン取得
     * @return アイコン
     */
    public static Bitmap getArrowBitmap2(Context context) {

        String arrowFilePath2 = new File(getImgPath(context), "arrow02.png").getPath();
        Bitmap arrowBitmap2 = BitmapFactory.decodeFile(arrowFilePath2);

        return arrowBitmap2;
    }

    /**
     * 登録・削除トースト表示
     * @param context コンテキスト
     * @param register 登録かどうか
     * 
     */
    public static void showRegDelToast(Context context, boolean register) {

        int strId;
        if (register) {
            // Picks the registered or deleted message, then shows a short toast.
            strId = ResourceConverter.convertId(R.string.ja_toastRegistered);
        } else {
            strId = ResourceConverter.convertId(R.string.ja_toastDeleted);
        }
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }

    /**
     * マイスケジュール未登録時メッセージ表示
     * @param context コンテキスト
     * @param messageId メッセージID
     * @param webView WebView
     */
    public static void loadEmptyMessageToWebView(Context context, int messageId, WebView webView) {

        // マイリストカテゴリ名
        String [] categoryNames = new String [] {
            "program",
            "author",
            "affiliation",
            "field",
            "exhibition",
            "areaguide",
            "note",
            "tag",
            "readlater",
            "history"
        };

        // Loads the template chosen by ResourceConverter.convertFile and puts the category name in
        // place of {MYLIST_CATEGORY}.
        String fileName = ResourceConverter.convertFile(MyResources.EMPTY_MESSAGE_HTML_JA);
        String html = getHtml(context, fileName);
        html = html.replace("{MYLIST_CATEGORY}", categoryNames[messageId]);

        // 読み込み画像絶対パス保存用文字列
        String imgBaseUrl = "file://" + getImgPath(context).getPath() + File.separator;

        webView.loadDataWithBaseURL(imgBaseUrl, html, "text/html", "UTF-8", null);
    }

    /**
     * マイスケジュールボタンの表示を変更する
     * @param activity 画面アクティビティ
     * @param myListBtn ボタン
     * @param which ボタン状態
     */
    public static void setMyListBtnImageText(final Activity activity, final Button myListBtn, int which) {

        // Values outside ON to GRAYOUT leave the button unchanged.
        if (MyResources.MYLIST_BUTTON_ON <= which && which <= MyResources.MYLIST_BUTTON_GRAYOUT) {

            // アセットリソース
            final Resources resources = activity.getResources();

            // ボタン押下可/不可
            myListBtn.setEnabled(which != MyResources.MYLIST_BUTTON_GRAYOUT);

            // Grayout disables the button, shows gray text and icon, and returns before any touch
            // listener is set.
            if (which == MyResources.MYLIST_BUTTON_GRAYOUT) {

                // グレーアウト時
                myListBtn.setText(ResourceConverter.convertId(R.string.ja_registermylist));
                myListBtn.setTextColor(resources.getColor(R.color.myListBtnGrayout));
                Drawable img = MyResources.getDrawableOfMyList(
                    activity,
                    ResourceConverter.convertId(R.drawable.btn_bookmark_off_gray)
                );
                myListBtn.setCompoundDrawables(img, null, null, null);
                return;
            }

            // アセットリソース
            int mylistTextId = ResourceConverter.convertId(R.string.ja_registermylist);
            int mylist_icon_id = ResourceConverter.convertId(R.drawable.btn_bookmark_off);
            int mylist_color_id = R.color.white;
            int mylist_color_tap_id = R.color.myListBtnTextTap;

            if (which == MyResources.MYLIST_BUTTON_ON) {
                // ON時のアセット用意
                mylistTextId = ResourceConverter.convertId(R.string.ja_unRegistermylist);
                mylist_icon_id = ResourceConverter.convertId(R.drawable.btn_bookmark_on);
                mylist_color_id = R.color.myListBtnOn;
                mylist_color_tap_id = R.color.myListBtnOnTap;
            }

            // onTouch内で使うため
            final int fIconId = mylist_icon_id;
            final int fTextColor = mylist_color_id;
            final int fTextTapColor = mylist_color_tap_id;

            myListBtn.setText(mylistTextId);
            Drawable img = MyResources.getDrawableOfMyList(activity, mylist_icon_id);
            myListBtn.setCompoundDrawables(img, null, null, null);
            myListBtn.setTextColor(resources.getColor(mylist_color_id));

            myListBtn.setOnTouchListener(
                new Button.OnTouchListener() {
                    @Override
                    public boolean onTouch(View imageView, MotionEvent event) {

                        // Fetches and scales the icon anew on each touch event, then tints it
                        // while pressed and clears the tint otherwise.
                        Drawable img = MyResources.getDrawableOfMyList(activity, fIconId);

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                img.setColorFilter(resources.getColor(R.color.myListBtnTapBackground), PorterDuff.Mode.SRC_ATOP);
                                myListBtn.setTextColor(resources.getColor(fTextTapColor));
                                myListBtn.setBackgroundColor(resources.getColor(R.color.myListBtnTapBackground));
                                break;
                            default:
                                img.clearColorFilter();
                                myListBtn.setTextColor(resources.getColor(fTextColor));
                                myListBtn.setBackgroundColor(resources.getColor(android.R.color.transparent));
                                break;
                        }

                        myListBtn.setCompoundDrawables(img, null, null, null);

                        // Returning false keeps the button's normal click handling.
                        return false;
                    }
                }
            );
        }
    }


    /**
     * マイスケジュールボタン用画像取得
     * @param activity 画面アクティビティ
     * @param resId アセットリソースID
     * @return 加工後のDrawable
     */
    public static Drawable getDrawableOfMyList(Activity activity, int resId) {

        // Halves the intrinsic size before Common.scale; setBounds is required because
        // setCompoundDrawables draws using the drawable's bounds.
        Drawable img = activity.getResources().getDrawable(resId);
        int drawWidth = Common.scale(activity, img.getIntrinsicWidth() / 2);
        int drawHeight = Common.scale(activity, img.getIntrinsicHeight() / 2);
        img.setBounds(0, 0, drawWidth, drawHeight);

        return img;
    }

    /**
     * 既読情報画像リソース取得
     * @return 既読情報リソース
     */
    public static int getReadStatusResource(int readPicture) {

        int imgReadStatusId = 0;
        int READ_PICTURE [] = new int [] {0, 1, 2, 3};
        int [] ID_PICTURE = new int [] {
            ResourceConverter.convertId(R.drawable.unread_ja),
            ResourceConverter.convertId(R.drawable.readed_ja),
            ResourceConverter.convertId(R.drawable.readlater_ja),
            ResourceConverter.convertId(R.drawable.notread_ja)
        };

        for (int i = 0, len = READ_PICTURE.length; i < len; ++i) {
            if (READ_PICTURE[i] == readPicture) {
                imgReadStatusId = ID_PICTURE[i];
                break;
            }
        }

        return imgReadStatusId;
    }

    /**
     * ダミーマイリストボタン表示調整
     * @param dummy1 ダミー1
     * @param dummy2 ダミー2
     */
    public static void adjustMylistButtonByScreen(Context context, ImageView dummy1, ImageView dummy2) {

        // Converts the display width to dip; above 380 the dummies are INVISIBLE and keep their
        // space, otherwise GONE and take none.
        int dispWidth = Common.getDipFromPixel(context, Common.getDisplayWidth(context));

        int visibility = View.GONE;
        if (dispWidth > 380) visibility = View.INVISIBLE;

        dummy1.setVisibility(visibility);
        // dummy2 is optional, but dummy1 must be non-null.
        if (dummy2 != null) dummy2.setVisibility(visibility);
    }
}
/* EOF */
