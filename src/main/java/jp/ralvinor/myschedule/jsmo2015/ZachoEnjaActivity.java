/*
 * Builds a screen for one person, whose name arrives in the "name" intent extra, listing the
 * sessions that person chairs and the presentations where they appear in either of two author
 * roles. onCreate runs several SQLite queries and flattens the results into one ordered list of
 * Item rows: a name row, then each non-empty group as a heading row followed by date rows and data
 * rows. CustomAdapter draws each row according to its row type. onResume sets up the bookmark
 * button and calls setFontSize, which reads and writes a stored size and redraws the list. A
 * header popup, shown only when LANGUAGE_MODE is 1, leads to memo and tag screens, and name_ is
 * the key shared by all of these steps.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 座長・演者リスト画面アクティビティクラス
 */
public class ZachoEnjaActivity extends ListActivity {
	/**
	 * Set once from the "name" extra and left null when the intent has no extras. Used raw in the
	 * SQL, and through Common.toDisplayName for name comparisons, memo lookups and bookmarks.
	 */
	private String name_ = null;
	/**
	 * Rows are drawn in the order they are added here, so the order of the add calls in onCreate
	 * sets the screen layout.
	 */
	private List<Item> objects_;
	/**
	 * Both font buttons are looked up in onCreate, and setFontSize resets their image, enabled
	 * state and listeners on every call.
	 */
	private ImageView smallBtn_;
	private ImageView largeBtn_;
	private CustomAdapter customAdapter_;
	/**
	 * A new popup is created on each header tap and kept here so onPause can close it.
	 */
	private PopupList Popup_ = null;

