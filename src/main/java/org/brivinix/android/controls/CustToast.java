/*
 * Static helper that shows a short-duration toast. It must be called on a thread that has a
 * Looper.
 */
package org.brivinix.android.controls;

import android.content.Context;
import android.widget.Toast;

public class CustToast {
	/**
	 * Shows the text briefly.
	 */
	public static void showShortToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
