/*
 * Tests the home page of the main screen against the test server. Weather for today and the next
 * two days and the alarm list are loaded, and a refresh picks up changed weather. Tapping an alarm
 * opens its detail with a matching breadcrumb, and back returns to the list. A refresh without a
 * current base shows nomsg until a switch broadcast loads the next base. The detail activity shows
 * an alarm passed as an extra.
 */
package org.fenvomex.iot.android.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iot.isp.web.da.item.vo.AlarmInfoVO;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.context.AppSession;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestSupport {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsWeatherAndAlarmsAndOpensAlarm() throws Exception {
		MainActivity main = login("admin", "123456");
		// The city text stays empty until the weather load ends.
		waitUntil(() -> text(main, R.id.cityTxt).length() > 0);
		assertEquals("成都", text(main, R.id.cityTxt));
		assertEquals("晴", text(main, R.id.weaTxt));
		assertEquals("26℃~16℃", text(main, R.id.temTxt));
		// The weaToday view holds the second day and weaAfterday the third, each with its own day
		// label and temperature range.
		View tomorrow = main.findViewById(R.id.weaToday);
		assertEquals("明天", ((TextView) tomorrow.findViewById(R.id.weaDay)).getText().toString());
		assertEquals("24℃~15℃", ((TextView) tomorrow.findViewById(R.id.weaTem)).getText().toString());
		assertEquals("22℃~15℃", ((TextView) main.findViewById(R.id.weaAfterday).findViewById(R.id.weaTem)).getText().toString());
		ListView list = main.findViewById(R.id.listView);
		// The home list shows two alarms for base one.
		waitUntil(() -> list.getAdapter().getCount() == 2);

		// refresh picks up the platform's change
		synchronized (server.data()) {
			// Weather entry 0 is today's, so changing it makes the refresh visible in weaTxt.
			JsonObject today = server.data().getAsJsonArray("weather").get(0).getAsJsonObject();
			today.addProperty("weather", "雷阵雨");
		}
		main.onRefresh();
		// Idling the main looper for a second runs any delayed work the refresh posted before the
		// wait begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> text(main, R.id.weaTxt).equals("雷阵雨"));

		View row = list.getAdapter().getView(0, null, list);
		AlarmInfoVO alarm = (AlarmInfoVO) list.getAdapter().getItem(0);
		list.performItemClick(row, 0, 0);
		settle();
		assertEquals(alarm.getContent(), text(main, R.id.colldetailtxtContent));
		assertEquals(alarm.getCreateDate(), text(main, R.id.colldetailtxtDate));
		assertEquals("一号基地>首页-预警详情", text(main, R.id.tv_crumbs));
		// The back key goes to MainActivity.onKeyDown, which removes the detail view and shows the
		// list again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals("一号基地>首页", text(main, R.id.tv_crumbs));
		assertTrue(main.findViewById(R.id.colldetailtxtContent) == null);
		assertTrue(list.isShown());
	}

	@Test
	public void loadsWithoutACurrentBaseEndAndTheNextBaseLoads() throws Exception {
		MainActivity main = login("admin", "123456");
		waitUntil(() -> text(main, R.id.cityTxt).length() > 0);
		AppSession session = AppSession.getSession(main.getApplication());
		// With no current base, the refresh ends without data, and nomsg becomes visible.
		session.setCurrentBaseInfo(null);
		main.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> main.findViewById(R.id.nomsg).getVisibility() == View.VISIBLE);
		// The second base's weather has a different city, so that city's name proves the load used
		// the new base.
		session.setCurrentBaseInfo(session.getOrgs()[0].getBaseInfoVOs().get(1));
		main.sendBroadcast(new Intent(MainActivity.SWITCH_ACTION));
		waitUntil(() -> text(main, R.id.cityTxt).equals("大连"));
	}

	@Test
	public void detailActivityShowsAlarmExtra() {
		AlarmInfoVO vo = new AlarmInfoVO();
		vo.setContent("大棚温度过高");
		vo.setCreateDate("2024-05-01 10:00:05");
		// The alarm is put into the intent under the key AlarmInfoVO.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("AlarmInfoVO", vo);
		CollectionDetailActivity a = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
		assertEquals("预警详情", text(a, R.id.colldetailtxtTitle));
		assertEquals("大棚温度过高", text(a, R.id.colldetailtxtContent));
		assertEquals("2024-05-01 10:00:05", text(a, R.id.colldetailtxtDate));
	}
}
