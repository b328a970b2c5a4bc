/*
 * An account input field that sets its height to one twelfth of the default display height
 * whenever layout params are assigned. In onDraw it paints a gray 16sp label reading 帐号 near its
 * left edge, then lets the normal text drawing run.
 */
package org.fenvomex.iot.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.fenvomex.iot.util.PxToDpUtil;

/**
 * 编辑框
 */
public class EditTextAccount extends android.widget.EditText {

	public EditTextAccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
   	 //获取屏幕信息
   	 display = wm.getDefaultDisplay();
	}
	
	private Display display = null;
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// 编辑框高
		params.height = display.getHeight()/12;
	}//end method
	
	 /**画布*/
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		float density = getContext().getResources().getDisplayMetrics().density;
		p.setTextSize(PxToDpUtil.sp2px(16, density));//字体大小
		p.setColor(0xff888888);// 颜色
		
		int x = PxToDpUtil.sp2px(12, density);
		// The baseline is the vertical centre plus half of 14sp; if sp2px(14, density) returns 28
		// and the view is 100 pixels high, y = 50 + 14 = 64.
		int y = this.getHeight()/2 + PxToDpUtil.sp2px(14, density)/2;// 坐标
		canvas.drawText("帐号 ", x, y, p);
		// Called after the label is drawn, so the field's own content is painted on top of it.
		super.onDraw(canvas);
	}//end onDraw
	
	
}//end class
