/*
 * Sends SOAP 1.1 requests, built with ksoap2, to a single tracking web service and hands the
 * replies to a screen. Each request fills a SoapObject from singleton parameter objects, most also
 * add the login key held in LogInfo, and each sends it to the URL from Network and gives the
 * reply's string form to a new MsgHandler for parsing. The list, location, track and info requests
 * run on a new thread and post their result, or an ERROR code, to handler. handler runs on the
 * thread that built this object, forwards to the DataArraial listener and, for some codes,
 * dismisses the shared progress dialog. Login, defense status, defense setting and alarm
 * cancelling block the caller and return their result directly. Paging state in UserParameters,
 * ObjParameters and AlarmParameters moves on only after a non-empty page arrives.
 */
package com.rennotec.connect;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rennotec.login.LogInfo;
import com.rennotec.login.MApplication;
import com.rennotec.login.Network;
import com.rennotec.login.User;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.HistoryParameters;
import com.rennotec.parameter.LatestLocationMParameters;
import com.rennotec.parameter.LatestObjParameters;
import com.rennotec.parameter.ObjParameters;
import com.rennotec.parameter.ObjectInfoParameters;
import com.rennotec.parameter.SFParameters;
import com.rennotec.parameter.UserParameters;
import com.rennotec.tools.Tools;
import com.rennotec.userlist.UserData;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Instances keep no request inputs of their own; every request reads them from the parameter
 * singletons, so set those before calling a request method.
 */
public class ConnectModule {
    /**
     * Used for the service URL, for resource text and as the owner of the ProgressDialog made in
     * showDialog.
     */
    Context context;
    /**
     * Read only by LoginServer, to choose the LoginType value it sends.
     */
    UserBak userBak;

