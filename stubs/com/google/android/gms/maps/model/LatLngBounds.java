/* Stand-in for Google Play services maps: the box around points. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public static final class Builder {
		double south = 90, north = -90, west = 180, east = -180;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
			return this;
		}
	}
}
