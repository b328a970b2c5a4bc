package org.fenvomex.iot.android.util;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Stack;

import org.fenvomex.iot.android.fragment.AbsFragment;

public class CrumbsUtils {
	/**
	 * The crumbs of the stacked pages, bottom first, each after a "-"; pages with no crumb are
	 * skipped. E.g. a stack giving null, "预警详情" yields "-预警详情".
	 */
	public static String getCrumbs(Stack<Fragment> fragments) {
		StringBuilder sb = new StringBuilder();
		for (Fragment fragment : fragments) {
			if (fragment instanceof AbsFragment) {
				String crumb = ((AbsFragment) fragment).getCrumbs();
				if (!TextUtils.isEmpty(crumb)) {
					sb.append('-').append(crumb);
				}
			}
		}
		return sb.toString();
	}
}
