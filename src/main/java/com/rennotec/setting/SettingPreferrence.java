/*
 * Saves and loads the three flags of the Setting singleton in the shared preferences file
 * "settingfname". Reading overwrites the singleton's fields in place and returns that same
 * instance.
 */
package com.rennotec.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreferrence {
	Context context;
	public SettingPreferrence(Context context) {
		this.context = context;
	}
	/**
	 * 存储用户设置
	 */
	public void writeSettingToFile() {
		Setting set = Setting.getInstance();
		if (set != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("settingfname", Context.MODE_APPEND);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("light", set.isLight);
			editor.putBoolean("isAutoStart", set.isAutoStart);
			// isShowServerBtn is stored under the key "isHideServerBtn"; the read below uses the
			// same key, so both must change together.
			editor.putBoolean("isHideServerBtn", set.isShowServerBtn);
			// commit writes synchronously before returning.
			editor.commit();
		}
		
	}
	/**
	 * 读取用户设置
	 * @return
	 */
	public Setting readSettingFromFile() {
		Setting set = Setting.getInstance();
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingfname", Context.MODE_APPEND);
		// When a key is missing, light defaults to true and the other two flags default to false.
		set.isLight = sharedPreferences.getBoolean("light", true);
		set.isAutoStart = sharedPreferences.getBoolean("isAutoStart", false);
		set.isShowServerBtn = sharedPreferences.getBoolean("isHideServerBtn", false);
		return set;
	}
}
