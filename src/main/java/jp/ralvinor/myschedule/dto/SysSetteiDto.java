package jp.ralvinor.myschedule.dto;

/**
 * システム設定Dto
 */
public class SysSetteiDto {
	/** フォントサイズ */
	private int fontSize = 0;
	/** アプリロック */
	private int appLock = 0;
	/** パスワード入力済み */
	private int passwordEntered = 0;
	/** WEBユーザID */
	private String webUserid = "";
	/** カレンダー連携 */
	private int calRenkei = 0;
	/** カレンダー名 */
	private String calName = "";
	/** デバイス登録URL */
	private String deviceRegistrationUrl = "";
	/** デバイスID */
	private String deviceId = "";
	
	/**
	 * フォントサイズを取得
	 * @return フォントサイズ
	 */
	public int getFontSize() {
		// Every field defaults to 0 or an empty string, and getters return those until a setter is
		// called.
		return fontSize;
	}
	
	/**
	 * フォントサイズを設定
	 * @param fontSize フォントサイズ
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	/**
	 * アプリロックを取得
	 * @return アプリロック
	 */
	public int getAppLock() {
		return appLock;
	}
	
	/**
	 * アプリロックを設定
	 * @param appLock アプリロック
	 */
	public void setAppLock(int appLock) {
		// appLock and calRenkei are int values; no range is applied here, so any int set is
		// returned unchanged.
		this.appLock = appLock;
	}
	
	/**
	 * パスワード入力済みを取得
	 * @return パスワード入力済み
	 */
	public int getPasswordEntered() {
		return passwordEntered;
	}
	
	/**
	 * パスワード入力済みを設定
	 * @param passwordEntered パスワード入力済み
	 */
	public void setPasswordEntered(int passwordEntered) {
		// This is separate from MstGakkaiDto's passwordEntered; setting one does not change the
		// other.
		this.passwordEntered = passwordEntered;
	}
	
	/**
	 * WEBユーザIDを取得
	 * @return WEBユーザID
	 */
	public String getWebUserid() {
		return webUserid;
	}
	
	/**
	 * WEBユーザIDを設定
	 * @param webUserid WEBユーザID
	 */
	public void setWebUserid(String webUserid) {
		this.webUserid = webUserid;
	}
	
	/**
	 * カレンダー連携を取得
	 * @return カレンダー連携
	 */
	public int getCalRenkei() {
		return calRenkei;
	}
	
	/**
	 * カレンダー連携を設定
	 * @param calRenkei カレンダー連携
	 */
	public void setCalRenkei(int calRenkei) {
		this.calRenkei = calRenkei;
	}
	
	/**
	 * カレンダー名を取得
	 * @return カレンダー名
	 */
	public String getCalName() {
		return calName;
	}
	
	/**
	 * カレンダー名を設定
	 * @param calName カレンダー名
	 */
	public void setCalName(String calName) {
		this.calName = calName;
	}
	
	/**
	 * デバイス登録URLを取得
	 * @return デバイス登録URL
	 */
	public String getDeviceRegistrationUrl() {
		return deviceRegistrationUrl;
	}
	
	/**
	 * デバイス登録URLを設定
	 * @param deviceRegistrationUrl デバイス登録URL
	 */
	public void setDeviceRegistrationUrl(String deviceRegistrationUrl) {
		this.deviceRegistrationUrl = deviceRegistrationUrl;
	}
	
	/**
	 * デバイスIDを取得
	 * @return デバイスID
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * デバイスIDを設定
	 * @param deviceId デバイスID
	 */
	public void setDeviceId(String deviceId) {
		// String setters accept null, which replaces the empty-string default and is then returned
		// by the getter.
		this.deviceId = deviceId;
	}
}
