/*
 * Replaces the page's alert, confirm and prompt with native AlertDialogs that cannot be cancelled,
 * and sends page console output to Logcat under the tag webview. Each dialog callback returns
 * true, so WebView leaves the JsResult to this class, which must confirm or cancel it. Confirm and
 * prompt settle the result from their buttons, while alert settles it as soon as the dialog is
 * shown. The other overrides log or delegate to WebChromeClient.
 */
package net.galrania.u3dnative.webviewjs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class U3DWebChromeClient extends WebChromeClient
{
    /**
     * Plain delegation to WebChromeClient, as in several of the overrides below.
     */
    public void onCloseWindow(WebView window)
    {
        super.onCloseWindow(window);
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        Log.i("webview", consoleMessage.messageLevel() + "|" + consoleMessage.message() + "|" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());

        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true;
    }

    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
    {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("demoapp的Android webview测试 ");
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);

        // Consumes every key, including Back, so together with setCancelable(false) the dialog
        // closes only through its button.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Confirmed right after show, so the page's alert() returns without waiting for the
        // button.
        result.confirm();

        return true;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("demoapp的Android webview测试  ");

        builder.setMessage(message);
        // OK makes the page's confirm() return true, and Cancel makes it return false.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                result.confirm();
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                result.cancel();
            }
        });
        // Settles the result as cancelled if the dialog is cancelled without a button press.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                result.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return true;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("demoapp的Android webview测试   ");

        builder.setMessage(message);
        // A single-line field filled in advance with the page's default value; its text is what
        // prompt() receives on OK.
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                result.confirm(editText.getText().toString());
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel makes the page's prompt() return null.
                result.cancel();
            }
        });
        // Key events are consumed here, as in the other dialogs.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                return true;
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        return true;
    }

    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
    }

    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        super.onReceivedIcon(view, icon);
    }

    public void onReceivedTitle(WebView view, String title)
    {
        // The title is only logged, and then default handling runs.
        Log.v("webview", "onReceivedTitle" + title);
        super.onReceivedTitle(view, title);
    }

    public void onRequestFocus(WebView view)
    {
        super.onRequestFocus(view);
    }
}
