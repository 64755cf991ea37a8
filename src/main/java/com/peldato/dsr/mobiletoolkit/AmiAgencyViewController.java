/*
 * Runs one speech-recognition session on an Android device through an IOperator, turning the
 * operator's callbacks into calls on an AmiAgencyViewListener. setupPeldaTo loads saved and debug
 * settings, builds an ordered list of server routes, configures the operator, the alert sounds and
 * an optional Bluetooth SCO microphone, and then connects on a background connectThread.
 * resumePeldaTo starts a RecorderThread that reads audio frames, feeds them to the operator and
 * copies them to a cache file used for feedback uploads. statusChanged and the result callbacks
 * update shared timing and error fields, retry the next route on connection failures, and persist
 * the terminal id, utterance tag and last working route. The expected order is setupPeldaTo,
 * resumePeldaTo, then pausePeldaTo or cancelPeldaTo, with releasePeldaTo last.
 */
package com.peldato.dsr.mobiletoolkit;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.peldato.dsr.client.IOperator;
import com.peldato.dsr.client.IOperatorListener;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class AmiAgencyViewController implements
        AudioRecord.OnRecordPositionUpdateListener,
        IOperatorListener,
        MediaPlayer.OnCompletionListener {

    // デバッグファイル
    private static final String mDebugTxtPath = "/AmiAgencyViewController/debug/";
    /**
     * loadDebugData reads this file from mDebugTxtPath under the external storage root, and only
     * on debuggable builds.
     */
    private static final String mDebugTxtFile = "debug.txt";
    /**
     * App-private file holding four serialized objects in a fixed order: terminal id, segmenter
     * properties, last utterance tag and last working route; loadLocalData must read them in the
     * order saveLocalData writes them.
     */
    private static final String mLocalDataFile = "AmiAgencyViewController.dat";
    /**
     * Written by saveLocalData into the debug directory, and only when that directory already
     * exists.
     */
    private static final String mTerminalIdFile = "terminalid.txt";

    // デバッグラベル
    private static final String DEBUG_LABEL = "AmiAgencyViewController";

    // デバッグファイル
    private static final String mDebugTagFeedbackSvr = "FEEDBACK_SERVER";
    /**
     * Tags accepted at the start of a debug-file line; the knock tag is read but ignored, and the
     * DSR tag replaces mHostname.
     */
    private static final String mDebugTagKnockSvr = "KNOCK_SERVER";
    private static final String mDebugTagDsrSvr = "DSR_SERVER";

    /**
     * When the first route's DSR server equals this value, mConnectWithYahoo is set, and that flag
     * turns off both the Bluetooth SCO setup in setupPeldaTo and the SCO teardown in the recorder
     * thread.
     */
    private static final String mYahooHostname = "recog.jvois.yahoo.co.jp:8700";
    private static final String LM_WEB_SEARCH = "AmiDictationIPhone_YahooSearch";

    public static final String VERSION = "%ver=1.0%";

    /**
     * With PARSE, resultAccepted expands the reserved field into one string per N-best entry; with
     * NOPARSE it appends the reserved field unchanged.
     */
    public static final int PARSEMODE_PARSE_RESULT = 0;
    public static final int PARSEMODE_NOPARSE_RESULT = 1;

    /**
     * Chosen by setStartAction; resumePeldaTo plays the start sound for BEEP, vibrates for 200 ms
     * for VIBRATE and does neither for NONE.
     */
    public static final int START_ACTION_NONE    = 0;
    public static final int START_ACTION_BEEP    = 1;
    public static final int START_ACTION_VIBRATE = 2;

    // 各サーバーのホスト名の保管領域
    private String mHostname = "";
    private String mHostname2 = "";
    private boolean mSSLEnable = false;
    private String mHttpServername = "";
    private String mHttpServername2 = "";
    private String mProxyServer = "";
    /**
     * Index into mConnectionList of the route being tried; setupPeldaTo resets it to 0 and each
     * retry adds one.
     */
    private int mConnectionTryCount = 0;    // 接続に何回失敗したか
    private int mResultParseMode;
    // プロファイルＩＤを記憶しておく領域
    private String mProfileId = "";
    // サンプリングレートを記憶しておくところ
    private int mSamplingRate = 16000;

    private Context mContext;
    private AmiAgencyViewListener mAgencyViewListener;
    // サーバーにモデルタイプを知らせるためのデータ格納領域
    private String mModelType;
    // フィードバックサーバーのURLを保持する領域
    private String mFeedbackServer = "http://203.0.113.10/cgi-bin/upload_mt.php";
    // 録音用オブジェクトを保持する領域
    private RecorderThread mRecorder = null;
    // リソースデータを保持する領域
    private String mResource = "";
    // 発声終端検出済みかどうか
    private boolean mIsUtteranceEnd = false;
    // 発声タグ
    private String mCurrentUtteranceTag = "";
    private String mPreviousUtteranceTag = "";

    /**
     * Milliseconds without any utterance start, counted from the start of recording, before
     * onPeriodicNotification cancels with a no-input timeout.
     */
    private static final long noSoundOverTime = 5000;

    /**
     * Milliseconds after the utterance starts before onPeriodicNotification forces an utterance
     * end.
     */
    private static final long recordingMaxTime = 10000;

    private int mStartAction = START_ACTION_NONE;
    
    private IOperator mOperator;
    
    private MediaPlayer mMpStart;
    private MediaPlayer mMpEnd;

    // 録音開始時間
    private long mStartRecordingTime = 0;

    // 発声開始時間
    private long mStartUtteranceTime = 0;

    // 発声終端時間
    private long mEndUtteranseTime = 0;

    // 認識結果が返ってきた時間
    private long mGotResponseTime = 0;
    
    private int mRingtoneMode;
    private int mCurrentVolume;
    private AudioManager mAudioManager;
    
    private boolean mConnectWithYahoo;
    
    private boolean mDictationEnable;

    /**
     * Ordered routes, each a two-element array {DSR server, HTTP server or null}; element 0 is
     * used first and retry moves forward through the rest.
     */
    private ArrayList<String[]> mConnectionList;

    // 端末IDの保持領域
    private String mTerminalId = null;

    // Extensionの保持領域
    private String mSessionExtension;
    
    /**
     * Prefix of the segmenter property string built in LoadGmm; a non-null value from the local
     * data file replaces it.
     */
    private String mSegmenterProperties = "preTime=100 postTime=700 threshold=5000 preForcedTime=300 postForcedTime=300";

    // 最新のノイズレベルを保持する領域
    private int mNoseLevel = 0;

    // 切断済みかどうか
    private boolean mDisconnect;

    // 最後にロードした接続先設定を保持する領域
    private String[] mLoadedConnectionRoute;
    /**
     * Both Handlers are created with no Looper argument, so they post to the thread that
     * constructs the controller, and that thread must have a Looper.
     */
    private Handler mErrorHandler = new Handler();
    private Handler mDsrCallHandler = new Handler();

    /**
     * Temporary .adc file that receives a copy of the raw audio for one recording; sendFeedback
     * hands it to the sender and then forgets it.
     */
    private File mCurrentRecordedFile;
    private BufferedOutputStream mCurrentRecorded;

    /**
     * mSendFeedback turns uploads on; mSentFeedback limits each recording to one upload and is
     * cleared again in resumePeldaTo.
     */
    private boolean mSendFeedback = false;

    private boolean mSentFeedback = false;

    private String mSegmenterRes16k = "gmm16k.bin";
    private String mSegmenterRes8k = "gmm8k.bin";

    private String mServiceId = "";
    
    private String mServicePassword = "";
    
    private String[] mGrammars;
    
    /**
     * Counted down once by the copy thread in copySegmenterResources, and LoadGmm waits on it;
     * since the latch is never recreated, every later wait passes at once.
     */
    private CountDownLatch mSegmenterCopySemaphore = new CountDownLatch(1);

    /**
     * Counted down by the recorder thread when its loop ends, and by pausePeldaTo when that thread
     * is still alive.
     */
    private CountDownLatch mRecorderSemaphore = new CountDownLatch(1);

    private boolean mFinishRecord;

    private ArrayList<String> mResultTag;

    private String mResultGrammar;
    
    /**
     * Set by the error statuses and cleared by status 40; while it is set, statusChanged ignores
     * utterance start and only pauses the recorder on utterance end.
     */
    private boolean mErrorOcurred = false;
    
    /**
     * Wraps one string resource id so that showError can post the listener call to mErrorHandler's
     * thread.
     */
    protected class errMsgHandler implements Runnable {

        private int mResId;

        public errMsgHandler(int resId) {
            mResId = resId;
        }

        @Override
        public void run() {
            mAgencyViewListener.showError(mResId);
        }
    }

    /**
     * Reads audio in a loop on its own thread and streams it to the operator; init must succeed
     * before start is called, because run uses the recorder and buffer that init creates.
     */
    protected class RecorderThread extends Thread {

        public static final int RECORDING = 1;
        public static final int STOPPED = 2;
        public static final int FOR_RECORD = 1;
        public static final int FOR_NOIZELAERN = 2;
        /**
         * Separate from the outer mOperator; it keeps the operator that was current when this
         * thread was created.
         */
        public IOperator mOperator;
        
        private AudioRecord.OnRecordPositionUpdateListener mListener;
        /**
         * Volatile because pause and feedDataPause set it from other threads while the read loop
         * in run is checking it.
         */
        private volatile boolean mExit;
        private AmiAudioRecordIf mRecorder;
        private byte[] mNoiseLearningBuffer;
        private int mNoiseLearningBufferLength;
        private byte[] mInputBuffer;
        private int mFrameSizeInBytes;
        
        public RecorderThread(IOperator operator, AudioRecord.OnRecordPositionUpdateListener listener) {
            mExit = false;
            mOperator = operator;
            // Only a starting value; recordInit replaces it with the recorder's minimum buffer
            // size.
            mFrameSizeInBytes = 2560;
            mListener = listener;
        }

        public boolean isRecognitionStarted() {
            return true;
        }

        /**
         * A null stream records from the device through AmiAudioRecord at mSamplingRate; a
         * non-null stream is read through AmiAdcReader instead.
         */
        public boolean init(InputStream is) {
            boolean ret = recordInit(is);
            return ret;
        }

        /**
         * Also reports paused once run has released the recorder and set it to null, so callers
         * can use it after the thread has ended.
         */
        public boolean isPaused() {
            // 状態 1 は録音停止中
            if (mExit || mRecorder == null || mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                return true;
            }
            return false;
        }

        public void pause() {
            mExit = true;
        }

        public int getRecordingState() {
            // 状態 3 は録音中
            return (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) ? RECORDING : STOPPED;
        }

        /**
         * The order matters: LoadGmm waits for the segmenter files and configures the segmenter,
         * the operator resumes feeding, and only then does recording start. The loop runs until
         * pause sets mExit or a read returns 0.
         */
        @Override
        public void run() {
            try {
                // スレッド優先順位の設定
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    
                // segmenterロード
                // segmenter特徴量登録
                LoadGmm();
    
                // operator開始
                mOperator.feedDataResume(1, true);
    
                // レコーダー開始
                mRecorder.startRecording();
                int len;
                while (!mExit) {
                    // 録音
                    len = mRecorder.read(mInputBuffer, 0, mFrameSizeInBytes);
                    if (len != 0) {
                        // 送信
                        mOperator.feedData(mInputBuffer, 0, len);
                        // Called on the recorder thread after every frame fed to the operator, so
                        // the listener gets volume updates from a non-UI thread.
                        mAgencyViewListener.volumeChanged(mOperator.getVolume());
                        // フィードバック用にデータを保存
                        if (mCurrentRecorded != null) {
                            try {
                                mCurrentRecorded.write(mInputBuffer, 0, len);
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        break;
                    }
                }

                // After the loop, feeding is paused before the recorder is stopped and released,
                // and the feedback file is closed so that its data is complete before any upload.
                mOperator.feedDataPause();
                
                mRecorder.stop();
                mRecorder.release();
                closeCurrentRecorded();

                mRecorderSemaphore.countDown();
                mFinishRecord = true;
                Log.d(DEBUG_LABEL, "notifyAll()");
                // Set to null so that the finally block does not release the recorder a second
                // time.
                mRecorder = null;
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                showError(R.string.recognizerintent_err_audio);
                mAgencyViewListener.audioError();
            } catch (Exception e) {
                showError(R.string.recognizerintent_err_client);
                mAgencyViewListener.clientError();
            } finally {
                // Reached only when an exception skipped the normal release, which leaves
                // mRecorder non-null.
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                closeCurrentRecorded();
                // Same conditions as the SCO start in setupPeldaTo, so the link is only stopped on
                // the path where it could have been started.
                if (!mConnectWithYahoo && Build.VERSION.SDK_INT > 7) {
                    try {
                        if (mAudioManager.isBluetoothScoOn()) {
                            Log.d(DEBUG_LABEL, "start of stopBluetoothSco");
                            mAudioManager.stopBluetoothSco();
                            Log.d(DEBUG_LABEL, "end of stopBluetoothSco");
                        }
                    }catch (SecurityException e) {
                    }
                }
            }
        }

        /**
         * Sizes the read buffer from the recorder's minimum buffer size and returns false when
         * that size is 0 or less, or when setting the notification period throws.
         */
        private boolean recordInit(InputStream is) {
            if (is == null) {
                mRecorder = new AmiAudioRecord(mSamplingRate);
            } else {
                mRecorder = new AmiAdcReader(is);
            }
            // 音声データを読み取るバッファを確保
            int input_buff_size = mRecorder.getMinBufferSize();
            mFrameSizeInBytes = input_buff_size;
            boolean ret = false;
            if (mFrameSizeInBytes > 0) {
                mInputBuffer = new byte[mFrameSizeInBytes];
                ret = true;
                try {
                    // The period is half the buffer size in bytes; for example, a 2560-byte buffer
                    // gives a period of 1280.
                    mRecorder.setPositionNotificationPeriod(mFrameSizeInBytes >> 1);
                } catch (IllegalStateException e) {
                    // The failure is passed to the listener through resumeFinished with the
                    // exception, and init returns false.
                    mAgencyViewListener.resumeFinished(e);
                    ret = false;
                }
                mRecorder.setRecordPositionUpdateListener(mListener);
            }
            return ret;
        }

        /**
         * Synchronized because notify needs the monitor of this thread object; it also stops the
         * read loop the same way pause does.
         */
        public synchronized void feedDataPause() {
            mExit = true;
            notify();
        }
    }

    /**
     * Runs connect off the caller's thread with the grammar string current at that moment, then
     * clears mConnectThread so that executeCommand stops joining it.
     */
    protected class connectThread extends Thread {
        private IOperator mOperator;
        
        public connectThread(IOperator operator) {
            mOperator = operator;
        }

        @Override
        public void run() {
            if (mOperator != null) {
                mOperator.connect(makeLanguageResourceParam());
                Log.d(DEBUG_LABEL, "mConnectThread connect end");
                mConnectThread = null;
            }
        }        
    }
    private connectThread mConnectThread;

    /**
     * Must be constructed on a thread with a Looper, because the two Handler fields are created
     * here.
     */
    public AmiAgencyViewController(Context context, AmiAgencyViewListener listener) {
        mContext = context;
        mAgencyViewListener = listener;

        mModelType = Build.MODEL;
        // 取りあえず特殊文字を置換
        mModelType = mModelType.replaceAll("[;/?:@&=+$, ]", "_");
    }

    /**
     * Falls back to the tag of the previous utterance, or to the one loaded from local data; it
     * returns null only when both are null or empty.
     */
    public String getCurrentUtteranceTag() {
        if (mCurrentUtteranceTag == null || mCurrentUtteranceTag.length() == 0) {
            if (mPreviousUtteranceTag == null || mPreviousUtteranceTag.length() == 0) {
                return null;
            }
            else {
                return mPreviousUtteranceTag;
            }
        }

        return mCurrentUtteranceTag;
    }

    public String getCurrentTerminalId() {
        return mTerminalId;
    }
    

    /**
     * True only while a recorder thread exists and has not been asked to pause or released its
     * recorder.
     */
    public boolean isResumed() {
        return mRecorder != null && !mRecorder.isPaused();
    }
    
    public boolean isAlreadyPaused() {
        return (mRecorder != null) ? mRecorder.isPaused() : true;
    }

    /**
     * Counts as canceled when no operator exists or the operator is not connected.
     */
    public boolean isAlreadyCanceled() {
        return (mOperator == null || !mOperator.isConnected());
    }

    public boolean isUtteranceStarted() {
        return (mStartUtteranceTime > 0) ? true : false;
    }
    
    public boolean isUtteranceEnd() {
        return mIsUtteranceEnd;
    }

    public String getDsrServerName() {
        return mHostname;
    }

    public String getDsrServer2Name() {
        return mHostname2;
    }

    public String getFeedbackServerName() {
        return mFeedbackServer;
    }

    /**
     * Sets a static field on AmiResultParser, so the value applies to every controller; 0 means no
     * limit and is stored as Integer.MAX_VALUE.
     */
    public void setMaxCandidate(int maxCandidate) {
        if (maxCandidate == 0) {
            AmiResultParser.mMaxCandidate = Integer.MAX_VALUE;
        }
        else {
            AmiResultParser.mMaxCandidate = maxCandidate;
        }
    }

    public void setDetailResult(boolean flag) {
        AmiResultParser.mDetailResult = flag;
    }

    public String getModelType() {
        return mModelType;
    }
    
    public int getCurrentNoiseLevel() {
        return mNoseLevel;
    }

    /**
     * Milliseconds between the end of the utterance and the result or cancel; right after
     * resumePeldaTo both times are 0, so it returns 0.
     */
    public long getCurrentResponseTime() {
        return mGotResponseTime - mEndUtteranseTime;
    }

    public void setStartAction(int action) {
        mStartAction = action;
    }

    public void setDsrServerName(String hostname) {
        if (hostname == null) {
            mHostname = "";
        }
        else {
            mHostname = hostname;
        }
    }

    public void setDsrServer2Name(String hostname) {
        if (hostname == null) {
            mHostname2 = "";
        }
        else {
            mHostname2 = hostname;
        }
    }
    public void setSSLEnable(boolean flag) {
        mSSLEnable = flag;
    }

    public void setHttpServerName(String servername) {
        if (servername == null) {
            mHttpServername = "";
        }
        else {
            mHttpServername = servername;
        }
    }

    public void setHttpServer2Name(String servername) {
        if (servername == null) {
            mHttpServername2 = "";
        }
        else {
            mHttpServername2 = servername;
        }
    }

    /**
     * Normalizes "user@host:port" or "host:port" by parsing the port; for example, "u@h:8080"
     * stays "u@h:8080". A value without ":port" throws ArrayIndexOutOfBoundsException and a
     * non-numeric port throws NumberFormatException, both uncaught here.
     */
    public void setProxyServerName(String proxy) {
        mProxyServer = proxy;
        if (mProxyServer != null) {
            // ユーザ名を切り分け
            String[] localhost = mProxyServer.split("@");
            InetSocketAddress addr;
            // ユーザ名が指定されているとき
            if (localhost.length > 1) {
                String[] hostport = localhost[1].split(":");
                addr = InetSocketAddress.createUnresolved(hostport[0], Integer.parseInt(hostport[1]));
                mProxyServer = localhost[0] + "@" + addr.getHostName() + ":" + addr.getPort();
            }
            else {
                String[] hostport = localhost[0].split(":");
                addr = InetSocketAddress.createUnresolved(hostport[0], Integer.parseInt(hostport[1]));
                mProxyServer = addr.getHostName() + ":" + addr.getPort();
            }
        }
    }

    public void setProfileId(String profileId) {
        if (profileId == null) {
            mProfileId = "";
        }
        else {
            mProfileId = profileId;
        }
    }

    /**
     * When an operator exists, the grammar command is posted to mDsrCallHandler's thread;
     * otherwise the grammars take effect through makeLanguageResourceParam at the next connect.
     */
    public void setEnableGrammars(String[] grammars) {
        mGrammars = grammars;
        if (mOperator != null) {
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLanguageModel();
                }
            });
        }
    }

    public void setDictationEabled(boolean enable) {
        mDictationEnable = enable;
        if (mOperator != null) {
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLanguageModel();
                }
            });
        }
    }

    public boolean isDictationEnabled() {
        return mDictationEnable;
    }

    public ArrayList<String> getResultTag() {
        return mResultTag;
    }

    public String getResultGrammar() {
        return mResultGrammar;
    }

    /**
     * Releases any current operator and builds a new one with the given language model, then sends
     * the encoded words; executeCommand waits for the new connect thread before sending.
     */
    public int setProfileWords(String languageModelName, List<HashMap<String, String>> words) {
        if (mOperator != null) {
            releasePeldaTo();
        }
        this.setupPeldaTo(languageModelName);
        String cmd = DataToString(words);
        return executeCommand("setProfileWords "  + cmd);
    }

    /**
     * Joins a running connect thread first so that the command is not sent before connect returns;
     * an interrupt skips the wait. Returns 0 when there is no operator.
     */
    public int executeCommand(String cmd) {
        int ret = 0;
        if (mOperator != null) {
            connectThread connecting = mConnectThread;
            if (connecting != null) {
                try {
                    connecting.join();
                } catch (InterruptedException e) {
                }
            }
            ret = mOperator.executeCommand(cmd, true);
        }
        return ret;
    }
    
    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }
    
    public void setServicePassword(String password) {
        mServicePassword = password;
    }

    public void setGmmFile(String gmm16k, String gmm8k) {
        mSegmenterRes16k = gmm16k;
        mSegmenterRes8k = gmm8k;
    }

    /**
     * Only the first entry of each map, in HashMap iteration order, is used, as "encodedValue key
     * "; maps are joined with "|". For example, [{k1=v1},{k2=v2}] gives "E(v1) k1 |E(v2) k2 ". An
     * empty map throws NoSuchElementException.
     */
    private String DataToString(List<HashMap<String, String>> dataList) {
        String separator = "";
        Iterator<HashMap<String, String>> lit = dataList.iterator();
        StringBuilder sb = new StringBuilder();
        while(lit.hasNext()) {
            HashMap<String, String> m = lit.next();
            Set<Map.Entry<String, String>> e = m.entrySet();
            Iterator<Map.Entry<String, String>> i = e.iterator();
            Map.Entry<String, String> e1 = i.next();
            sb.append(separator);
            sb.append(AmiRegwordEncode.encodeWritten(e1.getValue()));
            sb.append(" ");
            sb.append(e1.getKey());
            sb.append(" ");
            separator = "|";
        }
        return sb.toString();
    }

    public String getCommandResponseBody() {
        String ret = null;
        if (mOperator != null) {
            ret = mOperator.getCommandResponseBody();
        }
        return ret;
    }

    // フィードバック送信を行うか否かのフラグ
    public void setSendFeedback(boolean send) {
        mSendFeedback = send;
    }

    public void setFeedback(String feedbackServer) {
        mFeedbackServer = feedbackServer;
    }
 
    /**
     * Stored for the next setup and also pushed straight to a live operator.
     */
    public void setExtension(String extension) {
        mSessionExtension = extension;
        if (mOperator != null) {
            mOperator.setProperty("Session.Extension", mSessionExtension);
        }
    }

    public void setResultParseMode(int mode) {
        mResultParseMode = mode;
    }

    /**
     * Debug settings load before the local data, and the segmenter copy starts in the background
     * before the operator exists; the recorder thread later waits for that copy in LoadGmm.
     */
    public void setupPeldaTo(String languageModel) {
        // debug 設定をロード
        loadDebugData();
        // 設定情報をロード
        loadLocalData();
        // segmenterの特徴量をアプリのフォルダにコピー
        copySegmenterResources();
        mOperator = IOperator.createOperator();
        mOperator.setOperatorListener(this);
        mResource = languageModel;
        // ioperator設定
        mOperator.setProperty("Session.ProfileId", mProfileId);
        mConnectionTryCount = 0;
        mDisconnect = false;
        buildConnectionList();
        // The first route is either the saved route that last connected or the primary host route,
        // depending on buildConnectionList.
        String[] pair = mConnectionList.get(0);
        mOperator.setProperty("Connector.DSRServerName", pair[0]);
        mOperator.setProperty("Connector.TimeoutEnabled", "1");
        mOperator.setProperty("Connector.SSLEnabled", mSSLEnable ? "1" : "0");
        if (pair[1] != null && pair[1].length() > 0) {
            mOperator.setProperty("Connector.HttpServerName", pair[1]);
        }
        if (mProxyServer != null && mProxyServer.length() > 0) {
            mOperator.setProperty("Connector.ProxyServerName", mProxyServer);
        }
        mOperator.setProperty("Recorder.SamplesPerSec", Integer.toString(mSamplingRate));
        if (pair[0].equals(mYahooHostname)) {
            mConnectWithYahoo = true;
            mOperator.setProperty("FeatureFrame.Enabled", "1");
            mOperator.setProperty("Speex.Enabled", "0");
        }
        else {
            mOperator.setProperty("FeatureFrame.Enabled", "1");
            mOperator.setProperty("Speex.Enabled", "0");
        }
        mOperator.setProperty("Recorder.BufferingEnabled", "1");
        mOperator.setProperty("Connector.ConfirmationType", "1");
        // With a service id, the terminal id becomes "serviceId:" plus the part after ':' in the
        // saved id, or "serviceId:*" when there is none; for example, saved "x:123" with service
        // "svc" gives "svc:123". Without a service id, a saved id is used only when it has no ':'.
        if (mServiceId != null && mServiceId.length() != 0) {
            if (mTerminalId == null) {
                mOperator.setProperty("Session.TerminalId", mServiceId + ":*");
            }
            else {
                String[] split = mTerminalId.split(":");
                if (split.length > 1) {
                    mOperator.setProperty("Session.TerminalId", mServiceId + ":" + mTerminalId.split(":")[1]);
                }
                else {
                    mOperator.setProperty("Session.TerminalId", mServiceId + ":*");
                }
            }
            mOperator.setProperty("Session.Password", mServicePassword);
        }
        else {
            if (mTerminalId == null) {
                mOperator.setProperty("Session.TerminalId", "*");
            }
            else {
                String[] split = mTerminalId.split(":");
                if (split.length > 1) {
                    mOperator.setProperty("Session.TerminalId", "*");
                }
                else {
                    mOperator.setProperty("Session.TerminalId", mTerminalId);
                }
            }
        }
        mOperator.setProperty("Session.Mode", "4");
        mOperator.setProperty("Session.Extension", mSessionExtension);
        // The unique id is the hex hash from getTerminalId.
        mOperator.setProperty("Connector.UniqueId", getTerminalId());
        
        // アラート系モノ作成
        mMpStart = MediaPlayer.create(mContext, R.raw.pico_start);
        mMpEnd = MediaPlayer.create(mContext, R.raw.pico_end);
        
        mMpStart.setOnCompletionListener(this);
        mMpEnd.setOnCompletionListener(this);
        
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // The Bluetooth SCO microphone is tried only when not connecting to the host in
        // mYahooHostname and only on API levels above 7; a SecurityException leaves the default
        // rate.
        if (!mConnectWithYahoo) {
            // Bluetooth マイクが使えるかの判定
            if (Build.VERSION.SDK_INT > 7) {
                try {
                    if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                        // BT が使用可能か
                        if (btAdapter.isEnabled()) {
                            // BT を使用してみる
                            mAudioManager.startBluetoothSco();
                            // オンになっているか
                            if (mAudioManager.isBluetoothScoOn()) {
                                // 8kHzで録音する
                                mSamplingRate = 8000;
                                mOperator.setProperty("Recorder.SamplesPerSec", Integer.toString(mSamplingRate));
                            }
                        }
                    }
                }
                catch (SecurityException e) {
                }
            }
        }

        // 接続スレッド開始
        mConnectThread = new connectThread(mOperator);
        mConnectThread.start();
        mAgencyViewListener.setupFinished();
        
        
    }
    
    /**
     * Blocks until the segmenter files have been copied, then builds a string such as "preTime=100
     * ... modelPath=<filesDir>/gmm16k.bin", choosing the 8k file only when the rate is 8000.
     */
    private void LoadGmm() {
        try {
            mSegmenterCopySemaphore.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        StringBuilder sp = new StringBuilder();
        sp.append("modelPath=");
        sp.append(mContext.getFilesDir().getAbsolutePath());
        sp.append("/");
        if (mSamplingRate == 8000) {
            sp.append(mSegmenterRes8k);
        }
        else {
            sp.append(mSegmenterRes16k);
        }
        mOperator.setProperty("Segmenter.Type", "G4");
        if (mSegmenterProperties != null) {
            sp.insert(0, mSegmenterProperties + " ");
        }
        int ret = mOperator.setSegmenterProperties(sp.toString());
        Log.d(DEBUG_LABEL, "segmenter property[" + ret + "]");
    }

    /**
     * Compares a candidate route with the saved route element by element so that
     * buildConnectionList does not add the saved route twice; it is false when no route is saved.
     */
    private boolean routeEquals(String[] pair) {
        if (mLoadedConnectionRoute != null) {
            int i = 0;
            for (String string : mLoadedConnectionRoute) {
                if (string == null && pair[i] == null) {
                    return true;
                }
                if ((string != null && pair[i] == null) || (string == null && pair[i] != null)) {
                    return false;
                }
                if (!string.equals(pair[i])) {
                    return false;
                }
                i++;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A saved route is put first only if its DSR name matches either host and its HTTP name
     * matches either HTTP server; otherwise it is discarded. Then primary and secondary routes
     * follow; for example, hosts A and B with only HTTP server H give [A,H],[B,H].
     */
    private void buildConnectionList() {
        mConnectionList = new ArrayList<String[]>();
        // 最後に使用した接続ルートがあればそれをトップに
        if (mLoadedConnectionRoute != null) {
            if ((mLoadedConnectionRoute[0].equals(mHostname) || mLoadedConnectionRoute[0].equals(mHostname2)) &&
                mLoadedConnectionRoute[1] != null &&
                (mLoadedConnectionRoute[1].equals(mHttpServername) || mLoadedConnectionRoute[1].equals(mHttpServername2))) {
                mConnectionList.add(mLoadedConnectionRoute);
            }
            else {
                mLoadedConnectionRoute = null;
            }
        }
        if (mHttpServername2 != null && mHttpServername2.length() != 0 && mHttpServername != null && mHttpServername.length() != 0) {
            String[] pair = {mHostname, mHttpServername};
            if (!routeEquals(pair)) {
                mConnectionList.add(pair);
            }
            String[] pair2 = {mHostname2, mHttpServername2};
            if (mHostname2 != null && mHostname2.length() > 0) {
                if (!routeEquals(pair2)) {
                    mConnectionList.add(pair2);
                }
            }
        }
        else if (mHttpServername != null && mHttpServername.length() != 0) {
            String[] pair = {mHostname, mHttpServername};
            if (!routeEquals(pair)) {
                mConnectionList.add(pair);
            }
            String[] pair2 = {mHostname2, mHttpServername};
            if (mHostname2 != null && mHostname2.length() > 0) {
                if (!routeEquals(pair2)) {
                    mConnectionList.add(pair2);
                }
            }
        }
        else {
            String[] pair = new String[2];
            pair[0] = mHostname;
            if (!routeEquals(pair)) {
                mConnectionList.add(pair);
            }
            String[] pair2 = new String[2];
            pair2[0] = mHostname2;
            if (mHostname2 != null && mHostname2.length() > 0) {
                if (!routeEquals(pair2)) {
                    mConnectionList.add(pair2);
                }
            }
        }
    }

    /**
     * Plays the start cue, resets the per-recording state, opens the feedback file and starts a
     * new recorder thread; it returns false, and reports an audio error, when the recorder cannot
     * be set up.
     */
    public boolean resumePeldaTo() {
        boolean ret;
        if (mStartAction != START_ACTION_NONE) {
            if (mStartAction == START_ACTION_BEEP) {
                // バイブモード時に妨害にならないように一時的にビープモードに変更
                mRingtoneMode = mAudioManager.getRingerMode();
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                // 音量も調整(最大の半分にしておく)
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
                mMpStart.start();
            }
            else {
                Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        }
        // Clearing the three times makes isUtteranceStarted false and restarts both timeouts in
        // onPeriodicNotification.
        mSentFeedback = false;
        // 変数初期化
        mEndUtteranseTime = 0;
        mStartUtteranceTime = 0;
        mGotResponseTime = 0;

        // 録音開始時間を設定
        mStartRecordingTime = Calendar.getInstance().getTimeInMillis();
        // 録音スレッド作成
        mRecorder = new RecorderThread(mOperator, this);
        mIsUtteranceEnd = false;
        try {
            // The file is named after the recording start time in yyyyMMdd_HHmmssSSS form; if
            // creating it fails, the recorder thread skips writing as long as mCurrentRecorded is
            // null.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date(mStartRecordingTime));
            mCurrentRecordedFile = File.createTempFile(time, ".adc", mContext.getCacheDir());
            mCurrentRecorded = new BufferedOutputStream(new FileOutputStream(mCurrentRecordedFile));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // 録音スレッドに入力デバイスを指定して録音スレッドを初期化
        ret = mRecorder.init(null);

        if (ret) {
            // 録音スレッド開始
            mRecorder.start();
        }
        else {
            closeCurrentRecorded();
            showError(R.string.recognizerintent_err_audio);
            mAgencyViewListener.audioError();
        }

        return ret;
    }

    // フィードバック用の録音ファイルを閉じる
    private void closeCurrentRecorded() {
        if (mCurrentRecorded != null) {
            try {
                mCurrentRecorded.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mCurrentRecorded = null;
    }

    /**
     * Only asks the thread to stop; it leaves the loop after its current read, and the stop and
     * release happen on that thread.
     */
    public void pausePeldaTo() {
        // 録音スレッドを停止
        if (mRecorder != null) {
            mFinishRecord = !mRecorder.isAlive();
            mRecorder.pause();
            if (!mFinishRecord) {
                mRecorderSemaphore.countDown();
            }
            Log.d(DEBUG_LABEL, "end of wait()");
        }
    }

    /**
     * Stops the recorder before disconnecting, and disconnects even while still connecting;
     * setting mDisconnect first stops retry from reconnecting after the disconnect.
     */
    public void doCancelPeldaTo() {
        Log.d(DEBUG_LABEL, "doCancelPeldaTo()");
        // mRecorder が動作している時は mOperator.disconnect が
        // ブロックされる可能性があるロックは解放しなければならない
        if (mRecorder != null) {
            mRecorder.pause();
            Log.d(DEBUG_LABEL, "mRecorder.pause()");
        }
        // 通信中なら通信を切断
        if (mOperator != null) {
            if ((!mDisconnect && mOperator.isConnected()) || mOperator.isConnecting()) {
                // 再接続させないために true にする
                mDisconnect = true;
                mOperator.disconnect();
                Log.d(DEBUG_LABEL, "mOperator.disconnect");
            }
        }
        mGotResponseTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * The feedback result tells a cancel after the utterance end apart from a cancel while still
     * listening.
     */
    public void cancelPeldaTo() {
        Log.d(DEBUG_LABEL, "cancelPeldaTo()");
        doCancelPeldaTo();
        if (isUtteranceEnd()) {
            sendFeedback("RECOGNITION_CANCEL");
        }
        else {
            sendFeedback("INPUT_CANCEL");
        }
        mAgencyViewListener.resultCanceled();
    }

    /**
     * Releases the sound players and the operator and sets mOperator to null; setupPeldaTo must
     * run again before the next session.
     */
    public void releasePeldaTo() {
        if (mMpStart != null) {
            mMpStart.release();
        }
        if (mMpEnd != null) {
            mMpEnd.release();
        }
        if (mOperator != null) {
            // 通信中なら通信を切断
            if (!mDisconnect && mOperator.isConnected()) {
                // 再接続させないために true にする
                mDisconnect = true;
                mOperator.disconnect();
            }
            // 後始末
            Log.d(DEBUG_LABEL, "mOperator.release start");
            mOperator.release();
            Log.d(DEBUG_LABEL, "mOperator.release is over");
        }
        // 最後に全て null 化
        mOperator = null;
    }

    public void resetPeldaTo() {
        // 何もしない
    }

    /**
     * Checks the app's files directory for both segmenter files and copies any missing one from
     * the assets on a background thread; the latch is counted down even when copying fails, so
     * LoadGmm does not wait forever.
     */
    private void copySegmenterResources() {
        Thread t = new Thread() {
            @Override
            public void run() {
                String[] list = mContext.fileList();
                boolean found16k = false;
                boolean found8k = false;
                for (String l : list) {
                    if (l.equals(mSegmenterRes16k)) {
                        found16k = true;
                    }
                    if (l.equals(mSegmenterRes8k)) {
                        found8k = true;
                    }
                    if (found16k && found8k) {
                        break;
                    }
                }
                try {
                    // 特徴量ファイルをコピー
                    if (!found16k) {
                        doCopyFromAssets(mSegmenterRes16k, mSegmenterRes16k);
                    }
                    if (!found8k) {
                        doCopyFromAssets(mSegmenterRes8k, mSegmenterRes8k);
                    }
                } catch (Exception e) {
                }
                mSegmenterCopySemaphore.countDown();
            }
        };
        t.start();
    }
    
    /**
     * Reads the asset in a single call into a buffer sized by available() and writes it into the
     * files directory; on any exception it closes the output and deletes the partly written file.
     */
    private void doCopyFromAssets(String file, String outFile) {
        FileOutputStream os = null;
        try {
            String path = "/data/data/" + mContext.getPackageName() + "/files/" + outFile;
            os = new FileOutputStream(path);
            InputStream is = mContext.getAssets().open(file);

            // バッファサイズの取得
            int size = is.available();
            byte[] buffer = new byte[size];

            // InputStreamから読み込み
            is.read(buffer);

            // InputStreamを閉じる
            is.close();

            // FileOutputStream書き込み
            os.write(buffer);
            // FileOutputStreamを閉じる
            os.close();
        } catch (Exception e) {
            try {
                if (os != null) {
                    os.close();
                }
                mContext.deleteFile(outFile);
            }
            catch (Exception e2){
            }
        }
    }

    /**
     * A missing file, as on a first run, is ignored. A terminal id of "*" or "" is treated as no
     * id, so setupPeldaTo sends a wildcard id.
     */
    private void loadLocalData() {
        // AmiAgencyViewControllerの保持しているデータをロード
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(mContext.openFileInput(mLocalDataFile));
            // terminalid
            mTerminalId = (String) is.readObject();
            if (mTerminalId != null && (mTerminalId.equals("*") || mTerminalId.length() == 0)) {
                mTerminalId = null;
            }
            String segmenter = (String)is.readObject();
            if (segmenter != null) {
                mSegmenterProperties = segmenter;
            }
            mPreviousUtteranceTag = (String)is.readObject();
            mLoadedConnectionRoute = (String[])is.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once unless the app is debuggable. Lines starting with "//" are skipped, and
     * every other line is split on spaces or tabs into a tag and a value; a line with only one
     * token throws and ends the parsing.
     */
    private void loadDebugData() {
        if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        // デバッグ設定の上書き
        String debugSetting = Environment.getExternalStorageDirectory().getPath()
                + AmiAgencyViewController.mDebugTxtPath
                + AmiAgencyViewController.mDebugTxtFile;
        FileReader in = null;
        BufferedReader br = null;
        try {
            in = new FileReader(debugSetting);
            br = new BufferedReader(in);
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.matches("^//.*")) {
                    String[] s = line.split("[ \t]+");
                    String tag = s[0];
                    String value = s[1];
                    if (tag.equals(mDebugTagFeedbackSvr)) {
                        mFeedbackServer = value;
                    }
                    else if (tag.equals(mDebugTagFeedbackSvr)) {
                        mFeedbackServer = value;
                    }
                    else if (tag.equals(mDebugTagKnockSvr)) {
                        // 何もしない
                    }
                    else if (tag.equals(mDebugTagDsrSvr)) {
                        mHostname = value;
                    }
                }
            }
        } catch (FileNotFoundException e){
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the fields in the order loadLocalData expects; when the debug directory exists, the
     * terminal id is also written to a plain text file there.
     */
    private void saveLocalData() {
        ObjectOutputStream os = null;
        FileWriter out = null;
        try {
            os = new ObjectOutputStream(
                    mContext.openFileOutput(mLocalDataFile,
                            Context.MODE_PRIVATE));
            os.writeObject(mTerminalId);
            os.writeObject(mSegmenterProperties);
            // An absent tag is written as "", and getCurrentUtteranceTag treats that as no tag
            // once it is loaded back.
            String tag = this.getCurrentUtteranceTag();
            if (tag != null) {
                os.writeObject(tag);
            }
            else {
                os.writeObject("");
            }
            os.writeObject(mLoadedConnectionRoute);
            String dir = Environment.getExternalStorageDirectory().getPath() + "/AmiAgencyViewController/debug/";
            File f = new File(dir);
            if (f.exists()) {
                String debugTerminalId = Environment.getExternalStorageDirectory().getPath() + mDebugTxtPath
                        + mTerminalIdFile;
                out = new FileWriter(debugTerminalId);
                out.write(mTerminalId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the recorded file with the given result label at most once per recording; whether or
     * not an upload starts, the file reference is dropped and later calls do nothing until
     * resumePeldaTo.
     */
    private void sendFeedback(String result) {
        if (mSendFeedback && !mSentFeedback) {
            FeedbackServerSender sender = new FeedbackServerSender(mContext, this, mCurrentRecordedFile, result);
            mSentFeedback = true;
            sender.start();
            mCurrentRecordedFile = null;
        }
        mSentFeedback = true;
        mCurrentRecordedFile = null;
    }
 
    /******************************************************/
    /*    AudioRecord.OnRecordPositionUpdateListener      */
    /******************************************************/
 
    @Override
    public void onMarkerReached(AudioRecord arg0) {
    }

    /**
     * Runs at each position notification while recording: it cancels when no speech starts within
     * noSoundOverTime, and it forces an utterance end when speech lasts longer than
     * recordingMaxTime.
     */
    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // 定期的に呼ばれる
        // ここで発声開始、発声終了のチェックを行う

        if (mRecorder != null && !mRecorder.isPaused()) {

            // 発声開始が無く、タイムアウトしたら次へ
            if (mStartUtteranceTime == 0 && mStartRecordingTime > 0) {
                // For example, with no utterance start, a notification 5001 ms after recording
                // began cancels the session with NO_INPUT_TIMEOUT.
                if ((Calendar.getInstance().getTimeInMillis() - mStartRecordingTime) > noSoundOverTime) {
                    doCancelPeldaTo();
                    sendFeedback("NO_INPUT_TIMEOUT");
                    // ビープ音を再生
                    if (mStartAction == START_ACTION_BEEP) {
                        mMpEnd.start();
                    }
                    mAgencyViewListener.utteranceOver();
                }
            }
            // 発声開始が設定されていて、且つレコード上限時間を越したら終端イベント
            if (mStartUtteranceTime > 0) {
                if ((Calendar.getInstance().getTimeInMillis() - mStartUtteranceTime) > recordingMaxTime) {
                    mEndUtteranseTime = Calendar.getInstance().getTimeInMillis();
                    mIsUtteranceEnd = true;
                    // 録音スレッドを停止
                    mRecorder.pause();
                    // ビープ音を再生
                    if (mStartAction == START_ACTION_BEEP) {
                        mMpEnd.start();
                    }
                    mAgencyViewListener.utteranceEnded();
                }
            }
        }
    }
 
    @Override
    public void paused() {
        // 録音スレッドが停止された時に呼ばれるが、利用しない
    }


    /******************************************************/
    /*              IOperatorListener                     */
    /******************************************************/
    
    private void getUtteranceId() {
        // Takes the last '/' segment of result id 6 as the utterance tag; for example, "a/b/c"
        // gives "c". The terminal id is taken from the operator only while none is known.
        String[] sep;
        // 6 は認識結果IDの取得キー
        sep = mOperator.getRecognitionResult(6).split("/");
        if (sep.length > 1) {
            mCurrentUtteranceTag = sep[sep.length - 1];
        }
        if (mTerminalId == null) {
            mTerminalId = mOperator.getProperty("Session.TerminalId");
        }
    }

    @Override
    public void resultAccepted(String result, String spoken, String timeTag, String tag, String rule, String reserved) {

        // An empty result is handled as a rejection with code 111.
        if (result.length() == 0){
            // 結果タプルに認識結果が入っていない
            resultRejected(111);
        }
        else if (!mAgencyViewListener.handleResultAccepted(result, spoken, timeTag, tag, rule, reserved)) {
            // mDetailResultに応じて結果を整理
            
            mGotResponseTime = Calendar.getInstance().getTimeInMillis();
            
            ArrayList<String> results = new ArrayList<String>();
            // The first list element is always the best result string; N-best strings or the raw
            // reserved field follow, depending on mResultParseMode.
            List<List<String>> r1 = AmiResultParser.parseString(result);
            results.add(AmiResultParser.makeResultString(r1));


            if (mResultParseMode == PARSEMODE_PARSE_RESULT) {
                List<List<List<String>>> r2 = null;
                if (reserved != null) {
                    r2 = AmiResultParser.parseNBestString(reserved,null);
                }
                if (r2 != null) {
                    for (List<List<String>> list : r2) {
                        String nbest = AmiResultParser.makeResultString(list);
                        results.add(nbest);
                    }
                }
            }
            else {
                results.add(reserved);
            }
            // The old tag is shifted to mPreviousUtteranceTag before getUtteranceId replaces it,
            // so saveLocalData stores the new tag.
            mPreviousUtteranceTag = mCurrentUtteranceTag;
            getUtteranceId();
            saveLocalData();
            sendFeedback("ACCEPT");
            
            mResultTag = new ArrayList<String>();
            // tag is split on '|' into the separate result tags.
            mResultTag.addAll(Arrays.asList(tag.split("\\|")));
            mResultGrammar = rule;
            
            sendFeedback("ACCEPT");
            mAgencyViewListener.nbestResultAccepted(results);
        }
    }

    @Override
    public void resultCreated() {
        mAgencyViewListener.resultCreated();
    }

    @Override
    public void resultRejected(int arg0) {
        if (!mAgencyViewListener.handleResultRejected(arg0)) {
            
            mGotResponseTime = Calendar.getInstance().getTimeInMillis();
            
            mPreviousUtteranceTag = mCurrentUtteranceTag;
            getUtteranceId();
            saveLocalData();
            sendFeedback("REJECT");
            showError(R.string.recognizerintent_err_recognition);
            // A null list signals the rejection to the listener on mDsrCallHandler's thread.
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAgencyViewListener.nbestResultAccepted(null);
                }
            });
        }
    }

    @Override
    public void resultUpdated(String arg0) {
        ArrayList<String> array = new ArrayList<String>();
        // Drops every '|' and keeps the text before the first \x03 character; for example,
        // "a|b\x03x" gives "ab".
        array.add(arg0.replaceAll("\\|", "").split("\\x03")[0]);
        mAgencyViewListener.resultUpdate(array);
    }

    @Override
    public void resumed() {
        // 録音スレッドが開始された時に呼ばれる
        mAgencyViewListener.resumeFinished(null);
    }
    
    /**
     * Moves to the next route and reconnects on the calling thread, and does nothing after a
     * disconnect request or when no route is left.
     */
    private void retry() {
        if (!mDisconnect) {
            // 再接続処理
            Log.d(DEBUG_LABEL, "retry");
            mConnectionTryCount++;
            if (mConnectionList.size() > mConnectionTryCount) {
                String[] pair = mConnectionList.get(mConnectionTryCount);
                mOperator.setProperty("Connector.DSRServerName", pair[0]);
                mOperator.setProperty("Connector.HttpServerName", pair[1]);
                mOperator.connect(makeLanguageResourceParam());
            }
        }
    }
    
    /**
     * Saves the route at the current try index as the one that connected, so the next
     * buildConnectionList puts it first.
     */
    private void saveConnectRoute() {
        mLoadedConnectionRoute = mConnectionList.get(mConnectionTryCount);
        saveLocalData();
    }

    /**
     * Maps operator status codes to actions: 40 saves the working route; 41 to 45 retry while
     * routes remain; the other error codes send DISCONNECT feedback or a timeout and report an
     * error; 80 and 81 mark the utterance start and end; codes that are not handled go to the
     * listener.
     */
    @Override
    public void statusChanged(int statusId, String statusMessage) {
        Log.v(DEBUG_LABEL, "statusChanged statusId[" + statusId + "] statusMessage[" + statusMessage + "]");
        switch(statusId) {
        case 39:
        case 49:
            // リトライする意味の無いエラー
            mErrorOcurred = true;
            sendFeedback("DISCONNECT");
            // エラーを表示する
            showError(R.string.recognizerintent_err_server);
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAgencyViewListener.serverError();
                }
            });
            break;
        case 40:
            mErrorOcurred = false;
            // 接続に成功したので接続ルートを保存
            saveConnectRoute();
            break;
        case 41:
            mErrorOcurred = true;
            // For example, with two routes and the try index at 0, 0 < 1 retries index 1; a second
            // failure gives 1 < 1, which reports the error.
            if (mConnectionTryCount < mConnectionList.size() - 1) {
                // さらなるリトライ
                retry();
            }
            else {
                // リトライする意味の無いエラー
                sendFeedback("DISCONNECT");
                // エラーを表示する
                showError(R.string.recognizerintent_err_network);
                mDsrCallHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAgencyViewListener.serverError();
                    }
                });
            }
            break;
        case 42:
        case 43:
        case 44:
        case 45:
            // リトライ可能エラー
            mErrorOcurred = true;
            if (mConnectionTryCount < mConnectionList.size() - 1) {
                // 前回とは違う接続先
                retry();
            }
            else {
                // リトライする意味の無いエラー
                sendFeedback("DISCONNECT");
                // エラーを表示する
                showError(R.string.recognizerintent_err_network);
                mDsrCallHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAgencyViewListener.networkError();
                    }
                });
            }
            break;
        case 46:
        case 47:
        case 70:
            mErrorOcurred = true;
            mGotResponseTime = Calendar.getInstance().getTimeInMillis();
            // リトライする意味の無いエラー
            sendFeedback("DISCONNECT");
            // エラーを表示する
            showError(R.string.recognizerintent_err_network);
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAgencyViewListener.networkError();
                }
            });
            break;
        case 48:
            mErrorOcurred = true;
            // リトライする意味の無いエラー
            sendFeedback("DISCONNECT");
            // エラーを表示する
            showError(R.string.recognizerintent_err_busy);
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAgencyViewListener.serverError();
                }
            });
            break;
        case 80:
            // 発声開始時の処理
            if (!mErrorOcurred) {
                mStartUtteranceTime = Calendar.getInstance().getTimeInMillis();
                // 発声開始をリスナーに通知
                mAgencyViewListener.utteranceStarted();
            }
            break;
        case 81:
            // The recorder is paused at the utterance end even after an error, but the end time
            // and the end cue are set only when no error has occurred.
            mRecorder.pause();
            if (!mErrorOcurred) {
                mEndUtteranseTime = Calendar.getInstance().getTimeInMillis();
                mIsUtteranceEnd = true;
                if (mStartAction == START_ACTION_BEEP) {
                    // バイブモード時に妨害にならないように一時的にビープモードに変更
                    mRingtoneMode = mAudioManager.getRingerMode();
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    // 音量も調整(最大の半分にしておく)
                    mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
                    mMpEnd.start();
                }
                // 発声終了をリスナーに通知
                mAgencyViewListener.utteranceEnded();
            }
            break;
        case 90:
            mAgencyViewListener.utteranceTooLong();
            break;
        case 91:
            mAgencyViewListener.utteranceTooLoud();
            break;
        case 4000:
            mErrorOcurred = true;
            mGotResponseTime = Calendar.getInstance().getTimeInMillis();
            sendFeedback("RECOGNITION_TIMEOUT");
            showError(R.string.recognizerintent_err_server);
            mDsrCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAgencyViewListener.serverError();
                }
            });
            break;
        default:
            mAgencyViewListener.statusChanged(statusId, statusMessage);
            break;
        }
    }
    
    /**
     * Posts the error to mErrorHandler's thread so that callers on the recorder or operator
     * threads do not call the listener directly.
     */
    private void showError(int resId) {
        mErrorHandler.post(new errMsgHandler(resId));
    }

    /**
     * Restores the ringer mode and music volume saved before a cue was played; both players share
     * this listener.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        
        mAudioManager.setRingerMode(mRingtoneMode);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    /**
     * Builds "-<resource>" followed by "|" and each grammar; plain names get ".gram" appended and
     * http or https URLs are kept as given. For example, resource "lm" with grammars ["a","b"]
     * gives "-lm|a.gram|b.gram", and no grammars gives "-lm".
     */
    private String makeLanguageResourceParam() {
        StringBuilder sb = new StringBuilder();
        if (mGrammars != null) {
            for (String string : mGrammars) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                if (string.startsWith("http://") || string.startsWith("https://")) {
                    sb.append(string.trim());
                } else {
                    sb.append(string.trim() + ".gram");
                }
            }
        }
        if (sb.length() > 0) {
            sb.insert(0, '|');
        }
        sb.insert(0, "-" + mResource);
        return sb.toString();
    }

    /**
     * Resends the current grammar list to a connected operator as a property command.
     */
    private void setLanguageModel() {
        String grammars = makeLanguageResourceParam();
        mOperator.executeCommand("setProperty Session.GrammarFileNames " + grammars, true);
    }

    // ターミナルＩＤを得る
    // APIレベルに従って得られるIDを変更する
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String getTerminalId() {
        String id = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // Gingerbread以上はSERIALナンバーを使う
                id =  Build.SERIAL;
            }else{
                // 電話機能がある端末ならそのID
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                id = telephonyManager.getDeviceId();
                // 電話機能の無い端末ならMACアドレス
                if(id == null){
                    WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    id = wifiInfo.getMacAddress();
                }
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(id.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes positive, and single digits are padded;
                // for example, 0x0A becomes "0a".
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            id = sb.toString();
        }catch(Exception e){
            // 取得やハッシュ化に失敗した場合
        }
        return id;
    }
}
