/*
 * Static bridge methods that take JSON or plain strings and pass exit, login, logout, payment and
 * role-data requests to the SuperSYSDK singleton, using the activity stored in
 * BilinSDKUnityPlayerActivity.act. The shared isInit and isLogin flags on that activity decide
 * whether login, logout and pay go ahead, and logout clears isLogin itself. Most SDK calls are
 * posted to the UI thread with runOnUiThread, so the SDK-facing methods hand back an empty or
 * fixed string instead of an SDK result. Exit and logout report back to the game by sending
 * UnitySendMessage to the GMBS4UnityGolbal object.
 */
package net.galrania.u3dnative;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ssy185.sdk.PayParams;
import com.ssy185.sdk.SuperSYExitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.ssy185.sdk.UserExtraData;
import com.unity3d.player.UnityPlayer;

import net.galrania.u3dnative.sdk.BilinSDKUnityPlayerActivity;
import net.galrania.u3dnative.sdk.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class BilinGaodaUtil4Android {

	private static String TAG = BilinGaodaUtil4Android.class.getSimpleName();

	public static void callGaodaInit(String paramJson) {

	}

	/**
	 * The SDK handles the exit request first, and the game's own confirm dialog appears only when
	 * the SDK calls onGameExit.
	 */
	public static String callGaodaExit(String paramJson) {
		SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener() {

			@Override
			public void onGameExit() {
				// With no activity there is no window to host the dialog, so the exit request is
				// only logged.
				if (BilinSDKUnityPlayerActivity.act == null) {
					Log.i("", "BilinSDKUnityPlayerActivity.act  is null");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(BilinSDKUnityPlayerActivity.act);
					builder.setTitle("");
					builder.setMessage("亲，确定要退出游戏吗？");
					builder.setCancelable(true);
					// The positive button is labelled cancel and has an empty handler, so pressing
					// it just closes the dialog and the game keeps running.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Unity is sent the exit message first, and only then do finish() and
							// System.exit(0) end the activity and the process.
							UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnExitGame", "DoOnExitGame");
							BilinSDKUnityPlayerActivity.act.finish();
							System.exit(0);
						}
					});
					builder.show();
				}
			}
		});

		return "";
	}

	public static String callGaodaLogin(String paramJson) {
		BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Login runs only when the player is not logged in yet and isInit is set; in every
				// other case this only writes a log line.
				if (BilinSDKUnityPlayerActivity.isLogin) {
					Log.d("", "");
				} else {
					if (!BilinSDKUnityPlayerActivity.isInit) {
						Log.d("", "");
					} else {
						Log.d("", "callGaodaLogin");
						SuperSYSDK.getInstance().login(BilinSDKUnityPlayerActivity.act);
					}
				}
			}
		});

		return "";
	}

	public static String callGaodaLogout(String paramJson) {
		if (BilinSDKUnityPlayerActivity.act == null) {
			Log.i("", "BilinSDKUnityPlayerActivity.act  is null");
		} else {
			if (!BilinSDKUnityPlayerActivity.isLogin) {
				Log.d("", "");
			} else {
				// isLogin is cleared on the calling thread before the UI-thread task runs, so a
				// second logout made in the meantime takes the not-logged-in branch and the SDK
				// logout runs only once.
				BilinSDKUnityPlayerActivity.isLogin = false;
				BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SuperSYSDK.getInstance().logout(); // 退出游戏账号
						UnityPlayer.UnitySendMessage("GMBS4UnityGolbal", "DoOnSetLogout", "DoOnSetLogout");
					}
				});
			}
		}

		return "";
	}

	public static String callGaodaPay(final String jsonStr) {

		if (!BilinSDKUnityPlayerActivity.isLogin) {
			Log.d("", "");
		} else {
			BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						Log.d("", "" + jsonStr);

						JSONObject jsonObj = new JSONObject(jsonStr);
						// userData 以 | 分隔
						String userData = jsonObj.getString("userData");
						// split takes a regex, so the pipe has to be escaped. For example
						// "1001|a|b|c|d|P1|e|f|Gem" gives field 0 "1001" (used in the extension),
						// field 5 "P1" as the product ID and field 8 "Gem" as both the name and
						// the description.
						String[] userDataArray = userData.split("\\|");
						StringBuilder exBuilder = new StringBuilder();
						// The extension passed through the SDK is a string field from the JSON,
						// then a colon, then the first userData field.
						exBuilder.append(jsonObj.getString("")).append(":").append(userDataArray[0]);

						PayParams payParams = new PayParams();
						payParams.setBuyNum(1); // 购买道具数量为1
						payParams.setCoinNum(jsonObj.getInt("gold")); // 设置本次购买道具需要支付的元宝（游戏币）数量
						payParams.setPrice(jsonObj.getInt("money")); // 设置本次购买道具需要支付的RMB,金额（元），整型
						payParams.setProductId(userDataArray[5]); // 设置本次购买道具的ID
						payParams.setProductName(userDataArray[8]); // 设置本次购买道具的名称
						payParams.setProductDesc(userDataArray[8]); // 设置本次购买道具的描述，与道具名称一致
						payParams.setRoleId(jsonObj.getString("roleId")); // 设置本次购买的游戏角色ID
						payParams.setRoleLevel(jsonObj.getInt("roleLevel")); // 设置本次购买的游戏角色等级
						payParams.setRoleName(jsonObj.getString("roleName")); // 设置本次购买的游戏角色名
						payParams.setServerId(jsonObj.getString("serverId")); // 设置本次购买的游戏账号当前所在的服务器ID
						payParams.setServerName(jsonObj.getString("serverName")); // 设置本次购买的游戏账号当前所在的服务器名称
						payParams.setVip(jsonObj.getString("vip")); // 设置本次购买的游戏账号当前VIP等级
						payParams.setExtension(exBuilder.toString()); // 游戏透传参数

						Log.d("", "" + userDataArray[0]);

						SuperSYSDK.getInstance().pay(BilinSDKUnityPlayerActivity.act, payParams);

					} catch (JSONException e) {
						// Any missing or mistyped key throws before pay is called, so the whole
						// purchase is dropped and the stack trace is only printed.
						e.printStackTrace();
					}
				}
			});
		}

		return "";
	}

	public static String callLog(final String paramJson) {
		if (BilinSDKUnityPlayerActivity.act != null) {
			// The log line is posted to the UI thread and is skipped when act is null; the same
			// fixed text comes back in both cases.
			BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("", paramJson);
				}
			});
		}
		return "null callLog";
	}

	public static String callSubmitExtraData(final String jsonStr) {
		BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					UserExtraData data = new UserExtraData();
					// All fields are read before submitExtraData runs, so one bad key sends
					// nothing. roleLevel is read as an int and then turned into a string, and
					// serverID stays an int, so both must be numeric in the JSON.
					data.setDataType(jsonObj.getInt("dataType"));
					data.setMoneyNum(jsonObj.getInt("moneyNum"));
					data.setRoleCreateTime(jsonObj.getInt("roleCreateTime"));
					data.setRoleID(jsonObj.getString("roleID"));
					data.setRoleName(jsonObj.getString("roleName"));
					data.setRoleLevel("" + jsonObj.getInt("roleLevel"));
					data.setRoleLevelUpTime(jsonObj.getInt("roleLevelUpTime"));
					data.setServerID(jsonObj.getInt("serverID"));
					data.setServerName(jsonObj.getString("serverName"));
					data.setVip(jsonObj.getString("vip"));

					SuperSYSDK.getInstance().submitExtraData(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		return "";
	}

	// MD5 signature over the order fields
	public static String getGameSign(final String paraObj1, final String game_area, final String paraObj2,
			final String paraObj3, final String game_orderid, final String game_price, final String paraObj4,
			final String paraObj5, final String paraObj6, final String subject, final String subject2) {

		// subject2 is appended to subject with no separator. For example area 1, order 9, price 6
		// and subjects "Gem" and "x10" give
		// "game_area=1&game_orderid=9&game_price=6&subject=Gemx10", which MD5Encode then hashes as
		// UTF-8.
		String origText = String.format("game_area=%s&game_orderid=%s&game_price=%s&subject=%s%s", game_area,
				game_orderid, game_price, subject, subject2);

		System.out.println(origText);
		String result = MD5.MD5Encode(origText, "utf-8");

		return result;
	}

	public static void showDialog(final String msg) {

		// Nothing is shown when act is null. Otherwise msg appears on the UI thread in a dialog
		// whose single button has an empty handler, so pressing it only dismisses the dialog.
		if (BilinSDKUnityPlayerActivity.act != null) {

			Log.i("", "showDialog" + msg);
			BilinSDKUnityPlayerActivity.act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(BilinSDKUnityPlayerActivity.act).setTitle("")
							.setMessage(msg).setPositiveButton("", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}

	}

}
