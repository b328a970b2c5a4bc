/*
 * An EditText that sets the height of any layout params it is given to one twelfth of the default
 * display's height, read from the WindowManager in the constructor.
 */
package org.fenvomex.iot.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 编辑框
 */
public class EditText extends android.widget.EditText {

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
   	 //获取屏幕信息
   	 display = wm.getDefaultDisplay();
	}
	
	private Display display = null;
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The height is overwritten after super has received the params object; a display 1920
		// pixels high gives 1920/12 = 160 pixels, and integer division drops any remainder.
		super.setLayoutParams(params);
		// 编辑框高
		params.height = display.getHeight()/12;
	}//end method
	

}//end class
