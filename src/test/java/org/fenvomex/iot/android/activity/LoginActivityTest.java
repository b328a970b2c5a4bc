/*
 * Checks that the login screen opens with its account and password fields and a button whose label
 * is 登录.
 */
package org.fenvomex.iot.android.activity;

import android.widget.Button;
import android.widget.EditText;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LoginActivityTest extends AppTestSupport {

	@Test
	public void opensWithItsForm() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull((EditText) activity.findViewById(R.id.txtLoginAccount));
		assertNotNull((EditText) activity.findViewById(R.id.txtLoginPwd));
		assertEquals("登录", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
	}
}
