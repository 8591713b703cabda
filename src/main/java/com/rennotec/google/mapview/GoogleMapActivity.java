/*
 * Shows the tracked vehicles as rotated markers on a Google map, with a horizontal strip of
 * vehicles, a popup for the selected one, and buttons for traffic, satellite view and jumping to
 * the vehicle. initViews picks the selected vehicle and the history object id according to the
 * login mode. It then wires a ConnectModule whose callback receives either fresh latest positions
 * or vehicle details. Fresh positions rebuild the markers and the strip and recenter the map on
 * the selection; vehicle details open an info popup. The status bar timer, running between
 * onResume and onPause, triggers the refreshes. The selection is held in selectData and in the
 * shared app fields objs and oD.
 */
package com.rennotec.google.mapview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennotec.baidu.mapview.ObjListAdapter;
import com.rennotec.baidu.mapview.StatusBar;
import com.rennotec.connect.ConnectModule;
import com.rennotec.interfaces.HistoryImpl;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.ObjectInfo;
import com.rennotec.mainview.ObjectInfoPopupWindow;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectListAdapter;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.tools.DrawableID;
import com.rennotec.tools.GpsCorrect;
import com.rennotec.tools.Tools;

import java.util.ArrayList;

public class GoogleMapActivity extends FragmentActivity implements
GoogleMap.OnMarkerClickListener,
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener,
LocationListener
{
	/**
	 * Location updates are requested with this request once the client connects in onConnected.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
	        .setInterval(5000)         // 5 seconds
	        .setFastestInterval(16)    // 16ms = 60fps
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private GoogleMap mMap;
	googleMapPopupWindows popupWindow;
	Button trafficBtn,satelliteBtn,mylocationBtn,objectBtn;
	boolean isTraffic = false;//地图是否显示路况
	boolean isSatellite = false;
	boolean isExit = false;
	MApplication app;
	Handler handler = new Handler();
	Context context;
	GridView objGridView;
	/**
	 * Posted 700 ms after the first back press in onKeyDown. Clearing isExit ends the window in
	 * which a second press exits the app.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};
	
	private StatusBar statusBar;//状态栏，带时间的自动刷新
	ObjListAdapter objListAdapter;
	LatestObjectData selectData;
	ConnectModule cModule;
	View mapView;
	UserBak userBak;
	LinearLayout gridLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_map_view);
		app = (MApplication) getApplication();
		context = this;
		userBak = new UserBak(this);
		initViews();
	}
	private void initViews() {
		popupWindow = new googleMapPopupWindows(this);
		 try {
			 Fragment mapFragment = getSupportFragmentManager() .findFragmentById(R.id.map);
			 mapView = mapFragment.getView();
		} catch (NullPointerException e) {
			// If no fragment has the map id, getView throws and the whole process exits here.
			System.exit(0);
			e.printStackTrace();
		}
		statusBar = (StatusBar) findViewById(R.id.status_bar);
		// A false result means the user is not logged in as the vehicle owner. In that case the
		// first entry of app.objs becomes the selection. The history id comes from
		// LatestObjParameters when only one object was returned; otherwise it is parsed from the
		// selection's id.
		if (!userBak.readIsCarLoginFile()) {//根据用户登录状态获取车的坐标选择行车数据
			selectData = (LatestObjectData) app.objs.get(0);
			if (app.isOneObj) {//多个车返回的一个车
				HistoryParameters.getInstance().objectID = LatestObjParameters.getInstance().objectID;
			} else {
				try {
					HistoryParameters.getInstance().objectID = Integer.valueOf(selectData.mObjectID);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			HistoryParameters.getInstance().objectID = LatestObjParameters.getInstance().objectID;
		}
		// The type of the first list element chooses the branch. For LatestObjectData outside
		// owner login, the list replaces app.objs and the selection is found again by name; the
		// last match wins. In owner login, the first element becomes the selection. Both paths
		// then refresh the strip and the markers and recenter with the popup.
		cModule = new ConnectModule(new ConnectModule.DataArraial() {
			public void onDataArrial(Object data) {
				if (data != null) {
					try {
						ArrayList<Object> lists = (ArrayList<Object>) data;
						if (lists.size() > 0) {
							Object nData = lists.get(0);
							if (nData != null) 
							{
								if (nData instanceof LatestObjectData) {
									System.out.println("返回了最新车辆数据");
									if (!userBak.readIsCarLoginFile()) {//重新刷新数据
										app.objs = lists;
										for (int i = 0; i < app.objs.size(); i++) {
											if (((LatestObjectData) app.objs.get(i)).mObjectName.equals(selectData.mObjectName)) {
												selectData = (LatestObjectData) app.objs.get(i);
												app.oD = selectData;
											}
										}
									} else {
										selectData = (LatestObjectData) nData;
										app.oD = selectData;
										app.objs = lists;
									}
									objListAdapter.allData = app.objs;
									objListAdapter.notifyDataSetChanged();
									addMarkerToMapView();
									Double Lat = Double.valueOf(selectData.mLat);
									Double Lon = Double.valueOf(selectData.mLon); 
									 LatLng latLng = new LatLng(Lat, Lon);
									 latLng = GpsCorrect.transform(latLng);
									moveToCenter(latLng);
									// The screen point is taken after moveToCenter, so the popup
									// is placed at the vehicle's position in the new camera view.
									Point p = mMap.getProjection().toScreenLocation(latLng);
									popupWindow.showPopupWindow(p, selectData);
								} else if (nData instanceof ObjectInfo) {//返回车辆信息 
									ObjectInfoPopupWindow objPopupWindow = new ObjectInfoPopupWindow(GoogleMapActivity.this);
									// A negative dip value turns into an upward offset. At a
									// density of 2, -200 dp gives -400 px, so the info popup opens
									// 400 px above the map view's lower edge.
									float y = Tools.dip2px(context, -200f);
									Log.i("OBJECTINFO", "--->" + nData.toString()+ y);
									objPopupWindow.showAsDropDown(mapView, 0, (int)y);
									objPopupWindow.bindDataToView((ObjectInfo) nData);
								}
							}
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			// Receives the result of cancelAlarm. On success the popup's cancel button is hidden,
			// so the same alarm cannot be cancelled again from it.
			public void isCancelSuc(boolean isCancelSuc) {
				if (isCancelSuc) {
					Toast.makeText(context, R.string.cancel_success, Toast.LENGTH_SHORT).show();
					popupWindow.cancelAlarmBtn.setVisibility(View.GONE);
				} else {
					Toast.makeText(context, R.string.not_success_cancel, Toast.LENGTH_SHORT).show();
				}
			}
			public void isCanRequest() {
				
			}
			public void dataArrialFail() {
				
			}
		},this);
		statusBar.setOnFreshListener(new StatusBar.ObjReFreshImpl() {
			
			@Override
			public void dataReFresh() {
				// Chooses the single-object or multi-object query to match how app.objs was first
				// loaded.
				if (app.isOneObj) {
					cModule.getLatestLocation();
				} else {
					cModule.getLatestLocationM();
				}
			}
		});
		setUpMapIfNeeded();
		// All buttons, the strip and the popup listeners are wired only when the map is available
		// at this point.
		if (mMap != null) {
			mMap.setOnMarkerClickListener(this);
			
			trafficBtn = (Button) findViewById(R.id.traffic_btn);
			satelliteBtn = (Button) findViewById(R.id.satellite_btn);
			mylocationBtn = (Button) findViewById(R.id.mylocation_btn);//跳到自己当前位置
			objectBtn = (Button) findViewById(R.id.object_btn);//跳到车坐标位置
			Button backBtn = (Button) findViewById(R.id.btn_title_left);
			if (userBak.readIsCarLoginFile()) {
				backBtn.setVisibility(View.GONE);
			}
			MListener listener = new MListener();
			trafficBtn.setOnClickListener(listener);
			satelliteBtn.setOnClickListener(listener);
			mylocationBtn.setOnClickListener(listener);
			objectBtn.setOnClickListener(listener);
			backBtn.setOnClickListener(listener);
			
			objGridView = (GridView) findViewById(R.id.obj_gridView);
			objListAdapter = new ObjListAdapter(context);
			objListAdapter.allData = app.objs;
			objGridView.setAdapter(objListAdapter);
			objListAdapter.notifyDataSetChanged();
			objGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						// The bounds check guards against clicks that arrive after app.objs has
						// been replaced by a shorter list or cleared.
						if (app.objs != null && position < app.objs.size()) {
							selectData = (LatestObjectData) app.objs.get(position);
							Double Lat = Double.valueOf(selectData.mLat);
							Double Lon = Double.valueOf(selectData.mLon); 
							LatLng latlon = new LatLng(Lat, Lon);
							latlon = GpsCorrect.transform(latlon);//坐标纠偏
							moveToCenter(latlon);
							Point p = mMap.getProjection().toScreenLocation(latlon);
							popupWindow.showPopupWindow(p, selectData);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			});
			//设置车辆列表布局
			gridLayout = (LinearLayout) findViewById(R.id.linearLayout_gridtableLayout);
			// The strip is one row with one column per vehicle, 70 dp each. For example, 3
			// vehicles at a density of 2 give 3 × 140 = 420 px of width and 3 columns.
			if (!userBak.readIsCarLoginFile()) {
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
						app.objs.size() * (int)Tools.dip2px(context, 70f),
						FrameLayout.LayoutParams.WRAP_CONTENT);
				gridLayout.setLayoutParams(p);
				objGridView.setNumColumns(app.objs.size());
			} else {
				gridLayout.setVisibility(View.GONE);
			}
			//设置popoupwindow点击监听	
			popupWindow.setOnImgClickListener(new ObjectListAdapter.ClickImpl() {//点击图片获取车辆信息
				@Override
				public void reFreshData() {
				}
				@Override
				public void delObj(String objID) {
					
				}
				@Override
				public void addObj(String objID) {
				}
				@Override
				public void Imageclick(int pos) 
				{
					// Owner login reuses the history id set in initViews. Otherwise the selection
					// must have a non-empty, numeric id, or nothing is requested. The answer comes
					// back through onDataArrial as an ObjectInfo.
					if (userBak.readIsCarLoginFile()) {//车主登录
						ObjectInfoParameters.getInstance().objectID = HistoryParameters.getInstance().objectID;
					} else {
						if (selectData.mObjectID.equals("")) {
							Toast.makeText(GoogleMapActivity.this, R.string.not_location, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							ObjectInfoParameters.getInstance().objectID = 
								Integer.valueOf(selectData.mObjectID);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							return;
						}
					}
					cModule.getObjectInfo();
				}
				@Override
				public void delAlarm(int pos) {
				}
			});
			popupWindow.setOnHistoryClickListener(new HistoryImpl() {
				@Override
				public void historyBtnClick() {
					// The history screen relies on the HistoryParameters objectID, which initViews
					// or onMarkerClick has already set.
					Intent intent = new Intent();
					intent.setClass(GoogleMapActivity.this, GoogleHistoryMapView.class);
					startActivity(intent);
				}
				public void cancelAlarmBtnClick() {
					try {
						// The result of the cancel arrives in isCancelSuc; a non-numeric id skips
						// the request.
						AlarmParameters.getInstance().objectID = Integer.valueOf(selectData.mObjectID);
						cModule.cancelAlarm();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
	class MListener implements android.view.View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_left://返回按钮
				finish();
				break;
			case R.id.traffic_btn:
				// Each press flips the flag and applies it to the map. The button shows
				// traffic_normal while traffic is on and traffic_pressed while it is off.
				isTraffic = !isTraffic;
				mMap.setTrafficEnabled(isTraffic);
				trafficBtn.setBackgroundResource(
						isTraffic?R.drawable.traffic_normal:R.drawable.traffic_pressed);
				break;
			case R.id.satellite_btn://卫星图
				// The map switches between the satellite and normal types; the button background
				// follows the same on/off mapping as the traffic button.
				isSatellite = !isSatellite;
				mMap.setMapType(isSatellite?GoogleMap.MAP_TYPE_SATELLITE:GoogleMap.MAP_TYPE_NORMAL);
				satelliteBtn.setBackgroundResource(
						isSatellite?R.drawable.satellite_normal:R.drawable.satellite_pressed);
				break;
			case R.id.object_btn:
				// Uses the non-short-circuit | operator, so both fields are trimmed. If either is
				// blank, or nothing is selected yet, nothing moves. A null field throws here. The
				// case then falls through to default, which only breaks.
				if (selectData != null && !(selectData.mLat.trim().equals("")|selectData.mLon.trim().equals(""))) {
					try {
						Double Lat = Double.valueOf(selectData.mLat);
						Double Lon = Double.valueOf(selectData.mLon); 
						LatLng latLng = new LatLng(Lat, Lon);
						latLng = GpsCorrect.transform(latLng);
						moveToCenter(latLng);
						Point p = mMap.getProjection().toScreenLocation(latLng);
						popupWindow.showPopupWindow(p, selectData);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true; 
		// Only the back key in owner login is intercepted. Two presses within 700 ms finish every
		// activity in app.activities and end the process; one press only shows a hint.
		if (keyCode == KeyEvent.KEYCODE_BACK && userBak.readIsCarLoginFile()) {
			if (isExit) {
				for (Activity actiivity : app.activities) {
					actiivity.finish();
				}
				System.exit(0);
			} else {
				Toast.makeText(GoogleMapActivity.this, R.string.click_once_again, Toast.LENGTH_SHORT).show();
				isExit = true;
				handler.postDelayed(runnable, 700);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Retried here because the map can still be null when onCreate runs; once it is set, this
		// does nothing.
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		statusBar.startTimer();
		// The client is created once and reconnected on each resume, because onPause disconnects
		// it.
		mLocationClient.connect();
	}
	private void setUpMapIfNeeded() 
	{
		if (mMap == null) 
		{
			// getMap can return null while Google Play services is unavailable. In that case
			// markers and settings wait for a later call.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				addMarkerToMapView();
				mMap.setMyLocationEnabled(false);
				setUpMap();
			}
		}
	}
	private void setUpMap() {
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setOnMarkerClickListener(this);
	}
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this, this);
		}
	}
	private void addMarkerToMapView() {//添加最新车辆
		System.out.println("添加了覆盖物");
		// Clearing first means each call leaves exactly one marker per vehicle whose coordinates
		// and direction parse as numbers. Entries that fail to parse are skipped.
		mMap.clear();
		if (app.objs != null) {
			for (int i = 0; i < app.objs.size(); i++) {
				try {
					LatestObjectData oD = (LatestObjectData) app.objs.get(i);
					Double Lat = Double.valueOf(oD.mLat);
					Double Lon = Double.valueOf(oD.mLon);
					Float angel = Float.valueOf(oD.mDirect);
					LatLng latLng = new LatLng(Lat, Lon);
					 latLng = GpsCorrect.transform(latLng);//坐标纠偏
					MarkerOptions marker = new MarkerOptions()
					.position(latLng).rotation(angel);
					// The title holds the object id; onMarkerClick uses it to find the matching
					// entry in app.objs.
					marker.title(oD.mObjectID);
					DrawableID draw = new DrawableID(this);
					draw.setData(oD);
					int drawID = draw.getDrawableByPicName();
					marker.icon(BitmapDescriptorFactory.fromBitmap(Tools.getBitMap(this, drawID, oD.mObjectName)));
					mMap.addMarker(marker);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (!userBak.readIsCarLoginFile()) {//非车主登录
			System.out.println("marker的标题" + marker.getTitle());
			for (int i = 0; i < app.objs.size(); i++) {
				LatestObjectData oD = (LatestObjectData) app.objs.get(i);
				if (oD.mObjectID.equals(marker.getTitle())) {
					if (oD.mObjectID.trim().equals("")) {
						return true;
					}
					try {
						HistoryParameters.getInstance().objectID = Integer.valueOf(oD.mObjectID);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					selectData = oD;
					app.oD = oD;
					LatLng latLng = marker.getPosition();
					moveToCenter(latLng);
					Point p = mMap.getProjection().toScreenLocation(latLng);
					popupWindow.showPopupWindow(p, oD);
				}
			}
			return true;
		} else {
			LatLng latLng = marker.getPosition();
			moveToCenter(latLng);
			Point p = mMap.getProjection().toScreenLocation(latLng);
			popupWindow.showPopupWindow(p, selectData);
		}
		return true;
	}
	private void moveToCenter(LatLng p) {//移到地图中心
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		b.include(p);
		// Always jumps without animation to zoom level 12, centred on the point.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 12));
	}
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}
	//连接GooglePlay成功
	@Override
	public void onConnected(Bundle bundle) {
		// Called only after connect() in onResume succeeds; the listener is this activity.
		mLocationClient.requestLocationUpdates(REQUEST, this);
	}
	//连接断开
	@Override
	public void onDisconnected() {
		
	}
	
	protected void onDestroy() {
		// The timer is stopped again because onDestroy does not depend on onPause having run.
		statusBar.destoryTimer();
		if (app.objs != null) {
			// Empties the shared list in place, so anything holding the same list, such as the
			// strip adapter, also sees it empty.
			app.objs.clear();
		}
		super.onDestroy();
	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
	@Override
	protected void onPause() {
		// The timer and the location updates stop on pause and are started again in onResume, so
		// no refresh runs while in the background.
		statusBar.destoryTimer();
		mLocationClient.removeLocationUpdates(this);
		mLocationClient.disconnect();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Created lazily in onResume, which always runs before onPause uses it.
	 */
	private LocationClient mLocationClient;
}
