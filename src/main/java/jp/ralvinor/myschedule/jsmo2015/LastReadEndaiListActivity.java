/*
 * Lists the entries whose trn_endai_read row has status 1, newest last_modified first, and opens a
 * password check dialog when a row is tapped. Each onStart first counts the matching rows on the
 * UI thread. A zero count shows an empty-message WebView; otherwise an AsyncTask reads at most
 * ABSTRACT_MAX_COUNT entries in the background and hands them to showEndaiList on the UI thread.
 * The adapter and list view are created on the first result and refilled on later ones, and the
 * scroll position saved in onSaveInstanceState is restored only when the adapter is first
 * attached. Font changes arrive through doToModifyFont, which redraws the rows so getView applies
 * the current size.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Implements FontCallbackInterface; the activity is handed to FontUtil in onCreate, and
 * doToModifyFont is the interface method that refreshes the visible rows.
 */
public class LastReadEndaiListActivity
       extends Activity
       implements FontCallbackInterface {

    /** コンテキスト */
    private Context Context_ = null;

    /** AsyncTask格納変数 */
    private EndaiListItemAsyncTask EndaiListTask_ = null;

    /** 文字サイズ変更ユーティリティ */
    private FontUtil FontUtil_ = null;

    /** リストビュー */
    private ListView ListView_ = null;

    /** 列挙変更リストアダプター */
    private EndaiListAdapter EndaiListAdapter_ = null;

    /** インスタントステート保存キー（リストビュー位置） */
    private final String CC_KEY_VISIBLE_POS = "visiblePos";
    /** インスタントステート保存キー（リストビュー位置） */
    private final String CC_KEY_CHILDTOP_POS = "childTopPos";

    /** 選択位置 */
    private int VisiblePosition_ = 0;
    /** 選択位置 */
    private int ChildTopPosition_ = 0;

    /** 要約最大表示数 */
    public static final int ABSTRACT_MAX_COUNT = 100;

    /**
     * Only restores the saved scroll offsets and builds the header and font controls; loading the
     * list is left to onStart, so it reruns each time the screen becomes visible again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_status_endai_list_view);

        // The application context is kept in Context_ and reused by the adapter, the database
        // helper in getEndaiCount and the empty-page loader.
        Context_ = getApplicationContext();

        // 言語設定を行う
        ResourceConverter.setLanguageFromPreferences(Context_);

        // Bundle.getInt returns 0 for a missing key, so a state saved while the list had no child
        // views restores a top offset of 0.
        if (savedInstanceState != null) {
            VisiblePosition_ = savedInstanceState.getInt(CC_KEY_VISIBLE_POS);
            ChildTopPosition_ = savedInstanceState.getInt(CC_KEY_CHILDTOP_POS);
        }

        // ヘッダを設定する
        String headerTitle = getString(ResourceConverter.convertId(R.string.ja_lastReadEndaiTitle));
        setHeader(this, headerTitle);

        // フォント調整
        FontUtil_ = new FontUtil(this,
                                 (ImageView)findViewById(R.id.small),
                                 (ImageView)findViewById(R.id.large));
    }

    /**
     * Runs on every start, including a return from another screen, so the count query and the list
     * load repeat each time; when the adapter already exists, showEndaiList refills it in place.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 文字サイズ設定取得
        FontUtil_.setFontSize(0);

        // 既読付箋検索処理
        searchEndai();
    }

    /**
     * cancel(false) lets a running query finish, but the task then delivers onCancelled instead of
     * onPostExecute, so showEndaiList is not called after destruction; the adapter and ListView_
     * references are dropped afterwards.
     */
    @Override
    protected void onDestroy() {
        if (EndaiListTask_ != null) {
            EndaiListTask_.cancel(false);
            EndaiListTask_ = null;
        }
        if (ListView_ != null) {
            ListView_.setAdapter(null);
            EndaiListAdapter_ = null;
            ListView_ = null;
        }
        super.onDestroy();
    }

    /**
     * 回転対応
     * @param outState Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a list has been shown once, because ListView_ is only assigned in
        // showEndaiList.
        if (ListView_ != null) {
            // 選択位置を保存する
            outState.putInt(CC_KEY_VISIBLE_POS, ListView_.getFirstVisiblePosition());
            // The first child's top is its pixel offset from the list top, negative when it is
            // partly scrolled off; for example, position 12 with top -40 reopens with row 12
            // shifted 40 px up.
            View firstChild = ListView_.getChildAt(0);
            if (firstChild != null) {
                outState.putInt(CC_KEY_CHILDTOP_POS, firstChild.getTop());
            }
        }
    }

    /**
     * <p>LastReadEndaiListActivity起動用のIntent作成。</p>
     * <p>IntentFlagはaddFlags()にて追加して下さい。</p>
     * @param context コンテキスト
     * @return Intent
     */
    public static Intent createIntent(Context context) {

        // Returns null for a null context instead of throwing, so callers must check the result
        // before adding flags.
        return (context == null) ? null :
                                   new Intent(context,
                                              LastReadEndaiListActivity.class);
    }

    /**
     * getView reads MyFontSize.getFontSize on every bind, so notifyDataSetChanged is enough to
     * resize all rows; before the first list is shown this does nothing.
     */
    @Override
    public void doToModifyFont() {

        // リスト調整
        if (EndaiListAdapter_ != null) {
            EndaiListAdapter_.notifyDataSetChanged();
            ListView_.invalidate();
        }
    }

    /**
     * ヘッダを設定する。
     * @param activity アクティビティ
     * @param title タイトル
     */
    private void setHeader(Activity activity, String title) {

        // 左アイコン（ボタン）ホーム画面へ戻す
        ImageView leftButton = (ImageView)findViewById(R.id.headerlefticon);
        // The left header icon gets the shared home-icon click handler from MyResources.
        jp.ralvinor.myschedule.jsmo2015.MyResources.setHomeIconClick(activity, leftButton);

        TextView headerTitle = (TextView)findViewById(R.id.headertitle);
        headerTitle.setText(title);

        ImageView rightButton = (ImageView)findViewById(R.id.headerrighticon);
        // INVISIBLE hides the right icon but keeps its space in the header layout.
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 列挙変更一覧を表示する。
     * @param result 一覧
     */
    private void showEndaiList(List<ListItem> result) {

        // Undoes showEmpty (list and bottom area visible, empty WebView gone), since an earlier
        // start may have shown the empty page.
        ListView listView = (ListView)findViewById(R.id.endaiList);
        listView.setVisibility(View.VISIBLE);

        WebView webView = (WebView)findViewById(R.id.emptywebview);
        webView.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout)findViewById(R.id.bottomArea);
        layout.setVisibility(View.VISIBLE);

        // Both references are set together in the else branch and cleared together in onDestroy,
        // so either both exist (refill) or neither does (first build).
        if ((EndaiListAdapter_ != null) &&
            (ListView_ != null)) {

            // items_ holds the list the adapter was built on; the adapter's clear and add edit
            // that list, so getView reads the new entries through items_.
            EndaiListAdapter_.clear();

            for (ListItem item : result) {
                EndaiListAdapter_.add(item);
            }

            EndaiListAdapter_.notifyDataSetChanged();
            ListView_.invalidate();

        } else {

            // 列挙変更リストを設定する
            EndaiListAdapter_ = new EndaiListAdapter(Context_, result);

            ListView_ = (ListView)findViewById(R.id.endaiList);
            ListView_.setAdapter(EndaiListAdapter_);

            // 選択位置の調整
            if ((VisiblePosition_ != 0) || (ChildTopPosition_ != 0)) {
                // Restoring happens only when the adapter is first attached, and only when a saved
                // value is non-zero; for example, after rotation with position 5 and top -20, row
                // 5 is checked and placed 20 px above the list top.
                ListView_.setItemChecked(VisiblePosition_, true);
                ListView_.setSelectionFromTop(VisiblePosition_, ChildTopPosition_);
            }
        }
    }

    /**
     * 検索結果が０件の場合の処理を行う。
     */
    private void showEmpty() {

        // リストを非表示に
        ListView listView = (ListView)findViewById(R.id.endaiList);
        // The empty page replaces both the list and the bottom area until a later search finds
        // rows.
        listView.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout)findViewById(R.id.bottomArea);
        layout.setVisibility(View.GONE);

        // 空ページを設定する
        WebView webView = (WebView)findViewById(R.id.emptywebview);
        webView.setVisibility(View.VISIBLE);
        // The scrollbar is hidden and JavaScript is enabled for the empty-message page loaded
        // below.
        webView.setVerticalScrollbarOverlay(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // スクロール無効にする
        webView.setOnTouchListener(new View.OnTouchListener () {
            // Returning true consumes only ACTION_MOVE, so drags no longer scroll the page while
            // taps and other events still reach the WebView.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        MyResources.loadEmptyMessageToWebView(Context_,
                                              9,
                                              webView);
    }

    /**
     * 列挙変更検索処理。
     * バックグラウンドで行う。
     */
    private void searchEndai() {

        // The count runs synchronously before any task starts. It chooses between the empty page
        // and the background load, and the task uses it only to decide whether to show a progress
        // dialog.
        int count = getEndaiCount();

        if (count != 0 ) {

            EndaiListTask_ = new EndaiListItemAsyncTask(this,
                                                        count);
            // An AsyncTask instance can execute only once, so a new one is built for each search.
            EndaiListTask_.execute();
        } else {

            showEmpty();
        }
    }

    /**
     * 列挙を取得する。
     * @return 件数
     */
    private int getEndaiCount() {
        // The status value 1 is passed as a bind parameter; the task's list query filters on the
        // same value.
        String[] READ_LATER = { Integer.toString(1) };
        SQLiteDatabase db = null;
        Cursor cursor = null;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
        // If an SQLiteException occurs, ret_count stays 0, which searchEndai treats as no entries
        // and shows the empty page.
        int ret_count = 0;

        try {
            db = helper.getReadableDatabase();

            cursor = db.rawQuery("SELECT COUNT(*) FROM trn_endai_read WHERE status=?",
                                 READ_LATER);

            // データ格納
            if( cursor.moveToFirst() ) {
                ret_count = cursor.getInt(0);
            }

        } catch (SQLiteException ex) {

            // 何もしない、
        } finally {

            // The cursor is closed directly; the database obtained from the helper is closed
            // through helper.close().
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null){
                helper.close();
            }
        }

        return ret_count;
    }

    /**
     * 肩書の「役職」と「名前」を文字列にして連結します
     * @param post            役職
     * @param choshaName      設置者
     * @return catPostName    肩書（連結後）
     */
    private String catPostName(String post, String choshaName){

        // Builds the post followed by a full-width right parenthesis, then the display form of the
        // name, skipping either part when it is null or empty. For example, post P and name N give
        // "P）" plus Common.toDisplayName(N), and both empty give "", which getView then hides.
        StringBuilder catPostName = new StringBuilder();

        if (post != null && !"".equals(post)) {  //役職が NULL 又は 空でないとき
            catPostName.append(post);
            catPostName.append("）");  //役職の後ろに全角右カッコを追加
        }

        if (choshaName != null && !"".equals(choshaName)) {  //設置者が NULL 又は 空でないとき
            catPostName.append(Common.toDisplayName(choshaName));
        }

        return  catPostName.toString();
    }

    /**
     * 付箋一覧アダプター内クラス
     */
    private class EndaiListAdapter extends ArrayAdapter<ListItem> {

        /** コンテキスト */
        private Context Context_ = null;

        /** 列挙リファレンス */
        protected List<ListItem> items_;

        /** インフレータ */
        protected LayoutInflater inflater_;

        /** 左括弧 */
        private final String LEFT_PARENTHESIS = "（";
        /** 右括弧 */
        private final String RIGHT_PARENTHESIS = "）";
        /** スラッシュ */
        private final String SLASH = "/";

        /**
         * getView is overridden and inflates read_list_row itself; the items list is held both by
         * the superclass and in items_.
         */
        public EndaiListAdapter(Context context,
                                List<ListItem> items) {

            super(context,
                  R.layout.read_list_row,
                  items);

            items_ = items;
            // The inflater comes from the context passed in, which the activity supplies as the
            // application context.
            inflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Context_ = context;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view tag. The text, sizes, click
         * listener and all chosha and shozoku children are reset on each call, so a recycled row
         * shows nothing from its previous item.
         */
        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent) {

            final ListItem item = (ListItem)items_.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater_.inflate(R.layout.read_list_row, null);
                holder = new ViewHolder();
                holder.Number_ = (TextView)convertView.findViewById(R.id.endaiNumber);
                holder.Name_ = (TextView)convertView.findViewById(R.id.name);
                holder.ChoshaShozoku_ = (LinearLayout)convertView.findViewById(R.id.choshashozoku);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The table is looked up on each bind rather than kept in ViewHolder. Its click
            // listener is replaced each time so it captures the current item, not the one the row
            // first showed.
            TableLayout table = (TableLayout)convertView.findViewById(R.id.table);
            // 一覧タップ時処理
            table.setClickable(true);
            table.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped entry's pk_trn_endai, as a string, is passed to PasswordChecker
                    // with the activity's bunyaContent layout, and the dialog is shown at once.
                    PasswordChecker pChecker = new PasswordChecker(LastReadEndaiListActivity.this,
                                                                   Integer.toString(item.getPkTrnEndai()),
                                                                   null,
                                                                   (LinearLayout)findViewById(R.id.bunyaContent));
                    pChecker.showPasswordCheckDialog();
                }
            });

            TextView numberTv = holder.Number_;
            String number = item.getEndaiNumber();
            // A null or empty number shows a full-width dash, the same placeholder used for a
            // missing name.
            if (number != null && !"".equals(number)) {
                numberTv.setText(Common.toPlainText(number));
            } else {
                numberTv.setText("－");
            }
            numberTv.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

            TextView nameTv = holder.Name_;
            if (item.getEndaiName() != null && !"".equals(item.getEndaiName())) {
                nameTv.setText(Common.toPlainText(item.getEndaiName()));
            } else {
                nameTv.setText("－");
            }

            nameTv.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
            LinearLayout choshaTv = holder.ChoshaShozoku_;
            // Old children are removed first because a recycled row still holds the previous
            // item's name and affiliation views.
            choshaTv.removeAllViews();
            // The task builds choshaName and shozokuList in parallel, one entry per joined row, so
            // index i in both lists belongs to the same chosha row and the loop relies on their
            // sizes being equal.
            int size = item.getChoshaName().size();
            // Read once per row and applied to every child view created below.
            final int FONT_SIZE = MyFontSize.getFontSize(Context_);

            for (int i = 0; i < size; i++) {
                TextView chosha = new TextView(LastReadEndaiListActivity.this);
                String name = (String) item.getChoshaName().get(i);
                // Blank names and both dash placeholders are added as GONE views, so a joined row
                // without a name, such as a null from the outer join, leaves no empty line; its
                // affiliations at the same index are still looked up.
                if (name != null && !"".equals(name)
                 && !"-".equals(name)
                 && !"－".equals(name)) {

                    chosha.setText(name);
                    chosha.setTextSize(FONT_SIZE);
                    chosha.setTextColor(Color.BLACK);
                    chosha.setVisibility(View.VISIBLE);

                    chosha.setSingleLine();
                    chosha.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
                    chosha.setLayoutParams(llp);
                } else {
                    chosha.setVisibility(View.GONE);
                }
                choshaTv.addView(chosha);

                //所属リスト取得
                List<String> shozokuNameList = getShozokuNameList(item.getPkTrnEndai(), (String) item.getShozokuList().get(i));
                // An empty name list leaves shozoku null, so no affiliation line is added for this
                // index.
                StringBuilder shozoku = null;
                // Joins the names as （a/b/c）: the first name opens the full-width parenthesis and
                // each later one is preceded by a slash, so [A, B] gives （A/B）.
                for (String shozokuName : shozokuNameList) {
                    if (shozoku == null) {
                        shozoku = new StringBuilder(LEFT_PARENTHESIS);
                    } else {
                        shozoku.append(SLASH);
                    }
                    shozoku.append(shozokuName);
                }
                if (shozoku != null) {
                    shozoku.append(RIGHT_PARENTHESIS);

                    TextView shozokuTv = new TextView(LastReadEndaiListActivity.this);
                    shozokuTv.setTextColor(Color.BLACK);
                    shozokuTv.setText(shozoku.toString());
                    shozokuTv.setTextSize(FONT_SIZE);
                    choshaTv.addView(shozokuTv);
                }
            }

            return convertView;
        }

        /**
         * 直列型で所属仕切子が付加されたリストで保持している情報を分解して所属名のリストを取得
         * @param pkTrnEndai trn_endai.pk_trn_endai
         * @param shozokuList 所属仕切子（直列型）trn_chosha.shozoku_listに格納されているもの
         * @return 所属名リスト trn_chosha_shozoku.shozoku_name
         */
        private List<String> getShozokuNameList(int pkTrnEndai,
                                                String shozokuList) {
            // Opens its own helper and database on every call, so each bind runs one query per
            // chosha entry. A null or blank shozokuList returns an empty list without touching the
            // database.
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<String> shozokuNameList = new ArrayList<String>();

            if (shozokuList != null && !"".equals(shozokuList.trim())) {
                MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
                try {
                    db = helper.getReadableDatabase();

                    // shozokuList is inserted verbatim into the IN (...) clause and only
                    // pkTrnEndai is bound, so the stored value must already be list syntax; for
                    // example, "1,2" yields display_order IN (1,2).
                    cursor = db.rawQuery(String.format("SELECT shozoku_name FROM trn_chosha_shozoku"
                                                     + " WHERE fk_trn_endai = ? AND display_order IN (%s)", shozokuList),
                                         new String[] {
                                             Integer.toString(pkTrnEndai)
                                         });

                    while (cursor.moveToNext()) {
                        shozokuNameList.add(cursor.getString(0));
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
            return shozokuNameList;
        }

        /**
         * ビューを格納するクラス
         */
        class ViewHolder {
            /**
             * 列挙番号
             */
            TextView Number_;
            /**
             * 列挙名
             */
            TextView Name_;
            /**
             * 設置者所属
             */
            LinearLayout ChoshaShozoku_;
        }
    }

    /**
     * 列挙変更クラス
     */
    private class ListItem {

        /** trn_endai.pk_trn_endai */
        private int pkTrnEndai_ = 0;

        /** trn_endai.endai_name */
        private String endaiName_ = "";

        /** trn_chosha.chosha_name */
        private ArrayList<String> choshaName_ = null;

        /**
         * Set from the constructor; the task here always passes 0 for it and for count, and null
         * for kaisaibi, time and kaijoName.
         */
        private int pkMstNittei_ = 0;

        /** trn_endai.kaisaibi */
        private String kaisaibi_ = "";

        /** 件数 */
        private int count_ = 0;

        /** 履歴の作成 */
        private String time_ = "";

        /** 会場名 */
        private String kaijoName_ = "";

        /** 所属名（trn_chosha_shozoku.shozoku_nameの状態） */
        private ArrayList<String> shozokuList_ = null;

        /** 付箋番号 */
        private String endaiNumber_ = null;

        /**
         * 付箋に書き込みがあるか
         */
        private boolean isContents_ = false;

        /** 付箋ID */
        public int getPkTrnEndai() {
            return pkTrnEndai_;
        }

        /** 付箋名 */
        public String getEndaiName() {
            return endaiName_;
        }

        /** 設置者 */
        public ArrayList<String> getChoshaName() {
            return choshaName_;
        }

        /** 所属ID */
        public ArrayList<String> getShozokuList() {
            return shozokuList_;
        }

        /** 付箋番号 */
        public String getEndaiNumber() {
            return endaiNumber_;
        }

        /**
         * コンストラクタ
         * @param pkTrnEndai trn_endai.pk_trn_endai
         * @param endaiName trn_endai.endai_name
         * @param choshaName trn_chosha.chosha_name
         * @param pkMstNittei 日程ID
         * @param kaisaibi trn_endai.kaisaibi
         * @param count 件数
         * @param time 履歴の作成
         * @param kaijoName 会場名
         * @param shozokuList 所属ID
         * @param endaiNumber 付箋番号
         * @param isContents 付箋に書き込みがあるか
         */
        public ListItem(int pkTrnEndai,
                        String endaiName,
                        ArrayList<String> choshaName,
                        int pkMstNittei,
                        String kaisaibi,
                        int count,
                        String time,
                        String kaijoName,
                        ArrayList<String> shozokuList,
                        String endaiNumber,
                        boolean isContents) {

            pkTrnEndai_ = pkTrnEndai;
            endaiName_ = endaiName;
            // Both lists are stored by reference; the task keeps appending to them after
            // construction, so the item grows as further rows for the same entry are read.
            choshaName_ = choshaName;
            pkMstNittei_ = pkMstNittei;
            kaisaibi_ = kaisaibi;
            count_ = count;
            time_ = time;
            kaijoName_ = kaijoName;
            shozokuList_ = shozokuList;
            endaiNumber_ = endaiNumber;
            isContents_ = isContents;
        }

    }

    /**
     * 付箋を取得する非同期タスクです。
     */
    private class EndaiListItemAsyncTask extends AsyncTask<Void, Integer, List<ListItem>> {

        /**
         * Activity_ is used only as the ProgressDialog context, and Count_ is the pre-counted row
         * total, compared only against MAX_COUNT in onPreExecute.
         */
        private Activity Activity_ = null;
        private int Count_ = 0;
        private final int MAX_COUNT = ABSTRACT_MAX_COUNT;
        private ProgressDialog progressDialog_ = null;

        public EndaiListItemAsyncTask(Activity activity, int count) {
            Activity_ = activity;
            Count_ = count;
        }

        /**
         * The query yields one row per entry and joined chosha row. With one read row per entry,
         * the rows of an entry share last_modified and pk_trn_endai and so sort next to each
         * other, and the loop groups them by comparing each pk with the previous one.
         */
        @Override
        protected List<ListItem> doInBackground(Void... params) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
            List<ListItem> endais = new ArrayList<ListItem>();

            try {

                db = helper.getReadableDatabase();

                String[] READ = {Integer.toString(1)};
                // The chosha join keeps only display_order 1 unless the entry's kyodo_clear is 1,
                // in which case every chosha row of that entry joins. The left outer join keeps
                // entries with no match, whose chosha columns come back null.
                cursor = db.rawQuery("SELECT"
                                   + " te.pk_trn_endai,"
                                   + " te.endai_name,"
                                   + " tc.chosha_name,"
                                   + " tc.shozoku_list,"
                                   + "tc.post,"
                                   + "te.endai_number"
                                   + " FROM trn_endai AS te"
                                   + " INNER JOIN trn_endai_read AS ter"
                                   + " ON te.pk_trn_endai=ter.fk_trn_endai"
                                   + " LEFT OUTER JOIN trn_chosha AS tc"
                                   + " ON te.pk_trn_endai = tc.fk_trn_endai"
                                   + " AND (tc.display_order = 1 OR te.kyodo_clear = 1)"
                                   + " WHERE ter.status=?"
                                   + " ORDER BY ter.last_modified DESC, te.pk_trn_endai", READ);

                // Integer.MAX_VALUE stands for "no previous entry", so the first row starts a new
                // group unless its pk equals that value.
                int endaiNo = Integer.MAX_VALUE;

                ArrayList<String> choshaGrouName = null;
                ArrayList<String> shozokuGroupName = null;
                int count = 0;

                while (cursor.moveToNext()) {

                    // For example, rows with pk 7, 7, 3 produce an item for 7 with two names and
                    // two affiliation strings, then a new item for 3.
                    if (endaiNo != cursor.getInt(0)) {

                        // 次の付箋の場合

                        choshaGrouName = new ArrayList<String>();
                        // A null shozoku_list from the outer join is stored as is;
                        // getShozokuNameList turns it into an empty list.
                        shozokuGroupName = new ArrayList<String>();

                        // 設置者名
                        String strChoshaName  = catPostName(cursor.getString(4), cursor.getString(2));

                        choshaGrouName.add(strChoshaName);

                        // 所属仕切子
                        shozokuGroupName.add(cursor.getString(3));
                        endaiNo = cursor.getInt(0);

                        ListItem item = new ListItem(endaiNo,
                                                     cursor.getString(1),
                                                     choshaGrouName,
                                                     0,
                                                     null,
                                                     0,
                                                     null,
                                                     null,
                                                     shozokuGroupName,
                                                     cursor.getString(5),
                                                     true);
                        // count counts entries, not rows. When the 101st entry starts, the loop
                        // breaks, leaving exactly ABSTRACT_MAX_COUNT items and dropping that entry
                        // and all later rows.
                        count++;

                        if (count <= MAX_COUNT) {
                            endais.add(item);
                        } else {
                            // 最大数を超えた場合は処理を抜ける
                            break;
                        }
                    } else {
                        // 同じ付箋の場合
                        // 設置者名
                        String strChoshaName  = catPostName(cursor.getString(4), cursor.getString(2));

                        // 所属名
                        shozokuGroupName.add(cursor.getString(3));
                        // This branch only runs after the first branch has created both lists, and
                        // it adds one element to each, so their indexes stay aligned for getView.
                        choshaGrouName.add(strChoshaName);
                    }
                }

            } catch (SQLiteException e) {
                // 何もしない、
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

            // After an SQLiteException, the items collected so far, possibly none, are returned;
            // an empty result still goes to showEndaiList, which then shows an empty list rather
            // than the empty page.
            return endais;
        }

        /**
         * The dialog appears only when the pre-count exceeds MAX_COUNT; for example, 150 read rows
         * show it and 80 do not.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Count_ > MAX_COUNT) {
                showProgressDialog();
            }
        }

        /**
         * Not reached after cancel in onDestroy; in that case onCancelled dismisses the dialog
         * instead.
         */
        @Override
        protected void onPostExecute(List<ListItem> result) {
            super.onPostExecute(result);
            showEndaiList(result);
            dismissProgressDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissProgressDialog();
        }

        /**
         * プログレスダイアログを表示します
         */
        private void showProgressDialog() {
            // A new dialog is made only if none is showing, so repeated calls do not stack
            // dialogs. It cannot be cancelled by the user and stays until onPostExecute or
            // onCancelled dismisses it.
            if (progressDialog_ == null || !progressDialog_.isShowing()) {
                progressDialog_ = new ProgressDialog(Activity_);
                progressDialog_.setTitle(getString(ResourceConverter.convertId(R.string.ja_searchingTitle)));
                progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_searchingDetail)));
                progressDialog_.setCancelable(false);
                progressDialog_.setIndeterminate(false);
                progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog_.show();
            }
        }

        /**
         * プログレスダイアログを非表示にします
         */
        private void dismissProgressDialog() {
            // Does nothing when no dialog was created (pre-count of MAX_COUNT or less) or when it
            // is already closed.
            if (progressDialog_ != null && progressDialog_.isShowing()) {
                progressDialog_.dismiss();
            }
        }
    }
}
