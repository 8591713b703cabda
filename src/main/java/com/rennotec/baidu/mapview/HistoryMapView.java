/*
 * Shows one vehicle's history track on a Baidu map. The vehicle comes from the "selectedData"
 * intent extra when it has an object ID, otherwise from the application's oD, and is drawn as a
 * rotated car marker. The time selector bar fills HistoryParameters and asks the player bar to
 * fetch tracks. During playback the player bar calls back with each position, which moves the
 * marker, rebuilds the info-window pop and redraws the polyline. Reverse geocoding fills the pop's
 * address asynchronously through onGetReverseGeoCodeResult.
 */
package com.rennotec.baidu.mapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rennotec.hostorytrackers.HistoryTrackerData;
import com.rennotec.hostorytrackers.SelTimePopupWindow;
import com.rennotec.hostorytrackers.TimeTools;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.tools.DrawableID;
import com.rennotec.tools.Tools;
import com.rennotec.widget.CarPopView;

import java.util.ArrayList;
import java.util.List;

public class HistoryMapView  extends Activity implements SelTimePopupWindow.TimeArrail,OnGetGeoCoderResultListener{
	private MapView mMapView = null;

	StatusBar	bar;
	HistoryPlayerBar bottomMenu;

	private BaiduMap mBaiduMap;
	static final String TAG = "HistoryMapView";

	Context context;
	/**
	 * Becomes true when the user taps a marker and false when the pop's close button is used;
	 * initCarPop re-shows the pop on each playback step only while this is true, so an opened pop
	 * follows the car.
	 */
	private boolean isShowCarPop;
	OverlayOptions overlayOptions;
	private ArrayList<Object> objs;

	private Marker historyLine;
	MApplication app;
	TextView mapViewTitleTV;

