/*
 * Tests the map fragment with a WebView shadow that records every loadUrl. The records show the
 * map page loads first, and that once the page finishes, one javascript call places a marker for
 * each field with its coordinates, escaped name and id. The test then calls the page's Android
 * bridge the way the map script does and checks that the listener gets the field whose id was
 * tapped.
 */
package org.fenvomex.iot.android.activity;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Scanner;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Config makes Robolectric use the recording shadow for every WebView in this class.
 */
@Config(shadows = HomeWebViewFragmentTest.RecordingWebView.class)
public class HomeWebViewFragmentTest extends AppTestSupport {

	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so the test can read what the shadow saw; it outlives each test, so the test
		 * clears it first.
		 */
		static final List<String> urls = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	public void placesOneMarkerPerLandAndATapReachesTheListener() throws Exception {
		RecordingWebView.urls.clear();
		synchronized (server.data()) {
			// The apostrophe in this name checks that names are escaped inside the javascript
			// call.
			server.data().getAsJsonArray("fields").get(0).getAsJsonObject().addProperty("fieldName", "王's棚");
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeWebViewFragment map = new HomeWebViewFragment();
		List<Object> tapped = new ArrayList<>();
		map.setOnMapMakerOnclick((EventObject e) -> tapped.add(e.getSource()));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
		WebView web = activity.findViewById(R.id.homewebview);
		assertEquals("file:///android_asset/map/mapIndex.html", RecordingWebView.urls.get(0));
		// The asset page must define domarker with the arguments used below and call
		// Android.openDetail, the bridge the test invokes.
		try (InputStream in = activity.getAssets().open("map/mapIndex.html")) {
			String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("function domarker(lat, lng, name, id)"));
			assertTrue(page.contains("Android.openDetail(id)"));
		}
		shadowOf(web).getWebViewClient().onPageFinished(web, RecordingWebView.urls.get(0));
		// Six URLs means the page itself plus five markers, one for each field in the server data.
		waitUntil(() -> RecordingWebView.urls.size() == 6);
		// Coordinates are printed with six decimals, and the apostrophe appears as \' inside the
		// single-quoted name.
		assertEquals("javascript:domarker(30.574500, 103.923500, '王\\'s棚', 1)", RecordingWebView.urls.get(1));
		assertEquals("javascript:domarker(39.053100, 121.785900, '四号大棚', 5)", RecordingWebView.urls.get(5));

		Object android = shadowOf(web).getJavascriptInterface("Android");
		Method open = android.getClass().getMethod("openDetail", int.class);
		// setAccessible lets reflection call the bridge method even if its class is not public.
		open.setAccessible(true);
		// Calling openDetail with id 4 must hand the listener the matching field.
		open.invoke(android, 4);
		assertEquals(1, tapped.size());
		assertEquals("三号大棚", ((IspFieldVO) tapped.get(0)).getFieldName());
	}
}
