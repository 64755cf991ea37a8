/*
 * AudioRecord subclass fixed to the voice-recognition source and mono 16-bit PCM, with a buffer of
 * the platform minimum for the given rate. It stores the rate so that getMinBufferSize gives
 * callers the same size the constructor used.
 */
package com.peldato.dsr.mobiletoolkit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AmiAudioRecord extends AudioRecord implements AmiAudioRecordIf {
	private int mSamplingRate;

	public AmiAudioRecord(int sampleRateInHz)
			throws IllegalArgumentException {
		super(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRateInHz,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioRecord.getMinBufferSize(sampleRateInHz, 
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT));
		mSamplingRate = sampleRateInHz;
	}

	public int getMinBufferSize() {
		return AudioRecord.getMinBufferSize(mSamplingRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
	}

}
