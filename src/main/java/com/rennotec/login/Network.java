/*
 * Holds fixed server name and address pairs, the SOAP namespace and the web-method names, and
 * builds SOAP action strings by joining the namespace with a method name. getURL builds the
 * service endpoint from the server currently selected in ServersManager. It picks the Chinese or
 * the English service path by the device language. When no server is selected, it returns an empty
 * string.
 */
package com.rennotec.login;

import android.content.Context;
import android.util.Log;

import com.rennotec.setting.ServersManager;
import com.rennotec.tools.Tools;

public class Network
{
    /**
     * Name and address pairs; several of them share the same display name, and some share the same
     * address.
     */
    public static final String SERVERNAME = "gps server";
    public static final String SERVERADDR = "203.0.113.1";

    public static final String OTHERSERVERNAME = "server";
    public static final String OTHERSERVERADDR = "203.0.113.2";

    public static final String QSERVERNAME = "GPS服务器";
    public static final String QSERVERADDR = "www.gps-a.example";

    public static final String THIRDSERVERNAME = "gps server3";
    public static final String THIRDSERVERADDR = "www.gps-a.example";

    public static final String ENSERVERNAME = "en服务器";
    public static final String ENERVERADDR = "203.0.113.3";

    public static final String ESERVERADDR = "203.0.113.4";
    public static final String ESERVERNAME = "GPS服务器";

    public static final String PSERVERADDR = "203.0.113.5";

    public static final String PSERVERNAME = "GPS服务器";

    public static final String OSERVERADDR = "203.0.113.6";
    public static final String OSERVERNAME = "GPS服务器";

    public static final String ZXSERVERADDR = "203.0.113.7";
    public static final String ZXSERVERNAME = "GPS服务器";

    public static final String FSERVERADDR = "203.0.113.8";
    public static final String FSERVERNAME = "GPS服务器";

    public static final String RSERVERADDR = "www.gps-b.example";
    public static final String RSERVERNAME = "GPS服务器";

    public static final String SECSERVERADDR = "203.0.113.5";
    public static final String SECSERVERNAME = "gps server2";

    /**
     * Prefix for every SOAP action below: each action is this prefix followed by the method name,
     * as in NAMESPACE + "Login".
     */
    public static final String NAMESPACE = "http://www.gps-service.example/";

    /**
     * The getters below use literal method names equal to these constants, so renaming a method
     * means changing both places.
     */
    public static final String LOGMETHOD = "Login";

    public static final String HISTORYMETHOD = "GetTrackData";

    public static final String LISTMETHOD = "GetObjList";

    public static final String TRACKSMETHOD = "GetLatestLocation";

    public static final String GETALARMLIST = "GetAlarmList";

    public static final String GETOBJECTINFO = "GetObjectInfo";

    public static final String CANCELALARM = "CancelAlarm";

    /**
     * CANCELDEFENSE holds the GetSFStatus method name, and SETDEFENSE holds SetSFStatus.
     */
    public static final String CANCELDEFENSE = "GetSFStatus";

    public static final String SETDEFENSE = "SetSFStatus";

    public static final String HOLDLISTMETHOD = "GetHoldList";

    public static final String GETLATESTLOCATIONM = "GetLatestLocationM";

    /**
     * Reassigned on every getURL call, so no state carries over between calls.
     */
    static ServersManager manager;
    
    /**
     * 获得登录soap请求自定义方法
     * 
     * @return
     */
    public static String getLoginSOAP(){
    	String action = NAMESPACE + "Login";
    	Log.i("登录SOAP_ACTION", action);
    	return action;
    }
    
    /**
     * 获得单车信息的soap请求自定义方法
     * 
     * @return
     */
    public static String getObjectInfoSOAP(){
    	String action =  NAMESPACE + "GetObjectInfo";
    	Log.i("获取目标资料SOAP_ACTION", action);
    	return action;
    }
    
    /**
     * 获得Url地址
     * 
     * @return
     */
    public static String getURL(Context cotnext){
    	String mUrl;
        manager = new ServersManager(cotnext);
        // With no current server the result is an empty string, and callers must handle that.
        if (manager.getCurServer() == null)
        {
            mUrl = ""; 
        }
        else
        {
            if (Tools.isLanChinese())
            {
                mUrl = "http://" + manager.getCurServer().serverAdd + "/iGPS/AppService.asmx";
            }
            else
            {
                mUrl = "http://" + manager.getCurServer().serverAdd + "/iGPSEN/AppService.asmx";
            }
            System.out.println("登录URL" + mUrl);
        }
        return mUrl;
    }
    
    /**
     * 获得RHoldListSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getHoldListSOAP(){
    	return NAMESPACE + "GetHoldList";
    }
    
    /**
     * 获得SetDefenseSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getSetDefenseSOAP(){
    	return NAMESPACE + "SetSFStatus";
    }
    
    /**
     * 获得CancelDefenseSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getCancelDefenseSOAP(){
    	return NAMESPACE + "GetSFStatus";
    }
    
    /**
     * 获得CancelAlarmSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getCancelAlarmSOAP(){
    	return NAMESPACE + "CancelAlarm";
    }
    
    /**
     * 获得ListSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getListSOAP(){
    	return NAMESPACE + "GetObjList";
    }
    
    /**
     * 获得AlarmListSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getAlarmListSOAP(){
    	return NAMESPACE + "GetAlarmList";
    }
    
    /**
     * 获得TracksSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getTracksSOAP(){
    	return NAMESPACE + "GetLatestLocation";
    }
    
    /**
     * 获得LatestLocationMSOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getLatestLocationMSOAP(){
    	String action = NAMESPACE + "GetLatestLocationM";
    	Log.i("获取多车资料SOAP_ACTION", action);
    	return action;
    }
    
    /**
     * 获得getHistorySOAP SOAP请求自定义方法
     * 
     * @return
     */
    public static String getHistorySOAP(){
    	return NAMESPACE + "GetTrackData";
    }
    
}
