/*
 * Static helpers over the app's default SharedPreferences that write, read and remove string
 * entries by key.
 */
package org.brivinix.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferencesUtils {
	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded, so this call blocks its
		// thread until the write is done.
		return PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void removeSharedPreferenceByKey(Context context, String key) {
		// Unlike putString, this method does not pass on the commit's boolean result.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
