/*
 * Binds a JSON array to Bean instances with JsonUtil.bindInstance and checks the conversions: a
 * string to Integer, a number to Double and to String, a yyyy-MM-dd HH:mm:ss string to Date, and a
 * nested object to a Bean.
 */
package org.brivinix.android.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class JsonUtilTest {
	public static class Bean {
		Integer count;
		Double area;
		String name;
		Date created;
		int id;
		Bean child;
	}

	@Test
	public void bindsConvertingTypesNestedAndNullValues() throws Exception {
		Bean[] arr = JsonUtil.bindInstance(Bean.class, new JSONArray("[{count:'12', area:3, name:5,"
				+ " created:'2014-05-11 14:27:00', id:7, child:{name:'c'}}, {count:null, name:null, created:'bad'}]"));
		assertEquals(Integer.valueOf(12), arr[0].count);
		assertEquals(3.0, arr[0].area, 0);
		assertEquals("5", arr[0].name);
		assertEquals(new GregorianCalendar(2014, Calendar.MAY, 11, 14, 27).getTime(), arr[0].created);
		assertEquals(7, arr[0].id);
		assertEquals("c", arr[0].child.name);
		// JSON null gives 0 for an Integer field and an empty string for a String field, while an
		// unparsable date gives null.
		assertEquals(Integer.valueOf(0), arr[1].count);
		assertEquals("", arr[1].name);
		assertNull(arr[1].created);
		// setValue returns false when the text cannot be converted to int or the field does not
		// exist.
		assertFalse(JsonUtil.setValue(arr[1], "id", "x"));
		assertFalse(JsonUtil.setValue(arr[1], "missing", 1));
	}
}
