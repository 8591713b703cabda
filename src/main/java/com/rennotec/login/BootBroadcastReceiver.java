/*
 * Starts the login screen after the device boots, but only when the saved settings enable
 * auto-start and the broadcast carries the boot-completed action.
 */
package com.rennotec.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennotec.setting.Setting;
import com.rennotec.setting.SettingPreferrence;

/**
 * 开机自启动处理
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION = "android.intent.action.BOOT_COMPLETED";
    Context cx;

    @Override
    public void onReceive(Context context, Intent intent) {
        cx = context;
        Intent sayHelloIntent = new Intent(context, LoginActivity.class);
        Setting set = new SettingPreferrence(cx).readSettingFromFile();

        if (set.isAutoStart) {
            if (intent.getAction().equals(ACTION)) {
                // A receiver's context is not an activity, so starting an activity from it needs
                // the new-task flag.
                sayHelloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sayHelloIntent);
            }
        }
    }

}
