package jp.ralvinor.myschedule.dto;

/**
 * セッション紐付けDto
 */
public class TrnSessionEventDto {
	/** セッション主キー */
	private int fkTrnSession = 0;
	/** イベントID */
	private String eventId = "";
	
	/**
	 * セッション主キーを取得
	 * @return セッション主キー
	 */
	public int getFkTrnSession() {
		return fkTrnSession;
	}
	
	/**
	 * セッション主キーを設定
	 * @param fkTrnSession セッション主キー
	 */
	public void setFkTrnSession(int fkTrnSession) {
		// Links a session key to an event id; 0 and an empty string remain until these are set.
		this.fkTrnSession = fkTrnSession;
	}
	
	/**
	 * イベントIDを取得
	 * @return イベントID
	 */
	public String getEventId() {
		return eventId;
	}
	
	/**
	 * イベントIDを設定
	 * @param eventId イベントID
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

}
