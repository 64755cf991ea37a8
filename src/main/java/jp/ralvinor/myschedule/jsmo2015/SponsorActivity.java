/*
 * Shows one sponsor's details in a WebView built from an HTML template, and lets the user step
 * through the sponsors and change the text size. onCreate sets up the font buttons from the stored
 * size. It also fills sponsors_ with the keys of sponsors that have a sponsor class, in display
 * order. onResume then calls showContent, which reads the row for id_, fills the template's
 * placeholders and installs the WebView. Prev/next clicks change id_ and call showContent again,
 * while the font buttons go through setFontSize, which updates the database row, preferences and
 * the live page. Links in the page call back into JavaScriptInterface to open session or exhibitor
 * screens.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * スポンサー情報を表示する
 */
public class SponsorActivity extends Activity {
	/** スポンサーID */
	private int id_;
	/** 前ページボタン */
	private ImageView prePageButton_;
	/** 次ページボタン */
	private ImageView nextPageButton_;
	/** 文字サイズ縮小ボタン */
	private ImageView smallButton_;
	/** 文字サイズ拡大ボタン */
	private ImageView largeButton_;
	/** スポンサーの数が複数の場合に前・次で切り替えるためスポンサーIDを保持する */
	private ArrayList<Integer> sponsors_;

	/** HTMLを出力するためWebViewを保持する */
	private WebView webView_;
	/** 2回目以降の表示ではWebViewを再生成するため */
	private int status_ = 0;

	/**
	 * Sets up the title, buttons and sponsor list only; the page itself is drawn later by
	 * showContent from onResume, so id_ and sponsors_ must be ready by the end of this method.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor);

        //Preferenceから選択言語の取得
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());
        //タイトル設定(選択言語適用のため)
        ((TextView)findViewById(R.id.TextView01)).setText(getString(ResourceConverter.convertId(R.string.ja_sponsorInfo)));

        // Created here so the first showContent call can use it directly; later calls swap in a
        // new instance (see status_).
        webView_ = new WebView(this);

        prePageButton_ = (ImageView) findViewById(R.id.prepage);
        nextPageButton_ = (ImageView) findViewById(R.id.nextpage);
    	smallButton_ = (ImageView) findViewById(R.id.small);
        largeButton_ = (ImageView) findViewById(R.id.large);
        ImageView homeBtn = (ImageView) findViewById(R.id.home);

        // Swaps to the pressed image on ACTION_DOWN and back to the normal image for every other
        // action; returning false lets the click listener still receive the tap.
        homeBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home_tap));
					break;
				default:
					homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home));
					break;
				}
				return false;
			}
        });
        homeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(SponsorActivity.this, MainActivity.class);
            	// 指定のActivityより上にあるActivityをスタックから削除する
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	// 起動時の更新処理を実行しない
                intent.putExtra("noUpdate", true);
            	SponsorActivity.this.startActivity(intent);
            }
        });

        // Without an "id" extra, id_ keeps its default of 0.
        Bundle extras = getIntent().getExtras();
        if (extras !=null) {
            id_ = extras.getInt("id");
        }

        // データベースオープン
    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
    	SQLiteDatabase mDB = helper.getReadableDatabase();
    	// SELECT
        String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
        // Row 3 of sys_settei holds the font size; setFontSize reads and writes the same row.
        Cursor cursor = mDB.rawQuery(sql, new String[]{});

        cursor.moveToFirst(); // 1件目に移動
        Integer fontSize = cursor.getInt(0);
        cursor.close();

        // Shrink is offered only above 12 and enlarge only below 20. With the steps of 2 used
        // below, a starting size of 14 enables both, and one shrink to 12 greys out the shrink
        // button.
        if (fontSize > 12) {
        	smallButton_.setEnabled(true);
    		smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
        	// 文字縮小ボタンのクリックイベント
            smallButton_.setOnTouchListener(new OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
    					break;
    				default:
    					smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
    					break;
    				}
    				return false;
    			}
            });
            smallButton_.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	// Each click changes the stored size by 2 points; setFontSize then rebuilds
                	// both buttons' listeners for the new size.
                	setFontSize(-2);
                }
            });
        } else {
        	smallButton_.setEnabled(false);
        	smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
        }

        if (fontSize < 20) {
        	largeButton_.setEnabled(true);
        	largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
        	// 文字拡大ボタンのクリックイベント
            largeButton_.setOnTouchListener(new OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
    					break;
    				default:
    					largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
    					break;
    				}
    				return false;
    			}
            });
            largeButton_.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	setFontSize(2);
                }
            });
        } else {
        	largeButton_.setEnabled(false);
        	largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
        }

        // The inner join keeps only sponsors whose class exists in mst_sponsor_class; the order of
        // this list defines prev/next navigation in showContent.
        sponsors_ = new ArrayList<Integer>();
		StringBuffer sqlBfr = new StringBuffer();
		sqlBfr.append("SELECT trn_sponsor.pk_trn_sponsor ");
		sqlBfr.append("FROM trn_sponsor ");
		sqlBfr.append("INNER JOIN mst_sponsor_class ON trn_sponsor.fk_mst_sponsor_class = mst_sponsor_class.pk_mst_sponsor_class ");
		sqlBfr.append("ORDER BY ");
		// 並び順 0:区分順, 1:ふりがな順
		switch (0) {
		case 0:
			sqlBfr.append("mst_sponsor_class.display_order, UPPER(trn_sponsor.furigana)");
			break;
		case 1:
			sqlBfr.append("UPPER(trn_sponsor.furigana)");
			break;
		}
        cursor = mDB.rawQuery(sqlBfr.toString(), null);
        while (cursor.moveToNext()) {
        	sponsors_.add(cursor.getInt(0));
        }
        cursor.close();
        // Closed here because every later method opens its own handle.
        mDB.close();
    }

    /**
     * Runs after onCreate and on every return to this screen, so the page is rebuilt each time and
     * picks up the current font size from MyFontSize.
     */
    @Override
	public void onResume() {
		super.onResume();

		showContent();
	}

