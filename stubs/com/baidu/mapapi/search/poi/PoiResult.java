/* Stand-in for the Baidu search SDK: the places a search found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	public PoiResult(List<PoiInfo> pois) {
		this.pois = new ArrayList<PoiInfo>(pois);
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
