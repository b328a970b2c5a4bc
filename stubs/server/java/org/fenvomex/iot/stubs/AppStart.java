/*
 * The start command (stands in for the device that hosts the app): starts the platform stand-in on
 * 127.0.0.1:8090 (the address assets/config.properties names), launches LoginActivity under
 * Robolectric, prints the texts on the screen and saves a screenshot to target/login.png. With
 * -Dstart.user and -Dstart.password it also logs in and shows the main screen (target/main.png).
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package org.fenvomex.iot.stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.fenvomex.iot.android.activity.LoginActivity;
import org.fenvomex.iot.android.activity.MainActivity;
import org.fenvomex.iot.android.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer server = PlatformServer.start(Integer.getInteger("start.port", 8090));
		try {
			// A device installs the providers that the libraries' manifests declare.
			Robolectric.setupContentProvider(PicassoProvider.class);
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			show(login, "login");
			String user = System.getProperty("start.user");
			if (user == null) {
				return;
			}
			((EditText) login.findViewById(R.id.txtLoginAccount)).setText(user);
			((EditText) login.findViewById(R.id.txtLoginPwd)).setText(System.getProperty("start.password", ""));
			login.findViewById(R.id.btnLogin).performClick();
			Intent next = null;
			for (int i = 0; i < 200 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(login).getNextStartedActivity();
				Thread.sleep(50);
			}
			if (next == null) {
				System.out.println("login did not open the main screen");
				show(login, "login");
				return;
			}
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int i = 0; i < 40; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			show(main, "main");
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
