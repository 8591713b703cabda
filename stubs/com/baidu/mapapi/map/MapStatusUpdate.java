/* Stand-in for the Baidu map SDK: a change of centre and/or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;
	final int zoomBy;

	MapStatusUpdate(LatLng target, Float zoom, int zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		float z = zoom != null ? zoom : status.zoom + zoomBy;
		return new MapStatus(target != null ? target : status.target, Math.max(3, Math.min(21, z)));
	}
}
