/*
 * Stand-in for the Baidu map SDK (no map renderer here): the map's state in plain fields.
 * It keeps its overlays, info window, status, type and traffic flag, and calls the listeners it
 * is given: a tap on the MapView reaches the marker or my-location dot under it, else the map.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic;
	private boolean myLocationEnabled;
	MyLocationData myLocationData;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMyLocationClickListener myLocationClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		// Posts the callback to the main looper at once, since nothing is rendered here; the SDK
		// calls it only after the map has finished loading.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.requestLayout();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// There is no animation in this stub: the new status takes effect at once.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.invalidate();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.map = null;
		}
		overlays.clear();
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addMapChild(window.view, new MapViewLayoutParams(MapViewLayoutParams.WRAP_CONTENT,
				MapViewLayoutParams.WRAP_CONTENT, window.position, window.yOffset));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	/**
	 * Ignored in this stub; in the SDK this sets the location layer's mode and icon.
	 */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	/** Screen position of a point: Web Mercator at the current zoom, the centre in the middle. */
	float[] toScreen(LatLng p) {
		double scale = 256 * Math.pow(2, status.zoom) / (2 * Math.PI) * view.getResources().getDisplayMetrics().density;
		double x = Math.toRadians(p.longitude - status.target.longitude) * scale;
		double y = (mercatorY(status.target.latitude) - mercatorY(p.latitude)) * scale;
		return new float[] { (float) (view.getWidth() / 2.0 + x), (float) (view.getHeight() / 2.0 + y) };
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	/** A tap on the map at the given view position. */
	void tap(float x, float y) {
		float radius = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker && near(((Marker) overlay).getPosition(), x, y, radius)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick((Marker) overlay);
				}
				return;
			}
		}
		if (myLocationEnabled && myLocationData != null && myLocationClickListener != null
				&& near(new LatLng(myLocationData.latitude, myLocationData.longitude), x, y, radius)) {
			myLocationClickListener.onMyLocationClick();
			return;
		}
		if (mapClickListener != null) {
			// Passes the map centre, not the tapped point that the SDK hands to onMapClick, and
			// this stub never calls onMapPoiClick.
			mapClickListener.onMapClick(status.target);
		}
	}

	private boolean near(LatLng p, float x, float y, float radius) {
		float[] s = toScreen(p);
		return Math.hypot(s[0] - x, s[1] - y) <= radius;
	}
}
