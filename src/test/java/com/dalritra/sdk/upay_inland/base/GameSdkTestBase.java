/*
 * Shared fixture for the SDK tests. Each test gets its own StandInServer on port 18090, the three
 * runtime permissions granted, the static float button and the TapDB and log-mode flags reset, and
 * a started Activity to act as the game's screen. Helpers answer the channel's latest AlertDialog
 * by title, walk the game activity's started-intent queue to run PermissionRequestActivity during
 * login, and poll the server for statistics reports by event id. Rec turns every callback into a
 * string in call order, so tests can compare whole sequences. tearDown stops the server and
 * restores the default time zone that some tests change.
 */
package com.dalritra.sdk.upay_inland.base;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionRequestActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** A game's activity and callbacks driving UPayGameSDK, the stand-in servers on 18090. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSdkTestBase {
    /**
     * PermissionTest compares the SDK's permission request against this exact array, in this
     * order.
     */
    static final String[] RUNTIME = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * getInstance supplies the SDK under test, and setUp resets the static flags it reads.
     */
    final UPayGameSDK sdk = UPayGameSDK.getInstance();
    final Rec rec = new Rec();
    Application app;
    Activity game;
    StandInServer server;
    /**
     * Captured when the test object is built, before any test changes the default, and restored in
     * tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server, which frees port 18090 for the next test's server.
        server = StandInServer.start(18090);
        app = RuntimeEnvironment.getApplication();
        // Granted up front so login's permission activity finishes at once; PermissionTest denies
        // them again where it needs the request.
        shadowOf(app).grantPermissions(RUNTIME);
        // Without this, floatView() could return a button left over from an earlier test, and the
        // assertNull before login would fail.
        floatField().set(null, null); // the float button is static: one per test
        // All three flags are reset so that tests can see init setting them.
        UPayGameGloableParams.supportTapDB = false;
        UPayGameGloableParams.hasCheckTapDB = false;
        UPayGameSDK.isUQLogMode = false;
        // setup() takes the activity through create, start and resume, so the SDK receives a
        // resumed activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Opens ChannelImpl's private static floatView field; get and set take null as the receiver
     * because the field is static.
     */
    static Field floatField() throws Exception {
        Field f = ChannelImpl.class.getDeclaredField("floatView");
        f.setAccessible(true);
        return f;
    }

    static View floatView() throws Exception {
        return (View) floatField().get(null);
    }

    /** Presses a button of the channel's latest dialog, checking its title. */
    static void answer(String title, int button) {
        // Only the most recent dialog is considered, so if the last call opened no dialog, the
        // title check fails against an older one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        // The click's listener may post work to the main looper, and idling the looper runs it
        // before the test asserts on callbacks.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A positive answer, so rec records initSuccess.
     */
    void init() {
        sdk.initActivity(game, rec);
        answer("Init", AlertDialog.BUTTON_POSITIVE);
    }

    /** Logs in as the manifest sets it up: through PermissionRequestActivity, then the dialog. */
    void login(int button) {
        sdk.login(game, rec);
        // Robolectric records started activities instead of running them, so the permission
        // activity is built from the SDK's recorded intent and created by hand; with the
        // permissions granted, creating it lets login go on to its dialog.
        Robolectric.buildActivity(PermissionRequestActivity.class, started(PermissionRequestActivity.class)).create();
        answer("Login", button);
    }

    void login() {
        login(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Removes intents from the queue until one names the given class; if none does,
     * getNextStartedActivity returns null and the loop fails on it.
     */
    Intent started(Class<?> activity) {
        Intent intent;
        do { // skips a notice board a login may have opened
            intent = shadowOf(game).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(activity.getName()));
        return intent;
    }

    /** Waits for a statistics report of the event. */
    void awaitEvent(String eventId) throws Exception {
        awaitEvent(eventId, 1);
    }

    /** Waits for the given number of statistics reports of the event. */
    void awaitEvent(String eventId, int times) throws Exception {
        // Polls up to 100 times with 50 ms pauses, about 5 seconds, because reports are sent
        // asynchronously.
        for (int i = 0; i < 100; i++) {
            int count = 0;
            for (String body : server.received("/stat/datacollection/sdk")) {
                // Bodies arrive as URL-encoded forms, so each is decoded before the literal
                // "eventId":"N" pair is searched for.
                if (URLDecoder.decode(body, "UTF-8").contains("\"eventId\":\"" + eventId + "\"")) {
                    count++;
                }
            }
            // The count covers every report received since setUp, so awaitEvent("4", 2) after a
            // second init also counts the first init's report.
            if (count >= times) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("fewer than " + times + " reports of event " + eventId);
    }

    /**
     * Rec implements every callback interface, so one object serves all the SDK calls; callbacks
     * that carry data append it after a colon.
     */
    static final class Rec implements UPayGameInit, UPayGameLogin, UPayGameLogout, UPayGameExit, UPayGameBindUQ,
            UPayGameRealNameRegistration, UPayGameAntiAddiction, UPayGameAction {
        final List<String> calls = new ArrayList<String>();
        /**
         * The latest LoginResult delivered through onLoginSuccess.
         */
        LoginResult result;

        public void onInitSuccess() { calls.add("initSuccess"); }
        public void onInitFailed() { calls.add("initFailed"); }
        public void onLoginSuccess(LoginResult r) { result = r; calls.add("loginSuccess"); }
        public void onLoginFailed() { calls.add("loginFailed"); }
        public void onLogoutSuccessAndDoReleaseUser() { calls.add("logoutSuccess"); }
        public void onLogoutFail() { calls.add("logoutFail"); }
        public void onShowExit() { calls.add("showExit"); }
        public void onExit() { calls.add("exit"); }
        public void onBindSuccess() { calls.add("bindSuccess"); }
        public void onBindFailed(String m) { calls.add("bindFailed:" + m); }
        public void onSuccess(String r) { calls.add("registered:" + r); }
        public void onError() { calls.add("registerError"); }
        public void onAdult() { calls.add("adult"); }
        public void onMinors() { calls.add("minor"); }
        public void setLogIn() { calls.add("actionLogIn"); }
        public void setLogOut() { calls.add("actionLogOut"); }
        public void setSwitch() { calls.add("actionSwitch"); }
        public void setExtend(int type, String extend) { calls.add("actionExtend"); }
        public void setExit() { calls.add("actionExit"); }
    }
}
