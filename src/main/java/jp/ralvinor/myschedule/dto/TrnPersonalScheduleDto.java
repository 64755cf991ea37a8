package jp.ralvinor.myschedule.dto;

/**
 * 個人予定Dto
 */
public class TrnPersonalScheduleDto {
	/** 主キー */
	private int pkTrnPersonalSchedule = 0;
	/** 日程主キー */
	private int fkMstNittei = 0;
	/** 開始時刻 */
	private String startTime = "";
	/** 終了時刻 */
	private String endTime = "";
	/** タイトル */
	private String title = "";
	/** イベントID */
	private String eventid = "";
	/** 展示主キー */
	private int fkTrnExhibitor = 0;
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkTrnPersonalSchedule() {
		return pkTrnPersonalSchedule;
	}
	
	/**
	 * 主キーを設定
	 * @param pkTrnPersonalSchedule 主キー
	 */
	public void setPkTrnPersonalSchedule(int pkTrnPersonalSchedule) {
		this.pkTrnPersonalSchedule = pkTrnPersonalSchedule;
	}
	
	/**
	 * 日程主キーを取得
	 * @return 日程主キー
	 */
	public int getFkMstNittei() {
		return fkMstNittei;
	}
	
	/**
	 * 日程主キーを設定
	 * @param fkMstNittei 日程主キー
	 */
	public void setFkMstNittei(int fkMstNittei) {
		this.fkMstNittei = fkMstNittei;
	}
	
	/**
	 * 開始時刻を取得
	 * @return 開始時刻
	 */
	public String getStartTime() {
		return startTime;
	}
	
	/**
	 * 開始時刻を設定
	 * @param startTime 開始時刻
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * 終了時刻を取得
	 * @return 終了時刻
	 */
	public String getEndTime() {
		return endTime;
	}
	
	/**
	 * 終了時刻を設定
	 * @param endTime 終了時刻
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * タイトルを取得
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * タイトルを設定
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * イベントIDを取得
	 * @return イベントID
	 */
	public String getEventid() {
		return eventid;
	}
	
	/**
	 * イベントIDを設定
	 * @param eventid イベントID
	 */
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	
	/**
	 * 展示主キーを取得
	 * @return 展示主キー
	 */
	public int getFkTrnExhibitor() {
		return fkTrnExhibitor;
	}
	
	/**
	 * 展示主キーを設定
	 * @param fkTrnExhibitor 展示主キー
	 */
	public void setFkTrnExhibitor(int fkTrnExhibitor) {
		this.fkTrnExhibitor = fkTrnExhibitor;
	}

}
