/*
 * Keeps an ImageView and a name TextView together as one object.
 */
package com.rennotec.baidu.mapview;

import android.widget.ImageView;
import android.widget.TextView;

class MViewHolder {
	ImageView ivImage;
	TextView objName;
}
