/*
 * Compound row view that inflates custom_button into itself. It exposes the leading image,
 * trailing image and text as public fields for callers to fill. Every constructor runs
 * initButtonView, so the fields are set however the view is created.
 */
package com.rennotec.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.lvdf.R;

public class MCustomButton extends RelativeLayout {
	View view;
	Context context;
	public ImageView headerImage;
	public ImageView endImage;
	public TextView msg;

	public MCustomButton(Context context) {
		super(context);
		this.context = context;
		initButtonView();
	}

	@SuppressLint("NewApi")
	public MCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initButtonView();
	}

	public MCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initButtonView();
	}

	void initButtonView() {
		// The inflated layout becomes the only child of this RelativeLayout, and the three lookups
		// search inside that child.
		view = LayoutInflater.from(context).inflate(R.layout.custom_button,
				null);
		this.addView(view);
		headerImage = (ImageView) view.findViewById(R.id.setting_iamge);
		endImage = (ImageView) view.findViewById(R.id.setting_sel);
		msg = (TextView) view.findViewById(R.id.setting_text);
	}

}
