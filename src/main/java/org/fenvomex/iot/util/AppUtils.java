package org.fenvomex.iot.util;

import android.content.pm.ApplicationInfo;

import org.fenvomex.iot.context.IOTMobileApplication;

public class AppUtils {
	/**
	 * The app's debuggable flag; false before the application exists.
	 */
	public static boolean isDebug() {
		IOTMobileApplication app = IOTMobileApplication.APPLICATION;
		return app != null && app.getApplicationInfo() != null
				&& (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
