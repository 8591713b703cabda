/* Stand-in for the Baidu search SDK: what every route request holds. */
package com.baidu.mapapi.search.route;

abstract class RoutePlanOption {
	PlanNode from;
	PlanNode to;
}
