/*
 * Shows a paged, pull-to-refresh list of alarmed objects, and lets the user open one or several of
 * them on a map, view an object's details or cancel its alarm. Requests go through a single
 * ConnectModule, and its callback object routes each result by the type of its first element:
 * LatestObjectData opens a map, ObjectData appends a page to the list, and ObjectInfo shows a
 * popup. Request settings are placed in the AlarmParameters, LatestObjParameters,
 * LatestLocationMParameters and ObjectInfoParameters singletons before the matching module call is
 * made. The flags isCanRequest and isObjItemClick block repeated list requests and row taps
 * between a call and its result.
 */
package com.rennotec.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.ObjectInfo;
import com.rennotec.mainview.ObjectInfoPopupWindow;
import com.rennotec.mainview.UserObjFragment;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.objectlist.ObjectListAdapter;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.LatestLocationMParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.refreshlist.RefreshListView;
import com.rennotec.tools.Tools;

import java.util.ArrayList;

/**
 * 车辆报警页面
 * 
 * */
@SuppressLint("InflateParams")
public class AlarmObjListFragment extends Fragment {
	/**
	 * Set in onAttach to the host activity and used by the views and callbacks below, so onAttach
	 * must run before any of them.
	 */
	Activity activity;
	MApplication app;
	Context context;
	ProgressBar progressBar;
	EditText objSearchEt;
	TextView carCountTV;

