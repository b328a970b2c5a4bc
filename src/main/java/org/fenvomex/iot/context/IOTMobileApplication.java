/*
 * Application subclass that owns the single AppSession and loads configuration from assets at
 * startup. A host saved in default shared preferences under "wshost" overrides the configured WS
 * host. The class also keeps a stack of activities that callers push onto, and exposes the first
 * constructed instance through a static field. Startup order matters: the session and config are
 * set up before the object cache is initialised, and a cache failure ends the process.
 */
package org.fenvomex.iot.context;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import org.fenvomex.iot.android.util.ContextUtils;
import org.fenvomex.iot.config.Config;
import org.fenvomex.iot.config.ConfigManager;

public class IOTMobileApplication extends Application {

	private AppSession session;
	private Stack<Activity> activities = new Stack<>();

	public boolean m_bKeyRight = true;

	public static boolean isCameraInit = false;

	public static IOTMobileApplication APPLICATION;

	public IOTMobileApplication() {
		// Only the first instance constructed is kept in the static field.
		if (APPLICATION == null) {
			APPLICATION = this;
		}

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.e("onTrimMemory", "onTrimMemory(" + level + ")");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		session = new AppSession();

		ConfigManager.getInstance().loader(this.getAssets());
		reSetWsHost(ConfigManager.getInstance().getConfig());

		// Stays 1 if the package info cannot be read; the value is handed to AppSessionCache.init.
		int versionCode = 1;
		try {

			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			AppSessionCache.init(
					new File(ContextUtils.getExternalCacheDir(this, "/obj")),
					versionCode);
		} catch (IOException e) {
			e.printStackTrace();
			// A cache init failure ends the process here instead of letting the app run on without
			// the cache.
			this.onTerminate();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public AppSession getSession() {
		return session;
	}

	public void addActivity(Activity activity) {
		activities.push(activity);
	}

	public Stack<Activity> getActivitys() {
		return activities;
	}

	private void reSetWsHost(Config config) {
		config.setWsHost(getServerip());
	}

	private String getServerip() {
		Config config = ConfigManager.getInstance().getConfig();
		// The configured host is the default, so with no saved "wshost" the config keeps its own
		// value.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(
				"wshost", config.getWsHost());
	}
}
