/*
 * Stand-in for Google Play services location (a device, not rebuilt): connects at once and hands
 * the device's fixes, taken from Android's LocationManager, to the LocationListener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<LocationListener, android.location.LocationListener>();

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		if (!connected) {
			connected = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callbacks.onConnected(null);
				}
			});
		}
	}

	/** Ends the connection; connect() starts a new one. */
	public void disconnect() {
		connected = false;
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener device = updates.remove(listener);
		if (device != null) {
			manager.removeUpdates(device);
		}
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		// This stub reads only the priority and the interval. Any priority other than high
		// accuracy falls to the network provider, whereas Play services fuses its sources itself.
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		removeLocationUpdates(listener);
		android.location.LocationListener device = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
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
		updates.put(listener, device);
		manager.requestLocationUpdates(provider, request.interval, 0, device, Looper.getMainLooper());
	}
}
