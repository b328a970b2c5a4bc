/*
 * Checks that the server-address store falls back to one default entry holding the configured
 * host, and that saved maps persist across instances. It also checks that the store returns the
 * default again when its file holds a map containing a File. write replaces that file with any
 * serialized object.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.fenvomex.iot.config.ConfigManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlMateTest {
	@Test
	public void keepsSavedUrlsAndRefusesForeignClasses() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		ServerUrlMate mate = new ServerUrlMate(c);
		Map<String, String> def = new HashMap<>();
		def.put("默认地址", ConfigManager.getInstance().getConfig().getWsHost());
		assertEquals(def, mate.getUrls());

		Map<String, String> urls = new HashMap<>();
		urls.put("本机", "http://127.0.0.1:80/isp/services/");
		mate.saveUrls(urls);
		assertEquals(urls, new ServerUrlMate(c).getUrls());

		HashMap<String, Object> other = new HashMap<>();
		other.put("arr", new String[] {"a"});
		write(c, other);
		// A map holding a String array is read back as it was stored.
		assertArrayEquals(new String[] {"a"}, (Object[]) ((Map) mate.getUrls()).get("arr"));
		other.put("file", new File("x"));
		write(c, other);
		// Adding a File to the map makes the read give the default instead.
		assertEquals(def, mate.getUrls());
	}

	private static void write(Context c, Object o) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(c.getExternalFilesDir(null), "serverUrls")))) {
			out.writeObject(o);
		}
	}
}
