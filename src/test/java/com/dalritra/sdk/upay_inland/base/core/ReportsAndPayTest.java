/*
 * Runs the SDK against a StandInServer on port 18090 and checks what reaches it: statistics
 * reports, the notice-board query and page, pay orders with their encrypted and signed report,
 * game-server reports for role data, reports and log files cached while offline and resent on a
 * later init, plus log output and crash files. Network work finishes asynchronously, so await
 * polls a condition for up to about 10 seconds and idles the main looper between tries. Game
 * records the init, login and pay callbacks into a synchronized list that the test reads while
 * polling. tearDown advances the clock past the pay gate and stops whichever server is still
 * running.
 */
package com.dalritra.sdk.upay_inland.base.core;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionRequestActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.CrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.view.NoticeBoardActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Reports, the notice board, pay, role data, the offline cache and logs against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndPayTest {
    /**
     * Form path for statistics reports; each report's data arrives in the dataJsonArray field.
     */
    static final String STAT = "/stat/datacollection/sdk";
    static final String PAY_REPORT = "/upay_sdk/pay/test/reportData"; // pubChannel TEST
    static final String GAME_SERVER = "/upay_sdk/common/reportStatGameServer";

    final UPayGameSDK sdk = UPayGameSDK.getInstance();
    /**
     * Synchronized so the test thread can poll the list while callbacks append to it.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    final Game cb = new Game();
    StandInServer server;
    Application app;
    Activity game;

    @Before
    public void setUp() {
        server = StandInServer.start(18090);
        // GameStatistics reads the query URL from this static field, so it is pointed at this
        // test's server.
        GameStatistics.noticeBoardUrl = server.baseUrl() + "notice/queryPushInformation";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UPayGameGloableParams.supportTapDB = false;
        UPayGameGloableParams.hasCheckTapDB = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // reopens the SDK's two-second pay gate
        stopServer();
    }

    /**
     * Sets the field to null after stopping, so tearDown does nothing for a server a test already
     * stopped, and a server a test starts again is still stopped.
     */
    void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    // ---- login report, then the notice board with the served page

    @Test
    public void loginIsReportedAndOpensNoticeBoardWithServedPage() throws Exception {
        initAndLogin();
        String token = cb.result.getToken();
        // The login report is event 2 and carries the token the game received.
        awaitStat("\"eventId\":\"2\"", "\"token\":\"" + token + "\"");

        // awaitStarted skips over other started intents until it finds the board.
        Intent notice = awaitStarted(NoticeBoardActivity.class);
        String page = server.baseUrl() + "notice/page.html";
        // The board opens the page URL taken from the query's response.
        assertEquals(page, notice.getStringExtra("URL_BILLBOARD"));
        // The query is sent as a form, and its gameId and channelId are the app's configured
        // values.
        Map<String, String> query = form(server.received("/notice/queryPushInformation").get(0));
        assertEquals("100001", query.get("gameId"));
        assertEquals("10000", query.get("channelId"));

        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, notice).setup().get();
        // The board's web view loads the URL from the URL_BILLBOARD extra.
        assertEquals(page, shadowOf(webView(board)).getLastLoadedUrl());
        // Fetches the page directly to show the server serves it as HTML.
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
    }

    @Test
    public void noticeBoardConfirmsRefreshesTimesOutFollowsLinksAndCloses() throws Exception {
        String page = server.baseUrl() + "notice/page.html";
        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class,
                new Intent(app, NoticeBoardActivity.class).putExtra("URL_BILLBOARD", page)).setup().get();
        // Replaced before any load starts, so the 30-second timeout can be fired by hand.
        RecordingTimer timer = swapTimer(board);
        WebView web = webView(board);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Views and strings are looked up by resource name in the activity's package.
        Button confirm = view(board, "usdk_noticeboard_confirm");
        TextView tip = view(board, "usdk_refresh_tip");
        String confirmText = text(board, "usdk_noticeboard_confirm");
        String refreshText = text(board, "usdk_noticeboard_refresh");

        // a load that fails: the button turns to refresh and reloads the page
        client.onPageStarted(web, page, null);
        // While a page loads, the button cannot be clicked, and the board schedules a task with a
        // 30000 ms delay and a 1000 ms period.
        assertFalse(confirm.isClickable());
        assertEquals(asList(30000L, 1000L), asList(timer.delay, timer.period));
        // An error during the load turns the button into refresh once the page finishes.
        client.onReceivedError(web, -2, "offline", page);
        client.onPageFinished(web, page);
        assertEquals(refreshText, confirm.getText().toString());
        // Loading a blank page first means the last URL becomes the page again only if the click
        // reloads it.
        web.loadUrl("about:blank");
        confirm.performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(board.isFinishing());

        // a redirect starts the page twice: the first start's timeout is cancelled
        client.onPageStarted(web, page, null);
        // RecordingTimer schedules every task a day ahead, so a false return from cancel() can
        // only mean the board already cancelled this first task.
        TimerTask first = timer.task;
        client.onPageStarted(web, page, null);
        assertFalse(first.cancel()); // false: no longer scheduled

        // still loading when the timer fires after 30 s: stopped, refresh tip shown
        List<String> timers = engineTimerCalls(web);
        // Runs the task on the test thread; the tip only shows after the main looper is idled, so
        // the task's visible changes go through that looper.
        timer.task.run();
        ShadowLooper.idleMainLooper();
        assertEquals(TextView.VISIBLE, tip.getVisibility());
        assertEquals(refreshText, confirm.getText().toString());
        confirm.performClick(); // refresh: the paused JavaScript timers run again
        // The timeout paused the page's JavaScript timers and the refresh resumed them, in that
        // order and only once each.
        assertEquals(asList("pauseTimers", "resumeTimers"), timers);

        // a page that finished in time: the timer's check changes nothing, confirm closes
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        // Run after onPageFinished, the same check leaves the tip hidden and the button on
        // confirm.
        timer.task.run();
        ShadowLooper.idleMainLooper();
        assertEquals(TextView.INVISIBLE, tip.getVisibility());
        assertEquals(confirmText, confirm.getText().toString());

        // links: only a HyperlinkClick= link opens outside, then the board closes
        assertTrue(client.shouldOverrideUrlLoading(web, page + "#plain"));
        assertNull(shadowOf(board).getNextStartedActivity());
        assertFalse(board.isFinishing());
        // The value after HyperlinkClick= becomes the data of a VIEW intent, and the board then
        // finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, page + "?HyperlinkClick=http://example.org/more"));
        Intent view = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/more", view.getDataString());
        assertTrue(board.isFinishing());

        // Confirm cancels the board's timer.
        confirm.performClick();
        assertTrue(timer.cancelled);

        // A second board checks that the close button both finishes the board and cancels its
        // timer.
        NoticeBoardActivity other = Robolectric.buildActivity(NoticeBoardActivity.class,
                new Intent(app, NoticeBoardActivity.class).putExtra("URL_BILLBOARD", page)).setup().get();
        RecordingTimer otherTimer = swapTimer(other);
        ReportsAndPayTest.<android.view.View>view(other, "usdk_notice_close").performClick();
        assertTrue(other.isFinishing() && otherTimer.cancelled);
    }

    // ---- pay

    @Test
    public void payGetsOrderFromPayServerReportsItAndAnswersSuccess() throws Exception {
        initAndLogin();
        // The order carries both keys, so the test can decrypt the report with the private key and
        // verify its signature with the public key.
        KeyPair keys = rsaKeys();
        UserOrder order = order(keys, 9.996, "http://game.example/notify");
        sdk.pay(game, order, cb);
        // pay rounds the amount on the order object itself before the dialog: 9.996 becomes 10.0.
        assertEquals(10.0, order.getAmount(), 0);
        // The notice URL gets an "SI-" prefix on the same object.
        assertEquals("SI-http://game.example/notify", order.getNoticeUrl());
        answer("Pay", BUTTON_POSITIVE);
        // onPaySuccess arrives after the order comes back from the pay server, and the order id is
        // then read from the last recorded call.
        await(() -> calls.stream().anyMatch(c -> c.startsWith("paySuccess:")), "onPaySuccess");
        String orderId = calls.get(calls.size() - 1).substring("paySuccess:".length());

        // Exactly one order request reaches the pay server.
        assertEquals(1, server.received("/upay_sdk/common/genTransId.json").size());
        Map<String, String> report = form(server.received(PAY_REPORT).get(0));
        // encryptedData holds the order JSON as URL-safe Base64 of RSA blocks, which decrypt
        // reverses.
        String data = decrypt(report.get("encryptedData"), keys.getPrivate());
        JsonObject sent = JsonParser.parseString(data).getAsJsonObject();
        assertEquals(orderId, sent.get("transId").getAsString());
        assertEquals(10.0, sent.get("amount").getAsDouble(), 0);
        assertEquals("TEST", sent.get("pubChannel").getAsString());
        assertEquals("10000", sent.get("channelId").getAsString());
        // No text containing "RSA" is in the JSON, so neither key field of the order is sent.
        assertFalse(data.contains("RSA"));
        // The signed text lists the fields in this fixed order joined by &: channelTransId is
        // empty, amount is written as 10.0, currency is CNY although the order never set it, and
        // the prefixed notice URL is used.
        String signed = "transId=" + orderId + "&channelTransId=&goodsName=gem&cpId=1001&appId=100001"
                + "&appName=game&cpName=cp&userId=u1&markMsg=m1&amount=10.0&currency=CNY"
                + "&noticeUrl=SI-http://game.example/notify";
        Signature sig = Signature.getInstance("SHA1WithRSA");
        sig.initVerify(keys.getPublic());
        sig.update(signed.getBytes(StandardCharsets.UTF_8));
        // signedData is a SHA1withRSA signature over the UTF-8 bytes of that text, sent in
        // URL-safe Base64.
        assertTrue(sig.verify(unUrlSafe(report.get("signedData"))));

        // The pay report is event 3 and carries the same transId.
        awaitStat("\"eventId\":\"3\"", "\"transId\":\"" + orderId + "\"");

        // reportCmPayOrder takes the keys as Base64 strings, and the request count is asserted
        // straight after the call with no wait.
        String key = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        String pub = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        GameStatistics.getInstance().reportCmPayOrder(new HashMap<String, String>(), key, pub, orderId, ""); // reaches the host
        assertEquals(1, server.received("/upay_inland/pay/cmpay/reportData").size());
    }

    @Test
    public void payNeedsLoginAndKeyPassesOncePerTwoSecondsAndAnswersFailOrCancel() throws Exception {
        sdk.initActivity(game, cb);
        answer("Init", BUTTON_POSITIVE);
        KeyPair keys = rsaKeys();
        // Without a login, pay answers payFail at once, before any dialog or server call.
        sdk.pay(game, order(keys, 1, "n"), cb); // not logged in
        assertEquals(asList("initSuccess", "payFail"), calls);
        // Moves the clock past the two-second gate so the next pay is not ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        login();
        AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
        UserOrder noKey = order(keys, 1, "n");
        // An empty key leaves the manifest key as the only source, and this manifest has none.
        noKey.setRSA_PRIVATE(""); // and the manifest has no SDK_RSAPRIVATEKEY
        sdk.pay(game, noKey, cb);
        // The refusal shows only a toast: the latest dialog is still the login one, and no
        // callback is added.
        assertEquals("清单未配置RSA支付私钥", ShadowToast.getTextOfLatestToast());
        assertSame(loginDialog, ShadowAlertDialog.getLatestAlertDialog());

        // This pay shows its dialog without any clock advance, so the refused pay did not start
        // the two-second gate.
        sdk.pay(game, order(keys, 1, "n"), cb);
        // A negative Pay answer maps to onPayFail.
        answer("Pay", BUTTON_NEGATIVE);
        AlertDialog payDialog = ShadowAlertDialog.getLatestAlertDialog();
        sdk.pay(game, order(keys, 1, "n"), cb); // within 2 s: ignored
        assertSame(payDialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        sdk.pay(game, order(keys, 1, "n"), cb);
        // A neutral Pay answer maps to onPayCancel.
        answer("Pay", BUTTON_NEUTRAL);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // With the server gone, a positive answer cannot get an order and ends in onPayFail, which
        // makes the sixth call.
        stopServer(); // no order from the pay server: the pay fails
        sdk.pay(game, order(keys, 1, "n"), cb);
        answer("Pay", BUTTON_POSITIVE);
        await(() -> calls.size() == 6, "onPayFail");
        assertEquals(asList("initSuccess", "payFail", "loginSuccess", "payFail", "payCancel", "payFail"), calls);
    }

    // ---- role data

    @Test
    public void channelDataReportsGameServerOnZoneChangeAndFeedsTapDb() throws Exception {
        initAndLogin();
        LoginResult login = LoginResult.LoginResultCopy.getLoginResultInstance();
        // The first submit uses the overload without a type, and the second repeats zone 5 with
        // type 1.
        sdk.submmitChannelData(bean("5", "7"));
        sdk.submmitChannelData(bean("5", "7"), 1); // same zone: no report
        sdk.submmitChannelData(bean("6", "8"), 3);
        // Waits for at least two reports, then asserts exactly two, so zone 5 sent only one
        // report.
        await(() -> server.received(GAME_SERVER).size() >= 2, "game-server reports");
        List<String> reports = server.received(GAME_SERVER);
        assertEquals(2, reports.size());
        Map<String, String> first = form(reports.get(0));
        assertEquals("5", first.get("serverId"));
        assertEquals(login.getUserId(), first.get("userId"));
        assertEquals(login.getToken(), first.get("token"));
        // The field names are as the server receives them, including channeAction.
        assertEquals(asList("test", "10000", "100001", "1001"), asList(first.get("channeAction"),
                first.get("channelId"), first.get("appId"), first.get("cpId")));
        assertEquals("6", form(reports.get(1)).get("serverId"));

        List<String> tapdb = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapDB")) {
            tapdb.add(item.msg);
        }
        // The TapDB log lines record what the SDK passed on: the logged-in user, server 5 and
        // level 8.
        assertTrue(tapdb.toString(), tapdb.stream().anyMatch(m -> m.startsWith("setUser userId=" + login.getUserId())));
        assertTrue(tapdb.contains("setServer 5"));
        assertTrue(tapdb.contains("setLevel 8"));
        // Zone 6 reached the game-server report but not the server log line, while its level 8 was
        // still logged.
        assertFalse(tapdb.contains("setServer 6"));
    }

    // ---- offline cache

    @Test
    public void failedReportIsCachedAndResentAndDeletedByNextInit() throws Exception {
        // With no server, init's activation report (event 4) fails and is stored as a row in
        // tempdata.db.
        stopServer();
        sdk.initActivity(game, cb); // the activation report fails
        await(() -> !rows().isEmpty(), "a cached report");
        String[] row = rows().get(0);
        assertEquals("4", row[0]);
        UserOrder paid = order(rsaKeys(), 1, "n");
        paid.setTransId("T1");
        // A failed pay report adds one more row.
        GameStatistics.getInstance().submitOrder(paid, game); // the pay report fails: its row is kept once
        await(() -> rows().size() > 1, "a cached pay report");
        // Waits a second and counts again, so a second row for the same report would be caught.
        Thread.sleep(1000);
        assertEquals(2, rows().size());

        server = StandInServer.start(18090);
        sdk.initActivity(game, cb);
        // On the next init the cached activation is resent with the time stored in its row as
        // dataTime.
        awaitStat("\"eventId\":\"4\"", "\"dataTime\":\"" + row[1] + "\"");
        awaitStat("\"packageName\"", "\"transId\":\"T1\"", "\"eventId\":\"3\""); // resent as event 3
        // Resent rows are deleted, so the cache ends empty.
        await(() -> rows().isEmpty(), "the cache emptied");

        stopServer(); // a report answered without the success code is cached too
        // A JDK HttpServer on the same port answers every request with HTTP 200 but resultCode
        // 4001, and the activation is still cached.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"resultCode\":\"4001\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            sdk.initActivity(game, cb);
            await(() -> rows().stream().anyMatch(r -> r[0].equals("4")), "an unconfirmed activation cached");
        } finally {
            // Stopped in finally so the port is free even when the wait times out; the server
            // field is already null, so tearDown leaves it alone.
            refusing.stop(0);
        }
    }

    // ---- logs

    @Test
    public void logsGoToLogcatStdoutAndFilesAndCrashesAreWritten() throws Exception {
        // External storage has to be mounted for the file log and the crash files below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.initActivity(game, cb); // UQMODE 0: log mode
        // With log mode on, out writes under the USDK tag; once the flag is cleared, the same call
        // writes nothing.
        LogHelper.out("tag>", "shown");
        UPayGameSDK.isUQLogMode = false;
        LogHelper.out("tag>", "hidden");
        List<String> logcat = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("USDK")) {
            logcat.add(item.msg);
        }
        // Each line is "LogHelper>---UQ>---" followed by the tag and the message.
        assertTrue(logcat.contains("LogHelper>---UQ>---tag>shown"));
        assertFalse(logcat.toString().contains("hidden"));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Log mode is off at this point, so outLogAll prints to System.out regardless of the
            // mode.
            LogHelper.outLogAll("all>", "always");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("LogHelper>---UQ>---all>always"));

        // The file log goes to UPSDK/Log/<yyyy-MM-dd>, one file for the day, with "========>"
        // before each message.
        LogHelper.outLogToFile("into the file");
        File sdkDir = new File(Environment.getExternalStorageDirectory(), "UPSDK");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File[] logs = new File(sdkDir, "Log/" + day).listFiles();
        assertEquals(1, logs.length);
        assertTrue(read(logs[0]).contains("========>into the file"));

        List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Captures the exceptions CrashHandler hands on to the default handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        RuntimeException boom = new RuntimeException("boom");
        File plain = new File(sdkDir, "UPSDK"); // a file where a folder would go
        try {
            // The first crash, with normal storage, writes the only crash file, under
            // UPSDK/Unhandled.
            new CrashHandler().uncaughtException(Thread.currentThread(), boom);
            assertTrue(plain.createNewFile());
            // Both later crashes are expected to write nothing yet still hand the exception on.
            for (File storage : new File[] {sdkDir, plain}) { // no crash folder, then no SDK folder
                ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
                new CrashHandler().uncaughtException(Thread.currentThread(), boom);
            }
        } finally {
            // Restored so the handler installed for this test does not outlive it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] crashes = new File(sdkDir, "Unhandled").listFiles();
        assertEquals(1, crashes.length);
        // The name follows the pattern Ex.yyyy.MM.dd_HH-mm-ss.txt, and the content begins with the
        // throwable's toString.
        assertTrue(crashes[0].getName().matches("Ex\\.\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.txt"));
        assertTrue(read(crashes[0]).startsWith("java.lang.RuntimeException: boom"));
        assertEquals(asList(boom, boom, boom), passedOn); // each crash handed on
    }

    @Test
    public void cachedLogFileIsUploadedAndDeletedOnlyOnSuccess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cached log files live under Android/data/<package>/USDKLOG on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/USDKLOG");
        dir.mkdirs();
        File log = new File(dir, "1.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("{\"logLevel\":\"E\",\"logMsg\":\"cached\"}");
        }
        stopServer();
        // With the server stopped, the upload fails and the file is kept.
        sdk.initActivity(game, cb); // upload fails: the file stays
        Thread.sleep(1000);
        assertTrue(log.exists());

        server = StandInServer.start(18090);
        sdk.initActivity(game, cb);
        await(() -> !log.exists(), "the log file deleted");
        String data = form(server.received("/upay_sdk/common/uploadLog").get(0)).get("data");
        // The upload sends the file's content wrapped in a JSON array, and only after that
        // succeeds is the file deleted.
        assertEquals("[{\"logLevel\":\"E\",\"logMsg\":\"cached\"}]", data);
    }

    // ---- helpers

    void initAndLogin() {
        sdk.initActivity(game, cb);
        answer("Init", BUTTON_POSITIVE);
        login();
    }

    /** Login goes through the permission activity (USDK_PERMISSION_CHECK false), then the channel's dialog. */
    void login() {
        sdk.login(game, cb);
        Robolectric.buildActivity(PermissionRequestActivity.class, awaitStarted(PermissionRequestActivity.class)).create();
        answer("Login", BUTTON_POSITIVE);
    }

    static void answer(String title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Unlike GameSdkTestBase.answer, this version does not check that the dialog is showing.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls because starts such as the notice board's come after network work; the one-element
     * array carries the match out of the lambda, and non-matching intents are thrown away.
     */
    Intent awaitStarted(Class<?> activity) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(game).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, activity.getSimpleName());
        return found[0];
    }

    /** Waits for a statistics report whose data holds every part. */
    void awaitStat(String... parts) {
        // Every part must appear in the same report's dataJsonArray, not spread across several
        // reports.
        await(() -> {
            for (String body : server.received(STAT)) {
                String data = form(body).get("dataJsonArray");
                if (asList(parts).stream().allMatch(data::contains)) {
                    return true;
                }
            }
            return false;
        }, "a report with " + asList(parts));
    }

    /**
     * Up to 200 tries 50 ms apart, about 10 seconds, idling the main looper each time so posted
     * callbacks run; an exception from the condition fails the test as an AssertionError.
     */
    static void await(Callable<Boolean> condition, String what) {
        try {
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** eventId and time of each cached report in tempdata.db. */
    List<String[]> rows() {
        List<String[]> rows = new ArrayList<String[]>();
        File db = app.getDatabasePath("tempdata.db");
        // Before the first failed report the database may not exist yet, which counts as an empty
        // cache.
        if (!db.exists()) {
            return rows;
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _id returns rows in the order they were inserted, so the first row is the
        // oldest report.
        try (Cursor c = sql.rawQuery("select eventId, time from TempDataTB order by _id", null)) {
            while (c.moveToNext()) {
                rows.add(new String[] {c.getString(0), c.getString(1)});
            }
        } finally {
            sql.close();
        }
        return rows;
    }

    static Map<String, String> form(String body) {
        return StandInServer.parseForm(body);
    }

    static ChannelBean bean(String zone, String level) {
        ChannelBean bean = new ChannelBean();
        bean.setZoneId(zone);
        bean.setRoleName("Hero");
        bean.setRoleLevel(level);
        return bean;
    }

    static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys give 128-byte RSA blocks, which is the block size decrypt reads.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    static UserOrder order(KeyPair keys, double amount, String noticeUrl) {
        UserOrder order = new UserOrder();
        order.setGoodsName("gem");
        order.setAmount(amount);
        order.setNoticeUrl(noticeUrl);
        order.setCpId("1001");
        order.setAppId("100001");
        order.setAppName("game");
        order.setCpName("cp");
        order.setUserId("u1");
        order.setMarkMsg("m1");
        // getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
        // and both are stored as standard Base64.
        order.setRSA_PRIVATE(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        order.setRSA_UPAY_PUBLIC(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        return order;
    }

    static byte[] unUrlSafe(String text) {
        // Turns URL-safe Base64 back into the standard alphabet by swapping - and _; padding is
        // left as it is.
        return Base64.getDecoder().decode(text.replace('-', '+').replace('_', '/'));
    }

    /** Undoes GameStatistics.encrypt: RSA blocks of the key's size. */
    static String decrypt(String text, PrivateKey key) throws Exception {
        byte[] all = unUrlSafe(text);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Decrypts one 128-byte block at a time, so the decoded length must be a multiple of 128.
        for (int i = 0; i < all.length; i += 128) {
            plain.write(cipher.doFinal(all, i, 128));
        }
        return plain.toString("UTF-8");
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static WebView webView(Activity board) {
        return view(board, "usdk_web_noticeboard");
    }

    @SuppressWarnings("unchecked")
    static <T> T view(Activity a, String id) {
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static String text(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    /** The pauseTimers and resumeTimers calls that reach the web view's engine. */
    static List<String> engineTimerCalls(WebView web) throws Exception {
        // Swaps WebView's private provider for a dynamic proxy that records every method whose
        // name ends in "Timers" and forwards every call to the original provider.
        Field f = WebView.class.getDeclaredField("mProvider");
        f.setAccessible(true);
        Object engine = f.get(web);
        List<String> calls = new ArrayList<String>();
        f.set(web, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[] {f.getType()}, (p, m, a) -> {
            if (m.getName().endsWith("Timers")) {
                calls.add(m.getName());
            }
            return m.invoke(engine, a);
        }));
        return calls;
    }

    /** Puts a timer in the board that records the timeout it is given instead of waiting 30 s. */
    static RecordingTimer swapTimer(NoticeBoardActivity board) throws Exception {
        // The board's own timer is cancelled first, which discards any task scheduled on it.
        Field f = NoticeBoardActivity.class.getDeclaredField("timer");
        f.setAccessible(true);
        ((Timer) f.get(board)).cancel();
        RecordingTimer timer = new RecordingTimer();
        f.set(board, timer);
        return timer;
    }

    /**
     * Records what the board schedules without waiting; super(true) makes its thread a daemon.
     */
    static final class RecordingTimer extends Timer {
        TimerTask task;
        long delay;
        long period;
        boolean cancelled;

        RecordingTimer() {
            super(true);
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            this.task = task;
            this.delay = delay;
            this.period = period;
            // Scheduling a day ahead keeps the task truly scheduled, so it never fires during the
            // test on its own.
            super.schedule(task, TimeUnit.DAYS.toMillis(1), period); // scheduled, so cancel() tells
        }

        @Override
        public void cancel() {
            cancelled = true;
            super.cancel();
        }
    }

    /**
     * An inner class, so its callbacks append to the test's shared calls list.
     */
    final class Game implements UPayGameInit, UPayGameLogin, UPayGamePay {
        LoginResult result;

        public void onInitSuccess() { calls.add("initSuccess"); }
        public void onInitFailed() { calls.add("initFailed"); }
        public void onLoginSuccess(LoginResult r) { result = r; calls.add("loginSuccess"); }
        public void onLoginFailed() { calls.add("loginFailed"); }
        public void onPaySuccess(String orderId) { calls.add("paySuccess:" + orderId); }
        public void onPayFail() { calls.add("payFail"); }
        public void onPayCancel() { calls.add("payCancel"); }
    }
}
