package jp.ralvinor.myschedule.dto;

/**
 * 形式情報を保持しておくクラス
 */
public class FilterKeisikiDto {
	/* 主キー */
	private int pkMstKeisiki_ = 0;
	
	/* 形式名 */
	private String keisikiName_ = "";
	
	/**
	 * コンストラクタ
	 * @param pkMstKeisiki 主キー
	 * @param keisikiName  形式名
	 */
	public FilterKeisikiDto(int pkMstKeisiki, String keisikiName) {
		// Arguments are stored unchecked, so a null name replaces the empty-string default and
		// reaches getKeisikiName.
		pkMstKeisiki_ = pkMstKeisiki;
		keisikiName_  = keisikiName;
	}
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkMstKeisiki() { return pkMstKeisiki_; }
	
	/**
	 * 形式名を取得
	 * @return 形式名
	 */
	public String getKeisikiName() { return keisikiName_; }
}
