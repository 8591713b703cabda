/*
 * Plain holder for one tab or menu entry's icon, label and target class.
 */
package com.rennotec.mainview;

public class MainMenuItem {
	
	public int menuImageID;//图标ID
	public int menuname;
	public Class activityName;//激活的activity

}
