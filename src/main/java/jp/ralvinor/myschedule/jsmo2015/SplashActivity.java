/*
 * Serves as the launch screen: it applies the saved language and at once hands off to
 * PasswordCheckActivity, then finishes itself so Back does not come back here.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * Splash screen (スプラッシュ画面)
 *
 */
public class SplashActivity extends Activity {

	private static final boolean IS_SPLASH = false;
	
	Handler Handler_ = null;
	splashHandler Runnable_ = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set the resource(text);
		ResourceConverter.setLanguageFromPreferences(this.getApplicationContext());
		
		doPasswordCheckActivity();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Removes the pending Runnable only if one was created, so a queued hand-off cannot start
		// the next screen after this one is destroyed.
		if (Runnable_ != null) {
			Handler_.removeCallbacks(Runnable_);
		}
	}
	
	/**
	 * Go PasswordCheckActivity
	 */
	private void doPasswordCheckActivity() {
		Intent intent = new Intent(getApplication(), PasswordCheckActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Splash画像をやや小さくリサイズする。
	 */
	private BitmapDrawable getToReduceDrawable(int resId) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inScreenDensity = 120;

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
	    return new BitmapDrawable(bitmap);
	}
	
	class splashHandler implements Runnable {
		public void run() {
			doPasswordCheckActivity();
		}
	}

}
