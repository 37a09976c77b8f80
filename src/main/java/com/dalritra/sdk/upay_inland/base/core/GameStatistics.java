/*
 * Collects device and app details, reports game lifecycle and payment events to a statistics
 * server, and keeps failed reports in a local SQLite table so they can be sent again. Most
 * lifecycle report methods start a background thread that fills a ReportInfo and passes it to
 * reportTransaction, which posts it as a form with an MD5 hash. A non-200 status or a result code
 * other than "2000" then stores the event through EventDbHelper. initReport must run first: it
 * sets the static endpoint URLs, stores the channel, cp and app IDs in the "PubChannel"
 * preferences that later reports read, and resends cached rows. Payment calls fetch a transaction
 * ID, RSA-encrypt and sign the order, and treat respCode "201" as success, while a device ID kept
 * in a file on external storage is reused across all calls.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.commonbean.Payment;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.view.NoticeBoardActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is a single shared instance (see InstanceHolder). Its URL fields are static, and every
 * reportTransaction call overwrites its device fields. Report threads that run at the same time
 * therefore read and overwrite the same values.
 */
public final class GameStatistics implements TempDataStore {
	private static String reservedKey;

	private static String reservedSecret;
 
	// 交易信息key

	private static String transIdKey = "transId";
	/**
	 * appId
	 */
	private static String appIdKey = "appId";
	/**
	 * 支付的名称
	 */
	private static String goodsNameKey = "goodsName";
	/**
	 * cpId
	 */
	private static String cpIdKey = "cpId";

	private static String appNameKey = "appName";
	/**
	 * 开发者名称
	 */
	private static String cpNameKey = "cpName";

	private static String markMsgKey = "markMsg";
	/**
	 * 总价
	 */
	private static String amountKey = "amount";
	/**
	 * 通知Url
	 */
	private static String noticeUrlKey = "noticeUrl";
	/**
	 * 渠道Id
	 */
	private static String pubChannelKey = "pubChannel";
	/**
	 * id
	 */
	private static String userIdKey = "userId";
	/**
	 * cmpay支付数据上报地址
	 */
	private static String cmPayReportPath = "upay_inland/pay/cmpay/reportData";
	/**
	 * 支付数据上报地址
	 */
	private static String payReportUrl = "upay_sdk/pay/test/reportData";
	/**
	 * 获取交易号地址
	 */
	private static String transIdUrl = "upay_sdk/common/genTransId.json";
	/**
	 * 统计数据上报地址
	 */
	public static String statReportUrl = "stat/datacollection/sdk";
	/**
	 * 获取交易号模板地址
	 */
	private static String transIdUrlTemplate = "common/genTransId/#";
	/**
	 * 公告地址
	 */
	public static String noticeBoardUrl="http://statweb.notice.example/statweb/affiche/queryPushInformation";
	/**
	 * 公告测试地址
	 */
	public static String noticeBoardTestUrl="http://testweb.notice.example/gs/affiche/queryPushInformation";
	/**
	 * 激活次数
	 */
	private int activateCount = 1;
	/**
	 * 上报时间
	 */
	String reportTime = "";
	/**
	 * 额外信息
	 */
	String extraInfo = "";
	/**
	 * 国际移动设备识别码
	 */
	String imei = "";
	/**
	 * 国际移动用户识别码
	 */
	String imsi = "";
	/**
	 * 设备id
	 */
	String deviceId = "";
	/**
	 * 设备操作系统版本号
	 */
	String osVersion = "";
	/**
	 * 设备型号
	 */
	String deviceModel = "";
	/**
	 * 设备ip 地址
	 */
	String ipAddress = "";
	/**
	 * mac地址
	 */
	String macAddress = "";
	/**
	 * android id
	 */
	String androidId = "";

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private GameStatistics() {}

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, on the first
     * getInstance call. Class initialization runs only once, even when several threads call
     * getInstance at the same time.
     */
    private static final class InstanceHolder {
        private static final GameStatistics INSTANCE = new GameStatistics();
    }

    /**
     * Returns the same object on every call. It takes no Context, so callers pass one to each
     * method that needs it.
     */
    public static GameStatistics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reports a destroy event on a new thread, with extra sent in the package-name field. Unlike
     * stop, pause, login and the other reports, a failed send here is only printed. Nothing is
     * written to the local table, so the event is not sent again by resendCachedEvents or
     * initReport.
     */
    @Override
    public final void reportDestroy(final String token, final String eventId,
                                    final String extra, final Activity activity) {
        // The background thread does its device lookups through the application context, which
        // stays valid after the activity is gone.
        final Context appContext = activity.getApplicationContext();
        // Read on the caller's thread because it needs the activity's window manager.
        String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(
                appContext);
        new Thread() {
            public final void run() {
                try {
                    ReportInfo item = new ReportInfo();
                    item.setPackageName(extra);
                    // The result is discarded. The call creates the external-storage ID file if it
                    // is missing, before reportTransaction reads that ID twice more.
                    getDeviceUniqueId(appContext);
                    // Blocks this worker thread on the HTTP POST. ret[0] is the response and
                    // ret[1] is the JSON text that was sent, which is used only for logging.
                    Object[] ret = reportTransaction(item, token, eventId, activity, resolution);
                    HttpResponse response = (HttpResponse) ret[0];
                    String json = (String) ret[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据响应码====",
                                    okStatusNum);
                    // Success needs both HTTP 200 and a body whose resultCode is "2000". A body
                    // without resultCode makes getString throw, which ends in the catch below.
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据：dataJsonArray========",
                                            json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Follows the same flow as reportDestroy but adds caching. A non-200 status, a resultCode
     * other than "2000" (thrown on purpose) or any exception stores the event through insertEvent.
     * resendCachedEvents or initReport can then send it again.
     */
    @Override
    public final void reportStop(final String token, final String userId,
                                 final String eventId, final String extra, final Activity activity) {
        System.out.println("   进入方法recordGameOnStop");
        final Context appContext = activity.getApplicationContext();
        final String resolution = getResolution(activity);
        // Bound to the application context, which stays valid if the worker inserts a row after
        // the activity has finished.
        final EventDbHelper eventDb = new EventDbHelper(appContext);
        new Thread() {
            public final void run() {
                int okStatusNum;
                try {
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnStop上报状态  ", "   进入");
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setPackageName(extra);
                    getDeviceUniqueId(appContext);
                    Object[] rets = reportTransaction(reportInfo, token, eventId,
                            activity, resolution);
                    HttpResponse response = (HttpResponse) rets[0];
                    String jsonArry = (String) rets[1];
                    okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnStop>---上报状态  ",
                                    "   请求响应码==" + okStatusNum);
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据响应码====",
                                    okStatusNum);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        JSONObject returnObj = new JSONObject(
                                convertStreamToString(input));
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据：dataJsonArray========",
                                            jsonArry);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper
                                .out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库",
                                        "");
                        // The cached row is rebuilt from fresh device lookups, so its time column
                        // holds the moment the failure was seen, not the moment of the event.
                        // getIpAddress makes one more network request while the row is built.
                        // androidId is the field last written by reportTransaction.
                        eventDb.insertEvent(
                                userId,
                                token,
                                eventId,
                                resolution,
                                getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext),
                                getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper
                                        .getAppId(appContext),
                                UPayGameChannelHelper
                                        .getCpId(appContext), "",
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库",
                                    "");
                    // Reached for network errors, unreadable JSON and the thrown non-2000 code. If
                    // reportTransaction failed before it set androidId, the stored value comes
                    // from an earlier call, or is the empty initial string.
                    eventDb.insertEvent(userId, token, eventId, resolution,
                            getImei(appContext), getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            "",
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                }
            }
        }.start();
    }

