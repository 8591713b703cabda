/* Stand-in for the Baidu map SDK. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null, 0);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, null, 1);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, null, -1);
	}
}
