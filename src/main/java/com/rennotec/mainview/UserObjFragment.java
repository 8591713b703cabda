/*
 * Shows a two-mode screen: a paged list of users, and after one is picked, a paged list of that
 * user's objects. Both lists are filled by asynchronous ConnectModule requests whose replies all
 * arrive in one callback, which tells them apart by the type of the first element. User and object
 * pages are appended to the same list objects the adapters hold, and object pages are re-sorted by
 * the active sort key. An object-info reply opens a popup, and a latest-location reply is stored
 * on the application and opens a map screen. The isComCanRequest and isObjCanRequest flags keep a
 * load-more request from going out while the previous one is still unanswered.
 */
package com.rennotec.mainview;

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

import com.rennotec.ResideMenu.ResideMenu;
import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.objectlist.ObjectListAdapter;
import com.rennotec.objectlist.SortList;
import com.rennotec.parameter.LatestLocationMParameters;
import com.rennotec.parameter.ObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.parameter.UserParameters;
import com.rennotec.refreshlist.RefreshListView;
import com.rennotec.tools.Tools;
import com.rennotec.userlist.UserData;
import com.rennotec.userlist.UserListAdapter;

import java.util.ArrayList;

/**
 * Also serves as the ObjectListAdapter.ClickImpl callback, so rows of the object list can add or
 * remove selected IDs and ask for object details through the methods at the end of this class.
 */
public class UserObjFragment extends Fragment implements ObjectListAdapter.ClickImpl {
	Button userBtn;
	Button objBtn;
	EditText searchEdittext;
	EditText objSearchEt;
	LinearLayout nav;
	RefreshListView userList, objList;
	TextView carCountTV, userCountTV;
	Button toMapcenterBtn;

	ConnectModule conncectModule;
	/**
	 * These two lists are handed to the adapters in initViews, so they are filled or cleared in
	 * place and never replaced; replacing them would disconnect the adapters.
	 */
	ArrayList<UserData> allUserData = new ArrayList<UserData>();
	ArrayList<ObjectData> allObjData = new ArrayList<ObjectData>();

	/**
	 * Values for sortBy, so an arriving object page is re-sorted by whichever key was last chosen.
	 */
	public static final int OBJNAME = 0;
	public static final int OBJTIME = 1;
	public static final int OBJSPEED = 2;
	/**
	 * Message codes handled by the handler below once a delayed refresh or load-more has issued
	 * its request.
	 */
	public static final int REFRESH_DATA_FINISH = 11;
	public static final int LOAD_MOREDATA_FINISH = 12;
	private int sortBy = 0;

	/**
	 * Each sort key keeps its own direction, so switching keys and back restores the direction
	 * that key had.
	 */
	private boolean isNameAsc = true;
	private boolean isTimeAsc = true;
	private boolean isSpeedAsc = true;
	/**
	 * IDs of the selected objects, kept without duplicates by the add paths, and later joined into
	 * the latest-location request.
	 */
	ArrayList<String> objs = new ArrayList<String>();

	CButton nameBtn, timeBtn, speedBtn;
	ArrayList<CButton> btns = new ArrayList<CButton>();

	public static final String ASC = "asc";
	public static final String DESC = "desc";

	/**
	 * True while the user list is the active mode. It decides which paging flag a reply re-enables
	 * and which search field drives a search.
	 */
	boolean isShowCompany = true;
	/**
	 * Each flag is cleared when a page request goes out and set again when a reply or the
	 * isCanRequest callback arrives. While a flag is false, load-more for that list sends nothing.
	 */
	boolean isComCanRequest = true;
	boolean isObjCanRequest = true;
	Context context;

