/*
 * Runs one activation report on a background thread: it posts event "4" through the enclosing
 * GameStatistics. When the post cannot be confirmed, it saves a row for the event in the event
 * database through EventDbHelper. The outer object's device fields are read only when that row is
 * written, so they hold whatever values outer has at that moment.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

final class GameStatistics$1 extends Thread {
    private GameStatistics outer;
    private final Context context;
    private final GameStatistics.EventDbHelper eventDbHelper;

    GameStatistics$1(GameStatistics arg, Context context, GameStatistics.EventDbHelper eventDbHelper) {
        super();
        this.outer = arg;
        this.context = context;
        this.eventDbHelper = eventDbHelper;
    }

    @Override
	public final void run() {
        try {
            JSONObject object;
            HttpResponse postActivation;

            GameStatistics obj = outer;
            ReportInfo reportInfo = new ReportInfo();
            GameStatistics statistics = outer;
            // The return value is discarded; the call is simply made before the post.
            statistics.getDeviceUniqueId(this.context);
			
			// The casts below rely on the returned array holding the HttpResponse at index 0 and
			// the posted data string at index 1.
			Object[] postArray = obj.reportTransaction(reportInfo, "", "4",
                    this.context, "");
			
            postActivation = (HttpResponse) postArray[0];
            String postedData = (String) postArray[1];
            int statusCode = postActivation.getStatusLine().getStatusCode();
            LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====", statusCode);
            // A 200 status whose resultCode is anything other than "2000", or whose body is not
            // JSON or lacks resultCode, throws and goes to the catch, which saves the row.
            if (statusCode == 200) {
                InputStream inputStream = postActivation.getEntity().getContent();
                String str = outer.convertStreamToString(inputStream);
                object = new JSONObject(str);
                String resultCode = object.getString("resultCode");
                if (resultCode.equals("2000")) {
                    LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========", postedData);
                } else {
                    throw new Exception("resultCode " + resultCode);
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");

                GameStatistics.EventDbHelper eventDbHelper1 = eventDbHelper;
                String extraInfo = outer.extraInfo;
                String localContext = "";
                // 激活事件ID
                String constant = "4";
                // The result column gets the four-letter string "null", not a null value.
                // channelId is left empty, while appId, cpId and pubChannelId come from the
                // channel configuration.
                String localResult = "null";
                String imei = outer.imei;
                String imsi = outer.imsi;
                String deviceId = outer.deviceId;
                String macAddress = outer.macAddress;
                String osVersion = outer.osVersion;
                String deviceModel = outer.deviceModel;
                String ipAddress = outer.ipAddress;
                String reportTime = outer.reportTime;
                String androidId = outer.androidId;
                String appId = UPayGameChannelHelper.getAppId(context);
                String cpId = UPayGameChannelHelper.getCpId(context);
                String channelId ="";
                String pubChannelId=UPayGameChannelHelper.getPubChannelId(context);
                eventDbHelper1.insertEvent(extraInfo, localContext, constant,
                		localResult, imei, imsi, deviceId, macAddress, osVersion, deviceModel,
                        ipAddress, reportTime, androidId, appId, cpId, channelId, pubChannelId);
            }
        } catch (Exception e) {
            // Network, parsing and casting failures and an unconfirmed resultCode save the same row
            // as a non-200 status, so all paths store event "4" the same way.
            e.printStackTrace();
            LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
            eventDbHelper.insertEvent(outer.extraInfo, "", "4", "null",
                    outer.imei, outer.imsi, outer.deviceId, outer.macAddress, outer.osVersion,
                    outer.deviceModel, outer.ipAddress, outer.reportTime, outer.androidId,
                    UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context),
                    "", 
                    UPayGameChannelHelper.getPubChannelId(context));
        }
    }
}
