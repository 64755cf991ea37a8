/*
 * Alarm screen that reuses EndaiListActivity to list the bookmarked presentations of one session,
 * chosen by the sessionId extra of the Intent that launched it.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 ***********************************************************************
 * アラーム通知画面
 ***********************************************************************
 */
public class AlertShowActivity extends EndaiListActivity {

    /** レイアウト設定 */
    @Override
    protected void setLayout() {
        this.setContentView(R.layout.bookmark_list_view);
        
        /* リストが空の場合に表示する文字を設定する。 */
        TextView txt = (TextView) findViewById(android.R.id.empty);
        // The empty-list message reuses the no-bookmarks string, mapped through ResourceConverter.
        int resoureId = ResourceConverter.convertId(R.string.ja_noBookmarks);
        txt.setText(this.getString(resoureId));
        
    }

    /**
     * DBからデータを抽出するSQLを取得する.
     * @return SQL
     */
    @Override
    protected String getSql() {
        // Without extras the id stays 0, and the query is built for session 0.
        int sessionId = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sessionId = extras.getInt("sessionId");
        }

        // Selects session id and endai id pairs for the session's bookmarked endai. The id is an
        // int formatted with %d, so only digits enter the SQL.
        String sql = String.format("SELECT trn_endai.fk_trn_session, trn_bookmark.fk_trn_endai " +
                "FROM trn_bookmark " +
                "INNER JOIN trn_endai ON trn_bookmark.fk_trn_endai = trn_endai.pk_trn_endai " +
                "WHERE fk_trn_session = %d " +
                "ORDER BY trn_endai.fk_trn_session, trn_bookmark.fk_trn_endai",
                sessionId);
        
        return sql;
    }
    
    /** 表示データの更新 */
    @Override
    protected void updateListView() {

    }
    
    /** アイコン追加(非表示) */
    @Override
    protected void addBookmarkIcon(SQLiteDatabase mDB, LinearLayout subLayout, final int endaiId) {
        
    }
}
