/*
 * A bar with start and end time buttons and a search button for querying history between two
 * times. Tapping a time button records which one was tapped and hands its current text to
 * TimeTools and to the TimeSelBarImpl callback. A later bindDataToView call writes the chosen time
 * back into that same button. The search button copies both button texts into the shared
 * HistoryParameters instance before calling find, so the callback reads the times from there. A
 * listener must be set through setOnTimeSelectorListener before any tap.
 */
package com.rennotec.baidu.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennotec.hostorytrackers.TimeTools;
import com.rennotec.lvdf.R;
import com.rennotec.parameter.HistoryParameters;

/**
 *@class 名称:开始结束时间,查询按钮
 *
 */
@SuppressLint("NewApi")
public class TimeSelectorBar extends LinearLayout {
	public interface TimeSelBarImpl{
		public  void beginTime(String startTime);
		public  void endTime(String endTime);
		public void find();
	}
	Button startTimeBtn;
	Button endTimeBtn;
	ImageView searchHistoryBtn;
	Context context;
	View view;
	TimeSelBarImpl timeSelImpl;
	/**
	 * Defaults to true, so bindDataToView before any tap updates the start button.
	 */
	boolean isClickStart=true;
public TimeSelectorBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public TimeSelectorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.time_selector_bar,
				null);
		this.addView(view);
		startTimeBtn = (Button) view.findViewById(R.id.start_time_btn);
		endTimeBtn = (Button) view.findViewById(R.id.end_time_btn);
		searchHistoryBtn = (ImageView) view.findViewById(R.id.search_history_btn);
		MListener listener=new MListener();
		startTimeBtn.setOnClickListener(listener);
		endTimeBtn.setOnClickListener(listener);
		searchHistoryBtn.setOnClickListener(listener);
		// The end button defaults to the current time and the start button to getNowStartTime(3);
		// each getter runs twice, once for the null check and once for the value, and a null
		// leaves the layout text in place.
		if (TimeTools.getInstance().getNowTime() != null) {
			String nowTime = TimeTools.getInstance().getNowTime();
			endTimeBtn.setText(nowTime);
		}
		if (TimeTools.getInstance().getNowStartTime(3) != null) {
			String nowTime = TimeTools.getInstance().getNowStartTime(3);
			startTimeBtn.setText(nowTime);
		}
	}
	
	/**
	 *@function 传递数据给views
	 */
	public void bindDataToView(String time){
		// A null time is ignored and neither button changes.
		if(time!=null){
			if(isClickStart){
				if(startTimeBtn==null)
				{
					// Falls back to a fresh lookup; this searches the inflated child added in
					// initViews.
					startTimeBtn = (Button) findViewById(R.id.start_time_btn);
				}
				startTimeBtn.setText(time);
			}else{
				if( endTimeBtn==null){
					endTimeBtn = (Button) findViewById(R.id.end_time_btn);	
				}
				endTimeBtn.setText(time);
			}
		}
	}
	

	/* onclickListener */
	class MListener implements android.view.View.OnClickListener {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_time_btn:
				// Remembers that the start button was tapped, so the next bindDataToView writes to
				// it.
				isClickStart=true;
				TimeTools.getInstance().setTime(startTimeBtn.getText().toString());
				timeSelImpl.beginTime(startTimeBtn.getText().toString());
				
				break;
			case R.id.end_time_btn:
				isClickStart=false;
				// Passes the button's current text on; the picker on the other side of the
				// callback starts from it.
				TimeTools.getInstance().setTime(endTimeBtn.getText().toString());
				timeSelImpl.endTime(endTimeBtn.getText().toString());
				break;
			case R.id.search_history_btn:
				// Both texts are written to the shared HistoryParameters before find runs, so the
				// callback must read them from there.
				HistoryParameters.getInstance().startTime=startTimeBtn.getText().toString();
				HistoryParameters.getInstance().endTime=endTimeBtn.getText().toString();
			timeSelImpl.find();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Must be called before any button tap, since onClick calls timeSelImpl without a null check.
	 */
	public void setOnTimeSelectorListener(TimeSelBarImpl timeSelImpl){
		this.timeSelImpl=	timeSelImpl;
	}
	
}
