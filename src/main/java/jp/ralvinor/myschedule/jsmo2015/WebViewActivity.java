/*
 * Shows the local HTML file named by the "file" extra in a WebView, with the "title" extra in the
 * header. onCreate reads the file from the HTML directory, fills placeholders from strings and the
 * database, routes access-page links through the "Android" JavaScript bridge, and loads the page
 * with the image directory as its base. Link taps are sent by shouldOverrideUrlLoading to a PDF
 * viewer after copying the file to external storage, to an image screen, the dialer, a browser, a
 * maps app or a mail app. The font size is kept both in sys_settei row 3 and in shared settings.
 * setFontSize, run from onResume and from the two size buttons, updates both of these and the
 * page.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 汎用のＷｅｂＶｉｅｗ用アクティビティ
 */
public class WebViewActivity extends Activity {

  // ログ出力用のタグ
  private static final String LOG_TAG = WebViewActivity.class.getSimpleName();
  /**
   * Created in onCreate and also driven by setFontSize, which runs from onResume after onCreate
   * has finished.
   */
  private WebView webView_;
  // フォントサイズ調整用　大/小ボタン
  private ImageView largeBtn_, smallBtn_;
  // テーブルにURLが記載されている地図機能を使用するかどうかの独自フラグ
  private static final boolean IS_RELATE_WEB = true;

