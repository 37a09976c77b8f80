// Stand-in for the Bugly crash-report SDK: init only logs that crash reporting is on for the app id.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash report on for app " + appId + " in " + context.getPackageName() + ", debug " + isDebug);
    }
}
