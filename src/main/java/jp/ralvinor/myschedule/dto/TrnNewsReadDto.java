package jp.ralvinor.myschedule.dto;

/**
 * ニュース既読Dto
 */
public class TrnNewsReadDto {
	/** 主キー */
	private int pkTrnNewsRead = 0;
	/** 最終更新日時 */
	private String lastModified = "";
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkTrnNewsRead() {
		return pkTrnNewsRead;
	}
	
	/**
	 * 主キーを設定
	 * @param pkTrnNewsRead 主キー
	 */
	public void setPkTrnNewsRead(int pkTrnNewsRead) {
		this.pkTrnNewsRead = pkTrnNewsRead;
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
		// lastModified is held as a plain string; no date format is checked here, so callers must
		// agree on one.
		this.lastModified = lastModified;
	}

}
