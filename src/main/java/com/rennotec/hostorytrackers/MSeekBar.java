/*
 * A SeekBar that shows a small popup with a time string above its thumb. Each constructor inflates
 * the popup layout and creates the window. showSeekDialog measures the popup and places it over
 * the current thumb position, and hideSeekDialog dismisses it.
 */
package com.rennotec.hostorytrackers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

/**
 * 
 * @Description: 自定义SeekBar
 */
public class MSeekBar extends SeekBar {
	Context context;
	//进度条拖动后显示的时间对话框
	private PopupWindow mPopupWindow;
	private View mView;
	//滑块的宽度
	private final int mThumbWidth = 25;
	
	private TextView dialogSeekTime;
	//当前位置
	private int[] mPosition;
	
	public MSeekBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MSeekBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	void initViews(){
		mView =  LayoutInflater.from(context).inflate(R.layout.seekbar_popup_window,null);
		dialogSeekTime = (TextView) mView.findViewById(R.id.dialogSeekTime);
		// The inflated view has not been laid out yet, so its width and height are 0 here; the
		// real size is set in showSeekDialog from a measurement.
		mPopupWindow = new PopupWindow(mView, mView.getWidth(), mView.getHeight(),false);
		mPosition = new int[2];
	}
	//获取控件宽
	private int getViewWidth(View v){  
		// UNSPECIFIED specs let the view measure at its natural size, since it is not attached to
		// any parent.
		int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);     
		int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);     
		v.measure(w, h);  
		return v.getMeasuredWidth();
	}
	//获取控件高
	private int getViewHeight(View v){  
		int w = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);     
		int h = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);     
		v.measure(w, h);  
		return v.getMeasuredHeight();
	}
	//隐藏时间对话框
	public void hideSeekDialog() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	// 使mPopupWindow框显示在seekBar的bar上面。
		public void showSeekDialog(String time) {
			dialogSeekTime.setText(time);
			int progress = getProgress();
			// Maps the progress to pixels along the bar, minus 22 px: with width 422, max 100 and
			// progress 50, thumb_x = 50 * (400 / 100) = 200.
			int thumb_x = (int) (progress * (1.0F * (getWidth() - 22) / getMax()));
			
			/* 控件高度的一半加上45dp的偏移 */
			int middle = getHeight()/2 + (int) Tools.dip2px(context, 45);
			if (mPopupWindow != null) {
				try {
					this.getLocationOnScreen(mPosition);
					mPopupWindow.showAsDropDown(this,mPosition[0],mPosition[1]);
					// Centres the popup on the thumb: with thumb_x 200, a popup 100 px wide and a
					// thumb width of 25, x - mPosition[0] = 200 - 50 + 12 = 162.
					int x = mPosition[0] + thumb_x - getViewWidth(mView)/2 + mThumbWidth/2;
					// update takes offsets relative to the anchor, so the screen x is turned back
					// into an offset, and the negative y lifts the popup above the bar by half its
					// height plus 45 dp plus its full height.
					mPopupWindow.update(this, x - mPosition[0], -middle - getHeight(), getViewWidth(mView), getViewHeight(mView));
				} catch (Exception e) {
					Tools.sendMail("showSeekDialog" + e.getMessage());
				}
			}
		}

}
