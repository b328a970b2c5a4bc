/*
 * Drives the hotspot Wi-Fi set-up of a camera under Robolectric. configure starts APWifiConfig
 * with a network, password, serial and verify code, and waits until the connector enables a
 * network. It then reports the phone as joined to the camera's hotspot SSID and waits for a
 * callback. The tests check the callbacks heard and the entries in HCNetSDK.WIFI_RECORDS: the
 * right code gives one success and one written network, a wrong code gives error -1 and nothing
 * written, and a hotspot also seen by the periodic check still gives one of each.
 */
package com.videogo.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ezvizuikit.open.EZUIKit;
import com.hikvision.netsdk.HCNetSDK;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class APWifiConfigTest extends AppTestSupport {

	/** Runs the set-up; the phone comes onto the camera's hotspot once the connector enables it. */
	static List<String> configure(String verifyCode) throws InterruptedException {
		EZUIKit.initWithAppKey(RuntimeEnvironment.getApplication(), "app-key");
		ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
		// A concurrent list, so that callbacks arriving from another thread and the polling in
		// waitUntil can use it at the same time.
		List<String> heard = new CopyOnWriteArrayList<>();
		// WIFI_RECORDS is static and is cleared for each run. Otherwise entries left by an earlier
		// test would break the equality and size checks.
		HCNetSDK.WIFI_RECORDS.clear();
		APWifiConfig.startAPConfigWifiWithSsid("farm-net", "pw123456", "C12345678", verifyCode, new APWifiConfig.APConfigCallback() {
			public void onSuccess() {
				heard.add("success");
			}

			public void OnError(int errorCode) {
				heard.add("error " + errorCode);
			}
		});
		waitUntil(() -> wifi.getLastEnabledNetwork() != null);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("EZVIZ_C12345678");
		wifi.setConnectionInfo(info);
		waitUntil(() -> !heard.isEmpty());
		return heard;
	}

	@Test
	public void joinsTheHotspotAndWritesTheNetworkToTheCamera() throws Exception {
		assertEquals(Collections.singletonList("success"), configure("ABCDEF"));
		assertEquals(Collections.singletonList("localhost:8000 ssid=farm-net security=4 password=pw123456 mac=02:00:00:00:00:00"),
				HCNetSDK.WIFI_RECORDS);
	}

	@Test
	public void wrongVerifyCodeReportsTheError() throws Exception {
		assertEquals(Collections.singletonList("error -1"), configure("WRONG1"));
		assertTrue(HCNetSDK.WIFI_RECORDS.isEmpty());
	}

	@Test
	public void hotspotSeenByTheConnectorAndByTheCheckConfiguresOnce() throws Exception {
		// On Wi-Fi, the periodic check sees the hotspot too.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		List<String> heard = configure("ABCDEF");
		// Past the next check, 5 s on.
		Thread.sleep(6500);
		assertEquals(Collections.singletonList("success"), heard);
		assertEquals(1, HCNetSDK.WIFI_RECORDS.size());
	}
}
