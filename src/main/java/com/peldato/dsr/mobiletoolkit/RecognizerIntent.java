/*
 * Runs one speech-recognition session in a dialog-style activity and hands the outcome back to
 * whoever launched it. onCreate reads the launching intent's extras into the
 * AmiAgencyViewController through checkIntentAction. onResume then either sets the controller up
 * with the intent's server and language model or, when either is missing, restores login data from
 * a private file and logs in, opening the login activity if nothing was stored. The controller
 * reports back through the listener callbacks below, and each delivery path checks sentIntent so a
 * result goes out at most once before finish. Error outcomes are parked in mCallback and delivered
 * only when the cancel button is released.
 */
package com.peldato.dsr.mobiletoolkit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.dsr.ctrl.WaveView;
import com.peldato.login.AmiLogin;
import com.peldato.login.AmiLoginActivity;
import com.peldato.login.AmiLoginData;
import com.peldato.login.AmiLoginListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * A simple dialog that prompts the user to provide speech input, and
 * returns a list of results and parameter info.
 *
 * <p>
 * If data is NULL, there are no recognition results. Otherwise, There will be
 * an ArrayList member in data. <br>
 * ArrayList arrayList=data.getStringArrayListExtra(EXTRA_RESULTS);<br>
 * data has another information member. <br> EXTRA_RESULTS_UTTERANCE_TAG : the tag of utterance<br> EXTRA_RESULTS_GRAMMAR : the grammar name used for
 * recognition<br> EXTRA_RESULTS_TAG : the tag of result<br>
 */