	private DrawableID drawableID;
	private Marker carMarker;
	private BitmapDescriptor defaultCarIcon;
	private TimeSelectorBar timeSelBar;
	private PolylineOptions historyTrackerLine;
	boolean isFirstLoadHistory = true;
	private LatestObjectData mObjectData;
	private LatestObjectData ob;
	private GeoCoder mSearch;
	private CarPopView mCarPopView;
	private InfoWindow mInfoWindow;
	private Overlay overlay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs before
		// initViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app = (MApplication) getApplication();
		context = this;
		Intent data=getIntent();
		if(data.getExtras()!=null){
			
			mObjectData=(LatestObjectData) data.getExtras().get("selectedData");
		}
		// The geocoder is created before initViews because initCarPop, called from there,
		// immediately issues a reverse-geocode request on mSearch.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		initViews();
		initData();
		
	}

	void initViews() {
		setContentView(R.layout.history_mapview);
		drawableID = new DrawableID(this);
		mMapView = (MapView) findViewById(R.id.his_mapView);
		mBaiduMap = mMapView.getMap();
		// 设置地图缩放级别
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15);

		mBaiduMap.setMapStatus(mapStatusUpdate);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		if(mObjectData!=null&&!TextUtils.isEmpty(mObjectData.mObjectID)){
			ob=mObjectData;
		}else{
			ob=(LatestObjectData) app.oD;
		}
		objs = new ArrayList<Object>();

		// With no vehicle, or with an empty latitude or longitude, no marker is created; carMarker
		// then stays null, so playback neither adds markers nor draws the track line.
		if (ob != null) {
			if (!(ob.mLat.equals("")) && !(ob.mLon.equals(""))) {
				initCarPop(ob,false);

				LatLng geopoint = Tools.correctGeopoint(new LatLng(Double
						.parseDouble(ob.mLat), Double.parseDouble(ob.mLon)));
				MapStatusUpdate status = MapStatusUpdateFactory
						.newLatLng(geopoint);
				mBaiduMap.animateMapStatus(status);

				drawableID.setData(ob);
				// The direction is parsed as a double and truncated, e.g. "87.6" gives 87.
				Bitmap bitmap = Tools.rotateBitmap(drawableID
						.getDrawableByPicName(), (int) Double
						.parseDouble(ob.mDirect), context);

				defaultCarIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
				overlayOptions = new MarkerOptions().position(geopoint)
						.icon(defaultCarIcon).zIndex(9).draggable(false);
				carMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			}
		}
			// 标记点击事件处理
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				// 显示汽车信息
				public boolean onMarkerClick(Marker maker) {
					if (mInfoWindow != null) {
						mBaiduMap.showInfoWindow(mInfoWindow);
						isShowCarPop=true;
					}
					return true;
				}
			});


		objs.add(ob);

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			public void onMapLoaded() {
			}
		});
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图点击事件处理
			 */
			@Override
			public void onMapClick(LatLng latLng) {
			
			}

			/**
			 * 地图内 Poi 中心点击事件处理
			 * 
			 * @param mapPoiInfo
			 *            地图内 Poi 中心点信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi mapPoiInfo) {
				// A tapped map POI is named in a toast and the map recenters on it; returning true
				// consumes the tap.
				if (mapPoiInfo != null){
					String title=mapPoiInfo.getName();
					Toast.makeText(HistoryMapView.this, title, Toast.LENGTH_SHORT).show();
					MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(mapPoiInfo.getPosition());
					mBaiduMap.animateMapStatus(status);
				}
			    return true;
			}
		});
		
		bottomMenu = (HistoryPlayerBar) findViewById(R.id.bottomMenu);
		bottomMenu.setVisibility(View.GONE);
		bottomMenu.setOnPlayerListener(new HistoryPlayerBar.PlayerImpl() {

			@Override
			public void showPlayer() {
				bottomMenu.setVisibility(View.VISIBLE);
			}

			@Override
			public void playing(ArrayList<HistoryTrackerData> mhistoryTrackers,
					int pos) {
				// A NullPointerException anywhere in this step is caught and logged, so one bad
				// step does not end playback on the UI.
				try{
					
				
				// The old marker is removed before adding the one for position pos, so only one
				// car marker is on the map at a time.
				if (carMarker != null) {
					carMarker.remove();
					addCarMark(mhistoryTrackers.get(pos));
				}
				
				System.out.println("playing"+mhistoryTrackers.get(pos).mLat);
				initCarPop(mhistoryTrackers.get(pos),true);
				addHistoryTrackerLine();
				}catch(NullPointerException e){
					e.printStackTrace();
					Log.i("空指针异常", "-->");
				}
			}
		});

		timeSelBar = (TimeSelectorBar) findViewById(R.id.time_sel_bar);
		timeSelBar.setOnTimeSelectorListener(new TimeSelectorBar.TimeSelBarImpl() {

			@Override
			public void find() {
				// Stops any running playback and clears the loaded track before the new query is
				// sent.
				bottomMenu.Destory();
				HistoryParameters.getInstance().startTime = HistoryParameters
						.getInstance().startTime;
				HistoryParameters.getInstance().endTime = HistoryParameters
						.getInstance().endTime;
				// The object ID is parsed with Integer.valueOf, so a non-numeric mObjectID throws
				// NumberFormatException here.
				if (ob != null && !(TextUtils.isEmpty(ob.mObjectID))) {
					HistoryParameters.getInstance().objectID = Integer
							.valueOf(ob.mObjectID);
				}

				if (bottomMenu != null) {
					// The request is asynchronous; tracks arrive in the player bar's data
					// callback, which then shows the player.
					bottomMenu.requestHistoryData();
				}
			}

			@Override
			public void endTime(String time) {
				TimeTools.getInstance().setTime(time);
				SelTimePopupWindow mpopupWindow = new SelTimePopupWindow(
						HistoryMapView.this, HistoryMapView.this);
				mpopupWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 100, 0);
			}

			@Override
			public void beginTime(String time) {
				TimeTools.getInstance().setTime(time);
				SelTimePopupWindow mpopupWindow = new SelTimePopupWindow(
						HistoryMapView.this, HistoryMapView.this);
				mpopupWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 100, 0);
			}
		});
		mapViewTitleTV=(TextView) findViewById(R.id.map_title_tv);
		mapViewTitleTV.setText(R.string.history_path);
		bar = (StatusBar) findViewById(R.id.status_bar);

		bar.setVisibility(View.GONE);
		
		Button backBtn=(Button) findViewById(R.id.btn_title_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		
		
	}

	@Override
	public void OnTimeArrail(String time) {
		timeSelBar.bindDataToView(time);
	}

	/**
	 * The position is moved 0.0019 degrees south before correction, e.g. latitude 30.5 becomes
	 * 30.4981, and the map recenters on that point; initCarPop applies the same shift when isBack
	 * is true so the pop sits on this marker.
	 */
	void addCarMark(ObjectData ob) {
		LatLng geopoint = Tools.correctGeopoint(new LatLng(Double
				.parseDouble(ob.mLat) - 0.0019, Double.parseDouble(ob.mLon)));

		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(geopoint);
		mBaiduMap.animateMapStatus(status);

		// ////////////绑定数据///////////////////////
		drawableID.setData(ob);
		Bitmap bitmap = Tools.rotateBitmap(drawableID.getDrawableByPicName(),

		(int) Double.parseDouble(ob.mDirect), context);

		defaultCarIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
		overlayOptions = new MarkerOptions().position(geopoint)
				.icon(defaultCarIcon).zIndex(9).draggable(false);
		carMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
	}

	/**
	 * isBack is true for playback steps, which use the shifted position addCarMark uses, and false
	 * for the initial vehicle position.
	 */
	private void initCarPop(ObjectData od,boolean isBack) {
		if(mInfoWindow!=null){
			mBaiduMap.hideInfoWindow();
		}
		//获取初始点
		LatLng popLatlng;
		if(isBack){
			 popLatlng = Tools.correctGeopoint(new LatLng(Double
					.parseDouble(od.mLat)-0.0019, Double.parseDouble(od.mLon)));
		}else{
			
			 popLatlng = Tools.correctGeopoint(new LatLng(Double.parseDouble(od.mLat),  
					Double.parseDouble(od.mLon)));
		}
		if (mCarPopView == null) {
			mCarPopView = new CarPopView(getApplicationContext());
		}
		// 反地理坐标获取地址
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(popLatlng));
		mCarPopView.setCarPopData(od, new CarPopView.OnClose() {

			@Override
			public void onCloseBtnClicked() {
				mBaiduMap.hideInfoWindow();
				isShowCarPop = false;
				
			}
		});

		/* 初始化气泡布局和定位点 */
		mInfoWindow = new InfoWindow(mCarPopView, popLatlng, -47);
		if(isShowCarPop){
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// A null result or any error code gives a "no result found" toast and leaves the pop's
		// address unchanged.
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mCarPopView != null) {
			mCarPopView.setLocationData(reverseGeoCodeResult.getAddress());

		}
	}

	private void initData() {
	}

	@Override
	protected void onPause() {
		// The Baidu MapView needs the activity's pause, resume and destroy events forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Stops the shared history player so it does not keep calling back into this destroyed
		// activity.
		bottomMenu.Destory();
	
		super.onDestroy();
		if (defaultCarIcon != null) {
			defaultCarIcon.recycle();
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
	 * Returns early without a car marker or with no tracks loaded. Otherwise it rebuilds a 5-pixel
	 * blue polyline through every corrected track point on each playback step and removes the
	 * previous line first, so only one line is shown.
	 */
	private void addHistoryTrackerLine() {
		if(null==carMarker||bottomMenu.historyTrackers==null||bottomMenu.historyTrackers.size()==0){
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		LatLng temp = null;
		for (HistoryTrackerData data : bottomMenu.historyTrackers) {
			temp =Tools.correctGeopoint(new LatLng(Double.parseDouble(data.mLat), Double
					.parseDouble(data.mLon))) ;
			points.add(temp);
		}
		OverlayOptions line = new PolylineOptions().width(5)
				.color(Color.BLUE).points(points);
		if(overlay!=null){
			overlay.remove();
		}
		 overlay = (Overlay) mBaiduMap.addOverlay(line);
		 isFirstLoadHistory=false;
	}
	

	@Override
	public void onGetGeoCodeResult(GeoCodeResult bGeoCodeResult) {
		
	}
}
