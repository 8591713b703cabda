/*
 * Shows the list of alarmed objects and lets the user refresh it, load more, search it by keyword,
 * cancel an alarm, open an object's detail popup or jump to a map of selected objects. Each
 * request goes through one ConnectModule after its input is written into a singleton parameter
 * object (AlarmParameters, LatestObjParameters, ObjectInfoParameters or
 * LatestLocationMParameters). Every reply comes back through the single onDataArrial callback,
 * which picks its action from the runtime type of the first list element. Two flags coordinate the
 * screen: isCanRequest gates list requests, and isObjItemClick blocks repeated item taps while a
 * location request is pending.
 */
package com.rennotec.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.connect.ConnectModule.DataArraial;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.ObjectInfo;
import com.rennotec.mainview.ObjectInfoPopupWindow;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.objectlist.ObjectListAdapter;
import com.rennotec.objectlist.ObjectListAdapter.ClickImpl;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.LatestLocationMParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.refreshlist.RefreshListView;
import com.rennotec.refreshlist.RefreshListView.IOnLoadMoreListener;
import com.rennotec.refreshlist.RefreshListView.IOnRefreshListener;
import com.rennotec.tools.Tools;

import java.util.ArrayList;

/**
 * 报警对象列表类
 */
public class AlarmObjListActivity extends Activity {
	// 上拉和下拉刷新工作完成的消息代码
	private static final int REFRESH_DATA_FINISH = 0;
	private static final int LOAD_MOREDATA_FINISH = 1;
	Button toMapcenterBtn;
	Context context;
	MApplication app;
	Listener listener;
	// 请求监控对象列表模块
	ConnectModule conncectModule;
	// 进度条控件
	ProgressBar progressBar;
	ProgressDialog dialog;
	RefreshListView objListView;
	private ObjectListAdapter objAdapter;
	// 监控对象车辆数控件
	TextView carCountTV;
	EditText objSearchEt;
	// 服务器查询到的数据
	ArrayList<ObjectData> allObjData;
	boolean isClick = false;
	/**
	 * IDs of objects ticked in the adapter, kept free of duplicates by addObj and delObj, and
	 * joined into one ID string when the map button is pressed.
	 */
	ArrayList<String> objs;
	// 界面显示时是否可以向服务器请求数据
	boolean isCanRequest = true;
	/**
	 * Cleared by every item tap and by the map button; set again in onResume, when a single object
	 * has no location, or when the map button finds nothing selected.
	 */
	boolean isObjItemClick = true;
	/**
	 * Index into allObjData of the row whose alarm cancel is pending; delAlarm sets it and
	 * isCancelSuc reads it to remove that row.
	 */
	int position;// 点击列表项

	/**
	 * The lists are created once here and later only cleared or appended to, so the adapter, which
	 * is handed the same allObjData instance, always sees the current data.
	 */
	public AlarmObjListActivity() {
		allObjData = new ArrayList<ObjectData>();
		objs = new ArrayList<String>();

	}

