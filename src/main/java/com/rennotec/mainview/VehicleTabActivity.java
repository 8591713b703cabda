/*
 * Main tab screen with three tabs: map, alarm list and more. The map tab's activity and the whole
 * icon set depend on the device language: CMapActivity with the Chinese icons, or
 * GoogleMapActivity with the English ones. Three radio buttons drive the tab host through
 * onCheckedChanged, which switches the tab by tag and swaps each button's top icon between its
 * normal and selected drawable. The activity registers itself in the application's shared
 * activities list and removes itself in onDestroy. Pressing back twice within 700 ms finishes
 * every registered activity and ends the process.
 */
package com.rennotec.mainview;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.rennotec.alarm.AlarmObjListActivity;
import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.setting.MoreActivity;
import com.rennotec.tools.Tools;

/**
 * Acts as the check-change listener for all three tab radio buttons.
 */
public class VehicleTabActivity extends TabActivity implements OnCheckedChangeListener {
	Context context;
	UserBak userBak;
	MApplication app;

	/**
	 * Obtained in setupIntent; onCheckedChanged relies on it being set before any radio button
	 * changes state.
	 */
	private TabHost mTabHost;
	private Intent mAIntent, mBIntent, mCIntent;
	RadioButton mapRadio, alarmRadio, moreRadio;

	/**
	 * Normal and selected top icons for each tab, loaded once in onCreate; exactly one selected
	 * icon is shown at a time.
	 */
	Drawable homeNorDrawable, homeSelDrawable, alarmNorDrawable, alarmSelDrawable, moreNorDrawable, moreSelDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call must stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		userBak = new UserBak(context);
		app = (MApplication) getApplicationContext();
		// Registers the activity so that the double-back exit can finish it along with the others;
		// onDestroy unregisters it.
		app.activities.add(this);
		setContentView(R.layout.activity_vehicle_tab);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		// 地图 MapActivity
		if (Tools.isLanChinese()) {
			mAIntent = new Intent(this, CMapActivity.class);
		} else {
			mAIntent = new Intent(this, GoogleMapActivity.class);
		}
		// 提醒 AlarmObjListActivity
		mBIntent = new Intent(this, AlarmObjListActivity.class);
		// 更多 MoreActivity
		mCIntent = new Intent(this, MoreActivity.class);

		if (Tools.isLanChinese()) {
			homeNorDrawable = getResources().getDrawable(R.drawable.map_nor);
			homeSelDrawable = getResources().getDrawable(R.drawable.map_sel);

			alarmNorDrawable = getResources().getDrawable(R.drawable.alarm_nor);
			alarmSelDrawable = getResources().getDrawable(R.drawable.alarm_sel);

			moreNorDrawable = getResources().getDrawable(R.drawable.more_nor);
			moreSelDrawable = getResources().getDrawable(R.drawable.more_sel);
		} else {
			homeNorDrawable = getResources().getDrawable(R.drawable.map_nor_eng);
			homeSelDrawable = getResources().getDrawable(R.drawable.map_sel_eng);

			alarmNorDrawable = getResources().getDrawable(R.drawable.alarm_nor_eng);
			alarmSelDrawable = getResources().getDrawable(R.drawable.alarm_sel_eng);

			moreNorDrawable = getResources().getDrawable(R.drawable.more_nor_eng);
			moreSelDrawable = getResources().getDrawable(R.drawable.more_sel_eng);
		}

		mapRadio = (RadioButton) findViewById(R.id.radio_map);
		mapRadio.setOnCheckedChangeListener(this);
		alarmRadio = (RadioButton) findViewById(R.id.radio_alarm);
		alarmRadio.setOnCheckedChangeListener(this);
		moreRadio = (RadioButton) findViewById(R.id.radio_more);
		moreRadio.setOnCheckedChangeListener(this);
		// Initial icons mark the map button as selected, matching the tab A that setupIntent makes
		// current.
		mapRadio.setCompoundDrawablesWithIntrinsicBounds(null, homeSelDrawable, null, null);
		alarmRadio.setCompoundDrawablesWithIntrinsicBounds(null, alarmNorDrawable, null, null);
		moreRadio.setCompoundDrawablesWithIntrinsicBounds(null, moreNorDrawable, null, null);

		// Runs after the three intents are built, because buildTabSpec passes them as tab content.
		setupIntent();

	}

	/**
	 * Whatever index is passed, the first (map) tab is used.
	 */
	@Override
	public void setDefaultTab(int index) {
		super.setDefaultTab(0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button also unchecks the previous one, which fires this callback a
		// second time with false; acting only on true handles each switch once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_map: // 地图
				// The tags here must match those given to buildTabSpec in setupIntent, or the tab
				// will not switch.
				mTabHost.setCurrentTabByTag("A_TAB");
				mapRadio.setCompoundDrawablesWithIntrinsicBounds(null, homeSelDrawable, null, null);
				alarmRadio.setCompoundDrawablesWithIntrinsicBounds(null, alarmNorDrawable, null, null);
				moreRadio.setCompoundDrawablesWithIntrinsicBounds(null, moreNorDrawable, null, null);
				System.out.println("地图按钮点击了");
				break;

			case R.id.radio_alarm:// 警告
				mTabHost.setCurrentTabByTag("B_TAB");
				mapRadio.setCompoundDrawablesWithIntrinsicBounds(null, homeNorDrawable, null, null);
				alarmRadio.setCompoundDrawablesWithIntrinsicBounds(null, alarmSelDrawable, null, null);
				moreRadio.setCompoundDrawablesWithIntrinsicBounds(null, moreNorDrawable, null, null);
				System.out.println("警告按钮点击了");
				break;

			case R.id.radio_more: // 更多
				mTabHost.setCurrentTabByTag("C_TAB");
				mapRadio.setCompoundDrawablesWithIntrinsicBounds(null, homeNorDrawable, null, null);
				alarmRadio.setCompoundDrawablesWithIntrinsicBounds(null, alarmNorDrawable, null, null);
				moreRadio.setCompoundDrawablesWithIntrinsicBounds(null, moreSelDrawable, null, null);
				System.out.println("更多按钮点击了");
				break;
			}
		}
	}

	/**
	 * Set by the first back press and cleared by runnable 700 ms later; the pair forms the exit
	 * confirmation window.
	 */
	boolean isExit = false;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, back at 0 ms shows the toast and arms the flag; back again at 500 ms
			// exits; if the second press comes at 800 ms, the runnable has already cleared the
			// flag, so the toast shows again.
			if (isExit) {
				// Finishes every activity registered in the shared list, including this one,
				// before the process is terminated.
				for (Activity activity : app.activities) {
					activity.finish();
				}
				System.exit(0);
				return true;
			} else {
				Toast.makeText(this, R.string.click_once_again, Toast.LENGTH_SHORT).show();
				isExit = true;
				// Clears the flag after 700 ms, which limits how long the second press can wait.
				handler.postDelayed(runnable, 700);
				return true;
			}
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the activity so the shared list does not keep a destroyed activity.
		app.activities.remove(this);
		super.onDestroy();
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();
		mTabHost.setCurrentTabByTag("A_TAB");

		// 选项卡一：地图
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.map, R.drawable.icon_home, mAIntent));
		// 选项卡二：提醒
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.alarm, R.drawable.icon_profile, mBIntent));
		// 选项卡三：更多
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.more, R.drawable.icon_settings, mCIntent));

	}

	// 描述：建立 tab 数据.
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// Builds a tab whose indicator shows the string and drawable resources and whose content
		// is the given intent, launched as an activity inside the tab.
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

}
