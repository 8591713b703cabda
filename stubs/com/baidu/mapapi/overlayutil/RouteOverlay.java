/* Stand-in for the Baidu map SDK's overlay helpers: a route drawn as its two end markers and the line between them. */
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
	private RouteLine route;

	RouteOverlay(BaiduMap map) {
		super(map);
	}

	void setRoute(RouteLine route) {
		this.route = route;
	}

	@Override
	protected List<LatLng> getPoints() {
		return route == null ? new ArrayList<LatLng>() : route.getPoints();
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		// Baidu's route overlays draw each step and distinct start and end icons, while this stub
		// draws one blue line and two identical dots.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<LatLng> points = getPoints();
		if (points.size() < 2) {
			return options;
		}
		options.add(new PolylineOptions().width(8).color(Color.rgb(30, 136, 229)).points(points));
		for (LatLng end : Arrays.asList(points.get(0), points.get(points.size() - 1))) {
			Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			dot.eraseColor(Color.rgb(30, 136, 229));
			options.add(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromBitmap(dot)));
		}
		return options;
	}
}
