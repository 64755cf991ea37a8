// Stand-in for com.google.android.gcm.GCMRegistrar (Google Cloud Messaging client helper).
// This is not Google's library: it is a plain local replacement written from the app's calls
// (HomeActivity.setGCM), with only the members the app uses. No Google service is contacted.
package com.google.android.gcm;

import java.util.UUID;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Local registration: register() makes a random registration id, stores it in the app's
 * SharedPreferences and hands it to the app's {@code <package>.GCMIntentService} with a
 * REGISTRATION intent through startService (so onRegistered runs later, on the service's worker
 * thread, as with the real service).
 */
public final class GCMRegistrar {

	private static final String PREFS = "gcm_standin";
	private static final String KEY_REG_ID = "registration_id";

	private GCMRegistrar() {
	}

	/** The stand-in works on every device, so there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when the manifest does not declare {@code <package>.GCMIntentService}. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(serviceComponent(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Service not declared in the manifest: " + serviceComponent(context).getClassName());
		}
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender id");
		}
		String regId = UUID.randomUUID().toString();
		storeRegistrationId(context, regId);
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setComponent(serviceComponent(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	static void storeRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static ComponentName serviceComponent(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}
}
