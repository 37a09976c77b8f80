/*
 * Runs one activation report on a background thread: it posts event "4" through the given
 * GameStatistics. When the post cannot be confirmed, it saves a row for the event in the event
 * database through EventDbHelper. The statistics object's device fields are read only when that
 * row is written, so they hold whatever values it has at that moment.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

final class ActivationReportThread extends Thread {
    private GameStatistics statistics;
    private final Context context;
    private final GameStatistics.EventDbHelper eventDbHelper;

    ActivationReportThread(GameStatistics statistics, Context context,
            GameStatistics.EventDbHelper eventDbHelper) {
        super();
        this.statistics = statistics;
        this.context = context;
        this.eventDbHelper = eventDbHelper;
    }

    @Override
	public final void run() {
        try {
            JSONObject object;
            HttpResponse postActivation;

            ReportInfo reportInfo = new ReportInfo();
            // The return value is discarded; the call is simply made before the post.
            statistics.getDeviceUniqueId(this.context);
			
			// The casts below rely on the returned array holding the HttpResponse at index 0 and
			// the posted data string at index 1.
			Object[] postArray = statistics.reportTransaction(reportInfo, "", "4",
                    this.context, "");
			
            postActivation = (HttpResponse) postArray[0];
            String postedData = (String) postArray[1];
            int statusCode = postActivation.getStatusLine().getStatusCode();
            LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====", statusCode);
            // A 200 status whose resultCode is anything other than "2000", or whose body is not
            // JSON or lacks resultCode, throws and goes to the catch, which saves the row.
            if (statusCode == 200) {
                InputStream inputStream = postActivation.getEntity().getContent();
                String str = statistics.convertStreamToString(inputStream);
                object = new JSONObject(str);
                String resultCode = object.getString("resultCode");
                if (resultCode.equals("2000")) {
                    LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========", postedData);
                } else {
                    throw new Exception("resultCode " + resultCode);
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
                // The result column gets the four-letter string "null", not a null value.
                // channelId is left empty, while appId, cpId and pubChannelId come from the
                // channel configuration.
                eventDbHelper.insertEvent(statistics.extraInfo, "", "4", "null",
                        statistics.imei, statistics.imsi, statistics.deviceId, statistics.macAddress,
                        statistics.osVersion, statistics.deviceModel, statistics.ipAddress,
                        statistics.reportTime, statistics.androidId,
                        UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context),
                        "", UPayGameChannelHelper.getPubChannelId(context));
            }
        } catch (Exception e) {
            // Network, parsing and casting failures and an unconfirmed resultCode save the same row
            // as a non-200 status, so all paths store event "4" the same way.
            e.printStackTrace();
            LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
            eventDbHelper.insertEvent(statistics.extraInfo, "", "4", "null",
                    statistics.imei, statistics.imsi, statistics.deviceId, statistics.macAddress,
                    statistics.osVersion, statistics.deviceModel, statistics.ipAddress,
                    statistics.reportTime, statistics.androidId,
                    UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context),
                    "", 
                    UPayGameChannelHelper.getPubChannelId(context));
        }
    }
}
