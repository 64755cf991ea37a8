/*
 * Downloads one file over HTTP GET on a worker thread into the public Downloads directory, showing
 * a spinner on the UI thread while it runs and then either an error dialog or a PDF viewer.
 * doInBackground hands the URL to downloadHttpFile, which uses HttpURLConnection above API level 8
 * and the Apache client otherwise; both paths copy the body through transferStream. The target
 * file is held in mExtFile, which is set on the worker thread and read by onPostExecute and
 * onCancelled, and those callbacks delete it after a cancellation. Cancelling through the dialog's
 * back-key listener or cancellAll stops the copy loop between 1024-byte chunks.
 */
package jp.ralvinor.myschedule.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.MyResources;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
 *  ファイルダウンロード用非同期クラス（AsyncTask）
 *
 */
public class FileDownloadAsyncTask extends AsyncTask<String, Integer, File> {

    /**
     * Supplies dialogs, strings and the package name, and starts the PDF viewer.
     */
    private Activity	mActivity = null;
    /**
     * Replaced by each showProgressDialog call and dismissed in onPostExecute and cancellAll.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Destination of the current download, set in downloadHttpFile before any byte is fetched; it
     * is still null if the task is cancelled before then, which is why onCancelled checks for
     * null.
     */
    private File mExtFile = null;

    public FileDownloadAsyncTask(Activity activity) {
        mActivity = activity;
    }
        /***
     * ファイルダウンロード処理（ヘビーサイド）
     * @param params
     * @return
     */
    @Override
    protected File doInBackground(String... params) {
        // Stays null when either branch throws, and onPostExecute treats null as a failure and
        // shows the error dialog.
        File result = null;

        //	HTTPでファイルのダウンロードを実施
        if (Build.VERSION.SDK_INT > 8) {
            // Exceptions are swallowed here, so a failure reaches the UI only as a null result.
            try {
                // Only params[0] is read, so one task downloads one URL.
                result = downloadHttpFile(params[0]);
            }
            catch(IOException | IllegalAccessError ie) {}
        }
        else {
            // Below API 9 the same call takes the Apache client branch inside downloadHttpFile.
            try {
                result = downloadHttpFile(params[0]);
            }
            catch(IOException | IllegalArgumentException ie) {}
        }

        return result;
    }

    /***
     *  処理開始イベント(UIスレッドで呼ばれる）
     */
    @Override
    protected void onPreExecute() {
        // The spinner appears before doInBackground starts and stays until onPostExecute or
        // cancellAll dismisses it.
        super.onPreExecute();

        //	進行状況を表すダイアログを出す
        showProgressDialog(ProgressDialog.STYLE_SPINNER);

        return;
    }

