package com.peldato.tools;

/*
 * Stand-in for com.peldato.tools.SpeexEncoder, a native Speex codec wrapper from an outside library that is
 * not available. It keeps the members the toolkit calls (FeedbackServerSender) and passes each PCM frame
 * through unchanged, so the feedback ".spx" file holds the raw 16-bit PCM.
 */
public class SpeexEncoder {
	private boolean mOpen;
	private byte[] mEncoded = new byte[0];
	private int mCount;

	private SpeexEncoder() {
	}

	public static SpeexEncoder create(boolean wideband) {
		return new SpeexEncoder();
	}

	public boolean open(int sampleRate, int bitsPerSample, int channels, int quality, int complexity) {
		mOpen = sampleRate > 0 && bitsPerSample == 16 && channels == 1;
		return mOpen;
	}

	/** Takes one frame of PCM; returns the number of bytes made ready by getEncodedData(). */
	public int encode(byte[] pcm, int offset, int length) {
		if (!mOpen) {
			mCount = 0;
			return 0;
		}
		if (mEncoded.length < length) {
			mEncoded = new byte[length];
		}
		System.arraycopy(pcm, offset, mEncoded, 0, length);
		mCount = length;
		return mCount;
	}

	public byte[] getEncodedData() {
		return mEncoded;
	}

	public int getEncodedDataByteCount() {
		return mCount;
	}

	public void close() {
		mOpen = false;
	}

	public void release() {
		mOpen = false;
		mEncoded = new byte[0];
		mCount = 0;
	}
}