    /**
     * With this constructor arrial stays null. The handler then drops every result, and
     * cancelAlarm only returns its result.
     */
    public ConnectModule(Context context){
        this.context=context;
        userBak=new UserBak(context);
    }
    /**
     * Results posted to handler reach arrial; passing null here gives the same behavior as the
     * one-argument constructor.
     */
    public ConnectModule(DataArraial arrial,Context context){
        this.arrial=arrial;
        this.context=context;
        userBak=new UserBak(context);
    }
    /**
     * onDataArrial gets the parsed list or object, or null when the parse gave null or, for the
     * paged lists, an empty list. Its type depends on which request ran, so a listener that starts
     * several kinds must track which one it is waiting for. On ERROR, isCanRequest fires and then
     * dataArrialFail; isCancelSuc comes only from cancelAlarm.
     */
    public interface DataArraial{
        public void onDataArrial(Object obj);
        public void dataArrialFail();
        public void isCancelSuc(boolean isCancel);
        public void isCanRequest();
    }
    /**
     * Codes for the what field of messages sent to handler. getAlarmList reuses OBJECTLISTDATA,
     * and all three location requests share LATESTOBJLISTDATA.
     */
    public final static int OBJECTLISTDATA = 0;
    public final static int HISTORYTEACKERDATA = 1;
    public final static int USERLISTDATA = 2;
    public final static int LATESTOBJLISTDATA = 3;
    /**
     * Posted with no object when the SOAP call or the XML parsing throws on a worker thread.
     */
    public final static int ERROR = 4;
    public final static int OBJECTINFO=5;
    /**
     * Result listener; null when the one-argument constructor was used, and then handler drops
     * results.
     */
    DataArraial arrial;
    /**
     * Shared progress dialog, created lazily by showDialog and reused across requests until
     * DestoryProgressDialog clears it.
     */
    ProgressDialog dialog;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this ConnectModule, normally the main thread, and every result a worker posts is
     * handled there. Constructing on a thread with no Looper throws. History tracks, latest
     * locations and object info dismiss the dialog before notifying; object, alarm and user lists
     * do not, and the ERROR case leaves any dialog showing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Codes not listed here do nothing before the base handler runs.
            switch (msg.what) {
                case OBJECTLISTDATA:
                    if (arrial != null) {
                        arrial.onDataArrial(msg.obj);
                    }
                    break;
                case HISTORYTEACKERDATA:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (arrial != null) {
                        arrial.onDataArrial(msg.obj);
                    }
                    break;
                case LATESTOBJLISTDATA:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (arrial != null) {
                        arrial.onDataArrial(msg.obj);
                    }
                    break;
                case USERLISTDATA:
                    if(arrial!=null){
                        arrial.onDataArrial(msg.obj);

                    }
                    break;
                case ERROR:
                    // Listeners see the two calls in this order: isCanRequest before
                    // dataArrialFail.
                    if (arrial != null) {
                        arrial.isCanRequest();
                        arrial.dataArrialFail();
                    }
                    break;
                case OBJECTINFO:
                    //获取目标信息
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (arrial != null) {
                        arrial.onDataArrial(msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * 销毁等待binndDialog
     */
    public void DestoryProgressDialog() {
        // Does nothing when there is no dialog, so it may be called repeatedly. Clearing the field
        // makes the next showDialog build a new ProgressDialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * 登录
     */
    public boolean LoginServer()
    {
        // Runs synchronously: the SOAP call blocks the calling thread, and the result is returned
        // rather than posted to handler. It returns false when either credential is the empty
        // string, when the call or parse throws, or when handleLogMsg returns false.
        Tools.send(context);
        boolean isLogin =false;
        // Credentials come from the User singleton, so they must be set there before this call.
        User user = User.getInstance();
        String userName = user.UserName;
        String userPwd = user.UserPwd;
        /**
         * SoapObject的第一个参数，代表命名空间，第二个参数代表被调用的方法名
         */
        SoapObject rpc = new SoapObject(
                "http://www.tracking.example/", "Login");
        // The non-short-circuit | evaluates both equals calls. The request is skipped, and false
        // returned, when either the name or the password equals the empty string; a null value is
        // not caught by this test.
        if(!("".equals(userName) | "".equals(userPwd))){
            rpc.addProperty("UserName", userName);
            rpc.addProperty("UserPswd", userPwd);
            int loginType;
            // LoginType is 1 when readIsCarLoginFile returns true and 0 otherwise; OSType is
            // always sent as 1.
            if(userBak.readIsCarLoginFile()){
                loginType=1;
            }else{
                loginType=0;
            }
            rpc.addProperty("LoginType", loginType);
            rpc.addProperty("OSType", 1);
            /**
             * SoapEnvelope.VER11表示相应的web Service 用的是soap1.1 协议
             */
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            // Every request here sets dotNet to true, so ksoap2 formats the body the way a
            // .NET-style service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            /**
             * 设置HttpTransportSE对象的URL访问地址，创建对象ht
             */
            HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
            // With debug on, ksoap2 keeps dumps of the request and response on the transport
            // object.
            ht.debug = true;
            try {
                /**
                 * 调用webservice 参数表示网络连接的服务器的命名空间
                 * +要连接的服务器的方法名
                 */
                ht.call(Network.getLoginSOAP(), envelope);
                // getResponse gives the first value in the reply body; its toString text is what
                // MsgHandler parses.
                Object response =  envelope.getResponse();
                Log.i("返回的信息----->", response.toString());
                System.out.println("detail" + response.toString());
                String loginJson = response.toString();
                MsgHandler msghandler = new MsgHandler();
                msghandler.msg = loginJson;
                isLogin = msghandler.handleLogMsg();
            } catch (IOException e) {
                Tools.sendMail("登录:"+e.getMessage());
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Tools.sendMail("登录:"+e.getMessage());
                e.printStackTrace();
            }
        }
        return isLogin;
    }
    //获取车辆群的名称:
    public void GetHoldList(){
        // Returns at once. The worker posts USERLISTDATA with the page of users, or null, to
        // handler, and posts ERROR on failure. Paging values are read from UserParameters when the
        // worker runs, not when this method is called.
        Tools.send(context);
        new Thread(new Runnable() {
            ArrayList<UserData> users;
            @Override
            public void run() {
                // prepare gives this worker thread its own message queue. It must run before
                // anything on this thread creates a Handler. Looper.loop() at the end runs what is
                // already queued and returns, because the queue is quit just before it.
                Looper.prepare();
                UserParameters parmeters=UserParameters.getInstance();
                SoapObject rpc = new SoapObject("http://www.tracking.example/", "GetHoldList");
                // page is added as its own value while page_size is turned into text.
                rpc.addProperty("LoginKey", LogInfo.getInstance().loginKey);
                rpc.addProperty("page",parmeters.userpage);
                rpc.addProperty("page_size",parmeters.pageSize+"");
                rpc.addProperty("key",parmeters.key);
                Log.i("当前用户参数--->", parmeters.toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                ht.debug = true;
                try {
                    ht.call(Network.getHoldListSOAP(), envelope);
                    Object response = envelope.getResponse();
                    Log.i("返回的用户信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    users =  msgHandler.handleHoldListMsg();
                    // A null parse result and an empty list both reach the listener as null and
                    // leave paging untouched, so a repeated call asks for the same page again.
                    if(users==null){
                        Message msg=handler.obtainMessage();
                        msg.what=USERLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (users.size() == 0) {
                        Message msg=handler.obtainMessage();
                        msg.what=USERLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    // Paging moves on only after a non-empty page, and before the list is posted,
                    // so a listener that calls GetHoldList again from onDataArrial already sends
                    // the updated UserParameters.
                    parmeters.loadUserNextPage();
                    Message msg=handler.obtainMessage();
                    msg.what=USERLISTDATA;
                    msg.obj=users;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Tools.sendMail("GetHoldList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("GetHoldList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    /**
     * Runs on the caller's thread, so request methods that show the dialog must be called from a
     * thread that may touch the UI. An existing dialog is reused and only gets its message reset.
     * Any exception from building or showing it is reported through Tools.sendMail and swallowed,
     * so the request still goes ahead without a dialog.
     */
    void showDialog() {
        try{
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            }
            dialog.setMessage(context.getResources().getText(
                    R.string.loading));
            dialog.show();
        }catch(Exception e){
            Tools.sendMail("showDialog"+e.getMessage());
        }
    }
    //获取车辆列表
    public synchronized void getObjectList() {
        // synchronized covers only starting the worker; the request runs after the lock is
        // released, so two calls can still run at once against the same ObjParameters.
        Tools.send(context);
        new Thread(new Runnable() {
            ArrayList<ObjectData> mObjects;
            @Override
            public void run() {
                Looper.prepare();
                SoapObject rpc =new SoapObject("http://www.tracking.example/", "GetObjList");
                ObjParameters parameters=ObjParameters.getInstance();
                rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                // One-shot switch: when isKeywordsSearch is set, HoldID comes from
                // ObjParameters.objectID and the flag is cleared. The next call therefore goes
                // back to UserData.curUserID.
                if(MApplication.getInstance().isKeywordsSearch){
                    rpc.addProperty("HoldID", parameters.objectID);
                    MApplication.getInstance().isKeywordsSearch=false;
                }else{
                    rpc.addProperty("HoldID", UserData.curUserID);
                }
                // Numeric values are sent as text by appending an empty string.
                rpc.addProperty("page",parameters.objpage+"");
                Log.i("当前页面--->", parameters.objpage+"   "+UserData.curUserID);
                rpc.addProperty("page_size",parameters.pageSize+"");
                rpc.addProperty("status", parameters.status+"");
                rpc.addProperty("key",parameters.key);
                rpc.addProperty("order_key",parameters.orderKey+"");
                rpc.addProperty("order_type",parameters.orderType+"");
                Log.i("当前设备参数--->", parameters.toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                ht.debug = true;
                try {
                    ht.call(Network.getListSOAP(), envelope);
                    Object response = envelope.getResponse();
                    Log.i("返回的设备信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    mObjects = msgHandler.handleObjectListMsg();
                    // As in GetHoldList, null and empty lists both post null and skip the paging
                    // update.
                    if (mObjects == null) {
                        Message msg=handler.obtainMessage();
                        msg.what=OBJECTLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (mObjects.size() == 0) {
                        Message msg=handler.obtainMessage();
                        msg.what=OBJECTLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    // recCount is set after paging moves on and holds the size of this page. For
                    // example, a reply with 15 objects sets it to 15.
                    parameters.loadObjNextPage();
                    parameters.recCount=mObjects.size();
                    Message msg=handler.obtainMessage();
                    msg.what=OBJECTLISTDATA;
                    msg.obj=mObjects;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Tools.sendMail("getObjectList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getObjectList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    //获取报警列表
    public synchronized void getAlarmList() {
        // Same flow as getObjectList, but against GetAlarmList with AlarmParameters. Results come
        // back under OBJECTLISTDATA, so they reach the same onDataArrial path as object lists and
        // no dialog is dismissed.
        Tools.send(context);
        new Thread(new Runnable() {
            ArrayList<ObjectData> mObjects;
            @Override
            public void run() {
                Looper.prepare();
                SoapObject rpc =new SoapObject("http://www.tracking.example/", "GetAlarmList");
                AlarmParameters parameters=AlarmParameters.getInstance();
                rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                // HoldID here comes from AlarmParameters.HostID, not from UserData.curUserID.
                rpc.addProperty("HoldID",parameters.HostID);
                rpc.addProperty("page",parameters.page+"");
                Log.i("当前页面--->", parameters.page+"   "+UserData.curUserID);
                rpc.addProperty("page_size",parameters.pageSize+"");
                rpc.addProperty("key",parameters.key);
                Log.i("当前设备参数--->", parameters.toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                ht.debug = true;
                try {
                    ht.call(Network.getAlarmListSOAP(), envelope);
                    Object response = envelope.getResponse();
                    Log.i("返回的设备信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    mObjects = msgHandler.handleAlarmListMsg();
                    if (mObjects == null) {
                        Message msg=handler.obtainMessage();
                        msg.what=OBJECTLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (mObjects.size() == 0) {
                        Message msg=handler.obtainMessage();
                        msg.what=OBJECTLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    // Moves AlarmParameters paging on and stores this page's size in its recCount,
                    // the same way the object list does.
                    parameters.loadObjNextPage();
                    parameters.recCount=mObjects.size();
                    Message msg=handler.obtainMessage();
                    msg.what=OBJECTLISTDATA;
                    msg.obj=mObjects;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    // Failure reports here carry the getObjectList label.
                    Tools.sendMail("getObjectList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getObjectList"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    /**
     * 获取最新定位
     */
    public void getLatestLocationFirst(){
        // Shows the loading dialog on the calling thread before starting the worker; the
        // LATESTOBJLISTDATA result dismisses it. The request is the same as in getLatestLocation.
        Tools.send(context);
        showDialog();
        new Thread(new Runnable() {
            ArrayList<LatestObjectData> mObjects;
            @Override
            public void run() {
                Looper.prepare();
                // The whole request sits inside the try, so an IOException or
                // XmlPullParserException from any step posts ERROR.
                try{
                    SoapObject rpc = new SoapObject("http://www.tracking.example/","GetLatestLocation");
                    rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                    rpc.addProperty("ObjectID",LatestObjParameters.getInstance().objectID);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);
                    HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                    ht.debug = true;
                    ht.call(Network.getTracksSOAP(), envelope);
                    Object response =  envelope.getResponse();
                    Log.i("返回设备最新定位信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    mObjects = msgHandler.handleLatestObjListMsg();
                    // Unlike the paged lists, an empty list is passed on as it is; only a null
                    // parse result posts null.
                    if(mObjects==null){
                        Message msg=handler.obtainMessage();
                        msg.what=LATESTOBJLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    Message msg=handler.obtainMessage();
                    msg.what=LATESTOBJLISTDATA;
                    msg.obj=mObjects;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    //获取最新定位
    public void getLatestLocation(){
        // Same request as getLatestLocationFirst but without showing a dialog; the handler still
        // dismisses one if it is already showing.
        Tools.send(context);
        new Thread(new Runnable() {
            ArrayList<LatestObjectData> mObjects;
            @Override
            public void run() {
                Looper.prepare();
                try{
                    SoapObject rpc = new SoapObject("http://www.tracking.example/","GetLatestLocation");
                    rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                    // ObjectID is read from LatestObjParameters when the worker runs.
                    rpc.addProperty("ObjectID",LatestObjParameters.getInstance().objectID);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);
                    HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                    ht.debug = true;
                    ht.call(Network.getTracksSOAP(), envelope);
                    Object response =  envelope.getResponse();
                    Log.i("返回设备最新定位信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    mObjects = msgHandler.handleLatestObjListMsg();
                    if(mObjects==null){
                        Message msg=handler.obtainMessage();
                        msg.what=LATESTOBJLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    Message msg=handler.obtainMessage();
                    msg.what=LATESTOBJLISTDATA;
                    msg.obj=mObjects;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    //多车定位
    public void getLatestLocationM(){
        // Fetches latest positions for several objects in one call. The ID list in
        // LatestLocationMParameters.objsID is sent as a single ObjectIDLists value, parsed by
        // handleLatestLocationM and delivered under LATESTOBJLISTDATA like the single-object
        // results.
        Tools.send(context);
        new Thread(new Runnable() {
            ArrayList<LatestObjectData> mObjects;
            @Override
            public void run() {
                Looper.prepare();
                try{
                    SoapObject rpc = new SoapObject("http://www.tracking.example/","GetLatestLocationM");
                    rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                    rpc.addProperty("ObjectIDLists",LatestLocationMParameters.getInstance().objsID);
                    System.out.println("多车ID:"+LatestLocationMParameters.getInstance().objsID);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
                    envelope.bodyOut = rpc;
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);
                    HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                    ht.debug = true;
                    ht.call(Network.getLatestLocationMSOAP(), envelope);
                    Object response =  envelope.getResponse();
                    Log.i("多车信息----->", response.toString());
                    String objectListJson = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectListJson;
                    mObjects = msgHandler.handleLatestLocationM();
                    if(mObjects==null){
                        Message msg=handler.obtainMessage();
                        msg.what=LATESTOBJLISTDATA;
                        msg.obj=null;
                        handler.sendMessage(msg);
                        return;
                    }
                    Message msg=handler.obtainMessage();
                    msg.what=LATESTOBJLISTDATA;
                    msg.obj=mObjects;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getLatestLocation"+e.toString());
                    handler.sendEmptyMessage(ERROR);
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
    /**
     * 历史轨迹
     */
    public void getHistoryTracks(){
        // Shows the dialog, then a worker sends the object ID, start time, end time and speed from
        // HistoryParameters. The parsed track comes back under HISTORYTEACKERDATA, which dismisses
        // the dialog.
        Tools.send(context);
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                SoapObject rpc = new SoapObject("http://www.tracking.example/","GetTrackData");
                rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                rpc.addProperty("ObjectID",HistoryParameters.getInstance().objectID);
                rpc.addProperty("StartTime",HistoryParameters.getInstance().startTime);
                rpc.addProperty("EndTime",HistoryParameters.getInstance().endTime);
                rpc.addProperty("Speed",HistoryParameters.getInstance().speed);
                System.out.println("HistoryParameters.getInstance().objectID=="+HistoryParameters.getInstance().objectID);
                Log.i("历史轨迹参数:", HistoryParameters.getInstance().objectID+"   "+HistoryParameters.getInstance().startTime+"   "+HistoryParameters.getInstance().endTime+"  "+HistoryParameters.getInstance().speed);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                ht.debug = true;
                // Stays null when the call throws. ERROR has already been posted by then, and the
                // null check below stops a second message from being sent.
                Object response = null;
                try {
                    ht.call(Network.getHistorySOAP(), envelope);
                    response =  envelope.getResponse();
                } catch (IOException e) {
                    Tools.sendMail("getHistoryTracks"+e.getMessage());
                    handler.sendEmptyMessage(ERROR);
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getHistoryTracks"+e.getMessage());
                    handler.sendEmptyMessage(ERROR);
                    e.printStackTrace();
                }
                if (response != null) {
                    System.out.println("detail" + response.toString());
                    String historyTackerStr = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = historyTackerStr;
                    Message msg=handler.obtainMessage();
                    msg.what=HISTORYTEACKERDATA;
                    // handleHistoryTrackerMsg runs once for the null test and again for the posted
                    // value, both times on the same msg string. Both branches post
                    // HISTORYTEACKERDATA, and msg.obj is the second call's result.
                    if(msgHandler.handleHistoryTrackerMsg()==null){
                        msg.obj=msgHandler.handleHistoryTrackerMsg();
                        handler.sendMessage(msg);
                    }else{
                        msg.obj=msgHandler.handleHistoryTrackerMsg();
                        handler.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }
            }
        }).start();
    }
    /**
     *  获取车的信息
     */
    public void getObjectInfo(){
        // Shows the dialog and fetches details for ObjectInfoParameters.objectID. The reply goes
        // through handleObjInfo, and its result, or null, is posted as OBJECTINFO, which dismisses
        // the dialog.
        Tools.send(context);
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                SoapObject rpc = new SoapObject("http://www.tracking.example/","GetObjectInfo");
                rpc.addProperty("LoginKey",LogInfo.getInstance().loginKey);
                rpc.addProperty("ObjectID",ObjectInfoParameters.getInstance().objectID);
                Log.i("目标参数:", String.valueOf(ObjectInfoParameters.getInstance().objectID));
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(rpc);
                HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
                ht.debug = true;
                Object response = null;
                try {
                    ht.call(Network.getObjectInfoSOAP(), envelope);
                    response =  envelope.getResponse();
                    Log.i("获取到的数据:", response.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Tools.sendMail("getObjectInfo"+e.getMessage());
                    handler.sendEmptyMessage(ERROR);
                } catch (XmlPullParserException e) {
                    Tools.sendMail("getObjectInfo"+e.getMessage());
                    e.printStackTrace();
                    handler.sendEmptyMessage(ERROR);
                }
                if (response != null) {
                    System.out.println("detail" + response.toString());
                    String objectInfoStr = response.toString();
                    MsgHandler msgHandler = new MsgHandler();
                    msgHandler.msg = objectInfoStr;
                    Message msg=handler.obtainMessage();
                    msg.what=OBJECTINFO;
                    // handleObjInfo is called once for the null test and again for the value that
                    // is posted.
                    if(msgHandler.handleObjInfo()==null){
                        msg.obj=null;
                        handler.sendMessage(msg);
                    }else{
                        msg.obj=msgHandler.handleObjInfo();
                        handler.sendMessage(msg);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }
            }
        }).start();
    }
    /**
     * 查看设防
     */
    public int getSFStatus()
    {
        // Synchronous like LoginServer: blocks the caller and returns handleGetDefense's value, or
        // -1 when the call or parse throws. Only ObjectID is sent; this request carries no
        // LoginKey.
        Tools.send(context);
        SoapObject rpc = new SoapObject("http://www.tracking.example/", "GetSFStatus");
        int sf=-1;
        rpc.addProperty("ObjectID", SFParameters.getInstance().objectID);
        /**
         * SoapEnvelope.VER11表示相应的web Service 用的是soap1.1 协议
         */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        /**
         * 设置HttpTransportSE对象的URL访问地址，创建对象ht
         */
        HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
        ht.debug = true;
        try {
            /**
             * 调用webservice 参数表示网络连接的服务器的命名空间
             * +要连接的服务器的方法名
             */
            ht.call(Network.getCancelDefenseSOAP(), envelope);
            Object response =  envelope.getResponse();
            Log.i("返回的信息----->", response.toString());
            System.out.println("detail" + response.toString());
            String loginJson = response.toString();
            MsgHandler msghandler = new MsgHandler();
            msghandler.msg = loginJson;
            sf = msghandler.handleGetDefense();
        } catch (IOException e) {
            Tools.sendMail("getSFStatus"+e.getMessage());
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Tools.sendMail("getSFStatus"+e.getMessage());
            e.printStackTrace();
        }
        return sf;
    }
    /**
     * 设置设防 setSFStatus()
     *
     */
    public boolean setSFStatus()
    {
        // Synchronous: sends LoginKey, plus ObjectID and SF from SFParameters, and returns
        // handleSetDefense's result, or false when the call or parse throws. Set SFParameters
        // before calling.
        Tools.send(context);
        boolean isSetOk = false;
        SoapObject rpc = new SoapObject("http://www.tracking.example/", "SetSFStatus");
        SFParameters parameters=SFParameters.getInstance();
        rpc.addProperty("LoginKey", LogInfo.getInstance().loginKey);
        rpc.addProperty("ObjectID", parameters.objectID);
        rpc.addProperty("SF", parameters.SF);
        /**
         * SoapEnvelope.VER11表示相应的web Service 用的是soap1.1 协议
         */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        /**
         * 设置HttpTransportSE对象的URL访问地址，创建对象ht
         */
        HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
        ht.debug = true;
        try {
            /**
             * 调用webservice 参数表示网络连接的服务器的命名空间
             * +要连接的服务器的方法名
             */
            ht.call(Network.getSetDefenseSOAP(), envelope);
            Object response =  envelope.getResponse();
            Log.i("返回的信息----->", response.toString());
            System.out.println("detail" + response.toString());
            String loginJson = response.toString();
            MsgHandler msghandler = new MsgHandler();
            msghandler.msg = loginJson;
            isSetOk = msghandler.handleSetDefense();
        } catch (IOException e) {
            Tools.sendMail("setSFStatus()"+e.getMessage());
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Tools.sendMail("setSFStatus()"+e.getMessage());
            e.printStackTrace();
        }
        return isSetOk;
    }
    /**
     * 撤销报警
     */
    public boolean cancelAlarm(){
        // Synchronous: sends LoginKey and AlarmParameters.objectID and returns handleAlarm's
        // result, or false when the call or parse throws.
        Tools.send(context);
        boolean isAlarm=false;
        SoapObject rpc = new SoapObject("http://www.tracking.example/", "CancelAlarm");
        // objectID is a separate field from HostID, which getAlarmList sends as HoldID.
        AlarmParameters parameters=AlarmParameters.getInstance();
        rpc.addProperty("LoginKey", LogInfo.getInstance().loginKey);
        rpc.addProperty("ObjectID", parameters.objectID);
        Log.i("参数信息----->", " 车辆ID---->"+parameters.objectID);
        /**
         * SoapEnvelope.VER11表示相应的web Service 用的是soap1.1 协议
         */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        /**
         * 设置HttpTransportSE对象的URL访问地址，创建对象ht
         */
        HttpTransportSE ht = new HttpTransportSE(Network.getURL(context));
        ht.debug = true;
        try {
            /**
             * 调用webservice 参数表示网络连接的服务器的命名空间
             * +要连接的服务器的方法名
             */
            ht.call(Network.getCancelAlarmSOAP(), envelope);
            Object response =  envelope.getResponse();
            Log.i("返回的信息----->", response.toString());
            System.out.println("detail" + response.toString());
            String loginJson = response.toString();
            MsgHandler msghandler = new MsgHandler();
            msghandler.msg = loginJson;
            isAlarm = msghandler.handleAlarm();
            // isCancelSuc is called directly on the calling thread, not through handler, and only
            // when the call and parse succeed and a listener was passed to the two-argument
            // constructor.
            if (arrial != null) {
                arrial.isCancelSuc(isAlarm);
            }
        } catch (IOException e) {
            Tools.sendMail("setSFStatus()"+e.getMessage());
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Tools.sendMail("setSFStatus()"+e.getMessage());
            e.printStackTrace();
        }
        return isAlarm;
    }
}
