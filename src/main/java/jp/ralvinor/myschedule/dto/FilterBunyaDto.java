package jp.ralvinor.myschedule.dto;

/**
 * 分野情報を保持しておくクラス
 */
public class FilterBunyaDto {
	/* 主キー */
	private int pkMstBunya_ = 0;
	
	/* 分野名 */
	private String bunyaName_ = "";
	
	/**
	 * コンストラクタ
	 * @param pkMstBunya 主キー
	 * @param bunyaName  分野名
	 */
	public FilterBunyaDto(int pkMstBunya, String bunyaName) {
		// Values are stored as given, so a null name replaces the empty-string default and is
		// returned as null.
		pkMstBunya_ = pkMstBunya;
		bunyaName_  = bunyaName;
	}
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkMstBunya() { return pkMstBunya_; }
	
	/**
	 * 分野名を取得
	 * @return 分野名
	 */
	public String getBunyaName() { return bunyaName_; }
}
