/*
 * A static toolbox shared by the app's screens, grouped into dialogs, layout sizing, text
 * conversion, SQLite lookups, bitmap loading, phone helpers and list formatting. It extends
 * Activity but all its members are static; the class is used for the RESULT_OK constant in
 * showDialog. Several helpers build on each other: getSikaishaList passes each name through
 * toDisplayName and toPlainText, getAdjustBitmap sizes its output with getAdjustImageWidth, doTel
 * strips the number with getTelNo, replaceWords loops over replaceSB, and getOneSysSetteiDataDB
 * narrows getOneDataDB to one settings row. The state shared across calls is the static
 * searchActivity_ reference and the two day-image maps, which the static block fills once when the
 * class is initialised.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 共通のメソッド群
 */
public class Common extends Activity{

	/** 全角カッコ(左)の文字コードです。 */
	private static final char LEFT_PARENTHESIS = '（';
	/** 全角カッコ(右)の文字コードです。 */
	private static final char RIGHT_PARENTHESIS = '）';

	/** 日付書式パターンです。 */
	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

	/** 検索画面の参照です。 */
	public static SearchActivity searchActivity_ = null;

	public static Uri makeUri(int sessionId) {
		StringBuffer sb = new StringBuffer();
		sb.append("scheme://").append("hostname/").append(Integer.toString(sessionId));
		Uri u = Uri.parse(sb.toString());
		return u;
	}

