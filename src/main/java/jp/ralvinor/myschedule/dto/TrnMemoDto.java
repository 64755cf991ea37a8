package jp.ralvinor.myschedule.dto;

/**
 * メモDto
 */
public class TrnMemoDto {
	/** 主キー */
	private long pkTrnMemo = 0L;
	/** 種別 */
	private int type = 0;
	/** 最終更新日時 */
	private String lastModified = "";
	/** メモ */
	private String memo = "";
	/** 名前 */
	private String name = "";
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public long getPkTrnMemo() {
		return pkTrnMemo;
	}
	
	/**
	 * 主キーを設定
	 * @param pkTrnMemo 主キー
	 */
	public void setPkTrnMemo(long pkTrnMemo) {
		this.pkTrnMemo = pkTrnMemo;
	}
	
	/**
	 * 種別を取得
	 * @return 種別
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 種別を設定
	 * @param type 種別
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 最終更新日時を取得
	 * @return 最終更新日時
	 */
	public String getLastModified() {
		return lastModified;
	}
	
	/**
	 * 最終更新日時を設定
	 * @param lastModified 最終更新日時
	 */
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	
	/**
	 * メモを取得
	 * @return メモ
	 */
	public String getMemo() {
		return memo;
	}
	
	/**
	 * メモを設定
	 * @param memo メモ
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	/**
	 * 名前を取得
	 * @return 名前
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 名前を設定
	 * @param name 名前
	 */
	public void setName(String name) {
		this.name = name;
	}

}
