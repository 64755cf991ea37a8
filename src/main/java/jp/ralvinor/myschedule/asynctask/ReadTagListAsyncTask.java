/*
 * Loads all tag names with their counts on a worker thread and hands the list back to the
 * launching activity through ReadTagListCallbackInterface. A spinner appears only when the count
 * supplied by the caller exceeds MAX_COUNT. The user cannot dismiss it, and it is removed on
 * completion or cancellation.
 */
package jp.ralvinor.myschedule.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.dto.IdNameNumberDto;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 *  タグ一覧読み込み（非同期処理）
 */
public class ReadTagListAsyncTask extends AsyncTask<Void, Integer, List<IdNameNumberDto>> {

    /**
     * Application context passed to TagName in doInBackground.
     */
    private Context                         Context_ = null;
    private Activity                        Activity_ = null;
    /**
     * Null when the activity does not implement the callback interface, and the results are then
     * dropped.
     */
    private ReadTagListCallbackInterface    Callback_ = null;
    /**
     * Used only to decide whether to show the spinner.
     */
    private int                             Count_ = 0;

    /**
     * With this threshold, a count of 100 shows no dialog and a count of 101 shows one.
     */
    private final int                MAX_COUNT = 100;
    private ProgressDialog progressDialog_ = null;

	/**
	 * コンストラクタ
     */
    public ReadTagListAsyncTask(Activity activity, int count) {
        Activity_ = activity;
        Context_ = Activity_.getApplicationContext();
        Count_ = count;
        try {
            // The cast succeeds only if the activity implements ReadTagListCallbackInterface. The
            // ClassCastException is caught so the task still runs without a listener.
            Callback_ = (ReadTagListCallbackInterface) Activity_;
        }
        catch(ClassCastException cce) {
            Callback_ = null;
        }
	}

    //	タグ一覧取得処理
    @Override
    protected List<IdNameNumberDto> doInBackground(Void... params) {

        return TagName.readAllTagNamesWithCount(Context_);
    }

    //	非同期処理開始イベント
    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        //	処理データ件数が一定以上の場合のみプログレスダイアログを表示する
        if (Count_ > MAX_COUNT) {
            showProgressDialog();
        }
    }

    //	非同期処理完了イベント
    @Override
    protected void onPostExecute(List<IdNameNumberDto> result) {

        super.onPostExecute(result);

        //	処理ダイアログの破棄
        dismissProgressDialog();

        //	コールバックを呼び出す
        if (Callback_ != null) {
            // Receives whatever TagName returned, including an empty list.
            Callback_.onReadResult(result);
        }

        return;
    }

    /***
     * 非同期処理 キャンセルイベント
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute is not run after cancellation, so the dialog must be closed here, and the
        // callback is not invoked.
        dismissProgressDialog();
    }

    /***
     * 処理中ダイアログ表示
     */
    private void showProgressDialog() {
        // A new dialog is created only if none is on screen, so repeated calls do not stack
        // dialogs.
        if (progressDialog_ == null || !progressDialog_.isShowing()) {

            //	インジケータの生成
            progressDialog_ = new ProgressDialog(Activity_);

            //	ローディング中ダイアログの表示
            String title = Activity_.getString(ResourceConverter.convertId(R.string.ja_searchingTitle));
            progressDialog_.setTitle(title);
            String detail = Activity_.getString(ResourceConverter.convertId(R.string.ja_searchingDetail));
            progressDialog_.setMessage(detail);
            // Not cancelable, so the user cannot close it while the query runs.
            progressDialog_.setCancelable(false);
            progressDialog_.setIndeterminate(false);
            progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog_.show();
        }
    }

    /***
     * 処理中ダイアログの破棄
     */
    private void dismissProgressDialog() {
        //	ダイアログを閉じる
        if (progressDialog_ != null) {
            if (progressDialog_.isShowing()) {
                progressDialog_.dismiss();
            }
        }
    }
}
