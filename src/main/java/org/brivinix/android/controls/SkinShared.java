/*
 * Persists the chosen skin's package name in private shared preferences under a fixed file and
 * key, using the context it was built with.
 */
package org.brivinix.android.controls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SkinShared {
	private static final String SKIN_CONTEXT = "Skin_Context";
	private static final String SKIN_CONTEXT_PACKAGENAME = "Skin_Context_PackageName";
	private Context context;

	public SkinShared(Context context) {
		this.context = context;
	}

	protected String getSkinPackageName() {
		SharedPreferences sp = context.getSharedPreferences(SKIN_CONTEXT,
				Activity.MODE_PRIVATE);
		// Returns null until a name has been stored.
		return sp.getString(SKIN_CONTEXT_PACKAGENAME, null);
	}

	protected void setSkinPackageName(String path) {
		SharedPreferences sp = context.getSharedPreferences(SKIN_CONTEXT,
				Activity.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putString(SKIN_CONTEXT_PACKAGENAME, path).commit();
	}

	public Context getContext() {
		return context;
	}
}
