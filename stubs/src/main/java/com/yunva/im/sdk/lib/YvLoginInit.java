// Stand-in for the Yunva voice SDK's init: only logs that the voice SDK is on for the app id.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static void initApplicationOnCreate(Application application, String appId) {
        Log.i("YvLoginInit", "voice SDK on for app " + appId + " in " + application.getPackageName());
    }
}
