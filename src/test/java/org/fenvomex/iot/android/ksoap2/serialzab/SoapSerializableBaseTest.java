/*
 * Checks the SOAP property mapping of a user object: the property count, the name and type at each
 * index, and reads and writes by index.
 */
package org.fenvomex.iot.android.ksoap2.serialzab;

import com.iot.isp.web.system.user.vo.UserVO;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SoapSerializableBaseTest {

	/**
	 * Uses a fresh table and info object for each call, so results never carry over between
	 * indexes.
	 */
	private static PropertyInfo info(UserVO user, int i) {
		PropertyInfo info = new PropertyInfo();
		user.getPropertyInfo(i, new Hashtable(), info);
		return info;
	}

	@Test
	public void mapsTheAnnotatedFieldsInIndexOrder() {
		UserVO user = new UserVO();
		// 13 properties, so indexes run from 0 to 12.
		assertEquals(13, user.getPropertyCount());
		assertEquals("id", info(user, 0).name);
		assertEquals(Integer.class, info(user, 0).type);
		assertEquals("name", info(user, 5).name);
		assertEquals(int.class, info(user, 11).type);
		assertEquals("baseInfoVOs", info(user, 12).name);
		user.setProperty(0, 42);
		user.setProperty(5, "王");
		assertEquals(Integer.valueOf(42), user.getId());
		assertEquals("王", user.getProperty(5));
		// A string that is not a number leaves index 0 at 42 instead of failing.
		user.setProperty(0, "not a number");
		assertEquals(42, user.getProperty(0));
	}
}
