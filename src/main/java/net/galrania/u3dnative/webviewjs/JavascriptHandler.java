/*
 * Contract for a named handler that takes a JSON object and answers with another.
 */
package net.galrania.u3dnative.webviewjs;

import org.json.JSONObject;

public interface JavascriptHandler
{
    public String getHandlerName();

    public JSONObject handle(JSONObject jsonObj);
}
