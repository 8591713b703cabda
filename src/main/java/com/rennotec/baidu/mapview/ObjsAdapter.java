package com.rennotec.baidu.mapview;

import android.content.Context;

/** The vehicle strip's adapter under its other name. */
public class ObjsAdapter extends ObjListAdapter {
	public ObjsAdapter(Context context) {
		super(context);
	}
}
