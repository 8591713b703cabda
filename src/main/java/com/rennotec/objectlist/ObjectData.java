/*
 * Holds one vehicle's data as a serializable record: organization, identity, SIM, GPS position and
 * time, speed, mileage, status, defense zone and alarm fields. Every data field is a public
 * String, and each has a getter/setter pair except isSel and AlarmType. The only getter with logic
 * is getmRcvTime, which parses the mRcvTime text into epoch milliseconds instead of returning the
 * string. The isSel flag records whether the vehicle is selected in the list; ObjectListAdapter
 * reads and toggles it. Because the fields are public, callers can change them directly, and the
 * adapter does so.
 */
package com.rennotec.objectlist;

import com.rennotec.tools.Tools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ObjectData implements Serializable { // 车辆数据
	private static final long serialVersionUID = 1L;
	/**
	 * New records start out selected, so the list adapter reports every vehicle through addObj
	 * until the user clears its box.
	 */
	public boolean isSel = true; // 默认选中
	/**
	 * Parses receive times written with slashes; the formater below handles the dash form.
	 */
	private SimpleDateFormat mformater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public String mHoldID = ""; // 所属组织id
	public String mHoldName = ""; // 所属组织名称
	public String mObjectID = ""; // 车辆ID（数据库唯一）
	public String mObjectCode = ""; // 车辆编码
	public String mObjectName = ""; // 车辆名称
	public String mObjectType = ""; // 车辆类型
	public String mSIM = ""; // 车辆SIM卡
	public String mTransType = ""; // 车辆GPS信息接收类型
	public String mGPSTime = ""; // 车辆GPS时间
	public String mRcvTime = ""; // 车辆接收数据时间
	/**
	 * Unlike most fields, which default to "", longitude and latitude default to "0". The
	 * adapter's no-location check tests only for "", so a record still at the defaults passes that
	 * check.
	 */
	public String mLon = "0"; // 车辆Gps经度
	public String mLat = "0";// 车辆Gps纬度
	public String mSpeed = "0"; // 车辆传回当前速度
	public String mDirect = "0"; // 车辆传回当前GPS方向数据
	public String mMileage = ""; // 车辆当前定位上传总里程
	public String mGPSFlag = "";// 当前定位状态0：定位未知，无效数据 ；大于0：正常,为卫星数
	public String mStatusDes = ""; // 车辆当前状态汉字描述字串
	public String misAlarm = "";// 是否有报警 0代表没有 1代表有
	public String mDefenseRadius = ""; // 设定布防半径
	public String mDeLon = "";// 设定布防中心经度
	public String mDeLat = "";// 设定布防中心纬度
	public String mAlarmDesc = "";// 位置报警描述数据
	public String mobjectModel = ""; // 车辆型号 数字
	public String mStatus = ""; // 状态 1为离线 2为静止 3为行驶 4为熄火静止 5为点火静止 6为点火行驶
	public String mOnline = "";// 是否在线

	/**
	 * An empty string means no alarm type; the adapter then shows the speed instead, and a
	 * non-empty value makes the clear-alarm button visible.
	 */
	public String AlarmType = ""; // 报警类型，默认空字符串

	@Override
	public String toString() {
		// Also prints the two formatter objects, not just the data fields.
		return "ObjectData [mAlarmDesc=" + mAlarmDesc + ", mDeLat=" + mDeLat + ", mDeLon=" + mDeLon + ", mDefenseRadius=" + mDefenseRadius
				+ ", mDirect=" + mDirect + ", mGPSFlag=" + mGPSFlag + ", mGPSTime=" + mGPSTime + ", mHoldID=" + mHoldID + ", mHoldName="
				+ mHoldName + ", mLat=" + mLat + ", mLon=" + mLon + ", mMileage=" + mMileage + ", mObjectCode=" + mObjectCode + ", mObjectID="
				+ mObjectID + ", mObjectName=" + mObjectName + ", mObjectType=" + mObjectType + ", AlarmType=" + AlarmType + ", mRcvTime="
				+ mRcvTime + ", mSIM=" + mSIM + ", mSpeed=" + mSpeed + ", mStatusDes=" + mStatusDes + ", mTransType=" + mTransType
				+ ", misAlarm=" + misAlarm + ", mobjectModel=" + mobjectModel + ", mStatus=" + mStatus + ", mOnline=" + mOnline + ", isSel="
				+ isSel + ", mformater=" + mformater + ", formater=" + formater + "]";
	}

	public String getmAlarmDesc() {
		return mAlarmDesc;
	}

	public void setmAlarmDesc(String mAlarmDesc) {
		this.mAlarmDesc = mAlarmDesc;
	}

	public String getmDeLat() {
		return mDeLat;
	}

	public void setmDeLat(String mDeLat) {
		this.mDeLat = mDeLat;
	}

	public String getmDeLon() {
		return mDeLon;
	}

	public void setmDeLon(String mDeLon) {
		this.mDeLon = mDeLon;
	}

	public String getmDefenseRadius() {
		return mDefenseRadius;
	}

	public void setmDefenseRadius(String mDefenseRadius) {
		this.mDefenseRadius = mDefenseRadius;
	}

	public String getmDirect() {
		return mDirect;
	}

	public void setmDirect(String mDirect) {
		this.mDirect = mDirect;
	}

	public String getmGPSFlag() {
		return mGPSFlag;
	}

	public void setmGPSFlag(String mGPSFlag) {
		this.mGPSFlag = mGPSFlag;
	}

	public String getmGPSTime() {
		return mGPSTime;
	}

	public void setmGPSTime(String mGPSTime) {
		this.mGPSTime = mGPSTime;
	}

	public String getmHoldID() {
		return mHoldID;
	}

	public void setmHoldID(String mHoldID) {
		this.mHoldID = mHoldID;
	}

	public String getmHoldName() {
		return mHoldName;
	}

	public void setmHoldName(String mHoldName) {
		this.mHoldName = mHoldName;
	}

	public String getmLat() {
		return mLat;
	}

	public void setmLat(String mLat) {
		this.mLat = mLat;
	}

	public String getmLon() {
		return mLon;
	}

	public void setmLon(String mLon) {
		this.mLon = mLon;
	}

	public String getmMileage() {
		return mMileage;
	}

	public void setmMileage(String mMileage) {
		this.mMileage = mMileage;
	}

	public String getmObjectCode() {
		return mObjectCode;
	}

	public void setmObjectCode(String mObjectCode) {
		this.mObjectCode = mObjectCode;
	}

	public String getmObjectID() {
		return mObjectID;
	}

	public void setmObjectID(String mObjectID) {
		this.mObjectID = mObjectID;
	}

	public String getmObjectName() {
		return mObjectName;
	}

	public void setmObjectName(String mObjectName) {
		this.mObjectName = mObjectName;
	}

	public String getmObjectType() {
		return mObjectType;
	}

	public void setmObjectType(String mObjectType) {
		this.mObjectType = mObjectType;
	}

	/**
	 * A text containing '-' is parsed as yyyy-MM-dd HH:mm:ss, and if it also contains '/' the dash
	 * pattern still wins. A text with only '/' is parsed as yyyy/MM/dd HH:mm:ss. A text with
	 * neither separator, including "", returns 0. Parsing uses the device's default time zone. A
	 * null mRcvTime throws from contains, because only ParseException is caught.
	 */
	public long getmRcvTime() {
		Date date = null;
		try {
			if (mRcvTime.contains("-")) {
				date = formater.parse(mRcvTime);
			} else if (mRcvTime.contains("/")) {
				date = mformater.parse(mRcvTime);
			}

		} catch (ParseException e) {
			// Passes the parse error message to Tools.sendMail before the method falls through and
			// returns 0.
			Tools.sendMail("getmRcvTime" + e.getMessage());
			e.printStackTrace();
		}
		// A result of 0 can mean no separator was found or the parse failed; callers cannot tell
		// these apart from each other.
		return date == null ? 0 : date.getTime();
	}

	public void setmRcvTime(String mRcvTime) {
		this.mRcvTime = mRcvTime;
	}

	public String getmSIM() {
		return mSIM;
	}

	public void setmSIM(String mSIM) {
		this.mSIM = mSIM;
	}

	public String getmSpeed() {
		return mSpeed;
	}

	public void setmSpeed(String mSpeed) {
		this.mSpeed = mSpeed;
	}

	public String getmStatusDes() {
		return mStatusDes;
	}

	public void setmStatusDes(String mStatusDes) {
		this.mStatusDes = mStatusDes;
	}

	public String getmTransType() {
		return mTransType;
	}

	public void setmTransType(String mTransType) {
		this.mTransType = mTransType;
	}

	public String getMisAlarm() {
		return misAlarm;
	}

	public void setMisAlarm(String misAlarm) {
		this.misAlarm = misAlarm;
	}

	public String getMobjectModel() {
		return mobjectModel;
	}

	public void setMobjectModel(String mobjectModel) {
		this.mobjectModel = mobjectModel;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmOnline() {
		return mOnline;
	}

	public void setmOnline(String mOnline) {
		this.mOnline = mOnline;
	}

}
