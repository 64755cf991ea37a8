/*
 * Shows the detail page of one exhibitor: it reads the exhibitor row, its categories and its
 * session names from SQLite, fills placeholders in an HTML template file, and loads the result
 * into a WebView that is created in code and added to a layout. onCreate reads the intent extras,
 * the stored font size and the list of every exhibitor key in furigana order. onResume then calls
 * showContent, which rebuilds the page, the previous/next buttons and the bookmark button for the
 * current id_. The previous/next buttons change id_ and call showContent again, so id_ is the
 * shared state behind every query, popup, bookmark and schedule action. A JavaScript object named
 * Android lets links in the page open the session, map and category screens.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;
import jp.ralvinor.myschedule.jsmo2015.util.TenjiUtil;

/**
 * 出展社詳細を表示するアクティビティです。
 */
public class TenjiActivity extends Activity {
    /** 前ページボタンの画像表示 */
    private ImageView prePageButton_;
    /** 次ページボタンの画像表示 */
    private ImageView nextPageButton_;
    /** フォントサイズ小ボタン画像表示 */
    private ImageView smallButton_;
    /** フォントサイズ大ボタン画像表示 */
    private ImageView largeButton_;
    /** 出展社一覧 */
    private ArrayList<Integer> exhibitors_;
    /** 出展社ID */
    private int id_;
    /** ロケーションへのリンクを表示するか否か */
    private Integer showLink_ = null;
    /** WebViewの表示状態。0:初回表示前、1:表示済み */
    private int status_ = 0;
    /** 出展社の次へ前へ送りボタンを表示するか否か */
    private int ShowArrows_;

    /** ポップアップリスト */
    private PopupList Popup_ = null;
    /** コンテキスト */
    private Context Context_ = null;
    /** マイリストボタン（マイリストに登録するかカレンダーへの登録を促すためのボタン） */
    private Button MyListBtn_ = null;
    /** Webビュー */
    private WebView webView_;

    /**
     * 初期処理です。<br>
     * (WebViewの生成、データベースから出展社データを抽出します)
     * 
     * @param savedInstanceState バンドル
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that the findViewById lookups below can find the header, the
        // buttons and the host layout; the WebView itself is only added to the layout later, by
        // showContent.
        super.onCreate(savedInstanceState);

        // 画面設定
        setContentView(R.layout.tenji);

        // 表示言語設定
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());
        // The application context is kept for the database helpers, PopupList, the tag lookup and
        // the toasts used inside listeners, while dialogs and intents use TenjiActivity.this.
        Context_ = getApplicationContext();
        
        // This runs after the language preference is applied on the line above; every string and
        // drawable id in this class goes through ResourceConverter.convertId before use.
        setHeader(this, getString(ResourceConverter.convertId(R.string.ja_shuttenshaInfo)));

        // ページ表示領域を生成
        webView_ = new WebView(this);

        // These view fields are looked up once and reused by showContent and setFontSize, which
        // reset their images, enabled state and listeners each time they run.
        MyListBtn_ = (Button) findViewById(R.id.mylistbutton);
        prePageButton_ = (ImageView)findViewById(R.id.prepage);
        nextPageButton_ = (ImageView)findViewById(R.id.nextpage);
        smallButton_ = (ImageView)findViewById(R.id.small);
        largeButton_ = (ImageView)findViewById(R.id.large);

        // Extras are optional; without them id_ keeps its default of 0 and showLink_ stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_ = extras.getInt("id");
            // Bundle.getInt returns 0 for an absent key, so an intent without showLink gives the
            // no-map-link case in showContent.
            showLink_ = extras.getInt("showLink");
            ShowArrows_ = extras.getInt("showArrows");
            // Any nonzero showArrows hides both arrow buttons; showContent still sets their images
            // and listeners, but the buttons stay invisible.
            if (ShowArrows_ != 0) {
                prePageButton_.setVisibility(Button.INVISIBLE);
                nextPageButton_.setVisibility(Button.INVISIBLE);
            }
        }

        // フォントサイズ
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        // The font size comes from row 3 of sys_settei; the result of moveToFirst is not checked,
        // so that row must exist before getInt reads it.
        SQLiteDatabase mDB = helper.getReadableDatabase();
        String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
        Cursor cursor = mDB.rawQuery(sql, new String[]{});
        cursor.moveToFirst();
        Integer fontSize = cursor.getInt(0);
        cursor.close();

        // ------------------
        // フォントサイズ変更
        // ------------------
        if (fontSize > 12) {
            // The font size can be changed in steps of 2. The smaller button works only above 12
            // and the larger one only below 20; for example, 12 grays out the smaller button and
            // 14 enables both buttons.
            smallButton_.setEnabled(true);
            smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
            // On ACTION_DOWN the tap image is shown, and any other action restores the normal
            // image; returning false lets the click listener below still fire.
            smallButton_.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        smallButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmin_tap));
                        break;
                    default:
                        smallButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmin));
                        break;
                    }
                    return false;
                }
            });
            // A click lowers the stored size by 2; setFontSize then redraws both buttons and
            // applies the new size to the page.
            smallButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFontSize(-2);
                }
            });
        }
        else {
            // At 12 or below this button is disabled, shown gray, and gets no listeners here.
            smallButton_.setEnabled(false);
            smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
        }

        // This mirrors the smaller button: at 20 or above the larger button is disabled and
        // grayed.
        if (fontSize < 20) {
            largeButton_.setEnabled(true);
            largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
            largeButton_.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        largeButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmax_tap));
                        break;
                    default:
                        largeButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmax));
                        break;
                    }
                    return false;
                }
            });
            largeButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFontSize(2);
                }
            });
        }
        else {
            largeButton_.setEnabled(false);
            largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
        }

        // Every exhibitor key is collected in furigana order; showContent finds id_ in this list
        // to choose the previous and next targets.
        exhibitors_ = new ArrayList<Integer>();

        // 50音順に並べる
        sql  = "SELECT pk_trn_exhibitor FROM trn_exhibitor";
        // The UPPER call lets the sort ignore the case of Latin letters in furigana.
        sql += " ORDER BY UPPER(furigana)";
        cursor = mDB.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            exhibitors_.add(cursor.getInt(0));
        }

        // The cursor and database are closed here; showContent opens its own database every time
        // it runs.
        cursor.close();
        mDB.close();
        
        // The drawable ids are resolved once and captured as final locals, because the anonymous
        // listeners below can only read final variables.
        final ImageView popBtn = (ImageView) findViewById(R.id.popuplist);
        final int imageId = ResourceConverter.convertId(R.drawable.icon_plus);
        popBtn.setImageResource(imageId);
        final int tapId = ResourceConverter.convertId(R.drawable.icon_plus_tap);
        // The plus icon swaps to its tap image while pressed and back on any other action;
        // returning false keeps the click handling.
        popBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    popBtn.setImageResource(tapId);
                    break;
                default:
                    popBtn.setImageResource(imageId);
                    break;
                }
                return false;
            }
        });
        
        // Each click builds a fresh PopupList whose item states show whether a memo and an
        // exhibitor tag already exist for the current id_.
        popBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SQLite Open
                MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);

                try {
                    SQLiteDatabase db = helper.getReadableDatabase();
                    // hasMemo uses the open db, while Tag.isExistExhibitorTag gets the context and
                    // id_ and does its own lookup.
                    boolean isMemo = hasMemo(db);
                    boolean isTag = Tag.isExistExhibitorTag(Context_, id_);
    
                    // 1:メモ登録、2:タグ編集
                    SparseIntArray iconList = new SparseIntArray();
                    iconList.append(1, isMemo ? 1 : 0);
                    iconList.append(2, isTag ? 1 : 0);
                    
                    // SQLite Close
                    helper.close();
                    // Popup_ is kept in a field so that onPause can dismiss it.
                    Popup_ = new PopupList(Context_, popBtn, iconList);
                    Popup_.setClickListener(getPopupListListener());
                    Popup_.show();
                }
                finally {
                    // The finally block closes the helper even if hasMemo or the tag lookup
                    // throws, after the close call already made on the normal path.
                    if (null != helper) {
                        helper.close();
                    }
                }
            }
        });


    }

    /**
     * リジューム処理です。<br>
     * (ページのコンテンツ表示のみ行います)
     */
    @Override
    public void onResume() {
        // The page is rebuilt on every resume, so the bookmark button and the content are read
        // again from the database each time the screen returns to the front.
        super.onResume();
        
        showContent();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Dismissing a popup that is still showing keeps it from staying up over a paused screen.
        super.onPause();
        
        if (null != Popup_) {
            if (Popup_.isShowing()) {
                Popup_.dismiss();
            }
        }
    }
    
