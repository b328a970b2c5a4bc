/*
 * A ViewPager whose user swiping can be switched off at runtime. setDisableScroll sets a flag that
 * both touch overrides check first; while it is true they return false instead of handing the
 * event to ViewPager.
 */
package org.fenvomex.iot.android.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 继承ViewPager。作用：用来临时禁用触摸滑动
 */
public class DisabledViewPaper extends ViewPager {
	
	/**
	 * When true, the pager neither intercepts nor consumes touch events.
	 */
	private boolean mDisableScroll = false;
	
	public DisabledViewPaper(Context context) {
		super(context);
	}
	
	public DisabledViewPaper(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	/** 禁用滑动*/
	public void setDisableScroll(boolean bDisable){
		mDisableScroll = bDisable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDisableScroll){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}//end method
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDisableScroll){
			return false;
		}
		return super.onTouchEvent(ev);
	}//end method
	
}//end class
