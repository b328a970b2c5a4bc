/*
 * Shows ProgressBar with a message and an AsyncTask, which it starts with the argument "x". The
 * task sleeps in 10 ms steps for up to 5 s unless it is cancelled. The test checks that the
 * message is displayed, that Back neither closes the dialog nor cancels the task, and that the
 * close icon does both.
 */
package org.brivinix.android.controls;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import org.fenvomex.iot.android.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.fenvomex.iot.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarTest {

	@Test
	public void runsTheTaskAndOnlyTheCloseButtonCancelsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] started = new boolean[1];
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
			protected Void doInBackground(String... s) {
				started[0] = "x".equals(s[0]);
				// Polling isCancelled ends the task soon after the close button cancels it. The
				// 500 steps of 10 ms keep it running through the Back check.
				for (int i = 0; i < 500 && !isCancelled(); i++) {
					try { Thread.sleep(10); } catch (InterruptedException e) { return null; }
				}
				return null;
			}
		};
		ProgressBar bar = new ProgressBar(activity).setMessage("同步中");
		bar.show(task, "x");
		waitUntil(() -> started[0]);
		assertEquals("同步中", ((TextView) bar.findViewById(R.id.tv_msg)).getText().toString());
		bar.onBackPressed();
		assertTrue(bar.isShowing());
		assertFalse(task.isCancelled());
		bar.findViewById(R.id.img_cancel).performClick();
		// Idling runs whatever the click posted to the main looper before isShowing is read.
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(bar.isShowing());
		assertTrue(task.isCancelled());
	}
}