    /***
     *  処理終了イベント(UIスレッドで呼ばれる）
     */
    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);

        //	進行状況ダイアログの破棄
        if (mProgressDialog != null) {
            // The isShowing check avoids dismissing a dialog the user already closed with the back
            // key.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        // 　ダウンロード失敗時
        if (result == null) {
            // A null result covers every swallowed exception, including a non-200 status or a
            // missing Downloads directory.
            showDownloadErrorMessage();
            return;
        }
        //	キャンセルされていれば、ダウンロードしたファイルを削除して終了する
        if (isCancelled() == true) {
            // mExtFile is non-null here because a non-null result is mExtFile itself.
            if (mExtFile.exists()) {
                mExtFile.delete();
            }
            return;
        }

        //	PDF表示
        if (MyResources.isPdf(result)) {
            // MyResources.isPdf decides which downloads are opened in a viewer.
            showPdf(result);
            return;
        }

        // Non-PDF downloads are left in the Downloads directory with no message.
        return;
    }

    /***
     *  処理キャンセルイベント(UIスレッドで呼ばれる)
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

        //  この非同期処理が中断された場合は、ダウンロードしたファイルを削除して終了する
        if (mExtFile != null && mExtFile.exists()) {
            // The null check covers a cancellation that happened before downloadHttpFile assigned
            // mExtFile; otherwise the partly written file from the interrupted copy is removed.
            mExtFile.delete();
        }

        return;
    }

    /****
     *  全ての処理をキャンセルする(UIスレッドで呼ばれる)
     */
    public void cancellAll() {
        // The dialog is dismissed here because onPostExecute, which would otherwise close it, is
        // not run for a cancelled task.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // Passing true interrupts the worker thread, and transferStream also polls isCancelled, so
        // the copy stops after the current chunk.
        this.cancel(true);

        return;
    }

    /***
     *  PDF表示
     * @param pdffile
     */
    private void showPdf(File pdffile) {
        //  PDFファイルを開く
        Intent intent = MyResources.createIntentPdfActionView(pdffile);
        // A null intent from MyResources is reported with the same dialog as a failed download.
        if (intent == null) {
            showDownloadErrorMessage();
            return;
        }
        // resolveActivity returns null when no installed app handles the intent, and startActivity
        // would then throw ActivityNotFoundException, so a dialog asking for a PDF app is shown
        // instead.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            String title = mActivity.getString(ResourceConverter.convertId(R.string.ja_confirmApplicationTitle));
            String message = mActivity.getString(ResourceConverter.convertId(R.string.ja_noInstallPdfApplication));
            Common.showDialog(mActivity, title, message);
        }
        return;
    }

    /**
     * Only configures the connection, and nothing is sent until the caller calls connect. Both
     * timeouts are 10000 ms, and redirects are followed automatically.
     */
    private HttpURLConnection getHttpURLConnection(URL url, String method) throws IOException, IllegalAccessError{

        HttpURLConnection conn = null;

        try {
            //	接続先URLに対しオープン
            conn = (HttpURLConnection) url.openConnection();

            //	コネクションのパラメータ設定
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(method);
            conn.setDoInput(true);

            return conn;
        }
        catch(IOException ie) {
            throw ie;
        }
        catch(IllegalAccessError il) {
            throw il;
        }
    }

    /***
     *  HTTP経由でファイルダウンロード実施
     * @param strUrl
     * @return
     */
    private File downloadHttpFile(String strUrl) throws IOException, IllegalAccessError {

        //	URLパース
        Uri uri = Uri.parse(strUrl);
        // The last path segment of the URL, without its query, becomes the tail of the saved name.
        // For example, .../files/report.pdf?x=1 gives report.pdf, which is then prefixed with the
        // package-name fragment found by the pattern ([a-zA-Z0-9]+)$ and an underscore.
        String fileName = uri.getLastPathSegment();

        //	ダウンロードディレクトリを取得
        File extPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        //	ダウンロードディレクトリ有効チェック
        if (extPath == null) {
            // This is treated like any download failure, and doInBackground returns null.
            throw new IOException();
        }

        //	出力ファイル名作成
        String outFileName = Common.extractMatchString("([a-zA-Z0-9]+)$", mActivity.getPackageName())
                + "_" + fileName;

        //	出力ファイルを生成
        mExtFile = new File(extPath, outFileName);

        //	ファイル読み取り
        if (Build.VERSION.SDK_INT > 8) {

            // Above API 8 the download uses HttpURLConnection, and the else branch uses the Apache
            // client for older releases.
            HttpURLConnection conn = null;

            try {

                // Creates Downloads if it is absent. The return value is ignored, so a failure
                // shows up later when FileOutputStream cannot open the file.
                extPath.mkdirs();

                //	接続先URLの生成
                URL url = new URL(strUrl);

                //	HTTP接続の生成
                conn = getHttpURLConnection(url, "GET");

                //	接続
                conn.connect();

                //	ステータスチェック
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Only 200 counts as success. Any other code, such as 404, aborts with an
                    // IOException so that the file is removed below.
                    throw new IOException();
                }

                //	HTTPレスポンスをファイルにコピーする
                downloadFile(conn, mExtFile);

            }
            catch(IOException e) {
                // Deleting here keeps a partly written or empty file from remaining after a failed
                // transfer, and the exception is then rethrown to doInBackground.
                if (mExtFile.exists()) {
                    mExtFile.delete();
                }
                throw e;
            }
            catch(IllegalAccessError ill) {
                if (mExtFile.exists()) {
                    mExtFile.delete();
                }
                throw ill;
            }
            finally {
                //	HTTPs接続のクローズ
                if (conn != null) {
                    // disconnect runs on success and on failure, after downloadFile has closed the
                    // streams.
                    conn.disconnect();
                }
            }
        }
        else {

            // Apache client path for API 8 and below, with the same 10000 ms connect and socket
            // timeouts as the other branch.
            DefaultHttpClient httpClient = null;

            try {

                extPath.mkdirs();

                //	GETオブジェクトの生成
                HttpGet httpGet = new HttpGet(strUrl);

                //	HTTPクライアント生成
                httpClient = new DefaultHttpClient();

                //	接続タイムアウト
                HttpParams params = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 10000);

                //	HTTP接続実行
                HttpResponse response = httpClient.execute(httpGet);

                //	ステータスチェック
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    // Only HTTP 200 is accepted here too.
                    throw new IOException();
                }

                //	HTTPレスポンスをファイルにコピーする
                downloadFile8(response, mExtFile);

            }
            catch(IOException e) {
                if (mExtFile.exists()) {
                    mExtFile.delete();
                }
                throw e;
            }
            catch(IllegalArgumentException ill) {
                if (mExtFile.exists()) {
                    mExtFile.delete();
                }
                throw ill;
            }
            finally {
                //	HTTPs接続のクローズ
                if (httpClient != null) {
                    // Shutting down the connection manager releases the client's connections
                    // whether or not the copy succeeded.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }

        // The same mExtFile is returned on success and also when a cancellation stopped
        // transferStream early, so a cancelled run leaves a partial file for onCancelled to
        // delete.
        return mExtFile;
    }

    /***
     *　HTTP経由で取得したファイルを、指定した出力先にコピーする
     *   （API 9以降の処理）
     * @param conn
     * @param outFile
     * @throws IOException
     */
    private void downloadFile(HttpURLConnection conn, File outFile) throws IOException {
        // downloadFile and downloadFile8 differ only in where the input stream comes from.
        InputStream in = null;
        OutputStream out = null;
        try {
            //	接続から入力ストリームを取得
            in = new BufferedInputStream(conn.getInputStream());

            //  出力先ファイル取得
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            //	入出力ストリームコピー
            transferStream(in, out);

            //	バッファフラッシュ
            out.flush();
        }
        catch(IOException ioe) {
            throw ioe;
        }
        finally {
            if (out != null) {
                try {
                    // out is closed before in, and close errors are ignored so they cannot replace
                    // an exception already thrown from the try block.
                    out.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /***
     *  HTTP経由で取得したファイルを、指定した出力先にコピーする
     *   （API 8以前の処理）
     * @param response
     * @param outFile
     * @throws IOException
     */
    private void downloadFile8(HttpResponse response, File outFile) throws IOException {
        // Same copy as downloadFile, but reading from the Apache response entity.
        InputStream in = null;
        OutputStream out = null;
        try {
            //	レスポンスから入力ストリームを取得
            in = new BufferedInputStream(response.getEntity().getContent());

            //  出力先ファイル取得
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            //	入出力ストリームコピー
            transferStream(in, out);

            //	バッファフラッシュ
            out.flush();
        }
        catch(IOException ioe) {
            throw ioe;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /***
     *  入力ストリームから出力ストリームへコピーする
     * @param in
     * @param out
     * @throws IOException
     */
    private void transferStream(InputStream in, OutputStream out) throws IOException {

        // A null stream is reported as an IOException, like any other transfer error.
        if (in == null || out == null) {
            throw new IOException();
        }

        //	入出力ストリームコピー
        byte[] buff = new byte[1024];
        // Copies in chunks of up to 1024 bytes. For example, a 2500-byte body might arrive as
        // 1024, 1024 and 452 bytes before read returns -1, though read may return fewer bytes at
        // any step.
        int len;

        try {
            // isCancelled is checked after each chunk is written, so a cancellation ends the copy
            // before end of stream and leaves a partial file.
            do {
                len = in.read(buff);
                // -1 marks the end of the stream and ends the loop before any write.
                if (len == -1) {
                    break;
                }
                out.write(buff, 0, len);
            }
            while (isCancelled() != true);
        }
        catch(IOException ioe) {
            throw ioe;
        }

        return;
    }

    /***
     *  処理中ダイアログの表示
     * @param style
     */
    private void showProgressDialog(int style) {

        // Styles other than horizontal and spinner are ignored, and no dialog is shown.
        if (style == ProgressDialog.STYLE_HORIZONTAL || style == ProgressDialog.STYLE_SPINNER) {
            // Any earlier dialog is dismissed before mProgressDialog is replaced, so only one
            // stays on screen.
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            //    ローディングダイアログ
            mProgressDialog = new ProgressDialog(mActivity);

            // setTitle is given the resource id itself, while the message is resolved to a string
            // first.
            mProgressDialog.setTitle(ResourceConverter.convertId(R.string.ja_downloadingFileTitle));
            String detail = mActivity.getString(ResourceConverter.convertId(R.string.ja_downloadingFileDetail));
            mProgressDialog.setMessage(detail);
            mProgressDialog.setIndeterminate(false);
            // The dialog is cancelable so the back key closes it, and the listener below then
            // cancels the whole task.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Same effect as cancellAll, except that the framework has already closed the
                    // dialog.
                    cancel(true);
                    return;
                }
            });
            mProgressDialog.setProgressStyle(style);

            if (style == ProgressDialog.STYLE_HORIZONTAL) {
                // Horizontal style starts at 0 of 100.
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
            }

            mProgressDialog.show();
        }

        return;
    }

    /****
     *  エラーメッセージを出す。
     */
    private void showDownloadErrorMessage() {
        // Shown both for a failed download and for a null PDF intent.
        String title = mActivity.getString(ResourceConverter.convertId(R.string.ja_downloadingFileErrorTitle));
        String message = mActivity.getString(ResourceConverter.convertId(R.string.ja_downloadingFileErrorDetail));
        Common.showDialog(mActivity, title, message);
        return;
    }

}
