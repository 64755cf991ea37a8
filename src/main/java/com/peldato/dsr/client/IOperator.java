/*
 * Wraps a native speech-recognition operator object. Loading the class loads the AmiDsrc native
 * library. createOperator builds a Java peer whose constructor asks the native side for an
 * instance and keeps its address in handle_, and the instance's native methods below are called on
 * that peer. The listener is kept both in listener_ and on the native side, and
 * setOperatorListener sets the two together. release clears the listener on both sides, frees the
 * native instance and zeroes handle_; finalize calls it too. The int constants are icon states,
 * server and proxy notification codes, and audio data encoding types.
 */
package com.peldato.dsr.client;

/**
 *  音声認識機能を提供するクラス。<br>
 *  サーバーへの接続、サーバーとの通信の制御、<br>
 *  および音声認識機能設定時の初期化を行う。
 *
 */
public class IOperator {

	public static final int ICON_INITIALIZING = -1;
	public static final int ICON_NOT_INITIALIZED = 0;
	public static final int ICON_PAUSED = 1;
	public static final int ICON_RESUMED = 2;
	public static final int ICON_REAL_RESUMED = 3;
	public static final int ICON_RESUMED_OFF = 4;
	public static final int ICON_RESUMED_ON = 5;
	public static final int ICON_NOT_CONNECTED = 6;
	public static final int ICON_NOT_RECORDED = 7;
	public static final int ICON_NOT_VALIDATED = 8;

	static {
		// Runs once when the class is initialized, so the library is loaded before any native
		// method in this class can be called.
		System.loadLibrary("AmiDsrc");
	}

	/**
	 *  IOperatorListener のインスタンス。
	 */
	private IOperatorListener listener_;

	/**
	 *  ネイティブ側の IOperator クラスのインスタンスの指すアドレス値。
	 */
	private long handle_;

	/**
	 *  finalize メソッドのオーバーライド。
	 */
	protected void finalize() throws Throwable {
		// Calls release so that a peer nobody released still frees its native instance; after an
		// explicit release the handle_ check turns this into a no-op.
		release();
		super.finalize();
	}

	/**
	 *  IOperator クラスのインスタンス取得インターフェース。
	 *
	 * @return  IOperator のインスタンス。
	 */
	public static IOperator createOperator() {
		return new IOperator();
	}

	/**
	 *  このクラスのデフォルトコンストラクタ。
	 */
	private IOperator() {
		// handle_ holds whatever address createOperator_ returns, and release treats 0 as meaning
		// there is no native instance.
		handle_ = createOperator_();
	}

	/**
	 *  release メソッド。
	 */
	public void release() {
		if (handle_ != 0) {
			// The listener is cleared on both sides before release_, so the native instance no
			// longer holds it when it is freed.
			listener_ = null;
			setOperatorListener_(null);
			release_();
			// Zeroing the handle makes release idempotent: a second call, including the one from
			// finalize, skips the native release.
			handle_ = 0;
		}
	}

	/**
	 *  IOperatorListener の登録メソッド。
	 *
	 * @param listener  IOperatorListener のインスタンス。
	 * @return  登録前の IOperatorListener のインスタンス。
	 */
	public IOperatorListener setOperatorListener(IOperatorListener listener) {
		// The previous listener is returned so a caller can restore it later, and the native side
		// is given the same object as listener_.
		IOperatorListener old = this.listener_;
		this.listener_ = listener;
		setOperatorListener_(listener);
		return old;
	}

	/**
	 *  IOperatorListener の取得メソッド。
	 *
	 * @return 登録済みの IOperatorListener のインスタンス。
	 */
	public IOperatorListener getOperatorListener() {
		return this.listener_;
	}

	/**
	 *  サーバー接続結果 の通知を行う。
	 */
	public static final int SERVER_CONNECT = 40;

	/**
	 *  サーバーへの接続中止 の通知を行う。
	 */
	public static final int SERVER_CONNECT_CANCEL = 39;

	/**
	 *  サーバー接続不可 の通知を行う。
	 */
	public static final int SERVER_CONNECT_ERROR = 42;

	/**
	 *  サーバーが見つからない の通知を行う。
	 */
	public static final int SERVER_NOT_FOUND = 41;

	/**
	 *  通信用プロキシサーバーの認証に失敗 の通知を行う。
	 */
	public static final int PROXY_SERVER_AUTHENTICATION_REQUIRED = 43;

	/**
	 *  通信用プロキシサーバーが見つからない の通知を行う。
	 */
	public static final int PROXY_SERVER_NOT_FOUND = 44;

	/**
	 *  通信用プロキシサーバーへの接続に失敗 の通知を行う。
	 */
	public static final int PROXY_SERVER_CONNECT_ERROR = 45;

	/**
	 *  音声データ符号タイプ：リニア16bit / ビッグエンディアン
	 */
	public static final int DATATYPE_MSB = 2;
	/**
	 *  音声データ符号タイプ：リニア16bit / リトルエンディアン
	 */
	public static final int DATATYPE_LSB = 1;
	/**
	 *  音声データ符号タイプ：ULAW
	 */
	public static final int DATATYPE_MULAW = 3;
	/**
	 *  音声データ符号タイプ：ALAW
	 */
	public static final int DATATYPE_ALAW = 4;
	/**
	 *  音声データ符号タイプ：speex
	 */
	public static final int DATATYPE_SPEEX = 5;

	/*
	 *  ネイティブ側のIOperatorクラスのメソッドへのインターフェース。
	 */

	private native long createOperator_();
	private native void release_();
	private native void setOperatorListener_(IOperatorListener listener);

	public native boolean setProperty(String key, String value);
	public native String getProperty(String key);
	public native int connect(String serverAddress);
	public native void disconnect();
	public native int executeCommand(String command, boolean arg2);

	public native String getCommandResponseBody();
	public native void feedData(byte[] audioData, int length, int attribute);
	public native int feedDataPause();
	public native void feedDataResume(int length, boolean is_final);
	public native boolean isConnected();
	public native boolean isConnecting();
	public native boolean isActive();
	public native boolean isErrorOccurred();
	public native int getVolume();
	public native int getSNR(int length);

	public native String getRecognitionResult(int serial_number);

	public native int getThreshold();
	public native int getIconState();
	public native int getResponseSpeed();
	public native int getServerVersion();

	public native String getServerName();

	/**
	 *  サーバーからの戻り値文字コードを取得する。
	 *
	 * @return 戻り値文字コードを示す文字列。
	 */
	public native String getServerEncoding();

	public native String getServerId();

	public native int pause();
	public native void resume();

	public native String getSegmenterProperties();
	public native int setSegmenterProperties(String utteranceSegmenterProperties);
	public native int updateSegmenterProperties(byte[] adData, int adSize, int utteranceState);


}
