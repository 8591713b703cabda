/* Stand-in for the Baidu search SDK. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption {
	public enum TransitPolicy {
		EBUS_WALK_FIRST
	}

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * This stub ignores the city and the policy, while Baidu uses both.
	 */
	public TransitRoutePlanOption city(String city) {
		return this;
	}

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}
}
