/*
 * Plain holder of one server's name and address, with a readable toString.
 */
package com.rennotec.setting;

public class Servers {
	public String serverName;
	public String serverAdd;
	
	@Override
	public String toString() {
		return "Servers [serverName=" + serverName + ", serverAdd="
				+ serverAdd + "]";
	}
}
