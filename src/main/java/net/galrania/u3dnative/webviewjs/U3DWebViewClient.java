/*
 * Logs page-loading events, injects the bridge script into each finished page, cancels loads that
 * hit SSL errors and keeps link navigation inside the WebView. Most of the other overrides only
 * delegate to WebViewClient.
 */
package net.galrania.u3dnative.webviewjs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class U3DWebViewClient extends WebViewClient
{
    private Activity activity = null;

    public U3DWebViewClient(Activity activity)
    {
        this.activity = activity;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        super.onFormResubmission(view, dontResend, resend);
    }

    public void onLoadResource(WebView view, String url)
    {
        Log.v("webview", "onLoadResource for:" + url);
        super.onLoadResource(view, url);
    }

    public void onPageFinished(WebView view, String url)
    {
        Log.v("webview", "onPageFinished for:" + url);
        super.onPageFinished(view, url);

        // Inject the bridge script into every page except the bridge script itself.
        if (url.contains("file:///android_asset/WebviewJsLib/WebViewJavascriptBridge.js.txt"))
        {
            // contains matches any URL holding this asset path, so such URLs also skip injection.
            Log.v("webview", "onPageFinished, " + "file:///android_asset/WebviewJsLib/WebViewJavascriptBridge.js.txt" + " is finished loaded");
        }
        else
        {
            // Builds a javascript: URL whose code appends a script element pointing at the bundled
            // asset. The page must have a document.body, and the script loads asynchronously after
            // it is appended.
            String javascriptBridgeJsUrl = "javascript:";

            javascriptBridgeJsUrl += ";{var script=document.createElement('script');";
            javascriptBridgeJsUrl += "script.type = 'text/javascript';";
            javascriptBridgeJsUrl += "script.src = '" + "file:///android_asset/WebviewJsLib/WebViewJavascriptBridge.js.txt" + "';";
            javascriptBridgeJsUrl += "document.body.appendChild(script);}";

            Log.v("webview", "onPageFinished, try load javascriptBridgeJsUrl:" + javascriptBridgeJsUrl);
            // A javascript: URL runs in the current page instead of navigating away from it.
            view.loadUrl(javascriptBridgeJsUrl);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        Log.v("webview", "onPageStarted for:" + url);
        super.onPageStarted(view, url, favicon);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Errors are only logged, and then handled by the default.
        Log.v("webview", "onReceivedError for:" + "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling without calling super makes any page or resource with a certificate error
        // fail to load, with no prompt shown.
        handler.cancel();
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale)
    {
        super.onScaleChanged(view, oldScale, newScale);
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        return super.shouldOverrideKeyEvent(view, event);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the WebView load every requested URL itself instead of handing it
        // to another app.
        return false;
    }
}
