/*
 * Eagerly created process-wide singleton holding display, auto-login and server-button flags;
 * SettingPreferrence loads and saves these fields.
 */
package com.rennotec.setting;

public class Setting {
	private static Setting instance = new Setting();
	private Setting() {
		
	}
	public static Setting getInstance() {
		return instance;
	}
	/**
	 * 是否是白天模式
	 */
	public boolean isLight = true;
	
	/**
	 * 是否自动登陆
	 */
	public boolean isAutoStart = false;
	
	/**
	 * 是否显示服务器地址设置按钮
	 */
	public boolean isShowServerBtn = false;
}
