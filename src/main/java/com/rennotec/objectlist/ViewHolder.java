/*
 * Caches the child views of one list row, so ObjectListAdapter can skip repeated findViewById
 * lookups on recycled rows.
 */
package com.rennotec.objectlist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView ivImage;
	TextView objName;// 车辆名称
	Button delAlarmBtn; // 解除报警按钮
	TextView recTime;// 接收时间
	TextView objSpeed;// 车辆速度
	ImageView checkBox;// 复选框选择
}
