/*
 * Drives the playback screen through its date and time pickers and its query button, checking
 * three outcomes in order. A span with no recordings leaves the file spinner without an adapter
 * and the first pager visible. A begin date after the end date is refused with a toast. A span
 * holding one recording fills the spinner with that single entry, hides the first pager and leaves
 * the engine playing. The camera reaches the screen as a JSON string under the "parseInt" extra.
 */
package org.fenvomex.iot.android.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.hikvision.api.BackPlayDriveEngin;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

public class BackPlayActivityTest extends AppTestSupport {
	/**
	 * JSON camera description passed as the intent extra; it lists a single channel and a local
	 * server address.
	 */
	static final String CAMERA = "{\"name\":\"一号大棚录像机\",\"serialnum\":\"\",\"baseId\":\"1\",\"channel\":1,"
			+ "\"channels\":[{\"channel\":1,\"channelName\":\"通道1\"}],\"serverip\":\"127.0.0.1\",\"serverport\":8000,"
			+ "\"username\":\"admin\",\"userpwd\":\"farm12345\",\"userId\":-1,\"playNum\":-1}";

	/** Taps a date (or time) field and sets the picker it opens. */
	static void pick(BackPlayActivity a, int field, int... value) {
		a.findViewById(field).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// A date picker takes a zero-based month, so value[1] - 1 turns calendar month 12 into 11;
		// any other dialog is treated as a time picker taking hour and minute.
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(value[0], value[1] - 1, value[2]);
		} else {
			((TimePickerDialog) d).updateTime(value[0], value[1]);
		}
		// Only the positive button applies the picked value, and the main looper is idled so the
		// field's listener has run before the next pick.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		// String.valueOf turns a missing toast into "null", so equals checks inside waitUntil
		// never meet a null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spanListsItsRecordingsAndTheChosenOnePlays() throws Exception {
		BackPlayActivity a = Robolectric.buildActivity(BackPlayActivity.class, new Intent().putExtra("parseInt", CAMERA)).setup().get();
		Spinner files = a.findViewById(R.id.switchFilebtn);

		pick(a, R.id.beginDate, 2099, 1, 1);
		pick(a, R.id.endDate, 2099, 1, 2);
		a.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> "无数据".equals(toast()));
		assertNull(files.getAdapter());
		assertEquals(View.VISIBLE, a.findViewById(R.id.firstPager).getVisibility());

		// Moving only the begin date to the 3rd puts it after the end date of the 2nd set earlier,
		// so the query is refused at once and the toast is checked without waiting.
		pick(a, R.id.beginDate, 2099, 1, 3);
		a.findViewById(R.id.okBtn).performClick();
		assertEquals("截止日期不能小于其实日期", toast());

		// The span 13:00 to 15:00 on one day holds exactly one recording, and that recording's own
		// span, 14:00 to 14:30, becomes the spinner's only label.
		pick(a, R.id.beginDate, 2026, 12, 1);
		pick(a, R.id.beginTime, 13, 0);
		pick(a, R.id.endDate, 2026, 12, 1);
		pick(a, R.id.endTime, 15, 0);
		a.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> files.getAdapter() != null);
		settle();
		assertEquals(1, files.getCount());
		assertEquals("2026-12-01 14:00:00-2026-12-01 14:30:00", files.getSelectedItem().toString());
		assertEquals(View.GONE, a.findViewById(R.id.firstPager).getVisibility());
		// mEngin is private, so it is read by reflection to check the engine's play state
		// directly.
		BackPlayDriveEngin engin = ReflectionHelpers.getField(a, "mEngin");
		assertTrue(engin.isPlay());
	}
}
