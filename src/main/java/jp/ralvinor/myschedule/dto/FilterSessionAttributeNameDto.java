package jp.ralvinor.myschedule.dto;

/** 
 * 属性情報を保持しておくクラス
 */
public class FilterSessionAttributeNameDto {
	/* 主キー */
	private int pkMstSessionAttributeName_ = 0;
	
	/* 属性名（セッション属性） */
	private String attributeName_ = "";
	
	/**
	 * コンストラクタ
	 * @param pkMstSessionAttributeName 主キー
	 * @param attributeName             属性名（セッション属性）
	 */
	public FilterSessionAttributeNameDto(int pkMstSessionAttributeName, String attributeName) {
		// Both values are stored without checks and there are no setters, so they stay fixed after
		// construction; a null name is returned as null.
		pkMstSessionAttributeName_ = pkMstSessionAttributeName;
		attributeName_             = attributeName;
	}
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkMstSessionAttributeName() { return pkMstSessionAttributeName_; }
	
	/**
	 * 属性名（セッション属性）を取得
	 * @return 属性名（セッション属性）
	 */
	public String getAttributeName() { return attributeName_; }
}
