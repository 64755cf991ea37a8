package jp.ralvinor.myschedule.jsmo2015;

/**
 * MyResource Updateのためのcallback interface
 *
 */
interface MyResourceUpdateInterface {
	
	/**
	 * アップデート完了
	 */
	void endOfUpdate();
}
