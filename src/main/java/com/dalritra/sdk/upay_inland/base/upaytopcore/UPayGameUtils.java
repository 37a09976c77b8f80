/*
 * Helpers used during setup and payment: formatting the device's raw time-zone offset as a GMT
 * string, choosing debug and log modes from manifest metadata, and prefixing an order's notice
 * URL. initMode is called from UPayGameSDK.initActivity and every branch ends in setDebugMode.
 * That method calls setLogDebug first, so isUQLogMode is decided before its own log calls, and
 * then persists the debug flag. Both flags go to private SharedPreferences with commit, so they
 * are on disk when the call returns.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.TimeZone;

public class UPayGameUtils {

    /**
     * Left-pads with zeros to the field width; longer values are written in full, e.g. width 2
     * gives "05" for 5 and "123" for 123.
     */
    private static void appendNumber(StringBuilder builder, int field, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < field - string.length(); i++) {
           builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Integer division drops seconds; e.g. 19800000 ms is 330 minutes, giving "GMT+05:30", and
     * -18000000 ms is -300 minutes, giving "GMT-05:00" when both flags are true.
     */
    private static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
           builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
           builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
     }

    // 获取当前设备的时区
    public static String getCurrentTimeZone(){
        // getRawOffset leaves out daylight saving, so the result shows the standard offset all
        // year.
        TimeZone tz = TimeZone.getDefault();
        // The offset is wrapped in fixed marker text on both sides, and callers get the whole
        // decorated string.
        String currentTimeZone = "USDK**时区    " + createGmtOffsetString(true, true, tz.getRawOffset()) + "  USDK**时区";
        LogHelper.out("UPayGameUtils-->getCurrentTimeZone-->USDK当前时区=", currentTimeZone);
        return currentTimeZone;
    }

    public static void initMode(Context context) {
        // A missing TQ_debugMode entry selects the online mode (false).
        if(UPayGameChannelHelper.getMetaDataValue(context, "TQ_debugMode") != null){
            try {
                // A value that is not a Boolean throws ClassCastException, and the catch below
                // also selects the online mode.
                boolean flag = (Boolean) UPayGameChannelHelper.getMetaDataValue(context, "TQ_debugMode");
                if (flag) {
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser", "0>>>>>"+flag);
                    setDebugMode(context, true);
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式", "测试环境开始");
                } else {
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser", "1>>>>>"+flag);
                    setDebugMode(context, false);
                    LogHelper.out("UPayGameSDK>---initApplication>---initApplication>--- 设置debug模式", "线上环境开始");
                }
                LogHelper.out("UPayGameSDK>---initApplication>---initApplication>---devuser  debugMode", flag+"");

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.out("UPayGameSDK>---initApplication>---devuser", "2>>>>>exception");
                UPayGameUtils.setDebugMode(context, false);
                LogHelper.out("UPayGameSDK>---initApplication>---upay 异常设置debug模式", "线上环境开始");
            }
        } else {
            LogHelper.out("UPayGameSDK>---initApplication>---devuser", "3>>>>>false");
            UPayGameUtils.setDebugMode(context, false);
            LogHelper.out("UPayGameSDK>---initApplication>---upay 设置debug模式", "线上环境开始");
        }
    }

    /**
     * 设置debugMode
     *
     * @param context
     * @param flag
     */
    private static void setDebugMode(Context context, boolean flag) {
        // Exceptions anywhere here are printed and swallowed, so initMode never fails because of
        // it.
        try {
            setLogDebug(context);//设置upay调试日志的模式
            LogHelper.out("UPayGameSDK>---setDebugMode>---", "SDK 游戏setDebugMode启动");
            SharedPreferences pres = context.getSharedPreferences("DebugMode", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = pres.edit();
            mEditor.putBoolean("DebugMode", flag);
            mEditor.commit();
            LogHelper.out("UPayGameSDK>---setDebugMode>---UPay debugMode===",flag);
            // The environment URL is fetched only to be logged for the chosen mode.
            if(!flag){
                LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkOnline===",UPayGameChannelHelper.getUsdkUrlOnline(context));
            }else{
                LogHelper.out("UPayGameSDK>---setDebugMode>---setDebugMode(Context context, boolean flag)>---usdkTest===",UPayGameChannelHelper.getUsdkUrlTest(context));
            }
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束");
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.out("UPayGameSDK>---setDebugMode>--- 设置debug模式", "结束：出现异常");
        }
    }

    /**
     * 设置upay log debug模式
     * @param context
     */
    private static void setLogDebug(Context context){

        // Logging is enabled only when UQMODE is an Integer equal to 0; an absent entry, any other
        // number or a non-Integer value (caught ClassCastException) disables it, and every branch
        // sets the static flag and the "LogDebugMode" preference to the same value.
        Object logtab = UPayGameChannelHelper.getMetaDataValue(context, "UQMODE");
        SharedPreferences sharedPreferences = context.getSharedPreferences("LogDebugMode", Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        if(logtab == null){
            UPayGameSDK.isUQLogMode = false;
            editor.putBoolean("LogDebugMode", false);
        }else{
            try {
               int tab = (Integer)logtab;
               if(tab == 0){
                   UPayGameSDK.isUQLogMode = true;
                   editor.putBoolean("LogDebugMode", true);
               }else{
                   UPayGameSDK.isUQLogMode = false;
                   editor.putBoolean("LogDebugMode", false);
               }
            } catch (Exception e) {
                e.printStackTrace();
                UPayGameSDK.isUQLogMode = false;
                editor.putBoolean("LogDebugMode", false);
            }
        }
        // One commit after all branches, so the preference is always written.
        editor.commit();
    }

    /**
     * Adds the prefix once; e.g. "abc" becomes "SI-abc" and "SI-abc" is left as is. getNoticeUrl
     * must not return null.
     */
    public static UserOrder resetNoticeUrl(UserOrder userOrder){
        String notice = userOrder.getNoticeUrl();
        if(!notice.startsWith("SI-")){
            userOrder.setNoticeUrl("SI-"+notice);
        }
        return userOrder;
    }
}