    /**
     * ポップアップリスト用リスナーを取得します。
     * @return ポップアップリスト用リスナー
     */
    private PopupListOnItemClickListener getPopupListListener() {

        // onItemClick switches on the item key; the index argument is not read.
        PopupListOnItemClickListener listener = new PopupListOnItemClickListener() {
            
            @Override
            public void onItemClick(int id, int index) {
                
                switch (id) {
                case 1:
                    // ----------------------------------------
                    // メモ作成/編集画面起動
                    // ----------------------------------------
                    Intent intent = new Intent(TenjiActivity.this, MemoActivity.class);
                    // The memo is keyed by the exhibitor id as a string with type 4, the same pair
                    // hasMemo searches in trn_memo, so the popup can mark an existing memo.
                    intent.putExtra("memoId", Integer.toString(id_));
                    intent.putExtra("type", Integer.toString(4));
                    String companyName = getCompanyName();
                    intent.putExtra("title", companyName);
                    // The company name read by getCompanyName becomes the memo title; it is an
                    // empty string when no exhibitor row matches.
                    startActivityForResult(intent, 0);
                    break;
                    
                case 2:
                    // ----------------------------------------
                    // タグ編集画面
                    // ----------------------------------------
                    Intent tagIntent = TagCheckListActivity.
                            createIntent(Context_, id_, 4, "");
                    // createIntent may return null, and in that case no screen is started.
                    if (null != tagIntent) {
                        startActivity(tagIntent);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        return listener;
    }
    
    
    /**
     * Returns true when trn_personal_schedule has at least one row for id_, because moveToFirst
     * reports whether the result is non-empty; the caller owns db and only the cursor is closed
     * here.
     */
    private boolean isScheduled(SQLiteDatabase db) {
        
        Cursor cursor = null;
        try {
            cursor = db.query("trn_personal_schedule",
                    new String[] {"fk_trn_exhibitor"}, 
                    "fk_trn_exhibitor=?", 
                    new String[] {Integer.toString(id_)},
                    null,
                    null, 
                    null);
            boolean isScheduled = cursor.moveToFirst();
            return isScheduled;
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    
    /**
     * Counts the trn_memo rows keyed by id_ with type 4 and returns true only for a count above
     * zero; an empty cursor also gives false. The caller owns db.
     */
    private boolean hasMemo(SQLiteDatabase db) {
        
        Cursor cursor = null;
        try {
            
            String sql = "";
            sql  = "SELECT count(*) FROM trn_memo";
            sql += " WHERE pk_trn_memo = ?";
            sql += " and type = ?";
            cursor = db.rawQuery(sql, new String[] {
                        Integer.toString(id_),
                        Integer.toString(4)});
            if (cursor.moveToFirst()) {
                if (0 < cursor.getInt(0)) {
                    return true;
                }
            }
            return false;
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Opens and closes its own helper and returns the company column for id_, or an empty string
     * when no row matches; a NULL column comes back as null from getString.
     */
    private String getCompanyName() {
        
        // SQLite Open
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
        Cursor cursor = null;
        
        try {

            SQLiteDatabase db = helper.getReadableDatabase();
    
            cursor = db.query("trn_exhibitor", 
                    new String[] {"company"},
                    "pk_trn_exhibitor = ?",
                    new String[] {Integer.toString(id_)},
                    null,
                    null,
                    null);
            
            if (cursor.moveToFirst()) {
    
                String company = cursor.getString(0);
                return company;
            }
            return "";
        }
        finally {
            
            if (null != cursor) {
                cursor.close();
            }
            if (null != helper) {
                helper.close();
            }
        }
    }

    /**
     * エリアブースを返します。<br>
     * (出展社が存在しない場合は空文字を返します。)
     * 
     * @return エリアブース
     */
    private String getAreaBooth() {
        
        // SQLite Open
        
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
        // This method has its own helper and cursor, both closed in finally whether a row is found
        // or not.
        Cursor cursor = null;
        
        try {
            

            SQLiteDatabase db = helper.getReadableDatabase();
            String sql = "";
            sql  = "SELECT ";
            sql += "area";
            sql += ", ";
            sql += "booth";
            sql += " FROM trn_exhibitor";
            sql += " WHERE pk_trn_exhibitor = ?";
            cursor = db.rawQuery(sql, new String[] {Integer.toString(id_)});
            
            if (cursor.moveToFirst()) {
            	
                // Formatting area and booth is left to TenjiUtil.getAreaBooth, the same helper
                // showContent uses, so both give the same text for one row.
                return  TenjiUtil.getAreaBooth(cursor.getString(0), cursor.getString(1));
            }
            return "";
        }
        finally {
            
            if (null != cursor) {
                cursor.close();
            }
            if (null != helper) {
                helper.close();
            }
        }
    }
    
    /**
     * ページのコンテンツ表示処理です。<br>
     * (出展社情報をHTMLに埋め込み、WebViewに表示します)
     */
    private void showContent() {

        // One readable database serves the exhibitor query, the category query, the bookmark check
        // and the session names; it is closed only after all placeholders are filled.
        SQLiteDatabase mDB = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
        
        Cursor cursor = null;
        String companyName = "";
        String logoUrl = "";
        String webUrl = "";
        String boothNo = "";
        String contents = "";
        String contactAddress = "";
        String contactTel = "";
        String contactFax = "";
        String contactName = "";
        String contactEmail = "";
        String sessionNo = "";
        String area = "";
        
        try {
            
            String sql  = "SELECT";
            sql += " company";
            sql += ", logo_url";
            sql += ", web_site";
            sql += ", booth";
            sql += ", contents";
            sql += ", contact_address";
            sql += ", contact_tel";
            sql += ", contact_fax";
            sql += ", contact_name";
            sql += ", contact_email";
            sql += ", session_no";
            sql += ", area";
            sql += " FROM trn_exhibitor";
            sql += " WHERE pk_trn_exhibitor = ?";
            
            // The result of moveToFirst is not checked, so id_ must match a trn_exhibitor row; the
            // columns are then read by position in SELECT order, from company at 0 to area at 11.
            cursor = mDB.rawQuery(sql, new String[] {Integer.toString(id_)});
            cursor.moveToFirst();
            
            companyName = cursor.getString(0);
            logoUrl = cursor.getString(1);
            webUrl = cursor.getString(2);
            boothNo = cursor.getString(3);
            contents = cursor.getString(4);
            contactAddress = cursor.getString(5);
            contactTel = cursor.getString(6);
            contactFax = cursor.getString(7);
            contactName = cursor.getString(8);
            contactEmail = cursor.getString(9);
            sessionNo = cursor.getString(10);
            area = cursor.getString(11);
        }
        finally {
            
            if (null != cursor) {
                cursor.close();
            }
        }

        List<Category> categoryList = new ArrayList<Category>();

        Cursor cursorForCategory = null;
        try {

            String sql  = "SELECT ";
            sql += "fk_mst_exhibitor_category";
            sql += ", category_name";
            sql += " FROM trn_exhibitor_category";
            sql += " INNER JOIN mst_exhibitor_category";
            sql += " ON mst_exhibitor_category.pk_mst_exhibitor_category";
            sql += " = trn_exhibitor_category.fk_mst_exhibitor_category"; 
            sql += " WHERE fk_trn_exhibitor = ?";
            sql += " ORDER BY trn_exhibitor_category.display_order";
            
            cursorForCategory = mDB.rawQuery(sql, new String[] {Integer.toString(id_)});

            while (cursorForCategory.moveToNext()) {

                categoryList.add(new Category(cursorForCategory.getInt(0), cursorForCategory.getString(1)));
            }
        }
        finally {
            
            if (null != cursorForCategory) {
                cursorForCategory.close();
            }
        }

        // カンマ区切りのセッション通し番号「1,2,3,4」をString配列に変換
        String[] sessionNos;
        // A null or empty session_no gives zero sessions; otherwise a value such as "3,7" becomes
        // ["3","7"], which later fill {SESSION1} and {SESSION2}. The parts are not trimmed.
        if (null != sessionNo && !"".equals(sessionNo)) {
            sessionNos = sessionNo.split(",");
        }
        else {
            sessionNos = new String[]{};
        }

        // ---------------------------------------------
        // 出展社前へ/次へボタン設定
        // ---------------------------------------------
        if (1 < exhibitors_.size()) {
            // The arrows are only configured when there are at least two exhibitors; with one or
            // none, the buttons keep the state the layout gives them.
            boolean hasPrev = false;
            boolean hasNext = false;
            // indexOf receives id_ boxed as an Integer, so it matches by value. Position 0 enables
            // only next, the last position only previous, and any other both; for example, with 5
            // exhibitors, index 4 enables previous only.
            int idIndex = exhibitors_.indexOf(id_);
            // 先頭
            if (idIndex == 0) {
                hasNext = true;
            }
            // 途中
            else if(idIndex < exhibitors_.size() - 1) {
                hasPrev = true;
                hasNext = true;
            }
            // 最後
            else {
                hasPrev = true;
            }
            
            if (hasPrev) {
                prePageButton_.setEnabled(true);
                prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev));
                // The press feedback is the same as for the font buttons: the tap image on
                // ACTION_DOWN, the normal image otherwise, and false so the click still fires.
                prePageButton_.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            prePageButton_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev_tap));
                            break;
                        default:
                            prePageButton_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_prev));
                            break;
                        }
                        return false;
                    }
                });
                // The target id is stored as a view tag; a keyed setTag needs an application
                // resource id, and the converted string id serves as that key. Each showContent
                // call overwrites the tag for the page now shown.
                prePageButton_.setTag(
                        ResourceConverter.convertId(R.string.ja_tag1), exhibitors_.get(idIndex - 1));
                prePageButton_.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // id_ is changed before showContent, so the content, the arrows and the
                        // bookmark state all follow the new exhibitor.
                        id_ = (Integer)v.getTag(
                                ResourceConverter.convertId(R.string.ja_tag1));
                        showContent();
                    }
                });
            }
            else {
                // At the first position the previous button is disabled and shown gray.
                prePageButton_.setEnabled(false);
                prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev_gray));
            }
    
            if (hasNext) {
                // This mirrors the previous button, with the tag holding the key at idIndex + 1.
                nextPageButton_.setEnabled(true);
                nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next));
                nextPageButton_.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nextPageButton_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next_tap));
                            break;
                        default:
                            nextPageButton_.setImageResource(ResourceConverter
                                    .convertId(R.drawable.btn_next));
                            break;
                        }
                        return false;
                    }
                });
                nextPageButton_.setTag(
                        ResourceConverter.convertId(R.string.ja_tag1), exhibitors_.get(idIndex + 1));
                nextPageButton_.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        id_ = (Integer)v.getTag(
                                ResourceConverter.convertId(R.string.ja_tag1));
                        showContent();
                    }
                });
            }
            else {
                // At the last position the next button is disabled and shown gray.
                nextPageButton_.setEnabled(false);
                nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next_gray));
            }
        }
        

        // エリア・ブースNoの取得
        String areaBooth = TenjiUtil.getAreaBooth(area, boothNo);
        // おすすめボタン用のクロージャ
        final String fCompanyName = companyName;
        // Final copies of the name and the area/booth text let the dialog listener below pass them
        // to toSchedule.
        final String fLocation = areaBooth;

        // おすすめボタン設定
        MyListBtn_.setVisibility(Button.VISIBLE);
        // bmStatus is 0 when the exhibitor is already bookmarked and 1 otherwise; the class uses
        // the same 0/1 values everywhere with setMyListBtnImageText, with 0 after bookmarking and
        // 1 after removal.
        int bmStatus = BookmarkOther.isBookmarked(
                1, id_, mDB)
                ? 0
                : 1;
        MyResources.setMyListBtnImageText(this, MyListBtn_, bmStatus);
        
        // The listener opens its own writable helper because the page's database is closed before
        // any click can happen. A bookmarked exhibitor goes to confirmBookmark; otherwise a
        // three-item dialog offers schedule entry, bookmark only, or cancel.
        MyListBtn_.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SQLiteOpen
                final MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
                SQLiteDatabase mDB = helper.getWritableDatabase();
                
                if (BookmarkOther.isBookmarked(
                        1, id_, mDB)) {
                    confirmBookmark();
                }
                else {
                    // スケジュール設定の促しとボタン表示
                    String[] strItems = {
                            getString(ResourceConverter.convertId(R.string.ja_entrySchedule)),
                            getString(ResourceConverter.convertId(R.string.ja_onlyBookmark)),
                            getString(ResourceConverter.convertId(R.string.ja_cancel)),
                    };
                    // show() returns at once, so the click handler closes its handle right
                    // afterwards; the dialog callbacks reopen a database from the captured helper
                    // and close it themselves.
                    new AlertDialog.Builder(TenjiActivity.this)
                        .setItems(strItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SQLiteDatabase mDB = helper.getWritableDatabase();
                                // which is the chosen item position: 0 is schedule entry, 1 is
                                // bookmark only, and anything else, including the cancel item, is
                                // treated as cancel.
                                switch (which) {
                                    // スケジュール登録して、おすすめに登録する場合
                                    case 0:
                                        // カレンダーが登録されていない場合
                                        StdCalendar stdCal = new StdCalendar(TenjiActivity.this);
                                        // Without a selected calendar, an explanation dialog is
                                        // shown, the button goes back to the not-bookmarked image,
                                        // and the method returns early after closing mDB itself,
                                        // because the close at the end is skipped.
                                        if (!stdCal.calendarSelected(mDB)) {
                                            Common.showDialog(TenjiActivity.this, 
                                                getString(ResourceConverter
                                                        .convertId(R.string.ja_confirmSettingSchedule)), 
                                                getString(ResourceConverter
                                                        .convertId(R.string.ja_recommendSettingSchedule)));
                                            MyResources.setMyListBtnImageText(
                                                    TenjiActivity.this, MyListBtn_, 1);
                                            mDB.close();
                                            return;
                                        }
                                        // カレンダーが登録されている場合
                                        else {
                                            // This branch writes no bookmark; InputEventActivity
                                            // receives the company name, the area/booth text and
                                            // the exhibitor key.
                                            toSchedule(fCompanyName, fLocation);
                                        }
                                    break;

                                    // おすすめに登録するのみの場合
                                    case 1:
                                        // The same updateBookmark call appears in confirmBookmark
                                        // on an already bookmarked exhibitor, where the button
                                        // then shows state 1; here it is followed by state 0, a
                                        // refresh flag and a registration toast.
                                        BookmarkOther.updateBookmark(
                                                1, id_, mDB);
                                        Common.setRefreshForBookmark(TenjiActivity.this);
                                        MyResources.setMyListBtnImageText(
                                                TenjiActivity.this, MyListBtn_, 0);
                                        MyResources.showRegDelToast(Context_, true);
                                        break;
                                        
                                    // Cancel reads the stored bookmark state again so the button
                                    // matches the database.
                                    default:
                                        // 現在の登録状態に合わせる
                                        if (BookmarkOther.isBookmarked(
                                                1, id_, mDB)) {
                                            MyResources.setMyListBtnImageText(
                                                    TenjiActivity.this, MyListBtn_, 0);
                                        }
                                        else {
                                            MyResources.setMyListBtnImageText(
                                                    TenjiActivity.this, MyListBtn_, 1);
                                        }
                                        break;
                                }
                                mDB.close();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // A back press or an outside tap gets the same resync as the cancel
                            // item.
                            public void onCancel(DialogInterface arg0) {
                                SQLiteDatabase mDB = helper.getWritableDatabase();
                                // 現在の登録状態に合わせる
                                if (BookmarkOther.isBookmarked(
                                        1, id_, mDB)) {
                                    MyResources.setMyListBtnImageText(TenjiActivity.this, MyListBtn_, 0);
                                }
                                else {
                                    MyResources.setMyListBtnImageText(TenjiActivity.this, MyListBtn_, 1);
                                }
                                mDB.close();
                            }
                        }).show();
                }
                mDB.close();
            }
        });

        // This layout hosts the WebView; it is removed and added again on each render after the
        // first.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
        
        BufferedReader reader = null;
        StringBuffer htmlBuffer = null;
        try {
            
            // HTML読み込み処理
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(
                                      new File(
                                          MyResources.getHtmlPath(this),
                                          ResourceConverter.convertFile("exhibitor_ja.html")))));

            // The template is read one character at a time; InputStreamReader without a charset
            // uses the platform default, which is UTF-8 on Android.
            htmlBuffer = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {

                htmlBuffer.append((char) c);
            }
        }
        catch (Exception e) {
            
            // After a read failure, htmlBuffer is null if the file could not be opened and html
            // stays empty, so the WebView loads an empty page.
            Log.w("MySchedule", e.getMessage());
        }
        finally {
            
            if (null != reader) {
                try {
                    reader.close();
                }
                catch (IOException ex) {
                    
                    Log.w("MySchedule", ex.getMessage());
                }
            }
        }

        // フォントサイズ
        String html = "";
        // Every substitution runs only when the template was read. String.replace swaps every
        // occurrence, so a placeholder used several times is filled everywhere.
        if (null != htmlBuffer) {
            
            html = htmlBuffer.toString();
            // The size comes from MyFontSize, the same store setFontSize saves to, not from the
            // sys_settei value read in onCreate.
            String fontSizeString = Integer.toString(MyFontSize.getFontSize(getApplicationContext()));
            html = html.replace("{FONTSIZE}", fontSizeString);

            // インターネット接続有無
            if (Common.isConnected(this)) {

                html = html.replace("{INTERNET_CONNECT}", "1");
            }
            else {

                html = html.replace("{INTERNET_CONNECT}", "0");
            }

            // ロゴURL
            if (null != logoUrl 
                    && !logoUrl.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                // The logo address is the string resource prefix followed by logo_url,
                // HTML-encoded as a whole.
                html = html.replace("{LOGOURL}", TextUtils.htmlEncode(
                        getString(ResourceConverter.convertId(R.string.ja_tenjiLogoUrl)) + logoUrl));
            }
            else {

                html = html.replace("{LOGOURL}", "");
            }
            
            // 出展社名
            if (null != companyName) {
                // The company name is only checked for null, not for blank text; HTML encoding
                // keeps characters such as < or & from being read as markup.
                html = html.replace("{COMPANYNAME}", TextUtils.htmlEncode(companyName));
            }
            else {
                html = html.replace("{COMPANYNAME}", "");
            }

            // 企業URL
            if (null != webUrl 
                    && !webUrl.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{WEBSITE}", TextUtils.htmlEncode(webUrl));
            }
            else {
                // The regex with escaped braces removes every literal {WEBSITE}, just as replace
                // would.
                html = html.replaceAll("\\{WEBSITE\\}", "");
            }
            
            // 出展社ブースNo
            if (null != areaBooth && !areaBooth.equals("")) {
                // The area/booth text is only checked for null or empty, without removing spaces
                // first.
                html = html.replace("{BOOTHNO}", TextUtils.htmlEncode(areaBooth));
            }
            else {
                html = html.replace("{BOOTHNO}", "");
            }
            
            // 内容
            if (null != contents 
                    && !contents.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                // Contents, address, phone, fax, representative and mail below all follow one
                // pattern: blank values clear the placeholder, and other values are HTML-encoded.
                html = html.replace("{CONTENT}", TextUtils.htmlEncode(contents));
            }
            else {

                html = html.replace("{CONTENT}", "");
            }
            
            // 企業住所
            if (null != contactAddress 
                    && !contactAddress.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{ADDRESS}", TextUtils.htmlEncode(contactAddress));
            }
            else {

                html = html.replace("{ADDRESS}", "");
            }

            // 電話番号
            if (null != contactTel 
                    && !contactTel.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{TEL}", TextUtils.htmlEncode(contactTel));
            }
            else {

                html = html.replace("{TEL}", "");
            }

            // FAX
            if (null != contactFax 
                    && !contactFax.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{FAX}", TextUtils.htmlEncode(contactFax));
            }
            else {

                html = html.replace("{FAX}", "");
            }

            // 代表者
            if (null != contactName 
                    && !contactName.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{REP}", TextUtils.htmlEncode(contactName));
            }
            else {

                html = html.replace("{REP}", "");
            }

            // Mail
            if (null != contactEmail 
                    && !contactEmail.replaceAll(" ", "").replaceAll("　", "").equals("")) {

                html = html.replace("{MAIL}", TextUtils.htmlEncode(contactEmail));
            }
            else {

                html = html.replace("{MAIL}", "");
            }

            // セッション情報
            if (0 < sessionNos.length) {

                for (int i = 1; i <= sessionNos.length; i++) {
                    // Each number from session_no is looked up in trn_session through the page's
                    // open database.
                    String sessionName = getSessionName(sessionNos[i - 1], mDB);
                    if (null == sessionName || "".equals(sessionName)) {
                        continue;
                    }
                    
                    // The link argument is escaped for a single-quoted JavaScript string first,
                    // then HTML-encoded because it sits inside a double-quoted href; a'b becomes
                    // a\'b and then a\&#39;b, which the browser turns back into a\'b.
                    html = html.replace("{SESSION" + i + "}", TextUtils.htmlEncode(sessionName));

                    // セッションリンクをJavaScript呼び出しへ置き換え
                    html = html.replace(
                            "href=\"session://" + i + "\"",
                            "href=\"javascript:Android.showSessionBySessionNo('"
                                    + TextUtils.htmlEncode(escapeJsString(sessionNos[i - 1])) + "')\"");
                }
            }

            // 空のセッション行を削除
            html = html.replaceAll("\\{SESSION.*\\}", "");

            // ロケーション情報
            if (showLink_ == 0) {

                html = html.replace("{MAP_LINK}", "0");
            }
            else {

                html = html.replace("{MAP_LINK}", "1");

                html = html.replace("href=\"map://1\"", "href=\"javascript:Android.showMap(" + id_ + ")\"");
            }

            // -----------------------------------------
            // カテゴリー・業種・業態追加
            // -----------------------------------------
            html = html.replaceAll("\\{CATEGORY_LINK\\}", "1");
            
            // カテゴリー名とリンクを置き換え
            if (categoryList.size() > 0) {
                for (int i = 1; i <= categoryList.size(); i++) {
                    String categoryName = categoryList.get(i - 1).getName();
                    html = html.replace("{CATEGORY" + i + "}",
                            null != categoryName ? TextUtils.htmlEncode(categoryName) : "");
                    // Each link calls Android.showCategory with the numeric category key, which
                    // needs no escaping.
                    html = html.replace(
                            "href=\"category://" + i + "\"",
                            "href=\"javascript:Android.showCategory(" + categoryList.get(i - 1).getId() + ")\"");
                }
            }
            // 空のカテゴリ行を削除
            html = html.replaceAll("\\{CATEGORY.*\\}", "");
        }

        // The database is closed only now, because the session-name lookups above reuse it.
        mDB.close();

        // The first render uses the WebView created in onCreate; later renders remove the current
        // one and create a new instance, so the layout never holds two.
        if (status_ == 0) {

            status_ ++;
        }
        else {

            // インスタンスを一度破棄し、新しいものを取得する
            linearLayout.removeView(webView_);
            webView_ = new WebView(this);
        }

        // Android側のJavaScriptInterfaceクラスを
        // Webページ上のJavaScriptのAndroidオブジェクトにマッピング
        webView_.setVerticalScrollbarOverlay(true);
        // JavaScript is enabled and a JavaScriptInterface is exposed as the page object Android,
        // which the rewritten href values call.
        webView_.getSettings().setJavaScriptEnabled(true);
        webView_.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        // The base URL points at the image directory with a trailing slash, so relative image
        // paths in the template resolve there; about:blank is given as the history URL.
        webView_.loadDataWithBaseURL("file://" + MyResources.getImgPath(this).getPath() + "/",
                html, "text/html", "UTF-8", "about:blank");

        linearLayout.addView(webView_);
    }

    /**
     * JavaScriptの単一引用符文字列リテラル内に埋め込むための文字列を返します。
     * 
     * @param value 元の文字列
     * @return エスケープ後の文字列
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes and line
        // breaks are not doubled again; for example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * 渡されたセッション通し番号に対応したセッション名を返します。
     * 
     * @param sessionNo セッション通し番号
     * @param mDB データベースインスタンス
     * @return セッション名
     */
    private String getSessionName(String sessionNo, SQLiteDatabase mDB) {
        
        // The result of moveToNext is not checked, so every number in session_no must exist in
        // trn_session before getString reads the name. The caller's database is used and left
        // open; only the cursor is closed.
        Cursor cursor = null;
        try {
        
            String sql  = "SELECT session_name FROM trn_session";
            sql += " WHERE session_no = ?";
            cursor = mDB.rawQuery(sql, new String[] {sessionNo});
            cursor.moveToNext();
            String sessionName = cursor.getString(0);
            return sessionName;
        }
        finally {
            
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * ブックマーク解除の確認を行います。
     */
    private void confirmBookmark() {
        // SQLite Open
        final MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        // The helper and db are final so the dialog callbacks can use them. If a schedule row
        // exists for id_, a dialog offers to open that schedule, delete both schedule and
        // bookmark, or cancel; otherwise updateBookmark runs at once and the button shows state 1.
        final SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // スケジュール登録の有無をチェック
            cursor = db.query("trn_personal_schedule",
                    new String[] {"fk_trn_exhibitor"},
                    "fk_trn_exhibitor=?",
                    new String[] {Integer.toString(id_)},
                    null,
                    null,
                    null
                    );
            if (cursor.moveToNext()) {
                // スケジュール設定されている場合
                String[] strItems = {
                        getString(ResourceConverter.convertId(R.string.ja_toSchedule)),
                        getString(ResourceConverter.convertId(R.string.ja_deleteScheduleAndBookmark)),
                        getString(ResourceConverter.convertId(R.string.ja_cancel)),
                };
                new AlertDialog.Builder(TenjiActivity.this)
                .setItems(strItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Case 1 writes through the db captured from the enclosing method, which
                        // this branch does not close; the mDB handle opened here is closed after
                        // the switch.
                        SQLiteDatabase mDB = helper.getWritableDatabase();
                        switch (which) {
                            case 0:
                                // スケジュールへ
                                Intent intent = new Intent(TenjiActivity.this, InputEventActivity.class);
                                // The edit screen receives the key of the personal schedule linked
                                // to this exhibitor under recordId.
                                intent.putExtra("recordId", BookmarkOther.getPkTrnPersonalScheduleOfSchedule(id_, mDB));
                                startActivity(intent);
                                break;
                                
                            case 1:
                                // スケジュール削除（同時にブックマークも解除）
                                BookmarkOther.updateBookmark(1, id_, db);
                                // getEventId is called on db before the trn_personal_schedule rows
                                // for id_ are deleted; the calendar event is removed through
                                // StdCalendar and the button then shows state 1.
                                new StdCalendar(TenjiActivity.this).delete(BookmarkOther.getEventId(id_, db));
                                db.delete("trn_personal_schedule",
                                        "fk_trn_exhibitor=?",
                                        new String[] {Integer.toString(id_)});
                                Common.setRefreshForBookmark(TenjiActivity.this);
                                MyResources.setMyListBtnImageText(
                                        TenjiActivity.this, MyListBtn_, 1);
                                MyResources.showRegDelToast(Context_, false);
                                break;
                                
                            default:
                                // 現在の登録状態に合わせる
                                if (BookmarkOther.isBookmarked(
                                        1, id_, mDB)) {
                                    MyResources.setMyListBtnImageText(
                                            TenjiActivity.this, MyListBtn_, 0);
                                }
                                else {
                                    MyResources.setMyListBtnImageText(
                                            TenjiActivity.this, MyListBtn_, 1);
                                }
                                break;
                        }
                        mDB.close();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        // A back press or an outside tap gets the same resync as the cancel item.
                        SQLiteDatabase mDB = helper.getWritableDatabase();
                        // 現在の登録状態に合わせる
                        if (BookmarkOther.isBookmarked(
                                1, id_, mDB)) {
                            MyResources.setMyListBtnImageText(
                                    TenjiActivity.this, MyListBtn_, 0);
                        }
                        else {
                            MyResources.setMyListBtnImageText(
                                    TenjiActivity.this, MyListBtn_, 1);
                        }
                        mDB.close();
                    }
                }).show();
            }
            else {
                // スケジュール設定されていない場合
                BookmarkOther.updateBookmark(1, id_, db);
                // Without a schedule, the bookmark update, refresh flag, button state 1 and
                // removal toast all happen immediately, and db is closed here because no dialog
                // will use it.
                Common.setRefreshForBookmark(TenjiActivity.this);
                MyResources.setMyListBtnImageText(
                        this, MyListBtn_, 1);
                MyResources.showRegDelToast(Context_, false);
                db.close();
            }
        }
        finally {
            // Only the cursor is closed here; in the scheduled branch db stays open for the dialog
            // callbacks.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * スケジュール登録画面へ遷移します。
     * 
     * @param companyName 会社名
     * @param areaAndBooth ロケーション
     */
    private void toSchedule(String companyName, String areaAndBooth) {
        // nitteiId 1, the title, the location and the exhibitor key are the extras
        // InputEventActivity receives to create a schedule for this exhibitor.
        Intent intent = new Intent(this, InputEventActivity.class);
        intent.putExtra("nitteiId", 1);
        intent.putExtra("scheduleTitle", companyName);
        intent.putExtra("scheduleLocation", areaAndBooth);
        intent.putExtra("pkTrnExhibitor", id_);
        startActivity(intent);
    }

    /**
     * フォントサイズの変更を行います。
     * 
     * @param point ポイント数
     */
    private void setFontSize(int point) {

        // Reads row 3 of sys_settei, adds point and writes the sum back; for example, 14 with
        // point -2 stores 12, which then disables the smaller button. The row must exist because
        // moveToFirst is not checked.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();
        String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
        Cursor cursor = mDB.rawQuery(sql, new String[]{});
        cursor.moveToFirst();
        Integer fontSize = cursor.getInt(0);
        cursor.close();
        
        fontSize += point;

        ContentValues values = new ContentValues();
        values.put("font_size", fontSize);
        mDB.update("sys_settei", values, "pk_sys_settei=3", null);

        // ------------------
        // フォントサイズ変更
        // ------------------
        if (fontSize > 12) {
            smallButton_.setEnabled(true);
            smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
            // The button handlers are registered again after every change, the same as in
            // onCreate.
            smallButton_.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        smallButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmin_tap));
                        break;
                    default:
                        smallButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmin));
                        break;
                    }
                    return false;
                }
            });
            smallButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap image is set before setFontSize runs; setFontSize then sets the
                    // button images again for the new size.
                    smallButton_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_fontmin_tap));
                    setFontSize(-2);
                }
            });
        }
        else {
            smallButton_.setEnabled(false);
            smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
        }

        if (fontSize < 20) {
            largeButton_.setEnabled(true);
            largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
            largeButton_.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        largeButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmax_tap));
                        break;
                    default:
                        largeButton_.setImageResource(ResourceConverter
                                .convertId(R.drawable.btn_fontmax));
                        break;
                    }
                    return false;
                }
            });
            // This mirrors the smaller button: the tap image is set, then the stored size is
            // raised by 2.
            largeButton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    largeButton_.setImageResource(ResourceConverter
                            .convertId(R.drawable.btn_fontmax_tap));
                    setFontSize(2);
                }
            });
        }
        else {
            largeButton_.setEnabled(false);
            largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
        }

        mDB.close();
        // The new size is also saved through MyFontSize, the store that showContent and the script
        // below read.
        MyFontSize.saveFontSize(getApplicationContext(), fontSize);

        // Instead of reloading the page, a javascript: URL sets the body font size in pixels; a
        // stored 16 runs document.body.style.fontSize=16 + 'px'.
        String jscript = String.format("javascript:document.body.style.fontSize=%s + 'px'",
                Integer.toString(MyFontSize.getFontSize(getApplicationContext())));
        webView_.loadUrl(jscript);
    }
    
    /**
     * ヘッダー設定処理です。
     * 
     * @param activity カスタムタイトルを設定するアクティビティ
     * @param title 設定するタイトル文字列
     */
    private void setHeader(Activity activity, String title) {
        
        // The activity argument is used only for the home icon click handler; the title goes into
        // TextView01.
        ImageView leftBtn = (ImageView) findViewById(R.id.home);
        MyResources.setHomeIconClick(activity, leftBtn);
        
        TextView titleView = (TextView) findViewById(R.id.TextView01);
        titleView.setText(title);
    }
    
    /**
     * Javaスクリプトとのインターフェイスクラスです。
     */
    class JavaScriptInterface {
        Context context_;

        JavaScriptInterface(Context context) {
            context_ = context;
        }

        /**
         * 渡されたセッション通し番号に対応したセッション情報画面を表示します。
         * 
         * @param sessionNo セッション通し番号
         */
        public void showSessionBySessionNo(String sessionNo) {

            // Maps a session number from the page to its pk_trn_session and opens
            // SessionInfoActivity with it under the key text; the first row is read without a
            // check, so the number must exist.
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
            SQLiteDatabase mDB = helper.getReadableDatabase();
            String sql = "SELECT pk_trn_session FROM trn_session WHERE session_no = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{sessionNo});
            cursor.moveToFirst();
            String sessionId = cursor.getString(0);
            cursor.close();
            mDB.close();
            Intent intent = new Intent(TenjiActivity.this, SessionInfoActivity.class);
            intent.putExtra("text", sessionId);
            startActivity(intent);
        }

        /**
         * 渡された出展社IDのフロアマップ画面を表示します。
         * 
         * @param id 出展社ID
         */
        public void showMap(int id) {

            // The id comes from the map link, which showContent writes with the current id_.
            Intent intent = new Intent(TenjiActivity.this, TenjiHallActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
        
        /**
         * 渡されたカテゴリIDに所属する出展社リスト画面を表示します。
         * 
         * @param id カテゴリID
         */
        public void showCategory(int id) {
            // The id is the fk_mst_exhibitor_category value that showContent wrote into the
            // category link.
            Intent intent = new Intent(TenjiActivity.this, TenjiListActivity.class);
            intent.putExtra("category", id);
            startActivity(intent);
        }
    }
    
    /**
     * Holds one category key and name read by showContent, used to fill {CATEGORYi} and build its
     * showCategory link.
     */
    private class Category {
        int id = 0;
        String name = "";
        
        /** コンストラクタ */
        public Category(int id, String name) {
            
            this.id = id;
            this.name = name;
        }
        
        public int getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
    }
}
