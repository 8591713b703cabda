/*
 * Turns the service's reply text into app objects: set msg, then call the one handler for that
 * kind of reply. Each handler reparses msg through reply(), checks the status field with isOk and
 * takes its rows from rows(). Row fields are read through text(), so missing or JSON-null values
 * fall back to defaults. Several handlers also write totals or ids into shared singletons (LogInfo
 * and the parameter classes) that later requests read.
 */
package com.rennotec.connect;

import com.rennotec.constant.Constants;
import com.rennotec.hostorytrackers.HistoryTrackerData;
import com.rennotec.login.LogInfo;
import com.rennotec.mainview.ObjectInfo;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjParameters;
import com.rennotec.parameter.UserParameters;
import com.rennotec.userlist.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON text of the tracking service's replies. No handler throws: a reply that does
 * not parse gives null, false or -1, and running a handler twice on the same text gives the same
 * result.
 */
public class MsgHandler {
	/**
	 * The raw reply; it must be set before each handler call.
	 */
	public String msg;

	/**
	 * Any parse failure, including an unset msg, ends in null, and every caller treats null as a
	 * failed reply.
	 */
	private JSONObject reply() {
		try {
			return new JSONObject(msg);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	private static boolean isOk(JSONObject json) {
		if (json == null) {
			return false;
		}
		// optString gives "" for a missing key, which fails both tests; a numeric 1 or a boolean
		// true reads as "1" or "true" and passes.
		String status = json.optString(Constants.LOGINSTATUS);
		return status.equals("1") || status.equalsIgnoreCase("true");
	}

	/** The rows of a successful reply, or null. */
	private static JSONArray rows(JSONObject json) {
		if (!isOk(json)) {
			return null;
		}
		JSONArray list = json.optJSONArray(Constants.LIST);
		// LIST wins. DATA is tried when LIST is missing or is not an array, and the result is null
		// when neither is an array.
		return list != null ? list : json.optJSONArray(Constants.DATA);
	}

	/** The reply's total count of rows, or the rows it holds when it gives none. */
	private static int total(JSONObject json, int rows) {
		// TOTALCOUNT comes first, then RECORDER, then the number of rows parsed. A page of 20 rows
		// with TOTALCOUNT 57 gives 57; with neither key it gives 20. optInt also reads numeric
		// strings.
		return json.optInt(Constants.TOTALCOUNT, json.optInt(Constants.RECORDER, rows));
	}

	private static String text(JSONObject row, String key, String def) {
		// isNull is true both for a missing key and for JSON null, so either case gives def.
		return row.isNull(key) ? def : row.optString(key, def);
	}

	/**
	 * Each field keeps its current value when the row lacks its key, so a fresh object's own
	 * defaults survive. The id tries OBJECTID, then ID, then the old value. The method is generic,
	 * so LatestObjectData and HistoryTrackerData rows get the same shared fields before their own
	 * extras are added.
	 */
	private static <T extends ObjectData> T fill(T data, JSONObject row) {
		data.mObjectID = text(row, Constants.OBJECTID, text(row, Constants.ID, data.mObjectID));
		data.mObjectName = text(row, Constants.OBJECTNAME, data.mObjectName);
		data.mObjectType = text(row, Constants.OBJECTTYPE, data.mObjectType);
		data.mobjectModel = text(row, Constants.OBJECTMODEL, data.mobjectModel);
		data.mHoldID = text(row, Constants.HOSTID, data.mHoldID);
		data.mSIM = text(row, Constants.SIM, data.mSIM);
		data.mLat = text(row, Constants.LAN, data.mLat);
		data.mLon = text(row, Constants.LON, data.mLon);
		data.mSpeed = text(row, Constants.SPEED, data.mSpeed);
		data.mDirect = text(row, Constants.DIRECT, data.mDirect);
		data.mMileage = text(row, Constants.MILEAGE, data.mMileage);
		data.mGPSFlag = text(row, Constants.GPSFLAG, data.mGPSFlag);
		data.mGPSTime = text(row, Constants.GPSTIME, data.mGPSTime);
		data.mRcvTime = text(row, Constants.REVTIME, data.mRcvTime);
		data.mStatus = text(row, Constants.STATUS, data.mStatus);
		data.mStatusDes = text(row, Constants.STATUSDES, data.mStatusDes);
		data.misAlarm = text(row, Constants.ALARM, data.misAlarm);
		data.AlarmType = text(row, Constants.ALARMTYPE, data.AlarmType);
		data.mOnline = text(row, Constants.ONLINE, data.mOnline);
		return data;
	}

	private static ArrayList<ObjectData> objects(JSONObject json) {
		JSONArray rows = rows(json);
		if (rows == null) {
			return null;
		}
		ArrayList<ObjectData> list = new ArrayList<ObjectData>();
		for (int i = 0; i < rows.length(); i++) {
			// Elements that are not objects are skipped; an empty array gives an empty list, not
			// null.
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				list.add(fill(new ObjectData(), row));
			}
		}
		return list;
	}

	private ArrayList<LatestObjectData> latest() {
		JSONArray rows = rows(reply());
		if (rows == null) {
			return null;
		}
		ArrayList<LatestObjectData> list = new ArrayList<LatestObjectData>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				LatestObjectData data = fill(new LatestObjectData(), row);
				// A missing reversal becomes "", never null.
				data.mReversal = text(row, Constants.REVERSAL, "");
				list.add(data);
			}
		}
		return list;
	}

	/**
	 * Login reply: keeps the LoginKey and the message, and the ids the later requests are sent
	 * with (the hold of an account, the vehicle of a plate login).
	 */
	public boolean handleLogMsg() {
		JSONObject json = reply();
		LogInfo info = LogInfo.getInstance();
		// Set before the status check, so a failed login still leaves the server's message, or the
		// raw reply text when the reply was not JSON.
		info.msg = json == null ? msg : text(json, Constants.MSG, null);
		if (!isOk(json)) {
			return false;
		}
		// LOGINKEY, else KEY, else null.
		info.loginKey = text(json, Constants.LOGINKEY, text(json, Constants.KEY, null));
		// A missing hold id writes 0 into both parameter objects.
		int holdID = json.optInt(Constants.HOSTID, 0);
		AlarmParameters.getInstance().HostID = holdID;
		ObjParameters.getInstance().objectID = holdID;
		// Only a reply that names a vehicle replaces the latest-position and history ids;
		// otherwise their earlier values stay.
		if (json.has(Constants.OBJECTID)) {
			int objectID = json.optInt(Constants.OBJECTID, 0);
			LatestObjParameters.getInstance().objectID = objectID;
			HistoryParameters.getInstance().objectID = objectID;
		}
		return true;
	}

	public ArrayList<UserData> handleHoldListMsg() {
		JSONObject json = reply();
		JSONArray rows = rows(json);
		if (rows == null) {
			return null;
		}
		ArrayList<UserData> users = new ArrayList<UserData>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				UserData user = new UserData();
				// HOSTID, then ID, then 0.
				user.userID = row.optInt(Constants.HOSTID, row.optInt(Constants.ID, 0));
				user.userName = text(row, Constants.NAME, "");
				users.add(user);
			}
		}
		// Set only on success, after the rows are counted for the fallback.
		UserParameters.getInstance().maxUserCount = total(json, users.size());
		return users;
	}

	public ArrayList<ObjectData> handleObjectListMsg() {
		JSONObject json = reply();
		ArrayList<ObjectData> list = objects(json);
		if (list != null) {
			// The total is recorded only when the list parsed; a failed reply leaves the old
			// maxCount.
			ObjParameters.getInstance().maxCount = total(json, list.size());
		}
		return list;
	}

	public ArrayList<ObjectData> handleAlarmListMsg() {
		JSONObject json = reply();
		ArrayList<ObjectData> list = objects(json);
		if (list != null) {
			AlarmParameters.getInstance().maxCount = total(json, list.size());
		}
		return list;
	}

	public ArrayList<LatestObjectData> handleLatestObjListMsg() {
		return latest();
	}

	/**
	 * Parsed exactly as handleLatestObjListMsg.
	 */
	public ArrayList<LatestObjectData> handleLatestLocationM() {
		return latest();
	}

	/** The track points, or null when there are none. */
	public ArrayList<HistoryTrackerData> handleHistoryTrackerMsg() {
		JSONArray rows = rows(reply());
		if (rows == null || rows.length() == 0) {
			return null;
		}
		ArrayList<HistoryTrackerData> list = new ArrayList<HistoryTrackerData>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null) {
				HistoryTrackerData data = fill(new HistoryTrackerData(), row);
				data.Reversal = text(row, Constants.REVERSAL, "");
				list.add(data);
			}
		}
		// Null both when the array is empty and when none of its elements is an object, so callers
		// only need to test for null.
		return list.isEmpty() ? null : list;
	}

	/** A one-element list holding the vehicle's record, or null. */
	public ArrayList<ObjectInfo> handleObjInfo() {
		JSONArray rows = rows(reply());
		// Only the first element is read; if it is not an object the result is null, even when
		// later rows exist.
		JSONObject row = rows == null ? null : rows.optJSONObject(0);
		if (row == null) {
			return null;
		}
		ObjectInfo info = new ObjectInfo();
		info.owner = text(row, Constants.OWNER, null);
		info.sim = text(row, Constants.SIM, null);
		info.deviceID = text(row, Constants.DEVICEID, null);
		info.engineCode = text(row, Constants.ENGINECODE, null);
		info.vehicleNum = text(row, Constants.VEHICLENUM, null);
		info.shelfCode = text(row, Constants.SHELFCODE, null);
		info.carEngineType = text(row, Constants.CARENGINETYPE, null);
		info.brandModel = text(row, Constants.BRANDMODEL, null);
		info.ownerTel = text(row, Constants.OWNERTEL, null);
		info.company = text(row, Constants.COMPANY, null);
		// OBJECTID, then ID, then null; unlike in fill, every field here defaults to null.
		info.objectID = text(row, Constants.OBJECTID, text(row, Constants.ID, null));
		ArrayList<ObjectInfo> list = new ArrayList<ObjectInfo>();
		list.add(info);
		return list;
	}

	/** The vehicle's SF state, -1 on failure. */
	public int handleGetDefense() {
		JSONObject json = reply();
		// A missing or non-numeric SF also gives -1.
		return isOk(json) ? json.optInt(Constants.SF, -1) : -1;
	}

	public boolean handleSetDefense() {
		// Success depends only on the status field; the rest of the body is not read.
		return isOk(reply());
	}

	/** Whether the alarm was cancelled. */
	public boolean handleAlarm() {
		return isOk(reply());
	}
}
