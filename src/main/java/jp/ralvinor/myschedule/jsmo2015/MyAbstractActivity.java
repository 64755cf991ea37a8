/*
 * Shows the personal abstracts web page inside a WebView, or a message that a network connection
 * is needed when the device is offline. Links that carry a gakkai_id query parameter are stopped
 * and send the user to a password dialog through GakkaiPasswordChecker. Once the password is
 * accepted, the callback reloads the page and downloads the stored URL with FileDownloadAsyncTask.
 * After each non-PDF page loads, injected JavaScript fills in the bookmarked abstract numbers, or
 * greys out the PDF link when no bookmark has passed the password. Url_, webView_, DownloadTask_
 * and Dialog_ carry state between these callbacks and are released in onDestroy.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.ralvinor.myschedule.asynctask.FileDownloadAsyncTask;
import jp.ralvinor.myschedule.jsmo2015.util.AlertDialogOnPasswordListener;
import jp.ralvinor.myschedule.jsmo2015.util.GakkaiPasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * MyAbstract Activity
 *
 * 
 */
public class MyAbstractActivity extends Activity
implements AlertDialogOnPasswordListener
{
	private Context Context_ = null;
	/**
	 * Holds only the most recent download task, so onDestroy cancels only that one.
	 */
	private FileDownloadAsyncTask DownloadTask_ = null;
	/**
	 * Set for every URL the WebView tries to open. onDialogPasswordPassed later downloads whatever
	 * URL was saved here last.
	 */
	private String Url_ = null;
	/**
	 * Two markers returned by getGakkaiId: MAX_VALUE means the URL has no gakkai_id parameter, and
	 * -1 means the value could not be read.
	 */
	private final int NO_GAKKAI_QUERY = Integer.MAX_VALUE;
	private final int ERROR = -1;
	private AlertDialog Dialog_ = null;
	private WebView webView_ = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.my_abstract_view);
        
        Context_ = getApplicationContext();
        
        ResourceConverter.setLanguageFromPreferences(Context_);
        String title = this.getString(ResourceConverter.convertId(R.string.ja_myAbstracts));
        setHeader(this, title);
        setContents();
    }
    
    @Override
    protected void onDestroy() {
    	// Cancels a running download and closes any open network dialog, so that neither outlives
    	// the activity.
    	if (DownloadTask_ != null) {
    		DownloadTask_.cancellAll();
    	}
    	if (Dialog_ != null) {
    		if (Dialog_.isShowing()) {
    			Dialog_.dismiss();
    		}
    	}
        super.onDestroy();
    }
    
    /**
     * Returns null for a null context rather than building an intent.
     */
    public static Intent createIntent(Context context) {
    	return context == null ? null :
    		new Intent(context, MyAbstractActivity.class);
    }
    
    private void setHeader(Activity activity, String title) {
        ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
        MyResources.setHomeIconClick(activity, leftBtn);
        TextView centerTxt = (TextView)findViewById(R.id.headertitle);
        centerTxt.setText(title);
        ImageView rightBtn = (ImageView)findViewById(R.id.headerrighticon);
        // The right header icon is hidden but still takes up its space.
        rightBtn.setVisibility(ImageView.INVISIBLE);
    }

    private void setContents() {
    	// The connection is checked only once, when the activity is created. When offline, a
    	// centered message replaces the WebView, and webView_ stays null.
    	if (! Common.isConnected(this)) {
        	TextView tView = new TextView(this);
            tView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tView.setGravity(Gravity.CENTER);
            tView.setTextColor(Color.BLACK);
            tView.setText(ResourceConverter.convertId(R.string.ja_myAbstractsNeedInternet));
            LinearLayout base = (LinearLayout)findViewById(R.id.myAbstractContents);
            base.addView(tView);    	
    	} else {
    		final WebView webView = new WebView(this);
            webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    		webView.setVerticalScrollbarOverlay(true);
            // JavaScript is enabled because onPageFinished injects a javascript: URL.
            webView.getSettings().setJavaScriptEnabled(true);

            //ダウンロード開始時に再読込してダウンロード
            webView.setDownloadListener(new DownloadListener() {
                 @Override
                 public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength){
                     // When the page starts a download, the WebView reloads and the file is
                     // fetched by the app's own task instead of by the WebView.
                     webView.reload();
                
                	downloadMyAbstract(url);
                }
            });
            
            webView.setWebViewClient(new WebViewClient() {
            	// URL読込時のオーバーライド(上位処理設定)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	// The URL is saved before any checks, so the password callback can later
                	// download it.
                	MyAbstractActivity.this.Url_ = url;
                	if (url.startsWith("http") || url.startsWith("https")) {
                		// A URL with a valid gakkai_id opens the password dialog, and returning
                		// true stops the WebView from loading it. Any other URL returns false, so
                		// the WebView loads it as usual.
                		int id = getGakkaiId(url);
                		if (id != ERROR  &&  id != NO_GAKKAI_QUERY) {
                    		GakkaiPasswordChecker pChecker = new GakkaiPasswordChecker(MyAbstractActivity.this, id);
                    		pChecker.setDialogInterfaceOnClickListener(MyAbstractActivity.this);
                    		pChecker.showPasswordCheckDialog();
                    		return true;
                		}
                	}
                    return false;
                }

            	// ページ読込完了時のオーバーライド
                @Override
                public void onPageFinished(WebView view, String url) {
                	// The script is not run after PDF URLs load, and it is skipped when it comes
                	// back null or empty.
                	if (!MyResources.isPdf(url)) {
                    	String jscript = getJScriptOfBookmarkedEndais();
                    	if (jscript != null && jscript.length() != 0) {
                    		view.loadUrl(jscript);
                    	}
                	}
                }
            });

            String myabstractUrl = this.getString(ResourceConverter.convertId(R.string.ja_myAbstractsUrl));
            webView.loadUrl(myabstractUrl);
                        
            LinearLayout base = (LinearLayout)findViewById(R.id.myAbstractContents);
            base.addView(webView);
            
            this.webView_ = webView;
    	}
    }
    
    // URLの?以降から学会Idを取り出す
    private int getGakkaiId(String url) {
    	// Examples: "...?gakkai_id=12" gives 12; a URL with no such parameter gives MAX_VALUE;
    	// "gakkai_id=abc" gives -1. A URI that Uri.getQueryParameter cannot query throws
    	// UnsupportedOperationException, which leaves the starting value -1.
    	int id = ERROR;
		try {
			Uri uri = Uri.parse(url);
			String param = uri.getQueryParameter("gakkai_id");
		    id = (param == null ?
		    		NO_GAKKAI_QUERY : Integer.parseInt(param));
		} catch (UnsupportedOperationException e) {
		} catch (NumberFormatException e) {
			id = ERROR;
		}
		return id;
    }

    private void downloadMyAbstract(String url) {
    	// The connection is checked again at download time, and a dialog is shown instead when
    	// offline.
    	if ( Common.isConnected(Context_) ) {
			DownloadTask_ = new FileDownloadAsyncTask(this);
			DownloadTask_.execute(url);
		}
		else {
			showNetworkDisconnectDialog();
		}
    }
    
    private String getJScriptOfBookmarkedEndais() {
    	// ブックマーク済み演題を設定するJavaScript作成
    	String jscript = "javascript:function setBookmarkedEndais(){"
    					+ "document.getElementById(\"selectedProgIds\").value=\"%s\";";
		String endaiNos = "";
    	// When no bookmark has passed the password, the field is set to the empty string. The
    	// extra script then hides the element with id "pdflinkenable" and shows "pdflinkdisable"
    	// by swapping block and none in their style attributes.
    	if (Bookmark.getCountPasswordPassed(Context_) > 0) {
    		int[] nos = Bookmark.getEndaisPasswordPassed(Context_);
    		if (nos != null && nos.length != 0) {
    			endaiNos = Common.getUnderSepString(nos);
    			endaiNos = (endaiNos == null ? "" : endaiNos);
    		}
    	} else {
    		// PDFダウンロード不可の表示(グレーアウト)にする
    		jscript +=
    			"var myabstract=document.getElementById(\"pdflinkenable\");"
    			+"var myabdisp=myabstract.getAttribute(\"style\").replace(\"block\",\"none\");"
    			+"myabstract.setAttribute(\"style\",myabdisp);"
    			+"var grayout=document.getElementById(\"pdflinkdisable\");"
    			+"var grayoutdisp=grayout.getAttribute(\"style\").replace(\"none\",\"block\");"
    			+"grayout.setAttribute(\"style\",grayoutdisp);"
    			;
    	}
    	// Closes the function and calls it at once, so the whole string runs as one javascript:
    	// URL.
    	jscript += "}setBookmarkedEndais();";
     	return String.format(jscript, endaiNos);
    	
    }
    
    private void showNetworkDisconnectDialog() {
    	String title = this.getString(ResourceConverter.convertId(R.string.ja_errorTitle));
    	String message = this.getString(ResourceConverter.convertId(R.string.ja_noConnectNetwork));
    	// The dialog is kept so that onDestroy can close it.
    	Dialog_ = Common.showAlertDialog(this, title, message);
    }

    @Override
   	public void onDialogPasswordPassed() {
   		// 学会パスワードが一致した時
    	if (this.webView_ != null) {
    		// Reloads the page when a WebView exists, then downloads the URL that was stopped in
    		// shouldOverrideUrlLoading.
    		this.webView_.reload();
    	}
   		downloadMyAbstract(Url_);
   	}

	@Override
	public void onDialogPasswordInvalid() {
		// 学会パスワードが一致しない時(無効扱い)
	}

	@Override
	public void onDialogNegativeClick() {
		// ダイアログ(閉じる)クリック時
	}
}
