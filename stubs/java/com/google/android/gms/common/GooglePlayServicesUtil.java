// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** The stand-in maps need nothing installed, so they are always available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