	/**
	 * Runs on the main thread to finish the pull-down or load-more animation after the delayed
	 * runnables in RefreshListener have started their reload.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				objListView.onRefreshComplete();
				break;
			case LOAD_MOREDATA_FINISH:
				objAdapter.notifyDataSetChanged();
				objListView.onLoadMoreComplete(false);
				break;

			}
		};
	};

	/**
	 * <pre>
	 * 方法描述：初始化刷新按钮并绑定监听事件
	 * 参数描述：无
	 * </pre>
	 */
	private void initSortBtn() {
		Button reFreshBtn = (Button) findViewById(R.id.alarm_refresh);
		listener = new Listener();
		reFreshBtn.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_alarm_objlist);
		context = this;
		dialog = new ProgressDialog(context);
		// 初始化界面
		initViews();
		// 自动加载数据
		loadObjData();
		// 统计活跃用户数据
		Tools.send(context);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		app = (MApplication) context.getApplicationContext();
		// 隐藏顶部leftmenu菜单
		((LinearLayout) findViewById(R.id.alarm_nav)).setVisibility(View.GONE);
		// 服务器交互模块
		conncectModule = new ConnectModule(new DataArraial() {
			// A null reply only refreshes the count and hides the progress bar; an empty list does
			// nothing at all.
			@Override
			public void onDataArrial(Object data) {
				// 回调回来的数据,可能为空
				try {
					isClick = false;
					if (data == null) {
						objCount();
						progressBar.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.GONE);
						ArrayList<?> arrayList = (ArrayList<?>) data;
						if (arrayList.size() != 0) {
							Log.i("回调的数量", arrayList.size() + "");
							// 最新的位置数据,跳转到地图页
							if (arrayList.get(0) instanceof LatestObjectData) {
								// Location replies are stored in the application object before the
								// map activity starts; isOneObj is true when the request came from
								// a single row tap.
								app.objs = (ArrayList<Object>) arrayList;
								if (app.isOneObj) {
									LatestObjectData mData = (LatestObjectData) arrayList
											.get(0);
									// 判断位置信息是否正常返回
									if ((mData.mLat.equals("")) | (mData.mLon.equals(""))){
										// When a single object has an empty latitude or longitude,
										// no map opens and row taps are enabled again so the user
										// can try another row.
										Toast.makeText(context, R.string.not_location, Toast.LENGTH_SHORT).show();
										isObjItemClick = true;
										return;
									}
								}
								Intent intent = new Intent();
								// Chinese locale opens CMapActivity; any other language opens
								// GoogleMapActivity.
								if (Tools.isLanChinese()) {
									intent.setClass(AlarmObjListActivity.this,
											CMapActivity.class);
								} else {
									intent.setClass(AlarmObjListActivity.this,
											GoogleMapActivity.class);
								}
								startActivity(intent);
							}
							// 报警车辆列表数据加载
							else if (arrayList.get(0) instanceof ObjectData) {
								// List pages are appended, not replaced, so load-more grows the
								// list; a new list request is allowed again once a page arrives.
								isCanRequest = true;
								if (null != allObjData) {
									allObjData.addAll((ArrayList<ObjectData>) data);
								}
								objAdapter.notifyDataSetChanged();
								objCount();
							}
							// 报警对象详细信息
							else if (arrayList.get(0) instanceof ObjectInfo) {
								// Detail reply from Imageclick; the popup is anchored to the list
								// and shifted 200 dp upward, converted to pixels for the device
								// density.
								ObjectInfo mData = (ObjectInfo) arrayList
										.get(0);
								Log.i("OBJECTINFO", "--->" + mData.toString());
								ObjectInfoPopupWindow objPopupWindow = new ObjectInfoPopupWindow(
										AlarmObjListActivity.this);
								float y = Tools.dip2px(context, -200);
								objPopupWindow.showAsDropDown(objListView, 0, (int) y);
								objPopupWindow.bindDataToView(mData);
							}
						}

					}
				}catch (NullPointerException e){
					
				}
			}

			// Lets ConnectModule reopen the request gate when no list page will arrive.
			@Override
			public void isCanRequest() {
				isCanRequest = true;
			}

			// On success, removes the row recorded in position and lowers recCount and maxCount by
			// one each, never below zero.
			@Override
			public void isCancelSuc(boolean isCancelSuc) {
				progressBar.setVisibility(View.GONE);
				ObjectData curObjData = null;
				if (null != allObjData) {
					curObjData = allObjData.get(position);
				}
				if (isCancelSuc) {
					if (null != allObjData) {
						allObjData.remove(curObjData);
						objAdapter.notifyDataSetChanged();
						if (AlarmParameters.getInstance().recCount > 0) {
							AlarmParameters.getInstance().recCount--;
						}
						if (AlarmParameters.getInstance().maxCount > 0) {
							AlarmParameters.getInstance().maxCount--;
						}
						Toast.makeText(context, R.string.cancel_success,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.not_success_cancel,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void dataArrialFail() {

			}

		}, context);
		objAdapter = new ObjectListAdapter(context, new ClickImpl() {
			@Override
			public void reFreshData() {
				objAdapter.notifyDataSetChanged();
			}

			// delObj and addObj keep objs in step with the adapter's selection without adding an
			// ID twice.
			@Override
			public void delObj(String objID) {
				// 如果选择了对象，然后取消选择
				if (null != objs && objs.size() != 0) {
					if (objs.contains(objID)) {
						objs.remove(objID);
					}
				}
			}

			@Override
			public void addObj(String objID) {
				// 如果取消对象，重新选择给其添加id进去
				if (!objs.contains(objID)) {
					objs.add(objID);
				}
			}

			// Parses the row's object ID into ObjectInfoParameters and asks for details; a
			// non-numeric ID sends nothing.
			@Override
			public void Imageclick(int pos) {
				ObjectData curObjData = null;
				if (null != allObjData) {
					curObjData = allObjData.get(pos);
				}
				if (null != curObjData) {
					// If mObjectID is not numeric, no request is sent.
					try {
						ObjectInfoParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					Log.i("当前设备id---->", curObjData.mObjectID);
					if (null != conncectModule) {
						conncectModule.getObjectInfo();
					}
				}
			}

			// Stores the row index before cancelAlarm is called, because the reply in isCancelSuc
			// carries only a success flag.
			@Override
			public void delAlarm(int pos) {
				ObjectData curObjData = null;
				if (null != allObjData) {
					curObjData = allObjData.get(pos);
				}
				if (null != curObjData) {
					try {
						AlarmParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					Log.i("当前设备id---->", curObjData.mObjectID);
					position = pos;
					if (null != conncectModule && null != allObjData) {
						conncectModule.cancelAlarm();
					}
				}
			}

		});
		objAdapter.allData = allObjData;
		objListView = (RefreshListView) findViewById(R.id.alarm_obj_list_view);
		RefreshListener refreshListener = new RefreshListener();
		// One listener object serves both pull-down refresh and pull-up load-more.
		objListView.setOnRefreshListener(refreshListener);
		objListView.setOnLoadMoreListener(refreshListener);
		objListView.setAdapter(objAdapter);
		objAdapter.notifyDataSetChanged();
		progressBar = (ProgressBar) findViewById(R.id.alarm_mprogressBar);
		// 为几个按钮绑定侦听器
		initSortBtn();
		carCountTV = (TextView) findViewById(R.id.alarm_car_count_tv);
		toMapcenterBtn = (Button) findViewById(R.id.alarm_to_mapcenter_btn);
		toMapcenterBtn.setOnClickListener(listener);
		objListView.setOnItemClickListener(new OnItemClickListener() {
			// The tapped position is reduced by one before indexing allObjData, so list position 1
			// maps to entry 0; a blank ID stops here with the progress bar left visible.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("点击了", "");
				if (isObjItemClick) {
					progressBar.setVisibility(View.VISIBLE);
					app.isOneObj = true;
					ObjectData curObjData = null;
					if (null != allObjData) {
						curObjData = allObjData.get(position - 1);
					}
					if (curObjData.mObjectID.trim().equals("")) {
						return;
					}
					try {
						LatestObjParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					if (null != conncectModule) {
						conncectModule.getLatestLocation();
					}
				}
				// Taps stay blocked after this until onResume or a missing-location reply
				// re-enables them.
				isObjItemClick = false;
			}
		});
		objSearchEt = (EditText) findViewById(R.id.alarm_obj_search_edittext);
		OnEditorActionListener onEtlistener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the keyboard search action is consumed: the selection is cleared, the
				// keyboard hidden and the trimmed text searched; other actions return false for
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (objs != null) {
						objs.clear();
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					loadObjByKey(objSearchEt.getText().toString().trim());
					flag = true;
				}
				return flag;
			}
		};
		objSearchEt.setOnEditorActionListener(onEtlistener);
	}

	@Override
	protected void onPause() {
		// The map button is hidden while the screen is paused and shown again in onResume.
		toMapcenterBtn.setVisibility(View.GONE);
		if (null != dialog) {
			dialog.dismiss();
		}
		super.onPause();
	}

	private class RefreshListener implements IOnRefreshListener,
			IOnLoadMoreListener {
		// 当执行上拉加载更多后被调用
		@Override
		public void OnLoadMore() {
			// After a two-second delay, asks for the next page and then ends the load-more footer;
			// if isCanRequest is still false, loadObjData sends nothing and the footer closes
			// anyway.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadObjData();
					handler.sendEmptyMessage(LOAD_MOREDATA_FINISH);
				}
			}, 2000);
		}

