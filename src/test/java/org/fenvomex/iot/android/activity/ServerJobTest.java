/*
 * Exercises the server-address list and its add/edit form, and checks that the chosen address
 * becomes the app's configured web-service host. rows reads the list as "alias=url;" pairs, and
 * save fills the form, clicks save and returns the newest toast. Forms opened for a result are
 * built from the intent the list started, and their result is fed back with receiveResult so the
 * list reloads.
 */
package org.fenvomex.iot.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.config.ConfigManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServerJobTest extends AppTestSupport {
	/**
	 * The first test sets this as the configured host, and the list then shows it as its default
	 * entry.
	 */
	private static final String DEAD = "http://127.0.0.1:1/isp/services/";

	static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			TextView name = l.getAdapter().getView(i, null, l).findViewById(R.id.serverName);
			// The URL text is found through the name's parent, the row that holds both views.
			TextView url = ((android.view.View) name.getParent()).findViewById(R.id.serverUrl);
			sb.append(name.getText()).append('=').append(url.getText()).append(';');
		}
		return sb.toString();
	}

	/** Fills the setting form, saves and returns the toast. */
	static String save(ServerSettingActivity s, String alias, String ip, String port) {
		((EditText) s.findViewById(R.id.aliasTxt)).setText(alias);
		((EditText) s.findViewById(R.id.serverIptxt)).setText(ip);
		((EditText) s.findViewById(R.id.protTxt)).setText(port);
		// If saving shows no new toast, the text returned is the previous one.
		s.findViewById(R.id.settingBtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addedAddressBecomesTheOneTheAppTalksTo() throws Exception {
		ConfigManager.getInstance().getConfig().setWsHost(DEAD);
		ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.serverList);
		assertEquals("默认地址=" + DEAD + ";", rows(lv));
		shadowOf(list).clickMenuItem(R.id.menu_add);
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		ServerSettingActivity s = Robolectric.buildActivity(ServerSettingActivity.class, add).setup().get();
		assertEquals("保存成功", save(s, "本机", "127.0.0.1", "" + server.port()));
		assertTrue(s.isFinishing());
		// -1 is Activity.RESULT_OK. The list then shows the new entry ahead of the default, and
		// the host is stored under wshost.
		shadowOf(list).receiveResult(add, -1, null);
		assertEquals("本机=" + server.wsHost() + ";默认地址=" + DEAD + ";", rows(lv));
		assertEquals(server.wsHost(), PreferenceManager.getDefaultSharedPreferences(s).getString("wshost", null));
		assertNotNull(login("zhang", "123456"));
	}

	@Test
	public void refusesEditsAndDeletesKeepingTheDefault() throws Exception {
		ServerSettingActivity s = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
		// Each rule is checked in turn: the form refuses a space-only alias, an empty IP, an empty
		// port, an IP starting with http in any case, and an alias already in use. Through all of
		// these the form stays open.
		assertEquals("别名不能为空!", save(s, " ", "127.0.0.1", "80"));
		assertEquals("IP不能为空!", save(s, "a", "", "80"));
		assertEquals("端口不能为空!", save(s, "a", "127.0.0.1", ""));
		assertEquals("不能Http开头!", save(s, "a", "HTTP://127.0.0.1", "80"));
		assertEquals("保存的别名重复", save(s, "默认地址", "127.0.0.1", "80"));
		assertFalse(s.isFinishing());
		assertEquals("保存成功", save(s, "a", "127.0.0.1", "81"));

		ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.serverList);
		assertEquals("a=http://127.0.0.1:81/isp/services/;默认地址=" + server.wsHost() + ";", rows(lv));
		while (shadowOf(list).getNextStartedActivity() != null) ;
		lv.performItemClick(null, 1, 1);
		// The default row, at index 1, can be neither edited nor deleted. Clicking it starts
		// nothing, and a long press is consumed without opening a dialog.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		lv.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		ServerSettingActivity e = Robolectric.buildActivity(ServerSettingActivity.class, edit).setup().get();
		assertEquals("127.0.0.1", ((EditText) e.findViewById(R.id.serverIptxt)).getText().toString());
		assertEquals("81", ((EditText) e.findViewById(R.id.protTxt)).getText().toString());
		// An edit may not take the default alias either. A valid edit replaces the entry and
		// becomes the configured host.
		assertEquals("保存的别名重复", save(e, "默认地址", "localhost", "82"));
		assertFalse(e.isFinishing());
		assertEquals("保存成功", save(e, "b", "localhost", "82"));
		shadowOf(list).receiveResult(edit, -1, null);
		assertEquals("b=http://localhost:82/isp/services/;默认地址=" + server.wsHost() + ";", rows(lv));
		assertEquals("http://localhost:82/isp/services/", ConfigManager.getInstance().getConfig().getWsHost());

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		// Confirming the delete dialog and idling the looper leaves only the default entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("默认地址=" + server.wsHost() + ";", rows(lv));
	}
}