	/**
	 * コンテンツの表示
	 */
	private void showContent() {
		//データベースオープン
    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
    	// This one handle serves the sponsor query, the session-name lookups during template
    	// filling, and is closed only after those.
    	SQLiteDatabase mDB = helper.getReadableDatabase();
    	Cursor cursor = null;
		String sponsorName = null;
		String logo = null;
		String webSite = null;
		String description = null;
		String sessionNo = null;
		String company = null;
		// Stays 0 unless the query returns an exhibitor key; it is used only when company is
		// non-blank.
		int fkTrnExhibitor = 0;

		try {
	    	// SELECT
	        cursor = mDB.rawQuery("SELECT trn_sponsor.sponsor_name, trn_sponsor.logo, trn_sponsor.web_site, trn_sponsor.description, trn_sponsor.session_no, trn_exhibitor.company, trn_sponsor.fk_trn_exhibitor " +
								"FROM trn_sponsor " +
								"INNER JOIN mst_sponsor_class ON trn_sponsor.fk_mst_sponsor_class = mst_sponsor_class.pk_mst_sponsor_class " +
								"LEFT OUTER JOIN trn_exhibitor ON trn_sponsor.fk_trn_exhibitor = trn_exhibitor.pk_trn_exhibitor " +
								"WHERE trn_sponsor.pk_trn_sponsor = ?", new String[]{Integer.toString(id_)});

	        // The row is keyed by id_, which is expected to be one of the sponsor keys; the LEFT
	        // OUTER JOIN leaves company null when the sponsor has no exhibitor.
	        cursor.moveToFirst(); // 1件目に移動
	        sponsorName = cursor.getString(0);
	        logo = cursor.getString(1);
	        webSite = cursor.getString(2);
	        description = cursor.getString(3);
	        sessionNo = cursor.getString(4);
	        company = cursor.getString(5);
	        fkTrnExhibitor = cursor.getInt(6);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		String[] sessionNos = null;
		// session_no holds a comma-separated list, e.g. "A1,B2" gives {"A1","B2"}; null or empty
		// gives no sessions. split does not trim, so spaces around commas stay part of each
		// number.
		if (sessionNo == null || "".equals(sessionNo)) {
			sessionNos = new String[0];
		} else {
			sessionNos = sessionNo.split(",");
		}
        // スポンサーが複数件の場合、前へ・次へボタンを表示する
        if (sponsors_.size() > 1) {
        	boolean hasPrev = false;
        	boolean hasNext = false;

        	// The position of the shown sponsor decides which buttons work: in a list of 3, index
        	// 0 enables only next, 1 enables both, 2 enables only prev. With one sponsor or none
        	// this block is skipped and the buttons keep their layout state.
        	int idIndex = sponsors_.indexOf(id_);
        	if (idIndex == 0) {
        		hasNext = true;
        	} else if (idIndex < sponsors_.size() - 1) {
        		hasPrev = true;
        		hasNext = true;
        	} else {
        		hasPrev = true;
        	}

        	if (hasPrev) {
            	prePageButton_.setEnabled(true);
            	prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev));
                // 前へボタンのクリックイベント
            	prePageButton_.setOnTouchListener(new OnTouchListener() {
        			public boolean onTouch(View v, MotionEvent event) {
        				switch(event.getAction()) {
        				case MotionEvent.ACTION_DOWN:
        					prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev_tap));
        					break;
        				default:
        					prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev));
        					break;
        				}
        				return false;
        			}
                });
                // The neighbour's key is stored as a tag keyed by a string resource id, so the
                // click handler reads it from the view instead of capturing idIndex; clicking sets
                // id_ and redraws the page.
                prePageButton_.setTag(ResourceConverter.convertId(R.string.ja_tag1), sponsors_.get(idIndex - 1));
                prePageButton_.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                    	id_ = (Integer)v.getTag(ResourceConverter.convertId(R.string.ja_tag1));
                    	showContent();
                    }
                });
        	} else {
            	prePageButton_.setEnabled(false);
            	prePageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_prev_gray));
        	}

        	if (hasNext) {
            	nextPageButton_.setEnabled(true);
            	nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next));
                // 次へボタンのクリックイベント
            	nextPageButton_.setOnTouchListener(new OnTouchListener() {
        			public boolean onTouch(View v, MotionEvent event) {
        				switch(event.getAction()) {
        				case MotionEvent.ACTION_DOWN:
        					nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next_tap));
        					break;
        				default:
        					nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next));
        					break;
        				}
        				return false;
        			}
                });

            	// Same pattern as prev, pointing at the following sponsor in the list.
            	nextPageButton_.setTag(ResourceConverter.convertId(R.string.ja_tag1), sponsors_.get(idIndex + 1));
                nextPageButton_.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                    	id_ = (Integer)v.getTag(ResourceConverter.convertId(R.string.ja_tag1));
                    	showContent();
                    }
                });
        	} else {
            	nextPageButton_.setEnabled(false);
            	nextPageButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_next_gray));
        	}
        }

        // WebView配置用Layout取得
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

        StringBuffer sb = null;
        BufferedReader br = null;
		try {
			// Reads the template one char at a time through a reader using the platform default
			// charset. If opening fails, sb stays null and an empty page is loaded; a failure
			// mid-read keeps the text read so far.
			br = new BufferedReader( new InputStreamReader( new FileInputStream( new File(MyResources.getHtmlPath(this), "sponsors.html"))));
			sb = new StringBuffer();
			int c;
			while ((c = br.read()) != -1) {
				sb.append((char)c);
			}
		} catch (Exception e) {
			Log.w("MySchedule", e.getMessage());
		} finally {
			try {
				if(br != null) {br.close();}
			} catch (IOException e) {
				Log.w("MySchedule", e.getMessage());
			}
		}

		String html = "";
		if (sb != null) {
			html = sb.toString();

            // Each placeholder is filled by String.replace, which replaces every occurrence
            // literally.
            String fontSizeString = Integer.toString(MyFontSize.getFontSize(getApplicationContext()));
            html = html.replace("{FONTSIZE}", fontSizeString);

			//ネット接続確認
			if (Common.isConnected(this)) {
				// Lets the template's script know whether the device is online, as 1 or 0.
				html = html.replace("{INTERNET_CONNECT}", "1");
			} else {
				html = html.replace("{INTERNET_CONNECT}", "0");
			}

			// The blank check strips ASCII spaces and full-width spaces, so a value of only spaces
			// counts as empty. The logo URL is the localized prefix string followed by the file
			// name, HTML-encoded because it goes into the markup.
			if (logo == null || logo.replaceAll(" ", "").replaceAll("　", "").equals("")) {
				html = html.replace("{LOGOURL}", "");
			} else {
				html = html.replace("{LOGOURL}", TextUtils.htmlEncode(getString(ResourceConverter.convertId(R.string.ja_sponsorLogoUrl)) + logo));
			}

	        if (sponsorName != null) {
	        	html = html.replace("{COMPANYNAME}", TextUtils.htmlEncode(sponsorName));
	        } else {
	        	html = html.replace("{COMPANYNAME}", "");
	        }

			if (webSite == null || webSite.replaceAll(" ", "").replaceAll("　", "").equals("")) {
				// replaceAll takes a regex here, so the site text is passed through
				// Matcher.quoteReplacement to keep any $ or backslash literal.
				html = html.replaceAll("\\{WEBSITE\\}", "");
			} else {
				html = html.replaceAll("\\{WEBSITE\\}", Matcher.quoteReplacement(TextUtils.htmlEncode(webSite)));
			}

			if (description == null || description.replaceAll(" ", "").replaceAll("　", "").equals("")) {
				html = html.replace("{CONTENT}", "");
			} else {
				// description is inserted without encoding, so its markup is rendered as HTML.
				html = html.replace("{CONTENT}", description);
			}

			if (sessionNos.length > 0) {
				for (int i = 1; i <= sessionNos.length; i++) {
					String sessionName = getSessionName(sessionNos[i - 1], mDB);
					if (sessionName != null && !"".equals(sessionName)) {
						html = html.replace("{SESSION" + i + "}", TextUtils.htmlEncode(sessionName));
			        	// The number is escaped for a single-quoted JavaScript string, then
			        	// HTML-encoded because the call sits inside a double-quoted href; e.g. A1
			        	// becomes javascript:Android.showSessionBySessionNo('A1').
			        	html = html.replace("href=\"session://" + i + "\"", "href=\"javascript:Android.showSessionBySessionNo('" + TextUtils.htmlEncode(escapeJsString(sessionNos[i - 1])) + "')\"");
					}
				}
	        }
			// Clears any {SESSIONn} still left, such as slots beyond this sponsor's session count.
			// The pattern does not cross line breaks but is greedy within a line, matching from
			// the first {SESSION to the last } on that line.
			html = html.replaceAll("\\{SESSION.*\\}", "");

			if (company == null || company.replaceAll(" ", "").replaceAll("　", "").equals("")) {
				html = html.replace("{EXHIBITION1}", "");
			} else {
				html = html.replace("{EXHIBITION1}", TextUtils.htmlEncode(company));
	        	// fkTrnExhibitor comes from the same row as company; the link opens the exhibitor
	        	// through JavaScriptInterface.showExhibitor.
	        	html = html.replace("href=\"exhibition://1\"", "href=\"javascript:Android.showExhibitor(" + fkTrnExhibitor + ")\"");
			}
		}

        // Closed only now because getSessionName above reuses this handle.
        mDB.close();

        // status_ only moves from 0 to 1. The first display reuses the onCreate WebView, and every
        // later one (prev/next, onResume) removes and destroys the old view and adds a fresh one.
        if (status_ == 0) {
        	// 1回目はonCreateで生成したWebViewをそのまま使う
        	status_++;
        } else {
        	// WebView削除
        	linearLayout.removeView(webView_);
        	webView_.destroy();
        	webView_ = new WebView(this);
        }

        webView_.setVerticalScrollbarOverlay(true);
        // JavaScript must be on for the template's script, the javascript: links and the font-size
        // call made by setFontSize.
        webView_.getSettings().setJavaScriptEnabled(true);
        // Registered as Android to match the links written above. The page is then loaded with the
        // image folder as base URL, so relative image paths in the template resolve there.
        webView_.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // HTML読み込み
        webView_.loadDataWithBaseURL("file://" + MyResources.getImgPath(this).getPath() + "/", html, "text/html", "UTF-8", "about:blank");

        // WebView配置
        linearLayout.addView(webView_);
	}

	/**
	 * Backslash is escaped first so the backslashes added for quotes and line breaks are not
	 * doubled; < and > become \x3c and \x3e so the value cannot close a script tag. Example:
	 * O'Neil becomes O\'Neil.
	 */
	private static String escapeJsString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c").replace(">", "\\x3e");
	}

	/**
	 * Returns the name of the first session with this number, or null when none matches; the
	 * caller owns and closes mDB.
	 */
	private String getSessionName(String sessionNo, SQLiteDatabase mDB) {
		Cursor cursor = null;
		try {
			cursor = mDB.rawQuery("SELECT session_name FROM trn_session WHERE session_no = ?", new String[] {sessionNo});
		    if (!cursor.moveToNext()) {
		    	return null;
		    }
	        return cursor.getString(0);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    /**
     * 文字サイズを変更し、ボタンの状態と表示中のWebViewに反映する
     */
    private void setFontSize(int point) {
    	//Database Open
    	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
    	// Reads the current size from the same sys_settei row as onCreate, adds point and writes
    	// it back; the 12 and 20 limits are kept only by which buttons are enabled.
    	SQLiteDatabase mDB = helper.getReadableDatabase();
        // SELECT
        String sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
        Cursor cursor = mDB.rawQuery(sql, new String[]{});

        cursor.moveToFirst(); // 1件目に移動
        Integer fontSize = cursor.getInt(0);
        cursor.close();

        Integer newFontSize = fontSize + point;

        //Update
        ContentValues values = new ContentValues();
        values.put("font_size", newFontSize);
        mDB.update("sys_settei", values, "pk_sys_settei=3", null);

        // The button setup mirrors onCreate, but the click handlers here also show the pressed
        // image before calling this method again.
        if (newFontSize > 12) {
        	smallButton_.setEnabled(true);
        	smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
        	// 文字縮小ボタンのクリックイベント
            smallButton_.setOnTouchListener(new OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
    					break;
    				default:
    					smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
    					break;
    				}
    				return false;
    			}
            });
            smallButton_.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
                	setFontSize(-2);
                }
            });
        } else {
        	smallButton_.setEnabled(false);
        	smallButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
        }

        if (newFontSize < 20) {
        	largeButton_.setEnabled(true);
        	largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
        	// 文字拡大ボタンのクリックイベント
            largeButton_.setOnTouchListener(new OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
    					break;
    				default:
    					largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
    					break;
    				}
    				return false;
    			}
            });
            largeButton_.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
                	setFontSize(2);
                }
            });
        } else {
        	largeButton_.setEnabled(false);
        	largeButton_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
        }

        // Closed before the preference save, which does not use the database.
        mDB.close();

        // SharedPreferenceに保持
        MyFontSize.saveFontSize(getApplicationContext(), newFontSize);

        // The body size is set from the value read back from MyFontSize just after saving, so the
        // live page changes without reloading the template.
        String jscript = String.format("javascript:document.body.style.fontSize=%s + 'px'", Integer.toString(MyFontSize.getFontSize(getApplicationContext())));

        // WebViewに表示されているスポンサー情報の文字サイズを変更
        webView_.loadUrl(jscript);
    }

	/**
	 * Methods called from page script under the name Android; each starts a new activity from
	 * SponsorActivity.
	 */
	class JavaScriptInterface {

        Context context_;

        JavaScriptInterface(Context context) {
            context_ = context;
        }

        /**
         * Looks up the session's primary key by its number and passes it as a string under the
         * extra "text". It opens its own handle because showContent's is already closed.
         */
        public void showSessionBySessionNo(String sessionNo) {
        	//Database Open
        	MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        	SQLiteDatabase mDB = helper.getReadableDatabase();
            // SELECT
            String sql = "SELECT pk_trn_session FROM trn_session WHERE session_no = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[] {sessionNo});

            cursor.moveToFirst(); // 1件目に移動
            String sessionId = cursor.getString(0);
            cursor.close();
            mDB.close();

            Intent intent = new Intent(SponsorActivity.this, SessionInfoActivity.class);
            intent.putExtra("text", sessionId);
            SponsorActivity.this.startActivity(intent);
        }

        /**
         * Passes the exhibitor key as an int extra named id.
         */
        public void showExhibitor(int pkTrnExhibitor) {
        	Intent intent = new Intent(SponsorActivity.this, TenjiActivity.class);
        	intent.putExtra("id", pkTrnExhibitor);
        	SponsorActivity.this.startActivity(intent);
        }
    }
}
