// Stand-in for com.google.android.maps.GeoPoint (the old Google Maps add-on). This is not
// Google's library: it is a plain local replacement written from the app's call (MapCommon),
// with only the member the app uses.
package com.google.android.maps;

/** A point in microdegrees (degrees * 1E6). */
public class GeoPoint {

	private final int latitudeE6_;
	private final int longitudeE6_;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latitudeE6_ = latitudeE6;
		longitudeE6_ = longitudeE6;
	}
}
