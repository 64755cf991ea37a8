// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.maps.model;

/** A marker image, by drawable resource id. Made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
