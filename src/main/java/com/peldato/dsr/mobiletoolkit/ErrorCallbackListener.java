/*
 * Single no-argument notification callback that carries no data.
 */
package com.peldato.dsr.mobiletoolkit;

/**
 * エラー表示後、ユーザーがボタンを離したときに呼ばれる(エラーの結果コードを返す)。
 */
public interface ErrorCallbackListener {
	void callBack();
}
