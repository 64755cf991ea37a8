/*
 * Shows the sessions that carry one session attribute, grouped by date. onCreate takes the
 * attribute number from the Intent, looks up its name for the header and starts a background
 * search in "groups" mode, which builds one collapsible header per date with its session count.
 * Tapping a header runs a "sessions" search for that date, and SessionsAdapter inflates the rows
 * into that group's list container. ExpandGroupId_ is the child index of the expanded group in
 * otherContent. Font size changes are queued and applied in small batches to the views kept in
 * GroupViews_ and SessionViews_.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.ralvinor.myschedule.dto.SessionListItemDto;
import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class OtherListActivity extends Activity implements FontCallbackInterface{

    /** Context */
    Context Context_ = null;

    /** 呼び出し元から渡されるパラメータ名：属性番号 */
    private static final String INTENT_KEY_SES_ATTR_NUM = "pkMstSesAttrNum";

    /** 呼び出し元から渡される属性番号 */
    private String PkMstSesAttrNum_ = null;
    
    /** 展開中の日程グループの位置 */
    private int ExpandGroupId_ = 0;

    /** 日程毎のグループ検索パタン */
    private final String NONE   = "";
    
    /**
     * Mode strings passed as the first task parameter; doInBackground and onPostExecute both
     * compare against them to pick the query and the view builder.
     */
    private final String GROUPS   = "groups";
    private final String SESSIONS = "sessions";

    /** セッションリスト表示を取得するAsyncTask */
    private SessionListItemAsyncTask SessionListItemsTask_ = null;
    
    /** グループのViewを保持しリスト */
    private List<View> GroupViews_ = new ArrayList<View>();
    
    /** セッションのViewを保持するリスト */
    private List<View> SessionViews_ = new ArrayList<View>();
    
    /**
     * フォント変更
     */
    private FontUtil FontUtil_ = null;
	
	/**
	 * フォント変更で保持
	 */
	private int ContentPosition_ = 0;
	
	/**
	 * フォント変更で保持
	 */
	private Queue<Integer> Fonts_ = new LinkedList();

    /**
     *  SeceionsAdapter型オブジェクト
     */
    private SessionsAdapter SAdapter_ = null;

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 画面設定 */
        this.setContentView(R.layout.other_list_view);
        // The application context is used for database, resource and font-size lookups; the
        // language is set before the title lookup and the view building that follow.
        Context_ = this.getApplicationContext();
        ResourceConverter.setLanguageFromPreferences(Context_);

        /* 取得したパラメータを取得 */
        Bundle extras = this.getIntent()
                .getExtras();

        /* 属性番号を取得 */
        if (extras != null) {
            // getInt yields 0 when the key is absent; the number is kept as text because both
            // queries and the name lookup take it as a string, e.g. 3 becomes "3". Without extras
            // it stays null and the header title becomes empty.
            PkMstSesAttrNum_ = Integer.toString(extras.getInt(INTENT_KEY_SES_ATTR_NUM));
        }

        String title = getOtherName(PkMstSesAttrNum_);
        this.setHeader(this, title);
        
        // フォントサイズ変更
        FontUtil_ = new FontUtil( this, (ImageView)this.findViewById(R.id.small), (ImageView)this.findViewById(R.id.large));
        
        // セッション取得
        searchNitteiGroups();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        FontUtil_.setFontSize(0);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // セッション取得中タスクをキャンセル
        if (SessionListItemsTask_ != null) {
            // With false, a running doInBackground is allowed to finish, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so no views are built after destruction and
            // the dialog is dismissed.
            SessionListItemsTask_.cancel(false);
        }
        SessionListItemsTask_ = null;
        
        // Adapterの削除
        if( SAdapter_ != null) {
            SAdapter_ = null;
        }
        super.onDestroy();
    }

    /**
     * 属性別セッションリスト画面遷移のIntentを生成します。
     *
     * @param context コンテキスト
     * @param pkMstSesAttrNum 属性番号
     * @return Intent 画面遷移Intent
     */
    public static Intent createIntent(Context context, int pkMstSesAttrNum) {
        // Callers get null back when no context is given and must check for it before starting the
        // activity.
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, OtherListActivity.class);
        intent.putExtra(INTENT_KEY_SES_ATTR_NUM, pkMstSesAttrNum);
        return intent;
    }
    
    
    /**
     * フォントサイズ変更保持します
     */
    @Override
	public void doToModifyFont(){
		// The current size is queued and a pass starts only when the queue was empty; otherwise
		// the running pass picks the new size up after it finishes. Two quick changes a, b give
		// [a, b]: a is applied, polled, then b runs.
		Fonts_.offer(MyFontSize.getFontSize(Context_));
		if(Fonts_.size() == 1){
			modifyFont();
		}
	}
	
	/**
	 * フォントサイズ変更スレッド
	 */
	private Runnable fontThread = new Runnable(){
		public void run(){		
			// peek, not poll, so the queue keeps its head while the pass is running and
			// doToModifyFont does not start a second chain.
			int fontSize = Fonts_.peek();
			int count = 0;
			
			// 最大回数
			int GROUP_VIEW_SIZE = GroupViews_.size();
			// Group views take indexes first, then session views; with 3 groups and 5 sessions, i
			// 0..2 are groups and i 3..7 map to sessions 0..4 via j = i - 3.
			int contentCount = GROUP_VIEW_SIZE + SessionViews_.size();
			for(int i=ContentPosition_; i<contentCount; i++){
				// Saved every step so a batch cut short resumes at this index on its next run.
				ContentPosition_ = i;
				
				if(i < GROUP_VIEW_SIZE){
					View v = GroupViews_.get(i);
					if(v != null){
						// フォントサイズ変更
						TextView name = (TextView) v.findViewById(R.id.kaniTitle);
						name.setTextSize(fontSize);
						count++;
					}
				}else{
					int j = i - GROUP_VIEW_SIZE;
					View v = SessionViews_.get(j);
					if(v != null){
						// フォントサイズ変更
						TextView time = (TextView) v.findViewById(R.id.time);
						time.setTextSize(fontSize);
						
						TextView session = (TextView) v.findViewById(R.id.title);
						session.setTextSize(fontSize);
						
						TextView kaijo = (TextView) v.findViewById(R.id.kaijo);
						kaijo.setTextSize(fontSize);
						count++;
					}
				}
				
				// After 11 updated views the rest is rescheduled, which keeps each run short on
				// the looper thread; the next batch starts about 10 ms later.
				if(count > 10){
					modifyFont();
					return;
				}
			}

			// A full pass is done: position resets, the applied size leaves the queue, and any
			// later size starts a new pass.
			ContentPosition_ = 0;
			Fonts_.poll();
			if(Fonts_.size() > 0){
				modifyFont();
			}
		}
    };
	
	/**
	 * フォントサイズ変更を開始
	 */
	private void modifyFont(){
        // A Handler created without arguments uses the calling thread's looper; later batches are
        // posted from inside fontThread and so stay on that same thread.
        final Handler h = new Handler(); 
        h.postDelayed(fontThread, 10);
	}

    /**
     * ヘッダーに表示するタイトルを設定する
     * @param activity Activity親クラスのオブジェクト
     * @param title ヘッダーに表示するタイトル
     */
    private void setHeader(Activity activity, String title) {
        // ヘッダの左ボタンの設定
        ImageView btn;
        btn = (ImageView) this.findViewById(R.id.headerlefticon);

        MyResources.setHomeIconClick(activity, btn);

        // ヘッダーのタイトルを設定する
        ((TextView) this.findViewById(R.id.headertitle)).setText(title);

        // 右上の検索アイコンは不要のため非表示にする
        btn = (ImageView) this.findViewById(R.id.headerrighticon);
        // INVISIBLE hides the icon but keeps its space, so the header layout does not shift.
        btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the attribute's display name looked up by its key; both a null key and a missing row
     * give an empty string.
     */
    private String getOtherName(String pkMstSesAttrName) {

        if (pkMstSesAttrName == null) {
            return "";
        }

        String name = "";
        final String[] WHEREARGS = {
            pkMstSesAttrName
        };
        
        name = Common.getOneDataDB(Context_, "mst_session_attribute_name",
        					"attribute_name",
        					"pk_mst_session_attribute_name=?", WHEREARGS);
        if( name == null) {
        	name = "";
        }
        return name;
    }
    
    /**
     * Rebuilds the whole content area from the grouped results, one inflated group per date;
     * position i in otherContent must match tag i for getCurrentGroup to find the right group.
     */
    private void showNitteiGroupsList(List<SessionListItemDto> results) {
        // Viewのクリア
        GroupViews_.clear();
        
        LinearLayout otherContent = (LinearLayout) this.findViewById(R.id.otherContent);
        otherContent.removeAllViews();

        //外矢印ドロアブルの取得
        final Bitmap ARROW1 = MyResources.getArrowBitmap1(Context_);
        final Bitmap ARROW2 = MyResources.getArrowBitmap2(Context_);

        // フォントサイズを格納
        int fontSize = MyFontSize.getFontSize(Context_);

        LayoutInflater inflater = (LayoutInflater) Context_.
        					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int size = results.size();

        for (int i = 0; i < size; i++) {

            // 日程グループのレイアウトを取得
            View view = inflater.inflate(R.layout.kani_search, null);

            // グループヘッダーを作成
            LinearLayout header = (LinearLayout) view.findViewById(R.id.kaniHeader);
            // The tag equals this group's child index in otherContent, which the click handler
            // stores in ExpandGroupId_.
            header.setTag(i);   // 展開中の日程グループを判別するためにLinearLayoutのタグにレコード値を保持させる

            // 矢印を追加
            ImageView kaniArrow = (ImageView) view.findViewById(R.id.kaniArrow);
            kaniArrow.setImageBitmap(ARROW1);

            // 日程グループ名を作成
            TextView kaniTitle = (TextView)view.findViewById(R.id.kaniTitle);
            final SessionListItemDto itemData = results.get(i);
            // The count is the per-date COUNT(*) from the groups query, appended to the date title
            // through Common.addBothParenthesis.
            final String COUNT = Integer.toString(itemData.getCount());
            String title = itemData.getTitle() + Common.addBothParenthesis(COUNT);

            kaniTitle.setText(title);
            kaniTitle.setTextSize(fontSize);
            kaniTitle.setSingleLine();
            kaniTitle.setEllipsize(TextUtils.TruncateAt.END);
            
            // 日程グループヘッダーのクリック処理を実装
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The header's first child is the arrow image; clearArrows relies on the same
                    // layout.
                    ImageView kaniArrow = (ImageView) ((LinearLayout) v).getChildAt(0);

                    // 展開中の矢印を[閉じる]にする
                    clearArrows();

                    // 同じ日程グループの場合はセッション表示の開閉で処理
                    if (ExpandGroupId_ == (Integer) v.getTag() && getCurrentList().getChildCount() > 0) {

                        // 展開中のグループのセッション表示を閉じる
                        removeCurrentList();

                    } else {
                        // 展開中のセッション表示をクリアする
                        removeCurrentList();

                        // 矢印を開く状態に変更
                        kaniArrow.setImageBitmap(ARROW2);

                        // Set before the search so that showSessionList, when the task finishes,
                        // fills this group's list container.
                        ExpandGroupId_ = (Integer) v.getTag();
                        // 選択された日程グループのIDからセッション表示を検索
                        // 日程グループのIDはListVewの表示順と一致する
                        searchSessions(results.get(ExpandGroupId_).getKey());
                    }
                }
            });

            // 日程グループを内容領域に追加
            LinearLayout group = (LinearLayout) view.findViewById(R.id.kaniGroup);
            otherContent.addView(group);
            // The inflated root is kept so the font pass can find kaniTitle in it.
            GroupViews_.add(view);
        }
    }

    /**
     * 選択中の日程グループを取得する
     *
     * @return    LinearLayout1個分の日程グループレイアウト
     */
    private LinearLayout getCurrentGroup() {

        LinearLayout otherContent = (LinearLayout) this.findViewById(R.id.otherContent);

        // Each group layout has the header at child 0 and the session list container at child 1.
        return (LinearLayout) otherContent.getChildAt(ExpandGroupId_);
    }

    /**
     * 日程グループ選択されたヘッダーを取得する
     *
     * @return LinearLayout日程グループヘッダー項目
     */
    private LinearLayout getCurrentHeader() {
        return (LinearLayout) getCurrentGroup().getChildAt(0);
    }

    /**
     * セッションリストを取得する
     *
     * @return    LinearLayoutセッション項目領域
     */
    private LinearLayout getCurrentList() {
        return  (LinearLayout) getCurrentGroup().getChildAt(1);
    }

    /**
     * 展開中のセッション一覧を削除
     */
    private void removeCurrentList() {
        getCurrentList().removeAllViews();
    }

    /**
     * 日程グループ内の外矢印をクリア（閉じた状態の矢印の画像に変更）
     */
    private void clearArrows() {
        ImageView arrow = (ImageView) getCurrentHeader().getChildAt(0);
        arrow.setImageBitmap(MyResources.getArrowBitmap1(Context_));
    }

    /**
     * セッション一覧を表示します。
     *
     * @param results セッション情報のリスト
     */
    private void showSessionList(List<SessionListItemDto> results) {

        // Fills the expanded group's list; SessionViews_ is cleared first so font passes only
        // touch the rows now shown.
        LinearLayout nitteiSessionList = getCurrentList();
        
        // Viewのクリア
        SessionViews_.clear();

        // セッション表示用Adapter
        SAdapter_ = new SessionsAdapter(Context_, results);
        final int size = results.size();
        for (int i = 0; i < size; i++) {
            // getView is called directly, without a ListView, so every row is created once and
            // added as a plain child.
            View view = SAdapter_.getView(i, null, nitteiSessionList);
            nitteiSessionList.addView(view);
            SessionViews_.add(view);
        }
    }
    
    /**
     * 日程毎のグループを検索します。
     */
    private void searchNitteiGroups() {
        // セッション一覧検索を非同期で実装
        SessionListItemsTask_ = new SessionListItemAsyncTask(this);
        // Parameters are the mode, the attribute number and a date key; groups mode passes null,
        // so the query gets no bind arguments.
        SessionListItemsTask_.execute(GROUPS, PkMstSesAttrNum_, null);
    }

    /**
     * セッション一覧を検索します。
     *
     * @param pkMstNittei 日程のID
     */
    private void searchSessions(String pkMstNittei) {
        // セッション一覧検索を非同期で実装
        SessionListItemsTask_ = new SessionListItemAsyncTask(this);
        SessionListItemsTask_.execute(SESSIONS, PkMstSesAttrNum_, pkMstNittei);
    }

	/**
	 * 日程グループ・セッション一覧を検索するAsyncTaskを定義します。
	 */
	    private class SessionListItemAsyncTask extends AsyncTask<String, Integer, List<SessionListItemDto>> {

	    	
    	/** 非同期実行しているActivity */
        private Activity Activity_ = null;
        
        /* 検索状態 */
        private String SearchStatus_ = null;

        /** プログレスダイアログ */
    	private ProgressDialog progressDialog_ = null;
		
        /**
         * コンストラクタ
         *
         * @param activity 非同期実行しているActivity
         */
        public SessionListItemAsyncTask(Activity activity) {
            super();
            Activity_ = activity;
        }
    	
        /* (非 Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected List<SessionListItemDto> doInBackground(String... params) {
        	SessionListItemDto dto = null;

            // Stored on the task so onPostExecute can choose which view to build from the result.
            SearchStatus_ = params[0];
        	
            // 戻り値用Listの生成
            List<SessionListItemDto> list = new ArrayList<SessionListItemDto>();

            // DB接続、操作のためのオブジェクト
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Activity_.getApplicationContext());
            Cursor cursor = null;

            try {

                // 共催名の列インデックス
                final int SESSION_JOINTED_DEPARTMENT_INDEX = 6;

                // SQL検索時に付与する引数.
                String[] arg = null;

                // Only the sessions query has a "?" placeholder; it is bound to the date key,
                // while the groups query runs with null arguments.
                if(params[2] != null){
                	arg = new String[] { params[2] };
                }
            	
                SQLiteDatabase db = helper.getReadableDatabase();
                
                String query = null;
                
                // グループ検索
                if (SearchStatus_.equals(GROUPS)) {
                    /*
                     * 属性番号に該当するセッションを日程ごとに件数集計する。
                     */
                	query = String.format("SELECT fk_mst_nittei, mn.kaisaibi," +
                			"COUNT(*) " +
                			" FROM trn_session" +
                			" INNER JOIN mst_nittei AS mn ON " +
                				"trn_session.fk_mst_nittei=mn.pk_mst_nittei" +
                			" INNER JOIN trn_session_attribute ON " +
                				"trn_session.pk_trn_session=trn_session_attribute.fk_trn_session " +
                				"AND " +
                				"fk_mst_session_attribute_name=%s" +
                			" GROUP BY mn.pk_mst_nittei, mn.kaisaibi" +
                			" ORDER BY mn.pk_mst_nittei",
                			params[1]);
                	
                	cursor = db.rawQuery(query, arg);

                    while (cursor.moveToNext()) {
                        // Group rows carry the date key, the date text as title and the count;
                        // time, hall and now-on are left empty.
                        dto = new SessionListItemDto(cursor.getString(0), cursor.getString(1),
                                    cursor.getInt(2), null, null, false);

                        list.add(dto);
                    }
                }
                // セッション検索
                else if(SearchStatus_.equals(SESSIONS)){
                	// Sessions of one date that carry the attribute; the DISTINCT subquery keeps a
                	// session once even if it is linked to the attribute more than once, and rows
                	// sort by start time, then hall key.
                	query = String.format("SELECT vs.pk_trn_session, vs.session_name, mk.kaijo_name," +
                			" vs.start_time, vs.end_time, mn.kaisaibi_naibu, "
                			+ "vs.kyosaisha_name" +
                			" FROM vw_session vs," +
                			" mst_kaijo mk, " +
                			"mst_nittei mn," +
                			"(SELECT DISTINCT fk_trn_session FROM trn_session_attribute" +
                				" WHERE fk_mst_session_attribute_name=%s" +
                			") AS tsa" +
                			" WHERE vs.fk_mst_kaijo = mk.pk_mst_kaijo" +
                			" AND vs.fk_mst_nittei = mn.pk_mst_nittei" +
                			" AND vs.fk_mst_nittei =?" +
                			" AND vs.pk_trn_session = tsa.fk_trn_session" +
                			" ORDER BY vs.start_time, mk.pk_mst_kaijo",
							params[1]);

                    cursor = db.rawQuery(query, arg);

                    final Resources RES = Activity_.getResources();
                    while (cursor.moveToNext()) {

                        // セッション名
                        String sessionName = cursor.getString(1);
                        
                        // 共催の付与
                        final String SESSION_KYOSAI_WITH_TITLE = cursor.getString(
                                SESSION_JOINTED_DEPARTMENT_INDEX);
                        // The co-host name is merged into the title only when it is non-empty.
                        if (SESSION_KYOSAI_WITH_TITLE != null
                                && !"".equals(SESSION_KYOSAI_WITH_TITLE)) {
                            sessionName
                                = Common.toSessionNameWithKyosai(RES, sessionName,
                                        SESSION_KYOSAI_WITH_TITLE);
                        }

						// 開始・終了時刻の先頭の0を除いて連結
						String startTime = cursor.getString(3);
						String endTime = cursor.getString(4);


                        // "^0" strips one leading zero: "09:30" and "10:00" give "9:30 - 10:00".
                        StringBuilder sb = new StringBuilder(startTime.replaceAll("^0",""));
                        sb.append(" - ").append(endTime.replaceAll("^0",""));

                        // The now-on flag is worked out from the internal date column and the raw
                        // start and end times, leading zeros included.
                        dto = new SessionListItemDto(cursor.getString(0), sessionName, 0,
                                sb.toString(), cursor.getString(2),
                                Common.isNowOn(cursor.getString(5), startTime, endTime));
                        list.add(dto);
                    }
                }

            } catch (SQLiteException e) {
                // 検索失敗時はそれまでに取得した結果を返す
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }
            return list;
        }

        /* (非 Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog shows before the query starts.
            showProgressDialog();
        }

        /* (非 Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(List<SessionListItemDto> result) {
            super.onPostExecute(result);
            // The mode recorded in doInBackground picks the builder; the dialog closes only after
            // the views are built.
            if (SearchStatus_.equals(GROUPS)) {
                showNitteiGroupsList(result);
            }
            else if (SearchStatus_.equals(SESSIONS)) {
                showSessionList(result);
            }
            dismissProgressDialog();
        }

        /* (非 Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Reached after cancel from onDestroy, so the dialog still closes when no result is
            // delivered.
            dismissProgressDialog();
        }

    	/**
         * プログレスダイアログを表示します。
         */
        private void showProgressDialog() {

        	// ダイアログの作成.
        	if (progressDialog_ == null || !progressDialog_.isShowing()) {
        		progressDialog_ = new ProgressDialog(Activity_);

        		progressDialog_.setTitle(getString(ResourceConverter.
        				convertId(R.string.ja_searchingTitle)));
        		progressDialog_.setMessage(getString(ResourceConverter.
        				convertId(R.string.ja_searchingDetail)));
        		// Not cancelable, so the user cannot close it while the query runs.
        		progressDialog_.setCancelable(false);
        		progressDialog_.setIndeterminate(false);
        		progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		// ダイアログを表示.
        		progressDialog_.show();
        	}
        }

        /**
         * プログレスダイアログを非表示にします。
         */
        private void dismissProgressDialog() {

        	if (progressDialog_ != null && progressDialog_.isShowing()) {
        		progressDialog_.dismiss();
        	}
        }
    }

    /**
     * セッション一覧のAdapterDataを定義します。
     */
    class SessionsAdapter extends ArrayAdapter<SessionListItemDto> {

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         * @param items セッション情報の配列リスト
         */
        public SessionsAdapter(Context context, List<SessionListItemDto> items) {
            // The row layout is handed to the superclass, but getView inflates its own rows.
            super(context, R.layout.kani_search_list_row, items);
            
            this.Context_ = context;
            this.Items_ = items;
            this.Inflater_ = (LayoutInflater) context.
            		getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // ドロアブルを取得.
            this.ResDrawableSession_ = ResourceConverter.convertId(R.drawable.session);

            // The arrow drawable is loaded from the image file once per adapter and shared by all
            // of its rows.
            this.LeftIcon_ = Common.getToReduceDrawable(
            			new File(MyResources.getImgPath(this.Context_),"arrow03.png").getPath());
        }

        /**
         * セッションデータを設定したView要素を取得
         * @param position セッションデータの位置
         * @param ConvertView  indexView
         * @param parent ViewParent
         */
        @Override
        public View getView(int position, View ConvertView, ViewGroup parent) {

            final SessionListItemDto item = Items_.get(position);
            // convertView is ignored and each call inflates a new row, matching the direct calls
            // in showSessionList.
            View view = Inflater_.inflate(R.layout.kani_search_list_row, null);

            // 選択時処理.
            TableLayout tab = (TableLayout) view.findViewById(R.id.table);
            // クリック有効化.
            tab.setClickable(true);
            tab.setOnClickListener(new View.OnClickListener(){
  				@Override
                public void onClick(View v) {

  					// Tapping a row opens the session detail screen with the session key under
  					// "text".
  					final Intent INTENT = new Intent(OtherListActivity.this, 
  							SessionInfoActivity.class);

  					INTENT.putExtra("text", item.getKey());

  					OtherListActivity.this.startActivity(INTENT);
                }
            });

            // 開始時間.
            TextView tv = (TextView) view.findViewById(R.id.time);
			tv.setText(Common.toPlainText(item.getTime()));
            // The size is read from the current setting on each call, so every row uses the latest
            // font size.
            final int size = MyFontSize.getFontSize(Context_);
            if( FontSize_ != size) {
                FontSize_ = size;
            }

            tv.setTextSize(FontSize_);

            // セッションタイトル.
            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(Common.toPlainText(item.getTitle()));
            title.setTextSize(FontSize_);

            // 会場.
            tv = (TextView)view.findViewById(R.id.kaijo);
            tv.setText(Common.toPlainText(item.getKaijo()));
            tv.setTextSize(FontSize_);

            // アイコン
            ImageView iv = (ImageView)view.findViewById(R.id.icon);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            iv.setImageResource(ResDrawableSession_);

            // NOWアイコン.
            iv = (ImageView)view.findViewById(R.id.nowOn);
            // The now-on icon stays GONE unless the session is running now.
            int visibility = View.GONE;
            if (item.isNowOn()) {
                visibility = View.VISIBLE;
                iv.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
            }
            iv.setVisibility(visibility);

            // 右矢印アイコン.
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            arrow.setImageDrawable(LeftIcon_);

            return view;
        }

        /**
         * コンテキスト
         */
        protected Context Context_ = null;

        /**
         * セッション情報
         */
        protected List<SessionListItemDto> Items_ = null;
        
        /**
         * LayoutInflater
         */
        protected LayoutInflater Inflater_;

        /**
         * 現在のフォントサイズ
         */
        protected int FontSize_ = 0;

        /** セッションアイコン */
        private int ResDrawableSession_ = 0;

        /**
         * 右矢印アイコン
         */
        private Drawable LeftIcon_ = null;
    }

}
