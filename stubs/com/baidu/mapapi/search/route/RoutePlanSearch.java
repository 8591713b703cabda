/*
 * Stand-in for the Baidu search SDK (no route server here): answers each request, on the main
 * thread, with a route from the start node straight to the end node.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the two nodes' locations are used, so each line is a single straight segment, whereas
	 * the Baidu search returns a line that follows roads between them.
	 */
	private static List<LatLng> points(RoutePlanOption option) {
		return Arrays.asList(option.from.location, option.to.location);
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(points(option)));
		return handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult(new TransitRouteLine(points(option)));
		return handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result);
			}
		});
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(points(option)));
		return handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}
}
