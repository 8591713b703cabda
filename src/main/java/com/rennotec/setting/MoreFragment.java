/*
 * Fragment version of the "More" list, with the same language-based loading and position-based
 * routing. Its views come from the inflated layout, and its intents use the attached activity as
 * context. onAttach stores that activity before onCreateView builds the list. onResume builds a
 * fresh adapter each time the fragment resumes.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MoreFragment extends Fragment {
	Activity activity;
	/**
	 * Positions of rows in the menu list. The order from MenuItemManager must match them, and
	 * other positions are ignored.
	 */
	private static final int SET = 0;
	private static final int ABOUT = 1;
	private static final int MAPSEL = 2;
	private static final int CONVENIENT = 3;
	private static final int VIOLATION = 4;
	ArrayList<MainMenuItem> menuItems;
	ListView moreListView;
	MoreAdapter adapter;

	// 绑定到 Activity 时调用
	@Override
	public void onAttach(Activity activity) {
		// activity is used by initViews and the click handler to build the adapter and intents, so
		// it must be set before onCreateView runs.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent and returned; the fragment manager attaches it to the
		// container.
		View view = inflater.inflate(R.layout.more_activity, null);
		initViews(view);
		return view;
	}

	/**
	 * Same choice of list as the activity version; the result must not be null because size() is
	 * called on it.
	 */
	private void loadData() {
		if (Tools.isLanChinese()) {// 处于中文环境下
			menuItems = MenuItemManager.getInstance().getAllMoreMenuItems();
		} else {
			menuItems = MenuItemManager.getInstance()
					.getAllGoogleMoreMenuItems();
		}
	}

	private void initViews(View view) {
		loadData();
		System.out.println("菜单的数量为" + menuItems.size());
		moreListView = (ListView) view.findViewById(R.id.more_list_view);
		Button backBtn = (Button) view.findViewById(R.id.btn_title_left);
		TextView textView = (TextView) view.findViewById(R.id.tv_top_title);
		textView.setText(R.string.more);
		Button setBtn = (Button) view.findViewById(R.id.btn_title_right);
		setBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.GONE);
		adapter = new MoreAdapter(activity, menuItems);
		moreListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each case starts its target through the fragment's startActivity; positions
				// above 4 match no case and do nothing.
				switch (position) {
				case SET: {
					Intent intent = new Intent();
					intent.setClass(activity, AppSettingActivity.class);
					startActivity(intent);
					break;
				}
				case ABOUT:{
					Intent aboutIntent=new Intent();
					aboutIntent.setClass(activity, AboutActivity.class);
					startActivity(aboutIntent);
					break;
				}
				case MAPSEL:{
					Intent mapIntent=new Intent();
					mapIntent.setClass(activity, MapOverlaySelActiviy.class);
					startActivity(mapIntent);
					break;
				}
				case CONVENIENT:{
					Intent conIntent=new Intent();
					conIntent.setClass(activity, ConvenientActivity.class);
					startActivity(conIntent);
					break;
				}
				case VIOLATION:{
					Intent violationIntent=new Intent();
					violationIntent.setClass(activity, ViolationActivity.class);
					startActivity(violationIntent);
					break;
				}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Reloads the list for the current language and hands it to a new adapter, then redraws.
		// moreListView is set in onCreateView, which runs before onResume.
		loadData();
		moreListView.setAdapter(adapter = new MoreAdapter(activity, menuItems));
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