	Listener listener;
	private ObjectListAdapter objAdapter;
	Button toMapcenterBtn;
	ConnectModule conncectModule;
	/**
	 * The same instance is handed to objAdapter.allData, so clearing or appending here changes
	 * what the list shows once notifyDataSetChanged runs.
	 */
	ArrayList<ObjectData> allObjData = new ArrayList<ObjectData>();
	RefreshListView objListView;
	ProgressDialog dialog;
	boolean isClick = false;
	/**
	 * Index of the row whose alarm cancel is pending; isCancelSuc reads it to find the row to
	 * remove.
	 */
	int position;
	/**
	 * IDs chosen through the adapter, held without duplicates; they are joined into one string for
	 * the multi-object location request.
	 */
	ArrayList<String> objs = new ArrayList<String>();
	/**
	 * Cleared by loadObjData, and set again by a page result, the module's isCanRequest callback,
	 * OnRefresh, or a null result.
	 */
	boolean isCanRequest = true;
	/**
	 * False while a location request is outstanding, so further row taps are ignored; onResume and
	 * a result without coordinates set it back.
	 */
	boolean isObjItemClick = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UserObjFragment.REFRESH_DATA_FINISH:
				objListView.onRefreshComplete();
				break;
			case UserObjFragment.LOAD_MOREDATA_FINISH:
				objAdapter.notifyDataSetChanged();
				objListView.onLoadMoreComplete(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the shared Listener, so this must run before toMapcenterBtn is given the same
	 * listener in initViews.
	 */
	private void initSortBtn(View view) {
		Button reFreshBtn = (Button) view.findViewById(R.id.alarm_refresh);
		listener = new Listener();
		reFreshBtn.setOnClickListener(listener);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's params are not resolved against the
		// container.
		app = (MApplication) context.getApplicationContext();
		View view = inflater.inflate(R.layout.activity_alarm_objlist, null);
		initViews(view);
		Tools.send(context);

		return view;
	}

	/**
	 * 初始化对象列表
	 * */
	public void initViews(View view) {
		progressBar = (ProgressBar) view
				.findViewById(R.id.alarm_mprogressBar);
		dialog = new ProgressDialog(context);
		LinearLayout topView = (LinearLayout) view.findViewById(R.id.alarm_nav);
		topView.setVisibility(View.GONE);
		app = (MApplication) context.getApplicationContext();
		if (conncectModule == null) {
			conncectModule = new ConnectModule(new ConnectModule.DataArraial() {

				@Override
				public void dataArrialFail() {
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onDataArrial(Object data) {
					isClick = false;
					progressBar.setVisibility(View.GONE);
					// A null result only refreshes the count label.
					if (data == null) {
						objCount();
					} else {
						ArrayList<Object> arrayList = (ArrayList<Object>) data;
						if (arrayList.size() != 0) {
							Log.i("回调的数量", arrayList.size() + "");
							if (arrayList.get(0) instanceof LatestObjectData) {
								app.objs = arrayList;
								// A single-object request from a row tap: an empty latitude or
								// longitude means there is no position, so the map is not opened
								// and row taps are enabled again.
								if (app.isOneObj) {
									LatestObjectData mData = (LatestObjectData) arrayList
											.get(0);
									if (mData.mLat.equals("") |mData.mLon.equals("")) {
										Toast.makeText(context,
												R.string.not_location,
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										isObjItemClick = true;
										return;
									}
								}
								Intent intent = new Intent();
								// A Chinese locale opens CMapActivity; any other locale opens
								// GoogleMapActivity.
								if (Tools.isLanChinese()) {
									intent.setClass(activity, CMapActivity.class);
								} else {
									intent.setClass(activity, GoogleMapActivity.class);
								}
								startActivity(intent);
							} else if (arrayList.get(0) instanceof ObjectData) {
								// Pages are appended rather than replacing the list, so paging
								// accumulates rows; the label then shows, for example, 20/35.
								isCanRequest = true;
								if (allObjData != null) {
									allObjData
											.addAll((ArrayList<ObjectData>) data);
								}
								objAdapter.notifyDataSetChanged();
								objCount();
							} else if (arrayList.get(0) instanceof ObjectInfo) {
								ObjectInfo mData = (ObjectInfo) arrayList.get(0);
								Log.i("OBJECTINFO", "--->" + mData.toString());
								ObjectInfoPopupWindow objPopupWindow = new ObjectInfoPopupWindow(
										activity);
								// Converts -200 dp to pixels for the screen density, so the popup
								// sits 200 dp above the list's bottom edge.
								float y = Tools.dip2px(context, -200.0F);
								objPopupWindow.showAsDropDown(objListView, 0,
										(int) y);
								objPopupWindow.bindDataToView(mData);
							}
						}
					}

				}

				@Override
				public void isCanRequest() {
					isCanRequest = true;
				}

				@Override
				public void isCancelSuc(boolean isCancelSuc) {
					progressBar.setVisibility(View.GONE);
					ObjectData curObjData = null;
					if (allObjData != null) {
						curObjData = allObjData.get(position);
					}
					if (isCancelSuc) {
						if (allObjData != null) {
							allObjData.remove(curObjData);
							objAdapter.notifyDataSetChanged();
						}
						System.out.println("取消报警");
						if (AlarmParameters.getInstance().recCount > 0) {
							AlarmParameters.getInstance().recCount--;
						}
						if (AlarmParameters.getInstance().maxCount > 0) {
							AlarmParameters.getInstance().maxCount--;
						}
						Toast.makeText(context, R.string.cancel_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.not_success_cancel,
								Toast.LENGTH_SHORT).show();
					}
				}
			}, context);
			loadObjData();
		}
		// Callbacks the adapter calls for row actions: adding or removing IDs in objs, requesting
		// details, and cancelling an alarm.
		objAdapter = new ObjectListAdapter(context, new ObjectListAdapter.ClickImpl() {

			@Override
			public void reFreshData() {
				objAdapter.notifyDataSetChanged();
			}

			@Override
			public void delObj(String objID) {
				if (objs != null && objs.size() != 0) {
					if ((objs.contains(objID))) {
						objs.remove(objID);
					}
				}

			}

			@Override
			public void addObj(String objID) {
				if (!objs.contains(objID)) {
					objs.add(objID);
				}
			}

			@Override
			public void Imageclick(int pos) {
				ObjectData curObjData = null;
				if (allObjData != null) {
					curObjData = allObjData.get(pos);
				}
				if (curObjData != null) {
					try {
						ObjectInfoParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						return;
					}
					Log.i("当前设备id---->", curObjData.mObjectID);
					if (conncectModule != null) {
						conncectModule.getObjectInfo();
					}
				}
			}

			@Override
			public void delAlarm(int pos) {
				ObjectData curObjData = null;
				if (allObjData != null) {
					curObjData = allObjData.get(pos);
				}
				if (curObjData != null) {
					try {
						AlarmParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					Log.i("当前设备id---->", curObjData.mObjectID);
					position = pos;
					conncectModule.cancelAlarm();
				}
			}
		});
		// Assigns the reference, so the adapter and this fragment read the same list.
		objAdapter.allData = allObjData;
		objListView = (RefreshListView) view
				.findViewById(R.id.alarm_obj_list_view);
		RefreshListener refreshListener = new RefreshListener();
		objListView.setOnRefreshListener(refreshListener);
		objListView.setOnLoadMoreListener(refreshListener);
		objListView.setAdapter(objAdapter);
		objAdapter.notifyDataSetChanged();
		initSortBtn(view);

		carCountTV = (TextView) view.findViewById(R.id.alarm_car_count_tv);
		toMapcenterBtn = (Button) view
				.findViewById(R.id.alarm_to_mapcenter_btn);
		toMapcenterBtn.setOnClickListener(listener);
		objListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isObjItemClick) {
					progressBar.setVisibility(View.VISIBLE);
					dialog.setMessage(context.getResources().getText(
							R.string.loading));
					dialog.show();
					Log.i("点击了", "");
					app.isOneObj = true;
					ObjectData curObjData = null;
					if (allObjData != null) {
						// List positions run one ahead of allObjData, so position 1 reads index 0.
						curObjData = allObjData.get(position - 1);
					}
					if (curObjData.mObjectID.trim().equals("")) {
						dialog.dismiss();
						progressBar.setVisibility(View.GONE);
						return;
					}
					try {
						LatestObjParameters.getInstance().objectID = Integer
								.valueOf(curObjData.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						dialog.dismiss();
						progressBar.setVisibility(View.GONE);
						return;
					}
					if (conncectModule != null)
						conncectModule.getLatestLocation();
				}
				// Reached only after a request was sent, or when taps were already blocked; the
				// early returns above leave taps enabled.
				isObjItemClick = false;
			}
		});

		objSearchEt = (EditText) view.findViewById(R.id.alarm_obj_search_edittext);
		TextView.OnEditorActionListener onEtlistener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Clears the chosen IDs, hides the keyboard and restarts the list using the
				// trimmed text as the key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(objs!=null){
						objs.clear();
					}
					InputMethodManager inputMethodManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
					loadObjByKey(objSearchEt.getText().toString().trim());
					handled = true;
				}
				return handled;
			}
		};
		objSearchEt.setOnEditorActionListener(onEtlistener);
	}

	/**
	 * 搜索对象
	 * 
	 * */
	private void loadObjByKey(String key) {
		// Resets the shared parameters and the list, then sets the key and requests the list;
		// unlike loadObjData, this ignores isCanRequest.
		AlarmParameters.getInstance().clear();
		if (allObjData != null)
			allObjData.clear();
		AlarmParameters.getInstance().key = key;
		if (conncectModule != null)
			conncectModule.getAlarmList();
	}

	/**
	 * 隐藏
	 * */
	@Override
	public void onPause() {
		// Hides the map button and closes the dialog so neither remains while the fragment is not
		// in front.
		toMapcenterBtn.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * 显示
	 * */
	@Override
	public void onResume() {
		// Shows the map button again and re-enables row taps, ending the block set by a row tap or
		// by the map button.
		toMapcenterBtn.setVisibility(View.VISIBLE);
		isObjItemClick = true;
		super.onResume();
	}

	void objCount() {
		if (allObjData != null) {
			// Loaded rows over maxCount; for example, 12 rows with maxCount 40 display as 12/40.
			carCountTV.setText(allObjData.size() + "/"
					+ AlarmParameters.getInstance().maxCount);
		}
	}

	private void loadObjData() {
		// The spinner is shown even when isCanRequest is false and no request is sent.
		progressBar.setVisibility(View.VISIBLE);
		if (isCanRequest) {
			isCanRequest = false;
			if (conncectModule != null) {
				conncectModule.getAlarmList();
			}
		}
	}

	@Override
	public void onDetach() {
		// Empties the shared list and closes the module's progress dialog as the fragment leaves
		// its activity.
		if (allObjData != null) {
			allObjData.clear();
		}
		if (conncectModule != null) {
			conncectModule.DestoryProgressDialog();
		}
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Resets the shared alarm parameters so the next list request starts from a cleared state.
		AlarmParameters.getInstance().clear();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	private class Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A full reload: it clears the list and parameters, and requests again without
			// checking isCanRequest.
			case R.id.alarm_refresh:
				if (allObjData != null) {
					allObjData.clear();
					objAdapter.notifyDataSetChanged();
				}
				AlarmParameters.getInstance().clear();
				conncectModule.getAlarmList();
				progressBar.setVisibility(View.VISIBLE);
				break;
			case R.id.alarm_to_mapcenter_btn:
				app.isOneObj = false;
				// Blocks item clicks while the multi-object request is running, until onResume. With
				// nothing selected, clicks stay allowed.
				isObjItemClick = false;
				// With no IDs chosen, a toast asks for a selection and taps are re-enabled at
				// once.
				if (objs.size() == 0) {
					Toast.makeText(context, R.string.sel_obj,
							Toast.LENGTH_SHORT).show();
					isObjItemClick = true;
					return;
				} else {
					dialog.setMessage(getResources().getText(R.string.loading));
					dialog.show();
					toMapcenterBtn.setVisibility(View.GONE);
					// Strips the brackets from the list's text; for example, ["12", "7"] prints as
					// "[12, 7]" and becomes "12, 7".
					LatestLocationMParameters.getInstance().objsID = objs
							.toString()
							.substring(1, objs.toString().length() - 1).trim();
					if (conncectModule != null)
						conncectModule.getLatestLocationM();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves both the pull-to-refresh and the load-more gestures of objListView.
	 */
	private class RefreshListener implements RefreshListView.IOnRefreshListener,
			RefreshListView.IOnLoadMoreListener {

		@Override
		public void OnLoadMore() {
			// After 2000 ms, a request is started and LOAD_MOREDATA_FINISH redraws the list and
			// ends the load-more state. The message does not wait for the data to arrive.
			handler.postDelayed(new Runnable() {
				public void run() {
					// 在这里获取你要新加载的数据
					loadObjData();
					handler.sendEmptyMessage(UserObjFragment.LOAD_MOREDATA_FINISH);
				}
			}, 2000); // 延迟2秒后执行

		}

		@Override
		public void OnRefresh() {
			// Starts the list over, then loads as OnLoadMore does; REFRESH_DATA_FINISH ends the
			// pull-to-refresh state.
			handler.postDelayed(new Runnable() {
				public void run() {
					// 在这里获取你要新加载的数据
					AlarmParameters.getInstance().clear();
					// Clears the list and resets isCanRequest so the next loadObjData is not
					// blocked by a request still pending.
					allObjData.clear();
					objAdapter.notifyDataSetChanged();
					isCanRequest = true;
					loadObjData();
					handler.sendEmptyMessage(UserObjFragment.REFRESH_DATA_FINISH);
				}
			}, 2000);
		}
	}
}
