/*
 * Shared single instance carrying one public string of object IDs, null until a caller assigns it.
 */
package com.rennotec.parameter;

public class LatestLocationMParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static LatestLocationMParameters instance = new LatestLocationMParameters();

	public String objsID;// 当前获取位置信息的对象ID
	
	private LatestLocationMParameters() {
	}

	public static LatestLocationMParameters getInstance() {
		return instance;
	}

}