  /**
   * onCreate()
   * @param savedInstanceState
   * @return なし
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.general_info);

    ResourceConverter.setLanguageFromPreferences(getApplicationContext());
    
    // Font size buttons; setFontSize enables or greys them and attaches their listeners.
    smallBtn_ = (ImageView) findViewById(R.id.small);
    largeBtn_ = (ImageView) findViewById(R.id.large);

    String title = "";
    String file_name = "";
    // タイトルとファイル名をパラメータ指定で取得
    Bundle extras = getIntent().getExtras();
    // Without extras, the title and file name stay empty. An empty name resolves to the HTML
    // directory itself, which resolveInHtmlDir rejects, so the page body ends up empty.
    if(extras != null){
      title = extras.getString("title");
      file_name = extras.getString("file");
    }
    setHeader(title);
  
    BufferedReader in = null;
    StringBuffer sb = null;

    try {
      // htmlファイルの内容をそのまま読み込む
      in = new BufferedReader(new InputStreamReader(new FileInputStream(resolveInHtmlDir(new File(String.valueOf(MyResources.getHtmlPath(this))), file_name))));
      sb = new StringBuffer();
      int c;
      while ((c = in.read()) != -1) {
        sb.append((char) c);
      }
    } catch(Exception e) {
      if (e != null) {
        Log.w("MySchedule", e);
      }
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch(IOException e) {
          if (e != null) {
            Log.w("MySchedule", e.getMessage());
          }
        }
      }
    }
  
    String html = (sb != null) ? sb.toString() : "";

    // Offline only: {INTERNET_MESSAGE} becomes a boxed notice that the map needs the internet.
    // When connected, the placeholder is left in the text as it is.
    if (! Common.isConnected(this)) {
      String div_html = "<div style='width:100%;height:100px;border:solid 1px #999999;text-align:center;padding-top:80px;'>";
      div_html += getString(ResourceConverter.convertId(R.string.ja_mapNeedInternet)) + "</div>";
      html = html.replace("{INTERNET_MESSAGE}", div_html);
    }

    // {RENKEI} becomes "box" only for the language-converted name of myschedule_ja.html.
    if(ResourceConverter.convertFile("myschedule_ja.html").equals(file_name)){
      html = html.replace("{RENKEI}", "box");
    }
    //フッター部分に学会名を表示
    String society_title = getSubjectDB();
    // String.replace throws on a null replacement, so a missing society name is turned into an
    // empty string first.
    if(society_title == null){
      society_title = "";
    }
    html = html.replace("{SOCIETY_TITLE}", society_title);
    
    //MyChart用に使用するMyScheduleサーバーのURLをフッター部箇所に貼り付け
    String schedule_url = getMyScheduleServerUrl();
    // Same null guard as above; {WEBRENKEIURL} becomes the post_url prefix from
    // getMyScheduleServerUrl.
    if(schedule_url==null){
      schedule_url = "";
    }
    html = html.replace("{WEBRENKEIURL}", schedule_url);
    
    //会場アクセスの際に、Androidからの処理のリンクを挿入
    //注意：アクセス.htmlは画像を使っていないのでhtmlのタグでそのふぉだーに含まれていればOK
    String access_img_title = "会場";
    // replaceAll takes a regex, so each dot in the pattern matches any char. Each access link
    // gains an onclick that calls the "Android" bridge and returns false, so the WebView does not
    // follow the href. For example, href="access_01.html" becomes href="access_01.html"
    // onclick="Android.linkTo('access_01.html','会場');return false;", which opens that page in a
    // new WebViewActivity titled 会場.
    html =  html.replaceAll("href=\"access_01.html\"","href=\"access_01.html\" onclick=\"Android.linkTo(\'access_01.html\','"+access_img_title+"\');return false;\"");
    html =  html.replaceAll("href=\"access_02.html\"","href=\"access_02.html\" onclick=\"Android.linkTo(\'access_02.html\','"+access_img_title+"\');return false;\"");
    html =  html.replaceAll("href=\"access_03.html\"","href=\"access_03.html\" onclick=\"Android.linkTo(\'access_03.html\','"+access_img_title+"\');return false;\"");
    html =  html.replaceAll("href=\"access_04.html\"","href=\"access_04.html\" onclick=\"Android.linkTo(\'access_04.html\','"+access_img_title+"\');return false;\"");
    
    // フォントサイズ取得
    if (MyFontSize.getFontSize(getApplicationContext()) == 0) {
      // 共有設定にフォントサイズが無い場合
      
      // DB参照
      MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
      SQLiteDatabase mDB = helper.getReadableDatabase();
      String table = "sys_settei";
      String[] columns = {"font_size"};
      String where = "pk_sys_settei=3";
      Cursor c = mDB.query(table, columns, where, null, null, null, null);
      c.moveToNext();
      
      // 初期設定
      MyFontSize.saveFontSize(getApplicationContext(), c.getInt(0));
      
      // DBクローズ
      c.close();
      mDB.close();
    }

    // htmlにWebviewの設定追加
    // </html>の前に<script></script>を挿入
    // 用語説明dtを通常の太さにし、<>で囲む設定
    
    // OSバージョン確認
    if(Integer.parseInt(Build.VERSION.SDK)< 14) {
      String dl_bold = "<script type='text/javascript'>var dts = document.getElementsByTagName('dt'); for(var i=0; i<dts.length; i++) {if(dts[i].parentNode.className != 'note'){dts[i].style.fontWeight='normal';dts[i].innerHTML = '&lt;' + dts[i].innerHTML + '&gt;';}}</script></html>";
      html = html.replaceFirst("</html>", dl_bold);
    }

    LinearLayout mLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

    // ＷｅｂＶｉｅｗを生成
    webView_ = new WebView(this);
    
    webView_.setVerticalScrollbarOverlay(true);

    // JavaScriptを有効に
    webView_.getSettings().setJavaScriptEnabled(true);

    // 自作のインターフェースを組み込む
    webView_.addJavascriptInterface(new JavaScriptInterface(this), "Android");

    webView_.setWebViewClient(new WebViewClient() {
      
      // リンクを踏んだ時の処理
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean isOverRideReturnValue = false;

        // Takes the last path segment, which decides the branch below: a link ending in
        // "/docs/a.pdf" gives "a.pdf".
        String[] tmp = url.split("/");
        String selectFileName = tmp[tmp.length - 1];

        // Branches are tried in the order PDF, image, tel:, http:, then the rest. Returning true
        // means this code handled the link, and the WebView stays on the current page.
        if (MyResources.isPdf(selectFileName)) {

          // 選択したPDFファイルを表示
          showPdf("/" + selectFileName);

          isOverRideReturnValue = true;

        } else if (MyResources.isImageFile(selectFileName)) {
          
          // イメージ表示
          showImage(selectFileName);

          isOverRideReturnValue = true;

        } else if(url.startsWith("tel:")){

          // 電話アプリ(ダイアラー)を起動する
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
          
          isOverRideReturnValue = true;
        
        // テーブルにURLが必ず記載されるのでこのフラグをtrueに
        } else if(IS_RELATE_WEB && url.startsWith("http:")) {
          
          // Reached only for URLs starting with plain "http:", so https links go to the final
          // branch. Any URL containing maps.google.com goes to showGoogleMap and the rest go to
          // showBrowser.
          if (url.indexOf("maps.google.com") != -1) {
            //googleマップの場合
            showGoogleMap(url);
          } else {
            showBrowser(url);
          }

          isOverRideReturnValue = true;
        } else {
        
          Uri uri = null;
          try {
            uri = Uri.parse(url);
          } catch(NullPointerException e) {
            Log.e(LOG_TAG, "shouldOverrideUrlLoading().NullPointerException occurred.");
            // Returning false here lets the WebView load the URL itself.
            return false;
          }
          String scheme = uri.getScheme();

          if (scheme != null) {
            if (scheme.equals("mailto")) {
              startMailApp(uri);
            }
          } 
          // Every URL that reaches this branch is consumed: mailto opens the mail app, and any
          // other scheme is dropped without navigation.
          isOverRideReturnValue = true;
            
        }
            
        return isOverRideReturnValue;
      }
    });
    
    // 「/」のつけ忘れに注意
    webView_.loadDataWithBaseURL("file://" + MyResources.getImgPath(this).getPath() + "/", html.replaceAll("FONTSIZE", Integer.toString(MyFontSize.getFontSize(getApplicationContext()))), "text/html", "UTF-8", "about:blank");
    // The page was loaded just above with the image directory plus "/" as its base URL, so
    // relative image paths resolve there. Every FONTSIZE token was replaced with the stored size.
    // The view is added to the layout only after that load.
    mLayout.addView(webView_);
  }
  
  /**
   * setFontSize(0) leaves the stored size unchanged, but it refreshes the button states and pushes
   * the size into the page each time the screen comes back.
   */
  @Override
  public void onResume() {
    super.onResume();
    
    // フォントサイズ取得
    setFontSize(0);
  }
  
