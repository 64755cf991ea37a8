/*
 * Builds the ViewPager pages that each show one trn_endai row as HTML in a WebView, with positions
 * mapped to ids through the list given to the constructor. createWebView builds each page's
 * WebView once and keeps it in webViews_ by position, and instantiateItem re-attaches it to a
 * freshly inflated layout. getShorokuWebView reads an HTML template file, runs several SQLite
 * queries for the row, its session, chairs, authors and attributes, and replaces placeholders and
 * custom-scheme links with values and javascript:Android.* calls. Those calls reach
 * JavaScriptInterface, which starts other activities. The read-status icon is stored in the view's
 * tag and applied by EndaiCustomClient once the page finishes loading, and invalidateReadStatus
 * re-applies it later from ReadStatus.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.dbaccess.Gakkai;
import jp.ralvinor.myschedule.dbaccess.ReadStatus;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 演題抄録表示用ViewPagerアダプタ
 */
public class EndaiPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate pages, open the database, read the font size and resources, and start
     * activities from JavaScriptInterface.
     */
    private Context context_ = null;
    private LayoutInflater inflater_ = null;
    /**
     * trn_endai primary keys in pager order: position i shows the row whose id is idList_.get(i),
     * and getCount returns this list's size.
     */
    private List<Integer> idList_ = null;
    /**
     * WebView cache indexed by pager position. A slot is null until createWebView fills it, and
     * destroyItem does not clear it, so a page scrolled back into view reuses its already loaded
     * WebView.
     */
    private MyWebView[] webViews_ = null;
	// 既読未読状態をマークするJavaScriptテンプレート文字列
	private String EditReadStatusJS_ = null;
    private int[] ReadStatus_ = null;

    /**
     * Both arrays are sized from idList once here, so positions are only valid for the list's size
     * at construction.
     */
    public EndaiPagerAdapter(Context context, List<Integer> idList){
    	this.context_ = context;
        this.inflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.idList_ = idList;
        this.webViews_ = new MyWebView[idList.size()];
        this.ReadStatus_ = new int[idList.size()];
		// 既読未読状態をマークするJavaScriptテンプレートを取得する
		HashMap<String, String> replaceMap = MyResources.getReplaceMap();
		// The %s at the end is filled later by String.format with a status index into the four
		// pushed image paths, in the order UNREAD, READ, READLATER, NOTREAD. For example, status 1
		// sets the src of the first element named readstatus to the second entry.
		String EDIT_READ_STATUS_JS = 
				"javascript:function editReadStatus(status){"
				+ "var imgArray=new Array();"
				+ "imgArray.push(\"{UNREAD}\");"
				+ "imgArray.push(\"{READ}\");"
				+ "imgArray.push(\"{READLATER}\");"
				+ "imgArray.push(\"{NOTREAD}\");"
				+ "var ReadStatus=document.getElementsByName(\"readstatus\");"
				+ "ReadStatus[0].setAttribute(\"src\",imgArray[status]);"
				+ "}editReadStatus(%s);";
		// The {UNREAD}-style markers are passed to Common.replaceWords together with the map from
		// MyResources. The result becomes the template that onPageFinished and
		// invalidateReadStatus format with a status.
		this.EditReadStatusJS_ = Common.replaceWords(EDIT_READ_STATUS_JS, replaceMap);
    }

    /**
     * A new layout is inflated on every call, but the WebView is the cached one. A View can have
     * only one parent, and addView throws if it still has one, so the WebView is first detached
     * from the layout it was in before.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout)inflater_.inflate(R.layout.shoroku_page, null);
        
        // すでに親が設定されていたら親から外す
        if(this.webViews_[position]!=null && this.webViews_[position].getParent() != null)
        {
            ((ViewGroup)this.webViews_[position].getParent()).removeView(this.webViews_[position]);
        }
        
        // Does nothing when the slot is already filled, so the HTML is built and the database
        // queried only on a page's first display or after removeWebView.
        createWebView(position);
        
        ((LinearLayout)layout.findViewById(R.id.shorokuPage)).addView(this.webViews_[position]);
        // The returned layout is the page key object that isViewFromObject compares and
        // destroyItem later removes.
        container.addView(layout);
        return layout;
    }

    /**
     * Removes only the page layout from the pager. The WebView stays inside the detached layout
     * and in webViews_ until instantiateItem moves it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public int getCount() {
        return idList_.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity-style match, since instantiateItem returns the view itself as the key.
        return view.equals(obj);
    }

    /**
     * Clears the cache slot so the next createWebView rebuilds the page from the database;
     * out-of-range positions are ignored. The view is not detached from its parent here.
     */
    public void removeWebView(int position)
    {
        if(position < 0 || position >= this.webViews_.length)
        {
            return;
        }
        
        this.webViews_[position] = null;
    }

    /**
     * Lazily builds the WebView for a position from its id; out-of-range positions are ignored.
     */
    public void createWebView(int position)
    {
        if(position < 0 || position >= this.webViews_.length)
        {
            return;
        }

        if(this.webViews_[position] == null)
        {
            this.webViews_[position] = getShorokuWebView(this.idList_.get(position).toString());
        }
    }

    /**
     * Has no bounds check, so position must be a valid index. It reapplies the font size to every
     * cached view, fires the scroll-change callback at the current offset, and then jumps to the
     * top.
     */
    public void scrollToTop(int position)
    {
        if(this.webViews_[position] != null)
        {
            this.modifyFontSize();
            this.webViews_[position].applyAfterMoveFix();
            this.webViews_[position].scrollTo(0, 0);
        }
    }
    
    /**
     * Runs a javascript: URL in each built view. For example, a font size of 16 loads
     * "javascript:document.body.style.fontSize=16 + 'px'". Views not yet built get the size later
     * from the {FONTSIZE} placeholder instead.
     */
    public void modifyFontSize()
    {
        for(MyWebView wView : this.webViews_)
        {
            if(wView != null)
            {
                wView.loadUrl(String.format("javascript:document.body.style.fontSize=%s + 'px'",
                        Integer.toString(MyFontSize.getFontSize(this.context_))));
            }
        }
    }
    
    /**
     * ページ生成
     * @param pk_trn_endai 演題PK
     * @return HTML生成WebView
     */
    private MyWebView getShorokuWebView(String pk_trn_endai) {
        // Builds one page: a WebView with JavaScript and the Android interface, and HTML made from
        // the template plus query results for this id.
        String endaiId = pk_trn_endai;
        MyWebView webView = new MyWebView(context_);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // スクロールバーを内側に表示
        webView.setVerticalScrollbarOverlay(true);
        // JavaScript must be on for both the javascript:Android.* links and the read-status script
        // run by EndaiCustomClient.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // JavaScriptインタフェースの設定
        final JavaScriptInterface jsInterface = new JavaScriptInterface(this.context_);
        // The name "Android" must match the javascript:Android.* calls written into the HTML
        // below. The same jsInterface also receives chair and author names during the
        // substitutions.
        webView.addJavascriptInterface(jsInterface, "Android");
        // Attaches the client that applies the read-status icon after each page load.
        webView.setWebViewClient(new EndaiCustomClient());

        // HTMLテンプレート"shoroku_xx.html"を読み込む
        StringBuffer sb = null;
        {
            // The template is read one char at a time through InputStreamReader with the platform
            // default charset. If the file cannot be opened, sb stays null, every substitution is
            // skipped, and an empty page is loaded.
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(new File(
                                MyResources.getHtmlPath(context_),
                                ResourceConverter.convertFile("shoroku_ja.html")))));
                sb = new StringBuffer();
                int ch;
                while ((ch = br.read()) != -1) {
                    sb.append((char) ch);
                }
            } catch (Exception e) {
                Log.w("MySchedule", e.getMessage());
            }
            finally {
                if(br != null)
                {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Log.w("MySchedule", e.getMessage());
                    }
                    br = null;
                }
            }
        }

        // A new helper and database are opened for every page build and closed only after all the
        // cursors below are done.
        MySQLiteOpenHelper hlpr = new MySQLiteOpenHelper(this.context_);
        SQLiteDatabase mDB = hlpr.getReadableDatabase();

        // 演題抄録を取得
        Cursor cursor = mDB.rawQuery("SELECT endai_number, endai_name, shoroku, fk_trn_session, imgfile_name1, imgfile_name2, kyodo_clear, pk_mst_bunya, bunya_name,"
                + "trn_endai_read.status FROM trn_endai LEFT OUTER JOIN mst_bunya ON trn_endai.fk_mst_bunya = mst_bunya.pk_mst_bunya "
                + "LEFT OUTER JOIN trn_endai_read ON trn_endai.pk_trn_endai=trn_endai_read.fk_trn_endai "
                + "WHERE pk_trn_endai = ?", new String[]{endaiId});
        // The id must match a trn_endai row: the result of moveToFirst is not checked, and reading
        // columns with no row fails.
        cursor.moveToFirst();
        String endai_number = cursor.getString(0);
        String endai = cursor.getString(1);
        String syoroku = cursor.getString(2);
        String sessionId = cursor.getString(3);
        String imgfile_name1 = cursor.getString(4);
        String imgfile_name2 = cursor.getString(5);
        String kyodou_clear = cursor.getString(6);
        String bunya_id = cursor.getString(7);
        String bunya_name = cursor.getString(8);
        // status comes through a LEFT OUTER JOIN, so a row with no trn_endai_read entry gives a
        // null column, which getInt reads as 0.
        int read_status = cursor.getInt(9);
        if(read_status == 0)
        {
            read_status = 0;
        }
        cursor.close();
        
        // The braces are escaped because replaceAll takes a regex. {elimgclass} is dropped, and
        // {elimgpass} becomes a fixed absolute image base address.
        if (syoroku != null) {
            syoroku = syoroku.replaceAll("\\{elimgclass\\}", "");
            syoroku = syoroku.replaceAll("\\{elimgpass\\}", "http://www.images-host.example/event/i/elimg/");
        }

        // セッションを取得
        String sessionSql = "SELECT trn_session.session_name, trn_session.start_time, " +
                "trn_session.end_time, mst_keisiki.keisiki_name, " +
                "mst_nittei.kaisaibi, mst_kaijo.pk_mst_kaijo, " +
                "mst_kaijo.kaijo_name, trn_session.kyosaisha_name, " +
                "mg.gakkai_name FROM trn_session " +
                "INNER JOIN mst_keisiki ON trn_session.fk_mst_keisiki = mst_keisiki.pk_mst_keisiki " +
                "INNER JOIN mst_nittei ON trn_session.fk_mst_nittei = mst_nittei.pk_mst_nittei " +
                "INNER JOIN mst_kaijo ON trn_session.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo " +
                "INNER JOIN mst_gakkai AS mg ON trn_session.fk_mst_gakkai = mg.pk_mst_gakkai " +
                "WHERE pk_trn_session=?";

        // Every join here is INNER, so the session must have matching keisiki, nittei, kaijo and
        // gakkai rows. Otherwise no row comes back and the unchecked reads below fail.
        cursor = mDB.rawQuery(sessionSql, new String[]{sessionId});
        cursor.moveToFirst();
        String sessionName = cursor.getString(0);
        String sessionStart = cursor.getString(1);
        String sessionEnd = cursor.getString(2);
        String keishiki = cursor.getString(3);
        String kaisaibi = cursor.getString(4);
        String kaijyoId = cursor.getString(5);
        String kaijyo = cursor.getString(6);
        String kyosai = cursor.getString(7);
        String gakkaiName = cursor.getString(8);
        cursor.close();

        // Stays empty when the template could not be read, and then an empty document is loaded.
        String htmldata = "";
        // 抄録を作成
        if (sb != null) {
            htmldata = sb.toString();

            // 会場IDがあったら(1)その会場のピンが存在するなら(1)、なければ(0)
            String existKaijyoMap = "0";
            // kaijyoId is parsed as an int. {KAIJYO_LINK} becomes "1" only when the session has a
            // venue and Common.isExistKaijo confirms it for that venue.
            if(kaijyoId != null && Common.isExistKaijo(mDB, Integer.parseInt(kaijyoId)))
            {
                existKaijyoMap = "1";
            }
            htmldata = htmldata.replace("{KAIJYO_LINK}", existKaijyoMap);

            String fontSize = Integer.toString(MyFontSize.getFontSize(this.context_));
            htmldata = htmldata.replace("{FONTSIZE}", fontSize);
            
            if (keishiki != null) {
                htmldata = htmldata.replace("{KEISHIKI}", keishiki);
            } else {
                htmldata = htmldata.replace("{KEISHIKI}", "");
            }

            // タグの置換を行う
            htmldata = htmldata.replace(
                    "href=\"session://1\"",
                    "href=\"javascript:Android.showSession('" + sessionId + "');\"");

            if (sessionName != null) {
                htmldata = htmldata.replace("{SESSION}", sessionName);
            } else {
                htmldata = htmldata.replace("{SESSION}", "");
            }

            if (kaijyoId != null) {
                htmldata = htmldata.replaceAll(
                        "href=\"map\\:\\/\\/\\{KAIJONO\\}\"",
                        "href=\"javascript:Android.showKaijo('" + kaijyoId + "');\"");
            } else {
                htmldata = htmldata.replaceAll("\\{KAIJONO\\}", "");
            }

            if (kaijyo != null) {
                htmldata = htmldata.replace("{KAIJO}", kaijyo);
            } else {
                htmldata = htmldata.replace("{KAIJO}", "");
            }

            if (kaisaibi != null) {
                htmldata = htmldata.replace("{STARTDATE}", kaisaibi);
            } else {
                htmldata = htmldata.replace("{STARTDATE}", "");
            }

            // Start and end values are joined with " - ". For example, values 09:00 and 10:30 give
            // "09:00 - 10:30", and a missing end gives "09:00 - ".
            if (sessionStart != null && sessionEnd != null) {
                htmldata = htmldata.replace("{STARTTIME}", sessionStart + " - " + sessionEnd);
            } else if (sessionStart != null) {
                htmldata = htmldata.replace("{STARTTIME}", sessionStart + " - ");
            } else {
            	// null文字が表示されないように修正
            	htmldata = htmldata.replace("{STARTTIME}", "");
            }

            // セッション属性（絞り込み）を取得
            Cursor otherCursor = null;
            // The finally block closes otherCursor even if a substitution throws.
            try{
                // その他取得SQL
                String ShiboriKomiSql = "SELECT " +
                        "pk_mst_session_attribute_name, " +
                        "attribute_name " +
                        "FROM " +
                        "trn_session_attribute AS tsa " +
                        "INNER JOIN mst_session_attribute_name AS msan ON tsa.fk_mst_session_attribute_name=msan.pk_mst_session_attribute_name " +
                        "WHERE tsa.fk_trn_session=? " +
                        "ORDER BY pk_mst_session_attribute_name";
                otherCursor = mDB.rawQuery(ShiboriKomiSql, new String[]{sessionId});

                StringBuilder sbHtml = new StringBuilder(htmldata);

                // The template has exactly five attribute slots. Rows after the fifth are ignored,
                // and missing rows fill the remaining slots with an empty link and an empty name.
                // For example, rows (3,"A") and (7,"B") link slots 1 and 2 to showOtherList('3')
                // and ('7'), and slots 3 to 5 are blanked.
                for(int i = 1; i <= 5; i++)
                {
                    int otherNumBefore = 0;
                    String otherNameBefore = "";

                    if(otherCursor.moveToNext())
                    {
                        otherNumBefore = otherCursor.getInt(0);
                        otherNameBefore = otherCursor.getString(1);
                    }

                    // 絞り込みID
                    String keyNumber = "\"shiborikomi://{SHIBORIKOMI" + Integer.toString(i) + "ID}\"";
                    String replaceNumber = "";

                    if(otherNumBefore != 0)
                    {
                        replaceNumber = "\"javascript:Android.showOtherList('" +
                                Integer.toString(otherNumBefore) + "');\"";
                    }

                    Common.replaceSB(keyNumber, replaceNumber, sbHtml);

                    // 絞り込み名称
                    String keyName = "{SHIBORIKOMI" + Integer.toString(i) + "}";
                    Common.replaceSB(keyName, otherNameBefore, sbHtml);
                }

                // 学会を変換
                if(!Gakkai.isMultiGakkai(mDB) || gakkaiName == null)
                {
                    gakkaiName = "";
                }

                Common.replaceSB("{GAKKAINAME}", gakkaiName, sbHtml);

                htmldata = sbHtml.toString();
            }
            finally
            {
                if(otherCursor != null)
                {
                    otherCursor.close();
                }
            }

            if (kyosai != null) {
                htmldata = htmldata.replace("{KYOSAI}", kyosai);
            } else {
                // null文字が表示されないように修正
                htmldata = htmldata.replace("{KYOSAI}", "");
            }

            if (kyodou_clear != null) {
                htmldata = htmldata.replace("{KYOTYOCLR}", kyodou_clear);
            } else {
                htmldata = htmldata.replace("{KYOTYOCLR}", "");
            }

            String zatyoSql = "SELECT post, sikai_name, shozoku_list "
                    + "FROM trn_sikai WHERE fk_trn_session=? ORDER BY display_order";
            cursor = mDB.rawQuery(zatyoSql, new String[]{sessionId});

            int index = 1;
            while (cursor.moveToNext()) {
                String sikai = cursor.getString(1);
                // The raw name is kept apart from the Common.toDisplayName result, and it is this
                // raw name that the search link sends.
                String zathoNameOrg = cursor.getString(1);
                sikai = Common.toDisplayName(sikai);
                String shozokuList = cursor.getString(2);

                // 職名があれば付加
                if (sikai != null && !sikai.equals("") && cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                    sikai = cursor.getString(0) + "）" + sikai;
                }

                if (sikai != null) {
                    htmldata = htmldata.replace("{ZATYO" + index + "}", sikai);
                    htmldata = htmldata.replace(
                            "href=\"zatyo://" + index + "\"",
                            "href=\"javascript:Android.searchSessionByZatyo('" + Integer.toString(index) + "');\"");

                    jsInterface.setSikaiName(index, zathoNameOrg);
                } else {
                    htmldata = htmldata.replace("{ZATYO" + index + "}", "");
                }

                if (shozokuList != null && !shozokuList.equals("")) {
                    // shozoku_list is written directly into the IN clause by String.format, so it
                    // must be a comma-separated list of display_order values. The matched names
                    // are joined with "/".
                    String shozokuSql = String.format(
                            "SELECT shozoku_name FROM trn_sikai_shozoku WHERE fk_trn_session=? AND display_order IN (%s) ORDER BY display_order", shozokuList);
                    Cursor shozokuCursor = mDB.rawQuery(shozokuSql, new String[]{sessionId});
                    String shozokus = "";
                    String sp2 = "";
                    while (shozokuCursor.moveToNext()) {
                        shozokus += sp2 + Common.toPlainText(shozokuCursor.getString(0));
                        sp2 = "/";
                    }

                    shozokuCursor.close();

                    htmldata = htmldata.replace("{ZATYOSHOZOKU" + index + "}", shozokus);
                } else {
                    htmldata = htmldata.replace("{ZATYOSHOZOKU" + index + "}", "");
                }
                index++;
            }
            cursor.close();
            // Clears the placeholders of slots with no chair row. Because .* is greedy and does
            // not cross line breaks, a match runs from a leftover {ZATYO to the last } on that
            // line.
            htmldata = htmldata.replaceAll("\\{ZATYO.*\\}", "");

            if (endai_number != null) {
                htmldata = htmldata.replace("{ENDAINO}", endai_number);
            } else {
                htmldata = htmldata.replace("{ENDAINO}", "");
            }

            if (endai != null) {
                htmldata = htmldata.replace("{ENDAI}", endai);
            } else {
                htmldata = htmldata.replace("{ENDAI}", "");
            }

            if(bunya_id != null) {
                htmldata = htmldata.replace("href=\"bunya://1\"", String.format("href=\"javascript:Android.showBunyaList('%s');\"", bunya_id));
            }

            if (bunya_name != null) {
                htmldata = htmldata.replace("{BUNYA}", bunya_name);
            } else {
                // null文字が表示されないように修正
                htmldata = htmldata.replace("{BUNYA}", "");
            }

            String chosyaSql = "SELECT post, chosha_name, shozoku_list "
                    + "FROM trn_chosha WHERE fk_trn_endai=? ORDER BY display_order";
            cursor = mDB.rawQuery(chosyaSql, new String[]{endaiId});

            index = 1;
            while (cursor.moveToNext()) {
                String chosya = cursor.getString(1);
                String choshaNameOrg = cursor.getString(1);
                chosya = Common.toDisplayName(chosya);

                // 職名があれば付加
                if (chosya != null && !chosya.equals("") && cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                    chosya = cursor.getString(0) + "）" + chosya;
                }

                String shozokuList = cursor.getString(2);
                if (chosya != null) {
                    htmldata = htmldata.replace("{CHOSHA" + index + "}", chosya);
                    htmldata = htmldata.replace(
                            "href=\"chosha://" + index + "\"",
                            "href=\"javascript:Android.searchEndaiByChosha('" + Integer.toString(index) + "');\"");

                    jsInterface.setChoshaName(index, choshaNameOrg);
                } else {
                    htmldata = htmldata.replace("{CHOSHA" + index + "}", "");
                }

                if (shozokuList != null) {
                    // Both endaiId and shozokuList are written into the SQL text by String.format,
                    // so the query runs with no bind arguments. Names are joined with "/" by
                    // checking whether the result is still empty.
                    String shozokusql = "SELECT shozoku_name FROM trn_chosha_shozoku WHERE fk_trn_endai = %s AND display_order IN (%s) ORDER BY display_order";
                    shozokusql = String.format(shozokusql, endaiId, shozokuList);
                    Cursor shozokuCursor = mDB.rawQuery(shozokusql, null);
                    String shozokuNames = "";
                    while (shozokuCursor.moveToNext()) {
                        String shozoku = shozokuCursor.getString(0);
                        if("".equals(shozokuNames)) {
                            shozokuNames = shozoku;
                        } else {
                            shozokuNames = shozokuNames + "/" + shozoku;
                        }
                    }
                    shozokuCursor.close();
                    htmldata = htmldata.replace("{CHOSHASHOZOKU" + index + "}", shozokuNames);
                } else {
                    htmldata = htmldata.replace("{CHOSHASHOZOKU" + index + "}", "");
                }
                index++;
            }
            cursor.close();
            // Clears the placeholders left over from author slots that had no row.
            htmldata = htmldata.replaceAll("\\{CHOSHA.*\\}", "");


            // グラフ画像
            boolean hasChart = false;

            // imgfile_name2に画像またはポスター文字列があれば追加
            if (imgfile_name2 != null && !imgfile_name2.equals("")) {
                // For an image file, the sys_settei row with key 3 gives an optional chart_url
                // prefix. With a prefix and a connection, src is prefix plus name. With a prefix
                // but offline, a notice is inserted and no image is added. With no prefix or no
                // row, src is the bare name, resolved against the base URL.
                if(MyResources.isImageFile(imgfile_name2)) {
                    hasChart = true;

                    // インターネットに接続しているかどうかで表示を変える
                    String chart_url = "";
                    Cursor cs = mDB.query("sys_settei", new String[]{"chart_url"}, "pk_sys_settei=?", new String[]{"3"}, null, null, null);
                    if(cs.moveToFirst()) {
                        chart_url = cs.getString(0);

                        if(!chart_url.equals("")) {
                            if(Common.isConnected(this.context_)) {
                                // 表示できるサムネイル画像にする
                                htmldata = htmldata.replace("{IMGFILE_NAME2}", "<div style=\\\"clear:both;margin:10px 0px 0px 0px;\\\"><img src=\\\"" + chart_url + imgfile_name2 + "\\\" style=\\\"max-width:100%;\\\" onclick=\\\"Android.showChart('" + imgfile_name2 + "');\\\" /></div>");
                            } else {
                                // インターネット接続が必要な旨を表示する
                                htmldata = htmldata.replace("{SHOROKU}", "{SHOROKU}<div style=\"clear:both;margin:0px 10px 0px 10px; text-align:center;height:50px;border:solid 1px #999999;padding-top:20px;\">" + this.context_.getString(ResourceConverter.convertId(R.string.ja_shorokuNeedInternet)) + "</div>");
                                htmldata = htmldata.replace("{IMGFILE_NAME2}", "");
                            }
                        } else {
                            // 表示できるサムネイル画像にする
                            htmldata = htmldata.replace("{IMGFILE_NAME2}", "<div style=\\\"clear:both;margin:10px 0px 0px 0px;\\\"><img src=\\\"" + imgfile_name2 + "\\\" style=\\\"max-width:100%;\\\" onclick=\\\"Android.showChart('" + imgfile_name2 + "');\\\" /></div>");
                        }
                    } else {
                        // 表示できるサムネイル画像にする
                        htmldata = htmldata.replace("{IMGFILE_NAME2}", "<div style=\\\"clear:both;margin:10px 0px 0px 0px;\\\"><img src=\\\"" + imgfile_name2 + "\\\" style=\\\"max-width:100%;\\\" onclick=\\\"Android.showChart('" + imgfile_name2 + "');\\\" /></div>");
                    }
                    cs.close();
                } else if(MyResources.isPdf(imgfile_name2)) {
                    Cursor cs = mDB.query("sys_settei", new String[]{"chart_url"}, "pk_sys_settei=?", new String[]{"3"}, null, null, null);

                    if(cs.moveToFirst()) {
                        String chart_url = cs.getString(0);

                        if(!chart_url.equals("")) {
                        	
							htmldata += "<div style=\"text-align:center;\">";
                            // リンクを設置
                            
							String hrefstring = "<a href=\"" + chart_url + "/%s\">";

							// リンク文字列を作る
							htmldata += String.format(hrefstring, imgfile_name2);

                            // リンク画像を設定
							htmldata += "<img src=\"bt_poster_app_ja.png\" style=\"margin:auto;width:150px;\">";

                            // 閉じる
							String tmpAnchor = "</a>";
							htmldata += tmpAnchor;
							htmldata += "</div>";
                            hasChart = true;
                        }
                    }
                    cs.close();

                    htmldata = htmldata.replace("{IMGFILE_NAME2}", "");
                } else { // どちらでもない
                    htmldata = htmldata.replace("{IMGFILE_NAME2}", "");
                }
            } else {
                htmldata = htmldata.replace("{IMGFILE_NAME2}", "");
            }

            // 抄録
            if (syoroku != null && !syoroku.equals("")) {
                // When an inline image exists, it is inserted before the marker and the marker is
                // kept for the text. The timestamp query string makes each load request a new URL,
                // and "sss" pads seconds to three digits, so 7 seconds becomes 007.
                if (imgfile_name1 != null && !imgfile_name1.equals("")) {
                    // キャッシュ回避のため日時を付加する
                    htmldata = htmldata.replace("{SHOROKU}", String.format(
                            "<img src=\"%s?t=%s\" " +
                                    "style=\"float:left; width:100px; margin:3px 10px 5px 0;\"/>{SHOROKU}",
                            imgfile_name1, new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date())).toString());
                }
                htmldata = htmldata.replace("{SHOROKU}", syoroku);
                // グラフ画像がある場合は抄録なしの文字列は表示しない
            } else if(hasChart) {
                htmldata = htmldata.replace("{SHOROKU}", "");
            } else {
                String sShoroku = "";
                sShoroku = this.context_.getString(ResourceConverter.convertId(R.string.ja_shorokuNoAbstract));
                htmldata = htmldata.replace("{SHOROKU}", sShoroku);
            }

            // インターネット接続可能の場合はすべてOK
            if(Common.isConnected(this.context_)) {
                htmldata = htmldata.replace("{INTERNET_CONNECT}", "1");

            // インターネットに接続できない場合でもインターネット接続を必要としないものの場合はOK
            } else if(!Common.hasProtocol(imgfile_name2)) {
                htmldata = htmldata.replace("{INTERNET_CONNECT}", "1");
            // インターネットに接続できない場合はNG
            } else {
                htmldata = htmldata.replace("{INTERNET_CONNECT}", "0");
            }
        }
        // Closed only after every cursor above is closed.
        mDB.close();
        // 既読ステータスを一時保存
        webView.setTag(read_status);
        // The base URL is the local image directory with a trailing slash, so relative src values
        // such as bt_poster_app_ja.png and bare file names load from there.
        webView.loadDataWithBaseURL("file://" + MyResources.getImgPath(context_).getPath() + "/", htmldata, "text/html", "UTF-8", "about:blank");

        return webView;
    }
    
	/**
	 * 現在のポジションの要素の既読ステータス表示を更新
	 * @param position
	 */
	public void invalidateReadStatus(int position) {
		// Out-of-range positions are ignored; views not yet built are skipped after the database
		// lookup.
		if((position < 0 || position >= webViews_.length)) {
			return;
		}
		
		// The status is read fresh through ReadStatus for this id. The view's tag is not updated
		// here, so a later reload of the same view shows the status stored when it was built.
		int endai_id = idList_.get(position);
	
		// Statusを取得
		int read_status = ReadStatus.getEndaiReadStatus(this.context_, endai_id);
		
		if(EditReadStatusJS_ == null || EditReadStatusJS_.length() == 0 || webViews_[position] == null) {
			return;
		}
		
		webViews_[position].loadUrl(String.format(EditReadStatusJS_, Integer.toString(read_status)));
	}
	
	/**
	 * WebViewClient
	 * onPageFinishedのみオーバーライド
	 */
    private class EndaiCustomClient extends WebViewClient{
    	
    	/**
    	 * Runs after every page load and formats the template with the status held in the view's
    	 * tag. This depends on setTag being called before loadDataWithBaseURL in
    	 * getShorokuWebView.
    	 */
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		// 既読未読ステータスをJavaScriptで編集
    		if(EditReadStatusJS_ != null && EditReadStatusJS_.length() != 0) {
	    		Integer status = (Integer)view.getTag();
	    		view.loadUrl(String.format(EditReadStatusJS_, Integer.toString(status)));
    		}
    	}
    }

    /**
     * JavaScriptから呼び出されるインタフェース
     */
    class JavaScriptInterface {
        private SparseArray<String> SikaiNames_ = null;
        private SparseArray<String> ChoshaNames_ = null;
        
        Context context_;

        JavaScriptInterface(Context context) {
            context_ = context;
            this.SikaiNames_ = new SparseArray<String>();
            this.ChoshaNames_ = new SparseArray<String>();
        }
        
        public void setSikaiName(int id, String sikaiName) {
        	SikaiNames_.put(id, sikaiName);
        }
        
        public void setChoshaName(int id, String choshaName) {
        	ChoshaNames_.put(id, choshaName);
        }
        
        /**
         * The string from the page is parsed as an int and passed as "no"; a non-numeric id
         * throws.
         */
        public void showKaijo(String id) {
            Intent intent = new Intent(context_, PinDropMapActivity.class);
            intent.putExtra("no", Integer.parseInt(id));
            context_.startActivity(intent);
        }
        
        /**
         * The session id is passed unchanged as the string extra "text".
         */
        public void showSession(String id) {
            Intent intent = new Intent(context_, SessionInfoActivity.class);
            intent.putExtra("text", id);
            context_.startActivity(intent);
        }
        
        /**
         * Looks up the raw chair name stored for this slot number and passes it as "name" to the
         * search activity.
         */
        public void searchSessionByZatyo(String id) {
        	Intent intent = new Intent(context_, ZachoEnjaActivity.class);
        	String sikai = SikaiNames_.get(Integer.parseInt(id));
        	intent.putExtra("name", sikai);
        	context_.startActivity(intent);
        }
        
        /**
         * Same as searchSessionByZatyo, but with the author names filled during the author loop.
         */
        public void searchEndaiByChosha(String id) {
        	Intent intent = new Intent(context_, ZachoEnjaActivity.class);
        	String chosha = ChoshaNames_.get(Integer.parseInt(id));
        	intent.putExtra("name", chosha);
        	context_.startActivity(intent);
        }

        // グラフ画像表示
        public void showChart(String imgfile_name2) {
        	// Receives the image file name from the thumbnail's onclick and passes it as
        	// "imgFileName".
        	Intent intent = new Intent(context_, ZuhyoActivity.class);
        	intent.putExtra("imgFileName", imgfile_name2);
        	context_.startActivity(intent);
        }

        public void showBunyaList(String bunyaId) {
            Intent intent = new Intent(context_, BunyaListActivity.class);
            // The field id string from the page is parsed as an int and passed as "pkMstBunya".
            intent.putExtra("pkMstBunya", Integer.parseInt(bunyaId));
            context_.startActivity(intent);
        }

        public void showOtherList(String pkMstSesAttrNum) {
            // The attribute id from the showOtherList link is parsed and handed to
            // OtherListActivity.createIntent.
            int num = Integer.parseInt(pkMstSesAttrNum);
            Intent intent = OtherListActivity.createIntent(context_, num);
            context_.startActivity(intent);
        }

        /**
         * 戻るボタン
         */
        public void back() {
        	((EndaiActivity)context_).finish(); // 閉じる
        }
    }
    
    
    /**
     * Private subclass that exists only to expose applyAfterMoveFix to scrollToTop.
     */
    private class MyWebView extends WebView
    {
        private MyWebView(Context context) {
            super(context);
        }
        
        // 現在のスクロール位置でonScrollChangedを通知する
        private void applyAfterMoveFix()
        {
            // Passing the current offset as both the new and the old value runs the view's
            // scroll-change handling without moving it.
            onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
        }
    }
}
