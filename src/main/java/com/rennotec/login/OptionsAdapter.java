/*
 * Feeds the server drop-down from a list it shares with the caller, and reports taps through the
 * caller's Handler instead of a listener. The receiver gets the tapped position and looks the
 * server up in that same list, so the list and the rows must stay in step. notifyDataSetChanged
 * keeps them in step by reloading the list in place.
 */
package com.rennotec.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.setting.Servers;
import com.rennotec.setting.ServersManager;

import java.util.ArrayList;

/** Rows of the login screen's server drop-down; a tap sends what=2 with the row as "selIndex". */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * The caller's own list object; reloading changes its contents rather than replacing it.
	 */
	private ArrayList<Servers> servers;

	public OptionsAdapter(Context context, Handler handler, ArrayList<Servers> servers) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.servers = servers;
	}

	/** Reloads the saved servers, in the order the handler's receiver reads them. */
	@Override
	public void notifyDataSetChanged() {
		// Cleared and refilled in place, so the caller's reference sees the newly loaded servers
		// too.
		servers.clear();
		servers.addAll(new ServersManager(context).getServers());
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return servers == null ? 0 : servers.size();
	}

	@Override
	public Object getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.option_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.option_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(servers.get(position).serverName);
		// Set on every bind, because a recycled row would otherwise report the position it was
		// first bound to.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message that is already addressed to this handler.
				Message msg = handler.obtainMessage(2);
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
