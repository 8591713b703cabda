/*
 * Fills a single popup view with a vehicle's name, status, time, speed, mileage and address, and
 * gives that same view to the Google map as the marker info window. The view is inflated once in
 * the constructor. render looks up its child views on first use and caches them. bindDataToView
 * writes the data, then starts a reverse geocoding task whose callback replaces the placeholder
 * address text. Because getInfoWindow returns a non-null view, the map draws it as the whole
 * window, and every marker shares it.
 */
package com.rennotec.google.mapview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rennotec.baidu.mapview.AutoScrollerTextView;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.tools.AddressGeocoderAsyncTask;
import com.rennotec.tools.GpsCorrect;

import java.util.Locale;

public class GoogleInfoAdapter implements GoogleMap.InfoWindowAdapter {
	
	LinearLayout mapviewLL,contionLL;//弹出窗口布局
	TextView ObjectNumberTextView = null;//车牌号码
	AutoScrollerTextView popupConditionTextView = null;//车状态
	TextView popupTimeTextView = null;      //更新时间        
	TextView popupSpeedTextView = null;    //当前车速
	TextView popupLocationTextView = null;//车位置
	TextView playNumberTextView = null;
	TextView popupMileTextView = null;//里程
	ImageView moreBtn = null;	
	View popupView;
	Geocoder geoCoder;
	Activity activity;
	@SuppressLint("InflateParams")
	public GoogleInfoAdapter(Activity activiy)
	{
		// Inflated with no parent, so it is not attached anywhere; this one instance is reused for
		// every window the map asks for.
		this.popupView = activiy.getLayoutInflater().inflate(R.layout.google_hostory_popup, null);
		geoCoder = new Geocoder(activiy, Locale.getDefault());
		this.activity  = activiy;
	}
	private class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.history_more_info_iv://更多
				break;
			}
		}	
	}
	ClickListener listener;
	
	AddressGeocoderAsyncTask addressGeocoderTask;
	/**
	 * Each lookup runs only while its field is still null, so later calls reuse the views found
	 * the first time. This holds because the view passed in is always the same popupView.
	 */
	private void render(View view)//渲染弹出窗口
	{
		if (ObjectNumberTextView == null) {
			ObjectNumberTextView = (TextView) view.findViewById(R.id.history_object_number);
		}
		if (mapviewLL == null) {
			mapviewLL = (LinearLayout) view.findViewById(R.id.history_popup_window);
		}
		if (popupConditionTextView == null) {
			popupConditionTextView = (AutoScrollerTextView) view.findViewById(R.id.history_popup_condition);
		}
		// Unlike the other children, this layout is looked up again on every call.
		contionLL = (LinearLayout) view.findViewById(R.id.history_condition_ll);
		if (popupTimeTextView == null) {
			popupTimeTextView = (TextView) view.findViewById(R.id.history_popup_time);
		}
		if (popupSpeedTextView == null) {
			popupSpeedTextView = (TextView) view.findViewById(R.id.history_popup_speed);
		}
		if (popupLocationTextView == null) {
			popupLocationTextView = (TextView) view.findViewById(R.id.history_popup_location);
		}
		if (popupMileTextView == null) {
			popupMileTextView = (TextView) view.findViewById(R.id.history_popup_mile);
		}
		if (playNumberTextView == null) {
			playNumberTextView = (TextView) view.findViewById(R.id.history_play_number);
		}
		
		if (moreBtn == null) {
			moreBtn = (ImageView) view.findViewById(R.id.history_more_info_iv);
		}
		// Hidden on every render, so this button never shows in the popup even though a listener
		// is attached.
		moreBtn.setVisibility(View.GONE);
		if (listener == null) {
			listener = new ClickListener();
		}
		moreBtn.setOnClickListener(listener);
	}
	/**
	 * Does nothing on null input. The text fields are set before the coordinates are parsed. If
	 * mLat or mLon is not a number, the texts stay filled, the location keeps the loading string,
	 * and no geocoding task starts.
	 */
	public void bindDataToView(ObjectData oD) {//给弹出窗口加控件信息
		if (oD != null) {
			render(popupView);
			try {
				ObjectNumberTextView.setText(oD.mObjectName);
				popupConditionTextView.setText(oD.mStatusDes);
				popupTimeTextView.setText(oD.mRcvTime);
				popupSpeedTextView.setText(oD.mSpeed + " km/h");
				popupMileTextView.setText(oD.mMileage + " km");
				popupLocationTextView.setText(R.string.load_address);
				Double Lat = Double.valueOf(oD.mLat);
				Double Lon = Double.valueOf(oD.mLon);
				LatLng latLng = new LatLng(Lat, Lon);
				// The raw coordinates go through GpsCorrect before geocoding, the same correction
				// the map activity applies to marker positions.
				latLng = GpsCorrect.transform(latLng);
				//逆地址解析任务
				addressGeocoderTask = new AddressGeocoderAsyncTask();
				addressGeocoderTask.setAddressListener(new AddressGeocoderAsyncTask.AddressImpl() {
					@Override
					public void addressArrail(String s) {
						popupLocationTextView.setText(s);
					}
				});
				addressGeocoderTask.execute(latLng);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public View getInfoContents(Marker marker) {
		render(popupView);
		return popupView;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		// Because this returns a non-null view, the map uses it as the complete window and does
		// not ask getInfoContents for content.
		render(popupView);
		return popupView;
	}
	
}
