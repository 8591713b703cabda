/*
 * Shows a full-screen, dimmed popup listing one vehicle's owner, device and registration details.
 * The constructor inflates the layout, sets the popup's size, focus, animation and background, and
 * then calls initViews to look up the ten text views. bindDataToView copies the fields of an
 * ObjectInfo into those views, so it works only after construction has finished. In a non-Chinese
 * locale four of the rows are hidden, but bindDataToView still sets their text.
 */
package com.rennotec.mainview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

@SuppressWarnings("deprecation")
public class ObjectInfoPopupWindow extends PopupWindow {
	/**
	 * Root of the inflated layout; initViews looks up each child view through it.
	 */
	View view;


	TextView ownerTV, // 车主
			simTV, // sim
			deviceIDTV, // 设备id
			engineCodeTV, // 发动机号
			vehicleNumTV, // 车牌号
			shelfCodeTV, // 车架号
			carEngineTypeTV, // 发动机类型
			brandModelTV, // 品牌车型
			ownerTelTV, // 车主电话
			companyTV; // 所属公司

	@SuppressWarnings("deprecation")
	public ObjectInfoPopupWindow(Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the root layout params from the XML are not applied,
		// so the popup's size is set explicitly just below.
		view = inflater.inflate(R.layout.object_info_popupwindow, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.popupAnimation);
		// This is an ARGB colour with alpha 0xb0 (176 of 255) over black, so the screen behind the
		// popup shows through darkened.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		update();
		initViews();
	}

	void initViews() {
		ownerTV = (TextView) view.findViewById(R.id.obj_owner);
		simTV = (TextView) view.findViewById(R.id.obj_sim);
		deviceIDTV = (TextView) view.findViewById(R.id.obj_deviceID);
		engineCodeTV = (TextView) view.findViewById(R.id.obj_engineCode);
		vehicleNumTV = (TextView) view.findViewById(R.id.obj_vehicleNum);
		shelfCodeTV = (TextView) view.findViewById(R.id.obj_shelfCode);
		carEngineTypeTV = (TextView) view.findViewById(R.id.obj_carEngineType);
		brandModelTV = (TextView) view.findViewById(R.id.obj_brandModel);
		ownerTelTV = (TextView) view.findViewById(R.id.obj_ownerTel);
		companyTV = (TextView) view.findViewById(R.id.obj_company);
		// In a non-Chinese locale, the engine code, frame number, engine type and brand/model rows
		// are removed from the layout (GONE, not INVISIBLE).
		if (!Tools.isLanChinese()) {
			engineCodeTV.setVisibility(View.GONE);
			shelfCodeTV.setVisibility(View.GONE);
			carEngineTypeTV.setVisibility(View.GONE);
			brandModelTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects info to be non-null and initViews to have run; it fills all ten views, including any
	 * that initViews hid.
	 */
	public void bindDataToView(ObjectInfo info) {
		ownerTV.setText(info.owner);
		simTV.setText(info.sim);
		deviceIDTV.setText(info.deviceID);
		engineCodeTV.setText(info.engineCode);
		vehicleNumTV.setText(info.vehicleNum);
		shelfCodeTV.setText(info.shelfCode);
		carEngineTypeTV.setText(info.carEngineType);
		brandModelTV.setText(info.brandModel);
		ownerTelTV.setText(info.ownerTel);
		companyTV.setText(info.company);
	}

}
