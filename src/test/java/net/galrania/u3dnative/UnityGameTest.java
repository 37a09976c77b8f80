/*
 * Drives the game's activities and the calls Unity makes into them, then checks what comes out:
 * the messages UnityPlayer keeps, SuperSYSDK's log lines, alert dialogs and the requests
 * StandInServer records. Each test starts from the state UnityHost's setup leaves: activity built
 * and resumed, flags false, messages cleared. Tests that need the login check start StandInServer
 * on port 18090 and point checkLoginUrl at it, and stopServer closes it afterwards. Calls Unity
 * would make go through fromUnity on a thread of their own, while the channel's callbacks are
 * invoked directly on the listener the activity registered.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.Arrays;

import net.galrania.u3dnative.sdk.BilinSDKUnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The game's activities and the channel SDK calls that Unity makes. */
public class UnityGameTest extends UnityHost {
    /**
     * The pay request Unity sends. The pay test shows what reaches the channel from it: price 6
     * from money, product id gem60 from the sixth '|' field of userData, the name "60 gems" from
     * the ninth, and an extension of g7 and order9 joined by a colon.
     */
    private static final String PAY = "{\"\":\"g7\",\"userData\":\"order9|a|b|c|d|gem60|e|f|60 gems\",\"gold\":60,"
            + "\"money\":6,\"roleId\":\"r1\",\"roleLevel\":12,\"roleName\":\"Ann\",\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"vip\":\"3\"}";
    /**
     * Stays null unless the test called startLoginServer, so stopServer can skip tests that never
     * opened the port.
     */
    private StandInServer server;

    /**
     * The port is fixed, so StandInServer.start throws IllegalStateException if 18090 is taken.
     * The static checkLoginUrl is where the activity sends its login check, and it keeps this
     * value after the test.
     */
    private void startLoginServer() throws Exception {
        server = StandInServer.start(18090);
        BilinSDKUnityPlayerActivity.checkLoginUrl = server.baseUrl() + "webApi/login.do";
    }

