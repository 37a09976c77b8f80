/*
 * Receives JSON messages from page JavaScript through an object exposed on the WebView and routes
 * each one by its handlerName to a registered JavascriptHandler, or to the default handler. It
 * returns the handler's reply by loading a javascript: URL that calls the page's
 * WebViewJavascriptBridge._handleMessageFromObjC. send runs on a WebView-owned thread rather than
 * the UI thread and passes the work to the UI thread, where callbyJs parses, dispatches and
 * replies.
 */
package net.galrania.u3dnative.webviewjs;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JavascriptBridge
{
    private static final String TAG = "JavascriptBridge_Java";

    WebView webview = null;
    /**
     * Keyed by getHandlerName(); JavascriptBridgeUtil.addJavascriptHandler fills it, and a later
     * handler with the same name replaces the earlier one.
     */
    Map<String, JavascriptHandler> handlers = new HashMap<>();
    DefaultJavascriptHandler defaulthandler = new DefaultJavascriptHandler();
    public static final String JS_DEFAULT_OBJNAME = "JavascriptBridgeAndroidHandler";

    /**
     * Runs on the UI thread through send, since WebView methods such as loadUrl belong on that
     * thread.
     */
    public void callbyJs(String jsonData)
    {
        Log.v(TAG, "JavascriptBridge.callbyJs|json==" + jsonData);
        String handlerCallbackId = "";
        try
        {
            JSONObject jsonObj = new JSONObject(jsonData);
            Log.v(TAG, "callbyJs|jsonObj==" + jsonObj);

            JSONObject jsonObj_resp = null;

            if (jsonObj.has("handlerName"))
            {
                String handlerName = jsonObj.getString("handlerName");
                JavascriptHandler handler = this.handlers.get(handlerName);
                Log.v(TAG, "JavascriptBridge.callbyJs|try gethandlerName ==" + handlerName + "|" + handler);
                if (handler != null)
                {
                    jsonObj_resp = handler.handle(jsonObj);
                }
                else
                {
                    jsonObj_resp = this.defaulthandler.handle(jsonObj);
                }
            }
            else
            {
                jsonObj_resp = this.defaulthandler.handle(jsonObj);
            }

            if (jsonObj.has("callbackId"))
            {
                handlerCallbackId = jsonObj.getString("callbackId");
            }
            // Without a callbackId the handler still runs, but nothing is sent back to the page.
            if ((handlerCallbackId == null) || (handlerCallbackId.length() <= 0)) {
                return;
            }
            // A null reply from a handler gives the placeholder error payload in the response URL.
            String jspurl = JavascriptBridgeUtil.jsonObj2jsRespUrl(jsonObj_resp, handlerCallbackId);

            Log.v(TAG, "callbyJs|jspurl==" + jspurl);

            this.webview.loadUrl(jspurl);
        }
        catch (Throwable e)
        {
            // Malformed JSON or any handler exception is logged and dropped, so the page gets no
            // reply.
            Log.e(TAG, "JavascriptBridgeHandler.callbyJs error for:" + jsonData, e);
        }
    }

    public JavascriptBridge(WebView webview)
    {
        this.webview = webview;

        // Registers this object for page JavaScript under JS_DEFAULT_OBJNAME, so pages can call
        // send on it.
        webview.addJavascriptInterface(this, JS_DEFAULT_OBJNAME);
        Log.v(TAG, "webview.addJavascriptInterfac for:" + JS_DEFAULT_OBJNAME);
    }

    @JavascriptInterface
    public void send(final String jsonData)
    {
        Log.v(TAG, "JavascriptBridge.send|json==" + jsonData);
        // The WebView's context must be an Activity, because runOnUiThread is taken from it.
        Activity activity = (Activity) this.webview.getContext();
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                JavascriptBridge.this.callbyJs(jsonData);
            }
        });
    }
}
