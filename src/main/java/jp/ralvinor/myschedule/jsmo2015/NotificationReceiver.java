/*
 * Posts a status-bar notification when its broadcast arrives. It first restores the saved display
 * language into ResourceConverter.LANGUAGE_MODE before any resource lookup. It then builds an
 * Intent for AlertShowActivity that carries the session id both as URI data from Common.makeUri
 * and as the sessionId extra. The session id is also the notification id, so a second broadcast
 * for the same session replaces the earlier notification.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// 保存しておいた表示言語をセットする。
		ResourceConverter.LANGUAGE_MODE = ResourceConverter.getLanguageFromPreferences(ctx);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(ns);

		int iconResId = R.drawable.notification;
		// API 14 and above use the notification drawable; earlier releases use bell.
		if (Build.VERSION.SDK_INT < 14) {
			iconResId = R.drawable.bell;
		}
		int icon = ResourceConverter.convertId(iconResId);
		int textResId = R.string.ja_ItWillBeStartSessionAfterTenMinutes;
		int tickerTextInt = ResourceConverter.convertId(textResId);
		String tickerText = ctx.getString(tickerTextInt);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		Intent notificationIntent = new Intent(ctx, AlertShowActivity.class);
		int defaultSessionId = ResourceConverter.convertId(R.string.ja_app_name);
		int sessionId = defaultSessionId;
		Bundle extra = intent.getExtras();
		if (extra != null) {
			// getInt returns 0 when extras exist without sessionId; the converted app-name id is
			// used only when the broadcast has no extras at all.
			sessionId = extra.getInt("sessionId");
		}
		// Distinct URI data keeps the PendingIntents of different sessions apart, since they all
		// share request code 0 and flags 0.
		notificationIntent.setData(Common.makeUri(sessionId));
		notificationIntent.putExtra("sessionId", sessionId);

		// notification からこのアプリケーションを起動する Intent を設定する。
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);

		String title = ctx.getString(ResourceConverter.convertId(R.string.ja_app_name));
		notification.setLatestEventInfo(ctx.getApplicationContext(), title, ctx.getString(ResourceConverter.convertId(R.string.ja_ItWillBeStartSessionAfterTenMinutes)), contentIntent);
		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Plain assignment replaces any existing flags; FLAG_AUTO_CANCEL removes the notification
		// once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Notification を表示する。
		notificationManager.notify(sessionId, notification);
	}
}
