package org.brivinix.android.controls.resfresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh scroll container: a pull starts when the view is scrolled to its top.
 */
public class PullToRefreshScrollView extends PullToRefreshBase {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		return getScrollY() == 0;
	}
}
