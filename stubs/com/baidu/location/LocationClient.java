/*
 * Stand-in for the Baidu location SDK (a device, not rebuilt): hands the device's fixes, taken from
 * Android's LocationManager, to its listeners as BDLocations.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Addresses;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	private String provider() {
		// The provider is picked by openGps alone here; the SDK does its own positioning and does
		// not go through Android's LocationManager.
		return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	public void start() {
		if (!started) {
			started = true;
			manager.requestLocationUpdates(provider(), 1000, 0, updates, Looper.getMainLooper());
		}
	}

	/** Hands on the last known fix; 0 when one was delivered, 6 when there is none yet. */
	public int requestLocation() {
		// A client that has not been started also gives 6 here, whereas the SDK returns 1 for that
		// case.
		Location last = started ? manager.getLastKnownLocation(provider()) : null;
		if (last == null) {
			return 6;
		}
		deliver(last);
		return 0;
	}

	public void stop() {
		if (started) {
			started = false;
			manager.removeUpdates(updates);
		}
	}

	private void deliver(Location location) {
		String address = option.needAddress ? Addresses.of(new LatLng(location.getLatitude(), location.getLongitude())) : null;
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
				location.getBearing(), address);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
