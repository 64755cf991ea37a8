/*
 * Login screen: the user types an ID and password, AmiLogin sends the request, and aferLogin
 * receives the outcome. The fields are pre-filled from an incoming AmiLoginData extra, and the
 * bookmark flag from the launching intent is passed through to the login call. While a request is
 * running, the progress view is shown and the button is disabled. Both are reset when the answer
 * arrives, and only a successful answer finishes the activity.
 */
package com.peldato.login;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.dsr.mobiletoolkit.R;

/**
 * ログイン画面(layout: longin)。ユーザーIDとパスワードで AmiLogin にログインし、
 * 成功したら EXTRA_LOGINDATA に AmiLoginData を入れて RESULT_OK で戻る。
 */
public class AmiLoginActivity extends Activity implements AmiLoginListener {
	public static final String EXTRA_LOGINDATA = "com.peldato.login.EXTRA_LOGINDATA";
	public static final String EXTRA_BOOKMARK = "com.peldato.login.EXTRA_BOOKMARK";

	private EditText mUser;
	private EditText mPass;
	private TextView mNote;
	private Button mButton;
	private View mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longin);
		setTitle(R.string.login_title);
		mUser = (EditText) findViewById(R.id.user_Text);
		mPass = (EditText) findViewById(R.id.pass_Text);
		mNote = (TextView) findViewById(R.id.login_note);
		mButton = (Button) findViewById(R.id.login_button);
		mProgress = findViewById(R.id.progressBar1);

		AmiLoginData data = (AmiLoginData) getIntent().getParcelableExtra(EXTRA_LOGINDATA);
		if (data != null) {
			mUser.setText(data.getUserId());
			mPass.setText(data.getPassword());
		}
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgress.setVisibility(View.VISIBLE);
				// Disabling the button stops a second request from starting before aferLogin
				// re-enables it.
				mButton.setEnabled(false);
				new AmiLogin(AmiLoginActivity.this, AmiLoginActivity.this).Login(
						mUser.getText().toString(), mPass.getText().toString(),
						getIntent().getBooleanExtra(EXTRA_BOOKMARK, false));
			}
		});
	}

	@Override
	public void aferLogin(final JSONObject json, final String deviceId) {
		// The listener may be called on any thread, so all view updates are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgress.setVisibility(View.GONE);
				mButton.setEnabled(true);
				if (json == null) {
					mNote.setText(R.string.err_cant_connect);
				} else if (!json.isNull("Error")) {
					mNote.setText(json.optString("Error"));
				} else {
					// The JSON constructor fills only connection fields, so the typed credentials
					// and the device ID are added before the data is returned.
					AmiLoginData data = new AmiLoginData(json);
					data.setUserId(mUser.getText().toString());
					data.setPassword(mPass.getText().toString());
					data.setDeviceId(deviceId);
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_LOGINDATA, data));
					finish();
				}
			}
		});
	}
}
