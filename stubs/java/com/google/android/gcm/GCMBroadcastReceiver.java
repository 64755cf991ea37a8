// Stand-in for com.google.android.gcm.GCMBroadcastReceiver (Google Cloud Messaging client receiver,
// declared in the app's manifest). This is not Google's library: it is a plain local replacement.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a RECEIVE or REGISTRATION broadcast on to the app's {@code <package>.GCMIntentService},
 * which handles it on its worker thread.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
