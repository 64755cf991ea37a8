// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap; its id ("m0", "m1", ...) is given by the map. */
public final class Marker {

	private final String id_;
	private final LatLng position_;
	private final String title_;
	private final String snippet_;
	private boolean infoWindowShown_ = false;

	/** Used by GoogleMap.addMarker. */
	public Marker(String id, MarkerOptions options) {
		id_ = id;
		position_ = options.position;
		title_ = options.title;
		snippet_ = options.snippet;
	}

	public String getId() {
		return id_;
	}

	public LatLng getPosition() {
		return position_;
	}

	public String getTitle() {
		return title_;
	}

	public String getSnippet() {
		return snippet_;
	}

	public void showInfoWindow() {
		infoWindowShown_ = true;
	}

	public void hideInfoWindow() {
		infoWindowShown_ = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown_;
	}
}
