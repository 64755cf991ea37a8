/*
 * Checked exception that carries only a message string.
 */
package jp.ralvinor.myschedule.jsmo2015;

class SettingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param text
	 */
	public SettingException(String text) {
		super(text);
	}
}
