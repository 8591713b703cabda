/*
 * Backs the vehicle list with the public allData list, which the owner assigns; a null list gives
 * a count of 0. getView reuses recycled rows through the ViewHolder stored in each row's tag and
 * fills in the icon, name, receive time, speed or alarm text, checkbox and clear-alarm button.
 * Each time a row is bound, it reports that vehicle's selection to the host through addObj or
 * delObj. Clicks on the icon, checkbox and clear-alarm button are passed to the host through
 * ClickImpl.
 */
package com.rennotec.objectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.lvdf.R;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.tools.DrawableID;

import java.util.ArrayList;

public class ObjectListAdapter extends BaseAdapter {

	/**
	 * Callbacks the host implements: row clicks, selection tracking, refresh and alarm clearing.
	 */
	public interface ClickImpl {
		public void Imageclick(int position);

		public void addObj(String objID);

		public void delObj(String objID);

		public void reFreshData();
		
		public void delAlarm(int position);
	}

	ClickImpl clickImpl;
	public ArrayList<ObjectData> allData;
	private LayoutInflater mInflater;
	ViewHolder holder;
	DrawableID drawable;

	Context context;

	public ObjectListAdapter(Context context, ClickImpl clickImpl) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.clickImpl = clickImpl;
		this.drawable = new DrawableID(context);
	}

	@Override
	public int getCount() {
		return allData == null ? 0 : allData.size();
	}

	@Override
	public Object getItem(int position) {
		// When allData is null this returns the boxed Integer 0, not an ObjectData.
		return allData == null ? 0 : allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int count = this.getCount();
		if (count == 0) {
			return null;
		}
		// A new row is inflated only when there is no recycled view; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.obj_list_item, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.objName = (TextView) convertView.findViewById(R.id.obj_name);
			holder.delAlarmBtn = (Button) convertView.findViewById(R.id.obj_model);
			holder.recTime = (TextView) convertView.findViewById(R.id.rec_time);
			holder.objSpeed = (TextView) convertView.findViewById(R.id.obj_speed);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.obj_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ObjectData od = allData.get(position);
		drawable.setData(od);
		holder.ivImage.setImageResource(drawable.getDrawableByPicName());

		holder.objName.setText(od.mObjectName);
		holder.recTime.setText(od.mRcvTime);
		// A blank speed is written back into the record itself as "0".
		if (od.mSpeed.trim().equals("")) {
			od.mSpeed = "0";
		}
		// With AlarmType "" and mSpeed "45", the row reads "45km/h"; with any non-empty AlarmType,
		// that text replaces the speed.
		if (od.AlarmType.equals("")) {
			holder.objSpeed.setText(od.mSpeed + "km/h");
		} else {
			holder.objSpeed.setText(od.AlarmType);
		}

		// Reports the selection on every bind, so redrawing rows keeps the host's selected set in
		// step with isSel.
		if (od.isSel) {
			clickImpl.addObj(od.mObjectID);
			holder.checkBox.setImageResource(R.drawable.cbox_sel);
		} else {
			clickImpl.delObj(od.mObjectID);
			holder.checkBox.setImageResource(R.drawable.cbox_nor);
		}
		// 有报警类型或报警标志为1时显示解除报警按钮
		boolean isAlarm = od.misAlarm.trim().equals("1");
		// The button shows if AlarmType is non-empty or misAlarm trims to "1"; for example,
		// AlarmType "" with misAlarm " 1 " still shows it.
		if (!od.AlarmType.equals("") | isAlarm) {
			holder.delAlarmBtn.setVisibility(View.VISIBLE);
			
		} else {
			holder.delAlarmBtn.setVisibility(View.GONE);
		}
		holder.ivImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				clickImpl.Imageclick(position);
			}
		});
		holder.checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Only empty coordinates block the toggle; the default "0" values are allowed.
				if (od.mLat.equals("") | od.mLon.equals("")) {
					Toast.makeText(context, R.string.not_location, Toast.LENGTH_SHORT).show();
				} else {
					// Flips the selection and asks the host to refresh; the redraw then reports
					// the new state through addObj or delObj.
					od.isSel = od.isSel ? false : true;
					clickImpl.reFreshData();
				}
			}
		});

		holder.delAlarmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Stores the vehicle's numeric ID in the shared AlarmParameters before calling
					// delAlarm; if the ID is not numeric, the exception is caught and delAlarm is
					// not called.
					AlarmParameters.getInstance().objectID = Integer.valueOf(od.mObjectID);
					clickImpl.delAlarm(position);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

}