public class RecognizerIntent extends Activity implements
		AmiAgencyViewListener, Runnable, AmiLoginListener {

	/**
	 * Action that selects INTENT_AS_RECOGNIZER_AMI in checkIntentAction; intentType_ also keeps
	 * that value when the action is null or matches nothing.
	 */
	public static final String ACTION_RECOGNIZE_SPEECH = "com.peldato.dsr.mobiletoolkit.action.RECOGNIZE_SPEECH";

	/**
	 * Tells the audio recorder how to indicate that it has started. STARTED_WITH_BEEP makes the beep sound, and
	 * STARTED_WITH_VIBRATE vibrates the device.
	 */
	public static final String EXTRA_START_WITH = "com.peldato.dsr.mobiletoolkit.extra.STARTED_WITH";

	/**
	 * Value for EXTRA_START_WITH that checkIntentAction turns into start-action flag 1 for the
	 * controller.
	 */
	public static final String STARTED_WITH_BEEP = "com.peldato.dsr.mobiletoolkit.STARTED_WITH_BEEP";

	/**
	 * Turned into start-action flag 2; any other value of EXTRA_START_WITH, or none, gives flag 0.
	 */
	public static final String STARTED_WITH_VIBRATE = "com.peldato.dsr.mobiletoolkit.STARTED_WITH_VIBRATE";
	
	/**
	 * Optional string array of the grammars to enable for recognition.
	 */
	public static final String EXTRA_ENABLE_GRAMMARS = "com.peldato.dsr.mobiletoolkit.extra.ENABLE_GRAMMARS";

	/**
	 * Optional boolean, whether dictation is enabled. Defaults to true.
	 */
	public static final String EXTRA_DICTATION_ENABLED = "com.peldato.dsr.mobiletoolkit.extra.DICTATION_ENABLE";
	
	/**
	 * Optional boolean, whether the results should be returned with detail information.
	 */
	public static final String EXTRA_DETAIL_RESULT = "com.peldato.dsr.mobiletoolkit.extra.DETAIL_RESULT";

	/**
	 * Optional integer to indicate max number of results that should be returned. 0 means no limit.
	 */
	public static final String EXTRA_MAX_RESULTS = "com.peldato.dsr.mobiletoolkit.extra.MAX_RESULTS";

	/**
	 * Optional integer to indicate max number of morpheme candidates that should be returned. Defaults to 1.
	 */
	public static final String EXTRA_MAX_WORD_CANDIDATE = "com.peldato.dsr.mobiletoolkit.extra.MAX_WORD_CANDIDATE";

	/**
	 * Optional text prompt to show to the user when asking them to speak.
	 */
	public static final String EXTRA_PROMPT = "com.peldato.dsr.mobiletoolkit.extra.PROMPT";

    /**
     * Longest accepted EXTRA_PROMPT in characters; checkIntentAction answers a longer prompt with
     * RESULT_INVALID_PARAM_ERROR through setResultData.
     */
    public static final int EXTRA_PROMPT_MAX_LENGTH = 64;
	/**
	 * Optional extra indicates the pending intent for the recognized result. If you use this extra the result is sent through the pending intent instead of being returned to the activity which
	 * starts the recognize intent. The recognized result is stored under the EXTRA_RESULTS key of the pending intent.
	 */
	public static final String EXTRA_RESULTS_PENDINGINTENT = "com.peldato.dsr.mobiletoolkit.extra.RESULTS_PENDINGINTENT";

	/**
	 * Optional extra indicates the bundle attached to the pending intent for the recognized result specified by the EXTRA_RESULTS_PENDINGINTENT. These extras are passed to your pending intent.
	 */
	public static final String EXTRA_RESULTS_PENDINGINTENT_BUNDLE = "com.peldato.dsr.mobiletoolkit.extra.RESULTS_PENDINGINTENT_BUNDLE";

	/**
	 * Read together with EXTRA_LANGUAGE_MODEL: if either is missing or empty, mSetHostName is
	 * false and onResume falls back to stored login data.
	 */
	public static final String EXTRA_DSRSERVER_NAME = "com.peldato.dsr.mobiletoolkit.extra.DSRSERVER_NAME";
	
	public static final String EXTRA_DSRSERVER2_NAME = "com.peldato.dsr.mobiletoolkit.extra.DSRSERVER2_NAME";

	public static final String EXTRA_HTTPSERVER_NAME = "com.peldato.dsr.mobiletoolkit.extra.HTTPSERVER_NAME";
	
	public static final String EXTRA_HTTPSERVER2_NAME = "com.peldato.dsr.mobiletoolkit.extra.HTTPSERVER2_NAME";

	/**
	 * Handed to the controller as given; onChangeLoginData replaces it with the system default
	 * proxy as "host:port" only when a default host is set.
	 */
	public static final String EXTRA_PROXY_NAME = "com.peldato.dsr.mobiletoolkit.extra.PROXY_NAME";
	
	/**
	 * Boolean, false when absent.
	 */
	public static final String EXTRA_SSL_CONNECTION = "com.peldato.dsr.mobiletoolkit.extra.SSL_CONNECTION";

	/**
	 * Language model name, stored in mLanguageModel and passed to setupPeldaTo in onResume when
	 * mSetHostName is true.
	 */
	public static final String EXTRA_LANGUAGE_MODEL = "com.peldato.dsr.mobiletoolkit.extra.LANGUAGE_MODEL";

	/**
	 * Key under which setResultData stores the controller's getResultTag value.
	 */
	public static final String EXTRA_RESULTS_TAG = "com.peldato.standalone.mobiletoolkit.extra.RESULT_TAG";

	/**
	 * Key for the ArrayList of result strings; it is the same key the platform's android.speech
	 * RecognizerIntent uses, so callers of the standard action read results the usual way.
	 */
	public static final String EXTRA_RESULTS = "android.speech.extra.RESULTS";

	/**
	 * Filled from getCurrentUtteranceTag in setResultData whenever the controller exists, for
	 * every status code.
	 */
	public static final String EXTRA_RESULTS_UTTERANCE_TAG = "com.peldato.dsr.mobiletoolkit.extra.RESULTS_UTTERANCE_TAG";

	/**
	 * Filled from getResultGrammar in setResultData, alongside the utterance tag.
	 */
	public static final String EXTRA_RESULTS_GRAMMAR = "com.peldato.dsr.mobiletoolkit.extra.RESULTS_GRAMMAR";

	/**
	 * Passed to the controller as given; onChangeLoginData later sets "deviceId:userId" instead.
	 */
	public static final String EXTRA_PROFILEID = "com.peldato.dsr.mobiletoolkit.extra.PROFILEID";

	public static final String EXTRA_SEND_FEEDBACK = "com.peldato.dsr.mobiletoolkit.extra.SEND_FEEDBACK";

	public static final String EXTRA_FEEDBACK = "com.peldato.dsr.mobiletoolkit.extra.FEEDBACK";

	/**
	 * Service id and password from the intent go to the controller unchanged, including null.
	 */
	public static final String EXTRA_SERVICEID = "com.peldato.dsr.mobiletoolkit.extra.SERVICEID";

	public static final String EXTRA_SERVICEPASSWORD = "com.peldato.dsr.mobiletoolkit.extra.SERVICEPASSWORD";

	public static final String EXTRA_LANGUAGE = "com.peldato.dsr.mobiletoolkit.extra.LANGUAGE";

	/**
	 * Bundle extra; the two keys below are looked up inside it and passed together to setGmmFile.
	 */
	public static final String EXTRA_SEGMENTER_GMM = "com.peldato.dsr.mobiletoolkit.extra.SEGMENTER_GMM";
	public static final String EXTRA_SEGMENTER_GMM_16K = "com.peldato.dsr.mobiletoolkit.extra.SEGMENTER_GMM_16K";
	public static final String EXTRA_SEGMENTER_GMM_8K = "com.peldato.dsr.mobiletoolkit.extra.SEGMENTER_GMM_8K";

	/**
	 * Sent when the controller accepts a null or empty n-best list, once the user releases the
	 * cancel button.
	 */
	public static final int RESULT_NO_MATCH = 1;

	/**
	 * Also sent by MyUncaughtExceptionHandler for any uncaught exception.
	 */
	public static final int RESULT_CLIENT_ERROR = 2;

	public static final int RESULT_SERVER_ERROR = 3;

	public static final int RESULT_NETWORK_ERROR = 4;

	public static final int RESULT_AUDIO_ERROR = 5;

	/**
	 * Sent for a negative EXTRA_MAX_RESULTS or a prompt longer than EXTRA_PROMPT_MAX_LENGTH.
	 */
	public static final int RESULT_INVALID_PARAM_ERROR = 16777217;
	
	
	/**
	 * In nbestResultAccepted this type opens a web search for the best result instead of returning
	 * a list.
	 */
	private static final int INTENT_FROM_YAHOO_SEARCH = 2;

	private static final int INTENT_AS_RECOGNIZER_AMI = 3;

	/**
	 * Chosen for ACTION_INTERCEPT; the first result comes back with spaces removed under
	 * REPLACE_KEY.
	 */
	private static final int INTENTTYPE_MASHROOM = 4;

	/**
	 * Chosen for the platform action android.speech.action.RECOGNIZE_SPEECH; results go through
	 * setDataAsRecognizer.
	 */
	private static final int INTENT_AS_RECOGNIZER = 5;

	private static final String DEBUG_LABEL = "RecognizerIntentActivity";

	/**
	 * Query prefix; setDataToYahooSearch appends the encoded result and fixed parameters directly
	 * to it.
	 */
	private static final String DEFAULT_URL = "http://search.yahoo.co.jp/search?p=";

	private static final String REPLACE_KEY = "replace_key";

	/**
	 * External action that selects INTENTTYPE_MASHROOM in checkIntentAction.
	 */
	private static final String ACTION_INTERCEPT = "com.adamrocker.android.simeji.ACTION_INTERCEPT";

	private TextView mPromptView;

	/**
	 * Shown in onCreate and again in run; stopped on setup, on results and on showError.
	 */
	private AmiProgressBar mProgressBar;

	private WaveView mWaveView;

	/**
	 * Created in onCreate before checkIntentAction, which configures it, so that order must stay.
	 */
	private AmiAgencyViewController mAmiagency;

	private int intentType_ = INTENT_AS_RECOGNIZER_AMI;

	private Button mCancelButton;

	private ImageView mMicView;

	/**
	 * Built while the activity is constructed on the UI thread, so work posted here from listener
	 * callbacks runs on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Default handler that was in place before onCreate; onPause restores it and
	 * MyUncaughtExceptionHandler forwards main-thread failures to it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;

	private TextView mUpdateText;

	/**
	 * Pending error outcome set by the error callbacks and by an empty n-best list; the cancel
	 * button's release runs it once and clears it.
	 */
	private ErrorCallbackListener mCallback = null;

	/**
	 * Set once a result is handed over; every delivery method returns early when it is true.
	 */
	private boolean sentIntent = false;

	/**
	 * The intent's 0 becomes Integer.MAX_VALUE so reduceResult never trims; a positive value caps
	 * the result list.
	 */
	private int mMaxResults = 0;

	private String mYahooSearchUrl = DEFAULT_URL;

	private String mDsrServer;
	
	/**
	 * Language model passed to setupPeldaTo; comes from the intent or, after login, from the login
	 * data.
	 */
	private String mLanguageModel = "";

	private IntentFilter mMediaButtonIntentFilter;

	/**
	 * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
	 * in front.
	 */
	private BroadcastReceiver mMediaButtonReceiver;

	/**
	 * Lets showError change the prompt only on its first call.
	 */
	private boolean mErrorShowing = false;

	private boolean mShowingEndButton = false;

	/**
	 * True when the intent gave both a DSR server and a language model; onResume then sets up
	 * directly, otherwise it goes through login data. onChangeLoginData recomputes it.
	 */
	private boolean mSetHostName = true;

	/**
	 * Local midnight of the day login data was fetched; time 0 means none has been read yet.
	 */
	private Date mGotLoginDataTime;

	private AmiLoginData mLoginData;

	/**
	 * Private file holding a serialized HashMap followed by a long timestamp; loadLoginData and
	 * saveLoginData must keep that order.
	 */
	private static final String LOGIN_DATA_STORE = "login.store";


	/**
	 * Request code shared by launchLoginIntent and onActivityResult.
	 */
	public static final int LOGIN_REQUEST_CODE = 5;

	/**
	 * True while the login activity is open; onPause uses it to choose doCancelPeldaTo over
	 * cancelPeldaTo.
	 */
	private boolean mLaunchLogin;

	@Override
	public void onCreate(Bundle icicle) {
		Log.d(DEBUG_LABEL, "start of onCreate");
		super.onCreate(icicle);

		Configuration conf = getResources().getConfiguration();
		// Fixes the requested orientation to the current one, so the screen does not rotate during
		// the session.
		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		Context context = getApplicationContext();
		// Keeps the previous default handler before installing this activity's own; it is
		// installed only here, not again in onResume.
		mDefaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		MyUncaughtExceptionHandler myHandler = new MyUncaughtExceptionHandler(
				context);
		Thread.setDefaultUncaughtExceptionHandler(myHandler);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must come before setContentView, as the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recognizerintent);
		mPromptView = (TextView) findViewById(R.id.promptTextView);

		// WaveAnimation
		mWaveView = (WaveView) findViewById(R.id.WaveView);

		// PrivewSurfaceView on Top
		mWaveView.setZOrderOnTop(true);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mMicView = (ImageView) findViewById(R.id.microphoneImage);
		mUpdateText = (TextView) findViewById(R.id.updateText);
		mProgressBar = new AmiProgressBar(findViewById(R.id.progressbar));
		mProgressBar.show();

		// The activity is passed both as context and as listener; the controller has to exist
		// before checkIntentAction runs.
		mAmiagency = new AmiAgencyViewController(this, this);

		checkIntentAction();
		
		// Time 0 marks that no login data has been read; loadLoginData overwrites it with the
		// stored midnight.
		mGotLoginDataTime = new Date();
		mGotLoginDataTime.setTime(0);

		mMediaButtonIntentFilter = new IntentFilter(
				"com.peldato.AmiMediaButtonIntentReceiver.ACTION_MEDIA_RECEIVER");
		mMediaButtonIntentFilter
				.addAction("android.media.AUDIO_BECOMING_NOISY");
		mMediaButtonReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing command gives -1 and is ignored, which covers AUDIO_BECOMING_NOISY
				// broadcasts since they carry no such extra.
				int command = intent
						.getIntExtra(
								"com.peldato.AmiMediaButtonIntentReceiver.EXTRA_MEDIA_COMMAND",
								-1);
				if (command < 0)
					return;
				// Play/pause, play and stop all end in stop(); any other command is ignored.
				switch (command) {
				case AmiMediaButtonIntentReceiver.MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					stop();
					break;
				case AmiMediaButtonIntentReceiver.MEDIA_STOP:
					stop();
					break;
				}
			}

		};

		mCancelButton.setOnTouchListener(new View.OnTouchListener() {
			// canceの処理。(pause/cancel)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release of the button acts; the press does nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					final AmiAgencyViewController agency = mAmiagency;
					// A pending error takes priority: it delivers its result code once and is
					// cleared before finish.
					if (mCallback != null) {
						mCallback.callBack();
						mCallback = null;
					} else {
						// After the utterance ended, or before it started, the session is
						// cancelled; during an utterance it is paused and the method returns
						// without calling finish, so the activity stays open.
						if (agency.isUtteranceEnd()) {
							agency.cancelPeldaTo();
						} else if (agency.isUtteranceStarted()) {
							agency.pausePeldaTo();
							return true;
						} else {
							agency.cancelPeldaTo();
						}
					}
					finish();
				}
				return true;
			}

		});
	}

	/**
	 * Same state logic as the cancel button's release, but it never delivers mCallback and never
	 * finishes the activity.
	 */
	private void stop() {
		if (mAmiagency.isUtteranceEnd()) {
			mAmiagency.cancelPeldaTo();
		} else if (mAmiagency.isUtteranceStarted()) {
			mAmiagency.pausePeldaTo();
		} else {
			mAmiagency.cancelPeldaTo();
		}
	}

	@Override
	protected void onResume() {
		Log.d(DEBUG_LABEL, "start of onResume["+mSetHostName+"]");
		super.onResume();
		mWaveView.onResume();
		boolean end=false;
		// Without intent configuration, stored login data is loaded; a successful load already
		// sets up the controller through onChangeLoginData.
		if(!mSetHostName){
			loadLoginData();
			// Both calendars are brought to whole days: updateLoginDate stored midnight, and only
			// the milliseconds need clearing here. Data stored on day D compares equal on D and
			// triggers a fresh login on D+1.
			Calendar today = Calendar.getInstance();
			today.set(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH),0,0,0);
			today.set(Calendar.MILLISECOND, 0);
			Calendar last = Calendar.getInstance();
			last.setTime(mGotLoginDataTime);
			last.set(Calendar.MILLISECOND, 0);
			// Still 0 after loading means no stored data could be read, so the login activity
			// opens and end skips resuming the controller.
			if (mGotLoginDataTime.getTime() == 0) { //まだ読み出せていない
				launchLoginIntent();
				end=true;
			}
			else if(today.compareTo(last)!=0){
				//前回取得日から日付が変わっているので、ログイン情報を取得し直す
				AmiLogin login = new AmiLogin(this, this);
				// Logs in again with the stored credentials; the third argument is true when the
				// stored data has bookmarks, and the answer arrives in aferLogin.
				login.Login(mLoginData.getUserId(), mLoginData.getPassword(),
						mLoginData.mBookmarks != null);
			}
		}
		else{
			// With intent configuration the controller is set up again on every resume, using
			// mLanguageModel.
			mAmiagency.setupPeldaTo(mLanguageModel);
		}
		mWaveView.startAnimation();
		// Resumes only a session that was paused before its utterance ended and only when no login
		// screen is being opened.
		if(mAmiagency!=null&&!end&&mAmiagency.isAlreadyPaused()&&!mAmiagency.isUtteranceEnd()){
			mAmiagency.resumePeldaTo();
		}
		// Paired with unregisterReceiver in onPause; each resume registers it again.
		registerReceiver(mMediaButtonReceiver, mMediaButtonIntentFilter);

		Log.d(DEBUG_LABEL, "end of onResume");
	}

	private void launchLoginIntent() {
		// Set before starting the login activity, because this activity is paused as it opens and
		// onPause reads the flag.
		mLaunchLogin=true;
		Intent intent = new Intent(this,AmiLoginActivity.class);
		intent.putExtra("com.peldato.login.EXTRA_BOOKMARK", false);
		// Passes the current mLoginData, which is null if nothing was loaded, with the bookmark
		// flag fixed to false.
		intent.putExtra("com.peldato.login.EXTRA_LOGINDATA", mLoginData);
		startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {
		Log.v(DEBUG_LABEL, "onPause");
		// Restores the handler saved in onCreate.
		Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtHandler);
		super.onPause();
		mWaveView.onPause();
		// While the login activity is open the session is stopped through doCancelPeldaTo;
		// otherwise through cancelPeldaTo.
		if(mLaunchLogin){
			mAmiagency.doCancelPeldaTo();
		}
		else{
			mAmiagency.cancelPeldaTo();
		}
		// Must stay paired with registerReceiver in onResume, as unregistering a receiver that is
		// not registered throws.
		unregisterReceiver(mMediaButtonReceiver);
		Log.d(DEBUG_LABEL, "end of onPause");
	}

	@Override
	protected void onDestroy() {
		Log.v(DEBUG_LABEL, "onDestroy");
		// Cancels before super.onDestroy and releases after it.
		mAmiagency.cancelPeldaTo();
		super.onDestroy();
		mAmiagency.releasePeldaTo();
		Log.v(DEBUG_LABEL, "end of onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		switch(requestCode){
		case LOGIN_REQUEST_CODE:
			// Cleared first so that a later onPause cancels through cancelPeldaTo again.
			mLaunchLogin=false;
			if(resultCode==RESULT_OK){
				// The login activity returns new data; its date is stamped as today, it is saved
				// on a background thread, and onChangeLoginData reconfigures and sets up the
				// controller.
				Parcelable p = intent.getParcelableExtra("com.peldato.login.EXTRA_LOGINDATA");
				mLoginData = (AmiLoginData) p;
				updateLoginDate();
				saveLoginData();
				onChangeLoginData();
			}
			else{
				// Any other result ends the activity; unless a result was set earlier, the caller
				// gets the default RESULT_CANCELED.
				finish();
			}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void checkIntentAction() {
		Intent intent = getIntent();
		String action = intent.getAction();

		if (action != null) {
			Log.d("RecognizerIntent", action);
			if (action.equals(ACTION_RECOGNIZE_SPEECH)) {
				intentType_ = INTENT_AS_RECOGNIZER_AMI;
			} else if (action.equals(ACTION_INTERCEPT)) {
				intentType_ = INTENTTYPE_MASHROOM;
			} else if (action.equals("android.speech.action.RECOGNIZE_SPEECH")) {
				intentType_ = INTENT_AS_RECOGNIZER;
			}
		}
		String dsrServer=intent.getStringExtra(EXTRA_DSRSERVER_NAME);
		// mDsrServer changes only when the extra is present.
		if(dsrServer!=null)mDsrServer=dsrServer;
		String dsrServer2 = intent.getStringExtra(EXTRA_DSRSERVER2_NAME);
		boolean sslConnection = intent.getBooleanExtra(EXTRA_SSL_CONNECTION, false);
		String httpServer= intent.getStringExtra(EXTRA_HTTPSERVER_NAME);
		String httpServer2= intent.getStringExtra(EXTRA_HTTPSERVER2_NAME);
		String proxyServer = intent.getStringExtra(EXTRA_PROXY_NAME);
		
		String lm=intent.getStringExtra(EXTRA_LANGUAGE_MODEL);
		String startAction = intent.getStringExtra(EXTRA_START_WITH);

		mSetHostName=true;
		// Uses mDsrServer and the raw model extra; null or empty in either one sends onResume down
		// the login path.
		if(mDsrServer==null||mDsrServer.length()==0||lm==null||lm.length()==0){
			mSetHostName=false;
		}
		// The controller gets the intent values even when mSetHostName is false; onChangeLoginData
		// overwrites most of them later.
		mAmiagency.setDsrServerName(mDsrServer);
		mAmiagency.setDsrServer2Name(dsrServer2);
		mAmiagency.setSSLEnable(sslConnection);
		mAmiagency.setHttpServerName(httpServer);
		mAmiagency.setHttpServer2Name(httpServer2);
		mAmiagency.setProxyServerName(proxyServer);
		if(lm!=null)mLanguageModel=lm;

		String[] grammars = intent.getStringArrayExtra(EXTRA_ENABLE_GRAMMARS);
		boolean dictaionEnable =intent.getBooleanExtra(EXTRA_DICTATION_ENABLED, true);
		mAmiagency.setEnableGrammars(grammars);
		mAmiagency.setDictationEabled(dictaionEnable);
		
		// Example: 0 gives Integer.MAX_VALUE, 3 stays 3, and -1 sends RESULT_INVALID_PARAM_ERROR
		// through setResultData, which finishes the activity while the rest of this method still
		// runs.
		int maxResults = intent.getIntExtra(EXTRA_MAX_RESULTS, 0);
		mMaxResults=maxResults;
		if (mMaxResults == 0) {
			mMaxResults = Integer.MAX_VALUE;
		}
		else if(mMaxResults<0){
			setResultData(RESULT_INVALID_PARAM_ERROR,null);
		}
		// Defaults to one candidate per morpheme.
		int maxCandiate = intent.getIntExtra(EXTRA_MAX_WORD_CANDIDATE, 1);
		mAmiagency.setMaxCandidate(maxCandiate);
		
		boolean detail = intent.getBooleanExtra(EXTRA_DETAIL_RESULT, false);
		mAmiagency.setDetailResult(detail);
		
		// 0 means no start signal, 1 beep, 2 vibrate.
		int actionFlg = 0;

		if (startAction != null) {
			if (startAction.equals(STARTED_WITH_VIBRATE)) {
				actionFlg = 2;
			} else if (startAction.equals(STARTED_WITH_BEEP)) {
				actionFlg = 1;
			}
		}
		mAmiagency.setStartAction(actionFlg);
		
		String prompt = intent.getStringExtra(EXTRA_PROMPT);
		if (prompt != null) {
			// An empty prompt leaves the layout's own prompt text in place.
			if(prompt.length()>0){
				if(prompt.length()>EXTRA_PROMPT_MAX_LENGTH){
					setResultData(RESULT_INVALID_PARAM_ERROR,null);
				}
				mPromptView.setText(prompt);
			}
		}
		String profileId = intent.getStringExtra(EXTRA_PROFILEID);
		mAmiagency.setProfileId(profileId);
		boolean feedback = intent.getBooleanExtra(EXTRA_SEND_FEEDBACK, false);
		mAmiagency.setSendFeedback(feedback);
		String feedbackHeader = intent.getStringExtra(EXTRA_FEEDBACK);
		if(feedbackHeader!=null){
			mAmiagency.setFeedback(feedbackHeader);
		}
		String serviceId = intent.getStringExtra(EXTRA_SERVICEID);
		mAmiagency.setServiceId(serviceId);
		String service_password = intent.getStringExtra(EXTRA_SERVICEPASSWORD);
		mAmiagency.setServicePassword(service_password);
		Bundle bundle= intent.getBundleExtra(EXTRA_SEGMENTER_GMM);
		// Both file names come from the same bundle; either may be null if its key is absent.
		if(bundle!=null){
			mAmiagency.setGmmFile(bundle.getString(EXTRA_SEGMENTER_GMM_16K), bundle.getString(EXTRA_SEGMENTER_GMM_8K));
		}
	}

	/**
	 * 認識結果で Yahoo! 検索を開く.
	 * 
	 * @param result
	 */
	private void setDataToYahooSearch(String result) {
		// Builds the search URL as prefix plus the URL-encoded result, fixed parameters and the
		// current utterance tag; a result of "a b" is encoded as "a+b". It opens with a VIEW
		// intent and finishes without setting a result.
		if (sentIntent == false) {
			Intent intent = new Intent("android.intent.action.VIEW");

			intent.setData(Uri.parse(mYahooSearchUrl
					+ URLEncoder.encode(result) + "&ei=UTF-8&fr=ipn-spch"
					+ "&termid=" + mAmiagency.getCurrentUtteranceTag()));

			startActivity(intent);
			sentIntent=true;
			finish();
		}
	}

	private void setDataToMashroom(String result) {
		Intent resultIntent = new Intent();
		// Returns the first result with spaces removed as the activity result under REPLACE_KEY.
		if (sentIntent == false) {
			String replace = AmiResultParser.removeSpaces(result);
			resultIntent.putExtra(REPLACE_KEY, replace);
			setResult(RESULT_OK, resultIntent);
			sentIntent = true;
			finish();
		}
	}

	private void setDataAsRecognizer(ArrayList<String> result) {
		if (sentIntent == false) {
			Intent resultIntent = new Intent();
			Intent intent = getIntent();
			
			// Strips spaces in place, so the caller's list is changed too.
			for (int i = 0; i < result.size(); i++) {
				String data = result.get(i);
				data = AmiResultParser.removeSpaces(data);
				result.set(i, data);
			}
			PendingIntent pendingIntent = (PendingIntent) intent
					.getParcelableExtra(EXTRA_RESULTS_PENDINGINTENT);
			Log.d("RecognizerIntentActivity", "PendingIntent["+pendingIntent+"]");
			// The caller's bundle is merged first, so an EXTRA_RESULTS key inside it is
			// overwritten by the real list put after it.
			if (pendingIntent != null) {
				try {
					reduceResult(result);
					Bundle bundle = intent
							.getBundleExtra(EXTRA_RESULTS_PENDINGINTENT_BUNDLE);
					if (bundle != null) {
						resultIntent.putExtras(bundle);
					}
					resultIntent.putStringArrayListExtra(
							EXTRA_RESULTS, result);
					pendingIntent.send(this, 0, resultIntent);
					sentIntent = true;
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			} else {
				reduceResult(result);
				resultIntent.putStringArrayListExtra(EXTRA_RESULTS, result);
				setResult(RESULT_OK, resultIntent);
				sentIntent = true;
			}
			// Unlike setResultData, this path adds no utterance tag, result tag or grammar extras.
			finish();
		}
	}

	private void reduceResult(ArrayList<String> result) {
		// Each removal at index mMaxResults shifts the tail down, so the loop stops once size
		// equals mMaxResults. Example: five results with a limit of 2 remove index 2 three times,
		// leaving two. A null or short list is left as it is.
		if(result!=null&&result.size()>mMaxResults){
			int i=mMaxResults;
			while(i<result.size()){
				result.remove(i);
			}
		}
	}

	private void setResultData(int statusCode, ArrayList<String> result) {
		if (sentIntent == false) {
			Intent resultIntent = new Intent();
			// Tags are attached for every status code, including errors.
			if(mAmiagency!=null){
				resultIntent.putExtra(EXTRA_RESULTS_UTTERANCE_TAG, mAmiagency.getCurrentUtteranceTag());
				resultIntent.putExtra(EXTRA_RESULTS_TAG, mAmiagency.getResultTag());
				resultIntent.putExtra(EXTRA_RESULTS_GRAMMAR,mAmiagency.getResultGrammar());
			}
			// Only RESULT_OK carries the result list, through the caller's pending intent if one
			// was given, otherwise through setResult.
			if (statusCode == Activity.RESULT_OK) {
				Intent intent = getIntent();
				int flags = intent.getFlags();
				PendingIntent pendingIntent = (PendingIntent) intent
						.getParcelableExtra(EXTRA_RESULTS_PENDINGINTENT);
				if (pendingIntent != null) {
					try {
						reduceResult(result);
						Bundle bundle = intent
								.getBundleExtra(EXTRA_RESULTS_PENDINGINTENT_BUNDLE);
						if (bundle != null) {
							resultIntent.putExtras(bundle);
						}
						resultIntent.putStringArrayListExtra(
								EXTRA_RESULTS, result);
						pendingIntent.send(this, 0, resultIntent);
						sentIntent = true;
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
				} else {
					reduceResult(result);
					resultIntent.putStringArrayListExtra(EXTRA_RESULTS, result);
					setResult(RESULT_OK, resultIntent);
					sentIntent = true;
				}
			} else {
				// Error and cancel codes always go through setResult, even when the caller
				// supplied a pending intent.
				setResult(statusCode, resultIntent);
				sentIntent = true;
			}
			finish();
		}
	}

	@Override
	public void nbestResultAccepted(ArrayList<String> result) {

		// Each entry is decoded with AmiRegwordEncode.decodeWritten before any path sees it.
		mProgressBar.stop();
		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				String text = result.get(i);
				text = AmiRegwordEncode.decodeWritten(text);
				result.set(i, text);
			}

			// These are separate ifs, not else-ifs; the first two paths set sentIntent, so the
			// setResultData call below does nothing for them, and the recognizer path returns
			// early.
			if (intentType_ == INTENT_FROM_YAHOO_SEARCH) {
				// PendingIntentは予定のないはずなのでsendIntentは実行しない。
				setDataToYahooSearch(result.get(0));
			}
			if (intentType_ == INTENTTYPE_MASHROOM) {
				// PendingIntentは予定のないはずなのでsendIntentは実行しない。
				setDataToMashroom(result.get(0));
			}
			if (intentType_ == INTENT_AS_RECOGNIZER) {
				setDataAsRecognizer(result);
				return;
			}

			setResultData(RESULT_OK, result);
			return;
		}

		// With no results, RESULT_NO_MATCH waits in mCallback until the cancel button is released.
		mCallback = new ErrorCallbackListener() {

			@Override
			public void callBack() {
				setResultData(RESULT_NO_MATCH,null);
			}
		};
	}

	/**
	 * Called when a speech recognition session is canceled.
	 */

	@Override
	public void resultCanceled() {
		// RESULT_CANCELED goes back with the tag extras and no result list.
		setResultData(Activity.RESULT_CANCELED, null);
	}

	@Override
	public void resultCreated() {
	}

	@Override
	public void resultUpdate(ArrayList<String> result) {
		// Read on the calling thread and expects at least one entry; the view update is posted to
		// the UI thread.
		final String update = result.get(0);
		// 認識結果を表示
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				mPromptView.setVisibility(View.INVISIBLE);
				mUpdateText.setVisibility(View.VISIBLE);
				// Removes '|' separators before display, so "ab|c" shows as "abc", and hides the
				// prompt to make room.
				mUpdateText.setText(update.replace("|", ""));
			}
		});
	}

	@Override
	public void resumeFinished(Exception e) {
		
	}
	/**
	 * Called when initialize of the Speech Recognition is done and ready.
	 */

	@Override
	public void setupFinished() {

		// Marks the end of setup by stopping the progress bar and showing the microphone.
		mProgressBar.stop();
		mMicView.setVisibility(View.VISIBLE);
	}

	@Override
	public void statusChanged(int statusId, String statusMessage) {

	}

	@Override
	public void utteranceEnded() {

		// Posts this activity's run(), then the button reset; the handler runs both in that order
		// on the UI thread.
		mHandler.post(this);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mShowingEndButton = false;
				mCancelButton.setText(getResources().getString(
						android.R.string.cancel));

			}

		});
	}

	@Override
	public void utteranceOver() {
		// Ends the activity directly; the caller gets whatever result was set earlier, or the
		// default.
		finish();
	}

	@Override
	public void utteranceStarted() {
		// The wave view is updated on the calling thread; only the button label change is posted.
		mWaveView.setUtteranceActive(true);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mShowingEndButton = true;
				mCancelButton.setText(getResources().getString(
						R.string.recognizerintent_btn_end));
			}
		});
	}

	@Override
	public void utteranceTooLong() {

	}

	@Override
	public void utteranceTooLoud() {

	}

	@Override
	public void volumeChanged(int vol) {
		Log.d(DEBUG_LABEL, "vol["+vol+"]");
		// Divides by 32767, the largest signed 16-bit value, so 16384 gives about 0.5.
		mWaveView.setVolume((float) vol / 32767.0f);
	}

	@Override
	public void audioError() {
		// Stops the session and holds RESULT_AUDIO_ERROR until the cancel button is released; the
		// client, network and server error callbacks below follow the same pattern with their own
		// codes.
		mAmiagency.doCancelPeldaTo();
		mCallback=new ErrorCallbackListener(){

			@Override
			public void callBack() {
				setResultData(RESULT_AUDIO_ERROR,null);
			}
			
		};
	}

	@Override
	public void clientError() {
		mAmiagency.doCancelPeldaTo();
		mCallback=new ErrorCallbackListener(){

			@Override
			public void callBack() {
				setResultData(RESULT_CLIENT_ERROR,null);
			}
			
		};
	}

	@Override
	public void networkError() {
		mAmiagency.doCancelPeldaTo();
		mCallback=new ErrorCallbackListener(){

			@Override
			public void callBack() {
				setResultData(RESULT_NETWORK_ERROR,null);
			}
			
		};
	}

	@Override
	public void serverError() {
		mAmiagency.doCancelPeldaTo();
		mCallback=new ErrorCallbackListener(){

			@Override
			public void callBack() {
				setResultData(RESULT_SERVER_ERROR,null);
			}
			
		};
	}

	@Override
	public void showError(final int message) {
		// Only the first error changes the screen; message is a string resource id.
		if (mErrorShowing == false) {
			mProgressBar.stop();
			// Looks up the same view that mPromptView already holds.
			TextView prompt = (TextView) findViewById(R.id.promptTextView);
			prompt.setVisibility(View.VISIBLE);
			prompt.setText(message);
			
			mShowingEndButton = false;
			mCancelButton.setText(getResources().getString(
					android.R.string.cancel));
			mErrorShowing = true;

		}
	}

	/**
	 * Installed as the process-wide default in onCreate; an uncaught exception on any thread first
	 * tries to send RESULT_CLIENT_ERROR, which has no effect if a result was already sent.
	 */
	public class MyUncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		public MyUncaughtExceptionHandler(Context context) {
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			setResultData(RESULT_CLIENT_ERROR, null);
			// A worker thread's error ends in the client-error result; the main thread cannot go on.
			if (mDefaultUncaughtHandler != null && thread == Looper.getMainLooper().getThread()) {
				mDefaultUncaughtHandler.uncaughtException(thread, throwable);
			}
		}
	}

	@Override
	public void run() {
		// Runs on the UI thread after utteranceEnded, switching the screen from listening to
		// recognizing.
		mProgressBar.show();
		mMicView.setVisibility(View.INVISIBLE);
		mPromptView.setText(R.string.recognizerintent_recognition);
	}
	
	@Override
	public boolean handleResultAccepted(String recognizeResult,String intermediate,String morphResult,String code,String rule,String reserved){
		return false;
	}
	
	@Override
	public boolean handleResultRejected(int errorCode){
		return false;
	}

	@Override
	public void aferLogin(final JSONObject json, final String deviceId) {
		// Posted through mHandler so toasts and launchLoginIntent run on the UI thread.
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				// No JSON at all means the server could not be reached; the user is told and sent
				// to the login screen.
				if(json==null){
					String toast = getResources().getString(R.string.err_cant_connect);
					Toast.makeText(RecognizerIntent.this, toast, Toast.LENGTH_LONG).show();
					launchLoginIntent();
				}
				else if(json.isNull("Error")){
					String userId = mLoginData.getUserId();
					String password = mLoginData.getPassword();
					mLoginData = new AmiLoginData(json);
					mLoginData.setUserId(userId);
					mLoginData.setPassword(password);
					mLoginData.setDeviceId(deviceId);
					updateLoginDate();
					saveLoginData();
				}
				else{
					String error=null;
					try {
						// If reading the message fails, error stays null.
						error=json.getString("Error");
					} catch (JSONException e) {
					}
					Toast.makeText(RecognizerIntent.this, error, Toast.LENGTH_LONG).show();
					launchLoginIntent();
				}
			}
			
		});
	}

	private void updateLoginDate() {
		Calendar current = Calendar.getInstance();
		// Stores today's local midnight; the millisecond field keeps its current value, which
		// onResume clears before comparing. Example: called at 14:30:05.250 on day D, it stores D
		// 00:00:00.250.
		current.set(current.get(Calendar.YEAR),current.get(Calendar.MONTH),current.get(Calendar.DAY_OF_MONTH),0,0,0);
		mGotLoginDataTime=current.getTime();
	}
	
	private void loadLoginData() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(openFileInput(LOGIN_DATA_STORE));
			@SuppressWarnings("unchecked")
			HashMap<String, Object> store = (HashMap<String, Object>) in.readObject();
			// Login data is built before the timestamp is read, so a failure reading the long
			// leaves new data with the old time.
			mLoginData = new AmiLoginData(store);
			mGotLoginDataTime.setTime(in.readLong());
			onChangeLoginData();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void saveLoginData() {
		// Writes on a new thread to keep file I/O off the UI thread; mLoginData and
		// mGotLoginDataTime are read when that thread runs, not when this method is called.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mLoginData != null) {
					ObjectOutputStream out = null;
					try {
						// MODE_PRIVATE replaces any earlier store file.
						out = new ObjectOutputStream(openFileOutput(LOGIN_DATA_STORE,
								MODE_PRIVATE));
						HashMap<String,Object> store = mLoginData.externalize(); 
						out.writeObject(store);
						//Login data date
						out.writeLong(mGotLoginDataTime.getTime());
						out.flush();
					} catch (FileNotFoundException e) {
						return;
					} catch (IOException e) {
						e.printStackTrace();
						return;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		});
		thread.start();
	}
	
	private void onChangeLoginData(){
		// Recomputes mSetHostName from the login data with the same rule checkIntentAction uses
		// for intent extras.
		mSetHostName=true;
		String lm=mLoginData.mEngineResource;
		mLanguageModel=lm; // onResume で setupPeldaTo し直すときもログインの言語モデルを使う
		if(mLoginData.mDsr1==null||mLoginData.mDsr1.length()==0||lm==null||lm.length()==0){
			mSetHostName=false;
		}
		mAmiagency.setDsrServerName(mLoginData.mDsr1);
		mAmiagency.setDsrServer2Name(mLoginData.mDsr2);
		mAmiagency.setSSLEnable(mLoginData.mEncryption);
		mAmiagency.setHttpServerName(mLoginData.mProxy1);
		mAmiagency.setHttpServer2Name(mLoginData.mProxy2);
		// Uses the system default proxy, if any; a host "h" and port 8080 give "h:8080".
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		if(host!=null&&host.length()>0)mAmiagency.setProxyServerName(host+":"+Integer.toString(port));
		// Profile id becomes "deviceId:userId", replacing any EXTRA_PROFILEID value.
		mAmiagency.setProfileId(mLoginData.getDeviceId()+":"+mLoginData.getUserId());
		// Setup runs with the login model even when mSetHostName came out false.
		mAmiagency.setupPeldaTo(lm);
	}
}
