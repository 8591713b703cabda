/*
 * Eager singleton holding the credentials, server name and unregistered flag shared by the login
 * screen and UserBak; toString masks the password.
 */
package com.rennotec.login;

public class User
{
	public static User user = new User();
	
	private User() {}
	
	public static User getInstance()
	{
		return user;
	}
	
	public String UserName;
	public String UserPwd;
	public String serverName;
	public boolean isUnregist = false;
	
	@Override
	public String toString() {
		// 密码不输出，避免写入日志
		return "User [UserName=" + UserName + ", UserPwd=***"
				+ ", serverName=" + serverName + ", isUnregist=" + isUnregist
				+ "]";
	}
	
}
