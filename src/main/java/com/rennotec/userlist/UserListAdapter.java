/*
 * Adapter over the public allData list, which the caller sets and replaces. getView recycles row
 * views and keeps their widgets in a ViewHolder stored as the view's tag, so findViewById runs
 * once per inflated row.
 */
package com.rennotec.userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.lvdf.R;

import java.util.ArrayList;

/** Rows of the holds list: icon and hold name. */
public class UserListAdapter extends BaseAdapter {
	public ArrayList<UserData> allData;
	private LayoutInflater inflater;

	public UserListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before allData is set.
		return allData == null ? 0 : allData.size();
	}

	@Override
	public Object getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_list_item, parent, false);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView.findViewById(R.id.user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(allData.get(position).userName);
		return convertView;
	}
}
