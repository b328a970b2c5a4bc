/*
 * Checks that the JSON getters return the value, converted where possible, and give null or zero
 * when the key is missing, null or of the wrong type.
 */
package org.fenvomex.iot.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilTest {

	@Test
	public void readsValuesAndGivesNullOrZeroForMissingNullOrWrongTypes() throws Exception {
		// org.json accepts unquoted keys and single-quoted strings.
		JSONObject o = new JSONObject("{s:'a', n:5, ns:'12', bad:'x', nul:null, arr:[{k:1}, null, 3]}");
		assertEquals("a", JsonUtil.getJsonStringValue(o, "s"));
		// A number read as a string comes back as its text.
		assertEquals("5", JsonUtil.getJsonStringValue(o, "n"));
		assertNull(JsonUtil.getJsonStringValue(o, "nul"));
		assertNull(JsonUtil.getJsonStringValue(o, "none"));
		assertEquals(5, JsonUtil.getJsonIntValue(o, "n"));
		// A numeric string is parsed; "x" and null both give 0.
		assertEquals(12, JsonUtil.getJsonIntValue(o, "ns"));
		assertEquals(0, JsonUtil.getJsonIntValue(o, "bad"));
		assertEquals(0, JsonUtil.getJsonIntValue(o, "nul"));
		assertNull(JsonUtil.getJsonArrayValue(o, "s"));
		assertNull(JsonUtil.getJsonArrayValue(o, "nul"));
		JSONArray arr = JsonUtil.getJsonArrayValue(o, "arr");
		assertEquals(1, JsonUtil.getJsonArrayObjectValue(arr, 0).getInt("k"));
		// Only object elements are returned: a null element, a number, an index past the end and a
		// negative index all give null.
		assertNull(JsonUtil.getJsonArrayObjectValue(arr, 1));
		assertNull(JsonUtil.getJsonArrayObjectValue(arr, 2));
		assertNull(JsonUtil.getJsonArrayObjectValue(arr, 3));
		assertNull(JsonUtil.getJsonArrayObjectValue(arr, -1));
	}
}
