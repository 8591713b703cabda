/*
 * Shared single instance with paging state for a user list. userclear restarts at page 1 and
 * loadUserNextPage steps forward, for example from 1 to 2.
 */
package com.rennotec.parameter;

public class UserParameters {
	/**
	 * 单例模式
	 * 
	 */
	private static UserParameters instance = new UserParameters();

	// 当前的页面
	public int userpage = 1;

	public int pageSize = 20;

	// 当前页面关键字
	public String key = "";

	public int maxUserCount = 0;
	
	public int recCount = 0;

	private UserParameters() {
	}

	public static UserParameters getInstance() {
		return instance;
	}

	public void userclear() {
		recCount=0;
		userpage = 1;
		key = "";
		maxUserCount = 0;
	}
	
	public void loadUserNextPage() {
		this.userpage++;
	}
}