    /**
     * Sends gameServerId in the server-ID field together with the token and event ID. On any
     * failure it caches the event locally, as reportLogin does.
     */
    public final void reportServerId(final String token, final String userId, final String eventId, final String gameServerId, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(appContext);
        new Thread() {
            public final void run() {
                try {
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setServerId(gameServerId);
                    getDeviceUniqueId(appContext);
                    // The result of getDeviceUniqueId above is unused; that call only makes sure
                    // the ID file exists before this report reads it.
                    Object[] rets = reportTransaction(reportInfo, token, eventId, activity, resolution);
                    HttpResponse response = (HttpResponse) rets[0];
                    String jsonAry = (String) rets[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", okStatusNum);
                    LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", statReportUrl);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity().getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========", jsonAry);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
                        // Row written when the server answers with a status other than 200.
                        eventDb.insertEvent(userId, token, eventId, resolution, getImei(appContext), getImsi(appContext), getDeviceUniqueId(appContext), getMacAddress(), getOsVersion(), getDeviceModel(), getIpAddress(), getCurrentTime(), androidId, UPayGameChannelHelper.getAppId(appContext), UPayGameChannelHelper.getCpId(appContext), "", UPayGameChannelHelper.getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
                    // Also reached when the reply is 200 but resultCode is not "2000", because
                    // that case is thrown on purpose.
                    eventDb.insertEvent(userId, token, eventId, resolution, getImei(appContext), getImsi(appContext), getDeviceUniqueId(appContext), getMacAddress(), getOsVersion(), getDeviceModel(), getIpAddress(), getCurrentTime(), androidId, UPayGameChannelHelper.getAppId(appContext), UPayGameChannelHelper.getCpId(appContext), "", UPayGameChannelHelper.getPubChannelId(appContext));
                }
            }
        }.start();
    }

    @Override
    public final String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Asks a public IP lookup page over the network for the device's outside address and returns
     * its "cip" field. Returns null on any HTTP, read or parse failure. It blocks, and Android
     * rejects network calls on the main thread, so callers run it from worker threads.
     */
    @Override
    public final String getIpAddress() {
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        StringBuilder resultData = new StringBuilder();
        try {
            URL url2 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
            // Only a 200 reply is read; any other status falls through to return null.
            if (urlConnection.getResponseCode() == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are joined back with newlines; only the brace positions matter to the
                    // search below.
                    resultData.append(line + "\n");
                }
                inputStream.close();
                // The reply is not plain JSON, so the text from the first '{' to the next '}' is
                // cut out. For example, with '{' at index 20 and the next '}' at index 70,
                // substring(20, 71) keeps both braces. An object that nests another would be cut
                // at the inner '}'.
                int begin = resultData.indexOf("{");
                int end = resultData.indexOf("}", begin);
                String jsonString = begin < 0 || end < 0 ? null : resultData.substring(begin, end + 1);
                if (jsonString != null) {
                    try {
                        JSONObject jsonobject = new JSONObject(jsonString);
                        // optString gives an empty string, not null, when the field is missing.
                        return jsonobject.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks only at the interface named wlan0 (in any case) and returns its hardware address as
     * upper-case hex pairs joined by colons. Returns null when that interface has no hardware
     * address. Returns an empty string when there is no wlan0 or when listing the interfaces
     * throws.
     */
    @Override
    public final String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // %02X on a Byte prints two digits and treats negative bytes as 0x80 to 0xFF.
                    // So the bytes {0x0A, (byte) 0xFF} give "0A:FF:", and the trailing colon is
                    // then dropped.
                    buf.append(String.format("%02X:", aMac));
                }
                // Guards an empty address array, where there is no colon to remove.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public final String getOs() {
        return "android";
    }

    /**
     * Calls getDeviceId twice and upper-cases the second result. Returns the four-letter text
     * "null", not a null reference, when no ID is available. Without phone-state permission the
     * platform throws a SecurityException, which this method does not catch.
     */
    @Override
    public final String getTelephonyDeviceId(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(tMgr.getDeviceId() == null)) return tMgr.getDeviceId().toUpperCase();
        return "null";
    }

    /**
     * Returns the subscriber ID, or the text "null" when the platform returns none. Callers and
     * cached rows therefore get a string rather than a null reference.
     */
    @Override
    public final String getImsi(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tMgr.getSubscriberId();
        if (!(imsi == null)) return imsi;
        return "null";
    }

    /**
     * Always returns an empty string. Reports send getDeviceUniqueId as the user ID instead, as
     * reportTransaction shows.
     */
    @Override
    public final String getUserId() {
        return "";
    }

    /**
     * Unlike getTelephonyDeviceId, the ID is returned as the platform gives it, without
     * upper-casing. Returns the text "null" when it is absent.
     */
    @Override
    public final String getImei(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tMgr.getDeviceId();
        if (!(imei == null)) return imei;
        return "null";
    }

    @Override
    public final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the ID stored in sys_cpu_id.data on external storage, upper-cased. If the file is
     * missing, unreadable or empty, it writes a new ID there and reads it back: the MAC followed
     * by the IMEI, or a random UUID when either is empty. Returns the text "null" if the read-back
     * finds nothing or closing a file throws. Nothing is kept in memory, so every call touches the
     * file.
     */
    public final String getDeviceUniqueId(Context context) {
        String deid;
        try {
            deid = readDeviceIdFromSdCard();
            // An empty first line counts as missing, so the file is rewritten.
            if (!TextUtils.isEmpty(deid)) {
                return deid.toUpperCase();
            }
            // Must match the path built in readDeviceIdFromSdCard and saveDeviceIdToSdCard, since
            // each of the three builds it separately.
            String SDCardDeviceID_Dir = Environment.getExternalStorageDirectory().toString()
                    + "/.uqDeviceID/com.uqsoft.android/uniqueID/"
                    + "android.id.deviceid/mobile.google.cpu.phone.upay";
            File SDCardDeviceID_Dir_File = new File(SDCardDeviceID_Dir);
            FileWriter fop = null;
            try {
                // mkdirs and createNewFile report failure only by their return values, which are
                // ignored. A failure shows up when FileWriter throws, or when the read-back below
                // finds nothing.
                SDCardDeviceID_Dir_File.mkdirs();
                File sys_cpu_id = new File(SDCardDeviceID_Dir_File + "/sys_cpu_id.data");
                sys_cpu_id.createNewFile();
                fop = new FileWriter(sys_cpu_id);
                String macAddress = getMacAddress();
                LogHelper
                        .out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录mac=",
                                macAddress);
                String imei = getImei(context);
                String sys_cpu_id_Value = "";
                // getImei returns the text "null" rather than an empty string, so unless the
                // platform gives an empty IMEI, this choice depends on the MAC alone. Example: MAC
                // "0A:1B:2C:3D:4E:5F" with IMEI "123" stores "0A:1B:2C:3D:4E:5F123".
                if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(imei)) {
                    sys_cpu_id_Value = UUID.randomUUID().toString();
                } else {
                    sys_cpu_id_Value = macAddress + imei;
                }

                // Upper-casing makes a UUID's hex letters match the MAC's upper-case digits. The
                // reader upper-cases again, so callers never see a lower-case ID.
                sys_cpu_id_Value = sys_cpu_id_Value.toUpperCase();
                fop.write(sys_cpu_id_Value);
                LogHelper
                        .out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录=",
                                sys_cpu_id);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fop != null) {
                    fop.close();
                }
            }
            // The value is read back rather than returned from memory, so the caller gets exactly
            // what later calls will read. A null here means the write did not reach the file.
            String storedId = readDeviceIdFromSdCard();
            deid = storedId == null ? "null" : storedId.toUpperCase();
            return deid;
        } catch (IOException e) {
            e.printStackTrace();
            deid = "null";
        }
        return deid;
    }

    /**
     * Reads only the first line of the ID file. A missing or unreadable file gives null, because
     * its IOException is caught here. A failure while closing the reader is thrown to the caller.
     */
    private static String readDeviceIdFromSdCard() throws IOException {
        String SDCardDeviceID_Dir = Environment.getExternalStorageDirectory().toString()
                + "/.uqDeviceID/com.uqsoft.android/uniqueID/"
                + "android.id.deviceid/mobile.google.cpu.phone.upay";
        File SDCardDeviceID_Dir_File = new File(SDCardDeviceID_Dir);
        BufferedReader bufferedReaderSDCard = null;
        try {
            File sys_cpu_id = new File(SDCardDeviceID_Dir_File + "/sys_cpu_id.data");
            LogHelper
                    .out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符目录=",
                            sys_cpu_id);
            bufferedReaderSDCard = new BufferedReader(new InputStreamReader(
                    new FileInputStream(sys_cpu_id)));
            String sys_cpu_id_Value = bufferedReaderSDCard.readLine();
            LogHelper
                    .out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符=",
                            sys_cpu_id_Value);
            return sys_cpu_id_Value;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedReaderSDCard != null) {
                bufferedReaderSDCard.close();
            }
        }
    }

    /**
     * Loads the UPayinland.properties asset and returns its channelImpl entry. Returns null when
     * the asset is missing, cannot be read or has no such key.
     */
    private static String getChannelImpl(Context context) {
        LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---",
                "initChannelImpl(Context context):run");
        Properties pros = new Properties();
        String channelImpl;
        try {
            InputStream is = context.getAssets().open("UPayinland.properties");
            pros.load(is);
            is.close();
            LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---",
                    "渠道实现类全称：" + pros.getProperty("channelImpl"));
            channelImpl = pros.getProperty("channelImpl");
        } catch (Exception e) {
            e.printStackTrace();
            channelImpl = null;
        }
        return channelImpl;
    }

    /**
     * Reads the same secure setting that reportTransaction reads, by its literal key.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Returns the text "null" when Wi-Fi is off. Otherwise it converts the int address from
     * WifiManager, whose lowest byte is the first octet, into dotted form.
     */
    private String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip;
        if (!wifiManager.isWifiEnabled()) {
            ip = "null";
        } else {
            int ipInt = wifiManager.getConnectionInfo().getIpAddress();
            ip = (ipInt & 0xFF) + "." + (ipInt >> 8 & 0xFF) + "." + (ipInt >> 16 & 0xFF) + "."
                    + (ipInt >>> 24);
            LogHelper.out("UQSDK", "ip地址" + ip);
        }
        return ip;
    }

    /**
     * Builds one log record from the channel helper's IDs, the device model and the OS release.
     * logLevel and logMsg are copied as given, while cpName and extraInfor are always empty.
     * Nothing is sent here; the caller decides what to do with the object.
     */
    public final JsonObject buildLogJson(Context context, String logLevel, String logMsg) {
        JsonObject json = new JsonObject();
        String channelId = UPayGameChannelHelper.getPubChannelId(context);
        String appId = UPayGameChannelHelper.getAppId(context);
        String cpId = UPayGameChannelHelper.getCpId(context);
        String deviceVersion = getDeviceModel();
        // The same value that getOsVersion returns.
        String osVer = Build.VERSION.RELEASE;
        String appName = UPayGameChannelHelper.getAppName(context);
        json.addProperty("time", getCurrentTime());
        json.addProperty("cpId", cpId);
        json.addProperty("appId", appId);
        json.addProperty("channelId", channelId);
        json.addProperty("logLevel", logLevel);
        json.addProperty("logMsg", logMsg);
        json.addProperty("deviceVersion", deviceVersion);
        json.addProperty("osVersion", osVer);
        json.addProperty("source", "uq");
        json.addProperty("cpName", "");
        json.addProperty("appName", appName);
        json.addProperty("extraInfor", "");
        return json;
    }

    /**
     * Returns local time as "yyyy-MM-dd HH:mm:ss" from the channel helper, or the text "null" if
     * that call throws. reportTransaction uses this string as the record's dataTime, as the time
     * form field, and inside the hashed text.
     */
    @Override
    public final String getCurrentTime() {
        String deviceTime = null;
        try {
            deviceTime = UPayGameChannelHelper.getTime("yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
            deviceTime = "null";
        }
        return deviceTime;
    }

    /**
     * Reads the default display's width and height from a live activity. That is why the report
     * methods call it before starting their threads. The result looks like "1080 x 1920", with
     * spaces around the x.
     */
    @Override
    public final String getResolution(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        String channelInfo = width + " x " + height;
        return channelInfo;
    }

    /**
     * Sends every cached row in one POST and deletes the sent rows only after HTTP 200 with
     * resultCode "2000". The rows are read on the calling thread, so this call waits on the
     * database and on getDeviceUniqueId's file access. Only the POST runs on the new thread, which
     * also closes the cursor.
     */
    @Override
    public final void reportUserInfo(Context context) {
        LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "begin");
        final EventDbHelper eventDb = new EventDbHelper(context);
        List<String> reportDatas = new ArrayList<String>();
        final List<String> reportIds = new ArrayList<String>();
        final Cursor cursor = eventDb.queryAll();
        // The _id values are kept so that only the rows read here are deleted, even if other
        // threads add rows in the meantime.
        while (cursor.moveToNext()) {
            reportIds.add(cursor.getString(cursor.getColumnIndex("_id")));
            String transId = cursor.getString(cursor.getColumnIndex("transId"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            String imei = cursor.getString(cursor.getColumnIndex("Imei"));
            String imsi = cursor.getString(cursor.getColumnIndex("Imsi"));
            String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
            // The MAC is looked up now rather than read from the row's Mac column, so every record
            // carries the current address.
            String macAddress = getMacAddress();
            String osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
            String deviceModel = cursor.getString(cursor.getColumnIndex("Model"));
            String ipAddress = cursor.getString(cursor.getColumnIndex("Ip"));
            String resolution = cursor.getString(cursor.getColumnIndex("Resolution"));
            String reportTime = cursor.getString(cursor.getColumnIndex("time"));
            String androidId = cursor.getString(cursor.getColumnIndex("androidId"));
            // Values are put in without escaping, so a column must hold no quote or backslash for
            // the record to stay valid JSON. A null column becomes the text null inside quotes.
            // userId comes from getDeviceUniqueId, read from the file once per row.
            String dataJson = "{\"imei\":\"" + imei + "\"" + "," + "\"androidId\":\"" + androidId + "\"" + ","
                    + "\"imsi\":\"" + imsi + "\"" + "," + "\"transId\":\"" + transId + "\"" + "," + "\"deviceId\":\""
                    + deviceId + "\"" + "," + "\"resolution\":\"" + resolution + "\"" + ","
                    + "\"os\":\"Android\"" + "," + "\"osVersion\":\"" + osVersion + "\"" + "," + "\"model\":\""
                    + deviceModel + "\"" + "," + "\"ip\":\"" + ipAddress + "\"" + "," + "\"mac\":\"" + macAddress
                    + "\"" + "," + "\"appId\":\""
                    + context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null")
                    + "\"" + "," + "\"userId\":\"" + getDeviceUniqueId(context) + "\"" + "," + "\"cpId\":\""
                    + context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null")
                    + "\""
                    + "," + "\"channelId\":\""
                    + context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString(
                    "pubChannelId", "null")
                    + "\"" + "," + "\"eventId\":\"" + eventId + "\"" + "," + "\"num\":\"" + 1 + "\"" + ","
                    + "\"dataTime\":\"" + reportTime + "\"" + "}";
            reportDatas.add(dataJson);
        }
        final String endTime = getCurrentTime();
        // List.toString joins the records as "[r1, r2]" with ", " between them. That is the exact
        // text hashed below and sent as dataJsonArray.
        final String listText = reportDatas.toString();
        // No rows: the cursor is closed and nothing is sent.
        if (listText.equals("[]")) {
            cursor.close();
            return;
        }
        // MD5 over "dataJsonArray=<list>&time=<endTime>&key=SDK". The same list text and time go
        // into the form below, so the three fields have to be built from these same two strings.
        final String hash = Md5Util.md5Hex("dataJsonArray=" + listText + "&time=" + endTime + "&key=SDK");
        new Thread() {
            public final void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(statReportUrl);

                    List<BasicNameValuePair> paramsData = new ArrayList<BasicNameValuePair>();
                    paramsData.add(new BasicNameValuePair("dataJsonArray", listText));
                    paramsData.add(new BasicNameValuePair("time", endTime));
                    paramsData.add(new BasicNameValuePair("hash", hash));
                    httpPost.setEntity(new UrlEncodedFormEntity(paramsData, "utf-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream input = response.getEntity().getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---dataJsonArray历史数据========", listText);
                            // Deleting by the collected _id values keeps any rows added after the
                            // query.
                            for (String id : reportIds) {
                                eventDb.deleteById(id);
                            }
                        }
                    }
                    LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "end");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 begin");
                    // The cursor is not read inside this thread; it is closed once the POST has
                    // finished or failed.
                    cursor.close();
                    LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 end");
                }
            }
        }.start();
    }

    /**
     * Works like getTransId, but the ID is requested from the template URL with id filled in.
     * Returns "" when id is empty, when no ID comes back, or when verifyOrder does not accept the
     * order.
     */
    private String getTransIdById(UserOrder product, Context context, String id) {
        String transId = null;
        try {
            transId = requestTransIdWithId(id);
            if (transId != null && !transId.equals("")) {
                product.setTransId(transId);
                // Reads "pubChannel", a different key from the "pubChannelId" that the statistics
                // reports use; initReport writes both.
                SharedPreferences prefs1 = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE);
                String pubChannel = prefs1.getString("pubChannel", "null");
                product.setPubChannel(pubChannel);
                // The ID is returned only if verifyOrder reports the signed order as accepted.
                // Otherwise the caller gets "" even though product already holds the ID.
                boolean flag = verifyOrder(product, transId, context);
                if (flag) {
                    LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报成功");
                } else {
                    LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报异常");
                    transId = "";
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "获取交易号异常");
                transId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            transId = "";
        }
        return transId;
    }

    /**
     * Fetches a new transaction ID, stores it and the channel in product, then sends the order
     * through verifyOrder. Returns the ID only when both steps succeed; otherwise it returns an
     * empty string, never null. product keeps the ID and channel either way.
     */
    @Override
    public final String getTransId(UserOrder product, Context context) {
        String transId = null;
        try {
            transId = requestTransId();
            if (transId != null && !transId.equals("")) {
                product.setTransId(transId);
                SharedPreferences prefs1 = context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE);
                String pubChannel = prefs1.getString("pubChannel", "null");
                product.setPubChannel(pubChannel);
                boolean flag = verifyOrder(product, transId, context);
                if (flag) {
                    LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报成功");
                } else {
                    LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报异常");
                    transId = "";
                }
            } else {
                LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "获取交易号异常");
                transId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            transId = "";
        }
        return transId;
    }

    /**
     * RSA-encrypts data block by block with a Base64 X.509 public key. The ciphertext blocks are
     * joined and Base64-encoded without line breaks, with '+' and '/' swapped for '-' and '_'; '='
     * padding is kept. Returns null on any failure, such as a bad key or no "BC" provider.
     */
    @Override
    public final String encrypt(final byte[] data, final String publicKey) {
        try {
            KeyFactory keycf = KeyFactory.getInstance("RSA", "BC");
            PublicKey pbkey = keycf.generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cip = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cip.init(Cipher.ENCRYPT_MODE, pbkey);
            // Empty data skips the loop and returns an empty string.
            int inputLength = data.length;
            byte[] cache;
            int offset = 0;
            int forCount = 0;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (inputLength - offset > 0) {
                // 117 bytes is the PKCS#1 v1.5 limit for a 1024-bit key (128 bytes minus 11 bytes
                // of padding), so each chunk fits one block. Example with such a key: 300 bytes go
                // in as 117, 117 and 66 bytes, giving three 128-byte blocks, 384 bytes before
                // Base64.
                if (inputLength - offset > 117) {
                    cache = cip.doFinal(data, offset, 117);
                } else {
                    cache = cip.doFinal(data, offset, inputLength - offset);
                }
                output.write(cache, 0, cache.length);
                ++forCount;
                // offset is recomputed from the count rather than incremented, which gives the
                // same steps of 0, 117 and 234.
                offset = forCount * 117;
            }
            byte[] inputData = output.toByteArray();
            output.close();
            return Base64.encodeToString(inputData, Base64.NO_WRAP)
                    .replace('+', '-').replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for an empty id without sending a request. Otherwise it POSTs to
     * transIdUrlTemplate with every "#" replaced by id and returns the reply's transId field. A
     * non-200 status, missing field, non-string value or network error gives null.
     */
    private String requestTransIdWithId(String id) {
        try {
            if (TextUtils.isEmpty(id)) return null;
            HttpClient httpClient = new DefaultHttpClient();
            String transIdRequestUrl = transIdUrlTemplate.replace("#", id);
            final HttpPost httpPost = new HttpPost(transIdRequestUrl);
            HttpResponse response = httpClient.execute(httpPost);
            int okStatusNum = response.getStatusLine().getStatusCode();
            LogHelper
                    .out("UPayGameStaticsImpl>---获取交易号响应码==========",
                            okStatusNum);
            // The body is read before the status check so it can be logged even when the request
            // fails.
            InputStream inputStream = response.getEntity().getContent();
            String jsonString = convertStreamToString(inputStream);
            LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====",
                    httpPost.getURI());
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", jsonString);
            if (okStatusNum != 200) {
                return null;
            } else {
                if (jsonString != null) {
                    JSONObject jo = new JSONObject(jsonString);
                    String transId = (String) jo.get(transIdKey);
                    return transId;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records a payment as event "3". The row is written to the local table before sending, so the
     * payment stays cached if the request never finishes. HTTP 200 with "2000" deletes it by
     * transaction ID, a non-200 status or an exception replaces it with a fresh row, and a 200
     * with any other code leaves the first row in place.
     */
    @Override
    public final void submitOrder(final UserOrder product, final Activity activity) {
        // 插入本地数据库的数据

        final Context appContext = activity.getApplicationContext();
        final EventDbHelper eventDb = new EventDbHelper(appContext);
        new Thread() {
            @SuppressWarnings("static-access")
            @Override
            public final void run() {
                try {
                    final String resolution = getResolution(activity);
                    ReportInfo item = new ReportInfo();
                    LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付成功先插入数据库",
                            "");
                    // getDeviceUniqueId fills both the userId and deviceId columns, and token is
                    // empty. The transaction ID is what later lets this row be found and deleted.
                    eventDb.insertEvent(getDeviceUniqueId(appContext), "",
                            "3", resolution, getImei(appContext),
                            getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            product.getTransId(),
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                    item.setTransId(product.getTransId()); // 交易号
                    item.setGoodsName(product.getGoodsName()); // 商品名称
                    // The amount, as text, goes into the package-name field of the report.
                    item.setPackageName(product.getAmount() + ""); // 商品总额
                    SharedPreferences prefs = appContext
                            .getSharedPreferences("PubChannel",
                                    Context.MODE_PRIVATE);
                    String pubChannelId = prefs.getString("pubChannelId",
                            "null");
                    item.setChannelId(pubChannelId);
                    item.setServerId(product.getServerId()); // 游戏服务器编号

                    // Result discarded; the call makes sure the ID file exists before
                    // reportTransaction reads it.
                    getDeviceUniqueId(appContext);
                    HttpResponse response = null;
                    String json = "";
                    // Passes the application context for the ID and preference lookups, with an
                    // empty token and event "3".
                    Object[] ret = reportTransaction(item, "", "3", appContext,
                            resolution);
                    response = (HttpResponse) ret[0];
                    json = (String) ret[1];
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream input = response.getEntity().getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---reportPayInfo>---支付数据上报成功删除数据库",
                                            "");
                            // Deletes every row with this transaction ID, including rows left by
                            // earlier failed attempts for the same order.
                            eventDb.deleteByTransId(product.getTransId());
                            LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付统计dataJsonArray========",
                                    json);
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库", "");
                        eventDb.deleteByTransId(product.getTransId()); // the row saved first
                        // Delete then insert leaves one row for this transaction ID, stamped with
                        // the failure time.
                        eventDb.insertEvent(getDeviceUniqueId(appContext), "",
                                "3", resolution, getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext), getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(appContext),
                                UPayGameChannelHelper.getCpId(appContext),
                                product.getTransId(),
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库",
                            "");
                    eventDb.deleteByTransId(product.getTransId()); // the row saved first, if any
                    // getResolution is called again because the value from the try block is out of
                    // scope here; it still needs the activity.
                    eventDb.insertEvent(getDeviceUniqueId(appContext), "", "3",
                            getResolution(activity), getImei(appContext),
                            getImsi(appContext), getDeviceUniqueId(appContext),
                            getMacAddress(), getOsVersion(),
                            getDeviceModel(), getIpAddress(), getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            product.getTransId(),
                            UPayGameChannelHelper.getPubChannelId(appContext));
                }
            }

        }.start();
    }

    /**
     * Sends an empty POST to transIdUrl with the channel helper's HTTP client and returns the
     * transId string from the JSON reply. Returns null on a non-200 status, unreadable JSON, a
     * missing or non-string field, or a network error. It blocks the caller.
     */
    @Override
    public final String requestTransId() {
        String transId = null;
        try {
            HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
            LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", transIdUrl);
            final HttpPost httpPost = new HttpPost(transIdUrl);
            HttpResponse response = httpClient.execute(httpPost);
            int okStatusNum = response.getStatusLine().getStatusCode();
            LogHelper
                    .out("UPayGameStaticsImpl>---获取交易号响应码==========",
                            okStatusNum);
            InputStream inputStream = response.getEntity().getContent();
            String jsonString = convertStreamToString(inputStream);
            LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", jsonString);
            if (okStatusNum != 200) {
                return null;
            } else {
                if (jsonString != null) {
                    JSONObject jo = new JSONObject(jsonString);
                    transId = (String) jo.get(transIdKey);
                    return transId;
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills item with current device data, the IDs from the "PubChannel" preferences, and the
     * given token, event ID and resolution. It wraps item in a one-element JSON array and POSTs it
     * with a time and hash to statReportUrl. It runs on the caller's thread and throws on network
     * failure, returning {HttpResponse, json text}. It also overwrites this object's device
     * fields, which every report thread shares.
     */
    public final Object[] reportTransaction(ReportInfo item, String token, String eventId, Context context,
                                            String resolution) throws Exception {
        // reportTime is both the record's dataTime and the time form field, so the hash and the
        // fields agree.
        reportTime = getCurrentTime();
        imei = getImei(context);
        imsi = getImsi(context);
        // deviceId and userId (set below) are the same file-based ID, read twice.
        deviceId = getDeviceUniqueId(context);
        osVersion = Build.VERSION.RELEASE;
        deviceModel = getDeviceModel();
        // A network request of its own, so each report makes two requests. If it fails, ip is sent
        // as null and the report still goes out.
        ipAddress = getIpAddress();
        macAddress = getMacAddress();
        // The event methods also read androidId when they cache a failed report, so they store
        // whatever the latest call set here.
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        item.setImei(imei);
        item.setImsi(imsi);
        item.setDeviceId(deviceId);
        item.setResolution(resolution);
        item.setOs("Android");
        item.setOsVersion(osVersion);
        item.setModel(deviceModel);
        item.setToken(token);
        item.setIp(ipAddress);
        item.setMac(macAddress);
        // Gives the text "null" when initReport has not yet stored the IDs.
        item.setAppId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null"));
        item.setCpId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null"));
        item.setUserId(getDeviceUniqueId(context));
        item.setChannelId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE)
                .getString("pubChannelId", "null"));
        item.setEventId(eventId);
        // A null package name is sent as "1".
        if (item.getPackageName() == null) {
            item.setPackageName("1");
        }
        item.setDataTime(reportTime);
        item.setAndroidId(androidId);
        List<ReportInfo> items = new ArrayList<ReportInfo>();
        items.add(item);
        // Gson writes ReportInfo's fields; the array holds exactly one record, whereas
        // reportUserInfo sends many.
        String json = new Gson().toJson(items);
        // The hash covers the exact JSON string that is posted, joined as
        // "dataJsonArray=<json>&time=<dataTime>&key=SDK".
        String hash = Md5Util.md5Hex("dataJsonArray=" + json + "&time=" + item.getDataTime() + "&key=SDK");
        LogHelper.out("UPayGameStaticsImpl>---数据上报DATAJSONArray====",
                "dataJsonArray=" + json + "&time=" + item.getDataTime() + "&key=SDK");
        // A new DefaultHttpClient on every call, with no timeouts set here, unlike verifyOrder and
        // reportCmPayOrder.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(statReportUrl);
        List<BasicNameValuePair> paramsData = new ArrayList<BasicNameValuePair>();
        paramsData.add(new BasicNameValuePair("dataJsonArray", json));
        paramsData.add(new BasicNameValuePair("time", item.getDataTime()));
        paramsData.add(new BasicNameValuePair("hash", hash));
        httpPost.setEntity(new UrlEncodedFormEntity(paramsData, "utf-8"));
        // execute blocks until the response arrives. The entity is left unread for the caller to
        // consume.
        return new Object[]{httpClient.execute(httpPost), json};
    }

    /**
     * Counts the call, then resends each cached row on a new thread through reportTransaction,
     * deleting it after HTTP 200 with "2000". With an empty table it rewrites the device ID file
     * instead. The loop stops early on the third failure with no accepted row in between.
     */
    @Override
    public final void resendCachedEvents(Context context) {
        // The log shows activateCount before the increment, starting at 1; initReport counts on
        // the same field.
        LogHelper.out("UPayGameStaticsImpl>---激活次数count=", activateCount++);
        final EventDbHelper eventDb = new EventDbHelper(context);
        new Thread() {
            @Override
            public final void run() {
                ReportInfo item = new ReportInfo();
                Cursor cursor = eventDb.queryAll();
                // saveDeviceIdToSdCard always writes a new value. When the MAC or IMEI is empty,
                // the stored ID becomes a new random UUID.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    try {
                        saveDeviceIdToSdCard(context);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                LogHelper.out("UPayGameStaticsImpl>---刚登录游戏上报上条游戏过程未上报的数据",
                        "begin");
                int errorCount = 0;
                while (cursor.moveToNext()) {
                    try {
                        item = new ReportInfo();
                        // 添加事务ID
                        String transId = cursor.getString(cursor
                                .getColumnIndex("transId"));
                        item.setTransId(transId);

                        String appId = cursor.getString(cursor
                                .getColumnIndex("appId"));
                        item.setAppId(appId);

                        String eventId = cursor.getString(cursor
                                .getColumnIndex("eventId"));

                        String channelId = cursor.getString(cursor
                                .getColumnIndex("channelId"));

                        String androidId = cursor.getString(cursor
                                .getColumnIndex("androidId"));

                        // Only transId and appId are copied into item from the row. The device
                        // fields and dataTime come from the current call, not from the cached row.
                        HttpResponse response = null;
                        Object[] ret = reportTransaction(item, cursor
                                .getString(cursor
                                        .getColumnIndex("userId")), eventId, context, channelId);
                        response = (HttpResponse) ret[0];
                        int okStatusNum = response.getStatusLine()
                                .getStatusCode();
                        LogHelper.out(
                                "UPayGameStaticsImpl>---reportPayInfo>---状态码====",
                                okStatusNum);
                        // A 200 with a code other than "2000" neither deletes the row nor counts
                        // as an error, so the row stays cached for the next run.
                        if (okStatusNum == 200) {
                            InputStream input = response.getEntity()
                                    .getContent();
                            JSONObject returnObj = new JSONObject(
                                    convertStreamToString(input));
                            String resultCode = returnObj
                                    .getString("resultCode");
                            if (resultCode.equals("2000")) {
                                LogHelper
                                        .out("UPayGameStaticsImpl>---dataJsonArray========",
                                                (String) ret[1]);
                                eventDb.deleteById(cursor.getString(cursor
                                        .getColumnIndex("_id")));
                                // A success resets the count, so only three failures in a row with
                                // no accepted row between them end the loop.
                                errorCount = 0;
                            }
                        } else {
                            // 登陆上报失败，插入数据库
                            LogHelper.out(
                                    "UPayGameStaticsImpl>---登陆上报失败插入数据库", "");
                            eventDb.insertEvent(
                                    getDeviceUniqueId(context),
                                    cursor.getString(cursor
                                            .getColumnIndex("userId")),
                                    eventId, channelId,
                                    getImei(context),
                                    getImsi(context),
                                    getDeviceUniqueId(context), getMacAddress(),
                                    getOsVersion(),
                                    getDeviceModel(),
                                    getIpAddress(),
                                    getCurrentTime(),
                                    androidId,
                                    UPayGameChannelHelper.getAppId(context),
                                    UPayGameChannelHelper.getCpId(context),
                                    "",
                                    UPayGameChannelHelper
                                            .getPubChannelId(context));
                            // errorCount > 2 ends the loop on the third failure, leaving the
                            // remaining rows for the next call.
                            errorCount++;
                            // 如果出现两次以上错误，就停止循环
                            if (errorCount > 2)
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.out("UPayGameStaticsImpl>---登陆上报失败插入数据库", "");
                        // The row's columns are read again because the values from the try block
                        // are out of scope; the cursor is still on the same row.
                        String channelId = cursor.getString(cursor
                                .getColumnIndex("channelId"));
                        String androidId = cursor.getString(cursor
                                .getColumnIndex("androidId"));
                        String eventId = cursor.getString(cursor
                                .getColumnIndex("eventId"));
                        eventDb.insertEvent(getDeviceUniqueId(context), cursor
                                        .getString(cursor.getColumnIndex("userId")),
                                eventId, channelId, getImei(context),
                                getImsi(context), getDeviceUniqueId(context),
                                getMacAddress(), getOsVersion(),
                                getDeviceModel(), getIpAddress(), getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(context),
                                UPayGameChannelHelper.getCpId(context), "",
                                UPayGameChannelHelper
                                        .getPubChannelId(context));
                        errorCount++;
                        // 如果出现两次以上错误，就停止循环
                        if (errorCount > 2)
                            break;
                    }
                }
                // The cursor is closed on both a normal end and an early break.
                cursor.close();
                LogHelper.out("UPayGameStaticsImpl>---刚登录游戏上报上条游戏过程未上报的数据",
                        "end");
            }
        }.start();
    }

    /**
     * Does nothing. Cached rows are removed by EventDbHelper's delete methods once a send
     * succeeds.
     */
    @Override
    public final void clearCache() {

    }

    private static String ipToString(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (paramInt >>> 24);
    }

    /**
     * Returns the first non-loopback address of any interface, in the order they are listed, which
     * may be an IPv6 or mobile-network address. Returns the text "null" when there is none or when
     * a SocketException is thrown.
     */
    private static String localIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "null";
    }

    /**
     * Rewrites the device ID file with a fresh value, without reading the old one first. The value
     * is built the same way as on getDeviceUniqueId's first run. An IOException while writing is
     * printed; one from closing the writer is thrown.
     */
    private void saveDeviceIdToSdCard(Context context) throws IOException {
        FileWriter fop = null;
        String SDCardDeviceID_Dir = null;
        String sys_cpu_id_Value = null;
        SDCardDeviceID_Dir = Environment.getExternalStorageDirectory()
                .toString()
                + "/.uqDeviceID/com.uqsoft.android/uniqueID/"
                + "android.id.deviceid/mobile.google.cpu.phone.upay";
        File SDCardDeviceID_Dir_File = new File(SDCardDeviceID_Dir);
        try {
            SDCardDeviceID_Dir_File.mkdirs();
            File sys_cpu_id = new File(SDCardDeviceID_Dir_File
                    + "/sys_cpu_id.data");
            sys_cpu_id.createNewFile();
            fop = new FileWriter(sys_cpu_id);
            String macAddress = getMacAddress();
            LogHelper
                    .out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录mac=",
                            macAddress);
            String imei = getImei(context);

            // Same rule as in getDeviceUniqueId: the MAC followed by the IMEI, or a random UUID
            // when either is empty.
            if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(imei)) {
                sys_cpu_id_Value = UUID.randomUUID().toString();
            } else {
                sys_cpu_id_Value = macAddress + imei;
            }

            sys_cpu_id_Value = sys_cpu_id_Value.toUpperCase();
            fop.write(sys_cpu_id_Value);
            LogHelper
                    .out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录=",
                            sys_cpu_id);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                fop.close();
            }
        }
    }

    /**
     * Reports a logout with extra as the package name. The token goes in the server-ID field and
     * an empty token is passed to reportTransaction. Failures are cached with the token in the
     * token column.
     */
    @Override
    public final void reportLogout(final String token, final String userId, final String eventId,
                                   final String extra, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        final String resolution = getResolution(activity); // 获得屏幕分辨率
        final EventDbHelper eventDb = new EventDbHelper(
                appContext);
        new Thread() {
            @Override
            public final void run() {
                try {
                    ReportInfo item = new ReportInfo();
                    item.setPackageName(extra);
                    // The token travels as the server ID, so the record's token field stays empty.
                    item.setServerId(token);
                    getDeviceUniqueId(appContext);
                    Object[] ret = reportTransaction(item, "", eventId,
                            activity, resolution);
                    HttpResponse response = (HttpResponse) ret[0];
                    String json = (String) ret[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据响应码====",
                                    okStatusNum);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据：dataJsonArray========",
                                            json);
                        } else {
                            // Sends a rejected logout to the catch, which caches it like a network
                            // failure.
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper
                                .out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库",
                                        "");
                        eventDb.insertEvent(userId, token, eventId, resolution,
                                getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext), getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(appContext),
                                UPayGameChannelHelper.getCpId(appContext),
                                "",
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库",
                                    "");
                    eventDb.insertEvent(userId, token, eventId, resolution,
                            getImei(appContext), getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            "",
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                }
            }


        }.start();
    }

    /**
     * Reports an event with an empty ReportInfo, so only the token, event ID, resolution and
     * current device data are sent. Failures are cached.
     */
    public final void reportPreLogin(final String token, final String userId,
                                     final String eventId, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(
                appContext);
        new Thread() {
            @Override
            public final void run() {
                try {
                    getDeviceUniqueId(appContext);
                    // No package name is set, so reportTransaction sends "1" in that field.
                    Object[] ret = reportTransaction(new ReportInfo(),
                            token, eventId, activity, resolution);
                    HttpResponse response = (HttpResponse) ret[0];
                    String json = (String) ret[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", okStatusNum);
                    LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", statReportUrl);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---recordPreLogin>---预登录dataJsonArray========",
                                            json);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper
                                .out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库",
                                        "");
                        eventDb.insertEvent(userId, token, eventId,
                                resolution, getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext), getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(appContext),
                                UPayGameChannelHelper.getCpId(appContext),
                                "",
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper
                            .out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库",
                                    "");
                    eventDb.insertEvent(userId, token, eventId, resolution,
                            getImei(appContext), getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            "",
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                }
            }

        }.start();
    }

    /**
     * Reports a restart with extra as the package name and caches the event on any failure, like
     * reportPause.
     */
    @Override
    public final void reportRestart(final String token, final String userId, final String eventId,
                                    final String extra, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(
                appContext);
        new Thread() {
            @Override
            public final void run() {
                try {
                    ReportInfo item = new ReportInfo();
                    item.setPackageName(extra);
                    getDeviceUniqueId(appContext);
                    Object[] ret = reportTransaction(item, token, eventId, activity, resolution);
                    HttpResponse response = (HttpResponse) ret[0];
                    String json = (String) ret[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper
                            .out("UPayGameStaticsImpl>---游戏再激活 上报数据响应码====",
                                    okStatusNum);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("UPayGameStaticsImpl>---游戏再激活 上报数据：dataJsonArray========",
                                            json);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper
                                .out("UPayGameStaticsImpl>---再激活上报失败插入数据库",
                                        "");
                        eventDb.insertEvent(userId, token, eventId, resolution,
                                getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext), getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(appContext),
                                UPayGameChannelHelper.getCpId(appContext),
                                "",
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper
                            .out("UPayGameStaticsImpl>---再激活上报失败插入数据库",
                                    "");
                    eventDb.insertEvent(userId, token, eventId, resolution,
                            getImei(appContext), getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            "",
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                }
            }

        }.start();
    }

    /**
     * Reports a pause with extra as the package name. A non-200 status, a code other than "2000"
     * or any exception caches the event for resending.
     */
    @Override
    public final void reportPause(final String token, final String userId,
                                  final String eventId, final String extra, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        final String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(appContext);
        new Thread() {
            public final void run() {
                try {
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.setPackageName(extra);
                    getDeviceUniqueId(appContext);
                    Object[] ret = reportTransaction(reportInfo, token, eventId,
                            activity, resolution);
                    HttpResponse response = (HttpResponse) ret[0];
                    String json = (String) ret[1];
                    int okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper
                            .out("UPayGameStaticsImpl>---游戏挂起OnPause 上报数据响应码====",
                                    okStatusNum);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity()
                                .getContent();
                        String result = convertStreamToString(input);
                        JSONObject returnObj = new JSONObject(result);
                        String resultCode = returnObj
                                .getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper
                                    .out("游戏挂起OnPause 上报数据：dataJsonArray========",
                                            json);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper
                                .out("UPayGameStaticsImpl>---挂起上报失败插入数据库",
                                        "");
                        eventDb.insertEvent(userId, token,
                                eventId, resolution,
                                getImei(appContext),
                                getImsi(appContext),
                                getDeviceUniqueId(appContext), getMacAddress(),
                                getOsVersion(),
                                getDeviceModel(),
                                getIpAddress(),
                                getCurrentTime(),
                                androidId,
                                UPayGameChannelHelper.getAppId(appContext),
                                UPayGameChannelHelper.getCpId(appContext),
                                "",
                                UPayGameChannelHelper
                                        .getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper
                            .out("UPayGameStaticsImpl>---挂起上报失败插入数据库",
                                    "");
                    eventDb.insertEvent(userId, token, eventId, resolution,
                            getImei(appContext), getImsi(appContext),
                            getDeviceUniqueId(appContext), getMacAddress(),
                            getOsVersion(),
                            getDeviceModel(),
                            getIpAddress(),
                            getCurrentTime(),
                            androidId,
                            UPayGameChannelHelper.getAppId(appContext),
                            UPayGameChannelHelper.getCpId(appContext),
                            "",
                            UPayGameChannelHelper
                                    .getPubChannelId(appContext));
                }
            }

        }.start();
    }

    /**
     * Reports the login the way reportStop reports its event. If the channel helper's notice-board
     * flag is exactly "true", it also starts a second thread that asks the notice server for a
     * page and opens NoticeBoardActivity with it. The two threads run separately, so the notice
     * request does not wait for the report.
     */
    @Override
    public final void reportLogin(final String token, final String userId, final String eventId,
                                  final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        final String resolution = getResolution(activity);
        final EventDbHelper eventDb = new EventDbHelper(appContext);
        new Thread() {
            public final void run() {
                int okStatusNum;
                try {
                    ReportInfo reportInfo = new ReportInfo();
                    getDeviceUniqueId(appContext);
                    Object[] rets = reportTransaction(reportInfo, token, eventId,
                            activity, resolution);
                    HttpResponse response = (HttpResponse) rets[0];
                    String jsonAry = (String) rets[1];
                    okStatusNum = response.getStatusLine().getStatusCode();
                    LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", okStatusNum);
                    LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", statReportUrl);
                    if (okStatusNum == 200) {
                        InputStream input = response.getEntity().getContent();
                        JSONObject returnObj = new JSONObject(convertStreamToString(input));
                        String resultCode = returnObj.getString("resultCode");
                        if (resultCode.equals("2000")) {
                            LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登录dataJsonArray========", jsonAry);
                        } else {
                            throw new Exception("resultCode " + resultCode); // the catch caches it
                        }
                    } else {
                        LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
                        eventDb.insertEvent(userId, token, eventId, resolution, getImei(appContext), getImsi(appContext), getDeviceUniqueId(appContext), getMacAddress(), getOsVersion(), getDeviceModel(), getIpAddress(), getCurrentTime(), androidId, UPayGameChannelHelper.getAppId(appContext), UPayGameChannelHelper.getCpId(appContext), "", UPayGameChannelHelper.getPubChannelId(appContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
                    eventDb.insertEvent(userId, token, eventId, resolution, getImei(appContext), getImsi(appContext), getDeviceUniqueId(appContext), getMacAddress(), getOsVersion(), getDeviceModel(), getIpAddress(), getCurrentTime(), androidId, UPayGameChannelHelper.getAppId(appContext), UPayGameChannelHelper.getCpId(appContext), "", UPayGameChannelHelper.getPubChannelId(appContext));
                }
            }
        }.start();
        // Read on the caller's thread. Any value other than "true", including null, skips the
        // notice board.
        String isSupportNoticeBoard = UPayGameChannelHelper.getIsShowUQNoticeBoard(activity);
        if (isSupportNoticeBoard != null && isSupportNoticeBoard.equals("true")) {
            Thread BoardThread = new Thread(new Runnable() {
                public final void run() {
                    try {
                        HttpClient client = UPayGameChannelHelper.getNewHttpClient();
                        String url;
                        try {
                            // Missing metadata gives null, and unboxing it throws. The inner catch
                            // then falls back to the production notice URL, as it does for any
                            // other error here.
                            Boolean isDebug = (Boolean) UPayGameChannelHelper.getMetaDataValue(activity, "TQ_debugMode");
                            if (isDebug)
                                url = noticeBoardTestUrl;
                            else
                                url = noticeBoardUrl;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            url = noticeBoardUrl;
                        }
                        HttpPost post = new HttpPost(url);
                        LogHelper.out("公告", "请求地址:" + url);
                        List<BasicNameValuePair> postData = new ArrayList(2);
                        // The form sends the app ID as gameId and the publishing channel ID as
                        // channelId.
                        postData.add(new BasicNameValuePair("gameId", UPayGameChannelHelper.getAppId(activity)));
                        LogHelper.out("公告", "gameid:" + UPayGameChannelHelper.getAppId(activity));
                        postData.add(new BasicNameValuePair("channelId", UPayGameChannelHelper.getPubChannelId(activity)));
                        LogHelper.out("公告", "channelid:" + UPayGameChannelHelper.getPubChannelId(activity));
                        post.setEntity(new UrlEncodedFormEntity(postData, "utf-8"));
                        HttpResponse response = client.execute(post);
                        int statusCode = response.getStatusLine().getStatusCode();
                        LogHelper.out("公告", "statuscode:" + statusCode);
                        if (statusCode == 200) {
                            InputStream input = response.getEntity().getContent();
                            // Read with ServerReporter's stream reader rather than this class's
                            // convertStreamToString.
                            String jsonResult = ServerReporter.convertStreamToString(input);
                            JSONObject resultObj = new JSONObject(jsonResult);
                            String resultCode = resultObj.getString("code");
                            // This server reports success with a "code" of "200", not a
                            // "resultCode" of "2000", and its "message" holds the page address.
                            if (resultCode.equals("200")) {
                                LogHelper.out("公告", "code:200,message:" + resultObj.getString("message"));
                                String URL = resultObj.getString("message");
                                Intent intent = new Intent(activity, NoticeBoardActivity.class);
                                intent.putExtra("URL_BILLBOARD", URL);
                                // The activity passed in is used as the starting context, with the
                                // address in the URL_BILLBOARD extra.
                                activity.startActivity(intent);
                            } else {
                                LogHelper.out("公告", "code:" + resultObj.getString("code"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogHelper.out("公告网络请求异常: ", e.getMessage());
                    }
                }
            });
            BoardThread.start();
        }
    }

    /**
     * Reads the stream as UTF-8 and joins lines with no separator, so "a\nb" gives "ab"; the
     * stream is closed after reading. A read error returns the text read up to that point. A null
     * stream gives null, since building the reader throws into the outer catch.
     */
    @Override
    public final String convertStreamToString(InputStream is) {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the order to payReportUrl as two form fields. encryptedData is the product serialised
     * as Payment and RSA-encrypted with its public key; signedData is a SHA1-with-RSA signature
     * over a fixed key=value string. Returns true only for HTTP 200 with respCode "201", and false
     * for any other reply or exception. As a side effect it sets deviceId and channelId on
     * product.
     */
    @Override
    public final boolean verifyOrder(UserOrder product, String tranId, Context context) {
        boolean flag = false;
        try {
            // getDeviceUniqueId is called twice, once for the log and once for the product.
            LogHelper.out("UPayGameStaticsImpl>---传入设备ID号：", getDeviceUniqueId(context));
            product.setDeviceId(getDeviceUniqueId(context));
            product.setServerId(product.getServerId());
            product.setChannelId(UPayGameChannelHelper.getPubChannelId(context));
            String data = GsonUtil.toJson(product, Payment.class);
            // These names and this order make up the signed text. Any unset field is written as
            // the text null.
            String data1 = "transId=" + tranId + "&channelTransId="
                    + product.getChannelTransId() + "&goodsName="
                    + product.getGoodsName() + "&cpId=" + product.getCpId()
                    + "&appId=" + product.getAppId() + "&appName="
                    + product.getAppName() + "&cpName=" + product.getCpName()
                    + "&userId=" + product.getUserId() + "&markMsg="
                    + product.getMarkMsg() + "&amount=" + product.getAmount()
                    + "&currency=" + product.getCurrency() + "&noticeUrl="
                    + product.getNoticeUrl();
            LogHelper.out("UPayGameStaticsImpl>---加密数据====", data);
            LogHelper.out("UPayGameStaticsImpl>---签名数据====", data1);
            // data.getBytes uses the platform's default charset, while sign encodes data1 as
            // UTF-8.
            String encryptedData = encrypt(data.getBytes(),
                    product.getRSA_UPAY_PUBLIC());
            String signedData = sign(data1, product.getRSA_PRIVATE());
            LogHelper.out("UPayGameStaticsImpl>---加密后数据  encryptedData=", encryptedData);
            LogHelper.out("UPayGameStaticsImpl>---签名后数据  signedData=", signedData);
            HttpClient mHttpclient = UPayGameChannelHelper.getNewHttpClient();
            // Connect and read each time out after 20 seconds, so neither phase blocks longer than
            // that.
            mHttpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000); // 设置联网超时时间为20秒
            mHttpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
            LogHelper.out("UPayGameStaticsImpl>---支付数据上报地址 URL_REPORT=",
                    payReportUrl);
            HttpPost post = new HttpPost(payReportUrl);
            List<BasicNameValuePair> paramsData = new ArrayList<BasicNameValuePair>();
            paramsData.add(new BasicNameValuePair("signedData", signedData));
            paramsData.add(new BasicNameValuePair("encryptedData",
                    encryptedData));
            post.setEntity(new UrlEncodedFormEntity(paramsData, "utf-8"));
            HttpResponse response = mHttpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                // A payment succeeds with respCode "201", unlike the "2000" used by the statistics
                // reports.
                String resultCode = "201";
                InputStream input = response.getEntity().getContent();
                JSONObject returnObj = new JSONObject(
                        convertStreamToString(input));
                if (returnObj.getString("respCode").equals(resultCode)) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Signs one key=value string and RSA-encrypts a longer one, then posts both to
     * cmPayReportPath. The encrypted string adds currency CNY, pubChannel and channelTransId to
     * the same order fields. Returns true only for HTTP 200 with respCode "201". Missing map
     * entries appear as the text null.
     */
    @Override
    public final boolean reportCmPayOrder(Map<String, String> params, String privateKey, String publicKey,
                                          String transId, String channelTransId) {
        boolean flag = false;
        try {
            // The signed text leaves out currency, pubChannel and channelTransId, and has no
            // userId, unlike the string signed in verifyOrder.
            String signedData = sign("transId=" + transId + "&goodsName=" + params.get("goodsName")
                    + "&cpId=" + params.get("cpId") + "&appId=" + params.get("appId")
                    + "&appName=" + params.get("appName") + "&cpName=" + params.get("cpName")
                    + "&markMsg=" + params.get("markMsg") + "&amount=" + params.get("amount")
                    + "&noticeUrl=" + params.get("noticeUrl"), privateKey);
            // Converted with the platform's default charset before encryption.
            String encryptedData = encrypt(("transId=" + transId + "&goodsName=" + params.get("goodsName")
                    + "&cpId=" + params.get("cpId") + "&appId=" + params.get("appId")
                    + "&appName=" + params.get("appName") + "&cpName=" + params.get("cpName")
                    + "&markMsg=" + params.get("markMsg") + "&amount=" + params.get("amount")
                    + "&currency=CNY&pubChannel=" + params.get("pubChannel")
                    + "&channelTransId=" + channelTransId
                    + "&noticeUrl=" + params.get("noticeUrl")).getBytes(), publicKey);
            // A new client with 20-second connect and read timeouts, set the same way as in
            // verifyOrder.
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
            HttpPost post = new HttpPost(cmPayReportPath);
            List<BasicNameValuePair> paramsData = new ArrayList<BasicNameValuePair>();
            paramsData.add(new BasicNameValuePair("signedData", signedData));
            paramsData.add(new BasicNameValuePair("encryptedData", encryptedData));
            post.setEntity(new UrlEncodedFormEntity(paramsData, "utf-8"));
            HttpResponse response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream input = response.getEntity().getContent();
                JSONObject returnObj = new JSONObject(convertStreamToString(input));
                flag = returnObj.getString("respCode").equals("201");
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Signs data's UTF-8 bytes with SHA1withRSA using a Base64 PKCS#8 private key. The signature
     * is returned in the same URL-safe Base64 form that encrypt uses. Returns null on any failure,
     * including a null key, which already fails at the length log.
     */
    @Override
    public final String sign(String data, String privateKey) {
        String sign = null;
        try {
            LogHelper.out("UPayGameStaticsImpl>---支付签名私钥privateKey长度=",
                    privateKey.length());
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.NO_WRAP));
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
            PrivateKey mprivateKey = keyf.generatePrivate(priPKCS8);
            Signature signet = Signature
                    .getInstance("SHA1WithRSA");
            signet.initSign(mprivateKey);
            signet.update(data.getBytes("utf-8"));
            byte[] signed = signet.sign();
            sign = Base64.encodeToString(signed, Base64.NO_WRAP)
                    .replace('+', '-').replace('/', '_');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Must run before the other calls. It points the static endpoints at the debug or online
     * hosts, starts ActivationReportThread and a resend of cached rows, and copies IDs into
     * preferences. Those IDs are the channel, cp and app IDs from the UPayinland.properties asset,
     * stored in the "PubChannel" preferences that reports and transactions read. If either host
     * for the chosen mode is null, the endpoints keep their relative defaults.
     */
    @Override
    public final void initReport(Context context) {
        LogHelper.out("UPayGameStaticsImpl-->initReport-->", " run");
        boolean isTest = UPayGameChannelHelper.getDebugMode(context);
        if (isTest) {
            String testUrlHost = UPayGameChannelHelper
                    .getUsdkUrlTest(context);
            String testUrlHost2 = UPayGameChannelHelper
                    .getStatUrlTest(context);
            if (testUrlHost != null && testUrlHost2 != null) {
                String pubChannel = UPayGameChannelHelper
                        .getPubChannel(context);
                // With pubChannel "TEST" the test pay path is used and transIdUrlTemplate is left
                // unchanged.
                if (pubChannel.equals("TEST")) {
                    payReportUrl = testUrlHost + "upay_sdk/pay/test/reportData";
                    transIdUrl = testUrlHost + "upay_sdk/common/genTransId.json";
                } else {
                    payReportUrl = testUrlHost + "upay_sdk/pay/reportData";
                    transIdUrl = testUrlHost + "upay_sdk/common/genTransId.json";
                    transIdUrlTemplate = testUrlHost + "upay_sdk/common/genTransId/#";
                }
                // Set for both channels. Test hosts take the full path, including the upay_sdk or
                // stat folder.
                statReportUrl = testUrlHost2 + "stat/datacollection/sdk";
                cmPayReportPath = testUrlHost + "upay_inland/pay/cmpay/reportData";
            }
        } else {
            String onlineUrlHost = UPayGameChannelHelper
                    .getUsdkUrlOnline(context);
            String onlineUrlHost2 = UPayGameChannelHelper
                    .getStatUrlOnline(context);
            if (onlineUrlHost != null && onlineUrlHost2 != null) {
                String pubChannel = UPayGameChannelHelper
                        .getPubChannel(context);
                if (pubChannel.equals("TEST")) {
                    // Online hosts already end in their folder, so only the rest of the path is
                    // added. statReportUrl is the same for both channels.
                    payReportUrl = onlineUrlHost + "pay/test/reportData";
                    transIdUrl = onlineUrlHost + "common/genTransId.json";
                    statReportUrl = onlineUrlHost2 + "datacollection/sdk";
                } else {
                    payReportUrl = onlineUrlHost + "pay/reportData";
                    transIdUrl = onlineUrlHost + "common/genTransId.json";
                    statReportUrl = onlineUrlHost2 + "datacollection/sdk";
                    transIdUrlTemplate = onlineUrlHost + "common/genTransId/#";
                }
                // The online host ends in the upay_sdk folder; this path starts at the server's root.
                cmPayReportPath = Uri.parse(onlineUrlHost).buildUpon()
                        .path("upay_inland/pay/cmpay/reportData").toString();
            }
        }
        Properties pros = new Properties();
        try {
            // Shares activateCount with resendCachedEvents; the log shows the value before the
            // increment.
            LogHelper.out("UPayGameStaticsImpl>---激活次数count=", activateCount++);
            final EventDbHelper eventDb = new EventDbHelper(context);
            // ActivationReportThread gets this instance, the context and the same helper.
            new ActivationReportThread(this, context, eventDb).start();
            // The same resend loop as resendCachedEvents, running alongside the activation thread.
            new Thread() {
                @Override
                public final void run() {
                    ReportInfo item = new ReportInfo();
                    Cursor cursor = eventDb.queryAll();
                    // Empty table: the ID file is rewritten and nothing is sent.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        try {
                            saveDeviceIdToSdCard(context);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    LogHelper.out("UPayGameStaticsImpl>---刚登录游戏上报上条游戏过程未上报的数据",
                            "begin");
                    int errorCount = 0;
                    while (cursor.moveToNext()) {
                        try {
                            item = new ReportInfo();
                            // 添加事务ID
                            String transId = cursor.getString(cursor
                                    .getColumnIndex("transId"));
                            item.setTransId(transId);
                            String appId = cursor.getString(cursor
                                    .getColumnIndex("appId"));
                            item.setAppId(appId);
                            String eventId = cursor.getString(cursor
                                    .getColumnIndex("eventId"));
                            String channelId = cursor.getString(cursor
                                    .getColumnIndex("channelId"));
                            String androidId = cursor.getString(cursor
                                    .getColumnIndex("androidId"));
                            HttpResponse response = null;
                            Object[] ret = reportTransaction(item, cursor
                                    .getString(cursor
                                            .getColumnIndex("userId")), eventId, context, channelId);
                            response = (HttpResponse) ret[0];
                            int okStatusNum = response.getStatusLine()
                                    .getStatusCode();
                            LogHelper.out(
                                    "UPayGameStaticsImpl>---reportPayInfo>---状态码====",
                                    okStatusNum);
                            if (okStatusNum == 200) {
                                InputStream input = response.getEntity()
                                        .getContent();
                                JSONObject returnObj = new JSONObject(
                                        convertStreamToString(input));
                                String resultCode = returnObj
                                        .getString("resultCode");
                                // As in resendCachedEvents, only "2000" deletes the row and resets
                                // the error count.
                                if (resultCode.equals("2000")) {
                                    LogHelper
                                            .out("UPayGameStaticsImpl>---dataJsonArray========",
                                                    (String) ret[1]);
                                    eventDb.deleteById(cursor.getString(cursor
                                            .getColumnIndex("_id")));
                                    errorCount = 0;
                                }

                            } else {
                                // 登陆上报失败，插入数据库
                                LogHelper.out(
                                        "UPayGameStaticsImpl>---登陆上报失败插入数据库", "");
                                eventDb.insertEvent(
                                        getDeviceUniqueId(context),
                                        cursor.getString(cursor
                                                .getColumnIndex("userId")),
                                        eventId, channelId,
                                        getImei(context),
                                        getImsi(context),
                                        getDeviceUniqueId(context), getMacAddress(),
                                        getOsVersion(),
                                        getDeviceModel(),
                                        getIpAddress(),
                                        getCurrentTime(),
                                        androidId,
                                        UPayGameChannelHelper
                                                .getAppId(context),
                                        UPayGameChannelHelper.getCpId(context),
                                        "",
                                        UPayGameChannelHelper
                                                .getPubChannelId(context));
                                errorCount++;
                                // 如果出现两次以上错误，就停止循环
                                if (errorCount > 2)
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.out("UPayGameStaticsImpl>---登陆上报失败插入数据库",
                                    "");
                            String channelId = cursor.getString(cursor
                                    .getColumnIndex("channelId"));
                            String androidId = cursor.getString(cursor
                                    .getColumnIndex("androidId"));
                            String eventId = cursor.getString(cursor
                                    .getColumnIndex("eventId"));
                            eventDb.insertEvent(
                                    getDeviceUniqueId(context),
                                    cursor.getString(cursor
                                            .getColumnIndex("userId")),
                                    eventId, channelId, getImei(context),
                                    getImsi(context), getDeviceUniqueId(context),
                                    getMacAddress(), getOsVersion(),
                                    getDeviceModel(), getIpAddress(), getCurrentTime(),
                                    androidId,
                                    UPayGameChannelHelper.getAppId(context),
                                    UPayGameChannelHelper.getCpId(context),
                                    "",
                                    UPayGameChannelHelper
                                            .getPubChannelId(context));
                            errorCount++;
                            // 如果出现两次以上错误，就停止循环
                            if (errorCount > 2)
                                break;
                        }
                    }
                    cursor.close();
                    LogHelper.out("UPayGameStaticsImpl>---刚登录游戏上报上条游戏过程未上报的数据",
                            "end");
                }
            }.start();
            // A missing asset throws here and skips the preference write; the threads above are
            // already running either way.
            InputStream is = context.getAssets().open(
                    "UPayinland.properties");
            pros.load(is);
            is.close();
            String pubChannel = pros.getProperty("pubChannel");
            String pubChannelId = pros.getProperty("pubChannelId");
            String cpId = pros.getProperty("cpId");
            String appId = pros.getProperty("appId");
            // These preferences are written after the threads start. A thread that reads them
            // first gets values from an earlier run, or the "null" default.
            SharedPreferences.Editor editor = context.getSharedPreferences("PubChannel",
                    Context.MODE_PRIVATE).edit();
            editor.putString("pubChannel", pubChannel);
            editor.putString("pubChannelId", pubChannelId);
            editor.putString("cpId", cpId);
            editor.putString("appId", appId);
            // commit writes to disk before initReport returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lower-case hex conversion used by Md5Util.
     */
    private static final class HexUtil {
        private static final String HEX_CHARS = "0123456789abcdef";

        private HexUtil() {
        }

        /**
         * Parses two hex digits per byte, so "0aff" gives {0x0A, (byte) 0xFF}. An odd length drops
         * the last digit. A non-hex digit makes Character.digit return -1, which corrupts that
         * byte.
         */
        private static byte[] toByteArray(String s) {
            byte[] bytes = new byte[s.length() / 2];
            for (int i = 0, j = 0; i < bytes.length; i++, j++) {
                bytes[i] = (byte) (Character.digit(s.charAt(j++), 16) << 4 | Character
                        .digit(s.charAt(j), 16));
            }
            return bytes;
        }

        /**
         * Writes two lower-case digits per byte. The >>> 4 followed by & 0xF takes the high nibble
         * even from a negative byte, so (byte) 0xAB gives "ab".
         */
        public static String toHexString(byte[] bytes) {
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                hex.append(HEX_CHARS.charAt((bytes[i] >>> 4) & 0xF));
                hex.append(HEX_CHARS.charAt(bytes[i] & 0xF));
            }
            return hex.toString();
        }
    }

    /**
     * MD5 helpers. Only md5Hex is used in this class, to build the hash form field.
     */
    static final class Md5Util {
        private Md5Util() {
        }

        /**
         * Each call makes a new MessageDigest, so no digest is shared between report threads. MD5
         * is a required Java algorithm, so the RuntimeException path is not expected to run.
         */
        private static MessageDigest getMd5Digest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }

        private static byte[] digest(byte[] input) {
            return getMd5Digest().digest(input);
        }

        private static String digestHex(byte[] input) {
            return HexUtil.toHexString(getMd5Digest().digest(input));
        }

        private static byte[] digest(String input) {
            return digest(input.getBytes());
        }

        /**
         * Returns 32 lower-case hex digits, the MD5 of data's bytes in the platform's default
         * charset.
         */
        public static String md5Hex(String data) {
            return digestHex(data.getBytes());
        }

        private static void init() {
        }
    }

    /**
     * Opens tempdata.db at version 1 with the TempDataTB table, which holds reports waiting to be
     * resent. Each report method makes its own helper. Rows are added with insertEvent and removed
     * by _id or transaction ID after a send succeeds.
     */
    static final class EventDbHelper extends SQLiteOpenHelper {
        private static final String dbName = "tempdata.db";
        private static final String tableName = "TempDataTB";

        public EventDbHelper(Context context) {
            super(context, dbName, null, 1);
        }

        /**
         * Set only by onCreate and the delete methods. insertEvent and queryAll use their own
         * local handle from the open calls.
         */
        private SQLiteDatabase db;
        /**
         * Every column except _id is varchar text. insertEvent and the readers must use these
         * exact names, including the capitalised Resolution, Imei, Imsi, Mac, Model and Ip.
         */
        final private static String createTableSql = " create table  "
                + tableName
                + "(_id integer primary key autoincrement," + "userId varchar(200) ,"
                + "token varchar(200) ," + "eventId varchar(200) ,"
                + "Resolution varchar(200) ," + "Imei varchar(200) ,"
                + "Imsi varchar(200) ," + "deviceId varchar(200),"
                + "Mac varchar(200)," + "osVersion varchar(200),"
                + "Model varchar(200) ," + "Ip varchar(200) ," + "time varchar(200),"
                + "appId varchar(200) ," + "cpId varchar(200)," + "transId varchar(200) ,"
                + "channelId varchar(200)," + "androidId varchar(200)" + ")";

        /**
         * Runs once, when the database file is first created inside getWritableDatabase or
         * getReadableDatabase.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            this.db = db;
            this.db.execSQL(createTableSql);
        }

        /**
         * The version stays 1, so this is not called; changing the schema needs a new version
         * number and code here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

        }

        // Helpers on several threads open the same file: one at a time, so only the first creates
        // the table.
        @Override
        public SQLiteDatabase getWritableDatabase() {
            synchronized (EventDbHelper.class) {
                return super.getWritableDatabase();
            }
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            synchronized (EventDbHelper.class) {
                return super.getReadableDatabase();
            }
        }

        /**
         * 插入数据
         */
        public void insertEvent(String userId, String token, String eventId,
                                String resolution, String imei, String imsi,
                                String deviceId, String macAddress, String osVersion,
                                String model, String ip, String time,
                                String androidId, String appId, String cpId,
                                String transId, String channelId) {
            // The handle is not closed after the insert; SQLiteOpenHelper keeps it open for reuse.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("token", token);
            values.put("eventId", eventId);
            values.put("Resolution", resolution);
            values.put("Imei", imei);
            values.put("Imsi", imsi);
            values.put("deviceId", deviceId);
            values.put("Mac", macAddress);
            values.put("osVersion", osVersion);
            values.put("Model", model);
            values.put("Ip", ip);
            values.put("time", time);
            values.put("androidId", androidId);
            values.put("appId", appId);
            values.put("cpId", cpId);
            values.put("transId", transId);
            values.put("channelId", channelId);

            // "NULL" names the column to fill only if values were empty, but values always holds
            // 17 entries here. insert returns -1 on failure instead of throwing, and that result
            // is ignored.
            db.insert(tableName, "NULL", values);
        }

        /**
         * 删除
         */
        public void deleteByTransId(String transId) {
            // The cached handle is opened once per helper and reused by later deletes.
            if (db == null) {
                db = this.getWritableDatabase();
            }
            // Removes every row with this transId and logs how many were removed.
            int affect = db.delete(tableName, "transId=?", new String[]{transId});
            LogHelper
                    .out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---del(String _id)>---上报历史数据结束，删除数据 _id=",
                            transId + "， 删除了" + affect + "行");
        }

        /**
         * 按_id删除一行
         */
        public void deleteById(String id) {
            if (db == null) {
                db = this.getWritableDatabase();
            }
            db.delete(tableName, "_id=?", new String[]{id});
        }

        /**
         * 查询所有
         */
        public Cursor queryAll() {
            // The caller owns the returned cursor and must close it, as resendCachedEvents,
            // initReport, reportUserInfo and deleteAll do.
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursorEntry = db.rawQuery("select * from " + tableName,
                    null);
            return cursorEntry;
        }

        /**
         * 删除所有
         */
        public void deleteAll() {
            // Deletes row by row through deleteByTransId. Rows that share a transId all go on the
            // first of them, and later matches remove nothing.
            Cursor cursor = queryAll();
            LogHelper
                    .out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 begin",
                            "");
            while (cursor.moveToNext()) {
                deleteByTransId(cursor.getString(cursor
                        .getColumnIndex("transId")));
            }
            LogHelper
                    .out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end",
                            "");
            LogHelper
                    .out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end"
                            + ",关闭数据库 begin", "");
            cursor.close();
            LogHelper
                    .out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end"
                            + ",关闭数据库 end", "");
        }

        /**
         * Closes the handle cached by onCreate or a delete, then lets SQLiteOpenHelper close its
         * own.
         */
        @Override
        public void close() {
            if (db != null) {
                db.close();
                db = null;
            }
            super.close();
        }

    }
}
