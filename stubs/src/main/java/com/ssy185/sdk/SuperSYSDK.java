// Stand-in for the channel SDK (com.ssy185.sdk.SuperSYSDK), a sign-in and billing service, called
// members only. Plain answers: init succeeds (code 1), login signs in a local guest (code 4 with a
// uid and a token), pay answers unpaid (code 11), exit hands back to the game (onGameExit, on the
// UI thread as the channel's dialogs would). Role data and lifecycle calls are logged.
package com.ssy185.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class SuperSYSDK {
    private static final String TAG = "SuperSYSDK";
    private static SuperSYSDK instance;

    private SuperSYInitListener listener;
    private String guestUid;

    public static synchronized SuperSYSDK getInstance() {
        if (instance == null) {
            instance = new SuperSYSDK();
        }
        return instance;
    }

    public void init(Activity activity, SuperSYInitListener listener) {
        this.listener = listener;
        Log.i(TAG, "init for " + activity.getPackageName());
        listener.onInitResult(1, "init success");
    }

    public void login(Activity activity) {
        if (guestUid == null) {
            guestUid = "guest" + UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "login as local guest " + guestUid);
        listener.onLoginResult(4, guestUid, UUID.randomUUID().toString());
    }

    public void logout() {
        Log.i(TAG, "logout");
    }

    public void pay(Activity activity, PayParams params) {
        Log.i(TAG, "pay " + params.price + " for " + params.productId + " (" + params.productName + "), extension "
                + params.extension + ": unpaid");
        listener.onPayResult(11, "unpaid");
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData type " + data.dataType + ", role " + data.roleID + " " + data.roleName
                + " level " + data.roleLevel + ", server " + data.serverID + " " + data.serverName);
    }

    public void exitSDK(final SuperSYExitListener exitListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                exitListener.onGameExit();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }
}
