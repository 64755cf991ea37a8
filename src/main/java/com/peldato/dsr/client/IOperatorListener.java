package com.peldato.dsr.client;

/**
 *  IOperator からの通知を受け取るリスナー。<br>
 *  ネイティブ側から呼ばれるため、どのスレッドから呼ばれるかは決まっていない。
 */
public interface IOperatorListener {

	/**
	 *  feedDataPause により音声の送出が停止された。
	 */
	void paused();

	/**
	 *  feedDataResume により音声の送出が開始された。
	 */
	void resumed();

	/**
	 *  状態が変化した(40:接続、41〜49:接続エラー、80:発声開始、81:発声終了 など)。
	 */
	void statusChanged(int statusId, String statusMessage);

	/**
	 *  認識結果の作成が始まった。
	 */
	void resultCreated();

	/**
	 *  途中結果。文節は '|' 区切り。
	 */
	void resultUpdated(String partial);

	/**
	 *  認識結果が確定した。tag は null にならない。
	 */
	void resultAccepted(String result, String spoken, String timeTag, String tag, String rule, String reserved);

	/**
	 *  認識結果が得られなかった。
	 */
	void resultRejected(int reason);
}
