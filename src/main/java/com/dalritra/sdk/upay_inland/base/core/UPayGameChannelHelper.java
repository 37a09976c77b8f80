/*
 * Static helpers shared by the SDK: manifest meta-data (server URLs and the permission-check,
 * TapDB and notice-board flags), the ids in the asset UPayinland.properties, the debug mode and
 * orientation kept in SharedPreferences by UPayGameUtils and UPayGameSDK, times, an HTTP client
 * that serves https through TrustAllSocketFactory, and the log upload.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public final class UPayGameChannelHelper {

    /**
     * The value of the application's meta-data key, typed as the manifest gives it ("true" comes
     * back as a Boolean, "0" as an Integer), or null when the key or the meta-data is missing.
     */
    public static Object getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The debug mode UPayGameUtils.initMode saved; false before it runs.
     */
    public static boolean getDebugMode(Context context) {
        return context.getSharedPreferences("DebugMode", Activity.MODE_PRIVATE).getBoolean("DebugMode", false);
    }

    /**
     * The orientation UPayGameSDK.setGameOrientation saved ("landscape" or "portrait"); "" before
     * any is saved.
     */
    public static String getOrientation(Context context) {
        return context.getSharedPreferences("Orientation", Activity.MODE_PRIVATE).getString("orientation", "");
    }

    public static String getPubChannel(Context context) {
        return readProperty(context, "pubChannel");
    }

    public static String getPubChannelId(Context context) {
        return readProperty(context, "pubChannelId");
    }

    public static String getAppId(Context context) {
        return readProperty(context, "appId");
    }

    public static String getCpId(Context context) {
        return readProperty(context, "cpId");
    }

    /**
     * Reads one key of the asset UPayinland.properties; null when the file or the key is missing.
     */
    private static String readProperty(Context context, String key) {
        Properties prop = new Properties();
        try {
            InputStream in = context.getAssets().open("UPayinland.properties");
            prop.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prop.getProperty(key);
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getUsdkUrlOnline(Context context) {
        return (String) getMetaDataValue(context, "USDK_URL_ONLINE");
    }

    public static String getUsdkUrlTest(Context context) {
        return (String) getMetaDataValue(context, "USDK_URL_TEST");
    }

    public static String getStatUrlOnline(Context context) {
        return (String) getMetaDataValue(context, "STAT_URL_ONLINE");
    }

    public static String getStatUrlTest(Context context) {
        return (String) getMetaDataValue(context, "STAT_URL_TEST");
    }

    public static String getIsUSDKPermissionCheck(Context context) {
        return String.valueOf(getMetaDataValue(context, "USDK_PERMISSION_CHECK"));
    }

    public static String getIsSupportTapDB(Context context) {
        return String.valueOf(getMetaDataValue(context, "SUPPORT_TAPDB"));
    }

    public static String getIsShowUQNoticeBoard(Context context) {
        return String.valueOf(getMetaDataValue(context, "SHOW_UQ_NOTICEBOARD"));
    }

    /**
     * The current time in milliseconds.
     */
    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * The current time formatted with the pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * The user id of an order: the one the game gave, or the device's unique id when it gave none.
     */
    public static String getUserId(Activity activity, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return GameStatistics.getInstance().getDeviceUniqueId(activity);
        }
        return userId;
    }

    /**
     * An HTTP client for http and https; https sockets come from TrustAllSocketFactory. If that
     * factory can't be built, a default client is returned.
     */
    public static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient();
        }
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Posts the log JSON as form field "data" to the log upload address; true only when the server
     * answers HTTP 200 with a JSON body whose code is 200.
     */
    public static boolean doUpLoad(Context context, String json) {
        try {
            String url = getUsdkUrlOnline(context) + "common/uploadLog";
            LogHelper.out("UPayGameChannelHelper>---doUpLoad>---url=", url);
            HttpPost post = new HttpPost(url);
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("data", json));
            post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = getNewHttpClient().execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = ServerReporter.convertStreamToString(response.getEntity().getContent());
                return new JSONObject(result).getString("code").equals("200");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