	/**
	 * Application context used for the DB helpers, the tag lookup and the popup, so that none of
	 * them holds this activity.
	 */
	private Context Context_ = null; 

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zacho_enja_view);
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());

		Context_ = getApplicationContext();

        //タイトル文言設定
		((TextView)findViewById(R.id.textZatyoAndEnjaTitle)).setText(getString(ResourceConverter.convertId(R.string.ja_zatyoAndEnjaTitle)));

		//Bundleを受け取る
        Bundle extras = getIntent().getExtras();
        if (extras != null){
        	name_ = extras.getString("name");
        }

        // The first row is always the name row, even when no sessions or presentations are found.
        objects_ = new ArrayList<Item>();

        //選択すれた名前をセット
        objects_.add(new Item(null, Common.toDisplayName(name_), null, null, null, null, null, Item.ROWTYPE_NAME, null));

        //DB Open
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
		// One readable connection serves every query in onCreate and is closed only after the last
		// one.
		SQLiteDatabase mDB = myHelper.getReadableDatabase();

		List<Item> sessions = new ArrayList<Item>();
        // Selects sessions that have a chair whose name, with ASCII and full-width spaces removed,
        // begins with name_ stripped the same way. For example, a name "ab cd" becomes "abcd"
        // (length 4), so the condition becomes substr(stripped chair,1,4) = 'abcd'. Single quotes
        // are doubled so the name forms a valid SQL literal. Joining trn_sikai in the outer query
        // gives one row per chair, and the ordering keeps rows with the same date next to each
        // other.
        String sql = "SELECT DISTINCT pk_trn_session, session_name, kaisaibi, kaisaibi_naibu, " +
        			 "start_time, end_time, kaijo_name, kyosaisha_name, sikai_name " +
        			 "FROM vw_session " +
        			 "INNER JOIN mst_nittei ON pk_mst_nittei = fk_mst_nittei " +
        			 "INNER JOIN mst_kaijo ON pk_mst_kaijo = fk_mst_kaijo " +
        			 "INNER JOIN trn_sikai ON trn_sikai.fk_trn_session = vw_session.pk_trn_session " +
        	        "WHERE " +
                    "pk_trn_session IN " +
                    "(" +
                        "SELECT trn_endai.fk_trn_session FROM trn_endai " +
                        "INNER JOIN trn_sikai ON trn_sikai.fk_trn_session = trn_endai.fk_trn_session " +
                        "WHERE substr(replace(replace(sikai_name,' ',''),'\u3000',''), 1, " + name_.replaceAll("\u3000| ", "").length() + ") = " + "'" + name_.replaceAll("\u3000| ", "").replaceAll("'", "''") + "'" +
                    ") " +
        			 "ORDER BY fk_mst_nittei, start_time, fk_mst_kaijo";

        Cursor cursor = mDB.rawQuery(sql, null);

        // Holds the last date that got a date row. Because the rows are sorted, a date row is
        // inserted only when kaisaibi changes. Starting from "" makes the first row start a date
        // group.
        String lastDate = "";
        while(cursor.moveToNext()){
            // The SQL prefix test also accepts longer chair names, such as "abcde" for "abcd".
            // This exact display-name comparison on column 8, sikai_name, keeps only rows for this
            // person.
            if(Common.toDisplayName(name_).equals(Common.toDisplayName(cursor.getString(8)))) {
            	if(!cursor.getString(2).equals(lastDate)){
            		sessions.add(new Item(null, null, cursor.getString(2), null, null, null, null, Item.ROWTYPE_DATE, null));
            		lastDate = cursor.getString(2);
            	}
            	// The session key is pk_trn_session, and column 7 is merged into the title.
            	// kaisaibi_naibu becomes dateNaibu for isNowOn. Only the start time loses a
            	// leading zero ("09:30" becomes "9:30"); the end time is kept as stored.
            	sessions.add(new Item(
            							cursor.getString(0), 
            							Common.toSessionNameWithKyosai(getResources(), cursor.getString(1), cursor.getString(7)),
            							cursor.getString(2),
            							cursor.getString(3),
            							cursor.getString(4).replaceAll("^0", ""),
            							cursor.getString(5),
            							cursor.getString(6),
            							Item.ROWTYPE_DATA,
            							Item.IS_SESSION
            						)
            				);
            }
        }

        cursor.close();

        // The chair heading and its rows appear only when at least one session passed the filter.
        if(sessions.size() > 0){
            //ListViewに表示するデータを用意 - 1レベル目の座長行とセッション行
            objects_.add(new Item(null, getResources().getString(ResourceConverter.convertId(R.string.ja_zatyo)), null, null, null, null, null, Item.ROWTYPE_POST, null));
            objects_.addAll(sessions);
        }

        // Index 0 selects the enja heading and the isEnja test, and index 1 selects the chosha
        // heading and the isChosha test, in the loop below.
        int[] choshaCategories = new int[2];
        choshaCategories[0] = ResourceConverter.convertId(R.string.ja_enja);
        choshaCategories[1] = ResourceConverter.convertId(R.string.ja_chosha);

        //演者・座長データ取得
        cursor = mDB.rawQuery("SELECT fk_trn_endai, display_order, chosha_name FROM trn_chosha " +
        					  "WHERE chosha_name LIKE '%' || ? || '%'", new String[]{name_});

        List<Chosha> choshaList = new ArrayList<Chosha>();
        // Builds a comma-separated list of fk_trn_endai ids for the IN clause; sp is empty before
        // the first id, so ids 12 and 40 become "12,40". choshaList keeps each row so that display
        // order and name can be checked per presentation.
        StringBuffer inBfr = new StringBuffer();
        String sp = "";

        while(cursor.moveToNext()){
    		inBfr.append(sp);
    		inBfr.append(cursor.getString(0));
    		sp = ",";

        	choshaList.add(new Chosha(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }

        cursor.close();

        //2レベル目の行データを取得とリスト追加
        for(int i = 0; i < choshaCategories.length; i++){
            //2レベル目の座長演者行
            List<Item> endais = new ArrayList<Item>();

            sql = "SELECT DISTINCT pk_trn_endai, endai_name, kaisaibi, kaisaibi_naibu, " +
                  "start_time, end_time, kaijo_name, kyodo_clear, endai_number " +
                  "FROM trn_endai " +
                  "INNER JOIN vw_session ON vw_session.pk_trn_session = trn_endai.fk_trn_session " +
                  "INNER JOIN mst_nittei ON pk_mst_nittei = fk_mst_nittei " +
                  "INNER JOIN mst_kaijo ON pk_mst_kaijo = fk_mst_kaijo " +
                  "WHERE pk_trn_endai IN (" + inBfr.toString() + ") ORDER BY fk_mst_nittei, start_time, fk_mst_kaijo";

            cursor = mDB.rawQuery(sql, null);

            lastDate = "";

            while(cursor.moveToNext()){
            	// Scans every author row collected earlier for the same presentation id, an exact
            	// display-name match and the role for this pass. The break after a match adds each
            	// presentation row only once, even if the name appears in several author rows of
            	// that presentation.
            	for (Chosha chosha : choshaList){
            		if(cursor.getString(0).equals(chosha.getFkTrnEndai())
            		&& Common.toDisplayName(name_).equals(Common.toDisplayName(chosha.getChoshaName()))
            		&& ((i == 0 && isEnja(Integer.parseInt(chosha.getDisplayOrder()), cursor.getString(7)))
            		|| (i == 1 && isChosha(Integer.parseInt(chosha.getDisplayOrder()), cursor.getString(7))))
            		){
		            	if(!cursor.getString(2).equals(lastDate)){
		            		endais.add(new Item(null, null, cursor.getString(2), null, null, null, null, Item.ROWTYPE_DATE, null));
		            		lastDate = cursor.getString(2);
		            	}
		            	endais.add(new Item(
            								  cursor.getString(0),
            								  cursor.getString(1), 
            								  cursor.getString(2),
            								  cursor.getString(3),
            								  cursor.getString(4).replaceAll("^0", ""),
            								  cursor.getString(5).replaceAll("^0", ""),
            								  cursor.getString(6),
            								  Item.ROWTYPE_DATA,
            								  Item.IS_ENDAI,
            								  cursor.getString(8)
            								)
		            				);
		            	break;
            		}
            	}
            }

            cursor.close();

            //演者・座長のデータが存在する場合はリストに追加
            if(endais.size() > 0){
                // The heading text comes from the resource id chosen for this pass, and the
                // heading is added only when the pass found rows.
                objects_.add(new Item(null, 
            					getResources().getString(choshaCategories[i]), 
            					null, 
            					null, 
            					null, 
            					null, 
            					null, 
            					Item.ROWTYPE_POST, 
            					null
            				)
                );
            	objects_.addAll(endais);
            }
        }

        mDB.close();

        //Adapter
        customAdapter_ = new CustomAdapter(this, 0, objects_);
        setListAdapter(customAdapter_);

		//戻るボタン
        final ImageView buttonHome=(ImageView) findViewById(R.id.home);
        // Swaps the pressed and normal images. Returning false leaves the event unconsumed, so the
        // click listener below still fires.
        buttonHome.setOnTouchListener(new View.OnTouchListener() {
        	 public boolean onTouch(View v, MotionEvent event) {
              	switch(event.getAction()){
              	  case MotionEvent.ACTION_DOWN:
              		    buttonHome.setImageResource(ResourceConverter.convertId(R.drawable.btn_home_tap));
        	          	break;
              	  default:
              		    buttonHome.setImageResource(ResourceConverter.convertId(R.drawable.btn_home));
              			break;
              	}
              	return false;
              }
        });
        buttonHome.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
    		    //アプリのメイン画面に遷移
                Intent intent = new Intent(ZachoEnjaActivity.this, MainActivity.class);
                // With CLEAR_TOP, if a MainActivity instance is already in the task, the
                // activities above it are finished instead of stacking a new copy on top. The
                // noUpdate extra is set to true for MainActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//メインスレッドの上にあること以外の、すべてのアクティビティがタスクから破棄
                intent.putExtra("noUpdate", true);	//更新をかけない
                startActivity(intent);
            }
        });


        //フォントサイズ
        smallBtn_ = (ImageView) findViewById(R.id.small);
        largeBtn_ = (ImageView) findViewById(R.id.large);

        // ポップアップボタン
        final ImageView popBtn = (ImageView) findViewById(R.id.headerrighticon);
        // The popup button is configured and shown only when LANGUAGE_MODE is 1; in any other mode
        // it is hidden.
        if (ResourceConverter.LANGUAGE_MODE == 1) {
            ImageView dummy1Btn = (ImageView) findViewById(R.id.mylistdummy1);
            ImageView dummy2Btn = (ImageView) findViewById(R.id.mylistdummy2);
            MyResources.adjustMylistButtonByScreen(Context_, dummy1Btn, dummy2Btn);

        	final int imageId = ResourceConverter.convertId(R.drawable.icon_plus);
        	final int tapId = ResourceConverter.convertId(R.drawable.icon_plus_tap);

        	popBtn.setImageResource(imageId);
	        // Same press-image pattern as the home button: returning false keeps the click
	        // listener working.
	        popBtn.setOnTouchListener(new View.OnTouchListener() {
	        	public boolean onTouch(View v, MotionEvent event) {
	            	switch(event.getAction()){
	            	case MotionEvent.ACTION_DOWN:		// ユーザの接触時
	            		popBtn.setImageResource(tapId);
	            		break;
	            		
	            	default:
	            		popBtn.setImageResource(imageId);
	            		break;
	            	}
	            	return false;
	            }
	        });
	        popBtn.setVisibility(View.VISIBLE);
			popBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
                    //DB Open
					MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(Context_);
					
					try {
						SQLiteDatabase mDB = myHelper.getReadableDatabase();

		    			// hasMemo and the tag lookup each use their own database access. Their
		    			// results become flags 1 or 0 stored under keys 1 and 2, and these keys
		    			// match the iconId cases handled in getPopupListListener.
		    			boolean isMemo = hasMemo();
		    			boolean isTag = Tag.isExistPersonTag(Context_, name_);

		    			//作成したアイテムリストを設定
	                    SparseIntArray iconList = new SparseIntArray();
	                    iconList.append(1, isMemo == true ? 1 : 0);
	                    iconList.append(2, isTag == true ? 1 : 0);

						mDB.close();

	                    // The popup is anchored to the header icon and stored in Popup_ so that
	                    // onPause can close it.
	                    Popup_ = new PopupList(Context_, (ImageView)findViewById(R.id.headerrighticon), iconList);
	                    Popup_.setClickListener(getPopupListListener());

	                    //ポップアップ表示
	                    Popup_.show();
	                } finally {
	                	// The helper is closed in finally, so it is released even when a lookup
	                	// throws.
	                	if (myHelper != null)
	                		myHelper.close();
	                }
	            }
	        });
        } else {
        	popBtn.setVisibility(ImageView.INVISIBLE);
        }
	}


	/*****************************************************************************
	 * ポップアップリスト項目選択時のリスナーを取得
	 *
	 * @return リスナーデリゲート
	 *****************************************************************************/
	private PopupListOnItemClickListener getPopupListListener() {
		// iconId 1 opens the memo editor for this person, and iconId 2 opens the tag check list;
		// any other id does nothing.
		PopupListOnItemClickListener listener = new PopupListOnItemClickListener() {
			public void onItemClick(int iconId, int index) {
				// 選択された項目に関する処理
				switch (iconId) {
					
					// ICON_MEMO:
				case 1:
					Intent intent = new Intent(ZachoEnjaActivity.this, MemoActivity.class);
					// getPersonId returns the newest existing memo key for this name, or the next
					// unused key. The "5" type and the display name sent as noteName are the same
					// values hasMemo and getPersonId query with, so a saved memo is found again.
					intent.putExtra("memoId",	getPersonId());	//メモテーブルの人ごとにメモのユニークキー
					intent.putExtra("type",	Integer.toString(5));
					intent.putExtra("title", Common.toDisplayName(name_));
					intent.putExtra("noteName", Common.toDisplayName(name_));	// trn_memo.name: hasMemo/getPersonId の検索キー
					startActivityForResult(intent, 0);
					break;

					// ICON_TAG:
				case 2:
					// createIntent may return null, and an activity is started only when it
					// returns an intent.
					intent = TagCheckListActivity.createIntent(Context_, 0, 3, name_);
					if(intent != null) {
						startActivity(intent);
					}
					break;

				}
			}
		};

		return listener;
	}


    /**
     * 演者に該当するかどうかを判断
     * @return 演者に該当するかどうか
     */
    private boolean isEnja(int displayOrder, String kyodoClear){
    	// Returns true for the first author in display order, and for later authors when
    	// kyodo_clear is "1". For example, order 1 gives true for any flag, and order 3 gives true
    	// only with "1". For any order of 1 or more, exactly one of isEnja and isChosha is true;
    	// below 1, neither is.
    	return (displayOrder == 1 || ("1".equals(kyodoClear) && displayOrder > 1));
    }

    /**
     * 著者に該当するかどうかを判断
     * @return 著者に該当するかどうか
     */
    private boolean isChosha(int displayOrder, String kyodoClear){
    	// Returns true for authors after the first when kyodo_clear is anything other than "1",
    	// including null; order 3 with "0" is chosha.
    	return (displayOrder > 1 && !"1".equals(kyodoClear));
    }

    /**
     * Resume時にお気に入りボタンの表示を行う
     */
    @Override
    public void onResume() {
        // Runs on every resume, so the bookmark button reflects changes made on other screens
        // while this one was hidden.
        super.onResume();

        final Button myListBtn = (Button) findViewById(R.id.mylistbutton);
        // When LANGUAGE_MODE is 0 the bookmark button is hidden and gets no listener.
        if (ResourceConverter.LANGUAGE_MODE == 0) {
        	//英語表示モード時はお気に入りボタンを非表示
        	myListBtn.setVisibility(ImageView.INVISIBLE);
        } else {
            //DB Open
            final MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(Context_);
            final SQLiteDatabase mDB = myHelper.getReadableDatabase();

            // Bookmarks are keyed by display name. The image argument is 1 when the person is not
            // bookmarked and 0 when they are, the same convention used in the click handler below.
            boolean isBookmark = BookmarkPerson.isBookmarked(Common.toDisplayName(name_), mDB);
            MyResources.setMyListBtnImageText(this, myListBtn, !isBookmark ? 1 : 0);
            myListBtn.setVisibility(View.VISIBLE);
    		mDB.close();

            // The handler reads the bookmark state from the database again rather than reusing the
            // value from resume, so repeated taps toggle correctly. Both branches call
            // setRefreshForBookmark, and the toast gets true for a new bookmark and false for a
            // removal.
            myListBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //DB Open
                    final MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(Context_);
                    final SQLiteDatabase mDB = myHelper.getReadableDatabase();

                    boolean isBookmark = BookmarkPerson.isBookmarked(Common.toDisplayName(name_), mDB);
                    if (isBookmark){
                        BookmarkPerson.resetBookmark(Common.toDisplayName(name_), mDB);
                        Common.setRefreshForBookmark(ZachoEnjaActivity.this);
                        MyResources.setMyListBtnImageText(ZachoEnjaActivity.this, myListBtn, 1);
                        MyResources.showRegDelToast(Context_, false);
                    } else {
                        BookmarkPerson.setBookmark(Common.toDisplayName(name_), mDB);
                        Common.setRefreshForBookmark(ZachoEnjaActivity.this);
                        MyResources.setMyListBtnImageText(ZachoEnjaActivity.this, myListBtn, 0);
                        MyResources.showRegDelToast(Context_, true);
                    }

                    mDB.close();
                }
            });
        }

        // An offset of 0 reapplies the stored size and sets both font buttons to match it without
        // changing the value.
        setFontSize(0);
    }


	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closes a popup that is still showing, so it does not stay attached after the activity
		// leaves the foreground.
		if (Popup_ != null && Popup_.isShowing())
			Popup_.dismiss();
	}


	/**
	 * 座長・演者毎、メモデータの有無確認
	 * @return 処理結果
	 *         true -> メモデータあり, false -> メモデータなし
	 */
	private boolean hasMemo() {
		// DB Open
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
		// COUNT(*) always returns exactly one row, so moveToFirst is enough before reading. The
		// finally block closes the cursor and the database even on the early returns inside the
		// try.
		SQLiteDatabase mDB = myHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			// 指定した座長・演者に該当するデータが存在するか
			cursor = mDB.rawQuery(
							"SELECT COUNT(*) FROM trn_memo " +
							"WHERE "
							+ " type = ?"
							+ " and name = ?",
							new String[] { Integer.toString(5),
										   Common.toDisplayName(name_) }
						 );

			cursor.moveToFirst();

			if (cursor.getInt(0) > 0)
				return true;
			else
				return false;

		} finally {
			if (cursor != null)
				cursor.close();

			if (mDB != null)
				mDB.close();
		}
	}


	/**
	 * Looks for memo rows of type "5" under this display name, newest key first, and returns that
	 * key. If there are none, it returns max(pk_trn_memo) over all type-"5" rows plus one; for
	 * example, a maximum of 7 gives "8". Any exception makes it return null, which is then passed
	 * to the memo screen as memoId.
	 */
	private String getPersonId(){
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = myHelper.getReadableDatabase();
		String personId = null;
		Cursor cursor = null;

		try {
			// 指定した座長・演者に該当するデータが存在するか
			cursor = mDB.rawQuery(
							"SELECT pk_trn_memo FROM trn_memo " +
							"WHERE "
							+ " type = ?"
							+ " and name = ? ORDER BY pk_trn_memo DESC",
							new String[] { Integer.toString(5),
										   Common.toDisplayName(name_) }
						 );

			if(cursor.moveToNext()){
				personId = cursor.getString(0);
			}else{
				// The first cursor is closed before the variable is reused; the finally block
				// closes whichever cursor is current.
				cursor.close();
				cursor = mDB.rawQuery(
						"SELECT max(pk_trn_memo) FROM trn_memo " +
						"WHERE "
						+ " type = ?",
						new String[] { Integer.toString(5) }
					 );

				if(cursor.moveToNext()){
					Integer id;
					id = cursor.getInt(0) + 1;
					personId = Integer.toString(id);
				}else{
					personId = "1";
				}
			}
		} catch (Exception e) {
			return null;

		} finally {
			if (cursor != null)
				cursor.close();

			if (mDB != null)
				mDB.close();
		}

		return personId;
	}

    /**
     * フォントサイズ変更
     * @param point
     */
    private void setFontSize(int point){
		//DB Open
		MySQLiteOpenHelper myHelper = new MySQLiteOpenHelper(getApplicationContext());
		// Reads the stored size from the sys_settei row with key 3 and adds the offset. The
		// smaller button is enabled above 12 and the larger button below 20, and the new value is
		// saved only within 12 to 20. For example, 18 + 2 gives 20: the size is saved, the smaller
		// button is enabled and the larger button is greyed out.
		SQLiteDatabase mDB = myHelper.getReadableDatabase();

        //座長・演者一覧画面に対して設定されているフォントサイズを取得
        String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
        Cursor cursor = mDB.rawQuery(sql, new String[]{});
        cursor.moveToFirst();
        // Assumes the settings row exists; the cursor is read right after moveToFirst.
        Integer fontSize = cursor.getInt(0);

        cursor.close();

        //変更後のフォントサイズを取得
        Integer newFontSize = fontSize + point;

        //モードによるフォントサイズ変更有効無効の切り替え
        if(newFontSize > 12){
        	// The listeners are attached again on each call. A tap calls setFontSize with -2,
        	// which reads the current value back from the database before subtracting.
        	smallBtn_.setEnabled(true);

        	    smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));

        	    smallBtn_.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                                smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
                                break;
                        default:
                                smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
                                break;
                        }
                        return false;
                    }
                });

        	    smallBtn_.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));

	                    setFontSize(-2);
	                }
	            });
        }else{
        	// At 12 or below the button is disabled and greyed. A disabled view does not deliver
        	// clicks, so a listener left from an earlier call cannot lower the size further.
        	smallBtn_.setEnabled(false);

        	    smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));

        }
        if(newFontSize < 20){
        	// Same pattern as the smaller button, stepping by +2 up to the 20 limit.
        	largeBtn_.setEnabled(true);

        	    largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));

        	    largeBtn_.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                                largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
                                break;
                        default:
                                largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
                                break;
                        }
                        return false;
                    }
                });

        	    largeBtn_.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));

	                    setFontSize(2);
	                }
	            });
        }else{
        	largeBtn_.setEnabled(false);

        	    largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));

        }

        //フォントサイズ更新
        ContentValues values = new ContentValues();
        values.put("font_size", newFontSize);

        //フォントサイズ変更可能範囲がある場合のみ更新
        if(newFontSize >= 12 && newFontSize <= 20){
	        //座長・演者画面（pk_sys_setteiが 3）のフォントサイズを更新
	        mDB.update("sys_settei", values, "pk_sys_settei=3", null);

	        MyFontSize.saveFontSize(getApplicationContext(), newFontSize);

	        //アダプタに変更を通知
	        customAdapter_.notifyDataSetChanged();
        }
		mDB.close();
    }


    /*
     * カスタムアダプターと行Viewの定義
     */
    class CustomAdapter extends ArrayAdapter<Item>{
    	private LayoutInflater inflater;

        public CustomAdapter(Context context, int textViewResourceId, List<Item> items){
            super(context, textViewResourceId, items);
            // The inflater is taken from the activity context passed in, so row layouts use the
            // activity's resources.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent){
            final Item item = (Item) getItem(position);

            // Recycled views are reused for any row type. Each branch below therefore sets the
            // visibility of all four sections, and the number box is hidden first and shown again
            // only for presentation rows.
            if(view == null){
                view = inflater.inflate(R.layout.zacho_enja_list_row, null);
            }

			LinearLayout endaiNumber = (LinearLayout)view.findViewById(R.id.endaiNumberLayout);
			endaiNumber.setVisibility(View.GONE);

            //タイトル行
            if(item.isName()){
    			ImageView icon = (ImageView) view.findViewById(R.id.nameIcon);
                icon.setImageBitmap(BitmapFactory.decodeFile(new File(MyResources.getImgPath(ZachoEnjaActivity.this), "person.png").getPath()));

                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(item.getTitle());
				name.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

                LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                LinearLayout postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
                TableLayout table = (TableLayout) view.findViewById(R.id.table);

                nameLayout.setVisibility(View.VISIBLE);
                postLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                table.setVisibility(View.GONE);
            }else if(item.isPost()){
                TextView post = (TextView) view.findViewById(R.id.post);
                post.setText(item.getTitle());
                post.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

                LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                LinearLayout postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
                TableLayout table = (TableLayout) view.findViewById(R.id.table);

                nameLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);
                table.setVisibility(View.GONE);
            }else if(item.isDate()){
                TextView date = (TextView) view.findViewById(R.id.date);
                date.setText(item.getDate());
                date.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

                LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                LinearLayout postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
                TableLayout table = (TableLayout) view.findViewById(R.id.table);

                nameLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                table.setVisibility(View.GONE);
            }else{
                TableLayout table = (TableLayout) view.findViewById(R.id.table);
                table.setClickable(true);
                // A fresh listener captures this position's item on every bind, so a recycled view
                // never acts on a stale row. Session rows open SessionInfoActivity with the key in
                // the "text" extra, and presentation rows pass the key to PasswordChecker's
                // dialog.
                table.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
            			//遷移先に遷移
            			if(item.isSession()){
	        				Intent intent = new Intent(ZachoEnjaActivity.this, SessionInfoActivity.class);
	        				intent.putExtra("text", item.getKey());
	        				startActivity(intent);
                		}else if(item.isEndai()){
                			PasswordChecker pChecker = new PasswordChecker(ZachoEnjaActivity.this, item.getKey(), null);
                			pChecker.showPasswordCheckDialog();
                		}
                    }
                });

    			ImageView icon = (ImageView) view.findViewById(R.id.icon);

    			if(item.isSession()){
	                icon.setImageBitmap(BitmapFactory.decodeFile(new File(MyResources.getImgPath(ZachoEnjaActivity.this), "session.png").getPath()));
            	}else if(item.isEndai()){
				endaiNumber = (LinearLayout)view.findViewById(R.id.endaiNumberLayout);
				endaiNumber.setVisibility(View.VISIBLE);

    			TextView enNum = (TextView)view.findViewById(R.id.endaiNumber);
    			enNum.setText(item.getEndaiNo());
				enNum.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

    			// 既読状態アイコン
    			int rowId = Integer.parseInt(item.getKey());
    			int status = ReadStatus.getEndaiReadStatus(getContext(), rowId);
    			ImageView readstatus = (ImageView)view.findViewById(R.id.readstatus);
    			readstatus.setImageResource(MyResources.getReadStatusResource(status));

                	icon.setImageBitmap(BitmapFactory.decodeFile(new File(MyResources.getImgPath(ZachoEnjaActivity.this), "presen.png").getPath()));
                }
                //同時進行中の場合は画像を表示
                if(item.isNowOn()){
                    ImageView nowOnImg = (ImageView) view.findViewById(R.id.nowOn);
					nowOnImg.setImageResource(ResourceConverter.convertId(R.drawable.ongoing_ja));
					nowOnImg.setVisibility(View.VISIBLE);
                }else{
                    ImageView nowOnImg = (ImageView) view.findViewById(R.id.nowOn);
                    nowOnImg.setVisibility(View.GONE);
                }

                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(Common.toPlainText(item.getTitle()));
                title.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

                TextView kaijo = (TextView) view.findViewById(R.id.timeAndKaijo);
                // Shown as "start - end / venue", for example "9:30 - 10:00 / Room A".
                kaijo.setText(item.getTime() + " / " + item.getKaijo());
                kaijo.setTextSize(MyFontSize.getFontSize(getApplicationContext()));

    			ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
                arrow.setImageBitmap(BitmapFactory.decodeFile(new File(MyResources.getImgPath(ZachoEnjaActivity.this), "arrow03.png").getPath()));

                LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                LinearLayout postLayout = (LinearLayout) view.findViewById(R.id.postLayout);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);

                nameLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                table.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }


    /*
     * 座長・演者・セッション・題目リスト表示用クラス
     */
    private class Item{
        /**
         * The pattern is applied to dateNaibu, a space and a time. Any value that does not parse
         * against it makes isNowOn return false.
         */
        private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";
        private String key;
        private String title;
        private String date;
        private String dateNaibu;
        private String start;
        private String end;
        private String kaijo;
        private int rowType;
        private Integer sessionOrEndai;

        public static final int IS_SESSION = 0;
        public static final int IS_ENDAI = 1;

        //タイトル行
		public static final int ROWTYPE_NAME = 0;
		//役職行
		public static final int ROWTYPE_POST = 1;
		//日付行
		public static final int ROWTYPE_DATE = 2;
		//データ行
		public static final int ROWTYPE_DATA = 3;

        /**
         * Header rows pass null for every field they do not display; data rows fill all fields,
         * and sessionOrEndai tells sessions from presentations.
         */
        public Item(String key, String title, String date, String dateNaibu, String start, String end, String kaijo, int rowType, Integer sessionOrEndai){
        	this.key = key;
        	this.title = title;
        	this.date = date;
        	this.dateNaibu = dateNaibu;
            this.start = start;
            this.end = end;
            this.kaijo = kaijo;
            this.rowType = rowType;
            this.sessionOrEndai = sessionOrEndai;
        }
        

		private String EndaiNo_ = null;

        /**
         * Adds the presentation number to the nine-argument form; rows built without it return
         * null from getEndaiNo.
         */
        public Item(String key, String title, String date, String dateNaibu, String start, String end, String kaijo, int rowType, Integer sessionOrEndai, String endaiNumber){
        	this(key, title, date, dateNaibu, start, end, kaijo, rowType, sessionOrEndai);
			this.EndaiNo_ = endaiNumber;
        }

        public String getKey() {
			return this.key;
		}

		public String getTitle() {
			// A null or empty title is replaced with a fixed one-character placeholder, so the
			// title view is never left blank.
			String title = (this.title != null && !this.title.equals("")) ? this.title : "\uff0d";
			return title;
        }

        public String getDate() {
            return this.date;
        }

        public String getTime() {
            return this.start + " - " + this.end;
        }

        public String getKaijo() {
            return this.kaijo;
        }

        /**
         * 同時進行中かどうかを判定
         * @return 同時進行中かどうか
         */
        public boolean isNowOn(){
            // True only when the current time is strictly after the start and strictly before the
            // end, so the exact boundary instants count as not ongoing. A parse failure logs a
            // warning and gives false.
            boolean result = false;
            Date nowDate = new Date();
            String start = this.dateNaibu + " " + this.start;
            String end = this.dateNaibu + " " + this.end;

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

            Date startDate;
            try {
                startDate = sdf.parse(start);
            } catch (ParseException e) {
            	Log.w("MySchedule", e.getMessage());
                return result;
            }
            Date endDate;
            try {
                endDate = sdf.parse(end);
            } catch (ParseException e) {
            	Log.w("MySchedule", e.getMessage());
                return result;
            }

            // Both boundaries parsed successfully at this point; the two strict comparisons decide
            // the result.
            if (nowDate.after(startDate) && nowDate.before(endDate)) {
                result = true;
            }

            return result;
        }

        public boolean isName() {
        	return rowType == ROWTYPE_NAME;
        }

        public boolean isPost() {
        	return rowType == ROWTYPE_POST;
        }

        public boolean isDate() {
        	return rowType == ROWTYPE_DATE;
        }

        public boolean isData() {
        	return rowType == ROWTYPE_DATA;
        }

        /**
         * Only reached for data rows, which are always built with a non-null sessionOrEndai; the
         * comparison unboxes that Integer.
         */
        public boolean isSession(){
        	return sessionOrEndai == IS_SESSION;
        }

        public boolean isEndai(){
        	return sessionOrEndai == IS_ENDAI;
        }

		public String getEndaiNo() {
			return EndaiNo_;
		}
    }


    /*
     * 2レベル目の演者・座長情報クラス
     */
    private class Chosha{
    	/**
    	 * Holds one trn_chosha row as strings; display order is parsed to an int only during the
    	 * role test in onCreate.
    	 */
    	private String fkTrnEndai_ = "";
    	private String displayOrder_ = "";
    	private String choshaName_ = "";

    	public Chosha(String fkTrnEndai, String displayOrder, String choshaName) {
			this.fkTrnEndai_ = fkTrnEndai;
			this.displayOrder_ = displayOrder;
			this.choshaName_ = choshaName;
		}

    	public String getFkTrnEndai() {
			return fkTrnEndai_;
		}

		public String getDisplayOrder() {
			return displayOrder_;
		}

		public String getChoshaName() {
			return choshaName_;
		}
    }
}
