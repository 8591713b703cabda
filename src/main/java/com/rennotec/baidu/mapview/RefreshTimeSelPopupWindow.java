/*
 * Builds one button per period inside an inflated LinearLayout. A tap saves the period through
 * RefreshBak, passes it to the caller's listener and then closes the popup.
 */
package com.rennotec.baidu.mapview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennotec.lvdf.R;

/** Offers the auto-refresh periods; the one tapped is saved and handed to the listener. */
public class RefreshTimeSelPopupWindow extends PopupWindow {
	public interface ReFreshIpml {
		void valueArrail(int value);
	}

	/**
	 * Periods in seconds, one button for each in this order; a label reads like "60 s".
	 */
	static final int[] PERIODS = { 10, 30, 60, 120, 300 };

	public RefreshTimeSelPopupWindow(final Context context, final ReFreshIpml impl) {
		super(context);
		LinearLayout list = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_time_popup, null);
		for (final int seconds : PERIODS) {
			Button button = new Button(context);
			button.setText(seconds + " s");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The period is saved before the listener runs, so a listener that rereads
					// RefreshBak gets the new value.
					new RefreshBak(context).writeRefreshCount(seconds);
					impl.valueArrail(seconds);
					dismiss();
				}
			});
			list.addView(button);
		}
		setContentView(list);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives keys including back; the transparent background lets
		// outside taps and back dismiss it on older platform versions.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
