/*
 * Builds a JSON object through JSONUtil that holds the current time in milliseconds as a string,
 * and returns it.
 */
package net.galrania.u3dnative;

import org.json.JSONObject;

public class BilinIAPUtil4AndroidImpl {

    public static JSONObject buyProduct(String productId, JSONObject extraData) {
        JSONObject result = JSONUtil.newJSONObject(""+"", ""+ System.currentTimeMillis());

        return result;
    }
}
