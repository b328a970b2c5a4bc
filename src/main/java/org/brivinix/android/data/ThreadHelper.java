package org.brivinix.android.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs ThreadHandler.run() on a worker thread that has its own Looper (so run() may show toasts)
 * and delivers its return value to ThreadHandler.result() on the given handler's thread.
 */
public class ThreadHelper {
	private final Handler handler;

	public ThreadHelper(Handler handler) {
		this.handler = handler;
	}

	public void dataHander(final ThreadHandler threadHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				final Object result = threadHandler.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						threadHandler.result(result);
					}
				});
				// Let what run() posted to this thread's queue go out, then end the thread.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}
}
