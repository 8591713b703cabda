/* Stand-in for the Baidu location SDK. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/**
	 * Ignored in this stub, unlike the SDK, where it picks the coordinate system of the fixes.
	 */
	public void setCoorType(String coorType) {
	}
}
