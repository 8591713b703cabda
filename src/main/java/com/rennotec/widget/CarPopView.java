/*
 * A RelativeLayout that inflates popup_simple into itself and shows one monitored ObjectData:
 * name, status, receive time, speed, mileage and an alarm-cancel button. Both constructors call
 * initView, which looks up the child views once. setCarPopData fills them and wires the close
 * button to the OnClose callback. setLocationData fills the location separately, and
 * setCarPopVisibility shows or hides the inflated content.
 */
package com.rennotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.objectlist.ObjectData;

public class CarPopView extends RelativeLayout {

	/**
	 * View.inflate with a root attaches the layout to that root and returns the root, so this
	 * field refers to this view itself.
	 */
	private View popView;

	private TextView objectNumberTextView = null;

	private TextView popupConditionTextView = null;

	private TextView popupTimeTextView = null;

	private TextView popupSpeedTextView = null;

	private TextView popupMileTextView = null;

	private TextView popupLocationTextView = null;

	private TextView playNumberTextView = null;

	private ImageView closeBtn = null;

	private ImageView cancelAlarmBtn = null;
	
	private ImageView moreBtn = null;
	
	private OnClose mOnClose;
	
	public CarPopView(Context context) {
		super(context, null);
		initView(context);
	}

	public CarPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置图层显示的View是否可见
	 * 
	 * @param isVisible
	 */
	public void setCarPopVisibility(boolean isVisible) {
		// GONE rather than INVISIBLE, so the hidden popup takes no layout space.
		popView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置图层显示View objectData 为被监控对象，popView内的数据将根据该对象进行填充。 onClose
	 * 为回调监听。
	 * 
	 * @param objectData
	 * @param onClose
	 */
	public void setCarPopData(ObjectData objectData, OnClose onClose) {
		// The callback is stored even for null data, but the close listener is attached only when
		// data is present.
		this.mOnClose = onClose;
		if (objectData != null) {
			Log.i("\u8bbe\u5907\u5217\u8868\u4fe1\u606f", objectData.toString());
			objectNumberTextView.setText(objectData.mObjectName);
			System.out.println("objectData.mStatusDes:::"+objectData.mStatusDes);
			popupConditionTextView.setText(objectData.mStatusDes);
			popupTimeTextView.setText(objectData.mRcvTime);
			// Units are appended as text, so a speed of 60 shows as "60 km/h".
			popupSpeedTextView.setText(objectData.mSpeed + " km/h");
			popupMileTextView.setText(objectData.mMileage + " km");
			// The non-short-circuit | evaluates both sides, so AlarmType and misAlarm must both be
			// non-null. Example: AlarmType "" and misAlarm " 1 " still shows the button.
			if (!objectData.AlarmType.equals("")|objectData.misAlarm.trim().equals("1")) {
				cancelAlarmBtn.setVisibility(View.VISIBLE);
			}else {
				cancelAlarmBtn.setVisibility(View.GONE);
			}
			// The listener reads mOnClose when clicked, so the most recent callback is used; it
			// must be non-null by then.
			closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnClose.onCloseBtnClicked();
				}
			});

		}
	}

	/**
	 * A null value is ignored and the previous text stays.
	 */
	public void setLocationData(String locationData) {
		if (locationData != null) {
			popupLocationTextView.setText(locationData);
		}
	}

	public interface OnClose {
		/**
		 * 关闭CarPopView事件 实现关闭CarPopView还需监听具体的View并实现点击处理事件，并执行CarPopView回调监听
		 */
		void onCloseBtnClicked();

	}

	/**
	 * The null checks mean each field is looked up only once, even if initView runs again.
	 */
	private void initView(Context context) {
		if (popView == null) {
			popView = View.inflate(context, R.layout.popup_simple, this);
		}
		if (objectNumberTextView == null) {
			objectNumberTextView = (TextView) popView
					.findViewById(R.id.object_number);
		}
		if (popupConditionTextView == null) {
			popupConditionTextView = (TextView) popView
					.findViewById(R.id.popup_condition);
		}
		if (popupTimeTextView == null) {
			popupTimeTextView = (TextView) popView.findViewById(R.id.popup_time);
		}
		if (popupSpeedTextView == null) {
			popupSpeedTextView = (TextView) popView
					.findViewById(R.id.popup_speed);
		}
		if (popupLocationTextView == null) {
			popupLocationTextView = (TextView) popView
					.findViewById(R.id.popup_location);
		}
		if (popupMileTextView == null) {
			popupMileTextView = (TextView) popView.findViewById(R.id.popup_mile);
		}
		if (playNumberTextView == null) {
			playNumberTextView = (TextView) popView
					.findViewById(R.id.play_number);
		}
		if (closeBtn == null) {
			closeBtn = (ImageView) popView.findViewById(R.id.close_pop_window);
		}
		if (cancelAlarmBtn == null) {
			cancelAlarmBtn = (ImageView) popView
					.findViewById(R.id.cancel_alarm_btn);
		}
	}

}
