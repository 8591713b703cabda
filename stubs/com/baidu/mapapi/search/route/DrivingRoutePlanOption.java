/* Stand-in for the Baidu search SDK. */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption {
	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * This stub ignores the policy, while Baidu plans by it.
	 */
	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}
