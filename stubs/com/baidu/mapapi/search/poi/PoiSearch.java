/* Stand-in for the Baidu search SDK (no search server here): it keeps the places it is asked about in detail. */
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public final List<String> detailRequests = new ArrayList<String>();

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		return option.uid != null && detailRequests.add(option.uid);
	}
}
