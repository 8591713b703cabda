/*
 * Runs a map screen that draws one rotated marker per tracked object, keeps one object selected,
 * shows its details in an info window, and can show the user's own location, plan driving, transit
 * or walking routes, or hand navigation to an installed map app. Object lists come from app.objs
 * at start and from ConnectModule replies later; each reply replaces objs, re-finds the selection
 * by name, redraws every marker through addAllObj, and refreshes the grid. selectData, objs,
 * isShowPop, shouldGoObj and myCurLocation are shared by the map, grid, button, location and route
 * callbacks, so each handler changes the view by setting these fields and then calling
 * moveToObjLoc or initSelectCarPop. onCreate must create userBak and mSearch before initViews, and
 * initViews must run before initListener and initData, because those read mBaiduMap and fill
 * drawableID.
 */
package com.rennotec.baidu.mapview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.rennotec.connect.ConnectModule;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.ObjectInfo;
import com.rennotec.mainview.ObjectInfoPopupWindow;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.tools.DrawableID;
import com.rennotec.tools.Tools;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示地图的页面
 * 
 */
public class CMapActivity extends Activity implements OnGetGeoCoderResultListener{
	
		public static final int maxCount = 18;
		public static final int minCount = 4;
		public static final String BUN_Key = "com.tutor.objecttran.ser";
		/**
		 * One Handler for all instances; onKeyDown posts the 700 ms reset of isExit to it.
		 */
		public static Handler handler = new Handler();
		MApplication app;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	int zoomCount = 14;
	TextView popupText = null;
	// popupwindow
	private View myLocaPopView = null; // 自己的位置
	// 行驶路线 popup
	private LinearLayout ll_search_route;
	// 自定义 监听器 点击事件 以及 对话框的监听 共用
	MListener listener;
	
	/**
	 * Built lazily on the first own-location request in moveToCurLoc and stopped in onDestroy.
	 */
	public LocationClient mLocClient;
	private BitmapDescriptor locaBitmap; // 我的位置图片

	private Button trafficBtn; // 实时路况
	private Button satelliteBtn; // 卫星地图
	private Button mylocationBtn; // 定位我的位置
	private Button objectBtn; // 定位车辆位置
	private ImageButton zoomInBtn; // 放大
	private ImageButton zoomoutBtn; // 缩小

	boolean isFirstLoc = true;
	
	private boolean isTraffic = false; // 实时路况 默认关
	private boolean isSatellite = false; // 卫星地图 默认关
	/**
	 * Set by the first back press in the readIsCarLoginFile mode; runnable clears it after 700 ms,
	 * so only a second press within that window exits.
	 */
	private boolean isExit = false; // 退出应用 默认是false

	private Context context;
	private DrawableID drawableID;
	private OverlayOptions overlayOptions;

	/**
	 * Elements are cast to both LatestObjectData and ObjectData, and each server reply swaps the
	 * whole list for a new one.
	 */
	public ArrayList<Object> objs;
	public MyLocationListenner mMyLocationListenner;
	private BitmapDescriptor carIcon;
	
	private LayoutInflater inflater;
	
	// 返回按钮
	private Button backBtn;
	// 状态信息
	private StatusBar statusBar;
	ConnectModule module;

	// =====gridview 相关变量====
	GridView objGridView;
	ObjListAdapter objListAdapter;
	/**
	 * The single selected object; app.oD is kept pointing at the same instance each time this
	 * changes.
	 */
	LatestObjectData selectData; // 选中设备数据
	private LinearLayout gridLayout;
	
	private  RelativeLayout mapViewRl;
	
	// 选中车辆的位置
	private LatLng p;
	
	/**selectedCarPop****/
	private View selectCarPopView;
	private TextView objectNumberTextView = null;
	private TextView popupConditionTextView = null;
	private TextView popupMileTextView = null;
	private TextView popupSpeedTextView = null;
	private TextView popupTimeTextView = null;
	private TextView popupLocationTextView = null;
	private TextView historyBtn = null;
	private TextView playNumberTextView = null;
	private RelativeLayout contionLL;
	private ImageView closeBtn;
	private ImageView moreBtn;
	private ImageView cancelAlarmBtn; //解除报警
	
	private GeoCoder mSearch = null; // 搜索模块
	private InfoWindow mInfoWindow;
	
	// 路线规划
	private RouteLine route = null;
	private OverlayManager routeOverlay = null;
	private RoutePlanSearch routePlanSearch;
	/**
	 * Latest fix from MyLocationListenner, null until the first callback; route searches and the
	 * navigation dialog use it as the start point.
	 */
	private BDLocation myCurLocation;


