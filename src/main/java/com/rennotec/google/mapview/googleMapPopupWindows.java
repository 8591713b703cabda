/*
 * Shows a popup over the map with one tracked object's latest data (name, status, time, speed,
 * mileage) and an address that arrives later from a geocoding task. The constructor inflates the
 * layout, sizes and styles the window, then looks up the views once. showPopupWindow puts the
 * window on screen if it is not already showing, then fills it through bindDataToView. All three
 * buttons share one ClickListener, which hands each click to the callbacks set by
 * setOnImgClickListener and setOnHistoryClickListener; a click does nothing while its callback is
 * unset.
 */
package com.rennotec.google.mapview;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.rennotec.baidu.mapview.AutoScrollerTextView;
import com.rennotec.baidu.mapview.ObjsAdapter;
import com.rennotec.interfaces.HistoryImpl;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectListAdapter;
import com.rennotec.tools.AddressGeocoderAsyncTask;
import com.rennotec.tools.GpsCorrect;
import com.rennotec.tools.Tools;

public class googleMapPopupWindows extends PopupWindow {
	//object信息
	TextView ObjectNumberTextView = null;
	AutoScrollerTextView popupConditionTextView = null;
	TextView popupTimeTextView = null;
	TextView popupSpeedTextView = null;
	TextView playNumberTextView = null;
	TextView popupLocationTextView;
	TextView popupMileTextView = null;
	LinearLayout contionLL;
	//更多按钮
	public ImageView moreBtn = null;
	ClickListener listener;
	
	//取消报警按钮
	public  ImageView cancelAlarmBtn = null; 
	//历史轨迹回放
	TextView historyBtn;
	
	View view;
	View parent;
	UserBak userBak;
	ObjsAdapter adapter;
	//根据经纬度获取地址
	AddressGeocoderAsyncTask addressGeocoderTask;
	
	Activity activity;
	
