/*
 * Tests the equipment control screens against the test server. Old-base fields list equipment with
 * open, close and stop buttons whose commands change "isopen". New-base fields use a switch and a
 * seek bar with a confirm dialog, and these change "para". A field out of manual mode refuses
 * commands and disables its buttons. The same lists are used from the production page and through
 * ControlFragment with a data id, and the list fragments come back when their activity is
 * recreated. The row helpers call populateItems so child views exist, while equipment and
 * equipmentNew read the server JSON that commands change.
 */
package org.fenvomex.iot.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.controls.NewBaseEquipmentListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ControlFragmentTest extends AppTestSupport {

	/**
	 * Logs in, then clicks a navigation button to open one page of the main screen.
	 */
	static MainActivity page(int navId) throws InterruptedException {
		MainActivity main = login("admin", "123456");
		main.findViewById(navId).performClick();
		settle();
		return main;
	}

	/** The list once it has rows, laid out. */
	static ListView list(MainActivity main, int id) throws InterruptedException {
		ListView lv = main.findViewById(id);
		// The list gets rows only after its load ends; populateItems then lays them out as
		// children so getChildAt can reach them.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		shadowOf(lv).populateItems();
		return lv;
	}

	static List<String> texts(ListView lv, int id) {
		shadowOf(lv).populateItems();
		List<String> res = new ArrayList<>();
		// Only laid-out children are read, so the result covers the rows populateItems created.
		for (int i = 0; i < lv.getChildCount(); i++) {
			res.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
		}
		return res;
	}

	static View in(ListView lv, int row, int id) {
		shadowOf(lv).populateItems();
		return lv.getChildAt(row).findViewById(id);
	}

	static void openField(MainActivity main, int row) throws InterruptedException {
		shadowOf(list(main, R.id.controlviewlist)).performItemClick(row);
		settle();
	}

	JsonObject equipment(int group, int item) {
		// Reads one old-base item from the server data; equipment(0, 1) is item 1 of group 0,
		// which the tests show as row 1 of field 0.
		return server.data().getAsJsonArray("equipment").get(group).getAsJsonObject().getAsJsonArray("equipments").get(item).getAsJsonObject();
	}

	JsonObject equipmentNew(int i) {
		// New-base items form a flat list whose index matches the row order on screen.
		return server.data().getAsJsonArray("equipmentNew").get(i).getAsJsonObject();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void answer(int button) throws InterruptedException {
		dialog().getButton(button).performClick();
		settle();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldBaseFieldOpensItsEquipmentAndACommandChangesThePlatform() throws Exception {
		MainActivity main = page(R.id.nav_shebei);
		// Field 0 is an old-base field with three items and field 1 a new-base field with two, as
		// the later tests show.
		assertEquals(Arrays.asList("一号大棚", "二号大棚"), texts(list(main, R.id.controlviewlist), R.id.controltxtName));
		openField(main, 0);
		ListView eq = list(main, R.id.controlnumlist);
		assertEquals(Arrays.asList("顶部卷膜机", "灌溉水泵", "补光灯"), texts(eq, R.id.controlnumtxtSBName));
		assertEquals("当前设备状态：关闭", texts(eq, R.id.controlnumtxtstatus).get(1));
		// Row 1 starts closed, so its close button is disabled and it has no stop button, while
		// row 0 shows one.
		assertFalse(in(eq, 1, R.id.controlnumbtnguan).isEnabled());
		assertEquals(View.GONE, in(eq, 1, R.id.controlnumbtnting).getVisibility());
		assertEquals(View.VISIBLE, in(eq, 0, R.id.controlnumbtnting).getVisibility());

		in(eq, 1, R.id.controlnumbtnkai).performClick();
		waitUntil(() -> "当前设备状态：开启".equals(texts(eq, R.id.controlnumtxtstatus).get(1)));
		assertEquals("操作设备成功！", toast());
		// The open command is stored on the server as isopen 1, and the row's open button is then
		// disabled.
		assertEquals(1, equipment(0, 1).get("isopen").getAsInt());
		assertFalse(in(eq, 1, R.id.controlnumbtnkai).isEnabled());
	}

	@Test
	public void refusedCommandShowsThePlatformMessageAndOnlyManualModeOperates() throws Exception {
		MainActivity main = page(R.id.nav_shebei);
		openField(main, 0);
		ListView eq = list(main, R.id.controlnumlist);
		synchronized (server.data()) {
			// Setting platinfoKey to 1 on group 0 puts the field out of manual mode for the next
			// command, which the platform refuses.
			server.data().getAsJsonArray("equipment").get(0).getAsJsonObject().addProperty("platinfoKey", 1);
		}
		in(eq, 1, R.id.controlnumbtnkai).performClick();
		settle();
		assertEquals("非手动模式，不能操作设备", toast());
		// The refused command leaves isopen at 0.
		assertEquals(0, equipment(0, 1).get("isopen").getAsInt());

		// Reopening the field reloads it in the new mode, and every button in all three rows is
		// then disabled.
		main.findViewById(R.id.controlnumlistbackbtn).performClick();
		settle();
		openField(main, 0);
		ListView again = list(main, R.id.controlnumlist);
		for (int row = 0; row < 3; row++) {
			for (int id : new int[] {R.id.controlnumbtnkai, R.id.controlnumbtnguan, R.id.controlnumbtnting}) {
				assertFalse(in(again, row, id).isEnabled());
			}
		}
	}

	@Test
	public void newBaseFieldSwitchesAndSetsAPercentageAfterConfirming() throws Exception {
		MainActivity main = page(R.id.nav_shebei);
		openField(main, 1);
		ListView eq = list(main, R.id.controlnumlist);
		assertEquals(Arrays.asList("侧窗卷膜", "喷淋电磁阀"), texts(eq, R.id.controlnumtxtSBName));
		assertEquals("40%", texts(eq, R.id.controlnumtxtstatus).get(0));

		in(eq, 1, R.id.s_kg).performClick();
		// Tapping the switch only asks; cancelling leaves it off and para at 0.
		assertEquals("打开喷淋电磁阀?", shadowOf(dialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(((Switch) in(eq, 1, R.id.s_kg)).isChecked());
		assertEquals(0, equipmentNew(1).get("para").getAsInt());
		in(eq, 1, R.id.s_kg).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("操作设备成功！", toast());
		// Confirming sends 100, the full-open value, and the switch is shown on.
		assertEquals(100, equipmentNew(1).get("para").getAsInt());
		assertTrue(((Switch) in(eq, 1, R.id.s_kg)).isChecked());

		SeekBar bar = (SeekBar) in(eq, 0, R.id.sb_kg);
		bar.setProgress(70);
		// The seek bar acts when tracking stops, and the dialog's number field starts at the bar's
		// 70.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		EditText num = dialog().findViewById(R.id.et_num);
		assertEquals("70", num.getText().toString());
		num.setText("150");
		// Typed input above 100 is clamped, so 150 becomes 100 in the field.
		assertEquals("100", num.getText().toString());
		num.setText("55");
		answer(DialogInterface.BUTTON_POSITIVE);
		// The last typed value, 55, is sent instead of the bar's 70, and the row shows it as 55%.
		assertEquals(55, equipmentNew(0).get("para").getAsInt());
		assertEquals("55%", texts(eq, R.id.controlnumtxtstatus).get(0));

		synchronized (server.data()) {
			// Setting isOper to 0 marks the item as not operable, so the confirmed 20 is refused
			// and both para and the label keep 55.
			equipmentNew(0).addProperty("isOper", 0);
		}
		bar = (SeekBar) in(eq, 0, R.id.sb_kg);
		bar.setProgress(20);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("设备不可操作", toast());
		assertEquals(55, equipmentNew(0).get("para").getAsInt());
		assertEquals("55%", texts(eq, R.id.controlnumtxtstatus).get(0));
	}

	@Test
	public void equipmentListsShowTheSameEquipmentToTheirCallers() throws Exception {
		MainActivity main = page(R.id.nav_shengchan);
		shadowOf(list(main, R.id.producelist)).performItemClick(0);
		settle();
		// In the production detail, the old-base list is the first child of produceaccequip.
		ListView old = (ListView) ((android.view.ViewGroup) main.findViewById(R.id.produceaccequip)).getChildAt(0);
		waitUntil(() -> old.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("顶部卷膜机", "灌溉水泵", "补光灯"), texts(old, R.id.controlnumtxtSBName));
		in(old, 1, R.id.controlnumbtnkai).performClick();
		waitUntil(() -> "当前设备状态：开启".equals(texts(old, R.id.controlnumtxtstatus).get(1)));
		assertEquals(1, equipment(0, 1).get("isopen").getAsInt());

		main.findViewById(R.id.produceaccbackbtn).performClick();
		settle();
		shadowOf(list(main, R.id.producelist)).performItemClick(1);
		settle();
		// A new-base field in production shows its list under controlnumlist_list instead of
		// controlnumlist.
		ListView nb = list(main, R.id.controlnumlist_list);
		assertEquals(Arrays.asList("侧窗卷膜", "喷淋电磁阀"), texts(nb, R.id.controlnumtxtSBName));
		in(nb, 1, R.id.s_kg).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(100, equipmentNew(1).get("para").getAsInt());

		main.findViewById(R.id.nav_shebei).performClick();
		settle();
		ControlFragment cf = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ControlFragment) {
				cf = (ControlFragment) f;
			}
		}
		synchronized (server.data()) {
			// Item 3 of group 0 gets the id A104 before the list for data id 1 is loaded through
			// ControlFragment, which then shows four items.
			equipment(0, 3).addProperty("id", "A104");
		}
		cf.setDataId(1);
		cf.startFragment(new ControlNumListViewFragment(cf));
		settle();
		ListView all = list(main, R.id.controlnumlist);
		assertEquals(Arrays.asList("顶部卷膜机", "灌溉水泵", "补光灯", "采集节点"), texts(all, R.id.controlnumtxtSBName));
		shadowOf(all).performItemClick(3);
		// Clicking row 3 runs without error, and that row's item id is 0.
		assertEquals(0, all.getItemIdAtPosition(3));
	}

	@Test
	public void equipmentListsComeBackWhenTheirScreenIsReCreated() throws Exception {
		// This ControlFragment is never attached; each list fragment only holds it.
		ControlFragment cf = new ControlFragment();
		cf.setDataId(1);
		for (Fragment shown : new Fragment[] {new ControlNumListViewFragment(cf), new ControlNumListNewBaseFragment(cf)}) {
			ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
			screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
			settle();
			// recreate destroys and rebuilds the activity, and the fragment manager restores the
			// list fragment, which must still find its list view.
			screen.recreate();
			settle();
			assertEquals(shown.getClass(), screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
			assertNotNull(screen.get().findViewById(R.id.controlnumlist));
		}
	}

	/** Holds a new-base field's equipment list as the field detail does. */
	public static class Host extends FragmentActivity {
		/**
		 * The fragment is added only on a first start; after recreate the fragment manager
		 * restores it from saved state, so adding it again would give two.
		 */
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			FrameLayout box = new FrameLayout(this);
			box.setId(R.id.produceaccequip);
			setContentView(box);
			if (state == null) {
				ControlFragment cf = new ControlFragment();
				cf.setDataId(2);
				getSupportFragmentManager().beginTransaction().add(R.id.produceaccequip, new NewBaseEquipmentListView(cf)).commit();
			}
		}
	}

	@Test
	public void newBaseEquipmentListComesBackWhenTheSystemRecreatesIt() throws Exception {
		ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
		// The new-base field for data id 2 lists two items.
		waitUntil(() -> ((ListView) host.get().findViewById(R.id.controlnumlist_list)).getCount() == 2);
		// recreate returns the controller, whose get is the new Host instance.
		ListView again = host.recreate().get().findViewById(R.id.controlnumlist_list);
		waitUntil(() -> again.getCount() > 0);
		assertEquals(Arrays.asList("侧窗卷膜", "喷淋电磁阀"), texts(again, R.id.controlnumtxtSBName));
	}
}
