/*
 * Shared single instance with an object ID and SF, where SF starts at -1 rather than 0.
 */
package com.rennotec.parameter;

public class SFParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static SFParameters instance = new SFParameters();

	public int objectID;// 当前获取信息的对象id

	public int SF=-1;
	
	private SFParameters() {
	}

	public static SFParameters getInstance() {
		return instance;
	}
	
}
