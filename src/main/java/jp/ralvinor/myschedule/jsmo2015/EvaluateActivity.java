/*
 * Lets the user give a one-to-five star rating and a comment to the item named by the "id" and
 * "type" extras, keeps it in the local trn_evaluation table and posts it to a server. onCreate
 * builds the star row, loads any earlier row (getEvaluate) and paints it (setEvaluate). Taps and
 * horizontal drags over the stars set the isEvaluations_ flags, from which switchSendButton
 * derives evaluation_ and enables or disables Send. Send runs getSendInfo, updateEvaluate and
 * sendEvaluate in that order. The database opened there is handed on to sent, which records status
 * 1 (sent) or 0 (unsent) and closes it.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 評価投稿画面を処理するクラスです。
 */
public class EvaluateActivity extends Activity implements GestureDetector.OnGestureListener {
	
	/**セッション*/
	public static final int SESSION = 1;
	/**演題*/
	public static final int ENDAI = 2;

	/**評価対象のパラメータ*/
	private String id_ = "";
	/**評価タイプ*/
	private String type_ = "";
	/**感想*/
	private EditText feeld_;
	/**デフォルトの評価*/
	private int defaultEvaluation_ = 0;
	/**デフォルトの感想*/
	private String defaultText_ = "";
	/**ジェスチャ*/
	private GestureDetector gestureDetector_;
	/**スクロール中か否か*/
	private boolean isScrolling_ = false;
	/**直前のスクロール位置のX座標*/
	private float scrollX_ = 0;
	/**直前のスクロール位置のY座標*/
	private float scrollY_ = 0;
	/**評価*/
	private int evaluation_ = 0;
	/**星のフラグ*/
	private boolean[] isEvaluations_ = new boolean[5];
	
	/**状態*/
	private int status_ = 0;
	
	/** ソフトキーボード表示検出レイアウト */
	private DetectableSoftKeyLayout layout_;
	
	/** 評価送信URL */
	private String evaluationSendUrl_ = "";
	/** デバイスID */
	private String deviceId_ = "";
	
	/**ソフトキーボードの表示・非表示イベントを検出します。*/
	DetectableSoftKeyLayout.OnSoftKeyShownListener listner_ =
		new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
        // Soft keyboard shown and hidden events arrive here but change nothing on this screen.
        @Override
        public void onSoftKeyShown(boolean isShown) {
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any ResourceConverter.convertId call below, and every label and star image
		// on this screen is resolved through convertId.
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The keyboard stays hidden when the screen opens, even though the comment field is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.evaluate_view);
		
		//ソフトキーボード表示検出リスナー
		layout_ = (DetectableSoftKeyLayout)findViewById(R.id.detectable_layout);
        layout_.setListener(listner_);
		
		
		//評価対象ID取得
		Bundle extras = getIntent().getExtras();
		// Without extras, id_ and type_ stay empty. initText, and later sendEvaluate, parse them
		// with Integer.parseInt, so the caller must pass numeric strings.
		if(null != extras) {
			id_ = extras.getString("id");
			type_ = extras.getString("type");
		}
		
		//テキストセット
		initText();
		
		//ジェスチャ
		gestureDetector_ = new GestureDetector(this, this);

		// 5つの星を評価ビューに追加。
		LinearLayout ratingBar = (LinearLayout)findViewById(R.id.rate);
		// Builds five stars tagged 1 to 5 from left to right. A star's tag is the rating that
		// touching it gives, and the listeners reach the row's children at index tag minus 1.
		for (int i=0; i < 5; i++) {
			ImageView iView = new ImageView(this);

			// 評価ボタンの画像設定。
			iView.setImageResource(ResourceConverter.convertId(R.drawable.star_gray));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Common.pixelToDip(40, this), (int)Common.pixelToDip(40, this));
			params.leftMargin = (int)Common.pixelToDip(5, this);
			params.rightMargin = (int)Common.pixelToDip(5, this);
			iView.setLayoutParams(params);
			
			//評価ボタン個別のタグ（全体からの相対位置番号）
			iView.setTag(i+1);
			
