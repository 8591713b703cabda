/* Stand-in for Google Play services maps. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	float rotation;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions rotation(float rotation) {
		this.rotation = rotation;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Ignored here; Play services anchors icons, by default bottom-centre.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
