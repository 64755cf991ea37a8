package jp.ralvinor.myschedule.dto;

/**
 * 学会ブックマーク所属Dto
 */
public class TrnBookmarkShozokuDto {
	/** 所属情報１ */
	private String shozokuName = "";
	/** 所属情報２ */
	private String shozokuName2 = "";
	
	/**
	 * 所属情報１を取得
	 * @return 所属情報１
	 */
	public String getShozokuName() {
		return shozokuName;
	}
	
	/**
	 * 所属情報１を設定
	 * @param shozokuName 所属情報１
	 */
	public void setShozokuName(String shozokuName) {
		// Both fields start empty; setters accept any value, null included, and the getters return
		// it as set.
		this.shozokuName = shozokuName;
	}
	
	/**
	 * 所属情報２を取得
	 * @return 所属情報２
	 */
	public String getShozokuName2() {
		return shozokuName2;
	}
	
	/**
	 * 所属情報２を設定
	 * @param shozokuName2 所属情報２
	 */
	public void setShozokuName2(String shozokuName2) {
		this.shozokuName2 = shozokuName2;
	}
	
}
