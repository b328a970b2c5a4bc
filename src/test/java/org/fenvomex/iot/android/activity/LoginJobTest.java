/*
 * Tests logging in through LoginActivity and Login2BActivity against the test server. A good login
 * starts MainActivity, fills the session and cache, makes the base saved under LastBaseId current,
 * and remembers the account and company for the next login screen. Empty fields, a wrong password
 * and a user with no base are each refused with a toast, and no next screen starts.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends AppTestSupport {

	/** Fills the form of a login screen, presses the button and returns the screen it starts, if any. */
	static Intent tryLogin(Class<? extends Activity> type, String user, String pwd) throws InterruptedException {
		Activity a = Robolectric.buildActivity(type).setup().get();
		while (shadowOf(a).getNextStartedActivity() != null) ;
		((EditText) a.findViewById(R.id.txtLoginAccount)).setText(user);
		((EditText) a.findViewById(R.id.txtLoginPwd)).setText(pwd);
		// Intents started while creating the screen were drained above, so next is only what the
		// button started.
		a.findViewById(R.id.btnLogin).performClick();
		settle();
		Intent next = shadowOf(a).getNextStartedActivity();
		// A screen that starts another must also finish, and one that refuses must stay open.
		assertEquals(next != null, a.isFinishing());
		return next;
	}

	@Test
	public void loginOpensMainAndRemembersAccountCompanyAndBase() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// LastBaseId 2 makes the login choose base 2 as current rather than the first base.
		prefs.edit().putInt("LastBaseId", 2).commit();
		Intent next = tryLogin(LoginActivity.class, "admin", "123456");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		AppSession s = AppSession.getSession(RuntimeEnvironment.getApplication());
		assertEquals("二号基地", s.getCurrentBaseInfo().getName());
		assertEquals(2, s.getOrgs().length);
		assertEquals("admin", s.getLoginName());
		assertEquals("三号大棚云摄像机", s.getCameraInfos()[0].name);
		// After login the cache holds an entry under key 10.
		assertNotNull(AppSessionCache.getInstance().get(10));
		assertEquals("img/logo/org1.png", prefs.getString("LastCompanyLogo", null));
		// The password is not saved to preferences.
		assertNull(prefs.getString("password", null));

		// A fresh login screen prefills the remembered account and company name.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("admin", ((EditText) again.findViewById(R.id.txtLoginAccount)).getText().toString());
		assertEquals("示范农业科技有限公司", ((TextView) again.findViewById(R.id.tv_company_name)).getText().toString());
	}

	@Test
	public void refusesEmptyWrongAndBaselessLogins() throws Exception {
		// A one-space account counts as empty, so the account is trimmed before the check.
		assertNull(tryLogin(LoginActivity.class, " ", "123456"));
		assertEquals("用户名密码,不能为空.", ShadowToast.getTextOfLatestToast());
		assertNull(tryLogin(Login2BActivity.class, "admin", ""));
		assertEquals("用户名密码,不能为空.", ShadowToast.getTextOfLatestToast());
		assertNull(tryLogin(LoginActivity.class, "admin", "bad"));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		// the base of an earlier login must not let a user without one in
		assertNotNull(tryLogin(Login2BActivity.class, "zhang", "123456"));
		assertNull(tryLogin(LoginActivity.class, "nobase", "123456"));
		assertEquals("当前账号没有绑定基站", ShadowToast.getTextOfLatestToast());
	}
}
