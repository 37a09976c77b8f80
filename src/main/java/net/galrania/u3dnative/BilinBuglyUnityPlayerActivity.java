/*
 * Sets up Bugly crash reporting and the Yunva login SDK on the application before the Unity
 * player's own onCreate runs, so both exist before the player starts.
 */
package net.galrania.u3dnative;

import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.tianqi.tiantu.sysdk.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

public class BilinBuglyUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        //BUGLY APPID
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        YvLoginInit.initApplicationOnCreate(getApplication(), "");
        //调用初始化
        super.onCreate(savedInstanceState);
    }
}
