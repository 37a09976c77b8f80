/*
 * Handler registered as testObjcCallback: it forwards the request JSON to Unity through
 * UnitySendMessage, calling onWebviewJavascriptCall on the named GameObject, and returns a new
 * reply holding a fixed userName.
 */
package net.galrania.u3dnative.webviewjs;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TestObjcCallbackJavascriptHandler implements JavascriptHandler
{
    @Override
    public String getHandlerName()
    {
        return "testObjcCallback";
    }

    @Override
    public JSONObject handle(JSONObject jsonObj)
    {
        JSONObject jsonObj_ret = new JSONObject();
        try
        {
            jsonObj_ret.put("userName", "testa name!!");

            UnityPlayer.UnitySendMessage("GecaoMonoBehaviourSingleton4UnityGolbal", "onWebviewJavascriptCall", jsonObj.toString());

            Log.v("TestObjcCallbackJavascriptHandler", "jsonObj==" + jsonObj_ret);
        }
        catch (JSONException e)
        {
            // If put fails, the Unity message is skipped and an empty reply is returned.
            e.printStackTrace();
        }
        return jsonObj_ret;
    }
}
