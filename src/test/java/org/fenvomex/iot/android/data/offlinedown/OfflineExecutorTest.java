/*
 * Drives the main screen through a full sync, then browses the produce and alarm pages offline and
 * checks that each page is filled from what the sync stored. The first part asserts the exact
 * order of platform calls made by the sync. A field is then renamed on the stub, so the offline
 * pages can show the old name only if they read the cache. The last assertion checks that no
 * platform call happens while offline.
 */
package org.fenvomex.iot.android.data.offlinedown;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.activity.MainActivity;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OfflineExecutorTest extends AppTestSupport {

	@Test
	public void syncThenOfflineServesThePagesFromTheCaches() throws Exception {
		MainActivity main = login("admin", "123456");
		// Drops the calls made during login, so the list below holds only the sync; each entry is
		// a method name followed by its arguments, joined with "#".
		server.calls.clear();
		shadowOf(main).clickMenuItem(R.id.menu_sync);
		waitUntil(() -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));
		// lands and their collectors; then per base its fields, each field's collectors with their
		// readings, then its equipment; the current base's alarms by type last
		assertEquals("ifaceListField#, ifaceGetCollectorByFieldId#1, ifaceGetCollectorByFieldId#2, ifaceGetCollectorByFieldId#3, "
				+ "ifaceGetCollectorByFieldId#4, ifaceGetCollectorByFieldId#5, ifaceGetLiseField#1#1000#1#1, ifaceGetLiseField#1#1000#2#1, "
				+ "ifaceGetCollectorByFieldId#1, ifaceGetRealTimeData#1001#1, ifaceGetRealTimeData#1002#2, ifaceGetCollectorByFieldId#2, "
				+ "ifaceGetRealTimeData#1003#3, ifaceGetCollectorByFieldId#3, ifaceGetEquipAndModelByFieldId#1, "
				+ "ifaceGetEquipAndModelByFieldId#2, ifaceGetEquipAndModelByFieldId#3, ifaceGetCollectorByFieldId#4, "
				+ "ifaceGetRealTimeData#2001#4, ifaceGetCollectorByFieldId#5, ifaceGetRealTimeData#2002#5, "
				+ "ifaceGetEquipAndModelByFieldId#4, ifaceGetEquipAndModelByFieldId#5, ifacegetAlarmInfosByType#DeviceAlarm#1, "
				+ "ifacegetAlarmInfosByType#EnvironmentAlarm#1, ifacegetAlarmInfosByType#WeatherAlarm#1",
				String.join(", ", server.calls));
		// Renamed after the sync, so the offline list must still show the first field's old name.
		synchronized (server.data()) {
			server.data().getAsJsonArray("fields").get(0).getAsJsonObject().addProperty("fieldName", "改名");
		}
		shadowOf(main).clickMenuItem(R.id.menu_offline);
		// The offline menu item switches the shared data-visitor mode for the whole app.
		assertFalse(AbstractDataVisitorFactory.isOnLine());
		settle();
		// Cleared after settling, so calls caused by the mode switch are not counted as offline
		// page loads.
		server.calls.clear();

		((TableRow) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
		main.findViewById(R.id.produce_sxbtn).performClick();
		ListView fields = main.findViewById(R.id.producelist);
		// Three fields, matching what the sync stored for the first base (field ids 1 to 3).
		waitUntil(() -> fields.getAdapter().getCount() == 3);
		assertEquals("一号大棚", ((IspFieldVO) fields.getAdapter().getItem(0)).getFieldName());
		// Opening the first field loads its collector groups, readings and equipment, all from the
		// cache.
		fields.performItemClick(fields.getAdapter().getView(0, null, fields), 0, 1);
		settle();
		ExpandableListView groups = main.findViewById(R.id.produceacclist);
		waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		groups.expandGroup(0);
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 3);
		// Third reading of the first group; its temperature text comes from the synced real-time
		// data.
		View reading = groups.getExpandableListAdapter().getChildView(0, 2, false, null, groups);
		assertEquals("17.5℃", ((TextView) reading.findViewById(R.id.privucedetailitemtxtSXA)).getText().toString());
		// The equipment list is the first child of its container.
		ListView equipment = (ListView) ((ViewGroup) main.findViewById(R.id.produceaccequip)).getChildAt(0);
		waitUntil(() -> equipment.getAdapter().getCount() == 3);

		((TableRow) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
		ListView alarms = main.findViewById(R.id.colldatailist);
		((TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(1).select();
		// Alarms load after a tab switch, so the adapter may still be null while this waits.
		waitUntil(() -> alarms.getAdapter() != null && alarms.getAdapter().getCount() == 2);
		// Nothing reached the server during offline browsing.
		assertEquals("[]", server.calls.toString());
	}
}
