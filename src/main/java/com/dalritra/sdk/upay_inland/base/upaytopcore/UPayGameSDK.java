/*
 * Singleton entry point that a game calls for setup, login, payment, lifecycle hooks and account
 * actions. Almost every method passes its arguments unchanged to one shared UPayGameFacade built
 * in the static initializer. Payment is the exception: pay first ensures the notice URL carries
 * the "SI-" prefix and rounds the amount to two decimals. It also fills in the RSA private key
 * from manifest metadata when the order has none, and then lets at most one payment through per
 * two-second window. The static isUQLogMode flag is written by UPayGameUtils and read by
 * LogHelper.out, so it decides whether this SDK's debug logging appears at all.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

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
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameFacade;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class UPayGameSDK {

    public static boolean isDebug = false;
    /**
     * Decided during initActivity, through UPayGameUtils.initMode and setLogDebug; true only when
     * the UQMODE metadata is the integer 0.
     */
    public static boolean isUQLogMode = false;

    /**
     * Both objects are created eagerly when the class loads, so getInstance always returns the
     * same object and every instance method shares one facade.
     */
    private final static UPayGameSDK upayGameSDK;
    private final static UPayGameFacade upayGame;
    /**
     * Built with the no-argument constructor on the thread that loads this class, so the delayed
     * re-enable of payments is posted to that thread's Looper.
     */
    private Handler handler = new Handler();
    /**
     * Payment gate: cleared when a payment starts and restored two seconds later by the posted
     * Runnable.
     */
    private boolean isCanPay = true;

    static {
        upayGameSDK = new UPayGameSDK();
        upayGame = new UPayGameFacade();
    }

    private UPayGameSDK() {
    }

    public static UPayGameSDK getInstance() {
        return upayGameSDK;
    }

    /**
     * @description Application 初始化
     * @param context
     */
    public void initApplication(Context context, boolean isDebug) {
        upayGame.initApplication(context);
    }

    /**
     * @description Activity 初始化，并读取调试模式配置
     * @param context
     */
    public void initActivity(Activity context, UPayGameInit initCallback) {

        // Stores debug and log modes from manifest metadata before the facade is initialised, so
        // isUQLogMode is already decided when the facade's initialisation runs.
        UPayGameUtils.initMode(context);
        upayGame.initActivity(context, initCallback);
    }

    /**
     * @description 将屏幕方向保存到SharedPreferences
     * @param activity
     * @param orientation
     */
    public void setGameOrientation(Object activity, String orientation) {
        // Saves the value under key "orientation" in the private "Orientation" preferences; an
        // argument that is not a Context throws ClassCastException, which is only printed, so
        // nothing is saved.
        try {
            LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
            Context context = (Context) activity;
            SharedPreferences pres = context.getSharedPreferences("Orientation", Activity.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = pres.edit();
            mEditor.putString("orientation", orientation);
            mEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description SDK登录
     * @param context
     * @param mCallbackListener
     */
    public void login(Activity context, UPayGameLogin mCallbackListener) {

        upayGame.login(context, mCallbackListener);
    }

    /**
     * @description SDK帐号绑定登录
     * @param context
     * @param mLoginListener
     * @param loginRequest
     */
    public void bindLogin(Activity context, UPayGameLogin mLoginListener, LoginRequest loginRequest){

        upayGame.bindLogin(context, mLoginListener, loginRequest);
    }

    /**
     * @description 查询订购的SDK商品价格
     * @param skuDetails
     */
    public void getGooglePrice(Activity context, UpayGameGetPrice mGetPriceListener, ArrayList<String> skuDetails) {

        upayGame.getGooglePrice(context, mGetPriceListener, skuDetails);

    }

    /**
     * @description SDK检测升级（空实现）
     */
    public void checkUpdate(final Activity context, final ThirdBindCallback mCallbackListener) {
    }

    /**
     * @description 在activity中使用login登录方法后，须在activity的onActivityResult()中
     *              调用该方法
     * @param context
     * @param requestCode
     * @param resultCode
     * @param dataIntent
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent dataIntent) {

        upayGame.onActivityResult(context, requestCode, resultCode, dataIntent);
    }

    /**
     * @description 在activity的onCreate()中调用该方法
     * @param context
     */
    public void onCreate(Activity context) {

        upayGame.onCreate(context);
    }

    /**
     * @description 在activity的onStop()中调用该方法
     * @param context
     */
    public void onStop(Activity context) {

        upayGame.onStop(context);
    }

    public void onNewIntent(Intent intent) {
        upayGame.onNewIntent(intent);
    }

    /**
     * @description 在activity的onDestroy()中调用该方法
     * @param context
     */
    public void onDestroy(Activity context) {

        upayGame.onDestroy(context);
    }

    /**
     * @description 在activity的onPause()中调用该方法
     * @param context
     */
    public void onPause(Activity context) {

        upayGame.onPause(context);
    }

    /**
     * @description 在activity的onResume()中调用该方法
     * @param context
     */
    public void onResume(Activity context) {

        upayGame.onResume(context);
    }

    /**
     * @description 在activity的onRestart()中调用该方法
     * @param context
     */
    public void onRestart(Activity context) {

        upayGame.onRestart(context);
    }

    /**
     * @description SDK帐号登出
     * @param context
     * @param mLogoutListener
     */
    public void logout(Activity context, UPayGameLogout mLogoutListener) {

        upayGame.logout(context, mLogoutListener);
    }

    /**
     * @description SDK支付
     * @param context
     * @param userOrder
     * @param mPayListener
     */
    public void pay(Activity context, UserOrder userOrder,
            UPayGamePay mPayListener) {
        // resetNoticeUrl changes and returns the same order object, so the caller's UserOrder is
        // modified before payment begins.
        resetAmountAndStartPay(context, UPayGameUtils.resetNoticeUrl(userOrder), mPayListener, upayGame);
    }

    /**
     * Normalises the amount, makes sure an RSA private key is present, then starts at most one
     * payment per two seconds through the given facade.
     */
    private void resetAmountAndStartPay(Activity context, UserOrder userOrder,
            UPayGamePay mPayListener, UPayGameFacade payChannels){


        LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ", userOrder.getAmount());
        double payAmount = userOrder.getAmount();
        BigDecimal bd = BigDecimal.valueOf(payAmount);
        // Rounds half up to two decimals; e.g. 9.996 becomes 10.00 and 12.3 becomes 12.30.
        BigDecimal bd2 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        payAmount = bd2.doubleValue();
        // The rounded value is written back onto the order, so the facade sees the two-decimal
        // amount.
        userOrder.setAmount(payAmount);
        LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ", userOrder.getAmount());

        LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=", isCanPay);
        // getRSA_PRIVATE must not return null; only an empty key triggers the lookup of the
        // "SDK_RSAPRIVATEKEY" manifest metadata.
        if(userOrder.getRSA_PRIVATE().isEmpty()){//渠道接入RSA支付加密私钥字符串
            // Concatenating with "" turns a missing metadata value into the text "null", which the
            // next condition treats as not configured.
            String RsaPrivate = UPayGameChannelHelper.getMetaDataValue(context, "SDK_RSAPRIVATEKEY")+"";
            if(RsaPrivate == null || RsaPrivate.isEmpty() || RsaPrivate.equals("null")){
                LogHelper.out("UPayGameSDK>---pay>-清单未配置支付私钥！！！","");
                Toast.makeText(context, "清单未配置RSA支付私钥", Toast.LENGTH_SHORT).show();
                // Payment stops here after a toast, and mPayListener is never called.
                return;
            }

            userOrder.setRSA_PRIVATE(RsaPrivate);
        }

        // 2秒内只允许发起一次支付
        if(isCanPay){
            // Cleared before calling the facade, so a pay call made while the facade is still
            // handling one is also rejected.
            isCanPay = false;
            payChannels.pay(context, userOrder, mPayListener);
            // The two-second timer starts after the facade call returns, not when pay was invoked.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanPay = true;
                    LogHelper.out("UPayGameSDK>---pay>---","2秒之后isCanPay="+isCanPay);
                }
            }, 2 * 1000);
        }else{
            LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付--无效-- return","");
        }
    }


    public void destoryApplication(Context context) {

        upayGame.destoryApplication(context);
    }

    /**
     * @description 实名注册
     * @param pid
     * @param context
     * @param mCallbackListener
     */
    public void realNameRegistration(String pid, Activity context, UPayGameRealNameRegistration mCallbackListener) {

        upayGame.realNameRegistration(pid, context, mCallbackListener);
    }

    /**
     * @description 防沉迷体系
     * @param pid
     */
    public void antiAddiction(String pid, Activity context, UPayGameAntiAddiction antiAddictionListener) {
        upayGame.antiAddiction(pid, context, antiAddictionListener);
    }

    /**
     * @description 游戏退出
     * @param context
     * @param exitListener
     */
    public void exit(Activity context, UPayGameExit exitListener) {

        upayGame.exit(context, exitListener);
    }

    /**
     * @description SDK用户中心
     * @param context
     */
    public void openUserCenter(Activity context) {

        upayGame.openUserCenter(context);
    }

    public void setAction(Activity context, UPayGameAction action) {

        upayGame.setAction(context, action);
    }

    public void submmitChannelData(ChannelBean roleInfo) {

        upayGame.submmitChannelData(roleInfo);
    }

    public void submmitChannelData(ChannelBean roleInfo, int type) {

        upayGame.submmitChannelData(roleInfo, type);
    }

    /**
     * @description 游客绑定3方
     * @param context
     * @param threeBindListener
     * @param loginRequest
     */
    public void visitorBind2Thrid(Activity context, ThirdBindCallback threeBindListener, LoginRequest loginRequest){
        upayGame.visitorBind2Thrid(context, threeBindListener, loginRequest);
    }

    /**
     * @description 绑定UQ帐号
     * @param context
     * @param uqUid
     * @param uqToken
     * @param mbindUQ  绑定结果回调
     */
    public void bindUQ(Activity context, String uqUid, String uqToken,
            UPayGameBindUQ mbindUQ){
        upayGame.bindUQ(context, uqUid, uqToken, mbindUQ);
    }

    /**
     * @description 获取默认货币类型
     * @param context
     * @return
     */
    public int getDefaultCurrency(Activity context) {

        return upayGame.hasPayStyle();
    }

    /**
     * Only writes a log line; any exception from logging is swallowed.
     */
    public void cleanSdk(Activity activity) {
        try {
            LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
        } catch (Exception e) {

        }
    }

    /**
     * Reads "pubChannel" from the assets file UPayinland.properties; returns null when the file is
     * missing or unreadable or the key is absent, because the exception is only printed.
     */
    public String getPubChannel(Context context) {

        //读取assets目录的properties文件
        Properties prop = new Properties();
        InputStream inputStream = null;
        String channelId = null;
        try {
            inputStream = context.getAssets().open("UPayinland.properties");
            prop.load(inputStream);
            channelId = prop.getProperty("pubChannel");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;

    }

    /**
     * Same lookup as getPubChannel but for key "pubChannelId"; each call reloads the file from
     * assets.
     */
    public String getPubChannelId(Context context) {

        //读取assets目录的properties文件
        String channelId = null;
        Properties prop = new Properties();
        InputStream inputStream = null;
        try {
          inputStream = context.getAssets().open("UPayinland.properties");
          prop.load(inputStream);
          channelId = prop.getProperty("pubChannelId");
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        return channelId;
    }

}
