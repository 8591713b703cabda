/*
 * Chooses a map icon for one vehicle record. It joins a prefix taken from the vehicle type with a
 * suffix taken from the alarm, GPS, ignition and speed fields, and then looks up the drawable with
 * that name. setData must be called before getDrawableByPicName.
 */
package com.rennotec.tools;

import android.content.Context;

import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.ObjectData;

public class DrawableID {
	private static final int CAR = 1;
	private static final int VAN = 9;
	private static final int EMV = 8;
	private static final int OTHER = 11;
	private static final int MOTO = 12;
	
	ObjectData oData;
	Context context;
	MApplication app;
	public DrawableID(Context context) {
		super();
		this.context = context;
		app =(MApplication) context.getApplicationContext();
	}


	/**
	 	类型
	 	1. CAR小汽车
	 	9. VAN厢式车
	 	8. EMV
	 	11. OTHER
	 	12.摩托车

		图标名为 类型前缀 + 状态后缀:
			alarm  有报警
			nexact 定位标志为偶数
			stop   熄火或数据为空
			run    速度>0
			idle   速度为0
	 */
	private String drawaName() { 
		int strSelf = -1;
		
		try {
			// A type that is not a number leaves -1, which falls to the default "other_" prefix.
			strSelf = Integer.parseInt(oData.mObjectType);
			System.out.println("mObjectType================"+strSelf);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		String imgName_num = "";
		// 类型
		switch (strSelf) {
		case VAN:
			imgName_num = "van_";
			break;
		case EMV:
			imgName_num = "emv_";
			break;
		case OTHER:
			imgName_num = "other_";
			break;
		case MOTO:
			imgName_num = "moto_";
			break;
		case CAR:
			imgName_num = "car_";
			break;
		default:
			imgName_num = "other_";
			break;
		} 
		
		String imgName = ""; 
		
		// 是否有报警类型
		if (!oData.AlarmType.equals("")) {
			imgName = imgName_num + "alarm";
		} else if (!oData.misAlarm.equals("")) {// 是否有报警
			if (Integer.parseInt(oData.misAlarm) == 1) {
				imgName = imgName_num + "alarm";
			} else {
				if (!oData.mGPSFlag.equals("")) {
					// 位置
					int gpsFlag = Integer.parseInt(oData.mGPSFlag);
					if (gpsFlag % 2 == 0) {// 偶数
						imgName = imgName_num + "nexact";
					} else {// 奇数
						if (!oData.mStatus.equals("")) {
							int status = Integer.parseInt(oData.mStatus);
							
							if (status == 0) {// 熄火
								// The suffix is set alone here; the type prefix is added below.
								imgName = "stop";
							} else {
								if (oData.mSpeed.equals("")) {
									// An empty speed returns at once with the stop icon.
									return imgName_num + "stop";
								}
								
								double speed = Double.parseDouble(oData.mSpeed);
								
								if (speed > 0) {
									imgName = "run";
								} else {
									imgName = "idle";
								}
							}
							System.out.println("picHname+tailName==" + imgName_num+imgName);
							imgName = imgName_num + imgName;
						} else {
							imgName = imgName_num + "stop";
						}
					}
					
				} else {
					imgName = imgName_num + "stop";
				}
			}
		} else {
			imgName = imgName_num + "stop";
		} 
		
		return imgName;
	}
	
	public void setData(ObjectData oData) {
		this.oData = oData;
		
	}
	/**
	 * 获取Drawable的资源ID
	 */
	public int getDrawableByPicName(){
		int id_num ;
		// drawaName is evaluated again for the lookup; both calls read the same oData.
		if(!drawaName().equals("")){
			
			// getIdentifier returns 0 when no drawable has that name. Names are looked up in the
			// com.rennotec.lvdf package.
			id_num = context.getResources().getIdentifier(drawaName(), "drawable", "com.rennotec.lvdf");
		}else{ 
			// Fallback icon used when the name is empty.
			id_num = R.drawable.other_idle;
		}
		return id_num;
	}
}
