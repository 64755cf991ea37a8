/*
 * Clears the stored session filter data, then opens MainActivity and finishes itself so it does
 * not stay in the back stack.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 検索条件をクリアしてメイン画面へ遷移する
 */
public class PasswordCheckActivity extends Activity {

    /** デバッグログ出力用タグ */
    private static final String TAG = "MySchedule";

    /**
     * デフォルトのバッファサイズ
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * ユーザ名要否
     */
    private static final boolean NEED_USERNAME = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 検索条件などを削除.
        SessionFilterData.clear(this.getApplicationContext());

        // メイン画面へ遷移
        Intent restart = new Intent(this, MainActivity.class);
        startActivity(restart);
        finish();
    }
}
