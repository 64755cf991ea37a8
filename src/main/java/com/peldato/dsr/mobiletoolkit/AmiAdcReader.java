/*
 * Implements the recorder interface on top of an InputStream. read copies only bytes that are
 * already available, the recording state stays RECORDING while the stream still has bytes, and the
 * control methods do nothing.
 */
package com.peldato.dsr.mobiletoolkit;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.InputStream;

public class AmiAdcReader implements AmiAudioRecordIf {

	private static final int mFrameSizeInBytes = 2560;
	private InputStream mInputStream;
	
	public AmiAdcReader(InputStream is) {
		mInputStream = is;
	}

	public int getMinBufferSize() {
		return mFrameSizeInBytes;
	}

	public void startRecording() {
	}

	public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		int read_size = 0;
		try {
			// Never waits: with no bytes available it returns 0. Otherwise it asks for
			// min(available, sizeInBytes), for example 1000 bytes when 2560 are requested.
			final int ava = mInputStream.available();
			if (ava == 0)
				return read_size;
			if (ava < sizeInBytes) {
				read_size = mInputStream.read(audioData, offsetInBytes, ava);
			} else {
				read_size = mInputStream.read(audioData, offsetInBytes, sizeInBytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return read_size;
	}

	public void stop() {
	}

	public void release() {
	}

	public int getRecordingState() {
		int avaliable = 0;
		try {
			avaliable = mInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reports STOPPED when available() is 0 or throws.
		return (avaliable > 0) ? AudioRecord.RECORDSTATE_RECORDING
				: AudioRecord.RECORDSTATE_STOPPED;
	}

	public int setPositionNotificationPeriod(int periodInFrames) {
		return 0;
	}

	public void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener) {
	}
}
