/*
 * Tests the password and profile screen opened from the main screen. A valid change is stored on
 * the test server, in the session and in the session cache, and the screen returns to
 * MainActivity. A save while the server is stopped is reported and changes nothing. Bad input is
 * refused field by field, and logout asks before leaving. The helpers get, set and save all act on
 * the field a, so each test assigns it first.
 */
package org.fenvomex.iot.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iot.isp.web.system.user.vo.UserVO;

import org.brivinix.android.util.PreferencesUtils;
import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.activity.task.LoginTask;
import org.fenvomex.iot.context.AppSession;
import org.fenvomex.iot.context.AppSessionCache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChangePwdJobTest extends AppTestSupport {
	/**
	 * Screen under test, shared by the helpers; it is null until a test builds it.
	 */
	private ChangePwdActivity a;

	private String get(int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private EditText set(int id, String v) {
		EditText e = a.findViewById(id);
		e.setText(v);
		return e;
	}

	private void save() {
		while (shadowOf(a).getNextStartedActivity() != null) ;
		// The loop above drains intents already recorded for the screen, so a later
		// getNextStartedActivity sees only what this click starts.
		a.findViewById(R.id.btn_pwdConfirm).performClick();
	}

	@Test
	public void savesTheChangeOnThePlatformAndReturns() throws Exception {
		MainActivity m = login("admin", "123456");
		m.findViewById(R.id.btn_personPwd).performClick();
		// The screen is built from the intent MainActivity started, so it gets whatever that
		// intent carries.
		a = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		// The form opens filled with the logged-in user's password, name and mail.
		assertEquals("123456", get(R.id.password1));
		assertEquals("admin", get(R.id.name));
		assertEquals("admin@example.com", get(R.id.mail));
		set(R.id.password1, "654321");
		set(R.id.password2, "654321");
		set(R.id.name, "管理员");
		save();
		// The save completes asynchronously, so the test waits for the screen to finish before
		// checking the toast and the next screen.
		waitUntil(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The first user in the server data is the admin login; both its password and its name
		// must have changed.
		JsonObject u = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
		assertEquals("654321", AppSession.getSession(a.getApplication()).get(LoginTask.PASSWORD));
		assertEquals("654321", u.get("password").getAsString());
		assertEquals("管理员", u.get("name").getAsString());
		// Cache key 1 holds this user's UserVO, so its new name shows the cache was updated as
		// well as the server.
		assertEquals("管理员", ((UserVO) AppSessionCache.getInstance().get(1)).getName());
	}

	@Test
	public void aSaveThePlatformDidNotStoreIsReportedAndStays() throws Exception {
		MainActivity m = login("admin", "123456");
		m.findViewById(R.id.btn_personPwd).performClick();
		a = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		// With the server stopped, every save from here on must fail.
		server.stop();
		set(R.id.name, "管理员");
		save();
		waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting toasts makes the second wait see a new failure toast rather than the first
		// one.
		ShadowToast.reset();
		set(R.id.password1, "654321");
		set(R.id.password2, "654321");
		// A second save, this time also changing the password, fails the same way and leaves the
		// screen open.
		save();
		waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// The cached name keeps its old value, since nothing was stored.
		assertEquals("admin", ((UserVO) AppSessionCache.getInstance().get(1)).getName());
	}

	@Test
	public void refusesBadInputAndAsksBeforeLogout() throws Exception {
		// The session and cache are filled by hand instead of logging in, so the screen is built
		// without an intent.
		UserVO user = new UserVO();
		user.setId(1);
		user.setName("admin");
		user.setPhone("13800000001");
		AppSessionCache.getInstance().put(1, user);
		AppSession.getSession(RuntimeEnvironment.getApplication()).put(LoginTask.PASSWORD, "123456");
		a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		set(R.id.password1, "");
		save();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		set(R.id.password1, "abc");
		save();
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		set(R.id.password2, "abd");
		save();
		assertEquals("两次输入密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		set(R.id.password1, "123456");
		save();
		// Password1 now equals the session password while password2 still differs; this case is
		// flagged as an error on the field rather than as a toast.
		assertEquals("请确认密码一致", ((EditText) a.findViewById(R.id.password1)).getError().toString());
		set(R.id.password2, "");
		set(R.id.name, "");
		// With password1 matching the session password and the confirm field empty, the password
		// checks pass and the name check is reached.
		save();
		assertEquals("姓名不能为空", ((EditText) a.findViewById(R.id.name)).getError().toString());
		set(R.id.name, "admin");
		set(R.id.cellphone, "");
		save();
		assertEquals("手机不能为空", ((EditText) a.findViewById(R.id.cellphone)).getError().toString());
		assertFalse(a.isFinishing());
		// None of the refused saves reached the server, whose first user keeps its name.
		assertEquals("admin", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("name").getAsString());

		a.findViewById(R.id.btn_logout).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button keeps the screen; idling the main looper lets the dialog's handler
		// run before the check.
		d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btn_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Confirming logout opens the login screen, finishes this one, drops cache entry 1 and
		// removes the stored password preference.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertNull(AppSessionCache.getInstance().get(1));
		assertNull(PreferencesUtils.getString(a, "password", null));
	}
}
