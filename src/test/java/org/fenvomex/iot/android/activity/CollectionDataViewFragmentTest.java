/*
 * Tests the alarm lists on the main screen against the test server. Each of the three tabs loads
 * its own alarms and sets the breadcrumb. Switching base reloads the list, and an empty result or
 * a missing current base leaves the list in its "nodata" state. A tab chosen last wins over loads
 * started earlier, and a row click toggles the name between one line and several. The last test
 * builds a second view fragment over the same page to show that its own list and tabs work.
 */
package org.fenvomex.iot.android.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.context.AppSession;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectionDataViewFragmentTest extends AppTestSupport {

	static String crumbs(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tv_crumbs)).getText().toString();
	}

	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter is null until the first load, which counts as zero rows.
		return a == null ? 0 : a.getCount();
	}

	@Test
	public void listsAlarmsByTabAndOpensARow() throws Exception {
		MainActivity main = login("admin", "123456");
		((TableRow) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
		// The tab row's third child opens the alarm page, whose first tab lists one device alarm
		// for base one.
		settle();
		assertEquals("一号基地>预警-设备预警", crumbs(main));
		ListView list = main.findViewById(R.id.colldatailist);
		waitUntil(() -> rows(list) == 1);
		assertEquals("(一号大棚)灌溉水泵通信中断，请检查设备电源", ((AlarmInfoVO) list.getAdapter().getItem(0)).getContent());
		TabLayout tabs = main.findViewById(R.id.toolbar_tab);
		tabs.getTabAt(1).select();
		waitUntil(() -> rows(list) == 2);
		assertEquals("一号基地>预警-环境预警", crumbs(main));
		tabs.getTabAt(2).select();
		waitUntil(() -> rows(list) == 1);
		assertEquals("(气象台)成都市气象台发布大风蓝色预警信号，请加固棚膜", ((AlarmInfoVO) list.getAdapter().getItem(0)).getContent());

		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.colldataitemtxtName);
		// Each row is fetched fresh with getView and no convert view, so the expanded state must
		// be kept outside the view; two clicks return the name to one line.
		assertEquals(1, name.getMaxLines());
		list.performItemClick(null, 0, 0);
		name = list.getAdapter().getView(0, null, list).findViewById(R.id.colldataitemtxtName);
		assertTrue(name.getMaxLines() > 1);
		list.performItemClick(null, 0, 0);
		name = list.getAdapter().getView(0, null, list).findViewById(R.id.colldataitemtxtName);
		assertEquals(1, name.getMaxLines());
	}

	@Test
	public void switchingBaseReloadsAndNoDataShowsEmptyState() throws Exception {
		MainActivity main = login("admin", "123456");
		ListView list = main.findViewById(R.id.colldatailist);
		waitUntil(() -> rows(list) == 1);
		AppSession session = AppSession.getSession(main.getApplication());
		// The second base of the first org is made current, and the SWITCH_ACTION broadcast
		// reloads the current tab with that base's alarms.
		session.setCurrentBaseInfo(session.getOrgs()[0].getBaseInfoVOs().get(1));
		main.sendBroadcast(new Intent(MainActivity.SWITCH_ACTION));
		waitUntil(() -> rows(list) > 0 && "(四号大棚)采集器通信中断".equals(((AlarmInfoVO) list.getAdapter().getItem(0)).getContent()));
		((TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(2).select();
		// The list's private state field reads "nodata" when a load returns nothing; tab 2 of this
		// base has no alarms.
		waitUntil(() -> "nodata".equals(ReflectionHelpers.getField(list, "state")));
		assertEquals(0, rows(list));
		// with no current base a tab shows no data
		((TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(0).select();
		// Tab 0 is loaded first, so the "nodata" that follows comes from the missing base rather
		// than from an empty tab.
		waitUntil(() -> rows(list) > 0);
		session.setCurrentBaseInfo(null);
		((TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(1).select();
		waitUntil(() -> "nodata".equals(ReflectionHelpers.getField(list, "state")));
	}

	@Test
	public void aTabChosenBeforeTheLastLoadEndsListsOnlyItsAlarms() throws Exception {
		MainActivity main = login("admin", "123456");
		ListView list = main.findViewById(R.id.colldatailist);
		waitUntil(() -> rows(list) == 1);
		TabLayout tabs = main.findViewById(R.id.toolbar_tab);
		// Tabs 1 and 2 are chosen without waiting, so two loads overlap; only tab 2's single alarm
		// may remain once all work settles.
		tabs.getTabAt(1).select();
		tabs.getTabAt(2).select();
		settle();
		assertEquals(1, rows(list));
		assertEquals("(气象台)成都市气象台发布大风蓝色预警信号，请加固棚膜", ((AlarmInfoVO) list.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aNewAlarmViewListsAndSwitchesWithItsOwnTabs() throws Exception {
		MainActivity main = login("admin", "123456");
		((TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(2).select();
		settle();
		// The page holding the alarm list is found among MainActivity's fragments; if several
		// match, the last one is kept.
		CollectionDataFragment page = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof CollectionDataFragment)
				page = (CollectionDataFragment) f;
		// A new view fragment is built over that page and started through it; its list and tabs
		// are looked up under its own view.
		CollectionDataViewFragment view = new CollectionDataViewFragment(page);
		page.startFragment(view);
		settle();
		ListView list = view.getView().findViewById(R.id.colldatailist);
		waitUntil(() -> rows(list) == 1);
		assertEquals("(一号大棚)灌溉水泵通信中断，请检查设备电源", ((AlarmInfoVO) list.getAdapter().getItem(0)).getContent());
		((TabLayout) view.getView().findViewById(R.id.toolbar_tab)).getTabAt(1).select();
		waitUntil(() -> rows(list) == 2);
	}
}