	 ObjectListAdapter.ClickImpl clickImpl;
	 HistoryImpl historyImpl;
	/**
	 * The popup is anchored later to the activity's decor view, so the activity's window must be
	 * usable when showPopupWindow runs.
	 */
	public googleMapPopupWindows(Activity activity){
		super(activity);
		this.activity = activity;
		 userBak = new UserBak(activity);
		
		 view = activity.getLayoutInflater().inflate(R.layout.google_popup,null);
	     parent =activity.getWindow().getDecorView();
	     this.setContentView(view);
	   
	     // Dividing before multiplying rounds the width down to a multiple of 5: a 1080 px screen
	     // gives 1080/6 = 180, times 5 = 900; a 1081 px screen also gives 900.
	     this.setWidth((Tools.getScreenWidth(activity)/6) * 5);
	     this.setHeight(LayoutParams.WRAP_CONTENT);
	     this.setFocusable(true);
	     this.setAnimationStyle(R.style.popupAnimation);
	     Drawable dw = activity.getResources().getDrawable(R.drawable.icons_txtbg);
	     this.setBackgroundDrawable(dw);
	     this.update();
	     
	     initViews();
	}
	public void setOnImgClickListener(ObjectListAdapter.ClickImpl clickImpl){
		 this.clickImpl = clickImpl;
	}
	/**
	 * Each view field is looked up only while it is still null, so a second call keeps the views
	 * already found; contionLL is looked up every time, and all three buttons get the same
	 * listener again.
	 */
	private void initViews(){
		if(ObjectNumberTextView == null){
			 ObjectNumberTextView = (TextView) view.findViewById(R.id.object_number);
		}
		if(popupConditionTextView == null){
			 popupConditionTextView = (AutoScrollerTextView) view.findViewById(R.id.popup_condition);
		}
		contionLL = (LinearLayout) view.findViewById(R.id.condition_ll);
		
		if(popupTimeTextView==null){
			 popupTimeTextView = (TextView)view.findViewById(R.id.popup_time);
		}
		if(popupSpeedTextView==null){
		 popupSpeedTextView = (TextView)view.findViewById(R.id.popup_speed);
		}
		if(popupLocationTextView == null){
			 popupLocationTextView =(TextView) view.findViewById(R.id.popup_location);
		}
		if(popupMileTextView==null){
			  popupMileTextView = (TextView) view.findViewById(R.id.popup_mile);
		}
		
		if(playNumberTextView ==null){
			  playNumberTextView = (TextView) view.findViewById(R.id.play_number);
		}
		if(moreBtn ==null){
			moreBtn = (ImageView) view.findViewById(R.id.more_info_iv);
		}
		if(historyBtn ==null){
			 historyBtn = (TextView)view.findViewById(R.id.history_btn);
			 historyBtn.setText(R.string.history_path);
			 // Setting the flag on the text's Paint draws the label underlined.
			 historyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		if(cancelAlarmBtn ==null){
			 cancelAlarmBtn = (ImageView) view.findViewById(R.id.cancel_alarm_btn);
		}
		if(listener == null){
			listener = new ClickListener();
		}
		moreBtn.setOnClickListener(listener);
		historyBtn.setOnClickListener(listener);
		cancelAlarmBtn.setOnClickListener(listener);
		
	} 
	public void setOnHistoryClickListener(HistoryImpl historyImpl){
		this.historyImpl = historyImpl;
	}
	/**
	 * If the window is already showing, it is not moved and only its contents are rebound. The
	 * negative y offset lifts the window above the screen centre: on a 1920 px tall screen,
	 * 1920/100 = 19, so the car-login case moves it up 19*16 = 304 px and the other case 19*15 =
	 * 285 px.
	 */
	public void showPopupWindow(Point p,LatestObjectData oD){
		System.out.println("点的坐标x:"+p.x+"点的坐标y:"+p.y);
		if(!isShowing()){  
			if(userBak.readIsCarLoginFile()){
				//从汽车列表           再往高度显示一个空间
				showAtLocation(parent, Gravity.CENTER, 0,-Tools.getScreenHight(activity)/100 * 16);
			}else{
			    //从物流列表
				showAtLocation(parent, Gravity.CENTER, 0,-Tools.getScreenHight(activity)/100 * 15);
			}  
        } 
		bindDataToView(oD);
		
	}

	/**
	 * A null oD leaves the window showing its previous contents. The location field shows a
	 * loading text until the geocoder answers. If parsing the coordinates throws, the text fields
	 * set before the failure keep their new values, and the alarm button and address lookup are
	 * not updated.
	 */
	private void bindDataToView(LatestObjectData oD){
		if(oD!=null){
			  try {
				  ObjectNumberTextView.setText(oD.mObjectName);
				  popupConditionTextView.setText(oD.mStatusDes);
				  popupTimeTextView.setText(oD.mRcvTime);
				  popupSpeedTextView.setText(oD.mSpeed+ " km/h");
				  popupMileTextView.setText(oD.mMileage + " km");
				  popupLocationTextView.setText(R.string.load_address);
				  
					Double Lat = Double.valueOf(oD.mLat);
					Double Lon = Double.valueOf(oD.mLon);
				    LatLng latLng = new LatLng(Lat, Lon);
				
		      	    // The coordinate is converted by GpsCorrect before it goes to the geocoder, so
		      	    // the address is looked up from the corrected point.
		      	    latLng=	GpsCorrect.transform(latLng);
		 
				   // The object counts as alarming when AlarmType is non-empty or misAlarm,
				   // trimmed, is "1"; for example AlarmType "" with misAlarm " 1 " shows the
				   // cancel button. The non-short-circuit | evaluates both sides, so a null in
				   // either field throws the NullPointerException caught below.
				   boolean isAlarming = !oD.AlarmType.equals("")| oD.misAlarm.trim().equals("1");
					if(isAlarming){
						cancelAlarmBtn.setVisibility(View.VISIBLE);
					}else{
						cancelAlarmBtn.setVisibility(View.GONE);
					}
					// A new task is made for every bind; its listener replaces the loading text
					// with the address it returns.
					addressGeocoderTask = new AddressGeocoderAsyncTask();
					addressGeocoderTask.setAddressListener(new AddressGeocoderAsyncTask.AddressImpl(){
						@Override
						public void addressArrail(String address) {
							popupLocationTextView.setText(address);
						}
					});
					addressGeocoderTask.execute(latLng);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
		}
	}
	
	   /**
	    * Dispatches by view id. The more-info button always passes index 0 to Imageclick, and both
	    * the history and cancel-alarm buttons go to the same HistoryImpl.
	    */
	   private class ClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.more_info_iv://更多信息按钮
					if(clickImpl!=null){
						clickImpl.Imageclick(0);
					}
					break;
				case R.id.history_btn://历史轨迹按钮
					Log.i("历史轨迹按钮点击了","--->");
					if(historyImpl!=null){
						historyImpl.historyBtnClick();
					}
					break;
				case R.id.cancel_alarm_btn://解除报警按钮
					if(historyImpl!=null){
						historyImpl.cancelAlarmBtnClick();
					}
					break;
				}
			}
		}
}
