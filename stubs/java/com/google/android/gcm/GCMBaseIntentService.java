// Stand-in for com.google.android.gcm.GCMBaseIntentService (Google Cloud Messaging client base
// service). This is not Google's library: it is a plain local replacement written from the app's
// GCMIntentService, with only the members the app uses plus the intent names a run delivers.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles each intent on a worker thread (IntentService):
 * <ul>
 * <li>{@link #ACTION_RECEIVE}: a push message; the whole intent (extras such as "message") goes to onMessage.</li>
 * <li>{@link #ACTION_REGISTRATION}: with extra {@link #EXTRA_REGISTRATION_ID} the id is stored and
 * goes to onRegistered; with extra "unregistered" to onUnregistered; with extra "error" to onError.</li>
 * </ul>
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	/** Public so that a run can also deliver an intent synchronously. */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (regId != null) {
				GCMRegistrar.storeRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (intent.hasExtra("unregistered")) {
				GCMRegistrar.storeRegistrationId(this, "");
				onUnregistered(this, intent.getStringExtra("unregistered"));
			} else if (intent.hasExtra("error")) {
				onError(this, intent.getStringExtra("error"));
			}
		}
	}
}
