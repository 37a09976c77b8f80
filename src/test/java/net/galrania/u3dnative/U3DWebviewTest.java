/*
 * Tests the Unity-facing static methods of U3DNative4Android, called by name through reflection,
 * and the JavascriptBridge of the overlay they create, using the activity from the UnityHost base.
 * An overlay is found as the content view's last child, so each test calls create just before
 * reading it. Answers to the page are checked by taking the javascript: URL the web view last
 * loaded and reading its string literal the way a JS engine would. Any character that would end or
 * change that literal therefore fails the test.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrania.u3dnative.webviewjs.JavascriptBridge;
import net.galrania.u3dnative.webviewjs.U3DWebChromeClient;
import net.galrania.u3dnative.webviewjs.U3DWebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Web view overlays and the page bridge, as Unity and a page call them. */
public class U3DWebviewTest extends UnityHost {
    /**
     * The page-finished hook injects a script tag pointing at this asset; loading this URL itself
     * must not cause another injection.
     */
    private static final String BRIDGE_JS = "file:///android_asset/WebviewJsLib/WebViewJavascriptBridge.js.txt";

    /**
     * Finds a public static method that takes one String and invokes it with a null receiver
     * through fromUnity; a wrong name makes getMethod throw.
     */
    private static String unity(String method, String json) throws Exception {
        return fromUnity(() -> (String) U3DNative4Android.class.getMethod(method, String.class).invoke(null, json));
    }

    /**
     * The id is inserted without escaping, so it must contain no quote or backslash.
     */
    private static String id(String id) {
        return "{\"webviewId\":\"" + id + "\"}";
    }

    /**
     * Every overlay built here sits at 10,20, is 300x200 and loads p.html; overlayFromUnityThread
     * checks exactly these values.
     */
    private String create() throws Exception {
        return unity("CreateU3DWebView", "{\"x\":10,\"y\":20,\"width\":300,\"height\":200,\"url\":\"http://127.0.0.1/p.html\"}");
    }

