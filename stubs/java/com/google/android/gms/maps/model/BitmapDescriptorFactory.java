// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
