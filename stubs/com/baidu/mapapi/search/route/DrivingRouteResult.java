/* Stand-in for the Baidu search SDK. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();

	DrivingRouteResult(DrivingRouteLine line) {
		lines.add(line);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return lines;
	}
}
