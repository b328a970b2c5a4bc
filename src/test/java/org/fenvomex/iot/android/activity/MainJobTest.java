/*
 * Drives the logged-in main screen under Robolectric through page switching, breadcrumbs, the base
 * drawer, pull-to-refresh, the back key, the options menu and the account buttons. The static
 * helpers act for a user: find and click press views by their text, drag feeds a touch gesture,
 * and frames draws the window while advancing the main looper so animations finish. Each test
 * begins with login, and its later assertions rely on the state the earlier steps leave.
 */
package org.fenvomex.iot.android.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.data.AbstractDataVisitorFactory;
import org.fenvomex.iot.context.AppSessionCache;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainJobTest extends AppTestSupport {

	/**
	 * Searches depth-first, checking a view before its children, and returns the first TextView
	 * whose text contains the string, or null if none does.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * The listener may sit on a containing row rather than on the text itself, so some ancestor
	 * must have one.
	 */
	static void click(View v) {
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static String text(MainActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** Draws frames while time passes, so the drawer and pager animations run. */
	static void frames(MainActivity m) {
		View d = m.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		// Forty draws, each followed by a 20 ms looper advance, move the clock 800 ms in all. The
		// decor view must already have a nonzero size, or createBitmap throws.
		for (int i = 0; i < 40; i++) {
			d.draw(new Canvas(b));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Sends ten evenly spaced moves, 10 ms apart. For example, drag(vp, 900, 300, 100, 300) moves
	 * x through 820, 740, … 100, a leftward swipe that pages forward.
	 */
	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void back(MainActivity m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Inflates each row without a recycled view and joins the names as "a;b;", so a whole list
	 * compares in one assertion.
	 */
	static String fields(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			sb.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.produceviewtxtName)).getText()).append(';');
		return sb.toString();
	}

	@Test
	public void pagesCrumbsAndBaseSwitch() throws Exception {
		MainActivity m = login("admin", "123456");
		ViewPager vp = m.findViewById(R.id.vp_main);
		BottomNavigationView nav = m.findViewById(R.id.bottom_nav);
		TableRow tabs = m.findViewById(R.id.tabLayout);
		assertEquals("一号基地>首页", text(m, R.id.tv_crumbs));
		m.findViewById(R.id.nav_shengchan).performClick();
		assertEquals(1, vp.getCurrentItem());
		assertEquals("生产", text(m, R.id.tv_title));
		assertEquals("一号基地>生产", text(m, R.id.tv_crumbs));
		// Choosing the third tab must also move the pager and the bottom navigation, and it adds
		// the tab's name to the crumbs after '-'.
		tabs.getChildAt(2).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(1).isSelected());
		assertEquals(R.id.nav_yujing, nav.getSelectedItemId());
		assertEquals("一号基地>预警-设备预警", text(m, R.id.tv_crumbs));
		drag(vp, 900, 300, 100, 300);
		frames(m);
		assertEquals(3, vp.getCurrentItem());
		assertEquals(R.id.nav_shipin, nav.getSelectedItemId());
		assertEquals("视频", text(m, R.id.tv_title));

		DrawerLayout dl = m.findViewById(R.id.dl_layout);
		m.findViewById(R.id.btn_switch_base).performClick();
		frames(m);
		assertTrue(dl.isDrawerOpen(GravityCompat.START));
		View tree = m.findViewById(R.id.ll_base_tree);
		// An organisation without bases only shows a toast. Picking a base closes the drawer,
		// keeps the current page, stores the id as LastBaseId and reloads the field list.
		click(find(tree, "联营合作社"));
		assertEquals("当前机构下没有基地", ShadowToast.getTextOfLatestToast());
		click(find(tree, "二号基地"));
		settle();
		frames(m);
		assertFalse(dl.isDrawerOpen(GravityCompat.START));
		assertEquals("二号基地>视频", text(m, R.id.tv_crumbs));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(m).getInt("LastBaseId", 0));
		assertEquals("三号大棚;四号大棚;", fields(m.findViewById(R.id.producelist)));
	}

	@Test
	public void refreshBackOrderMenuAndButtons() throws Exception {
		MainActivity m = login("admin", "123456");
		m.findViewById(R.id.nav_shengchan).performClick();
		settle();
		ListView list = m.findViewById(R.id.producelist);
		// The server's data is edited while holding its monitor, so code that synchronizes on the
		// same object never sees it half-changed.
		synchronized (server.data()) {
			JsonObject f = new JsonObject();
			f.addProperty("id", 9);
			f.addProperty("baseId", 1);
			f.addProperty("fieldName", "新棚");
			server.data().getAsJsonArray("fields").add(f);
		}
		// Dragging 550 px down reloads the list, and the new field for base 1 is expected last.
		drag(m.findViewById(R.id.pull_refresh), 100, 50, 100, 600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		settle();
		assertEquals("一号大棚;二号大棚;露天菜地;新棚;", fields(list));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		settle();
		assertEquals("一号基地>生产-一号大棚", text(m, R.id.tv_crumbs));
		back(m);
		assertEquals("一号基地>生产", text(m, R.id.tv_crumbs));
		DrawerLayout dl = m.findViewById(R.id.dl_layout);
		m.findViewById(R.id.btn_switch_base).performClick();
		frames(m);
		// With the drawer open, back only closes it and the activity stays up. After that, one
		// back shows the exit prompt and a second finishes the activity.
		back(m);
		frames(m);
		assertFalse(dl.isDrawerOpen(GravityCompat.START));
		assertFalse(m.isFinishing());
		back(m);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		back(m);
		assertTrue(m.isFinishing());

		shadowOf(m).clickMenuItem(R.id.menu_sync);
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("同步"));
		assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
		shadowOf(m).clickMenuItem(R.id.menu_offline);
		assertFalse(AbstractDataVisitorFactory.isOnLine());

		while (shadowOf(m).getNextStartedActivity() != null) ;
		// The started-activity queue is drained first, so this poll returns only what the password
		// button starts.
		m.findViewById(R.id.btn_personPwd).performClick();
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// Logging out opens the login screen and clears session entry 1.
		m.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertNull(AppSessionCache.getInstance().get(1));
	}
}
