// Stand-in for the channel SDK's Unity player activity: a plain Activity that makes itself
// Unity's current activity.
package com.tianqi.tiantu.sysdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
