/*
 * Checks that SkinManager reaches every live skinned screen. An activity, an activity group, a
 * fragment activity and the fragment it adds each write their setSkin calls to a shared static
 * log, noting whether they got the skin context. On creation each is called once with another
 * context, and after changeSkin all four are called with the skin. Destroyed screens leave the
 * observer list, recreated ones join it again, and SkinShared keeps the skin's package name.
 */
package org.brivinix.android.controls;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
	/**
	 * Static, because the screens are built by Robolectric and reach the test only through static
	 * state. setSkin compares the context it gets with skin by identity.
	 */
	static final List<String> log = new ArrayList<>();
	static Context skin;

	public static class Act extends SkinActivity {
		protected void init(Bundle b) { log.add("act init"); }
		protected void setSkin(Context c) { log.add("act " + (c == skin)); }
	}

	public static class Group extends SkinActivityGroup {
		protected void init(Bundle b) { }
		protected void setSkin(Context c) { log.add("group " + (c == skin)); }
	}

	public static class Frag extends SkinFragment {
		protected void init(Bundle b) { }
		protected void setSkin(Context c) { log.add("frag " + (c == skin)); }
	}

	public static class FragAct extends SkinFragmentActivity {
		protected void init(Bundle b) {
			getSupportFragmentManager().beginTransaction().add(new Frag(), "f").commit();
		}
		protected void setSkin(Context c) { log.add("fragact " + (c == skin)); }
	}

	@Test
	public void changeSkinReachesEveryLiveSkinnedScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// The wrapper reports its own package name, so the stored name can be told apart from the
		// app's.
		skin = new ContextWrapper(app) {
			public String getPackageName() { return "org.example.skin"; }
		};
		ActivityController<Act> actScreen = Robolectric.buildActivity(Act.class).setup();
		Act act = actScreen.get();
		Robolectric.buildActivity(Group.class).setup();
		FragAct fragAct = Robolectric.buildActivity(FragAct.class).setup().get();
		// init runs before setSkin, and the fragment added in FragAct's init is skinned after its
		// activity.
		assertEquals("[act init, act false, group false, fragact false, frag false]", log.toString());
		log.clear();
		SkinManager manager = act.getSkinManager();
		manager.changeSkin(skin);
		assertSame(skin, manager.getContext());
		assertEquals(4, log.size());
		assertEquals(4, log.stream().filter(s -> s.endsWith("true")).count());

		actScreen.destroy();
		fragAct.getSupportFragmentManager().beginTransaction().remove(fragAct.getSupportFragmentManager()
				.findFragmentByTag("f")).commitNow();
		// After Act is destroyed and the fragment removed, only the Group and FragAct remain
		// observers.
		assertEquals(2, manager.countObservers());
		Robolectric.buildActivity(Group.class).setup().recreate();
		Robolectric.buildActivity(FragAct.class).setup().recreate();
		// added: the group, the fragment activity, its restored fragment and the one its init adds
		assertEquals(6, manager.countObservers());

		// changeSkin left this package name behind, and a new SkinShared reads it back.
		assertEquals("org.example.skin", new SkinShared(app).getSkinPackageName());
		assertSame(app, new SkinManager(new SkinShared(app)).getContext());
	}
}
