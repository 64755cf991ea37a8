package jp.ralvinor.myschedule.dto;

/**
 * 学会マスタDto
 */
public class MstGakkaiDto {
	/** 主キー */
	private int pkMstGakkai = 0;
	/** 学会名 */
	private String gakkaiName = "";
	/** 学会パスワード */
	private String password = "";
	/** パスワード入力済み */
	private int passwordEntered = 0;
	/** 所属確認で設定された学会・大学 */
	private String shozokuGakkai = "";
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkMstGakkai() {
		// A fresh instance returns 0 or an empty string from every getter until a setter is
		// called.
		return pkMstGakkai;
	}
	
	/**
	 * 主キーを設定
	 * @param pkMstGakkai 主キー
	 */
	public void setPkMstGakkai(int pkMstGakkai) {
		this.pkMstGakkai = pkMstGakkai;
	}
	
	/**
	 * 学会名を取得
	 * @return 学会名
	 */
	public String getGakkaiName() {
		return gakkaiName;
	}
	
	/**
	 * 学会名を設定
	 * @param gakkaiName 学会名
	 */
	public void setGakkaiName(String gakkaiName) {
		this.gakkaiName = gakkaiName;
	}
	
	/**
	 * 学会パスワードを取得
	 * @return 学会パスワード
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * 学会パスワードを設定
	 * @param password 学会パスワード
	 */
	public void setPassword(String password) {
		this.password = password;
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
		// Held as an int, not a boolean; no range is applied, so any value set comes back
		// unchanged.
		this.passwordEntered = passwordEntered;
	}

	/**
	 * 所属確認で設定された学会・大学を取得
	 * @return 所属確認で設定された学会・大学
	 */
	public String getShozokuGakkai() {
		return shozokuGakkai;
	}

	/**
	 * 所属確認で設定された学会・大学を設定
	 * @param shozokuGakkai 所属確認で設定された学会・大学
	 */
	public void setShozokuGakkai(String shozokuGakkai) {
		// Setters accept null, which replaces the empty-string default and is then returned by the
		// getter.
		this.shozokuGakkai = shozokuGakkai;
	}
	
}
