/* Stand-in for the Baidu search SDK. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();

	WalkingRouteResult(WalkingRouteLine line) {
		lines.add(line);
	}

	public List<WalkingRouteLine> getRouteLines() {
		return lines;
	}
}
