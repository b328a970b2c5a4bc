/*
 * Checks that the login screen's account and password boxes, and any plain EditText from this
 * package, are made one twelfth of the display height tall. It also checks that the two login
 * boxes draw their labels.
 */
package org.fenvomex.iot.android.controls;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.fenvomex.iot.android.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditTextTest {

	/**
	 * Records only calls to the String form of drawText; text drawn through the other overloads is
	 * not captured.
	 */
	static List<String> drawn(View view) {
		List<String> texts = new ArrayList<>();
		view.draw(new Canvas() {
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void boxesAreATwelfthOfTheScreenHighAndLabelled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This is integer division, so a 1000-pixel display gives 83.
		int height = activity.getWindowManager().getDefaultDisplay().getHeight() / 12;
		activity.setContentView(R.layout.activity_login);
		View account = activity.findViewById(R.id.txtLoginAccount), pwd = activity.findViewById(R.id.txtLoginPwd);
		assertTrue(account instanceof EditTextAccount);
		assertTrue(pwd instanceof EditTextPwd);
		assertEquals(height, account.getLayoutParams().height);
		assertEquals(height, pwd.getLayoutParams().height);
		assertTrue(drawn(account).contains("帐号 "));
		assertTrue(drawn(pwd).contains("密码 "));
		// This is this package's EditText, not the Android widget. Although it is added with a
		// wrap-content height, it still ends up one twelfth of the display tall.
		EditText plain = new EditText(activity, Robolectric.buildAttributeSet().build());
		((ViewGroup) account.getParent()).addView(plain, new LinearLayout.LayoutParams(-1, -2));
		assertEquals(height, plain.getLayoutParams().height);
	}
}
