/*
 * Builds a one-entry JSON object from a key and a value, with one overload each for string, int,
 * float and boolean values; every overload prints the stack trace of a failed put and still
 * returns the object, which is then empty.
 */
package net.galrania.u3dnative;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static JSONObject newJSONObject(String key, String value) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	public static JSONObject newJSONObject(String key, int value) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	public static JSONObject newJSONObject(String key, float value) {
		JSONObject jsonObj = new JSONObject();
		try {
			// The float is widened to double, so NaN or infinity makes put throw and the object
			// comes back empty.
			jsonObj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	public static JSONObject newJSONObject(String key, boolean value) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}
}
