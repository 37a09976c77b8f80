/*
 * Stand-in for the TapDB game tracker SDK (com.xindong.tyrantdb.TyrantdbGameTracker), which can't
 * be had here: only the members the SDK calls. It keeps no connection to TapDB; each call writes
 * what the tracker would send to the log (tag "TapDB").
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TyrantdbGameTracker {

    private static final String TAG = "TapDB";

    public enum TGTUserType {
        TGTTypeRegistered
    }

    public enum TGTUserSex {
        TGTSexUnknown
    }

    public static void init(Context context, String appId, String channel, String gameVersion) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " gameVersion=" + gameVersion);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getName());
    }

    public static void setUser(String userId, TGTUserType userType, TGTUserSex userSex, int userAge, String userName) {
        Log.i(TAG, "setUser userId=" + userId + " type=" + userType + " sex=" + userSex + " age=" + userAge
                + " name=" + userName);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }
}