    private U3DWebview overlay() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // Throws ClassCastException if the last child is not a U3DWebview.
        return (U3DWebview) content.getChildAt(content.getChildCount() - 1);
    }

    /** The message that a javascript: answer URL hands the page: the JS string literal read as JS reads it. */
    private static JSONObject pageMessage(String url) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("');"));
        // Strips the prefix and the three characters "');" to leave the raw literal.
        String literal = url.substring(prefix.length(), url.length() - 3);
        // WebView URL-decodes javascript: URLs, so a % could change the text the page receives.
        assertFalse("WebView would URL-decode a %", literal.contains("%"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A raw apostrophe, newline or U+2028 would end the JS string before its closing
            // quote.
            assertTrue("ends the JS string early at " + i, c != '\'' && c != '\n' && c != '\u2028');
            if (c == '\\') {
                c = literal.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(literal.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n' || c == 'r' || c == 'f') {
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : '\f';
                }
            }
            text.append(c);
        }
        // The decoded text must parse as JSON, which is the message object the page would receive.
        return new JSONObject(text.toString());
    }

    @Test
    public void overlayFromUnityThread() throws Exception {
        String id = create();
        U3DWebview w = overlay();
        ShadowWebView web = shadowOf(w);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) w.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals("http://127.0.0.1/p.html", web.getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertTrue(web.getWebViewClient() instanceof U3DWebViewClient && web.getWebChromeClient() instanceof U3DWebChromeClient);
        // Gives the view real bounds at its margins; a move of 200 px across and 1 px down is
        // expected to request a new layout.
        w.layout(10, 20, 310, 220);
        w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 1, 0));
        assertTrue("a long flat drag lays the overlay out again", w.isLayoutRequested());

        assertEquals(id, unity("hideU3DWebViewView", id(id)));
        assertEquals(View.GONE, w.getVisibility());
        assertEquals(id, unity("showU3DWebViewView", id(id)));
        assertEquals(View.VISIBLE, w.getVisibility());
        // SetVisible with bVisible false hides the view the same way hideU3DWebViewView does.
        unity("U3DWebViewSetVisible", "{\"webviewId\":\"" + id + "\",\"bVisible\":false}");
        assertEquals(View.GONE, w.getVisibility());
        unity("setU3DWebViewPosition", "{\"webviewId\":\"" + id + "\",\"x\":5,\"y\":6}");
        unity("setU3DWebViewWidth", "{\"webviewId\":\"" + id + "\",\"width\":111}");
        unity("setU3DWebViewHeight", "{\"webviewId\":\"" + id + "\",\"height\":222}");
        lp = (FrameLayout.LayoutParams) w.getLayoutParams();
        assertEquals(Arrays.asList(5, 6, 111, 222), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        unity("U3DWebViewLoadUrl", "{\"webviewId\":\"" + id + "\",\"url\":\"http://127.0.0.1/q.html\"}");
        assertEquals("http://127.0.0.1/q.html", web.getLastLoadedUrl());

        // Back and forward queries answer the strings "true" and "false"; two history entries make
        // p.html the back entry of q.html, goBack makes forward possible, and goForward ends it
        // again.
        assertEquals("false", unity("U3DWebViewcanGoBack", id(id)));
        web.pushEntryToHistory("http://127.0.0.1/p.html");
        web.pushEntryToHistory("http://127.0.0.1/q.html");
        assertEquals("true", unity("U3DWebViewcanGoBack", id(id)));
        assertEquals("false", unity("U3DWebViewcanGoForward", id(id)));
        assertEquals(id, unity("U3DWebViewgoBack", id(id)));
        assertEquals("true", unity("U3DWebViewcanGoForward", id(id)));
        assertEquals(id, unity("U3DWebViewgoForward", id(id)));
        assertEquals("false", unity("U3DWebViewcanGoForward", id(id)));
        // printLog answers with the logstr it was given.
        assertEquals("hi", unity("printLog", "{\"logstr\":\"hi\"}"));

        // Removal both detaches the view from its parent and destroys it.
        assertEquals(id, unity("removeU3DWebViewView", id(id)));
        assertNull(w.getParent());
        assertTrue(web.wasDestroyCalled());
    }

    @Test
    public void unknownIdOrBadJsonAnswersNull() throws Exception {
        String id = create();
        // After removal the id is unknown, so every id-based method below answers the string
        // "NULL".
        unity("removeU3DWebViewView", id(id));
        for (String method : new String[] {"hideU3DWebViewView", "U3DWebViewcanGoBack", "U3DWebViewgoForward"}) {
            assertEquals("NULL", unity(method, id(id)));
        }
        assertEquals("NULL", unity("showU3DWebViewView", "{\"webviewId\":\"nope\"}"));
        // CreateU3DWebView with fields missing, and printLog with text that is not JSON, also
        // answer "NULL".
        assertEquals("NULL", unity("CreateU3DWebView", "{\"x\":1}"));
        assertEquals("NULL", unity("printLog", "not json"));
    }

    @Test
    public void pageCallReachesUnityAndGetsAnswers() throws Exception {
        String id = create();
        U3DWebview w = overlay();
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(w).getJavascriptInterface("JavascriptBridgeAndroidHandler");
        String call = "{\"handlerName\":\"testObjcCallback\",\"callbackId\":\"cb_1_9\",\"data\":{\"a\":1}}";
        // Sends the page call through fromUnity; Unity must receive onWebviewJavascriptCall with
        // the call's JSON, and the page must get an answer for cb_1_9.
        fromUnity(() -> {
            bridge.send(call);
            return null;
        });
        assertEquals("GecaoMonoBehaviourSingleton4UnityGolbal.onWebviewJavascriptCall " + new JSONObject(call),
                unityGot("GecaoMonoBehaviourSingleton4UnityGolbal.onWebviewJavascriptCall"));
        JSONObject message = pageMessage(shadowOf(w).getLastLoadedUrl());
        assertEquals("cb_1_9", message.getString("responseId"));
        // For handler testObjcCallback, responseData is a JSON string carrying userName.
        assertEquals("testa name!!", new JSONObject(message.getString("responseData")).getString("userName"));

        // U3DWebViewjsCallBack passes Unity's answer to the page: callbackId becomes responseId,
        // handlerName is kept and jsonObjResp becomes the responseData string.
        unity("U3DWebViewjsCallBack", "{\"webviewId\":\"" + id + "\",\"callbackId\":\"cb_2_9\",\"handlerName\":\"h\",\"jsonObjResp\":{\"ok\":1}}");
        message = pageMessage(shadowOf(w).getLastLoadedUrl());
        assertEquals(Arrays.asList("cb_2_9", "h"), Arrays.asList(message.getString("responseId"), message.getString("handlerName")));
        assertEquals(1, new JSONObject(message.getString("responseData")).getInt("ok"));
    }

    @Test
    public void otherHandlersGetTheDefaultAnswerAndNoCallbackIdNoAnswer() throws Exception {
        create();
        U3DWebview w = overlay();
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(w).getJavascriptInterface("JavascriptBridgeAndroidHandler");
        // callbyJs is called directly, not through fromUnity; a handler name other than
        // testObjcCallback gets the answer fromNative "yes".
        bridge.callbyJs("{\"handlerName\":\"other\",\"callbackId\":\"c1\",\"data\":{\"b\":2}}");
        JSONObject answer = new JSONObject(pageMessage(shadowOf(w).getLastLoadedUrl()).getString("responseData"));
        assertEquals("yes", answer.getString("fromNative"));
        bridge.callbyJs("{\"callbackId\":\"c2\",\"data\":{\"b\":3}}");
        bridge.callbyJs("{\"handlerName\":\"testObjcCallback\",\"data\":{}}");
        // Only one of the three calls reaches Unity, and the call without a callbackId loads no
        // answer, so the last answer is still the one for c2.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("c2", pageMessage(shadowOf(w).getLastLoadedUrl()).getString("responseId"));
    }

    @Test
    public void answerUrlCarriesAnyTextIntact() throws Exception {
        String id = create();
        // The text holds a quote, a backslash, a percent sign, an apostrophe, a slash, a newline,
        // U+2028 and two non-ASCII letters; each must come through the JSON, the JS literal and
        // the decoding unchanged.
        String text = "he said \"hi\" \\ 50% it's /x\n\u2028\u00e9\u5143";
        JSONObject resp = new JSONObject().put("text", text);
        unity("U3DWebViewjsCallBack", new JSONObject().put("webviewId", id).put("callbackId", "cb_3_9")
                .put("handlerName", "h").put("jsonObjResp", resp).toString());
        JSONObject message = pageMessage(shadowOf(overlay()).getLastLoadedUrl());
        assertEquals(text, new JSONObject(message.getString("responseData")).getString("text"));
    }

    @Test
    public void bridgeScriptInjectedIntoPagesButNotItself() throws Exception {
        create();
        U3DWebview w = overlay();
        // For an ordinary page, finishing loads a javascript: URL that adds a script element whose
        // src is BRIDGE_JS.
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://127.0.0.1/p.html");
        String inject = shadowOf(w).getLastLoadedUrl();
        assertTrue(inject, inject.startsWith("javascript:") && inject.contains("script.src = '" + BRIDGE_JS + "'"));
        w.loadUrl(BRIDGE_JS);
        // Finishing BRIDGE_JS itself loads nothing, so the last loaded URL is still BRIDGE_JS.
        shadowOf(w).getWebViewClient().onPageFinished(w, BRIDGE_JS);
        assertEquals(BRIDGE_JS, shadowOf(w).getLastLoadedUrl());
        // The asset must call JavascriptBridgeAndroidHandler.send and define
        // _handleMessageFromObjC, the names the Java side uses.
        try (InputStream in = act.getAssets().open("WebviewJsLib/WebViewJavascriptBridge.js.txt")) {
            String js = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(js.contains("JavascriptBridgeAndroidHandler.send(") && js.contains("_handleMessageFromObjC"));
        }
    }

    @Test
    public void jsDialogsAnswerThePageAndSslErrorsCancel() {
        U3DWebview w = new U3DWebview(act);
        WebChromeClient chrome = new U3DWebChromeClient();
        List<String> results = new ArrayList<>();
        JsResult.ResultReceiver receiver = r -> results.add(r.getResult() + ":" + ((JsPromptResult) r).getStringResult());
        JsResult confirm = new JsResult(receiver);
        // The neutral button on the confirm dialog cancels the result; the positive button on the
        // prompt confirms it with the default "Ann"; the alert confirms without any click. Only
        // these last two confirmations reach the receiver.
        chrome.onJsConfirm(w, "", "sure?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(confirm).wasCancelled());
        chrome.onJsPrompt(w, "", "name?", "Ann", new JsPromptResult(receiver));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        chrome.onJsAlert(w, "", "note", new JsPromptResult(receiver));
        assertEquals(Arrays.asList("true:Ann", "true:null"), results);

        boolean[] cancelled = {false};
        // For any SSL error the client must cancel the load; the error itself is passed as null.
        new U3DWebViewClient(act).onReceivedSslError(w, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
