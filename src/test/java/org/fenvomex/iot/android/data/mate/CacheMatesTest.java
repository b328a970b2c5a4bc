/*
 * Checks the two cache classes, each read back through the same application context. LandMate
 * holds the land list and collector arrays per field id. IspFieldMate holds field lists per base,
 * collectors and equipment per field, readings per aid and slaveId, and alarms per type and field.
 * Keys never saved give empty results, or null for LandMate's collectors.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheMatesTest {
	final Context c = RuntimeEnvironment.getApplication();

	/**
	 * The fixed latitude checks that a double survives the cache.
	 */
	static IspFieldVO field(int id, String name) {
		IspFieldVO f = new IspFieldVO();
		f.setId(id);
		f.setFieldName(name);
		f.setLat(30.5);
		return f;
	}

	@Test
	public void landMateKeepsLandsAndCollectorsPerField() throws Exception {
		LandMate mate = new LandMate(c);
		assertEquals(0, mate.getLands().length);
		assertNull(mate.getCollectorByFieldId(7));
		mate.saveLands(new IspFieldVO[] { field(1, "一号"), field(2, "二号") });
		// Saving null keeps the lands saved before it.
		mate.saveLands(null);
		assertEquals("二号", mate.getLands()[1].getFieldName());
		assertEquals(30.5, mate.getLands()[0].getLat(), 0);
		mate.saveGetCollectorByFieldId(new JSONArray("[{\"aid\":\"1001\"}]"), 7);
		assertEquals("1001", mate.getCollectorByFieldId(7).getJSONObject(0).getString("aid"));
		assertNull(mate.getCollectorByFieldId(8));
		// Without a context no lands can be read, so null comes back.
		assertNull(new LandMate(null).getLands());
	}

	@Test
	public void ispFieldMateKeepsEachListUnderItsKey() throws Exception {
		IspFieldMate mate = new IspFieldMate(c);
		assertTrue(mate.getallIspFieldVO(1).isEmpty());
		assertTrue(mate.getRealTimeData("1001", "1").isEmpty());
		mate.setallIspFieldVO(Arrays.asList(field(1, "一号")), 1);
		mate.setallIspFieldVO(Arrays.asList(field(4, "三号"), field(5, "四号")), 2);
		// Saving a null list for base 1 leaves its earlier list in place.
		mate.setallIspFieldVO(null, 1);
		assertEquals("一号", mate.getallIspFieldVO(1).get(0).getFieldName());
		assertEquals(2, mate.getallIspFieldVO(2).size());

		mate.setCollectorByFieldId(Arrays.asList(new JSONObject("{\"name\":\"采集器\",\"aid\":\"1001\",\"slaveId\":\"1\"}")), "1");
		// Readings are keyed by aid and slaveId, here "1001" and "1".
		mate.setRealTimeData(Arrays.asList(new JSONObject("{\"name\":\"空气温度\",\"number\":24.6}")), "1001", "1");
		mate.setEquipAndModelByFieldId(Arrays.asList(new JSONObject("{\"platinfoKey\":0}")), "1");
		assertEquals("采集器", mate.getCollectorByFieldId("1").get(0).getString("name"));
		assertTrue(mate.getCollectorByFieldId("2").isEmpty());
		assertEquals(24.6, mate.getRealTimeData("1001", "1").get(0).getDouble("number"), 0);
		assertTrue(mate.getRealTimeData("1001", "2").isEmpty());
		assertEquals(0, mate.getEquipAndModelByFieldId("1").get(0).getInt("platinfoKey"));

		AlarmInfoVO alarm = new AlarmInfoVO();
		alarm.setContent("温度过高");
		mate.setallAlarmInfoVO(Collections.singletonList(alarm), "DeviceAlarm", "1");
		assertEquals("温度过高", mate.getallAlarmInfoVO("DeviceAlarm", "1").get(0).getContent());
		assertTrue(mate.getallAlarmInfoVO("DeviceAlarm", "2").isEmpty());
		// With no context, the generic get returns null.
		assertNull(new IspFieldMate(null).get("x", "d"));
	}
}
