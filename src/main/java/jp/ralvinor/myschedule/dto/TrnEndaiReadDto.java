package jp.ralvinor.myschedule.dto;

/**
 * 演題既読Dto
 */
public class TrnEndaiReadDto {
	/** 演題主キー */
	private int fkTrnEndai = 0;
	/** 既読ステータス */
	private int status = 0;
	/** 最終更新日時 */
	private String lastModified = "";
	
	/**
	 * コンストラクタ
	 * @param fkTrnEndai 演題主キー
	 * @param status 既読ステータス
	 * @param lastModified 最終更新日時
	 */
	public TrnEndaiReadDto(int fkTrnEndai, int status, String lastModified) {
		this.fkTrnEndai = fkTrnEndai;
		this.status = status;
		this.lastModified = lastModified;
	}
	
	/**
	 * 演題主キーを取得
	 * @return 演題主キー
	 */
	public int getFkTrnEndai() {
		return fkTrnEndai;
	}
	
	/**
	 * 既読ステータスを取得
	 * @return 既読ステータス
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * 最終更新日時を取得
	 * @return 最終更新日時
	 */
	public String getLastModified() {
		return lastModified;
	}

}
