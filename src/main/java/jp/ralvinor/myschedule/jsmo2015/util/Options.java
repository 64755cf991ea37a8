package jp.ralvinor.myschedule.jsmo2015.util;

/**
 * 個別カスタマイズに関わるList
 * 各フラグは切り替えてビルドすることでカスタマイズを反映してください。
 *
 */
public class Options {
	
	/**
	 * フィルタ切替
	 */
	public static final boolean IS_NITTEIHYO_FILTER = true;
	/**
	 * 形式でフィルタ
	 */
	public static final boolean IS_FILTER_MENU_KEISIKI = true;
	/**
	 * 登録したものだけ表示
	 */
	public static final boolean IS_FILTER_MENU_BOOKMARK = true;
	/**
	 * 分野からフィルタ
	 */
	public static final boolean IS_FILTER_MENU_BUNYA = false;
	/**
	 * 学会からフィルタ
	 */
	public static final boolean IS_FILTER_MENU_GAKKAI = false;
	/**
	 * その他
	 */
	public static final boolean IS_FILTER_MENU_OTHERS = true;
	/**
	 * バナー広告の有効無効 
	 */
	public static final boolean IS_BANNER = true;
	/**
	 * 
	 * モニター評価<br/>
	 * シンポジウム、一般演題、日程表詳細画面におけるモニター評価ボタンの表示/非表示を切り替えるフラグです。
	 * 
	 */
	public static final boolean IS_SESSION_SHOROKU_EVALUATE = false;
	/**
	 * 初期表示会場Map
	 * 0：会場、1：ランチョン、2：企業ブース・書籍展示
	 */
	public static final int FIRST_SHOW_MAP_NUMBER = 1;
	/**
	 * ランチョンの会場表示数
	 * 0:すべてACTIVE, 1〜要求数分以下は有効、それ以上は無効
	 * ※ランチョンをACTIVEにしていない場合は処理対象外
	 */
	public static final int LUNCHEON_NUMBER = 2;
	
	/**
	 * 
	 * 区分判定で使う機能フラグです。<br/>
	 *　MapLpAreaMapActivity マップ情報画面を表示用アクティビティの判定に使用します。<br/>
	 * trueの場合　:広域版マップを使用します。<br/>
	 * falseの場合 :通常のマップを使用します。<br/>
	 *
	 */
	public static final boolean IS_SHOW_WIDE_MAP = true;
	
	/**
	 * 
     * <br/>
     * プログラム言語の切り替え機能に関するフラグです。<br/>
     * trueの場合　:ボタンを表示し、言語を切り替えることができます。<br/>
     * falseの場合 :ボタンは表示せず、defaultの言語で表示するようにしてください。<br/>
	 * 
	 */
	public static final boolean IS_CHANGE_LANGUAGE = true;
	
	/**
	 * 
     * <br/>
     * 参加施設用のアプリ起動用フラグです。<br/>
     *　参加施設用でTOPから参加施設のボタンが押された場合、trueの場合　:エリアガイドが使用できます。<br/>
     * falseの場合 :エリアガイドを使用することができません。<br/>
	 * 
	 * 
	 */
	public static final boolean IS_APP_AREAGUIDE = true;
	
	/**
     * <br/>
     * MyAbstract起動用フラグです。<br/>
     * manifestの設定と合わせて使用してください。<br/>
     *　trueの場合　:MyAbstractが使用できます。<br/>
	 * 
	 */
	public static final boolean IS_APP_MYABSTRACT = true;
	
	/**
     * <br/>
     * 展示社用のアプリ起動のフラグです。<br/>
     *　展示者用でTOPから参加施設のボタンが押された場合、trueの場合　:エリアガイドが使用できます。<br/>
     * falseの場合 :エリアガイドを使用することができません。<br/>
	 * 
	 * 
	 */
	public static final boolean IS_APP_EXHIBITOR = false;
}
