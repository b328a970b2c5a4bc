/*
 * Reflection-based JSON binder. It creates an instance of a class through its no-arg constructor,
 * then writes each JSON value into the field declared with that exact key name, converted to the
 * field's type. Nested JSONObjects are bound recursively into the field's type, and a JSONArray of
 * objects becomes a typed array. Unknown keys and failing conversions are logged and skipped
 * without aborting the object.
 */
package org.fenvomex.iot.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetValue {
	/***
	 * 
	 * @param clazz
	 *            Class对象
	 * @param jsonObj
	 *            包含目标属性的JSONObject数组
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] bindInstance(Class<T> clazz, JSONArray jsonObj)
			throws Exception {
		// Every element must be a JSONObject, or getJSONObject throws and the whole call fails; an
		// element whose class cannot be instantiated becomes null.
		T[] arr = (T[]) Array.newInstance(clazz, jsonObj.length());
		for (int i = 0; i < arr.length; i++) {
			Array.set(arr, i, bindInstance(clazz, jsonObj.getJSONObject(i)));
		}
		return arr;
	}

	// 将JSONObject的各属性按字段名写入指定类型的新对象
	@SuppressWarnings("rawtypes")
	public static <T> Object bindInstance(Class<T> clazz, JSONObject jsonObj) {
		Iterator keys = jsonObj.keys();
		try {
			T instace = clazz.newInstance();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				setValue(instace, key, jsonObj.get(key));
			}
			return instace;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@SuppressWarnings("rawtypes")
	public static <T> T bindInstanceReturn(Class<T> clazz, JSONObject jsonObj) {
		Iterator keys = jsonObj.keys();
		try {
			T instace = clazz.newInstance();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				setValue(instace, key, jsonObj.get(key));
			}
			return instace;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean setValue(Object obj, String propertyName, Object value) {
		try {
			// Finds only fields declared on the object's own class, not inherited ones, so a key
			// naming a superclass field returns false.
			Field f = obj.getClass().getDeclaredField(propertyName);
			f.setAccessible(true);
			f.set(obj, getConvertaftervalue(f.getType(), value));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object getConvertaftervalue(Class type, Object value) {
		// JSON null is normalised first so every branch below sees a plain null.
		value = value == JSONObject.NULL ? null : value;
		if (type == Integer.class) {
			// Null becomes 0 here, 0.0 for Double and "" for String. A non-numeric value throws,
			// and setValue then leaves the field untouched.
			return value != null ? Integer.parseInt(value.toString()) : 0;
		} else if (type == Double.class) {
			return value != null ? Double.parseDouble(value.toString()) : 0.00;
		} else if (type == String.class) {
			return value != null ? value.toString() : "";
		} else if (type == Date.class) {
			if (value != null) {
				try {
					return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parseObject(value.toString());
				} catch (ParseException e) {
					// A parse failure sets the field to null instead of failing it.
					return null;
				}
			} else {
				return null;
			}
		} else {
			if (value != null) {
				if (value instanceof JSONObject) {
					return bindInstance(type, (JSONObject) value);
				} else {
					// Anything else, including primitive int or double fields and JSONArrays, is
					// assigned as-is, so a type mismatch makes Field.set throw.
					return value;
				}
			} else {
				return value;
			}
		}
	}
}
