/*
 * Hides the soft keyboard of the view's window through the system input method service, with no
 * state kept.
 */
package org.fenvomex.iot.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	/**
	 * Hides the soft keyboard shown for the view.
	 */
	public static void hidInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null for the service, and the call is then skipped.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
