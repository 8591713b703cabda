/*
 * Singleton that turns parallel arrays of fragment classes, icon IDs and label IDs into lists of
 * MainMenuItem. Each main tab list has three entries, and the two lists differ only in their icon
 * set. The "more" lists carry only an icon and a label, with no target class. Arrays are matched
 * by index, so an entry must sit at the same position in every related array.
 */
package com.rennotec.mainview;

import com.rennotec.alarm.AlarmObjListFragment;
import com.rennotec.lvdf.R;
import com.rennotec.setting.MoreFragment;

import java.util.ArrayList;

public class MenuItemManager {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static MenuItemManager instance=new MenuItemManager();
	//普通用户扩展主页面数据
	private Class[] menuItemActivityNames={
			UserObjFragment.class,
			AlarmObjListFragment.class,
			MoreFragment.class
			
	};
	private int[] menuItemImageIDs = {
			R.drawable.tab_home_btn_cn,
			R.drawable.tab_message_btn_cn,
			R.drawable.tab_more_btn_cn
	};
	private int[] menuItemImageEngIDs = {
			R.drawable.tab_home_btn_en,
			R.drawable.tab_message_btn_en,
			R.drawable.tab_more_btn_en
	};
	
	private int[] menuItemName={
			R.string.watch,
			R.string.alarm,
			R.string.more
	};
	//主页面中“更多”的扩充项目
	private int[] moreMenuItemImageIDs={
			R.drawable.more_set,
			R.drawable.more_about,
			R.drawable.more_mapsel,
			R.drawable.more_easyservice
	};
	private int[] moreMenuItemName={
			R.string.setting,
			R.string.more_about,
			R.string.map_sel,
			R.string.con_service
	};
	
	/*Google*/
	private int[] GooglemoreMenuItemImageIDs={
			R.drawable.more_set,
			R.drawable.more_about
	};
	private int[] GooglemoreMenuItemName={
			R.string.setting,
			R.string.more_about
	};
	private MenuItemManager(){};
	
	public static MenuItemManager getInstance(){
		return instance;
	}
	
	/*得到所有用户方主页面选项卡按钮*/
	public ArrayList<MainMenuItem> getAllUserMenuItems(){
		ArrayList<MainMenuItem> menuItems=new ArrayList<MainMenuItem>();
		MainMenuItem menuItem;
		// The length comes from the class array, so menuItemImageIDs and menuItemName must be at
		// least as long.
		for(int i=0;i<menuItemActivityNames.length;i++){
			menuItem=new MainMenuItem();
			menuItem.menuImageID=menuItemImageIDs[i];
			menuItem.activityName=menuItemActivityNames[i];
			menuItem.menuname=menuItemName[i];
			menuItems.add(menuItem);
		}
		return menuItems;
	}
	
	/*得到所有用户方主页面选项卡按钮(英文图标)*/
	public ArrayList<MainMenuItem> getAllUserEngMenuItems(){
		ArrayList<MainMenuItem> menuItems=new ArrayList<MainMenuItem>();
		MainMenuItem menuItem;
		for(int i=0;i<menuItemActivityNames.length;i++){
			menuItem=new MainMenuItem();
			menuItem.menuImageID=menuItemImageEngIDs[i];
			menuItem.activityName=menuItemActivityNames[i];
			menuItem.menuname=menuItemName[i];
			menuItems.add(menuItem);
		}
		return menuItems;
	}
	/*得到所有扩充的项目*/
	public ArrayList<MainMenuItem> getAllMoreMenuItems(){
		ArrayList<MainMenuItem> menuItems=new ArrayList<MainMenuItem>();
		MainMenuItem menuItem;
		// Four entries; activityName is left null for these items.
		for(int i=0;i<moreMenuItemImageIDs.length;i++){
			menuItem=new MainMenuItem();
			menuItem.menuImageID=moreMenuItemImageIDs[i];
			menuItem.menuname=moreMenuItemName[i];
			menuItems.add(menuItem);
		}
		return menuItems;
	}
	/*得到所有扩充的项目*/
	public ArrayList<MainMenuItem> getAllGoogleMoreMenuItems(){
		ArrayList<MainMenuItem> menuItems=new ArrayList<MainMenuItem>();
		MainMenuItem menuItem;
		// Two-entry variant of the "more" list, with only the settings and about items.
		for(int i=0;i<GooglemoreMenuItemImageIDs.length;i++){
			menuItem=new MainMenuItem();
			menuItem.menuImageID=GooglemoreMenuItemImageIDs[i];
			menuItem.menuname=GooglemoreMenuItemName[i];
			menuItems.add(menuItem);
		}
		return menuItems;
	}
}
