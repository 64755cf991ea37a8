package jp.ralvinor.myschedule.dto;

/**
 * その他のブックマークDto
 */
public class TrnBookmarkOtherDto {
	/** 種別（1:展示 2:施設） */
	private int type = 0;
	/** ID */
	private int id = 0;
	
	/**
	 * 種別（1:展示 2:施設）を取得
	 * @return 種別（1:展示 2:施設）
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 種別（1:展示 2:施設）を設定
	 * @param type 種別（1:展示 2:施設）
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * IDを取得
	 * @return ID
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * IDを設定
	 * @param id ID
	 */
	public void setId(int id) {
		this.id = id;
	}

}
