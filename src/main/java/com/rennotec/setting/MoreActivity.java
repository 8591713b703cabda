/*
 * "More" screen that lists menu items chosen by device language and opens a target screen for each
 * tapped row. Taps are routed by list position, not by item content. Positions 0 to 4 open the
 * settings, about, map selection, convenience service and violation screens, and any other
 * position does nothing. The list is reloaded and redrawn in onResume.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.baidu.mapview.MapOverlaySelActiviy;
import com.rennotec.convenientService.ConvenientActivity;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainMenuItem;
import com.rennotec.mainview.MenuItemManager;
import com.rennotec.tools.Tools;
import com.rennotec.violation.ViolationActivity;

import java.util.ArrayList;

public class MoreActivity extends Activity {
	/**
	 * These values are list positions, so the item order returned by MenuItemManager must match
	 * them.
	 */
	private static final int SET = 0;
	private static final int ABOUT = 1;
	private static final int MAPSEL = 2;
	private static final int CONVENIENT = 3;
	private static final int VIOLATION = 4;
	ArrayList<MainMenuItem> menuItems;
	ListView moreListView;
	MoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_activity);
		initViews();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The result replaces menuItems and must not be null, because initViews calls size() on it.
	 */
	private void loadData() {
		if (Tools.isLanChinese()) {// 处于中文环境下
			menuItems = MenuItemManager.getInstance().getAllMoreMenuItems();
		} else {
			menuItems = MenuItemManager.getInstance()
					.getAllGoogleMoreMenuItems();
		}
	}

	private void initViews() {
		loadData();
		System.out.println("菜单的数量为" + menuItems.size());
		moreListView = (ListView) findViewById(R.id.more_list_view);
		Button backBtn = (Button) findViewById(R.id.btn_title_left);
		TextView textView = (TextView) findViewById(R.id.tv_top_title);
		textView.setText(R.string.more_about);
		Button setBtn = (Button) findViewById(R.id.btn_title_right);
		setBtn.setVisibility(View.GONE);
		// Both title buttons are hidden, so this screen has no back button in its title bar.
		backBtn.setVisibility(View.GONE);
		adapter = new MoreAdapter(this, menuItems);
		moreListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each of rows 0 to 4 starts a new activity on top of this one, and this screen
				// stays open underneath.
				switch (position) {
				case SET: {
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, AppSettingActivity.class);
					startActivity(intent);
					break;
				}
				case ABOUT:{
					Intent aboutIntent=new Intent();
					aboutIntent.setClass(MoreActivity.this, AboutActivity.class);
					startActivity(aboutIntent);
					break;
				}
				case MAPSEL:{
					Intent mapIntent=new Intent();
					mapIntent.setClass(MoreActivity.this, MapOverlaySelActiviy.class);
					startActivity(mapIntent);
					break;
				}
				case CONVENIENT:{
					Intent conIntent=new Intent();
					conIntent.setClass(MoreActivity.this, ConvenientActivity.class);
					startActivity(conIntent);
					break;
				}
				case VIOLATION:{
					Intent violationIntent=new Intent();
					violationIntent.setClass(MoreActivity.this, ViolationActivity.class);
					startActivity(violationIntent);
					break;
				}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Runs loadData again each time the screen comes back to the foreground, then notifies the
		// adapter.
		loadData();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