	/**
	 * Tells initSelectCarPop whether to leave the info window shown: a marker tap sets it true,
	 * while a map tap, grid tap or the close button set it false.
	 */
	private boolean isShowPop = false; 
	/**
	 * One-shot request to zoom and pan to the selected object: initSelectCarPop consumes it and
	 * clears it, and the object button and grid taps set it again.
	 */
	private boolean shouldGoObj = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		System.out.println("运行到地图模块了");
		app = (MApplication) getApplication();
		context = this;
		setContentView(R.layout.cmap_view);
		userBak = new UserBak(this);//创建实例化userbak对象
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Registered before initViews, which can already start a reverse geocode through
		// initSelectCarPop when an object is preselected.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// mBaiduMap is assigned inside initViews, so initListener has to come after it; initData
		// creates drawableID, which addAllObj needs for icons.
		initViews();
		initListener();
		initData();
	}
	
	private void initListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// Clearing isShowPop keeps the window hidden when a later refresh rebuilds it
				// through initSelectCarPop.
				isShowPop = false;
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves POI taps unhandled by this listener.
				return false;
			}
			
		});
		// Results of the three route searches arrive in MyRoutePlanResultListener.
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(new MyRoutePlanResultListener());

	}

	private void initData() {
		drawableID = new DrawableID(context);
		// Markers are drawn only when the list is non-empty, but moveToObjLoc always runs and
		// shows a toast when nothing is selected.
		if (objs != null && objs.size() > 0) {
			System.out.println("objs.size() ==" + objs.size());
		     addAllObj();
		}
		moveToObjLoc();
	}

	/**
	 * 清除设备标记
	 */
	private synchronized void clearCarOverlay() {
		// For each marker, every object whose name equals the marker title adds that marker to
		// deleteMarkerList and removes it from the map; markerList itself keeps its entries, and
		// duplicate names add the same marker more than once.
		if (markerList != null && markerList.size() > 0) {
			for (Marker marker : markerList) {

				for (Object obj : objs) {
					if(((LatestObjectData)obj).mObjectName.equals(marker.getTitle())){
						deleteMarkerList.add(marker);
						marker.remove();
					}
				}

			}

		}

	}

	// AlertDialog
	AlertDialog mArletDialog;
	/**
	 * Both lists are created at the very end of initViews.
	 */
	private List<Marker> markerList;
	private List<Marker> deleteMarkerList;
	/**
	 * Its readIsCarLoginFile flag switches this screen between two modes: when true the back
	 * button and the object grid are hidden, objs starts empty, and back presses use the
	 * double-press exit in onKeyDown.
	 */
	UserBak userBak;

	/**
	 * 初始化布局控件
	 */
	private void initViews() {

		mMapView = (MapView) findViewById(R.id.bmapView);

		statusBar = (StatusBar) findViewById(R.id.status_bar);

		trafficBtn = (Button) findViewById(R.id.traffic_btn);
		satelliteBtn = (Button) findViewById(R.id.satellite_btn);
		mylocationBtn = (Button) findViewById(R.id.mylocation_btn);
		objectBtn = (Button) findViewById(R.id.object_btn);
		backBtn = (Button) findViewById(R.id.btn_title_left);
		/** 地图缩放的按钮 **/
		zoomInBtn = (ImageButton)findViewById(R.id.zoom_in_btn);
		zoomoutBtn = (ImageButton)findViewById(R.id.zoom_out_btn);
		
		// In this mode the hardware back key handles leaving instead, through onKeyDown.
		if (userBak.readIsCarLoginFile()) {
		backBtn.setVisibility(View.GONE);
		}
		
		listener = new MListener();
		trafficBtn.setOnClickListener(listener);
		satelliteBtn.setOnClickListener(listener);
		mylocationBtn.setOnClickListener(listener);
		objectBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
		zoomInBtn.setOnClickListener(listener);
		zoomoutBtn.setOnClickListener(listener);

		// Replies are told apart by the class of their first element: a LatestObjectData list
		// refreshes the markers and selection, and an ObjectInfo opens the detail popup.
		module = new ConnectModule(new ConnectModule.DataArraial() {

			@Override
			public void dataArrialFail() {

			}

			@Override
			public void onDataArrial(Object data) {

				if (data != null) {
					try {
						// Only a NullPointerException raised in this block is caught and printed.
						ArrayList<Object> lists = (ArrayList<Object>) data;
						if (lists.size() > 0) {
							Object nData = lists.get(0);
							if (nData != null) {

								if (nData instanceof LatestObjectData) {
									System.out.println("返回了最新车辆数据");

									// The adapter still holds the old list until allData is
									// reassigned below.
									objs = lists;
									// 默认选择选中 车辆
									if (selectData != null) {
										// Keeps the same object selected across refreshes by
										// matching mObjectName; if no name matches, the old
										// instance stays selected, and if several match, the last
										// one wins.
										for (int i=0;i<objs.size();i++) {
											if(((LatestObjectData)objs.get(i)).mObjectName.equals(selectData.mObjectName)){
												
												selectData =((LatestObjectData)objs.get(i));
												System.out.println("electData != nul selectData.mObjectName=="+selectData.mObjectName);
												app.oD = selectData;
											}
										}
										
									} else {
										// The first reply with nothing selected picks the list's
										// first object.
										selectData = (LatestObjectData) lists
												.get(0);
										app.oD = selectData;
									}

									// Markers are redrawn before moveToObjLoc, which pans only if
									// shouldGoObj is still set, so a routine refresh updates the
									// popup without moving the map.
									addAllObj();
									moveToObjLoc();
									objListAdapter.allData = objs;
									objListAdapter.notifyDataSetChanged();

								} else if (nData instanceof ObjectInfo) {

									ObjectInfoPopupWindow objPopupWindow = new ObjectInfoPopupWindow(
											CMapActivity.this);
									// A negative offset of 265 dp lifts the popup up from the
									// anchor's bottom edge so it sits over the map.
									float y = Tools.dip2px(context, -265); // 获取像素大小
									objPopupWindow.showAsDropDown(mMapView, 0, (int) y);
									
									objPopupWindow.bindDataToView((ObjectInfo)nData);
								}
								// Runs after both branches, returning focus to the map layout.
								getFocus();
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void isCancelSuc(boolean isCancelSuc) {
				// On success the cancel-alarm button is hidden until a later rebind of the popup
				// shows it again.
				if (isCancelSuc) {
				   Toast.makeText(context, R.string.cancel_success, Toast.LENGTH_SHORT).show();
				    cancelAlarmBtn.setVisibility(View.GONE);
				} else {
					Toast.makeText(context, R.string.not_success_cancel, Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void isCanRequest() {
				
				
			}
		},context);

		statusBar.setOnFreshListener(new StatusBar.ObjReFreshImpl() {

			@Override
			public void dataReFresh() {

				// The non-short-circuit | evaluates readIsCarLoginFile even when isOneObj is
				// already true; either condition selects getLatestLocation, otherwise
				// getLatestLocationM is used.
				if(app.isOneObj | userBak.readIsCarLoginFile()){
				module.getLatestLocation(); // 来自状态栏 刷新调用
				}else{
					module.getLatestLocationM();
				}
			}
		});
		// ======地图 相关设置========
		// 获取地图控制器
		
		mBaiduMap = mMapView.getMap();
		// 设置地图当前级别 缩放
		MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory
				.zoomTo(16.0f);
		// Starting zoom is 16, the same level initSelectCarPop uses when it moves to an object.
		mBaiduMap.setMapStatus(mapstatusUpdate);
		// The SDK's own zoom and scale controls are hidden; zoomInBtn and zoomoutBtn take their
		// place.
		mMapView.showZoomControls(false); // 不显示默认缩放按钮
		mMapView.showScaleControl(false);
		// Outside the readIsCarLoginFile mode the list comes from app.objs with the first object
		// selected; in that mode objs stays null until the first server reply.
		if (!userBak.readIsCarLoginFile()) {
			objs = app.objs;
			if (objs != null && objs.size() > 0) 
				selectData = (LatestObjectData) objs.get(0);
		// The history target ID is copied from LatestObjParameters for a single object, else
		// parsed from the selection; a non-numeric ID leaves the previous value and only prints
		// the exception.
		if (app.isOneObj) {
			HistoryParameters.getInstance().objectID = LatestObjParameters
					.getInstance().objectID;
					
		} else if (selectData != null) {
			try {
				HistoryParameters.getInstance().objectID = Integer
						.valueOf(selectData.mObjectID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		app.oD = selectData;
		}

		// 定位到选中车 详细情况说明
		
		if (selectData != null && !selectData.mLat.equals("") && !selectData.mLon.equals("")) {
			// Skipped when either coordinate string is empty, since parseDouble would throw on it.
			p = new LatLng(Double.parseDouble(selectData.mLat),
					Double.parseDouble(selectData.mLon));
			p = Tools.correctGeopoint(p);
			MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory
					.newLatLng(p);
			mBaiduMap.animateMapStatus(moveStatusUpdate);
			// shouldGoObj is still true here, so this call zooms to 16, pans and clears the flag;
			// the moveToObjLoc in initData then rebuilds the window without moving again, and with
			// isShowPop false it stays hidden.
			initSelectCarPop(selectData);
		}
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){

			@Override
			public void onMapLoaded() {
				Toast.makeText(CMapActivity.this, R.string.loaded_map, Toast.LENGTH_SHORT).show();
			}});
		// 地图标记单击事件
		mBaiduMap.setOnMarkerClickListener(getOnMarkClickListener());

	
		// ====定位设相关置===============
		modifyLocationOverlayIcon(getResources().getDrawable(
				R.drawable.my_location));

		/** gridview **/
		objGridView = (GridView) findViewById(R.id.obj_gridView);
		objListAdapter = new ObjListAdapter(this);
		// The adapter shares the objs reference, so it is reassigned whenever a reply replaces the
		// list.
		objListAdapter.allData = objs;
		objGridView.setAdapter(objListAdapter);
		objListAdapter.notifyDataSetChanged();
		objGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The bounds check keeps taps safe while objs is null or shorter than the grid;
				// the tap re-arms the pan and leaves the info window hidden.
				if(objs != null && position<objs.size()){
				selectData = (LatestObjectData) objs.get(position);
				isShowPop = false;
				shouldGoObj = true;
				moveToObjLoc();
				}
			}
		});
		gridLayout = (LinearLayout) findViewById(R.id.linearLayout_gridtableLayout);
		if (!userBak.readIsCarLoginFile()) {
			// Each column gets 70 dp, so for example three objects give a 210 dp wide grid with
			// three columns in one row.
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(objs.size()*(int)Tools.dip2px(context, 70), FrameLayout.LayoutParams.WRAP_CONTENT);
			gridLayout.setLayoutParams(p); // 重设布局
			objGridView.setNumColumns(objs.size());
			mapViewRl = (RelativeLayout) findViewById(R.id.map_view_rl);
		} else {
			gridLayout.setVisibility(View.GONE);
		}

		// Created last, after any marker drawing done earlier in this method.
		markerList = new ArrayList<Marker>();
		deleteMarkerList = new ArrayList<Marker>();

	}

	/*** 初始化车辆选择pop **/

	private void initSelectCarPopView(ObjectData objectData) {

		// The view and its children are looked up only on the first call and cached in fields;
		// later calls only rebind texts and listeners.
		if (inflater == null) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (selectCarPopView == null) {
			selectCarPopView = inflater.inflate(R.layout.popup, null);
		}
		if (objectNumberTextView == null) {
			objectNumberTextView = (TextView) selectCarPopView
					.findViewById(R.id.object_number);
		}
		if (popupConditionTextView == null) {
			popupConditionTextView = (TextView) selectCarPopView
					.findViewById(R.id.popup_condition);
		}
		popupConditionTextView.setFocusable(true);
		popupConditionTextView.requestFocus();
		contionLL = (RelativeLayout) selectCarPopView.findViewById(R.id.condition_ll);
		if (popupTimeTextView == null) {
			popupTimeTextView = (TextView) selectCarPopView
					.findViewById(R.id.popup_time);
		}
		
		if (popupSpeedTextView == null) {
			popupSpeedTextView = (TextView) selectCarPopView
					.findViewById(R.id.popup_speed);
		}
		if (popupLocationTextView == null) {
			popupLocationTextView = (TextView) selectCarPopView
					.findViewById(R.id.popup_location);
		}
		if (popupMileTextView == null) {
			popupMileTextView = (TextView) selectCarPopView
					.findViewById(R.id.popup_mile);
		}
		if (playNumberTextView == null) {
			playNumberTextView = (TextView) selectCarPopView
					.findViewById(R.id.play_number);
		}
		if (closeBtn == null) {
			closeBtn = (ImageView) selectCarPopView
					.findViewById(R.id.close_pop_window);
		}
		if (moreBtn == null) {
			moreBtn = (ImageView) selectCarPopView
					.findViewById(R.id.more_info_iv);
		}
		
		if (historyBtn == null) {
			historyBtn = (TextView) selectCarPopView.findViewById(R.id.history_btn);
		}
		if (cancelAlarmBtn == null) {
			cancelAlarmBtn = (ImageView) selectCarPopView
					.findViewById(R.id.cancel_alarm_btn);
		}
		// setFlags replaces the paint's flags with the underline flag alone.
		historyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

		// With a null object the cached view keeps showing whatever it was last bound to.
		if (objectData != null) {
			Log.i("设备列表信息", objectData.toString());

			objectNumberTextView.setText(objectData.mObjectName);
			popupConditionTextView.setText(objectData.mStatusDes);
			popupConditionTextView.setFocusable(true);
			popupConditionTextView.requestFocus();
			popupTimeTextView.setText(objectData.mRcvTime);
			popupSpeedTextView.setText(objectData.mSpeed + " " + "km/h");
			popupMileTextView.setText(objectData.mMileage + " " + "km");
			System.out.println("objdata=="+objectData.toString());
			// The button is shown when AlarmType is non-empty or the trimmed misAlarm is "1"; the
			// single | evaluates both sides.
			if (!objectData.AlarmType.equals("") | objectData.misAlarm.trim().equals("1") ) {
				cancelAlarmBtn.setVisibility(View.VISIBLE);
				
			} else {
				cancelAlarmBtn.setVisibility(View.GONE);
			}

			// Replaces the shared listener field, so dialogs and popups built later receive this
			// instance; MListener has no fields of its own, so every instance behaves the same.
			listener = new MListener();
            closeBtn.setOnClickListener(listener);
            moreBtn.setOnClickListener(listener);
            historyBtn.setOnClickListener(listener);
            cancelAlarmBtn.setOnClickListener(listener);
			
		}
	}
	
	public synchronized void addAllObj() {
		// clear() removes every overlay, including any drawn route, before all markers are rebuilt
		// from objs.
		mBaiduMap.clear(); // 全部清除
		for (int i = 0; i < objs.size(); i++) {
			ObjectData objectData = (ObjectData) objs.get(i);
			// An object without coordinates gets no marker.
			if (objectData.mLat.equals("") || objectData.mLon.equals("")) {
				continue;
			}
			// Sets which object getDrawableByPicName will draw the icon for.
			drawableID.setData(objectData);
				// 1.获取经纬度
				LatLng tmpGP = new LatLng(Double.valueOf(objectData.mLat),
						Double.valueOf(objectData.mLon));
				// Every stored coordinate goes through correctGeopoint before display, as do the
				// popup position and route end points, so they all line up; the heading in mDirect
				// is parsed as a double and cut to whole degrees, so "87.6" rotates the icon by
				// 87.
				tmpGP = Tools.correctGeopoint(tmpGP);
				// 2. 获取并给车辆图标 加方向
		         Bitmap bitmap = Tools
		                  .rotateBitmap(drawableID.getDrawableByPicName(),
		                           (int) Double.parseDouble(objectData.mDirect),
		                           context);
				// 3.构造BitmapDescriptor Bitmap
				carIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
				// 4.构造 MarkOptions
				OverlayOptions overlayOptions = new MarkerOptions().position(tmpGP)
						.icon(carIcon).zIndex(9).draggable(false);
				// 5. 在地图上添加Mark,并显示
				Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				// The bundle lets the click listener get back the full object, and the title holds
				// the name that clearCarOverlay matches on.
				Bundle bundle = new Bundle();
				bundle.putSerializable("objectData", objectData);
				marker.setExtraInfo(bundle);
				marker.setTitle(objectData.mObjectName);
				// Re-sets the marker listener, taking marker clicks back from a route overlay that
				// a route result installed as the listener.
				mBaiduMap.setOnMarkerClickListener(getOnMarkClickListener());
			}

	}

	/**
	 * overlay 点击 监听
	 * 
	 * @return
	 */
	private BaiduMap.OnMarkerClickListener getOnMarkClickListener() {
		// Returns true and consumes the tap when the object has a non-empty ID; an empty ID
		// returns false.
		return new BaiduMap.OnMarkerClickListener() {

			// 1. 获取marker bundler数据
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 获取车辆信息
				boolean isCarMark = true;
				ObjectData objectData = (ObjectData) marker.getExtraInfo().get(
						"objectData");
				isShowPop = true;
				// isShowPop is set first, so this rebuild leaves the window visible at the tapped
				// marker.
				initSelectCarPop(objectData);
				selectData = (LatestObjectData) objectData;
				app.oD = selectData;
				if (selectData.mObjectID.equals("")) {
					isCarMark = false;
				} else {
					
					try {
						if (!userBak.readIsCarLoginFile()) {
							// Only outside the readIsCarLoginFile mode is the detail-request ID
							// taken from the tapped object; a parse failure keeps the old ID.
							ObjectInfoParameters.getInstance().objectID = Integer
									.valueOf(selectData.mObjectID);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return isCarMark;
			}
		};
	}	

	/**
	 * 显示车辆了位置信息
	 */

	private void showCarPop(LatestObjectData data) {

	}

	public void modifyLocationOverlayIcon(Drawable marker) {

	}

	/** 显示详细信息 **/
	private void showMoreInfoDialog() {
		// No info request is sent when the ID does not parse.
		if (userBak.readIsCarLoginFile()) {
			// In the readIsCarLoginFile mode the detail request reuses the history ID set up in
			// initViews.
			ObjectInfoParameters.getInstance().objectID = HistoryParameters
					.getInstance().objectID ;
		} else {

			try {
				ObjectInfoParameters.getInstance().objectID = Integer
						.valueOf(selectData.mObjectID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Log.i("数字转换错误!", "--->");
				return;
			}
		}
        // The reply comes back through onDataArrial as an ObjectInfo and opens
        // ObjectInfoPopupWindow.
        module.getObjectInfo();

	}

	// ================路缆相关===========
	// =================AlertDialog====================
	void showAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 添加Title
		builder.setTitle(R.string.route_check);
		// 添加Message
		builder.setMessage(R.string.route_mode);
		// 添加View Item ，指定一个view对象，可以添加自定得布局控件
		View view = View.inflate(context, R.layout.alertdialog_bg, null);
		// 设置自定义的view对象
		Button searchRouteCatBtn, searchRouteBusBtn, searchRouteFootBtn;

		searchRouteCatBtn = (Button) view.findViewById(R.id.search_route_car);
		searchRouteBusBtn = (Button) view.findViewById(R.id.search_route_bus);
		searchRouteFootBtn = (Button) view.findViewById(R.id.search_route_foot);
		// 对自定义的view对象中的控件添加相应的处理事件
		searchRouteCatBtn.setOnClickListener(listener);
		searchRouteBusBtn.setOnClickListener(listener);
		searchRouteFootBtn.setOnClickListener(listener);

		builder.setView(view);

		mArletDialog = builder.create();

		/*************************** 设置 dialog 显示位置 ************************************/
		// 点击窗口外部可关闭
		mArletDialog.setCanceledOnTouchOutside(true);
		// 获取window对象
		Window window = mArletDialog.getWindow();
		// 设置窗口外观的参数
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标

		window.setGravity(Gravity.BOTTOM);// 设置 重力 位置
		window.setWindowAnimations(R.style.mystyle); // 设置动画样式

		/** 弹出框 **/
		mArletDialog.show();
		// Called after show(), this sets the dialog window to 300 dp by 300 dp.
		mArletDialog.getWindow().setLayout((int) Tools.dip2px(context, 300),(int) Tools.dip2px(context, 300));
	}

	/** 自定义 监听器 **/
	class MListener implements View.OnClickListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_route_car: //车行路线查询
				searchDrivingRoute();
				mArletDialog.dismiss();
				break;
			case R.id.search_route_bus:
				searchTransitRoute();
				mArletDialog.dismiss();
				break;
			case R.id.search_route_foot:
				searchWalkingRoute();
				mArletDialog.dismiss();
				break;
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.traffic_btn:// 实时路况事件
				// Each press flips the layer and swaps the button's drawable; the pressed image
				// means the layer is on.
				mBaiduMap.setTrafficEnabled(isTraffic ? false : true);// 如果当前实时路况 开着 则关闭;如果当前是关闭则开启
				trafficBtn.setBackgroundResource(isTraffic ? R.drawable.traffic_normal : R.drawable.traffic_pressed);
				isTraffic = isTraffic ? false : true;
				break;
			case R.id.satellite_btn: // 卫星模式
				mBaiduMap.setMapType(isSatellite ? BaiduMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_SATELLITE);
				satelliteBtn.setBackgroundResource(isSatellite ? R.drawable.satellite_normal : R.drawable.satellite_pressed);
				
				isSatellite = isSatellite ? false : true;
				break;
			case R.id.mylocation_btn:// 点击 我的位置
				// Clearing shouldGoObj keeps later refreshes from panning the map back to the
				// selected object.
				shouldGoObj = false;
				// Pressing again while the layer is on hides it but still pans to the last fix, once
				// the first location callback has assigned myCurLocation and myLocaPopView.
				if (mBaiduMap.isMyLocationEnabled()) {
					mBaiduMap.setMyLocationEnabled(false);
					if (myCurLocation != null) {
						myLocaPopView.setVisibility(View.GONE);
						LatLng ll = new LatLng(myCurLocation.getLatitude(),myCurLocation.getLongitude());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
					}
					
				} else {
					// The first press builds and starts the location client; later presses only
					// ask it for a new fix.
					mBaiduMap.setMyLocationEnabled(true);
					//显示定位popwindow
					moveToCurLoc();
					
					
				}
				break;
			case R.id.object_btn: // 点击 设备位置按钮
				// Re-arms the pan so moveToObjLoc zooms to 16 and centres on the selection.
				shouldGoObj = true;
				moveToObjLoc();
				break;
			case R.id.ll_search_route: // 点击查找路线
				// This button exists only in the own-location popup, which is created by a
				// location callback; the dialog shows the fix's address, or a fallback line when
				// it has none.
				dialog = createChooseDialog(CMapActivity.this, TextUtils.isEmpty(myCurLocation.getAddrStr())?"未获取到当前位置信息":"当前位置："+ myCurLocation.getAddrStr(), chooseListener());
	            dialog.show();
				break;
		case R.id.more_info_iv:
			    showMoreInfoDialog();
			break;
		case R.id.cancel_alarm_btn:
			try {
				// A non-numeric ID stops here with no cancel request sent; the outcome arrives in
				// isCancelSuc.
				AlarmParameters.getInstance().objectID = Integer.valueOf(selectData.mObjectID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
			       module.cancelAlarm();
					
			break;
			
		case R.id.history_btn:
			Intent intent = new Intent();
			// The receiving screen gets the whole selected object as an extra.
			intent.putExtra("selectedData", selectData);
			intent.setClass(CMapActivity.this, HistoryMapView.class);
			startActivity(intent);
			break;
		case R.id.close_pop_window:
			isShowPop = false;
			mBaiduMap.hideInfoWindow();
			break;
		case R.id.zoom_in_btn:
			// The check is strict: at zoom 19 one more step is allowed, and above 19 only the
			// toast appears; zoom out likewise refuses only below 5.
			if(mBaiduMap.getMapStatus().zoom>19){
			Toast.makeText(CMapActivity.this, "已达到最大缩放级别", Toast.LENGTH_SHORT).show();
			break;
			}
			MapStatusUpdate zoomInStatus = MapStatusUpdateFactory.zoomIn();
			mBaiduMap.setMapStatus(zoomInStatus);
			break;
		case R.id.zoom_out_btn:
			if(mBaiduMap.getMapStatus().zoom<5){
				Toast.makeText(CMapActivity.this, "已达到最小缩放级别", Toast.LENGTH_SHORT).show();
				break;
				}
			MapStatusUpdate zooOutStatus = MapStatusUpdateFactory.zoomOut();
			mBaiduMap.setMapStatus(zooOutStatus);
			break;
			}

		}
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		// The status bar's timer runs only while the screen is resumed; onResume starts it again.
		statusBar.destoryTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		getFocus();
		statusBar.startTimer();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The location client exists only if the own-location button was used.
		if (mLocClient != null) {

			mLocClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		statusBar.destoryTimer();
		super.onDestroy();
		// 回收 bitmap空间
		if(locaBitmap!=null){
			// Recycled after the map view has been destroyed, so the map no longer draws with it.
			locaBitmap.recycle();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
     
	/** 
	 * 定位到设备位置 
	 * 
	 */
	private void moveToObjLoc() {
		// Empty coordinates skip the call silently; otherwise initSelectCarPop rebuilds the info
		// window and pans only when shouldGoObj is set.
		if(selectData == null){
		     Toast.makeText(this, "未获取到设备信息", Toast.LENGTH_LONG).show();
		}
		else if (!selectData.mLat.equals("") && !selectData.mLon.equals("")) {
		   initSelectCarPop(selectData);
		}
	}
	
	private void getFocus(){
		// mapViewRl is assigned only outside the readIsCarLoginFile mode, so in that mode this
		// does nothing.
		if(mapViewRl!=null){
			mapViewRl.requestFocus();
		}
	}

	/**
	 * 定位到目前位置 
	 * 1.定位功能
	 */
	private void moveToCurLoc() {
		// After the first call the client and layer are already set up, so only a new fix is
		// requested.
		if(mLocClient !=null){
			mLocClient.requestLocation();
		}else{
		locaBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.my_location);
		// 1 定位
		mLocClient = new LocationClient(this);
		if (mMyLocationListenner == null) {
			mMyLocationListenner = new MyLocationListenner();
		}
		mLocClient.registerLocationListener(mMyLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度
		option.setOpenGps(true); // 打开GPS
		// The address is needed for getAddrStr, which the navigation dialog shows.
		option.setIsNeedAddress(true); // 设置需要地址
		// Fixes arrive in the map's own bd09ll coordinates, so myCurLocation is used without
		// correctGeopoint, unlike object coordinates.
		option.setCoorType("bd09ll"); // 百度经纬度坐标
		mLocClient.setLocOption(option);
		// 2. 初始化 配置
		// 设置自定义图标
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, locaBitmap);
		mBaiduMap.setMyLocationConfigeration(config);
		// 3 最后一步开启定位
		mBaiduMap.setMyLocationEnabled(true);
		// 4 开启定位
		mLocClient.start();
		// 请求异步位置信息
		mLocClient.requestLocation();
		}

	}

	/** 初始化 车辆位置信息 pop **/
	private void initSelectCarPop(ObjectData objData) {
		// Throws on empty coordinate strings, so callers only pass objects with both coordinates
		// set: initViews and moveToObjLoc check first, and markers exist only for such objects.
		LatLng p = new LatLng(Double.parseDouble(objData.mLat),
				Double.parseDouble(objData.mLon));
		p = Tools.correctGeopoint(p);
		// Asynchronous; onGetReverseGeoCodeResult later fills the address line of the popup.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(p));
		initSelectCarPopView(objData);

		// A y offset of -67 px places the window above the marker point.
		mInfoWindow = new InfoWindow(selectCarPopView, p, -67);
		// Shown and then hidden at once, and shown again only when isShowPop is set, so a marker
		// tap leaves it visible while a grid tap or refresh leaves it hidden.
		mBaiduMap.showInfoWindow(mInfoWindow);
		mBaiduMap.hideInfoWindow();
		if(isShowPop){
		mBaiduMap.showInfoWindow(mInfoWindow);
		}
		if(shouldGoObj){
			MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory
					.newLatLng(p);
			// Zoom is applied at once and the pan is animated after it.
			MapStatusUpdate zoomStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.setMapStatus(zoomStatusUpdate);
			mBaiduMap.animateMapStatus(moveStatusUpdate);
			shouldGoObj = false;
		}

	}

	/** 初始化自己位置 pop **/
	private void initPop(double lat, double lng) {
		// Each call replaces the previous view with a fresh one, added to the map hidden. Showing it
		// goes through initPopParams with isPopVisible set to true.
		if (myLocaPopView != null) {
			// Removes the previous own-location view so the map never holds more than one.
			mMapView.removeView(myLocaPopView);
		}
		myLocaPopView = getLayoutInflater().inflate(R.layout.custom_text_view,
				null);
		// 设置 路线搜索监听
		ll_search_route = (LinearLayout) myLocaPopView.findViewById(R.id.ll_search_route);
		ll_search_route.setOnClickListener(listener);
		initPopParams(lat, lng, false);

	}

	/** 初始化 pop 属性 **/
	
	private void initPopParams(double lat, double lng, boolean isPopVisible) {
		// 通过 LayoutParams布置 定义布局到地图上
		MapViewLayoutParams mapViewLayoutParams = new MapViewLayoutParams.Builder()
				.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
				.position(new LatLng(lat, lng)).width(WindowManager.LayoutParams.WRAP_CONTENT)
				.height(WindowManager.LayoutParams.WRAP_CONTENT)
				.yOffset((int) Tools.dip2px(context, -18)).build();
		// true moves an already added view and shows it; false adds the view, which starts
		// invisible.
		if (isPopVisible) { // 显示 pop
			mMapView.updateViewLayout(myLocaPopView, mapViewLayoutParams);
		} else {
			mMapView.addView(myLocaPopView, mapViewLayoutParams);
		}
		myLocaPopView.setVisibility(isPopVisible ? View.VISIBLE : View.INVISIBLE);
	}

	
	/**
	 * 点击两次返回退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the readIsCarLoginFile mode takes over the back key; elsewhere the default handling
		// closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && userBak.readIsCarLoginFile()) {
			if (isExit) {
				// A second press within 700 ms finishes every activity in app.activities and ends
				// the process.
				for (Activity actiivity : app.activities) {
					actiivity.finish();
				}
				System.exit(0);
			} else {
				Toast.makeText(this, R.string.click_once_again,
						Toast.LENGTH_SHORT).show();
				isExit = true;
				// 0.7秒后 isExit 重置为false
				handler.postDelayed(runnable, 700);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	// =====================路缆相关=====================
	/**
	 * 驾车搜索路径规划
	 */
	private void searchDrivingRoute(){
		// Needs both a fix and a selection; the start uses the fix as-is, and only the object end
		// point is corrected.
		if (myCurLocation== null || selectData == null) {
			Toast.makeText(this, "未找到相关信息", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng startLatLng = new LatLng(myCurLocation.getLatitude(),myCurLocation.getLongitude());
		LatLng endLatLng = new LatLng(Double.parseDouble(selectData.mLat),Double.parseDouble(selectData.mLon));
		endLatLng = Tools.correctGeopoint(endLatLng);
		DrivingRoutePlanOption drivingOption =  new DrivingRoutePlanOption();
		PlanNode from = PlanNode.withLocation(startLatLng);
		PlanNode to = PlanNode.withLocation(endLatLng);
		drivingOption.from(from);
		drivingOption.to(to);
		// Plans the route with the distance-first driving policy.
		drivingOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
		routePlanSearch.drivingSearch(drivingOption);
	}
	/**
	 * 公交搜索路径规划
	 */
	private void searchTransitRoute(){
		if (myCurLocation== null || selectData == null) {
			Toast.makeText(this, "未找到相关信息", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng startLatLng = new LatLng(myCurLocation.getLatitude(),myCurLocation.getLongitude());
		LatLng endLatLng = new LatLng(Double.parseDouble(selectData.mLat),Double.parseDouble(selectData.mLon));
		endLatLng = Tools.correctGeopoint(endLatLng);
		TransitRoutePlanOption transitOption =  new TransitRoutePlanOption();
		PlanNode from = PlanNode.withLocation(startLatLng);
		PlanNode to = PlanNode.withLocation(endLatLng);
		transitOption.from(from);
		transitOption.to(to);
		// Transit plans use the fixed city given here, wherever the two end points lie.
		transitOption.city("北京");
		// Plans the route with the walk-first transit policy.
		transitOption.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
		routePlanSearch.transitSearch(transitOption);	
	}
	/** 
	 * 步行搜索路径规划
	 */
	private void searchWalkingRoute(){
		if (myCurLocation== null || selectData == null) {
			Toast.makeText(this, "未找到相关信息", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng startLatLng = new LatLng(myCurLocation.getLatitude(),myCurLocation.getLongitude());
		LatLng endLatLng = new LatLng(Double.parseDouble(selectData.mLat),Double.parseDouble(selectData.mLon));
		endLatLng = Tools.correctGeopoint(endLatLng);
		WalkingRoutePlanOption walkOption =  new WalkingRoutePlanOption();
		PlanNode from = PlanNode.withLocation(startLatLng);
		PlanNode to = PlanNode.withLocation(endLatLng);
		walkOption.from(from);
		walkOption.to(to);
		routePlanSearch.walkingSearch(walkOption);	
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// popupLocationTextView is null until the selection popup has been built once, and then no
		// address is written.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if(popupLocationTextView!=null){
		String address = result.getAddress();
		popupLocationTextView.setText(address);
		}
			
	}
	/**
	 * MyLocationListerner
	 * 
	 * 用来实现 定位
	 * 监听类定位监听
	 * @see BDLocationListener
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {


		@Override
		public void onReceiveLocation(final BDLocation location) {

			// mMapView is nulled in onDestroy, so fixes arriving after that are dropped.
			if (location == null || mMapView == null)
				return;
			
			
		     // Each fix rebuilds the own-location popup at the new position, added hidden.
		     initPop(location.getLatitude(), location.getLongitude());
			
			 // Stored after initPop, so the popup's route button, used on a later click, reads
			 // this fix.
			 myCurLocation = location;
			 MyLocationData myLocationData = new MyLocationData.Builder()
			          .accuracy(location.getRadius())
			          // 此处设置开发者获取到的方向信息，顺时针0-360
			          .direction(location.getDirection())
			          .latitude(location.getLatitude())
			          .longitude(location.getLongitude()).build();
			 mBaiduMap.setMyLocationData(myLocationData);
			 // Re-set on each fix so the click handler captures the newest location.
			 mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener(){
				@Override
				public boolean onMyLocationClick() {
					if (myLocaPopView == null) {// 避免初始化 时弹出pop
						initPopParams(location.getLatitude(), location.getLongitude(),true);
					
					} else if (myLocaPopView.getVisibility() == View.VISIBLE) {
						// Toggles the popup between GONE and VISIBLE; returning true consumes the
						// click.
						myLocaPopView.setVisibility(View.GONE);
					} else 
					{
						myLocaPopView.setVisibility(View.VISIBLE);
					}

					return true;
				}});  
			 // Every fix pans the map to the user's position.
			 LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	/***
	 * 
	 * RoutePlanSearch 返回结果 路线规划 设置监听
	 * OnGetRoutePlanResultListener 监听
	 */
	class MyRoutePlanResultListener implements OnGetRoutePlanResultListener {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(CMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

				// 范围错误处理
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first route line is drawn.
				route = result.getRouteLines().get(0);
				if (routeOverlay != null) {
					// The earlier route overlay is removed, so only one route is ever on the map.
					routeOverlay.removeFromMap();// 如果之前绘制过overlay则移除
				}
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(
						mBaiduMap);
				routeOverlay = overlay; // 赋值给 overlay可以 结束后移除
				// The overlay takes marker clicks until addAllObj sets the object listener back.
				mBaiduMap.setOnMarkerClickListener(overlay);
				// 设置路经数据
				overlay.setData(result.getRouteLines().get(0));
				// 叠加到路径图层
				overlay.addToMap();
				// 放大到 路径 所显示的范围
				overlay.zoomToSpan();

			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(CMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 范围错误处理
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				route = result.getRouteLines().get(0);
				if (routeOverlay != null) {
					routeOverlay.removeFromMap();// 如果之前绘制过overlay则移除
				}
				TransitRouteOverlay overlay = new TransitRouteOverlay(
						mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				// 设置路经数据
				overlay.setData(result.getRouteLines().get(0));
				// 叠加到路径图层
				overlay.addToMap();
				// 放大到 路径 所显示的范围
				overlay.zoomToSpan();
			}

		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(CMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 范围错误处理
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				route = result.getRouteLines().get(0);
				if (routeOverlay != null) {
					routeOverlay.removeFromMap();// 如果之前绘制过overlay则移除
				}
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(
						mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				// 设置路经数据
				overlay.setData(result.getRouteLines().get(0));
				// 叠加到路径图层
				overlay.addToMap();
				// 放大到 路径 所显示的范围
				overlay.zoomToSpan();
			}

		}
	
	}
	private Dialog dialog;
	private View.OnClickListener chooseListener(){
		
		 return new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 if (dialog!=null) {
					dialog.dismiss();
				}
            	 // Start and end are computed before the switch, so every button, cancel included,
            	 // needs myCurLocation and the selection to be set.
            	 LatLng startLatLng = new LatLng(myCurLocation.getLatitude(),myCurLocation.getLongitude());
     			LatLng endLatLng = new LatLng(Double.parseDouble(selectData.mLat),Double.parseDouble(selectData.mLon));
     			endLatLng = Tools.correctGeopoint(endLatLng);
                 switch (v.getId()) {
                     case R.id.tv_baidu_navi:
                    	 try {
                    		 // The intent: URI carries origin and destination coordinates with
                    		 // driving mode; parsing can throw URISyntaxException, which is caught
                    		 // and only printed.
                    		 Intent intent = Intent.getIntent("intent://map/direction?" +
                    				                             "origin=latlng:"+startLatLng.latitude+","+startLatLng.longitude+"|name:我的位置"+ // 起点
                    				                             "&destination=latlng:"+endLatLng.latitude+","+endLatLng.longitude+"|name:车辆"+ // 终点
                    				                             "&mode=driving&"+ // 驾车方式
                    				                             "src=acme|fleetapp"+
                    				                             "#Intent;" +
                    				                             "scheme=bdapp;" +
                    				                             "package=com.baidu.BaiduMap;" +
                    				                             "end");
							// Starts the intent only when that package's data directory is found;
							// otherwise a toast tells the user the app is not installed.
							if (isInstallByread("com.baidu.BaiduMap")) {
								startActivity(intent);
							} else {
								Toast.makeText(CMapActivity.this, "没有安装百度地图客户端", Toast.LENGTH_LONG).show();
							}
                    	 
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} 
                   
                         break;
                     case R.id.tv_gaode_navi:
                    	//调用高德地图客户端实现导航功能 
                    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=appname&" +"poiname=destpoint&lat="+endLatLng.latitude+"&lon="+endLatLng.longitude+"&dev=1&style=0")); 
						// setPackage limits the intent to that one app; only the destination is
						// sent, so the app chooses the start point.
						intent.setPackage("com.autonavi.minimap"); 
						if (isInstallByread("com.autonavi.minimap")) {
							startActivity(intent);
						} else {
							Toast.makeText(CMapActivity.this, "没有安装高德地图客户端", Toast.LENGTH_LONG).show();
						}
                         break;
                     case R.id.tv_seek_target:
                    	 // Instead of leaving this screen, this draws a driving route here from
                    	 // the current fix to the object.
                    	 searchDrivingRoute();
                         break;
                         
                     case R.id.tv_cancel:
                    	 if (dialog!=null) {
    						dialog.dismiss();
    					}
                         break;
                 }
             }
         };
	}
	
	
	 /**
	  * Builds a full-width dialog whose four options all report to the given listener, which is
	  * expected to dismiss it.
	  */
	 public  Dialog createChooseDialog(Activity activity, String curLocal, android.view.View.OnClickListener listener) { 

         LayoutInflater layoutInflater = activity.getLayoutInflater(); 

         View view = layoutInflater.inflate(R.layout.dialog_choose_action, null); 

         TextView curLoc = (TextView) view.findViewById(R.id.tv_cur_loc);
         curLoc.setText(curLocal);
         
         view.findViewById(R.id.tv_baidu_navi).setOnClickListener(listener); 

         view.findViewById(R.id.tv_gaode_navi).setOnClickListener(listener); 

         view.findViewById(R.id.tv_seek_target).setOnClickListener(listener); 

         view.findViewById(R.id.tv_cancel).setOnClickListener(listener); 

         Dialog dialog = new Dialog(activity, R.style.CustomDialog); 
         
         dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)); 

         Window window = dialog.getWindow(); 

         window.setWindowAnimations(R.style.main_menu_animstyle); 

         WindowManager.LayoutParams wl = window.getAttributes(); 

         wl.x = 0; 

         // Offsets the window downward by the full display height, and the width is set to match
         // the screen.
         wl.y = activity.getWindowManager().getDefaultDisplay().getHeight(); 

         wl.width = WindowManager.LayoutParams.MATCH_PARENT; 

         wl.height = WindowManager.LayoutParams.WRAP_CONTENT; 

         dialog.onWindowAttributesChanged(wl); 

         dialog.setCanceledOnTouchOutside(true); 

         return dialog; 

 }

	
	 /**
     * 通过读取/data/data下的包名来判断
     * @param packaneName
     * @return
     */
    private boolean isInstallByread(String packaneName) {
        // Reports an app as installed when a directory named after its package exists under
        // /data/data.
        return new File("/data/data/" + packaneName).exists();
    }

}
