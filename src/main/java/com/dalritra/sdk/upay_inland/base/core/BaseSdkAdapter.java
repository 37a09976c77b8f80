/*
 * Base channel adapter that game-specific adapters extend. It implements ChannelCallbacks with
 * mostly empty or log-only hooks and supplies the shared bookkeeping. initActivity must run first:
 * it stores the activity and handler, sets the game orientation, prepares GameStatistics and
 * decides whether TyrantdbGameTracker is enabled, and the lifecycle hooks, Login and
 * submmitChannelData rely on those results. onStop and onRestart work together through a 30-second
 * CountDownTimer to report a suspend event and a later resume event. submmitChannelData posts the
 * game server through ServerReporter only when the zone id changes, and setAction forwards action
 * codes to the registered UPayGameAction.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.android.upay.interfaceUpay.ThirdBindCallback;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.log.LogUploadManager;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.ArrayList;

public abstract class BaseSdkAdapter implements ChannelCallbacks {
    /**
     * These codes are the values setAction switches on; any other value falls to its default
     * branch and does nothing.
     */
    protected static final int ACTION_LOGIN = 10000;
    protected static final int ACTION_LOGOUT = 10001;
    protected static final int ACTION_SWITCH = 10002;
    protected static final int ACTION_EXIT = 10003;
    protected static final int ACTION_EXTEND = 10004;
    protected Activity activity;
    protected long loginTime;
    protected long onActivityResultTime;
    protected long onCreateTime;
    protected long onDestroyTime;
    protected long onPauseTime;
    protected long onResumeTime;
    protected GameStatistics statistics;
    protected long reStartTempTime;
    protected long onRestartTime;
    protected long onStopTime;
    /**
     * Becomes true only when the suspend timer started in onStop finishes. onRestart sends its
     * resume report only while this is true, then clears it after a logged-in report.
     */
    protected boolean isOnStop = false;
    /**
     * Starts at 1, goes up once per resume report, and is only written into the onRestart log.
     */
    protected int countOnRestart=1;
    /**
     * Assigned in onRestart to the restart time. onStop measures the suspend span from it and arms
     * the timer only once it is above zero.
     */
    protected long targetTime;
    protected CountDownTimer timer;
    /**
     * Holds the last zone id reported by submmitChannelData, with "-1" meaning none yet. logout
     * and the login/logout actions put it back to "-1" so that the next submission reports again.
     */
    private String serverId = "-1";
    /**
     * Set by submmitChannelData and read by pay, so pay needs at least one earlier submission.
     */
    private ChannelBean channelBean;

    @Override
    public void initApplication(Context context) {

    }

    @Override
    public void initActivity(final Activity activity, UPayGameInit uPayGameInit) {
        // Kept for submmitChannelData, which reads channel ids, app id and URLs from this
        // activity.
        this.activity = activity;
        this.handler = new Handler();
        int requestedOrientation = activity.getRequestedOrientation();
        out("AddextraInterface>---initActivity>---","requestedOrientation="+requestedOrientation);
        // Only the three landscape and three portrait request values set an orientation; any other
        // value, for example unspecified, leaves the SDK orientation untouched.
        boolean isLandscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                | requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                | requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (isLandscape) {
            UPayGameSDK.getInstance().setGameOrientation(activity,"landscape");
        }
        boolean isPortrait = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                | requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                | requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        if (isPortrait) {
            UPayGameSDK.getInstance().setGameOrientation(activity,"portrait");
        }
        UPayGameGloableParams.context = activity;
        // Statistics are set up here, before any lifecycle hook or Login reports through them.
        statistics = GameStatistics.getInstance();
        statistics.initReport(activity);
        statistics.reportUserInfo(activity);
        LogUploadManager.getInstance().init(activity);

        //TapDB
        String tapdbStatus = UPayGameChannelHelper.getIsSupportTapDB(activity);
        // The tracker is enabled only when the flag reads exactly "true"; null or any other text
        // leaves supportTapDB as it was.
        if(tapdbStatus!=null){
            if(tapdbStatus.equals("true")){
                LogHelper.out("isSupportTapDb","支持");
                UPayGameGloableParams.supportTapDB =true;
                Object tapdb_appid = UPayGameChannelHelper.getMetaDataValue(activity, "tapdb_appid");
                Object tapdb_chanName = UPayGameChannelHelper.getMetaDataValue(activity, "tapdb_chanName");
                TyrantdbGameTracker.init(activity, String.valueOf(tapdb_appid), String.valueOf(tapdb_chanName), "");
            }else{
                LogHelper.out("isSupportTapDb","不支持");
            }
        }else{
            LogHelper.out("isSupportTapDb","不支持");
        }
        // Set after the check whichever way it went. onResume, onStop and the two-argument
        // submmitChannelData skip every tracker call until this is true.
        UPayGameGloableParams.hasCheckTapDB = true;
    }

    @Override
    public void pay(Activity activity, UserOrder userOrder, UPayGamePay uPayGamePay) {
        // Stamps the order with the zone id from the most recent submmitChannelData call.
        userOrder.setServerId(channelBean.getZoneId());
    }

    @Override
    public void logout(Activity activity, UPayGameLogout uPayGameLogout) {
        serverId="-1";
    }

    @Override
    public void exit(Activity activity, UPayGameExit uPayGameExit) {

    }

    @Override
    public void destoryApplication(Context context) {

    }

    protected Handler handler;

    public void onNewIntent(Intent intent) {
        out("AddextraInterface>---onNewIntent>---", "启动微信登陆需求接口");
    };

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        out("AddextraInterface>---onStart>---","  run");
    }

    @Override
    public void onRestart(final Activity activity) {
        // Coming back within 30000 ms of onStop cancels the pending suspend report, so isOnStop
        // stays false and a short trip to the background yields neither event.
        if (timer != null) {
            timer.cancel();
        }
        if(isOnStop){
            out("AddextraInterface>---onRestart>---","  run");
            onRestartTime= UPayGameChannelHelper.getTime();
            targetTime =onRestartTime;
            out("AddextraInterface>---onRestart>---onRestartTime=",onRestartTime+"，第 "+countOnRestart+"次");
            // The "12" report is sent only when loginTime is above zero; otherwise isOnStop stays
            // true and the next onRestart tries again.
            if(loginTime>0){
                statistics.reportRestart("", "", "12", "", activity);
                countOnRestart ++;
                isOnStop = false;
            }
        }

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        out("AddextraInterface>---onPause>---onPause","  run");
        onPauseTime=UPayGameChannelHelper.getTime();
        out("AddextraInterface>---onPause>---onPauseTime=",onPauseTime);
    }

    @Override
    public void onResume(Activity activity) {
        out("AddextraInterface>---onResume>---","  run");
        onResumeTime=UPayGameChannelHelper.getTime();
        out("AddextraInterface>---onResume>---onResumeTime=",onResumeTime);

        // TapDB
        if(UPayGameGloableParams.hasCheckTapDB){
            if(UPayGameGloableParams.supportTapDB){
                TyrantdbGameTracker.onResume(activity);
            }
        }

    }

    @Override
    public void onStop(final Activity activity) {
        // TapDB
        if(UPayGameGloableParams.hasCheckTapDB){
            if(UPayGameGloableParams.supportTapDB){
                TyrantdbGameTracker.onStop(activity);
            }
        }
        out("AddextraInterface>---onStop>---","  run");
        onStopTime=UPayGameChannelHelper.getTime();
        out("AddextraInterface>---onStop>---onStopTime=",onStopTime);
        // Computed now but sent only when the timer finishes. For example, onPauseTime 160000 and
        // targetTime 100000 give (160000 - 100000) / 1000 = 60.
        reStartTempTime = (onPauseTime - targetTime) / 1000;
        // This class assigns targetTime only in onRestart, so no timer is armed until a restart
        // has been recorded, and loginTime must also be above zero.
        if(loginTime>0&&targetTime>0){
            // 挂起30秒后上报挂起事件
            timer = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {}
                // Marks the activity as stopped so that the next onRestart sends the resume event;
                // a failing "11" report is logged and not rethrown.
                public void onFinish() {
                    try {
                        isOnStop =true ;
                        statistics.reportStop("", "", "11",reStartTempTime+"", activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        out("AddextraInterface>---onStop>---"," 结束挂起事件上报异常。。。。。。");
                    }
                }
            };
            timer.start();
        }

    }

    @Override
    public void realNameRegistration(String s, Activity activity, UPayGameRealNameRegistration uPayGameRealNameRegistration) {

    }

    @Override
    public void antiAddiction(String s, Activity activity, UPayGameAntiAddiction uPayGameAntiAddiction) {

    }

    @Override
    public void Login(Activity activity, UPayGameLogin uPayGameLogin) {
        // Records the "201" pre-login event, passing empty strings for the first two arguments.
        statistics.reportPreLogin("", "", "201", activity);
        LogHelper.out("AddextraInterface-->Login:run，", "并且记录本次预登录事件。");

    }

    public void openUserCenter(Activity activity) {

    }

    public void getGooglePrice(Activity activity,UpayGameGetPrice upayGameGetPrice, ArrayList<String> ids) {

    }

    @Override
    public void onActivityResult(Activity activity, int i, int i1, Intent intent) {

    }

    @Override
    public void bindUQ(Activity activity, String thirdname, String thirdId, UPayGameBindUQ uPayGameBindUQ) {
        out("AddextraInterface>---bindUQ---","run");
    }

    @Override
    public void bindLogin(Activity activity, UPayGameLogin uPayGameLogin,LoginRequest loginRequest) {
        out("AddextraInterface>---bindLogin>---","run");
    }

    @Override
    public void visitorBind2Thrid(Activity activity, ThirdBindCallback thirdBindCallback,
                                  LoginRequest loginRequest) {
        out("AddextraInterface>---visitorBind2Thrid>---","run");
    }

    /**
     * Gives subclasses a LoginResult already holding the channel action and channel id, to be
     * filled in further.
     */
    protected LoginResult getLoginResultTemp(Activity activity) {
        LoginResult temp = new LoginResult();
        temp.setChannelAction(UPayGameChannelHelper.getPubChannel(activity));
        temp.setChannelId(UPayGameChannelHelper.getPubChannelId(activity));
        return temp;
    }


    private UPayGameAction action;

    /**
     * The UPayGameAction must be registered through setAction(Activity, UPayGameAction) first,
     * because every matched case calls it. ACTION_SWITCH has no break, so it runs on into the
     * extend branch: a switch with a non-null extend calls setSwitch and then
     * setExtend(ACTION_SWITCH, extend).
     */
    public void setAction(int ActionType, String extend) {
        switch (ActionType) {
            case ACTION_LOGIN:
                action.setLogIn();
                serverId = "-1";
                break;
            case ACTION_LOGOUT:
                action.setLogOut();
                serverId = "-1";
                break;
            case ACTION_SWITCH:
                action.setSwitch();
            case ACTION_EXTEND:
                if (extend != null) {
                    action.setExtend(ActionType, extend);
                }
                break;
            case ACTION_EXIT:
                action.setExit();
                break;
            default:
                break;
        }
    }

    /**
     * The activity argument is ignored; only the callback is kept.
     */
    public void setAction(Activity activity, UPayGameAction action) {
        this.action = action;
    }

    public void out(Object str, Object str2) {
        LogHelper.out(str, str2);
    }


    @Override
    public void submmitChannelData(ChannelBean bean) {
        // The bean is stored before the zone check, so pay sees the new zone even when this call
        // skips the report.
        this.channelBean = bean;
        String token = LoginResult.LoginResultCopy.getLoginResultInstance().getToken();
        String userId = LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();

        String channelAction = LoginResult.LoginResultCopy.getLoginResultInstance().getChannelAction();
        String channelId = UPayGameChannelHelper.getPubChannelId(activity);
        String appId = UPayGameChannelHelper.getAppId(activity);
        String cpId = UPayGameChannelHelper.getCpId(activity);
        LogHelper.out("AddextraInterface------------>submmitChannelData", "游戏的ServerId = " + bean.getZoneId());
        String extInfo = LoginResult.LoginResultCopy.getLoginResultInstance().getExtInfo();
        Log.e("USDK", "extinfo："+extInfo);
        // Reports only on a change of zone. A first call with zone "5" finds "-1" and reports; a
        // second call with "5" is skipped; after logout, "5" reports again.
        if (!serverId.equals(bean.getZoneId())) {
            serverId = bean.getZoneId();
            statistics.reportServerId(token, userId, "2", serverId, activity);
            String reportURL;
            // Debug mode uses the test base URL with an extra path prefix, while release mode uses
            // the online base URL; both end in the same endpoint.
            boolean debug = UPayGameChannelHelper.getDebugMode(
                    activity);
            if (debug) {
                reportURL = UPayGameChannelHelper.getUsdkUrlTest(activity) + "upay_sdk/common/reportStatGameServer";
            } else {
                reportURL = UPayGameChannelHelper.getUsdkUrlOnline(activity) + "common/reportStatGameServer";
            }
            try {
                // The order matters, because ReportTask reads these values by index, from 0 for
                // the URL to 8 for cpId.
                String[] paramsReport = new String[]{reportURL, userId, token, serverId, channelAction, channelId, extInfo, appId, cpId};
                // The post runs off the main thread and its result is only logged. serverId was
                // already updated above, so a failed post is not retried for this zone.
                ServerReporter.getInstance().new ReportTask().execute(paramsReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报服务器信息，并在支持时向TapDB上报角色信息或等级
     */
    @Override
    public void submmitChannelData(ChannelBean bean, int type) {
        // The server report always runs first. Only type values 1 and 3 add tracker calls,
        // and only once initActivity has enabled the tracker.
        submmitChannelData(bean);

        //TapDB
        if(UPayGameGloableParams.hasCheckTapDB){
            if(UPayGameGloableParams.supportTapDB){
                //角色信息
                if(type == 1){
                    String userId = LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
                    LogHelper.out("tapdb","上报userid:"+userId+",上报服务器："+bean.getZoneId());
                    // Registers the user with fixed type and sex values, a 0 argument and the role
                    // name from the bean, then ties the tracker to the same zone id.
                    TyrantdbGameTracker.setUser(userId, TyrantdbGameTracker.TGTUserType.TGTTypeRegistered, TyrantdbGameTracker.TGTUserSex.TGTSexUnknown, 0, bean.getRoleName());
                    TyrantdbGameTracker.setServer(bean.getZoneId());
                }

                //等级
                if(type == 3){
                    LogHelper.out("tapdb","上报等级:"+bean.getRoleLevel());
                    TyrantdbGameTracker.setLevel(Integer.valueOf(bean.getRoleLevel()));
                }
            }
        }
    }
}
