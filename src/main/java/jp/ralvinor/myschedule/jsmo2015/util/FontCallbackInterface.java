package jp.ralvinor.myschedule.jsmo2015.util;

/**
 * フォント関連Callback
 *
 */
public interface FontCallbackInterface {
	/**
	 * フォント変更後の処理
	 */
	public void doToModifyFont();
}
