/*
 * Routes a game's SDK calls to one channel adapter chosen at run time. initApplication reads the
 * asset UPayinland.properties, creates an instance of the class named by channelImpl and stores it
 * in UPayGameGloableParams.channelAdapter. Every later method forwards to that shared instance, so
 * initApplication must run first. On Android 6.0 and above, initActivity and login may first start
 * a permission activity, depending on channel configuration. Some calls report adapter failures
 * through the caller's callback and some only print them. Methods for optional features run only
 * when the adapter is a BaseSdkAdapter.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionCheckActivity;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionRequestActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

public final class UPayGameFacade {
	// 重定向日志输出方法
	private static Class<?> logHelperClass;
	/**
	 * Holds the reflected static LogHelper.out(Object, Object); it stays null if the lookup below
	 * fails.
	 */
	private static Method method;
	static {
		try {
			logHelperClass = Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
			method = logHelperClass.getDeclaredMethod("out",
					new Class[] { Object.class, Object.class });
		} catch (Exception e) {
			// A failed lookup is only printed, so class loading goes on and out() later absorbs
			// the resulting exception on every call.
			e.printStackTrace();
		}
	}

	// 记录渠道的计费方式，在CP调用计费实现之前，先判断该渠道是否有计费方式对应
	private static String payStyle = null;
	/**
	 * 读取渠道实现类全称
	 * 
	 * @param context
	 */
	@SuppressWarnings("static-access")
	private String readChannelImpl(Context context) {
		out("UPayGame>---initChannelImpl>---", "");

		String channelCallClassName = null;
		Properties properties = new Properties();
		// Any failure here, such as a missing asset file, is caught below and the method returns
		// null, which makes initApplication skip creating the adapter.
		try {
			InputStream in = context.getAssets().open(
					"UPayinland.properties");
			properties.load(in);
			in.close();
			// payStyle is static, so this read decides what hasPayStyle and getGooglePrice see for
			// every facade instance; a missing key sets it to null.
			payStyle = properties.getProperty("payStyle");
			out("UPayGame>---initChannelImpl>---", "渠道实现类全称："
					+ properties.getProperty("channelImpl") + " payStyle: "
					+ payStyle);
			channelCallClassName = properties.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCallClassName;
	}

	/**
	 * 判断该渠道有没有计费方式
	 * 
	 * @return int值 1 表示有对应的计费方式 0表示没有计费方式
	 */
	public static int hasPayStyle() {
		// Returns 0 until readChannelImpl has read a payStyle key, for example before
		// initApplication runs or when the properties lack that key.
		if(payStyle==null){
			return 0;
		}else{
			return 1;
		}
	}
	/**
	 * 初始化游戏Application
	 * 
	 * @param context
	 */
	public final void initApplication(Context context) {
		try {
			out("UPayGame>---initApplication>---", "");

			// The class named here is loaded with Class.forName and built with newInstance, which
			// needs an accessible no-argument constructor. The class must also implement
			// ChannelCallbacks, otherwise the instantiation or the cast throws and the exception
			// is only printed.
			String curChannelImpl = readChannelImpl(context);
			if (curChannelImpl != null) {
				Class<?> channelClass = Class.forName(curChannelImpl);
				// The adapter is stored in the global field before its own initApplication runs,
				// so every later facade call reaches this same object.
				UPayGameGloableParams.channelAdapter = (ChannelCallbacks) channelClass
						.newInstance();
				UPayGameGloableParams.channelAdapter.initApplication(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化游戏Activity
	 * 
	 * @param gameActivity
	 * @param init
	 */
	public final void initActivity(Activity gameActivity, UPayGameInit init) {
		out("UPayGame>---initActivity>---", "");
		try {
			// The activity and callback are stored in globals before any branch, so they are set
			// even when the permission activity is started instead of the adapter call.
			UPayGameGloableParams.gameActivity = gameActivity;
			UPayGameGloableParams.init = init;

			// 系统版本与targetSdkVersion均>=23时，按渠道配置决定是否先做权限检测
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& gameActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				// Both the device API level and the app's targetSdkVersion must be at least 23; a
				// device on API 22, or an app targeting 22, goes straight to the adapter. Only the
				// exact string "true" starts PermissionCheckActivity, and in that branch the
				// adapter's initActivity is not called here.
				if (UPayGameChannelHelper.getIsUSDKPermissionCheck(
						gameActivity).equals("true")) {
					out("UPayGame>---initActivity>---",
							"依赖示例check,编译版本>=23");
					// 需要权限申请部分
					Intent intent = new Intent(gameActivity,
							PermissionCheckActivity.class);
					gameActivity.startActivity(intent);

				} else {
					out("UPayGame>---initActivity>---",
							"不依赖示例check,编译版本>=23");
					// 不需要权限申请部分
					UPayGameGloableParams.channelAdapter.initActivity(
							gameActivity, init);
				}
			} else {
				out("UPayGame>---initActivity>---", "非6.0，编译版本<=23");
				// 不需要权限申请部分
				UPayGameGloableParams.channelAdapter.initActivity(gameActivity,
						init);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 * 
	 * @param loginActivity
	 * @param login
	 */
	public final void login(Activity loginActivity, UPayGameLogin login) {
		// These globals are set outside the try, so they are stored even when the later permission
		// branch or adapter call fails.
		UPayGameGloableParams.login = login;
		UPayGameGloableParams.loginActivity = loginActivity;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& loginActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				out("UPayGame>---initActivity>---", "登录check权限,编译版本>=23");

				// The test is the reverse of initActivity's: only the exact string "false" starts
				// PermissionRequestActivity. A value such as "yes" sends initActivity straight to
				// the adapter and sends login to the adapter's Login as well.
				if (UPayGameChannelHelper.getIsUSDKPermissionCheck(loginActivity)
						.equals("false")) {

					Intent intent = new Intent(
							UPayGameGloableParams.loginActivity,
							PermissionRequestActivity.class);
					UPayGameGloableParams.loginActivity.startActivity(intent);
				} else {
					out("UPayGame>---initActivity>---", "依赖示例check");
					UPayGameGloableParams.channelAdapter.Login(loginActivity,
							login);
				}

			} else {
				out("UPayGame>---initActivity>---", "编译版本<23");
				UPayGameGloableParams.channelAdapter.Login(loginActivity, login);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported to the game as a login failure, including the one raised
			// when initApplication created no adapter and channelAdapter is null.
			login.onLoginFailed();
		}
	}

	
	
	/**
	 * 登出
	 * 
	 * @param activity
	 * @param logout
	 */
	public static void logout(Activity activity, UPayGameLogout logout) {
		try {
			UPayGameGloableParams.channelAdapter.logout(activity, logout);
		} catch (Exception e) {
			e.printStackTrace();
			// An adapter exception becomes onLogoutFail, so the game hears back even when logout
			// throws.
			logout.onLogoutFail();
		}
	}
	
	/**
	 * 退出游戏
	 * 
	 * @param activity
	 * @param gameExit
	 */
	public static void exit(Activity activity, UPayGameExit gameExit) {
		// Unlike logout and pay, this method and the lifecycle forwarders below have no try block,
		// so an exception from the adapter, or a null adapter, reaches the caller.
		UPayGameGloableParams.channelAdapter.exit(activity, gameExit);
	}

	/**
	 * 资源回收
	 * 
	 * @param context
	 */
	public static void destoryApplication(Context context) {
		UPayGameGloableParams.channelAdapter.destoryApplication(context);
	}

	/**
	 * 防沉迷回调
	 * 
	 * @param userName
	 * @param activity
	 * @param uPayGameAntiAddiction
	 */
	public static void antiAddiction(String userName, Activity activity,
			UPayGameAntiAddiction uPayGameAntiAddiction) {
		UPayGameGloableParams.channelAdapter.antiAddiction(userName, activity,
				uPayGameAntiAddiction);
	}

	/**
	 * 成身份证实名注册回调
	 * 
	 * @param userName
	 * @param activity
	 * @param uPayGameRealNameRegistration
	 */
	public static void realNameRegistration(String userName, Activity activity,
			UPayGameRealNameRegistration uPayGameRealNameRegistration) {
		UPayGameGloableParams.channelAdapter.realNameRegistration(userName,
				activity, uPayGameRealNameRegistration);
	}

	/**
	 * loginActivityonActivityResult
	 * 
	 * @param loginActivity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(Activity loginActivity,
			int requestCode, int resultCode, Intent data) {
		UPayGameGloableParams.channelAdapter.onActivityResult(loginActivity,
				requestCode, resultCode, data);
	}

	/**
	 * 游戏主Activity onPause
	 * 
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		UPayGameGloableParams.channelAdapter.onPause(activity);
	}

	/**
	 * 游戏主Activity onResume
	 * 
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		UPayGameGloableParams.channelAdapter.onResume(activity);
	}

	/**
	 * 游戏主Activity onDestroy
	 * 
	 * @param activity
	 */
	public static void onDestroy(Activity activity) {
		UPayGameGloableParams.channelAdapter.onDestroy(activity);
	}

	/**
	 * 游戏主Activity onNewIntent
	 * 
	 * @param intent
	 */
	public static void onNewIntent(Intent intent) {
		try {
			// These optional features run only for a BaseSdkAdapter; for any other
			// ChannelCallbacks the call does nothing and invokes no callback.
			if (UPayGameGloableParams.channelAdapter instanceof BaseSdkAdapter) {
				BaseSdkAdapter adapter = (BaseSdkAdapter) UPayGameGloableParams.channelAdapter;
				adapter.onNewIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏主Activity onCreate
	 * 
	 * @param activity
	 */
	public static void onCreate(Activity activity) {
		UPayGameGloableParams.channelAdapter.onCreate(activity);
	}

	/**
	 * 游戏主Activity onStop
	 * 
	 * @param activity
	 */
	public static void onStop(Activity activity) {
		UPayGameGloableParams.channelAdapter.onStop(activity);
	}

	/**
	 * 游戏主Activity onRestart
	 * 
	 * @param activity
	 */
	public static void onRestart(Activity activity) {
		UPayGameGloableParams.channelAdapter.onRestart(activity);
	}

	/**
	 * 渠道支付
	 * 
	 * @param activity
	 * @param uPayGame
	 * @param pay
	 */
	public static void pay(Activity activity, UserOrder uPayGame,
			UPayGamePay pay) {
		try {
			UPayGameGloableParams.channelAdapter.pay(activity, uPayGame, pay);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown while forwarding is reported as onPayFail.
			pay.onPayFail();
		}
	}

	/**
	 * 激活码关联账号
	 * 
	 * @param activity
	 * @param cdKey
	 */
	public static void bindUQ(Activity activity, String cdKey,
			String bindTypeKey, UPayGameBindUQ uPayGameBindUQ) {
		try {
			UPayGameGloableParams.channelAdapter.bindUQ(activity, cdKey,
					bindTypeKey, uPayGameBindUQ);
		} catch (Exception e) {
			// Failures here are only printed; uPayGameBindUQ gets no callback from the facade.
			e.printStackTrace();
		}

	}

	/**
	 * 提交渠道的数据
	 * 
	 * @param channelBean
	 */
	public static void submmitChannelData(ChannelBean channelBean) {
		try {
			UPayGameGloableParams.channelAdapter.submmitChannelData(channelBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 提交渠道的数据
	 * 
	 * @param channelBean
	 * @param editDataType
	 */
	public static void submmitChannelData(ChannelBean channelBean,
			int editDataType) {
		try {
			UPayGameGloableParams.channelAdapter.submmitChannelData(channelBean,
					editDataType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开用户中心
	 * 
	 * @param activity
	 */
	public static void openUserCenter(Activity activity) {
		try {
			if (UPayGameGloableParams.channelAdapter instanceof BaseSdkAdapter) {
				BaseSdkAdapter adapter = (BaseSdkAdapter) UPayGameGloableParams.channelAdapter;
				adapter.openUserCenter(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置渠道行为回调
	 * 
	 * @param activity
	 * @param action
	 */
	public static void setAction(Activity activity, UPayGameAction action) {
		try {
			if (UPayGameGloableParams.channelAdapter instanceof BaseSdkAdapter) {
				BaseSdkAdapter adapter = (BaseSdkAdapter) UPayGameGloableParams.channelAdapter;
				adapter.setAction(activity, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定其他登录方式
	 * 
	 * @param loginActivity
	 * @param uPayGameThirdBindUQCallback
	 * @param loginRequest
	 */
	public static void bindLogin(Activity loginActivity,
			UPayGameLogin uPayGameThirdBindUQCallback, LoginRequest loginRequest) {
		try {
			if (UPayGameGloableParams.channelAdapter instanceof BaseSdkAdapter) {
				BaseSdkAdapter adapter = (BaseSdkAdapter) UPayGameGloableParams.channelAdapter;
				adapter.bindLogin(loginActivity, uPayGameThirdBindUQCallback,
						loginRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游客账号绑定第三方账号
	 * 
	 * @param activity
	 * @param callback
	 * @param loginRequest
	 */
	public static void visitorBind2Thrid(Activity activity,
			ThirdBindCallback callback, LoginRequest loginRequest) {
		try {
			if (UPayGameGloableParams.channelAdapter instanceof BaseSdkAdapter) {
				BaseSdkAdapter adapter = (BaseSdkAdapter) UPayGameGloableParams.channelAdapter;
				adapter.visitorBind2Thrid(activity, callback, loginRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品定价列表，仅在渠道配置了计费方式时执行
	 */
	public final void getGooglePrice(Activity activity,
			UpayGameGetPrice UpayGameGetPrice, ArrayList<String> productIds) {
		out("UPayGame>---getGooglePrice>---", "获取商品定价列表");
		// The call runs only when a payStyle was read; otherwise it returns without touching the
		// callback. There is no instanceof check or try here, so an adapter of another type makes
		// the cast throw to the caller.
		if(payStyle!=null){
			((BaseSdkAdapter) UPayGameGloableParams.channelAdapter).getGooglePrice(activity,
					UpayGameGetPrice, productIds);
		}
	}

	/**
	 * 打印DEBUG信息
	 * 
	 * @param msg
	 */
	private static void out(Object tag, Object msg) {
		try {
			// The target method is static, so invoke gets null as the receiver; any failure,
			// including a null method left by the static block, is only printed.
			method.setAccessible(true);
			method.invoke(null, new Object[] { tag, msg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
