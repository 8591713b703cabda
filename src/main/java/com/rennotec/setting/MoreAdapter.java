/*
 * Binds MainMenuItem rows, each an icon resource and a name, to recycled more_item views. The
 * caller owns the list, and changes to it show only after the adapter is notified.
 */
package com.rennotec.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainMenuItem;

import java.util.ArrayList;

/** Rows of the more menu: icon and name. */
public class MoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MainMenuItem> items;

	public MoreAdapter(Context context, ArrayList<MainMenuItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated. Because no holder is kept, the two child views are looked up
		// again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_item, parent, false);
		}
		MainMenuItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.more_item_icon)).setImageResource(item.menuImageID);
		((TextView) convertView.findViewById(R.id.more_item_name)).setText(item.menuname);
		return convertView;
	}
}
