/* Stand-in for Google Play services maps: a marker on the map. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public float getRotation() {
		return options.rotation;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}
}
