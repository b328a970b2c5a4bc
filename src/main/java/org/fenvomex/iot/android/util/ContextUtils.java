package org.fenvomex.iot.android.util;

import android.content.Context;

import java.io.File;

public class ContextUtils {
	/**
	 * The path of sub under the external cache dir, or under the internal cache dir when no
	 * external storage is mounted; the folder is created.
	 */
	public static String getExternalCacheDir(Context context, String sub) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
