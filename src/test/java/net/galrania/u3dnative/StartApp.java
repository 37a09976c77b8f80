/*
 * Runs the app end to end under Robolectric against a local StandInServer on port 18090, with the
 * notice-board and login-check URLs pointed at it. It builds the launcher activity and then makes
 * three host calls in order: a Unity login, a Unity web view creation and a game-side SDK init.
 * After each call it prints the messages Unity received and the dialog that is showing. The field
 * seen carries over between printShown calls, so each message is printed once. The server is
 * stopped in finally even when a step throws.
 */
package net.galrania.u3dnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.GameStatistics;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;

import net.galrania.u3dnative.sdk.BilinSDKUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Starts the app as Android does (UPayGameApplication, then
 * the launcher BilinSDKUnityPlayerActivity) with the server stand-in on 127.0.0.1:18090, prints what
 * shows, then plays the hosts' part once: Unity logs in and opens one web view, a game inits the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Index into UnityPlayer.messages of the first message not yet printed; printShown moves it
     * forward to the end of the list.
     */
    private int seen;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(18090);
        try {
            // Both are static fields set before the activity is built, so any read of them during
            // setup or login already sees the local server's addresses.
            GameStatistics.noticeBoardUrl = server.baseUrl() + "notice/queryPushInformation";
            BilinSDKUnityPlayerActivity.checkLoginUrl = server.baseUrl() + "webApi/login.do";

            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + ", channel "
                    + UPayGameGloableParams.channelAdapter.getClass().getName());
            // setup() drives the activity through create, start, resume and visible, so it is
            // running before any host call is made.
            BilinSDKUnityPlayerActivity act = Robolectric.buildActivity(BilinSDKUnityPlayerActivity.class).setup().get();
            System.out.println("Launcher: " + act.getClass().getName() + " running, channel SDK inited: "
                    + BilinSDKUnityPlayerActivity.isInit);

            System.out.println("Unity: BilinGaodaUtil4Android.callGaodaLogin(\"\")");
            UnityHost.fromUnity(() -> BilinGaodaUtil4Android.callGaodaLogin(""));
            // Polls at most 500 times, 10 ms apart (about 5 seconds), idling the main looper each
            // time so posted work can run; it stops as soon as Unity has any message.
            for (int i = 0; i < 500 && UnityPlayer.messages.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            printShown();

            // Asks for a 640x360 view at the origin that loads a page from the local server.
            String request = "{\"x\":0,\"y\":0,\"width\":640,\"height\":360,\"url\":\"" + server.baseUrl()
                    + "notice/page.html\"}";
            System.out.println("Unity: U3DNative4Android.CreateU3DWebView(" + request + ")");
            String id = UnityHost.fromUnity(() -> U3DNative4Android.CreateU3DWebView(request));
            // Scans the content view's children and prints, for each U3DWebview, its margins, its
            // size and the last URL recorded by the Robolectric web view shadow.
            ViewGroup content = act.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof U3DWebview) {
                    U3DWebview webview = (U3DWebview) content.getChildAt(i);
                    FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) webview.getLayoutParams();
                    System.out.println("  web view " + id + " at " + at.leftMargin + "," + at.topMargin + " "
                            + at.width + "x" + at.height + ", loaded " + shadowOf(webview).getLastLoadedUrl());
                }
            }
            printShown();

            System.out.println("Game: UPayGameSDK.getInstance().initActivity(activity, callback)");
            UPayGameSDK.getInstance().initActivity(act, new UPayGameInit() {
                public void onInitSuccess() {
                    System.out.println("  game: onInitSuccess");
                }

                public void onInitFailed() {
                    System.out.println("  game: onInitFailed");
                }
            });
            // Runs any work the init posted to the main thread before printing, so a callback or
            // dialog it produces is shown.
            ShadowLooper.idleMainLooper();
            printShown();
        } finally {
            server.stop();
        }
    }

    /** Prints the messages Unity got since the last call, and the dialog now showing. */
    private void printShown() {
        // Idling first lets pending main-thread work add its messages and dialogs before they are
        // read.
        ShadowLooper.idleMainLooper();
        // The list is read under its own lock, the same lock any writer on another thread would
        // hold.
        synchronized (UnityPlayer.messages) {
            for (; seen < UnityPlayer.messages.size(); seen++) {
                System.out.println("  Unity got: " + UnityPlayer.messages.get(seen));
            }
        }
        // Only the most recent AlertDialog is reported, and only while it is still showing;
        // buttons that are absent or have empty text are skipped, so a dialog with just a positive
        // "OK" prints " [OK]".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println("  dialog: title \"" + shadowOf(dialog).getTitle() + "\", message \""
                    + shadowOf(dialog).getMessage() + "\", buttons" + buttons);
        }
    }
}
