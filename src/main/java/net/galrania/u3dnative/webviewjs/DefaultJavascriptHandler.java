/*
 * Fallback used by JavascriptBridge for messages with no handlerName or no registered handler of
 * that name: it logs the request and answers with a new object holding fromNative=yes.
 */
package net.galrania.u3dnative.webviewjs;

import android.util.Log;

import org.json.JSONObject;

public class DefaultJavascriptHandler implements JavascriptHandler
{
    @Override
    public String getHandlerName()
    {
        return "default";
    }
    @Override
    public JSONObject handle(JSONObject jsonObj)
    {
        JSONObject jsonObj_resp;

        try
        {
            Log.v("DefaultJavascriptHandler", "try|U3DNative.nativeWebviewJavaScriptHandle|" + jsonObj);
            jsonObj_resp = new JSONObject();

            jsonObj_resp.put("fromNative", "yes");
        }
        catch (Throwable e)
        {
            Log.v("DefaultJavascriptHandler", jsonObj + "|err:" + e, e);
            // If building the reply fails, the request object itself is returned as the reply.
            jsonObj_resp = jsonObj;
        }

        return jsonObj_resp;
    }
}
