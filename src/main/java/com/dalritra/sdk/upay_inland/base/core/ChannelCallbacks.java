/*
 * The contract of a channel adapter: UPayGameFacade creates the class named by channelImpl as a
 * ChannelCallbacks and forwards the game's calls to it. BaseSdkAdapter implements it.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.upay.interfaceUpay.ThirdBindCallback;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * Each method returns void, so an adapter reports results only through the callback object passed
 * in, for example UPayGamePay for pay.
 */
public interface ChannelCallbacks {

    /**
     * Runs from Application.onCreate through UPayGameSDK.initApplication, before any activity
     * exists, so only a Context is available.
     */
    void initApplication(Context context);

    /**
     * May be invoked by PermissionCheckActivity after its own finish() call, with the activity and
     * callback kept in UPayGameGloableParams rather than from the facade's direct call.
     */
    void initActivity(Activity activity, UPayGameInit uPayGameInit);

    /**
     * May be invoked by PermissionRequestActivity after the permission answer, using
     * UPayGameGloableParams.loginActivity and login.
     */
    void Login(Activity activity, UPayGameLogin uPayGameLogin);

    void bindLogin(Activity activity, UPayGameLogin uPayGameLogin, LoginRequest loginRequest);

    void visitorBind2Thrid(Activity activity, ThirdBindCallback thirdBindCallback, LoginRequest loginRequest);

    void bindUQ(Activity activity, String thirdname, String thirdId, UPayGameBindUQ uPayGameBindUQ);

    void realNameRegistration(String s, Activity activity, UPayGameRealNameRegistration uPayGameRealNameRegistration);

    void antiAddiction(String s, Activity activity, UPayGameAntiAddiction uPayGameAntiAddiction);

    /**
     * The UserOrder also carries the signing and encryption keys, which are not part of the
     * Payment fields.
     */
    void pay(Activity activity, UserOrder userOrder, UPayGamePay uPayGamePay);

    void logout(Activity activity, UPayGameLogout uPayGameLogout);

    void exit(Activity activity, UPayGameExit uPayGameExit);

    void submmitChannelData(ChannelBean bean);

    /**
     * The same data as the one-argument form plus an int whose meaning is left to the
     * implementation.
     */
    void submmitChannelData(ChannelBean bean, int type);

    void destoryApplication(Context context);

    /**
     * The methods from here on are named after the Activity lifecycle callbacks of the same names,
     * and each receives the activity concerned.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
