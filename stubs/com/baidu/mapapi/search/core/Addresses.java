/* Stand-in for the Baidu search SDK (no search server here): the address text made from a point. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class Addresses {
	public static String of(LatLng p) {
		return String.format(Locale.US, "%s %.5f, %s %.5f", p.latitude >= 0 ? "N" : "S", Math.abs(p.latitude),
				p.longitude >= 0 ? "E" : "W", Math.abs(p.longitude));
	}
}
