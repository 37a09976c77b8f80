/*
 * The app's Application and the SDK's start: onCreate builds the channel adapter through
 * UPayGameSDK.initApplication and makes CrashHandler the default handler of uncaught exceptions.
 * It holds the window parameters of the channel's float button (ChannelImpl and its FloatView
 * share them through getMywmParams).
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Application;
import android.view.WindowManager;

import com.dalritra.sdk.upay_inland.base.upaytopcore.CrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

public class UPayGameApplication extends Application {

    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.out("UPayGameApplication>---onCreate>---", "run");
        UPayGameSDK.getInstance().initApplication(this, UPayGameSDK.isDebug);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }
}
