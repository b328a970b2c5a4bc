package org.fenvomex.iot.util;

import android.content.Context;

public class PxToDpUtil {
	/**
	 * sp to px for the given scaled density, rounded.
	 */
	public static int sp2px(float sp, float density) {
		return (int) (sp * density + 0.5f);
	}

	/**
	 * dp to px for the context's display density, rounded.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
