/*
 * Receives GCM push messages and shows each message's "message" extra as a notification that opens
 * WhatsNewActivity when tapped. The constructor passes the sender ID string to
 * GCMBaseIntentService. The registration, unregistration and error callbacks do nothing.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
* GCMメッセージを処理するクラスです。
*/
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * コンストラクタ
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	@Override
	public void onRegistered(Context context, String str) {
	}
	protected void onUnregistered(Context context, String str) {
	}
	public void onError(Context context, String errorID) {
	}
	protected void onMessage(Context context, Intent intent) {
		// メッセージの処理
		String message = intent.getStringExtra("message");
		this.sendMessage(message);
	}
	/**
	 * メッセージをNotificationに送信します。
	 * @param message メッセージ
	 */
	private void sendMessage(String message){
		// Sets the language from preferences before convertId resolves the icon and app-name ids
		// used below.
		ResourceConverter.LANGUAGE_MODE = ResourceConverter.getLanguageFromPreferences(this.getApplicationContext());
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification(ResourceConverter.convertId(R.drawable.ms_icon), message, System.currentTimeMillis());
		Intent i = new Intent(this, WhatsNewActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
		n.setLatestEventInfo(getApplicationContext(), 
				this.getString(ResourceConverter.convertId(R.string.ja_app_name)),
				message, contentIntent);
		n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Plain assignment, so FLAG_AUTO_CANCEL is the only flag: tapping removes the
		// notification.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		
		// The id is the same on each call, so a new message replaces the notification still shown
		// instead of adding another.
		nm.notify(ResourceConverter.convertId(R.string.ja_app_name), n);
	}
}
