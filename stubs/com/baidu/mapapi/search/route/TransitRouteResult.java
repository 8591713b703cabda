/* Stand-in for the Baidu search SDK. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();

	TransitRouteResult(TransitRouteLine line) {
		lines.add(line);
	}

	/**
	 * Always exactly one line, where Baidu can return several transit plans.
	 */
	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}
}
