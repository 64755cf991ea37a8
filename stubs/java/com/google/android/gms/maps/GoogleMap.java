// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map model with nothing drawn: it keeps the markers, the camera and the listeners.
 * Run hooks: {@link #setMyLocation(Location)} (a location fix), {@link #performMarkerClick(Marker)}
 * and {@link #performMapClick(LatLng)} (taps), {@link #getMarkers()} and {@link #getCamera()}.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final UiSettings uiSettings_ = new UiSettings();
	private final List<Marker> markers_ = new ArrayList<Marker>();
	private int nextMarkerId_ = 0;
	private int mapType_ = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled_ = false;
	private Location myLocation_ = null;
	private CameraUpdate camera_ = null;
	private OnMarkerClickListener markerClickListener_;
	private OnMapClickListener mapClickListener_;
	private OnMyLocationChangeListener myLocationChangeListener_;

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType_ = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled_ = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled_;
	}

	public UiSettings getUiSettings() {
		return uiSettings_;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextMarkerId_++), options);
		markers_.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera_ = update;
	}

	/** The last fix handed to setMyLocation, or null without one or while the my-location layer is off. */
	public Location getMyLocation() {
		return myLocationEnabled_ ? myLocation_ : null;
	}

	/** Removes all markers. */
	public void clear() {
		markers_.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener_ = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener_ = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener_ = listener;
	}

	// ---- run hooks (the device would do these) ----

	/** A new location fix; tells the OnMyLocationChangeListener when the my-location layer is on. */
	public void setMyLocation(Location location) {
		myLocation_ = location;
		if (myLocationEnabled_ && location != null && myLocationChangeListener_ != null) {
			myLocationChangeListener_.onMyLocationChange(location);
		}
	}

	/**
	 * A tap on marker. When the listener does not consume it, the map does its default: centre
	 * on the marker and show its info window.
	 */
	public boolean performMarkerClick(Marker marker) {
		if (markerClickListener_ != null && markerClickListener_.onMarkerClick(marker)) {
			return true;
		}
		camera_ = new CameraUpdate(marker.getPosition(), camera_ != null ? camera_.zoom : 0);
		for (Marker m : markers_) {
			m.hideInfoWindow();
		}
		marker.showInfoWindow();
		return false;
	}

	/** A tap on the map away from markers: hides info windows and tells the OnMapClickListener. */
	public void performMapClick(LatLng point) {
		for (Marker m : markers_) {
			m.hideInfoWindow();
		}
		if (mapClickListener_ != null) {
			mapClickListener_.onMapClick(point);
		}
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers_);
	}

	/** The last camera move, or null before any. */
	public CameraUpdate getCamera() {
		return camera_;
	}
}
