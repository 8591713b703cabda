/* Stand-in for Google Play services maps: a line on the map. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.points);
	}

	public int getColor() {
		return options.color;
	}

	public float getWidth() {
		return options.width;
	}
}
