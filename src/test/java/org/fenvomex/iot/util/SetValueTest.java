/*
 * Checks reflective binding of JSON into plain objects: type conversion, nested objects, arrays,
 * and fallbacks for null or bad values.
 */
package org.fenvomex.iot.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SetValueTest {
	/**
	 * The fields are package-private with no setters, so binding must reach them by reflection.
	 */
	public static class Bean {
		Integer count;
		Double area;
		String name;
		Date created;
		int id;
		double lat;
		Bean child;
		JSONArray items;
	}

	/**
	 * Has no no-argument constructor, so binding cannot create it and returns null.
	 */
	public static class NoDefault {
		public NoDefault(int x) {
		}
	}

	@Test
	public void bindsConvertingTypesNestedObjectsAndArrays() throws Exception {
		// The string count, numeric area, numeric name and date text are each converted to their
		// field's type; the unknown key is ignored.
		JSONObject json = new JSONObject("{count:'12', area:3, name:5, created:'2014-05-11 14:27:00', id:7, lat:41,"
				+ " child:{name:'c', id:2}, items:[1,2], unknown:1}");
		Bean b = SetValue.bindInstanceReturn(Bean.class, json);
		assertEquals(Integer.valueOf(12), b.count);
		assertEquals(3.0, b.area, 0);
		assertEquals("5", b.name);
		// The date text is read as year-month-day hour:minute:second.
		assertEquals(new GregorianCalendar(2014, Calendar.MAY, 11, 14, 27).getTime(), b.created);
		assertEquals(7, b.id);
		assertEquals(41.0, b.lat, 0);
		assertEquals("c", b.child.name);
		assertEquals(2, b.child.id);
		// A JSONArray field receives the very same array instance.
		assertSame(json.get("items"), b.items);

		Bean[] arr = SetValue.bindInstance(Bean.class, new JSONArray("[{id:1},{id:2}]"));
		assertEquals(2, arr.length);
		assertEquals(2, arr[1].id);
	}

	@Test
	public void nullsAndBadValuesFallBack() throws Exception {
		Bean b = (Bean) SetValue.bindInstance(Bean.class,
				new JSONObject("{count:null, area:null, name:null, created:'2014-05-11', id:'x'}"));
		// Nulls fall back to 0, 0.0 and the empty string; a date without a time gives null, and
		// "x" for an int gives 0.
		assertEquals(Integer.valueOf(0), b.count);
		assertEquals(0.0, b.area, 0);
		assertEquals("", b.name);
		assertNull(b.created);
		assertEquals(0, b.id);
		// setValue reports failure with false and leaves the field unchanged.
		assertFalse(SetValue.setValue(b, "count", "abc"));
		assertEquals(Integer.valueOf(0), b.count);
		assertFalse(SetValue.setValue(b, "missing", 1));
		assertTrue(SetValue.setValue(b, "name", "n"));
		assertNull(SetValue.bindInstance(NoDefault.class, new JSONObject("{}")));
		try {
			// An element that is not an object throws instead of being skipped.
			SetValue.bindInstance(Bean.class, new JSONArray("[{id:1}, 5]"));
			throw new AssertionError("a non-object element must fail");
		} catch (JSONException expected) {
		}
	}
}
