/*
 * Checks the custom list's state messages, and when it lets its parent intercept a touch gesture.
 * The first test draws the view after each state change and compares the text drawn. The second
 * records each requestDisallowInterceptTouchEvent call that reaches the parent and sends a single
 * touch-down.
 */
package org.fenvomex.iot.android.controls;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateListViewTest {

	@Test
	public void eachStateDrawsItsMessageAndNoDataTellsTheListener() {
		StateListView view = new StateListView(Robolectric.buildActivity(Activity.class).get());
		// A one-element array lets the lambda count its calls.
		int[] told = new int[1];
		view.setNoDataListener(() -> told[0]++);
		view.setStateToLoading();
		assertEquals(Collections.singletonList("正在加载数据..."), EditTextTest.drawn(view));
		// Entering the no-data state tells the listener exactly once.
		view.setStateToNodata();
		assertEquals(Collections.singletonList("暂无数据"), EditTextTest.drawn(view));
		assertEquals(1, told[0]);
		view.setStateToNone();
		assertEquals(Collections.emptyList(), EditTextTest.drawn(view));
	}

	@Test
	public void parentMayTakeTheGestureOnlyAtTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> disallow = new ArrayList<>();
		FrameLayout parent = new FrameLayout(activity) {
			public void requestDisallowInterceptTouchEvent(boolean b) {
				disallow.add(b);
				super.requestDisallowInterceptTouchEvent(b);
			}
		};
		StateListView list = new StateListView(activity);
		parent.addView(list);
		activity.setContentView(parent);
		List<String> rows = new ArrayList<>();
		// A hundred rows make the list scrollable, so the top and scrolled-down cases differ.
		for (int i = 0; i < 100; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
		shadowOf(activity.getMainLooper()).idle();
		// At the top the list leaves the gesture to its parent. After jumping to row 50 it claims
		// the gesture, and with no adapter it leaves it again. Idling after each change lets
		// layout run first.
		assertFalse(touch(list, disallow));
		list.setSelection(50);
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(touch(list, disallow));
		list.setAdapter(null);
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(touch(list, disallow));
	}

	// Whether the list told its parent to keep out of the gesture.
	private static boolean touch(StateListView list, List<Boolean> disallow) {
		// Earlier calls are cleared so that only this touch-down counts.
		disallow.clear();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		return disallow.contains(true);
	}
}
