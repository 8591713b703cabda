/*
 * Holds one user's name and ID, plus a static current ID shared by all instances.
 */
package com.rennotec.userlist;

public class UserData {
	public String userName;
	public int userID;
	public static int curUserID=0;
	@Override
	public String toString() {
		return "UserData [userName=" + userName + ", userID=" + userID + "]";
	}
	
}
