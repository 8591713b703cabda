/*
 * Shows an object's history track on a Google map. In onCreate the map is fetched first and a
 * marker for the application's current object is drawn, and only then are the views and listeners
 * set up. The time selector bar opens a SelTimePopupWindow to pick start and end times; the popup
 * reports the chosen time back through OnTimeArrail, and find() resets the player bar and asks it
 * for history data. While it plays, the bar calls playing with the point list and an index, which
 * clears the map, draws a marker at that point, and redraws the red path from the first point
 * through that index. isFirst is shared so the camera zooms only when the first marker is placed.
 */
package com.rennotec.google.mapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rennotec.baidu.mapview.HistoryPlayerBar;
import com.rennotec.baidu.mapview.StatusBar;
import com.rennotec.baidu.mapview.TimeSelectorBar;
import com.rennotec.hostorytrackers.HistoryTrackerData;
import com.rennotec.hostorytrackers.SelTimePopupWindow;
import com.rennotec.hostorytrackers.TimeTools;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.tools.DrawableID;
import com.rennotec.tools.GpsCorrect;
import com.rennotec.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class GoogleHistoryMapView extends FragmentActivity implements SelTimePopupWindow.TimeArrail {
	/**
	 * Null until setUpMapIfNeeded succeeds, and set back to null in onDestroy.
	 */
	private GoogleMap mMap;
	View mapView;
	ArrayList<HistoryTrackerData> historyTrackers = new ArrayList<HistoryTrackerData>();
	HistoryPlayerBar bottomMenu;
	Context context;
	StatusBar bar;
	TimeSelectorBar timeSelBar;
	MApplication app;
	/**
	 * Starts true so the first marker zooms the camera; addMarkerToMapView sets it to false after
	 * every call that reaches that point.
	 */
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_google_history_mapview);
		context = this;
		app = (MApplication) context.getApplicationContext();
		// Runs before initViews, so the first marker is drawn before the player and time bars
		// exist.
		setUpMapIfNeeded();
		initViews();
	}
	
	private void initViews() {
		// The fragment's view serves as the anchor for the time popups.
		mapView = getSupportFragmentManager().findFragmentById(R.id.google_history_map).getView();
		bottomMenu = (HistoryPlayerBar) findViewById(R.id.bottomMenu);
		// The player bar and status bar start hidden; showPlayer makes the player visible.
		bottomMenu.setVisibility(View.GONE);
		TextView Maptv = (TextView) findViewById(R.id.map_title_tv);
		Maptv.setText(R.string.history_path);
		bar = (StatusBar) findViewById(R.id.status_bar);
		bar.setVisibility(View.GONE);
		Button backBtn = (Button) findViewById(R.id.btn_title_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoogleHistoryMapView.this.finish();
			}
		});
		bottomMenu.setOnPlayerListener(new HistoryPlayerBar.PlayerImpl() {//历史定位监听器
			
			@Override
			public void playing(ArrayList<HistoryTrackerData> mhistoryTrackers,int pos) {
				try {
				if(mhistoryTrackers!=null&&mhistoryTrackers.size()!=0){
					HistoryTrackerData oD = mhistoryTrackers.get(pos);
					// At index 0 nothing is drawn, so the map keeps what was there before.
					if (pos!=0) {
						// The marker must be drawn before the path, because addMarkerToMapView
						// clears the map and would erase a path drawn earlier.
						addMarkerToMapView(oD);
						// subList's end index is exclusive, so pos + 1 includes the current point;
						// for example, pos = 3 gives indices 0 to 3, which is four points.
						List<HistoryTrackerData> nhistoryTrackers = mhistoryTrackers.subList(0, pos+1);
						addHistoryPath(nhistoryTrackers);
					}
				}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void showPlayer() {
				if(bottomMenu!=null){
				bottomMenu.setVisibility(View.VISIBLE);
				}
			}
		});
		timeSelBar = (TimeSelectorBar) findViewById(R.id.time_sel_bar);
		timeSelBar.setOnTimeSelectorListener(new TimeSelectorBar.TimeSelBarImpl() {

			@Override
			public void beginTime(String time) {
				// The bar's current time is stored in the TimeTools singleton before the popup is
				// created.
				TimeTools.getInstance().setTime(time);
				SelTimePopupWindow mpopupWindow = new SelTimePopupWindow(GoogleHistoryMapView.this, GoogleHistoryMapView.this);
				// The popup is placed at the bottom center of the map view, shifted 100 pixels
				// along x.
				mpopupWindow.showAtLocation(mapView, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 100, 0);
			}

			@Override
			public void endTime(String time) {
				TimeTools.getInstance().setTime(time);
				SelTimePopupWindow mpopupWindow = new SelTimePopupWindow(GoogleHistoryMapView.this, GoogleHistoryMapView.this);
				mpopupWindow.showAtLocation(mapView, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 100, 0);			
				
			}

			@Override
			public void find() {
				bottomMenu.Destory();
				HistoryParameters.getInstance().startTime = HistoryParameters.getInstance().startTime;
				HistoryParameters.getInstance().endTime = HistoryParameters.getInstance().endTime;
				if(bottomMenu!=null){
					bottomMenu.requestHistoryData();
				}
			}
		});
	}


	private void addHistoryPath(List<HistoryTrackerData> nhistoryTrackers) {
		try {
			PolylineOptions polyLine = new PolylineOptions();
			LatLng latLng = null;
			// Any point whose latitude or longitude does not parse ends the method before
			// addPolyline, so no path is drawn for that call.
			for (int i = 0; i < nhistoryTrackers.size(); i++) {
				HistoryTrackerData oD = nhistoryTrackers.get(i);
				Double Lat = null, Lon = null;
				try {
					Lat = Double.valueOf(oD.mLat);
					Lon = Double.valueOf(oD.mLon);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				latLng = new LatLng(Lat, Lon);
				// The same GpsCorrect transform is applied to the path points and the marker, so
				// the two line up.
				latLng = GpsCorrect.transform(latLng);
				polyLine.add(latLng);
			}
			// 判断是否在视野范围内
			if (!Tools.isInGoogleMapView(mMap, latLng, this)) {
				mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			}

			Log.i("播放", "历史轨迹次数");
			// A 5-pixel red geodesic line joins the points in list order.
			polyLine.width(5f);
			polyLine.color(Color.RED);
			polyLine.geodesic(true);
			mMap.addPolyline(polyLine);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
		
	private void addMarkerToMapView(ObjectData oD) {
			try {
				// Clearing removes the earlier marker and the path, so each call starts from an
				// empty map.
				mMap.clear();
			Double Lat = Double.valueOf(oD.mLat);
			Double Lon = Double.valueOf(oD.mLon);
			// The direction field becomes the marker's rotation in degrees.
			Float angel = Float.valueOf(oD.mDirect);
			LatLng latLng = new LatLng(Lat, Lon);
			latLng = GpsCorrect.transform(latLng);
			MarkerOptions marker = new MarkerOptions().position(latLng).rotation(angel);
			marker.title(oD.mObjectID);
			DrawableID draw = new DrawableID(this);
			draw.setData(oD);
			// DrawableID picks the icon resource from the object's data, and Tools.getBitMap
			// combines it with the object's name.
			int drawID = draw.getDrawableByPicName();
			marker.icon(BitmapDescriptorFactory.fromBitmap(Tools.getBitMap(this, drawID, oD.mObjectName)));
			marker.anchor(1f, 3f);
			mMap.addMarker(marker);
				// A new info window adapter is bound to this object's data on each call, so the
				// info window always shows the latest point.
				GoogleInfoAdapter adapter=new GoogleInfoAdapter(this);
				adapter.bindDataToView(oD);
				mMap.setInfoWindowAdapter(adapter);
				//初次定位时移动视角
				if (isFirst == true) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
					}
				isFirst = false;
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.i("空指针异常", "--->");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
	private void setUpMapIfNeeded() {
		if(mMap==null){
			// getMap can return null, for example when Play services are not ready; then setUpMap
			// is skipped and mMap stays null.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_history_map)).getMap();
			if (mMap != null) {
				setUpMap();
				mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng latLng) {

					}
				});
			}
		}
	}

	private void setUpMap() {
		
		// The initial marker comes from the object stored on the application.
		addMarkerToMapView(app.oD);
		mMap.getUiSettings().setZoomControlsEnabled(false);
	}

	@Override
	public void OnTimeArrail(String time) {
		timeSelBar.bindDataToView(time);
	}
	
	@Override
	protected void onDestroy() {
		// The list, map and bars are released here; bottomMenu.Destory() runs before its reference
		// is set to null.
		if(historyTrackers!=null){
		historyTrackers.clear();
		historyTrackers=null;
		}
		mMap = null;
		bottomMenu.Destory();
		bottomMenu = null;
	    timeSelBar = null;
		super.onDestroy();

	}
}
