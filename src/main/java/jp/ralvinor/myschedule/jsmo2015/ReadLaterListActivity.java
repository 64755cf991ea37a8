/*
 * Lists the talks whose read status is 2 in the local SQLite database, grouped under a header row
 * for each schedule day. Each onStart counts them through ReadStatus, then either fills a
 * non-scrolling WebView with an empty message or runs an AsyncTask that queries off the main
 * thread and hands the rows to showEndaiList. The query result is one flat list in which day
 * separator items come before the content items of that day. The adapter draws the two row kinds
 * and looks up affiliation names per author, and tapping a row opens a password check dialog for
 * that talk. The scroll position goes into the saved instance state and is applied once, when the
 * adapter is first created.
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

import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class ReadLaterListActivity extends Activity implements FontCallbackInterface {
    /**
     * Application context, not the activity; it is used for the language preference, the database
     * helpers and the adapter's inflater.
     */
    private Context Context_ = null;
    /**
     * Task currently searching, if any; onDestroy cancels it and drops the reference.
     */
    private EndaiListItemAsyncTask EndaiListTask_ = null;
    private FontUtil FontUtil_ = null;
    /**
     * ListView_ and EndaiListAdapter_ are set together on the first successful load; while both
     * are non-null, later loads refill the same adapter instead of building a new one.
     */
    private ListView ListView_ = null;
    private EndaiListAdapter EndaiListAdapter_ = null;
    private final String NONE = "";
    private final String CC_KEY_VISIBLE_POS = "visiblePos";
    private final String CC_KEY_CHILDTOP_POS = "childTopPos";
    /**
     * Saved scroll state: the index of the first visible row and the pixel offset of its top. Both
     * zero is the list's default top, so it is treated as nothing to restore.
     */
    private int VisiblePosition_ = 0;
    private int ChildTopPosition_ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_status_endai_list_view);
        this.Context_ = this.getApplicationContext();
        // Sets the language before any getString call, so that the title below resolves in the
        // chosen language.
        ResourceConverter.setLanguageFromPreferences(this.Context_);
        if(savedInstanceState != null){
            VisiblePosition_ = savedInstanceState.getInt(CC_KEY_VISIBLE_POS);
            ChildTopPosition_ = savedInstanceState.getInt(CC_KEY_CHILDTOP_POS);
        }
        String title = getString(ResourceConverter.convertId(R.string.ja_readLaterTitle));
        this.setHeader(this, title);
        //フォント種別初期化
        this.FontUtil_ = new FontUtil(this, (ImageView)findViewById(R.id.small), (ImageView)findViewById(R.id.large));
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.FontUtil_.setFontSize(0);
        // Runs on every onStart, so the list is queried again each time the activity comes back to
        // the foreground, not only on creation.
        searchEndai();

    }

    @Override
    protected void onDestroy() {
        if(this.EndaiListTask_ != null) {
            // cancel(false) does not interrupt doInBackground, but a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the views are not touched after
            // destruction.
            this.EndaiListTask_.cancel(false);
            this.EndaiListTask_ = null;
        }
        if(this.ListView_ != null){
            // Detaches the adapter so the list no longer refers to it, then clears both fields so
            // a later load would build them again.
            this.ListView_.setAdapter(null);
            this.EndaiListAdapter_ = null;
            this.ListView_ = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(this.ListView_ != null){
            // Stores the first visible index and its top offset as a pair; setSelectionFromTop
            // later puts that same row back at that same offset. With no child views, the offset
            // is stored as 0.
            outState.putInt(CC_KEY_VISIBLE_POS, this.ListView_.getFirstVisiblePosition());
            View firstChild = this.ListView_.getChildAt(0);
            outState.putInt(CC_KEY_CHILDTOP_POS, firstChild != null ? firstChild.getTop() : 0);
        }
    }

    /**
     * Returns null for a null context instead of building an intent.
     */
    public static Intent createIntent(Context context) {
        if(context == null){
            return null;
        }
        Intent intent = new Intent(context, ReadLaterListActivity.class);
        return intent;
    }

    /* ---- フォント変更 ---- */
    public void doToModifyFont() {
        // Re-binds the visible rows so that getView reads MyFontSize again and applies the new
        // size. Before the first load there is no adapter and nothing happens.
        if (this.EndaiListAdapter_ != null) {
            this.EndaiListAdapter_.notifyDataSetChanged();
            this.ListView_.invalidate();
        }
    }

    private void setHeader(Activity activity, String title) {
        // 左ボタン
        ImageView leftBtn = (ImageView) findViewById(R.id.headerlefticon);
        MyResources.setHomeIconClick(activity, leftBtn);

        // タイトル
        TextView TitleText = (TextView) findViewById(R.id.headertitle);
        TitleText.setText(title);

        // 右ボタン
        ImageView rightBtn = (ImageView) findViewById(R.id.headerrighticon);
        // INVISIBLE rather than GONE keeps the right icon's space, so the title stays where it
        // was.
        rightBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * 演題一覧表示
     * @param result リスト
     */
    private void showEndaiList(List<ListItem> result) {
        // Reverses what showEmpty does: list and bottom area shown, empty-message WebView hidden.
        ListView list = (ListView) findViewById(R.id.endaiList);
        list.setVisibility(View.VISIBLE);
        WebView wv = (WebView)findViewById(R.id.emptywebview);
        wv.setVisibility(View.GONE);
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottomArea);
        bottomLayout.setVisibility(View.VISIBLE);
        if(this.EndaiListAdapter_ != null && this.ListView_ != null){
            // ArrayAdapter keeps the list passed to its constructor as its backing store, so clear
            // and add also change items_, which getView and isContents read.
            this.EndaiListAdapter_.clear();

            for(ListItem item : result){
                this.EndaiListAdapter_.add(item);
            }
            this.EndaiListAdapter_.notifyDataSetChanged();
            this.ListView_.invalidate();

        }else{
            // First load: creates the adapter and binds it to the list.
            this.EndaiListAdapter_ = new EndaiListAdapter(this.Context_, result);
            this.ListView_ = (ListView)this.findViewById(R.id.endaiList);
            this.ListView_.setAdapter(this.EndaiListAdapter_);
            // The saved position is applied only here, when the adapter is first created, so later
            // reloads keep the user's current scroll.
            if(this.VisiblePosition_ != 0 || this.ChildTopPosition_ != 0){
                this.ListView_.setItemChecked(this.VisiblePosition_, true);
                this.ListView_.setSelectionFromTop(this.VisiblePosition_, this.ChildTopPosition_);
            }
        }

    }
    /**
     * 演題リスト 空表示
     *
     */
    private void showEmpty(){
        // Hides the list and bottom area and shows the WebView in their place.
        ListView list = (ListView)findViewById(R.id.endaiList);
        list.setVisibility(View.GONE);
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottomArea);
        bottomLayout.setVisibility(View.GONE);
        WebView wv = (WebView)findViewById(R.id.emptywebview);
        wv.setVisibility(View.VISIBLE);

        wv.setVerticalScrollbarOverlay(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.getSettings().setJavaScriptEnabled(true);
        // Consumes ACTION_MOVE so the WebView never scrolls; down, up and other events return
        // false and reach the WebView as usual.
        wv.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //スクロール操作を無効化
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        MyResources.loadEmptyMessageToWebView(this.Context_, 8, wv);
    }
    /**
     * 演題検索
     */
    private void searchEndai(){
        // The count decides both whether to query at all and, through the task's MAX_COUNT,
        // whether a progress dialog is shown.
        int count = ReadStatus.getReadLaterCount(this.Context_);
        if(count != 0){
            this.EndaiListTask_ = new EndaiListItemAsyncTask(this, count);
            this.EndaiListTask_.execute();
        }else{
            showEmpty();
        }

    }
    /** ******************************************************************** */
    /**
     * 演題一覧リスト項目格納クラス
     */
    private class ListItem {
        /** 演題PK */
        private int pkTrnEndai_ = 0;
        /** 演題名 */
        private String endaiName_ = "";
        /** 著者名 */
        private ArrayList<String> choshaName_ = null;
        /** 日程PK */
        private int pkMstNittei_ = 0;
        /** 開催日 */
        private String kaisaibi_ = "";
        /** 件数 */
        private int count_ = 0;
        /** 開催時刻 */
        private String time_ = "";
        /** 開催会場名 */
        private String kaijoName_ = "";
        /** 所属リスト */
        private ArrayList<String> shozokuList_ = null;

        /**
         * Talk number text; getView shows a full-width dash in its place when it is null or empty.
         */
        private String endaiNumber_ = null;

        //リスト内容
        private boolean isContents_ = false;


        public ListItem(int pkTrnEndai, String endaiName
                , ArrayList<String> choshaName, int pkMstNittei
                , String kaisaibi, int count
                , String time, String kaijoName
                , ArrayList<String> shozokuList, String eNum
                , boolean contents) {
            this.pkTrnEndai_ = pkTrnEndai;
            this.endaiName_ = endaiName;
            this.choshaName_ = choshaName;
            this.pkMstNittei_ = pkMstNittei;
            this.kaisaibi_ = kaisaibi;
            this.count_ = count;
            this.time_ = time;
            this.kaijoName_ = kaijoName;
            this.shozokuList_ = shozokuList;
            this.endaiNumber_ = eNum;
            this.isContents_ = contents;
        }

        public int getPkTrnEndai() {
            return this.pkTrnEndai_;
        }

        public String getEndaiName() {
            return this.endaiName_;
        }

        public ArrayList<String> getChoshaName() {
            return this.choshaName_;
        }

        public int getPkMstNittei() {
            return this.pkMstNittei_;
        }

        public String getKaisaibi() {
            return this.kaisaibi_;
        }

        public int getCount() {
            return this.count_;
        }

        public String getTime() {
            return this.time_;
        }

        public String getKaijoName() {
            return this.kaijoName_;
        }

        public ArrayList<String> getShozokuList() {
            return this.shozokuList_;
        }

        public String getEndaiNumber(){
            return this.endaiNumber_;
        }

        public boolean isContents(){
            return this.isContents_;
        }
    }

    /**
     * Joins an optional post with a name: post "X" and name "Y" give "X）" followed by
     * Common.toDisplayName("Y"). A null or empty post adds nothing, and a null or empty name adds
     * nothing, so null for both gives an empty string.
     */
    private String catPostName(String post ,String name){
        StringBuilder catStr = new StringBuilder();
        if(post != null && !"".equals(post)){
            catStr.append(post).append("）");
        }
        catStr.append((name != null && !NONE.equals(name))? Common.toDisplayName(name) : "");
        return catStr.toString();
    }
    /** 演題一覧アダプター */
    private class EndaiListAdapter extends ArrayAdapter<ListItem> {
        private Context Context_ = null;
        /**
         * Two view types make the ListView recycle separator views only into separator rows and
         * content views only into content rows; getView depends on this when it casts a recycled
         * view's tag to ViewHolder or SeparatorViewHolder.
         */
        private static final int TYPE_SEPARATOR = 0;
        private static final int TYPE_ITEM = 1;
        private final int MAX_VIEW_TYPE_COUNT = 2;
        /*全角カッコ*/
        private final String LEFT_PARENTHESIS = "（";
        private final String RIGHT_PARENTHESIS = "）";
        /*スラッシュ*/
        private final String SLASH = "/";


        protected List<ListItem> items_;
        protected LayoutInflater inflater_;


        public EndaiListAdapter(Context context, List<ListItem> items) {
            super(context, R.layout.read_later_list_row, items);

            this.items_ = items;
            this.inflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.Context_ = context;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return isContents(position) ? TYPE_ITEM : TYPE_SEPARATOR;
        }

        private boolean isContents(int position) {
            ListItem item = this.items_.get(position);
            return item.isContents();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ListItem item = this.items_.get(position);
            if(item.isContents()){
                ViewHolder holder = null;
                // On a new view the child views are found once and kept in the tag; recycled views
                // reuse that holder.
                if(view == null){
                    view = this.inflater_.inflate(R.layout.read_later_list_row, null);
                    holder = new ViewHolder();
                    holder.Number_ = (TextView)view.findViewById(R.id.endaiNumber);
                    holder.Name_ = (TextView)view.findViewById(R.id.name);
                    holder.ChoshaShozoku_ = (LinearLayout)view.findViewById(R.id.choshashozoku);
                    holder.Kaijo_ = (TextView)view.findViewById(R.id.kaijo);

                    view.setTag(holder);
                }else{
                    holder = (ViewHolder) view.getTag();
                }
                // The click listener is set on every bind, so a recycled view always opens the
                // dialog for the item it currently shows.
                TableLayout table = (TableLayout)view.findViewById(R.id.table);
                table.setClickable(true);
                table.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        //パスワード確認ダイアログ表示
                        PasswordChecker pChecker = new PasswordChecker(ReadLaterListActivity.this, Integer.toString(item.getPkTrnEndai()), null, (LinearLayout)findViewById(R.id.bunyaContent));
                        pChecker.showPasswordCheckDialog();
                    }

                });
                TextView numView =  holder.Number_;
                String number = item.getEndaiNumber();
                if(number == null || NONE.equals(number)){
                    numView.setText("－");
                }else{
                    numView.setText(Common.toPlainText(number));
                }
                numView.setTextSize(MyFontSize.getFontSize(ReadLaterListActivity.this.getApplicationContext()));
                TextView name =  holder.Name_;
                if(item.getEndaiName() == null || NONE.equals(item.getEndaiName())){
                    name.setText("－");
                }else{
                    name.setText(Common.toPlainText(item.getEndaiName()));
                }

                name.setTextSize(MyFontSize.getFontSize(ReadLaterListActivity.this.getApplicationContext()));
                LinearLayout choshaShozoku = holder.ChoshaShozoku_;
                // Recycled views still hold the author views of their previous row, so these are
                // removed before this row's authors are added.
                choshaShozoku.removeAllViews();

                // The author and affiliation lists were filled in step in doInBackground, so index
                // i of one matches index i of the other.
                int size = item.getChoshaName().size();
                int fontSize = MyFontSize.getFontSize(this.Context_);
                final String DASH = "-";
                final String DASH_FULL_WIDTH = "－";
                for(int i=0;i<size; i++){
                    TextView choshaTv = new TextView(ReadLaterListActivity.this);
                    String choshaName = item.getChoshaName().get(i);
                    // Author names that are null, empty, "-" or "－" still get a TextView, but as
                    // GONE, and their affiliation line is still added below.
                    if(choshaName != null && !NONE.equals(choshaName) && !DASH.equals(choshaName) && !DASH_FULL_WIDTH.equals(choshaName)){
                        choshaTv.setText(choshaName);
                        choshaTv.setTextSize(fontSize);
                        choshaTv.setTextColor(Color.BLACK);
                        choshaTv.setVisibility(View.VISIBLE);
                        choshaTv.setSingleLine();
                        choshaTv.setEllipsize(TextUtils.TruncateAt.END);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        choshaTv.setLayoutParams(llp);
                    }else{
                        choshaTv.setVisibility(View.GONE);
                    }
                    choshaShozoku.addView(choshaTv);
                    StringBuilder shozoku = null;
                    // Builds one line for author i from the matched affiliation names: ["A", "B"]
                    // gives "（A/B）", one name gives "（A）", and no names adds no view.
                    for(String shozokuName : getShozokuNameList(item.getPkTrnEndai(),item.getShozokuList().get(i))){
                        if(shozoku == null){
                            shozoku = new StringBuilder(LEFT_PARENTHESIS);
                        }else{
                            shozoku.append(SLASH);
                        }
                        shozoku.append(shozokuName);

                    }
                    if(shozoku != null){
                        shozoku.append(RIGHT_PARENTHESIS);
                        TextView tv = new TextView(ReadLaterListActivity.this);
                        tv.setTextColor(Color.BLACK);
                        tv.setText(shozoku.toString());
                        tv.setTextSize(fontSize);
                        choshaShozoku.addView(tv);

                    }
                }

                TextView kaijoView =  holder.Kaijo_;
                // Time range, then the hall name, as in "9:00 - 10:30 / Hall A".
                kaijoView.setText(item.getTime() + " / " + item.getKaijoName());
                kaijoView.setTextSize(MyFontSize.getFontSize(ReadLaterListActivity.this.getApplicationContext()));
            }else{

                // Separator branch. Thanks to the view types, a recycled view here always carries
                // a SeparatorViewHolder.
                if(view == null){
                    view = this.inflater_.inflate(R.layout.bookmark_holder_sep, null);
                    SeparatorViewHolder holder = new SeparatorViewHolder();
                    holder.GroupName_ = (TextView)view.findViewById(R.id.groupName);
                    view.setTag(holder);
                }

                SeparatorViewHolder holder = (SeparatorViewHolder) view.getTag();
                TextView groupName = holder.GroupName_;
                groupName.setTextSize(MyFontSize.getFontSize(ReadLaterListActivity.this.getApplicationContext()));
                // A separator shows only the date; its other fields are null or zero.
                groupName.setText(item.getKaisaibi());

            }
            return view;
        }
        /** holder */
        class ViewHolder {
            /** 番号 */
            TextView Number_;
            /** 演題名 */
            TextView Name_;
            /** 著者所属 */
            LinearLayout ChoshaShozoku_;
            /** 開催会場 */
            TextView Kaijo_;

        }
        class SeparatorViewHolder{
            TextView GroupName_;
        }
        /**
         * Returns the affiliation names of one talk whose display_order is in shozokuList. The
         * string is put verbatim into the IN (...) list by String.format, so it must already be a
         * value list that clause accepts. Null or blank input returns an empty list without
         * opening the database.
         */
        private List<String> getShozokuNameList(int pkTrnEndai,String shozokuList){
            //SQLite オブジェクト
            SQLiteDatabase sqlObj = null;
            //SQLite クエリ実行結果
            Cursor cc = null;
            List<String> shozokuNameList = new ArrayList<String>();
            if(shozokuList == null || "".equals(shozokuList.trim())){
                return shozokuNameList;
            }
            //初期化
            MySQLiteOpenHelper mSql = new MySQLiteOpenHelper(getApplicationContext());
            // Called from getView on the UI thread, so the database is opened and closed once for
            // each author of each bound row.
            sqlObj = mSql.getReadableDatabase();

            try{
                //著者所属データ抽出
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT shozoku_name ");
                sql.append("FROM trn_chosha_shozoku ");
                sql.append("WHERE fk_trn_endai = ? ");
                sql.append("AND display_order IN (%s)");
                // The talk key is bound as a parameter; only the display_order list is inserted
                // into the SQL text.
                cc = sqlObj.rawQuery(String.format(sql.toString(), shozokuList), new String[]{Integer.toString(pkTrnEndai)});
                while(cc.moveToNext()){
                    shozokuNameList.add(cc.getString(0));
                }
            }finally {
                //Cursorを閉じる
                if (cc != null) {
                    cc.close();
                }
                //SQLite DBを閉じる
                if (sqlObj != null) {
                    sqlObj.close();
                }
            }

            return shozokuNameList;

        }

    }
    /** ******************************************************************** */
    /**
     * 演題一覧検索
     */
    private class EndaiListItemAsyncTask extends AsyncTask<Void,Integer,List<ListItem>>{
        private Activity Activity_ = null;
        private int Count_ = 0;
        /**
         * The dialog is shown only when the count exceeds this value: 51 shows it, 50 does not.
         */
        private final int MAX_COUNT = 50;
        private ProgressDialog progressDialog_ = null;

        public EndaiListItemAsyncTask(Activity activity, int count){
            this.Activity_ = activity;
            this.Count_ = count;
        }
        @Override
        protected List<ListItem> doInBackground(Void... params) {
            //SQLite オブジェクト
            SQLiteDatabase sqlObj = null;
            //SQLite クエリ実行結果
            Cursor cc = null;
            List<ListItem> list = new ArrayList<ReadLaterListActivity.ListItem>();
            try{
                //初期化
                MySQLiteOpenHelper mSql = new MySQLiteOpenHelper(getApplicationContext());
                sqlObj = mSql.getReadableDatabase();

                //SQL 文字列
                String sqlstr = "SELECT"
                        + " te.pk_trn_endai,"
                        + " te.endai_name,"
                        + " tc.chosha_name,"
                        + " tc.shozoku_list,"
                        + " tc.post,"
                        + " te.endai_number,"
                        + " vs.start_time,"
                        + " vs.end_time,"
                        + " mk.kaijo_name,"
                        + " vs.fk_mst_nittei,"
                        + " mn.kaisaibi"
                        + " FROM trn_endai AS te"
                        + " INNER JOIN vw_session AS vs ON te.fk_trn_session = vs.pk_trn_session"
                        + " INNER JOIN mst_kaijo AS mk ON vs.fk_mst_kaijo=mk.pk_mst_kaijo"
                        + " INNER JOIN mst_nittei AS mn ON vs.fk_mst_nittei=mn.pk_mst_nittei"
                        + " INNER JOIN trn_endai_read AS ter ON te.pk_trn_endai=ter.fk_trn_endai"
                        + " LEFT OUTER JOIN trn_chosha AS tc ON te.pk_trn_endai = tc.fk_trn_endai AND (tc.display_order = 1 OR te.kyodo_clear = 1)"
                        + " WHERE ter.status=?"
                        + " ORDER BY vs.fk_mst_nittei, vs.start_time, vs.end_time, fk_mst_kaijo, te.pk_trn_endai";

                // Binds status 2 to the WHERE clause.
                String[] READ_LATER = {Integer.toString(2)};
                //SQLite クエリ実行
                cc = sqlObj.rawQuery(sqlstr, READ_LATER);
                // MAX_VALUE sentinels make the first row count as both a new day and a new talk,
                // as long as no key equals Integer.MAX_VALUE.
                int endaiNo = Integer.MAX_VALUE;
                int preNittei = Integer.MAX_VALUE;

                ArrayList<String> choshaGrouName = null;
                ArrayList<String> shozokuGroupName = null;
                while(cc.moveToNext()){

                    //日程が変わったら区切り行を追加
                    int nittei = cc.getInt(9);
                    // Checked before the talk test, so a day's separator lands just ahead of that
                    // day's first talk. Its key argument is only the previous talk's key; the
                    // adapter reads only kaisaibi and the false flag.
                    if(preNittei != nittei){
                        ListItem sepItem = new ListItem(endaiNo
                                , null, null , 0, cc.getString(10), 0,
                                null, null, null, null, false);
                        list.add(sepItem);
                        preNittei = nittei;
                    }
                    // A new talk key starts fresh author and affiliation lists that belong to the
                    // new item; the following rows with the same key take the else branch and
                    // append to those same lists.
                    if(endaiNo != cc.getInt(0)){
                        choshaGrouName = new ArrayList<String>();
                        shozokuGroupName = new ArrayList<String>();
                        // For a talk with no author row, post and name are null, so the name is ""
                        // and the null affiliation value later yields no names.
                        String choshaName = catPostName(cc.getString(4),cc.getString(2));
                        choshaGrouName.add(choshaName);
                        shozokuGroupName.add(cc.getString(3));
                        endaiNo = cc.getInt(0);
                        //開催時刻
                        String startTime = cc.getString(6);
                        String endTime = cc.getString(7);
                        // "^0" strips one leading zero: "09:00" becomes "9:00" and "10:30" is
                        // unchanged, giving "9:00 - 10:30".
                        StringBuilder sbTime = new StringBuilder(startTime.replaceAll("^0", ""));
                        sbTime.append(" - ").append(endTime.replaceAll("^0", ""));

                        // Content rows leave the day key at 0 and kaisaibi null; only separators
                        // show a date.
                        ListItem item = new ListItem(endaiNo,
                                cc.getString(1), choshaGrouName, 0, null, 0,
                                sbTime.toString(), cc.getString(8), shozokuGroupName, cc.getString(5), true);
                        list.add(item);
                    }else{
                        String choshaName = catPostName(cc.getString(4),cc.getString(2));
                        shozokuGroupName.add(cc.getString(3));
                        choshaGrouName.add(choshaName);
                    }
                }

            } catch (SQLiteException e) {
                // A query failure returns null, which onPostExecute turns into the empty view.
                // Other exception types are not caught here.
                list = null;
            } finally {
                //Cursorを閉じる
                if (cc != null) {
                    cc.close();
                }
                //SQLite DBを閉じる
                if (sqlObj != null) {
                    sqlObj.close();
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            if(this.Count_ > this.MAX_COUNT){
                //検索中ダイアログ
                this.showProgressDialog();
            }

        }

        @Override
        protected void onPostExecute(List<ListItem> result) {
            super.onPostExecute(result);
            if(result == null){
                showEmpty();
            }else{
                showEndaiList(result);
            }
            // Dismisses after the list or empty view is in place; if no dialog was shown, this
            // does nothing.
            this.dismissProgressDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.dismissProgressDialog();
        }
        /**
         * 検索ダイアログ表示
         */
        private void showProgressDialog(){
            // Makes a dialog only when none is showing. It cannot be cancelled, so it stays up
            // until the query ends or the task is cancelled.
            if(this.progressDialog_ == null || !this.progressDialog_.isShowing()){
                this.progressDialog_ = new ProgressDialog(this.Activity_);
                this.progressDialog_.setTitle(getString(ResourceConverter.convertId(R.string.ja_searchingTitle)));
                this.progressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_searchingDetail)));
                this.progressDialog_.setCancelable(false);
                this.progressDialog_.setIndeterminate(false);
                this.progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progressDialog_.show();
            }
        }
        /**
         * 検索ダイアログクローズ
         */
        private void dismissProgressDialog(){
            if(this.progressDialog_ != null && this.progressDialog_.isShowing()){
                this.progressDialog_.dismiss();
            }
        }
    }
}
