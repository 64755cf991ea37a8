/*
 * Common audio-source contract, so capture code can read PCM from a microphone or from a stream in
 * the same way. Each method mirrors the AudioRecord member of the same name.
 */
package com.peldato.dsr.mobiletoolkit;

import android.media.AudioRecord;

/**
 * 録音元(マイク:AmiAudioRecord / PCM ストリーム:AmiAdcReader)の共通インターフェース。
 * 戻り値は android.media.AudioRecord の同名メソッドと同じ。
 */
public interface AmiAudioRecordIf {
	int getMinBufferSize();

	void startRecording();

	int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

	void stop();

	void release();

	/** AudioRecord.RECORDSTATE_STOPPED(1) または RECORDSTATE_RECORDING(3)。 */
	int getRecordingState();

	int setPositionNotificationPeriod(int periodInFrames);

	void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener);
}
