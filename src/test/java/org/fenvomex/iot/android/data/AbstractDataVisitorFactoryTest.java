/*
 * Checks that the factory's online flag picks the data source. Online there is a single factory
 * with one cached visitor that reads the test server; offline a visitor reads the local caches
 * instead.
 */
package org.fenvomex.iot.android.data;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.data.mate.LandMate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AbstractDataVisitorFactoryTest extends AppTestSupport {

	@Test
	public void modeSwitchChoosesThePlatformOrTheCaches() {
		AbstractDataVisitorFactory online = AbstractDataVisitorFactory.getInstance();
		DataVisitor visitor = online.createDataVisitor();
		assertTrue(visitor instanceof OnLineDataVisitor);
		assertSame(online, AbstractDataVisitorFactory.getInstance());
		assertSame(visitor, online.createDataVisitor());
		// The five lands, and the two collectors for field 1, come from the test server's data.
		assertEquals(5, visitor.getLands().length);
		assertEquals(2, visitor.getCollectorByFieldId(1).length());

		IspFieldVO land = new IspFieldVO();
		land.setFieldName("缓存地块");
		// Puts one land in the land cache so the offline visitor has something to return.
		// Collectors and equipment were never cached, so both of those lookups give null.
		new LandMate(RuntimeEnvironment.getApplication()).saveLands(new IspFieldVO[] { land });
		AbstractDataVisitorFactory.setIsOnLine(false);
		DataVisitor offline = AbstractDataVisitorFactory.getInstance().createDataVisitor();
		assertTrue(offline instanceof OfflineDataVisitor);
		assertEquals("缓存地块", offline.getLands()[0].getFieldName());
		assertNull(offline.getCollectorByFieldId(1));
		assertNull(offline.getEquipAndModelByFieldIdTcp("2"));

		AbstractDataVisitorFactory.setIsOnLine(true);
		// Switching back online yields a new factory instance rather than the first one.
		assertNotSame(online, AbstractDataVisitorFactory.getInstance());
		assertTrue(AbstractDataVisitorFactory.getInstance().createDataVisitor() instanceof OnLineDataVisitor);
	}
}
