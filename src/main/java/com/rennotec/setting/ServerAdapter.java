/*
 * Supplies the rows of the server list, one per Servers entry, showing its name and address. A
 * press on a row selects that server: it moves the check mark to that row and stores the name in
 * the User singleton and in the saved user file. A horizontal drag of more than 20 pixels then
 * shows that row's delete button. Pressing the delete button removes the entry through
 * ServersManager, reloads the list from it and redraws. Rows are reused through a ViewHolder kept
 * in each view's tag.
 */
package com.rennotec.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.login.User;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;

import java.util.List;

/**
 * 服务器管理适配器
 */
public class ServerAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Servers> arrays = null;
	/**
	 * The delete button currently shown, shared by all rows so that a new press or a delete hides
	 * the one shown before.
	 */
	private Button curDel_btn;
	/**
	 * X position of the last ACTION_DOWN; ux holds the X of the matching ACTION_UP. For example,
	 * down at 100 and up at 130 differ by 30, which is more than 20, so the delete button appears;
	 * up at 110 does not show it.
	 */
	private float x;
	private float ux;

	public ServerAdapter(Context context) {
		mContext = context;
	}
	public void setData(List<Servers> array) {
		arrays = array;
	}
	
	@Override
	public int getCount() {
		// Reports no rows until setData has given a list.
		return arrays == null ? 0 : arrays.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns no item object, so callers must read entries from the list given to setData.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup views) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.serverNameText = (TextView) convertView.findViewById(R.id.server_name);
			viewHolder.serverAddrText = (TextView) convertView.findViewById(R.id.server_addr);
			viewHolder.btnDel = (Button) convertView.findViewById(R.id.del);
			viewHolder.serverSel = (ImageView) convertView.findViewById(R.id.server_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind and captures this call's parent, which it uses
		// to reach the sibling rows.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewHolder holder = (ViewHolder) v.getTag();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					v.setBackgroundResource(R.drawable.mm_listitem_pressed);
					x = event.getX();
					
					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.GONE);
					}
					
					// Clears the check mark on every visible child; each child must carry a
					// ViewHolder tag, or the cast fails.
					for (int i = 0; i < views.getChildCount(); i++) {
						
						ViewHolder h = (ViewHolder)(views.getChildAt(i).getTag());
						
						h.serverSel.setVisibility(View.GONE);
					}
					if (holder.serverSel != null) {
						holder.serverSel.setVisibility(View.VISIBLE);
					}
					
					// The selection is saved on the press itself, so a drag that shows the delete
					// button also selects the row.
					User user = User.getInstance();
					user.serverName = holder.serverNameText.getText().toString();
					
					ServersManager smManager = new ServersManager(mContext);
					smManager.setCurServer(user.serverName);
					
					UserBak userBak = new UserBak(mContext);
					userBak.writeUserInfoToFile();
					// Consuming ACTION_DOWN keeps the later MOVE and UP events coming to this
					// listener.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					v.setBackgroundResource(R.drawable.mm_listitem_simple);
					
					
					ux = event.getX();
					if (holder.btnDel != null && Math.abs(x - ux) > 20) {
						
						holder.btnDel.setVisibility(View.VISIBLE);
						curDel_btn = holder.btnDel;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					
					v.setBackgroundResource(R.drawable.mm_listitem_pressed);
				} else {

					// Other actions, such as a cancel, restore the normal background.
					v.setBackgroundResource(R.drawable.mm_listitem_simple);
				}
				
				return true;
			}
		});
		
		final ViewHolder fHolder = viewHolder;
		// Requires the list to hold an entry at this position.
		fHolder.serverNameText.setText(arrays.get(position).serverName);
		fHolder.serverAddrText.setText(arrays.get(position).serverAdd);
		
		String serName = fHolder.serverNameText.getText().toString().trim();
		
		// Compares trimmed names; User's serverName must be non-null here.
		if (serName.equals(User.getInstance().serverName.trim())) {
			fHolder.serverSel.setVisibility(View.VISIBLE);
		} else {
			fHolder.serverSel.setVisibility(View.GONE);
		}
		// Hidden on every bind so that a reused view does not keep a delete button shown for
		// another row.
		fHolder.btnDel.setVisibility(View.GONE);
		fHolder.btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (curDel_btn != null) {
					curDel_btn.setVisibility(View.GONE);
				}
				ServersManager smanager = new ServersManager(mContext);
				// Deletes the entry at the position captured at bind time, then replaces the list
				// with a fresh read from the database.
				smanager.delServer(arrays.get(position));
				
				arrays = smanager.getServers();
				
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	static final class ViewHolder {
		TextView serverNameText;
		TextView serverAddrText;
		Button btnDel;
		ImageView serverSel;
	}
}
