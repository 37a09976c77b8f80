/*
 * Gives string-in, string-out entry points for controlling embedded web views and for logging:
 * each method parses its argument as JSON text, reads the keys it needs, calls the matching method
 * of U3DNative4AndroidImpl and returns that result's toString. Any exception is printed and turns
 * the reply into the literal text "NULL", so callers must check for that text rather than for an
 * exception or a null. This covers malformed JSON, a missing key, a value of the wrong type, or a
 * throw from the delegated call.
 */
package net.galrania.u3dnative;

import org.json.JSONObject;

public class U3DNative4Android {
	private static String TAG = "U3DNative4Android";
	public static String CreateU3DWebView(String getVal) {
		// This default stays the reply whenever the try block throws, because the assignment below
		// runs only after every key has been read and the delegate has returned.
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// All five keys are required, for example
			// {"x":0,"y":100,"width":640,"height":480,"url":"..."}, and they are passed as four
			// ints and then the url, in that order.
			rtnStr = U3DNative4AndroidImpl.CreateU3DWebView(reqObj.getInt("x"),reqObj.getInt("y"),reqObj.getInt("width"),reqObj.getInt("height"),reqObj.getString("url")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String hideU3DWebViewView(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// Only the string key webviewId is read; the show, remove, back and forward methods
			// below follow the same one-key shape.
			rtnStr = U3DNative4AndroidImpl.hideU3DWebViewView(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String showU3DWebViewView(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.showU3DWebViewView(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}	

	public static String removeU3DWebViewView(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.removeU3DWebViewView(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewLoadUrl(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.U3DWebViewLoadUrl(reqObj.getString("webviewId"),reqObj.getString("url")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String setU3DWebViewPosition(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// Only x and y change here; size is set separately through setU3DWebViewWidth and
			// setU3DWebViewHeight, one dimension per call.
			rtnStr = U3DNative4AndroidImpl.setU3DWebViewPosition(reqObj.getString("webviewId"),reqObj.getInt("x"),reqObj.getInt("y")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String setU3DWebViewWidth(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.setU3DWebViewWidth(reqObj.getString("webviewId"),reqObj.getInt("width")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String setU3DWebViewHeight(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.setU3DWebViewHeight(reqObj.getString("webviewId"),reqObj.getInt("height")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewSetVisible(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// bVisible must be a JSON boolean or the text true or false; any other value throws
			// and the reply becomes "NULL".
			rtnStr = U3DNative4AndroidImpl.U3DWebViewSetVisible(reqObj.getString("webviewId"),
					reqObj.getBoolean("bVisible")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewcanGoBack(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// The caller gets the toString of whatever the delegate returns, so any answer arrives
			// as text.
			rtnStr = U3DNative4AndroidImpl.U3DWebViewcanGoBack(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewcanGoForward(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.U3DWebViewcanGoForward(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewgoBack(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.U3DWebViewgoBack(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewgoForward(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			rtnStr = U3DNative4AndroidImpl.U3DWebViewgoForward(reqObj.getString("webviewId")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String printLog(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// Expects the text under logstr; unlike the other methods it takes no webviewId.
			rtnStr = U3DNative4AndroidImpl.printLog(reqObj.getString("logstr")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}

	public static String U3DWebViewjsCallBack(String getVal) {
		String rtnStr = "NULL";
		try {
			JSONObject reqObj = new JSONObject(getVal);
			// jsonObjResp must be a nested JSON object, as in
			// {"webviewId":"a","callbackId":"1","handlerName":"h","jsonObjResp":{}}; if it holds a
			// string, even one that contains JSON, getJSONObject throws and the reply becomes
			// "NULL".
			rtnStr = U3DNative4AndroidImpl.U3DWebViewjsCallBack(reqObj.getString("webviewId"),reqObj.getString("callbackId"),reqObj.getString("handlerName"),reqObj.getJSONObject("jsonObjResp")).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnStr;
	}
}
