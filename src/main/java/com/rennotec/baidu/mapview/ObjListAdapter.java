/*
 * Binds vehicle records to grid cells, and one shared DrawableID picks each cell's icon from its
 * record. The caller sets allData directly and refreshes the grid itself; cells are recycled
 * through a holder kept in the view tag.
 */
package com.rennotec.baidu.mapview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.tools.DrawableID;

import java.util.ArrayList;

/** The vehicle strip under the map: each cell shows the status icon and the name. */
public class ObjListAdapter extends BaseAdapter {
	/**
	 * Filled by the caller; null means an empty grid. Every element must be an ObjectData, since
	 * getView casts it.
	 */
	public ArrayList<Object> allData;
	private LayoutInflater inflater;
	private DrawableID drawable;

	public ObjListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		drawable = new DrawableID(context);
	}

	@Override
	public int getCount() {
		return allData == null ? 0 : allData.size();
	}

	@Override
	public Object getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		// A new cell inflates the layout once and stores its two child views in the tag, so
		// recycled cells skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.obj_grid_item, parent, false);
			holder = new MViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.objName = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}
		// setData must come before getDrawableByPicName, because the shared DrawableID answers for
		// the record it was given last.
		ObjectData data = (ObjectData) allData.get(position);
		drawable.setData(data);
		holder.ivImage.setImageResource(drawable.getDrawableByPicName());
		holder.objName.setText(data.mObjectName);
		return convertView;
	}
}
