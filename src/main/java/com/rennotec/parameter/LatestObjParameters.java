/*
 * Shared single instance carrying one public object ID, zero until a caller assigns it.
 */
package com.rennotec.parameter;

public class LatestObjParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static LatestObjParameters instance = new LatestObjParameters();

	public int objectID;// 当前获取位置信息的对象ID
	
	private LatestObjParameters() {
	}

	public static LatestObjParameters getInstance() {
		return instance;
	}

}