  /**
   * point is a size step added to font_size in sys_settei row 3; the buttons pass -2 and +2. The
   * new size is written to the table and to shared settings, then applied to the page body in px
   * by JavaScript.
   */
  private void setFontSize(int point) {

    // DB参照
    MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
    SQLiteDatabase mDB = helper.getReadableDatabase();
    String str_sql = "SELECT font_size FROM sys_settei WHERE pk_sys_settei = 3";
    Cursor c = mDB.rawQuery(str_sql, new String[] {});
    // Expects row 3 to exist; with no row, getInt(0) throws.
    c.moveToFirst();
    // フォントサイズ取得
    Integer font_size= c.getInt(0);
    // DBクローズ
    c.close();
    
    // フォントサイズ書き込み
    font_size += point;
    // The sum is stored without clamping, and only the button states below keep the size in range.
    // Starting at 14, a small tap gives 12, and since 12 > 12 is false the small button turns
    // grey. At 20 the large button turns grey, because 20 < 20 fails.
    ContentValues args = new ContentValues();
    // フォントサイズ更新
    args.put("font_size", font_size);
    // UPDATE実行
    mDB.update("sys_settei", args, "pk_sys_settei=3", null);
    
    // フォントサイズ縮小ボタン 押せ具合
    if (font_size > 12) {
      //ボタンを押せる状態にする
      smallBtn_.setEnabled(true);
      // 通常絵をセット..
      smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
      // タップ時の絵を変更する
      smallBtn_.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                  // タップ時の絵をセット
                  smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
                  break;
                case MotionEvent.ACTION_UP:
                default:
                  // 通常時の絵をセット
                  smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin));
                  break;
              }
              // Returning false leaves the event unconsumed, so the click listener below still
              // fires.
              return false;
            }
          });
      // 押した時の処理設定
      smallBtn_.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The tap image is set first, then the recursive setFontSize call resets it to the
              // normal or grey image.
              smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_tap));
              setFontSize(-2);
            }
          });
    } else {
      //ボタンを押せない状態にする
      smallBtn_.setEnabled(false);
      smallBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmin_gray));
    }

    // フォントサイズ拡大ボタン 押せ具合
    if(font_size < 20) {
      //ボタンを押せる状態にする
      largeBtn_.setEnabled(true);
      largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
      // タップ時の絵を変更する
      largeBtn_.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                  // タップ時の絵をセット
                  largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
                  break;
                case MotionEvent.ACTION_UP:
                default:
                  // 通常時の絵をセット
                  largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax));
                  break;
              }
              return false;
            }
          });
      // 押した時の処理設定
      largeBtn_.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_tap));
              setFontSize(2);
            }
          });
    } else {
      //ボタンを押せない状態にする
      largeBtn_.setEnabled(false);
      largeBtn_.setImageResource(ResourceConverter.convertId(R.drawable.btn_fontmax_gray));
    }
    
    // DBクローズ
    mDB.close();
    
    //共有設定にフォントサイズを保持
    MyFontSize.saveFontSize(getApplicationContext(), font_size);
    
    //webview処理
    // テキストサイズを変更
    String jscript = String.format("javascript:document.body.style.fontSize=%s + 'px';", Integer.toString(MyFontSize.getFontSize(getApplicationContext())));
    // A javascript: URL runs the script in the loaded page. The size is read back from shared
    // settings after it has been saved.
    webView_.loadUrl(jscript);

  }

  /**
   * PDF表示処理
   * @param fileName　pdfファイル名
   */
  private void showPdf(String fileName) {

    // fileName arrives with a leading "/". The copy goes to an external folder named after the
    // trailing alphanumeric run of the package name: "jp.ralvinor.myschedule.jsmo2015" gives
    // "jsmo2015".
    File infile = new File(MyResources.getHtmlPath(this) + fileName);
    File outdir = new File(Environment.getExternalStorageDirectory() + "/" + Common.extractMatchString("([a-zA-Z0-9]+)$", getPackageName()));
    File outfile = new File(outdir, fileName);
    // Creates the folder first, because FileOutputStream in copyFile fails when the parent folder
    // is missing.
    outdir.mkdirs();

    // 既にからの.PDFファイルがあれば削除
    if (outfile.exists()) {
      outfile.delete();
    }

    try {
      // アプリ外部のフォルダにPDFをコピー
      copyFile(infile, outfile);
    } catch(IOException exp) {
      // On a copy failure, a dialog shows the exception message and nothing is opened.
      Common.showDialog(
        WebViewActivity.this,
        getString(ResourceConverter.convertId(R.string.ja_canNotCopyPdfFile)),
        exp.getMessage()
      );
      return;
    }

    // PDFを開く
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + outfile.getPath()), "application/pdf");
    try {
        startActivity(intent);
    } catch(ActivityNotFoundException e) {
      Common.showDialog(this, getString(ResourceConverter.convertId(R.string.ja_confirmApplicationTitle)),
                        getString(ResourceConverter.convertId(R.string.ja_noInstallPdfApplication)));
    }

  }
  
  /**
   * 画像表示処理
   * @param filename 画像ファイル名
   */
  private void showImage(String filename) {
    // ZuhyoActivity receives only the bare file name, under "imgFileName".
    Intent intent = new Intent(this, ZuhyoActivity.class);
    intent.putExtra("imgFileName", filename);
    startActivity(intent);
  }

  /**
   * Canonicalizes both paths, resolving .. and links, and accepts the target only if it lies
   * strictly below the base. With base /d/html, "../x.html" gives /d/x.html, which lacks the
   * /d/html/ prefix, so FileNotFoundException is thrown. The separator added to the prefix also
   * rejects a sibling such as /d/html2.
   */
  private static File resolveInHtmlDir(File baseDir, String name) throws IOException {
    File base = baseDir.getCanonicalFile();
    File target = new File(base, name).getCanonicalFile();
    String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
    if (!target.getPath().startsWith(prefix)) {
      throw new FileNotFoundException(name);
    }
    return target;
  }

  private void copyFile(File infile, File outfile) throws IOException {

    InputStream input = null;
    OutputStream output = null;

    try {
      input = new FileInputStream(infile);
      output = new FileOutputStream(outfile);

      int size = -1;
      byte[] buf = new byte[1024];

      // Copies in 1024-byte blocks until read returns -1 at the end of the file.
      while ((size = input.read(buf)) > 0) {
        output.write(buf, 0, size);
      }
    } finally {
      if (input != null)  input.close();
      if (output != null) output.close();
    }

  }

  /**
   * ブラウザ表示処理
   * @return なし
   */
  private void showBrowser(String url) {

    Intent intent = new Intent(Intent.ACTION_VIEW);
    PackageManager pm = getPackageManager();
    intent.setDataAndType(Uri.parse(url), "text/html");
    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

    // Only the first activity able to show text/html is used, set as the explicit target. If there
    // is none, nothing opens.
    if (resInfo != null && resInfo.size() > 0) {

        // すべてのブラウザのリストから最初に見つかったブラウザを経由して開く
        intent.setClassName(resInfo.get(0).activityInfo.packageName, resInfo.get(0).activityInfo.name);
        startActivity(intent);
    }
  }
  
  /**
   * マップ表示処理
   * @return なし
   */
  private void showGoogleMap(String url) {

    Intent intent = new Intent(Intent.ACTION_VIEW);
    PackageManager pm = getPackageManager();

    intent.setData(Uri.parse(url));
    List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

    if (resInfo != null && resInfo.size() > 0) {

      // 対応アプリのリストからGoogleマップアプリを探して開く
      int i = 0;
      // Opens the first handler whose activity class name contains com.google.android.maps. If
      // none matches, nothing opens.
      for (i = 0; i < resInfo.size(); i++) {
        String info_name = resInfo.get(i).activityInfo.name;
        if (info_name.indexOf("com.google.android.maps") != -1) {
          intent.setClassName(resInfo.get(i).activityInfo.packageName,
                              resInfo.get(i).activityInfo.name);
          startActivity(intent);
          break;
        }
      }
    }
  }

  /**
   * メール起動処理
   * @param uri
   * @return メールアプリを起動できたかどうか
   */
  private boolean startMailApp(Uri uri) {

    boolean isActivityExists = false;

    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(uri);

    // メールアプリがあるかを調べて、あったら、アクティビティを開始する
    PackageManager pm = getPackageManager();
    // resolveActivity returns null when no app handles SENDTO for this mailto URI. In that case
    // nothing starts and false is returned.
    if (intent.resolveActivity(pm) != null) {
      startActivity(intent);
      isActivityExists = true;
    }
    
    return isActivityExists;
    
  }

  /**
   * 指定のＤＢから学会名を取得
   * @return 学会名
   */
  private String getSubjectDB(){
    String table = "mst_gakkai";
    String column = "gakkai_name";
    String where = "pk_mst_gakkai=?";
    String[] whereArgs = {"1"};     //学会は１件しか存在しないので1指定。
    
    //戻り値用
    String society_title = Common.getOneDataDB(getApplicationContext(), table, column, where, whereArgs);

    // onCreate turns a null result into an empty string.
    return society_title;
  }
  
  /**
   * 使用予定のMyScheduleServer的な部分のURLを取得
   * post_urlの「.jp/」に続く最初のディレクトリまでを返す
   * @return MyScheduleServer的な部分のURL
   */
  private String getMyScheduleServerUrl(){
    String table = "sys_settei";
    String column = "post_url";
    String where = "pk_sys_settei=?";
    String[] whereArgs = {"3"};
    
    //戻り値用 
    String rtnMyScheduleServerUrl = null;
    String postUrl = Common.getOneDataDB(getApplicationContext(), table, column, where, whereArgs);

    if(postUrl!=null){
      int idx = postUrl.indexOf(".jp/");
      if(idx!=-1){
        idx += ".jp/".length();
        int endIdx = postUrl.indexOf("/", idx);
        if(endIdx!=-1){
          rtnMyScheduleServerUrl = postUrl.substring(0,endIdx+1);
        }
      }
    }

    return rtnMyScheduleServerUrl;
  }

  /**
   * ヘッダーの設定
   * @return なし
   */
  private void setHeader(String title) {

      //ヘッダ左
      ImageView icon = (ImageView) findViewById(R.id.headerlefticon);
      // Both side icons are hidden, so only the title shows.
      icon.setVisibility(View.INVISIBLE);

      //ヘッダ中央
      TextView text = (TextView) findViewById(R.id.headertitle);
      text.setText(title);

      //ヘッダ右
      icon = (ImageView) findViewById(R.id.headerrighticon);
      icon.setVisibility(View.INVISIBLE);
  }

  /**
   * JavaScriptから呼べる関数用クラス
   */
  class JavaScriptInterface {
      Context context_;

      JavaScriptInterface(Context context) {
          context_ = context;
      }
      
      // 指定のhtmlファイルを新しいWebViewActivityで開く
      public void linkTo(String file_name, String title) {
          // Called from the onclick injected into access links. It opens a new WebViewActivity
          // with the same "title" and "file" extras that onCreate reads.
          Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
          intent.putExtra("title", title);
          intent.putExtra("file", file_name);
          startActivity(intent);
      }
  }

}
