/*
 * Checks the production page's field list, and the two detail views a field opens, against the
 * test server's data. After login the second top tab shows the list; the tests poll for loads,
 * change server data to see refreshes, and read rows through the adapters. page finds the hosting
 * fragment, so one test can open a detail directly and read its private stack and camera engine by
 * reflection.
 */
package org.fenvomex.iot.android.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hikvision.api.DriveEngin;
import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.time.Duration;

import org.fenvomex.iot.AppTestSupport;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProduceLiveViewFragmentTest extends AppTestSupport {

	/**
	 * Returns the first ProduceLiveFragment held by the activity's fragment manager, or null when
	 * none is attached.
	 */
	static ProduceLiveFragment page(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ProduceLiveFragment)
				return (ProduceLiveFragment) f;
		return null;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void listsFieldsAndOpensAFieldDetail() throws Exception {
		MainActivity main = login("admin", "123456");
		((TableRow) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
		ListView list = main.findViewById(R.id.producelist);
		// The list fills only after its load, so the test polls until the adapter exists and holds
		// three fields.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("一号大棚", ((IspFieldVO) list.getAdapter().getItem(0)).getFieldName());
		// Renames the first field on the server while holding the data's monitor. The refresh
		// button must then bring the new name into row 0.
		synchronized (server.data()) {
			server.data().getAsJsonArray("fields").get(0).getAsJsonObject().addProperty("fieldName", "甲棚");
		}
		main.findViewById(R.id.produce_sxbtn).performClick();
		waitUntil(() -> "甲棚".equals(((IspFieldVO) list.getAdapter().getItem(0)).getFieldName()));

		View row = list.getAdapter().getView(0, null, list);
		// Opening row 0 shows its detail with two groups, with the field name as the title and
		// also appended to the crumbs.
		list.performItemClick(row, 0, 1);
		settle();
		ExpandableListView groups = main.findViewById(R.id.produceacclist);
		waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("甲棚", text(main.findViewById(R.id.produceacctxtTitle)));
		assertEquals("一号基地>生产-甲棚", text(main.findViewById(R.id.tv_crumbs)));
		groups.expandGroup(0);
		// The expanded group is polled until it holds three readings. The first shows its name and
		// its value with the unit, such as 24.6℃.
		waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 3);
		View reading = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertEquals("空气温度", text(reading.findViewById(R.id.privucedetailitemtxtSXName)));
		assertEquals("24.6℃", text(reading.findViewById(R.id.privucedetailitemtxtSXA)));
		// The equipment list is the first child of its container.
		ListView equipment = (ListView) ((ViewGroup) main.findViewById(R.id.produceaccequip)).getChildAt(0);
		waitUntil(() -> equipment.getAdapter().getCount() == 3);

		main.findViewById(R.id.produceaccbackbtn).performClick();
		settle();
		assertEquals("一号基地>生产", text(main.findViewById(R.id.tv_crumbs)));
		// After the back button restores the list crumbs, row 1 opens a detail whose list is
		// polled until it has two rows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 2);
		settle();
		ListView newBase = main.findViewById(R.id.controlnumlist_list);
		waitUntil(() -> newBase.getAdapter().getCount() == 2);
		assertEquals("二号大棚", text(main.findViewById(R.id.produceacctxtTitle)));
	}

	@Test
	public void detailListPicksCollectorAndPlaysCamera() throws Exception {
		MainActivity main = login("admin", "123456");
		((TableRow) main.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
		ListView fields = main.findViewById(R.id.producelist);
		waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 3);
		// Opens the detail for field 1 by calling the page's inner fragment directly, instead of
		// through a row click.
		page(main).getFragment().startDetailFragment(1, "一号大棚");
		settle();
		Spinner collectors = main.findViewById(R.id.caijidianspinner);
		ListView readings = main.findViewById(R.id.producedetaillistview);
		waitUntil(() -> readings.getAdapter() != null && readings.getAdapter().getCount() == 3);
		assertEquals(2, collectors.getAdapter().getCount());
		// The two-argument form tells the listener once, from layout, as a device does; Robolectric's
		// one-argument form tells it at once and again from layout, so a second, late load would race.
		collectors.setSelection(1, false);
		waitUntil(() -> readings.getAdapter().getCount() == 1);
		View row = readings.getAdapter().getView(0, null, readings);
		assertEquals("光照强度", text(row.findViewById(R.id.privucedetailitemtxtSXName)));
		assertEquals("38000lux", text(row.findViewById(R.id.privucedetailitemtxtSXA)));
		synchronized (server.data()) {
			// Empties the first collector's readings on the server, so selecting that collector
			// again must show the no-data toast and leave the list empty.
			server.data().getAsJsonArray("collectors").get(0).getAsJsonObject().add("items", new JsonArray());
		}
		collectors.setSelection(0, false);
		waitUntil(() -> "无采集点实时数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, readings.getCount());

		Spinner cameras = main.findViewById(R.id.switchbtn);
		// One second of looper time passes before the camera spinner is expected to be visible
		// with its first channel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, cameras.getVisibility());
		assertEquals("通道1", cameras.getAdapter().getItem(0).toString());
		// The detail fragment is the top of the page's private fragments stack. Its driveEngin
		// field is polled until set, then given another second before playback is checked and
		// stopped.
		ProduceDetailListFragment detail = (ProduceDetailListFragment) ReflectionHelpers.<java.util.Stack<Fragment>>getField(page(main), "fragments").peek();
		waitUntil(() -> ReflectionHelpers.getField(detail, "driveEngin") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DriveEngin engine = ReflectionHelpers.getField(detail, "driveEngin");
		assertTrue(engine.isRealPlay());
		engine.stopPlay();
	}
}
