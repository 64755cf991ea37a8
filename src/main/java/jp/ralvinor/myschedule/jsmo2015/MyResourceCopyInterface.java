package jp.ralvinor.myschedule.jsmo2015;

/**
 * MyResource Copyのためのcallback interface
 *
 */
interface MyResourceCopyInterface {
	
	/**
	 * Asset ===> InternalStrage Copy 完了
	 */
	void endOfCopy();
}
