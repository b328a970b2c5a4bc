/*
 * Checks that the manifest registers the boot receiver and that, on boot, it writes its startup
 * line as the first log entry under the tag "IMAPP".
 */
package org.fenvomex.iot.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceBootReceiverTest {
	@Test
	public void manifestReceiverLogsOnBoot() {
		Context app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The query resolves receivers declared in the manifest for the boot action, so the
		// receiver must be registered there, not only at runtime.
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(ServiceBootReceiver.class.getName(), found.get(0).activityInfo.name);
		app.sendBroadcast(boot);
		// The broadcast is delivered on the main looper, so the receiver runs only when that
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("启动App后台服务......", ShadowLog.getLogsForTag("IMAPP").get(0).msg);
	}
}
