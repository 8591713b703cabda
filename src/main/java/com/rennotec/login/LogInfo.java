/*
 * Eagerly created singleton sharing the login key and the message shown when login fails.
 */
package com.rennotec.login;

public class LogInfo
{
	private static LogInfo instance = new LogInfo();
	
	private LogInfo() {}
	
	public static LogInfo getInstance()
	{
		return instance;
	}
	
	/** 登录成功后获取到的key */
	public String loginKey;
	/** 返回的登录信息 */
	public String msg;
}
