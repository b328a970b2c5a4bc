/*
 * Exercises the database service's insert, reflective query, count, update and delete on a land
 * table created for the test. Queries map columns to fields of Row by name through the FIELDS
 * pairs, so types, booleans and dates are checked as they come back.
 */
package org.fenvomex.iot.android.data;

import android.content.ContentValues;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBaseServiceTest {
	/**
	 * Filled reflectively; its field types cover int, double, long, boolean, Date and a boxed
	 * Float.
	 */
	public static class Row {
		int id;
		String name;
		double area;
		long big;
		boolean on;
		Date created;
		Float ratio;
	}

	/**
	 * Each pair is a field name followed by a column name. ratio reads the same area column as
	 * area does, but as a Float.
	 */
	static final String[][] FIELDS = { { "id", "id" }, { "name", "name" }, { "area", "area" }, { "big", "big" },
			{ "on", "on_off" }, { "created", "created" }, { "ratio", "area" } };

	private static ContentValues row(String name, double area, int on, String created) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("area", area);
		// 5000000000 is beyond the int range, so a long must come back intact.
		v.put("big", 5000000000L);
		v.put("on_off", on);
		v.put("created", created);
		return v;
	}

	// One method: the service keeps the first context it is given for the whole run.
	@Test
	public void insertQueryUpdateCountAndDeleteRows() {
		Context context = RuntimeEnvironment.getApplication();
		// The table is created through the helper before the service is fetched, then emptied, so
		// the counts start from zero.
		new SqliteHelper(context).getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS land"
				+ " (id INTEGER PRIMARY KEY, name TEXT, area REAL, big INTEGER, on_off INTEGER, created TEXT)");
		DataBaseService db = DataBaseService.getInstance(context);
		db.delete("land", null, null);
		long first = db.add("land", row("一号", 1.5, 3, "2014-05-11 14:27:00"));
		assertTrue(first > 0);
		db.add("land", row("二号", 8, 0, "2014-05-11"));
		assertEquals(-1, db.add("no_table", row("x", 1, 0, "")));

		List<Row> rows = db.query("land", null, null, null, null, null, "id", FIELDS, Row.class);
		assertEquals(2, rows.size());
		Row r = rows.get(0);
		assertEquals(first, r.id);
		assertEquals("一号", r.name);
		assertEquals(1.5, r.area, 0);
		assertEquals(5000000000L, r.big);
		// An on_off of 3 reads as true and 0 as false. A full date-and-time text parses, while the
		// date-only text gives null.
		assertTrue(r.on);
		assertEquals(new GregorianCalendar(2014, Calendar.MAY, 11, 14, 27).getTime(), r.created);
		assertEquals(1.5f, r.ratio, 0);
		assertFalse(rows.get(1).on);
		assertNull(rows.get(1).created);

		// Only the row with area 8 passes area > 2.
		assertEquals(1, db.queryCount("land", null, "area > ?", new String[] { "2" }, null, null, null));
		ContentValues change = new ContentValues();
		change.put("name", "改名");
		assertEquals(1, db.update("land", change, "id = ?", new String[] { String.valueOf(first) }));
		assertEquals("改名", db.query("land", null, "id = ?", new String[] { String.valueOf(first) }, null, null,
				null, FIELDS, Row.class).get(0).name);
		assertTrue(db.query("land", null, "name = ?", new String[] { "无" }, null, null, null, FIELDS, Row.class)
				.isEmpty());
		// An unknown field name makes the whole query return null, whereas no matching rows gives
		// an empty list.
		assertNull(db.query("land", null, null, null, null, null, null, new String[][] { { "nope", "name" } },
				Row.class));
		assertEquals(1, db.delete("land", "name = ?", new String[] { "改名" }));
		assertEquals(1, db.queryCount("land", null, null, null, null, null, null));
	}
}
