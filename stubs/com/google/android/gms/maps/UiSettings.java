/* Stand-in for Google Play services maps. */
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