	private ObjectListAdapter objAdapter;
	private UserListAdapter userAdapter;
	private ResideMenu resideMenu;
	ProgressBar progressBar;
	Activity activity;
	MApplication app;
	/**
	 * Set only by the sort button clicks and cleared at every reply, so a re-sort caused by
	 * arriving data keeps the current direction instead of flipping it.
	 */
	boolean isClick = false;
	boolean isObjItemClick = true;
	ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is assigned in onAttach, which the fragment lifecycle runs before onCreateView.
		app = (MApplication) context.getApplicationContext();
		dialog = new ProgressDialog(context);
		View view = inflater.inflate(R.layout.activity_main_view, null);
		initViews(view);
		isShowCompany = true;
		conncectModule = new ConnectModule(
				new ConnectModule.DataArraial() {

					@Override
					public void onDataArrial(Object data) {
						try {
							// Cleared first, so the sortObjBy call below re-sorts without toggling
							// the direction or the button state.
							isClick = false;
							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}
							// A null reply ends the wait: the dialog closes, paging for the
							// visible list is re-enabled, and both counters are redrawn with the
							// current sizes.
							if (data == null) {
								if (dialog != null) {
									dialog.dismiss();
								}
								if (isShowCompany) {
									isComCanRequest = true;
								} else {
									isObjCanRequest = true;

								}
								objCount();
								userCount();
							} else {
								ArrayList<Object> arrayList = (ArrayList<Object>) data;
								// An empty list changes nothing. A non-empty one is routed by the
								// runtime type of its first element.
								if (arrayList.size() != 0) {
									Log.i("回调的数量", arrayList.size() + "");

									if (arrayList.get(0) instanceof LatestObjectData) {
										// Each latest-location reply replaces the list held on the
										// application object.
										app.objs = arrayList;
										if (app.isOneObj) {
											LatestObjectData mData = (LatestObjectData) arrayList
													.get(0);
											// The single "|" evaluates both checks. If either
											// coordinate is an empty string, only a toast is shown
											// and the map is not opened.
											if (mData.mLat.equals("")
													| mData.mLon
															.equals("")) {
												Toast
														.makeText(
																context,
																R.string.not_location,
																Toast.LENGTH_SHORT)
														.show();
												return;
											}
										}

										Intent intent = new Intent();
										// 中文语言去百度地图 否则去谷歌地图
										if (Tools.isLanChinese()) {
											intent
													.setClass(
															activity,
															CMapActivity.class);

										} else {
											intent
													.setClass(
															activity,
															GoogleMapActivity.class);
										}
										startActivity(intent);
									} else if (arrayList.get(0) instanceof UserData) {
										isComCanRequest = true;
										if (allUserData != null) {

											allUserData
													.addAll((ArrayList<UserData>) data);
											showUserListView();
											userAdapter.notifyDataSetChanged();

										}
									} else if (arrayList.get(0) instanceof ObjectInfo) {
										ObjectInfo mData = (ObjectInfo) arrayList
												.get(0);
										// 设备详情
										Log.i("OBJECTINFO", "--->"
												+ mData.toString());
										ObjectInfoPopupWindow objPopupWindow = new ObjectInfoPopupWindow(
												activity);
										// -200 dp is converted to pixels, so the popup is shown
										// shifted upward from its position just below the object
										// list.
										float y = Tools.dip2px(context, -200);
										objPopupWindow.showAsDropDown(objList,
												0, (int) y);
										objPopupWindow.bindDataToView(mData);
									} else if (arrayList.get(0) instanceof ObjectData) {
										isObjCanRequest = true;
										if (allUserData != null) {

											allObjData
													.addAll((ArrayList<ObjectData>) data);
											switch (sortBy) {
											case OBJNAME:
												sortObjByName();
												break;
											case OBJTIME:
												sortObjByTime();
												break;
											case OBJSPEED:
												sortObjBySpeed();
												break;

											default:
												break;
											}
											objAdapter.notifyDataSetChanged();
											setBtnClick();
											showObjListView();
										}
									}
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void dataArrialFail() {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void isCanRequest() {
						System.out.println("下拉列表是否能够继续请求数据");
						if (isShowCompany) {
							isComCanRequest = true;
						} else {
							isObjCanRequest = true;
						}
					}

					@Override
					public void isCancelSuc(boolean isCancelSuc) {

					}
				},
				context);

		// The first user page is requested as soon as the view and ConnectModule exist.
		reloadUserData();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		this.context = activity;
		super.onAttach(activity);
	}

	/**
	 * Ends the pull-to-refresh or load-more animation on both lists and makes the sort buttons
	 * clickable again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				progressBar.setVisibility(View.VISIBLE);
				userAdapter.notifyDataSetChanged();
				userList.onRefreshComplete();
				objList.onRefreshComplete();
				setBtnClick();
				break;
			case LOAD_MOREDATA_FINISH:
				progressBar.setVisibility(View.VISIBLE);
				objAdapter.notifyDataSetChanged();
				objList.onLoadMoreComplete(false);
				userList.onLoadMoreComplete(false);
				setBtnClick();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Finds the views, connects the adapters to the shared lists, and registers every listener. It
	 * must run before any reply can arrive, because the callback uses the adapters and lists set
	 * up here.
	 */
	void initViews(View view) {

		Button userIMageBtn = (Button) view.findViewById(R.id.btn_user_image);

		objAdapter = new ObjectListAdapter(context, this);
		// The adapter gets the same list object, so the fragment only mutates allObjData and calls
		// notifyDataSetChanged.
		objAdapter.allData = allObjData;

		userAdapter = new UserListAdapter(context);
		userAdapter.allData = allUserData;

		searchEdittext = (EditText) view.findViewById(R.id.search_edittext);

		objSearchEt = (EditText) view.findViewById(R.id.obj_search_edittext);
		nav = (LinearLayout) view.findViewById(R.id.nav);
		userBtn = (Button) view.findViewById(R.id.user_radio);
		objBtn = (Button) view.findViewById(R.id.object_radio);
		Button backBtn = (Button) view.findViewById(R.id.btn_title_left);
		backBtn.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.mprogressBar);
		progressBar.setVisibility(View.VISIBLE);
		userList = (RefreshListView) view.findViewById(R.id.user_list_view);
		objList = (RefreshListView) view.findViewById(R.id.obj_list_view);

		// The host activity must be a MainTabActivity, because the cast fails otherwise.
		MainTabActivity parentActivity = (MainTabActivity) getActivity();
		resideMenu = parentActivity.getResideMenu();
		userCountTV = (TextView) view.findViewById(R.id.user_count_tv);
		carCountTV = (TextView) view.findViewById(R.id.car_count_tv);
		toMapcenterBtn = (Button) view.findViewById(R.id.to_mapcenter_btn);

		toMapcenterBtn.setVisibility(View.GONE);
		objList.setAdapter(objAdapter);
		objAdapter.notifyDataSetChanged();
		userList.setAdapter(userAdapter);
		userAdapter.notifyDataSetChanged();

		Listener listener = new Listener();
		userBtn.setOnClickListener(listener);
		objBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
		toMapcenterBtn.setOnClickListener(listener);

		userIMageBtn.setOnClickListener(listener);

		RefreshListener refreshListener = new RefreshListener();
		userList.setOnRefreshListener(refreshListener);
		objList.setOnRefreshListener(refreshListener);

		userList.setOnLoadMoreListener(refreshListener);
		objList.setOnLoadMoreListener(refreshListener);

		userList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// Tapping a user switches to object mode. It empties the object list,
						// stores that user's ID in UserData.curUserID, and reloads the first
						// object page.
						isShowCompany = false;
						nav.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						UserData oData = null;
						if (allUserData != null) {
							// Position 1 maps to index 0, so list position 0 is not treated as a
							// data row.
							oData = allUserData.get(position - 1);
						}
						if (oData != null) {
							if (allObjData != null) {
								allObjData.clear();
							}

							if (userAdapter != null) {
								userAdapter.notifyDataSetChanged();
							}
							showObjListView();
							UserData.curUserID = oData.userID;
							reLoadObjData();
						}
					}
				});

