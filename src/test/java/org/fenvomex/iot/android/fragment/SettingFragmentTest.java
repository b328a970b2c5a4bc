/*
 * Attaches the setting fragment to a bare host activity and checks that its view is a Button that
 * is shown.
 */
package org.fenvomex.iot.android.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Test
	public void showsItsViewInTheHost() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SettingFragment fragment = new SettingFragment();
		// commitNow runs the transaction at once, so getView is already set on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertTrue(fragment.getView() instanceof Button);
		assertTrue(fragment.getView().isShown());
	}
}
