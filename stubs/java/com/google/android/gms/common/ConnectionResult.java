// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