		objList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						ObjectData curObjData = null;
						progressBar.setVisibility(View.VISIBLE);

						if (allObjData != null) {
							curObjData = allObjData.get(position - 1);

						}
						// A row tap adds its object to the selection, so each tap grows the set
						// whose locations are requested.
						if (!objs.contains(curObjData.mObjectID)) {
							objs.add(curObjData.mObjectID);
						}
						app.isOneObj = false;
						isObjItemClick = false;
						if (objs.size() == 0) {
							Toast.makeText(context, R.string.sel_obj,
									Toast.LENGTH_SHORT).show();
						} else {
							toMapcenterBtn.setVisibility(View.GONE);
							dialog.setMessage(getResources().getText(
									R.string.loading));
							dialog.show();
							progressBar.setVisibility(View.VISIBLE);
							// ArrayList.toString gives "[12, 34]" for IDs 12 and 34. Cutting off
							// the brackets leaves "12, 34" as the ID string.
							LatestLocationMParameters.getInstance().objsID = objs
									.toString()
									.substring(1, objs.toString().length() - 1)
									.trim();
							System.out.println("objsID=="
									+ LatestLocationMParameters.getInstance().objsID);
							if (conncectModule != null) {
								conncectModule.getLatestLocationM();
							}
						}

					}
				});

		objList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view,
							int position, long id) {

						ObjectData curObjData = null;
						if (allObjData != null) {
							curObjData = allObjData.get(position - 1);
						}
						if (curObjData != null) {

							Log.i("当前设备id---->", curObjData.mObjectID);
							try {
								// The long-pressed object's ID must parse as an int. Otherwise the
								// exception is printed and no info request is sent.
								ObjectInfoParameters.getInstance().objectID = Integer
										.valueOf(curObjData.mObjectID);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								return false;
							}
							if (conncectModule != null) {
								conncectModule.getObjectInfo();
							}
						}
						// Returns false on every path, so the long press is reported as not
						// consumed.
						return false;
					}
				});

		nameBtn = (CButton) view.findViewById(R.id.sort_by_name_btn);
		timeBtn = (CButton) view.findViewById(R.id.sort_by_time_btn);
		speedBtn = (CButton) view.findViewById(R.id.sort_by_speed_btn);

		// The name key starts as selected, matching the initial sortBy value of OBJNAME.
		nameBtn.selBtn();
		nameBtn.setTextViewText(getResources().getText(R.string.deviceName)
				.toString());
		timeBtn.unSelBtn();
		timeBtn.setTextViewText(getResources().getText(R.string.dataRecTime)
				.toString());
		speedBtn.unSelBtn();
		speedBtn.setTextViewText(getResources().getText(R.string.objectspeed)
				.toString());
		btns.add(nameBtn);
		btns.add(timeBtn);
		btns.add(speedBtn);

		nameBtn.setOnClickListener(listener);
		timeBtn.setOnClickListener(listener);
		speedBtn.setOnClickListener(listener);
		TextView.OnEditorActionListener onEtlistener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the search action is handled. It clears the selection, hides the keyboard,
				// and searches users or objects depending on the current mode.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					if (objs != null) {
						objs.clear();
					}
					InputMethodManager inputMethodManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v
							.getApplicationWindowToken(), 0);

					if (isShowCompany) {
						loadUserByKey(searchEdittext.getText().toString()
								.trim());
					} else {
						loadObjByKey(objSearchEt.getText().toString().trim());
					}
					return true;
				}

				return false;
			}
		};

		searchEdittext.setOnEditorActionListener(onEtlistener);
		objSearchEt.setOnEditorActionListener(onEtlistener);

	}

	// 下拉刷新
	public void loadRefreshData() {

		// After 2000 ms the request is issued and the finish message is sent right away, so the
		// refresh animation stops without waiting for the reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (isShowCompany) {
					reloadUserData();
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				} else {
					reLoadObjData();
					handler.sendEmptyMessage(REFRESH_DATA_FINISH);
				}

			}
		}, 2000);
	}

	// 加载更多
	public void loadMoreData() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Load-more goes through loadUserData or loadObjData, which send nothing while the
				// matching can-request flag is false. The finish message is sent either way.
				if (isShowCompany) {
					loadUserData();
					handler.sendEmptyMessage(LOAD_MOREDATA_FINISH);
				} else {
					loadObjData();
					handler.sendEmptyMessage(LOAD_MOREDATA_FINISH);
				}

			}
		}, 2000);
	}

	/**
	 * Switches the visible controls to object mode and redraws the object counter. It does not
	 * load any data.
	 */
	void showObjListView() {
		userBtn.setBackgroundResource(R.drawable.radio_left_normal);
		objBtn.setBackgroundResource(R.drawable.radio_right_pressed);

		nav.setVisibility(View.VISIBLE);
		toMapcenterBtn.setVisibility(View.GONE);
		searchEdittext.setVisibility(View.GONE);
		objSearchEt.setVisibility(View.VISIBLE);
		userList.setVisibility(View.GONE);
		objList.setVisibility(View.VISIBLE);
		userCountTV.setVisibility(View.GONE);
		carCountTV.setVisibility(View.VISIBLE);
		objCount();
	}

	void showUserListView() {
		// Leaving object mode drops the current object selection.
		if (objs != null) {
			objs.clear();
		}
		nav.setVisibility(View.GONE);

		searchEdittext.setVisibility(View.VISIBLE);

		toMapcenterBtn.setVisibility(View.GONE);
		objSearchEt.setVisibility(View.GONE);
		userList.setVisibility(View.VISIBLE);
		objList.setVisibility(View.GONE);
		userBtn.setBackgroundResource(R.drawable.radio_left_pressed);
		objBtn.setBackgroundResource(R.drawable.radio_right_normal);

		userCountTV.setVisibility(View.VISIBLE);
		carCountTV.setVisibility(View.GONE);
		userCount();

	}

	/**
	 * 重新加载新的二层列表
	 */
	private void reloadUserData() {
		// Starts user paging from scratch. The list is cleared, the parameters are reset, and the
		// key is set to "" so the new list is not filtered.
		if (allUserData != null) {
			allUserData.clear();
		}

		isComCanRequest = false;
		UserParameters.getInstance().userclear();
		UserParameters.getInstance().key = "";
		if (conncectModule != null) {
			conncectModule.GetHoldList();
		}
	}

	/**
	 * 加载更多二层列表
	 */
	private void loadUserData() {

		// The flag is cleared before the request, so a second load-more before the reply does
		// nothing.
		if (isComCanRequest) {
			isComCanRequest = false;
			if (conncectModule != null) {
				conncectModule.GetHoldList();
			}
		}
	}

	/**
	 * 根据关键词重新加载二层列表
	 */
	private void loadUserByKey(String key) {

		isComCanRequest = false;
		if (allUserData != null) {
			allUserData.clear();
		}
		UserParameters.getInstance().userclear();
		UserParameters.getInstance().key = key;

		if (conncectModule != null) {
			conncectModule.GetHoldList();
		}
	}

	/**
	 * 加载更多二层列表
	 */
	private void loadObjData() {

		// Same guard as loadUserData, using the object flag.
		if (isObjCanRequest) {
			isObjCanRequest = false;

			if (conncectModule != null) {
				conncectModule.getObjectList();
			}
		}
	}

	/**
	 * 重新加载新的二层列表
	 */
	private void reLoadObjData() {
		// Clears the list and resets ObjParameters before asking for the first object page again.
		isObjCanRequest = false;
		if (allObjData != null) {
			allObjData.clear();
		}
		ObjParameters.getInstance().objclear();
		if (conncectModule != null) {
			conncectModule.getObjectList();
		}
	}

	/**
	 * 根据关键词重新加载二层列表
	 */
	private void loadObjByKey(String key) {
		// Unlike the reload paths, this leaves isObjCanRequest unchanged, and it also sets the
		// application's keyword-search flag.
		MApplication.getInstance().isKeywordsSearch = true;
		UserData.curUserID = ObjParameters.getInstance().objectID;
		ObjParameters.getInstance().objclear();

		if (allObjData != null) {
			allObjData.clear();
		}
		ObjParameters.getInstance().key = key;
		if (conncectModule != null) {
			conncectModule.getObjectList();
		}
	}

	/**
	 * Re-enables all three sort buttons in btns.
	 */
	void setBtnClick() {
		for (CButton button : btns) {
			button.setClickable(true);
		}

	}

	/**
	 * When triggered by a click, this flips the name direction and marks only the name button as
	 * selected. In every case it records OBJNAME and sorts the whole list in place, for example
	 * descending after one click from the initial ascending state.
	 */
	void sortObjByName() {
		if (isClick) {
			isNameAsc = !isNameAsc;
			nameBtn.setUp(isNameAsc);
			nameBtn.selBtn();
			timeBtn.unSelBtn();
			speedBtn.unSelBtn();
		}

		sortBy = OBJNAME;
		SortList<ObjectData> sortList = new SortList<ObjectData>();
		// SortList receives the getter name as a string and the direction constant "asc" or
		// "desc".
		sortList.Sort(allObjData, "getmObjectName", isNameAsc ? ASC : DESC);
		objAdapter.notifyDataSetChanged();
	}

	void sortObjByTime() {
		if (isClick) {
			isTimeAsc = !isTimeAsc;
			timeBtn.setUp(isTimeAsc);
			nameBtn.unSelBtn();
			timeBtn.selBtn();
			speedBtn.unSelBtn();
		}
		sortBy = OBJTIME;
		SortList<ObjectData> sortList = new SortList<ObjectData>();
		sortList.Sort(allObjData, "getmRcvTime", isTimeAsc ? ASC : DESC);
		objAdapter.notifyDataSetChanged();
	}

	void sortObjBySpeed() {
		if (isClick) {
			isSpeedAsc = !isSpeedAsc;
			speedBtn.setUp(isSpeedAsc);
			nameBtn.unSelBtn();
			timeBtn.unSelBtn();
			speedBtn.selBtn();
		}

		sortBy = OBJSPEED;
		SortList<ObjectData> sortList = new SortList<ObjectData>();
		sortList.Sort(allObjData, "getmSpeed", isSpeedAsc ? ASC : DESC);
		objAdapter.notifyDataSetChanged();
	}

	/**
	 * One click listener serves every button, dispatching on the view ID.
	 */
	private class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.sort_by_time_btn:
				// isClick is set before sorting so the sort method toggles the direction for that
				// key.
				isClick = true;
				sortObjByTime();
				break;
			case R.id.sort_by_name_btn:
				isClick = true;
				sortObjByName();
				break;
			case R.id.sort_by_speed_btn:
				isClick = true;
				sortObjBySpeed();
				break;
			case R.id.btn_title_left:
				activity.finish();
				break;
			case R.id.btn_user_image:
				resideMenu.openMenu(0);
				break;
			case R.id.user_radio:
				isShowCompany = true;
				showUserListView();
				break;
			case R.id.object_radio:
				isShowCompany = false;
				showObjListView();
				break;
			case R.id.to_mapcenter_btn:

				// Requests the latest locations of the selected objects, or shows a toast when
				// nothing is selected.
				app.isOneObj = false;
				isObjItemClick = false;
				if (objs.size() == 0) {
					Toast.makeText(context, R.string.sel_obj,
							Toast.LENGTH_SHORT).show();
				} else {
					toMapcenterBtn.setVisibility(View.GONE);
					dialog.setMessage(getResources().getText(
							R.string.loading));
					dialog.show();
					progressBar.setVisibility(View.VISIBLE);
					// The same bracket-stripping join as the row tap: ["7"] becomes "7".
					LatestLocationMParameters.getInstance().objsID = objs
							.toString().substring(1, objs.toString().length() - 1)
							.trim();
					System.out.println("objsID=="
							+ LatestLocationMParameters.getInstance().objsID);
					if (conncectModule != null) {
						conncectModule.getLatestLocationM();
					}
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Connects the list gestures to the delayed refresh and load-more runnables.
	 */
	private class RefreshListener implements RefreshListView.IOnRefreshListener,
			RefreshListView.IOnLoadMoreListener {

		@Override
		public void OnRefresh() {
			loadRefreshData();
		}

		@Override
		public void OnLoadMore() {
			loadMoreData();
		}
	};

	@Override
	public void onDestroyView() {
		// The dialog is set to null after closing, so the null checks in the reply callbacks skip
		// it afterwards.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		// On detach, the shared lists, the selection, the button list and both parameter
		// singletons are emptied, so a later attach starts with empty lists and cleared
		// parameters.
		if (allUserData != null) {
			allUserData.clear();
		}
		if (allObjData != null) {
			allObjData.clear();
		}
		if (conncectModule != null) {
			conncectModule.DestoryProgressDialog();
		}
		if (objs != null) {
			objs.clear();
		}

		if (btns != null) {
			btns.clear();
		}
		UserParameters.getInstance().userclear();
		ObjParameters.getInstance().objclear();
		super.onDetach();
	}

	/**
	 * Shows loaded versus maximum, for example "20/57" when 20 of 57 objects are loaded.
	 */
	void objCount() {

		if (allObjData != null) {
			carCountTV.setText(allObjData.size() + "/"
					+ ObjParameters.getInstance().maxCount);
		}
	}

	void userCount() {
		if (allUserData != null) {
			userCountTV.setText(allUserData.size() + "/"
					+ UserParameters.getInstance().maxUserCount);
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
				// A non-numeric ID is only logged, and no info request goes out.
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
	public void onPause() {
		toMapcenterBtn.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (!isShowCompany) {
			toMapcenterBtn.setVisibility(View.GONE);
		}
		isObjItemClick = true;
		super.onResume();

	}

	@Override
	public void addObj(String objID) {
		// Duplicate IDs are ignored, keeping one entry per selected object.
		if (!objs.contains(objID)) {
			objs.add(objID);
		}
	}

	@Override
	public void delObj(String objID) {
		if (objs != null) {
			// An empty selection is left unchanged.
			if (objs.size() == 0) {

			} else if (objs.contains(objID)) {
				// objID is a String, so this removes by equality, not by index.
				objs.remove(objID);
			}
		}
	}

	@Override
	public void delAlarm(int pos) {
	}

	@Override
	public void reFreshData() {
		if (objAdapter != null) {
			objAdapter.notifyDataSetChanged();
		}
	}
}
