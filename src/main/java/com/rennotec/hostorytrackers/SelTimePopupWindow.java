/*
 * The five wheels hold indexes, not values. Year index 0 is 2000, month and day index 0 are the
 * first, and hour and minute indexes equal their values. The wheels start from the indexes
 * TimeTools holds. OK writes the chosen indexes back into TimeTools and then sends its formatted
 * time, while cancel leaves TimeTools untouched. Changing the year or month rebuilds the day wheel
 * to the month's length.
 */
package com.rennotec.hostorytrackers;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rennotec.lvdf.R;
import com.rennotec.widget.NumericWheelAdapter;
import com.rennotec.widget.OnWheelChangedListener;
import com.rennotec.widget.WheelView;

import java.util.Calendar;

/**
 * Picks a date and time on wheels seeded from TimeTools; OK hands "yyyy-MM-dd HH:mm:ss" to the
 * listener.
 */
public class SelTimePopupWindow extends PopupWindow {
	public interface TimeArrail {
		void OnTimeArrail(String time);
	}

	private WheelView year, month, day, hour, minute;

	public SelTimePopupWindow(Activity activity, final TimeArrail timeArrail) {
		super(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.sel_time_popup, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		final TimeTools tools = TimeTools.getInstance();
		// TimeTools values go straight in as wheel indexes, so TimeTools must store them in the
		// same index form; a month of 0 means the first month.
		year = wheel(view, R.id.wheel_year, new NumericWheelAdapter(2000, 2099), tools.getYear());
		month = wheel(view, R.id.wheel_month, new NumericWheelAdapter(1, 12), tools.getMouth());
		day = wheel(view, R.id.wheel_day, new NumericWheelAdapter(1, 31), tools.getDay());
		hour = wheel(view, R.id.wheel_hour, new NumericWheelAdapter(0, 23), tools.getHour());
		minute = wheel(view, R.id.wheel_minute, new NumericWheelAdapter(0, 59), tools.getMinute());
		OnWheelChangedListener daysOfMonth = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only the year and the month can change a month's length, so only they rebuild the day
		// wheel.
		year.addChangingListener(daysOfMonth);
		month.addChangingListener(daysOfMonth);
		// Runs once so the day wheel fits the seeded month before the popup shows.
		updateDays();
		view.findViewById(R.id.sel_time_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All five indexes are written before getTime, which formats whatever TimeTools
				// holds.
				tools.setYear(year.getCurrentItem());
				tools.setMouth(month.getCurrentItem());
				tools.setDay(day.getCurrentItem());
				tools.setHour(hour.getCurrentItem());
				tools.setMinute(minute.getCurrentItem());
				timeArrail.OnTimeArrail(tools.getTime());
				dismiss();
			}
		});
		view.findViewById(R.id.sel_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The adapter is set before the index, so the index is taken against the new range.
	 */
	private static WheelView wheel(View view, int id, NumericWheelAdapter adapter, int index) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(index);
		return wheel;
	}

	/** The day wheel holds as many days as the chosen month has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 are set.
		// Calendar months are 0-based, which matches the month wheel's index.
		calendar.clear();
		calendar.set(2000 + year.getCurrentItem(), month.getCurrentItem(), 1);
		int index = day.getCurrentItem();
		// The old day index is saved and put back after the new adapter is set. Month index 3
		// (April) gives 1..30, and month index 1 gives 1..28 or 1..29 depending on the leap year.
		day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		day.setCurrentItem(index);
	}
}
