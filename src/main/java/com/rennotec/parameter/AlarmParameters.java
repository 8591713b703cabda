/*
 * Holds one eagerly created, shared set of paging, search-key and object fields. Callers read and
 * write the public fields directly, so every change is seen app-wide.
 */
package com.rennotec.parameter;

public class AlarmParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static AlarmParameters instance = new AlarmParameters();

	// 当前的页面
	public int page = 1;

	public int pageSize = 20;

	// 当前页面关键字
	public String key = "";

	public int objectID;// 当前获取信息的对象id
	public String objectName;
	public int recCount = 0;

	public int HostID;//主机ID

	public int maxCount = 0;

	public int speed = 0; //速度设定

	private AlarmParameters() {
	}

	public static AlarmParameters getInstance() {
		return instance;
	}

	/**
	 * Resets paging, key and counts to their start values; objectID, objectName, HostID, speed and
	 * pageSize keep theirs.
	 */
	public void clear() {
		recCount=0;
		page = 1;
		key = "";
		maxCount = 0;
	}
	
	public void loadObjNextPage() {
		page++;
	}
}
