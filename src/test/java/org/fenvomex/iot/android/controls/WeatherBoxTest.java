/*
 * Checks that the weather box shows the given day, temperature and wind texts, and loads its icon
 * through Picasso from the test server's image URL.
 */
package org.fenvomex.iot.android.controls;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.activity.R;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WeatherBoxTest extends AppTestSupport {

	@Test
	public void showsTheDayAndLoadsItsPicture() throws Exception {
		WeatherBox box = new WeatherBox(Robolectric.buildActivity(Activity.class).setup().get());
		// The arguments are the image URL, then the day, temperature and wind texts.
		box.setWeatherInfo(server.baseUrl() + "isp/img/weather/qing.png", "今天", "20~28℃", "北风3级");
		assertEquals("今天", ((TextView) box.findViewById(R.id.weaDay)).getText().toString());
		assertEquals("20~28℃", ((TextView) box.findViewById(R.id.weaTem)).getText().toString());
		assertEquals("北风3级", ((TextView) box.findViewById(R.id.weaWin)).getText().toString());
		ImageView img = box.findViewById(R.id.weaImg);
		// Picasso batches its results on a delay, so the clock must move on.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Polls, moving the looper 100 ms on each check, until the image holds Picasso's
			// drawable, compared by simple class name.
			return img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
	}
}
