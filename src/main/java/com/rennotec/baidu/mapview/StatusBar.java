/*
 * A countdown bar that shows the seconds left until the next refresh and calls
 * ObjReFreshImpl.dataReFresh when the count runs out. It then restarts the count from the stored
 * interval. The tick runs on CMapActivity.handler once a second from startTimer until
 * destoryTimer, and a listener must be set before the first tick. Tapping the refresh-time area
 * opens RefreshTimeSelPopupWindow, which reports a new interval back through valueArrail.
 */
package com.rennotec.baidu.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.lvdf.R;

/**
 *@class 名称:状态条(刷新间隔,刷新按钮)
 *
 */
@SuppressLint("NewApi")
public class StatusBar extends LinearLayout implements RefreshTimeSelPopupWindow.ReFreshIpml{
	public  interface ObjReFreshImpl{
		public void dataReFresh();
	}
     ObjReFreshImpl objFreshImpl;
	RelativeLayout rl_refresh_time;
	ImageButton refreshIV;
	TextView refreshTimeTV;
	View view;
	Context context;
	/**
	 * Starts at 30 but is overwritten in initViews by the value RefreshBak reads.
	 */
	private int reFreshTime=30;
/**
 * Seconds remaining; starting at 0 makes the first tick refresh at once and load the interval.
 */
int countAll=0;
	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();

	}

	public StatusBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void setOnFreshListener(ObjReFreshImpl objFreshImpl){
		this.objFreshImpl=objFreshImpl;
	}
	void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.status_bar, null);
		this.addView(view);//就这句话显示了status
		refreshTimeTV = (TextView) view.findViewById(R.id.top_bar_refreshtime_tv);
		rl_refresh_time=(RelativeLayout)view.findViewById(R.id.rl_refresh_time);
		refreshIV = (ImageButton) view.findViewById(R.id.top_bar_refresh_iv);
		rl_refresh_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				RefreshTimeSelPopupWindow refreshPopupWindow = new RefreshTimeSelPopupWindow(context, StatusBar.this);
				// Opens the interval picker 300 px below the refresh button, with this bar as its
				// callback.
				refreshPopupWindow.showAsDropDown(refreshIV, 0, 300);
				
			}
		});	
		 reFreshTime=(new RefreshBak(context)).readRefreshCount();
	}
	
	/**
	 *@function 将时间绑定到视图上
	 */
	public void bindTimeToView(){
		refreshTimeTV.setText(String.valueOf(countAll));
	
	}
	
	/**
	 *@function 取消计时器
	 */
	public void destoryTimer(){
		// Removes every pending tick of this runnable; without it the chain keeps reposting itself
		// and holding this view.
		CMapActivity.handler.removeCallbacks(runnable);
	}
	
	
	public void startTimer(){
		// Each call starts a separate self-reposting chain, so two calls without destoryTimer
		// between them decrement countAll twice per second.
		CMapActivity.handler.post(runnable);
		
	}
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Shows the value before decrementing; with an interval of 30 the display runs 30 down
			// to 1, and the refresh fires on the tick that shows 1.
			refreshTimeTV.setText(String.valueOf(countAll--));
			if (countAll <= 0) {
				objFreshImpl.dataReFresh();
				countAll = reFreshTime;
			} 
			CMapActivity.handler.postDelayed(this, 1000);
		}
	};
	@Override
	public void valueArrail(int value) {
		// A new interval takes effect only at the next reset, not on the countdown already
		// running.
		reFreshTime=value;	
	}
}
