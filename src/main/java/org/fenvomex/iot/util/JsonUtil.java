/*
 * Null-tolerant readers for org.json values. A missing key, JSON null, an out-of-range index or a
 * type mismatch gives null, or 0 for ints, instead of an exception, after printing any
 * JSONException.
 */
package org.fenvomex.iot.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 获取jsonArray对应索引处的值
	 */
	public static JSONObject getJsonArrayObjectValue(JSONArray arr, int index) {
		// A negative index also returns null, since isNull reports an index outside the array as
		// null.
		if (index < arr.length() && !arr.isNull(index)) {
			try {
				return arr.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	};

	/**
	 * 获取JSONObject.value JSONArray类型
	 */
	public static JSONArray getJsonArrayValue(JSONObject jsonObject, String key) {
		try {
			return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject
					.getJSONArray(key) : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取JSONObject.value String类型
	 */
	public static String getJsonStringValue(JSONObject jsonObject, String key) {
		try {
			return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject
					.getString(key) : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取JSONObject.value int类型
	 */
	public static int getJsonIntValue(JSONObject jsonObject, String key) {
		try {
			// Callers cannot tell a missing key from a stored 0; getInt also coerces numeric
			// strings such as "5".
			return jsonObject.has(key) && !jsonObject.isNull(key) ? jsonObject
					.getInt(key) : 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	};
}
