package org.brivinix.android.controls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Observable;

/**
 * A process-wide Observable singleton that holds the context skins are loaded from.
 */
public class SkinManager extends Observable {
	private static SkinManager insance;
	private SkinShared skinShared;
	private Context context;

	/**
	 * Only the first caller's activity is used, and only its application context is held by
	 * SkinShared, so the activity itself is not kept; later arguments are ignored.
	 */
	public static synchronized SkinManager getInstance(Activity activity) {
		if (insance == null) {
			insance = new SkinManager(new SkinShared(activity.getApplicationContext()));
		}
		return insance;
	}

	/**
	 * Saves the package name so the skin is restored the next time the manager is created.
	 * setChanged is required, or notifyObservers sends nothing.
	 */
	public void changeSkin(Context context) {
		this.context = context;
		skinShared.setSkinPackageName(context.getPackageName());
		this.setChanged();
		this.notifyObservers(context);
	}

	public Context getContext() {
		return context;
	}

	public SkinManager(SkinShared skinShared) {
		this.skinShared = skinShared;
		// A foreign package context is used only when a saved name differs from the app's own
		// package. If that package is not installed, the app's own context is used.
		if (skinShared.getSkinPackageName() != null&&
				!skinShared.getContext().getPackageName().equals(skinShared.getSkinPackageName())) {
			try {
				context = skinShared.getContext().createPackageContext(
						skinShared.getSkinPackageName(), Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				context = skinShared.getContext();
			}
		} else {
			context = skinShared.getContext();
		}
	}
}
