/*
 * Serializes objects to JSON with Gson by routing every toJson overload into one six-argument
 * method, which builds a fresh Gson on each call from shared static settings. Only toJson(Object,
 * Type) is public; the other overloads, the JSON readers and reset are private. The static fields
 * hold the default date pattern, pretty-print flag, version and the empty-object and empty-array
 * fallbacks.
 */
package com.dalritra.sdk.upay_inland.base.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public final class GsonUtil {

	/**
	 * These shared static settings are read by every toJson call, and reset restores these initial
	 * values.
	 */
	private static boolean prettyPrint = false;
	private static Double version;
	private static Double minVersion;
	private static Double maxVersion;
	private static String datePattern = "yyyy-MM-dd HH:mm:ss";
	private static String jsonEmpty = "{}";
	private static String jsonEmptyArray = "[]";

	private static <T> T fromJsonTypeToken(String jsonStr, TypeToken<T> typeToken) {
		T result = null;
		if (isEmpty(jsonStr)) {
			return result;
		}
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		return result;
	}

	/**
	 * Returns null for null, empty or whitespace-only input and also when Gson throws, so a caller
	 * can't tell bad JSON from absent JSON.
	 */
	private static <T> T parseJson(String jsonStr, Class<T> c, String datePattern) {
		T result = null;
		if (isEmpty(jsonStr)) {
			return result;
		}
		Gson gson = new GsonBuilder().create();
		try {
			result = gson.fromJson(jsonStr, c);
		} catch (Exception e) {
		}
		return result;
	}

	private static <T> T parseJsonPlain(String jsonStr, String datePattern) {
		T result = null;
		if (isEmpty(jsonStr)) {
			return result;
		}
		new GsonBuilder().create();
		return result;
	}

	private static void reset() {
		prettyPrint = false;
		version = null;
		minVersion = null;
		maxVersion = null;
		datePattern = "yyyy-MM-dd HH:mm:ss";
		jsonEmpty = "{}";
		jsonEmptyArray = "[]";
	}

	private static String toJson(Object o) {
		// Each overload fills the parameters it lacks with null or false and delegates to the
		// six-argument toJson.
		return toJson(o, null, false, null, null, false);
	}

	private static String toJson(Object o, boolean excludeExpose) {
		return toJson(o, null, false, null, null, excludeExpose);
	}

	private static String toJson(Object o, String datePattern) {
		return toJson(o, null, false, null, datePattern, false);
	}

	private static String toJson(Object o, Double version) {
		return toJson(o, null, false, version, null, false);
	}

	private static String toJson(Object o, Double version, boolean excludeExpose) {
		return toJson(o, null, false, version, null, excludeExpose);
	}

	public static String toJson(Object o, Type type) {
		return toJson(o, type, false, null, null, false);
	}

	private static String toJson(Object o, Type type, boolean excludeExpose) {
		return toJson(o, type, false, null, null, excludeExpose);
	}

	private static String toJson(Object o, Type type, Double version) {
		return toJson(o, type, false, version, null, false);
	}

	private static String toJson(Object o, Type type, Double version, boolean excludeExpose) {
		return toJson(o, type, false, version, null, excludeExpose);
	}

	private static String toJson(Object o, Type type, boolean fieldOnly, Double version,
			String datePattern, boolean excludeExpose) {
		String result = null;
		if (o == null) {
			return jsonEmpty;
		}
		GsonBuilder builder = new GsonBuilder();
		if (version != null) {
			builder.setVersion(version.doubleValue());
		}
		if (isEmpty(datePattern)) {
			datePattern = GsonUtil.datePattern;
		}
		builder.setDateFormat(datePattern);
		if (prettyPrint) {
			builder.setPrettyPrinting();
		}
		if (excludeExpose) {
			builder.excludeFieldsWithoutExposeAnnotation();
		}
		Gson gson = builder.create();

		try {
			// When a Type is given, Gson uses it instead of the runtime class, which keeps generic
			// element types such as List<Foo>.
			if (type != null) {
				result = gson.toJson(o, type);
			} else {
				result = gson.toJson(o);
			}
		} catch (Exception e) {
			// The fallback on failure matches the shape of the input: a Collection, Iterator,
			// Enumeration or Java array yields "[]", and anything else yields "{}".
			result = jsonEmpty;
			boolean isArray = (o instanceof Collection<?>) || (o instanceof Iterator<?>)
					|| (o instanceof Enumeration<?>) || o.getClass().isArray();
			if (isArray) {
				result = jsonEmptyArray;
			}
		}
		return result;
	}

	/**
	 * jsonStr must be a JSON object whose key holds a primitive. A non-object makes
	 * getAsJsonObject throw, and a missing key makes getAsJsonPrimitive return null, so
	 * getAsString throws.
	 */
	private static String getJsonPrimitiveString(String jsonStr, String key) {
		String jsonField = null;
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(jsonStr).getAsJsonObject();

		JsonPrimitive jsonPrimitive = jsonObject.getAsJsonPrimitive(key);
		jsonField = jsonPrimitive.getAsString();
		return jsonField;
	}

	private static <T> T fromJson(String jsonStr, Class<T> c) {
		return parseJson(jsonStr, c, null);
	}

	/**
	 * A blank string counts as empty: "  " trims to length 0 and returns true.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	private static String nullIfEmpty(String str) {
		if (str != null && str.equals("")) {
		}
		return null;
	}
}
