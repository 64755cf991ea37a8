package com.peldato.login;

import org.json.JSONObject;

/**
 * AmiLogin の結果を受け取るリスナー。
 */
public interface AmiLoginListener {
	/**
	 * ログイン完了時に呼ばれる(スレッドは問わない)。
	 *
	 * @param json サーバーの応答。接続できなかったときは null、失敗時は "Error" キーにメッセージ。
	 * @param deviceId この端末の ID
	 */
	void aferLogin(JSONObject json, String deviceId);
}
