/*
 * Checks DropDownList inside a Robolectric activity. In the first test, the first item of a new
 * data provider is selected and shown. A click opens a popup ListView of all items, and clicking a
 * row selects that item, updates the text and tells the listener. The second test checks that a
 * label field the items lack falls back to toString. It also checks that an empty provider leaves
 * no selection and opens no popup.
 */
package org.brivinix.android.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DropDownListTest {
	/**
	 * Item has a label field but no name field. The first test shows the label with no label field
	 * set, while setLabelField("name") in the second test finds nothing to read.
	 */
	static class Item {
		String label;
		Item(String label) {
			this.label = label;
		}
		public String toString() {
			return "item " + label;
		}
	}

	private DropDownList open(List items) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DropDownList list = new DropDownList(activity);
		activity.setContentView(list);
		list.setDataProvider(items);
		return list;
	}

	@Test
	public void choosingAnItemShowsItAndTellsTheListener() {
		Item a = new Item("甲"), b = new Item("乙");
		DropDownList list = open(Arrays.asList(a, b));
		assertEquals("甲", list.getText().toString());
		assertSame(a, list.getSelectedItem());
		Object[] heard = new Object[1];
		list.setOnItemSelectedListener((view, item) -> heard[0] = item);
		list.performClick();
		ListView popup = (ListView) list.getPopupContent();
		assertEquals(2, popup.getAdapter().getCount());
		View row = popup.getAdapter().getView(1, null, popup);
		// Passes the row view, position 1 and id 1, as a tap on the second row would.
		popup.performItemClick(row, 1, 1);
		assertSame(b, heard[0]);
		assertSame(b, list.getSelectedItem());
		assertEquals("乙", list.getText().toString());
		list.performClick();
		// A second click opens the same popup again.
		assertTrue(popup.isShown());
	}

	@Test
	public void labelFallsBackToToStringAndAnEmptyListOpensNothing() {
		DropDownList list = open(Arrays.asList(new Item("甲")));
		list.setLabelField("name");
		list.notifyDataProviderChanged();
		assertEquals("item 甲", list.getText().toString());
		list.setDataProvider(new ArrayList());
		assertNull(list.getSelectedItem());
		list.performClick();
		assertNull(list.getPopupContent());
	}
}
