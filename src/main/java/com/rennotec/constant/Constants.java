/*
 * Holds shared string constants and nothing else: one intent action name, two file names, and many
 * key names for settings, login fields, vehicle and device records, message lists and paging. Code
 * that reads and writes the same entry should use the same constant rather than retyping the
 * literal, because matching is by exact string. Several values differ only in letter case or
 * wording, such as USERNAME "username" and LOGINUSERNAME "UserName", or STATUS "Status" and
 * LOGINSTATUS "status", so they are distinct keys. The class has no state or methods, and the
 * order of the declarations has no meaning.
 */
package com.rennotec.constant;

/**
 * Only static members are declared here, so the class is used by name and never needs an instance.
 */
public class Constants {
	/**
	 * A sender and its receiver match only when both use this exact action string, so it must stay
	 * in step with any receiver registration.
	 */
	public static final String BROADCASTACTION = "android.intent.action.MY_BROADCAST";
	/**
	 * File name for user data, kept apart from the settings file named below.
	 */
	public static final String USERFILENAME = "userInfo";
	public static final String SETTINGFILENAME = "settingfname";
	//登陆时车牌号
	public static final String COMUSERNAME = "comusername";
	//登陆时密码
	public static final String COMUSERPWD = "comuserPwd";
	//是否记住密码
	public static final String ISREMEMBERPWD = "isremberPwd";
	//自动登陆
	public static final String ISAUTOLOGIN = "isAutoLogin";
	//GPS标志
	public static final String GPSFLAG = "GPSFlag";
	//经度
	public static final String LON = "Lon";
	//纬度
	public static final String LAN = "Lat";
	//标志
	public static final String SF = "SF";
	//里程
	public static final String MILEAGE = "Mileage";
	//速度
	public static final String SPEED = "Speed";
	//状态
	public static final String REVERSAL= "Reversal";
	//报警
	public static final String ALARM = "Alarm";
	//灯光
	public static final String LIGHT = "light";
	//状态
	public static final String STATUS = "Status";
	//状态描述
	public static final String STATUSDES = "StatusDes";
	//GPS时间
	public static final String GPSTIME = "GPSTime";
	//司机
	public static final String OWNER = "Owner";
	//方向
	public static final String DIRECT = "Direct";
	//货架编码
	public static final String SHELFCODE = "ShelfCode";
	//报警类型
	public static final String ALARMTYPE = "AlarmType";
	//车辆
	public static final String VEHICLENUM = "VehicleNum";
	//品牌型号
	public static final String BRANDMODEL = "BrandModel";
	//车辆引擎类型
	public static final String CARENGINETYPE = "CarEngineType";
	//手机系统类型
	public static final String OSTYPE = "OSType";
	//接收时间(用于对比是否在线)
	public static final String REVTIME = "RcvTime";
	//司机电话
	public static final String OWNERTEL = "OwnerTel";
	//设备ID
	public static final String ID = "ID";
	//设备ID
	public static final String DEVICEID = "DeviceID";
	//车辆发动机编码
	public static final String ENGINECODE = "EngineCode";
	//公司
	public static final String COMPANY = "Company";
	//安装时间
	public static final String STARTTIME = "StartTime";
	//过期时间
	public static final String ENDTIME = "EndTime";
	
	//登陆日志文件名
	public static final String INFO = "info";
	
	//是否已经注销
	public static final String ISUNREGIST = "isUnregist";
	
	//是否自动登陆
	public static final String LOGINSTYLE = "LoginType";
	
	//是否已经开机启动
	public static final String ISAUTOSTART = "isAutoStart";
	
	//当前刷新页面
	public static final String CURDATA = "curData";
	
	//是否为车牌登陆
	public static final String ISCARNUMBERLOGIN = "isCarNumberLogin";
	
	/**
	 * The value "carInterface" does not spell the constant's name, so lookups must go through the
	 * constant.
	 */
	public static final String ISCARINTERFACE = "carInterface";
	//默认机构ID
	public static final String ORGINID = "organ_id";
	//登录用户名
	public static final String LOGINUSERNAME = "UserName";//普通用户
	//登陆密码
	public static final String LOGINUSERPWD = "UserPswd";//普通用户
	//登陆状态
	public static final String LOGINSTATUS = "status";
	//登陆名
	public static final String NAME = "Name";
	//登陆密钥
	public static final String KEY = "key";
	//登陆的key
	public static final String LOGINKEY = "LoginKey";
	//消息列表名
	public static final String LIST = "List";
	//消息里面的数据
	public static final String DATA = "Data";
	//记录数
	public static final String TOTALCOUNT = "TotalCount";
	//行数
	public static final String ROWCOUNT = "RowCount";
	//提示信息
	public static final String MSG = "Msg";
	//司机电话号码
	public static final String SIM = "SIM";
	//是否上线
	public static final String ONLINE = "Online";
	public static final String OBJECTMODEL = "ObjectModel";
	public static final String ISHIDESERVERBTN = "isHideServerBtn";
	public static final String SERVERNAME = "serverName";
	public static final String OBJECTNAME = "ObjectName";
	public static final String OBJECTID = "ObjectID";
	/**
	 * The value is "HoldID", so code must refer to this constant and not to a literal built from
	 * its name.
	 */
	public static final String HOSTID = "HoldID";
	public static final String OBJECTTYPE = "ObjectType";
	public static final String OBJECTIDLISTS = "ObjectIDLists";
	
	
	/**
	 * These lowercase keys are separate from LOGINUSERNAME ("UserName") and LOGINUSERPWD
	 * ("UserPswd"), because keys are case-sensitive.
	 */
	public static final String USERID = "user_id";
	
	public static final String USERNAME = "username";
	
	public static final String USERPWD = "userPwd";
	//分页页码
	public static final String PAGE = "page";
	//请求页大小
	public static final String PAGESIZE = "page_size";
	//订单类型
	public static final String ORDERTYPE ="order_type";
	//订单编号
	public static final String ORDERKEY = "order_key";
	//记录总数
	public static final String RECORDER = "records";
	/** 本页刷新条数 */
	public static final String REFRESHCOUNT ="refreshCount";
	/** 刷新时间 */
	public static final String REFRESHTIME ="refreshTime";

}
