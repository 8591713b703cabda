/* Stand-in for the Baidu search SDK (no geocoding server here): answers a reverse geocode, on the main thread, with an address made from the point. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Addresses;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (listener == null || option.location == null) {
			return false;
		}
		final OnGetGeoCoderResultListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(Addresses.of(option.location)));
			}
		});
		return true;
	}
}