	/**
	 * ダイアログを表示します。
	 * <p>
	 * @param activity　アクティビティ
	 * @param title　タイトル
	 * @param text　表示テキスト
	 */
	public static void showDialog(final Activity activity,String title,String text) {
		// The OK handler marks the activity's result as RESULT_OK but leaves it open; the dialog
		// itself closes on the button press.
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(title);
		ad.setMessage(text);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(RESULT_OK);
			}
		});
		ad.create();
		ad.show();
	}

	/**
	 * ダイアログを表示します。(終了)
	 * <p>
	 * @param activity　アクティビティ
	 * @param title　タイトル
	 * @param text　表示テキスト
	 */
	public static void showDialogAndFinish(final Activity activity,String title,String text) {
		// The same dialog as showDialog, except that pressing OK finishes the calling activity, so
		// the message must be one the user reads before leaving the screen.
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setTitle(title);
		ad.setMessage(text);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.finish();
			}
		});
		ad.create();
		ad.show();
	}
	
	/**
	 * Sizes a square icon to the current font size converted with the screen density and rounded
	 * (+0.5), and gives it a top margin and right margin that grow with the font size above 12.
	 * Example with font 16 and density 2: side (int)(32.5)=32 px; top ((16-12)/2+1)*2+0.5 = 6.5,
	 * truncated to 6; right (16-12+1)*2+5 = 15.
	 */
	public static void adjustIcon(Context context, ImageView imageView) {
        // スケール取得
        float scale = context.getResources().getDisplayMetrics().density;

		// アイコン設定
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int)(MyFontSize.getFontSize(context) * scale + 0.5f),
				(int)(MyFontSize.getFontSize(context) * scale + 0.5f));
		// The font size arrives as an int, so (size-12)/2 is an integer division; an odd
		// difference loses its half before scaling.
		lp.topMargin = (int)(((MyFontSize.getFontSize(context)-12)/2+1) * scale + 0.5f);
		lp.rightMargin = (int)((MyFontSize.getFontSize(context)-12+1) * scale + 5f);
		imageView.setLayoutParams(lp);
	}

	/**
	 * Positions a bookmark icon 25 dp wide that fills its parent's height, lifted upward by a
	 * negative top margin tied to the font size. Example with font 16 and density 2: dh=8,
	 * vMargin=scale(4)=8, height=16+8-13=11, then negated to -11; width=scale(25)=50;
	 * rightMargin=scale(10)=20.
	 */
	public static void adjustBookMarkIcon(Context context, Activity activity, ImageView imageView){
		int height = MyFontSize.getFontSize(context);
		int dh = MyFontSize.getFontSize(context)/2;
		int vMargin = scale(activity,dh-4);
		
		height = height + vMargin -13;
		// Negating turns the computed offset into a negative top margin, which pulls the icon up
		// into the space above it.
		height = height * -1;
		
		int width = scale(activity,25);
		int rightMargin = scale(activity,10); 
		
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT);
		lllp.rightMargin = rightMargin;
		lllp.topMargin = height;
		lllp.gravity = Gravity.TOP;
		imageView.setLayoutParams(lllp);
	}

	/**
	 * A variant without the Activity: width and height are the scaled font size plus fixed offsets
	 * (20.5 and 15.5, which also round), and the top margin is a fixed -9 px. Example with font 16
	 * and density 2: width (int)52.5=52, height (int)47.5=47, right margin 15.
	 */
	public static void adjustBookMarkIcon(Context context, ImageView imageView) {
		// スケール取得
		float scale = context.getResources().getDisplayMetrics().density;

		// アイコン設定
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int)(MyFontSize.getFontSize(context) * scale + 20.5f),
				(int)(MyFontSize.getFontSize(context) * scale + 15.5f));
		lp.rightMargin = (int)((MyFontSize.getFontSize(context)-12+1) * scale + 5f);
		lp.topMargin = -9;
		imageView.setLayoutParams(lp);
	}

    /**
     * HTML文字列からプレーンテキストを取得します。<br>
     * 正規表現で置き換えます。
     * <p>
     * @param htmlString HTML文字列
     * @return プレーンテキスト
     */
    public static String toPlainText(String htmlString) {
        // Order matters: line breaks must become "\n" before the generic tag pattern runs, or they
        // would be deleted along with the other tags. Each entity from "&" to the nearest ";"
        // becomes one "□". Example "a&amp;b<br>c<b>d</b>" gives "a□b\ncd".
        return htmlString
            .replaceAll("&.*?;", "□")
            .replaceAll("<(b|B)(r|R)>", "\n")
            .replaceAll("<[a-zA-Z/].*?>", "");
    }

    /**
     * 正規表現に一致する文字列を取得します。<br>
     * <li>処理対象の文字列から正規表現に一致する文字列を取得します。 </li>
     * <li>括弧の第一グループに一致する文字列を取得します。</li>
     * <p>
     * @param regex 正規表現
     * @param target 処理対象
     * @return 取得文字列(一致しなかった場合はnull)
     */
    public static String extractMatchString(String regex, String target) {

        // The pattern is compiled on every call; it must contain at least one capturing group,
        // because group(1) is read from the first match found anywhere in the target.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * 文字列からCalendarを生成します。<br>
     * 文字列は「yyyy/M/d H:mm」形式を基本とします。
     * <p>
     * @param string 文字列
     * @return Calendar
     */
    public static Calendar stringToCalendar(String string) {
        // On a parse failure the stack trace is printed and the calendar still holds the current
        // time, so a bad string quietly gives "now". Parsing uses the default time zone and
        // locale.
        Calendar calendar = Calendar.getInstance();
        DateFormat parser = new SimpleDateFormat("yyyy/M/d H:mm");
        try {
            calendar.setTime(parser.parse(string));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * ステータスバーの高さを取得します。
     * <p>
     * @return  int
     */
    public static int getStatusBarHeight(){
        // A fixed value; it does not measure the device's real status bar.
        return 0x19; // 25px（デフォルトのステータスバーの高さ）
    }

    /**
     * 日程IDを取得します。
     * <br>
     * 本日の日程IDを取得します。該当が無い場合は1を返します。
     * <p>
     * @param SQLiteDatabase
     * @return int
     */
    public static int getNitteiId(SQLiteDatabase sqlDB) {

        // Default returned when no schedule row matches today's date.
        int id = 1;

        // 現在日付を取得する。
        Date now = Calendar.getInstance().getTime();
        // Today's date as eight digits is compared with kaisaibi_sort, so that column must hold
        // dates in the same yyyyMMdd form for a match.
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowDate = sdf.format(now);

        Cursor dCursor = sqlDB.query("mst_nittei", new String[] {
                "pk_mst_nittei"
        }, "kaisaibi_sort=?", new String[] {
            nowDate
        }, null, null, null);
        // Only the first matching row is used; if several rows share today's date, which one comes
        // first depends on the database.
        if (dCursor.moveToNext()) {
            id = dCursor.getInt(0);
        }
        dCursor.close();

        return id;
    }

    /**
     * 座長一覧文字列を取得します。
     * <br>
     * 座長一覧文字列を取得します。
     * <p>
     * @param SQLiteDatabase データベース
     * @param int セッションID
     * @return 座長一覧文字列
     */
    public static String getSikaishaList(SQLiteDatabase sqlDB, int pkTrnSession) {
        // 座長一覧(差込文字が0～3個なることに注意)
        // デリミタ
        String delimiter = "、";
        // Rows come in display_order, which sets the order of the names in the joined string.
        String SIKAISHA_SQL =
            "SELECT post, sikai_name, shozoku_list FROM trn_sikai WHERE fk_trn_session=? ORDER BY display_order";
        Cursor sikaiCursor = sqlDB.rawQuery(SIKAISHA_SQL, new String[] {
            Integer.toString(pkTrnSession)
        });
        String sikaiList = "";
        String post_bracket = "";
        // Builds one entry per row: the post (when present) followed by a full-width closing
        // parenthesis and the name, then ":" and the affiliation when there is one, each entry
        // followed by "、". Example rows (post P, name A, no affiliation) and (no post, name B,
        // affiliation S) give "P）A、B:S".
        while (sikaiCursor.moveToNext()) {
            String sikaiName = toDisplayName(sikaiCursor.getString(1));
            // The post prefix is added only when both the name and the post are non-empty.
            if (sikaiName != null && !sikaiName.equals("") && sikaiCursor.getString(0) != null
                    && !sikaiCursor.getString(0).equals(""))sikaiName = sikaiCursor.getString(0) + "）" + sikaiName; // 全角カッコ
            String shozoku = sikaiCursor.getString(2);
            // 所属リストがない場合
            if (shozoku == null || shozoku.equals("")) {
                sikaiList = sikaiList + String.format("%s%s" + delimiter, post_bracket, Common.toPlainText(Common
                        .toDisplayName(sikaiName)));
            } else {
                sikaiList = sikaiList + String.format("%s%s:%s" + delimiter, post_bracket, Common.toPlainText(Common
                        .toDisplayName(sikaiName)), Common.toPlainText(shozoku));
            }
            // post_bracket stays empty throughout, so the leading %s always adds nothing.
            post_bracket = "";
        }
        // 最後の文字をカット
        if (sikaiList.length() > 0) {
            // Removes the single trailing delimiter added after the last entry; with no rows the
            // string stays "".
            sikaiList = sikaiList.substring(0, sikaiList.length()
                    - (delimiter.length()));
        }
        sikaiCursor.close();

        return sikaiList;
    }

    /**
     * 所属ありかチェック
     * <br>
     * @param SQLiteDatabase データベース
     * @param int セッションID
     * @return 所属を保持しているか
     */
    public static boolean hasShozoku(SQLiteDatabase sqlDB, int pkTrnSession) {
        // Returns true as soon as one row has a non-empty affiliation; no rows, or rows with only
        // null or empty values, give false.
        boolean flag = false;
        String SIKAISHA_SQL =
            "SELECT shozoku_list FROM trn_sikai WHERE fk_trn_session=? ORDER BY display_order";
        Cursor sikaiCursor = sqlDB.rawQuery(SIKAISHA_SQL, new String[] {
            Integer.toString(pkTrnSession)
        });
        while (sikaiCursor.moveToNext()) {
            String shozoku = sikaiCursor.getString(0);
            // 所属リストがある場合
            if (shozoku != null && !shozoku.equals("")) {
                flag = true;
                break;
            }else{
                flag = false;
            }
        }
        sikaiCursor.close();

        return flag;
    }
    
	/**
	 * 引数のDPをピクセル数に変換します。
	 * <br>
	 * 指定したDPを端末にあったピクセル数に変換します。
	 * <p>
	 * @param   activity　アクティビティ
	 * @param   pixel　変換対象のDP（int）
	 * @return  int
	 */
	public static int scale(Activity activity, int pixel){

		// Converts dp to px by the display density and rounds half up; e.g. 25 dp at density 1.5
		// is 37.5+0.5 = 38 px.
		float density = activity.getResources().getDisplayMetrics().density;

		return (int) (pixel * density + 0.5f);
	}

    /**
     * 表示名を取得します。<br>
     * DB文字列を表示名として利用する場合は必ずこのメソッドを経由させること。
     * <p>
     * @param targetName 取得元文字列
     * @return 表示名
     */
    public static String toDisplayName(String targetName) {
        
		// Returns the input unchanged, so DB strings routed here reach the screen as stored, null
		// included.
		return targetName;
    }
    
    /**
     * セッション(教宰あり)を取得します。<br>
     * セッションが教宰ありの場合はセッションに教宰の情報を付与して取得します。
     * 付与フォーマット：セッション名【教宰：'教宰'】
     * <p>
     * @param res       リソースオブジェクト
     * @param session   セッション
     * @param kyosai    教宰
     * @return 表示名
     */
    public static String toSessionNameWithKyosai(Resources res, String session, String kyosai) {

		// Only a non-null, non-empty kyosai changes the name: "S" with kyosai "K" becomes
		// "S【label：K】", where the label comes from the R.string.ja_kyosai resource.
		if(kyosai!=null && !kyosai.equals("")){
			String strKyosai = res.getString(ResourceConverter.convertId(R.string.ja_kyosai));

			String str_con = "【"+strKyosai+"："+kyosai+"】";
			session = session + str_con;
		}

		return session;
    }
    
	/**
	 * ふりがなを取得します。<br>
	 * 「{」と「}」の間の文字列を取得します。
	 * <p>
	 * @param name
	 * @return kana
	 */
	public static String getKanaFromName(String name){
		String kana = "";
		int tmpIndex1=0;
		int tmpIndex2=0;
		int index=1;
	
		// Adding 1 turns "not found" (-1) into 0, so 0 is the no-brace signal. Example "X{abc}":
		// "{" at 1 gives 2, "}" at 5, result "abc".
		tmpIndex1=name.indexOf("{")+index;
		if(tmpIndex1 == 0){
			return kana;
		}
		tmpIndex2 =name.indexOf("}");
		// Expects a "}" after the "{"; only the first of each brace is used.
		kana=name.substring(tmpIndex1, tmpIndex2);
		
		return kana;
	}
	  
	/**
	 * ふりがなの頭文字を取得します。<br>
	 * 「{」の直後の1文字を取得します。
	 * <p>
	 * @param name
	 * @return savedHead
	 */
	public static String getKanaHeadFromName(String name){
		String savedHead ="";
		int index=0;
	
		// Same -1+1=0 check as getKanaFromName; the name must have at least one character after
		// "{".
		index=name.indexOf("{")+1;
		if(index == 0){
			return savedHead;
		}
		
		savedHead=	name.substring(index,index+1);
		
		return savedHead;
	}
	
	/**
	 * ひらがな＋カタカナを一つの文字に集約する<br>
	 * ひらがな＋カタカナを一つの文字に集約します。
	 * <p>
	 * @param target 
	 * @return gojyu 
	 */
	public static String convertKana(String target) {
		// Reduces the first character of the string to the head of its kana row, so names can be
		// grouped by row (hiragana to hiragana heads, katakana to katakana heads).
		String gojyu="";
		char moziCode;
		try{
			 moziCode=	target.charAt(0);
		}catch(Exception e){
			// Null or empty input makes charAt throw, and such input is grouped under "￥".
			return "￥";
		}

		// The row replacements run in sequence on the whole string, but each uses replaceFirst,
		// whose leftmost match is the first character whenever that character belongs to the row.
		// Example "ぎい": the あ-row step turns the second character into あ, the か-row step turns ぎ
		// into か, and "か" is returned.
		if (0x3040 <= moziCode && moziCode <= 0x309f) {
			// あ行
			target=target.replaceFirst("ぁ|あ|ぃ|い|ぅ|う|ぇ|え|ぉ|お|ゔ", "あ");
			// か行
			target=target.replaceFirst("か|が|き|ぎ|く|ぐ|け|げ|こ|ご", "か");
			// さ行
			target=target.replaceFirst("さ|ざ|し|じ|す|ず|せ|ぜ|そ|ぞ", "さ");
			// た行
			target=target.replaceFirst("た|だ|ち|ぢ|っ|つ|づ|て|で|と|ど", "た");
			// な行
			target=target.replaceFirst("な|に|ぬ|ね|の", "な");
			// は行
			target=target.replaceFirst("は|ば|ぱ|ひ|び|ぴ|ふ|ぶ|ぷ|へ|べ|ぺ|ほ|ぼ|ぽ", "は");
			// ま行
			target=target.replaceFirst("ま|み|む|め|も", "ま");
			// や行
			target=target.replaceFirst("ゃ|や|ゅ|ゆ|ょ|よ", "や");
			// ら行
			target=target.replaceFirst("ら|り|る|れ|ろ", "ら");
			// わ行
			target=target.replaceFirst("ゎ|わ|ゐ|ゑ|を|ん", "わ");

		} else if (0x30A0 <= moziCode && moziCode <= 0x30ff) {
			// ア行
			target=target.replaceFirst("ァ|ア|ィ|イ|ゥ|ウ|ェ|エ|ォ|オ|ヴ", "ア");
			// カ行
			target=target.replaceFirst("カ|ガ|キ|ギ|ク|グ|ケ|ゲ|コ|ゴ|ヵ|ヶ", "カ");
			// サ行
			target=target.replaceFirst("サ|ザ|シ|ジ|ス|ズ|セ|ゼ|ソ|ゾ", "サ");
			// タ行
			target=target.replaceFirst("タ|ダ|チ|ヂ|ッ|ツ|ヅ|テ|デ|ト|ド", "タ");
			// ナ行
			target=target.replaceFirst("ナ|ニ|ヌ|ネ|ノ", "ナ");
			// ハ行
			target=target.replaceFirst("ハ|バ|パ|ヒ|ビ|ピ|フ|ブ|プ|ヘ|ベ|ペ|ホ|ボ|ポ", "ハ");
			// マ行
			target=target.replaceFirst("マ|ミ|ム|メ|モ", "マ");
			// ヤ行
			target=target.replaceFirst("ャ|ヤ|ュ|ユ|ョ|ヨ", "ヤ");
			// ラ行
			target=target.replaceFirst("ラ|リ|ル|レ|ロ", "ラ");
			// ワ行
			target=target.replaceFirst("ヮ|ワ|ヰ|ヱ|ヲ|ン", "ワ");

		} else if (moziCode >= 0x3100) {
			// 上記以外の例外は￥に集約
			target = "￥";
		}
		// 先頭1文字を返す
		gojyu=target.substring(0, 1);
		// Characters below 0x3040, and kana in the two ranges that no row pattern lists, come back
		// unchanged as the first character; anything from 0x3100 upward becomes "￥".
		return gojyu;
	}
	
	/**
	 * Unicode表現の文字列に変換します。<br>
	 * 英数字と'_'以外の全ての文字をUnicode表現に変換します。
	 * <p>
	 * @param value 変換対象文字列
	 * @return Unicode表現文字列 ※変換対象文字列がnullの場合は空文字を返す。
	 */
    public static String unicodeEscape(String value) {
		// Null input yields "", not null.
		if (value != null) {

			char[] charValue = value.toCharArray();
			StringBuilder result = new StringBuilder();
			String unicodeCh;
			for (char ch : charValue) {
				if (ch == '_'
						|| (ch >= '0' && '9' >= ch)
						|| (ch >= 'a' && 'z' >= ch)
						|| (ch >= 'A' && 'Z' >= ch)) {
					result.append(ch);
				} else {
					// Unicodeエスケープ文字列
					unicodeCh = Integer.toHexString(ch);
					result.append("\\u");
					// 桁数を合わせる
					for (int i = 0; i < 4 - unicodeCh.length(); i++) {
						// 足りない分は0埋めする
						result.append("0");
					}
					result.append(unicodeCh);
				}
			}
			return result.toString();
		} else {
			return "";
		}
	}    

	/**
	 * Unicode表現の文字列をデコードします。<br>
	 * Unicode表現の文字列を日本語などのマルチバイト文字に変換します。
	 * <p>
	 * @param text デコード対象文字列
	 * @return デコード後の文字列 
	 */
    public static String decodeUnicodeEscape(String text){
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int length = 0;
		char unicode;

		if( text != null && text.length() != 0 ){
			start = text.indexOf("\\u");
			if( start != -1){
				if( start != 0 ){
					sb.append(text.substring(0, start) );//\\uより前を追加
				}
				String[] stunits = text.split("\\\\u"); //\\uで仕切る
				for( int i = 1; i < stunits.length; i++){
					String unit = stunits[i];
					length = unit.length();
					if( length != 0 ){
						unicode = (char)Integer.parseInt(unit.substring(0,4), 16); //16進数を想定
						sb.append(unicode);
						if( length > 4){
							sb.append(unit.substring(4, length));
						}
					}
				}
				text = sb.toString();
			}
		}
		return text;
	}
    
    /**
     * 接続状態か否かを判定します。<br>
     * 接続状態の場合にtrue、非接続状態の場合にfalseを返します。
     * <P>
     * @param atContext 
     * @return boolean
     *             true --- 接続状態
     *             false --- 非接続状態
     */
	public static boolean isConnected(Context atContext) {
        boolean isConnected = false; //戻り値

        ConnectivityManager conManager =
            (ConnectivityManager) atContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so isConnected stays false.
        NetworkInfo info = conManager.getActiveNetworkInfo();

        if (info != null) { //接続確認
            isConnected = conManager.getActiveNetworkInfo().isConnected();
        }

		return isConnected;
	}

	/**
     * 現在時刻が時間内かを判定します<br>
     * @param naibuDate 開催日
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return true: 現在開催時間内 false: 開催時間外
     */
    public static boolean isNowOn(String naibuDate, String startTime, String endTime) {
    	Date date = Calendar.getInstance().getTime();
    	// Only the time of day is compared, as zero-padded HH:mm strings, so plain string order
    	// matches clock order.
    	String nowTime = new SimpleDateFormat("HH:mm").format(date);
    	// 先頭の0を除いた時刻（9:30）も0パディングして比較する
    	String start = String.format("%5s", startTime).replace(' ', '0');
    	String end = String.format("%5s", endTime).replace(' ', '0');
    	// The date must match exactly in the unpadded yyyy/M/d form; the start is inclusive and
    	// the end exclusive.
    	boolean nowOn = new SimpleDateFormat("yyyy/M/d").format(date).equals(naibuDate)
    			&& start.compareTo(nowTime) <= 0 && nowTime.compareTo(end) < 0;

    	return nowOn;
    }

	/**
	 * 引数の文字列が指定したバイト数を超えるかを判定します
	 * <br>
	 * Shift_JISでのバイト数で判定します
	 * <p>
	 * @param value 対象文字列
	 * @param count 上限バイト数
	 * @return 判定結果　true：範囲外　false：範囲内
	 *
	 */
	public static boolean isOverArea(String value,int count){

		boolean rtn = false;
		
		// Null and empty strings are never over the limit.
		if(value == null || "".equals(value)){
			return rtn;
		}

		try {

			// Counts bytes as Shift_JIS encodes them: ASCII letters take one byte and full-width
			// kana two, so "あa" is 3 bytes and is over a limit of 2.
			int len = value.getBytes("Shift_JIS").length;

			if(len > count ) rtn = true;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return rtn;

	}

	/**
	 * [個人採録]リフレッシュフラグを設定します。
	 * <br>
	 * プレゼン毎の採録情報一覧をリフレッシュするフラグを設定します。
	 * <p>
	  * @param context
	 */
	public static void setRefreshForProgram(Context context) {
		// Sets a flag in the preferences file "isSEBMRefresh"; whatever reads "isSEBMUpdate" there
		// decides when to rebuild and reset it.
		SharedPreferences pref = context.getSharedPreferences("isSEBMRefresh", Context.MODE_PRIVATE);
		pref.edit().putBoolean("isSEBMUpdate", true).commit();
	}

	/**
	 * [個人採録]リフレッシュフラグを設定します。
	 * <br>
	 * お気に入りをリフレッシュするフラグを設定します。
	 * <p>
	 * @param context
	 */
	public static void setRefreshForBookmark(Context context) {
		// Same pattern as setRefreshForProgram, but on the separate "isRefresh" file and
		// "isUpdate" key.
		SharedPreferences pref = context.getSharedPreferences("isRefresh", Context.MODE_PRIVATE);
		pref.edit().putBoolean("isUpdate", true).commit();
	}

	/**
	 * sql用にエスケープした文字列を取得する
	 * <p>
	 * @param str 対象文字列
	 * @return
	 */
	public static String getEscapeSqlValue(String str){

		//対象文字列が未入力の場合はそのまま返却
		if(str == null || "".equals(str)) return str;

		// Doubles each single quote, so O'Neil becomes O''Neil, for use inside a quoted SQL
		// literal; null and "" come back unchanged.
		return str.replaceAll("'", "''");
	}

	/**
	 * like句 ＋ sql用にエスケープした文字列を取得する
	 * <p>
	 * @param str 対象文字列
	 * @return
	 */
	public static String getEscapeSqlValueForLike(String str){

		//対象文字列が未入力の場合はそのまま返却
		if(str == null || "".equals(str)) return str;

		// Quotes are doubled first, then "%" and "_" get a preceding backslash (the replacement
		// "\\\\%" yields a literal backslash). The backslash only acts as an escape when the LIKE
		// clause names it with ESCAPE. Example "a_b%" gives "a\_b\%".
		String str2 = str.replaceAll("'", "''");
		str2 = str2.replaceAll("%", "\\\\%");
		str2 = str2.replaceAll("_", "\\\\_");

		return str2;
	}

	/**
	 * カレンダー連携「有」か判定する
	 * <p>
	 * @param sqlDB
	 * @return
	 */
	public static boolean isRenkei(SQLiteDatabase sqlDB){
		//カレンダー連携するかの取得
		Cursor dCursor = sqlDB.query("sys_settei",
				new String[]{"cal_renkei"},
				"pk_sys_settei=3",null,null,null,null);
		// Expects the settings row with key 3 to exist; the result is read without checking
		// moveToNext.
		dCursor.moveToNext();
		final int CAL_RENKEI = dCursor.getInt(0);
		dCursor.close();

		// Only the stored value 1 counts as enabled; any other value means off.
		return 1 == CAL_RENKEI;
	}

	/**
	 * pixel→dip変換関数
	 * @param pixel
	 * @param context
	 * @return
	 */
	public static float pixelToDip(int pixel, Context context) {
		// Multiplies the pixel argument by the density with no rounding, so 10 at density 2 gives
		// 20.0.
		return pixel * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 経度緯度から距離を算出する
	 * <p>
	 * @param a_latitude 地点Aの緯度
	 * @param a_longitude 地点Aの経度
	 * @param b_latitude 地点Bの緯度
	 * @param b_longitude 地点Bの経度
	 * @return 距離[m]
	 */
	public static double getDistance(double a_latitude,
			double a_longitude, double b_latitude, double b_longitude){

	    //　緯度経度をラジアンに変換
	    double a_lat = Math.PI * a_latitude / 180.;
	    // Angles are converted from degrees to radians before any trigonometry.
	    double a_lon = Math.PI * a_longitude / 180.;

	    double b_lat = Math.PI * b_latitude / 180.;
	    double b_lon = Math.PI * b_longitude / 180.;

	    // 緯度差・経度差・緯度平均
	    double i_latave = (a_lat+b_lat) / 2.;
	    // The sign of the differences does not matter, because both enter the result squared.
	    double i_latidiff = a_lat - b_lat;
	    double i_longdiff = a_lon - b_lon;

	    // 楕円体パラメータ
	    // ※ここはGRS80楕円体
	    //子午線曲率半径
	    double m = 6335439. / Math.sqrt(Math.pow(1 - 0.006694 * Math.sin( i_latave ) * Math.sin( i_latave ), 3.));

	    // 卯酉線曲率半径
	    double n = 6378137. / Math.sqrt(1 - 0.006694 * Math.sin( i_latave ) * Math.sin( i_latave ));

	    // 距離を求める
	    double x = m * i_latidiff;
	    // The east-west distance shrinks with the cosine of the mean latitude, since lines of
	    // longitude converge toward the poles.
	    double y = Math.cos(i_latave) * n * i_longdiff;
	    // The distance is the straight hypotenuse of the north-south and east-west components on a
	    // local flat approximation, so it suits short distances.
	    double distance = Math.sqrt( Math.pow( x, 2.) + Math.pow( y, 2.));

	    return distance;
	}

	/**
	 * 会場地図ファイル存在チェック
	 * @param db
	 * @param pkMstKaijo
	 * @return
	 */
	public static boolean isExistKaijo(SQLiteDatabase db, int pkMstKaijo) {
		// A venue counts as having a map when its map_file column holds a non-blank name; whether
		// the file itself exists on disk is not checked.
		String sCommand = "SELECT map_file FROM mst_kaijo WHERE pk_mst_kaijo = ?";

		boolean rtn = false;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sCommand, new String[]{Integer.toString(pkMstKaijo)});
			// Expects the venue row to exist; moveToNext is not checked.
			cursor.moveToNext();
			String map = null;
			map = cursor.getString(0);
			cursor.close();

			if(map != null && !"".equals(map.trim())){
				rtn = true;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rtn;
	}

	/**
	 * <p>
	 * Activityが操作しているメモリ情報の取得
	 * </p>
	 * 
	 * <pre>
	 * 取得したメモリ情報は、指定されたタグ(memory)として出力される。
	 * （他のLogと差別化する為）
	 * </pre>
	 * 
	 * @param activity 対象Activity
	 */
	public static void outputMemoryLog(Activity activity) {
		
		// Each metric is built in a fresh builder prefixed with the activity's class name and
		// written at debug level under the "memory" tag, so the lines can be filtered apart from
		// other logs.
		StringBuilder sb = null;

		final String TAG = "memory";

		// ===================================
		// アプリに割り当てられるメモリの限界値
		// ===================================
		sb = new StringBuilder();
		sb.append(activity.getClass().getName()).append(" | ").append("メモリ限界値　　　　　：");
		Log.d(TAG, sb.append(Runtime.getRuntime().maxMemory()).toString());// 単位Byte

		// ===================================
		// ネイティブヒープの使用量
		// ===================================
		sb = new StringBuilder();
		sb.append(activity.getClass().getName()).append(" | ").append("ネイティブヒープ使用値：");
		Log.d(TAG, sb.append(Debug.getNativeHeapAllocatedSize()).toString());// 単位Byte

		// =======================================
		// ネイティブヒープの空き容量
		// =======================================
		sb = new StringBuilder();
		sb.append(activity.getClass().getName()).append(" | ").append("空きネイティブヒープ値：");
		Log.d(TAG, sb.append(Debug.getNativeHeapFreeSize()).toString());// 単位Byte

		// ===================================
		// Dalvikヒープの使用量
		// ===================================
		sb = new StringBuilder();
		sb.append(activity.getClass().getName()).append(" | ").append("空きDalvikヒープ　　　：");
		// 単位Byte
		Log.d(TAG, sb.append(Runtime.getRuntime().totalMemory()- Runtime.getRuntime().freeMemory()).toString());
		
	}
	
	/**
	 * 画面（表示領域）の幅を取得（pixcel）
	 * @param a_me 自Activity
	 * @return 画面の幅
	 */
	public static int getDisplayWidth(Context a_me) {

	    WindowManager wm = (WindowManager)(a_me.getSystemService(Context.WINDOW_SERVICE));
	    Display disp = wm.getDefaultDisplay();
	    // Returns the default display's width in pixels.
	    return disp.getWidth();
	}

	/**
	 * 画面（表示領域）の高さを取得（pixcel）
	 * @param a_me 自Activity
	 * @return 画面の高さ
	 */
	public static int getDisplayHeight(Context a_me) {

	    WindowManager wm = (WindowManager)(a_me.getSystemService(Context.WINDOW_SERVICE));
	    Display disp = wm.getDefaultDisplay();
	    // Returns the default display's height in pixels.
	    return disp.getHeight();
	}

	/**
	 * 指定路の画像(ビットマップ)を正式サイズから高さ指定で再度読み込んだBitmapを取得する。<br>
	 * 画像サイズは調整後の画像サイズを取得してから実行しているので、ここで2回読み込みを行っている。<br>
	 * 
	 * @param bannerFilePath 画像ファイルパス
	 * @param height 画像高さ
	 * 
	 * @return Bitmap
	 * @see #getAdjustImageWidth(String, float)
	 */
	public static Bitmap getAdjustBitmap(String bannerFilePath, float height) {

		Bitmap bitmap = null;

		Options options = new Options();
		// inPurgeable lets the system reclaim the decoded pixel memory on platforms that honour
		// this flag.
		options.inPurgeable = true;

		// 一度目の読み込み(メモリ不足の場合はGC後に再読み込み)
		try {
			// Decodes the full image; on OutOfMemoryError it requests a GC and tries exactly once
			// more, and a second failure propagates to the caller.
			bitmap = BitmapFactory.decodeFile(bannerFilePath, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			bitmap = BitmapFactory.decodeFile(bannerFilePath, options);
		}

		// The file is read a second time, bounds only, to compute a width that keeps the aspect
		// ratio at the given height; e.g. a 400x100 image at height 50 becomes 200x50. The height
		// is truncated, not rounded.
		Bitmap adjustBitmap = Bitmap.createScaledBitmap(bitmap, Common.getAdjustImageWidth(bannerFilePath, height), (int)height, true);
		// The full-size bitmap is freed right away, so only the scaled copy is kept.
		bitmap.recycle();

		return adjustBitmap;

	}

	/**
	 * 指定パスの画像の比率に対して高さを指定して、張り付け可能な画像幅を取得します。
	 * <p>
	 * 
	 * @param bannerFilePath 対象画像のフルパス
	 * @param heightDip 高さ[dip]
	 */
	public static int getAdjustImageWidth(String bannerFilePath, float heightDip) {

		// 画像幅/高さを取得
		Options options = new Options();
		// inJustDecodeBounds reads only the image's dimensions into outWidth and outHeight,
		// without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bannerFilePath, options);

		int width = options.outWidth;
		int height = options.outHeight;

		// 比率を保持したままのサイズに調整
		float rate = (float) width / height;
		// Width scales by the image's width/height ratio and is truncated: 640x160 at 40 gives
		// 4.0*40 = 160.
		int adjustValue = (int) (heightDip * rate);

		return adjustValue;
	}

	/**
	 * 指定ビットマップの比率に対して高さを指定して、張り付け可能な画像幅を取得します。
	 * <p>
	 * 
	 * @param Bitmap 対象画像
	 * @param heightDip 高さ[dip]
	 */
	public static int getAdjustImageWidth(Bitmap bitmap, float heightDip) {

		// 画像幅/高さを取得
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 比率を保持したままのサイズに調整
		float rate = (float) width / height;
		// Same ratio rule as the file-path variant, but taken from an already decoded bitmap, so
		// nothing is read from disk.
		int adjustValue = (int) (heightDip * rate);

		return adjustValue;
	}

	/**
	 * 渡されたURLにプロトコルが振られているかを判定して、無ければfalseを返す。
	 * <p>
	 * @param str 判定したいURL文字列
	 * @return 処理結果(プロトコルを持っている場合はtrue)
	 */
	public static boolean hasProtocol(String str) {
		return str != null && str.toLowerCase().startsWith("http");
	}
	
	/**
	 * 採録対象の日付の画像リソースを取得する
	 * <p>
	 * @param db
	 * @param pkMstNittei
	 * @param isOn
	 * @return
	 */
	public static int getDayImageResource(SQLiteDatabase db, int pkMstNittei, boolean isOn) {
		// SUBSTR with -2, 2 takes the last two characters of kaisaibi_sort, e.g. "05", which match
		// the zero-padded keys of the day maps.
		String sCommand = "SELECT SUBSTR(kaisaibi_sort, -2, 2) FROM mst_nittei WHERE pk_mst_nittei = ?";
		Cursor cursor = null;
		String day = null;
		try {
			cursor = db.rawQuery(sCommand, new String[]{Integer.toString(pkMstNittei)});
			cursor.moveToFirst();
			day = cursor.getString(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// isOn picks the "_on" image set; the two-digit day must be a key from "01" to "31", since
		// the looked-up value is unboxed directly.
		return isOn
				? ((Integer)CONVERT_ON_DAY_MAP.get(day)).intValue()
				: ((Integer)CONVERT_DAY_MAP.get(day)).intValue();
	}
	
	/**
	 * 日付文字列[01 ~ 31]を日付画像のリソースIDに変換する
	 */
	private final static Map CONVERT_ON_DAY_MAP;
	/**
	 * Both maps are filled once in the static block and wrapped unmodifiable, so lookups never
	 * change them; each id first passes through ResourceConverter.convertId.
	 */
	private final static Map CONVERT_DAY_MAP;
	static {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("01", ResourceConverter.convertId(R.drawable.day_1_on));
		map.put("02", ResourceConverter.convertId(R.drawable.day_2_on));
		map.put("03", ResourceConverter.convertId(R.drawable.day_3_on));
		map.put("04", ResourceConverter.convertId(R.drawable.day_4_on));
		map.put("05", ResourceConverter.convertId(R.drawable.day_5_on));
		map.put("06", ResourceConverter.convertId(R.drawable.day_6_on));
		map.put("07", ResourceConverter.convertId(R.drawable.day_7_on));
		map.put("08", ResourceConverter.convertId(R.drawable.day_8_on));
		map.put("09", ResourceConverter.convertId(R.drawable.day_9_on));
		map.put("10", ResourceConverter.convertId(R.drawable.day_10_on));
		map.put("11", ResourceConverter.convertId(R.drawable.day_11_on));
		map.put("12", ResourceConverter.convertId(R.drawable.day_12_on));
		map.put("13", ResourceConverter.convertId(R.drawable.day_13_on));
		map.put("14", ResourceConverter.convertId(R.drawable.day_14_on));
		map.put("15", ResourceConverter.convertId(R.drawable.day_15_on));
		map.put("16", ResourceConverter.convertId(R.drawable.day_16_on));
		map.put("17", ResourceConverter.convertId(R.drawable.day_17_on));
		map.put("18", ResourceConverter.convertId(R.drawable.day_18_on));
		map.put("19", ResourceConverter.convertId(R.drawable.day_19_on));
		map.put("20", ResourceConverter.convertId(R.drawable.day_20_on));
		map.put("21", ResourceConverter.convertId(R.drawable.day_21_on));
		map.put("22", ResourceConverter.convertId(R.drawable.day_22_on));
		map.put("23", ResourceConverter.convertId(R.drawable.day_23_on));
		map.put("24", ResourceConverter.convertId(R.drawable.day_24_on));
		map.put("25", ResourceConverter.convertId(R.drawable.day_25_on));
		map.put("26", ResourceConverter.convertId(R.drawable.day_26_on));
		map.put("27", ResourceConverter.convertId(R.drawable.day_27_on));
		map.put("28", ResourceConverter.convertId(R.drawable.day_28_on));
		map.put("29", ResourceConverter.convertId(R.drawable.day_29_on));
		map.put("30", ResourceConverter.convertId(R.drawable.day_30_on));
		map.put("31", ResourceConverter.convertId(R.drawable.day_31_on));
		// The same local variable is reused for the second map after the first is wrapped, so each
		// map wraps its own HashMap.
		CONVERT_ON_DAY_MAP = Collections.unmodifiableMap(map);

		map = new HashMap<String, Integer>();
		map.put("01", ResourceConverter.convertId(R.drawable.day_1));
		map.put("02", ResourceConverter.convertId(R.drawable.day_2));
		map.put("03", ResourceConverter.convertId(R.drawable.day_3));
		map.put("04", ResourceConverter.convertId(R.drawable.day_4));
		map.put("05", ResourceConverter.convertId(R.drawable.day_5));
		map.put("06", ResourceConverter.convertId(R.drawable.day_6));
		map.put("07", ResourceConverter.convertId(R.drawable.day_7));
		map.put("08", ResourceConverter.convertId(R.drawable.day_8));
		map.put("09", ResourceConverter.convertId(R.drawable.day_9));
		map.put("10", ResourceConverter.convertId(R.drawable.day_10));
		map.put("11", ResourceConverter.convertId(R.drawable.day_11));
		map.put("12", ResourceConverter.convertId(R.drawable.day_12));
		map.put("13", ResourceConverter.convertId(R.drawable.day_13));
		map.put("14", ResourceConverter.convertId(R.drawable.day_14));
		map.put("15", ResourceConverter.convertId(R.drawable.day_15));
		map.put("16", ResourceConverter.convertId(R.drawable.day_16));
		map.put("17", ResourceConverter.convertId(R.drawable.day_17));
		map.put("18", ResourceConverter.convertId(R.drawable.day_18));
		map.put("19", ResourceConverter.convertId(R.drawable.day_19));
		map.put("20", ResourceConverter.convertId(R.drawable.day_20));
		map.put("21", ResourceConverter.convertId(R.drawable.day_21));
		map.put("22", ResourceConverter.convertId(R.drawable.day_22));
		map.put("23", ResourceConverter.convertId(R.drawable.day_23));
		map.put("24", ResourceConverter.convertId(R.drawable.day_24));
		map.put("25", ResourceConverter.convertId(R.drawable.day_25));
		map.put("26", ResourceConverter.convertId(R.drawable.day_26));
		map.put("27", ResourceConverter.convertId(R.drawable.day_27));
		map.put("28", ResourceConverter.convertId(R.drawable.day_28));
		map.put("29", ResourceConverter.convertId(R.drawable.day_29));
		map.put("30", ResourceConverter.convertId(R.drawable.day_30));
		map.put("31", ResourceConverter.convertId(R.drawable.day_31));
		CONVERT_DAY_MAP = Collections.unmodifiableMap(map);
	}
	
	/**
	 * GCを明示的に呼び出す。<br>
	 * API 14未満の場合のみ実行する。
	 * <p>
	 */
	public static void gcForLowSpec(){
		// GC is requested only below API 14; from 14 on this method does nothing.
		if(Build.VERSION.SDK_INT < 14 ){
			System.gc();
		}
	}

	/**
	 * ファイルパスからDrawableを取得する
	 * <p>
	 * @param value
	 */
	public static BitmapDrawable getToReduceDrawable(String value){

		Bitmap bitmap = null;

		Options options = new Options();
		options.inPurgeable = true;
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving memory and
		// dropping transparency.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inScreenDensity = DisplayMetrics.DENSITY_LOW;

		bitmap = BitmapFactory.decodeFile(value, options);

		// The drawable is built without Resources, so it applies no resource density scaling of
		// its own.
		BitmapDrawable bd = new BitmapDrawable(bitmap);

		return bd;

	}
	
	/**
	 * [個人採録]電話発信します。
	 * <p>
	 * @param activity
	 * @param tel
	 */
	public static void doTel(Activity activity, String tel){
		// 電話番号から"（"以下を消す
		tel = getTelNo(tel);

		// ACTION_DIAL opens the dialer with the number filled in; the user still has to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}

	/**
	 * Reads the allowed-provider setting string and returns true if it names either the GPS
	 * provider or the network provider, so network-only location also counts as allowed.
	 */
	public static boolean isAllowedGPS(Context context){
		String gpsStatus =
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return gpsStatus.indexOf(LocationManager.GPS_PROVIDER, 0) >= 0 ||
				gpsStatus.indexOf(LocationManager.NETWORK_PROVIDER, 0) >= 0;
	}

	/**
	 * 下線を追加する
	 * @param tel
	 * @return
	 */
	public static Spannable getTelWithUnderLine(String tel) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(tel);
		UnderlineSpan us = new UnderlineSpan();
		// The underline spans the whole text.
		spannable.setSpan(us, 0, tel.length(), spannable.getSpanFlags(us));
		return spannable;
	}

	/**
	 * 電話番号部分（"("以下を除いた部分）を取得する
	 * @param telNo 電話番号
	 * @return
	 */
	public static String getTelNo(String telNo) {
		// Half-width "(" is checked before full-width "（"; the text is cut at the first found,
		// e.g. "123(ext)" gives "123". Spaces before the bracket are kept.
		String[] datas = new String[]{"(", "（"};
		for (String data : datas) {
			if (telNo.contains(data)) {
				telNo = telNo.substring(0, telNo.indexOf(data));
				break;
			}
		}
		return telNo;
	}

	/**
	 * 電話情報（"("以下の部分）を取得する
	 * @param tel 電話番号
	 * @return 該当部分が無い場合は空文字
	 */
	public static String getTelInfo(String tel) {
		String[] datas = new String[]{"(", "（"};
		for (String data : datas) {
			if (tel.contains(data)) {
				// The complement of getTelNo: returns from the bracket to the end, e.g. "123(ext)"
				// gives "(ext)", checking the same brackets in the same order.
				return tel.substring(tel.indexOf(data), tel.length());
			}
		}
		return "";
	}

	/**
	 * タブレットかを判定する
	 * <p>
	 */
	public static boolean isTablet(Context context){
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		// Large and extra-large screen layouts both count as tablets, since extra-large has the
		// higher size constant.
		if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		}
		return false;
	}

	/**
	 * ＤＢから指定情報を１つ取得します
	 * <p>
	 */
	public static String getOneDataDB(Context context, String table_name, String column_name ,String where_clause, String[] where_args) {
		
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db = null;

		Cursor cursor = null;
		
		try
		{
			// A new helper is opened on each call and closed in finally, so the method is
			// self-contained but does a full open per lookup.
			db = helper.getReadableDatabase();
			
			String[] columns = new String[]{column_name};
			cursor = db.query(table_name , columns, where_clause, where_args, null, null, null);
			
			if( cursor.moveToFirst() ){
				// Returns the column from the first row only; no row and any exception both give
				// null.
				String data = cursor.getString(cursor.getColumnIndex(column_name));
				
				return data;
			}
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if( cursor != null ) cursor.close();
			if( db != null ) helper.close();
		}
		return null;
	}

	/**
	 * ＤＢから[システム設定]指定情報を１つ取得します
	 * <p>
	 */
	public static String getOneSysSetteiDataDB(Context context, String column_name){
		String table_name = "sys_settei";
		String where_clause = "pk_sys_settei=?";
		// Always reads the settings row whose key is 3, the same row isRenkei reads.
		String[] where_args = {"3"};

		return getOneDataDB(context, table_name, column_name, where_clause, where_args);
	}

	/**
	 * Wraps the text in full-width parentheses, e.g. "abc" gives "（abc）"; null stays null.
	 */
	public static String addBothParenthesis(String str) {
        String ret = null;
        
        if (str == null) {
            ret = null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LEFT_PARENTHESIS).append(str).append(RIGHT_PARENTHESIS);
            ret = sb.toString();
        }
        
        return ret;
    }
	
	/**
	 * Returns the current time formatted as "yyyy/MM/dd HH:mm:ss" in the default time zone.
	 */
	public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN + ":ss");
        String nowDate = sdf.format(new Date());
        return nowDate;
    }
	
    /**
     * Comma-joins the ints, e.g. {1,2,3} gives "1,2,3"; an empty array gives "" and null gives
     * null.
     */
    public static String getCSVString(int[] val) {
        return getSeparotedString(val, ",");
	}
	
	/**
	 * Underscore-joins the ints, e.g. {1,2} gives "1_2", with the same empty and null results as
	 * getCSVString.
	 */
	public static String getUnderSepString(int[] val) {
        return getSeparotedString(val, "_");
    }
	
	/**
	 * The builder is created on the first element, so the separator goes only between elements; if
	 * it was never created the array was empty and "" is returned.
	 */
	private static String getSeparotedString(int[] val, final String SEPARATOR) {
        String str = null;
        if (val == null || SEPARATOR == null) {
            return null;
        }
        
        StringBuilder sb = null;
        
        for (int num : val) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(SEPARATOR);
            }
            
            sb.append(num);
            
        }
        
        str = sb != null ? sb.toString() : "";
        return str;
    }
    
    /**
     * Comma-joins booleans as "true"/"false", e.g. {true,false} gives "true,false"; empty gives ""
     * and null gives null.
     */
    public static String getCSVStringBoolean(boolean [] array) {
        String str = null;
        
        if (array == null) {
            return null;
        }
        
        StringBuilder sb = null;
        
        for (boolean bol : array) {
            if (sb == null) {
                sb = new StringBuilder();
        
            } else {
                sb.append(",");
            }
            sb.append(Boolean.toString(bol));
        }
        str = sb != null ? sb.toString() : "";
        return str;
    }
    
    /**
     * 文字列中の単語を置換します。内部でreplaceSBを利用しています。<br>
     * <p>
     * @param string 対象文字列
     * @param replaceMap 置換ワードをまとめたマップ(keyが置換対象)
     * @return 置換完了した文字列
     */
    public static String replaceWords(String string, HashMap<String, String> replaceMap) {

        StringBuilder sb = new StringBuilder(string);

        // HashMap key order is not defined, so when one replacement can create or destroy another
        // key's text the result can depend on that order.
        Set<String> keys = replaceMap.keySet();

        for (String key : keys) {

            sb = replaceSB(key, replaceMap.get(key), sb);

        }

        return sb.toString();
    }

    /**
     * StringBuilder内の文字列を置換します。<br>
     * 母体の文字列に置換後の文字列が入っている場合を考慮していません。<br>
     * <p>
     * @param target 置換対象
     * @param replacement 置換文字列
     * @param sb 母体のStringBuilder
     * @return 完了時の文字列(StringBuilder)を返す。<br>
     *         置換対象文字列もしくはBuilderがnullの場合nullを返す。
     */
    public static StringBuilder replaceSB(String target, String replacement, StringBuilder sb) {

        // A null target or builder returns null; an empty target or null replacement returns the
        // builder unchanged.
        if (target == null || sb == null) {
            return null;
        } else if (target.length() == 0 || replacement == null) {
            return sb;
        }


        int start = 0;
        int index;
        int tLen = target.length();
        int replaceLen = replacement.length();

        // Replaces in place and restarts the search just past the inserted text, so the
        // replacement is never searched again. Example "aXa" with "a"→"bb": index 0 gives "bbXa",
        // start 2; index 3 gives "bbXbb", start 5; no further match.
        for (;  (index = sb.indexOf(target, start)) != -1; start = index + replaceLen) {
            sb = sb.replace(index, index + tLen, replacement);

            // This check uses the start from before the current replacement, ending the loop when
            // that position leaves too little room for the target.
            if (start > sb.length() - tLen) {
                break;
            }
        }

        return sb;
    }


    /**
     * &lt;br&gt;の表記を削除します。
     * <p>
     * @param string 元の文字列
     * @return String
     */
    public static String delBRtoPlainText(String string) {
    	if (string == null || string.length() == 0) {
            return string;
        }
    	
        // Removes "<br>" in any case mix; forms with a space or slash, such as "<br/>", are not
        // matched.
        string = string.replaceAll ("<(b|B)(r|R)>", "") ; 

        return string;
    }
    
    /**
	 * Pixel→Dip
	 * PixelをDipに変換します。
	 * <p>
	 * @param context コンテキスト
	 * @param pxValue pixel
	 * @return Dip
	 *         想定外の引数の場合は-1を返却。
	 */
    public static int getDipFromPixel(Context context, int pxValue) {
    	// A null context or negative pixel value gives -1.
    	if (context == null || pxValue < 0) {
    		return -1;
    	} else {
    		final float scale = context.getResources().getDisplayMetrics().density;
    		// Divides by density and rounds half up: 45 px at density 1.5 gives 30.0+0.5,
    		// truncated to 30.
    		return (int) (pxValue / scale + 0.5f);
    	}
    }

    /**
     * ダイアログを表示します。
     * <p>
     * @param activity　アクティビティ
     * @param title　タイトル
     * @param text　表示テキスト
     */
    public static AlertDialog showAlertDialog(Activity activity,String title,String text) {
    	AlertDialog ad = null;
        AlertDialog.Builder ad_builder = new AlertDialog.Builder(activity);
        ad_builder.setIcon(android.R.drawable.ic_dialog_info);
        ad_builder.setTitle(title);
        ad_builder.setMessage(text);
        // The listener does nothing; the dialog closes on its own when OK is pressed.
        ad_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        ad_builder.create();
        // show() returns the displayed dialog, so callers can hold it and dismiss it later.
        ad = ad_builder.show();
    	
    	// 戻り値でshowの情報を取得できるようにする。
        return ad;
	}

}
