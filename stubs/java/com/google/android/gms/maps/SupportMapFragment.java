// Stand-in for part of the Google Play services client library. This is not Google's library:
// it is a plain local replacement written from the app's calls, with only the members the app uses.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment holding one GoogleMap. The map keeps its state (markers, camera, listeners) for the
 * fragment's life; the view shown is a plain blank View, since nothing is rendered.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(inflater.getContext());
	}

	public GoogleMap getMap() {
		if (map_ == null) {
			map_ = new GoogleMap();
		}
		return map_;
	}
}
