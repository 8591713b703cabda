/* Stand-in for the Baidu map SDK's overlay helpers: adds a group of overlays to the map and removes them. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap map;
	protected final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap map) {
		this.map = map;
	}

	/** What the group is made of. */
	protected abstract List<OverlayOptions> getOverlayOptions();

	/** The points the group spans. */
	protected abstract List<LatLng> getPoints();

	public void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(map.addOverlay(options));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/** Centres the map on the group and zooms out until it all fits a screen. */
	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (points.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
		float zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2));
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
