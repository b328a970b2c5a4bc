package org.fenvomex.iot;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.fenvomex.iot.android.activity.LoginActivity;
import org.fenvomex.iot.android.activity.MainActivity;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.config.Config;
import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.context.IOTMobileApplication;
import org.fenvomex.iot.stubs.PlatformServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh platform stand-in on a free loopback port for each test and points the app's
 * config at it, as a user would with the server settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected PlatformServer server;

	@Before
	public void startPlatform() throws Exception {
		server = PlatformServer.start(0);
		IOTMobileApplication.APPLICATION = (IOTMobileApplication) RuntimeEnvironment.getApplication();
		Config config = ConfigManager.getInstance().getConfig();
		config.setWsHost(server.wsHost());
		config.setImghost(server.baseUrl() + "isp/");
		config.setYsyHost(server.baseUrl());
		AbstractDataVisitorFactory.setIsOnLine(true);
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; background tasks run meanwhile. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Idles the main looper for a while, letting background tasks finish. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	public static MainActivity login(String user, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txtLoginAccount)).setText(user);
		((EditText) login.findViewById(R.id.txtLoginPwd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		settle();
		return main;
	}
}
