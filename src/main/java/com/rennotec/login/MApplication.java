/*
 * Initialises the map SDK, the crash handler, a receiver for a custom broadcast action and the
 * push service at startup. It also holds state shared between screens, such as the list of open
 * activities and the login failure toggle. Activities add themselves to the list and remove
 * themselves when destroyed. onTerminate finishes any activities still listed, unregisters the
 * receiver and ends the process.
 */
package com.rennotec.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.rennotec.exception.CrashHandler;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.tools.NetWorkBroadCastReceiver;

import java.util.ArrayList;

public class MApplication extends Application
{
    private static MApplication mInstance = null;
    static Context context;

    public ObjectData oD;

    /**
     * Open activities; LoginActivity adds itself in onCreate and removes itself in onDestroy.
     */
    public ArrayList<Activity> activities;

    /**
     * 默认密码正确
     */
    public boolean m_bKeyRight = true;

    public ArrayList<Object> objs;

    public String curCity = null;

    public boolean isLatest = false;

    /**
     * Flipped by LoginActivity on each login failure; it is true while the one automatic retry is
     * running.
     */
    public boolean LoginFailOnce = false;
    
    public boolean isOneObj = true;
    
    public boolean isKeywordsSearch = false;

    NetWorkBroadCastReceiver mNetworkStateReceiver;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        context = this;
        SDKInitializer.initialize(this);

        activities = new ArrayList<Activity>();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MY_BROADCAST");
        mNetworkStateReceiver = new NetWorkBroadCastReceiver();
        // This receiver listens only for the custom action added above.
        registerReceiver(mNetworkStateReceiver, intentFilter);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate()
    {
        if (activities != null)
        {
            for (Activity activity : activities)
            {
                activity.finish();
            }
        }
        unregisterReceiver(mNetworkStateReceiver);
        System.exit(0);
        super.onTerminate();
    }

    /**
     * 获取Application的运行实例
     * 
     * @return
     */
    public static MApplication getInstance()
    {
        return mInstance;
    }

}
