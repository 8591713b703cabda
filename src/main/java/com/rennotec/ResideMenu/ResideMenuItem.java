/*
 * Builds one menu row in code: a square icon and a white title side by side, vertically centred
 * and clickable, with 12dp of padding around them.
 */
package com.rennotec.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of the slide menu: an icon and a title. */
public class ResideMenuItem extends LinearLayout {
	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12dp in pixels; density 2 gives 24px of padding and a 48px icon, because the icon is
		// always twice the padding.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setClickable(true);
		ImageView iconView = new ImageView(context);
		iconView.setImageResource(icon);
		addView(iconView, new LayoutParams(pad * 2, pad * 2));
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(pad, 0, 0, 0);
		addView(titleView);
	}
}
