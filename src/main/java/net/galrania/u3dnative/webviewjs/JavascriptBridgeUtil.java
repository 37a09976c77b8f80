/*
 * Helpers for the bridge that register handlers and build javascript: URLs passing a JSON payload
 * into the page's WebViewJavascriptBridge._handleMessageFromObjC. Text is escaped so that it
 * survives being placed in a single-quoted JavaScript string that the page then parses as JSON.
 * The Call builders send data with a callbackId, and the Resp builders send responseData with a
 * responseId.
 */
package net.galrania.u3dnative.webviewjs;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptBridgeUtil
{
    public static void addJavascriptHandler(JavascriptBridge javascriptBridge, JavascriptHandler handler)
    {
        // A null bridge or handler is ignored, and a name that is already present is overwritten.
        if ((javascriptBridge != null) && (handler != null)) {
            javascriptBridge.handlers.put(handler.getHandlerName(), handler);
        }
    }

    /**
     * Text passes through two decoders: first the JavaScript string literal, then JSON parsing in
     * the page. Backslashes are replaced first so that the backslashes added by later steps are
     * not doubled again.
     */
    private static String escape4JavaScript(String script)
    {
        // One backslash becomes four: the literal reads them as two, and JSON reads those as one.
        script = replaceAll(script, "\\", "\\\\\\\\");
        // A quote becomes two backslashes and a quote; the literal leaves one backslash, so JSON
        // sees an escaped quote inside the data string.
        script = replaceAll(script, "\"", "\\\\\"");
        script = replaceAll(script, "'", "\\'");
        script = replaceAll(script, "%", "\\u0025");
        // U+2028 and U+2029 end a line inside a JavaScript string literal, so they are written out
        // as escapes.
        script = replaceAll(script, "\u2028", "\\u2028");
        script = replaceAll(script, "\u2029", "\\u2029");
        script = replaceAll(script, "\n", "\\n");
        script = replaceAll(script, "\r", "\\r");
        script = replaceAll(script, "\f", "\\f");
        return script;
    }

    private static String escapeJsonValue(String value)
    {
        // quote escapes the value as JSON and adds surrounding quotes, which substring strips; a
        // null value becomes the text null through String.valueOf.
        String quoted = JSONObject.quote(String.valueOf(value));
        return escape4JavaScript(quoted.substring(1, quoted.length() - 1));
    }

    public static String jsonObj2jsCallUrl(JSONObject jsonObj, String callbackId)
    {
        return jsonObj2jsCallUrl(jsonObj, callbackId, null);
    }

    public static String jsonObj2jsCallUrl(JSONObject jsonObj, String callbackId, String handlerName)
    {
        String jsonstr = "{}";
        if (jsonObj != null) {
            jsonstr = jsonObj.toString();
        }
        if ((jsonstr == null) || (jsonstr.length() < 1)) {
            jsonstr = "{}";
        }
        jsonstr = escape4JavaScript(jsonstr);
        if ((handlerName == null) || (handlerName.length() < 1)) {
            // Example: {"a":1} with callbackId cb1 gives
            // javascript:WebViewJavascriptBridge._handleMessageFromObjC('{"data":"{\\"a\\":1}","callbackId":"cb1"}');
            // so the page's JSON parse yields data as the string {"a":1}, not as an object.
            return "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"data\":\"" + jsonstr + "\",\"callbackId\":\"" + escapeJsonValue(callbackId) + "\"}');";
        }
        return "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"data\":\"" + jsonstr + "\",\"callbackId\":\"" + escapeJsonValue(callbackId) + "\",\"handlerName\":\"" + escapeJsonValue(handlerName) + "\"}');";
    }

    public static String jsonObj2jsRespUrl(JSONObject jsonObj, String callbackId)
    {
        return jsonObj2jsRespUrl(jsonObj, callbackId, null);
    }

    /**
     * Writes callbackId and handlerName into the passed object itself, so the caller's reply
     * object is changed too.
     */
    public static String jsonObj2jsRespUrl(JSONObject jsonObj, String callbackId, String handlerName)
    {
        String jsonstr = "{\"errCode\":\"-24991893\"}";
        if (jsonObj != null)
        {
            try
            {
                jsonObj.put("callbackId", callbackId);
                jsonObj.put("handlerName", handlerName);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            jsonstr = jsonObj.toString();
        }
        if ((jsonstr == null) || (jsonstr.length() < 1)) {
            jsonstr = "{\"errCode\":\"-618119\"}";
        }
        jsonstr = escape4JavaScript(jsonstr);
        if ((handlerName == null) || (handlerName.length() < 1)) {
            return "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"responseData\":\"" + jsonstr + "\",\"responseId\":\"" + escapeJsonValue(callbackId) + "\"}');";
        }
        return "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"responseData\":\"" + jsonstr + "\",\"responseId\":\"" + escapeJsonValue(callbackId) + "\",\"handlerName\":\"" + escapeJsonValue(handlerName) + "\"}');";
    }

    // Literal (non-regex) replacement of every occurrence, in a single pass.
    public static String replaceAll(String source, String pattern, String replace)
    {
        // Null arguments or an empty pattern return source unchanged; an empty pattern would match
        // at the same index forever.
        if ((source == null) || (pattern == null) || (replace == null) || (pattern.length() == 0)) {
            return source;
        }
        int index = source.indexOf(pattern);
        if (index < 0) {
            return source;
        }
        int capacity = source.length();
        if (replace.length() > pattern.length()) {
            capacity *= 2;
        }
        StringBuilder buf = new StringBuilder(capacity);
        int srcIndex = 0;

        for (; index >= 0; index = source.indexOf(pattern, srcIndex))
        {
            buf.append(source, srcIndex, index);
            buf.append(replace);
            srcIndex = index + pattern.length();
        }

        source = buf.append(source, srcIndex, source.length()).toString();
        return source;
    }
}
