/*
 * Shows one session's details in a WebView, building the page by filling HTML template files with
 * values from SQLite queries, and keeps bookmark, read-status and font-size state in step with
 * that page. onCreate takes the session id from the intent, builds the page through showSession
 * and sets up the font and home buttons. onResume then passes the per-endai bookmark and
 * read-status arrays into the page as JavaScript. On the first resume these scripts are queued for
 * CustomClient.onPageFinished; on later resumes they are loaded at once. Links in the page call
 * back into JavaScriptInterface, registered as "Android", which starts other activities. The
 * mylist button and the popup menu write bookmarks or open memo, tag and evaluation screens, and
 * then push the refreshed bookmark state back into the page.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Gakkai;
import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.jsmo2015.util.BookmarkCalendarDialog;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class SessionInfoActivity extends Activity {
	/***********************クラス変数***************************/
	private ImageView smallBtn_;
	private ImageView largeBtn_;
	private WebView webView_;
	/**
	 * One flag per endai row of the session, in pk_trn_endai order, so index n matches the n-th
	 * endai block in the page; it stays empty until showSession fills it, so getBookmarkParam
	 * returns "" before then.
	 */
	private boolean[] bookmarks_= new boolean[0];
	/**
	 * Read status per endai, in the same order as bookmarks_; a NULL or non-positive status is
	 * stored as 0, and later resumes replace the array from
	 * ReadStatus.getEndaiReadStatusInSession.
	 */
	private int[] ReadStatus_ = new int[0];
	/**
	 * Template for a script that defines editReadStatus and calls it with the %s argument list;
	 * argument n picks, by index, one of four placeholder images for the n-th element named
	 * "readstatus", so editReadStatus(1,3) gives the first element the {READ} entry and the second
	 * the {NOTREAD} entry.
	 */
	private static final String EDIT_READ_STATUS_JS = "javascript:function editReadStatus(){var imgArray=new Array();imgArray.push(\"{UNREAD}\");imgArray.push(\"{READ}\");imgArray.push(\"{READLATER}\");imgArray.push(\"{NOTREAD}\");var ReadStatus=document.getElementsByName(\"readstatus\");var i=0;for(i=0;i<ReadStatus.length;i++){ReadStatus[i].setAttribute(\"src\",imgArray[arguments[i]]);}}editReadStatus(%s);";
	/**
	 * Set in onCreate so that the first onResume queues its scripts for onPageFinished instead of
	 * loading them into a page that may still be loading.
	 */
	private boolean IsFirstCreate_ = true;
	private int sessionId_;
	
	/**
	 * Set only when the extras contain the key "isFromBookmark", whatever its value; it fills
	 * {FROM_BOOKMARK} in the page and makes showEndai pass items_ on.
	 */
	private boolean isFromBookmark_ = false;

	/**
	 * Bookmark column values (trn_bookmark.fk_trn_endai) of the bookmarked endai, in row order;
	 * rebuilt by showSession and getLatestBookmark, and handed to PasswordChecker in List.toString
	 * form such as "[12, 15]".
	 */
	private List<Integer> items_ = null;
	
	/**
	 * One-shot scripts queued by the first onResume; CustomClient runs each once and clears it,
	 * and ReadStatusScript_ runs only when script_ was non-empty.
	 */
	private String script_ = "";
	private String ReadStatusScript_ = "";
	/**
	 * EDIT_READ_STATUS_JS after its image placeholders are replaced in onCreate; it still holds %s
	 * for String.format in onResume.
	 */
	private String EditReadStatusJS_ = null;
	
	private Context Context_ = null;
	/**
	 * Kept in a field so onPause can dismiss a popup that is still open.
	 */
	private PopupList Popup_ = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Common.outputMemoryLog(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_info);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		Context_ = getApplicationContext();
		
		// タイトルを設定
		((TextView) findViewById(R.id.TextView01)).setText(ResourceConverter.convertId(R.string.ja_sessionInfoTitle));

		// SessionIdの取得
		String intentextra = "";
		// The WebView is created in code; showSession adds it to LinearLayout02 only after the
		// page has been loaded into it.
		webView_ = new WebView(this);
		
		webView_.setVerticalScrollbarOverlay(true);
		
		// ボタンを設定
		smallBtn_ = (ImageView) findViewById(R.id.small);
		largeBtn_ = (ImageView) findViewById(R.id.large);
		
		// IntentからSessionIDを読み込む
		Bundle IntentExtra = getIntent().getExtras();
		
		// The "text" extra must be a decimal integer string, because Integer.parseInt throws on
		// null or non-numeric text; without extras, intentextra stays "" and sessionId_ stays 0.
		if (IntentExtra != null) {
			// 指定されたセッションのIDを取得
			intentextra = IntentExtra.getString("text");
			sessionId_ = Integer.parseInt(intentextra);
			
			if (IntentExtra.containsKey("isFromBookmark")) {
				isFromBookmark_ = true;
			}
		}
		
		// 文字置き換え
		HashMap<String, String> replaceMap = MyResources.getReplaceMap();
		// Placeholders are replaced once here, before onResume formats the template with the
		// read-status list.
		EditReadStatusJS_ = Common.replaceWords(EDIT_READ_STATUS_JS, replaceMap);
		
		// The page is built before the font query below; showSession reads its own size through
		// MyFontSize for {FONTSIZE}.
		showSession(intentextra);
			
		// 文字サイズの設定取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		Cursor cursor = null;
		Integer fontSize;
		
		// Expects sys_settei to hold the row with pk_sys_settei 3, whose font_size is read here
		// and rewritten by setFontSize.
		try {
			String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
			
			cursor = mDB.rawQuery(sql, new String[] {});
			
			cursor.moveToFirst();
			
			fontSize = cursor.getInt(0);
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		mDB.close();
		
		// Sizes move in steps of 2, and each button is enabled only inside the bounds: shrink
		// while above 12, grow while below 20. For example, 14 enables both buttons and 12 greys
		// out shrink; onResume's setFontSize(0) sets both buttons up again.
		if (fontSize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
			
			// Returning false lets the click listener still fire; the pressed image is shown on
			// ACTION_DOWN and restored on any other action.
			smallBtn_.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: // タッチダウン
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
					setFontSize(-2);
				}
			});
		} else {
			smallBtn_.setEnabled(false);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
		}
			
		if (fontSize < 20) {
			largeBtn_.setEnabled(true);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
			
			largeBtn_.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: // タッチダウン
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
					setFontSize(+2);
				}
			});
		} else {
			largeBtn_.setEnabled(false);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
		}
		
		// ホームボタンを押した時にメイン画面に戻る
		ImageView homeBtn = (ImageView) findViewById(R.id.home);
		homeBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Common.outputMemoryLog(SessionInfoActivity.this);
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // タッチダウン
						((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_home_tap));
						break;
					default:
						((ImageView) v).setImageResource(ResourceConverter.convertId(R.drawable.btn_home));
						break;
				}
				return false;
			}
		});
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SessionInfoActivity.this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and closes the
				// activities above it; the "noUpdate" extra is sent as true.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("noUpdate", true);
				startActivity(intent);
			}
		});
		
		IsFirstCreate_ = true;
		
		ImageView dummy1 = (ImageView)findViewById(R.id.mylistdummy1);
		ImageView dummy2 = (ImageView)findViewById(R.id.mylistdummy2);
		MyResources.adjustMylistButtonByScreen(Context_, dummy1, dummy2);
	}
	
	/**
	 * セッション情報を表示する
	 * 
	 * @param intentextra
	 */
	private void showSession(String intentextra) {
		// HTML文章を格納する変数を定義
		StringBuffer sb = null;
		
		// WebViewを配置するレイアウトを取得
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		
		// Removing old children first leaves the WebView added at the end of this method as the
		// layout's only child.
		if (linearLayout.getChildCount() > 0) {
			linearLayout.removeAllViews();
		}
		
		// 言語に応じた静的HTMLを取得
		sb = getHtml(ResourceConverter.convertFile("session_ja.html"));
		
		// 演題の静的HTMLを取得
		StringBuffer sessionEndai = null;
		StringBuffer endaiBfr = null;
		
		// 著者の静的HTMLを取得
		String endaiChosha = null;
		StringBuffer choshaBfr = null;
		
		// 表示するHTMLを格納する変数を定義
		String html = "";
		
		// Interfaceクラスのインスタンス化
		JavaScriptInterface jsInterface = new JavaScriptInterface(this);
		
		// 著者を取得するSQL
		StringBuffer sqlBfr;
		String sikaiName;
		String shozokuList;
		
		// 選択されたセッションの情報を取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		String sql = "";
		// Inner joins mean a session with no matching keisiki, nittei, kaijo or gakkai row returns
		// no row; the getX indexes below follow this SELECT order.
		sql = "SELECT mst_keisiki.keisiki_name, trn_session.session_name, mst_kaijo.kaijo_name, fk_mst_kaijo, mst_nittei.kaisaibi, trn_session.start_time, trn_session.end_time, trn_session.kyosaisha_name, trn_session.description, gakkai_name, imgfile_name, mst_nittei.pk_mst_nittei FROM trn_session INNER JOIN mst_keisiki ON trn_session.fk_mst_keisiki = mst_keisiki.pk_mst_keisiki INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei INNER JOIN mst_kaijo ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo INNER JOIN mst_gakkai ON trn_session.fk_mst_gakkai = mst_gakkai.pk_mst_gakkai WHERE pk_trn_session=?";
		
		Cursor cursor = null;
		
		String keisikiName;
		String sessionName;
		String kaijoName;
		int kaijoNo;
		String date;
		String kyosai;
		String description;
		String gakkaiName;
		String imgLeaflet;
		int pkMstNittei;
		
		try {
			cursor = mDB.rawQuery(sql, new String[] {intentextra});	
			// Only the first row is read, and the getX calls below need that row to exist.
			cursor.moveToNext();
			
			keisikiName = cursor.getString(0);
			sessionName = cursor.getString(1);
			kaijoName = cursor.getString(2);
		    kaijoNo = cursor.getInt(3);
			// Combines kaisaibi, start_time and end_time; values A, B and C give "A B - C".
			date = String.format("%s %s - %s", cursor.getString(4), cursor.getString(5), cursor.getString(6));
			kyosai = cursor.getString(7);
			description = cursor.getString(8);
			gakkaiName = cursor.getString(9);
			imgLeaflet = cursor.getString(10);
			pkMstNittei = cursor.getInt(11);
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// When getHtml returned null, every replacement is skipped and an empty html string is
		// loaded, and the endai arrays keep their earlier values.
		if(sb != null) {
			// HTMLを文字列に変換
			html = sb.toString();
			
			// 会場の有無を確認し、HTML上の地図リンクの表示有無を出し分け
			String link = "1";
			
			// The page receives "1" or "0" in {KAIJYO_LINK}, depending on Common.isExistKaijo for
			// this kaijo number.
			if (!Common.isExistKaijo(mDB, kaijoNo)) {
				link = "0";
			}
			html = html.replace("{KAIJYO_LINK}", link);
			
			// ブックマークからの遷移かどうか
			if (isFromBookmark_) {
				html = html.replace("{FROM_BOOKMARK}", "true");
			} else {
				html = html.replace("{FROM_BOOKMARK}", "false");
			}
			
			String fontSize = Integer.toString(MyFontSize.getFontSize(getApplicationContext()));
			html = html.replace("{FONTSIZE}", fontSize);
			// 学会名 / 形式名
			String gakkaiKeisiki = keisikiName;
			
			// With gakkai name "G" and keisiki "K", this gives "G / K" when Gakkai.isMultiGakkai
			// is true; otherwise the text is just "K".
			if (Gakkai.isMultiGakkai(mDB) && gakkaiName != null && !"".equals(gakkaiName)) {
				// 同時開催の場合のみ
				StringBuilder sbtmp = new StringBuilder(gakkaiName);
				sbtmp.append(" / ").append(keisikiName);
				gakkaiKeisiki = sbtmp.toString();
			}
			html = html.replace("{KEISHIKI}", gakkaiKeisiki);
			// セッション名
			html = html.replace("{SESSION}", sessionName);
			
			// ダイナミックにHTMLを書き換える
			html = html.replaceAll("href=\"map\\:\\/\\/\\{KAIJONO\\}\"", "href=\"javascript:Android.showKaijo('" + kaijoNo + "', " + pkMstNittei + ");\"");
			
			// 会場
			html = html.replace("{KAIJO}", kaijoName);
			// 日程
			html = html.replace("{DATE}", date);
			// 共催者
			if (kyosai != null && !"".equals(kyosai)) {
				// String.replace throws on a null replacement, so a null or empty kyosai or
				// description is replaced with empty text.
				html = html.replace("{KYOSAI}", kyosai);
			} else {
				html = html.replace("{KYOSAI}", "");
			}
			
			// 内容
			if (description != null && !"".equals(description)) {
				html = html.replace("{NAIYO}", description);
			} else {
				html = html.replace("{NAIYO}", "");
			}
			
			// セッション内の演題を取得
			try {
				endaiBfr = new StringBuffer();
				
				sessionEndai = getHtml(ResourceConverter.convertFile("session_endai.html"));
				
				String sessionEndaiHtml = sessionEndai.toString();
				
				// Left outer joins keep endai that have no bookmark or read row; those columns
				// come back NULL, and getInt reads them as 0.
				cursor = mDB.rawQuery("SELECT pk_trn_endai, endai_number, endai_name, trn_bookmark.fk_trn_endai AS bookmark, trn_endai.shoroku, kyodo_clear,trn_endai_read.status FROM trn_endai LEFT OUTER JOIN trn_bookmark ON trn_endai.pk_trn_endai = trn_bookmark.fk_trn_endai LEFT OUTER JOIN trn_endai_read ON trn_endai.pk_trn_endai=trn_endai_read.fk_trn_endai WHERE fk_trn_session = ? ORDER BY pk_trn_endai", new String[]{intentextra});
				// The arrays are sized to the row count and idx advances once per row;
				// getLatestBookmark uses the same ORDER BY pk_trn_endai, so its positions match
				// these.
				int recordSize = cursor.getCount();
				int idx = 0;
				bookmarks_ = new boolean[recordSize];
				ReadStatus_ = new int[recordSize];
				items_ = new ArrayList<Integer>();

				while(cursor.moveToNext()) {
					String pkTrnEndai = cursor.getString(0);
					String endaiNo = cursor.getString(1);
					String endaiName;
					
					// A missing or empty endai name is shown as a full-width dash, as is a missing
					// shoroku below.
					if (cursor.getString(2) != null && !"".equals(cursor.getString(2))) {
						endaiName = cursor.getString(2);
					} else {
						endaiName = "－";
					}
					
					// bookmarkテーブルから取得
					if (cursor.getInt(3) > 0) {
						bookmarks_[idx] = true;
						items_.add(cursor.getInt(3));
					} else {
						bookmarks_[idx] = false;
					}
					// 読状況
					ReadStatus_[idx] = (cursor.getInt(6) > 0 ? cursor.getInt(6) : 0);
					
					
					String shoroku;
					int kyodoClear;
					
					// 抄録
					if (cursor.getString(4) != null && !"".equals(cursor.getString(4))) {
						shoroku = cursor.getString(4);
					} else {
						shoroku = "－";
					}
					
					kyodoClear = cursor.getInt(5);
					
					// 著者を取得するSQLを設定
					sqlBfr = new StringBuffer();
					sqlBfr.append("SELECT chosha_name, post, shozoku_list, display_order FROM trn_chosha WHERE fk_trn_endai = ? ");
					
					// 共同クリアフラグがOFFの場合は演者１のみにする
					if (kyodoClear < 1) {
						sqlBfr.append("AND display_order = 1 ");
					}
					sqlBfr.append("ORDER BY display_order");
					
					// 演題の著者を取得
					Cursor subCursor = null;
					
					choshaBfr = new StringBuffer();
					// The chosha template file is read again for each endai row and filled once
					// per chosha.
					endaiChosha = getHtml(ResourceConverter.convertFile("session_endai_chosha.html")).toString();
		                        try {
					
					subCursor = mDB.rawQuery(sqlBfr.toString(), new String[]{pkTrnEndai});
				
					// 著者ごとに追加
					StringBuffer choshaNode;
					while(subCursor.moveToNext()){
						String chosha = subCursor.getString(0);
						String post = subCursor.getString(1);
						String shozoku = subCursor.getString(2);
						choshaNode = new StringBuffer();
						
						// A post is put before the name with a full-width parenthesis, as
						// "P）Name"; without a post, only the display name is used.
						if(post != null && !"".equals(post)) {
							choshaNode.append(post); // 役職
							choshaNode.append("）");
						}
						
						choshaNode.append(Common.toDisplayName(chosha)); // 著者
						
						// Looks up the shozoku names listed in this chosha's shozoku_list and
						// joins them with "/"; names "A" and "B" are added after a <br> as "A/B".
						List<String> shozokus = getShozoku(mDB, pkTrnEndai, shozoku);
						StringBuffer wBfr = new StringBuffer();
						for (String s : shozokus) {
							if (wBfr.length() > 0) {
								wBfr.append("/");
							}
							wBfr.append(s);
						}

						// 所属が存在する場合のみ追加
						if (wBfr.length() > 0) {
							choshaNode.append("<br>");
							choshaNode.append(wBfr.toString());
						}
						
						choshaBfr.append(endaiChosha.replace("{CHOSHA}", choshaNode.toString()));
					}
                                	} finally {
						if (subCursor != null) {
							subCursor.close();
						}
					}
				      
					// {BOOKMARK_CLASS} is set to "noBookmark" for every block; the actual marks
					// come later from the editBookmark script that onResume sends.
					endaiBfr.append(
						sessionEndaiHtml
							.replace("{ENDAINO}", endaiNo)
							.replace("{ENDAI}", endaiName)
							.replace("{BOOKMARK_CLASS}", "noBookmark")
							.replace("{CHOSHA_TABLE}", choshaBfr.toString())
							// 抄録ボタン
							.replace("{SHOROKU}", shoroku)
							// 演題
							.replace("{ENDAI_ONCLICK}", "href=\"javascript:Android.showEndai('"	+ pkTrnEndai + "');\"")
					);
					
					idx++;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// 複数又は単独の演題があれば差し込む
			if(endaiBfr.length() > 0) {
				html = html.replace("{ENDAI_TABLE}", endaiBfr.toString());
			} else {
				html = html.replace("{ENDAI_TABLE}", "");
			}
			
			// 座長を取得するSQL
			try {
				
				cursor = mDB.rawQuery("SELECT post, sikai_name, shozoku_list FROM trn_sikai WHERE fk_trn_session=? ORDER BY display_order", new String[]{intentextra});
				
				int i = 1;
				
				while(cursor.moveToNext()) {
					String zathoNameOrg = cursor.getString(1);
					sikaiName = Common.toDisplayName(cursor.getString(1));
					shozokuList = cursor.getString(2);
					// The post prefix is added only when both the display name and the post are
					// non-empty.
					if(sikaiName != null && !sikaiName.equals("") && cursor.getString(0) != null && !cursor.getString(0).equals("")) {
						sikaiName = cursor.getString(0) + "）" + sikaiName; // 存在する場合は、役職）座長
					}
					
					// 所属
					if(shozokuList != null && !shozokuList.equals("")) {
						Cursor subCursor = null;
						try {
							// shozokuList is put into the SQL text as the IN list, so it is
							// expected to hold comma-separated display_order values such as "1,3".
							subCursor = mDB.rawQuery(String.format("SELECT shozoku_name FROM trn_sikai_shozoku WHERE fk_trn_session=? AND display_order IN (%s) ORDER BY display_order", shozokuList), new String[]{intentextra});
							String tmpSikaiShozoku = "";
							String slash = "";
							
							while (subCursor.moveToNext()) {
								tmpSikaiShozoku += slash + Common.toPlainText(subCursor.getString(0));
								slash = "/";
							}
							sikaiName += "<br>" + tmpSikaiShozoku;
						} finally {
							if (subCursor != null) {
								subCursor.close();
							}
						}
					}
					
					if (sikaiName != null) {
						html = html.replace("{ZATYO" + i+ "}", sikaiName);
						html = html.replace("href=\"zatyo://" + i+ "\"", "href=\"javascript:Android.searchSessionByZatyo('"	+ Integer.toString(i) + "');\"");
						
						jsInterface.setSikaiName(i, zathoNameOrg);
					} else {
						html = html.replace("{ZATYO" + i+ "}", "");
					}
					i++;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// 残った座長のプレースホルダをクリア
			html = html.replaceAll("\\{ZATYO.*\\}", "");
			
			String urlLeaflet = SysSettei.getSysSettei(mDB, 5);
			String imgLeafletSet = "";
			
			// Needs a non-empty image name that MyResources.isImageFile accepts. With a URL from
			// setting 5, the image is inserted only while connected, with src set to the URL plus
			// the file name. With no URL, src is the bare name, resolved against the base URL. The
			// inserted text contains backslash-escaped quotes.
			if (imgLeaflet != null && imgLeaflet.length() != 0) {
				if (MyResources.isImageFile(imgLeaflet)) {
					if (urlLeaflet != null && urlLeaflet.length() != 0) {
						// サーバのURLが設定されていれば
						// サーバ経由でイメージ取得
						if (Common.isConnected(Context_)) {
							// 接続されていれば、WEBで表示
							imgLeafletSet = "<div style=\\\"clear:both;margin:10px 0px 0px 0px;\\\"><img src=\\\"" + urlLeaflet + imgLeaflet + "\\\" style=\\\"max-width:100%;\\\" onclick=\\\"Android.showChart('" + imgLeaflet + "');\\\" /></div>";
						}
					} else {
						// 設定されていなければアプリ内の画像で表示
						imgLeafletSet = "<div style=\\\"clear:both;margin:10px 0px 0px 0px;\\\"><img src=\\\"" + imgLeaflet + "\\\" style=\\\"max-width:100%;\\\" onclick=\\\"Android.showChart('" + imgLeaflet + "');\\\" /></div>";
					}
				}
			}
			
			html = html.replace("{IMGFILE_NAME}", imgLeafletSet);
			
			// URLリンクの実行判定をするフラグを設定
			if(Common.isConnected(Context_) || !Common.hasProtocol(urlLeaflet)) {
				//ネットワークが接続されているか、サーバのURLにプロトコルがなければOK
				html = html.replace("{INTERNET_CONNECT}", "1");
			} else {
				//ネットワークが接続されておらず、サーバのURLにプロトコルがあればOFF
				html = html.replace("{INTERNET_CONNECT}", "0");
			}
		}
		// Closed after every query above, on the path where the template was missing as well.
		mDB.close();
		
		// WebViewの設定
		webView_.getSettings().setJavaScriptEnabled(true);
		webView_.setWebViewClient(new CustomClient());
		// The name "Android" must match the Android.showKaijo, showEndai, searchSessionByZatyo and
		// showChart calls written into the page.
		webView_.addJavascriptInterface(jsInterface, "Android");
		webView_.loadDataWithBaseURL("file://"
				+ MyResources.getImgPath(this).getPath() + "/", html,
				"text/html", "UTF-8", "about:blank");
	
		linearLayout.addView(webView_);
		}
	
	/**
	 * ファイルを読み込み、文字列を返す
	 * @param filename
	 * @return 読み込んだ内容（開けなかった場合はnull）
	 */
	private StringBuffer getHtml(String filename) {
		StringBuffer sb = null;
		BufferedReader reader = null;
		
		try {
			// InputStreamReader without a charset decodes with the platform default.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					new File(MyResources.getHtmlPath(this), filename)
			)));
			// sb is created only after the file opens, so a failure to open returns null, while a
			// failure partway through reading returns the text read so far.
			sb = new StringBuffer();
			int c;
			
			while((c = reader.read()) != -1) {
				sb.append((char)c);
			}
		} catch (Exception e) {
			Log.w("MySchedule", e.getMessage());
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is ignored; the content already read is still
					// returned.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		return (sb);
	}
	
	/**
	 * 著者の所属を取得する
	 * 
	 * @param mDB
	 * @param fkTrnEndai
	 * @param shozoku
	 * @return
	 */
	private List<String> getShozoku(SQLiteDatabase mDB, String fkTrnEndai, String shozoku) {
		// Returns the shozoku names in display_order for this endai, or an empty list when nothing
		// matches. Both values are formatted into the SQL text, so shozoku should be a
		// comma-separated list of numbers.
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		
		try {
			String aSql = String.format("SELECT shozoku_name FROM trn_chosha_shozoku WHERE fk_trn_endai = %s AND display_order IN (%s) ORDER BY display_order",fkTrnEndai, shozoku);
			cursor = mDB.rawQuery(aSql, null);
			
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * When a page finishes loading, runs the queued bookmark script and then the read-status
	 * script, clearing each so it runs only once.
	 */
	private class CustomClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// 読み込み完了後にブックマーク・既読状態を反映
			if (script_ != null && !"".equals(script_)) {
				view.loadUrl(script_);
				script_ = "";

				if (ReadStatusScript_ != null && !"".equals(ReadStatusScript_)) {
					view.loadUrl(ReadStatusScript_);
					ReadStatusScript_ = "";
				}
			}
		}
	}
	
	/**
	 * ブックマークの配列をカンマ区切りの文字列にする
	 * 
	 * @return
	 */
	private String getBookmarkParam() {
		// bookmarks_ of {true, false} gives "true, false"; an empty array gives "", so
		// editBookmark is then called with no arguments.
		StringBuffer strBfr = new StringBuffer();
		for (boolean bookmark : bookmarks_) {
			if (strBfr.length() > 0) {
				strBfr.append(", ");
			}
			strBfr.append(bookmark);
		}
		return strBfr.toString();
	}
	
	/**
	 * 最新情報に更新する
	 */
	private void getLatestBookmark() {
		// Re-reads only the bookmark column with the same join and order as showSession, so the
		// rebuilt bookmarks_ and items_ line up with the endai blocks already in the page.
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		Cursor cursor = null;
		
		try {
			cursor = mDB.rawQuery("SELECT trn_bookmark.fk_trn_endai AS bookmark FROM trn_endai LEFT OUTER JOIN trn_bookmark ON trn_endai.pk_trn_endai = trn_bookmark.fk_trn_endai WHERE fk_trn_session = ? ORDER BY pk_trn_endai", new String[]{Integer.toString(sessionId_)});
			int idx = 0;
			bookmarks_ = new boolean[cursor.getCount()];
			items_ = new ArrayList<Integer>();
			
			while(cursor.moveToNext()) {				
				if (cursor.getInt(0) > 0) {
					bookmarks_[idx] = true;
					items_.add(cursor.getInt(0));
				} else {
					bookmarks_[idx] = false;
				}
				idx++;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mDB != null) {
				mDB.close();
			}
		}
	}
	
	/**
	 * インターフェイスクラス
	 */
	class JavaScriptInterface {
		Context context_ = null;
		/**
		 * Maps the row position i of each sikai, as numbered in showSession, to its name before
		 * toDisplayName.
		 */
		private SparseArray<String> SikaiNames_ = null;
		
		JavaScriptInterface(Context context) {
			context_ = context;
			SikaiNames_ = new SparseArray<String>();
		}
		
		public void setSikaiName(int id, String sikaiName) {
			SikaiNames_.put(id, sikaiName);
		}
		
		/**
		 * 会場をPinDropMapActivityで表示
		 * 
		 * @param kaijoNo
		 * @param pkMstNittei
		 */
		public void showKaijo(String kaijoNo, int pkMstNittei) {
			// Intentでピンドロップの画面を表示
			Intent intent = new Intent(SessionInfoActivity.this, PinDropMapActivity.class);
			
			// The page passes kaijoNo as a quoted string, which is parsed here, and pkMstNittei as
			// a number.
			intent.putExtra("no", Integer.parseInt(kaijoNo));
			intent.putExtra("pkMstNittei", pkMstNittei);
			
			startActivity(intent);
		}
		
		public void showEndai(String endaiId) {
			String items = null;
			// items_ is passed on only when the screen was opened from a bookmark; otherwise
			// PasswordChecker gets null.
			if (isFromBookmark_) {
				items = items_.toString();
			}
			PasswordChecker pChecker = new PasswordChecker(SessionInfoActivity.this,endaiId, items);
			pChecker.showPasswordCheckDialog();
		}
		
		/**
		 * 座長のお名前で検索した結果をZachoEnjaActivityに表示
		 * 
		 * @param idx
		 */
		public void searchSessionByZatyo(String idx) {
			// Intentで座長・演者の画面を表示
			Intent intent = new Intent(SessionInfoActivity.this, ZachoEnjaActivity.class);
			// The index comes from the zatyo href as text; if no name was stored for it,
			// SparseArray.get returns null and the "name" extra is null.
			String sikai = SikaiNames_.get(Integer.parseInt(idx));
			
			intent.putExtra("name", sikai);
			startActivity(intent);
		}
		
		public void showChart(String fileName) {
			// No activity starts when ZuhyoActivity.createSessionIntent returns null.
			Intent intent = ZuhyoActivity.createSessionIntent(Context_, fileName);

			if (intent != null) {
				startActivity(intent);
			}
		}

		public void back() {
			finish();
		};
	}
	
	@Override
	public void onResume() {
		Common.outputMemoryLog(this);
		super.onResume();

		// bookmarks_ of {false, true} queues "javascript:editBookmark(false, true);"; on later
		// resumes the page is already loaded, so fresh state is sent at once.
		if (IsFirstCreate_) {
			script_ = String.format("javascript:editBookmark(%s);",	getBookmarkParam());
			ReadStatusScript_ = String.format(EditReadStatusJS_,	Common.getCSVString(ReadStatus_));
			IsFirstCreate_ = false;
		} else {
			// 再表示時は最新の状態に更新する
			// Bookmark情報を取得する
			getLatestBookmark();
			
			webView_.loadUrl(String.format("javascript:editBookmark(%s);", getBookmarkParam()));
			
			// Read status is reloaded for sessionId_ before being formatted into EditReadStatusJS_
			// as editReadStatus's arguments.
			ReadStatus_ = ReadStatus.getEndaiReadStatusInSession(getApplicationContext(), sessionId_);
			
			webView_.loadUrl(String.format(EditReadStatusJS_, Common.getCSVString(ReadStatus_)));
		}
		
		// 設定を取得
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		// マイリス登録ボタン設定
		final Button myListBtn = (Button) findViewById(R.id.mylistbutton);
		boolean isBookmark = Bookmark.isSessionBookmarked(sessionId_, mDB);
		
		// Passes 0 to the button setter when the session is bookmarked and 1 when it is not; the
		// click handler below uses the same values.
		MyResources.setMyListBtnImageText(this, myListBtn, isBookmark ? 0 : 1);
		
		// マイリスボタンの処理
		myListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = helper.getWritableDatabase();
				if (Bookmark.isSessionBookmarked(sessionId_, mDB)) {
					boolean res = Bookmark.resetAllBookmarks(sessionId_, mDB, SessionInfoActivity.this);
					if (res) {
						Common.setRefreshForBookmark(SessionInfoActivity.this);
						Common.setRefreshForProgram(SessionInfoActivity.this);
						
						MyResources.setMyListBtnImageText(SessionInfoActivity.this, myListBtn, 1);
						MyResources.showRegDelToast(Context_, false);
					}
				} else {
					// ダイアログを表示するかどうかで場合分け
					BookmarkCalendarDialog dialog = new BookmarkCalendarDialog(SessionInfoActivity.this);
					// When the dialog is shown, registration is left to
					// getDialogInterfaceOnClickListener, and the page refresh at the end of this
					// handler runs before the user answers.
					if (dialog.shouldShowDialog()) {
						// ダイアログを表示
						dialog.setOnClickListener(getDialogInterfaceOnClickListener());
						dialog.showDialog();
					} else {
						// ダイアログを表示しない場合はそのまま登録
						// セッション全体が200以下になればOK
						if (Bookmark.getCountAfterSetSession(mDB, sessionId_) <= 200) {
							// セッション全体の登録
							boolean res = Bookmark.setAllBookmarks(sessionId_,mDB, SessionInfoActivity.this);
							if (res) {
								Common.setRefreshForBookmark(SessionInfoActivity.this);
								Common.setRefreshForProgram(SessionInfoActivity.this);
								
								MyResources.setMyListBtnImageText(SessionInfoActivity.this, myListBtn, 0);
								MyResources.showRegDelToast(Context_, true);
							}
						} else {
							showMaxAlertDialog();
						}
					}
				}
				
				mDB.close();
				
				// Bookmarks are re-read after the database is closed and sent to the page, so its
				// marks follow the stored state.
				getLatestBookmark();
				webView_.loadUrl(String.format("javascript:editBookmark(%s);",	getBookmarkParam()));
			}
		});
		
		if (mDB != null) {
			helper.close();
		}
		
		//メニューボタンを設定
		final ImageView popBtn = (ImageView)findViewById(R.id.popuplist);
		//メモボタンを設定
		final int imageId = ResourceConverter.convertId(R.drawable.icon_plus);
		popBtn.setImageResource(imageId);
		
		final int tapId = ResourceConverter.convertId(R.drawable.icon_plus_tap); 
		popBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // タッチダウン
						popBtn.setImageResource(tapId);
						break;
					default:
						popBtn.setImageResource(imageId);
						break;
				}
				return false;
			}
		});
		
		popBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MySQLiteOpenHelper helper = null;
				SQLiteDatabase mDB = null;
				
				try {
					helper = new MySQLiteOpenHelper(Context_);
					mDB = helper.getReadableDatabase();
					
					// Popup icon flags: key 1 is set when a memo exists for the session and key 2
					// when a session tag exists, each as 1 or 0.
					boolean isMemo = hasMemo();
					boolean isTag = Tag.isExistSessionTag(Context_, sessionId_);
					SparseIntArray iconList = new SparseIntArray();
					
					iconList.append(1, (isMemo ? 1 : 0));
					iconList.append(2, (isTag ? 1 : 0));
					
					Popup_ = new PopupList(Context_, popBtn, iconList);					Popup_.setClickListener(getPopupListListener());
					
					Popup_.show();
				} finally {
					if (mDB != null) {
						helper.close();
					}
				}
			}
		});
		
		// Rewrites the same size, sets up both buttons again and applies the size to the page on
		// every resume.
		setFontSize(0);
	}
	
	DialogInterface.OnClickListener getDialogInterfaceOnClickListener() {
		// The button id is not examined, so any click from the dialog runs the same registration
		// with the 200 limit, then refreshes the page's bookmarks.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
				SQLiteDatabase mDB = null;
				// The mylist button is looked up again here because this listener is built apart
				// from onResume's local variables.
				Button myListBtn = (Button) findViewById(R.id.mylistbutton);

				try {
					mDB = helper.getWritableDatabase();

					// セッション全体が200以下になればOK
					if (Bookmark.getCountAfterSetSession(mDB, sessionId_)	<= 200) {
						// セッション全体の登録
						boolean res = Bookmark.setAllBookmarks( sessionId_, mDB, SessionInfoActivity.this);
						if (res) {
							Common.setRefreshForBookmark(SessionInfoActivity.this);
							Common.setRefreshForProgram(SessionInfoActivity.this);

							MyResources.setMyListBtnImageText(SessionInfoActivity.this, myListBtn, 0);
							MyResources.showRegDelToast(Context_, true);
						}
					} else {
						showMaxAlertDialog();
					}
				} finally {
					if (mDB != null) {
						helper.close();
					}
				}
				getLatestBookmark();
				webView_.loadUrl(String.format("javascript:editBookmark(%s);",
						getBookmarkParam()));
			}
		};
		return listener;
	}
	
	private boolean isEvaluate(SQLiteDatabase db, String id, String type) {
		Cursor cursor = null;
		try {
			// True when at least one trn_evaluation row with this id and type has status 1.
			cursor = db.rawQuery("SELECT COUNT(*) FROM trn_evaluation WHERE pk_trn_evaluation=? AND type=? AND status=1", new String[]{id, type});
			cursor.moveToFirst();
			
			if (cursor.getInt(0) > 0) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	private PopupListOnItemClickListener getPopupListListener() {
		PopupListOnItemClickListener listener = new PopupListOnItemClickListener() {
		
			// Type codes: 1 opens the memo, 2 the tag list and 4 the evaluation screen; any other
			// type does nothing.
			public void onItemClick(int type, int choice) {
				final int MEMO = 1;
				final int TAG = 2;
				final int EVAL = 4;
				Cursor cursor = null;
				
				switch (type) {
					case MEMO:{
						//ヘルパーを取得
						MySQLiteOpenHelper noteHelper = new MySQLiteOpenHelper(Context_);
						String title = "";
						
						try {
							SQLiteDatabase noteDB = noteHelper.getReadableDatabase();
							//タイトルを取得
							cursor = noteDB.query("trn_session", new String[]{"session_name", "kyosaisha_name"}, "pk_trn_session = ?", new String[]{String.valueOf(sessionId_)} , null, null, null);
							cursor.moveToNext();
							title = Common.toSessionNameWithKyosai(getResources(), cursor.getString(0), cursor.getString(1));
						} finally {
							if (cursor != null) {
								cursor.close();
							}
							if (noteHelper != null) {
								noteHelper.close();
							}
						}
						//メモを表示
						Intent noteIntent = new Intent(SessionInfoActivity.this, MemoActivity.class);
						noteIntent.putExtra("memoId", String.valueOf(sessionId_));
						// Type "1" together with the session id as memoId matches the key that
						// hasMemo counts.
						noteIntent.putExtra("type", String.valueOf(1));
						noteIntent.putExtra("title", title);
						startActivity(noteIntent);
						break;
					}
					case TAG:{
						// タグ
						Intent tagIntent = TagCheckListActivity.createIntent(Context_, sessionId_, 1, "");
						if (tagIntent != null) {
							startActivity(tagIntent);
						}
						
						break;
					}
					case EVAL: {
						// 評価
						Intent intent = new Intent(SessionInfoActivity.this, EvaluateActivity.class);
						intent.putExtra("id", Integer.toString(sessionId_));
						intent.putExtra("type", Integer.toString(1));
						startActivity(intent);
						break;
					}
				}
			}
		};
		
		return listener;
	}
	
	@Override
	public void onPause() {
		Common.gcForLowSpec();
		super.onPause();
		// Dismisses a popup that is still showing, so it does not stay over a paused screen.
		if (Popup_ != null && Popup_.isShowing()) {
			Popup_.dismiss();
		}
	}
	
	private boolean hasMemo() {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		// Counts trn_memo rows with this session id and type 1, the same key MemoActivity receives
		// from the memo menu item.
		Cursor cursor = mDB.rawQuery("SELECT COUNT(*) FROM trn_memo WHERE pk_trn_memo = ? AND type = ?", new String[]{String.valueOf(sessionId_), String.valueOf(1)});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		mDB.close();
		return count > 0 ? true : false;
	}
	
	/**
	 * 文字サイズを変更する
	 * @param point フォントサイズ（+は大きく、−は小さく）
	 */
	private void setFontSize(int point) {
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		SQLiteDatabase mDB = helper.getReadableDatabase();
		
		String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
	
		Cursor cursor = mDB.rawQuery(sql, new String[] {});
		cursor.moveToFirst();
		
		Integer fontSize = cursor.getInt(0);
		cursor.close();
		
		// The point is added with no clamp; the 12–20 bounds hold only because the buttons are
		// disabled at each end. For example, 18 + 2 gives 20, which disables grow and keeps shrink
		// enabled.
		fontSize = fontSize + point;
		ContentValues values = new ContentValues();
		
		values.put("font_size", fontSize);
		mDB.update("sys_settei", values, "pk_sys_settei=3", null);
		
		if (fontSize > 12) {
			smallBtn_.setEnabled(true);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
			
			smallBtn_.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: // タッチダウン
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
					// Shows the pressed image before the recursive call, which sets the button
					// images again for the new size.
					smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
					setFontSize(-2);
				}
			});
		} else {
			smallBtn_.setEnabled(false);
			smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
		}
			
		if (fontSize < 20) {
			largeBtn_.setEnabled(true);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
			
			largeBtn_.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: // タッチダウン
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
					setFontSize(+2);
				}
			});
		} else {
			largeBtn_.setEnabled(false);
			largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
		}
		
		mDB.close();
		
		// The page's body font size is set in px from MyFontSize.getFontSize after the new value
		// has been saved.
		MyFontSize.saveFontSize(getApplicationContext(), fontSize);
		String jscript = String.format("javascript:document.body.style.fontSize=%s + 'px'", Integer.toString(MyFontSize.getFontSize(getApplicationContext())));
		webView_.loadUrl(jscript); 
	}
	private void showMaxAlertDialog() {
		// ダイアログ設定
		String title = getString(ResourceConverter.convertId(R.string.ja_bookmarkOffTitle)); // OFFにする操作の時のタイトル
		// The message is formatted with 200, the same limit that the registration checks compare
		// against.
		String message = getString(ResourceConverter.convertId(R.string.ja_maxBookmarks), 200); // メッセージ
		Common.showDialog(this, title, message);
	}
}
