/*
 * Shared single instance with paging, status filter, search key and sort fields that callers
 * change directly. objclear and loadObjNextPage adjust the paging state.
 */
package com.rennotec.parameter;

public class ObjParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static ObjParameters instance = new ObjParameters();

	// 当前的页面
	public int objpage = 1;

	public int pageSize = 20;

	// 当前对象的状态
	public int status = 0;

	// 当前页面关键字
	public String key = "";

	// 要获取的排序的字段
	public int orderKey = 0;

	// 排序的方法
	public int orderType = 0;

	public int objectID;// 当前获取信息的对象id
	public String objectName;
	public int recCount = 0;

	public int maxCount = 0;

	public int speed = 0; //速度设定

	private ObjParameters() {
	}

	public static ObjParameters getInstance() {
		return instance;
	}

	/**
	 * Restarts at page 1 and clears key, status and counts; the sort fields, objectID and speed
	 * keep their values.
	 */
	public void objclear() {
		recCount=0;
		objpage = 1;
		key = "";
		status = 0;
		maxCount = 0;
	}
	
	public void setSortOrder(int order) {
		this.orderKey = order;
	}

	public void loadObjNextPage() {
		objpage++;
	}
}
