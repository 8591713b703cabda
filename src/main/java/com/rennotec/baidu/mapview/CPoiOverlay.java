/*
 * Handles taps on POI markers drawn by the Baidu PoiOverlay base class. The tapped index selects a
 * PoiInfo from the overlay's current PoiResult. A detail search starts on the shared PoiSearch
 * when the POI has catering details, and its name and address are shown as a toast.
 */
package com.rennotec.baidu.mapview;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class CPoiOverlay extends PoiOverlay {
	private PoiSearch poiSearch = null;
	private Activity activity;

	public CPoiOverlay(BaiduMap mBaiduMap, Activity activity,
			com.baidu.mapapi.search.poi.PoiSearch mPoiSearch) {
		super(mBaiduMap);
		this.activity = activity;
		this.poiSearch = mPoiSearch;
	}

	
	@Override
	public boolean onPoiClick(int index) {
		super.onPoiClick(index);
		PoiResult poiResult = getPoiResult();
		PoiInfo poi = poiResult.getAllPoi().get(index);
		if (poi != null) {
			if (poi.hasCaterDetails) {
				poiSearch.searchPoiDetail((new PoiDetailSearchOption())
						.poiUid(poi.uid));
			}
			String poiText = poi.name + "," + poi.address;
			Toast.makeText(activity.getApplicationContext(), poiText,
					Toast.LENGTH_SHORT).show();
			// Returning true marks the tap as handled; false is returned only when the list holds
			// null at that index.
			return true;
		}
		return false;
	}
}