		// 当执行刷新后被调用
		@Override
		public void OnRefresh() {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Resets the paging parameters and the list, then forces isCanRequest true so
					// the refresh goes out even if an earlier request never reopened the gate.
					AlarmParameters.getInstance().clear();
					allObjData.clear();
					objAdapter.notifyDataSetChanged();
					isCanRequest = true;
					loadObjData();
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				}
			}, 2000);
		}
	}

	/**
	 * 搜索监控对象列表
	 * 
	 * @param key
	 */
	private void loadObjByKey(String key) {
		// Parameters are cleared before the key is set, so the key survives; this request skips
		// the isCanRequest gate.
		AlarmParameters.getInstance().clear();
		if (null != allObjData) {
			allObjData.clear();
		}
		AlarmParameters.getInstance().key = key;
		if (null != conncectModule) {
			conncectModule.getAlarmList();
		}
	}

	/**
	 * <pre>
	 * 方法描述：显示车辆数
	 * 参数描述：无
	 * 返回值：无
	 * </pre>
	 */
	void objCount() {
		if (allObjData != null) {
			// Shows loaded rows over the server total, for example 20 loaded of 57 reads "20/57".
			carCountTV.setText(allObjData.size() + "/"
					+ AlarmParameters.getInstance().maxCount);

		}
	}

	/**
	 * 加载监控对象列表
	 */
	private void loadObjData() {
		// The progress bar is shown even when the gate blocks the request.
		progressBar.setVisibility(View.VISIBLE);
		if (isCanRequest) {
			isCanRequest = false;
			if (conncectModule != null) {
				conncectModule.getAlarmList();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// AlarmParameters is a singleton shared across screens, so it is reset here to let the
		// next list start from a clean state.
		AlarmParameters.getInstance().clear();
		objs.clear();
		if (null != allObjData) {
			allObjData.clear();
		}
		if (null != conncectModule) {
			conncectModule.DestoryProgressDialog();
		}
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 统计活跃用户数据
		Tools.send(context);
		// Re-enables row taps after returning from the map or detail screens.
		isObjItemClick = true;
		toMapcenterBtn.setVisibility(View.VISIBLE);
		super.onResume();
	}

	private class Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 重新加载刷新报警
			case R.id.alarm_refresh:
				// The refresh button clears the list and parameters and requests directly, without
				// checking isCanRequest.
				if (null != allObjData) {
					allObjData.clear();
					objAdapter.notifyDataSetChanged();
				}
				AlarmParameters.getInstance().clear();
				conncectModule.getAlarmList();
				progressBar.setVisibility(View.VISIBLE);
				break;
			case R.id.alarm_to_mapcenter_btn:
				// Item clicks stay blocked after this point until onResume, unless nothing is
				// selected.
				isObjItemClick = false;
				app.isOneObj = false;
				if (objs.size() == 0) {
					Toast.makeText(context, R.string.sel_obj,
							Toast.LENGTH_SHORT)
							.show();
					isObjItemClick = true;
					return;
				}
				toMapcenterBtn.setVisibility(View.GONE);
				// Builds a comma-separated ID string from the list's toString by removing the
				// brackets, for example [12, 34] becomes "12, 34".
				LatestLocationMParameters.getInstance().objsID = objs
						.toString()
						.substring(1, objs.toString().length() - 1)
						.trim();
				if (null != conncectModule) {
					conncectModule.getLatestLocationM();
				}
				break;
			}
		}
	}
}
