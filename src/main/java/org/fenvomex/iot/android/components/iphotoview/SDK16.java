/*
 * Calls View.postOnAnimation, which runs the Runnable on the next animation frame, from a class
 * marked for API level 16.
 */
package org.fenvomex.iot.android.components.iphotoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	static public void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
	

}
