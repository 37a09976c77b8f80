/*
 * State shared by the facade, the channel adapter and the permission activities: the adapter built
 * by initApplication, the game activity and callbacks kept for init and login (the permission
 * activities resume them), and the TapDB flags set by BaseSdkAdapter.initActivity.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.ChannelCallbacks;

public class UPayGameGloableParams {

    public static ChannelCallbacks channelAdapter;
    public static Context context;
    public static Activity gameActivity;
    public static UPayGameInit init;
    public static Activity loginActivity;
    public static UPayGameLogin login;
    public static boolean supportTapDB = false;
    public static boolean hasCheckTapDB = false;
}
