/* Stand-in for Google Play services maps: Web Mercator between the camera and the map view's pixels. */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Only the forward mapping exists; Play services also offers fromScreenLocation and
 * getVisibleRegion.
 */
public final class Projection {
	private final View view;
	private final LatLng target;
	private final float zoom;

	Projection(View view, LatLng target, float zoom) {
		this.view = view;
		this.target = target;
		this.zoom = zoom;
	}

	private double scale() {
		return 256 * Math.pow(2, zoom) / (2 * Math.PI) * view.getResources().getDisplayMetrics().density;
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	public Point toScreenLocation(LatLng point) {
		double x = Math.toRadians(point.longitude - target.longitude) * scale();
		double y = (mercatorY(target.latitude) - mercatorY(point.latitude)) * scale();
		return new Point((int) Math.round(view.getWidth() / 2.0 + x), (int) Math.round(view.getHeight() / 2.0 + y));
	}
}
