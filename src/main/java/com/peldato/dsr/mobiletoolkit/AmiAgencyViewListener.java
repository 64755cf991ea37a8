/*
 * Callback interface for speech-recognition events. It covers setup completion, status text, the
 * start and end of an utterance and its failure cases, partial and final n-best lists, accepted or
 * rejected results, volume changes, and client, server, audio and network errors. An implementer
 * receives each event as one method call.
 */
package com.peldato.dsr.mobiletoolkit;

import java.util.ArrayList;

/**
 * Only two methods return a boolean. handleResultAccepted receives the result texts, grammar, raw
 * slots and utterance times as strings. handleResultRejected receives an int reject value.
 */
public interface AmiAgencyViewListener {

    /*
     * 音声認識クライアントライブラリの開始初期化完了
     */
    public void setupFinished();

    /*
     * 音声認識の状態を通知します
     */
    public void statusChanged(int status, String message);

    /*
     * 音声認識の音声部分を検出したことを通知(音声認識の処理が開始されたことを通知)
     */
    public void utteranceStarted();

    /*
     * 音声認識の音声部分切断(終了)を通知
     */
    public void utteranceEnded();

    /*
     * 音声認識の音声部分切り出し失敗を通知
     */
    public void utteranceOver();

    /*
     * 音声部分の時間が長すぎることを通知
     */
    public void utteranceTooLong();

    /*
     * 音声部分のボリュームが大きすぎることを通知
     */
    public void utteranceTooLoud();

    /*
     * 認識結果を受け取る準備が出来たことを通知
     */
    public void resultCreated();

    /*
     * 認識結果を受け取るのを行わないことを通知
     */
    public void resultCanceled();

    /*
     * 仮説通知(中間結果)
     */
    public void resultUpdate(ArrayList<String> nbest);

    /*
     * 正解通知(最終解)
     */
    public void nbestResultAccepted(ArrayList<String> nbest);

    /*
     * 認識結果を受理したことを通知
     */
    public boolean handleResultAccepted(String writtn,
                                        String spoken,
                                        String grammar,
                                        String rawSlots,
                                        String utteranceStartTime,
                                        String utteranceEndTime);

    /*
     * 認識結果を棄却したことを通知
     */
    public boolean handleResultRejected(int rejectValue);

    /*
     * 音声入力のボリュームの変化を通知
     */
    public void volumeChanged(int volume);

    /*
     * 各種エラーを通知
     */
    public void showError(int errorCode);

    /*
     * サーバーとのやりとり終了通知とリトライ準備完了を通知
     */
    public void resumeFinished(Exception arg0);

    /*
     * クライアント側エラーを通知
     */
    public void clientError();

    /*
     * サーバー側エラーを通知
     */
    public void serverError();

    /*
     * Audioレコーダーエラーを通知
     */
    public void audioError();

    /*
     * ネットワークエラーを通知
     */
    public void networkError();
}