    /**
     * Runs after every test, so port 18090 is free again for the next test that starts the server.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * UnityHost's setup() has already driven create, start and resume, and this line adds pause,
     * stop and destroy. All five names in SuperSYSDK's log mean the activity forwarded each
     * lifecycle step to the channel.
     */
    @Test
    public void appStartKeepsActivityInitsChannelAndForwardsLifecycle() {
        assertSame(act, BilinSDKUnityPlayerActivity.act);
        assertSame(act, UnityPlayer.currentActivity);
        assertTrue(BilinSDKUnityPlayerActivity.isInit);
        game.pause().stop().destroy();
        assertTrue(logs("SuperSYSDK").containsAll(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy")));
    }

    /**
     * The counts cover the whole test, including the activity UnityHost built. One log line each
     * therefore means neither init ran twice.
     */
    @Test
    public void buglyActivityStartsAfterCrashReportAndVoiceInit() {
        BilinBuglyUnityPlayerActivity bugly = Robolectric.buildActivity(BilinBuglyUnityPlayerActivity.class).setup().get();
        assertSame(bugly, UnityPlayer.currentActivity);
        assertEquals(1, logs("CrashReport").size());
        assertEquals(1, logs("YvLoginInit").size());
    }

    /**
     * SuperSYSDK.login answers code 4 with a guest uid. StandInServer then gives rc 1000 only when
     * partnerId is 1005 and sid is non-empty, and only after that does Unity get DoOnLoginSuccess
     * with a JSON payload.
     */
    @Test
    public void loginIsCheckedByTheLoginServer() throws Exception {
        startLoginServer();
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogin(""));
        String got = unityGot("GMBS4UnityGolbal.DoOnLoginSuccess ");
        // A message reads "gameObject.method payload". The first space sits just after the method
        // name, so everything after it is the JSON.
        String guid = new JSONObject(got.substring(got.indexOf(' ') + 1)).getString("uid");
        assertFalse(guid.isEmpty());
        assertTrue(BilinSDKUnityPlayerActivity.isLogin);
        // Only the first request recorded at that path is checked. Its form body must carry
        // partnerId=1005, the one partner StandInServer accepts.
        assertTrue(server.received("/webApi/login.do").get(0).contains("partnerId=1005"));
    }

    /**
     * StandInServer refuses with rc 1001 unless partnerId is 1005 and sid is non-empty. The
     * refusal here must reach Unity and must also show an alert.
     */
    @Test
    public void refusedLoginTellsUnityAndShowsDialog() throws Exception {
        startLoginServer();
        act.checkLoginValid("", "guest1");
        assertEquals("GMBS4UnityGolbal.DoOnLoginFail 登陆验证失败", unityGot("GMBS4UnityGolbal.DoOnLoginFail"));
        assertEquals("登录验证失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * isInit and isLogin are statics shared by the activity and these tests. Each guard is flipped
     * in turn, and the missing "login as" line shows SuperSYSDK.login was never called in either
     * case.
     */
    @Test
    public void loginDoesNothingBeforeInitOrWhenLoggedIn() throws Exception {
        BilinSDKUnityPlayerActivity.isInit = false;
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogin(""));
        BilinSDKUnityPlayerActivity.isInit = true;
        BilinSDKUnityPlayerActivity.isLogin = true;
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogin(""));
        assertFalse(logs("SuperSYSDK").toString().contains("login as"));
    }

    /**
     * isLogin starts false from setup, so the first logout must send nothing. Once the flag is
     * set, Unity gets exactly one DoOnSetLogout and the flag is cleared.
     */
    @Test
    public void logoutTellsUnityOnlyWhenLoggedIn() throws Exception {
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogout(""));
        assertTrue(UnityPlayer.messages.isEmpty());
        BilinSDKUnityPlayerActivity.isLogin = true;
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogout(""));
        assertEquals(Arrays.asList("GMBS4UnityGolbal.DoOnSetLogout DoOnSetLogout"), UnityPlayer.messages);
        assertFalse(BilinSDKUnityPlayerActivity.isLogin);
    }

    /**
     * Calls the registered listener just as the channel would. The switch needs a fresh login
     * check, so the server starts first. The switch also sends its own DoOnSetLogout, which makes
     * two in total.
     */
    @Test
    public void channelLogoutAndSwitchAccount() throws Exception {
        BilinSDKUnityPlayerActivity.isLogin = true;
        channel().onLogout();
        assertFalse(BilinSDKUnityPlayerActivity.isLogin);
        assertEquals(Arrays.asList("GMBS4UnityGolbal.DoOnSetLogout DoOnSetLogout"), UnityPlayer.messages);
        startLoginServer();
        channel().onSwitchAccount("guest2", "token2");
        assertTrue(BilinSDKUnityPlayerActivity.isLogin);
        // Fails the test unless the success message arrives within unityGot's wait of up to five
        // seconds.
        unityGot("GMBS4UnityGolbal.DoOnLoginSuccess ");
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m.contains("DoOnSetLogout")).count());
    }

    /**
     * SuperSYSDK.pay always answers code 11, which must turn into DoOnPayFailed.
     */
    @Test
    public void payGoesToChannelWhichAnswersUnpaid() throws Exception {
        BilinSDKUnityPlayerActivity.isLogin = true;
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaPay(PAY));
        assertEquals(Arrays.asList("GMBS4UnityGolbal.DoOnPayFailed DoOnPayFailed"), UnityPlayer.messages);
        assertTrue(logs("SuperSYSDK").contains("pay 6 for gem60 (60 gems), extension g7:order9: unpaid"));
    }

    /**
     * isLogin is still false, so the pay never reaches the channel and Unity gets nothing.
     */
    @Test
    public void payDoesNothingWhenNotLoggedIn() throws Exception {
        fromUnity(() -> BilinGaodaUtil4Android.callGaodaPay(PAY));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    /**
     * The code-to-message mapping is 10 success, 11 failed, and 33 and 34 cancel. Code 99 sends
     * nothing, so five codes give only four messages, in this order.
     */
    @Test
    public void eachPayResultCode() throws Exception {
        for (int code : new int[] {10, 11, 33, 34, 99}) {
            channel().onPayResult(code, "");
        }
        assertEquals(Arrays.asList("GMBS4UnityGolbal.DoOnPaySuccess DoOnPaySuccess", "GMBS4UnityGolbal.DoOnPayFailed DoOnPayFailed",
                "GMBS4UnityGolbal.DoOnPayCancel DoOnPayCancel", "GMBS4UnityGolbal.DoOnPayCancel DoOnPayCancel"), UnityPlayer.messages);
    }

    /**
     * serverID arrives as a JSON number and roleLevel as the String field of UserExtraData. The
     * log line proves the type, role id, name, level and server all reached the channel.
     */
    @Test
    public void roleDataGoesToChannel() throws Exception {
        fromUnity(() -> BilinGaodaUtil4Android.callSubmitExtraData("{\"dataType\":3,\"moneyNum\":50,\"roleCreateTime\":1700000000,"
                + "\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":12,\"roleLevelUpTime\":1700000100,\"serverID\":7,"
                + "\"serverName\":\"One\",\"vip\":\"3\"}"));
        assertTrue(logs("SuperSYSDK").contains("submitExtraData type 3, role r1 Ann level 12, server 7 One"));
    }

    /**
     * callGaodaExit returns an empty string and shows a confirm dialog. Its positive button sends
     * Unity nothing. Back then opens a new dialog, whose neutral button sends DoOnExitGame,
     * finishes the activity and calls System.exit(0).
     */
    @Test
    public void exitAsksThenTellsUnityAndExits() throws Exception {
        assertEquals("", fromUnity(() -> BilinGaodaUtil4Android.callGaodaExit("")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲，确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            assertTrue(button.getVisibility() == View.VISIBLE && button.getText().length() > 0);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before checking that Unity got
        // nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.isEmpty());

        // Keys other than back are not consumed, so onKeyDown returns false for volume up.
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // System.exit would end the test's JVM. This manager allows everything else but turns
        // checkExit into a SecurityException that carries the status, and finally puts the earlier
        // manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            // Reached only if the neutral button's handling returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exception ends the click's handling at System.exit, so the message and finish() must
        // both have happened before the exit call.
        assertEquals(Arrays.asList("GMBS4UnityGolbal.DoOnExitGame DoOnExitGame"), UnityPlayer.messages);
        assertTrue(act.isFinishing());
    }

    /**
     * The sign for these fixed arguments must match a fixed 32-digit hex value, so changing their
     * order or how they are joined breaks it. showDialog has no result for Unity, so the callable
     * returns null. callLog("{}") answers "null callLog".
     */
    @Test
    public void gameSignDialogAndLog() throws Exception {
        assertEquals("2e485f0c9b32c345848c437124ef1203", fromUnity(() -> BilinGaodaUtil4Android.getGameSign(
                "a", "s1", "b", "c", "o42", "6.00", "d", "e", "f", "元宝", "60")));
        fromUnity(() -> {
            BilinGaodaUtil4Android.showDialog("hello");
            return null;
        });
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("null callLog", fromUnity(() -> BilinGaodaUtil4Android.callLog("{}")));
    }

    /**
     * Called on the test thread, not through fromUnity. The answer's value, read as milliseconds,
     * must fall between the clock reads taken before and after the call.
     */
    @Test
    public void buyProductAnswersWithTheTime() throws Exception {
        long before = System.currentTimeMillis();
        JSONObject result = BilinIAPUtil4AndroidImpl.buyProduct("gem60", new JSONObject());
        long at = Long.parseLong(result.getString(""));
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }
}
