/*
 * Callback for PopupList clicks, receiving a menu type and the chosen value.
 */
package jp.ralvinor.myschedule.jsmo2015;

public interface PopupListOnItemClickListener {

	/*
	 * リスト1行ごとのクリックを取得するリスナーの抽象メソッド
	 */
	void onItemClick(int menuId, int menuItemId);
}
