/*
 * Unity player activity that wires a game SDK into the app. onCreate stores the instance in the
 * static act field and initializes the SDK with a listener, and each lifecycle callback forwards
 * to the SDK singleton before calling super. The listener keeps the static isInit and isLogin
 * flags and reports logout and payment outcomes to the Unity object GMBS4UnityGolbal. A login or
 * account switch starts checkLoginValid, which posts the uid and token on a worker thread; the
 * parsed reply goes through handler back to the main thread, which tells Unity whether the login
 * succeeded or failed.
 */
package net.galrania.u3dnative.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.tianqi.tiantu.sysdk.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.galrania.u3dnative.BilinGaodaUtil4Android;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BilinSDKUnityPlayerActivity extends UnityPlayerActivity {
	
	public final static String partnerId = "1005";
	/**
	 * Set in onCreate and used by the login-failure branch to call login again; it is null until
	 * the first onCreate.
	 */
	public static BilinSDKUnityPlayerActivity act = null;
	public static String checkLoginUrl = "http://api.example:8088/webApi/login.do";
	/**
	 * Set true as soon as the SDK reports a login or an account switch, before the server check
	 * finishes; set false on login failure or logout.
	 */
	public static boolean isLogin = false;
	public static boolean isInit = false;
	private void initSDK() {
		SuperSYSDK.getInstance().init(this, new SuperSYInitListener() {
			@Override
			public void onInitResult(int code, String msg) {
				Log.d("SuperSYSDK", "init result.code:" + code + ";msg:" + msg);
				switch (code) {
					case 1:
						Log.d("SuperSYSDK", "初始化成功");
						isInit = true;
						break;
					case 2:
						Log.d("SuperSYSDK", "初始化失败");
						Toast.makeText(BilinSDKUnityPlayerActivity.this, "SDK初始化失败", Toast.LENGTH_LONG).show();
						break;
				default:
					break;
				}
			}

			@Override
			public void onLoginResult(int code, final String uid, final String token) {
				switch (code) {
					case 4:
						isLogin = true;
						checkLoginValid(token,uid);						
						break;
					case 5:
						Log.d("SuperSYSDK", "登录失败");
						isLogin = false;
						Toast.makeText(BilinSDKUnityPlayerActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						// Code 5 starts the SDK login again at once through act; codes other than
						// 4 and 5 do nothing.
						SuperSYSDK.getInstance().login(act);
						break;
				}
			}

			@Override
			public void onLogout() {
				Log.d("SuperSYSDK", "登录失败");
				isLogin = false;
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnSetLogout", "DoOnSetLogout");
			}

			@Override
			public void onPayResult(int code, String msg) {

				Log.d("SuperSYSDK", "pay result. code:" + code + ";msg:" + msg);
				switch (code) {
					case 10:
						Log.d("SuperSYSDK", "支付成功");
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnPaySuccess", "DoOnPaySuccess");
						break;
					case 11:
						Log.d("SuperSYSDK", "支付失败");
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnPayFailed", "DoOnPayFailed");
						break;
					case 33:
						Log.d("SuperSYSDK", "支付取消");
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnPayCancel", "DoOnPayCancel");
						break;
					case 34:
						Log.d("SuperSYSDK", "未知错误");
						// Code 34 sends the same DoOnPayCancel message as code 33, so Unity
						// receives the two identically; other codes send nothing.
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnPayCancel", "DoOnPayCancel");
						break;
				}
			}

			@Override
			public void onSwitchAccount(final String uid, final String token) {
				isLogin = true;
				// The logout message is sent before the asynchronous check starts, so Unity hears
				// it ahead of any success message for the new account.
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnSetLogout", "DoOnSetLogout");
				checkLoginValid(token,uid);
				Log.d("SuperSYSDK", "切换账号");
			}
		});
	}
	
	public void checkLoginValid(final String token,final String uid)
	{
		Log.d("SuperSYSDK", "checkLoginValid uid===" + uid);

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Form fields sent to the server: ext carries the uid and sid the token, plus a
				// fixed timestamp of 1 and the partner id.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ext", uid));
				params.add(new BasicNameValuePair("sid", token));
				params.add(new BasicNameValuePair("timestamp", "1"));
				params.add(new BasicNameValuePair("partnerId", partnerId));

				try {
					// HttpPost returns an empty string for any status but 200, and parsing that
					// empty text throws JSONException, so a non-200 reply also ends in the failure
					// dialog.
					String result = BilinUtil.HttpPost(params, checkLoginUrl);
					try {
						JSONObject jsonobj = new JSONObject(result);
						Log.i("SuperSYSDK", jsonobj.toString());
					    String rc = jsonobj.getString("rc");
						Message msg = new Message();
						Bundle bd = new Bundle();
						bd.putString("result", rc);
						bd.putString("guid", jsonobj.getString("guid"));
						msg.setData(bd);
						// The Bundle carries rc under result and guid under guid; a reply missing
						// either key throws before the message is sent.
						handler.sendMessage(msg);
					} catch (JSONException e) {
						BilinGaodaUtil4Android.showDialog("登录验证失败!");
					}
				} catch (ClientProtocolException e) {
					BilinGaodaUtil4Android.showDialog("登录验证失败!");
				} catch (IOException e) {
					BilinGaodaUtil4Android.showDialog("登录验证失败!");
				}
			}
		};

		// The network call runs on a new thread because Android rejects network access on the main
		// thread; handler brings the outcome back.
		new Thread(runnable).start();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听手机返回键

		Log.d("SuperSYSDK", "OnKeyDown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 BilinGaodaUtil4Android.callGaodaExit("");
		}
		// For the back key, the exit flow is started and then true is returned, which
		// short-circuits so super.onKeyDown never sees it; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	

	/**
	 * It is created without a Looper argument while the activity is being built, so it binds to
	 * the main thread's looper and handleMessage runs there.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			Log.i("SuperSYSDK", "登陆检查结果"+result);
			// Only the rc text 1000 counts as success: that case sends JSON such as {"uid":"abc"}
			// built from guid, and anything else sends DoOnLoginFail and shows a dialog.
			if(result.equals("1000"))
			{
				Log.i("SuperSYSDK", "登陆成功");
				JsonObject uObject = new JsonObject();
				uObject.addProperty("uid", bundle.getString("guid"));
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnLoginSuccess", uObject.toString());
			}else
			{
				UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnLoginFail", "登陆验证失败");
				BilinGaodaUtil4Android.showDialog("登录验证失败!");
			}
		}

	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		SuperSYSDK.getInstance().onBackPressed();
		super.onBackPressed();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SuperSYSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		initSDK();
	}
	@Override
	protected void onDestroy() {
		SuperSYSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SuperSYSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
	@Override
	protected void onPause() {
		SuperSYSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Below Android M nothing is forwarded, neither to the SDK nor to super.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestart() {
		SuperSYSDK.getInstance().onRestart();
		super.onRestart();
	}
	@Override
	protected void onResume() {
		SuperSYSDK.getInstance().onResume();
		super.onResume();
	}
	@Override
	protected void onStart() {
		SuperSYSDK.getInstance().onStart();
		super.onStart();
	}
	@Override
	protected void onStop() {
		SuperSYSDK.getInstance().onStop();
		super.onStop();
	}

}
