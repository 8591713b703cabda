/* Stand-in for the Baidu map SDK's overlay helpers: one marker per place of a POI result; a tap on one calls onPoiClick. */
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	protected List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (result != null) {
			for (PoiInfo poi : result.getAllPoi()) {
				points.add(poi.location);
			}
		}
		return points;
	}

	@Override
	protected List<OverlayOptions> getOverlayOptions() {
		// Unlike Baidu's PoiOverlay, which marks at most ten places that have a location, each
		// with its own numbered icon, this stub marks every place with the same red dot.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		for (LatLng point : getPoints()) {
			Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			dot.eraseColor(Color.rgb(229, 57, 53));
			options.add(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(dot)));
		}
		return options;
	}

	@Override
	public void addToMap() {
		super.addToMap();
		for (int i = 0; i < overlays.size(); i++) {
			Bundle index = new Bundle();
			index.putInt("index", i);
			((Marker) overlays.get(i)).setExtraInfo(index);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		for (Overlay overlay : overlays) {
			if (overlay == marker) {
				return onPoiClick(marker.getExtraInfo().getInt("index"));
			}
		}
		return false;
	}
}
