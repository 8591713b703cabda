/*
 * Persists the User singleton and the car-number login mode in two SharedPreferences files and
 * reads them back. readUserInfoFromFile fills the singleton in place and returns it, so every
 * holder of User sees the loaded values.
 */
package com.rennotec.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserBak
{

    Context context;

    public UserBak(Context context)
    {
        this.context = context;
    }

    public void writeUserInfoToFile()
    {
        Log.i("保存文件了", "-->");
        User user = User.getInstance();
        if (user != null)
        {
            // commit writes synchronously on the calling thread; these four keys must match the
            // ones read in readUserInfoFromFile.
            SharedPreferences save = context.getSharedPreferences("userInfo", Context.MODE_APPEND);
            SharedPreferences.Editor editor = save.edit();
            editor.putString("username", user.UserName);
            editor.putString("userPwd", user.UserPwd);
            editor.putString("serverName", user.serverName);
            editor.putBoolean("isUnregist", user.isUnregist);
            editor.commit();
        }
    }

    public void writeIsCarLoginFile(boolean isCarInterface)
    {
        SharedPreferences save = context.getSharedPreferences("carInterface", Context.MODE_APPEND);
        SharedPreferences.Editor editor = save.edit();
        editor.putBoolean("isCarNumberLogin", isCarInterface);
        editor.commit();
    }

    public boolean readIsCarLoginFile()
    {
        SharedPreferences save = context.getSharedPreferences("carInterface", Context.MODE_APPEND);
        // Defaults to true when never written, so a fresh install starts in car-number mode.
        boolean isCarLogin = save.getBoolean("isCarNumberLogin", true);
        return isCarLogin;
    }

    public User readUserInfoFromFile()
    {
        User user = User.getInstance();

        SharedPreferences save = context.getSharedPreferences("userInfo", Context.MODE_APPEND);
        user.UserName = save.getString("username", "");
        user.UserPwd = save.getString("userPwd", "");
        // With nothing saved, the name and password read as empty strings and the server name
        // falls back to a fixed default.
        user.serverName = save.getString("serverName", "gps server2");
        user.isUnregist = save.getBoolean("isUnregist", false);
        return user;
    }
}