			iView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isScrolling_ = true;
						((ImageView)v).setImageResource(ResourceConverter.convertId(R.drawable.star_blue));
						for (int i=0; i<5; i++) {
							if ((Integer)v.getTag() > i) {
								((ImageView)((LinearLayout)v.getParent()).getChildAt(i)).setImageResource(ResourceConverter.convertId(R.drawable.star_blue));
								isEvaluations_[i] = true;
							} else {
								((ImageView)((LinearLayout)v.getParent()).getChildAt(i)).setImageResource(ResourceConverter.convertId(R.drawable.star_gray));
								isEvaluations_[i] = false;
							}
							// Runs on each pass of the loop; only the last pass sees all five
							// flags set.
							switchSendButton(feeld_.getText().toString());
						}
						break;
					default:
						break;
					}
					// Every event, not only ACTION_DOWN, goes to the gesture detector so that
					// drags reach onScroll. Returning true keeps the following move events coming
					// to this view.
					gestureDetector_.onTouchEvent(event);
					return true;
				}
			});
			ratingBar.addView(iView);
		}

		// The star listeners only read feeld_ when touched, but getEvaluate below writes the saved
		// comment into it, so this lookup must come before that call.
		feeld_ = (EditText)findViewById(R.id.comment);
		Button cancelBtn = (Button)findViewById(R.id.cancel);
		Button sendBtn = (Button)findViewById(R.id.send);
		
		((TextView)findViewById(R.id.descriptionOfEvaluate)).setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		feeld_.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
		
		//評価を取得し、反映
		getEvaluate();
		//評価セット
		setEvaluate();
		
		// Re-read from the field. With no saved row, the baseline is the field's initial text;
		// with a saved row it equals the saved comment.
		defaultText_ = feeld_.getText().toString();
		switchSendButton(defaultText_);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluateActivity.this.finish();
			}
		});

		//送信ボタン活性非活性処理
		feeld_.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				switchSendButton(s.toString());
			}
		});

		//送信とデータ保存
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This database stays open past the click. sent closes it once the offline check
				// or the request has produced a result.
				MySQLiteOpenHelper helper =
					new MySQLiteOpenHelper(EvaluateActivity.this.getApplicationContext());
				SQLiteDatabase mDB = helper.getReadableDatabase();
				
				// 送信に必要な情報取得
				getSendInfo(mDB);

				// The rating and comment are stored before the request, so they persist whatever
				// the outcome; sent then overwrites the status.
				updateEvaluate(mDB, Integer.toString(status_));
				// The request runs off the UI thread; sent() gets its result back on it.
				sendEvaluate(mDB);
			}
		});

	}

	/**
	 * 送信結果を保存します。
	 * @param mDB DBオブジェクト
	 * @param isSuccess true: 成功、false: 失敗
	 */
	private void sent(SQLiteDatabase mDB, boolean isSuccess) {
		if (isSuccess) {
			// Status 1 marks the row as sent. switchSendButton then keeps Send disabled while the
			// rating and text match the saved ones.
			status_ = 1;
			updateEvaluate(mDB, Integer.toString(status_));
			
			//前回一覧画面へ戻る
			finish();
		}else {
			// 送信に失敗した評価は未送信として保存する
			status_ = 0;
			updateEvaluate(mDB, Integer.toString(status_));
		}
		// Closes the database opened by the Send click; both the offline path and the request's
		// result end here.
		mDB.close();
	}

	/**
	 * テキストセットします。
	 */
	private void initText() {
		((Button)findViewById(R.id.cancel)).setText(ResourceConverter.convertId(R.string.ja_cancel));
		((Button)findViewById(R.id.send)).setText(ResourceConverter.convertId(R.string.ja_send));
		((TextView)findViewById(R.id.evaluateTitle)).setText(ResourceConverter.convertId(R.string.ja_evaluateTitle));
		((TextView)findViewById(R.id.descriptionOfEvaluate)).setText(ResourceConverter.convertId(SESSION == Integer.parseInt(type_) ? R.string.ja_descriptionOfEvaluateSession : R.string.ja_descriptionOfEvaluatePresentation));
		((EditText)findViewById(R.id.comment)).setHint(ResourceConverter.convertId(R.string.ja_hintEvaluate));
	}
	
	/**
	 * 評価を投稿します。結果は sent に渡します。
	 * @param mDB DBオブジェクト
	 */
	private void sendEvaluate(final SQLiteDatabase mDB) {
		JSONObject smartEvaluation = new JSONObject();
		try {
			// 送信データ作成
			smartEvaluation.put("id", Integer.parseInt(id_));
			smartEvaluation.put("type", Integer.parseInt(type_));
			smartEvaluation.put("evaluation", evaluation_);
			// The comment goes through Common.unicodeEscape for the request only; updateEvaluate
			// stores the raw text.
			smartEvaluation.put("comment", Common.unicodeEscape(feeld_.getText().toString()));
			smartEvaluation.put("device_id", deviceId_);
		} catch (JSONException e1) {
			// A JSONException is only printed, and the post goes ahead with whatever fields were
			// already put.
			e1.printStackTrace();
		}

		// ネットワークにつながっていなければ抜ける。
		if (!Common.isConnected(this)) {
			// When offline, no request is made: the error dialog is shown and the evaluation is
			// recorded as unsent through sent.
			Common.showDialog(this,
					this.getString(ResourceConverter.convertId(R.string.ja_errorTitle)),
					this.getString(ResourceConverter.convertId(R.string.ja_noConnectNetwork)));
			
			sent(mDB, false);
			return;
		}
		
		// POSTリクエスト発行: off the UI thread, behind a dialog that can't be dismissed until the reply is read
		final ProgressDialog progress = ProgressDialog.show(this,
				this.getString(ResourceConverter.convertId(R.string.ja_communicationTitle)),
				this.getString(ResourceConverter.convertId(R.string.ja_communicationDetail)), false, false);
		// The body is one form field whose value is the JSON text, as in
		// smart_evaluation={"id":12,"type":1,...}. onPostExecute runs on the UI thread, so
		// readReply's dialogs and sent's finish() are called there.
		new AsyncTask<String, Void, DoPostReturnValue>() {
			@Override
			protected DoPostReturnValue doInBackground(String... postData) {
				return doPost(evaluationSendUrl_, postData[0]);
			}

			@Override
			protected void onPostExecute(DoPostReturnValue postRet) {
				progress.dismiss();
				sent(mDB, readReply(postRet));
			}
		}.execute("smart_evaluation=" + smartEvaluation.toString());
	}

	/**
	 * 受信結果を解析します。
	 * @param postRet POSTの結果
	 * @return true: 成功、false: 失敗
	 */
	private boolean readReply(DoPostReturnValue postRet) {
		// Starts as success. It becomes failure on a transport error, on a reply whose "status" is
		// "failure", or on a reply that isn't JSON or lacks a "status" key, in which case
		// getString throws JSONException.
		boolean result = true;
		// リクエスト成功
		if (!postRet.error_) {
			// 受信したデータの解析
			try {
				JSONObject receiveData = new JSONObject(postRet.jsonString_);
				
				// エラーの場合失敗
				if("failure".equals(receiveData.getString("status"))) {
					// 失敗のダイアログ表示
					Common.showDialog(this,
					this.getString(ResourceConverter.convertId(R.string.ja_failToSendEvaluateTitle)),
					receiveData.getString("msg"));
					
					result = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Common.showDialog(this,
						this.getString(ResourceConverter.convertId(R.string.ja_failToSendEvaluateTitle)),
						e.getMessage());
				
				result = false;
			}
			
		}
		// リクエスト失敗
		else {
			// 取得失敗のダイアログ表示
			String msg = postRet.errorMessage_;
			// doPost throws an exception with an empty message on a non-200 status, so that case
			// shows the generic failure text instead.
			if (msg == null || "".equals(msg)) {
				msg = this.getString(ResourceConverter.convertId(R.string.ja_failToSendEvaluate));
			}

			Common.showDialog(this, 
					this.getString(ResourceConverter.convertId(R.string.ja_failToSendEvaluateTitle)),
					msg);
			
			// 更新失敗
			result = false;
		}
		
		return result;	
		
		
	}
	
	/**
	 * 送信に必要な情報を取得します。
	 * @param db
	 */
	private void getSendInfo(SQLiteDatabase db) {
		// The row with pk_sys_settei=3 is expected to exist, since the result of moveToFirst isn't
		// checked before reading both columns.
		Cursor c = null;
		try {
			// 評価送信URL、デバイスIDの取得
			c = db.query("sys_settei",
						  new String[] {"evaluation_send_url", "device_id"},
						  "pk_sys_settei=3",
						  null, null, null, null);
			c.moveToFirst();
			evaluationSendUrl_ = c.getString(0);
			deviceId_ = c.getString(1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// デバイスIDがnullの場合デバイスIDを生成し、ローカルDB、メモリ上に保存
		if (deviceId_ == null || "".equals(deviceId_.trim())) {
			// デバイスID生成
			deviceId_ = "android_" + UUID.randomUUID().toString();
			
			// ローカルDB保存
			ContentValues newValues = new ContentValues();
			// The generated ID is written back to row 3, so later sends reuse it instead of making
			// a new one.
			newValues.put("device_id", deviceId_);
			db.beginTransaction();
			try {
				db.update("sys_settei", newValues, "pk_sys_settei=3", null);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
		}
	}
	
	/**
	 * データ保存します。初回には保存し、二回目以降は更新処理します。
	 * @param db DBオブジェクト
	 * @param status 送信状態
	 */
	private void updateEvaluate(SQLiteDatabase db, String status) {
		boolean isInsert = false;
		int count = 0;
		Cursor c = null;

		try {
			c = db.rawQuery("SELECT COUNT(*) FROM trn_evaluation WHERE pk_trn_evaluation=? AND type=?",
					new String[]{this.id_, this.type_});
			c.moveToFirst();
			count = c.getInt(0);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// isInsert is true when a row for this id and type already exists, and then that row is
		// updated; otherwise a new row is inserted. Repeated saves therefore keep one row per id
		// and type pair.
		if (count > 0) {
			isInsert = true;
		}
		
		// id_ and type_ are put as strings here but read back through string selection arguments,
		// so both the lookup and the update match on the same values.
		ContentValues values = new ContentValues();
		values.put("pk_trn_evaluation", id_);
		values.put("type", type_);
		values.put("evaluation", evaluation_);
		values.put("comment", feeld_.getText().toString());
		values.put("status", status);
		
		//トランザクション開始
		db.beginTransaction();
		try{
			if (isInsert) {
				db.update("trn_evaluation", values, "pk_trn_evaluation=? AND type=?", new String[]{id_, type_});
			} else {
				db.insert("trn_evaluation", null, values);
			}
			
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * データを取得し、反映します。
	 */
	private void getEvaluate() {
		// Opens its own database and closes it before returning. If no row matches, evaluation_,
		// status_ and the defaults keep their initial values of 0 and empty, so Send starts
		// disabled until a star is chosen.
		MySQLiteOpenHelper helper =
		new MySQLiteOpenHelper(EvaluateActivity.this.getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("trn_evaluation",
						  new String[]{"evaluation", "comment", "status"},
						  "pk_trn_evaluation=? AND type=?",
						  new String[]{this.id_, this.type_},
						  null, null, null);
		
			if (c.moveToNext()) {
				evaluation_ = c.getInt(0);
				feeld_.setText(c.getString(1));
				defaultEvaluation_ = c.getInt(0);
				defaultText_ = c.getString(1);
				status_ = c.getInt(2);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		db.close();
	}
	
	/**
	 * 取得した評価を反映します。
	 */
	private void setEvaluate() {
		// Stars whose index is below evaluation_ turn blue, and their flags are set to match. For
		// example, evaluation_ 2 paints indices 0 and 1 blue and 2 to 4 gray, so switchSendButton
		// recomputes the same 2.
		LinearLayout ratingBar = (LinearLayout)findViewById(R.id.rate);
		ImageView iv;
		for (int i=0; i<5; i++) {
			iv = (ImageView)ratingBar.getChildAt(i);
			
			if (i < evaluation_) {
				iv.setImageResource(ResourceConverter.convertId(R.drawable.star_blue));
				isEvaluations_[i] = true;
			} else {
				iv.setImageResource(ResourceConverter.convertId(R.drawable.star_gray));
				isEvaluations_[i] = false;
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		return;
	}

	/**
	 * スクロール発生時の処理
	 */
	@Override
	public boolean onScroll(MotionEvent envent1, MotionEvent envent2,
			float distanceX, float distanceY) {
		
		float beforeX = 0; 
		float beforeY = 0;
		float afterX = 0;
		float afterY = 0;
		// On the first scroll after ACTION_DOWN, the drag starts at the down event's position.
		// After that, it starts at the point stored from the previous call, so each step measures
		// only the latest movement.
		if (isScrolling_) {
			beforeX = envent1.getRawX();
			beforeY = envent1.getRawY();
			afterX = envent2.getRawX();
			afterY = envent2.getRawY();
			isScrolling_ = false;
		} else {
			beforeX = scrollX_;
			beforeY = scrollY_;
			afterX = envent2.getRawX();
			afterY = envent2.getRawY();
		}

		scrollX_ = envent2.getRawX();
		scrollY_ = envent2.getRawY();
		
		// The raw coordinates are truncated toward zero. For example, a move from x=100 to x=130
		// gives -30, which raises the rating, and 130 back to 100 gives 30, which lowers it. Moves
		// under one pixel, or purely vertical ones, give 0 and change nothing.
		int rangeX = (int)(beforeX - afterX);
		if (rangeX < 0) {
			// 左から右へスクロール。
			editRateStatus(afterX, afterY, true);
		} else if (rangeX > 0) {
			// 右から左へスクロール。
			editRateStatus(afterX, afterY, false);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		return;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * スクロール時の星の評価データを変更します。
	 * @param afterX 終了X座標
	 * @param afterY 終了Y座標
	 * @param isRate レートをあげるフラグ
	 */
	private void editRateStatus(float afterX, float afterY, boolean isRate) {
		ImageView iv;
		LinearLayout ratingBar = (LinearLayout)findViewById(R.id.rate);
		for (int i=0; i<5; i++) {
			iv = (ImageView)ratingBar.getChildAt(i);

			int[] location = new int[2];
			// Raw event coordinates are screen coordinates, so each star's bounds are compared in
			// screen space. Its width and height come from its own right minus left and bottom
			// minus top.
			iv.getLocationOnScreen(location);
			
			int left = location[0];
			int right = location[0] + iv.getRight() - iv.getLeft();
			int top = location[1];
			int bottom = location[1] + iv.getBottom() -iv.getTop();
			
			if (left <= afterX && right >= afterX && top <= afterY && bottom >= afterY) {
				// Raising fills the star under the finger and all stars to its left. Lowering
				// clears that star and all to its right: dragging left over tag 3 grays indices 2
				// to 4, leaving a rating of 2.
				if (isRate) {
					iv.setImageResource(ResourceConverter.convertId(R.drawable.star_blue));
					for (int j=0; j<(Integer)iv.getTag(); j++) {
						((ImageView)ratingBar.getChildAt(j)).setImageResource(ResourceConverter.convertId(R.drawable.star_blue));
						isEvaluations_[j] = true;
					}
				} else {
					iv.setImageResource(ResourceConverter.convertId(R.drawable.star_gray));
					for (int j=(Integer)iv.getTag()-1; j<5; j++) {
						((ImageView)ratingBar.getChildAt(j)).setImageResource(ResourceConverter.convertId(R.drawable.star_gray));
						isEvaluations_[j] = false;
					}
				}
				switchSendButton(feeld_.getText().toString());
			}
			
		}

	}

	/**
	 * 送信ボタンを活性非活性
	 * @param text テキスト
	 */
	private void switchSendButton(String text) {
		// The rating is the position of the highest set flag: flags true, true, true, false, false
		// give 3. With no flags set, the rating is 0.
		evaluation_ = 0;
		for (int i=0; i<isEvaluations_.length; i++) {
			if (isEvaluations_[i]) {
				evaluation_ = i + 1;
			}
		}
		
		// Send is disabled when no star is chosen, or when the evaluation was already sent and
		// both the rating and the text equal the loaded ones. Any change to either re-enables it.
		if (evaluation_ == 0 || (status_ == 1 && defaultEvaluation_ == evaluation_ && defaultText_.equals(text))) {
			((Button)findViewById(R.id.send)).setEnabled(false);
			((Button)findViewById(R.id.send)).setTextColor(Color.GRAY);
		} else {
			((Button)findViewById(R.id.send)).setEnabled(true);
			((Button)findViewById(R.id.send)).setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * POSTリクエストを送信します。
	 * @param url URL
	 * @param postData POSTデータ
	 * @return 結果
	 */
	private DoPostReturnValue doPost(String url, String postData) {
		DoPostReturnValue ret = new DoPostReturnValue();
		DefaultHttpClient client = new DefaultHttpClient();
		
		try {
			HttpPost post = new HttpPost(url);
			HttpParams params = client.getParams();
			// The connect and read timeouts are 10000 ms each, so a stalled server ends as an
			// error after at most about 10 seconds per phase.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			
			StringEntity entity = new StringEntity(postData);
			entity.setChunked(false);
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception("");
			}
			
			ret.jsonString_ = EntityUtils.toString(response.getEntity(), "UTF-8");
			
		} catch (Exception e) {
			// Any failure, including a timeout, an I/O error or a non-200 status, is reported
			// through error_ and errorMessage_ instead of being thrown.
			ret.error_ = true;
			ret.errorMessage_ = e.getMessage();
		} finally {
			// Shuts the client down after both success and failure, since a new client is created
			// for each call.
			client.getConnectionManager().shutdown();
		}
		
		return ret;
	}
}
