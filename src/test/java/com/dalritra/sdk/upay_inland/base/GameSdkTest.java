/*
 * Drives UPayGameSDK through its public calls the way a game does, pressing buttons on the test
 * channel's AlertDialogs and checking the callbacks Rec records, along with the static globals,
 * toasts, log lines and the statistics reports that reach the server. Each test starts from the
 * state GameSdkTestBase.setUp leaves behind, and most begin with init() because the later calls
 * expect an initialized SDK. rec.calls is compared as an exact ordered list, so each answer's
 * callback and its position are both part of what is checked.
 */
package com.dalritra.sdk.upay_inland.base;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.android.upay.interfaceUpay.ThirdBindCallback;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameApplication;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.CrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The game SDK as a game calls it, with the test channel's dialogs. */
public class GameSdkTest extends GameSdkTestBase {

    @Test
    public void applicationStartBuildsChannelAndSetsCrashHandler() {
        // No init runs here, so starting the application alone is expected to install ChannelImpl
        // as the channel adapter and CrashHandler as the default uncaught-exception handler.
        assertTrue(UPayGameGloableParams.channelAdapter instanceof ChannelImpl);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void initActivityAnswersInDialogAndStartsTapDb() throws Exception {
        init();
        // The positive Init answer maps to onInitSuccess, and it is the only callback so far.
        assertEquals(asList("initSuccess"), rec.calls);
        // setUp clears this flag, so a true value can only come from this init.
        assertTrue(UPayGameSDK.isUQLogMode); // UQMODE 0
        // setUp resets both flags to false, so both being true shows that init checked for support
        // and found it.
        assertTrue(UPayGameGloableParams.hasCheckTapDB && UPayGameGloableParams.supportTapDB);
        // The first line under this log tag carries the app id and channel that init passed on.
        assertTrue(ShadowLog.getLogsForTag("TapDB").get(0).msg.startsWith("init appId=tapdb-test channel=test"));
        awaitEvent("4"); // the activation report

        // Switches on a debug flag in the package's manifest metadata between the two inits, so
        // only the second init sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("TQ_debugMode", true);
        sdk.initActivity(game, rec); // a second init, in debug mode: the test servers
        answer("Init", BUTTON_NEGATIVE);
        // The negative Init answer maps to onInitFailed and is appended after the first success.
        assertEquals(asList("initSuccess", "initFailed"), rec.calls);
        // The count runs over every body the server has received, so two means the second init's
        // activation report reached this same server as well.
        awaitEvent("4", 2);
    }

    @Test
    public void loginAnswersWithResultAndShowsFloat() throws Exception {
        init();
        login();
        LoginResult result = rec.result;
        // Only the prefixes of the user id and token are asserted.
        assertTrue(result.getUserId().startsWith("10001"));
        assertTrue(result.getToken().startsWith("abc01"));
        assertEquals("test", result.getChannelAction());
        // The SDK keeps the delivered result as its shared login result, and it is the same
        // instance rather than an equal copy.
        assertSame(result, LoginResult.LoginResultCopy.getLoginResultInstance());
        // After login, ChannelImpl's static float field holds a button.
        View button = floatView();
        assertNotNull(button.getParent()); // added to the window
        assertEquals(View.VISIBLE, button.getVisibility());

        // A second login answered negatively adds only onLoginFailed, with no logout or other
        // callback before it.
        login(BUTTON_NEGATIVE);
        assertEquals(asList("initSuccess", "loginSuccess", "loginFailed"), rec.calls);
    }

    @Test
    public void bindLoginRegionFollowsTimeZone() {
        init();
        // Each pair is a zone id and the region bindLogin should report for it, and the zone id
        // also serves as the assertion message. The table probes both sides of each change: GMT-10
        // is others while GMT-09 is en, GMT-03 is en while GMT-02 is eu, and GMT+04 is eu while
        // GMT+05:30 is others.
        String[][] zones = {{"GMT-10:00", "others"}, {"GMT-09:00", "en"}, {"GMT-05:00", "en"}, {"GMT-03:00", "en"},
                {"GMT-02:00", "eu"}, {"GMT+00:00", "eu"}, {"GMT+01:00", "eu"}, {"GMT+04:00", "eu"},
                {"GMT+05:30", "others"}, {"GMT+08:00", "others"}, {"GMT+10:00", "others"}};
        // bindLogin reads the JVM default zone at call time, so the default is set before each
        // call and tearDown restores it afterwards.
        for (String[] zone : zones) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone[0]));
            sdk.bindLogin(game, rec, new LoginRequest());
            answer("绑定到USDK账号", BUTTON_POSITIVE);
            // The positive answer delivers a fresh LoginResult through onLoginSuccess, which
            // overwrites rec.result on each pass.
            assertEquals(zone[0], zone[1], rec.result.getRegion());
        }
        // A negative answer on the bind dialog ends in onLoginFailed.
        sdk.bindLogin(game, rec, new LoginRequest());
        answer("绑定到USDK账号", BUTTON_NEGATIVE);
        assertEquals("loginFailed", rec.calls.get(rec.calls.size() - 1));
    }

    @Test
    public void accountDialogsAnswerTheirCallbacks() {
        init();
        // Drops the initSuccess entry so the final list holds only the account flows' callbacks.
        rec.calls.clear();
        // Runs all four flows once with positive answers and then once with negative answers, so
        // the expected list holds three positive outcomes followed by their three negative
        // counterparts.
        for (int button : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            sdk.bindUQ(game, "uid", "token", rec);
            answer("绑定星河账号", button);
            sdk.realNameRegistration("pid", game, rec);
            // Real-name registration and the anti-addiction query each show a toast before their
            // dialog, so the toast is checked before the answer.
            assertEquals("实名注册接口成功激活", ShadowToast.getTextOfLatestToast());
            answer("实名注册", button);
            sdk.antiAddiction("pid", game, rec);
            assertEquals("防沉迷查询接口成功激活", ShadowToast.getTextOfLatestToast());
            answer("防沉迷查询", button);
            // The ThirdBindCallback is an empty anonymous class, so this flow adds nothing to
            // rec.calls and only its dialog title and button are exercised.
            sdk.visitorBind2Thrid(game, new ThirdBindCallback() { }, new LoginRequest());
            answer("游客账号绑定到GP+", button);
        }
        // The failure message "bind error" and the registration result "Success" are the strings
        // the channel passes to the callbacks.
        assertEquals(asList("bindSuccess", "registered:Success", "adult",
                "bindFailed:bind error", "registerError", "minor"), rec.calls);
    }

    @Test
    public void logoutToastsBeforeLoginAndReportsAfter() throws Exception {
        init();
        // Before any login, a positive Logout answer only shows a toast and adds no callback,
        // which is why no entry sits between initSuccess and logoutFail.
        sdk.logout(game, rec);
        answer("Logout", BUTTON_POSITIVE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A negative Logout answer reports onLogoutFail even without a login.
        sdk.logout(game, rec);
        answer("Logout", BUTTON_NEGATIVE);
        login();
        sdk.logout(game, rec);
        answer("Logout", BUTTON_POSITIVE);
        // Only the positive answer given after a successful login reaches
        // onLogoutSuccessAndDoReleaseUser.
        assertEquals(asList("initSuccess", "logoutFail", "loginSuccess", "logoutSuccess"), rec.calls);
        // The button object stays in the static field after logout and is hidden rather than
        // removed.
        assertEquals(View.INVISIBLE, floatView().getVisibility()); // the float goes with the login
        // Logout after login is reported as event 13.
        awaitEvent("13");
    }

    @Test
    public void exitAnswersShowExitOrExit() {
        // exit needs no init: the positive answer maps to onShowExit and the negative answer maps
        // to onExit.
        sdk.exit(game, rec);
        answer("游戏退出", BUTTON_POSITIVE);
        sdk.exit(game, rec);
        answer("游戏退出", BUTTON_NEGATIVE);
        assertEquals(asList("showExit", "exit"), rec.calls);
    }

    @Test
    public void floatFollowsResumeAndPauseAndSuspendIsReported() throws Exception {
        init();
        sdk.onResume(game);
        // onResume creates no button while no one is logged in.
        assertNull(floatView()); // no float before login
        login();
        View button = floatView();
        // The button follows the activity: pause hides it and resume shows it again.
        sdk.onPause(game);
        assertEquals(View.INVISIBLE, button.getVisibility());
        sdk.onResume(game);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The main looper's clock is advanced 31 seconds between onStop and onRestart, and events
        // 11 and 12 are then both expected at the server.
        sdk.onStop(game);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        sdk.onRestart(game);
        awaitEvent("11");
        awaitEvent("12");
    }

    @Test
    public void floatDragsAndTapSwitchesAccount() throws Exception {
        init();
        login();
        // Registers rec as the action callback that the float's tap flow answers through.
        sdk.setAction(game, rec);
        View button = floatView();
        // In Robolectric the raw coordinates of these events equal the x and y given here.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(100, ((UPayGameApplication) app).getMywmParams().x);
        // The x value is 200 - 100 = 100 and the y value is 300 - 100 - 25 = 175, each the move
        // point minus the down point, with the bar height also taken from y.
        assertEquals(175, ((UPayGameApplication) app).getMywmParams().y); // 25 px status bar

        // A second gesture that moves 200 px upward and then lifts.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 130, 355, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 135, 155, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 135, 155, 0));
        // The same rule gives 155 - 355 - 25 = -225, and the button stays visible, so the lift
        // after a move does not open the switch-account flow.
        assertEquals(-225, ((UPayGameApplication) app).getMywmParams().y); // a straight drag moves, not taps
        assertEquals(View.VISIBLE, button.getVisibility());

        // A down and an up at the same point count as a tap, which hides the button and opens the
        // switch-account dialog.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));
        assertEquals(View.INVISIBLE, button.getVisibility());
        // Confirming shows the button again and calls setLogOut on the action callback registered
        // by setAction.
        answer("模拟悬浮窗切换账号", BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("actionLogOut", rec.calls.get(rec.calls.size() - 1));
    }

    @Test
    public void forwardersReachChannelAndSettings() {
        // These forwarders answer before any init, with values from the app's channel
        // configuration.
        assertEquals("TEST", sdk.getPubChannel(game));
        assertEquals("10000", sdk.getPubChannelId(game));
        assertEquals(0, sdk.getDefaultCurrency(game)); // no payStyle in the asset
        // The orientation is stored and read back through UPayGameChannelHelper.
        sdk.setGameOrientation(game, "portrait");
        assertEquals("portrait", UPayGameChannelHelper.getOrientation(game));
        init();
        // Each lifecycle and forwarding call after init is only required to return without
        // throwing.
        sdk.onCreate(game);
        sdk.onActivityResult(game, 1, 2, new Intent());
        sdk.onNewIntent(new Intent());
        sdk.openUserCenter(game);
        sdk.checkUpdate(game, null);
        sdk.getGooglePrice(game, null, new ArrayList<String>());
        sdk.cleanSdk(game);
        sdk.onDestroy(game);
        sdk.destoryApplication(app);
        // None of the calls above adds a callback, so the list still holds only the init answer.
        assertEquals(asList("initSuccess"), rec.calls);
    }
}
