/*
 * Main screen for the non-vehicle mode: a FragmentTabHost whose tabs come from MenuItemManager,
 * plus a sliding side menu with home, settings and logout entries. onCreate adds the activity to
 * the shared app.activities list and starts an update check. It then builds a ConnectModule whose
 * data callback stores results in app.objs and opens the map screen. Last, it picks the Chinese or
 * English tab items and calls initViews. Every touch passes through the side menu first, and both
 * logout and a double back press finish every activity in the shared list.
 */
package com.rennotec.mainview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.ResideMenu.ResideMenu;
import com.rennotec.ResideMenu.ResideMenuItem;
import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.login.LogInfo;
import com.rennotec.login.LoginActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.User;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.setting.AppSettingActivity;
import com.rennotec.tools.Tools;
import com.rennotec.update.UpdateManager;

import java.util.ArrayList;

public class MainTabActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;//选项卡
	ArrayList<MainMenuItem> allData;//所有选项卡按钮

	private LayoutInflater layoutInflater;

	private MainTabActivity mContext;
	private ResideMenu resideMenu;//滑动menu
	private ResideMenuItem itemHome;//头目录
	private ResideMenuItem itemProfile;//设置
	private ResideMenuItem logout;//退出登录
	
	ConnectModule module;//登录对象

	boolean isFirstReqExist;//第一次请求存在
	MApplication app;//app上下文
	public static final int SETSFSTATUS=0;//设置状态
	public static final int CANCELSFSTATUS=1;//设置取消状态

	TextView msgView;
	Handler handler = new Handler();
	/**
	 * Set by the first back press and cleared by runnable 700 ms later; a second press while it is
	 * true exits the app.
	 */
	boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		isFirstReqExist = true;
		app = (MApplication) getApplicationContext();
		app.activities.add(this);
		mContext = this;
		UpdateManager um=new UpdateManager(this);
		um.checkUpdate();
		module=new ConnectModule(new ConnectModule.DataArraial() {

			@Override
			public void onDataArrial(Object obj) {
				// A null or empty result is ignored; a non-empty list is stored in the shared
				// app.objs before CMapActivity is started.
				if(obj==null||((ArrayList<Object>)obj).size()==0)return ;
				app.objs=(ArrayList<Object>) obj;
				Intent intent=new Intent();
				intent.setClass(MainTabActivity.this, CMapActivity.class);
				startActivity(intent);
			}

			@Override
			public void isCanRequest() {
				
			}

			@Override
			public void dataArrialFail() {
				
			}

			@Override
			public void isCancelSuc(boolean result) {
				
			}
		}, this);
		
		 MenuItemManager manager=MenuItemManager.getInstance();
		 // The language check picks the English or the Chinese icon set; both lists use the same
		 // fragments and label IDs.
		 if(Tools.isLanChinese())
		 allData = manager.getAllUserMenuItems();
		 else allData = manager.getAllUserEngMenuItems();

		initViews();
	}

	private void initViews() {
		layoutInflater = LayoutInflater.from(this);

		/* 滑动menu的属性设置 */
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.welbg_ipad);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// valid scale factor is between 0.0f and 1.0f.
		resideMenu.setScaleValue(0.6f);
		// The home item shows LogInfo's message when there is one, and otherwise the text Home.
		itemHome = new ResideMenuItem(this, R.drawable.icon_profile, LogInfo.getInstance().msg==null?"Home":LogInfo.getInstance().msg);
		itemProfile = new ResideMenuItem(this, R.drawable.icon_settings, getResources().getString(R.string.setting));
		logout=new ResideMenuItem(this,R.drawable.icon_home,getResources().getString(R.string.log_out));

		MClickLisetener mClickLisetener= new MClickLisetener();
		itemHome.setOnClickListener(mClickLisetener);
		itemProfile.setOnClickListener(mClickLisetener);
		logout.setOnClickListener(mClickLisetener);

		// All three items go to direction 0, in the order home, logout, settings.
		resideMenu.addMenuItem(itemHome, 0);  // 添加左侧滑动menu item
		resideMenu.addMenuItem(logout, 0);
		resideMenu.addMenuItem(itemProfile, 0);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; tab content fragments are placed in
		// realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		for (int i = 0; i < allData.size(); i++) {
			View view = getTabItemView(i);
			// Each tab is keyed by its localized label string and shows the view from
			// getTabItemView; its content is the fragment class in the menu item.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(allData.get(i).menuname)).setIndicator(view);
			mTabHost.addTab(tabSpec, allData.get(i).activityName, null);
			mTabHost.setTag(i);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.log_out:
			logout();
			return true;

		case R.id.esc:
			return true;

		default:
			break;
		}
		return false;
	}

	private void logout() {
		//退出所有Activity，并跳转到登录界面
		for(Activity activity:app.activities){
			activity.finish();
		}
		Intent intent=new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
		
		//将注册用户设置为已经注销
		User.getInstance().isUnregist=true;
		UserBak userBak=new UserBak(this);
		userBak.writeUserInfoToFile();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result comes from the side menu's dispatchTouchEvent; super is not called here.
		return resideMenu.dispatchTouchEvent(ev) ;
	}

	@Override
	protected void onDestroy() {
		if(allData!=null)
			allData.clear();
		if(module!=null)
		{
			// Closes any progress dialog the connect module holds before dropping it, then leaves
			// the shared activity list.
			module.DestoryProgressDialog();
			module=null;
		}
		app.activities.remove(this);
		super.onDestroy();

	}

	/** 当前activity显示完全(显示提示对话框后执行的方法) */
	protected void onResume() {
		isFirstReqExist = true;
		super.onResume();
	}

	private View getTabItemView(int index) {
		// Inflated without a parent; the icon and label come from the menu item at index.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(allData.get(index).menuImageID);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(allData.get(index).menuname);

		return view;
	}

	/*
	 * 双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOK = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A second press within 700 ms finishes every registered activity and ends the
			// process; the first press only shows a hint and arms isExit.
			if (isExit) {
				for (Activity actiivity : app.activities) {
					actiivity.finish();
				}
				System.exit(0);
			} else {
				Toast.makeText(MainTabActivity.this, R.string.click_once_again,
						Toast.LENGTH_SHORT).show();
				isExit = true;
				handler.postDelayed(runnable, 700);
			}
		} else
			isOK = super.onKeyDown(keyCode, event);

		return isOK;
	}

	Runnable runnable = new Runnable() {

		public void run() {
			isExit = false;
		}
	};

	class MClickLisetener implements View.OnClickListener{

		
		
		public void onClick(View view) {
			if (view == itemHome)
			{
				Log.i("110", "--");
			}
			else if (view == itemProfile) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivity.this, AppSettingActivity.class);
				startActivity(intent);
			} 
			else if(view==logout){
				logout();
			}
			
		}
		
	}

	/**
	 * SlidingMenu的各种回调事件（打开和关闭事件）
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * Accessors for the side menu and for the connect module built in onCreate; module is null
	 * after onDestroy.
	 */
	public ResideMenu getResideMenu(){
		return resideMenu;
	}
	public ConnectModule getConnectModule(){
		return module;
	}


}
