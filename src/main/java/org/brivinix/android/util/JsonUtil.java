/*
 * Builds objects from JSON by reflection: each key of a JSONObject is written into the same-named
 * field of a new instance. Values are converted to the field's type, and nested JSONObjects are
 * bound recursively. The array form binds each element the same way. Errors in the object form are
 * printed rather than thrown, and yield null or false.
 */
package org.brivinix.android.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	@SuppressWarnings("unchecked")
	public static <T> T[] bindInstance(Class<T> clazz, JSONArray jsonObj) throws Exception{
		// Array length matches the JSON array; every element must be a JSONObject or getJSONObject
		// throws.
		T[] arr = (T[]) Array.newInstance(clazz, jsonObj.length()); 
		
		for (int i = 0; i < arr.length; i++) {
			Array.set(arr, i, bindInstance(clazz, jsonObj.getJSONObject(i))); 
		} 
		return arr;
	}
	
	public static <T> Object bindInstance(Class<T> clazz, JSONObject jsonObj) {
		
		Iterator<String> iterator = jsonObj.keys();
		try {
			// Needs an accessible no-argument constructor; if construction fails, the method
			// returns null.
			T instance = clazz.newInstance(); 
			while (iterator.hasNext()) {
				String key = iterator.next();
				setValue(instance, key, jsonObj.get(key));
			}
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static boolean setValue(Object target, String field, Object value) {

		Field f;
		try {
			// Only fields declared on the class itself are found, so an unknown or inherited key
			// returns false and binding moves on to the next key.
			f = target.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(target, getConvertaftervalue(f.getType(), value));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Object getConvertaftervalue(Class type, Object value) {
		// JSON null becomes Java null, which yields the defaults below: Integer 0, Double 0.0,
		// String empty, Date null. Types are matched exactly, so a primitive int field skips these
		// branches and receives the raw value.
		value = value == JSONObject.NULL ? null : value;

		if (type == Integer.class) {
			if (value != null) {
				return Integer.parseInt(value.toString());
			}
			return 0;
		}
		if (type == Double.class) {
			if (value != null) {
				return Double.parseDouble(value.toString());
			}
			return 0.0D;
		}
		if (type == String.class) {
			if (value != null) {
				return value.toString();
			}
			return "";
		}
		if (type == Date.class) {
			if (value != null) {
				
				try {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					// Text not in yyyy-MM-dd HH:mm:ss form yields null instead of an error.
					return format.parseObject(value.toString());
				} catch (ParseException e) {
					return null;
				}
			}
			return null;
		}

		if (value != null && value instanceof JSONObject)
			return bindInstance(type, (JSONObject) value);
		return value;
	}

}
