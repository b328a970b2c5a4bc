/*
 * Checks how the weather lookup serves and refreshes its per-key cache against the platform stub.
 * The first test fetches once and then edits the stub's reply: a plain call keeps the cached
 * answer, while a forced call or a day-old cache entry goes back to the server. The second test
 * puts a serialized object of a foreign class into the cache file. The lookup neither runs that
 * object's deserialization hook nor uses it, and fetches fresh data instead.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iot.isp.web.WeatherInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WeatherManagerTest extends AppTestSupport {
	/**
	 * Set only by Gadget's deserialization hook, and reset before the test that reads it.
	 */
	static boolean gadgetRead;

	/**
	 * Any Java deserialization of this class flips gadgetRead, so a false flag shows the cache
	 * never read it.
	 */
	static class Gadget implements Serializable {
		private void readObject(ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			gadgetRead = true;
		}
	}

	/**
	 * Serializes value into the external files directory under key.hashCode() followed by
	 * "_WeatherInfo". This is the file the lookup for that key reads, as the tests show by
	 * replacing it.
	 */
	static void cache(Context c, String key, Object value) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(c.getExternalFilesDir(null), key.hashCode() + "_WeatherInfo")))) {
			out.writeObject(value);
		}
	}

	void setToday(String weather) {
		synchronized (server.data()) {
			((JsonObject) server.data().getAsJsonArray("weather").get(0)).addProperty("weather", weather);
		}
	}

	@Test
	public void keepsTodaysWeatherUntilRefreshedOrStale() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		WeatherInfo first = WeatherManager.getWeatherInfoV2(c, "1", false);
		assertEquals("成都", first.getName());
		assertEquals("晴", first.getDay1_day_wea());
		assertEquals("24℃~15℃", first.getDay2_day_tem());
		setToday("阴");
		// Without the force flag the cached answer wins, so the edit is not seen yet.
		assertEquals("晴", WeatherManager.getWeatherInfoV2(c, "1", false).getDay1_day_wea());
		assertEquals("阴", WeatherManager.getWeatherInfoV2(c, "1", true).getDay1_day_wea());
		setToday("雨");
		WeatherInfo old = new WeatherInfo();
		// A creation date 86400000 ms (24 hours) in the past makes the entry stale, so the next
		// plain call fetches again.
		old.setCreateDate(new Date(System.currentTimeMillis() - 86400000L));
		cache(c, "1", old);
		assertEquals("雨", WeatherManager.getWeatherInfoV2(c, "1", false).getDay1_day_wea());
		// The three round trips are the first fetch, the forced refresh and the stale refetch; the
		// cached read adds none.
		assertEquals(3, server.calls.size());
	}

	@Test
	public void refusesForeignClassesInItsCache() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		gadgetRead = false;
		cache(c, "2", new Gadget());
		assertEquals("大连", WeatherManager.getWeatherInfoV2(c, "2", false).getName());
		assertFalse(gadgetRead);
		// The one call is the fresh fetch that replaced the planted entry.
		assertEquals(1, server.calls.size());
	}
}
